/*
 * Background work started by an intent. It requests the advert list, checks whether a payment
 * password is set, and logs in again with the saved phone number and password, handling each
 * result in its own callback. The advert callback chooses one image per advert by matching image
 * size to the screen, posts each chosen URL as an event, and uses a stored index to rotate through
 * the adverts, saving at most one advert's image and link per run. A login success hands the
 * response to LoginPresenter; a login failure shows a toast and opens the login screen.
 */
package selvetor.sz.mainfun.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.entity.AppImageListBean;
import selvetor.sz.mainfun.entity.NewAdsListBean;
import selvetor.sz.mainfun.entity.PhoneInfoBean;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;

public class InitService extends IntentService {
    public static final String TAG = "InitService";

    public InitService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The three requests are issued in this order, and each response is handled only inside
        // its own callback.
        getNewAdsList();
        checkPayPwd();
        login();

    }

    private void login() {
        // Logs in again with the number and password saved in UserModel; a transport failure sends
        // the user to the login screen with a toast.
        String phoneNum = UserModel.getInstance().getLocalSaveUserNo();
        String pwd = UserModel.getInstance().getLocalSavePassword();
        Map<String, String> parames = new HashMap<>();
        parames.put("PhoneNum", phoneNum);
        parames.put("PassWord", pwd);
        HttpUtils.post(Config.URL + "User/UserLoginNew", parames, new IHttpUtilsCallBack() {

            @Override
            public void onFailure(int oresult, String ostatus, String err) {
                ToastUtil.showToast(InitService.this, R.string.str_login_fail);
                Intent intent = new Intent();
                intent.setClass(InitService.this, LoginActivity2.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            }

            @Override
            public void onSuccess(String data) {
                parseLoginResult(data);
            }
        });

    }

    /**
     * A null body is ignored. An rType of 0 means success, and the whole response goes to
     * LoginPresenter; any other value is handled like a failed login. Malformed JSON or a missing
     * rType is only logged, so no login screen appears in that case.
     */
    private void parseLoginResult(String data) {
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int rType = jsonObject.getInt("rType");
                if (rType == 0) {
                    LoginPresenter.parseUserInfoByNetwork(data);
                } else {
                    ToastUtil.showToast(InitService.this, R.string.str_login_fail);
                    Intent intent = new Intent(InitService.this, LoginActivity2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                Logger.exception(ex);
            }

        }
    }

    private void getNewAdsList() {
        Map<String, Object> parames = new HashMap<>();
        parames.put("AppType", "1");
        parames.put("LinkType", "1");
        parames.put("Token", "");
        parames.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        com.selvetor.sz.common.utils.HttpUtils.post(Config.URL + "/User/GetNewAdsList", parames, new MHttpCallBack(false) {

            @Override
            public void onSuccess(String data) {
                NewAdsListBean newAdsListBean = GsonUtil.jsonToBean(data, NewAdsListBean.class);

                int i;
                // Screen size in pixels from the default display, compared below against each
                // image's declared size.
                WindowManager wm = (WindowManager) InitService.this.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;// 屏幕宽（像素，如：480px）
                int height = dm.heightPixels;// 屏幕高（像素，如：800p）
                com.selvetor.sz.common.utils.Logger.d(TAG, "手机宽*高=" + width + "*" + dm.heightPixels);

                // Index of the advert whose image is saved this run. It is reset to 0 when it
                // points past the end, for example a stored 5 when only 3 adverts come back.
                int index = SharedPreferencesUtils.getInt("advert_index");
                int imgWidth = 0, imgHeight = 0;
                String bitmapUrl = "";
                if (index >= newAdsListBean.getAds().size()) {
                    index = 0;
                }
                for (i = 0; i < newAdsListBean.getAds().size(); i++) {
                    // Reset for each advert so that the previous advert's URL is never posted for
                    // this one.
                    bitmapUrl = "";
                    List<AppImageListBean> appImageList = newAdsListBean.getAds().get(i).getAppImageList();
                    for (AppImageListBean ad : appImageList) {
                        // 尺寸格式为 "宽x高" 或 "宽*高"
                        String[] split = ad.getSize().split("x");
                        // A size without "x" splits into one element, so the "*" separator is
                        // tried next.
                        if (split.length <= 1) {
                            split = ad.getSize().split("\\*");
                        }
                        imgWidth = Integer.parseInt(split[0]);
                        imgHeight = Integer.parseInt(split[1]);
                        // Images with these widths are never chosen, not even as the 1080x1920
                        // fallback.
                        if (imgWidth == 750 || imgWidth == 640 || imgWidth == 1125 || imgWidth == 1242) {
                            continue;
                        }
                        // A 1080x1920 image becomes the fallback and the scan continues, so a
                        // better match later in the list replaces it.
                        if (imgWidth == 1080 && imgHeight == 1920) {
                            bitmapUrl = ad.getUrl();
                        }
                        // Only an exact width match can end the scan early.
                        if (width == imgWidth) {
                            if (1080 == imgWidth) {
                                // On a 1080-wide screen the image is accepted unless the screen is
                                // more than 200 px taller. A 2040-high screen takes a 1080x1920
                                // image (2040 <= 2120); a 2340-high screen skips it but still
                                // keeps it as the fallback set just above.
                                if (height > imgHeight + 200) {
                                    continue;
                                }
                                bitmapUrl = ad.getUrl();
                                break;
                            } else if (1440 == width) {
                                if (height < imgHeight) {
                                    continue;
                                }
                                bitmapUrl = ad.getUrl();
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(bitmapUrl)) {
                        // Posted for every ad that has a URL, not only for the one stored
                        // below.
                        EventBusUtils.post(new ViewEvent<String>(bitmapUrl, 2062));
                        if (index == i) {
                            SharedPreferencesUtils.putString("advert_img", bitmapUrl);
                            SharedPreferencesUtils.putString("advert_link", newAdsListBean.getAds().get(index).getLinkUrl());
                            // Advances the index with wrap-around. With 3 adverts, index 2 stores
                            // advert 2 and saves 0 for the next run, while index 1 saves 2.
                            SharedPreferencesUtils.putInt("advert_index", index == newAdsListBean.getAds().size() - 1 ? 0 : index + 1);
                        }
                    } else if (index == i) {
                        // The index still advances when the current advert has no usable image, so
                        // the rotation does not stay on that advert.
                        SharedPreferencesUtils.putInt("advert_index", index == newAdsListBean.getAds().size() - 1 ? 0 : index + 1);
                    }
                }
            }

            // A failed advert request leaves the stored image, link and index unchanged.
            @Override
            public void onFailure(int oresult, String ostatus, String err) {

            }
        });


    }

    /**
     * Asks whether the saved phone number has a payment password. Only on rType 0 is rData.HasPwd
     * stored, as a string, under is_set_pay_password; errors and malformed responses leave the
     * stored value as it was.
     */
    private void checkPayPwd() {
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "UserLevel/CheckPayPwd")
                .addParams("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Token", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("rType") == 0) {
                                SharedPreferencesUtils.putString("is_set_pay_password", String.valueOf(jsonObject.getJSONObject("rData").getInt("HasPwd")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Collects model, brand, operator, app and OS versions, resolution and data-partition storage
     * into a PhoneInfoBean and posts it as JSON; the response is not read.
     */
    private void getPhoneInfo() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = com.selvetor.sz.common.utils.AppSettings.getPrefString(this, "PhoneNum", "");
        String phoneModel = Build.MODEL;            // 手机型号
        String phoneBrand = Build.BRAND;            // 手机品牌
        // An empty operator name is sent as null rather than as an empty string.
        String phoneCompany = tm.getSimOperatorName().isEmpty() ? null : tm.getSimOperatorName();         //对应公司
        String appVersionName = com.selvetor.sz.common.utils.AppSettings.getAppVersion(this);          //应用版本
        String osVersion = "Android " + Build.VERSION.RELEASE;      //Android系统版本
        int[] screenSize = getScreen();             //分辨率
        // getScreen returns height first, so the rate string reads width then height, for example
        // "1080 X 2340".
        String height = "" + screenSize[0];
        String width = "" + screenSize[1];
        String rate =  width +" X " + height ;
        String[] totalMemory = getTotalMemory();    //存储总大小/可用大小
        String totalMemoryStr = totalMemory[0],availableMemoryStr = totalMemory[1];
        String inner_Ver = getInner_Ver();
        String authentication = "";
        PhoneInfoBean phoneInfoBean = new PhoneInfoBean(phoneNum,phoneModel,phoneBrand,phoneCompany,appVersionName,"QLSmart2.0",osVersion,totalMemoryStr,availableMemoryStr,inner_Ver,rate,authentication);
        OkHttpUtils.postString()
                .url(Config.URL + "User/UploadClientInfo")
                .content(new Gson().toJson(phoneInfoBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {

                    }
                });
    }

    /**
     * get screen size
     *
     * @return
     */
    private int[] getScreen() {
        // Index 0 holds the height and index 1 the width; getPhoneInfo depends on this order.
        int[] screenSize = new int[2];
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenSize[0] = dm.heightPixels;//screen height
        screenSize[1] = dm.widthPixels;//screen width
        return screenSize;
    }

    /**
     * 获取内部软件版本号
     *
     * @return
     */
    public String getInner_Ver() {
        String inner_Ver = "";

        // Build.DISPLAY最为直接，若其中不含Build.VERSION.INCREMENTAL则使用Build.VERSION.INCREMENTAL
        if (Build.DISPLAY.contains(Build.VERSION.INCREMENTAL)) {
            inner_Ver = Build.DISPLAY;
        } else {
            inner_Ver = Build.VERSION.INCREMENTAL;
        }
        return inner_Ver;
    }

    /**
     * 获取数据分区的总大小和可用大小
     *
     * @return
     */
    private String[] getTotalMemory() {
        // Index 0 holds the total size of the data partition and index 1 its free space.
        String[] memory = new String[2];

        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long aCount = fs.getBlockCount();
        long aValidCount = fs.getAvailableBlocks();
        long aSize = fs.getBlockSize();
        // Block size times block count is computed as a long: 4096-byte blocks times 1,000,000
        // blocks is 4,096,000,000 bytes, beyond int range. Formatter then turns the byte count
        // into a readable size string.
        memory[1] = Formatter.formatFileSize(getBaseContext(), aSize * aValidCount);
        memory[0] = Formatter.formatFileSize(getBaseContext(), aSize * aCount);
        return memory;
    }
}
