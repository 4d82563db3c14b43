/*
 * Robolectric tests of the effect list built by OverlayListFactory, with fragment shaders captured
 * by ShaderRecorder. They check the list's size, order and icon numbering. They check that the
 * camera list (second flag true) drops the multi-pass effects and nothing else while keeping each
 * effect's icon number. They also check that every effect's code is spliced into a photo shader,
 * and every single-pass effect into a camera shader with a mask, with no placeholder left.
 */
package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.blender.RectSplitBlend;
import app.blur.SampleBlurFilter;
import app.glfilter.TexturedShaderFilter;
import app.item.EffectItem;
import app.util2.OverlayListFactory;
import harness.ShaderRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderRecorder.class)
public class EffectListTest {

    @Test
    public void listKeepsTheFactoryOrderAndNumbers() {
        // With both flags false the list holds 66 effects.
        List<EffectItem> effects = OverlayListFactory.buildEffectList(false, false);
        assertEquals(66, effects.size());
        assertTrue(effects.get(0) instanceof PassthroughFilter);
        assertTrue(effects.get(1) instanceof FreshFilter);
        assertTrue(effects.get(35) instanceof SummerSkyFilter);
        // The first 36 icons are numbered 0 to 35, and the last 30 run from 100 to 129.
        for (int i = 0; i < 36; i++) {
            assertEquals("thumbs/effects/" + i + ".png", effects.get(i).getIconPath());
        }
        assertEquals("thumbs/effects/100.png", effects.get(36).getIconPath());
        assertEquals("thumbs/effects/129.png", effects.get(65).getIconPath());
    }

    @Test
    public void cameraListLeavesOutTheMultiPassEffects() {
        List<EffectItem> all = OverlayListFactory.buildEffectList(false, false);
        List<EffectItem> camera = OverlayListFactory.buildEffectList(false, true);
        // Counts the multi-pass effects. At least one must exist, or the camera list check below
        // proves nothing.
        int multiPass = 0;
        for (EffectItem effect : all) {
            multiPass += ((AdjustableEffect) effect).isMultiPass() ? 1 : 0;
        }
        assertTrue(multiPass > 0);
        assertEquals(all.size() - multiPass, camera.size());
        for (EffectItem effect : camera) {
            assertFalse(((AdjustableEffect) effect).isMultiPass());
        }
        // The effects keep their own numbers.
        assertEquals("thumbs/effects/0.png", camera.get(0).getIconPath());
        // Effect 35 sits multiPass places earlier in the camera list. This holds only if every
        // multi-pass effect comes before index 35.
        assertEquals(all.get(35).getIconPath(), camera.get(35 - multiPass).getIconPath());
    }

    @Test
    public void everyEffectIsSplicedIntoThePhotoAndCameraShaders() {
        RectSplitBlend mask = new RectSplitBlend();
        // The mask is set to use a PNG and the effect, so the camera shader includes the effect
        // function.
        mask.setUsePng(true);
        mask.setUseEffect(true);
        for (EffectItem effect : OverlayListFactory.buildEffectList(false, false)) {
            // Each effect is given alone to a textured filter built with an empty name and 0, 0,
            // 1.
            new TexturedShaderFilter("", 0, 0, 1).setFilters(effect);
            String photo = ShaderRecorder.lastFragmentShader();
            assertFalse(photo.contains("{SHADER_"));
            assertTrue(photo.contains(effect.getDeclarations()));
            // An effect with no body only has to have its declarations present.
            if (effect.getBody() != null) {
                assertTrue(photo.contains(effect.getBody()));
            }
            if (!((AdjustableEffect) effect).isMultiPass()) {
                new SampleBlurFilter().setFilters(effect, mask);
                String camera = ShaderRecorder.lastFragmentShader();
                assertFalse(camera.contains("{SHADER_"));
                // In camera shaders the effect is wrapped as vec3 effect(vec3 c).
                assertTrue(camera.contains("vec3 effect(vec3 c)"));
                assertTrue(camera.contains(mask.getBody()));
            }
        }
    }
}
