/*
 * Manages which third-party accounts are linked to the phone number saved in AppSettings: WeChat,
 * Weibo and QQ, with BindType 0, 1 and 2. getBindList requests User/GetUserOtherBindList, and
 * processMessage fills the list from the reply. Tapping a row either unbinds a linked account or
 * runs ShareSDK authorization for that platform and registers the returned user id through
 * thirdRegist. Every request refills the shared static Config.paraMap after clearing it and
 * carries a code that matches a case in processMessage: 100341 for the list, 30006 for binding and
 * 30007 for unbinding. A successful bind or unbind reloads the list, and isFirstGet decides
 * whether that reload creates the adapter or refreshes it.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.PayListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MultipleLoginAdapter;
import selvetor.sz.mainfun.entity.MultipleLoginBean;

/**
 * name：多重登录
 */
public class MultipleLoginActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private WaitingDialog waitingDialog;
    private MultipleLoginAdapter multipleLoginAdapter;
    /**
     * Backing rows for the list view; onItemClick reads the tapped row from it by position, so it
     * has to stay in the order the adapter shows.
     */
    private ArrayList<MultipleLoginBean> mMultipleLoginBeanList;
    private PayListview mLoginItemListview;
    /**
     * True until the first non-empty list reply, which creates and attaches the adapter; later
     * replies reuse that adapter.
     */
    private boolean isFirstGet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multiple_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mLoginItemListview = (PayListview) findViewById(R.id.loginItemListview);
        mLoginItemListview.setOnItemClickListener(this);
        mMultipleLoginBeanList = new ArrayList<>();
    }

    @Override
    public void initData() {
        // The dialog is created here, before the first getBindList, which also checks it for null.
        waitingDialog = new WaitingDialog(this);
        getBindList();
    }

    private void getBindList() {
        // Cleared first because the map is shared between requests; without this, an OtherNo or
        // UserOtherName left over from an unbind or bind would be sent with the list query.
        Config.paraMap.clear();
        String timeZone2 = TimeUtils.getTimeZone();

        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(MultipleLoginActivity.this, "PhoneNum", ""));
        Config.paraMap.put("AppTimeZoneV2", timeZone2);
        Config.paraMap.put("Token", "");

        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
        // 100341 matches the case in processMessage that parses this reply and dismisses the
        // dialog shown above.
        HttpUtils.httpPost("User/GetUserOtherBindList", Config.paraMap, 100341);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

        switch (msg.what) {
            // Bind result from thirdRegist: on rType 0 the list is reloaded to show the new link,
            // and the server's rMessage is shown whatever the result.
            case 30006:
                if (msg.obj == null) {
                    break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int result = jsonObject.getInt("rType");
                    if (result == 0) {
                        //更新列表
                        getBindList();
                    }
                    ShowSnackbar(jsonObject.getString("rMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Unbind result, handled like a bind: reload on success, message always shown; a reply
            // that is not valid JSON or lacks these keys is only printed.
            case 30007:
                if (msg.obj == null) {
                    break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int result = jsonObject.getInt("rType");
                    if (result == 0) {
                        //更新列表
                        getBindList();
                    }
                    ShowSnackbar(jsonObject.getString("rMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100341:
                // Dismissed before parsing, so the dialog closes even when the reply is null or
                // malformed.
                waitingDialog.dismiss();
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int result = jsonObject.getInt("rType");
                        // rData is read before rType is checked, so a failing reply without rData
                        // ends in the catch; either way the rows stay unchanged.
                        JSONObject rDataJson = jsonObject.getJSONObject("rData");
                        if (result != 0) {
                            return;
                        } else {
                            final JSONArray jsonArray = rDataJson.getJSONArray("List");
                            // Only a non-empty List replaces the rows; an empty one leaves the
                            // previous rows on screen.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                mMultipleLoginBeanList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MultipleLoginBean multipleLoginBean = new MultipleLoginBean();
                                    // Each row is read key by key; a missing key throws, and the
                                    // catch below drops the rest of the reply.
                                    multipleLoginBean.setIsBind(jsonArray.getJSONObject(i).getBoolean("IsBind"));
                                    multipleLoginBean.setOtherBindName(jsonArray.getJSONObject(i).getString("OtherBindName"));
                                    multipleLoginBean.setUserOtherName(jsonArray.getJSONObject(i).getString("UserOtherName"));
                                    multipleLoginBean.setOtherNo(jsonArray.getJSONObject(i).getString("OtherNo"));
                                    multipleLoginBean.setBindType(jsonArray.getJSONObject(i).getInt("BindType"));
                                    mMultipleLoginBeanList.add(multipleLoginBean);
                                }
                                if (isFirstGet) {
                                    isFirstGet = false;
                                    multipleLoginAdapter = new MultipleLoginAdapter(this);
                                    multipleLoginAdapter.setData(mMultipleLoginBeanList);
                                    mLoginItemListview.setAdapter(multipleLoginAdapter);
                                } else {
                                    multipleLoginAdapter.setData(mMultipleLoginBeanList);
                                    multipleLoginAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For every type, a linked row is unbound with its OtherNo and an unlinked one starts that
        // platform's authorization; a BindType other than 0, 1 or 2 does nothing. Example: a
        // linked Weibo row (BindType 1) posts UnBinOtherLogin with Type "1".
        boolean isBind = mMultipleLoginBeanList.get(position).isIsBind();
        int bindType = mMultipleLoginBeanList.get(position).getBindType();
        if (mMultipleLoginBeanList.get(position).getBindType() == 0) {//微信
            if (isBind) {
                unbind(bindType, mMultipleLoginBeanList.get(position).getOtherNo());
            } else {
                WeiXinLogin();
            }
        } else if (mMultipleLoginBeanList.get(position).getBindType() == 1) {//微博
            if (isBind) {
                unbind(bindType, mMultipleLoginBeanList.get(position).getOtherNo());
            } else {
                WeiBoLogin();
            }
        } else if (mMultipleLoginBeanList.get(position).getBindType() == 2) {//QQ
            if (isBind) {
                unbind(bindType, mMultipleLoginBeanList.get(position).getOtherNo());
            } else {
                QQBind();
            }
        }
    }

    /**
     * Type uses the same numbering as BindType, e.g. "2" for QQ; the reply comes back under code
     * 30007.
     */
    private void unbind(int bindType, String otherNo) {
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("OtherNo", otherNo);
        Config.paraMap.put("Type", bindType + "");
        Config.paraMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("User/UnBinOtherLogin", Config.paraMap, 30007);
    }

    /**
     * Kept in a field so the listener callbacks can clear this same platform's authorization.
     */
    private Platform plat_qq;

    /**
     * Every outcome calls removeAccount(true), dropping ShareSDK's stored authorization so the
     * next tap asks the user again instead of reusing an earlier login.
     */
    private void QQBind() {
        plat_qq = ShareSDK.getPlatform(QQ.NAME);
        plat_qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ShowSnackbar(getResources().getString(R.string.qq_faild));
                plat_qq.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> stringObjectHashMap) {
                //在此执行登录成功后的动作
                thirdRegist(platform.getDb().getUserId(), 2, stringObjectHashMap.get("nickname").toString());
                plat_qq.removeAccount(true);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                ShowSnackbar(getResources().getString(R.string.qq_lyqx));
                plat_qq.removeAccount(true);
            }
        });
        // showUser(null) fetches the authorizing user's own profile; onComplete takes the user id
        // from the platform database and the "nickname" field from that profile.
        plat_qq.showUser(null);
    }

    private Platform plat_wx;

    private void WeiXinLogin() {
        // Checked first; without the WeChat app installed, only a toast is shown and ShareSDK is
        // never called.
        if (!isWeixinAvilible(this)) {
            Toast.makeText(this, getResources().getString(R.string.login_no_wx), Toast.LENGTH_SHORT).show();
            return;
        }
        plat_wx = ShareSDK.getPlatform(Wechat.NAME);
        plat_wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ShowSnackbar(getResources().getString(R.string.wbddsb));
                plat_wx.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> stringObjectHashMap) {
                //在此执行登录成功后的动作
                thirdRegist(platform.getDb().getUserId(), 0, stringObjectHashMap.get("nickname").toString());
                plat_wx.removeAccount(true);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                plat_wx.removeAccount(true);
                ShowSnackbar(getResources().getString(R.string.wxdlyqx));
            }
        });
        plat_wx.showUser(null);
    }

    /**
     * 判断微信客户端是否存在
     *
     * @param context
     * @return true为存在
     */
    public boolean isWeixinAvilible(Context context) {
        // Scans every installed package for WeChat's package name "com.tencent.mm"; a null package
        // list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private Platform plat_wb;

    private void WeiBoLogin() {
        plat_wb = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat_wb.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ShowSnackbar(getResources().getString(R.string.wbddsb));
                plat_wb.removeAccount(true);
            }

            // Unlike QQ and WeChat, the display name is read from the profile's "name" field.
            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> stringObjectHashMap) {
                //在此执行登录成功后的动作
                thirdRegist(platform.getDb().getUserId(), 1, stringObjectHashMap.get("name").toString());
                plat_wb.removeAccount(true);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                plat_wb.removeAccount(true);
                ShowSnackbar(getResources().getString(R.string.wbddyqx));
            }
        });
        // Set before showUser so it applies to this authorization.
        plat_wb.SSOSetting(false);
        plat_wb.showUser(null);
    }

    /**
     * Shows the text as a toast through ToastUtil; no snackbar is involved.
     */
    private void ShowSnackbar(String text) {
        ToastUtil.showToast(MultipleLoginActivity.this, text);
    }

    /**
     * Registers the authorized account against the stored phone, which is sent as both PhoneNum
     * and LoginPhone; index uses the BindType numbering (0 WeChat, 1 Weibo, 2 QQ). The reply comes
     * back under code 30006, whose success reloads the list.
     */
    private void thirdRegist(String id, int index, String nickname) {
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("LoginPhone", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("OtherNo", id);
        Config.paraMap.put("Type", index + "");
        Config.paraMap.put("UserOtherName", nickname);
        Config.paraMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("User/UserOtherRegisterNew", Config.paraMap, 30006);
    }
}
