/*
 * Shows a paged list of ads for the two MAC addresses held by the host AcceptAdvertisingActivity,
 * fetched from Led/GetMyRevLedListNew with GetType "1", and lets the user claim a row's reward.
 * Resume, unhide, filter changes and setup all set page to 1 and call revice_review.refresh(),
 * whose loading listener runs HttpRequest; load-more raises page instead. Each response becomes
 * AdvertisingBean objects that replace the adapter data on page 1 and are appended on later pages.
 * A row's receive control posts its RevId to Led/AddRevAdsMoneyNewV1, and on success a reward
 * dialog opens and the list reloads from page 1.
 */
package com.selvetor.sz.blesdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.activity.AcceptAdvertisingActivity;
import com.selvetor.sz.blesdk.activity.AcceptDetailsActivity;
import com.selvetor.sz.blesdk.adapter.FinishAdvertisingAdapter;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.view.FirshDeviceBindDialog;
import com.selvetor.sz.common.Config;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FinishAdvertisingFragment extends Fragment implements FinishAdvertisingAdapter.OnItemClickLitener {

    /**
     * Pull-to-refresh list; after every request both refreshComplete and loadMoreComplete must be
     * called, or its header or footer spinner keeps running.
     */
    private XRecyclerView revice_review;
    private FinishAdvertisingAdapter advertisingAdapter;
    /**
     * One-based index sent as PageIndex; 1 means the response replaces the adapter data, anything
     * higher means it is appended.
     */
    int page = 1;
    View view;
    /**
     * Number of rows asked for per request, sent as PageSize.
     */
    private int pageSize = 99;
    /**
     * Sort and filter values sent with every request; setFilterListener changes them one at a
     * time, so earlier choices stay in effect.
     */
    private int PriceOrder = 0;
    private int DistanceOrder = 0;
    private String LevelKey = "";

    /**
     * Host activity, supplied only through the constructor; its MAC and RightMac are sent as
     * LeftMac and RightMac and handed to the adapter and the details screen.
     */
    private AcceptAdvertisingActivity mContext;

    public FinishAdvertisingFragment(AcceptAdvertisingActivity mContext) {
        this.mContext = mContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must exist before initview looks up the list, and initdate needs that list.
        view = inflater.inflate(R.layout.recvicefragment, container, false);
        initview();
        initdate();
        return view;
    }

    /**
     * Reloads page 1 whenever the fragment resumes, for example on return from the details or
     * wallet screen; on first display this follows the refresh already started in initListener.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        revice_review.refresh();
    }

    /**
     * Called when the fragment is shown or hidden with a fragment transaction; only becoming
     * visible triggers a reload from page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page = 1;
            revice_review.refresh();
        }
    }

    private void initview() {
        revice_review = view.findViewById(R.id.revice_review);
    }

    private void initdate() {
        // The adapter gets both device MACs from the host.
        advertisingAdapter = new FinishAdvertisingAdapter(getContext(), mContext.MAC, mContext.RightMac);
        LinearLayoutManager manage = new LinearLayoutManager(getActivity());
        manage.setOrientation(LinearLayoutManager.VERTICAL);
        revice_review.setLayoutManager(manage);
        // Row taps come back to onItemClick below.
        advertisingAdapter.setOnItemClickLitener(this);
        revice_review.setAdapter(advertisingAdapter);
        initListener();
    }

    private void initListener() {

        // onRefresh restarts at page 1, while onLoadMore asks for the next page, e.g. after pages
        // 1 and 2 are shown it sends PageIndex 3.
        revice_review.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                HttpRequest();
            }

            @Override
            public void onLoadMore() {
                page += 1;
                HttpRequest();
            }

        });
        // The first load; it must come after setLoadingListener, since refresh() calls that
        // listener's onRefresh.
        revice_review.refresh();
        // The receive control of a row passes that row's RevId to SetReceive.
        advertisingAdapter.setOnReceiveClickLitener(new FinishAdvertisingAdapter.OnReceiveClickLitener() {
            @Override
            public void onReceiveClick(AdvertisingBean bean, int Position) {
                SetReceive(bean.getRevId(), Position);
            }
        });
    }

    /**
     * 分页请求广告列表
     */
    private void HttpRequest() {
        // Phone falls back to "" when no phone number is stored in preferences.
        Map<String, String> params = new HashMap<>();
        params.put("Phone", AppSettings.getPrefString(getActivity(), "PhoneNum", ""));
        params.put("PageSize", String.valueOf(pageSize));
        params.put("PageIndex", String.valueOf(page));
        // GetType "1" selects this list; the sibling fragment sends "0" to the same endpoint.
        params.put("GetType", "1");
        params.put("MapType", "0");
        params.put("RightMac", mContext.RightMac);
        params.put("LeftMac", mContext.MAC);
        params.put("LedSearchRange", 0 + "");
        params.put("PriceOrder", PriceOrder + "");
        params.put("LevelKey", LevelKey);
        params.put("DistanceOrder", String.valueOf(DistanceOrder));
        params.put("Token", "");
        // Asynchronous POST; the callbacks below run once the reply arrives, possibly after the
        // user has left this screen.
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetMyRevLedListNew")
                .params(params)
                .build().execute(new StringCallback() {
            // getString needs the fragment to be attached and throws IllegalStateException
            // otherwise; the catch keeps a late failure from crashing after the spinners are
            // stopped.
            @Override
            public void onError(Call call, Exception e, int id) {

                try {
                    revice_review.refreshComplete();
                    revice_review.loadMoreComplete();
                    Toast.makeText(getActivity(), getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                } catch (IllegalStateException e1) {
                    e1.toString();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Spinners are stopped before parsing so they also stop when the body turns out to
                // be malformed.
                revice_review.refreshComplete();
                revice_review.loadMoreComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // rData and AdList are read with optString and parsed again, so both a nested
                    // object and a JSON-encoded string work; a missing key yields "" and a
                    // JSONException, which is caught below and leaves the list as it was.
                    JSONObject rData = new JSONObject(jsonObject.optString("rData"));

                    JSONArray AdList = new JSONArray(rData.optString("AdList"));
                    // An empty page shows "no more"; on page 1 it clears the adapter, on later
                    // pages it appends nothing.
                    if (AdList.length() == 0) {
                        List<AdvertisingBean> list = new ArrayList<>();
                        Toast.makeText(MyApplication.getAppContext(), R.string.no_str_more, Toast.LENGTH_SHORT).show();
                        if (page == 1) {
                            advertisingAdapter.setData(list);
                        } else {
                            advertisingAdapter.addData(list);
                        }
                    } else {
                        // Missing fields take org.json defaults: optInt gives 0, optString gives
                        // "", optDouble without a fallback gives NaN (Price, Money, AddPrice),
                        // while Lat and Lng fall back to 0.
                        List<AdvertisingBean> list = new ArrayList<>();
                        for (int i = 0; i < AdList.length(); i++) {
                            AdvertisingBean advertisingBean = new AdvertisingBean();
                            JSONObject optJSONObject = AdList.optJSONObject(i);
                            advertisingBean.setSpreadRule(optJSONObject.optString("SpreadRule"));
                            advertisingBean.setDaysRemain(optJSONObject.optInt("DaysRemain"));
                            advertisingBean.setDistance(optJSONObject.optInt("Distance"));
                            advertisingBean.setCanRev(optJSONObject.optInt("CanRev"));

                            advertisingBean.setId(optJSONObject.optInt("Id"));
                            advertisingBean.setRevId(optJSONObject.optInt("RevId"));
                            advertisingBean.setContent(optJSONObject.optString("Content"));
                            advertisingBean.setLat(optJSONObject.optDouble("Lat", 0));
                            advertisingBean.setLng(optJSONObject.optDouble("Lng", 0));
                            advertisingBean.setPrice(optJSONObject.optDouble("Price"));
                            advertisingBean.setArea(optJSONObject.optString("Area"));
                            advertisingBean.setRadius(optJSONObject.optInt("Radius"));
                            advertisingBean.setStartTime(optJSONObject.optString("StartTime"));
                            advertisingBean.setEndTime(optJSONObject.optString("EndTime"));
                            advertisingBean.setPhone(optJSONObject.optString("Phone"));
                            advertisingBean.setPayState(optJSONObject.optInt("PayState"));
                            advertisingBean.setGradeList(optJSONObject.optString("GradeList"));
                            advertisingBean.setUserCount(optJSONObject.optInt("UserCount"));
                            advertisingBean.setMoney(optJSONObject.optDouble("Money"));
                            advertisingBean.setTradeId(optJSONObject.optString("TradeId"));
                            advertisingBean.setPayTime(optJSONObject.optString("PayTime"));
                            advertisingBean.setBuyUserID(optJSONObject.optString("BuyUserID"));
                            advertisingBean.setRechargeOtherNumber(optJSONObject.optString("RechargeOtherNumber"));
                            advertisingBean.setRevState(optJSONObject.optInt("RevState"));
                            advertisingBean.setLeftMac(optJSONObject.optString("LeftMac"));
                            advertisingBean.setRightMac(optJSONObject.optString("RightMac"));
                            advertisingBean.setMinLevel(optJSONObject.optInt("MinLevel"));
                            advertisingBean.setIsRefund(optJSONObject.optInt("IsRefund"));
                            advertisingBean.setAuditing(optJSONObject.optInt("Auditing"));
                            advertisingBean.setReason(optJSONObject.optString("Reason"));
                            advertisingBean.setAuditingDate(optJSONObject.optString("AuditingDate"));
                            advertisingBean.setImage(optJSONObject.optString("Image"));
                            advertisingBean.setImageBase64Str(optJSONObject.optString("ImageBase64Str"));
                            advertisingBean.setMsgType(optJSONObject.optInt("MsgType"));
                            advertisingBean.setStartHour(optJSONObject.optString("StartHour"));
                            advertisingBean.setEndHour(optJSONObject.optString("EndHour"));
                            advertisingBean.setAddPrice(optJSONObject.optDouble("AddPrice"));
                            list.add(advertisingBean);
                        }

                        // Page 1 replaces the rows so a refresh does not duplicate them; later
                        // pages extend the list.
                        if (page == 1) {
                            advertisingAdapter.setData(list);
                        } else {
                            advertisingAdapter.addData(list);
                        }
                    }


                } catch (IllegalStateException e) {
                    e.toString();
                } catch (JSONException e) {
                    // A malformed body is only logged; the rows already shown stay in place.
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * 接收广告
     */
    private void SetReceive(int RevId, final int Position) {

        // This endpoint takes the phone number under PhoneNum, not Phone as in the list request.
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(getActivity(), "PhoneNum", ""));
        params.put("RevId", RevId + "");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/AddRevAdsMoneyNewV1")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Uses the application context, so the message can show even when the fragment is
                // already detached.
                Toast.makeText(MyApplication.getAppContext(), R.string.internet_disconnect, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // rType 0 means success; getJSONObject throws when rData is missing, and the
                    // catch below then drops the reply.
                    if (jsonObject.optInt("rType") == 0) {
                        JSONObject rData = jsonObject.getJSONObject("rData");
                        // RevMoney becomes NaN if absent; the dialog text is the plain double,
                        // e.g. 1.5 becomes "1.5".
                        double aDouble = rData.optDouble("RevMoney");
                        // A reply that arrives after the user has left has no screen for the
                        // dialog or the reload.
                        if (getActivity() == null) {
                            return;
                        }
                        ShowRemunerationDialog(aDouble + "");
                        // Reloading from page 1 shows the claimed row in its new state.
                        page = 1;
                        HttpRequest();
                    } else {
                        // The reply is parsed again only to read the server's rMessage for the
                        // toast.
                        String rMessage = new JSONObject(response).optString("rMessage");
                        Toast.makeText(MyApplication.getAppContext(), rMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void ShowRemunerationDialog(String RevMon) {
        // The purchase button only closes the dialog; the balance button opens whatever activity
        // answers the wallet_action intent with wallet_category and then closes the host activity.
        final FirshDeviceBindDialog FirshDeviceBind_Dialog = new FirshDeviceBindDialog(getActivity(), 1);
        FirshDeviceBind_Dialog.setPurchase(new FirshDeviceBindDialog.onPurchaseOnclickListener() {
            @Override
            public void onPurchaseClick() {
                FirshDeviceBind_Dialog.dismiss();
            }
        }).setBalance(new FirshDeviceBindDialog.onBalanceOnclickListener() {
            @Override
            public void onBalanceClick() {
                Intent intent = new Intent();
                intent.setAction("wallet_action");
                intent.addCategory("wallet_category");
                startActivity(intent);
                getActivity().finish();
            }
        }).setMoney(RevMon)
                .setFlickerAnimation().show();
    }

    /**
     * Type values other than 0, 1 and 2 change nothing; each handled type stores its value and
     * restarts from page 1, while the other two filters keep their values.
     */
    public void setFilterListener(int Type, int SizeSort, String id) {//状态：0距离 1价格 2等级
        if (Type == 0) {//距离排序
            DistanceOrder = SizeSort;
            page = 1;
            revice_review.refresh();
        } else if (Type == 1) {//价格排序
            PriceOrder = SizeSort;
            page = 1;
            revice_review.refresh();
        } else if (Type == 2) {//等级排序
            LevelKey = id;
            page = 1;
            revice_review.refresh();
        }
    }


    @Override
    public void onItemClick(AdvertisingBean bean) {
        // The details screen gets both host MACs unchanged, GetType "0" and pag 3.
        Intent intent = new Intent(getActivity(), AcceptDetailsActivity.class);
        intent.putExtra("id", bean.getId());
        intent.putExtra("RevId", bean.getRevId());
        intent.putExtra("MAC", mContext.MAC);
        intent.putExtra("RightMac", mContext.RightMac);
        intent.putExtra("GetType", "0");
        intent.putExtra("pag", 3);
        startActivity(intent);
    }
}
