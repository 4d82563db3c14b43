/*
 * Builds the item lists behind the app's pickers as List<EffectItem>: patterns read from asset
 * folders, frames counted from assets, self-timer options, filters and aspect ratios. It also
 * sizes views to a chosen ratio. Each method is static and independent, and the only shared state
 * is the constant folder-name table. buildEffectList depends on each filter it adds being an
 * AdjustableEffect, because its loops cast elements to that type.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.camera.CameraOptionItem;
import app.effect.AdjustableEffect;
import app.effect.AmaroFilter;
import app.effect.AnimeFilter;
import app.effect.AutumnSunFilter;
import app.effect.BlackWhiteFilter;
import app.effect.BrannanFilter;
import app.effect.BrightFilter;
import app.effect.BrooklynFilter;
import app.effect.ClearFilter;
import app.effect.ColdFilter;
import app.effect.ColorfulFilter;
import app.effect.CreamFilter;
import app.effect.CrystalFilter;
import app.effect.DreamyFilter;
import app.effect.DreamyPurpleFilter;
import app.effect.EarlybirdFilter;
import app.effect.ElegantFilter;
import app.effect.EnchantFilter;
import app.effect.FreshFilter;
import app.effect.GentleFilter;
import app.effect.HaloFilter;
import app.effect.HazyPinkFilter;
import app.effect.JapaneseStyleFilter;
import app.effect.LightFreshFilter;
import app.effect.MistyCyanFilter;
import app.effect.NostalgiaFilter;
import app.effect.PassthroughFilter;
import app.effect.PinkFilter;
import app.effect.PixarFilter;
import app.effect.RedToneFilter;
import app.effect.RetroFilter;
import app.effect.RomanticPurpleFilter;
import app.effect.RosyFilter;
import app.effect.SoftLightFilter;
import app.effect.SummerSkyFilter;
import app.effect.ToasterFilter;
import app.effect.WarmSunFilter;
import app.effect.YellowedFilter;
import app.frame.FrameItem;
import app.item.EffectItem;
import app.pattern.PatternItem;
import app.ratio.RatioItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class OverlayListFactory {
    /**
     * Single-letter subfolder names under thumbs/patterns; loadPatternItems reads only indexes 1
     * through 5, which are folders b to f.
     */
    private static final String[] patternFolders = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n"};

    public static List<EffectItem> loadPatternItems(Context context) {
        List<EffectItem> lst = new ArrayList<>();

        String[] assets;

        // Starts at index 1, so folder a is never read; a folder whose listing throws is logged
        // and skipped, and later folders still load.
        for (int i = 1; i <= 5; i++) {
            try {
                assets = context.getAssets().list("thumbs/patterns/" + patternFolders[i]);//图片放在了此assets文件夹中
                for (String asset : assets) {
                    PatternItem item = new PatternItem("thumbs/patterns/" + patternFolders[i] + "/" + asset);
                    lst.add(item);
                }

                // The size check runs only after a whole folder has been added, so the list can
                // pass 60: 50 items followed by a folder of 20 gives 70 before the loop stops.
                if (lst.size() > 60)
                    break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lst;
    }

    public static List<EffectItem> loadFrameItems(AssetManager assetManager) {
        List<EffectItem> lst = new ArrayList<>();

        int length = 0;

        // If listing fails, length stays 0 and an empty list is returned.
        try {
            length = assetManager.list("textures/frames").length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < length; i++) {
            // Items are named by their zero-based index as a string ("0", "1", ...), not by the
            // asset file names, so only the count of files in textures/frames matters.
            FrameItem item = new FrameItem(i + "");
            lst.add(item);
        }

        return lst;
    }

    public static List<EffectItem> loadSelfTimerItems(Resources res) {
        List<EffectItem> lst = new ArrayList<>();

        // Each option pairs an icon with a delay in seconds, with 0 meaning the timer is off; the
        // list order is 0, 3, 6, 10.
        lst.add(new CameraOptionItem(R.drawable.self_timer_off_d, 0, res));
        lst.add(new CameraOptionItem(R.drawable.self_timer_on3_d, 3, res));
        lst.add(new CameraOptionItem(R.drawable.self_timer_on6_d, 6, res));
        lst.add(new CameraOptionItem(R.drawable.self_timer_on10_d, 10, res));

        return lst;
    }

    /**
     * Returns the 36 built-in filters, minus the multi-pass ones when forCam is set, followed by
     * 30 AmaroFilter items.
     */
    public static List<EffectItem> buildEffectList(boolean fast, boolean forCam) {

        List<EffectItem> effectList = new ArrayList<>();//滤镜初始化
        effectList.add(new PassthroughFilter());
        effectList.add(new FreshFilter());
        effectList.add(new EarlybirdFilter());
        effectList.add(new WarmSunFilter());
        effectList.add(new RosyFilter());
        effectList.add(new DreamyFilter());
        effectList.add(new GentleFilter());
        effectList.add(new CreamFilter());
        effectList.add(new ToasterFilter());
        effectList.add(new RedToneFilter());
        effectList.add(new BrannanFilter());
        effectList.add(new RomanticPurpleFilter());
        effectList.add(new AnimeFilter());

        effectList.add(new JapaneseStyleFilter());
        effectList.add(new ColdFilter());
        effectList.add(new YellowedFilter());

        effectList.add(new NostalgiaFilter());
        effectList.add(new SoftLightFilter());
        effectList.add(new LightFreshFilter());

        effectList.add(new RetroFilter());
        effectList.add(new ElegantFilter());
        effectList.add(new BrooklynFilter());
        effectList.add(new ClearFilter());
        effectList.add(new HaloFilter());

        effectList.add(new AutumnSunFilter());
        effectList.add(new BrightFilter());
        effectList.add(new ColorfulFilter());
        effectList.add(new CrystalFilter());
        effectList.add(new DreamyPurpleFilter());
        effectList.add(new PixarFilter());
        effectList.add(new EnchantFilter());
        effectList.add(new PinkFilter());
        effectList.add(new MistyCyanFilter());

        effectList.add(new HazyPinkFilter());
        effectList.add(new BlackWhiteFilter());

        effectList.add(new SummerSkyFilter());

        // 第一个滤镜保持默认设置
        int i=1;
        // Variants are numbered before any camera filtering, so every filter keeps its full-list
        // index: FreshFilter gets 1 and SummerSkyFilter 35, even when earlier filters are later
        // removed.
        for (; i < effectList.size(); i++) {
            AdjustableEffect effect = (AdjustableEffect) effectList.get(i);
            effect.setVariant(i);
        }

        // Multi-pass filters are removed through the iterator, because removing inside a for-each
        // loop would throw ConcurrentModificationException.
        if (forCam) {
            Iterator<EffectItem> iterator = effectList.iterator();
            while (iterator.hasNext()) {
                AdjustableEffect effect = (AdjustableEffect) iterator.next();
                if (effect.isMultiPass())
                    iterator.remove();
            }
        }
        //滤镜 id = 100::129
         for (int j = 100; j < 130; j++) {
             // The Amaro items are appended after the camera filtering, so they are never removed
             // and never get a variant number here.
             effectList.add(new AmaroFilter(j));
        }

        // Starts at 1, so whatever item sits at index 0 never receives setSkipEffect; every later
        // item, Amaro ones included, gets the fast flag.
        int k=1;
        for (; k < effectList.size(); k++) {
            AdjustableEffect effect = (AdjustableEffect) effectList.get(k);
            effect.setSkipEffect(fast);
        }

        return effectList;
    }

    /**
     * Shrinks one side of the container's current size so that width divided by height equals
     * ratio, then gives that size to each view. For example, a 1000x1500 container with ratio 2
     * keeps w = 1000 and sets h = 500; ratio 0 keeps the full container size.
     */
    public static void fitViewsToRatio(ViewGroup container, float ratio, View... views) {
        if (container == null)
            return;

        float w = container.getWidth();
        float h = container.getHeight();
        if (ratio != 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        for (View view : views) {
            // Each view's LayoutParams must be RelativeLayout.LayoutParams, or this cast throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Params are replaced, and a layout requested, only when the size differs; the float
            // sizes are truncated to int when they are stored.
            if (layoutParams.height != h || layoutParams.width != w) {
                layoutParams.height = (int) h;
                layoutParams.width = (int) w;
                view.setLayoutParams(layoutParams);
                container.requestLayout();
            }
        }
    }
    public static List<EffectItem> loadRatioItems() {
        List<EffectItem> lst = new ArrayList<>();

        // Each ratio is width over height as a float: the landscape values above 1 come first,
        // then the portrait ones below 1, such as 3f/4f = 0.75.
        lst.add(new RatioItem("11.png", 1));
        lst.add(new RatioItem("43.png", 4f / 3f));
        lst.add(new RatioItem("32.png", 3f / 2f));
        lst.add(new RatioItem("53.png", 5f / 3f));
        lst.add(new RatioItem("21.png", 2f / 1f));

        lst.add(new RatioItem("34.png", 3f / 4f));
        lst.add(new RatioItem("23.png", 2f / 3f));
        lst.add(new RatioItem("35.png", 3f / 5f));
        lst.add(new RatioItem("12.png", 1f / 2f));

        return lst;
    }
}
