/*
 * Builds different prompts on one Dialog by swapping its content view. Every builder goes through
 * build, which sets the layout, looks up every known id, resets both buttons to default texts that
 * dismiss, and clears the tag mode. messageDialog and optionsDialog then show or hide parts of the
 * shared message or options layouts. The chained setters write to whatever views the last build
 * found, so they need a builder whose layout has those views. setPositiveButton reads tagMode at
 * click time and passes the typed values through the button's tag.
 */
package selvetor.sz.mainfun.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.PrivcayAcitvity;

/**
 * The app's prompt dialog. Each builder (PrivacyDialog, SingeButtonDialog, multyButtonDialog,
 * FenceEditTextDialog, ...) puts its own layout into this dialog and returns it, so one instance
 * can be reused for different prompts; the setters chained after it fill that layout in. The
 * public view fields belong to the layout of the last builder and are null for the others.
 * Until a listener is set, both buttons just dismiss the dialog.
 */
public class MyAlertDialog extends Dialog {

    /** What the positive button carries in its tag when its listener runs. */
    private static final int TAG_NONE = 0;
    /** "name,radius" of FenceEditTextDialog. */
    private static final int TAG_FENCE = 1;
    /** "name" of addScheduleNameDialog. */
    private static final int TAG_NAME = 2;

    /**
     * Used for strings and colours, and to start the policy page from the links.
     */
    private final Context context;
    private TextView title_tv;
    private TextView msg_tv;
    private CheckBox check_box;
    private TextView positive_tv;
    private TextView negative_tv;
    private EditText content_et2;
    /**
     * Options tv3 to tv7 are reached only through setsixMsg, setmultiMsg and the ontv listeners.
     */
    private TextView tv3, tv4, tv5, tv6, tv7;
    /** Kept across builders, so a message set before the builder is shown by it. */
    private String msg;
    /**
     * Set by a builder and reset to TAG_NONE by every build, so a later builder does not inherit
     * the fence or name tag.
     */
    private int tagMode = TAG_NONE;

    /** "Disagree and exit" of PrivacyDialog. */
    public TextView no_exit_tv;
    public TextView tv1;
    public TextView tv2;
    public EditText content_et1;
    public RadioButton mradio;
    public ListView mListView;
    /** The row of RadioListViewDialog that holds mradio and content_et1. */
    public View custom_item;

    /**
     * One shared instance, so every rebuild gives the buttons the same dismiss default.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public MyAlertDialog(Context context) {
        this(context, R.style.MyAlertDialogTheme);
    }

    public MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // A window feature must be requested before setContentView, so this runs in the
        // constructor and not in build.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Puts the layout in and looks up its views; views the layout lacks become null.
     */
    private MyAlertDialog build(int layoutResId) {
        // Replaces the previous builder's views entirely, which is what lets one instance be
        // reused.
        setContentView(layoutResId);
        title_tv = (TextView) findViewById(R.id.my_alert_title);
        msg_tv = (TextView) findViewById(R.id.my_alert_msg);
        check_box = (CheckBox) findViewById(R.id.my_alert_check);
        positive_tv = (TextView) findViewById(R.id.my_alert_positive);
        negative_tv = (TextView) findViewById(R.id.my_alert_negative);
        content_et1 = (EditText) findViewById(R.id.my_alert_et1);
        content_et2 = (EditText) findViewById(R.id.my_alert_et2);
        tv1 = (TextView) findViewById(R.id.my_alert_tv1);
        tv2 = (TextView) findViewById(R.id.my_alert_tv2);
        tv3 = (TextView) findViewById(R.id.my_alert_tv3);
        tv4 = (TextView) findViewById(R.id.my_alert_tv4);
        tv5 = (TextView) findViewById(R.id.my_alert_tv5);
        tv6 = (TextView) findViewById(R.id.my_alert_tv6);
        tv7 = (TextView) findViewById(R.id.my_alert_tv7);
        mradio = (RadioButton) findViewById(R.id.my_alert_radio);
        mListView = (ListView) findViewById(R.id.my_alert_list);
        custom_item = findViewById(R.id.my_alert_custom_item);
        // Only PrivacyDialog sets this field, so it is cleared here; otherwise a later prompt
        // would still expose the old decline view.
        no_exit_tv = null;
        tagMode = TAG_NONE;
        // The null checks cover layouts that lack that button.
        if (positive_tv != null) {
            positive_tv.setText(R.string.my_alert_ok);
            positive_tv.setOnClickListener(dismissListener);
        }
        if (negative_tv != null) {
            negative_tv.setText(R.string.my_alert_cancel);
            negative_tv.setOnClickListener(dismissListener);
        }
        return this;
    }

    /**
     * A title (hidden when null), the message, an optional check box and one or two buttons.
     */
    private MyAlertDialog messageDialog(String title, boolean withCheckBox, boolean twoButtons) {
        build(R.layout.dialog_my_alert_message);
        // A null title hides the title row; the builders without a tip heading pass null.
        if (title == null) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }
        if (msg != null) {
            msg_tv.setText(msg);
        }
        check_box.setVisibility(withCheckBox ? View.VISIBLE : View.GONE);
        // Only the negative button is hidden for one-button prompts; the positive button always
        // shows.
        negative_tv.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        return this;
    }

    private MyAlertDialog optionsDialog(boolean withTitle, int count) {
        build(R.layout.dialog_my_alert_options);
        title_tv.setText(R.string.my_alert_tip);
        title_tv.setVisibility(withTitle ? View.VISIBLE : View.GONE);
        // The views are listed in order, so count picks the first ones; count 2 shows tv1 and tv2
        // and hides tv3 to tv7.
        TextView[] options = {tv1, tv2, tv3, tv4, tv5, tv6, tv7};
        for (int i = 0; i < options.length; i++) {
            options[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Asks to accept the service agreement and the privacy policy; both names in the text open
     * the page. The positive button agrees, no_exit_tv declines.
     */
    public MyAlertDialog PrivacyDialog() {
        messageDialog(context.getString(R.string.my_alert_privacy_title), false, true);
        String service = context.getString(R.string.my_alert_privacy_service);
        String policy = context.getString(R.string.my_alert_privacy_policy);
        SpannableString text = new SpannableString(
                context.getString(R.string.my_alert_privacy_msg, service, policy));
        // The two names go into the message as format arguments and are then found again by their
        // text, so each span covers exactly those words.
        addLink(text, service, 2);
        addLink(text, policy, 1);
        msg_tv.setText(text);
        msg_tv.setGravity(Gravity.START);
        // Without this movement method, taps would not reach the ClickableSpans in the TextView.
        msg_tv.setMovementMethod(LinkMovementMethod.getInstance());
        positive_tv.setText(R.string.my_alert_privacy_agree);
        negative_tv.setText(R.string.my_alert_privacy_exit);
        // The same view as the negative button, so setNegativeButton also sets what declining
        // does.
        no_exit_tv = negative_tv;
        return this;
    }

    /**
     * @param type PrivcayAcitvity's page: 2 the service agreement, 1 the privacy policy
     */
    private void addLink(SpannableString text, String part, final int type) {
        // indexOf finds the first occurrence, so if the name also appears earlier in the text, the
        // span lands there.
        int start = text.toString().indexOf(part);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(PrivcayAcitvity.makeIntent(context, type));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.my_alert_link));
                // Link colour comes from resources, with no underline, in place of the default
                // link look.
                ds.setUnderlineText(false);
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Message and one button. */
    public MyAlertDialog SingeButtonDialog() {
        return messageDialog(null, false, false);
    }

    /** Title, message and one button. */
    public MyAlertDialog SingeButtonDialog2() {
        return messageDialog(context.getString(R.string.my_alert_tip), false, false);
    }

    /** Message, a check box (CheckBoxContent, setCheckBox) and one button. */
    public MyAlertDialog SingeButtonDialog_tip() {
        return messageDialog(null, true, false);
    }

    /** Title, message and one button. */
    public MyAlertDialog SingeTitleButtonDialog() {
        // Gives the same layout and parts as SingeButtonDialog2.
        return messageDialog(context.getString(R.string.my_alert_tip), false, false);
    }

    /** The daily login reward: title, message and one button. */
    public MyAlertDialog MyLoginJiangLiDialog() {
        return messageDialog(context.getString(R.string.my_alert_login_reward), false, false);
    }

    /** Message and two buttons. */
    public MyAlertDialog multyButtonDialog() {
        return messageDialog(null, false, true);
    }

    /** Confirms a point picked on the map; the negative button picks again. */
    public MyAlertDialog multyGpsButtonDialog() {
        messageDialog(null, false, true);
        // Replaces the default cancel text from build; the button still only dismisses until
        // setNegativeButton is called.
        negative_tv.setText(R.string.my_alert_pick_again);
        return this;
    }

    /** Message and two buttons, for the device settings. */
    public MyAlertDialog multySettingButtonDialog() {
        return messageDialog(null, false, true);
    }

    /** Title, message and two buttons. */
    public MyAlertDialog TowBtnDialog() {
        return messageDialog(context.getString(R.string.my_alert_tip), false, true);
    }

    /** Title, message (setMsgLeft) and two buttons, for the APN tip. */
    public MyAlertDialog TowBtnAPNDialog() {
        return messageDialog(context.getString(R.string.my_alert_tip), false, true);
    }

    /** Title, message and two buttons, for the withdrawal tips. */
    public MyAlertDialog TixianTiShiButtonDialog() {
        return messageDialog(context.getString(R.string.my_alert_tip), false, true);
    }

    /** The policy tip: the given title and body, and two buttons. */
    public MyAlertDialog baodanTip(String title, String body) {
        // messageDialog may first show a message saved by setMsg. The body replaces it in the view
        // but leaves msg unchanged for later builders.
        messageDialog(title, false, true);
        msg_tv.setText(body);
        return this;
    }

    /** Two options, tv1 (onTakePhotoLinener) and tv2 (onselectPhotoLinener), texts by settwoMsg. */
    public MyAlertDialog DoubleTextviewDialog() {
        return optionsDialog(false, 2);
    }

    /** Title and six options tv1 to tv6, texts by setsixMsg. */
    public MyAlertDialog SixTextviewDialog() {
        return optionsDialog(true, 6);
    }

    /** Title and seven options tv1 to tv7, texts by setmultiMsg. */
    public MyAlertDialog SevenTextviewDialog() {
        return optionsDialog(true, 7);
    }

    /**
     * Name, radius and centre of a fence. tv1 shows the centre (ontv1Linener picks it on the
     * map). The positive button's tag is "name,radius", an empty field given as "null".
     */
    public MyAlertDialog FenceEditTextDialog(String name, String radius, String point) {
        // Uses the fence layout directly, without messageDialog, for its two edit fields and tv1.
        build(R.layout.dialog_my_alert_fence);
        title_tv.setText(R.string.my_alert_fence_title);
        content_et1.setText(name);
        content_et2.setText(radius);
        tv1.setText(point);
        tagMode = TAG_FENCE;
        return this;
    }

    /** Edits a class name; the positive button's tag is the name, or "null" when empty. */
    public MyAlertDialog addScheduleNameDialog(String name) {
        build(R.layout.dialog_my_alert_class_name);
        title_tv.setText(R.string.my_alert_class_name_title);
        content_et1.setText(name);
        tagMode = TAG_NAME;
        return this;
    }

    /** Start (tv1) and end (tv2) of a class, "HH:mm"; the caller picks them on a tap. */
    public MyAlertDialog addScheduleTimeDialog(String startTime, String endTime) {
        build(R.layout.dialog_my_alert_class_time);
        title_tv.setText(R.string.my_alert_class_time_title);
        // The texts are shown exactly as given; the format is up to the caller.
        tv1.setText(startTime);
        tv2.setText(endTime);
        return this;
    }

    /**
     * A list (mListView, the caller's adapter) and a custom row (custom_item) with mradio and
     * content_et1, which stays disabled until the caller enables it; one button.
     */
    public MyAlertDialog RadioListViewDialog() {
        build(R.layout.dialog_my_alert_radio_list);
        title_tv.setText(R.string.my_alert_tip);
        mradio.setChecked(false);
        content_et1.setEnabled(false);
        return this;
    }

    public MyAlertDialog setTitleTip(String title) {
        title_tv.setText(title);
        // Shows the title again if a builder hid it.
        title_tv.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setTitleGone() {
        title_tv.setVisibility(View.GONE);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        this.msg = msg;
        // Before any builder has run, the text is only stored in msg.
        if (msg_tv != null) {
            msg_tv.setText(msg);
            // Centres the text every time, so a later setMsg re-centres text that setMsgLeft or
            // PrivacyDialog aligned left.
            msg_tv.setGravity(Gravity.CENTER);
        }
        return this;
    }

    /** The message aligned to the left, for longer texts. */
    public MyAlertDialog setMsgLeft(String msg) {
        setMsg(msg);
        // Set after setMsg has centred the text, so the left alignment is what remains.
        msg_tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        return this;
    }

    public MyAlertDialog PositiveContent(String text) {
        positive_tv.setText(text);
        return this;
    }

    public MyAlertDialog PositiveContent(String text, int color) {
        positive_tv.setText(text);
        positive_tv.setTextColor(color);
        return this;
    }

    public MyAlertDialog NagetiveContent(String text) {
        negative_tv.setText(text);
        return this;
    }

    public MyAlertDialog NagetiveContent(String text, int color) {
        negative_tv.setText(text);
        negative_tv.setTextColor(color);
        return this;
    }

    /**
     * The listener does not dismiss the dialog by itself. For the edit dialogs the button's tag
     * holds the typed values when the listener runs.
     */
    public MyAlertDialog setPositiveButton(final View.OnClickListener listener) {
        // The wrapper replaces the dismiss default from build and fills the tag just before the
        // caller's listener runs, so the listener reads the fields' current text.
        positive_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagMode == TAG_FENCE) {
                    // Example: a name of Home and an empty radius give the tag "Home,null".
                    v.setTag(valueOrNull(content_et1) + "," + valueOrNull(content_et2));
                } else if (tagMode == TAG_NAME) {
                    v.setTag(valueOrNull(content_et1));
                }
                listener.onClick(v);
            }
        });
        return this;
    }

    private static String valueOrNull(EditText editText) {
        String value = editText.getText().toString().trim();
        // Surrounding spaces are dropped first, so a field holding only spaces also gives "null".
        return value.length() == 0 ? "null" : value;
    }

    public MyAlertDialog setNegativeButton(View.OnClickListener listener) {
        // No wrapper here: the listener replaces the dismiss default and gets no tag.
        negative_tv.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog CheckBoxContent(String text, boolean checked) {
        check_box.setText(text);
        check_box.setChecked(checked);
        return this;
    }

    public MyAlertDialog setCheckBox(View.OnClickListener listener) {
        // A click listener, not a change listener, so setChecked called from code does not trigger
        // it.
        check_box.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog settwoMsg(String text1, String text2) {
        tv1.setText(text1);
        tv2.setText(text2);
        return this;
    }

    public MyAlertDialog setsixMsg(String text1, String text2, String text3, String text4,
                                   String text5, String text6) {
        // Each longer setter calls the shorter one, so all three fill tv1 to tv6 the same way.
        settwoMsg(text1, text2);
        tv3.setText(text3);
        tv4.setText(text4);
        tv5.setText(text5);
        tv6.setText(text6);
        return this;
    }

    public MyAlertDialog setmultiMsg(String text1, String text2, String text3, String text4,
                                     String text5, String text6, String text7) {
        setsixMsg(text1, text2, text3, text4, text5, text6);
        tv7.setText(text7);
        return this;
    }

    /** The first option of DoubleTextviewDialog: take a photo. */
    public MyAlertDialog onTakePhotoLinener(View.OnClickListener listener) {
        tv1.setOnClickListener(listener);
        return this;
    }

    /** The second option of DoubleTextviewDialog: pick from the gallery. */
    public MyAlertDialog onselectPhotoLinener(View.OnClickListener listener) {
        tv2.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the same view as onTakePhotoLinener, so whichever of the two is called later wins.
     */
    public MyAlertDialog ontv1Linener(View.OnClickListener listener) {
        tv1.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog ontv2Linener(View.OnClickListener listener) {
        tv2.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog ontv3Linener(View.OnClickListener listener) {
        tv3.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog ontv4Linener(View.OnClickListener listener) {
        tv4.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog ontv5Linener(View.OnClickListener listener) {
        tv5.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog ontv6Linener(View.OnClickListener listener) {
        tv6.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog ontv7Linener(View.OnClickListener listener) {
        tv7.setOnClickListener(listener);
        return this;
    }
}
