package harness;

import android.media.effect.EffectContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device the editor makes its photo effects inside the GL view's context. OpenGL does not
 * run here, so that context is taken as current.
 */
@Implements(EffectContext.class)
public class CurrentGlContext {
    @Implementation
    protected void initInCurrentGlContext() {
    }
}
