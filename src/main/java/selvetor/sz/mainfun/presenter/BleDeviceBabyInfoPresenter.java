/*
 * Sends edits of a Bluetooth device's profile (photo, name, sex, height, weight) to the server and
 * fetches its full detail, storing results in the shared BleDeviceBabyInfoModel singleton and
 * pushing them to the view. Each request posts a form map holding a phone number and both MACs
 * with colons turned into dashes, and both of its callbacks hide the waiting indicator. A reply is
 * JSON with rType, rMessage and usually rData; only rType 0 writes to the model, after which
 * updateView rebuilds the view's keyed array from the whole model. Photo and name changes also
 * post a 2029 ViewEvent tagged with this presenter's id.
 */
package selvetor.sz.mainfun.presenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.facebook.FacebookSdk;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.IGeneralCallBack;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.PicUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.UserPhotosUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.contract.BleDeviceBabyInfoContract;
import selvetor.sz.mainfun.model.BleDeviceBabyInfoModel;
import selvetor.sz.mainfun.utils.HttpUtils;

public class BleDeviceBabyInfoPresenter implements BleDeviceBabyInfoContract.Presenter {

    /**
     * Receives the waiting state, error codes, the success code from the detail fetch and the
     * keyed array built by updateView.
     */
    private BleDeviceBabyInfoContract.View IDeviceInfoView;
    /**
     * Set to rMessage by every success callback that parses a reply, whether rType is 0 or not.
     */
    private String mResultString;
    /**
     * Attached as the "what" of each 2029 ViewEvent so receivers can tell which presenter posted
     * it.
     */
    private int id;
    public BleDeviceBabyInfoPresenter(BleDeviceBabyInfoContract.View iDeviceInfoView, int id) {
        this.IDeviceInfoView = iDeviceInfoView;
        this.id = id;
    }

    @Override
    public void submitDeviceInfo(int parameter, Object value, String LeftMac, String RightMac) {
        // The indicator is hidden only inside the request callbacks, so a null value or a
        // parameter outside 0 to 4 sends nothing and leaves it showing.
        IDeviceInfoView.showWaiting(true);
        if(value != null){
            // Codes 0 to 4 match the view keys updateView uses for the same fields, and value must
            // have the type each case casts to: a Drawable for 0, a String for 1 to 4.
            switch (parameter){
                case 0:
                    submitHeadIcon((Drawable)value, LeftMac, RightMac);
                    break;
                case 1:
                    submitName((String) value, LeftMac, RightMac);
                    break;
                case 2:
                    submitSex((String) value, LeftMac, RightMac);
                    break;
                case 3:
                    // Integer.parseInt throws NumberFormatException on text such as "12a" or "",
                    // so cases 3 and 4 need plain decimal strings.
                    submitHeight(Integer.parseInt((String) value), LeftMac, RightMac);
                    break;
                case 4:
                    submitWeight(Integer.parseInt((String) value), LeftMac, RightMac);
                    break;
            }
        }
    }
    // 提交 头像
    private void submitHeadIcon(final Drawable headIcon, String LeftMac, String RightMac) {

        Map map = new HashMap();
        // The phone number comes from saved preferences, defaulting to "" when none is stored.
        map.put("PhoneNum" , AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", ""));
        map.put("PicStr" , UserPhotosUtils.drawableToHexString(headIcon));
        // Dashes replace colons, so "AA:BB:CC" is sent as "AA-BB-CC"; a null MAC throws here
        // before any request goes out.
        map.put("LeftMac" , LeftMac.replaceAll(":", "-"));
        map.put("RightMac" , RightMac.replaceAll(":", "-"));
        map.put("Token" , "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "Bluetooth/UpdateDevicePic", map, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) throws Exception {
                IDeviceInfoView.showWaiting(false);
                // An empty response hides the indicator and reports an error.
                if(TextUtils.isEmpty(result)){
                    IDeviceInfoView.OnError(-2);
                }else {
                    Log.i("修改头像", "result=" + result);
                    JSONObject jsobj = new JSONObject(result);
                    int rType = jsobj.getInt("rType");
                    mResultString = jsobj.getString("rMessage");
                    // rData is read before rType is checked, so a reply without rData throws
                    // JSONException and neither the model nor the view is updated.
                    String rData = jsobj.getString("rData");
                    // Only rType 0 updates the model and view. Any other value leaves
                    // rMessage in mResultString and reports an error.
                    if(rType == 0) {
                        JSONObject resultobj = new JSONObject(rData);
                        String HeadPicUrl = resultobj.getString("HeadPicUrl");
                        // Both the server URL and the local Drawable are stored, so the model's
                        // photo matches what was uploaded without loading it again.
                        BleDeviceBabyInfoModel.getInstance().setHeadPic(HeadPicUrl);
                        BleDeviceBabyInfoModel.getInstance().setHeadPhoto(headIcon);
                        // The new URL travels in the message field; the name change below uses the
                        // content field of the same 2029 event instead.
                        EventBusUtils.post(new ViewEvent(2029).setMessage(HeadPicUrl).setWhat(id));
                        updateView();
                    } else {
                        IDeviceInfoView.OnError(-2);
                    }

                }
            }

            @Override
            public void onFailure(int type, String error, String errorData) {
                IDeviceInfoView.showWaiting(false);
                // Transport failures report the contract's network-failure code, while empty or
                // rejected replies report -2.
                IDeviceInfoView.OnError(BleDeviceBabyInfoContract.CHANG_USERINFO_ERR_ID_NET_FAIL);
            }
        });
    }
    // 提交 名字
    private void submitName(final String Name, String LeftMac, String RightMac) {

        Map map = new HashMap();
        map.put("PhoneNum" , AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", ""));
        map.put("Name" , Name);
        map.put("LeftMac" , LeftMac.replaceAll(":", "-"));
        map.put("RightMac" , RightMac.replaceAll(":", "-"));
        map.put("Token" , "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "Bluetooth/UpdateDeviceName", map, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) throws Exception {
                IDeviceInfoView.showWaiting(false);
                if(TextUtils.isEmpty(result)){
                    IDeviceInfoView.OnError(-2);
                }else {
                    JSONObject jsobj = new JSONObject(result);
                    int rType = jsobj.getInt("rType");
                    mResultString = jsobj.getString("rMessage");
                    if(rType == 0) {
                        // The model takes the name the user entered, not a value echoed back by
                        // the server.
                        BleDeviceBabyInfoModel.getInstance().setName(Name);
                        EventBusUtils.post(new ViewEvent(2029).setMessage_Content(Name).setWhat(id));
                        updateView();
                    } else {
                        IDeviceInfoView.OnError(-2);
                    }
                }
            }

            @Override
            public void onFailure(int type, String error, String errorData) {
                IDeviceInfoView.showWaiting(false);
                IDeviceInfoView.OnError(BleDeviceBabyInfoContract.CHANG_USERINFO_ERR_ID_NET_FAIL);
            }
        });
    }
    // 提交 性别
    private void submitSex(final String Sex, String LeftMac, String RightMac) {

        Map map = new HashMap();
        map.put("PhoneNum" , AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", ""));
        // The sex label is sent as its numeric code, for example the girl label becomes "2"; any
        // label other than the girl label becomes "1".
        map.put("Sex" , StrToSexType(Sex)+"");
        map.put("LeftMac" , LeftMac.replaceAll(":", "-"));
        map.put("RightMac" , RightMac.replaceAll(":", "-"));
        map.put("Token" , "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "Bluetooth/UpdateDeviceSex", map, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) throws Exception {
                IDeviceInfoView.showWaiting(false);
                if(TextUtils.isEmpty(result)){
                    IDeviceInfoView.OnError(-2);
                }else {
                    JSONObject jsobj = new JSONObject(result);
                    int rType = jsobj.getInt("rType");
                    mResultString = jsobj.getString("rMessage");
                    if(rType == 0) {
                        // The label is converted again here, so the stored code is the same one
                        // that was sent.
                        BleDeviceBabyInfoModel.getInstance().setSex(StrToSexType(Sex));
                        updateView();
                    } else {
                        IDeviceInfoView.OnError(-2);
                    }
                }
            }

            @Override
            public void onFailure(int type, String error, String errorData) {
                IDeviceInfoView.showWaiting(false);
                IDeviceInfoView.OnError(BleDeviceBabyInfoContract.CHANG_USERINFO_ERR_ID_NET_FAIL);
            }
        });
    }
    // 提交 身高
    private void submitHeight(final int Height, String LeftMac, String RightMac) {

        Map map = new HashMap();
        map.put("PhoneNum" , AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", ""));
        // The height goes out as a decimal string, for example 95 becomes "95".
        map.put("Height" , Height+"");
        map.put("LeftMac" , LeftMac.replaceAll(":", "-"));
        map.put("RightMac" , RightMac.replaceAll(":", "-"));
        map.put("Token" , "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "Bluetooth/UpdateDeviceHeight", map, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) throws Exception {
                IDeviceInfoView.showWaiting(false);
                if(TextUtils.isEmpty(result)){
                    IDeviceInfoView.OnError(-2);
                }else {
                    JSONObject jsobj = new JSONObject(result);
                    int rType = jsobj.getInt("rType");
                    mResultString = jsobj.getString("rMessage");
                    if(rType == 0) {
                        // The int from submitDeviceInfo is stored as entered; no range check is
                        // made here or before the request.
                        BleDeviceBabyInfoModel.getInstance().setHeight(Height);
                        updateView();
                    } else {
                        IDeviceInfoView.OnError(-2);
                    }
                }
            }

            @Override
            public void onFailure(int type, String error, String errorData) {
                IDeviceInfoView.showWaiting(false);
                IDeviceInfoView.OnError(BleDeviceBabyInfoContract.CHANG_USERINFO_ERR_ID_NET_FAIL);
            }
        });
    }

    // 提交 体重
    private void submitWeight(final int Weight, String LeftMac, String RightMac) {

        Map map = new HashMap();
        map.put("PhoneNum" , AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", ""));
        // Handled the same way as height: a decimal string is sent and the int is stored in the
        // model on rType 0.
        map.put("Weight" , Weight+"");
        map.put("LeftMac" , LeftMac.replaceAll(":", "-"));
        map.put("RightMac" , RightMac.replaceAll(":", "-"));
        map.put("Token" , "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "Bluetooth/UpdateDeviceWeight", map, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) throws Exception {
                IDeviceInfoView.showWaiting(false);
                if(TextUtils.isEmpty(result)){
                    IDeviceInfoView.OnError(-2);
                }else {
                    JSONObject jsobj = new JSONObject(result);
                    int rType = jsobj.getInt("rType");
                    mResultString = jsobj.getString("rMessage");
                    if(rType == 0) {
                        BleDeviceBabyInfoModel.getInstance().setWeight(Weight);
                        updateView();
                    } else {
                        IDeviceInfoView.OnError(-2);
                    }
                }
            }

            @Override
            public void onFailure(int type, String error, String errorData) {
                IDeviceInfoView.showWaiting(false);
                IDeviceInfoView.OnError(BleDeviceBabyInfoContract.CHANG_USERINFO_ERR_ID_NET_FAIL);
            }
        });
    }

    @Override
    // 获取 设备详情
    public void getMacDeviceDetail(String PhoneNum, String LeftMac, String RightMac) {

        IDeviceInfoView.showWaiting(true);
        Map map = new HashMap();
        // Unlike the submit methods, the phone number comes from the caller instead of saved
        // preferences.
        map.put("PhoneNum" , PhoneNum);
        map.put("LeftMac" , LeftMac.replaceAll(":", "-"));
        map.put("RightMac" , RightMac.replaceAll(":", "-"));
        map.put("Token" , "");

        HttpUtils.post(Config.URL + "Bluetooth/GetMacDeviceDetail", map, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) throws Exception {
                IDeviceInfoView.showWaiting(false);
                if(TextUtils.isEmpty(result)){
                    IDeviceInfoView.OnError(-2);
                }else {
                    JSONObject jsobj = new JSONObject(result);
                    int rType = jsobj.getInt("rType");
                    mResultString = jsobj.getString("rMessage");
                    String rData = jsobj.getString("rData");
                    if(rType == 0) {
                        JSONObject detailobj = new JSONObject(rData);
                        // The view is told of success before any field is read, so a missing or
                        // mistyped key below throws after OnSuccess(0), leaving the model partly
                        // filled and updateView never called.
                        IDeviceInfoView.OnSuccess(0);
                        BleDeviceBabyInfoModel.getInstance().setId(detailobj.getInt("Id"));
                        BleDeviceBabyInfoModel.getInstance().setPhone(detailobj.getString("Phone"));
                        BleDeviceBabyInfoModel.getInstance().setPhoneNum(detailobj.getString("PhoneNum"));
                        BleDeviceBabyInfoModel.getInstance().setCountryCode(detailobj.getString("CountryCode"));
                        BleDeviceBabyInfoModel.getInstance().setName(detailobj.getString("Name"));
                        BleDeviceBabyInfoModel.getInstance().setMac(detailobj.getString("Mac"));
                        BleDeviceBabyInfoModel.getInstance().setAddDate(detailobj.getString("AddDate"));
                        BleDeviceBabyInfoModel.getInstance().setDisconnectDate(detailobj.getString("DisconnectDate"));
                        BleDeviceBabyInfoModel.getInstance().setLat(detailobj.getDouble("Lat"));
                        BleDeviceBabyInfoModel.getInstance().setLng(detailobj.getDouble("Lng"));
                        BleDeviceBabyInfoModel.getInstance().setMapTy(detailobj.getInt("MapTy"));
                        BleDeviceBabyInfoModel.getInstance().setHeadPic(detailobj.getString("HeadPic"));
                        // The photo loads asynchronously and is stored only if a Drawable comes
                        // back; updateView below does not wait for it because it sends the HeadPic
                        // URL, not the Drawable.
                        PicUtils.loadDrawable(BaseApplication.getAppContext(), BleDeviceBabyInfoModel.getInstance().getHeadPic(), new IGeneralCallBack() {
                            @Override
                            public void OnResult(Object o, Object o1) {
                                if (o != null) {
                                    BleDeviceBabyInfoModel.getInstance().setHeadPhoto((Drawable) o);
                                }
                            }
                        });
                        BleDeviceBabyInfoModel.getInstance().setType(detailobj.getInt("Type"));
                        BleDeviceBabyInfoModel.getInstance().setAntiLostSwitch(detailobj.getBoolean("AntiLostSwitch"));
                        BleDeviceBabyInfoModel.getInstance().setAntiLostShock(detailobj.getBoolean("AntiLostShock"));
                        BleDeviceBabyInfoModel.getInstance().setSex(detailobj.getInt("Sex"));
                        BleDeviceBabyInfoModel.getInstance().setBattery(detailobj.getInt("Battery"));
                        BleDeviceBabyInfoModel.getInstance().setOnlineStat(detailobj.getInt("OnlineStat"));
                        BleDeviceBabyInfoModel.getInstance().setOnlineTime(detailobj.getString("OnlineTime"));
                        BleDeviceBabyInfoModel.getInstance().setShowStepNumber(detailobj.getInt("ShowStepNumber"));
                        BleDeviceBabyInfoModel.getInstance().setIsOpenRestState(detailobj.getInt("IsOpenRestState"));
                        BleDeviceBabyInfoModel.getInstance().setLORR(detailobj.getString("LORR"));
                        BleDeviceBabyInfoModel.getInstance().setGroupNum(detailobj.getInt("GroupNum"));
                        BleDeviceBabyInfoModel.getInstance().setRelId(detailobj.getInt("RelId"));
                        BleDeviceBabyInfoModel.getInstance().setRightMac(detailobj.getString("RightMac"));
                        BleDeviceBabyInfoModel.getInstance().setRightBattery(detailobj.getInt("RightBattery"));
                        BleDeviceBabyInfoModel.getInstance().setDeviceTypeId(detailobj.getInt("DeviceTypeId"));
                        BleDeviceBabyInfoModel.getInstance().setAddress(detailobj.getString("Address"));
                        BleDeviceBabyInfoModel.getInstance().setNewBind(detailobj.getBoolean("IsNewBind"));
                        BleDeviceBabyInfoModel.getInstance().setHeight(detailobj.getInt("Height"));
                        BleDeviceBabyInfoModel.getInstance().setWeight(detailobj.getInt("Weight"));
                        BleDeviceBabyInfoModel.getInstance().setWeightGoal(detailobj.getInt("WeightGoal"));
                        // Runs after every field is set, so the array reflects the whole fetched
                        // record.
                        updateView();
                    } else {
                        IDeviceInfoView.OnError(-2);
                    }

                }
            }

            @Override
            public void onFailure(int type, String error, String errorData) {
                IDeviceInfoView.showWaiting(false);
                // Here a transport failure reports -2, the same code as a rejected reply, not the
                // network-failure code.
                IDeviceInfoView.OnError(-2);
            }
        });
    }

    /**
     * Builds the view's array from the model alone, so whichever request runs last decides what is
     * shown. Keys 0 to 6 hold photo URL, name, sex label, height, weight and both MACs, key 12
     * holds the added date, and keys 10 and 11 are blanked; keys 7 to 9 are not set.
     */
    public void updateView(){
        SparseArray<Object> array = new SparseArray<>();
        BleDeviceBabyInfoModel infoModel = BleDeviceBabyInfoModel.getInstance();
        array.put(0, infoModel.getHeadPic());
        array.put(1, infoModel.getName());
        // The stored code is shown as a label, for example 2 becomes the girl string.
        array.put(2, sexTransformation(infoModel.getSex()));
        array.put(3, infoModel.getHeight());
        array.put(4, infoModel.getWeight());
        // Dashes are stripped for display, so "AA-BB-CC" becomes "AABBCC"; a null MAC in the model
        // throws a NullPointerException.
        array.put(5, infoModel.getMac().replaceAll("-", ""));
        array.put(6, infoModel.getRightMac().replaceAll("-", ""));
        // The stored AddDate string is reformatted to year/month/day form for display.
        array.put(12, TimeUtils.formattingTime2(infoModel.getAddDate(), "yyyy/MM/dd"));
        array.put(10, "");
        array.put(11, "");
        IDeviceInfoView.OnUpdateView(array);
    }

    /**
     * Codes 0, 1 and every value other than 2 map to the boy label, so a device stored with 0
     * shows as boy and would be re-sent as 1 if that label is submitted.
     */
    private String sexTransformation(int Sex){
        String sexText = "";
        if (0 == Sex || 1 == Sex){
            sexText = FacebookSdk.getApplicationContext().getResources().getString(R.string.baby_sex_boy);
        }else if (2 == Sex){
            sexText = FacebookSdk.getApplicationContext().getResources().getString(R.string.baby_sex_gril);
        }else {
            sexText = FacebookSdk.getApplicationContext().getResources().getString(R.string.baby_sex_boy);
        }

        return sexText;
    }
    /**
     * Compares against the localized labels, so it only matches text in the app's current
     * language; unmatched text falls back to 1, and a null argument throws a NullPointerException.
     */
    private int StrToSexType(String SexType){

        if (SexType.equals(FacebookSdk.getApplicationContext().getResources().getString(R.string.baby_sex_boy))){
            return 1;
        }else if (SexType.equals(FacebookSdk.getApplicationContext().getResources().getString(R.string.baby_sex_gril))){
            return 2;
        }else {
            return 1;
        }
    }
}
