/*
 * Shows a list of shop entries and routes taps on them. onCreateView inflates the layout and calls
 * initData, which sets up the adapter and click handler. It then fills the list twice: first from
 * the JSON cached under the "shop_list_json2" preference, then from a server request that replaces
 * both the list and that cache. A tap dispatches on the entry's action. "jumpRent" opens the
 * rental screen, or a dialog for leaving rehearsal mode while Config.isRehearsal is set.
 * "jumpService" opens the FAQ screen, and anything else opens the entry's pathUrl. The dialog is
 * kept in alertDialog so closeDialog can dismiss it later.
 */
package selvetor.sz.mainfun.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.FacebookSdk;
import com.selvetor.shop.rental.activty.GoodsRentalActivity;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.selvetor.sz.common.view.AlertDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.CommonlyProblemActivity;
import selvetor.sz.mainfun.adapter.ShopAdapter;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.ShopSettingLifeBean;
import selvetor.sz.mainfun.utils.FloatScanUtils;

@SuppressLint({"ValidFragment", "HandlerLeak"})
public class ShoppingMall_frament extends Fragment {
    private View view;
    // Holds the dialog most recently built by createTipDialog; it stays null until the first one
    // is built, which closeDialog checks before dismissing.
    private AlertDialog alertDialog = null;
    // Set in onCreateView from getActivity(); the toast and the dialog use it, so those paths
    // assume the view has already been created.
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private ShopAdapter mAdapter;

    // Creates the fragment with an empty argument bundle; nothing in this class reads arguments
    // back.
    public static ShoppingMall_frament newInstance() {
        ShoppingMall_frament secondFragment = new ShoppingMall_frament();
        Bundle args = new Bundle();
        secondFragment.setArguments(args);
        return secondFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Passing null as the root means the inflated view is not attached here; the fragment
        // system adds the returned view to its container.
        view = inflater.inflate(R.layout.activity_shoppingmall_frament, null);
        mRecyclerView =  view.findViewById(R.id.recycler_view);
        // initData needs mRecyclerView, so it can only run after the findViewById above.
        initData();
        return view;
    }

    // Both data sources below update the same adapter asynchronously, so whichever of the cached
    // parse or the server reply finishes last decides what is shown.
    private void initData() {
        mAdapter = new ShopAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShopSettingLifeBean shopSettingLifeBean = (ShopSettingLifeBean) adapter.getItem(position);
                // A null item ends the handler without any action.
                if(shopSettingLifeBean==null) return;
                if (TextUtils.equals(shopSettingLifeBean.getAction(),"jumpRent")){

                    // Config.isRehearsal is a static flag shared across the app; while it is true,
                    // renting is replaced by the dialog for leaving that mode.
                    if (Config.isRehearsal) {
                        createTipDialog();
                    } else {
                        GoodsRentalActivity.startAct(getActivity());
                    }
                }else if (TextUtils.equals(shopSettingLifeBean.getAction(),"jumpService")){
                    //常见问题
                    Intent FAQIntent = new Intent(getActivity(), CommonlyProblemActivity.class);
                    FAQIntent.putExtra("content", "problem");
                    startActivity(FAQIntent);
                }else{
                    // Any other action, including a null one, lands here, because
                    // TextUtils.equals(null, "jumpRent") is false. An empty or null pathUrl shows
                    // a toast instead of starting anything.
                    if (TextUtils.isEmpty(shopSettingLifeBean.getPathUrl())){
                        Toast.makeText(mActivity, getString(R.string.no_open), Toast.LENGTH_SHORT).show();
                    }else{
                        Uri uri = Uri.parse(shopSettingLifeBean.getPathUrl());
                        // ACTION_VIEW hands the parsed URL to whatever app the system picks for
                        // it.
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
            }
        });

        // The cached list goes first so the screen has content while the network request below is
        // still running.
        queryShopList();

        getShopSettingLife();
    }

    @SuppressLint("CheckResult")
    public void queryShopList(){
        String value = AppSettings.getPrefString(FacebookSdk.getApplicationContext(), "shop_list_json2", "");
        if (!TextUtils.isEmpty(value)){
            Flowable.just(value).subscribeOn(Schedulers.newThread())
                    .flatMap(new Function<String, Publisher<ShopSettingLifeBean[]>>() {
                        @Override
                        public Publisher<ShopSettingLifeBean[]> apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                            return Flowable.just(GsonUtil.jsonToBean( s, ShopSettingLifeBean[].class));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShopSettingLifeBean[]>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull ShopSettingLifeBean[] shopSettingLifeBeans) throws Exception {
                    mAdapter.setNewData(Arrays.asList(shopSettingLifeBeans));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                }
            });
        }
    }

    /**
     * 获取商品list
     */
    private void getShopSettingLife() {
        Map<String, String> map = new HashMap<>();
        map.put("ShowRent", "1");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/UserLevel/GetShopSettingLifeV2", map, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String responseString) {
                ShopSettingLifeBean[] shopSettingLifeBeans;
                // A reply that fails to parse is dropped before the cache is touched, so the
                // previous cached list survives for the next start.
                try {
                    shopSettingLifeBeans=GsonUtil.jsonToBean(responseString, ShopSettingLifeBean[].class);
                } catch (Exception e) {
                    return;
                }
                // Only a reply that parsed to a non-null array is cached, so queryShopList is only
                // ever given JSON that has parsed before.
                if (shopSettingLifeBeans == null) return;
                AppSettings.setPrefString(FacebookSdk.getApplicationContext(), "shop_list_json2", responseString);
                mAdapter.setNewData(Arrays.asList(shopSettingLifeBeans));
            }

            // Request failures are ignored; whatever list is on screen, cached or empty, stays
            // there.
            @Override
            public void onFailure(int errorCode, String errorMsg, String msg) {

            }
        });
    }


    // Dismisses only the last dialog built. alertDialog is not cleared afterwards, so later calls
    // reach the same instance.
    public void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dissmiss();
        }
    }
    /**
     * 退出体验提示框
     */
    private void createTipDialog() {
        // Each call builds a new dialog and replaces alertDialog. The positive button leaves
        // rehearsal mode: it restores the phone settings, sets the config flags, posts an event
        // and removes the floating window. The negative button's listener does nothing itself.
        alertDialog = new AlertDialog(mActivity).builder().setMsg(mActivity.getString(R.string.is_exit_experience_rent)).setPositiveButton(mActivity.getString(R.string.baodan_adapter_back_btn), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhoneNum gets the saved area_phone when that is non-empty, and otherwise an
                // empty string. PhoneNumber is copied from temperaturePhoneNumber in both
                // branches. For example, area_phone "" gives PhoneNum "" while PhoneNumber still
                // takes the temperaturePhoneNumber value.
                if (AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", "") != null &&
                        !"".equals(AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", ""))) {
                    AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "area_phone", ""));
                    AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNumber", AppSettings.getPrefString(BaseApplication.getAppContext(), "temperaturePhoneNumber", ""));
                } else {
                    AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNum", "");
                    AppSettings.setPrefString(BaseApplication.getAppContext(), "PhoneNumber", AppSettings.getPrefString(BaseApplication.getAppContext(), "temperaturePhoneNumber", ""));
                }
                //设置退出体验
                Config.isRehearsal = false;
                Config.isVisible = true;
                // The flags are changed before ViewEvent 1028 is posted on the default EventBus,
                // so subscribers that read them after receiving it see the new values.
                EventBus.getDefault().post(new ViewEvent<>(1028));
                FloatScanUtils.removeWindow();
            }
        }).setNegativeButton(mActivity.getString(R.string.next_experience), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDialog.show();

    }

}
