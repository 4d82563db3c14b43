/*
 * Shows one folder's sticker thumbnails in a grid and lets the user toggle each sticker on and
 * off. The selection lives in a map, shared with the caller, from folder name to chosen sticker
 * names. Because countSelected sums every folder, maxSelect limits the total across all pages. A
 * single click listener finds the sticker through the position that onBindViewHolder stores as the
 * view's tag. It then updates the list and the background, and reports the new total to the owning
 * fragment.
 */
package app.sticker2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.ArrayMap;
import app.image.ImageLoader;
import app.sticker.StickerPageFragment;
import app.util2.BitmapLoader;

import com.velsavex.corephoto.DisplayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerViewHolder> {

    public Activity activity;
    public StickerPageFragment fragment;
    public String[] stickers;
    /**
     * The map's list for this folder, edited in place so that changes show in the shared map.
     */
    public List<String> selected;
    public int maxSelect;
    private String folderName;
    private Bitmap emptyBitmap;
    private Map<String, List<String>> selectionMap;

    private int thumbSize;
    private int padding;
    private int columns;

    /**
     * stickers must hold at least one name, because the first one is read below to choose the
     * column count.
     */
    public StickerGridAdapter(StickerPageFragment fragment, ArrayMap<String, List<String>> selectionMap, int maxSelect, String folderName, String[] stickers) {
        this.folderName = folderName;
        this.stickers = stickers;
        this.maxSelect = maxSelect;
        this.selectionMap = selectionMap;

        selected = selectionMap.get(folderName);
        // A missing entry gets a fresh list that is put back into the map, so later selections are
        // seen by countSelected and by other pages.
        if (selected == null) {
            selected = new ArrayList<String>();
            selectionMap.put(folderName, selected);
        }

        activity = fragment.getActivity();
        this.fragment = fragment;
        emptyBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_empty_photo);

        double screenWidth = DisplayUtils.getScreenWidth(activity);
        // Four thumbnails across 80% of the width: a 1080 px screen gives 216 px cells and 13 px
        // padding (1080 * 0.05 / 4 = 13.5, truncated).
        thumbSize = (int) (screenWidth * 0.8 / 4);
        padding = (int) (screenWidth * 0.05 / 4);

        int thumbWidth = 0;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // Reads only the size of the first sticker's thumbnail, without decoding its pixels.
            // If the asset can't be opened, the width stays 0.
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(activity.getAssets().open("thumbs/stickers/" + folderName + "/" + stickers[0]), null, bitmapOptions);
            thumbWidth = bitmapOptions.outWidth;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Large screens or thumbnails wider than 300 px give 4, otherwise 2. The value is only
        // passed on to ImageLoader.
        columns = (DisplayUtils.isLargeScreen(activity) || thumbWidth > 300 ? 4 : 2);
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    public int countSelected() {
        // Counts across all folders and skips null lists.
        if (selectionMap == null) return 0;

        int total = 0;
        for (Map.Entry<String, List<String>> entry : selectionMap.entrySet()) {
            if (entry.getValue() != null) {
                total += entry.getValue().size();
            }
        }

        return total;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Recomputed from the shared map on each tap, so picks made on other pages count
            // toward the limit.
            int total = countSelected();
            // The tag holds the adapter position set in onBindViewHolder. At maxSelect only a
            // selected sticker can be tapped (to deselect it); other taps show the toast.
            String item = stickers[(Integer) view.getTag()];
            if (total < maxSelect || selected.contains(item)) {
                if (selected.contains(item)) {
                    selected.remove(item);
                    total--;
                    view.setBackgroundResource(R.drawable.btn_clickable_bg);
                } else {
                    selected.add(item);
                    total++;
                    view.setBackgroundColor(0xA0FFFFFF);
                }
            } else {
                BitmapLoader.showCenteredToast(activity, activity.getString(R.string.str_max_sticker, maxSelect));
            }

            // The fragment is told the total even when the tap was refused; in that case the total
            // is unchanged.
            fragment.updateProgress(total);
        }
    };

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        String name = stickers[position];
        // Views are recycled, so the background is reset from the selection on every bind.
        if (selected.contains(name)) {
            holder.itemView.setBackgroundColor(0xA0FFFFFF);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.btn_clickable_bg);
        }

        ImageLoader.displayImage(activity, "thumbs/stickers/" + folderName + "/" + name, holder.image, emptyBitmap, columns);
        // clickListener reads this tag to map the tapped view back to its sticker.
        holder.image.setTag(position);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.width = thumbSize;
        lp.height = thumbSize;
        lp.setMargins(padding, padding, padding, padding);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(lp);

        // All holders share one listener, and each holder's image is its itemView.
        return new StickerViewHolder(imageView, clickListener);
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public StickerViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            image = (ImageView) itemView;
            image.setOnClickListener(clickListener);
        }
    }
}
