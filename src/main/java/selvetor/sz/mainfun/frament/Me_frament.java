/*
 * Builds and drives the "me" tab: three item lists, a header with avatar, name and login button, a
 * wallet balance and a login-days banner. Startup, resume and re-show read the stored phone number
 * and, when it is present, fire HTTP requests through httpGet and httpPost. Each request tags its
 * reply with a code, and the callbacks forward the reply to the handler field as a Message whose
 * what is that code. The handler parses the JSON body and updates the views and fields, or opens
 * the device selector or bind dialog. Clicks on list items are routed by the item's id, not its
 * position, to activities or to a device-list request.
 */
package selvetor.sz.mainfun.frament;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.blesdk.activity.ReleaseAdvertisementActivity;
import com.selvetor.sz.blesdk.view.FirshDeviceBindDialog;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.KHttpCallBack;
import com.selvetor.sz.common.view.PayListview;
import com.selvetor.sz.common.view.TipAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.CellPhoneRechargeActivity;
import selvetor.sz.mainfun.activity.CommonlyProblemActivity;
import selvetor.sz.mainfun.activity.DeviceLstActivityv2;
import selvetor.sz.mainfun.activity.DeviceSelectorActivity;
import selvetor.sz.mainfun.activity.DeviceTypeActivity;
import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.activity.MeSettingActivity;
import selvetor.sz.mainfun.activity.MemberCenterActivity;
import selvetor.sz.mainfun.activity.MessageActivity;
import selvetor.sz.mainfun.activity.PartnerRecruitActivity;
import selvetor.sz.mainfun.activity.RecommendShareActivity;
import selvetor.sz.mainfun.activity.UseHelperActivity;
import selvetor.sz.mainfun.activity.UserManagerActivity;
import selvetor.sz.mainfun.activity.WalletActivity;
import selvetor.sz.mainfun.adapter.MeListViewAdapter;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.commission.activity.CommissionActivity;
import selvetor.sz.mainfun.entity.QLMeListItem;
import selvetor.sz.mainfun.entity.ShoppingMallEntity;
import com.selvetor.sz.common.view.CircleImageView;
import selvetor.sz.mainfun.view.MyAlertDialog;

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Me_frament extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Root view inflated in onCreateView; initListView looks every child widget up through it, so
     * it must be set before that call.
     */
    private View view;
    private PayListview listview;
    private PayListview listview2;
    private PayListview listview3;
    private LinearLayout ll_qianbao;
    private LinearLayout ll_money;
    private LinearLayout ll_jifen;
    private LinearLayout ll_qianbao_buju;
    private TextView tv_money;
    private TextView tv_jifen;
    private Button btn_login;
    /**
     * Avatar source from the second "|" part of the user-info reply; empty means the default icon
     * is shown.
     */
    private String photoStr = "";
    private String username = "";
    /**
     * Phone number read from preferences on every refresh; an empty value skips all profile
     * requests and gates the avatar click together with the login_state flag.
     */
    private String Phone = "";
    private CircleImageView headPic;
    private TextView user_manager_nameTv;
    private ImageView iv_message;
    /**
     * Balance from the account reply (code 100231), shown verbatim in tv_money.
     */
    private Double money = 0.0d;
    private TipAlertDialog alertDialog;
    /**
     * Account fields filled by the 100231 reply; until a successful reply arrives they keep -1,
     * 0.0 and "".
     */
    private int id = -1;
    private String phoneNumber = "";
    private MyAlertDialog mydialog;
    private TextView tv_bdts;
    private int LoginDays = 0;
    /**
     * Remaining days from the login-days reply; 0 means the streak goal is reached and switches
     * the banner text and the reward dialog.
     */
    private int RemDays = -1;
    /**
     * Formats a date down to the day only, so two times on the same calendar day give the same
     * string; used as the "reward already shown" key.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Taken once when the fragment object is created, so the day compared against the stored
     * reward date is that creation day.
     */
    private Date curDate = new Date(System.currentTimeMillis());

    /**
     * Click handler for the second list: help, FAQ, settings, plus sharing and partner entries
     * that exist only for Chinese.
     */
    AdapterView.OnItemClickListener list2Listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Repeated taps inside the 1000 ms window passed to FastClickUtils are dropped so one
            // tap cannot open the same screen twice.
            if (FastClickUtils.isHomeMenuFastClick(1000)) {
                return;
            }

            MeListViewAdapter adapter = (MeListViewAdapter) listview2.getAdapter();
            // The adapter maps the row to its item id, so the switch keeps working when language
            // filtering changes row order; for example row 0 is USE_HELPER (15) without Chinese
            // but RECOMMEND_SHARE (14) with it.
            int id = adapter.getItemID(position);
            switch (id) {
                case LIST_ITEM_ID_CHANGJIAN_PROBLEM:
                    Intent intent = new Intent(Me_frament.this.getActivity(), CommonlyProblemActivity.class);
                    intent.putExtra("content", "problem");
                    Me_frament.this.startActivity(intent);
                    break;
                case LIST_ITEM_ID_SETTING:
                    Intent settingIntent = new Intent(Me_frament.this.getActivity(), MeSettingActivity.class);
                    Me_frament.this.startActivity(settingIntent);
                    break;
                case LIST_ITEM_ID_USE_HELPER:
                    Intent meUseHelperIntent = new Intent(Me_frament.this.getActivity(), UseHelperActivity.class);
                    Me_frament.this.startActivity(meUseHelperIntent);
                    break;
                case LIST_ITEM_ID_RECOMMEND_SHARE:
                    RecommendShareActivity.startAct(Me_frament.this.getActivity());
                    break;
                case LIST_ITEM_ID_PARTNER_RECRUIT:
                    PartnerRecruitActivity.startAct(Me_frament.this.getActivity());
                    break;

            }
        }
    };


    /**
     * Click handler for the third list, which initListView fills only when the language is
     * Chinese; otherwise it has no rows and never fires.
     */
    AdapterView.OnItemClickListener list3Listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (FastClickUtils.isHomeMenuFastClick(1000)) {
                return;
            }

            MeListViewAdapter adapter = (MeListViewAdapter) listview3.getAdapter();
            int id = adapter.getItemID(position);
            switch (id) {
                case LIST_ITEM_ID_MY_COMMISSION:
                    CommissionActivity.startAct(Me_frament.this.getActivity());
                    break;
                case LIST_ITEM_ID_MAKEMONEY:
                    // When Config.isRehearsal is set, a tip dialog replaces the action and no
                    // request is sent.
                    if (Config.isRehearsal) {
                        showTipeDialog(getResources().getString(R.string.str_tiyan_tishi));
                        return;
                    }
                    // Does not navigate directly: the 100257 reply decides between the device
                    // selector and the bind dialog.
                    getDeviceList();
                    break;
                case LIST_ITEM_ID_PROMOTION:
                    if (Config.isRehearsal) {
                        showTipeDialog(getResources().getString(selvetor.sz.mainfun.R.string.str_tiyan_tishi));
                        return;
                    } else {
                        //直接跳转，不判断设备
                        AppSettings.setPrefString(getActivity(), "renew", true);
                        startActivity(new Intent(getActivity(), ReleaseAdvertisementActivity.class).putExtra("SampleName", TypeBean.getType19()));
                    }
                    break;
            }
        }
    };

    /**
     * Receives every successful reply from httpGet and httpPost on the main thread, keyed by the
     * request code in msg.what; error replies go to BaseActivity.sendMsg instead, so each branch
     * here sees only bodies returned by onSuccess. A JSONException in any branch is printed and
     * leaves the views untouched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String result = "";
            switch (msg.what) {
                // User-info reply: rData is a "|"-separated string, e.g. "name|photo" splits into
                // username "name" and photoStr "photo"; with no "|" only the name is set and the
                // default icon is used.
                case 1026:
                    if (msg.obj != null) {
                        try {
                            JSONObject json1 = new JSONObject(msg.obj.toString());
                            int rType = json1.getInt("rType");
                            Logger.json(json1.toString());
                            result = json1.getString("rMessage");
                            if (rType == 0) {
                                String data = json1.getString("rData");
                                String[] result1 = data.split("\\|");
                                username = result1[0];
                                if (result1.length > 1) {
                                    photoStr = result1[1];
                                    // The avatar is loaded, the login button hidden and the photo
                                    // cached under USER_HEADER only when a phone number is stored.
                                    if (!TextUtils.isEmpty(Phone)) {
                                        ImageLoader.getInstance().displayImage(photoStr, headPic, BaseActivity.options);
                                        btn_login.setVisibility(View.GONE);
                                        user_manager_nameTv.setVisibility(View.VISIBLE);
                                        AppSettings.setPrefString(BaseApplication.getAppContext(), "USER_HEADER", photoStr);
                                    }
                                    // An empty second part, e.g. "name|", resets the avatar and
                                    // clears the cached USER_HEADER even when the load above ran.
                                    if (TextUtils.isEmpty(photoStr)) {
                                        headPic.setImageResource(R.drawable.default_user_icon);
                                        AppSettings.setPrefString(BaseApplication.getAppContext(), "USER_HEADER", "");
                                    }
                                } else {
                                    headPic.setImageResource(R.drawable.default_user_icon);

                                }
                                user_manager_nameTv.setVisibility(View.VISIBLE);
                                user_manager_nameTv.setText(username);
                            } else {
                                // A non-zero rType shows the server's rMessage as a toast.
                                Toast.makeText(x.app(), result, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Account reply: stores Id, Money and PhoneNum and shows the money with string
                // concatenation, so 12.5 appears as "12.5" and 3 as "3.0".
                case 100231:
                    if (msg.obj != null) {
                        try {
                            JSONObject json1 = new JSONObject(msg.obj.toString());
                            int rType = json1.getInt("rType");
                            Logger.json(json1.toString());
                            result = json1.getString("rMessage");
                            if (rType == 0) {
                                JSONObject data = json1.getJSONObject("rData");
                                id = data.getInt("Id");
                                money = data.getDouble("Money");
                                phoneNumber = data.getString("PhoneNum");
                                tv_money.setText("" + money);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Login-days reply: makes the banner visible and fills it from LoginDays and
                // RemDays through HTML-formatted string resources.
                case 100255:
                    if (msg.obj != null) {
                        try {
                            JSONObject json1 = new JSONObject(msg.obj.toString());
                            int rType = json1.getInt("rType");
                            Logger.json(json1.toString());
                            if (rType == 0) {
                                JSONObject data = json1.getJSONObject("rData");
                                tv_bdts.setVisibility(View.VISIBLE);
                                LoginDays = data.getInt("LoginDays");
                                RemDays = data.getInt("RemDays");
                                Spanned spanned;
                                // RemDays 0 shows the reached-streak text built from LoginDays;
                                // any other value shows the remaining-days text built from
                                // RemDays.
                                if (RemDays == 0) {
                                    spanned = Html.fromHtml(String.format(BaseApplication.getAppContext().getString(R.string.str_gxnlxdljl), String.valueOf(LoginDays)));
                                    tv_bdts.setText(spanned);
                                    String msg1 = String.format(BaseApplication.getAppContext().getString(R.string.dljlcgts), String.valueOf(LoginDays), "1");
                                    int IsReward = data.optInt("ShowTip");
                                    // The reward dialog appears only when ShowTip is 1 and the
                                    // stored login_jiangli_date_time differs from today's
                                    // formatted date; a missing ShowTip reads as 0 via optInt.
                                    if (IsReward == 1 && !formatter.format(curDate).equals(AppSettings.getPrefString(BaseApplication.getAppContext(), "login_jiangli_date_time", ""))) {
                                        if (mydialog != null) {
                                            mydialog.MyLoginJiangLiDialog().setMsg(Html.fromHtml(msg1).toString()).setPositiveButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View arg0) {
                                                    // Saving today's date on confirm is what keeps the
                                                    // dialog from reappearing on later replies the same
                                                    // day.
                                                    AppSettings.setPrefString(BaseApplication.getAppContext(), "login_jiangli_date_time", formatter.format(curDate));
                                                    mydialog.dismiss();
                                                }
                                            });

                                            mydialog.show();
                                        }
                                    }
                                } else {
                                    spanned = Html.fromHtml(String.format(BaseApplication.getAppContext().getString(R.string.str_dljlts), String.valueOf(RemDays)));
                                    tv_bdts.setText(spanned);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Device-list reply, requested only from the make-money item.
                case 100257:
                    if (msg.obj != null) {
                        JSONObject json1 = null;
                        try {
                            json1 = new JSONObject(msg.obj.toString());
                            int rType = json1.getInt("rType");
                            String rMessage = json1.getString("rMessage");
                            switch (rType) {
                                case 0: //成功
                                    JSONObject rData = json1.getJSONObject("rData");
                                    JSONArray list = rData.getJSONArray("List");
                                    // An empty device list opens the bind guide dialog; a
                                    // non-empty one opens the device selector.
                                    if (list.length() == 0 || list == null) {//没有设备时弹出绑定引导框
                                        CreateBindDialog();
                                    } else {
                                        startActivity(new Intent(getActivity(), DeviceSelectorActivity.class));
                                    }
                                    break;
                                // Any non-zero rType shows rMessage as a toast.
                                default:
                                    //如果网络异常。或者失败显示
                                    Toast.makeText(getActivity(), rMessage, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Factory that attaches an empty argument Bundle; nothing in the fragment reads arguments.
     */
    public static Me_frament newInstance() {
        Me_frament fragment = new Me_frament();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not resolved
        // against a parent.
        view = inflater.inflate(R.layout.activity_me_frament, null);
        // initListView wires all widgets and also triggers the first data load through initData.
        initListView();
        return view;

    }

    /**
     * 初始化listview 以及其他控件
     */
    private void initListView() {
        // Entries for the first list, handled by this fragment's own onItemClick.
        List<QLMeListItem> lst = new ArrayList<QLMeListItem>();
        lst.add(new QLMeListItem(R.drawable.wo_sb, getString(R.string.my_device), 0, LIST_ITEM_ID_MY_DEVICES));
        lst.add(new QLMeListItem(R.drawable.wo_hyzx, getString(R.string.str_hyzx), 0, LIST_ITEM_ID_HUIYUANZHONGXIN));

        List<QLMeListItem> lst2 = new ArrayList<QLMeListItem>();
        List<QLMeListItem> lst3 = new ArrayList<QLMeListItem>();
        // Commission, make-money, promotion, recommend-share and partner entries are added only
        // for Chinese; help, FAQ and settings are always added to the second list.
        if (Config.languageIsChinese) {
            lst3.add(new QLMeListItem(R.drawable.wo_yj, getString(R.string.my_commission), 0, LIST_ITEM_ID_MY_COMMISSION));
            lst3.add(new QLMeListItem(R.drawable.icon_mine_money, getString(R.string.make_money), 0, LIST_ITEM_ID_MAKEMONEY));
            lst3.add(new QLMeListItem(R.drawable.icon_mine_promotion, getString(selvetor.sz.mainfun.R.string.str_promotion), 0, LIST_ITEM_ID_PROMOTION));
            lst2.add(new QLMeListItem(R.drawable.wo_sz_tj, getString(R.string.recommend_share), 0, LIST_ITEM_ID_RECOMMEND_SHARE));
            lst2.add(new QLMeListItem(R.drawable.he_huo, getString(R.string.partner_recruit), 0, LIST_ITEM_ID_PARTNER_RECRUIT));
        }

        lst2.add(new QLMeListItem(R.drawable.wo_sz_help, getString(R.string.use_helper), 0, LIST_ITEM_ID_USE_HELPER));

        lst2.add(new QLMeListItem(R.drawable.wo_cjwt, getString(R.string.str_me_changjianwenti), 0, LIST_ITEM_ID_CHANGJIAN_PROBLEM));

        lst2.add(new QLMeListItem(R.drawable.wo_set, getString(R.string.str_setting), 0, LIST_ITEM_ID_SETTING));
        // Created here so the login-days reply can show the reward dialog; the handler skips it if
        // it is null.
        mydialog = new MyAlertDialog(getActivity());
        tv_bdts = (TextView) view.findViewById(R.id.tv_bdts);
        // mutate() gives this view its own drawable state, so the alpha of 43 out of 255 (about
        // 17% opacity) does not change other views sharing the background.
        tv_bdts.getBackground().mutate().setAlpha(43);
        // Stays hidden until a successful login-days reply makes it visible.
        tv_bdts.setVisibility(View.GONE);
        listview = (PayListview) view.findViewById(R.id.listview);
        listview2 = (PayListview) view.findViewById(R.id.listview2);
        listview3 = (PayListview) view.findViewById(R.id.listview3);
        ll_qianbao = (LinearLayout) view.findViewById(R.id.ll_qianbao);
        ll_money = (LinearLayout) view.findViewById(R.id.ll_money);
        ll_jifen = (LinearLayout) view.findViewById(R.id.ll_jifen);
        ll_qianbao_buju = (LinearLayout) view.findViewById(R.id.ll_qianbao_buju);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);

        MeListViewAdapter adapter = new MeListViewAdapter(getActivity());
        adapter.addItems(lst);
        this.listview.setAdapter(adapter);
        // The first list uses the fragment itself as listener; the other two use list2Listener and
        // list3Listener.
        this.listview.setOnItemClickListener(this);

        MeListViewAdapter adapter2 = new MeListViewAdapter(getActivity());
        adapter2.addItems(lst2);
        this.listview2.setAdapter(adapter2);
        this.listview2.setOnItemClickListener(list2Listener);

        MeListViewAdapter adapter3 = new MeListViewAdapter(getActivity());
        adapter3.addItems(lst3);
        this.listview3.setAdapter(adapter3);
        listview3.setOnItemClickListener(list3Listener);


        headPic = (CircleImageView) view.findViewById(R.id.user_manager_iv);
        user_manager_nameTv = (TextView) view.findViewById(R.id.user_manager_nameTv);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        // Clears the selvetor_out_login flag, calls ActivityList.cleanUser and opens the login
        // screen.
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //退出登录
                AppSettings.setPrefString(getActivity(), "selvetor_out_login", false);
                ActivityList.cleanUser();
                startActivity(new Intent(getActivity(), LoginActivity2.class));
            }
        });
        headPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // login_state defaults to true when unset, so the user screen opens unless that
                // flag is stored as false and no phone number is stored.
                boolean islogin = AppSettings.getPrefString(BaseApplication.getAppContext(), "login_state", true);
                if (islogin || !TextUtils.isEmpty(Phone))
                    startActivity(new Intent(getActivity(), UserManagerActivity.class));
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                intent.putExtra("tsn", "");
                // Passes the stored phone number and an empty tsn to the message screen.
                intent.putExtra("phone", AppSettings.getPrefString(getActivity(), "PhoneNum", ""));
                startActivity(intent);
            }
        });
        // The wallet area and the money area both open the wallet screen.
        ll_qianbao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
            }
        });
        ll_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
            }
        });
        // Click on the points area has an empty body.
        ll_jifen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        // Called last so every view the replies touch is already found.
        initData();
    }

    /**
     * First load: user info, account and login-days info; the login-days request is sent only
     * here, not on resume or update.
     */
    private void initData() {
        Phone = AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
        //判断手机号不为空，去获取个人信息
        if (!TextUtils.isEmpty(Phone)) {
            // The phone number is appended to the query string as is.
            httpGet("User/GetUserInfoV2?Phone=" + Phone, 1026);
            getUserHBAccount();
            getLoginDaysInfo();
        }
    }

    /**
     * Refreshes the user info and account each time the fragment resumes, reading the phone again
     * so a new login is picked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        Phone = AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
        //判断手机号不为空，去获取个人信息
        if (!TextUtils.isEmpty(Phone)) {
            httpGet("User/GetUserInfoV2?Phone=" + Phone, 1026);
            getUserHBAccount();
        }
    }

    /**
     * Public refresh with the same two requests as onResume, for callers outside the fragment.
     */
    public void update() {
        Phone = AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
        //判断手机号不为空，去获取个人信息
        if (!TextUtils.isEmpty(Phone)) {
            httpGet("User/GetUserInfoV2?Phone=" + Phone, 1026);
            getUserHBAccount();
        }

    }

    /***
     * 当没有设备的时候弹出的引导框
     *
     */
    private void CreateBindDialog() {

        // Guide dialog shown when the device list is empty; purchase opens the shop page through
        // getPurchaseUrl, bind opens the device-type screen.
        new FirshDeviceBindDialog(getActivity(), 2)
                .setPurchase(new FirshDeviceBindDialog.onPurchaseOnclickListener() {
                    @Override
                    public void onPurchaseClick() {
                        getPurchaseUrl("/UserLevel/GetShopSetting");
                    }
                })
                .setBind(new FirshDeviceBindDialog.onBindOnclickListener() {
                    @Override
                    public void onBindClick() {
                        startActivity(DeviceTypeActivity.makeIntent(getActivity()));
                    }
                })
                .setFlickerAnimation()
                .show();
    }

    /**
     * Each request builder clears and refills the shared Config.paraMap; httpPost copies its
     * entries into the request before returning, so the next clear does not change a request
     * already built.
     */
    private void getUserHBAccount() {
        // Clearing first drops keys left by earlier requests, such as PhoneNum from
        // getLoginDaysInfo.
        Config.paraMap.clear();
        // Sends the phone under the key Phone, while the other two requests use PhoneNum.
        Config.paraMap.put("Phone", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        httpPost("/UserLevel/GetUserHBAccount", Config.paraMap, 100231);
    }

    /**
     * Its reply carries code 100255 and drives the banner and reward dialog.
     */
    private void getLoginDaysInfo() {
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        httpPost("UserLevel/GetLoginDaysInfo", Config.paraMap, 100255);
    }


    /***
     * 获取设备列表
     */
    private void getDeviceList() {
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        httpPost("Led/GetMyLedDeviceList", Config.paraMap, 100257);
    }

    /**
     * Item ids carried by QLMeListItem and returned by the adapter's getItemID; they are matched
     * in the three click handlers and do not follow list positions.
     */
    private static final int LIST_ITEM_ID_USER_MSG = 1;     //用户信息
    private static final int LIST_ITEM_ID_MY_DEVICES = 2;   //我的设备
    private static final int LIST_ITEM_ID_MESSAGE_CN = 3; //消息

    private static final int LIST_ITEM_ID_PHONE_RECH = 5;   //手机充值


    private static final int LIST_ITEM_ID_MY_COMMISSION = 13; //我的佣金
    private static final int LIST_ITEM_ID_MAKEMONEY = 12;   //赚钱
    private static final int LIST_ITEM_ID_PROMOTION = 11;  //推广
    private static final int LIST_ITEM_ID_HUIYUANZHONGXIN = 10; //会员中心
    private static final int LIST_ITEM_ID_RECOMMEND_SHARE = 14;         //推荐分享
    private static final int LIST_ITEM_ID_USE_HELPER = 15; //使用帮助
    private static final int LIST_ITEM_ID_CHANGJIAN_PROBLEM = 16; //常见问题
    private static final int LIST_ITEM_ID_PARTNER_RECRUIT = 17;         //合伙人招募
    private static final int LIST_ITEM_ID_SETTING = 9;

    /**
     * Click handler for the first list (devices and member center).
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
        if (FastClickUtils.isHomeMenuFastClick(1000)) {
            return;
        }
        MeListViewAdapter adapter = (MeListViewAdapter) listview.getAdapter();
        int id = adapter.getItemID(position);
        Intent intent;
        switch (id) {
            case LIST_ITEM_ID_USER_MSG:
                break;

            case LIST_ITEM_ID_MY_DEVICES:
                // Same rule as the third list: when Config.isRehearsal is set, only a tip dialog
                // is shown.
                if (Config.isRehearsal) {
                    showTipeDialog(getResources().getString(selvetor.sz.mainfun.R.string.str_tiyan_tishi));
                    return;
                }
                // Stores renew=false before opening the device list, the opposite of the promotion
                // item.
                AppSettings.setPrefString(getActivity(), "renew", false);
                startActivity(new Intent(getActivity(), DeviceLstActivityv2.class));
                break;

            case LIST_ITEM_ID_PHONE_RECH:
                AppSettings.setPrefString(getActivity(), "renew", true);
                intent = new Intent(Me_frament.this.getActivity(), CellPhoneRechargeActivity.class);
                startActivity(intent);
                break;

            case LIST_ITEM_ID_HUIYUANZHONGXIN:
                intent = new Intent(Me_frament.this.getActivity(), MemberCenterActivity.class);
                startActivity(intent);

                break;
            case LIST_ITEM_ID_MESSAGE_CN:
                break;

        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the dialog is kept in
     * alertDialog so its own button can dismiss it.
     */
    private void showTipeDialog(String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new TipAlertDialog(getActivity()).builder()
                        .setTitle(getResources().getString(selvetor.sz.mainfun.R.string.alertdialog_tip)).setMsg(msg)
                        .setPositiveButton(getResources().getString(selvetor.sz.mainfun.R.string.str_yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dissmiss();
                            }
                        });
                alertDialog.show();

            }
        });
    }


    /**
     * Prepends Config.URL to the path, sends Accept-Language from Config.language and posts the
     * raw body to handler with recode as msg.what.
     */
    public void httpGet(String u, final int recode) {
        final String url = Config.URL + u;
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept-Language", "" + Config.language);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                msg.what = recode;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure builds a Message with only the code and no body, and hands it to
                // BaseActivity.sendMsg instead of this fragment's handler.
                Message msg = new Message();
                msg.what = recode;
                BaseActivity.sendMsg(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request shows only a toast and sends no message.
                Toast.makeText(x.app(), "已取消请求", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same flow as httpGet for POST: every entry of params2 becomes a body parameter before the
     * asynchronous call, and success is routed to handler under code.
     */
    public void httpPost(String head, HashMap<String, String> params2, final int code) {
        String u = head;
        String url = Config.URL + u;
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept-Language", "" + Config.language);
        try {
            // Entries are copied here, before the call returns, which is what lets callers reuse
            // and clear Config.paraMap right away.
            for (Map.Entry<String, String> entry : params2.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Message msg = new Message();
                    msg.what = code;
                    msg.obj = result;
                    handler.sendMessage(msg);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Message msg = new Message();
                    msg.what = code;
                    // On failure a body with rType -200 and the no-network text is built and
                    // handed to BaseActivity.sendMsg under the same code.
                    msg.obj = "{'rType': -200,'rMessage':'" + BaseApplication.getAppContext().getResources().getString(R.string.network_nonetwork_tip) + "'}";
                    BaseActivity.sendMsg(msg);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取商城地址
     *
     * @param UrlActionName
     */
    public void getPurchaseUrl(String UrlActionName) {
        Map<String, String> map = new HashMap<>();
        map.put("ShowRent", "2");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + UrlActionName, map, new KHttpCallBack() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    try {
                        // The body must be a JSON array; a parse failure, an empty array (index 0
                        // missing) or a failing URL start is caught and logged.
                        ShoppingMallEntity[] shoppingMallEntityList = GsonUtil.jsonToBean(json, ShoppingMallEntity[].class);
                        ShoppingMallEntity shoppingMallEntity = shoppingMallEntityList[0];
                        Uri uri = Uri.parse(shoppingMallEntity.getPathUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.e("Me_fragment", e.toString());
                    }
                }
            }

            // Failure callback has an empty body, so nothing is shown to the user.
            @Override
            public void onFailure(int code, String msg, String data) {

            }
        });
    }

    /**
     * Fragments switched by show/hide are not resumed again, so becoming visible calls onResume by
     * hand to refresh the user info and account.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResume();
        }
    }


}
