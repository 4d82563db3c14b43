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
  public void A0(Bundle savedInstanceState) {
    super.A0(savedInstanceState);
    stickers = v().getStringArray("BUNDLE_STICKERS");
    folderName = v().getString("BUNDLE_FOLDER_NAME");
  }

  @Override
  public View E0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.tr_frag_editor_sticker_pager,
            container, false);

    // Four stickers per row.
    rv.setLayoutManager(new GridLayoutManager(m(), 4));

    // The cast throws ClassCastException unless K() returns a StickerPickerFragment.
    pickerFragment = ((StickerPickerFragment) K());

    rv.setAdapter(new StickerGridAdapter(this, pickerFragment.getStickerMap(),
            pickerFragment.getMaxStickerCount(), folderName, stickers));

    return rv;
  }

  /**
   * pickerFragment is set in E0, so calling this earlier throws NullPointerException.
   */
  public void updateProgress(int selectedCount) {
    pickerFragment.setProgressText(selectedCount);
  }
}
