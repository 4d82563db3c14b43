/*
 * Supplies one StickerPageFragment per sticker folder and passes it the folder name and its
 * sticker file names through the fragment arguments. The names come from the asset listing under
 * thumbs/stickers/<folder>, sorted by the number before the first dot. They are cached by page
 * position, so a folder that lists successfully is not listed again.
 */
package app.sticker2;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.collection.ArrayMap;
import app.sticker.StickerPageFragment;

import java.util.Arrays;
import java.util.Comparator;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private String[] folders;
    private ArrayMap<Integer, String[]> thumbCache;

    public StickerPagerAdapter(FragmentManager fm, Context context, String[] folders) {
        super(fm);
        this.context = context;
        this.folders = folders;
        thumbCache = new ArrayMap<>(folders.length);
    }

    private String stripPngExtension(String name) {
        // Each folder entry must contain ".png", and everything from its last occurrence onward is
        // cut, so "animals.png" becomes "animals". An entry without ".png" makes substring throw.
        return name.substring(0, name.lastIndexOf(".png"));
    }

    private String[] loadStickerNames(int pagePosition) {
        if (thumbCache.get(pagePosition) == null) {
            try {
                String stickers[] = context.getAssets().list("thumbs/stickers/" + stripPngExtension(folders[pagePosition]));
                // Sorts in numeric order, so "2.png" comes before "10.png"; every name must have a
                // dot and a whole-number prefix.
                Arrays.sort(stickers, new Comparator<String>() {

                    @Override
                    public int compare(String o1, String o2) {
                        String name1 = o1.substring(0, o1.indexOf("."));
                        String name2 = o2.substring(0, o2.indexOf("."));
                        return Integer.parseInt(name1) - Integer.parseInt(name2);
                    }
                });

                thumbCache.put(pagePosition, stickers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return thumbCache.get(pagePosition);
    }

    @Override
    public int getCount() {
        return folders.length;
    }

    @Override
    public Fragment getItem(int position) {
        String[] stickers = loadStickerNames(position);
        String folder = stripPngExtension(folders[position]);

        Fragment fragment = new StickerPageFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_FOLDER_NAME", folder);
        args.putStringArray("BUNDLE_STICKERS", stickers);
        fragment.setArguments(args);
        return fragment;
    }
}
