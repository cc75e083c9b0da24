/*
 * Backs a list of editable APN and device settings with a BaseAdapter. Each row's label is matched
 * against localized resource strings to pick the ApnDataBean field it shows and the dialog it
 * opens. Tapping a row reconfigures one shared TipAlertDialog with the row's title, current value,
 * hint and length limit. Confirming the dialog writes the entered text into the row and into
 * mResult. sendMessage then posts that text to BaseActivity under a per-field code, and for every
 * field except the phone number it also sets the "isSaveTip" preference.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.view.TipAlertDialog;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.ApnDataBean;

public class ApnSettingAdapter extends BaseAdapter {
    /**
     * Row labels; each entry must equal one of the label resource strings used in getView to get a
     * value and a click action, otherwise the row shows only its name.
     */
    private ArrayList<String> itemnames;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Source of the displayed values; getView writes defaults back into it for a null address or
     * port.
     */
    private ApnDataBean mString;
    /**
     * Built once in the constructor and reused for every row; showDialog overwrites its title,
     * hint, text and buttons before each show.
     */
    private TipAlertDialog mTipAlertDialog;
    /**
     * A single Message instance; sendMessage overwrites its what and obj on every send.
     */
    Message message = new Message();
    /**
     * Last confirmed dialog text, shared by all rows and read by sendMessage as the message
     * payload.
     */
    private String mResult;

    public ApnSettingAdapter(Context context, ArrayList<String> itemnames,
                             ApnDataBean data) {
        super();
        this.context = context;
        this.itemnames = itemnames;
        this.layoutInflater = LayoutInflater.from(context);
        mString = data;

        mTipAlertDialog = new TipAlertDialog(context, true).builder();

    }

    @Override
    public int getCount() {
        return itemnames.size();
    }

    @Override
    public Object getItem(int i) {
        return itemnames.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since labels carry no other key.
        return i;
    }

    private String getStringText(int res) {
        return context.getResources().getString(res);
    }

    /**
     * Reuses the recycled row's ViewHolder when one is passed in, then picks the branch whose
     * label resource equals this position's name and binds both the value and the click handler.
     */
    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.apn_setting_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) view
                    .findViewById(R.id.apn_setting_item_name_tv);
            viewHolder.detailTv = (TextView) view
                    .findViewById(R.id.apn_setting_item_tv);
            viewHolder.rightIv = (ImageView) view
                    .findViewById(R.id.apn_setting_item_rightiv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The APN name label is run through Html.fromHtml, so markup in that resource string is
        // rendered rather than shown as text.
        if (getStringText(R.string.apn_mane).equals(itemnames.get(i))) {
            viewHolder.nameTv.setText(Html.fromHtml(context.getResources().
                    getString(R.string.apn_mane)));
        } else {
            viewHolder.nameTv.setText(itemnames.get(i));
        }

        // Phone number row: max 16 characters, and it sends code 10010 with the flag false, so
        // unlike the other rows it never sets "isSaveTip".
        if (getStringText(R.string.device_phone_number).equals(itemnames.get(i))) {
            viewHolder.detailTv.setText(mString.getApnDevicePhone());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(viewHolder.nameTv.getText().toString(), mString
                                    .getApnDevicePhone(),
                            getStringText(R.string.input_device_phone_number), 16, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The dialog hands back the entered text as the tag of the
                                    // clicked button view.
                                    mResult = view.getTag().toString();

                                    // Normalizes an empty or null result to "" before it is shown
                                    // and sent.
                                    if (TextUtils.isEmpty(mResult)) {

                                        mResult = "";
                                    }

                                    viewHolder.detailTv.setText(mResult);
                                    sendMessage(10010, false);
                                }
                            });
                }
            });
        } else if (getStringText(R.string.apn_mane).equals(itemnames.get(i))) {// apn名称

            // APN name row: max 32 characters, sends code 10011.
            viewHolder.detailTv.setText(mString.getApnName());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDialog(viewHolder.nameTv.getText().toString(), mString
                                    .getApnName(),
                            getStringText(R.string.input_apn_mane), 32, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    mResult = view.getTag().toString();
                                    if (TextUtils.isEmpty(mResult)) {

                                        mResult = "";
                                    }

                                    viewHolder.detailTv.setText(mResult);
                                    sendMessage(10011, true);
                                }
                            });
                }
            });

        } else if (getStringText(R.string.apn_address).equals(itemnames.get(i))) {// apn地址

            if (mString.getApnAddress() == null) {
                mString.setApnAddress("0.0.0.0");
            }
            viewHolder.detailTv.setText(mString.getApnAddress());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDialog(viewHolder.nameTv.getText().toString(), mString
                                    .getApnAddress(),
                            getStringText(R.string.input_apn_address), 32, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mResult = view.getTag().toString();

                                    if (TextUtils.isEmpty(mResult)) {

                                        mResult = "";
                                    }

                                    viewHolder.detailTv.setText(mResult);
                                    sendMessage(10012, true);
                                }
                            });
                }
            });

        } else if (getStringText(R.string.device_port).equals(itemnames.get(i))) {// 设备端口

            // Same pattern for the port: a null port becomes "0" in the bean; the dialog allows 16
            // characters and confirming sends code 10013.
            if (mString.getApnPort() == null) {
                mString.setApnPort("0");
            }
            viewHolder.detailTv.setText(mString.getApnPort());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDialog(viewHolder.nameTv.getText().toString(), mString
                                    .getApnPort(), getStringText(R.string.input_device_port),
                            16,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mResult = view.getTag().toString();

                                    if (TextUtils.isEmpty(mResult)) {

                                        mResult = "";
                                    }

                                    viewHolder.detailTv.setText(mResult);
                                    sendMessage(10013, true);
                                }
                            });
                }
            });
        } else if (getStringText(R.string.apn_user_name).equals(itemnames.get(i))) {// apn用户名

            // User name row: max 32 characters, sends code 10014.
            viewHolder.detailTv.setText(mString.getApnUserName());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDialog(viewHolder.nameTv.getText().toString(), mString
                                    .getApnUserName(),
                            getStringText(R.string.input_apn_user_name), 32, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mResult = view.getTag().toString();

                                    if (TextUtils.isEmpty(mResult)) {
                                        mResult = "";
                                    }


                                    viewHolder.detailTv.setText(mResult);
                                    sendMessage(10014, true);
                                }
                            });
                }
            });
        } else if (getStringText(R.string.apn_user_password).equals(itemnames.get(i))) {// apn密码

            viewHolder.detailTv.setText(mString.getApnPassword());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Passes null rather than the stored password as the initial text, so the
                    // dialog opens without the current value; limit is 26 characters and
                    // confirming sends code 10015.
                    showDialog(viewHolder.nameTv.getText().toString(), null,
                            getStringText(R.string.input_apn_user_password), 26, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mResult = view.getTag().toString();

                                    if (TextUtils.isEmpty(mResult)) {
                                        mResult = "";
                                    }

                                    viewHolder.detailTv.setText(mResult);
                                    sendMessage(10015, true);
                                }
                            });
                }
            });

        }
        return view;
    }

    /**
     * Configures the shared dialog: the negative button gets no listener, and only the positive
     * listener receives the entered text.
     */
    private void showDialog(String title, String des, String hit, int maxLength,
                            View.OnClickListener listener) {
        mTipAlertDialog
                .setTitle(title)
                .setEditViewHint(hit)
                .setEditText(des)
                .setEditMaxLength(maxLength)
                .setNegativeButton(context.getString(R.string.str_cancel), null)
                .setPositiveButton(listener).show();
    }

    /**
     * Caches the row's views in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameTv;
        TextView detailTv;
        ImageView rightIv;
    }

    /**
     * val is the field code (10010 to 10015 above) and boo says whether to set the "isSaveTip"
     * preference.
     */
    private void sendMessage(int val, boolean boo) {
        message.what = val;
        // Carries mResult, so the payload is whatever the last confirmed dialog produced.
        message.obj = mResult;
        BaseActivity.sendMsg(message);
        // True for every field except the phone number, so only those edits set "isSaveTip".
        if (boo) {
            AppSettings.setPrefString(context, "isSaveTip", true);
        }
    }

}
