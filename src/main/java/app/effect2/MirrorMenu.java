/*
 * Menu for the current frame with four items: mirror horizontally, mirror vertically, an opacity
 * slider that keeps alpha between 0.3 and 1.0, and an item that opens the editor's text editor on
 * the frame's label.
 */
package app.effect2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.filter.LabeledAlphaFilter;

import java.util.ArrayList;

import app.blender2.BaseEditorGLView;
import app.camera.OverlayControllerWrapper;
import app.camera.PhotoEditor;
import app.editor.ui.EditorActivity;
import app.glfilter.ViewportTransformFilter;
import app.menu.ActionItem;
import app.menu.MenuItem2;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class MirrorMenu extends OverlayControllerWrapper
{
	/**
	 * The same editor passed to the base class, kept here for the copy item's openTextEditor call.
	 */
	private PhotoEditor host;
	
	public MirrorMenu(EditorActivity context, PhotoEditor editor, BaseEditorGLView view)
	{
		super(context, editor, view);
		host = editor;
	}

	@Override
	public void ensureOverlays()
	{
		if (overlays == null)
		{
			// Built only once; ids do not follow position, so 209 is the copy item and 210 is the
			// opacity slider.
			overlays = new ArrayList<>();
			overlays.add(new MenuItem2("Flip_H","thumbs/menus/flip_h.png","thumbs/menus/flip_h_p.png",207));
			overlays.add(new MenuItem2("Flip_V","thumbs/menus/flip_v.png","thumbs/menus/flip_v_p.png",208));
			overlays.add(new MenuItem2("Opacity","thumbs/menus/menu_opacity.png","thumbs/menus/menu_opacity_p.png",210));
			overlays.add(new MenuItem2(context.getString(R.string.editor_copy),"thumbs/menus/menu_copy.png", "thumbs/menus/menu_copy_p.png",209));			
		}
	}


	@Override
	public void onOpacityChanged(float newValue)
	{
		if (frame != null)
		{
			// A slider value from 0 to 1 maps to an alpha from 0.3 to 1.0, so 0.5 gives 0.65.
			frame.setAlpha(0.3f + 0.7f * newValue);
			view.requestRender();
		}
	}
	
	@Override
	public void onOptionSelected(int i)
	{
		if (i < overlays.size() && frame != null && view != null)
		{
			ActionItem overlay = (ActionItem) overlays.get(i);
			switch(overlay.getId())
			{
			case 207:
				if (frame != null)
				{
					frame.toggleFlipHorizontal();
				}
				view.requestRender();
				break;
				
			case 208:
				frame.toggleFlipVertical();
				
				view.requestRender();
				break;

			case 210:
			{
				AnimatorListenerAdapter animListener = new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						// Inverse of the alpha mapping, so the slider opens at the frame's current
						// opacity: an alpha of 1.0 gives 1.0.
						float value = (frame.getAlpha() - 0.3f) / 0.7f; 
						setSizeAndScale(210,R.string.editor_common_opacity2,value);
					}
				};
				startAnimation(animListener);									
				break;
			}
			
			case 209:
				if (frame != null)
					host.openTextEditor(((LabeledAlphaFilter)frame).getLabel());
				break;
			}
		}
	}
	
	@Override
	public void setFrameOnly(ViewportTransformFilter newFrame)
	{			
		super.setFrameOnly(newFrame);
		isReady();
		setIndex(-1);
	}
}
