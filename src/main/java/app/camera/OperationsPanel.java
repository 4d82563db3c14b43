/*
 * Runs the bottom operations area of an editor screen: it builds a horizontally scrolling main
 * menu from `items` and slides in one sub-panel at a time (a color palette with an optional alpha
 * slider, an icon grid, an icon row, an opacity slider or an ExtraOption view). Each show method
 * records its id in `activeOption`, so calling it again with the same id hides the panel instead.
 * The shown panel is kept in `currentPanel` with its start offset in `panelHiddenY`, so
 * `hidePanel` slides it back the way it came. `items` and `selectedIndex` are shared by the grid
 * adapter, both row builders and `updateSelection`. User actions go out only through
 * `OperationListener`, and each callback is skipped while `listener` is null.
 */
package app.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.editor.ui.BaseActivity;
import app.item.EffectItem;
import app.option.ExtraOption;
import app.util2.BitmapLoader;
import app.util2.BitmapUtils;

import com.velsavex.corephoto.DisplayUtils;

import java.util.List;

import tool.video.multipleblender.bgeraser.magiccut.R;

/**
 * Bottom operations panel manager
 */
@SuppressLint("InflateParams")
public class OperationsPanel {

	/**
	 * Callback sink for the panel; positions and ids passed here are indexes into `items`, because
	 * the row builders set each view's id to its loop index.
	 */
	interface OperationListener {
		void onItemSelected(int position);

		/**
		 * Receives the tapped main-menu view's id, which `buildTopRow` set to the item's index.
		 */
		void onOptionSelected(int operationId);

		/**
		 * Receives a full ARGB int: palette touches replace only the RGB bytes and the alpha
		 * slider replaces only the top byte.
		 */
		void onColorChanged(int color);

		/**
		 * Fired on every slider move with progress/100, so 0..100 maps to 0.0..1.0.
		 */
		void onOpacityChanged(float progress);

		/**
		 * Fired once when the finger leaves the slider, with the final progress/100.
		 */
		void onOpacityCommitted(float progress);

		/**
		 * true when the half switch is tapped, false for full.
		 */
		void onEffectChanged(boolean half);
	}

	// Services
	protected BaseActivity host;

	// Parent view
	protected View rootView;

	// Views
	protected Toolbar toolbar;
	protected View extraView;

	// Main views
	public ViewGroup operationsLayout;
	ViewGroup previewLayout;
	ViewGroup menuLayout;
	/**
	 * Stays null when the root layout has no `up_operations_ll`; `showUpRowPanel` adds its panel
	 * into this view.
	 */
	private ViewGroup upOperationsLayout;

	/**
	 * Screen width in pixels, forced to 720 when the display reports 0; it drives grid column
	 * count and item sizes.
	 */
	private int screenWidth;
	public ImageView backButton;
	/**
	 * Set false in `initViews`; when true, `showMainMenu` puts `backButton` next to the row.
	 */
	boolean backButtonVisible;

	/**
	 * Decoded once on the first palette show and reused afterwards; colors are sampled from its
	 * pixel row 10.
	 */
	public Bitmap colorPalette;

	/**
	 * Working ARGB color of the open palette, reset to the start color on each open.
	 */
	public int currentColor;

	// Current available operations
	protected int activeOption;
	/**
	 * Created on the first grid show and reused; it reads `items` and `selectedIndex` each time a
	 * cell is bound.
	 */
	protected BaseAdapter gridAdapter;
	private GridView gridView;
	private HorizontalScrollView scrollView;
	/**
	 * Screen width / 8, e.g. 720 / 8 = 90 px; the grid cell side and the base icon width.
	 */
	private int itemWidth;
	/**
	 * Screen height / 12, e.g. 1080 / 12 = 90 px; the base row height for grid sizing and icon
	 * margins.
	 */
	private int itemHeight;
	private LinearLayout topRowLayout;
	private LinearLayout bottomRowLayout;
	/**
	 * Index into `items` of the highlighted entry; -1 means none, and -2 marks a main-menu swap
	 * that has not happened yet in `showMainMenu`.
	 */
	public int selectedIndex;
	/**
	 * Shared source for the grid and both rows; `showGridPanel` calls `items.size()` directly, so
	 * it must be set before a grid is shown.
	 */
	public List<EffectItem> items;
	/**
	 * Cleared at the start of `showGridPanel`; when set for a grid of six or fewer items it adds
	 * one `itemHeight` to the panel.
	 */
	protected boolean extraSpacing;
	public int borderWidth;
	public Drawable selectedBorder;
	/**
	 * 3dp in pixels; used as panel padding and, negated, as the panel's bottom margin.
	 */
	protected int borderPadding;
	int extraState;

	/**
	 * Layout params used by `animatePanelIn` when adding a panel; `showGridPanel` and
	 * `showUpRowPanel` replace it only around their add call and then restore it.
	 */
	private LinearLayout.LayoutParams panelParams;
	/**
	 * Zero width with weight 5, so inside a horizontal LinearLayout the scroll view's width comes
	 * from its share of the total weight.
	 */
	private LinearLayout.LayoutParams scrollParams;

	/**
	 * Views are looked up at once, so `rootView` must already hold the toolbar, preview, menu and
	 * operations ids.
	 */
	public OperationsPanel(BaseActivity activity, View rootView) {
		host = activity;
		this.rootView = rootView;
		initViews();
	}

	public OperationListener listener;
	protected int spacing = 20;

	// Basic init
	private void initViews() {
		// Shows the host's busy state; it stays until `notifyHost` is called.
		onLoadStart();

		screenWidth = DisplayUtils.getScreenWidth(host);
		int height = DisplayUtils.getScreenHeight(host);
		if (height == 0) {
			// Fallback when the height is unknown
			height = 1080;
		}
		if (screenWidth == 0) {
			// Fallback when the width is unknown
			screenWidth = 720;
		}
		// Converts 3dp to pixels, e.g. 6 px at density 2.0.
		borderPadding = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, host.getResources()
						.getDisplayMetrics()));
		selectedBorder = host.getResources().getDrawable(
				R.drawable.border_selected_op);
		panelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative margin makes the panel overlap the parent's bottom edge by `borderPadding`
		// pixels.
		panelParams.bottomMargin = -borderPadding;
		scrollParams = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scrollParams.weight = 5;

		// Main views
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_ll);
		this.previewLayout = (ViewGroup) rootView.findViewById(R.id.preview_rl);
		this.menuLayout = (ViewGroup) rootView.findViewById(R.id.menus_ll);
		operationsLayout = (ViewGroup) rootView
				.findViewById(R.id.operations_ll);
		// The upper layout is optional, so it is looked up first to avoid casting a missing view.
		if (rootView.findViewById(R.id.up_operations_ll) != null)
			this.upOperationsLayout = (ViewGroup) rootView
					.findViewById(R.id.up_operations_ll);

		// Item size
		borderWidth = host.getResources().getDimensionPixelSize(
				R.dimen.op_border_width);
		// Item sizes come from the screen, not the views, so they are fixed for this instance's
		// lifetime.
		itemHeight = height / 12;
		itemWidth = screenWidth / 8;

		// Default back button
		DisplayMetrics metrics = new DisplayMetrics();

		host.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Back button side = width / 6.5, e.g. 1080 / 6.5 = 166.15, cast to 166 px square; the row
		// icons use the same formula so they match.
		double widthCel = metrics.widthPixels / 6.5;

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) widthCel, (int) widthCel);

		backButtonVisible = false;

		backButton = new ImageView(host);
		backButton.setImageResource(R.drawable.btn_back_down_d);
		backButton.setPadding(5, 5, 5, 5);
		backButton.setLayoutParams(params2);
		// Tapping the back button routes to `goBack`, which defers to the activity's back
		// handling.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		backButtonWidth = backButton.getMeasuredWidth();
	}

	private int backButtonWidth;

	public void goBack() {
		host.onBackPressed();
	}

	// Set main panel listener
	public void setListener2(OperationListener listener) {
		// Replaces any earlier listener; passing null silences all callbacks.
		this.listener = listener;
	}

	// Operation listener
	private View.OnClickListener tapListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The view id is the loop index `k` set by `buildTopRow`/`buildBottomRow`, so this
				// forwards an index into `items`.
				int position = v.getId();
				listener.onItemSelected(position);
			}
		}
	};

	/**
	 * Grid taps forward the adapter position, which matches the index into `items`.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (listener != null) {
				listener.onItemSelected(position);
			}
		}
	};

	/**
	 * Palette without the alpha row.
	 */
	public void showPalette(int operationId, int currentColor) {
		showPaletteWithAlpha(operationId, currentColor, false);
	}

	/**
	 * Toggles a palette panel: a second call with the open `operationId` hides it and resets
	 * `activeOption` to -1; otherwise it inflates, wires and slides in a new one.
	 */
	public void showPaletteWithAlpha(int operationId, int startColor,
			boolean bottom) {
		if (activeOption == operationId) {
			hidePanel();
			activeOption = -1;
			return;
		}

		activeOption = operationId;

		View panelView = host.getLayoutInflater().inflate(
				R.layout.tr_part_operations_palette, null);
		panelView.setBackground(host.getResources().getDrawable(
				R.drawable.border_gallery_photo));
		panelView.setPadding(50, 50, 50, 50);

		// Reset before the slider is wired so alpha and color edits start from `startColor`.
		currentColor = startColor;

		if (bottom) {
			panelView.findViewById(R.id.bottom_ll).setVisibility(View.VISIBLE);
			final SeekBar sb = (SeekBar) panelView
					.findViewById(R.id.operation_sb);
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Maps progress to alpha: 100 gives 255 and 50 gives 127 (127.5 truncated);
					// the mask clears the old top byte before the new alpha is ORed in.
					int alpha = (int) (progress / 100f * 255f);
					currentColor &= 0xFFFFFF;
					currentColor |= (alpha << 24);
					if (listener != null) {
						listener.onColorChanged(currentColor);
					}
				}
			});

			// Reverse mapping, e.g. alpha 128 gives 50.19, truncated to 50; the listener is
			// already registered, so this call can report the color through `onColorChanged` if it
			// changes the progress.
			sb.setProgress((int) ((currentColor >>> 24) / 255f * 100f));
		} else {
			panelView.findViewById(R.id.bottom_ll).setVisibility(View.GONE);
		}

		// Lazy decode so the bitmap is paid for only once across palette opens.
		if (colorPalette == null) {
			colorPalette = BitmapFactory.decodeResource(host.getResources(),
					R.drawable.color_palette);
		}

		final View paletteImage = panelView
				.findViewById(R.id.operation_iv);
		final View picker = panelView
				.findViewById(R.id.operation_color_picker);

		final LinearLayout.LayoutParams pickParams = (LinearLayout.LayoutParams) picker
				.getLayoutParams();

		// Bitmap width is used to map view x-positions to palette columns in both listeners below.
		final int bitmapWidth = colorPalette.getWidth();

		paletteImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				// Centers the picker under the finger by offsetting half its width.
				pickParams.leftMargin = (int) x - picker.getWidth() / 2;
				picker.setLayoutParams(pickParams);

				// Maps the touch to a bitmap column, e.g. x = 150 on a 300 px view with a 600 px
				// bitmap gives pixelX = 300; columns outside 1..width-1 leave the color unchanged
				// but still move the picker.
				float rel = x / v.getWidth();
				int pixelX = (int) (rel * bitmapWidth);
				if (pixelX > 0 && pixelX < bitmapWidth) {
					// Take the picked RGB, keep the current alpha
					int pixel = colorPalette.getPixel(pixelX, 10);
					// Keeps the alpha byte, e.g. current 0x80FFFFFF with pixel 0xFF123456 gives
					// 0x80123456.
					currentColor = (pixel & 0xFFFFFF) | (currentColor & ~0xFFFFFF);

					if (listener == null)
						return true;
					listener.onColorChanged(currentColor);
				}
				return true;
			}
		});

		// Runs after layout, when the image width is known: it walks each view column and puts the
		// picker on the first one whose palette RGB equals the start color's RGB; if none matches,
		// the picker keeps its layout position.
		paletteImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int w = paletteImage.getWidth();
						for (int x = 0; x < w; x++) {
							int imgX = (int) (x * 1.0f / w * bitmapWidth);
							int c = colorPalette.getPixel(imgX, 10);
							if ((c & 0x00FFFFFF) == (startColor & 0x00FFFFFF)) {
								pickParams.leftMargin = x - picker.getWidth()
										/ 2;
								picker.setLayoutParams(pickParams);
								break;
							}
						}
						// The removal method was renamed at Jelly Bean; removing the listener
						// makes the placement run only once.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							paletteImage.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							paletteImage.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});

		// Slides the palette up from 300 px below over 200 ms; `hidePanel` later returns it to
		// that offset.
		showPanelView(panelView, 200, 300);
	}

	/**
	 * Rebuilds the main menu row; an existing menu is animated out and the new one animated in,
	 * while an empty menu gets the row added directly.
	 */
	public void showMainMenu() {
		final ViewGroup outerView = (ViewGroup) buildTopRow(rowClickListener);
		outerView.setPadding(0, 4, 0, 4);

		// Cancels a running swap so two animators never move the same children.
		if (panelAnimator != null && panelAnimator.isRunning()) {
			panelAnimator.cancel();
			panelAnimator = null;
		}

		if (menuLayout.getChildCount() > 0) {
			// Prepare for animation
			selectedIndex = -2;
			updateSelection(false);

			// Height is 0 before the first layout; 200 px is used then as the slide distance.
			int height = menuLayout.getHeight();
			if (height == 0)
				height = 200;

			// One animator drives both phases: from -1 to 0 the old children move down by (1 + v)
			// * height, and from 0 to 1 the new row rises as (1 - v) * height, e.g. 100 px at v =
			// 0.5 with height 200.
			panelAnimator = ValueAnimator.ofFloat(-1.0f, 0.0f, 1.0f);
			panelAnimator.setDuration(400);

			final int finalHeight = height;

			panelAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(
								final ValueAnimator animation) {
							final Float animatedValue = (Float) animation
									.getAnimatedValue();
							if (animatedValue < 0) {
								menuLayout.getChildAt(0)
										.setTranslationY(
												(1 + animatedValue)
														* finalHeight);
								// At most two children are moved here: the row and, when present,
								// the back button.
								if (menuLayout.getChildAt(1) != null)

									menuLayout
											.getChildAt(1)
											.setTranslationY(
													(1 + animatedValue)
															* finalHeight);
								return;
							} else {
								// The -2 marker makes the swap run on the first non-negative frame
								// only, and it also clears the selection to -1.
								if (selectedIndex == -2) {
									selectedIndex = -1;
									menuLayout.removeAllViews();
									menuLayout.addView(outerView);
									outerView.setY(-finalHeight);
									if (backButtonVisible) {
										menuLayout.addView(backButton);
										backButton.setY(-finalHeight);

									}
								}
							}
							// This overrides the `setY` offset above, so the new row starts
							// `finalHeight` below and ends at 0.
							outerView.setTranslationY((1 - animatedValue)
									* finalHeight);
							if (backButtonVisible)
								backButton.setTranslationY((1 - animatedValue)
										* finalHeight);
						}
					});

			panelAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(final Animator animation) {
				}
			});

			panelAnimator.start();
		} else {
			// Add main submenu
			menuLayout.removeAllViews();

			if (backButtonVisible)
				menuLayout.addView(backButton);

			menuLayout.addView(outerView);
		}
	}

	/**
	 * Toggles the icon grid: a second call with the same id hides it; otherwise it builds the
	 * grid, sizes it by item count and slides it in.
	 */
	public void showGridPanel(int operationId) {
		if (activeOption == operationId) {
			hidePanel();
			activeOption = -1;
			return;
		}
		activeOption = operationId;

		// Reset before `inflateGrid`, so only that call can set it again for this show.
		extraSpacing = false;
		View panelView = inflateGrid(operationId);
		panelView.setBackground(host.getResources().getDrawable(
				R.drawable.border_gallery_photo));

		panelView.setPadding(borderPadding, borderPadding * 2, borderPadding,
				borderPadding * 2);
		gridView = (GridView) panelView.findViewById(R.id.ops_gv);

		// Column count, e.g. (720 - 50) / 90 = 7, capped to 6.
		int numColumns = (screenWidth - 50) / itemWidth;
		if (numColumns > 6)
			numColumns = 6;
		gridView.setNumColumns(numColumns);

		// Square cells sized by `itemWidth`.
		final AbsListView.LayoutParams cellParams = new AbsListView.LayoutParams(
				itemWidth, itemWidth);
		if (gridAdapter == null) {
			gridAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Padding is applied only when a view is first created; recycled views keep
					// it.
					if (convertView == null) {
						convertView = new ImageView(host);
						convertView.setPadding(borderWidth, borderWidth,
								borderWidth, borderWidth);
					}

					convertView.setLayoutParams(cellParams);
					// Guards against positions beyond the current list size.
					if (position < items.size()) {
						EffectItem opItem = items.get(position);
						ImageView imageView = (ImageView) convertView;
						// The previous background is passed to `BitmapUtils.recycleDrawable`
						// before the icon is replaced.
						BitmapUtils.recycleDrawable(imageView.getBackground());
						// An icon path is loaded through `BitmapLoader`; otherwise the item's
						// bitmap is used.
						imageView
								.setImageBitmap(opItem.getIconPath() != null ? BitmapLoader
										.peekInstance().loadBitmap(
												opItem.getIconPath()) : opItem.getIconBitmap());

						// The selector foreground is set or cleared on every bind because views
						// are recycled between positions.
						convertView
								.setForeground(position == selectedIndex ? host
										.getResources().getDrawable(
												R.drawable.ic_selectorr)
										: null);
					}
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				// Items are not exposed through the adapter; callers work with positions.
				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					if (items == null) {
						return 0;
					}
					return items.size();
				}
			};
		}
		gridView.setAdapter(gridAdapter);
		// Scrolls the grid so the selected position is visible.
		gridView.setSelection(selectedIndex);
		gridView.setOnItemClickListener(itemClickListener);

		int panelHeight;
		// Panel height by count: up to 6 items gives 1.2 rows (90 gives 108), 7 to 12 gives 2
		// rows, and more than 12 gives 3 rows.
		if (items.size() <= 6) {
			panelHeight = (int) (itemHeight * 1.2);
			if (extraSpacing)
				panelHeight += itemHeight;
		} else if (items.size() > 12) {
			panelHeight = itemHeight * 3;
		} else {
			panelHeight = itemHeight * 2;
		}

		// Operation 1 offers the full/half effect switch
		if (activeOption == 1 && effectsEnabled) {
			RadioGroup sg = (RadioGroup) panelView
					.findViewById(R.id.effect_sg);
			sg.setVisibility(View.VISIBLE);
			RadioButton full = (RadioButton) sg
					.findViewById(R.id.effect_full);
			RadioButton half = (RadioButton) sg
					.findViewById(R.id.effect_half);

			// Reflects `halfEffect`; the clicks below only notify the listener and this class
			// never writes `halfEffect`.
			full.setChecked(!halfEffect);
			half.setChecked(halfEffect);
			full.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onEffectChanged(false);
				}
			});
			half.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onEffectChanged(true);
				}
			});
		}

		// `animatePanelIn` reads `panelParams`, so the grid height is swapped in for the add and
		// the shared params are restored afterwards.
		LinearLayout.LayoutParams oldParams = panelParams;
		panelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, panelHeight);
		panelParams.bottomMargin = oldParams.bottomMargin;
		// Starts `panelHeight` below, so hiding slides it down by the same distance.
		showPanelView(panelView, 200, panelHeight);
		panelParams = oldParams;
	}

	protected boolean effectsEnabled;

	protected boolean halfEffect;

	/**
	 * Toggles a row of item icons whose taps report item indexes through `tapListener`.
	 */
	public void showRowPanel(int operationId) {
		if (activeOption == operationId) {
			hidePanel();
			activeOption = -1;
			return;
		}

		activeOption = operationId;

		View view2 = buildBottomRow(tapListener);
		// Operation 9 is shown without the border background
		if (operationId == 9)
			view2.setBackgroundDrawable(null);
		else
			view2.setBackground(host.getResources().getDrawable(
					R.drawable.border_gallery_photo));

		// No bottom padding, unlike the grid.
		view2.setPadding(borderPadding, borderPadding * 2, borderPadding, 0);

		showPanelView(view2, 200, 200);
	}

	/**
	 * `operationId` here receives the caller's `titleId` and is used as a string resource for the
	 * title.
	 */
	private View buildSliderView(int operationId, float originalOpacity) {
		View panelView = host.getLayoutInflater().inflate(
				R.layout.tr_part_operations_range, null);
		final TextView title = (TextView) panelView
				.findViewById(R.id.operation_tv);
		title.setText(operationId);
		SeekBar sb = (SeekBar) panelView.findViewById(R.id.operation_sb);
		// Opacity 0..1 maps to progress, e.g. 0.75 gives 75.
		sb.setProgress((int) (originalOpacity * 100));

		// Live changes and the final value go to separate callbacks, so the listener can preview
		// while dragging and commit once.
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				if (listener != null)
					listener.onOpacityCommitted(progress / 100.0f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (listener != null)
					listener.onOpacityChanged(progress / 100.0f);
			}
		});
		// On down and move, parents are told not to intercept, so a scrolling container does not
		// take the drag; returning false still lets the SeekBar handle the event.
		sb.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN
						&& event.getAction() != MotionEvent.ACTION_MOVE)
					return false;
				operationsLayout.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		return panelView;
	}

	/**
	 * Built-in slider; it is the option path with no ExtraOption.
	 */
	public void showSliderPanel(int operationId, int titleId,
			float originalOpacity) {
		showOptionPanel(null, operationId, titleId, originalOpacity);
	}

	/**
	 * Toggles an option panel; a null `option` uses `buildSliderView`, otherwise
	 * `option.createView` supplies the content.
	 */
	public void showOptionPanel(ExtraOption option, int operationId,
			int titleId, float originalOpacity) {
		if (activeOption == operationId) {
			hidePanel();
			activeOption = -1;
			return;
		}

		activeOption = operationId;
		View panelView;
		if (option == null)
			panelView = buildSliderView(titleId, originalOpacity);
		else
			panelView = option.createView(titleId, originalOpacity);

		panelView.setBackground(host.getResources().getDrawable(
				R.drawable.border_gallery_photo));
		panelView.setPadding(borderPadding, borderPadding * 2, borderPadding, 0);
		showPanelView(panelView, 200, 200);
	}

	/**
	 * Toggles a row in the upper area; it requires `upOperationsLayout` to be present.
	 */
	public void showUpRowPanel(int operationId) {
		if (activeOption == operationId) {
			hidePanel();
			activeOption = -1;
			return;
		}

		activeOption = operationId;

		View panelView = buildBottomRow(tapListener);
		panelView.setBackground(host.getResources().getDrawable(
				R.drawable.border_gallery_photo));
		panelView.setPadding(borderPadding, borderPadding, borderPadding,
				borderPadding);

		// The upper panel wraps its content and slides in from above
		LinearLayout.LayoutParams oldParams = panelParams;
		panelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Starts 200 px above, and `panelHiddenY` becomes -200, so hiding slides it back up.
		animatePanelIn(upOperationsLayout, panelView, 200, -200);
		panelParams = oldParams;
	}

	/**
	 * Builds a new main-menu row each call; it replaces the `topRowLayout` and `scrollView`
	 * fields, and `scrollView` is shared with `buildBottomRow`, so the last built row is the one
	 * `updateSelection` scrolls.
	 */
	private View buildTopRow(View.OnClickListener tapListener) {
		topRowLayout = new LinearLayout(host);
		topRowLayout.setLayoutParams(panelParams);

		scrollView = new HorizontalScrollView(host);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFillViewport(true);
		scrollView.addView(topRowLayout);
		scrollView.setLayoutParams(scrollParams);

		if (items != null && items.size() > 0) {

			int pixelsPerOption = 0;
			if (items.size() <= 6) {
				// Stretch to fill
				if (backButtonVisible)
					pixelsPerOption = (screenWidth - backButtonWidth)
							/ items.size();
				else
					pixelsPerOption = screenWidth / items.size();
			} else {
				// Items too small, scroll
				if (backButtonVisible)
					pixelsPerOption = (screenWidth - backButtonWidth) / 5;
				else
					pixelsPerOption = screenWidth / 6;
			}

			for (int k = 0; k < items.size(); k++) {
				if (k < items.size()) {
					EffectItem opItem = items.get(k);

					Bitmap source = opItem.getIconPath() != null ? BitmapLoader
							.peekInstance().loadBitmap(opItem.getIconPath()) : opItem
							.getIconBitmap();
					// Items with a text title use `itemHeight` as their height, others are square.
					boolean isText = opItem.getTextTitle() != null;
					int width = this.itemWidth;
					int height = isText ? itemHeight : this.itemWidth;

					int margin = 0;
					if (pixelsPerOption > width) {
						margin = (pixelsPerOption - width) / 2;
					}

					// Vertical margin centers shorter icons in `itemHeight`, e.g. on 1080x1920 a
					// square 135 px icon in a 160 px row gets (160 - 135) / 2 = 12.
					int heightMargin = 0;
					if (this.itemHeight > height) {
						heightMargin = (this.itemHeight - height) / 2;
					}

					DisplayMetrics metrics = new DisplayMetrics();
					host.getWindowManager().getDefaultDisplay()
							.getMetrics(metrics);

					double widthCel = metrics.widthPixels / 6.5;

					// Each icon cell is a square of width / 6.5 pixels and shares the row width
					// through weight 1.
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) widthCel,
							(int) widthCel);
					params2.setMargins(0, 0, 0, heightMargin);
					params2.gravity = Gravity.CENTER;

					ImageView v;
					if (isText) {
						v = new ImageView(host);

						Drawable drawable = new BitmapDrawable(
								host.getResources(), source);
						// Icon bounds are two thirds of `itemWidth`, e.g. 90 gives 60.
						int bwidth = width * 2 / 3;
						drawable.setBounds(0, 0, bwidth, bwidth);
						v.setImageDrawable(drawable);
						// The tag holds the item; `rowClickListener` reads tags from every child.
						v.setTag(opItem);
						v.setPadding(borderWidth, borderWidth, borderWidth,
								borderWidth);

						params2.weight = 1;
						v.setLayoutParams(params2);
						// The id is the item index that the click listeners forward.
						v.setId(k);
						v.setOnClickListener(tapListener);
						v.setClickable(true);
					} else {
						v = new ImageView(host);

						Drawable drawable = new BitmapDrawable(
								host.getResources(), source);
						int bwidth = width * 2 / 3;
						drawable.setBounds(0, 0, bwidth, bwidth);
						v.setImageDrawable(drawable);
						v.setPadding(borderWidth, borderWidth, borderWidth,
								borderWidth);

						params2.weight = 1;
						v.setLayoutParams(params2);
						v.setTag(opItem);
						v.setId(k);
						v.setOnClickListener(tapListener);
						v.setClickable(true);

						// Only icons without a text title get the clickable background.
						v.setBackgroundResource(R.drawable.btn_clickable_bg);
					}

					topRowLayout.addView(v);
				}
			}
		}

		// Posted so it runs after the row is attached and laid out, when child positions used for
		// scrolling are real.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				updateSelection(true);
			}
		});

		return scrollView;
	}

	/**
	 * Same layout as `buildTopRow`, except that icons without a text title get bounds of the full
	 * `itemWidth` by their height.
	 */
	private View buildBottomRow(View.OnClickListener tapListener) {
		bottomRowLayout = new LinearLayout(host);
		bottomRowLayout.setLayoutParams(panelParams);

		scrollView = new HorizontalScrollView(host);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFillViewport(true);
		scrollView.addView(bottomRowLayout);
		scrollView.setLayoutParams(scrollParams);

		if (items != null && items.size() > 0) {

			int pixelsPerOption = 0;
			if (items.size() <= 6) {
				// Stretch to fill
				if (backButtonVisible)
					pixelsPerOption = (screenWidth - backButtonWidth)
							/ items.size();
				else
					pixelsPerOption = screenWidth / items.size();
			} else {
				// Items too small, scroll
				if (backButtonVisible)
					pixelsPerOption = (screenWidth - backButtonWidth) / 5;
				else
					pixelsPerOption = screenWidth / 6;
			}

			for (int k = 0; k < items.size(); k++) {
				if (k < items.size()) {
					EffectItem opItem = items.get(k);

					Bitmap source = opItem.getIconPath() != null ? BitmapLoader
							.peekInstance().loadBitmap(opItem.getIconPath()) : opItem
							.getIconBitmap();
					boolean isText = opItem.getTextTitle() != null;
					int width = this.itemWidth;
					int height = isText ? itemHeight : this.itemWidth;

					int margin = 0;
					if (pixelsPerOption > width) {
						margin = (pixelsPerOption - width) / 2;
					}

					int heightMargin = 0;
					if (this.itemHeight > height) {
						heightMargin = (this.itemHeight - height) / 2;
					}

					DisplayMetrics metrics = new DisplayMetrics();
					host.getWindowManager().getDefaultDisplay()
							.getMetrics(metrics);

					double widthCel = metrics.widthPixels / 6.5;

					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) widthCel,
							(int) widthCel);
					params2.setMargins(0, 0, 0, heightMargin);
					params2.gravity = Gravity.CENTER;

					ImageView v;
					if (isText) {
						v = new ImageView(host);

						Drawable drawable = new BitmapDrawable(
								host.getResources(), source);
						int bwidth = width * 2 / 3;
						drawable.setBounds(0, 0, bwidth, bwidth);
						v.setImageDrawable(drawable);
						v.setTag(opItem);
						v.setPadding(borderWidth, borderWidth, borderWidth,
								borderWidth);

						params2.weight = 1;
						v.setLayoutParams(params2);
						v.setId(k);
						v.setOnClickListener(tapListener);
						v.setClickable(true);
					} else {
						v = new ImageView(host);

						Drawable drawable = new BitmapDrawable(
								host.getResources(), source);
						drawable.setBounds(0, 0, width, height);
						v.setImageDrawable(drawable);
						v.setPadding(borderWidth, borderWidth, borderWidth,
								borderWidth);

						params2.weight = 1;
						v.setLayoutParams(params2);
						v.setTag(opItem);
						v.setId(k);
						v.setOnClickListener(tapListener);
						v.setClickable(true);

						v.setBackgroundResource(R.drawable.btn_clickable_bg);
					}

					bottomRowLayout.addView(v);
				}
			}
		}

		scrollView.post(new Runnable() {

			@Override
			public void run() {
				updateSelection(true);
			}
		});

		return scrollView;
	}

	/**
	 * Expects the first four children to be ImageViews in order: off, 3, 6, 10.
	 */
	private void resetTimerIcons(LinearLayout parent) {
		((ImageView) parent.getChildAt(0))
				.setImageResource(R.drawable.self_timer_off_d);
		((ImageView) parent.getChildAt(1))
				.setImageResource(R.drawable.self_timer_on3_d);
		((ImageView) parent.getChildAt(2))
				.setImageResource(R.drawable.self_timer_on6_d);
		((ImageView) parent.getChildAt(3))
				.setImageResource(R.drawable.self_timer_on10_d);
	}

	/**
	 * An attached grid takes precedence and is refreshed through its adapter; otherwise the bottom
	 * row's selected child is scrolled to and, for panel 22, restyled.
	 */
	public void updateSelection(boolean move) {
		// Grid view
		if (gridAdapter != null && gridView != null
				&& gridView.getParent() != null) {
			gridAdapter.notifyDataSetChanged();
			return;
		}

		if (bottomRowLayout != null && items != null) {
			for (int i = 0; i < items.size(); i++) {
				bottomRowLayout.getChildAt(i);
			}

			// `getChildAt` returns null for -1, -2 or any index past the end, which skips the work
			// below.
			final View selectedChild = bottomRowLayout
					.getChildAt(selectedIndex);
			if (selectedChild != null) {
				if (move) {
					final int sx = selectedChild.getLeft();
					final int sy = selectedChild.getTop();
					// Centers the child, e.g. left 600, width 166 and screen 1080 give scrollX =
					// 600 - 457 = 143.
					scrollView.scrollTo(sx
							- (screenWidth - selectedChild.getWidth()) / 2, sy);
				}

				// The self-timer row (panel 22) has four entries. The selected entry gets its
				// pressed icon after the others are reset.
				if (activeOption == 22) {
					// MANUAL HACK
					switch (selectedIndex) {
					case 0:
						resetTimerIcons(bottomRowLayout);
						((ImageView) selectedChild)
								.setImageResource(R.drawable.self_timer_off_p);
						break;
					case 1:
						resetTimerIcons(bottomRowLayout);
						((ImageView) selectedChild)
								.setImageResource(R.drawable.self_timer_on3_p);
						break;
					case 2:
						resetTimerIcons(bottomRowLayout);
						((ImageView) selectedChild)
								.setImageResource(R.drawable.self_timer_on6_p);
						break;
					case 3:
						resetTimerIcons(bottomRowLayout);
						((ImageView) selectedChild)
								.setImageResource(R.drawable.self_timer_on10_p);
						break;
					}
				}
			}
		}
	}

	// UI state utilities
	public void onLoadStart() {
		// Paired with `notifyHost`, which hides the busy state again.
		host.showBusy();
	}

	public void notifyHost() {
		host.hideBusy();
	}

	/**
	 * Kept as a field so a new `showMainMenu` can cancel a swap still running.
	 */
	private ValueAnimator panelAnimator;
	/**
	 * Set by `animatePanelIn` to the panel's start offset and reused by `hidePanelAnimated`.
	 */
	private float panelHiddenY;
	/**
	 * Main-menu tap: it resets every row icon to its normal bitmap, gives the tapped item its
	 * selected icon, then reports the view id.
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {

				// Ends as the last child whose text title equals the tapped one, or 0; titles are
				// compared with `equals` on the tapped item's title, so main-menu items carry
				// non-null titles.
				int matchIndex = 0;
				for (int i = 0; i < topRowLayout.getChildCount(); i++) {
					EffectItem op = (EffectItem) v.getTag();
					EffectItem opcv = (EffectItem) ((ImageView) topRowLayout
							.getChildAt(i)).getTag();
					if (op.getTextTitle().equals(opcv.getTextTitle())) {
						matchIndex = i;
					}

					Bitmap source = opcv.getIconPath() != null ? BitmapLoader
							.peekInstance().loadBitmap(opcv.getIconPath()) : opcv.getIconBitmap();
					boolean isText = opcv.getTextTitle() != null;
					int width = itemWidth;
					int height = isText ? itemHeight : itemWidth;

					int heightMargin = 0;
					if (itemHeight > height) {
						heightMargin = (itemHeight - height) / 2;
					}

					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width + 20, height);
					params2.setMargins(0, 0, 0, heightMargin);
					params2.gravity = Gravity.CENTER;

					Drawable drawable = null;
					if (isText) {
						drawable = new BitmapDrawable(host.getResources(),
								source);
						int bwidth = width * 2 / 3;
						drawable.setBounds(0, 0, bwidth, bwidth);

					} else {
						drawable = new BitmapDrawable(host.getResources(),
								source);
						drawable.setBounds(0, 0, width, height);

					}
					((ImageView) topRowLayout.getChildAt(i))
							.setImageDrawable(drawable);

				}

				EffectItem op = (EffectItem) v.getTag();
				// The selected icon path is preferred; without one, the item's bitmap is used
				// instead of its normal path.
				Bitmap source = op.getSelectedIconPath() != null ? BitmapLoader.peekInstance()
						.loadBitmap(op.getSelectedIconPath()) : op.getIconBitmap();
				boolean isText = op.getTextTitle() != null;
				int width = itemWidth;
				int height = isText ? itemHeight : itemWidth;

				int heightMargin = 0;
				if (itemHeight > height) {
					heightMargin = (itemHeight - height) / 2;
				}

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width + 20, height);
				params2.setMargins(0, 0, 0, heightMargin);
				params2.gravity = Gravity.CENTER;

				Drawable drawable = null;
				if (isText) {
					drawable = new BitmapDrawable(host.getResources(), source);
					int bwidth = width * 2 / 3;
					drawable.setBounds(0, 0, bwidth, bwidth);

				} else {
					drawable = new BitmapDrawable(host.getResources(), source);
					drawable.setBounds(0, 0, width, height);

				}
				((ImageView) topRowLayout.getChildAt(matchIndex))
						.setImageDrawable(drawable);

				// Reported only after the icons have been updated.
				listener.onOptionSelected(v.getId());
			}

		}
	};

	/**
	 * Returns true when a panel was present.
	 */
	public boolean hidePanel() {
		return hidePanelAnimated(null);
	}

	public View currentPanel;

	/**
	 * Slides an attached panel to `panelHiddenY` over 200 ms, then empties it, detaches it, clears
	 * `currentPanel` and calls `l`; a detached panel, or no panel, calls `l` at once with a null
	 * animation.
	 */
	public boolean hidePanelAnimated(final AnimatorListenerAdapter l) {
		if (currentPanel != null) {
			final ViewGroup parent = (ViewGroup) currentPanel.getParent();
			if (parent != null) {
				currentPanel
						.animate()
						.setDuration(200)
						.translationY(panelHiddenY)
						.setListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// The children are removed first so the panel's contents go with
								// it.
								if (currentPanel instanceof ViewGroup)
									((ViewGroup) currentPanel).removeAllViews();
								parent.removeView(currentPanel);
								currentPanel = null;

								if (l != null) {
									l.onAnimationEnd(animation);
								}
							}
						});
			} else {
				if (l != null)
					l.onAnimationEnd(null);
				currentPanel = null;
			}
			// True means a panel existed, even though removal finishes only after the animation.
			return true;
		} else if (l != null) {
			l.onAnimationEnd(null);
		}
		return false;
	}

	/**
	 * Main panels go into `operationsLayout`.
	 */
	private void showPanelView(View panelView, int animTime, float animHeight) {
		animatePanelIn(operationsLayout, panelView, animTime, animHeight);
	}

	/**
	 * Adds the panel with the current `panelParams`, offsets it by `animHeight` and animates it to
	 * 0; the offset is kept for hiding.
	 */
	private void animatePanelIn(final ViewGroup parent, View panelView,
			int animTime, float animHeight) {
		currentPanel = panelView;
		if (currentPanel != null) {
			parent.addView(currentPanel, panelParams);

			panelHiddenY = animHeight;
			currentPanel.setTranslationY(animHeight);
			currentPanel.animate().setDuration(animTime).translationY(0);
		}
	}

	/**
	 * `showGridPanel` expects this view to contain `ops_gv` and, for option 1, `effect_sg` with
	 * its two radio buttons.
	 */
	public View inflateGrid(int operationId) {
		return host.getLayoutInflater().inflate(R.layout.tr_part_operations_grid,
				null);
	}

}
