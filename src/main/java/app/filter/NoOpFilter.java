/*
 * Overrides draw with an empty body, so this filter renders nothing when drawn.
 */
package app.filter;

import app.glfilter.ViewportTransformFilter;

public class NoOpFilter extends ViewportTransformFilter implements GlDebug {

    public NoOpFilter() {
        super("", -1, -1);
    }

    @Override
    public void draw() {
    }
}
