/*
 * Builds a text sticker: the user types or picks a text, styles it with a font, colours,
 * background opacity, shadow or a random look, and saves the styled view as a cropped PNG in the
 * cache directory. onViewCreated wires every control and panel, and panel setup must run in order
 * because later panels need previewText and paletteBitmap from earlier ones. The style fields
 * (text, fontName, bgColor, bgAlpha, shadow values) persist across onPause/onResume, which
 * detaches and reattaches the listeners around restoring the seek bars. The Done button renders
 * the preview's drawing cache to a file and reports its path and text to the OnSaveListener before
 * popping the fragment.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util2.BitmapLoader;

import com.velsavex.corephoto.DisplayUtils;
import com.velsavex.corephoto.view.autofittext.AutofitTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Random;

import tool.video.multipleblender.bgeraser.magiccut.R;

/**
 * Fragment that owns the preview text view and every editing panel; a single click listener routes
 * the cancel, done and random buttons and the tool icons.
 */
public class TextEditorFragment extends Fragment implements View.OnClickListener {

    public String[] fontNames;
    public int shadowColor;
    public float shadowRadius;
    /**
     * Largest shadow offset in pixels, in either direction; onCreate replaces this default with a
     * value scaled to the screen width.
     */
    public int shadowRange = 30;
    public int shadowDx;
    public int shadowDy;
    /**
     * View id of the selected tool icon; refreshControls shows the panel and pressed icon that
     * match it.
     */
    public int currentControl;
    public String fontName;
    /**
     * Background alpha from 0 to 255, set by the opacity bar and combined with bgColor's RGB.
     */
    public int bgAlpha;
    public String text;
    public String[] presetTexts;
    /**
     * Starts as opaque green, which randomizeStyle reads as meaning no background has been picked
     * yet.
     */
    public int bgColor;
    public Bitmap paletteBitmap;
    public AutofitTextView previewText;
    /**
     * Pixels hidden at the bottom of the window, measured on each global layout; taken as the soft
     * keyboard's height.
     */
    public int keyboardHeight;

    /**
     * Exclusive upper bound for the random effect choice in randomizeStyle.
     */
    protected int effectCount;

    private OnSaveListener saveListener;
    private String initialText;
    /**
     * Shuffled in place before each gradient, so the order carries over from one random style to
     * the next.
     */
    private int[] gradientColors;
    private Random random;
    private float[] hsvBuffer;

    /**
     * Static, so it counts saved images across every instance of this fragment in the process.
     */
    private static int imageCounter;

    private View colorPanel;
    private View shadowPanel;
    private View listPanel;
    private View fontPanel;
    private ImageView listIcon, fontIcon, colorIcon, shadowIcon, keyboardIcon, randomIcon;

    private EditText textInput;
    private SeekBar opacitySeek, shadowXSeek, shadowYSeek;

    private TextWatcher textWatcher;
    private SeekBar.OnSeekBarChangeListener opacityListener;
    private SeekBar.OnSeekBarChangeListener shadowListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // gradient colors
        if (gradientColors == null)
            gradientColors = new int[]{0xffff0000, 0xffff00ff, 0xff00ff00,
                    0xff808080, 0xff0000ff, 0xffffff00, 0xffffffff};
        if (random == null)
            random = new Random();
        if (hsvBuffer == null)
            hsvBuffer = new float[3];

        // Scales the shadow range to 1.5 percent of the screen width; for a 1080-pixel-wide
        // screen, 1080 * 0.015 = 16.2, cast to 16.
        shadowRange = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.015);

        effectCount = 6;
        // An incoming text under BUNDLE_INPUT_TEXT is kept only when not null; setupTextListPanel
        // decides whether it is used.
        if (getArguments() != null) {
            if (getArguments().getString("BUNDLE_INPUT_TEXT") != null) {
                initialText = getArguments().getString("BUNDLE_INPUT_TEXT");
            }
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tr_frag_editor_text, container, false);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners come off while paused so the programmatic changes made in onResume do not fire
        // them.
        textInput.removeTextChangedListener(textWatcher);
        shadowXSeek.setOnSeekBarChangeListener(null);
        shadowYSeek.setOnSeekBarChangeListener(null);
        opacitySeek.setOnSeekBarChangeListener(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The input is cleared before the watcher is attached, so clearing does not overwrite the
        // text field; the preview is then restored from text.
        textInput.setText("");
        textInput.addTextChangedListener(textWatcher);

        // Inverts the opacity listener's mapping: bgAlpha 255 gives 100 - 100 = 0, and bgAlpha 128
        // gives 128 / 255 * 100 = 50.19, cast to 50, so progress 50.
        opacitySeek.setProgress(100 - (int) (bgAlpha * 1.0f / 255.0f * 100));

        // Maps an offset in [-shadowRange, shadowRange] to progress 0..100 with 50 as no offset;
        // with shadowDx 8 and shadowRange 16, 8 / 16 * 50 + 50 = 75.
        shadowXSeek.setProgress((int) (shadowDx * 1.0f / shadowRange * 50 + 50));
        shadowYSeek.setProgress((int) (shadowDy * 1.0f / shadowRange * 50 + 50));

        // Listeners are attached only after setProgress, so restoring the bars does not recompute
        // bgAlpha or the offsets and add rounding drift.
        opacitySeek.setOnSeekBarChangeListener(opacityListener);
        shadowXSeek.setOnSeekBarChangeListener(shadowListener);
        shadowYSeek.setOnSeekBarChangeListener(shadowListener);

        previewText.setText(text);
        refreshControls();

    }

    /**
     * Applies currentControl to the UI: the random tool restyles the text and marks its icon but
     * leaves the panels as they are, while every other tool first hides all four panels and clears
     * the icon backgrounds, then shows the matching panel.
     */
    public void refreshControls() {
        if (currentControl == R.id.fg_editor_text_control_text_random) {
            randomizeStyle();
            resetIcons();
            randomIcon.setImageResource(R.drawable.ic_fragment_editor_text_random_press);
        } else {
            listPanel.setVisibility(View.GONE);
            fontPanel.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
            shadowPanel.setVisibility(View.GONE);

            listIcon.setBackgroundDrawable(null);
            fontIcon.setBackgroundDrawable(null);
            colorIcon.setBackgroundDrawable(null);
            shadowIcon.setBackgroundDrawable(null);

            if (currentControl == R.id.fg_editor_text_control_text_input) {
                // Focus on the hidden EditText is what lets the soft keyboard type into it.
                textInput.requestFocus();
                toggleKeyboard(true);

                resetIcons();
                keyboardIcon.setImageResource(R.drawable.ic_fragment_editor_text_keyboard_press);
            } else {
                // Every tool but text input hides the keyboard so its panel is not covered.
                toggleKeyboard(false);
                if (currentControl == R.id.fg_editor_text_control_text_list) {
                    listPanel.setVisibility(View.VISIBLE);

                    resetIcons();
                    listIcon.setImageResource(R.drawable.ic_fragment_editor_text_list_press);

                } else if (currentControl == R.id.fg_editor_text_control_text_font) {
                    fontPanel.setVisibility(View.VISIBLE);
                    resetIcons();
                    fontIcon.setImageResource(R.drawable.ic_fragment_editor_text_font_press);
                } else if (currentControl == R.id.fg_editor_text_control_text_color) {
                    colorPanel.setVisibility(View.VISIBLE);
                    resetIcons();
                    colorIcon.setImageResource(R.drawable.ic_fragment_editor_text_color_press);
                } else if (currentControl == R.id.fg_editor_text_control_text_shadow) {
                    shadowPanel.setVisibility(View.VISIBLE);
                    resetIcons();
                    shadowIcon.setImageResource(R.drawable.ic_fragment_editor_text_shadow_press);

                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.action_cancel).setOnClickListener(this);
        view.findViewById(R.id.action_done).setOnClickListener(this);
        view.findViewById(R.id.action_random).setOnClickListener(this);
        keyboardIcon = (ImageView) view.findViewById(R.id.fg_editor_text_control_text_input);
        listIcon = (ImageView) view.findViewById(R.id.fg_editor_text_control_text_list);
        fontIcon = (ImageView) view.findViewById(R.id.fg_editor_text_control_text_font);
        colorIcon = (ImageView) view.findViewById(R.id.fg_editor_text_control_text_color);
        shadowIcon = (ImageView) view.findViewById(R.id.fg_editor_text_control_text_shadow);
        randomIcon = (ImageView) view.findViewById(R.id.fg_editor_text_control_text_random);

        keyboardIcon.setOnClickListener(this);
        listIcon.setOnClickListener(this);
        fontIcon.setOnClickListener(this);
        colorIcon.setOnClickListener(this);
        shadowIcon.setOnClickListener(this);
        randomIcon.setOnClickListener(this);

        // Must run before the panel setups, which set the typeface and colours on the previewText
        // it looks up.
        setupTextInput(view);

        listPanel = view.findViewById(R.id.fg_editor_text_control_text_list_include);
        setupTextListPanel(listPanel);
        fontPanel = view.findViewById(R.id.fg_editor_text_control_text_font_include);
        setupFontPanel(fontPanel);
        colorPanel = view.findViewById(R.id.fg_editor_text_control_text_color_include);
        // The colour panel loads paletteBitmap, which setupShadowPanel reads next, so these two
        // calls must stay in this order.
        setupColorPanel(colorPanel);
        shadowPanel = view.findViewById(R.id.fg_editor_text_control_text_shadow_include);
        setupShadowPanel(shadowPanel);

        // The editor opens on the keyboard tool; onResume applies it through refreshControls.
        currentControl = R.id.fg_editor_text_control_text_input;
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id, the tool icons included, becomes the selected control.
        int id = v.getId();
        if (id == R.id.action_cancel) {
            closeEditor();
        } else if (id == R.id.action_done) {
            saveImage();
        } else if (id == R.id.action_random) {
            randomizeStyle();
        } else {
            currentControl = id;
            refreshControls();
        }
    }

    /**
     * Receives the saved file path and text when Done succeeds; with no listener the image is
     * still written.
     */
    public void setSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    //
    // private methods
    //

    private void setupTextInput(@NonNull View v) {
        previewText = (AutofitTextView) v.findViewById(R.id.fg_editor_text_text_tv);
        // The drawing cache enabled here is what saveImage reads as the bitmap to save.
        previewText.setDrawingCacheEnabled(true);

        textInput = (EditText) v.findViewById(R.id.fg_editor_text_text_et);
        // The EditText stays invisible; typing shows only in the styled preview through the
        // watcher.
        textInput.setAlpha(0);

        final RelativeLayout controlLayout = (RelativeLayout) v.findViewById(R.id.fg_editor_text_control_rl);

        // Runs on every layout pass, so keyboardHeight follows the keyboard as it opens and
        // closes.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null)
                    return;

                Rect r = new Rect();

                View rootview = getActivity().getWindow().getDecorView();

                rootview.getWindowVisibleDisplayFrame(r);
                // Window height minus the visible frame gives the hidden part; a 2000-pixel root
                // with a visible frame from 0 to 1200 gives 800.
                int heightDiff = rootview.getHeight() - (r.bottom - r.top);
                keyboardHeight = heightDiff;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) controlLayout.getLayoutParams();
                // The control area only grows, to the keyboard height less the status bar, so the
                // panels later fill the space the keyboard used.
                if (params.height < keyboardHeight) {
                    params.height = keyboardHeight - DisplayUtils.getStatusBarHeight(getActivity());
                    controlLayout.setLayoutParams(params);
                }
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit stores the whole input as text and mirrors it to the preview.
                text = s.toString();
                previewText.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private void toggleKeyboard(boolean pop) {
        // SHOW_IMPLICIT and HIDE_IMPLICIT_ONLY are soft requests that the input method may
        // decline.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (pop) {
            imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Fisher-Yates shuffle: each slot from the end swaps with a random index in 0..i, so the seven
     * colours for i = 6 down to 1 take six swaps.
     */
    private void shuffleColors(int[] colors) {
        for (int i = colors.length - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            // swap
            int a = colors[index];
            colors[index] = colors[i];
            colors[i] = a;
        }
    }

    /**
     * Gives the preview a random opaque text colour, a random font from the asset list and one
     * random effect, then refits the text size.
     */
    private void randomizeStyle() {
        previewText.setTextColor(randomColor());
        // A new opaque random background is applied only once the user has picked a background
        // colour, since bgColor then no longer holds its initial green.
        if (bgColor != 0xff00ff00) {
            bgColor = randomColor();
            previewText.setBackgroundColor(bgColor);
        }
        fontName = fontNames[random.nextInt(fontNames.length)];
        previewText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontName));

        // Existing shadow, mask filter and shader are cleared first so effects from earlier runs
        // do not stack.
        previewText.setShadowLayer(0, 0, 0, 0);
        previewText.getPaint().setMaskFilter(null);
        previewText.getPaint().setShader(null);
        // Draws 0..effectCount-1; with effectCount 6, value 0 leaves plain text, 2 adds a shadow,
        // and 1, 3, 4 and 5 add a gradient, so a gradient comes four times in six.
        int fxIntensity = random.nextInt(effectCount);
        switch (fxIntensity) {
            case 0: {
                // no fx
                break;
            }
            case 1: {
                // gradient
                applyGradient();
                break;
            }
            case 2: {
                applyRandomShadow();
                break;
            }
            case 3:
            case 4:
            case 5: {
                // gradient
                applyGradient();
                break;
            }
        }
        // refit resizes the text so the new font still fits the view.
        previewText.refit();
    }

    private void setupFontPanel(@NonNull View v) {
        if (fontNames == null) {
            try {
                // Lists the file names under assets/fonts; each is later loaded as "fonts/" plus
                // that name.
                fontNames = getActivity().getAssets().list("fonts");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The default font is the fourth asset entry, so the fonts folder needs at least four
        // files.
        fontName = fontNames[3];
        previewText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontName));

        GridView fontsGV = (GridView) v.findViewById(R.id.text_font_gv);
        final BaseAdapter adapter = new BaseAdapter() {

            LayoutInflater inflater;

            @Override
            public int getCount() {
                return fontNames == null ? 0 : fontNames.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.tr_item, null);
                if (position < fontNames.length) {
                    TextView text = (TextView) view.findViewById(R.id.text);
                    ImageView iv_bg = view.findViewById(R.id.iv_bg);
                    try {
                        // A font that fails to load is logged and its sample shows in the default
                        // typeface.
                        text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontNames[position]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    text.setText("ABCabc123");
                    // The selected font shows in opaque white with its background image; the
                    // others show translucent white with the image hidden.
                    if (fontNames[position].equals(fontName)) {
                        text.setTextColor(Color.parseColor("#FFFFFF"));
                        iv_bg.setVisibility(View.VISIBLE);
                    } else {
                        iv_bg.setVisibility(View.INVISIBLE);
                        text.setTextColor(Color.parseColor("#B4FFFFFF"));
                    }
                }
                return view;
            }
        };
        fontsGV.setAdapter(adapter);
        fontsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontName = fontNames[position];
                // Redraws the grid so the highlight moves to the newly chosen font.
                adapter.notifyDataSetChanged();
                previewText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontName));
                previewText.refit();
            }
        });
    }

    private void applyRandomShadow() {
        // A hardware layer is set on the preview before the shadow is drawn.
        previewText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        shadowColor = randomColor();
        // nextFloat is in [0, 1), so each offset falls in [-shadowRange, shadowRange); with range
        // 16 and 0.75, 0.75 * 32 - 16 = 8.
        shadowDx = (int) (random.nextFloat() * shadowRange * 2 - shadowRange);
        shadowDy = (int) (random.nextFloat() * shadowRange * 2 - shadowRange);

        // Uses the radius set in setupShadowPanel, so the random shadow keeps the same blur as the
        // manual one.
        previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }


    private void setupTextListPanel(@NonNull View v) {
        if (presetTexts == null) {
            // Five preset rows: the short date, an app string, a greeting, a fixed word, and a row
            // that opens the keyboard.
            presetTexts = new String[5];
            presetTexts[0] = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
            presetTexts[1] = getActivity().getString(R.string.app_tag);
            presetTexts[2] = BitmapLoader.getGreeting();
            presetTexts[3] = "Followme";
            presetTexts[4] = "Keyboard";
        }
        // A non-empty incoming text wins; otherwise the second preset becomes the starting text.
        text = initialText != null && !"".equals(initialText) ? initialText : presetTexts[1];

        ListView listLv = (ListView) v.findViewById(R.id.text_list_lv);
        listLv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, presetTexts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                // Rows are forced to white text.
                text.setTextColor(Color.parseColor("#FFFFFF"));
                return text;
            }
        });
        listLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row switches to the keyboard tool instead of placing a text.
                if (position == 4) {
                    currentControl = R.id.fg_editor_text_control_text_input;
                    refreshControls();
                } else {
                    // Sets the preview text directly from the preset array.
                    previewText.setText(presetTexts[position]);
                }
            }
        });
    }

    /**
     * Fills the glyphs with a shader of the shuffled colours at even spacing, since positions are
     * null.
     */
    private void applyGradient() {
        previewText.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        shuffleColors(gradientColors);

        // The gradient runs from (0, 0) to (0, width), and MIRROR reflects it outside that span
        // instead of clamping the end colours.
        LinearGradient shader = new LinearGradient(0, 0, 0, previewText.getWidth(), gradientColors, null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        // Rotating the vertical gradient by 90 degrees about the origin turns it to run along the
        // x axis, across the text's width.
        matrix.setRotate(90);
        shader.setLocalMatrix(matrix);

        previewText.getPaint().setShader(shader);


    }

    private void setupColorPanel(@NonNull View v) {

        // Starts with a fully opaque alpha and the green marker value in bgColor while the preview
        // background stays transparent.
        bgAlpha = 0xff;
        bgColor = 0xff00ff00;
        previewText.setBackgroundColor(Color.TRANSPARENT);

        if (paletteBitmap == null)
            paletteBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.color_palette);

        View iv_palette = v.findViewById(R.id.text_color_palette_iv);
        View iv_color = v.findViewById(R.id.text_color_iv);
        View iv_bg_palette = v.findViewById(R.id.text_bg_color_palette_iv);
        View iv_bg_color = v.findViewById(R.id.text_bg_color_iv);

        final LinearLayout.LayoutParams colorParams = (LinearLayout.LayoutParams) iv_color.getLayoutParams();
        // Palette width in bitmap pixels, used to scale touch positions into bitmap columns.
        final int w = paletteBitmap.getWidth();
        iv_palette.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                // Centres the marker on the finger by moving its left margin to x minus half its
                // width.
                colorParams.leftMargin = (int) x - (iv_color.getWidth() / 2);
                iv_color.setLayoutParams(colorParams);

                // Scales the touch from view to bitmap coordinates: x 300 on a 600-pixel view over
                // a 1000-pixel palette gives column 500.
                int pixelX = (int) (x * 1.0f / v.getWidth() * w);

                // Columns 0 and w are skipped, and so are touches left of or past the view's
                // edges, keeping getPixel inside the bitmap.
                if (pixelX > 0 && pixelX < w) {
                    // Reads the colour from row 10 of the palette bitmap, so only the horizontal
                    // position picks the colour.
                    previewText.setTextColor(paletteBitmap.getPixel(pixelX, 10));
                }
                return true;
            }
        });

        final LinearLayout.LayoutParams bgColorParams = (LinearLayout.LayoutParams) iv_bg_color.getLayoutParams();

        iv_bg_palette.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                bgColorParams.leftMargin = (int) x - (iv_bg_color.getWidth() / 2);
                iv_bg_color.setLayoutParams(bgColorParams);

                int pixelX = (int) (x * 1.0f / v.getWidth() * w);

                if (pixelX > 0 && pixelX < w) {
                    bgColor = paletteBitmap.getPixel(pixelX, 10);
                    // Puts bgAlpha in the top byte over bgColor's RGB; bgAlpha 127 with green
                    // 0x00ff00 gives 0x7f00ff00.
                    previewText.setBackgroundColor((bgAlpha << 24) + (bgColor & 0x00ffffff));
                }
                return true;
            }
        });
        // Shifts the background marker 100 pixels left of its place until the first touch moves
        // it.
        bgColorParams.leftMargin = -100;
        iv_bg_color.setLayoutParams(bgColorParams);

        opacitySeek = (SeekBar) v.findViewById(R.id.text_bg_opacity_sb);

        opacityListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is transparency: 0 gives alpha 255, 100 gives 0, and 50 gives 50 * 2.55
                // = 127.5, cast to 127.
                bgAlpha = (int) ((100 - progress) * 255.0f / 100);
                previewText.setBackgroundColor((bgAlpha << 24) + (bgColor & 0x00ffffff));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    private int randomColor() {
        // Full alpha, so random colours are always opaque.
        return Color.argb(0xff,
                random.nextInt(256),
                random.nextInt(256),
                random.nextInt(256));
    }

    private void setupShadowPanel(@NonNull View v) {
        // Defaults used by both the colour touch and the offset bars; shadowRadius stays 5 for
        // every shadow this class draws.
        shadowRadius = 5;
        shadowDx = 8;
        shadowDy = 8;
        shadowColor = 0xffff0000;

        View iv_color = v.findViewById(R.id.text_shadow_color_iv);
        View iv_palette = v.findViewById(R.id.text_shadow_color_palette_iv);
        final LinearLayout.LayoutParams colorParams = (LinearLayout.LayoutParams) iv_color.getLayoutParams();
        // Reads paletteBitmap, which setupColorPanel must already have loaded.
        final int w = paletteBitmap.getWidth();
        iv_palette.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                colorParams.leftMargin = (int) x - (iv_color.getWidth() / 2);
                iv_color.setLayoutParams(colorParams);

                int pixelX = (int) (x * 1.0f / v.getWidth() * w);

                if (pixelX > 0 && pixelX < w) {
                    shadowColor = paletteBitmap.getPixel(pixelX, 10);
                    // Setting a shadow colour clears any mask filter and gradient shader, so the
                    // text returns to its flat colour under the shadow.
                    previewText.getPaint().setMaskFilter(null);
                    previewText.getPaint().setShader(null);
                    previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
                return true;
            }
        });
        colorParams.leftMargin = -100;
        iv_color.setLayoutParams(colorParams);

        shadowListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar.getId() == R.id.shadow_x_sb) {
                    // Maps progress back to an offset: progress 75 with shadowRange 16 gives (25 /
                    // 50) * 16 = 8, and progress 0 gives -16.
                    shadowDx = (int) ((progress - 50) / 50.0f * shadowRange);
                } else if (seekBar.getId() == R.id.shadow_y_sb) {
                    shadowDy = (int) ((progress - 50) / 50.0f * shadowRange);
                }
                // Each offset change clears the gradient and mask filter as well, for the same
                // reason as a colour pick.
                previewText.getPaint().setMaskFilter(null);
                previewText.getPaint().setShader(null);
                previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // The bars are stored here but get their listener and starting progress only in onResume.
        shadowXSeek = (SeekBar) v.findViewById(R.id.shadow_x_sb);
        shadowYSeek = (SeekBar) v.findViewById(R.id.shadow_y_sb);
    }

    private void saveImage() {
        // With no text a toast asks for input and the editor stays open.
        if (getActivity() == null || previewText == null || previewText.getText() == null || previewText.getText().length() <= 0) {
            Toast.makeText(getActivity(), "Please Enter Something!", Toast.LENGTH_SHORT).show();
            return;
        }
        Rect bounds = new Rect();
        // Measures the glyphs' painted width to crop the cached bitmap to the text.
        previewText.getPaint().getTextBounds(previewText.getText().toString(), 0, previewText.getText().length(), bounds);
        Bitmap b = previewText.getDrawingCache();
        if (null != b) {
            // Keeps 20 pixels of margin beyond the text, capped at the bitmap width; an 800-wide
            // cache with 300-wide text gives 320.
            int maxWidth = 20 + bounds.width();
            if (maxWidth > b.getWidth()) {
                maxWidth = b.getWidth();
            }
            // Centres the crop and clamps the start at 0; with the example above, 400 - 160 = 240.
            int startX = b.getWidth() / 2 - (maxWidth / 2) < 0 ? 0 : b.getWidth() / 2 - (maxWidth / 2);
            Bitmap b2 = Bitmap.createBitmap(b, startX, 0, maxWidth, b.getHeight());
            FileOutputStream out;
            // Files go to the cache dir with a leading dot and a counter shared by every editor of
            // the process, so a new fragment does not reuse the names of earlier texts.
            File imageFile = new File(getActivity().getCacheDir(),
                    "." + imageCounter + ".png");

            try {
                out = new FileOutputStream(imageFile.getAbsolutePath());
                // PNG is lossless, so the quality of 100 has no effect on the output.
                b2.compress(Bitmap.CompressFormat.PNG, 100, out);
                if (saveListener != null) {
                    String previewString = null;
                    if (previewText.getText() != null) {
                        previewString = previewText.getText().toString();
                    }
                    saveListener.onSaved(imageFile.getAbsolutePath(), previewString);
                }

                // The counter advances only after a write that did not throw, so a failed save
                // reuses its number next time.
                imageCounter++;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The editor closes after a save attempt whether or not the cache bitmap was available.
        closeEditor();
    }

    private void closeEditor() {
        if (getActivity() != null && textInput != null) {
            // Pops this fragment off the back stack, then hides the keyboard using the input's
            // window token.
            getActivity().getSupportFragmentManager().popBackStack();

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    /**
     * Sets all six tool icons to their unpressed images so the caller can mark one as pressed.
     */
    private void resetIcons() {
        listIcon.setImageResource(R.drawable.ic_fragment_editor_text_list);
        fontIcon.setImageResource(R.drawable.ic_fragment_editor_text_font);
        colorIcon.setImageResource(R.drawable.ic_fragment_editor_text_color);
        shadowIcon.setImageResource(R.drawable.ic_fragment_editor_text_shadow);
        keyboardIcon.setImageResource(R.drawable.ic_fragment_editor_text_keyboard);
        randomIcon.setImageResource(R.drawable.ic_fragment_editor_text_random);
    }

    /**
     * Callback for a finished save, given the absolute path of the written PNG and the preview
     * text, which may be null.
     */
    public interface OnSaveListener {

        void onSaved(String fileName, String inputString);
    }
}
