/*
 * Menu for the current frame with three items: mirror horizontally, mirror vertically, and an
 * opacity slider that keeps alpha between 0.3 and 1.0.
 */
package app.effect2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

import app.blender2.BaseEditorGLView;
import app.camera.OverlayControllerWrapper;
import app.camera.PhotoEditor;
import app.editor.ui.EditorActivity;
import app.glfilter.ViewportTransformFilter;
import app.menu.ActionItem;
import app.menu.MenuItem2;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class FlipMenu extends OverlayControllerWrapper
{
	public FlipMenu(EditorActivity context, PhotoEditor editor, BaseEditorGLView view)
	{
		super(context, editor, view);
	}
	
	@Override
	public void ensureOverlays()
	{
		// Built only once; the ids 207, 208 and 209 set here are what onOptionSelected switches
		// on.
		if (overlays == null)
		{
			overlays = new ArrayList<>();
			overlays.add(new MenuItem2(context.getString(R.string.editor_collage_mirror_h),"thumbs/menus/flip_h.png","thumbs/menus/flip_h_p.png",207));
			overlays.add(new MenuItem2(context.getString(R.string.editor_collage_mirror_v),"thumbs/menus/flip_v.png","thumbs/menus/flip_v_p.png",208));
	
			overlays.add(new MenuItem2(context.getString(R.string.editor_common_opacity),"thumbs/menus/menu_adjust.png","thumbs/menus/s_menu_adjust.png",209));
		}
	}
	
	@Override
	public void setFrameOnly(ViewportTransformFilter newFrame)
	{			
		super.setFrameOnly(newFrame);
		isReady();
		setIndex(-1);
	}
	
	@Override
	public void onOptionSelected(int i)
	{
		// Nothing happens without a frame and a view. The flips toggle, so choosing one twice
		// restores the image.
		if (i < overlays.size() && frame != null && view != null)
		{
			isReady();
			ActionItem overlay = (ActionItem) overlays.get(i);

			switch (overlay.getId())
			{				
			case 207:
				if (frame != null)
					frame.toggleFlipHorizontal();
				
				view.requestRender();
				break;
				
			case 208:
				frame.toggleFlipVertical();
				
				view.requestRender();				
				break;
				
			case 209:
			{
				AnimatorListenerAdapter animListener = new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						int r = R.string.editor_common_value;
						// Inverts the mapping in onOpacityChanged to position the slider: an alpha
						// of 0.65 gives (0.65 - 0.3) / 0.7 = 0.5.
						float value = (frame.getAlpha() - 0.3f) / 0.7f; 
						setSizeAndScale(209,r, value);
					}
				};
				startAnimation(animListener);
				break;
			}
			}
		}
	}
	
	@Override
	public void onOpacityChanged(float newValue)
	{
		if (frame != null)
		{
			// A slider value from 0 to 1 becomes an alpha from 0.3 to 1.0, so 0.5 gives 0.65 and
			// the frame never fades out fully.
			frame.setAlpha(0.3f + 0.7f * newValue);
			view.requestRender();
		}				
	}	
	
}
