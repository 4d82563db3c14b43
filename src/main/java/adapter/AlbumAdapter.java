/*
 * Feeds a RecyclerView with either a list of albums or the photos inside one album, switched by
 * currentIndex. getItemCount and getItemViewType read that index to choose the row count and one
 * of two holder layouts. onBindViewHolder fills each holder from the Album or Track at that
 * position, loads its thumbnail by appending a long id to the external images content URI, and
 * stores the bound model as the row's tag. setCurrentIndex, restoreIndex and revertSelection move
 * between the two modes; of these only revertSelection refreshes the list itself, so callers of
 * the other two must notify the adapter.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.image.AlbumListener;
import app.model.Album;
import app.model.Track;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Album> items;
    protected Context context;
    protected AlbumListener listener;
    /**
     * Fixed at construction; when true, picked photos show a check mark instead of their level,
     * and the zoom button is hidden.
     */
    private boolean showSelection;
    protected View.OnClickListener clickListener;
    protected int columns;

    // -1 lists the albums; any other value lists the photos of that album
    protected int currentIndex = 0;
    /**
     * Index that revertSelection returns to; setCurrentIndex sets it to the same value as
     * currentIndex, while restoreIndex leaves it unchanged.
     */
    private int previousIndex = -1;

    /**
     * Row holder for the album list (view type 0); the whole row forwards clicks to the shared
     * listener.
     */
    protected static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public TextView countText;

         AlbumViewHolder(View view, View.OnClickListener listener) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.item_selector_iv);
            nameText = (TextView) view.findViewById(R.id.item_selector_name_tv);
            countText = (TextView) view.findViewById(R.id.item_selector_count_tv);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Row holder for one photo (view type 1). The zoom and check views are optional in the layout
     * and stay null when absent, so binding code checks them before use; only the row and the zoom
     * view get the click listener.
     */
    protected static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView foreground;
        public TextView countText;
        ImageView zoomButton;
        ImageView checkButton;

        protected PhotoViewHolder(View view, View.OnClickListener listener) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.item_selector_iv);
            foreground = (ImageView)view.findViewById(R.id.iv_fg);
            countText = (TextView) view.findViewById(R.id.item_count_tv);
            if (view.findViewById(R.id.item_zoom_iv) != null) {
                zoomButton = (ImageView) view.findViewById(R.id.item_zoom_iv);
                zoomButton.setOnClickListener(listener);
            }
            if (view.findViewById(R.id.item_check_iv) != null) {
                checkButton = (ImageView) view.findViewById(R.id.item_check_iv);
            }
            view.setOnClickListener(listener);
        }

    }

    public AlbumAdapter(AlbumListener listener, Context context, View.OnClickListener clickListener, List<Album> items, int columns, boolean showSelection) {
        this.context = context;
        this.listener = listener;
        this.clickListener = clickListener;
        this.items = items;
        this.columns = columns;
        this.showSelection = showSelection;
    }

    @Override
    public int getItemCount() {
         // Example: with 4 albums, -1 gives 4 rows, 2 gives the item count of the third album, and
         // 7 gives 0 rows instead of reading past the list.
         if (currentIndex == -1) {
             return items.size();
         } else if (currentIndex < items.size()) {
             return items.get(currentIndex).getItemCount();
         } else {
             return 0;
         }

    }

    @Override
    public int getItemViewType(int position) {
        // The values 0 and 1 must match the cases in onCreateViewHolder; every row in one mode has
        // the same type.
        return currentIndex == -1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof AlbumAdapter.AlbumViewHolder) {
            final Album album = items.get(position);
            AlbumAdapter.AlbumViewHolder albumVH = (AlbumAdapter.AlbumViewHolder) holder;
            albumVH.nameText.setText(album.name);
            albumVH.countText.setText(String.valueOf(album.getItemCount()));
            // The album's thumbnail comes from its first item: that Track's endOffset is appended
            // as the last path segment of the external images content URI.
            final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(album.getItem(0).endOffset));
            Glide.with(context).load(uri).centerCrop().into(albumVH.thumbnail);
            // The bound Album rides on the row view, which is the view the shared click listener
            // receives.
            holder.itemView.setTag(album);
        }else if (holder instanceof AlbumAdapter.PhotoViewHolder) {

            // In photo mode the position indexes the tracks of the album at currentIndex.
            final Track track = items.get(currentIndex).getItem(position);
            if ( showSelection) {
                ImageView zoomBtn = ((PhotoViewHolder) holder).zoomButton;
                if (zoomBtn != null){
                    zoomBtn.setVisibility(View.GONE);
                }
            }

            // A level above 0 marks a picked photo. In selection mode it shows the check mark;
            // otherwise it shows the level number. The check mark is optional in the layout.
            ImageView checkBtn = ((PhotoViewHolder) holder).checkButton;
            if (track.level > 0) {
                if (showSelection && checkBtn != null) {
                    checkBtn.setVisibility(View.VISIBLE);
                    ((PhotoViewHolder) holder).countText.setVisibility(View.GONE);
                } else {
                    if (checkBtn != null) checkBtn.setVisibility(View.GONE);
                    ((PhotoViewHolder) holder).countText.setVisibility(View.VISIBLE);
                    ((PhotoViewHolder) holder).countText.setText(String.valueOf(track.level));
                }
                ((PhotoViewHolder) holder).foreground.setBackground(context.getResources().getDrawable(R.drawable.fg_gallery_select));
            }else {
                ((PhotoViewHolder) holder).countText.setVisibility(View.GONE);
                // Both views are reset in each branch because holders are recycled and may still
                // show the state of a previously bound picked photo.
                if (checkBtn != null) checkBtn.setVisibility(View.GONE);
                ((PhotoViewHolder) holder).foreground.setBackground(null);
            }

            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(track.endOffset));
            Glide.with(context).load(uri).centerCrop().into(((AlbumAdapter.PhotoViewHolder) holder).thumbnail);
            // Both the row and the zoom button carry the Track, so a click on either gives the
            // listener a view tagged with it.
            holder.itemView.setTag(track);
            if (((PhotoViewHolder) holder).zoomButton != null) ((PhotoViewHolder) holder).zoomButton.setTag(track);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any type other than 0 or 1; getItemViewType produces only those two.
        switch (viewType) {
            case 0:
                AlbumAdapter.AlbumViewHolder holder = new AlbumAdapter.AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tr_item_selector_album, parent, false), clickListener);
                Typeface typeface = this.typeface;
                return holder;
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tr_item_selector_photo, parent, false);
                return new AlbumAdapter.PhotoViewHolder(view, clickListener);
            default:
                return null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.previousIndex = currentIndex;
        this.currentIndex = currentIndex;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Changes the mode without touching previousIndex and without notifying. Trace:
     * setCurrentIndex(2) sets both indexes to 2; restoreIndex(-1) switches to the album list;
     * revertSelection then restores 2 and refreshes.
     */
    public void restoreIndex(int index) {
        currentIndex = index;
    }

    /**
     * Returns true when currentIndex already equals previousIndex and nothing changes; otherwise
     * switches back, redraws every row because both count and view type depend on the index, and
     * returns false.
     */
    public boolean revertSelection() {
        if (currentIndex == previousIndex) {
            return true;
        }
        currentIndex = previousIndex;
        notifyDataSetChanged();
        return false;
    }

    /**
     * Set through setTypeface; null until then.
     */
    private Typeface typeface;
}
