/*
 * Lists the devices bound to the logged-in phone and starts LedScanActivity to bind a device's
 * left or right side. initData requests the device list (Terminal/GetMyTerminalByPhone, reply
 * 3002) and the bindable types (GetBindDeviceType, reply 100246). Both replies arrive in
 * processMessage. The first fills tsnEntities, which the adapter shares. The second fills
 * listData, which the binding taps index by a fixed position. Reply 3003 reports an unbind for the
 * device at Postion, which message 1000000 set earlier. On success the push tags are sent again,
 * events are posted and the list is reloaded. The bottom button opens the add-device screen, or
 * the login screen when not logged in.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selvetor.sz.blesdk.activity.LedScanActivity;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TsnEntity;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.DeviceLstAdapter;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.NewAddDeviceEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.utils.SimMessage;
import selvetor.sz.mainfun.utils.StorageFactory;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * 显示设备列表
 *
 */
@SuppressLint("SimpleDateFormat")
public class DeviceLstActivity extends BaseActivity {

    private static final String TAG = "DeviceLstActivity";
    private ListView devicelstLv;
    private List<TsnEntity> tsnEntities;
    private DeviceLstAdapter adapter;
    private Button devicelstBtn;
    /**
     * Holds the tsn of every device listed by 3002 replies, plus the user's phone once Jpush has
     * run, and is sent as the JPush tag set. This class only ever adds to it, so values from
     * earlier loads stay.
     */
    private Set<String> set = new HashSet<>();
    /**
     * Index into tsnEntities of the device being unbound. Message 1000000 writes it and the 3003
     * handler reads it.
     */
    private int Postion;
    private MyDialog dialog;
    private MyAlertDialog mDialog;
    private boolean isShow = false;
    /**
     * Bindable device types from the 100246 reply, kept in server order. The binding taps pick an
     * entry by a fixed position, so the order the server returns decides which type is used.
     */
    private List<NewAddDeviceEntity> listData=new ArrayList<>();


    @Override
    public void initView() {
        devicelstLv = (ListView) findViewById(R.id.device_lst_lv);
        devicelstBtn = (Button) findViewById(R.id.device_lst_btn);
        devicelstBtn.setOnClickListener(this);
        dialog =new MyDialog(this,R.style.add_dialog);
        mDialog =new MyAlertDialog(this);
    }

    @Override
    public void initData() {

        // The adapter is created before the requests are sent, so their replies have a list and an
        // adapter to fill.
        tsnEntities =new ArrayList<>();
        adapter = new DeviceLstAdapter(DeviceLstActivity.this,tsnEntities);
        devicelstLv.setAdapter(adapter);
        getTsn();
        //获取绑定的设备类型
        getBindDeviceType();
        //根据类型，去显示左边或亦或者右边
        initListener();

    }


    /**
     * 根据类型，去显示对应的按钮界面去绑定
     */
    private void initListener(){
        //左边绑定
        adapter.setLeftBinding(new DeviceLstAdapter.goBindingLeftOnClick() {
            @Override
            public void LeftClick(TsnEntity tsnEntity, int position) {
                if (tsnEntity != null) {
                    // Maps the sample name to a position in listData. Type11 gives 2, Type12 5,
                    // Type13 6, Type14 7 and Type15 8; any other name gives 0. A tap does nothing
                    // until listData holds more than BindType entries, which it does only after
                    // the 100246 response has been parsed.
                    int BindType=0;
                    if(tsnEntity.getSampleName().equals(TypeBean.getType11())){
                        BindType =2;
                    } else if (tsnEntity.getSampleName().equals(TypeBean.getType12())){
                        BindType =5;
                    }else if(tsnEntity.getSampleName().equals(TypeBean.getType13())){
                        BindType =6;
                    } else if (tsnEntity.getSampleName().equals(TypeBean.getType14())){
                        BindType =7;
                    }else if(tsnEntity.getSampleName().equals(TypeBean.getType15())){
                        BindType =8;
                    }

                    int id = tsnEntity.getId();
                    String rightMac = tsnEntity.getRightMac();
                    if (BindType >= listData.size()) {
                        return;
                    }
                    String selectDeviceName = tsnEntity.getName();
                    String headPic = tsnEntity.getUserPicHead();
                    Intent intent = new Intent(DeviceLstActivity.this, LedScanActivity.class);
                    intent.putExtra("RightMac", rightMac);
                    intent.putExtra("macType", 1);
                    // DeviceName and deviceType describe the chosen bind type, while
                    // selectDeviceName is the device's own name. For example, a Type13 device
                    // reads entry 6, which needs a TypeList of at least 7 entries.
                    intent.putExtra("DeviceName", listData.get(BindType).getName());
                    intent.putExtra("deviceType", listData.get(BindType).getDeviceType());
                    intent.putExtra("IsType", 3);
                    intent.putExtra("id",id);
                    intent.putExtra("selectDeviceName",selectDeviceName);
                    intent.putExtra("headPic",headPic);
                    startActivity(intent);
                }

            }
        });

        //右边绑定
        adapter.setRightBinding(new DeviceLstAdapter.goBindingRightOnClick() {
            @Override
            public void RightClick(TsnEntity tsnEntity, int position) {
                if (tsnEntity != null) {

                    // Uses the same sample-name-to-listData mapping as the left tap. This side,
                    // however, sends the device's getMac value under LeftMac with macType 0, where
                    // the left tap sends RightMac with macType 1.
                    int  BindType=0;
                    if(tsnEntity.getSampleName().equals(TypeBean.getType11())){
                        BindType =2;
                    } else if (tsnEntity.getSampleName().equals(TypeBean.getType12())){
                        BindType =5;
                    }else if(tsnEntity.getSampleName().equals(TypeBean.getType13())){
                        BindType =6;
                    } else if (tsnEntity.getSampleName().equals(TypeBean.getType14())){
                        BindType =7;
                    }else if(tsnEntity.getSampleName().equals(TypeBean.getType15())){
                        BindType =8;
                    }

                    int id = tsnEntity.getId();
                    String leftMac = tsnEntity.getMac();
                    if (BindType >= listData.size()) {
                        return;
                    }
                    String selectDeviceName = tsnEntity.getName();
                    String headPic = tsnEntity.getUserPicHead();
                    Intent intent = new Intent(DeviceLstActivity.this, LedScanActivity.class);
                    intent.putExtra("LeftMac", leftMac);
                    intent.putExtra("macType", 0);
                    intent.putExtra("DeviceName", listData.get(BindType).getName());
                    intent.putExtra("deviceType", listData.get(BindType).getDeviceType());
                    intent.putExtra("IsType", 3);
                    intent.putExtra("id",id);
                    intent.putExtra("selectDeviceName",selectDeviceName);
                    intent.putExtra("headPic",headPic);
                    startActivity(intent);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_lst_btn) {
            // login_state is read as a boolean preference. Both screens are started for result
            // with request code 1. When the user comes back, this stopped activity restarts and
            // onRestart reloads the list.
            if(AppSettings.getPrefString(BaseApplication.getAppContext(),"login_state",Boolean.valueOf(false))){
                startActivityForResult(new Intent(DeviceLstActivity.this, NewAddDeviceActivity.class),1);
            }else{
                ActivityList.cleanUser();
                startActivityForResult(new Intent(DeviceLstActivity.this, LoginActivity2.class),1);
            }
        }
    }

    /**
     * Without a stored PhoneNum nothing is requested and no loading dialog appears, so the list
     * stays empty. Otherwise the dialog shown here is dismissed by the 3002 handler.
     */
    private void getTsn() {
        //不是登录状态。
        if(TextUtils.isEmpty(AppSettings.getPrefString(DeviceLstActivity.this,"PhoneNum",""))){
            return;
        }
        dialog.show();
        dialog.setTitle(getResources().getString(R.string.is_loading_please_wait));

        // Config.paraMap is a shared static map, cleared so that parameters from an earlier
        // request are not sent with this one.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(DeviceLstActivity.this, "PhoneNum", ""));
        Config.paraMap.put("Mcc", SimMessage.getMcc(this));
        Config.paraMap.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)));
        HttpUtils.httpPost("Terminal/GetMyTerminalByPhone", Config.paraMap, 3002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_lst_v1);
        super.onCreate(savedInstanceState);

    }



    @Override
    protected void onRestart() {
        // Runs whenever the activity returns from being stopped, for example after the add-device,
        // login or scan screens. The old rows are cleared first, so the list is empty until the
        // 3002 reply arrives.
        tsnEntities.clear();
        adapter.notifyDataSetChanged();
        getTsn();
        super.onRestart();
    }

    private void getBindDeviceType() {
        Config.paraMap.clear();
        Config.paraMap.put("Token", "");
        Config.paraMap.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)));
        HttpUtils.httpPost("/Terminal/GetBindDeviceType", Config.paraMap, 100246);
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 1000000:
                // Message 1000000 carries an Integer row index, which the cast unboxes. It is kept
                // for the 3003 handler.
                Postion = (int) msg.obj;
                break;
            case 3002:
                try {
                    // A null reply, or arg1 equal to 2019, means the request failed. A toast is
                    // shown, the dialog is dismissed, and the method returns, skipping the dismiss
                    // after the catch.
                    if(msg.obj == null){
                        Toast.makeText(this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                    if(msg.arg1 == 2019){
                        Toast.makeText(this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                    JSONObject jsondata = new JSONObject(msg.obj.toString());
                    int rType = jsondata.getInt("rType");
                    String rMessage = jsondata.getString("rMessage");
                    if (rType == 0) {
                        JSONArray array = jsondata.optJSONArray("rData");
                        // An absent or empty rData clears both the saved device_list entry and the
                        // shown list. optJSONArray returns null instead of throwing when rData is
                        // missing.
                        if (array == null || array.length() == 0) {
                            StorageFactory.getInstance().getSharedPreference(this).saveDao("device_list", null);
                            tsnEntities.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            // The list is rebuilt from scratch, while set keeps the tsn values
                            // from earlier loads.
                            tsnEntities.clear();
                            for (int i = 0; i < array.length(); i++) {
                                String SampleName = array.getJSONObject(i).getString("SampleName");
                                // With the renew preference on, devices whose sample name equals
                                // Type8, Type2, Type17 or Type23 are left out of the list, and
                                // their tsn is not added to set.
                                if (AppSettings.getPrefString(this, "renew", Boolean.valueOf(false)) && (SampleName.equals(TypeBean.getType8()) || SampleName.equals(TypeBean.getType2()) || SampleName.equals(TypeBean.getType17()) || SampleName.equals(TypeBean.getType23()))) {
                                    continue;
                                }
                                TsnEntity model = new TsnEntity();
                                // getInt, getString and getBoolean throw JSONException on a
                                // missing field, which ends the loop. Rows added before that point
                                // stay in tsnEntities, and the dialog is still dismissed after the
                                // catch.
                                model.setId(array.getJSONObject(i).getInt("id"));
                                model.setPhone(array.getJSONObject(i).getString("phone"));
                                model.setChild(array.getJSONObject(i).getString("child"));
                                model.setTsn(array.getJSONObject(i).getString("tsn"));
                                model.setName(array.getJSONObject(i).getString("name"));
                                model.setIsInvite(array.getJSONObject(i).getBoolean("isInvite"));
                                model.setBattery(array.getJSONObject(i).getInt("Battery"));
                                model.setBatteryStr(array.getJSONObject(i).getString("BatteryStr"));
                                model.setGpsTime(array.getJSONObject(i).getString("GpsTime"));
                                model.setGpsStatus(array.getJSONObject(i).getString("GpsStatus"));
                                model.setGeo(array.getJSONObject(i).getString("Geo"));
                                model.setUserPicHead(array.getJSONObject(i).getString("UserPicHead"));
                                model.setSampleName(array.getJSONObject(i).getString("SampleName"));
                                // TsnImei, Mac and RightMac are trimmed, so the MAC comparisons in
                                // the 3003 handler see the values without surrounding spaces.
                                model.setTsnImei(array.getJSONObject(i).getString("TsnImei").trim());
                                //添加二代mac和右mac
                                model.setMac(array.getJSONObject(i).getString("Mac").trim());
                                model.setRightMac(array.getJSONObject(i).getString("RightMac").trim());
                                String tsn = array.getJSONObject(i).getString("tsn");
                                set.add(tsn);
                                tsnEntities.add(model);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                break;
            // 解绑设备
            case 3003:
                try {
                    if(msg.obj!=null){
                            // The reply text is the unbound MAC and the JSON body joined by "@#".
                            // For "A1@#{...}", split[0] is "A1" and split[1] is the JSON.
                            String[] split = msg.obj.toString().split("@#");
                        if (split[1] != null) {
                            JSONObject jsondata = new JSONObject(split[1]);
                            int rType = jsondata.getInt("rType");
                            String rMessage = jsondata.getString("rMessage");
                            if (rType == 0) {
                                // On success the push tags are sent again, now with the current
                                // phone added, before any event is posted.
                                Jpush();
                                // split[0] is compared with both the getMac and the RightMac
                                // values of the device at Postion. Each match posts event 2026
                                // with that MAC and the sample name, so a device whose two MACs
                                // are equal posts it twice.
                                if(split[0].equals(tsnEntities.get(Postion).getMac())){
                                    //发送广播到所有的设备列表中
                                    EventBus.getDefault().post(new ViewEvent<TsnEntity>(2026).setMessage(tsnEntities.get(Postion).getMac()).setMessage_info(tsnEntities.get(Postion).getSampleName()));
                                }
                                if(split[0].equals(tsnEntities.get(Postion).getRightMac())){
                                    //发送广播到所有的设备列表中
                                    EventBus.getDefault().post(new ViewEvent<TsnEntity>(2026).setMessage(tsnEntities.get(Postion).getRightMac()).setMessage_info(tsnEntities.get(Postion).getSampleName()));

                                }
                                //其他界面刷新
                                EventBus.getDefault().post(new ViewEvent<TsnEntity>(2023));
                                // Event 2023 is posted after every successful unbind. The list is
                                // then cleared and reloaded by getTsn, which shows the loading
                                // dialog again.
                                tsnEntities.clear();
                                getTsn();
                            }
                            // The server message is shown whether or not the unbind succeeded.
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            case 100246:
                if(msg.obj!=null){
                    JSONObject jsondata = null;
                    try {
                        jsondata = new JSONObject(msg.obj.toString());
                        int rType = jsondata.getInt("rType");
                        String rMessage = jsondata.getString("rMessage");
                        if(rType == 0){
                            // A missing rData or TypeList throws JSONException, which is only
                            // logged, and listData keeps its earlier content.
                            JSONObject object = jsondata.getJSONObject("rData");
                            if(object !=null){
                                Log.e("添加宝贝的设备类型数据","message.obj.toString()="+msg.obj.toString());
                                JSONArray jsonArray = object.getJSONArray("TypeList");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // listData is replaced only when TypeList is non-empty, so an
                                    // empty TypeList keeps the types from an earlier reply. Each
                                    // entry's BindType field is stored as its deviceType, which
                                    // the binding taps pass on.
                                    listData.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        NewAddDeviceEntity newAddDeviceEntity = new NewAddDeviceEntity();
                                        newAddDeviceEntity.setId(jsonArray.getJSONObject(i).getInt("Id"));
                                        newAddDeviceEntity.setBindKey(jsonArray.getJSONObject(i).getString("BindKey"));
                                        newAddDeviceEntity.setName(jsonArray.getJSONObject(i).getString("Name"));
                                        newAddDeviceEntity.setImageUrl(jsonArray.getJSONObject(i).getString("ImageUrl"));
                                        newAddDeviceEntity.setDeviceType(jsonArray.getJSONObject(i).getInt("BindType"));
                                        listData.add(newAddDeviceEntity);
                                    }

                                }
                                if (listData != null && listData.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                }
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastBleUtils.create().clearCurDisConnMac();
    }

    /**
     * Adds the stored phone to set, then calls JPushInterface.setTags with the whole set. The
     * resulting tags are the phone plus every tsn this screen has listed. JPush's setTags replaces
     * the tags set before rather than adding to them.
     */
    private void Jpush(){

        String phone = AppSettings.getPrefString(this,"PhoneNum","");
        set.add(phone);
        JPushInterface.setTags(this, set,null );
    }

}
