/*
 * Account settings screen. It fills a list of setting labels, loads the user's name, photo and
 * birthday from the server, and routes each tapped row to a picker, another screen or a server
 * request. Each request goes through HttpUtils with a numeric code, and its reply comes back into
 * processMessage under the same code: 1026 for user info, 1027 for profile save, 100342 for
 * birthday, 100239 for the grow task and 100777 for account-cancel status. The fields username,
 * photoStr and userBirthday are the shared state, and every change to them is shown by building a
 * new UserManagerAdapter. Log-out resets the stored login data and sends the user to the login
 * screen.
 */
package selvetor.sz.mainfun.activity;

import TimePickView.builder.TimePickerBuilder;
import TimePickView.listener.OnTimeSelectListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.selvetor.shop.address.AddressListActivity;
import com.selvetor.shop.bean.AddressBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.UserPhotosUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.PayListview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.UserManagerAdapter;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.utils.StorageFactory;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class UserManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String TAG = "UserManagerActivity";
    /**
     * Logged-in phone number, read from the PhoneNum preference in initData. It is used for the
     * photo upload and passed to the account-cancel screens.
     */
    private String Phone;
    private PayListview user_manager_lv;
    private UserManagerAdapter usermanagerAdapter;
    private ArrayList<String> itemNametexts;
    private TextView tv_loginout;
    private MyAlertDialog dialog;
    private Context mContext;
    /**
     * Photo as the hex string the server stores. It is set from the user-info reply (1026) or from
     * a newly picked image, and passed to every adapter rebuild and to the account-cancel screens.
     */
    private String photoStr="";
    private String username = "";
    /**
     * Read from the launching intent's "isTask" extra. When it is true, a successful photo upload
     * also reports taskId through addGrowTask; taskId stays -1 when its extra is absent.
     */
    private boolean isTask = false;
    private int taskId = -1;
    /**
     * Birthday shown in the list and preselected in the picker, in yyyy-MM-dd form. It starts as
     * today's date from onCreate and is replaced only by a non-empty birthday from the server or a
     * picked one.
     */
    private String userBirthday = "";
    private WaitingDialogV2 waitingDialogV2;
    /**
     * Last date picked in showTimePick, kept so the 100342 reply can store it as userBirthday once
     * the server accepts it.
     */
    private String mSelectTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_uesr_manager);
        super.onCreate(savedInstanceState);
        mContext=this;
        // Resets the isSaveTip flag on every creation; it becomes true only when the user starts
        // choosing a new photo.
        AppSettings.setPrefString(this,"isSaveTip",false);
        userBirthday = TimeUtils.getSystemCurrentTime("yyyy-MM-dd");
    }

    @Override
    public void onClick(View view) {
        // Only the log-out text is wired to this listener in initView. When Config.isRehearsal is
        // true, a notice toast replaces the log-out; the same check also guards the name, password
        // and photo changes.
        if (view.getId() == R.id.tv_loginout) {
            if (Config.isRehearsal){
                Toast.makeText(this,getResources().getString(R.string.str_tiyan_tishi),Toast.LENGTH_SHORT).show();
            }else {
                LogOutHandle();
            }
        }
    }


    /**
     * 修改头像
     */
    private void changHeadImage() {

        // UserPhotosUtils lets the user pick a picture and reports it through onResult. A null
        // bitmap sends nothing, so the stored photo stays as it was.
        UserPhotosUtils.selectUserPhotos(this, new UserPhotosUtils.IUserPhotosCallBack() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null)// 如果不为空
                {

                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // The bitmap is wrapped in a BitmapDrawable so UserPhotosUtils can turn it
                    // into the hex string that the SetUserInfo request carries as PicStr.
                    photoStr = UserPhotosUtils.drawableToHexString(drawable);

                    // Config.paraMap is one shared map for all requests, so it is cleared first to
                    // keep keys from an earlier request out of this one. Name is sent with its
                    // current value, so the save changes only the picture.
                    Config.paraMap.clear();
                    Config.paraMap.put("Phone", Phone);
                    Config.paraMap.put("Name", username);
                    Config.paraMap.put("PicStr", photoStr);
                    // The reply is handled in processMessage under 1027.
                    HttpUtils.httpPost("User/SetUserInfo", Config.paraMap, 1027);

                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        //切换用户
        if (itemNametexts.get(position).equals(getString(R.string.multiple_login))) {
            Intent intent = new Intent(this, MultipleLoginActivity.class);
            startActivity(intent);
            return;
        }

        //生日
        if (itemNametexts.get(position).equals(getString(R.string.user_birthday))) {
            showTimePick();
            return;
        }
        // 用户名字
        if (itemNametexts.get(position).equals(getString(R.string.user_name))) {
            if (Config.isRehearsal){
                ToastUtil.showToast(this,R.string.str_tiyan_tishi);
            } else {
                UpdateDeviceNameActivity.startAct(this,100);
            }

            return;
        }
        // 修改密码
        if(itemNametexts.get(position).equals(getString(R.string.change_passwords))) {
            if (Config.isRehearsal){
                ToastUtil.showToast(this,R.string.str_tiyan_tishi);
            }else {
                ModifyPasswordActivity.startAct(this);
            }
            return;
        }
        //收货地址
        if(itemNametexts.get(position).equals(getString(R.string.receive_address))) {
            AddressListActivity.startAct(this, new AddressBean());
            return;
        }

        // 用户头像
        if (itemNametexts.get(position).equals(getString(R.string.user_photo))) {
            if (Config.isRehearsal){
                Toast.makeText(this,getResources().getString(R.string.str_tiyan_tishi),Toast.LENGTH_SHORT).show();
            }else {
                // isSaveTip is set to true before the photo picker opens.
                AppSettings.setPrefString(this,"isSaveTip",true);
                changHeadImage();
            }

        } else if(itemNametexts.get(position).equals("账号注销")){
             isCancelAccount();
        }
    }

    /**
     * 设置用户生日
     */
    private void setUserBirthdy(String birthday) {
        // The waiting dialog shown here is hidden at the top of the 100342 case, whether or not
        // the reply has a body.
        waitingDialogV2.showDialog(true);
        Config.paraMap.clear();
        // Phone is read fresh from the PhoneNum preference rather than from the Phone field.
        // AppTimeZoneV2 carries the device time zone from TimeUtils.
        Config.paraMap.put("Phone", AppSettings.getPrefString(this,"PhoneNum",""));
        Config.paraMap.put("BirthDay", birthday+"");
        Config.paraMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        Config.paraMap.put("Token","");
        HttpUtils.httpPost("User/SetBirthDay", Config.paraMap, 100342);
    }



    /**
     * show Pickerview
     */
    private void showTimePick() {

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // The current year, parsed from the string TimeUtils.getYear returns, closes the
        // selectable range.
        int year1 = Integer.parseInt(TimeUtils.getYear());

        // Calendar months are zero-based, so 0 is January and 11 is December. The picker therefore
        // spans 1 January 1990 to 31 December of year1.
        startDate.set(1990, 0, 1);
        endDate.set(year1, 11, 31);


        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The picked date is stored and shown at once by rebuilding the adapter, then sent
                // with setUserBirthdy, so the list does not wait for the server.
                mSelectTime = TimeUtils.formatter(date);
                userBirthday = mSelectTime;
                usermanagerAdapter = new UserManagerAdapter(UserManagerActivity.this, itemNametexts, username,mSelectTime,photoStr);
                user_manager_lv.setAdapter(usermanagerAdapter);
                setUserBirthdy(mSelectTime);

            }
        });

        // The wheels open on userBirthday, which is today's date until the server or the picker
        // supplies another, and stay within the range above. The picker is attached to the
        // root_view layout as its decor view.
        pvTime.setCancelText(getString(R.string.str_cancel)).setSubmitText(getString(R.string.str_finish))
                .setTitleText(getString(R.string.user_birthday))
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleSize(16)//标题文字大小
                .setContentTextSize(16)//滚轮文字大小
                .setLineSpacingMultiplier(2.3f)
                .setTextColorCenter(getResources().getColor(R.color.secondary_color_333333))//设置选中项文字颜色
                .setTextColorOut(getResources().getColor(R.color.secondary_color_999999))
                .setOutSideColor(Color.parseColor("#4D000000"))//设置外部遮罩颜色
                .setSubmitColor(Color.parseColor("#007CFF"))
                .setCancelColor(Color.parseColor("#333333"))
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDate(TimeUtils.StrToDate(userBirthday))//注意：如果不知道具体时间，可以不设置，包括“年月日时分秒”的set方法
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day), "", "", "")
                .setLabelOffset(true)//设置由于左右label导致偏移
                .setDecorView((RelativeLayout) this.findViewById(R.id.root_view))
                .getInstance()
                .show();
    }


    @Override
    public void initView() {
        // PayListview holds the setting rows; this activity handles both the row taps and the
        // log-out click.
        user_manager_lv = (PayListview) findViewById(R.id.user_manager_lv);
        user_manager_lv.setOnItemClickListener(this);
        tv_loginout = (TextView) findViewById(R.id.tv_loginout);
        tv_loginout.setOnClickListener(this);

        // itemNametexts is created empty here and filled in initData, so initView must run before
        // initData.
        waitingDialogV2 = new WaitingDialogV2(this);
        itemNametexts = new ArrayList<>();
    }

    @Override
    public void initData() {
        isTask = getIntent().getBooleanExtra("isTask", false);
        taskId = getIntent().getIntExtra("taskId", -1);

        Phone = AppSettings.getPrefString(this,"PhoneNum","");
        itemNametexts.add(getResources().getString(R.string.user_photo));
        itemNametexts.add(getResources().getString(R.string.loing_account));
        itemNametexts.add(getResources().getString(R.string.user_name));
        itemNametexts.add(getResources().getString(R.string.change_passwords));
        itemNametexts.add(getResources().getString(R.string.user_birthday));
        // The multiple-login and address rows are added only when Config.language equals "zh"; the
        // account-cancel row always comes last.
        if (Config.language.equals("zh")) {
            itemNametexts.add(getResources().getString(R.string.multiple_login));
            itemNametexts.add(getResources().getString(R.string.receive_address));
        }

        // This label is a literal rather than a string resource, so onItemClick compares against
        // the same literal and the label is not translated.
        itemNametexts.add("账号注销");
        // The first render uses the default empty name and photo with today's birthday; the 1026
        // reply triggered from onResume replaces them.
        usermanagerAdapter = new UserManagerAdapter(this, itemNametexts, username,userBirthday,photoStr);
        user_manager_lv.setAdapter(usermanagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after returning from the name, password or
        // address screens.
        getUserInfo();
    }

    private void getUserInfo() {
        // The phone from preferences goes into the query string, and the reply is handled under
        // 1026.
        HttpUtils.httpGet("User/GetUserInfoV2?Phone=" + AppSettings.getPrefString(this,"PhoneNum",""), 1026);
    }

    @Override
    public void processMessage(Message msg) {
        // Each JSON case reads rType and rMessage. rType 0 is success, and any other value shows
        // rMessage in a toast. Parse errors are caught and dropped, so a malformed reply changes
        // no state past the point of failure.
        switch (msg.what) {
            case 1026:
                if (msg.obj != null) {
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int rtype = jo.getInt("rType");
                        Logger.json(jo.toString());
                        String rMessage = jo.getString("rMessage");
                        if (rtype == 0) {
                            String data = jo.getString("rData");
                            // rData is a pipe-separated record, and split takes a regex, so the
                            // pipe is escaped. Field 0 is the name, 1 the photo and 3 the
                            // birthday. For example, "Ann|ABCD|x|B" gives username Ann, photoStr
                            // ABCD and userBirthday B, while plain "Ann" keeps the earlier photo
                            // and birthday.
                            String[] datas = data.split("\\|");
                             username = datas[0];
                            if (datas.length > 1) {
                                 // The photo string is also stored in UserModel against the phone
                                 // of the first history user.
                                 photoStr = datas[1];
                                // 存入头像
                                UserModel.getInstance().addHistoryUser(datas[1],
                                        UserModel.getInstance().getHistoryUserNos().get(0).getPhone());
                            }
                            // 设置用户生日信息
                            if (datas.length > 3 && datas[3] != null && !datas[3].equals("")) {
                                userBirthday = datas[3];
                            }
                            // The name is saved to the UserName preference as well as shown in the
                            // list.
                            AppSettings.setPrefString(this, "UserName", username);
                            usermanagerAdapter = new UserManagerAdapter(this, itemNametexts, username,userBirthday,photoStr);
                            user_manager_lv.setAdapter(usermanagerAdapter);

                        } else {
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ee) {

                    }
                }
                break;

            case 1027://上传图片
                if (msg.obj != null) {
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int rtype = jo.getInt("rType");
                        String rMessage = jo.getString("rMessage");

                        // After a successful save, the profile is fetched again (answered under
                        // 1026) while the list is rebuilt right away with the local photoStr. When
                        // the screen was opened as a task, addGrowTask then reports it.
                        if (rtype == 0) {
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();
                            //重新获取用户信息刷新界面
                            getUserInfo();
                            usermanagerAdapter.notifyDataSetChanged();
                            AppSettings.setPrefString(this, "UserName",username);
                            usermanagerAdapter = new UserManagerAdapter(this, itemNametexts, username,userBirthday,photoStr);
                            user_manager_lv.setAdapter(usermanagerAdapter);
                            if (isTask){
                                addGrowTask();
                            }

                        } else {
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception ee) {

                    }
                    // The dialog is hidden only when the reply has a body; a null reply leaves it
                    // as it was.
                    waitingDialogV2.showDialog(false);
                }
                break;

            // On success this case hides the waiting dialog; either way rMessage is toasted.
            case 1002:
                if (msg.obj != null) {
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int rtype = jo.getInt("rType");
                        String rMessage = jo.getString("rMessage");

                        if (rtype == 0) {
                            waitingDialogV2.showDialog(false);
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ee) {

                    }
                }
                break;

            case 100342:
                waitingDialogV2.showDialog(false);
                if (msg.obj != null) {
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int rtype = jo.getInt("rType");
                        String rMessage = jo.getString("rMessage");
                        if (rtype == 0) {
                            // userBirthday already holds the picked value from the picker
                            // callback, and a successful reply sets it again from mSelectTime.
                            userBirthday = mSelectTime;
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ee) {

                    }
                }
                break;

            // Reply to addGrowTask; a success closes the screen with finish().
            case 100239:
                if (msg.obj != null) {
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int rtype = jo.getInt("rType");
                        String rMessage = jo.getString("rMessage");
                        if (rtype == 0) {
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this,rMessage,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ee) {

                    }
                }
                // The dialog is hidden after every reply, including one with a null body.
                waitingDialogV2.showDialog(false);
                break;


            // 1104 carries the new nickname itself as msg.obj rather than JSON, and the list is
            // rebuilt to show it.
            case 1104://更改用户昵称
                username = msg.obj.toString();

                usermanagerAdapter = new UserManagerAdapter(this, itemNametexts, username,userBirthday,photoStr);
                user_manager_lv.setAdapter(usermanagerAdapter);

                break;
            case 100777:
                if (msg.obj != null) {
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        int rtype = jo.getInt("rType");
                        String rMessage = jo.getString("rMessage");
                        // rData -1 means no cancel request exists and opens LogoutActivity2, while
                        // 0 means one exists and opens CancelLogoutActivity. Any other value opens
                        // nothing, and rType is not checked. If rData is absent, getInt throws,
                        // the exception is caught, and no screen opens.
                        int rData = jo.getInt("rData");
                        if (rData == -1) { //不存在 申请注销页面
                            LogoutActivity2.startAct(this, photoStr, Phone);
                        } else if (rData == 0) {// 已经申请过   查看 申请记录页面
                            CancelLogoutActivity.startAct(this, photoStr, Phone);
                        }

                    } catch (Exception ee) {

                    }
                }
                break;

        }
    }

    /**
     * Reports taskId (from the launching intent, -1 if absent) to the grow-task endpoint; the
     * reply is handled under 100239.
     */
    private void addGrowTask(){
        Config.paraMap.clear();
        Config.paraMap.put("Phone",AppSettings.getPrefString(this, "PhoneNum",""));
        Config.paraMap.put("TaskId",taskId + "");
        Config.paraMap.put("Token","");
        HttpUtils.httpPost( "/UserLevel/AddGrowTask", Config.paraMap, 100239);
    }

    //账号注销
    private void isCancelAccount() {
        // The key here is PhoneNum, not Phone as in the other requests.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum",""));
        HttpUtils.httpPost("/User/IsUserLogOff", Config.paraMap, 100777);
    }

    /**
     * Sends the same SetUserInfo request as changHeadImage, but off the UI thread, using the
     * current Phone, username and photoStr and the same code 1027.
     */
    class UserManagerAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            Config.paraMap.clear();
            Config.paraMap.put("Phone", Phone);
            Config.paraMap.put("Name", username);
            Config.paraMap.put("PicStr", photoStr);
            HttpUtils.httpPost("User/SetUserInfo", Config.paraMap, 1027);
            return null;
        }
    }

    /**
     * 退出登录
     */
    private void LogOutHandle(){
        // Asks for confirmation first. All clearing happens only on yes, and the no handler does
        // nothing.
        new AlertDialog(this).builder().setMsg(this.getString(R.string.are_you_sure_exit_system))
                .setPositiveButton(this.getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //清空通知
                        JPushInterface.clearAllNotifications(UserManagerActivity.this);
                        // The trailing 0 is the JPush sequence number passed to the alias and tag
                        // calls.
                        JPushInterface.deleteAlias(UserManagerActivity.this,0);
                        JPushInterface.cleanTags(UserManagerActivity.this,0);

                        ActivityList.cleanUser();//清空所有登录记录
                        // 用户登出之后 标识为false
                        AppSettings.setPrefString(UserManagerActivity.this, "selvetor_out_login", false);
                        // The login preferences are rewritten on the application context with
                        // empty or false values, so later screens see a logged-out user.
                        AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
                        AppSettings.setPrefString(BaseApplication.getAppContext(),"area_phone","");
                        AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNumber", "");
                        AppSettings.setPrefString(BaseApplication.getAppContext(), "login_state", false);

                        // 清楚本地保存的设备
                        StorageFactory.getInstance().getSharedPreference(BaseApplication.getAppContext()).saveDao("device_list", null);
                        // Both stored device-list entries are overwritten with null, so the next
                        // account starts without this user's devices.
                        StorageFactory.getInstance().getSharedPreference(BaseApplication.getAppContext()).saveDao("homeFrament_deviceList", null);

                        // 发送清除事件
                        EventBus.getDefault().post(new ViewEvent<String>(1021));
                        // 清除掉蓝牙连接上次手表存在的状态，
                        FastBleUtils.create().clear();
                        // 跳转到登录界面
                        Intent intent = new Intent(UserManagerActivity.this, LoginActivity2.class);
                        // The login screen is started before ActivityList.tuichu() runs, so a new
                        // screen is already launched when the saved activities are cleared.
                        UserManagerActivity.this.startActivity(intent);

                        // 成功之后清除保存的所有activity
                        ActivityList.tuichu();
                    }
                }).setNegativeButton(this.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();

    }
}
