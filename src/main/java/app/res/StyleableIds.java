/*
 * Holds integer arrays of attribute resource ids, grouped per styleable, plus int constants for
 * modes and orientations. Only static initialization runs. ATTRS_GROUP_H holds two of the three
 * ids in ATTRS_GROUP_D.
 */
package app.res;

/**
 * Styleable attribute arrays and attribute index constants.
 */
public final class StyleableIds {
    public static final int[] ATTRS_GROUP_A = {
            16843173, 16843551, 2130968621};

    public static final int[] ATTRS_GROUP_L = {
            16843173, 16844052};

    public static final int[] ATTRS_GROUP_K = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] ATTRS_GROUP_B = {
            2130968968, 2130968969, 2130968970, 2130968971,
            2130968972, 2130968973, 2130968974};

    public static final int[] ATTRS_GROUP_C = {
            16844082, 16844083, 16844095, 16844143, 16844144,
            2130968966, 2130968975, 2130968976, 2130968977, 2130969550};

    public static final int[] ATTRS_GROUP_D = {
            16842755, 16842960, 16842961};

    public static final int[] ATTRS_GROUP_H = {16842755, 16842961};

    /**
     * MODE_NONE, MODE_FIXED and MODE_AUTO are 0, 1 and 2.
     */
    public static final int MODE_NONE = 0x00000000;

    public static final int MODE_FIXED = 0x00000001;

    public static final int MODE_AUTO = 0x00000002;

    public static final int ORIENTATION_HORIZONTAL = 0;

    public static final int ORIENTATION_VERTICAL = 1;
}
