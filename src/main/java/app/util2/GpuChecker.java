package app.util2;

import java.util.Locale;

public class GpuChecker {
    private static final String[] LOW_END = {"adreno (tm) 2", "mali-400", "mali-300", "powervr sgx 53", "powervr sgx 54", "tegra 2", "tegra 3"};

    /** True for the GPUs too slow for the multi-pass effects, by the GL renderer name. */
    public static boolean isLowEndGpu(String renderer) {
        if (renderer == null) {
            return false;
        }
        String name = renderer.toLowerCase(Locale.US);
        for (String gpu : LOW_END) {
            if (name.contains(gpu)) {
                return true;
            }
        }
        return false;
    }
}
