/*
 * Offers a menu of Android media effects for the photo being edited, with one entry per effect the
 * device supports, and renders the chosen effect through the GL view. initEffects must run while a
 * GL context is current so that a factory exists, and populateMenu then fills the shared overlays
 * list. Selecting an entry creates a platform Effect, gives it a default strength and renders it.
 * The slider built in createView changes that strength and re-renders when the thumb is released.
 * Confirming with OK appends the step to savedStates, and replayHistory later reapplies every
 * saved step in order.
 */
package app.effect2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.blender2.BaseEditorGLView;
import app.camera.OverlayControllerWrapper;
import app.camera.PhotoEditor;
import app.editor.ui.EditorActivity;
import app.menu.ActionItem;
import app.menu.MenuItem2;
import app.option.ExtraOption;
import app.item.EffectItem;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class EffectMenu extends OverlayControllerWrapper
implements View.OnClickListener, ExtraOption
{
	/**
	 * Index into effectClasses of the effect being edited, or -1 when none is selected;
	 * applyParameter and replayHistory skip their work on -1.
	 */
	protected int selectedIndex = -1;
	
	/**
	 * Committed steps in commit order; clearState appends to it and replayHistory walks it from
	 * first to last.
	 */
	protected List<EffectMenu.SavedState> savedStates = new ArrayList<EffectMenu.SavedState>();
	protected List<EffectItem>   entries     = new ArrayList<EffectItem>(); 	

	/**
	 * Null until initEffects succeeds; while it is null the menu stays empty, and selection and
	 * replay do nothing.
	 */
	private EffectFactory factory;
	/**
	 * The single live effect; it is released before a new one replaces it in onOptionSelected and
	 * replayHistory.
	 */
	private Effect         effect;
	private float          tune;	
	/**
	 * Slider value from 0 to 1 (progress over 100); applyParameter maps it onto each effect's own
	 * parameter range.
	 */
	public  float          strength;
	
	// the flip entries are not platform effects; they map onto the platform flip effect
	private String[] effectClasses = {
		EffectFactory.EFFECT_AUTOFIX,
		EffectFactory.EFFECT_TEMPERATURE,
		EffectFactory.EFFECT_SATURATE,
		EffectFactory.EFFECT_VIGNETTE,
		EffectFactory.EFFECT_CONTRAST,
		EffectFactory.EFFECT_BRIGHTNESS,
		EffectFactory.EFFECT_TINT,
		EffectFactory.EFFECT_SHARPEN,
		EffectFactory.EFFECT_GRAIN,
		EffectFactory.EFFECT_FISHEYE,
		EffectFactory.EFFECT_FILLLIGHT,
		
		".FLIP_HEffect",
		".FLIP_VEffect"
		};
	
	private String[] iconNames = {
		"effect_auto_fix",
		"effect_temperature",
		"effect_saturate",
		"effect_vignette",
		"effect_contrast",
		"effect_brightness",
		"effect_tint",
		"effect_sharpen",
		"effect_grain",
		"effect_fisheye",
		"effect_fill_light",
		
		"flip_h",
		"flip_v"
	};

	public EffectMenu(EditorActivity context,PhotoEditor editor,BaseEditorGLView view)
	{
		super(context,editor, view);
	}

	/**
	 * Turns an entry into a short label by taking the text between the last dot and the last
	 * "Effect". For example, ".FLIP_HEffect" gives "FLIP_H", and a class ending in
	 * ColorTemperatureEffect gives ColorTemperature, which is then shortened to Temp. An index of
	 * -1 gives an empty label; any other index must lie inside effectClasses.
	 */
	private String effectName(int index)
	{
		if (index == -1)
			return "";
		else
		{
			String effectName = effectClasses[index];
			
			effectName = effectName.substring(effectName.lastIndexOf(".")+1,effectName.lastIndexOf("Effect"));
			if (effectName.equals("ColorTemperature"))
				effectName = "Temp";
			else
			if (effectName.equals("Brightness"))
				effectName = "Bright";
			else
			if (effectName.equals("Grayscale"))
				effectName = "Gray";
			else
			if (effectName.equals("Posterize"))
				effectName = "Poster";
			return effectName;
		}		
	}
	
	/**
	 * Pushes strength into the live effect under the parameter its class expects, so the effect
	 * must already have been created for selectedIndex. Contrast at 0.7 gets 1.4; saturate at 0.8
	 * gets 0.6, and at 0.5 gets 0.0. The flips ignore strength and always set their axis to true.
	 */
	private void applyParameter()
	{
		if (selectedIndex == -1)
			return;
		
		switch (effectClasses[selectedIndex])
		{
		case EffectFactory.EFFECT_AUTOFIX:
			effect.setParameter("scale", strength);
			break;
		case EffectFactory.EFFECT_CONTRAST:
			effect.setParameter("contrast", strength * 2.0f);
			break;
		case EffectFactory.EFFECT_BRIGHTNESS:
			effect.setParameter("brightness", strength*2.0f);
			break;
		case EffectFactory.EFFECT_SATURATE:
			effect.setParameter("scale", strength*2.0f -1.0f);			
			break;
		case EffectFactory.EFFECT_SHARPEN:
			effect.setParameter("scale", strength);
			break;
		case EffectFactory.EFFECT_TINT:
			// strength scaled over the 24-bit color range
			effect.setParameter("tint", (int)(strength * 1.6777215E07f - 2.3841858e-07f));
			break;
		case EffectFactory.EFFECT_TEMPERATURE:
			effect.setParameter("scale", strength);
			break;
		case EffectFactory.EFFECT_GRAIN:
			effect.setParameter("strength", strength);
			break;
		case EffectFactory.EFFECT_VIGNETTE:
			effect.setParameter("scale", strength);			
			break;
		case EffectFactory.EFFECT_FISHEYE:
			effect.setParameter("scale", strength);			
			break;
			
		case ".FLIP_HEffect":
			effect.setParameter("horizontal", Boolean.valueOf(true));
			break;
		case ".FLIP_VEffect":
			effect.setParameter("vertical", Boolean.valueOf(true));
			break;
			
		case EffectFactory.EFFECT_FILLLIGHT:
			effect.setParameter("strength",strength);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the menu only once, and only after a factory exists. Supported classes get an entry
	 * whose icon, label and action id are their index in effectClasses; the flip entries stand for
	 * the platform flip effect.
	 */
	private void populateMenu()
	{
		if (overlays == null)
		{
			overlays = new ArrayList<>();
		}
		
		if (entries.size() == 0 && factory != null)
		{
			// Flip entries are checked against the platform flip effect, since their own strings
			// are not factory names. Skipped classes leave gaps, so an item's menu position can
			// differ from its id.
			for (int index = 0; index < effectClasses.length; index++)
			if (EffectFactory.isEffectSupported(effectClasses[index].contains(".FLIP_") ? EffectFactory.EFFECT_FLIP : effectClasses[index]))
			{
				MenuItem2 ai = new MenuItem2(effectName(index),"thumbs/menus/" + iconNames[index] + ".png", "thumbs/menus/" + iconNames[index] + "_p.png", index);			
				overlays.add(ai);
				entries.add(ai);	
			}
		}			
	}
	
	@Override
	public boolean clearAndCheck()
	{
		// Drops the selection and the overlay preview before the base class clears the menu.
		selectedIndex = -1;
		view.resetOverlay();
		
		return super.clearAndCheck();
	}
	
	@Override
	public void clearState()
	{
		if (savedStates != null)
		{
			// Records the current step even when nothing is selected; replayHistory skips any
			// entry whose index is -1.
			EffectMenu.SavedState savedState = new EffectMenu.SavedState();
			savedState.strength = strength;
			savedState.tune = tune;
			savedState.effectIndex = selectedIndex;		
			savedStates.add(savedState);
		}
		selectedIndex = -1;		
		view.refreshOverlay();
		super.clearState();
	}
	

	
	/**
	 * Does nothing when the history is empty. Afterwards the selection is cleared, but strength
	 * and effect keep the values of the last replayed step.
	 */
	public void applyHistory()
	{
		if (savedStates.size() > 0)
		{			
			replayHistory();
			
			view.requestRender();
			selectedIndex = -1;
		}
	}

	public void setRenderer(BaseEditorGLView view)
	{
		this.view = view;		
	}
	
	public void initEffects()
	{
		try
		{
			// createWithCurrentGlContext needs a GL context current on the calling thread; if it
			// fails, the factory stays null and populateMenu adds nothing.
			EffectContext effectContext = EffectContext.createWithCurrentGlContext();
			factory = effectContext.getFactory();						
		}
		catch (Exception error)
		{
			factory = null;
			error.printStackTrace();
		}
		populateMenu();
	}
	
	/**
	 * Reapplies each saved step through the synchronous view.applyEffect, in commit order, so
	 * later steps render over earlier ones. Each step reloads strength and selectedIndex before
	 * applyParameter reads them, and the previous effect is released first. Without a factory
	 * nothing is replayed.
	 */
	public void replayHistory()
	{
		if (effectClasses != null && effectClasses.length > 0)
		{
			if (factory != null)
			{
				for (EffectMenu.SavedState menuState : savedStates)
				{
					this.strength = menuState.strength;
					this.tune = menuState.tune;
					this.selectedIndex = menuState.effectIndex;
					
					if (selectedIndex != -1)
					{
						if (effect != null)
							effect.release();
						
						String effectClass = effectClasses[selectedIndex];
						if (effectClass.contains(".FLIP_"))
							effect = factory.createEffect(EffectFactory.EFFECT_FLIP);
						else
							effect = factory.createEffect(effectClass);
						
						applyParameter();					
						view.applyEffect(effect);
					}
				}
			}
		}
	}		


	@Override
	public void onOpacityChanged(float newValue)
	{
		// intentionally left blank
	}
	
	/**
	 * Runs when the seek bar thumb is released: the new strength is written into the live effect
	 * and rendered asynchronously. The effect must already exist from onOptionSelected.
	 */
	@Override
	public void onOpacityCommitted(float newValue)
	{
		strength = newValue;		
		applyParameter();
		view.applyEffectAsync(effect);
	}
	
	@Override
	public View createView(int id, float value)
	{
		// Ids up to 10 (FillLight) get a slider layout; the flips have no strength. The check-only
		// layout has no seek bar, which is why sbView is null-checked. The id also picks the label, so it must be -1 or a valid
		// index.
		View v = context.getLayoutInflater().inflate((id <= 10) ? R.layout.tr_part_operations_range_with_check : R.layout.tr_part_operations_check, null);			
		TextView tv = (TextView)v.findViewById(R.id.operation_tv);
		tv.setText(effectName(id));
				
		View sbView = (View)v.findViewById(R.id.operation_sb);
		if (sbView != null)
		{
			SeekBar sb = (SeekBar)sbView;
			// Slider ticks are hundredths of the value, so 0.7 shows as 70; the listeners divide
			// by 100 on the way back.
			sb.setProgress((int)(value * 100));
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					onOpacityCommitted(seekBar.getProgress() / 100.0f);
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					// intentionally left blank
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					float localTune = progress / 100.0f;
					// onOpacityChanged is empty here, so dragging renders nothing until
					// onStopTrackingTouch commits the value.
					onOpacityChanged(localTune);
				}
			});
			
			sb.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						
					}
					else
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						
					}
					return false;
				}
				
			});
		}
				
		ImageView cancel = (ImageView)v.findViewById(R.id.operation_cancel);
		cancel.setOnClickListener(this);
				
		ImageView ok = (ImageView)v.findViewById(R.id.operation_ok);
		ok.setOnClickListener(this);
		
		return v;
	}
	
	
	@Override
	public void onOptionSelected(int i)
	{
		// i is a menu position, not an effect index; the item's id maps it back into
		// effectClasses.
		if (i < overlays.size())
		{
			if (factory != null)
			{
				ActionItem overlay = (ActionItem) overlays.get(i);
				int newIndex = overlay.getId();
							
				// Choosing the already selected effect again clears the selection instead of
				// reapplying it.
				if (newIndex == selectedIndex)
					clearAndCheck();
				else
				if (newIndex == -1)
				{
					
				}
				else
				{
					selectedIndex = newIndex;
					
					
					if (effect != null)
						effect.release();
					
					String effectClass = effectClasses[selectedIndex];
					
					if (effectClass.contains(".FLIP_"))
						effect = factory.createEffect(EffectFactory.EFFECT_FLIP);
					else
						effect = factory.createEffect(effectClass);
	
					
					// Sets a default strength on each fresh selection. The flips fall to the
					// default branch and keep the old strength, which they ignore.
					switch (effectClass)
					{
					case EffectFactory.EFFECT_AUTOFIX:			
					case EffectFactory.EFFECT_SHARPEN:
					case EffectFactory.EFFECT_GRAIN:
					case EffectFactory.EFFECT_FISHEYE:
					case EffectFactory.EFFECT_FILLLIGHT:
					case EffectFactory.EFFECT_VIGNETTE:
					case EffectFactory.EFFECT_TINT:
						strength = 0.5f;
						break;
	
					case EffectFactory.EFFECT_CONTRAST:
					case EffectFactory.EFFECT_BRIGHTNESS:
						strength = 0.7f;
						break;
	
					case EffectFactory.EFFECT_TEMPERATURE:
					case EffectFactory.EFFECT_SATURATE:
						strength = 0.8f;
						break;					
						
					default:				
						break;
					}
					
					applyParameter();								
					view.applyEffectAsync(effect);
					
					AnimatorListenerAdapter animListener = new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							// selectedIndex is read when the animation ends, not when the entry
							// was chosen.
							int index = selectedIndex;
							applyEffect(EffectMenu.this,index + 4,index,strength);
						}
					};
					startAnimation(animListener);
				}
			}
		}
	}	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// OK saves the step to history; cancel clears without saving.
		case R.id.operation_ok:
			clearState();
			break;
		case R.id.operation_cancel:
			selectedIndex = -1;
			view.resetOverlay();
			super.clearAndCheck();
			break;
		}
	}	
	
	/**
	 * One committed step: effect index, strength and tune, captured by clearState and read back by
	 * replayHistory.
	 */
	static public class SavedState
	{
		float strength;
		float tune;
		int   effectIndex;
	}
}
