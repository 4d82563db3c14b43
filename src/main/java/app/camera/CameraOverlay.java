/*
 * Drives a camera preview screen on top of OverlayController. It makes the preview square, turns
 * taps on the GL preview into area autofocus with an animated focus ring, and runs toolbar
 * sub-panels for flash mode, aspect ratio and self-timer. onIndexChanged hides the open panel with
 * an animation, and the end callback loads the matching item list and stored index and shows a row
 * panel. onItemSelected then acts on activeOption (3, 21 or 22), saves the choice to
 * PreferenceStore and resets activeOption to -1. The flash and timer settings are stored as
 * indices into flashModes and timerModes, so the flash index does nothing until loadFlashModes has
 * filled flashModes.
 */
package app.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.effect.AdjustableEffect;

import app.editor.ui.CameraActivity;

import app.blender2.CameraGLView;

import app.util2.CameraUtils;
import app.util2.OverlayListFactory;
import app.util2.PreferenceStore;

import com.velsavex.corephoto.DisplayUtils;

import options.CameraOption;

import app.ratio.RatioItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.item.EffectItem;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class CameraOverlay extends OverlayController {
	protected CameraActivity activity;
	protected TextView timerText;
	/**
	 * Seconds left in the self-timer. Each tick shows the value and then decrements it, so 3 shows
	 * 3, 2 and 1, and the capture fires on the fourth tick.
	 */
	protected int countdownSeconds;
	/**
	 * Background timer behind the countdown. startCountdown replaces it, and it is cancelled when
	 * the count reaches zero.
	 */
	protected Timer countdownTimer;
	public ImageView focusView;
	/**
	 * Screen width in pixels. It serves as both the horizontal and vertical bound when clamping
	 * the focus ring, which matches the square preview.
	 */
	private int screenSize;
	/**
	 * Side of the focus ring in pixels, converted from 64dp.
	 */
	private int focusSize;
	/**
	 * Loaded on the first tap and reused for every later one.
	 */
	private Animation focusAnimation;
	/**
	 * One item per flash mode the open camera supports, in the camera's order. The stored flash
	 * preference is an index into this list.
	 */
	public List<EffectItem> flashModes;
	/**
	 * Self-timer choices. The stored timer preference indexes this list, and each CameraOption's
	 * int value is the delay in seconds.
	 */
	public List<EffectItem> timerModes;
	/**
	 * Shared by the slide-in and slide-out animations. A running animator is cancelled before a
	 * new one starts, and it is nulled when it ends.
	 */
	public ValueAnimator toolbarAnimator;
	/**
	 * Shown in place of menuLayout while a grid panel is open.
	 */
	private View subMenu;
	// Message 1 hides the focus indicator
	@SuppressLint("HandlerLeak")
	private Handler focusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				focusView.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Only assigned by setupZoomControl when a camera is open, which is why resetCamera checks it
	 * for null.
	 */
	private SeekBar zoomSeekBar;

	@Override
	public void showGridPanel(int id) {
		subMenu.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.GONE);
		super.showGridPanel(id);
	}

	/**
	 * If hidePanel() reports true, the touch only closes the panel and returns false. Otherwise
	 * ACTION_DOWN starts tap-to-focus, and every event is consumed.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (hidePanel()) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchFocus(event);
				return true;
			default:
				return true;
			}
		}
	};

	public CameraOverlay(CameraActivity activity) {
		super(activity);
		this.activity = activity;
		defaultOverlays = OverlayListFactory.loadRatioItems();
		focusView = (ImageView) activity.findViewById(R.id.camera_focus);
		subMenu = activity.findViewById(R.id.sub_menu_ll);
		// Make the preview container square once its width is known
		previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the square sizing run once. The version check
				// picks the method name that exists before Jelly Bean.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					previewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams params = previewLayout.getLayoutParams();
				// Height is set equal to width, so a 1080px-wide container becomes 1080px tall.
				params.height = previewLayout.getWidth();
				previewLayout.setLayoutParams(params);
			}
		});
		onPrepare();
		showViewDelayed();
		glView.setOnTouchListener(touchListener);
		extraState = R.color.default_camera_preview_actionbar;
	}

	@Override
	public void initHelper() {
		super.initHelper();
		for (int i = 1; i < overlays.size(); i++) {
			((AdjustableEffect) overlays.get(i)).setSkipEffect(true);
		}
		timerText = (TextView) activity.findViewById(R.id.camera_timer);
		screenSize = DisplayUtils.getScreenWidth(activity);
		// 64dp is scaled by display density, giving 192px at density 3.
		focusSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
				activity.getResources().getDisplayMetrics());
		timerModes = OverlayListFactory.loadSelfTimerItems(activity.getResources());
		flashModes = new ArrayList<EffectItem>();
		this.primaryOverlay = overlays.get(0);
		setListener2(this);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					focusView.setImageResource(R.drawable.video_focus);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				resetView();
				setupZoomControl();
			}
		});
	}

	@Override
	public void resetView() {
		super.resetView();
		this.toolbar.setVisibility(View.GONE);
		this.extraView = activity.getLayoutInflater().inflate(R.layout.tr_include_camera_toolbar,
				new LinearLayout(activity), false);
		this.toolbar.addView(extraView);
	}

	@Override
	public void onIndexChanged(int id) {
		AnimatorListenerAdapter callback = null;
		if (id == R.id.flash_mode_btn) {
			callback = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					try {
						// The row panel code 21 is the value onItemSelected checks to treat a pick
						// as a flash mode.
						selectedIndex = PreferenceStore.getInstance().getInt("PREF_FLASH_MODE_ID", 0);
						items = flashModes;
						showRowPanel(21);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			if (activeOption == 21) {
				hidePanel();
				return;
			}
		} else if (id == R.id.camera_resolution_btn) {
			callback = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					items = defaultOverlays;
					// This is -1 when tertiaryOverlay is not in defaultOverlays.
					selectedIndex = defaultOverlays.indexOf(tertiaryOverlay);
					showRowPanel(3);
				}
			};
			if (activeOption == 3) {
				hidePanel();
				return;
			}
		} else if (id == R.id.self_timer_btn) {
			callback = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Code 22 marks the timer panel, and the stored index picks the highlighted
					// row.
					selectedIndex = PreferenceStore.getInstance().getInt("PREF_TIMER_ID", 0);
					items = timerModes;
					showRowPanel(22);
				}
			};
			if (activeOption == 22) {
				hidePanel();
				return;
			}
		}else if(id == R.id.back_ib) {
			hidePanel();
			subMenu.setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
			return;
		}
		// The panel opens only after the hide animation ends, so two panels never animate at once.
		if (callback != null) {
			hidePanelAnimated(callback);
			return;
		}
		super.onIndexChanged(id);
	}

	@Override
	public void onItemSelected(int index) {
		switch (activeOption) {
		case 3:
			tertiaryOverlay = defaultOverlays.get(index);
			// Every item in defaultOverlays must be a RatioItem. Its ratio resizes the preview and
			// GL view through fitViewsToRatio.
			scale = ((RatioItem) defaultOverlays.get(index)).getRatio();
			OverlayListFactory.fitViewsToRatio(previewLayout, scale, glView);
			activeOption = -1;
			hidePanel();
			break;
		case 21:
			// The preference is written first because applyFlashMode and refreshButtonIcons both
			// read it back.
			PreferenceStore.getInstance().putInt("PREF_FLASH_MODE_ID", index);
			applyFlashMode();
			refreshButtonIcons();
			activeOption = -1;
			hidePanel();
			break;
		case 22:
			PreferenceStore.getInstance().putInt("PREF_TIMER_ID", index);
			refreshButtonIcons();
			activeOption = -1;
			hidePanel();
			break;
		default:
			selectedIndex = index;
			this.updateSelection(false);
			applyOperation();
			break;
		}
	}

	/**
	 * Puts the parent into its loading state, then asks the GL view for a capture.
	 */
	public void closePanel() {
		onLoadStart();
		glView.requestCapture(false);
	}

	@Override
	public boolean hidePanelAnimated(AnimatorListenerAdapter callback) {
		// When the hide happens, the sub menu is swapped back and activeOption is cleared. The
		// next press of the same button then opens its panel instead of closing it.
		boolean result = super.hidePanelAnimated(callback);
		if (result) {
			if(subMenu.getVisibility()==View.VISIBLE) {
				subMenu.setVisibility(View.GONE);
				menuLayout.setVisibility(View.VISIBLE);
			}
			activeOption = -1;
		}
		return result;
	}

	/**
	 * Maps a Camera.Parameters flash mode string to a toolbar icon. Null maps to the off icon, and
	 * an unmatched string returns 0.
	 */
	private int getFlashButtonIcon(String flash) {
		if (flash == null) {
			return R.drawable.btn_flash_off;
		} else if (flash.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
			return R.drawable.btn_flash_auto;
		} else if (flash.equals(Camera.Parameters.FLASH_MODE_OFF)) {
			return R.drawable.btn_flash_off;
		} else if (flash.equals(Camera.Parameters.FLASH_MODE_ON)) {
			return R.drawable.btn_flash_on;
		} else if (flash.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
			return R.drawable.btn_flash_torch;
		}
		return 0;
	}

	/**
	 * Same mapping as getFlashButtonIcon, but with the list icons used in the flash panel rows.
	 */
	private int getFlashMenuIcon(String flash) {
		if (flash == null) {
			return R.drawable.flash_off_d;
		} else if (flash.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
			return R.drawable.flash_auto_d;
		} else if (flash.equals(Camera.Parameters.FLASH_MODE_OFF)) {
			return R.drawable.flash_off_d;
		} else if (flash.equals(Camera.Parameters.FLASH_MODE_ON)) {
			return R.drawable.flash_on_d;
		} else if (flash.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
			return R.drawable.flash_torch_d;
		}
		String message = "flash mode:" + flash;
		return 0;
	}

	/**
	 * Returns true only when autofocus was started. It returns false when there is no camera, the
	 * areas are null, the API level is below 14, or any camera call throws. Any pending autofocus
	 * is cancelled first, and focus and metering areas are set only where the camera supports at
	 * least one.
	 */
	private boolean focusWithAreas(final Camera.AutoFocusCallback callback, List<Camera.Area> areas) {
		Camera camera = ((CameraGLView) glView).getCamera();
		if (camera != null) {
			try {
				Camera.Parameters params = camera.getParameters();
				if ((areas == null) || !CameraUtils.isAtLeastApi14())
					return false;
				camera.cancelAutoFocus();
				if (params.getMaxNumFocusAreas() > 0) {
					params.setFocusAreas(areas);
				}
				if (params.getMaxNumMeteringAreas() > 0) {
					params.setMeteringAreas(areas);
				}
				camera.setParameters(params);
				camera.autoFocus(callback);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/** A rectangle of the preview in pixels, in the camera's -1000..1000 space. */
	static Rect toCameraArea(Rect rect, int width, int height) {
		Rect area = new Rect(rect.left * 2000 / Math.max(width, 1) - 1000, rect.top * 2000 / Math.max(height, 1) - 1000,
				rect.right * 2000 / Math.max(width, 1) - 1000, rect.bottom * 2000 / Math.max(height, 1) - 1000);
		area.intersect(-1000, -1000, 1000, 1000);
		return area;
	}

	/**
	 * The touch rectangle is sized by the contact ellipse's axes. A touch at (500,300) with major
	 * 40 and minor 20 gives (480,290,520,310). The ring is drawn whether or not autofocus starts,
	 * and it always returns true.
	 */
	public boolean onTouchFocus(MotionEvent event) {
		focusView.setVisibility(View.GONE);
		float x = event.getX();
		float y = event.getY();
		float touchMajor = event.getTouchMajor();
		float touchMinor = event.getTouchMinor();
		Rect touchRect = new Rect((int) (x - touchMajor / 2), (int) (y - touchMinor / 2), (int) (x + touchMajor / 2),
				(int) (y + touchMinor / 2));
		if (touchRect.left < 0) {
			touchRect.left = 0;
		}
		if (touchRect.right < 0) {
			touchRect.right = 0;
		}
		int left = touchRect.left;
		int right = touchRect.right;
		final List<Camera.Area> focusList = new ArrayList<Camera.Area>();
		// 1000 is the highest weight that Camera.Area accepts. Areas are in the camera's
		// -1000..1000 space over the preview.
		Camera.Area focusArea = new Camera.Area(toCameraArea(touchRect, glView.getWidth(), glView.getHeight()), 1000);
		focusList.add(focusArea);
		final Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				focusView.setVisibility(View.GONE);
			}
		};
		if (!focusWithAreas(callback, focusList)) {
			focusView.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
		// Ring margins are the rectangle's top-left corner minus half the ring size. Horizontally
		// they are clamped to 0..screenSize-focusSize. With screenSize 1080, focusSize 192 and
		// left 1000, newLeft is 904, which overflows, so it becomes 888.
		int newLeft = touchRect.left - focusSize / 2;
		int newTop = touchRect.top - focusSize / 2;
		if (newLeft < 0) {
			newLeft = 0;
		} else if (newLeft + focusSize > screenSize) {
			newLeft = screenSize - focusSize;
		}
		if (newTop + focusSize > screenSize) {
			newTop = screenSize - focusSize;
		}
		layoutParams.topMargin = newTop;
		layoutParams.leftMargin = newLeft;
		focusView.setLayoutParams(layoutParams);
		focusView.setVisibility(View.VISIBLE);
		if (focusAnimation == null) {
			focusAnimation = AnimationUtils.loadAnimation(activity, R.anim.record_focus);
		}
		focusView.startAnimation(focusAnimation);
		// The handler hides the ring after 3.5 seconds even if the autofocus callback never fires.
		focusHandler.sendEmptyMessageDelayed(1, 3500);
		return true;
	}

	/**
	 * Only acts when the toolbar is visible. Over 300ms it moves the toolbar up by its own height
	 * and the menu down by its own height, then makes both invisible.
	 */
	public void slideOutToolbar() {
		if (toolbar.getVisibility() == View.VISIBLE) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hidePanel();
					if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
						toolbarAnimator.cancel();
						toolbarAnimator = null;
					}
					// Heights are captured once so every frame slides by the same fixed distance.
					final int toolbarHeight = toolbar.getHeight();
					final int menuHeight = menuLayout.getHeight();
					toolbarAnimator = ValueAnimator.ofFloat(0f, 1f);
					toolbarAnimator.setDuration(300);
					toolbarAnimator.setInterpolator(new AccelerateInterpolator());
					toolbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							Float f = (Float) animation.getAnimatedValue();
							toolbar.setTranslationY(-toolbarHeight * f);
							menuLayout.setTranslationY(menuHeight * f);
						}
					});
					toolbarAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							toolbar.setVisibility(View.INVISIBLE);
							menuLayout.setVisibility(View.INVISIBLE);
							toolbarAnimator = null;
						}
					});
					toolbarAnimator.start();
				}
			});
		}
	}

	/**
	 * Does nothing without an open camera. Seek bar progress is used directly as the zoom index,
	 * up to getMaxZoom. It also hides the flash button when no flash modes are reported and the
	 * switch button when fewer than two cameras exist.
	 */
	public void setupZoomControl() {
		Camera camera = ((CameraGLView) glView).getCamera();
		if (camera != null) {
			this.zoomSeekBar = (SeekBar) activity.findViewById(R.id.camera_zoom_vsb);
			this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try {
						// The camera that is open now: a switch or a pause may have replaced the first one.
						Camera camera = ((CameraGLView) glView).getCamera();
						Camera.Parameters params = camera.getParameters();
						params.setZoom(progress);
						camera.setParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			try {
				Camera.Parameters params = camera.getParameters();
				if (params.getSupportedFlashModes() == null) {
					extraView.findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
				} else {
					extraView.findViewById(R.id.flash_mode_btn).setVisibility(View.VISIBLE);
				}
				if (Camera.getNumberOfCameras() < 2) {
					extraView.findViewById(R.id.camera_switch_btn).setVisibility(View.GONE);
				}
				this.zoomSeekBar.setMax(params.getMaxZoom());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Idle means hidePanel() reports false, but the call still runs hidePanel.
	 */
	public boolean isIdle() {
		return !hidePanel();
	}

	public void loadFlashModes() {
		// Cleared first so a camera switch cannot leave the previous camera's modes behind. The
		// list stays empty when the camera reports no flash modes or throws.
		this.flashModes.clear();
		Camera camera = ((CameraGLView) glView).getCamera();
		if (camera != null) {
			try {
				Camera.Parameters params = camera.getParameters();
				List<String> flashes = params.getSupportedFlashModes();
				if (flashes != null) {
					for (String tmp : flashes) {
						flashModes.add(new CameraOptionItem(getFlashMenuIcon(tmp), tmp, activity.getResources()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called on the Timer's background thread, so all view changes are posted to the UI thread.
	 */
	public void onCountdownTick() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (countdownSeconds > 0) {
					timerText.setText(countdownSeconds + "");
					countdownSeconds--;
					timerText.setAlpha(1f);
					// The fade lasts 900ms, shorter than the 1-second tick, so each digit is gone
					// before the next appears.
					timerText.animate().setDuration(900).alpha(0);
				} else {
					countdownTimer.cancel();
					timerText.setVisibility(View.INVISIBLE);
					onCloseRequested();
				}
			}
		});
	}

	/**
	 * Refreshes the icons, places both bars fully off-screen and visible, then animates them back
	 * to zero offset over 300ms.
	 */
	public void slideInToolbar() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshButtonIcons();
				if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
					toolbarAnimator.cancel();
					toolbarAnimator = null;
				}
				final int toolbarHeight = toolbar.getHeight();
				final int menuHeight = menuLayout.getHeight();
				toolbar.setTranslationY(-toolbarHeight);
				menuLayout.setTranslationY(menuHeight);
				toolbar.setVisibility(View.VISIBLE);
				menuLayout.setVisibility(View.VISIBLE);
				toolbarAnimator = ValueAnimator.ofFloat(1f, 0f);
				toolbarAnimator.setDuration(300);
				toolbarAnimator.setInterpolator(new AccelerateInterpolator());
				toolbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float f = (Float) animation.getAnimatedValue();
						toolbar.setTranslationY(-toolbarHeight * f);
						menuLayout.setTranslationY(menuHeight * f);
					}
				});
				toolbarAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						toolbarAnimator = null;
					}
				});
				toolbarAnimator.start();
			}
		});
	}

	/**
	 * Any earlier timer is cancelled so only one countdown runs. The first tick fires at once and
	 * then every 1000ms.
	 */
	public void startCountdown() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				timerText.setVisibility(View.VISIBLE);
			}
		});
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				onCountdownTick();
			}
		}, 0, 1000);
	}

	public void startSelfTimer() {
		hidePanel();
		// The stored timer index selects the delay. A delay of 0 or less captures immediately.
		countdownSeconds = ((CameraOption) timerModes.get(PreferenceStore.getInstance().getInt("PREF_TIMER_ID", 0))).getIntValue();
		if (countdownSeconds > 0) {
			startCountdown();
		} else {
			onCloseRequested();
		}
	}

	/**
	 * Toggles the saved camera id between 0 and 1 (any id other than 0 becomes 0) while the GL
	 * view is paused between onPause and onResume. Zoom is then reset to 0.
	 */
	public void resetCamera() {
		slideOutToolbar();
		if (glView != null) {
			glView.onPause();
			PreferenceStore preferenceStore = PreferenceStore.getInstance();
			int id = preferenceStore.getCameraId();
			if (id == 0) {
				id = 1;
			} else {
				id = 0;
			}
			preferenceStore.saveCameraId(id);
			glView.onResume();
		}
		if (zoomSeekBar != null) {
			zoomSeekBar.setProgress(0);
		}
		hidePanel();
	}

	public void onCloseRequested() {
		closePanel();
	}

	/**
	 * The flash icon changes only when the stored index is inside flashModes. The timer icon
	 * covers 0 or less, 3, 6 and 10 seconds, and any other value leaves it as it was.
	 */
	public void refreshButtonIcons() {
		Camera camera = ((CameraGLView) glView).getCamera();
		if (camera != null) {
			try {
				Camera.Parameters params = camera.getParameters();
				if (params.getSupportedFlashModes() == null) {
					extraView.findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
				} else {
					extraView.findViewById(R.id.flash_mode_btn).setVisibility(View.VISIBLE);
					ImageView flashBtn = (ImageView) extraView.findViewById(R.id.flash_mode_btn);
					int flashModeId = PreferenceStore.getInstance().getInt("PREF_FLASH_MODE_ID", 0);
					if (flashModeId < flashModes.size()) {
						String flashMode = ((CameraOption) flashModes.get(flashModeId)).getName();
						flashBtn.setImageResource(getFlashButtonIcon(flashMode));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ImageView timerBtn = (ImageView) extraView.findViewById(R.id.self_timer_btn);
		int timerModeIndex = PreferenceStore.getInstance().getInt("PREF_TIMER_ID", 0);
		int selectedMode = ((CameraOption) timerModes.get(timerModeIndex)).getIntValue();
		if (selectedMode <= 0) {
			timerBtn.setImageResource(R.drawable.btn_timer_off);
		} else if (selectedMode == 3) {
			timerBtn.setImageResource(R.drawable.btn_timer_on3);
		} else if (selectedMode == 6) {
			timerBtn.setImageResource(R.drawable.btn_timer_on6);
		} else if (selectedMode == 10) {
			timerBtn.setImageResource(R.drawable.btn_timer_on10);
		}
	}

	public void applyFlashMode() {
		Camera camera = ((CameraGLView) glView).getCamera();
		// Needs an open camera and at least one loaded flash mode. An out-of-range stored index is
		// ignored.
		if (camera != null && flashModes.size() > 0) {
			try {
				Camera.Parameters params = camera.getParameters();
				int selectedIndex = PreferenceStore.getInstance().getInt("PREF_FLASH_MODE_ID", 0);
				String flashMode = null;
				if (selectedIndex < flashModes.size()) {
					flashMode = ((CameraOption) flashModes.get(selectedIndex)).getName();
					if (params.getSupportedFlashModes() != null && flashMode != null) {
						params.setFlashMode(flashMode);
						camera.setParameters(params);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
