/*
 * Loads, refreshes and compares the home screen's device list, and handles push-tag registration
 * and renewal prompts, reporting results to the attached view. queryTerminalList first shows any
 * list cached under "home_device_json" plus the stored phone number, then calls getTerminalByPhone
 * on every path. A successful response from getTerminalByPhone updates the view and overwrites
 * that cache. timerUpdateList repeats the network call on a fixed period and hands its
 * subscription to the view, which is then the only holder able to stop it. compareDeviceList and
 * expiredEquipmentprompt work only on data passed in, and getOutDayTerminalByPhone does nothing
 * unless Config.SHOW_RENEWAL_DIALOG is set.
 */
package selvetor.sz.mainfun.newhome.mvp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.entiy.GpsLocationModel;
import com.selvetor.sz.common.entiy.ResponseBean;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.view.TipAlertDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.OutDayTerminalByPhone;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.utils.SimMessage;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;

public class HomeDevicePresenter extends BasePresenter<HomeDeviceContract.View> implements HomeDeviceContract.Presenter {

    /**
     * Seconds between background refreshes in timerUpdateList; Flowable.interval also waits one
     * full period before its first tick, so the first refresh comes 30 seconds after subscribing.
     */
    public static final int UPDATE_DEVICE_LIST_PERIOD = 30;

    public HomeDevicePresenter() {


    }


    /**
     * 展示设备列表
     */
    @SuppressLint("CheckResult")
    @Override
    public void queryTerminalList(String Mcc) {


        String phone = AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", "");
        // The cache key includes the phone number, so lists saved for different accounts are kept
        // apart; getTerminalByPhone writes under the same key.
        String strHomeDeviceJson = AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "home_device_json" + phone, "");
        // With no cached JSON there is nothing to show early, so only the network request runs.
        if (TextUtils.isEmpty(strHomeDeviceJson)) {
            getTerminalByPhone(Mcc);
        } else {
            // Gson parsing runs on a new thread, and the result is moved to the main thread before
            // it reaches the view.
            Flowable.just(strHomeDeviceJson).subscribeOn(Schedulers.newThread()).flatMap(new Function<String, Publisher<List<TerminalBean>>>() {
                @Override
                public Publisher<List<TerminalBean>> apply(String s) {
                    ResponseBean<List<TerminalBean>> responseBean = new Gson().fromJson(s, new TypeToken<ResponseBean<List<TerminalBean>>>() {
                    }.getType());
                    // Only the rData payload is forwarded; the stored response is not checked for
                    // a success flag here.
                    return Flowable.just(responseBean.getrData());
                }
            }).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Consumer<List<TerminalBean>>() {
                        @Override
                        public void accept(List<TerminalBean> terminalList) throws Exception {

                            view.getTerminalSuccess(terminalList);
                            // The cached list gives an immediate display, and the network request
                            // that follows replaces it with fresh data.
                            getTerminalByPhone(Mcc);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // An error while parsing the cache, or one thrown from the success
                            // consumer, falls back to the network request alone, so a bad cache
                            // never blocks loading.
                            getTerminalByPhone(Mcc);
                        }
                    });
        }

    }


    /**
     * 请求设备列表数据
     * <p>
     * 这是一个网络数据请求，把请求结果回调
     *
     * @param Mcc
     */
    @Override
    public void getTerminalByPhone(String Mcc) {
        // Kept final so the success callback writes the cache under the same phone key that was
        // sent.
        final String userPhone = AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", userPhone);
        params.put("PhoneOperator", SimMessage.getNetworkOperatorName());
        GpsLocationModel model = GpsLocationModel.getInstance();
        params.put("Lat", String.valueOf(model.getLat()));
        params.put("Lng", String.valueOf(model.getLng()));
        params.put("IsFirst", SharedPreferencesUtils.getString("IsFirstLogin"));
        params.put("Token", "");
        params.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(FacebookSdk.getApplicationContext())));
        params.put("Mcc", Mcc);
        // This second "IsFirst" put replaces the SharedPreferencesUtils value set above, so the
        // login flag is what the server receives.
        params.put("IsFirst", String.valueOf(AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "is_login", false)));
        HttpUtils.post(Config.URL + "Terminal/GetTerminalByPhoneNew2", params, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) {
                ResponseBean<List<TerminalBean>> responseBean = new Gson().fromJson(result,
                        new TypeToken<ResponseBean<List<TerminalBean>>>() {
                        }.getType());
                List<TerminalBean> mList = responseBean.getrData();
                view.getTerminalSuccess(mList);
                // The raw response string is stored as is, after the view is updated;
                // queryTerminalList parses it back on its next call.
                AppSettings.setPrefString(FacebookSdk.getApplicationContext(), "home_device_json" + userPhone, result);
            }

            // Failures are ignored, so the view keeps whatever list it already shows.
            @Override
            public void onFailure(int statusCode, String result, String msg) {

            }
        });
        // Runs as soon as the request is issued, not in its callback; because is_login was already
        // read into params, only the first request after it is set reports true.
        AppSettings.removePreference(FacebookSdk.getApplicationContext(), "is_login");
    }


    /**
     * 注册标签tag
     *
     * @param set
     */
    @Override
    public void setJPushTag(Set<String> set) {
        // Mutates the caller's set by adding the stored phone number to the tags being registered.
        set.add(AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        //给极光注册关联tag
        JPushInterface.setTags(BaseApplication.getAppContext().getApplicationContext(), set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // JPush reports 0 on success; only then is the server told, and it receives just
                // the phone number, not the whole tag set.
                if (i == 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("Tag", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
                    params.put("Token", "");
                    HttpUtils.post(Config.URL + "User/SetJPushTag", params, new IHttpUtilsCallBack() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onFailure(int statusCode, String result, String msg) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Shows a renewal prompt only when the given device has a non-empty Tsn and reports itself out
     * of service; otherwise it does nothing.
     */
    @SuppressLint("StringFormatInvalid")
    public void expiredEquipmentprompt(final Context mContext, final TerminalBean terminalBean) {

        if (terminalBean != null && !TextUtils.isEmpty(terminalBean.getTsn()) && terminalBean.isOutOfService()) {

            Resources res = mContext.getResources();
            String text = res.getString(R.string.str_gqtxnr);
            // The name is formatted into the str_gqtxnr template; the + "" turns a null name into
            // the text "null" rather than throwing.
            String names = String.format(text, terminalBean.getName() + "");
            // Html.fromHtml lets the resource string carry markup into the dialog message.
            Spanned sp = Html.fromHtml(names);
            //过期的设备 提示 标题内容
            final TipAlertDialog dialog = new TipAlertDialog(mContext);
            dialog.builder();
            dialog.setTitle(mContext.getResources().getString(R.string.str_gqts));
            dialog.setMsg(sp);
            dialog.setPositiveButton(mContext.getResources().getString(R.string.str_qcz), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the renewal flow for this device before the dialog is dismissed.
                    StartupFunctionUtils.StartupFunction(mContext, MenuType.MENU_BABY_XUFEI, terminalBean);

                    dialog.dissmiss();

                }
            });
            dialog.setNegativeButton(mContext.getResources().getString(R.string.str_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dissmiss();
                }
            });
            // Back or outside taps can also close the dialog, with the same outcome as Cancel.
            dialog.setCancelable(true);
            dialog.show();
        }

    }

    @Override
    @SuppressLint("CheckResult")
    public void timerUpdateList(final String  Mcc) {

        // Each call starts its own timer; calling again without cancelling the earlier
        // subscription leaves two timers refreshing.
        Flowable.interval(UPDATE_DEVICE_LIST_PERIOD, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).

                doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // The view receives the Subscription so it can cancel the timer, since
                        // nothing here keeps a reference to it.
                        view.startTimerSuccess(subscription);
                    }
                }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                getTerminalByPhone(Mcc);
            }
        });

    }

    @Override
    @SuppressLint("CheckResult")
    /**
     * 1、作用：比较oldList和newList，获得区别结果，并把结果返回回调
     * 2、比较步骤：
     * （1）获得两个list的对轴信息，这对设备信息既存在oldList中，也存在newList,这个使用交点算法算出
     * （2）在（1）的基础上，将newList的设备插入到oldList中，这核心是获取两个list的非交集方法
     */
    public void compareDeviceList(List<TerminalBean> oldList, List<TerminalBean> newList) {
        // Both lists are copied so the caller's lists are never changed by the removals below.
        List<TerminalBean> old = new ArrayList<>(oldList);
        List<TerminalBean> news = new ArrayList<>(newList);
        List<TerminalBean> retains = new ArrayList<>();
        //获取两个list的对轴数据
        for (TerminalBean id : news) {
            // Matching uses TerminalBean.equals; each match is moved out of old, so old ends up
            // holding only devices missing from the new list.
            if (old.contains(id)) {
                retains.add(id);
                old.remove(id);
            }
        }
        news.addAll(old);
        // Leaves the symmetric difference, e.g. old [A,B] and new [B,C]: retains [B], old becomes
        // [A], news [B,C,A], after removal [C,A].
        news.removeAll(retains);
        List<TerminalBean> results = new ArrayList<>(news);
        // When both lists hold the same devices the result is empty and the view is not notified;
        // a detached view is skipped too.
        if (results.size() > 0 && view != null) {
            view.compareSuccess(results);
        }
    }


    /**
     * 如果显示续费就调用这个接口，否则不调用
     */
    @Override
    public void getOutDayTerminalByPhone() {

        // With the renewal dialog switched off, no request is made and the view never receives a
        // list.
        if (!Config.SHOW_RENEWAL_DIALOG) return;

        final String userPhone = AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "PhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", userPhone);

        params.put("Token", "");
        HttpUtils.post(Config.URL + "Terminal/GetOutDayTerminalByPhone", params, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) {
                ResponseBean<OutDayTerminalByPhone> resultBean = new
                        Gson().fromJson(result, new TypeToken<ResponseBean<OutDayTerminalByPhone>>() {
                }.getType());
                // Only a response flagged as successful reaches the view; failed responses and
                // network failures are ignored.
                if (resultBean.isSuccess()) {
                    OutDayTerminalByPhone outDayTerminal =
                            resultBean.getrData();
                    view.getOutDayTerminalSuccess(outDayTerminal.getList()); }
            }

            @Override
            public void onFailure(int statusCode, String result, String msg) {

            }
        });

    }

    private void TestVierPage() {
    }

}
