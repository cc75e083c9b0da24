/*
 * Shows a paged list of ads for the two MAC addresses held by the host AcceptAdvertisingActivity,
 * using the same Led/GetMyRevLedListNew endpoint as FinishAdvertisingFragment but with GetType
 * "0", 15 rows per page and extra display fields per row. Resume, unhide, filter changes and setup
 * reset page to 1 and call revice_review.refresh(), which runs HttpRequest through the loading
 * listener; load-more asks for the next page. Page 1 replaces the adapter data and later pages are
 * appended. Tapping a row opens AcceptDetailsActivity and forwards only those MACs of the row that
 * match one of the host's devices.
 */
package com.selvetor.sz.blesdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.manager.LedPacketManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.activity.AcceptAdvertisingActivity;
import com.selvetor.sz.blesdk.activity.AcceptDetailsActivity;
import com.selvetor.sz.blesdk.adapter.ReceiveXrAdapter;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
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
public class NewReceiveFragment extends Fragment implements ReceiveXrAdapter.OnItemClickLitener {

    private XRecyclerView revice_review;
    private ReceiveXrAdapter advertisingAdapter;
    int page = 1;
    View view;
    /**
     * Rows asked for per request; a short page usually marks the end of the list.
     */
    private int pageSize = 15;
    private int PriceOrder = 0;
    private int DistanceOrder = 0;
    private String LevelKey = "";

    /**
     * Host activity given only through the constructor; it supplies the MACs and serves as the
     * context for LedPacketManager and the details intent.
     */
    private AcceptAdvertisingActivity mContext;

    public NewReceiveFragment(AcceptAdvertisingActivity mContext) {
        this.mContext = mContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recvicefragment, container, false);
        // The LedPacketManager singleton is initialised with the host and 1 each time this view is
        // built, before the list is set up.
        LedPacketManager.getInstance().initManager(mContext, 1);
        initview();
        initdate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        revice_review.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page = 1;
            revice_review.refresh();
        }
    }

    /**
     * Must run before initdate, which configures the list found here.
     */
    private void initview() {
        revice_review = view.findViewById(R.id.revice_review);
    }

    private void initdate() {
        // The adapter gets both device MACs from the host.
        advertisingAdapter = new ReceiveXrAdapter(getContext(), mContext.MAC, mContext.RightMac);
        LinearLayoutManager manage = new LinearLayoutManager(getActivity());
        manage.setOrientation(LinearLayoutManager.VERTICAL);
        revice_review.setLayoutManager(manage);
        advertisingAdapter.setOnItemClickLitener(this);
        revice_review.setAdapter(advertisingAdapter);
        initListener();
    }

    private void initListener() {

        revice_review.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Both callbacks share HttpRequest; only page differs, e.g. two load-mores after a
            // refresh request pages 2 and 3.
            @Override
            public void onRefresh() {
                //进入刷新
                page = 1;
                HttpRequest();
            }

            @Override
            public void onLoadMore() {
                //进入加载更多
                page++;
                HttpRequest();
            }

        });
        // First load; it must follow setLoadingListener, because refresh() calls that listener's
        // onRefresh.
        revice_review.refresh();
    }


    /**
     * 分页请求广告列表
     */
    private void HttpRequest() {

        Map<String, String> params = new HashMap<>();
        // Phone falls back to "" when no phone number is stored in preferences.
        params.put("Phone", AppSettings.getPrefString(getActivity(), "PhoneNum", ""));
        params.put("PageSize", String.valueOf(pageSize));
        params.put("PageIndex", String.valueOf(page));
        // GetType "0" selects this list; FinishAdvertisingFragment sends "1" to the same endpoint.
        params.put("GetType", "0");

        params.put("MapType", "0");

        params.put("RightMac", mContext.RightMac);

        params.put("LeftMac", mContext.MAC);

        params.put("LedSearchRange", 0 + "");

        params.put("PriceOrder", PriceOrder + "");
        params.put("LevelKey", LevelKey);
        params.put("DistanceOrder", String.valueOf(DistanceOrder));
        params.put("Token", "");

        // Asynchronous POST; the callbacks may run after the fragment has been detached.
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetMyRevLedListNew")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                // getString throws IllegalStateException once the fragment is detached, and the
                // catch turns that into a silent return after the spinners are stopped.
                try {
                    revice_review.refreshComplete();
                    revice_review.loadMoreComplete();
                    Toast.makeText(getActivity(), getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                } catch (IllegalStateException e1) {
                    e1.toString();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Spinners are stopped first so they end even when parsing fails.
                revice_review.refreshComplete();
                revice_review.loadMoreComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // rData and AdList are parsed from their string form, which accepts either a
                    // nested object or a JSON-encoded string; a missing key gives "" and a
                    // JSONException, caught below, leaving the rows as they were.
                    JSONObject rData = new JSONObject(jsonObject.optString("rData"));

                    JSONArray AdList = new JSONArray(rData.optString("AdList"));
                    // An empty page shows "no more"; on page 1 it clears the adapter, on later
                    // pages it appends nothing.
                    if (AdList.length() == 0) {
                        List<AdvertisingBean> list = new ArrayList<>();
                        Toast.makeText(MyApplication.getAppContext(), R.string.no_str_more, Toast.LENGTH_SHORT).show();
                        if (page == 1)
                            advertisingAdapter.setData(list);
                        else
                            advertisingAdapter.addData(list);
                    } else {
                        List<AdvertisingBean> list = new ArrayList<>();
                        // Beyond the fields of the finished list this reads IsWaitRev,
                        // RemainingTime and the display settings MoveDirection, Twinkle,
                        // Brightness, MoveSpeed and FontStyle, but no Price; missing ints become
                        // 0, strings "", and unguarded doubles NaN.
                        for (int i = 0; i < AdList.length(); i++) {
                            AdvertisingBean advertisingBean = new AdvertisingBean();
                            JSONObject optJSONObject = AdList.optJSONObject(i);
                            advertisingBean.setSpreadRule(optJSONObject.optString("SpreadRule"));
                            advertisingBean.setDaysRemain(optJSONObject.optInt("DaysRemain"));
                            advertisingBean.setIsWaitRev(optJSONObject.optInt("IsWaitRev"));
                            advertisingBean.setDistance(optJSONObject.optInt("Distance"));
                            advertisingBean.setCanRev(optJSONObject.optInt("CanRev"));

                            advertisingBean.setRemainingTime(optJSONObject.optString("RemainingTime"));
                            advertisingBean.setId(optJSONObject.optInt("Id"));
                            advertisingBean.setRevId(optJSONObject.optInt("RevId"));
                            advertisingBean.setContent(optJSONObject.optString("Content"));
                            advertisingBean.setLat(optJSONObject.optDouble("Lat", 0));
                            advertisingBean.setLng(optJSONObject.optDouble("Lng", 0));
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
                            advertisingBean.setMoveDirection(optJSONObject.optInt("MoveDirection"));
                            advertisingBean.setTwinkle(optJSONObject.optInt("Twinkle"));
                            advertisingBean.setBrightness(optJSONObject.optInt("Brightness"));
                            advertisingBean.setMoveSpeed(optJSONObject.optInt("MoveSpeed"));
                            advertisingBean.setFontStyle(optJSONObject.optInt("FontStyle"));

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

                        // Page 1 replaces the rows, later pages extend them.
                        if (page == 1)
                            advertisingAdapter.setData(list);
                        else
                            advertisingAdapter.addData(list);

                    }

                } catch (IllegalStateException e) {
                    e.toString();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Other Type values are ignored; each handled type stores its value and restarts from page 1,
     * and the other filters stay as set.
     */
    public void setFilterListener(int Type, int SizeSort, String id) {//0距离 1价格 2等级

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

        // Starts from the host activity with pag 2 and GetType "0"; the MAC extras are added
        // below.
        Intent intent = new Intent(mContext, AcceptDetailsActivity.class);
        intent.putExtra("id", bean.getId());
        intent.putExtra("RevId", bean.getRevId());
        intent.putExtra("pag", 2);
        intent.putExtra("GetType", "0");
        // Each MAC of the row is forwarded under the name of the host device it matches: one equal
        // to the host MAC goes out as "MAC", one equal to the host RightMac as "RightMac". E.g. a
        // row whose LeftMac is the host's RightMac and whose RightMac is empty sends only
        // "RightMac"; a MAC matching neither host device is not sent.
        if (!TextUtils.isEmpty(bean.getLeftMac())) {
            if (mContext.MAC.equals(bean.getLeftMac()))
                intent.putExtra("MAC", bean.getLeftMac());
            else if (mContext.RightMac.equals(bean.getLeftMac()))
                intent.putExtra("RightMac", bean.getLeftMac());
        }
        if (!TextUtils.isEmpty(bean.getRightMac())) {
            if (mContext.MAC.equals(bean.getRightMac()))
                intent.putExtra("MAC", bean.getRightMac());
            else if (mContext.RightMac.equals(bean.getRightMac()))
                intent.putExtra("RightMac", bean.getRightMac());
        }
        startActivity(intent);

    }

    /**
     * Only the default teardown runs here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
