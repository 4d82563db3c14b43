package app.sticker;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.image.ImageLoader;
import app.sticker2.StickerPagerAdapter;
import app.util2.PreferenceStore;

import com.velsavex.corephoto.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;

import tool.video.multipleblender.bgeraser.magiccut.R;

/**
 * Sticker picker fragment allows to pick stickers to compose a photo
 */
public class StickerPickerFragment extends Fragment implements View.OnClickListener {

  /**
   * Callback passing the chosen stickers.
   */
  public interface OnStickersSelectedListener {
    /**
     * Called when the selection is confirmed
     *
     * @param stickerNames asset paths of the chosen stickers
     */
    void onStickersSelected(String[] stickerNames);
  }

  /**
   * Selected sticker names, grouped by folder.
   */
  private ArrayMap<String, List<String>> stickerMap;

  /**
   * The maximum number of stickers that can be added
   */
  private int maxStickerCount;

  private String[] folderNames;

  private OnStickersSelectedListener stickersListener;

  /**
   * Horizontal scroll view wrapping thumbnail images
   */
  private HorizontalScrollView scrollView;

  /**
   * The pager adapter, which provides the pages to the view pager widget.
   */
  private StickerPagerAdapter pagerAdapter;

  /**
   * The pager widget, which shows one sticker category per page.
   */
  public ViewPager viewPager;

  private LinearLayout thumbnailContainer;

  /**
   * Status of selecting images
   */
  private TextView statusText;

  /**
   * Index of the current selected category
   */
  public int currentIndex;

  private int screenWidth;

  private int thumbWidth;

  /**
   * Adds one square thumbnail per folder, a tenth of the screen wide, e.g. 108 px on a 1080 px
   * screen. All views share one params object.
   */
  private void addThumbnails() {
    final DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // This local hides the screenWidth field, which onCreate sets.
    final int screenWidth = metrics.widthPixels;
    final int thumbnailHeight = screenWidth / 10;
    final LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(thumbnailHeight, thumbnailHeight);
    params.setMargins(10, 10, 10, 10);
    int idx = 0;
    for (String folderName : folderNames) {
      ImageView iv = new ImageView(getActivity());
      iv.setPadding(10, 10, 10, 10);
      iv.setLayoutParams(params);
      // Ids run 0 to n-1 in folder order, and thumbClickListener reads them back as the page
      // index.
      iv.setId(idx++);
      iv.setAdjustViewBounds(true);
      iv.setOnClickListener(thumbClickListener);
      iv.setImageResource(R.drawable.btn_clickable_bg);
      ImageLoader.displayImage(getActivity(), "thumbs/stickers/menu/" + folderName, iv, null,
              2);
      thumbnailContainer.addView(iv);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Each value is set only once, so selections and folder names survive if this runs again on
    // the same instance.
    if (stickerMap == null) {
      stickerMap = new ArrayMap<>();
    }

    if (folderNames == null) {
      loadFolderNames();
    }

    // Zero means not yet computed; e.g. a 1080 px screen gives 180.
    if (thumbWidth == 0) {
      screenWidth = DisplayUtils.getScreenWidth(getActivity());
      thumbWidth = screenWidth / 6;
    }

    maxStickerCount = getArguments().getInt("MAX_STICKER_COUNT");

    // retrieve index of the last opened category
    currentIndex = PreferenceStore.getInstance().getInt(
            "STICKER_CATEGORY_INDEX", 0);

    // keep the index within the available categories
    if (currentIndex >= folderNames.length) {
      currentIndex = 0;
    }

    // Built here so onViewCreated can attach it to the pager.
    pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), getActivity(), folderNames);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.tr_frag_editor_sticker, container, false);
    return view;
  }

  @Override public void onDestroy() {
    if (stickerMap != null) {
      stickerMap.clear();
    }

    super.onDestroy();
  }

  /**
   * E.g. 3 picked with a cap of 10 shows "3 / 10".
   */
  public void setProgressText(int selectedCount) {
    statusText.setText(selectedCount + " / " + maxStickerCount);
  }

  /**
   * Notifies that one of the category has been changed
   */
  public void updateSelection() {
    // Null until onViewCreated has run, so earlier calls neither highlight nor save the index.
    if (thumbnailContainer != null) {
      final int count = thumbnailContainer.getChildCount();
      for (int i = 0; i < count; i++) {
        View v = thumbnailContainer.getChildAt(i);
        // Every border is cleared first so only the current thumbnail keeps one.
        v.setBackgroundDrawable(null);
        if (i == currentIndex) {
          v.setBackgroundDrawable(getActivity().getResources()
              .getDrawable(R.drawable.border_gallery_photo));
          final int scrollX = scrollView.getScrollX();
          int x = v.getLeft();
          // Past the right screen edge it scrolls two thumbnail widths right; left of the visible
          // area it scrolls one width back.
          if (x - scrollX > screenWidth) {
            scrollView.scrollBy(2 * v.getWidth(), 0);
          } else if (x < scrollX) {
            scrollView.scrollBy(-v.getWidth(), 0);
          }
        }
      }
      // save current selected category to preferences
      PreferenceStore.getInstance().putInt(
              "STICKER_CATEGORY_INDEX", currentIndex);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    /* HorizontalScrollView */
    scrollView = (HorizontalScrollView) view.findViewById(R.id.stickers_list_hsv);

    /* Cancel Button */
    view.findViewById(R.id.action_cancel).setOnClickListener(this);

    /* Done Button */
    view.findViewById(R.id.action_done).setOnClickListener(this);

    /* Status of selection */
    statusText = (TextView) view.findViewById(R.id.action_text);

    /* Image's pager */
    viewPager = (ViewPager) view.findViewById(R.id.stickers_vp);
    viewPager.setAdapter(pagerAdapter);
    // Keeps currentIndex and the thumbnail highlight in step with the position passed to onPageSelected.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override public void onPageScrollStateChanged(int position) {
      }

      @Override public void onPageScrolled(int position, float positionOffset,
                              int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        currentIndex = position;
        updateSelection();
      }
    });

    // Restores the category saved by updateSelection.
    viewPager.setCurrentItem(currentIndex);

    /* Linear list of thumbnails */
    thumbnailContainer = (LinearLayout) view.findViewById(R.id.stickers_list_ll);
    // Thumbnails must exist before updateSelection, or there is no view to highlight.
    addThumbnails();
    updateSelection();

    // initialize status text
    setProgressText(0);
  }

  /**
   * Cancel and done both reach the final call; any other id returns before it.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.action_cancel:
        // Returning here skips the final call, which dereferences getActivity().
        if (getActivity() == null) {
          return;
        }
        break;

      case R.id.action_done:

        List<String> overlayThumbList = new ArrayList<>();
        Set<Map.Entry<String, List<String>>> entrySet = stickerMap.entrySet();
        for (Map.Entry<String, List<String>> entry : entrySet) {
          String folderName = entry.getKey();
          List<String> thumbs = entry.getValue();
          for (String thumb : thumbs) {
            // E.g. folder "animals" and file "cat.png" give "thumbs/stickers/animals/cat.png".
            overlayThumbList.add("thumbs/stickers/" +
                    folderName + "/" + thumb);
          }
        }

        if (stickersListener != null) {
          // The array is empty when nothing is selected.
          stickersListener.onStickersSelected(overlayThumbList.toArray(
                  new String[overlayThumbList.size()]));
        }

        if (getActivity() == null) {
          return;
        }
        break;

      default:
        return;
    }
    // Done with this frag
    getActivity().getSupportFragmentManager().popBackStack();
  }

  /**
   * On failure the stack trace is printed and folderNames keeps its previous value.
   */
  private void loadFolderNames() {
    try {
      folderNames = getActivity().getAssets().list("thumbs/stickers/menu");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the map itself; every StickerPageFragment hands it to its grid adapter, so all pages
   * share these selections.
   */
  public ArrayMap<String, List<String>> getStickerMap() {
    return stickerMap;
  }

  public void setStickersListener(OnStickersSelectedListener listener) {
    stickersListener = listener;
  }

  public int getMaxStickerCount() {
    return maxStickerCount;
  }

  /**
   * On click listener of thumbnails
   */
  private View.OnClickListener thumbClickListener = new View.OnClickListener() {

    /**
     * Change current pager's position and update thumbnails' selection
     * @param view clicked thumbnail view
     */
    public void onClick(final View view) {
      // The id is the folder index that addThumbnails assigned.
      currentIndex = view.getId();
      viewPager.setCurrentItem(currentIndex);
      updateSelection();
    }
  };
}
