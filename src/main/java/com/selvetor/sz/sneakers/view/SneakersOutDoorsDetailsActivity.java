/*
 * Lists the outdoor runs grouped by day, under the same totals header as the outdoors screen.
 * initData asks the presenter for history. On success, the totals are formatted and the history is
 * flattened into one mixed list: each day's label string followed by that day's run entries.
 * OutDoorAdapter renders this list, and tapping a run opens the map screen with that run's sport
 * id. On API 23 and later a title bar fades in as the content scrolls.
 */
package com.selvetor.sz.sneakers.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TextViewTypecaceUtils;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.adapter.OutDoorAdapter;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.GsonSportHistory2;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 *  详情
 */
public class SneakersOutDoorsDetailsActivity extends BaseActivity implements SneakersSportContract.View {

    /**
     * Created in initView and used without a null check in initData, so initView must run before
     * initData.
     */
    private SneakersSportContract.Presenter outDoorPrensenter;
    private TextView mileage_details_tv;
    private TextView sportcount_details_tv;
    private TextView sportminute_details_tv,sportminute_details_tvh;
    private String LeftMac = "";
    private String headUrl;
    private OutDoorAdapter mAdapter;
    private RecyclerView outdoor_detaols_rv;
    private RelativeLayout rv_title;
    private String mSampleName;

    private GsonSportHistory2.RDataBean outDoorSport2 = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneakers_out_doors_details);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        LeftMac = getIntent().getExtras().getString("LeftMac");
        headUrl = getIntent().getExtras().getString("headUrl");
        mSampleName = getIntent().getExtras().getString("SampleName");
        outDoorPrensenter = new SneakersSportPresenter(this);
        // The adapter is built only once and its click listener is attached in initListener. Both
        // must exist before OnSuccess hands it data.
        if(mAdapter == null){
            mAdapter = new OutDoorAdapter(this);
        }
        rv_title = (RelativeLayout) findViewById(R.id.rv_title);
        mileage_details_tv = (TextView)findViewById(R.id.mileage_details_tv);
        sportcount_details_tv = (TextView)findViewById(R.id.sportcount_details_tv);
        sportminute_details_tv = (TextView)findViewById(R.id.sportminute_details_tv);
        sportminute_details_tvh = (TextView)findViewById(R.id.sportminute_details_tvh);
        outdoor_detaols_rv = (RecyclerView) findViewById(R.id.outdoor_detaols_rv);
        // Nested scrolling is turned off so the list scrolls as part of the enclosing
        // NestedScrollView instead of on its own.
        outdoor_detaols_rv.setNestedScrollingEnabled(false);
        outdoor_detaols_rv.setLayoutManager(new LinearLayoutManager(this));
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this,mileage_details_tv);//公里数
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this,sportcount_details_tv);//步数
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this,sportminute_details_tv);//时长
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this,sportminute_details_tvh);//时长h
        initListener();
    }

    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Items arrive as Object from the mixed list. Only run entries react to a tap, and
        // day-label strings are ignored.
        mAdapter.setOnOutDoorClick(new OutDoorAdapter.OnOutDoorListener() {
            @Override
            public void onHeartClick(Object o, int type) {
                if (o instanceof GsonSportHistory2.RDataBean.SportListBean.DayListBean){
                    final GsonSportHistory2.RDataBean.SportListBean.DayListBean dayListBean = (GsonSportHistory2.RDataBean.SportListBean.DayListBean) o;
                    // Both branches build the same intent to SneakerBaiDuMapActivity, so the
                    // language flag does not change what opens.
                    if (Config.languageIsChinese) {
                        // StepId identifies the tapped run. The time extras are empty strings and
                        // isDetail is true.
                        startActivity(new Intent(SneakersOutDoorsDetailsActivity.this, SneakerBaiDuMapActivity.class)
                                .putExtra("LeftMac", LeftMac)
                                .putExtra("headUrl", headUrl)
                                .putExtra("Type", 1)
                                .putExtra("isDetail", true)
                                .putExtra("StepTime","")
                                .putExtra("StepId", dayListBean.getSportId())
                                .putExtra("startTime","")
                                .putExtra("endTime","")
                                .putExtra("SampleName", mSampleName));
                    } else {
                        startActivity(new Intent(SneakersOutDoorsDetailsActivity.this, SneakerBaiDuMapActivity.class)
                                .putExtra("LeftMac", LeftMac)
                                .putExtra("headUrl", headUrl)
                                .putExtra("Type", 1)
                                .putExtra("isDetail", true)
                                .putExtra("StepTime","")
                                .putExtra("StepId", dayListBean.getSportId())
                                .putExtra("startTime","")
                                .putExtra("endTime","")
                                .putExtra("SampleName", mSampleName));
                    }
                }
            }
        });
        // View.setOnScrollChangeListener exists only from API 23. Older devices skip the fade and
        // keep the title fully visible.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            NestedScrollView sv_layout = (NestedScrollView) findViewById(R.id.layout_content);
            sv_layout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    // The fade spans 65 dp converted to pixels. At 3x density that is 195 px, so
                    // scrollY 97 gives alpha about 0.5, and anything past 195 px gives full
                    // opacity.
                    int height = DensityUtils.dp2px(SneakersOutDoorsDetailsActivity.this,65);
                    if(scrollY <= 0){
                        rv_title.setAlpha(0f);
                    }else if(scrollY <= height){
                        float scale = (float) scrollY / height;
                        rv_title.setAlpha(scale);
                    }else{
                        rv_title.setAlpha(1f);
                    }
                }
            });
        }else{
             rv_title.setAlpha(1);
        }
    }

    @Override
    public void initData() {
        outDoorPrensenter.GetSportHistory(LeftMac,true);
    }

    @Override
    public void processMessage(Message message) {

    }

    @Override
    public <T> void OnError(T t) {
        final int type = (int)t;
        // Errors are only logged. The views keep their current content.
        Logger.i("","OnError() "+type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public <T> void OnSuccess(T t) {
        final int type = (int)t;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the history result code updates this screen. Any other code is ignored.
                if(type == SneakersSportContract.REQUEST_GET_SPORT_HISTORY_SUCESS){
                    // No null check here, unlike the outdoors screen. The model must hold data
                    // whenever this success code arrives.
                    outDoorSport2 = SneakerModel.getInstance().getOutDoorSport2();
                    // Uses the same km rounding and padding as the outdoors screen, e.g. 2000 m
                    // gives 2.0, which pads to "2.00".
                    double mileage = outDoorSport2.getMileage()/1000.0;//路程
                    BigDecimal b   =   new BigDecimal(mileage);
                    double   df = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                    String STR = df+"";
                    String[] sourceStrArray = STR.split("\\.");
                    if (sourceStrArray[1].length()<2){
                        mileage_details_tv.setText(""+df+"0");
                    }else {
                        mileage_details_tv.setText(""+df+"");
                    }

                    int sportMin = 0;// 用时
                    sportMin = outDoorSport2.getSportMin()/60;
                    double damin = (double) sportMin/60;//换成小时
                    double db = new BigDecimal(damin).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//用时
                    // Both branches write the same text, so the hours value is never padded, e.g.
                    // 0.75 or 1.5 exactly as the double prints.
                    if (sourceStrArray[1].length()<2){
                        sportminute_details_tv.setText(""+db);
                    }else {
                        sportminute_details_tv.setText(""+db+"");
                    }

                    sportcount_details_tv.setText(""+ outDoorSport2.getSportCount());
                    // Builds the flattened list. For example, day A with runs a1 and a2 plus day B
                    // with run b1 becomes ["A", a1, a2, "B", b1], with a2 and b1 flagged as the
                    // last entries of their days.
                    ArrayList<Object> list = new ArrayList<>();
                    List<GsonSportHistory2.RDataBean.SportListBean> lrUnitList = outDoorSport2.getSportList();
                    for (int i = 0; i < lrUnitList.size(); i++) {
                        String sportDay = lrUnitList.get(i).getSportDay();
                        List<GsonSportHistory2.RDataBean.SportListBean.DayListBean> mList = lrUnitList.get(i).getDayList();
                        list.add(sportDay);
                        for (int j = 0; j < mList.size(); j++) {
                            GsonSportHistory2.RDataBean.SportListBean.DayListBean dayListBean = mList.get(j);

                            // Only the final entry of each day is set to true, and earlier entries
                            // are not reset here. A day with an empty run list adds just its
                            // label.
                            if (j == mList.size() - 1) {
                                dayListBean.setLastIndex(true);
                            }
                            list.add(dayListBean);
                        }
                    }
                    // The data is handed to the adapter before it is attached, and the adapter is
                    // reattached on every successful fetch.
                    mAdapter.startData(list);
                    outdoor_detaols_rv.setAdapter(mAdapter);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view routed to this handler.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void showWaiting(boolean isBuild) {

    }
}
