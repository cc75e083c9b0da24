/*
 * Turns one home-screen menu action for one terminal into the matching screen, dialog, Bluetooth
 * write or server request. StartupFunction first stores the context, a new MyAlertDialog, the
 * terminal bean and its tsn in static fields. It then compares the MenuType against each constant
 * in turn, and most branches build an Intent from bean fields and start an activity. The car
 * actions run AsyncTasks that fill the shared Config.paraMap and call httpPost, whose xUtils
 * callback hands the reply to the static handler under a request code, where it is shown as a
 * toast. The listening action first asks the server through isTimeSlot and decides in its
 * callback. Every later callback reads the static fields, so it sees whatever the most recent
 * StartupFunction call stored.
 */
package selvetor.sz.mainfun.utils;

import com.selvetor.sz.common.utils.Logger;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.example.handringlibrary.db.view.HandRingSettingActivity;
import com.example.handringlibrary.db.view.blood.BloodXinLvActivity;
import com.example.handringlibrary.db.view.blood.BloodXveYaActivity;
import com.example.handringlibrary.db.view.blood.BloodXveYangActivity;
import com.example.handringlibrary.db.view.runningOutdoors.HandrOutDoorsActivity;
import com.example.handringlibrary.db.view.runningToday.HanderStepActivity;
import com.example.handringlibrary.db.view.sleep.SleepActivityV3;
import com.selvetor.antilost.view.AntilostManagerActivity;
import com.selvetor.antilost.view.BaiduMapActivity;
import com.selvetor.camera.view.CameraTakingActivity;
import com.selvetor.sz.blesdk.activity.AcceptAdvertisingActivity;
import com.selvetor.sz.blesdk.activity.BagOrClothesActivity;
import com.selvetor.sz.blesdk.activity.EditTextActivity;
import com.selvetor.sz.blesdk.activity.MusicRhythmActivity;
import com.selvetor.sz.blesdk.activity.MyMachineActivity;
import com.selvetor.sz.blesdk.activity.ReleaseAdvertisementActivity;
import com.selvetor.sz.blesdk.activity.jtled.JTLedAdvertActivity;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.massageshoes.view.MessageSettingActivity;
import com.selvetor.sz.massageshoes.view.MessageShoesControlActivity;
import com.selvetor.sz.monitorshoes.view.MonitorSettingActivity;
import com.selvetor.sz.monitorshoes.view.MonitorShoesActivity;
import com.selvetor.sz.sneakers.view.SneakerSettingActivicty;
import com.selvetor.sz.sneakers.view.SneakersOutDoorsActivity;
import com.selvetor.sz.sneakers.view.SneakersStepActivity;
import com.selvetor.sz.step.view.BleDeviceStepActivity;
import com.selvetor.sz.thermostatshoes.view.ThermostatClothesActivity;
import com.selvetor.sz.thermostatshoes.view.ThermostatShoesActivity;
import com.selvetor.sz.thermostatshoes.view.ThermostatShoesSettingActivity;
import com.selvetor.sz.wetshoes.view.WetSettingActivity;
import com.selvetor.sz.wetshoes.view.WetShoesActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.BabyInfoActivity;
import selvetor.sz.mainfun.activity.BaodanActivity;
import selvetor.sz.mainfun.activity.BuFangActivity;
import selvetor.sz.mainfun.activity.ChatingActivity;
import selvetor.sz.mainfun.activity.CommonlyProblemActivity;
import selvetor.sz.mainfun.activity.D01MessageActivity;
import selvetor.sz.mainfun.activity.FamilyActivity;
import selvetor.sz.mainfun.activity.FenceActivity;
import selvetor.sz.mainfun.activity.Google_FenceActivity;
import selvetor.sz.mainfun.activity.Google_traceActivity;
import selvetor.sz.mainfun.activity.GooleMapsActivity;
import selvetor.sz.mainfun.activity.GpsActivity;
import selvetor.sz.mainfun.activity.MessageActivity;
import selvetor.sz.mainfun.activity.NewTraceActivity;
import selvetor.sz.mainfun.activity.Parent_childActivity;
import selvetor.sz.mainfun.activity.PayActivity;
import selvetor.sz.mainfun.activity.PositioningModeActivity;
import selvetor.sz.mainfun.activity.RemoteListeningActivity;
import selvetor.sz.mainfun.activity.SettingActivity;
import selvetor.sz.mainfun.activity.SportExtActivity;
import selvetor.sz.mainfun.activity.UseHelperDetailsActivity;
import selvetor.sz.mainfun.activity.WatchAlbumActivity;
import selvetor.sz.mainfun.activity.WatchTouchActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * Holds only static state and static methods, so callers use it without an instance, and all
 * callers share one copy of each field.
 */
public class StartupFunctionUtils {
    /**
     * Replaced with a new MyAlertDialog on every StartupFunction call. The single- and two-button
     * branches configure and show this instance, and their button listeners reach it through the
     * field when clicked.
     */
    private static MyAlertDialog dialog;
    /**
     * Context of the latest StartupFunction call. The handler, httpPost's error path,
     * connectWarmShoes, CreateTipDialog and both AsyncTasks read it, so StartupFunction must have
     * run once before any of them is used.
     */
    private static Context mContext;
    /**
     * Bean of the latest call; only used to fill tsn, while the branches below read the
     * tsnEntityDB parameter directly.
     */
    private static TerminalBean mTsnEntityDB;
    /**
     * Callback through which isTimeSlot reports the server answer. isSuc is true only when the
     * reply parsed as JSON and its CanCall flag read as false; failures, parse errors and CanCall
     * true all give false.
     */
    interface isTimeSlotCallBack {
        void isTimeSlot(boolean isSuc);
    }
    /**
     * Runs the action for one menu entry on one terminal. Branches test the type by reference
     * against MenuType constants in order, and a type that matches none does nothing beyond
     * updating the static fields. tsnEntityDB must be non-null, because getTsn is called on it
     * before any branch is chosen.
     */
    @SuppressLint("CheckResult")
    public static void StartupFunction(Context mcontext, MenuType type, final TerminalBean tsnEntityDB){
        // Set first because the dialogs, the handler, httpPost and the async tasks started below
        // read this static copy rather than the parameter.
        mContext = mcontext;
        // A fresh dialog bound to this call's context, so dialogs from this call never show on a
        // context passed earlier.
        dialog = new MyAlertDialog(mcontext);
        mTsnEntityDB = tsnEntityDB;
        // 终端tsn
        tsn = mTsnEntityDB.getTsn();
        // Location screen. isChina chooses between two map activities, and both receive the same
        // extras, including the separate getOnline and getOnlineStat values.
        if (type == MenuType.MENU_PINPOINT){
            // 定位
            Intent intent;
            if (tsnEntityDB.isChina()) {
                intent = new Intent(mcontext, GpsActivity.class);
            }else{
                intent = new Intent(mcontext, GooleMapsActivity.class);
            }
            intent.putExtra("Tsn",tsnEntityDB.getTsn());
            intent.putExtra("",tsnEntityDB.getUserPicHead());
            intent.putExtra("Product",tsnEntityDB.getSampleName());
            intent.putExtra("Online",tsnEntityDB.getOnline());
            intent.putExtra("Sex",tsnEntityDB.getSex());
            intent.putExtra("stat",tsnEntityDB.getOnlineStat());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_SELF_LISTENING){
            // 自主监听
            if (Config.isRehearsal){
                // When Config.isRehearsal is set the action ends here with a toast, before any
                // server request or dialog.
                Toast.makeText(mcontext,mcontext.getResources().getString(R.string.str_tiyan_tishi),Toast.LENGTH_SHORT).show();
                return;
            }
            // The server check runs first and every decision below happens later inside the
            // callback. The phone sent is the bean's getPhone, while the number dialed later is
            // getTerminalPhone. If the reply body is null the callback is never invoked and
            // nothing below runs.
            isTimeSlot(tsnEntityDB.getPhone(), new isTimeSlotCallBack() {
                @Override
                public void isTimeSlot(boolean isSuc) {
                    // Checked before the server answer is used, so an OnlineStat of 0 always shows
                    // the tip dialog, whatever isSuc says.
                    if (tsnEntityDB.getOnlineStat() == 0) {
                        CreateTipDialog();
                        return;
                    }
                    //判断是否开启了禁拨时间组
                    if (tsnEntityDB.isOpenQuitTime() && isSuc) {
                        // Reached only when isOpenQuitTime is on and isSuc is true. Its Yes button
                        // has an empty handler, so this path informs the user and places no call.
                        new AlertDialog(mcontext).builder()
                                .setTitle(mcontext.getString(R.string.one_click_call))
                                .setMsg(mcontext.getString(R.string.one_click_call_hint))
                                .setPositiveButton(mcontext.getString(R.string.str_yes), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                    } else {
                        // No terminal number stored: the dialog offers to open BabyInfoActivity
                        // with tsn, sample type and invite flag so one can be entered, instead of
                        // dialing.
                        if (TextUtils.isEmpty(tsnEntityDB.getTerminalPhone())) {
                            new AlertDialog(mcontext).builder()
                                    .setMsg(mcontext.getString(R.string.please_input_phone))
                                    .setNegativeButtonVisibility(true)
                                    .setPositiveButton(mcontext.getString(R.string.go_write), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(mcontext, BabyInfoActivity.class);
                                            intent.putExtra("Tsn", tsnEntityDB.getTsn());
                                            intent.putExtra("type", tsnEntityDB.getSampleName());
                                            intent.putExtra("IsInvite",tsnEntityDB.isInvite());
                                            mcontext.startActivity(intent);
                                        }
                                    }).show();
                        } else {
                            // With a number present, the dialog shows the terminal name, and its
                            // Call button goes through callPhoneHander, which requests CALL_PHONE
                            // before dialing.
                            new AlertDialog(mcontext).builder()
                                    .setMsg(tsnEntityDB.getName())
                                    .setNegativeButtonVisibility(true)
                                    .setPositiveButton(mcontext.getString(R.string.call), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            callPhoneHander(tsnEntityDB.getTerminalPhone(), mcontext);
                                        }
                                    }).show();
                        }
                    }
                }
            });

        }else if (type == MenuType.MENU_BABYMEWS){
            // 语音微聊
            EventBus.getDefault().post(new ViewEvent<>(1013));
            // Type10 devices get D01MessageActivity; every other sample type gets MessageActivity.
            // Both receive the tsn and the user's own number read from the PhoneNum preference,
            // after ViewEvent 1013 has been posted on the default EventBus.
            if (tsnEntityDB.getSampleName().equals(TypeBean.getType10())) {
                Intent intent = new Intent(mcontext, D01MessageActivity.class);
                intent.putExtra("tsn", tsnEntityDB.getTsn());
                intent.putExtra("phone", AppSettings.getPrefString(mcontext, "PhoneNum", ""));
                mcontext.startActivity(intent);
            } else {
                Intent intent = new Intent(mcontext, MessageActivity.class);
                intent.putExtra("tsn", tsnEntityDB.getTsn());
                intent.putExtra("phone", AppSettings.getPrefString(mcontext, "PhoneNum", ""));
                mcontext.startActivity(intent);
            }

        }else if (type == MenuType.MENU_ANQUAN_WEILAN){
            // 安全围栏
            if (tsnEntityDB.getOnlineStat() == 2) {
                // An OnlineStat of 2 blocks the fence screen. The shared dialog is switched to its
                // single-button form, given the notice text and a dismissing button, and shown
                // after the chain.
                dialog.SingeButtonDialog().setMsg(mcontext.getResources().getString(R.string.chaojishendian_moshi_tishi))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            } else {
                // Any other OnlineStat opens the fence editor, chosen by isChina in the same way
                // as the location screen, with tsn and sex as extras.
                Intent intent;
                if (tsnEntityDB.isChina()) {
                    intent = new Intent(mcontext, FenceActivity.class);
                } else {
                    intent = new Intent(mcontext, Google_FenceActivity.class);
                }
                intent.putExtra("Tsn", tsnEntityDB.getTsn());
                intent.putExtra("Sex", tsnEntityDB.getSex());
                mcontext.startActivity(intent);
            }

        }else if (type == MenuType.MENU_SPORT){
            // Both branches start SportExtActivity with identical extras, so the Type18 test does
            // not change which screen opens or what it receives.
            if (tsnEntityDB.getSampleName().equals(TypeBean.getType18())){
                Intent intent = new Intent(mcontext, SportExtActivity.class);            // 手环
                intent.putExtra("tsn", tsnEntityDB.getTsn());
                intent.putExtra("name", tsnEntityDB.getName());
                intent.putExtra("type", tsnEntityDB.getSampleName());
                intent.putExtra("isChina", tsnEntityDB.isChina());
                mcontext.startActivity(intent);
            }else {
                Intent intent = new Intent(mcontext, SportExtActivity.class);
                intent.putExtra("tsn", tsnEntityDB.getTsn());
                intent.putExtra("name", tsnEntityDB.getName());
                intent.putExtra("type", tsnEntityDB.getSampleName());
                intent.putExtra("isChina", tsnEntityDB.isChina());
                mcontext.startActivity(intent);
            }


        }else if (type == MenuType.MENU_QINZI_HUDONG){
            // 亲子互动
            Intent intent = new Intent(mcontext, Parent_childActivity.class);
            intent.putExtra("tsn", tsnEntityDB.getTsn());
            intent.putExtra("type", tsnEntityDB.getSampleName());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_BABY_INSURANCE){
            // 宝贝保险
            EventBus.getDefault().post(new ViewEvent<>(1014));
            // The insurance screen gets the terminal's own phone and source key besides tsn, name
            // and invite flag; ViewEvent 1014 is posted before it starts.
            Intent intent = new Intent(mcontext, BaodanActivity.class);
            intent.putExtra("Tsn", tsnEntityDB.getTsn());
            intent.putExtra("isInvite", tsnEntityDB.isInvite());
            intent.putExtra("phone", tsnEntityDB.getPhone());
            intent.putExtra("tsnName", tsnEntityDB.getName());
            intent.putExtra("Skey", tsnEntityDB.getSourceKey());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_PHONETICMICRO_TALK){
            // 语音对讲
            Intent intent = new Intent(mcontext, ChatingActivity.class);
            intent.putExtra("UserPicHead", tsnEntityDB.getUserPicHead());
            intent.putExtra("Tsn", tsnEntityDB.getTsn());
            intent.putExtra("OnlineStat", tsnEntityDB.getOnlineStat());
            intent.putExtra("Type", tsnEntityDB.getSampleName());
            intent.putExtra("isInvite",tsnEntityDB.isInvite());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_TRACK_REPLAY){
            // 轨迹回放
            Intent intent;
            // Trace screen, chosen by isChina as in the location and fence branches, with tsn,
            // sample name and sex.
            if (tsnEntityDB.isChina()) {
                intent = new Intent(mcontext, NewTraceActivity.class);
            } else {
                intent = new Intent(mcontext, Google_traceActivity.class);
            }
            intent.putExtra("Tsn",tsnEntityDB.getTsn());
            intent.putExtra("Product",tsnEntityDB.getSampleName());
            intent.putExtra("Sex",tsnEntityDB.getSex());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_BABY_XUFEI){
            // 宝贝续费
            AppSettings.setPrefString(mcontext,"renew",true);
            // The renew preference is written before PayActivity starts, so it is already stored
            // by the time the pay screen opens.
            Intent intent = new Intent(mcontext, PayActivity.class);
            intent.putExtra("tsnName", tsnEntityDB.getName());
            intent.putExtra("tsn", tsnEntityDB.getTsn());
            intent.putExtra("Skey", tsnEntityDB.getSourceKey());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_BABY_SETTING){
            // 宝贝设置
            if (tsnEntityDB.getSampleName().equals(TypeBean.getType11())) {
                // The settings screen depends on sample type: Type11 and the Type19/20/21 group
                // share MyMachineActivity, Type13 and Type24 share ThermostatShoesSettingActivity,
                // and unmatched types fall to SettingActivity. Type11 adds LedVersionV2 but no
                // tsn, while the Type19 to 21 branch adds tsn but no LedVersionV2.
                Intent intent = new Intent(mcontext, MyMachineActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("id", tsnEntityDB.getId());
                intent.putExtra("Name", tsnEntityDB.getName());
                intent.putExtra("OnLine", tsnEntityDB.getOnline());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                intent.putExtra("SampleName", tsnEntityDB.getSampleName());
                intent.putExtra("ShowStepNumber", tsnEntityDB.getShowStepNumber());
                intent.putExtra("IsOpenRestState", tsnEntityDB.getIsOpenRestState());
                // LedType is sent as an int, 1 for a coolLed device and 0 otherwise, while
                // LedVersionV2 stays a boolean extra.
                intent.putExtra("LedType", tsnEntityDB.isCoolLed() ? 1 : 0);
                intent.putExtra("LedVersionV2", tsnEntityDB.isCoolLedV2());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType12())) {
                // 按摩鞋
                Intent intent = new Intent(mcontext, MessageSettingActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType13())) {
                // 恒温自热鞋
                Intent intent = new Intent(mcontext, ThermostatShoesSettingActivity.class);
                intent.putExtra("SampleName", tsnEntityDB.getSampleName());
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType14())) {
                // 智能排湿鞋
                Intent intent = new Intent(mcontext, WetSettingActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType15())) {
                //监控鞋
                Intent intent = new Intent(mcontext, MonitorSettingActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType16())) {
                //运动鞋
                Intent intent = new Intent(mcontext, SneakerSettingActivicty.class);
                // This screen receives its two addresses under lower-case leftMac and rightMac
                // keys rather than MAC and RightMac.
                intent.putExtra("leftMac", tsnEntityDB.getMac());
                intent.putExtra("rightMac", tsnEntityDB.getRightMac());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType18())) {
                // 手环
                Intent intent = new Intent(mcontext, HandRingSettingActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                // The band settings screen gets the left MAC and the bean's battery value only.
                intent.putExtra("Battery", tsnEntityDB.getBattery());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType19()) ||
                    tsnEntityDB.getSampleName().equals(TypeBean.getType20()) ||
                    tsnEntityDB.getSampleName().equals(TypeBean.getType21())) {
                Intent intent = new Intent(mcontext, MyMachineActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("id", tsnEntityDB.getId());
                intent.putExtra("Name", tsnEntityDB.getName());
                intent.putExtra("tsn", tsnEntityDB.getTsn());
                intent.putExtra("OnLine", tsnEntityDB.getOnline());
                intent.putExtra("SampleName", tsnEntityDB.getSampleName());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                intent.putExtra("ShowStepNumber", tsnEntityDB.getShowStepNumber());
                intent.putExtra("IsOpenRestState", tsnEntityDB.getIsOpenRestState());
                intent.putExtra("LedType", tsnEntityDB.isCoolLed() ? 1 : 0);
                mcontext.startActivity(intent);
            }else if (tsnEntityDB.getSampleName().equals(TypeBean.getType24())) {
                // 自发热马甲
                Intent intent = new Intent(mcontext, ThermostatShoesSettingActivity.class);
                intent.putExtra("SampleName", tsnEntityDB.getSampleName());
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                mcontext.startActivity(intent);
            } else {
                // Fallback path for any sample type not matched above: stores the terminal phone
                // as the TsnPhone preference before opening SettingActivity, which here also
                // receives OnlineStat and TerminalPhone.
                AppSettings.setPrefString(mcontext, "TsnPhone", tsnEntityDB.getPhone());
                Intent intent = new Intent(mcontext, SettingActivity.class);
                intent.putExtra("SampleName", tsnEntityDB.getSampleName());
                intent.putExtra("Tsn", tsnEntityDB.getTsn());
                intent.putExtra("headurl", tsnEntityDB.getUserPicHead());
                intent.putExtra("nickname", tsnEntityDB.getName());
                intent.putExtra("IsInvite", tsnEntityDB.isInvite());
                intent.putExtra("Online", tsnEntityDB.getOnline());
                intent.putExtra("OnlineStat", tsnEntityDB.getOnlineStat());
                intent.putExtra("TerminalPhone", tsnEntityDB.getTerminalPhone());
                mcontext.startActivity(intent);
            }

        }else if (type == MenuType.MENU_XIEZHU){
            // 亲友协助
            AppSettings.setPrefString(mcontext, "TsnPhone", tsnEntityDB.getPhone());
            // Tsn, phone and invite flag are written as preferences rather than extras; the intent
            // started below carries no extras at all.
            AppSettings.setPrefString(mcontext, "TSN", tsnEntityDB.getTsn());
            AppSettings.setPrefString(mcontext, "ISINVITE", tsnEntityDB.isInvite());
            Intent intent = new Intent(mcontext, FamilyActivity.class);
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_POSITION_MODE){
            // 定位模式
            AppSettings.setPrefString(mcontext, "TSN", tsnEntityDB.getTsn());
            // As with the family screen, TSN and PRODUCT are stored as preferences and the intent
            // has no extras.
            AppSettings.setPrefString(mcontext, "PRODUCT", tsnEntityDB.getSampleName());
            Intent intent = new Intent(mcontext, PositioningModeActivity.class);
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_REMOTE_LISTENING){
            // 远程监听
            Intent intent = new Intent(mcontext, RemoteListeningActivity.class);
            intent.putExtra("", tsnEntityDB.getTsn());
            intent.putExtra("Online", tsnEntityDB.getOnline());
            intent.putExtra("headurl", tsnEntityDB.getUserPicHead());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_BABY_MANAGEMENT){
            // 宝贝管理
            AppSettings.setPrefString(mcontext, "TsnPhone", tsnEntityDB.getPhone());
            // Same screen and extras as the settings fallback, except that OnlineStat is not
            // passed.
            Intent intent = new Intent(mcontext, SettingActivity.class);
            intent.putExtra("SampleName", tsnEntityDB.getSampleName());
            intent.putExtra("Tsn", tsnEntityDB.getTsn());
            intent.putExtra("headurl", tsnEntityDB.getUserPicHead());
            intent.putExtra("nickname", tsnEntityDB.getName());
            intent.putExtra("IsInvite", tsnEntityDB.isInvite());
            intent.putExtra("Online", tsnEntityDB.getOnline());
            intent.putExtra("TerminalPhone", tsnEntityDB.getTerminalPhone());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_YIJIAN_XUNCHE){
            // 一键寻车
            new SrearchCarAsync().execute();

        }else if (type == MenuType.MENU_YIJIAN_QIDONG){
            // 一键启动
            if (!tsnEntityDB.isStartup()){
                // IsStart is a static read by StartCarAsync when it builds its request, so it must
                // be set before execute. This branch only runs when the bean reports not started,
                // and it always sends 1.
                IsStart = 1;
                IsStart = 1;
                // The request runs on the AsyncTask executor; its reply arrives later through
                // httpPost and the handler's 100226 case.
                new StartCarAsync().execute();
            }else {
                // Already started: only a toast is shown and no request is sent.
                Toast.makeText(mcontext,mcontext.getResources().getString(R.string.str_sbyqd),Toast.LENGTH_SHORT).show();
            }

        }else if (type == MenuType.MENU_CAR_BUFANG){
            // 布防撤防
            Intent intent = new Intent(mcontext, BuFangActivity.class);
            intent.putExtra("tsn", tsnEntityDB.getTsn());
            intent.putExtra("Online", tsnEntityDB.getOnline());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_YIJIAN_EDITOR){
            // 编辑短信 一键呼叫
            Intent intent;
            // Type20 and Type21 get BagOrClothesActivity; every other type gets EditTextActivity.
            // Both receive the same extras, with LedType as 1 or 0 and LedVersionV2 as a boolean.
            if (TypeBean.getType21().equals(tsnEntityDB.getSampleName()) || TypeBean.getType20().equals(tsnEntityDB.getSampleName())){
                intent = new Intent(mcontext, BagOrClothesActivity.class);
            }else {
                intent = new Intent(mcontext, EditTextActivity.class);
            }
            intent.putExtra("MAC", tsnEntityDB.getMac());
            intent.putExtra("SampleName", tsnEntityDB.getSampleName());
            intent.putExtra("RightMac", tsnEntityDB.getRightMac());
            intent.putExtra("OnlineStat", tsnEntityDB.getOnlineStat());
            intent.putExtra("IsOpenRestState", tsnEntityDB.getIsOpenRestState());
            intent.putExtra("ShowStepNumber", tsnEntityDB.getShowStepNumber());
            intent.putExtra("DeviceId", tsnEntityDB.getId());
            intent.putExtra("deviceName", tsnEntityDB.getName());
            intent.putExtra("LedType", tsnEntityDB.isCoolLed() ? 1 : 0);
            intent.putExtra("LedVersionV2", tsnEntityDB.isCoolLedV2());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_WOYAO_ZHENGQIAN){
            // 我要争钱
            Intent intent;
            // coolLed devices use JTLedAdvertActivity and all others AcceptAdvertisingActivity,
            // with identical extras either way.
            if (tsnEntityDB.isCoolLed()) {
                intent = new Intent(mcontext, JTLedAdvertActivity.class);
            } else {
                intent = new Intent(mcontext, AcceptAdvertisingActivity.class);
            }
            intent.putExtra("MAC", tsnEntityDB.getMac());
            intent.putExtra("RightMac", tsnEntityDB.getRightMac());
            intent.putExtra("SampleName", tsnEntityDB.getSampleName());
            intent.putExtra("IsOpenRestState", tsnEntityDB.getIsOpenRestState());
            intent.putExtra("ShowStepNumber", tsnEntityDB.getShowStepNumber());
            intent.putExtra("deviceName", tsnEntityDB.getName());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_WOYAO_EXTENSION){
            // 我要广告
            Intent intent = new Intent(mcontext, ReleaseAdvertisementActivity.class);
            intent.putExtra("SampleName", tsnEntityDB.getSampleName());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_JIANKANG_JIBU){
            // 健康计步
            if (tsnEntityDB.getSampleName().equals(TypeBean.getType12()) || tsnEntityDB.getSampleName().equals(TypeBean.getType13()) ||
                    tsnEntityDB.getSampleName().equals(TypeBean.getType14()) || tsnEntityDB.getSampleName().equals(TypeBean.getType15())) {
                // The step screen depends on sample type: Type12 to 15 share BleDeviceStepActivity
                // with both MACs, Type16 and Type18 get their own screens with one MAC, name and
                // head URL, and anything else falls back to SportExtActivity, which here also gets
                // head_url.
                Intent intent = new Intent(mcontext, BleDeviceStepActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                intent.putExtra("type", tsnEntityDB.getSampleName());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType16())) {//运动鞋
                Intent intent = new Intent(mcontext, SneakersStepActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("name", tsnEntityDB.getName());
                intent.putExtra("headUrl", tsnEntityDB.getUserPicHead());
                mcontext.startActivity(intent);
            } else if (tsnEntityDB.getSampleName().equals(TypeBean.getType18())){//手环
                Intent intent = new Intent(mcontext, HanderStepActivity.class);
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("name", tsnEntityDB.getName());
                intent.putExtra("headUrl", tsnEntityDB.getUserPicHead());
                mcontext.startActivity(intent);
            } else {
                Intent intent = new Intent(mcontext, SportExtActivity.class);
                intent.putExtra("tsn", tsnEntityDB.getTsn());
                intent.putExtra("name", tsnEntityDB.getName());
                intent.putExtra("type", tsnEntityDB.getSampleName());
                intent.putExtra("isChina", tsnEntityDB.isChina());
                intent.putExtra("head_url", tsnEntityDB.getUserPicHead());
                mcontext.startActivity(intent);
            }
        }else if (type == MenuType.MENU_ONE_KEY_CALLPHONE){
            // 一键拨号
            if (" ".equals(tsnEntityDB.getTerminalPhone())) {
                // Only a terminal phone equal to a single space takes this not-set path. An empty
                // or null value fails the equals test and goes to the call-confirm dialog below.
                String title = mcontext.getResources().getString(R.string.you_do_not_have_set_up_the_call_number);

                // Two-button form of the shared dialog: the positive button dismisses and opens
                // BabyInfoActivity to set the number, and the negative button cancels.
                dialog.multyButtonDialog().setMsg(title)
                        .PositiveContent(mcontext.getResources().getString(R.string.go_to_setting))
                        .NagetiveContent(mcontext.getResources().getString(R.string.str_cancel))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(mcontext, BabyInfoActivity.class);
                                intent.putExtra("Tsn", tsnEntityDB.getTsn());
                                intent.putExtra("type", tsnEntityDB.getSampleName());
                                intent.putExtra("IsInvite",tsnEntityDB.isInvite());
                                mcontext.startActivity(intent);
                            }
                        }).setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            } else {
                // The prompt is the localized call question followed by the terminal name. The
                // Call button only dismisses the dialog, so this branch starts no call itself.
                String title = mcontext.getResources().getString(R.string.are_you_sure_to_call) + tsnEntityDB.getName() + "";
                dialog.multyButtonDialog().PositiveContent(mcontext.getResources().getString(R.string.call))
                        .NagetiveContent(mcontext.getResources().getString(R.string.str_cancel))
                        .setMsg(title).setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }

        }else if (type == MenuType.MENU_JIAN_KANG_ANMO){
            // 健康按摩
            Intent intent = new Intent(mcontext, MessageShoesControlActivity.class);
            // The massage control screen takes the left and right MACs only.
            intent.putExtra("MAC", tsnEntityDB.getMac());
            intent.putExtra("RightMac", tsnEntityDB.getRightMac());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_ZHINENG_HENGWEN){
            // 恒温发热鞋
            if (tsnEntityDB.getSampleName().equals(TypeBean.getType24())) {
                // 恒温发热衣
                Intent intent = new Intent(mcontext, ThermostatClothesActivity.class);
                // Type24 gets the clothes screen with a single MAC; every other type gets the
                // shoes screen with both MACs.
                intent.putExtra("SampleName", tsnEntityDB.getSampleName());
                intent.putExtra("MAC", tsnEntityDB.getMac());
                mcontext.startActivity(intent);
            }else{
                Intent intent = new Intent(mcontext, ThermostatShoesActivity.class);
                intent.putExtra("SampleName", tsnEntityDB.getSampleName());
                intent.putExtra("MAC", tsnEntityDB.getMac());
                intent.putExtra("RightMac", tsnEntityDB.getRightMac());
                mcontext.startActivity(intent);
            }

        }else if (type == MenuType.MENU_ZHINENG_PAISHI){
            // 智能排湿鞋
            Intent intent = new Intent(mcontext, WetShoesActivity.class);
            intent.putExtra("MAC", tsnEntityDB.getMac());
            intent.putExtra("RightMac", tsnEntityDB.getRightMac());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_JIAN_KANG_JIANKONG){
            // 健康监控
            Intent intent = new Intent(mcontext, MonitorShoesActivity.class);
            intent.putExtra("MAC", tsnEntityDB.getMac());
            intent.putExtra("RightMac", tsnEntityDB.getRightMac());
            mcontext.startActivity(intent);

        }else if (type == MenuType.MENU_OUTDOORS){
            // 长者户外运动
            //运动鞋户外运动
            if (tsnEntityDB.getSampleName().equals(TypeBean.getType16())){
                // Type16 gets the sneaker outdoor screen with a head URL; every other type, not
                // only the band, falls to HandrOutDoorsActivity without one.
                Intent intent = new Intent(mcontext, SneakersOutDoorsActivity.class);
                intent.putExtra("LeftMac", tsnEntityDB.getMac());
                intent.putExtra("mSampleName", tsnEntityDB.getSampleName());
                intent.putExtra("headUrl", tsnEntityDB.getUserPicHead());
                mcontext.startActivity(intent);
            }else {
                Intent intent = new Intent(mcontext, HandrOutDoorsActivity.class);
                intent.putExtra("LeftMac", tsnEntityDB.getMac());
                intent.putExtra("mSampleName", tsnEntityDB.getSampleName());
                mcontext.startActivity(intent);
            }


        }else if(type == MenuType.MENU_HEART_RATE){
//            心率
            Intent startIntent = BloodXinLvActivity.Companion.getStartIntent(mContext,tsnEntityDB.getMac());
            // Each health screen builds its own intent from the MAC through its companion factory,
            // so no extras are set here.
            mContext.startActivity(startIntent);
        }else if(type == MenuType.MENU_XVE_YA){
//            血压
            Intent startIntent = BloodXveYaActivity.Companion.getStartIntent(mContext,tsnEntityDB.getMac());
            mContext.startActivity(startIntent);
        }else if(type == MenuType.MENU_XVE_YANG){
//            血氧
            Intent startIntent = BloodXveYangActivity.Companion.getStartIntent(mContext,tsnEntityDB.getMac());
            mContext.startActivity(startIntent);
        }else if(type == MenuType.MENU_SLEEPING){
//            睡眠数据
            mContext.startActivity(SleepActivityV3.makeIntent(mcontext,tsnEntityDB.getMac()));
        }else if(type == MenuType.MENU_TOUCH_AND_TOUCH){
//            手表 触碰传话
            Intent intent = new Intent(mContext, WatchTouchActivity.class);
            intent.putExtra("Tsn",tsnEntityDB.getTsn());
            mContext.startActivity(intent);

        }else if(type == MenuType.MENU_WATCH_ALBUM){
//            手表相册
            Intent intent = new Intent(mContext, WatchAlbumActivity.class);
            intent.putExtra("Tsn",tsnEntityDB.getTsn());
            mContext.startActivity(intent);

        }else if (type == MenuType.MENU_BBGJ) {
            // The shutdown dialog is offered only if at least one of the two MACs is non-empty;
            // with both empty the menu item does nothing.
            if (!TextUtils.isEmpty(tsnEntityDB.getMac()) || !TextUtils.isEmpty(tsnEntityDB.getRightMac())) {
                showDialog(mContext, tsnEntityDB.getMac(), tsnEntityDB.getRightMac());
            }

        }else if (type == MenuType.ONEKEY_CALL){
//            一键报警
            if (FastBleUtils.create().isOpen() && FastBleUtils.create().isConnected(tsnEntityDB.getMac())) {
                // Requires the adapter on and the left MAC connected; otherwise only an offline
                // toast is shown.
                showAntilostDialog(mContext, tsnEntityDB.getMac());
            }else{
                ToastUtil.showToast(mContext,mContext.getString(R.string.baby_offline));
            }

        }else if (type == MenuType.PHOTO_GRAPHY){
            // 远程拍照
            BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGranted() {
                        // The Bluetooth check runs only after CAMERA and both storage permissions
                        // are granted, so it reflects the connection state at that moment rather
                        // than when the menu was tapped.
                        if( FastBleUtils.create().isOpen() && FastBleUtils.create().isConnected(tsnEntityDB.getMac())) {
                            Intent intent = new Intent(mContext, CameraTakingActivity.class);
                            intent.putExtra("deviceMac", tsnEntityDB.getMac());
                            mContext.startActivity(intent);
                        }else{
                            ToastUtil.showToast(mContext,mContext.getString(R.string.baby_offline));
                        }

                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // Uses the mcontext parameter, the same object stored in mContext at the time
                    // of this call.
                    Toast.makeText(mcontext, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
                }
            });

        }else if (type == MenuType.ANTILOST_MANAGE){
//            防丢管理
            AntilostManagerActivity.startAct(mContext,tsnEntityDB.getMac());

        }else if (type == MenuType.ANTILOST_DEVICE_POSITION){
//            防丢定位
            BaiduMapActivity.startAct(mContext,tsnEntityDB.getMac(), FastBleUtils.create().isConnected(tsnEntityDB.getMac()));

        }else if (type == MenuType.MENU_SYNC_TIME){
            //设备时间同步
            if(FastBleUtils.create().isConnected(tsnEntityDB.getMac())){
                // The sync itself is not done here: ViewEvent 2088 carries the MAC to whichever
                // EventBus subscriber handles that code.
                EventBusUtils.post(new ViewEvent<>(2088).setMessage(tsnEntityDB.getMac()));
            }else{
                // Not connected: an offline toast and no event.
                ToastUtil.showToast(mContext,R.string.device_offlin_hint);
            }

        }else if (type == MenuType.MENU_MUSIC_RHYTHM){
            //音乐律动
            Intent intent = new Intent(mContext, MusicRhythmActivity.class);
            intent.putExtra("MAC", tsnEntityDB.getMac());
            intent.putExtra("SampleName", tsnEntityDB.getSampleName());
            intent.putExtra("RightMac", tsnEntityDB.getRightMac());
            intent.putExtra("DeviceId", tsnEntityDB.getId());
            intent.putExtra("deviceName", tsnEntityDB.getName());
            intent.putExtra("LedType", tsnEntityDB.isCoolLed() ? 1 : 0);
            // Music rhythm screen gets both MACs, device id, name and LedType as 1 or 0.
            mContext.startActivity(intent);
        }else if(type == MenuType.MANUAL_REFRESH){
            //保暖鞋手动刷新
            connectWarmShoes(tsnEntityDB.getName(), tsnEntityDB.getMac(), tsnEntityDB.getRightMac());

        }else if(type == MenuType.STARTED_BEGINNERS){
//            新手入门
            Intent intent = new Intent(mContext, UseHelperDetailsActivity.class)
                    .putExtra("title", "")
                    .putExtra("LinkUrl", " http://help.example/shoesWarm/Chinese.html");
            mContext.startActivity(intent);
        }else if (type == MenuType.MENU_CUSTOMER){  //帮助文档
            // Only this branch adds FLAG_ACTIVITY_NEW_TASK, which Android needs for startActivity
            // when the context is not an Activity.
            Intent it2 = new Intent(mContext, CommonlyProblemActivity.class);
            it2.putExtra("content", "problem");
            it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it2);
        }
    }

    /**
     * 连接保暖鞋
     * @param currentName
     * @param mac1
     * @param mac2
     */
    public static boolean connectWarmShoes(String currentName, String mac1, String mac2) {
        // Makes one step per call and reports whether the shoes are ready. Bluetooth off: asks to
        // enable it and returns false. Otherwise the first non-empty, unconnected MAC gets a toast
        // and a connect request and the method returns false. Example: mac1 connected, mac2 not: a
        // toast for mac2, connect(mac2), false. True only when both MACs are connected or empty.
        try{
            // Concatenation turns a null currentName into the text null instead of throwing when
            // the toast text is built.
            String s = "" + currentName +"";
            if (!FastBleUtils.create().isOpen()) {
                //打开蓝牙
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity)mContext).startActivityForResult(intent, 1002);
                // The enable request goes through startActivityForResult with request code 1002,
                // so its result reaches that Activity's onActivityResult; the cast requires
                // mContext to be an Activity.
                return false;
            }
            if (!TextUtils.isEmpty(mac1) && !FastBleUtils.create().isConnected(mac1)) {
                ToastUtil.showToast(mContext, s + ":" + mac1);
                // connect is given no callback, so the result of this attempt is not seen here; a
                // later call finds mac1 connected and moves on to check mac2.
                FastBleUtils.create().connect(mac1, null);
                return false;
            }
            if (!TextUtils.isEmpty(mac2) && !FastBleUtils.create().isConnected(mac2)) {
                ToastUtil.showToast(mContext, s + ":" + mac2);
                FastBleUtils.create().connect(mac2, null);
                return false;
            }
        }catch (ClassCastException e){
            // A non-Activity mContext lands here; execution then falls through to the connected
            // toast and returns true.
            Logger.e("connectWarmShoes", e.toString());
        }
        // Reached when no check returned false, including after the ClassCastException above.
        ToastUtil.showToast(mContext,"设备已处于连接状态");

        return true;
    }
    /**
     * Posts the static tsn, a phone number, a Token entry and the app time zone to
     * Terminal/CanCallDevice. Through callBack it reports true when CanCall reads false, and false
     * when CanCall is true, the request fails or the body is not valid JSON. A null body invokes
     * no callback.
     */
    private static void isTimeSlot(String deviceId, final isTimeSlotCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        // tsn comes from the static field filled by StartupFunction, and deviceId is sent under
        // the PhoneNum key.
        param.put("Tsn", tsn);
        param.put("PhoneNum", deviceId);
        param.put("Token", "");
        param.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // Sets the three HttpUtils timeout values to 1000 before this post, so they are in place
        // when the request is made.
        HttpUtils.setTimeOut(1000L, 1000L, 1000L);
        HttpUtils.post(Config.URL + "/Terminal/CanCallDevice", param, new MHttpCallBack(false) {
            @Override
            public void onFailure(int errorCode, String strMsg, String responce) {
                callBack.isTimeSlot(false);
            }

            @Override
            public void onSuccess(String responce) {
                if (responce != null) {
                    try {
                        JSONObject respObject = new JSONObject(responce);
                        // optBoolean returns false when CanCall is missing, so a reply without
                        // that key makes the callback receive true.
                        boolean canCall = respObject.optBoolean("CanCall");
                        if (canCall) {
                            callBack.isTimeSlot(false);
                        } else {
                            callBack.isTimeSlot(true);
                        }
                    } catch (JSONException e) {
                        callBack.isTimeSlot(false);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 显示自动关机的dialog
     */
    private static void showDialog(final Context mContext, final String mHeader, final String mTail) {
        // Picks one of two dialogs. With neither MAC connected, a single-button notice whose
        // button does nothing; with either connected, a shutdown prompt with confirm and cancel.
        AlertDialog dialog = null;
        if(!FastBleUtils.create().isConnected(mHeader) && !FastBleUtils.create().isConnected(mTail)) {
            dialog = new AlertDialog(mContext).builder()
                    .setMsg(mContext.getString(R.string.device_disconnect))
                    .setNegativeButtonVisibility(false)
                    .setPositiveButton(mContext.getString(R.string.str_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        }else{
            dialog = new AlertDialog(mContext).builder()
                    .setMsg(mContext.getString(R.string.str_gjts))
                    .setPositiveButton(mContext.getString(R.string.close_shoes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes an empty byte array to both MACs through the sensor instance,
                            // one after the other, whether one or both are connected.
                            FastBleUtils.create().getSensorInstance().write(mHeader, new byte[]{}, null);
                            FastBleUtils.create().getSensorInstance().write(mTail, new byte[]{}, null);
                        }
                    }).setNegativeButton(mContext.getString(R.string.str_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        }
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * 显示一键召回的dialog
     */
    private static void showAntilostDialog(final Context mContext, final String mHeader) {
        // Sends 0x01 to the anti-loss device before the dialog is even built; the stop button
        // sends 0x00. setCancelable(false) keeps the dialog open until a button is pressed.
        FastBleUtils.create().getAntilostInstance().write(mHeader, new byte[]{0x01}, null);
        AlertDialog dialog = new AlertDialog(mContext).builder()
                .setMsg(mContext.getString(R.string.looking_antilost))
                .setPositiveButton(mContext.getString(R.string.stop_send), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FastBleUtils.create().getAntilostInstance().write(mHeader, new byte[]{0x00}, null);
                    }
                })
                .setCancelable(false);
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * Start flag sent by StartCarAsync as a string; it is -1 until the one-key-start branch sets
     * it to 1.
     */
    private static int IsStart = -1;
    /**
     * Builds and sends the start request on a background thread. Config.paraMap is shared, so it
     * is cleared first, and no parameters left over from an earlier request are sent.
     */
    static class StartCarAsync extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            Config.paraMap.clear();
            Config.paraMap.put("", tsn);
            Config.paraMap.put("Phone", AppSettings.getPrefString(mContext, "PhoneNum", ""));
            Config.paraMap.put("IsStart",IsStart+"");
            Config.paraMap.put("Token", "");
            // Request code 100226 routes the reply to the matching case in the handler.
            httpPost("/D01/SetStartup", Config.paraMap,100226);
            return null;
        }
    }
    /**
     * Tsn of the latest StartupFunction call, read by isTimeSlot and by both car tasks.
     */
    private static String tsn ;
    /**
     * Same shape as StartCarAsync but without IsStart; it posts to D01/FindMyBike with code
     * 100245.
     */
    static class SrearchCarAsync extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            Config.paraMap.clear();
            Config.paraMap.put("", tsn);
            Config.paraMap.put("Phone", AppSettings.getPrefString(mContext, "PhoneNum", ""));
            Config.paraMap.put("Token", "");
            httpPost("/D01/FindMyBike", Config.paraMap,100245);
            return null;
        }
    }

    /**
     * Built on its own MyAlertDialog rather than the shared field, so a later StartupFunction call
     * that replaces that field does not affect it.
     */
    private static void CreateTipDialog(){
        final MyAlertDialog TipDialog = new MyAlertDialog(mContext);
        TipDialog.SingeButtonDialog2().setTitleTip(mContext.getResources().getString(R.string.alertdialog_tip))
                .PositiveContent(mContext.getResources().getString(R.string.str_yes))
                .setMsg(mContext.getResources().getString(R.string.not_listener)).setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipDialog.dismiss();
            }
        });
        TipDialog.show();
    }
    /**
     * Created when the class is loaded; the no-argument Handler constructor binds it to that
     * thread's Looper and requires that thread to have one.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both codes parse rType and rMessage and toast rMessage; rType 0 and any other value
            // show the same toast. A reply missing either key throws JSONException and shows
            // nothing.
            switch (msg.what){
                case 100226:
                    if (msg.obj != null){
                        JSONObject json;
                        try {
                            // msg.obj is the raw response string put there by httpPost's
                            // onSuccess.
                            json = new JSONObject(msg.obj.toString());
                            int rType = json.getInt("rType");
                            String rMessage = json.getString("rMessage");
                            if (rType == 0) {
                                Toast.makeText(mContext, rMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, rMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 100245:
                    if (msg.obj != null){
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            int rType = json.getInt("rType");
                            String rMessage = json.getString("rMessage");
                            if (rType == 0) {
                                Toast.makeText(mContext, rMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, rMessage, Toast.LENGTH_SHORT).show();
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
     * Asks for CALL_PHONE, then dials with ACTION_CALL on a tel: URI built from phoneNum; a denial
     * shows a toast and places no call.
     */
    private static void callPhoneHander(String phoneNum, final Context context){
        BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
            @Override
            public void onGranted() {
                context.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum)));
            }
            @Override
            public void onDenied(List<String> deniedPermission) {
                Toast.makeText(context,R.string.str_no_permision,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the map as form body parameters, with an Accept-Language header, to Config.URL plus
     * url. On success the body goes to this class's handler under reCode; on error a JSON text
     * with rType -200 is passed to BaseActivity.sendMsg instead of the local handler.
     */
    public static void httpPost(String url, HashMap<String,String> map,final int reCode){
        String urlStr = Config.URL + url;
        RequestParams requestParams = new RequestParams(urlStr);
        // Concatenation with an empty string turns Config.language into the String that addHeader
        // expects.
        requestParams.addHeader("Accept-Language", Config.language + "");
        try {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // A new Message for each reply; what carries reCode so the handler picks the
                    // matching case, and obj holds the raw body.
                    Message message = new Message();
                    message.what = reCode;
                    message.obj = s;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Message message = new Message();
                    message.what = reCode;
                    // org.json also accepts this single-quoted form, so the reply can be parsed
                    // like a server response, with the localized no-network text as rMessage.
                    message.obj = "{'rType': -200," +
                            "'rMessage':'" + mContext.getResources().getString(R.string.network_nonetwork_tip)
                            + "'}";

                    BaseActivity.sendMsg(message);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    // Cancellation shows a fixed toast through x.app(), which does not depend on
                    // mContext.
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e){
            // Any exception raised while building or sending the request is printed, and no reply
            // reaches the handler.
            e.printStackTrace();
        }
    }
}
