/*
 * Shows the device's images grouped into albums and lets the user pick one photo or several. A
 * CursorLoader queries MediaStore, and onLoadFinished groups the rows into buckets that the
 * adapter shows, first as a list of albums and then as a grid of one album's photos. In multi-pick
 * mode each tap adds the photo to selectedPhotos, raises its badge count and appends a thumbnail
 * to the footer strip, whose delete button undoes all three. Finishing marks loading, which blocks
 * further taps until onResume or finishLoading clears it, and hands off to the host activity
 * through PhotoPickerCallback.
 */
package photo.picker;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.corephoto.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.AlbumAdapter;
import app.image.AlbumListener;
import app.image.ImageLoaderConfig;
import app.image.PermissionHelper;
import app.image.PhotoImageLoader;
import app.model.Album;
import app.model.Track;
import app.util2.BitmapLoader;
import app.util2.UriPathResolver;

import tool.video.multipleblender.bgeraser.magiccut.R;

/**
 * The host activity is cast to PhotoPickerCallback and PhotoLauncher.Callback in several places,
 * so it must implement both.
 */
public class PhotoSelectorFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    protected AlbumAdapter adapter;
    public String action;
    protected List<Album> buckets;
    public TextView countText;
    public TextView countTextAlt;
    public GridLayoutManager gridLayoutManager;
    private LinearLayout footerLayout;
    public int itemSize;
    private LinearLayoutManager listLayoutManager;
    public boolean loading;
    public int maxCount;
    public int padding;
    protected PhotoImageLoader imageLoader;
    View pendingFooterView;
    public RecyclerView photoGrid;
    public List<Track> selectedPhotos;
    public HorizontalScrollView selectedScroll;
    public LinearLayout selectedContainer;
    private String specificPath;
    public TextView titleText;
    public int width;
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a tag, and any tap while loading is set, are ignored.
            if (v.getTag() == null || PhotoSelectorFragment.this.loading) {
                return;
            }
            // An adapter index of -1 means the album list is showing; tapping an album switches to
            // the three-column grid and opens that album by its position in buckets.
            if (PhotoSelectorFragment.this.adapter.getCurrentIndex() == -1 && (v.getTag() instanceof Album)) {
                Album item = (Album) v.getTag();
                PhotoSelectorFragment photoSelectorFragment = PhotoSelectorFragment.this;
                photoSelectorFragment.photoGrid.setLayoutManager(photoSelectorFragment.gridLayoutManager);
                PhotoSelectorFragment photoSelectorFragment2 = PhotoSelectorFragment.this;
                photoSelectorFragment2.adapter.restoreIndex(photoSelectorFragment2.buckets.indexOf(item));
                PhotoSelectorFragment.this.adapter.notifyDataSetChanged();
                PhotoSelectorFragment.this.titleText.setText(item.name);
                return;
            }
            if (v.getTag() instanceof Track) {
                if (v.getId() == R.id.item_zoom_iv) {
                    // endOffset holds the MediaStore _id, which onLoadFinished copies into it, so
                    // this builds the photo's content URI.
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(((Track) v.getTag()).endOffset));
                    ((PhotoPickerCallback) PhotoSelectorFragment.this.getActivity()).openPhoto(uri);
                    return;
                }
                // Single pick: the photo is recorded and footerClickListener is invoked at once,
                // which finishes the selection with this one photo.
                if (!PhotoSelectorFragment.this.action.contains("ACTION_MULTIPLE_PICK")) {
                    Track track = (Track) v.getTag();
                    PhotoLauncher.processSelection(track, PhotoSelectorFragment.this.getActivity(), PhotoSelectorFragment.this.width, PhotoSelectorFragment.this.itemSize, PhotoSelectorFragment.this.selectedPhotos.size(), (PhotoLauncher.Callback) PhotoSelectorFragment.this.getActivity());
                    PhotoSelectorFragment.this.selectedPhotos.add(track);
                    PhotoSelectorFragment.this.footerClickListener.onClick(null);
                    return;
                }
                if (PhotoSelectorFragment.this.selectedPhotos.size() < PhotoSelectorFragment.this.maxCount) {
                    Track track2 = (Track) v.getTag();
                    // level counts how often the same photo was picked; picking it twice shows
                    // badge 2 and puts the track twice into selectedPhotos.
                    track2.level++;
                    TextView count = (TextView) v.findViewById(R.id.item_count_tv);
                    if (!count.isShown()) {
                        count.setVisibility(0);
                    }
                    count.setText(String.valueOf(track2.level));
                    PhotoSelectorFragment.this.adapter.notifyDataSetChanged();
                    PhotoSelectorFragment.this.selectedPhotos.add(track2);
                    // The selection count passed here already includes this photo, for example 3
                    // when it is the third pick.
                    PhotoLauncher.processSelection(track2, PhotoSelectorFragment.this.getActivity(), PhotoSelectorFragment.this.width, PhotoSelectorFragment.this.itemSize, PhotoSelectorFragment.this.selectedPhotos.size(), (PhotoLauncher.Callback) PhotoSelectorFragment.this.getActivity());
                    PhotoSelectorFragment.this.addFooterThumb(track2);
                    return;
                }
                // At maxCount, say 15, a sixteenth tap only shows this toast.
                BitmapLoader.showCenteredToast(PhotoSelectorFragment.this.getActivity(), PhotoSelectorFragment.this.getString(R.string.str_exceed_max_selected_photos, Integer.valueOf(PhotoSelectorFragment.this.maxCount)));
            }
        }
    };
    public View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view argument is not used, so callers pass null. Setting loading first blocks
            // further taps while the activity finishes the selection.
            if (PhotoSelectorFragment.this.getActivity() != null && (PhotoSelectorFragment.this.getActivity() instanceof PhotoPickerCallback)) {
                PhotoSelectorFragment.this.startLoading();
                ((PhotoPickerCallback) PhotoSelectorFragment.this.getActivity()).onSelectionFinished();
            }
        }
    };

    public interface PhotoPickerCallback {
        void onSelectionFinished();

        void openPhoto(Uri uri);
    }

    /**
     * Linear search on position, which holds the bucket_id; returns null when no album has that id
     * yet.
     */
    protected static Album findBucketById(List<Album> buckets, int bucketId) {
        for (Album bucket : buckets) {
            if (bucketId == bucket.position) {
                return bucket;
            }
        }
        return null;
    }

    /**
     * Adds one footer thumbnail for a track that was just added to selectedPhotos, wires its
     * delete button and updates the count text.
     */
    public void addFooterThumb(Track track) {
        final View footer = LayoutInflater.from(this.selectedContainer.getContext()).inflate(R.layout.tr_item_selector_footer_photo, (ViewGroup) null);
        footer.setTag(track);
        ((ImageView) footer.findViewById(R.id.item_selector_delete_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each thumb's own handler stores it in pendingFooterView before any check, so the
                // rest of this method works on the tapped thumb.
                PhotoSelectorFragment.this.pendingFooterView = footer;
                if (PhotoSelectorFragment.this.loading || v == null || PhotoSelectorFragment.this.pendingFooterView == null || PhotoSelectorFragment.this.pendingFooterView.getTag() == null) {
                    return;
                }
                Track trackToRemove = (Track) PhotoSelectorFragment.this.pendingFooterView.getTag();
                // A thumb already removed from the container gives -1, and the later steps are
                // skipped.
                int footerIndex = PhotoSelectorFragment.this.selectedContainer.indexOfChild(PhotoSelectorFragment.this.pendingFooterView);
                if (footerIndex != -1 && PhotoSelectorFragment.this.selectedPhotos.contains(trackToRemove)) {
                    // The thumb stays in the container while it slides away, so its list entry is
                    // found by the track, and a second tap on it is ignored.
                    PhotoSelectorFragment.this.pendingFooterView.setTag(null);
                    PhotoSelectorFragment.this.pendingFooterView.animate().translationY(-PhotoSelectorFragment.this.pendingFooterView.getHeight()).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            PhotoSelectorFragment.this.selectedContainer.removeView(PhotoSelectorFragment.this.pendingFooterView);
                        }
                    });
                    trackToRemove.level--;
                    // List.remove drops only the first equal entry, so a photo picked twice loses
                    // one copy and its badge drops from 2 to 1.
                    PhotoSelectorFragment.this.selectedPhotos.remove(trackToRemove);
                    // Only grid cells currently attached to the RecyclerView are scanned; matching
                    // is by MediaStore id in endOffset.
                    for (int i = 0; i < PhotoSelectorFragment.this.photoGrid.getChildCount(); i++) {
                        View item = PhotoSelectorFragment.this.photoGrid.getChildAt(i);
                        if (item != null && (item.getTag() instanceof Track) && ((Track) item.getTag()).endOffset == trackToRemove.endOffset) {
                            PhotoSelectorFragment.this.adapter.notifyDataSetChanged();
                            TextView count = (TextView) item.findViewById(R.id.item_count_tv);
                            // The badge is hidden with GONE once no copy of the photo is left
                            // selected.
                            if (trackToRemove.level == 0) {
                                count.setVisibility(8);
                            } else {
                                count.setText(String.valueOf(trackToRemove.level));
                            }
                        }
                    }
                    PhotoSelectorFragment.this.countText.setText(PhotoSelectorFragment.this.selectedPhotos.size() + " / " + PhotoSelectorFragment.this.maxCount);
                    if (PhotoSelectorFragment.this.countTextAlt != null) {
                        PhotoSelectorFragment.this.countTextAlt.setText(PhotoSelectorFragment.this.selectedPhotos.size() + " / " + PhotoSelectorFragment.this.maxCount);
                    }
                }
            }
        });
        ImageView iv = (ImageView) footer.findViewById(R.id.item_selector_footer_iv);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadThumbnail(track, iv);
        this.selectedContainer.addView(footer);
        // The listener removes itself on its first call, so the scroll and slide-in run once after
        // this thumb is laid out.
        this.selectedContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    PhotoSelectorFragment.this.selectedContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    PhotoSelectorFragment.this.selectedContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int panelSize = PhotoSelectorFragment.this.selectedContainer.getWidth();
                // Scrolls so the newest thumb is at the right edge: with a strip 1300 wide, a
                // screen 1080 wide and padding 0, it scrolls to 220.
                if (panelSize > PhotoSelectorFragment.this.width - PhotoSelectorFragment.this.padding) {
                    PhotoSelectorFragment.this.selectedScroll.scrollTo((panelSize - PhotoSelectorFragment.this.width) + PhotoSelectorFragment.this.padding, 0);
                }
                // The thumb starts at the strip's right edge and animates back to its laid-out
                // place.
                footer.setX(panelSize);
                footer.animate().translationX(0.0f).translationY(0.0f);
            }
        });
        this.countText.setText(this.selectedPhotos.size() + " / " + this.maxCount);
        if (this.countTextAlt != null) {
            this.countTextAlt.setText(this.selectedPhotos.size() + " / " + this.maxCount);
        }
    }

    /**
     * Albums open straight in the grid when a specific path was requested, otherwise the album
     * list is shown; the back button leaves the screen only when this returns true.
     */
    public boolean updateLayoutManager() {
        if (this.specificPath != null) {
            this.photoGrid.setLayoutManager(this.gridLayoutManager);
        } else {
            this.photoGrid.setLayoutManager(this.listLayoutManager);
        }
        return this.adapter.revertSelection();
    }

    public void finishLoading() {
        this.loading = false;
    }

    /**
     * onCreate passes a quarter of the screen width as the thumbnail size.
     */
    public AlbumAdapter createAdapter(int thumbnailSize) {
        return new AlbumAdapter(this.imageLoader, getActivity(), this.itemClickListener, this.buckets, thumbnailSize, false);
    }

    public List<Track> getSelectedPhotos() {
        return this.selectedPhotos;
    }

    public Uri getPhotoUri(Track itemEntry) {
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(itemEntry.endOffset));
        return uri;
    }

    public void onViewInflated(View view) {
    }

    /**
     * Loads with Glide from the same content URI as getPhotoUri.
     */
    public void loadThumbnail(Track track, ImageView iv) {
        Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(track.endOffset));
        com.bumptech.glide.Glide.with(getContext()).load(contentUri).into(iv);
    }

    public void startLoading() {
        this.loading = true;
    }

    /**
     * Opens the first album whose first photo's file path contains specificPath. i is advanced for
     * null or empty albums too, so it stays equal to the album's index in buckets.
     */
    public void selectBucketForPath() {
        if (this.specificPath != null && this.buckets != null) {
            int i = 0;
            for (Album album : this.buckets) {
                if (album != null && album.items.size() > 0) {
                    Uri itemEntry = getPhotoUri(album.items.get(0));
                    String path = UriPathResolver.getPathFromUri(getActivity(), itemEntry);
                    if (path != null && path.contains(this.specificPath)) {
                        this.adapter.setCurrentIndex(i);
                        this.titleText.setText(album.name);
                        break;
                    }
                }
                i++;
            }
        }
        // The adapter is notified even when no path was given or no album matched.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Adds a photo known only by path, stored in label, and finishes the selection at once; it is
     * ignored while loading.
     */
    public void addSelectedPath(String path) {
        if (this.loading) {
            return;
        }
        Track item = new Track();
        item.label = path;
        PhotoLauncher.processSelection(item, getActivity(), this.width, this.itemSize, 1, (PhotoLauncher.Callback) getActivity());
        this.selectedPhotos.add(item);
        this.footerClickListener.onClick(null);
    }

    public void addSelectedPaths(String[] path) {
        if (path == null || this.loading) {
            return;
        }
        // loading is set before the loop so another call cannot add paths while this batch is
        // being handed over; every path is passed with count 1.
        this.loading = true;
        for (String s : path) {
            Track item = new Track();
            item.label = s;
            PhotoLauncher.processSelection(item, getActivity(), this.width, this.itemSize, 1, (PhotoLauncher.Callback) getActivity());
            this.selectedPhotos.add(item);
        }
        this.footerClickListener.onClick(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // After onDestroy buckets is null and results are dropped.
        List<Album> list = this.buckets;
        if (list != null) {
            list.clear();
            if (data != null && data.getCount() > 0) {
                if (data.moveToFirst()) {
                    // Column indexes are looked up once, before iterating rows.
                    int n = data.getColumnIndex("bucket_display_name");
                    int b = data.getColumnIndex("bucket_id");
                    int i = data.getColumnIndex("_id");
                    int o = data.getColumnIndex("orientation");
                    do {
                        int bpos = data.getInt(b);
                        // Each row joins the album with its bucket_id, created on first sight with
                        // that row's display name. Rows arrive newest first by date_modified, so
                        // each album's items keep that order.
                        Album bucket = findBucketById(list, bpos);
                        if (bucket == null) {
                            bucket = new Album();
                            bucket.position = bpos;
                            bucket.name = data.getString(n);
                            list.add(bucket);
                        }
                        Track item = new Track();
                        // startOffset holds the bucket id, endOffset the image id and lineNumber
                        // the orientation from the row.
                        item.startOffset = bpos;
                        item.endOffset = data.getLong(i);
                        item.lineNumber = data.getInt(o);
                        item.columnNumber = 0;
                        bucket.addItem(item);
                    } while (data.moveToNext());
                }
                // Albums are then ordered by Album's own ordering, and the requested path's album
                // is selected only when the cursor had rows.
                Collections.sort(list);
                selectBucketForPath();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // PermissionHelper.initialize runs before super.onCreate.
        PermissionHelper.initialize();
        super.onCreate(savedInstance);
        this.gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        this.listLayoutManager = new LinearLayoutManager(getActivity());
        Resources resources = getResources();
        final int thumbnailSize = resources.getDimensionPixelSize(R.dimen.image_thumbnail_size);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 decodes without alpha at two bytes per pixel instead of four.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        ImageLoaderConfig.Builder imageloaderConfig = new ImageLoaderConfig.Builder(getActivity(), "myimageloader");
        imageloaderConfig.setMemoryCacheFraction(0.25f);
        this.imageLoader = new PhotoImageLoader(getActivity(), thumbnailSize, options);
        this.imageLoader.setEmptyImage(R.drawable.default_empty_photo);
        this.imageLoader.setup(((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportFragmentManager(), imageloaderConfig);
        // Lists and sizes already set before onCreate are kept; only missing ones get defaults.
        if (this.buckets == null) {
            this.buckets = new ArrayList();
        }
        if (this.selectedPhotos == null) {
            this.selectedPhotos = new ArrayList();
        }
        if (this.width == 0) {
            this.width = DisplayUtils.getScreenWidth(getActivity());
        }
        if (this.itemSize == 0) {
            // itemSize defaults to the screen height and is passed on as such to
            // PhotoLauncher.processSelection.
            this.itemSize = DisplayUtils.getScreenHeight(getActivity());
        }
        this.adapter = createAdapter(this.width / 4);
        this.adapter.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/NoticiaText-Regular.ttf"));
        Bundle arguments = getArguments();
        // getInt returns 0 when EXTRA_MAX_COUNT is absent. Without any arguments the fragment
        // allows 15 photos in multi-pick mode.
        if (arguments != null) {
            this.maxCount = arguments.getInt("EXTRA_MAX_COUNT");
            this.action = arguments.getString("EXTRA_ACTION");
            this.specificPath = arguments.getString("EXTRA_SPECIFIC_PATH");
            return;
        }
        this.maxCount = 15;
        this.action = "ACTION_MULTIPLE_PICK";
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Both branches ask for the same four columns, newest first by date_modified. Below API 29
        // a raw selection fragment is also passed; from 29 on, no selection is passed.
        if (Build.VERSION.SDK_INT < 29) {
            return new CursorLoader(getActivity(), baseUri, new String[]{"_id", "bucket_display_name", "bucket_id", "orientation"}, "1) GROUP BY 1, (2", null, "date_modified DESC");
        }
        return new CursorLoader(getActivity(), baseUri, new String[]{"_id", "bucket_display_name", "bucket_id", "orientation"}, null, null, "date_modified DESC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tr_frag_multi_photo_selector, (ViewGroup) null);
        this.titleText = (TextView) view.findViewById(R.id.tv_title);
        this.titleText.setSelected(true);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoSelectorFragment.this.updateLayoutManager()) {
                    PhotoSelectorFragment.this.getActivity().onBackPressed();
                }
                PhotoSelectorFragment.this.titleText.setText(R.string.app_name);
            }
        });
        this.photoGrid = (RecyclerView) view.findViewById(R.id.photo_grid_rv);
        // The same choice as in updateLayoutManager, which runs again at the end of this method.
        this.photoGrid.setLayoutManager(this.specificPath != null ? this.gridLayoutManager : this.listLayoutManager);
        this.photoGrid.setAdapter(this.adapter);
        this.photoGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                AlbumListener albumListener;
                boolean deny;
                // Pause image loading only while the list is settling after a fling.
                if (state != 2) {
                    albumListener = PhotoSelectorFragment.this.imageLoader;
                    deny = false;
                } else if (PermissionHelper.isLocked()) {
                    return;
                } else {
                    albumListener = PhotoSelectorFragment.this.imageLoader;
                    deny = true;
                }
                albumListener.setPauseOnScroll(deny);
            }
        });
        this.footerLayout = (LinearLayout) view.findViewById(R.id.footer);
        // Both multi-pick actions contain ACTION_MULTIPLE_PICK, so the collage action also takes
        // this branch.
        if (this.action.contains("ACTION_MULTIPLE_PICK")) {
            this.countText = (TextView) view.findViewById(R.id.footer_count_btn);
            this.selectedScroll = (HorizontalScrollView) this.footerLayout.findViewById(R.id.footer_selected_hsv);
            this.selectedContainer = (LinearLayout) this.footerLayout.findViewById(R.id.footer_selected_ll);
            final LinearLayout footer = (LinearLayout) view.findViewById(R.id.footer);
            footer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (footer.getHeight() != 0) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            PhotoSelectorFragment.this.countText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            PhotoSelectorFragment.this.countText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
            // For collages the count text is hidden; otherwise it shows picked / max, for example
            // 0 / 15, and tapping it finishes the selection.
            if (this.action.equals("ACTION_MULTIPLE_PICK_FOR_COLLAGE")) {
                this.padding = 0;
                footer.setVisibility(View.VISIBLE);
                this.countText.setVisibility(8);
            } else {
                this.countText.setText(this.selectedPhotos.size() + " / " + this.maxCount);
                this.countText.setOnClickListener(this.footerClickListener);
            }
        } else {
            this.footerLayout.setVisibility(View.VISIBLE);
        }
        // Starts the MediaStore query; onLoadFinished fills buckets when it completes.
        getLoaderManager().initLoader(0, null, this);
        onViewInflated(view);
        updateLayoutManager();
        return view;
    }

    @Override
    public void onDestroy() {
        // With buckets set to null, a load result that arrives later is dropped by onLoadFinished.
        this.imageLoader.destroy();
        this.imageLoader = null;
        this.adapter = null;
        this.buckets = null;
        this.selectedPhotos = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        this.countTextAlt = null;
        this.footerLayout = null;
        this.selectedScroll = null;
        this.selectedContainer = null;
        this.countText = null;
        this.photoGrid = null;
        this.listLayoutManager = null;
        this.gridLayoutManager = null;
        // Only views are released here; buckets is cleared but kept so onLoadFinished can refill
        // it when a new view loads.
        this.buckets.clear();
        super.onDestroyView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scroll pausing is switched off and work is paused, so loading stays stopped while the
        // fragment is not visible.
        this.imageLoader.setPauseOnScroll(false);
        this.imageLoader.setPauseWork(true);
        this.imageLoader.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing loading lets taps work again after the host activity returns, and the refresh
        // redraws the count badges.
        this.loading = false;
        this.imageLoader.setPauseWork(false);
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
