/*
 * Builds the catalogue of blend effects offered for one preset type and returns it as a newly
 * allocated list of EffectItem objects on each call. Types 1 and 2 return the same flat list of
 * standalone effects. Type 3 returns BlendLayerSet presets of two layers each, and type 4 returns
 * sets of three layers each. Any other value returns an empty list. Each layered preset is built
 * the same way: construct the layers, optionally tune their blur radius and center, add them to a
 * new set in a fixed order, name the set, then append it.
 */
package app.preset;

import app.blender.Blender;
import app.blender.BlenderGridLeftRight;
import app.blender.BlenderGridStripeOne;
import app.blender.HypotenuseBlenderH2;
import app.blender.LogOneOp;
import app.blender.BlenderGridStripeTwo;
import app.blender.HypotenuseBlenderV1;
import app.blender.LogTwoOp;
import app.blender.BlenderGridSquare;
import app.blender.HypotenuseBlenderV2;
import app.blender.PolarOneOp;
import app.blender.BlenderGridUpDown;
import app.blender.RandomOneOp;
import app.blender.BlenderGridVertical;
import app.blender.MergeBlender;
import app.blender.SinOneOp;
import app.blender.HypotenuseBlend;
import app.blender.RadialCircleBlend;
import app.blender.SinWaveBlend;
import app.blender.DiamondBlend;
import app.blender.TrigonometryBlend;
import app.blender.SquareBlend;
import app.blender.HorizontalRectBlend;
import app.blender.VerticalRectBlend;
import app.blender.RepeatHorizontalBlend;
import app.blender.BlendLayerSet;
import app.blender.CurveBlend1Shader;
import app.blender.SplitBlend1Shader;
import app.blender.CurveBlend2Shader;
import app.blender.SplitBlend2Shader;
import app.blender.DiagonalBlend1Shader;
import app.blender.SplitBlend3Shader;
import app.blender.DiagonalBlend2Shader;
import app.blender.SplitBlend4Shader;
import app.blender.FlowerBlend1Shader;
import app.blender.FlowerBlend2Shader;
import app.blender.HyperbolaBlend11Shader;
import app.blender.CircleGridBlendShader;
import app.blender.HyperbolaBlend12Shader;
import app.blender.CurveGridBlend1Shader;
import app.blender.HyperbolaBlend21Shader;
import app.blender.CurveGridBlend2Shader;
import app.blender.HyperbolaBlend22Shader;
import app.blender.HorizontalGridBlendShader;
import app.blender.InverseOneOp;
import app.blender.RepeatBlendV2Shader;

import app.item.EffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The class declares no fields and only one static factory. Each call therefore builds its own
 * objects and does not depend on earlier calls.
 */
public class PresetLibrary {
    /**
     * An if/else-if chain on presetType picks the branch, so a new preset type needs a new branch
     * here. The result is never null: an unknown type such as 0 or 5 matches no branch and gets
     * the empty list. Entries stay in insertion order, which is the order callers see.
     */
    public static List<EffectItem> createPresets(int presetType) {
        // A new ArrayList is created per call. A caller that adds, removes or reorders entries
        // changes only its own copy, never the list another caller received.
        List<EffectItem> list = new ArrayList<>();

        // Types 1 and 2 share this branch and produce identical lists. Each entry is a single
        // effect object built with its no-argument constructor, and no setter is called on it. The
        // blank lines only group entries and mean nothing to the code.
        if(presetType == 1 || presetType == 2) {
            // Moving a line in this block moves that effect's position in the returned list.
            list.add(new CurveBlend1Shader());
            list.add(new CurveBlend2Shader());
            list.add(new RepeatBlendV2Shader());
            list.add(new RepeatHorizontalBlend());
            list.add(new DiagonalBlend1Shader());
            list.add(new DiagonalBlend2Shader());
            list.add(new SplitBlend1Shader());
            list.add(new SplitBlend2Shader());
            list.add(new SplitBlend3Shader());
            list.add(new SplitBlend4Shader());
            list.add(new HorizontalRectBlend());
            list.add(new VerticalRectBlend());

            list.add(new LogOneOp());
            list.add(new LogTwoOp());
            list.add(new TrigonometryBlend());
            list.add(new InverseOneOp());
            list.add(new HyperbolaBlend11Shader());
            list.add(new HyperbolaBlend12Shader());

            list.add(new RandomOneOp());
            list.add(new HyperbolaBlend21Shader());
            list.add(new HyperbolaBlend22Shader());
            list.add(new PolarOneOp());

            list.add(new SinWaveBlend());
            list.add(new SinOneOp());
            list.add(new FlowerBlend1Shader());
            list.add(new FlowerBlend2Shader());
            list.add(new RadialCircleBlend());
            list.add(new SquareBlend());
            list.add(new DiamondBlend());
            list.add(new MergeBlender());
            list.add(new BlenderGridLeftRight());
            list.add(new BlenderGridUpDown());
            // HypotenuseBlenderV2 and HypotenuseBlenderH2 are not offered as standalone entries in
            // this list. They appear only inside the layered sets of types 3 and 4.
            list.add(new HypotenuseBlend());
            list.add(new HypotenuseBlenderV1());
            list.add(new CurveGridBlend1Shader());
            list.add(new CurveGridBlend2Shader());
            // 网格分块
            list.add(new BlenderGridSquare());
            list.add(new CircleGridBlendShader());
            //将各种格式的切分
            list.add(new BlenderGridStripeOne());
            list.add(new BlenderGridStripeTwo());
            list.add(new BlenderGridVertical());
            list.add(new HorizontalGridBlendShader());
        } else if(presetType == 3) {
            // hyv2h1 here and hyh1v2 below hold the same two layer classes in opposite order, as
            // do hyv1h2 and hyh2v1. The order of the addLayer calls is the only difference between
            // those pairs of presets.
            BlendLayerSet set = new BlendLayerSet();
            set.addLayer(new HypotenuseBlenderV2());
            set.addLayer(new HypotenuseBlend());
            set.setName("hyv2h1");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new HypotenuseBlenderV1());
            set.addLayer(new HypotenuseBlenderH2());
            set.setName("hyv1h2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new HypotenuseBlenderH2());
            set.addLayer(new HypotenuseBlenderV1());
            set.setName("hyh2v1");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new HypotenuseBlend());
            set.addLayer(new HypotenuseBlenderV2());
            set.setName("hyh1v2");
            list.add(set);
            // v2h2
            set = new BlendLayerSet();
            // Layers that need tuning are held in a local typed as Blender, so their setters can
            // run before addLayer. The same type lets one variable later hold a
            // RepeatHorizontalBlend, a LogTwoOp or a LogOneOp. Both repeat layers in v2h2 get a
            // blur radius of 0.01.
            Blender layer2v2 = new RepeatBlendV2Shader();
            layer2v2.setBlurRadius(0.01f);
            set.addLayer(layer2v2);

            Blender layer2h2 = new RepeatHorizontalBlend();
            layer2h2.setBlurRadius(0.01f);
            set.addLayer(layer2h2);
            set.setName("v2h2");
            list.add(set);
            // h2v2
            set = new BlendLayerSet();
            // h2v2 mirrors v2h2 with the two layers swapped. layer2h2 and layer2v2 are given new
            // objects rather than reused, so the setter calls that follow leave the layers already
            // inside v2h2 untouched.
            layer2h2 = new RepeatHorizontalBlend();
            layer2h2.setBlurRadius(0.01f);
            set.addLayer(layer2h2);

            layer2v2 = new RepeatBlendV2Shader();
            layer2v2.setBlurRadius(0.01f);
            set.addLayer(layer2v2);
            set.setName("h2v2");
            list.add(set);

            // h2log2
            set = new BlendLayerSet();
            layer2h2 = new RepeatHorizontalBlend();
            layer2h2.setBlurRadius(0.01f);
            set.addLayer(layer2h2);

            // The log layer gets blur radius 0.1, ten times the 0.01 on the repeat layers, and
            // centerX 0.65. h2log1 below gives LogOneOp centerX 0.35. The two centers sum to 1.0,
            // so each sits 0.15 from 0.5, one on either side.
            Blender log2 = new LogTwoOp();
            log2.setCenterX(0.65f); // 放缩混合中心偏移
            log2.setBlurRadius(0.1f);
            set.addLayer(log2);
            set.setName("h2log2");
            list.add(set);
            // h2log1
            set = new BlendLayerSet();
            layer2h2 = new RepeatHorizontalBlend();
            layer2h2.setBlurRadius(0.01f);
            set.addLayer(layer2h2);

            Blender log1 = new LogOneOp();
            log1.setCenterX(0.35f);
            log1.setBlurRadius(0.1f);
            set.addLayer(log1);
            set.setName("h2log1");
            list.add(set);
            // v2tri1
            set = new BlendLayerSet();
            // Here and in h2polar1, v2hyper21 and h2hyper22, only the first layer is tuned, to
            // blur 0.01. The second layer goes straight from its constructor into addLayer, so it
            // keeps whatever blur and center that constructor gives it.
            Blender triangle = new RepeatBlendV2Shader();
            triangle.setBlurRadius(0.01f);
            set.addLayer(triangle);
            set.addLayer(new TrigonometryBlend());
            set.setName("v2tri1");
            list.add(set);

            // h2polar1
            set = new BlendLayerSet();
            Blender polar2h2 = new RepeatHorizontalBlend();
            polar2h2.setBlurRadius(0.01f);
            set.addLayer(polar2h2);
            set.addLayer(new PolarOneOp());
            set.setName("h2polar1");
            list.add(set);
            // v2hyper21
            set = new BlendLayerSet();
            Blender hyper2 = new RepeatBlendV2Shader();
            hyper2.setBlurRadius(0.01f);
            set.addLayer(hyper2);
            set.addLayer(new HyperbolaBlend21Shader());
            set.setName("v2hyper21");
            list.add(set);
            // h2hyper22
            set = new BlendLayerSet();
            Blender hyper2h2 = new RepeatHorizontalBlend();
            hyper2h2.setBlurRadius(0.01f);
            set.addLayer(hyper2h2);
            set.addLayer(new HyperbolaBlend22Shader());
            set.setName("h2hyper22");
            list.add(set);
            // h3
            set = new BlendLayerSet();
            // h3 stacks two RepeatHorizontalBlend layers that differ only in centerY, 0.66 and
            // then 0.33, about a third apart. v3 below does the same on the X axis, using
            // RepeatBlendV2Shader and setCenterX with the same two values.
            Blender h3Item = new RepeatHorizontalBlend();
            h3Item.setCenterY(0.66f);
            h3Item.setBlurRadius(0.01f);
            set.addLayer(h3Item);
            Blender h3Item2 = new RepeatHorizontalBlend();
            h3Item2.setCenterY(0.33f);
            h3Item2.setBlurRadius(0.01f);
            set.addLayer(h3Item2);
            set.setName("h3");
            list.add(set);
            // v3
            set = new BlendLayerSet();
            Blender v3Item = new RepeatBlendV2Shader();
            v3Item.setCenterX(0.66f);
            v3Item.setBlurRadius(0.01f);
            set.addLayer(v3Item);

            Blender v3Item2 = new RepeatBlendV2Shader();
            v3Item2.setCenterX(0.33f);
            v3Item2.setBlurRadius(0.01f);
            set.addLayer(v3Item2);
            set.setName("v3");
            list.add(set);
            // curve12
            set = new BlendLayerSet();
            // curve12 and curve21 contain the same two untuned curve classes, added in opposite
            // order.
            set.addLayer(new CurveBlend1Shader());
            set.addLayer(new CurveBlend2Shader());
            set.setName("curve12");
            list.add(set);
            // curve21
            set = new BlendLayerSet();
            set.addLayer(new CurveBlend2Shader());
            set.addLayer(new CurveBlend1Shader());
            set.setName("curve21");
            list.add(set);
            // d1d1
            set = new BlendLayerSet();
            // d1d1 and d2d2 each add two separate instances of one class with equal settings,
            // which shows a set accepts a repeated layer class. These diagonal layers use blur
            // 0.02, twice the 0.01 used on the repeat layers.
            Blender diag1Item = new DiagonalBlend1Shader();
            diag1Item.setBlurRadius(0.02f);
            set.addLayer(diag1Item);
            Blender diag1Item2 = new DiagonalBlend1Shader();
            diag1Item2.setBlurRadius(0.02f);
            set.addLayer(diag1Item2);
            set.setName("d1d1");
            list.add(set);
            // d2d2
            set = new BlendLayerSet();
            Blender diag2Item = new DiagonalBlend2Shader();
            diag2Item.setBlurRadius(0.02f);
            set.addLayer(diag2Item);
            Blender diag2Item2 = new DiagonalBlend2Shader();
            diag2Item2.setBlurRadius(0.02f);
            set.addLayer(diag2Item2);
            set.setName("d2d2");
            list.add(set);

            // c1v2
            set = new BlendLayerSet();
            // In c1v2 and c2h2 the untuned curve layer is added first and the tuned repeat layer
            // second. In the presets that follow, the tuned repeat layer comes first.
            set.addLayer(new CurveBlend1Shader());
            Blender c1v2 = new RepeatBlendV2Shader();
            c1v2.setBlurRadius(0.01f);
            set.addLayer(c1v2);
            set.setName("c1v2");
            list.add(set);
            // c2h2
            set = new BlendLayerSet();
            set.addLayer(new CurveBlend2Shader());
            Blender c2h2 = new RepeatHorizontalBlend();
            c2h2.setBlurRadius(0.01f);
            set.addLayer(c2h2);
            set.setName("c2h2");
            list.add(set);
            // h2rc2
            set = new BlendLayerSet();
            // h2rc2, h2rr2 and h2rp2 pair the same tuned RepeatHorizontalBlend with
            // RadialCircleBlend, SquareBlend and DiamondBlend in turn. v2rc2, v2rr2 and v2rp2
            // repeat that pattern with RepeatBlendV2Shader as the first layer.
            Blender h2rc = new RepeatHorizontalBlend();
            h2rc.setBlurRadius(0.01f);
            set.addLayer(h2rc);
            set.addLayer(new RadialCircleBlend());
            set.setName("h2rc2");
            list.add(set);
            // h2rr2
            set = new BlendLayerSet();
            Blender h2rr = new RepeatHorizontalBlend();
            h2rr.setBlurRadius(0.01f);
            set.addLayer(h2rr);
            set.addLayer(new SquareBlend());
            set.setName("h2rr2");
            list.add(set);
            // h2rp2
            set = new BlendLayerSet();
            Blender h2rp = new RepeatHorizontalBlend();
            h2rp.setBlurRadius(0.01f);
            set.addLayer(h2rp);
            set.addLayer(new DiamondBlend());
            set.setName("h2rp2");
            list.add(set);
            // v2rc2
            set = new BlendLayerSet();
            Blender c1v2Rc2 = new RepeatBlendV2Shader();
            c1v2Rc2.setBlurRadius(0.01f);
            set.addLayer(c1v2Rc2);
            set.addLayer(new RadialCircleBlend());
            set.setName("v2rc2");
            list.add(set);
            // v2rr2
            set = new BlendLayerSet();
            Blender c1v2rr = new RepeatBlendV2Shader();
            c1v2rr.setBlurRadius(0.01f);
            set.addLayer(c1v2rr);
            set.addLayer(new SquareBlend());
            set.setName("v2rr2");
            list.add(set);
            // v2rp2
            set = new BlendLayerSet();
            Blender c1v2rp = new RepeatBlendV2Shader();
            c1v2rp.setBlurRadius(0.01f);
            set.addLayer(c1v2rp);
            set.addLayer(new DiamondBlend());
            set.setName("v2rp2");
            list.add(set);
        } else if(presetType == 4) {
            BlendLayerSet set = new BlendLayerSet();
            set.addLayer(new HypotenuseBlenderH2());
            set.addLayer(new HypotenuseBlenderH2());
            set.addLayer(new HypotenuseBlenderV1());
            set.setName("h2h2v1");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new HypotenuseBlenderV1());
            set.addLayer(new HypotenuseBlenderV1());
            set.addLayer(new HypotenuseBlenderH2());
            set.setName("v1v1h2");
            list.add(set);

            set = new BlendLayerSet();
            // The two RepeatHorizontalBlend layers are separate instances with the same 0.01 blur.
            // An untuned HypotenuseBlenderV1 is then added as the third layer.
            Blender layer2h = new RepeatHorizontalBlend();
            layer2h.setBlurRadius(0.01f);
            set.addLayer(layer2h);

            Blender layer2h2 = new RepeatHorizontalBlend();
            layer2h2.setBlurRadius(0.01f);
            set.addLayer(layer2h2);

            set.addLayer(new HypotenuseBlenderV1());
            set.setName("h2h2hv1");
            list.add(set);

            set = new BlendLayerSet();
            Blender layer2v = new RepeatBlendV2Shader();
            layer2v.setBlurRadius(0.01f);
            set.addLayer(layer2v);

            Blender layer2v2 = new RepeatBlendV2Shader();
            layer2v2.setBlurRadius(0.01f);
            set.addLayer(layer2v2);

            set.addLayer(new HypotenuseBlenderH2());
            set.setName("v2v2hh2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new BlenderGridUpDown());
            set.addLayer(new BlenderGridUpDown());
            // layer3 is added without a setBlurRadius call, so this repeat layer keeps whatever
            // blur its constructor gives it. The same holds for the third layer of glrglrh2 below.
            Blender layer3 = new RepeatBlendV2Shader();
            set.addLayer(layer3);
            set.setName("gudgudv2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new BlenderGridLeftRight());
            set.addLayer(new BlenderGridLeftRight());
            // layer3 can switch from a RepeatBlendV2Shader to a RepeatHorizontalBlend because it
            // is declared as Blender.
            layer3 = new RepeatHorizontalBlend();
            set.addLayer(layer3);
            set.setName("glrglrh2");
            list.add(set);

            // The names layer2v, layer2v2, layer2h, layer2h2 and layer3 are reused through the
            // rest of this branch. Each assignment creates a new object, so no layer instance ends
            // up in two sets.
            set = new BlendLayerSet();
            layer2v = new RepeatBlendV2Shader();
            layer2v.setBlurRadius(0.01f);
            set.addLayer(layer2v);

            layer2v2 = new RepeatBlendV2Shader();
            layer2v2.setBlurRadius(0.01f);
            set.addLayer(layer2v2);

            Blender layer3h2 = new RepeatHorizontalBlend();
            layer3h2.setBlurRadius(0.01f);
            set.addLayer(layer3h2);
            set.setName("v2v2h2");
            list.add(set);

            set = new BlendLayerSet();
            layer2h = new RepeatHorizontalBlend();
            layer2h.setBlurRadius(0.01f);
            set.addLayer(layer2h);

            layer2h2 = new RepeatHorizontalBlend();
            layer2h2.setBlurRadius(0.01f);
            set.addLayer(layer2h2);

            layer3 = new RepeatBlendV2Shader();
            layer3.setBlurRadius(0.01f);
            set.addLayer(layer3);
            set.setName("h2h2v2");
            list.add(set);

            set = new BlendLayerSet();
            layer2h = new RepeatHorizontalBlend();
            // h4 uses three horizontal layers at centerY 0.75, 0.25 and 0.5, evenly spaced a
            // quarter apart. v4 below uses the same three values on centerX but adds 0.25 before
            // 0.75.
            layer2h.setCenterY(0.75f);
            layer2h.setBlurRadius(0.01f);
            set.addLayer(layer2h);

            layer2h2 = new RepeatHorizontalBlend();
            layer2h2.setCenterY(0.25f);
            layer2h2.setBlurRadius(0.01f);
            set.addLayer(layer2h2);

            layer3 = new RepeatHorizontalBlend();
            layer3.setCenterY(0.5f);
            layer3.setBlurRadius(0.01f);
            set.addLayer(layer3);
            set.setName("h4");
            list.add(set);

            set = new BlendLayerSet();
            layer2v = new RepeatBlendV2Shader();
            layer2v.setCenterX(0.25f);
            layer2v.setBlurRadius(0.01f);
            set.addLayer(layer2v);

            layer2v2 = new RepeatBlendV2Shader();
            layer2v2.setCenterX(0.75f);
            layer2v2.setBlurRadius(0.01f);
            set.addLayer(layer2v2);

            layer3 = new RepeatBlendV2Shader();
            layer3.setCenterX(0.5f);
            layer3.setBlurRadius(0.01f);
            set.addLayer(layer3);
            set.setName("v4");
            list.add(set);

            // c1c1c2 and c2c2c1 repeat one curve class and end with the other. c2c2h2 and c1c1v2
            // further down replace that third curve layer with a repeat layer tuned to blur 0.01.
            set = new BlendLayerSet();
            set.addLayer(new CurveBlend1Shader());
            set.addLayer(new CurveBlend1Shader());
            set.addLayer(new CurveBlend2Shader());
            set.setName("c1c1c2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new CurveBlend2Shader());
            set.addLayer(new CurveBlend2Shader());
            set.addLayer(new CurveBlend1Shader());
            set.setName("c2c2c1");
            list.add(set);

            // v1v2h2 and h1h2v2 each combine two untuned hypotenuse layers with a tuned repeat
            // layer added last.
            set = new BlendLayerSet();
            set.addLayer(new HypotenuseBlenderV1());
            set.addLayer(new HypotenuseBlenderV2());

            layer2h = new RepeatHorizontalBlend();
            layer2h.setBlurRadius(0.01f);
            set.addLayer(layer2h);
            set.setName("v1v2h2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new HypotenuseBlend());
            set.addLayer(new HypotenuseBlenderH2());

            layer2v = new RepeatBlendV2Shader();
            layer2v.setBlurRadius(0.01f);
            set.addLayer(layer2v);
            set.setName("h1h2v2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new CurveBlend2Shader());
            set.addLayer(new CurveBlend2Shader());

            layer2h = new RepeatHorizontalBlend();
            layer2h.setBlurRadius(0.01f);
            set.addLayer(layer2h);
            set.setName("c2c2h2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new CurveBlend1Shader());
            set.addLayer(new CurveBlend1Shader());

            layer2v = new RepeatBlendV2Shader();
            layer2v.setBlurRadius(0.01f);
            set.addLayer(layer2v);
            set.setName("c1c1v2");
            list.add(set);

            // The last six presets follow one pattern: two untuned instances of RadialCircleBlend,
            // SquareBlend or DiamondBlend, then a repeat layer at blur 0.01. For each shape, the
            // version ending in RepeatBlendV2Shader is added before the one ending in
            // RepeatHorizontalBlend.
            set = new BlendLayerSet();
            set.addLayer(new RadialCircleBlend());
            set.addLayer(new RadialCircleBlend());

            layer2v = new RepeatBlendV2Shader();
            layer2v.setBlurRadius(0.01f);
            set.addLayer(layer2v);
            set.setName("rc2rc2v2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new RadialCircleBlend());
            set.addLayer(new RadialCircleBlend());

            layer2h = new RepeatHorizontalBlend();
            layer2h.setBlurRadius(0.01f);
            set.addLayer(layer2h);
            set.setName("rc2rc2h2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new SquareBlend());
            set.addLayer(new SquareBlend());

            layer2v = new RepeatBlendV2Shader();
            layer2v.setBlurRadius(0.01f);
            set.addLayer(layer2v);
            set.setName("rr2rr2v2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new SquareBlend());
            set.addLayer(new SquareBlend());

            layer2h = new RepeatHorizontalBlend();
            layer2h.setBlurRadius(0.01f);
            set.addLayer(layer2h);
            set.setName("rr2rr2h2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new DiamondBlend());
            set.addLayer(new DiamondBlend());

            layer2v = new RepeatBlendV2Shader();
            layer2v.setBlurRadius(0.01f);
            set.addLayer(layer2v);
            set.setName("rp2rp2v2");
            list.add(set);

            set = new BlendLayerSet();
            set.addLayer(new DiamondBlend());
            set.addLayer(new DiamondBlend());

            layer2h = new RepeatHorizontalBlend();
            layer2h.setBlurRadius(0.01f);
            set.addLayer(layer2h);
            set.setName("rp2rp2h2");
            list.add(set);
        }
        // Every path reaches this return. For any presetType other than 1 to 4, the list is still
        // empty here.
        return list;
    }

}
