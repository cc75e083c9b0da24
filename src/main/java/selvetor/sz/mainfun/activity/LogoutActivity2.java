/*
 * Runs the account cancellation screen. It shows the user's avatar and a masked phone number,
 * links to a notes page, and enables the next button only while the agreement box is ticked.
 * Pressing next posts the stored phone number to the cancellation endpoint with request code
 * 100666, which processMessage handles. A response with rType 0 clears push notifications, alias
 * and tags, the phone and login preferences, the cached device lists and FastBle queries, posts
 * ViewEvent 1021 and opens LoginActivity2; any other rType shows a failure toast.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.utils.StorageFactory;
import com.selvetor.sz.common.view.CircleImageView;

public class LogoutActivity2 extends BaseActivity {

    private CircleImageView userImage;
    private TextView user_logout;

    private String photoStr = "";
    private String userPhone;
    private Button logoutNext;
    private CheckBox cbAgreement;
    private TextView tvNotesDeregistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_logout2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        userImage = findViewById(R.id.user_logout_iv);
        user_logout = findViewById(R.id.user_logout);
        tvNotesDeregistration = findViewById(R.id.tv_notes_on_deregistration);
        cbAgreement = findViewById(R.id.cb_agreement);

        logoutNext = findViewById(R.id.logout_next);
        // The button starts disabled with the grey shape; within this screen, only the checkbox
        // listener below enables it.
        logoutNext.setBackground(getResources().getDrawable(R.drawable.btn_not_click_shape));
        logoutNext.setEnabled(false);
    }

    @Override
    public void initData() {
        // Both extras are put by startAct.
        photoStr = getIntent().getStringExtra("user_header");
        userPhone = getIntent().getStringExtra("user_phone");

        // 圆形的图片头像
        Utils.showToCircle(LogoutActivity2.this, R.drawable
                .default_user_icon, photoStr, userImage);
        try {
            String area_phone = AppSettings.getPrefString(this, "PhoneNumber", "");
            // Keeps the first three characters and everything from the eighth on, so 12345678901
            // becomes 123****8901. A value shorter than seven characters, including the empty
            // default, makes substring throw, and the catch shows the plain Chinese label.
            String uphone = area_phone.substring(0, 3) + "****" + area_phone.substring(7, area_phone.length());

            String sxqdlyzhb = String.format(getString(R.string.str_account_cancellation), uphone);
            user_logout.setText(sxqdlyzhb);
        } catch (Exception e) {
            String bz02 = "注销当前绑定的账号";
            user_logout.setText(bz02);
        }

        tvNotesDeregistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogoutActivity2.this, LogOutWebviewActivity.class));
            }
        });
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(logoutNext != null) {
                    if (isChecked) {
                        logoutNext.setBackground(getResources().getDrawable(R.drawable.loging_button_bg));
                        logoutNext.setEnabled(true);
                    } else {
                        logoutNext.setBackground(getResources().getDrawable(R.drawable.btn_not_click_shape));
                        logoutNext.setEnabled(false);
                    }

                }
            }
        });



        // 初始化下一步操作
        logoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyCancellation();
            }
        });

    }

    private void ApplyCancellation() {
        // Config.paraMap is a shared static map, so it is cleared first to keep parameters from
        // other requests out of this one.
        Config.paraMap.clear();
        // The number comes from the PhoneNum preference, which LogOutHandle later empties.
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(LogoutActivity2.this, "PhoneNum", ""));
        // 100666 tags the request; processMessage switches on the same value.
        HttpUtils.httpPost("/User/UserLogOffApplication", Config.paraMap,
                100666);
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 100666:
                if (msg.obj != null) {
                    try {
                        // The response JSON must carry an integer rType and a string rMessage; a
                        // missing field or malformed JSON throws, and the catch ends handling
                        // without any toast.
                        JSONObject jobj = new JSONObject(msg.obj.toString());
                        int rType = jobj.getInt("rType");
                        String rMess = jobj.getString("rMessage");
                        // Only rType 0 moves on to the local logout.
                        if (rType == 0) {

                            LogOutHandle();

                        } else {
                            Toast.makeText(LogoutActivity2.this, "异常提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
                break;

        }
    }

    /**
     * Entry point for other screens: it puts the avatar path and the phone number as the extras
     * that initData reads.
     */
    public static void startAct(Context context, String headPath, String phone) {
        Intent intent = new Intent(context, LogoutActivity2.class);
        intent.putExtra("user_header", headPath);
        intent.putExtra("user_phone", phone);
        context.startActivity(intent);
    }

    /**
     * 退出登录处理
     */
    private void LogOutHandle() {
        // Push state is cleared first: notifications, then alias and tags with sequence 0.
        JPushInterface.clearAllNotifications(LogoutActivity2.this);
        JPushInterface.deleteAlias(LogoutActivity2.this, 0);
        JPushInterface.cleanTags(LogoutActivity2.this, 0);

		// 清除所有的用户信息
        ActivityList.cleanUser();
        // Preferences are reset: the logout flag is set to false, the three phone keys are emptied
        // and login_state is set to false.
        AppSettings.setPrefString(LogoutActivity2.this, "selvetor_out_login", false);
        AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum",
                "");
        AppSettings.setPrefString(BaseApplication.getAppContext(), "area_phone",
                "");
        AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNumber",
                "");

        AppSettings.setPrefString(BaseApplication.getAppContext(), "login_state",
                false);// 退出登录
        // 清除设备
        StorageFactory.getInstance()
                .getSharedPreference(BaseApplication.getAppContext())
                .saveDao("device_list", null);// 清除设备列表

        StorageFactory.getInstance()
                .getSharedPreference(BaseApplication.getAppContext())
                .saveDao("homeFrament_deviceList", null);// 清除主页面设备列表
        EventBus.getDefault().post(
				new ViewEvent<>(1021)); // 发送退出登录的事件
        // 清除 FastBle 相关的查询
        FastBleUtils.create().clear();
        // The login screen is started before ActivityList.tuichu runs.
        startActivity(new Intent(this, LoginActivity2.class));
        ActivityList.tuichu();

    }


}
