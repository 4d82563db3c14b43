/*
 * Drives live camera blending with a single CascadeRenderer and a fixed list of eighteen mask
 * operations. The default is entry 5. The halfEffect flag is stored in preferences. applyOperation
 * pushes the flag into the selected operation and uses it to choose where that operation sits in
 * the renderer's argument order. Grid 101, reached from the r1 camera button, picks the operation
 * and sets the cascade count.
 */
package app.blender.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.SeekBar;

import app.blender.Blender;
import app.blender.BlenderB1;
import app.blender.BlenderLuminance;
import app.blender.DiagonalCircleBlend;
import app.blender.DiagonalRectBlend;
import app.blender.HorizontalRectBlend;
import app.blender.RadialCircleBlend;
import app.blender.RectLeftRightBlend;
import app.blender.RectSplitBlend;
import app.blender.RepeatBlendV2Shader;
import app.blender.RepeatBlendV3Shader;
import app.blender.RepeatHorizontalBlend;
import app.blender.RepeatHorizontalThirdBlend;
import app.blender.SplitCircleLeftRightBlend;
import app.blender.SquareBlend;
import app.blender.UpDownBlendShader;
import app.blender.UpDownCircleBlend;
import app.blender.UpDownRectBlend;
import app.blender.VerticalRectBlend;

import app.camera.CameraFragment;
import app.editor.ui.CameraActivity;
import app.listener.FlagListener;
import app.util2.PreferenceStore;

import com.velsavex.corephoto.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.cascade.CascadeRenderer;

import app.item.EffectItem;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class BlenderEffectEditor extends CameraFragment {
    /**
     * Built by createOperations. Its order fixes the grid indices, and the default entry is at
     * index 5.
     */
    protected List<EffectItem> operationList;
    protected EffectItem selectedOperation;

    public BlenderEffectEditor(CameraActivity activity) {
        super(activity);
    }

    @Override
    public void onPrepare() {
        // A single CascadeRenderer is used whatever the input.
        this.glView = new CascadeRenderer(this.activity, this, this.log);
    }

    @Override
    public void initHelper() {
        this.operationList = createOperations();
        // Index 5 is RepeatBlendV2Shader in the order createOperations builds.
        this.selectedOperation = this.operationList.get(5);
        this.effectsEnabled = true;
        // halfEffect is restored before super.initHelper() runs and defaults to true on first
        // launch. onEffectChanged writes it back under the same key.
        this.halfEffect = PreferenceStore.getInstance().getBoolean("PREF_BLENDER_EFFECT_HALF", true);
        super.initHelper();
    }

    @Override
    public void resetView() {
        super.resetView();
        // The camera resolution button is made visible for this mode.
        this.rootView.findViewById(R.id.camera_resolution_btn).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // Overlay keys are loaded after super.onLoaded. resetState later looks for "10" among
        // them.
        this.overlayKeys = SettingsActivity.loadRandomOps(2,  this.activity);
    }

    @Override
    public void onIndexChanged(int i) {
        if (i == R.id.camera_r1_btn) {
            hidePanelAnimated(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The grid highlights the current operation's position in operationList.
                    selectedIndex = operationList.indexOf(selectedOperation);
                    items = operationList;
                    showGridPanel(101);
                }
            });
        } else {
            super.onIndexChanged(i);
        }
    }

    @Override
    public void resetState() {
        if (this.overlayKeys != null) {
            // Each "10" key draws a random operation, so the last draw wins. This happens before
            // the superclass reset.
            for (String parseInt : this.overlayKeys) {
                if ("10".equals(parseInt)) {
                    this.selectedOperation = pickRandomOverlay(this.operationList);
                }
            }
        }
        super.resetState();
    }

    @Override
    public void initialize() {
        super.initialize();
        applyOperation();
    }

    @Override
    public void applyOperation() {
        // Blender operations take the flag through setUseEffect and FlagListener ones through
        // setFlag. Any other type gets no flag.
        if (this.selectedOperation instanceof Blender) {
            ((Blender) this.selectedOperation).setUseEffect(this.halfEffect);
        } else if (this.selectedOperation instanceof FlagListener) {
            ((FlagListener) this.selectedOperation).setFlag(this.halfEffect);
        }
        // With halfEffect on, the operation goes between the two overlays. With it off, the
        // operation comes first.
        if (this.halfEffect) {
            this.glView.setOperation(this.primaryOverlay, this.selectedOperation, this.secondaryOverlay);
        } else {
            this.glView.setOperation(this.selectedOperation, this.primaryOverlay, this.secondaryOverlay);
        }
    }

    @Override
    public void onItemSelected(int i) {
        EffectItem effectItem = this.items.get(i);
        // Only picks made in grid 101 change the operation.
        if (this.activeOption == 101) {
            this.selectedOperation = effectItem;
        }
        super.onItemSelected(i);
    }

    @Override
    public void onEffectChanged(boolean z) {
        // The flag is stored under the key initHelper reads, then applied straight away so the
        // view updates.
        this.halfEffect = z;
        PreferenceStore instance = PreferenceStore.getInstance();
        instance.putBoolean("PREF_BLENDER_EFFECT_HALF", this.halfEffect);
        applyOperation();
    }

    public List<EffectItem> createOperations() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BlenderB1());
        arrayList.add(new RectSplitBlend());
        arrayList.add(new HorizontalRectBlend());
        arrayList.add(new VerticalRectBlend());
        arrayList.add(new RepeatHorizontalBlend());
        arrayList.add(new RepeatBlendV2Shader());
        arrayList.add(new RectLeftRightBlend());
        arrayList.add(new UpDownRectBlend());
        arrayList.add(new SplitCircleLeftRightBlend());
        arrayList.add(new UpDownCircleBlend());
        arrayList.add(new DiagonalCircleBlend());
        arrayList.add(new DiagonalRectBlend());
        arrayList.add(new RepeatHorizontalThirdBlend());
        arrayList.add(new RepeatBlendV3Shader());
        arrayList.add(new BlenderLuminance());
        arrayList.add(new UpDownBlendShader());
        arrayList.add(new SquareBlend());
        arrayList.add(new RadialCircleBlend());
        Iterator it = arrayList.iterator();
        // Every entry is cast to Blender, so adding an EffectItem that is not a Blender throws
        // ClassCastException here. The camera shows the masks' one-picture form.
        while (it.hasNext()) {
            Blender blender = (Blender) it.next();
            blender.setUseEffect(true);
            blender.setUsePng(true);
        }
        return arrayList;
    }

    @Override
    public View inflateGrid(int i) {
        if (i != 101) {
            return super.inflateGrid(i);
        }
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.tr_part_operations_grid_slide, null);
        SeekBar seekBar = (SeekBar) inflate.findViewById(R.id.ops_sb);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Progress 0 maps to one cascade. The count is set only when it changes.
                i++;
                if (i != ((CascadeRenderer) BlenderEffectEditor.this.glView).getCascadeCount()) {
                    ((CascadeRenderer) BlenderEffectEditor.this.glView).setCascadeCount(i);
                }
            }
        });
        // The bar opens at the renderer's current count minus one.
        seekBar.setProgress(((CascadeRenderer) this.glView).getCascadeCount() - 1);
        this.extraSpacing = true;
        return inflate;
    }
}
