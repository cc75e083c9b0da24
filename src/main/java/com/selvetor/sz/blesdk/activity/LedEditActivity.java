/*
 * Screen for composing what an LED display shows: either a line of text of at most 20 characters
 * or one of three bundled sample images, plus a motion effect, brightness, speed and font style.
 * Typing goes through TextChangeListener, which updates the character counter and calls showText,
 * where Font1216 turns the text into boolean dot grids for the LedTextView preview. The two radio
 * tabs swap the text and image panels, and each tab clears the other mode's value when it is
 * chosen. Saving checks the active mode, packs the settings into an Intent and returns it with
 * result code 1131. The listeners and the save handler share state through direction, FontStyle,
 * ledText and Image_Path.
 */
package com.selvetor.sz.blesdk.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.GraphicalHorizontalAdapter2;
import com.selvetor.sz.blesdk.adapter.SpecialGridViewAdaper;
import com.selvetor.sz.blesdk.utils.Font1216;
import com.selvetor.sz.blesdk.view.LedTextView;
import com.selvetor.sz.blesdk.view.ImageLedView;
import com.selvetor.sz.blesdk.view.font_edit_led.EditTextWithDel;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.ImageToHex;
import com.selvetor.sz.common.view.HorizontalListView;
import com.selvetor.sz.common.view.SelectPicterImage;
import com.selvetor.sz.common.view.pickter.SelectorPickter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LedEditActivity extends BaseActivity {

    /**
     * Container shown only in image mode, next to ledView_image.
     */
    private LinearLayout ledView_ll;

    /**
     * Scroll container for the text preview; showText passes it to LedTextView along with the dot
     * grids.
     */
    private HorizontalScrollView ledView_scrollView;

    private RadioButton title_textview, title_imageview;
    private LinearLayout text_ll, graphical_ll;
    private HorizontalListView graphical_rv;
    private GridView graphical_gridViewspecial;
    /**
     * Feeds graphical_rv with the bundled sample drawables from Image_List.
     */
    private GraphicalHorizontalAdapter2 graphicalAdapter;

    private EditTextWithDel etAdver;
    private ImageLedView ledView_image;
    private LedTextView ledView;
    private SeekBar sbLight;
    private SeekBar sbSpeed;

    private ImageView back_edittext_title, edittext_delete_led;
    private Button btn_save;
    private GridView gridViewspecial_effect;

    private SelectorPickter selectorPickter;

    private TextView typeface_tv_describe, edittext_number_led;
    private Font1216 mFont1216;
    private int typeFont;
    private RelativeLayout rl_typeface;
    private RelativeLayout rl_edit_led;
    /**
     * Text sent back under the "text" extra; it is kept in step with the edit box by
     * TextChangeListener.
     */
    private String ledText = "";
    /**
     * Effect labels in the same order as the direction codes, so a grid position can be stored
     * directly as the direction.
     */
    private String[] Special_List = null;
    private int direction = 0;//0 左移，1 右移动，2 闪烁，3: 上移，4：下移，5 静止
    private ArrayList<Integer> Image_List = null;
    /**
     * String form of the chosen sample image. It stays empty until a sample is tapped, and saving
     * in image mode refuses an empty value.
     */
    private String Image_Path = "";

    private SelectPicterImage selectPicterImage;

    private String SampleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_led_text_edit);
        super.onCreate(savedInstanceState);
    }

    /**
     * A single adapter backs both effect grids, so selecting an effect in one grid also changes
     * the state the other grid displays.
     */
    private SpecialGridViewAdaper mAdapter;

    @Override
    public void initView() {

        // When the "SampleName" extra is empty, SampleName keeps its empty default and the
        // comparisons below take the else branch.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("SampleName"))) {
            SampleName = getIntent().getExtras().getString("SampleName");
        }

        Image_List = new ArrayList<>();
        Image_List.add(R.drawable.sample_demo_one);
        Image_List.add(R.drawable.sample_demo_two);
        Image_List.add(R.drawable.sample_demo_three);

        // heightList must be filled here, before initListener hands it to SelectorPickter, or the
        // font picker would start with no entries.
        heightList.add(getString(R.string.str_song_style));
        heightList.add(getString(R.string.str_crude_style));
        heightList.add(getString(R.string.str_black_style));


        ledView = (LedTextView) findViewById(R.id.ledView);
        mFont1216 = new Font1216(this);
        // Font code passed to every Font1216.drawString call in showText.
        typeFont = 100;

        typeface_tv_describe = (TextView) findViewById(R.id.typeface_tv_describe);
        rl_edit_led = (RelativeLayout) findViewById(R.id.rl_edit_led);


        etAdver = (EditTextWithDel) findViewById(R.id.etw_text_advert);
        ledView_scrollView = (HorizontalScrollView) findViewById(R.id.ledView_scrollView);
        ledView_ll = (LinearLayout) findViewById(R.id.ledView_ll);
        ledView_image = (ImageLedView) findViewById(R.id.ledView_image);

        rl_typeface = (RelativeLayout) findViewById(R.id.rl_typeface);
        gridViewspecial_effect = (GridView) findViewById(R.id.gridViewspecial_effect);
        back_edittext_title = (ImageView) findViewById(R.id.back_edittext_title);
        sbLight = (SeekBar) findViewById(R.id.sb_light);
        sbSpeed = (SeekBar) findViewById(R.id.sb_speed);
        btn_save = (Button) findViewById(R.id.btn_save);
        edittext_number_led = (TextView) findViewById(R.id.edittext_number_led);
        edittext_delete_led = (ImageView) findViewById(R.id.edittext_delete_led);
        graphical_rv = (HorizontalListView) findViewById(R.id.graphical_rv);
        text_ll = (LinearLayout) findViewById(R.id.text_ll);
        graphical_ll = (LinearLayout) findViewById(R.id.graphical_ll);
        graphical_gridViewspecial = (GridView) findViewById(R.id.graphical_gridViewspecial);

        title_textview = (RadioButton) findViewById(R.id.title_textview);
        title_imageview = (RadioButton) findViewById(R.id.title_imageview);

        back_edittext_title.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        edittext_delete_led.setOnClickListener(this);
        title_textview.setOnClickListener(this);
        title_imageview.setOnClickListener(this);
        rl_typeface.setOnClickListener(this);

        // Registered before the "text" extra is applied below, so a prefilled text also updates
        // the counter, the preview and ledText.
        etAdver.addTextChangedListener(new TextChangeListener());

        Special_List = new String[]{getString(R.string.str_left_move), getString(R.string.str_right_move), getString(R.string.str_twinkle),
                getString(R.string.str_up_move), getString(R.string.str_down_move), getString(R.string.str_static_move)};

        mAdapter = new SpecialGridViewAdaper(this, Arrays.asList(Special_List));
        gridViewspecial_effect.setAdapter(mAdapter);

        graphical_gridViewspecial.setAdapter(mAdapter);

        graphicalAdapter = new GraphicalHorizontalAdapter2(this, Image_List);
        graphical_rv.setAdapter(graphicalAdapter);

        // For these two sample types the image tab is hidden and the text tab is relabelled, which
        // leaves text as the only mode.
        if (SampleName.equals(TypeBean.getType11()) || SampleName.equals(TypeBean.getType19())) {
            title_textview.setText(getString(R.string.str_edit_tv));
            title_imageview.setVisibility(View.GONE);
        } else {
            title_textview.setText(getString(R.string.str_text));
            title_imageview.setVisibility(View.VISIBLE);
        }

        String intent = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(intent)) {
            etAdver.setText(intent);
        }
        initListener();

    }


    private void initListener() {

        gridViewspecial_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {

                // The clicked position is both the highlighted cell and the direction code,
                // following the order of Special_List.
                mAdapter.changeState(position);
                direction = position;
            }
        });

        graphical_gridViewspecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {

                mAdapter.changeState(position);
                direction = position;
            }
        });


        graphical_rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position equal to the list size, one past the last bundled sample, opens the
                // image-source popup instead of choosing a sample.
                if (position == Image_List.size()) {
                    AddImage(view);
                    // Cleared so that saving in image mode is refused until a bundled sample is
                    // chosen again.
                    Image_Path = "";
                } else {
                    ledView_image.setDrawable(getResources().getDrawable(Image_List.get(position)));
                    // Image_Path and the preview are updated together, so the value sent back
                    // matches the image on screen.
                    Image_Path = ImageToHex.bitmapToString(LedEditActivity.this, Image_List.get(position));
                }

            }
        });


        selectorPickter = new SelectorPickter(LedEditActivity.this, heightList, "", "", "");
        selectorPickter.setPickterTextSize(16);
        selectorPickter.setTextColorPockter(getResources().getColor(R.color.secondary_color_cccccc)
                , getResources().getColor(R.color.black));
        selectorPickter.setSelectCallBack(new SelectorPickter.SelectCallBack() {
            @Override
            public void onResult(String text, int value) {
                // The picker's index becomes FontStyle, which is returned as a string under the
                // "FontStyle" extra. The preview is redrawn after the label is updated.
                FontStyle = value;
                typeface_tv_describe.setText(text);
                showText();

            }
        });

    }

    /**
     * Font style index from the picker; stays 0 if the picker is never used.
     */
    private int FontStyle = 0;

    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // A lone leading space is removed. setText("") re-enters this method with an empty
            // string, which blanks the counter and redraws the preview before this return.
            if (s.length() == 1 && s.toString().equals(" ")) {
                etAdver.setText("");
                return;
            }
            String str = s.toString();

            // At exactly 20 characters the counter reads "20/20" and a toast warns that the limit
            // is reached. Any other non-empty length just shows "n/20".
            if (s.length() == 20) {
                Toast.makeText(LedEditActivity.this, getString(R.string.str_max_show_text), Toast.LENGTH_SHORT).show();
                edittext_number_led.setText(s.length() + "/" + 20);
            } else if (s.length() > 0) {
                edittext_number_led.setText(s.length() + "/" + 20);
            } else {
                edittext_number_led.setText("");
            }
            // showText reads the edit box directly, so it sees the new text even though ledText is
            // assigned after it.
            showText();
            ledText = str;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void showText() {
        // Renders the current text as a list of boolean dot grids using the fixed font code, then
        // hands them to the preview together with its scroll view.
        ArrayList<boolean[][]> value = mFont1216.drawString(etAdver.getText().toString(), typeFont);
        ledView.setText(value, ledView_scrollView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_edittext_title) {
            finish();
        } else if (v.getId() == R.id.btn_save) {

            // Only the active tab is checked: text longer than 20 characters, or image mode with
            // no sample chosen, shows a toast and keeps the screen open. If neither tab is
            // checked, nothing is validated.
            if (title_textview.isChecked()) {
                if (etAdver.getText().length() > 20) {
                    Toast.makeText(this, getString(R.string.no_number), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (title_imageview.isChecked()) {
                if (TextUtils.isEmpty(Image_Path)) {
                    Toast.makeText(this, getString(R.string.str_no_image), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Intent intent = new Intent();
            intent.putExtra("dir", direction);
            // Maps the bar's progress to a step by rounding progress / 12.5 up. For example, 30
            // gives 2.4, which rounds up to 3; 25 gives exactly 2; 0 gives 0. Brightness and speed
            // are sent as strings, while "dir" is sent as an int.
            intent.putExtra("light", (int) (sbLight.getProgress() % 12.5 != 0 ? sbLight.getProgress() / 12.5 + 1 : sbLight.getProgress() / 12.5) + "");
            intent.putExtra("speed", (int) (sbSpeed.getProgress() % 12.5 != 0 ? sbSpeed.getProgress() / 12.5 + 1 : sbSpeed.getProgress() / 12.5) + "");
            intent.putExtra("FontStyle", FontStyle + "");
            intent.putExtra("text", ledText);
            intent.putExtra("Image_Path", Image_Path);
            // The caller must match result code 1131 to read these extras.
            setResult(1131, intent);
            finish();
        } else if (v.getId() == R.id.edittext_delete_led) {
            etAdver.setText("");
        } else if (v.getId() == R.id.title_textview) {
            showAnimation(text_ll);
            // Leaving image mode drops the chosen sample, so a text save never carries an image
            // string.
            Image_Path = "";
            text_ll.setVisibility(View.VISIBLE);
            ledView_scrollView.setVisibility(View.VISIBLE);
            graphical_ll.setVisibility(View.GONE);
            ledView_image.setVisibility(View.GONE);
            ledView_ll.setVisibility(View.GONE);
            title_textview.setChecked(true);
            title_imageview.setChecked(false);
        } else if (v.getId() == R.id.title_imageview) {
            showAnimation(graphical_ll);
            // Clearing the text triggers TextChangeListener, which empties ledText. The preview
            // shows the first sample, but Image_Path is left as it was, so an image save still
            // needs a sample tap.
            etAdver.setText("");
            ledView_image.setDrawable(getResources().getDrawable(Image_List.get(0)));
            ledView_scrollView.setVisibility(View.GONE);
            text_ll.setVisibility(View.GONE);
            ledView_image.setVisibility(View.VISIBLE);
            graphical_ll.setVisibility(View.VISIBLE);
            ledView_ll.setVisibility(View.VISIBLE);
            title_textview.setChecked(false);
            title_imageview.setChecked(true);
        } else if (v.getId() == R.id.rl_typeface) {
            // Tapping the font row while the picker is open closes it; otherwise the picker opens
            // anchored to the bottom of the edit layout.
            if (selectorPickter.isShowing()) {
                selectorPickter.dismiss();
            } else {
                selectorPickter.showAtLocation(rl_edit_led, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @SuppressLint({"ObjectAnimatorBinding", "WrongConstant"})
    private void showAnimation(View view) {
        // A single 500 ms spin about the Y axis, played as visual feedback when the panel
        // switches. With a repeat count of 0 it plays once.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0.0F, 360);
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.setRepeatMode(-1);
        animator.start();
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before any permission prompt, so the prompt is not shown behind
            // it.
            selectPicterImage.dismiss();
            int id = v.getId();
            if (id == R.id.selector_pickter_photos) {
                // Photo picking asks for both storage permissions; only when they are granted does
                // photoAndCamera run. A denial shows a toast.
                requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionListener() {
                            @Override
                            public void onGranted() {
                                photoAndCamera();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                Toast.makeText(LedEditActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (id == R.id.selector_pickter_camera) {
                // The camera path asks only for CAMERA before calling takePhoto.
                requestRuntimePermission(new String[]{Manifest.permission.CAMERA},
                        new PermissionListener() {
                            @Override
                            public void onGranted() {
                                takePhoto();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                                Toast.makeText(LedEditActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (id == R.id.selector_pickter_cancel) {
                selectPicterImage.dismiss();
            }
        }
    };

    public void AddImage(View v) {
        // A new popup is built on each call, wired to itemsOnClick, and anchored at the tapped
        // list cell.
        selectPicterImage = new SelectPicterImage(LedEditActivity.this, itemsOnClick);
        selectPicterImage.showAtLocation(v);
    }

    public void photoAndCamera() {

    }

    public void takePhoto() {

    }

    /**
     * Font-style labels for the picker; their positions are the values that onResult stores in
     * FontStyle.
     */
    private List<String> heightList = new ArrayList<>();

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initData() {

    }
}
