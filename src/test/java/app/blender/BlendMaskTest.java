/*
 * Robolectric tests of the blend masks' geometry and of the presets, with fragment shaders
 * captured by ShaderRecorder. computeRegion is read as 0 for the first photo's part, 1 for the
 * second's and 2 for the seam between them. Several masks are checked at chosen points, preset
 * counts are checked for 1 to 5 photos, and a SampleBlurFilter given a mask must carry that mask's
 * shader body, centre and seam.
 */
package app.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.blur.SampleBlurFilter;
import app.item.EffectItem;
import app.preset.PresetLibrary;
import harness.ShaderRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderRecorder.class)
public class BlendMaskTest {

    /**
     * Asks the mask which part the point (s, t) falls in, passing the mask's own centre and blur
     * radius.
     */
    private static int at(Blender mask, float s, float t) {
        return mask.computeRegion(mask.getCenterX(), mask.getCenterY(), mask.getBlurRadius(), s, t);
    }

    @Test
    public void tapsPickThePartTheMaskShows() {
        Blender split = new RepeatBlendV2Shader();
        assertEquals(0, at(split, 0.2f, 0.5f));
        // The split's seam lies at the middle: 0.5 gives 2, while 0.2 and 0.8 fall on either side.
        assertEquals(2, at(split, 0.5f, 0.5f));
        assertEquals(1, at(split, 0.8f, 0.5f));

        Blender band = new HorizontalRectBlend();
        assertEquals(0, at(band, 0.5f, 0.1f));
        // Down the middle column the band gives the first photo at t = 0.1, the seam at 0.36 and
        // the second photo at 0.5.
        assertEquals(2, at(band, 0.5f, 0.36f));
        assertEquals(1, at(band, 0.5f, 0.5f));

        // Left of its centre the polar mask shows the second photo everywhere.
        assertEquals(1, at(new PolarOneOp(), 0.3f, 0.5f));
        assertEquals(0, at(new PolarOneOp(), 0.7f, 0.5f));

        // Inside a petal the flower shows the first photo; its seam is its edge.
        Blender flower = new FlowerBlend1Shader();
        // pi / 4 / 6 is pi / 24, i.e. 7.5 degrees. The point therefore sits at radius 0.2 from the
        // centre, 7.5 degrees above the x axis.
        double petal = Math.PI / 4 / 6;
        assertEquals(0, at(flower, 0.5f + (float) (0.2 * Math.cos(petal)), 0.5f + (float) (0.2 * Math.sin(petal))));
        assertEquals(2, at(flower, 0.52f, 0.5f));
        assertEquals(1, at(flower, 0.8f, 0.5f));

        // Along its axes the hyperbola mask shows the second photo, far beyond them the first.
        assertEquals(1, at(new HyperbolaBlend22Shader(), 0.95f, 0.5f));
        assertEquals(0, at(new HyperbolaBlend22Shader(), 0.9f, 0.9f));
    }

    @Test
    public void presetsForOneToFourPhotos() {
        // One and two photos share the same 42 presets, three photos have 26, four have 22, and
        // five get none.
        assertEquals(42, PresetLibrary.createPresets(1).size());
        assertEquals(42, PresetLibrary.createPresets(2).size());
        List<EffectItem> three = PresetLibrary.createPresets(3);
        List<EffectItem> four = PresetLibrary.createPresets(4);
        assertEquals(26, three.size());
        assertEquals(22, four.size());
        assertTrue(PresetLibrary.createPresets(5).isEmpty());
        // Every four-photo preset must hold a Blender at layer index 2.
        for (EffectItem item : four) {
            assertTrue(((BlendLayerSet) item).getLayer(2) instanceof Blender);
        }

        // Finds the three-photo preset named h3. If none exists, h3 stays null and the asserts
        // below throw.
        BlendLayerSet h3 = null;
        for (EffectItem item : three) {
            if ("h3".equals(((BlendLayerSet) item).name)) {
                h3 = (BlendLayerSet) item;
            }
        }
        // h3 places its two masks at heights 0.66 and 0.33, i.e. at thirds of the picture.
        assertEquals(0.66f, ((Blender) h3.getLayer(0)).getCenterY(), 0f);
        assertEquals(0.33f, ((Blender) h3.getLayer(1)).getCenterY(), 0f);
    }

    @Test
    public void seamShaderCarriesTheMaskAndNoToken() {
        Blender mask = new HorizontalRectBlend();
        // The layer is built with an empty name and -1 for its other arguments, then given the
        // mask.
        SampleBlurFilter layer = new SampleBlurFilter("", -1, -1, -1);
        layer.setFilters(mask);
        String shader = ShaderRecorder.lastFragmentShader();
        assertTrue(shader.contains(mask.getBody()));
        // No {SHADER_ placeholder may remain once the mask's code has been spliced in.
        assertFalse(shader.contains("{SHADER_"));
        // The layer takes the mask's centre and seam width.
        assertEquals(mask.getCenterY(), layer.getPixelY(), 0f);
        // At (0.5, 0.36) the layer reports the seam (2), just as the band mask did in the tap
        // test.
        assertEquals(2, layer.computeBlur(0.5f, 0.36f));
    }
}
