/*
 * Shows one sticker folder as a four-column grid. onCreate reads the folder name and sticker names
 * from the arguments. onCreateView gives them to StickerGridAdapter together with the parent
 * picker's selection map and maximum count. updateProgress forwards a selected count to the
 * parent's status text.
 */
package app.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker2.StickerGridAdapter;

import tool.video.multipleblender.bgeraser.magiccut.R;

/**
 * Sticker page fragment
 */
public class StickerPageFragment extends Fragment {

  private String folderName;

  private String[] stickers;

  private StickerPickerFragment pickerFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null here; a missing key yields null, which is passed on to the
    // adapter unchanged.
    stickers = getArguments().getStringArray("BUNDLE_STICKERS");
    folderName = getArguments().getString("BUNDLE_FOLDER_NAME");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.tr_frag_editor_sticker_pager,
            container, false);

    rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));

    // The cast throws ClassCastException unless getParentFragment() returns a StickerPickerFragment.
    pickerFragment = ((StickerPickerFragment) getParentFragment());

    // The parent's map object itself is passed, so every page adds to the same map that the
    // picker's done handler reads.
    rv.setAdapter(new StickerGridAdapter(this, pickerFragment.getStickerMap(),
            pickerFragment.getMaxStickerCount(), folderName, stickers));

    return rv;
  }

  /**
   * pickerFragment is set in onCreateView, so calling this earlier throws NullPointerException.
   */
  public void updateProgress(int selectedCount) {
    pickerFragment.setProgressText(selectedCount);
  }
}
