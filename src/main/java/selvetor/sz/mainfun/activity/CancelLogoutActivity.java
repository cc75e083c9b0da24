/*
 * Lets a user withdraw a pending account-deletion request. initData builds a masked phone number
 * for the description and wires the next button to a confirm dialog. Confirming posts the phone
 * number to the cancel endpoint under code 100888, and processMessage closes the screen on success
 * or shows a toast on failure.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.view.AlertDialog;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * 取消注销界面
 */
public class CancelLogoutActivity extends BaseActivity {

    private Button cancelLogoutNext;
    private TextView cancelDescription;
    private String photoStr = "";
    private String userPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed and the layout set before super.onCreate, since a window
        // feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cancel_logout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        cancelLogoutNext = (Button) findViewById(R.id.cancel_logout_next);
        cancelDescription = (TextView) findViewById(R.id.cancel_logout_description);
    }

    @Override
    public void initData() {
        photoStr = getIntent().getStringExtra("user_header");
        userPhone = getIntent().getStringExtra("user_phone");
        //下一步
        cancelLogoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelCancellationDialog();
            }
        });

        try {
            String number = AppSettings.getPrefString(this, "PhoneNumber", "");
            // Keeps the first three and the characters from index 7 on, so an 11-digit number
            // shows three digits, four stars, then its last four digits.
            String mPhoneNumber = number.substring(0, 3) + "****" + number.substring(7, number.length());
            String info = String.format(getString(R.string.cancel_logout_description), mPhoneNumber);
            cancelDescription.setText(info);
        } catch (Exception e) {
            cancelDescription.setText("取消当前注销账号申请");
        }

    }

    /**
     * 撤销注销账号接口
     */
    private void CancelCancellation() {
        // Config.paraMap is a shared static map, cleared first so that keys from earlier requests
        // are not sent.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(CancelLogoutActivity.this, "PhoneNum", ""));
        HttpUtils.httpPost("/User/UserLogOffCancel", Config.paraMap, 100888);
    }

    /**
     * Packs the header and phone values as extras for the new screen; the caller supplies the
     * context that starts it.
     */
    public static void startAct(Context context, String photoStr, String userPhone) {
        Intent mIntent = new Intent(context, CancelLogoutActivity.class);
        mIntent.putExtra("user_header", photoStr);
        mIntent.putExtra("user_phone", userPhone);
        context.startActivity(mIntent);
    }

    @Override
    public void processMessage(Message msg) {
        // 100888 matches the code CancelCancellation passes to HttpUtils.httpPost; a null reply is
        // ignored.
        if (msg.what == 100888) {
            if (msg.obj != null) {
                try {
                    JSONObject jo = new JSONObject(msg.obj.toString());
                    int rType = jo.getInt("rType");
                    String rMessage = jo.getString("rMessage");
                    // rType 0 means the cancellation was accepted and the screen closes; a parse
                    // error is silently dropped.
                    if (rType == 0) {
                        finish();
                    } else {
                        Toast.makeText(this, "异常取消申请失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only the positive button sends the request; the negative one sends nothing.
     */
    private void CancelCancellationDialog() {
        new AlertDialog(this).builder()
                .setTitle("取消注销申请")
                .setMsg("注销申请正在审核中 确认要取消吗？")
                .setPositiveButton("取消申请", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelCancellation();
                    }
                })
                .setNegativeButton("再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * This screen's button uses its own listener, so this handler has no work.
     */
    @Override
    public void onClick(View v) {
    }
}
