/*
 * Fixed view ids: SECOND is FIRST+290 = 2131362353 and THIRD is SECOND+113 = 2131362466.
 */
package app.res;

public final class ViewIds {
    public static final int VIEW_ID_FIRST = 2131362063;
    public static final int VIEW_ID_SECOND;
    public static final int VIEW_ID_THIRD;

    static {
        VIEW_ID_SECOND = VIEW_ID_FIRST + 290;
        VIEW_ID_THIRD = VIEW_ID_SECOND + 113;
    }

}
