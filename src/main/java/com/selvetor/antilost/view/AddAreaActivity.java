/*
 * Lets the user name an area and pick one nearby Wi-Fi network for a device, then saves it through
 * the SetAreaContract presenter as either a new entry or an update. initView reads the intent
 * extras, creates the presenter, turns Wi-Fi on if needed and loads the held scan results sorted
 * by signal strength into wifi_list. The inner adapter renders that same list and keeps the single
 * selected index. initData asks for the device's saved areas, and OnSuccess preselects the
 * matching row or, after a save, posts a ViewEvent and closes the screen. Presenter callbacks are
 * moved onto the UI thread with runOnUiThread.
 */
package com.selvetor.antilost.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.antilost.R;
import com.selvetor.antilost.bean.DisturbAreaModel;
import com.selvetor.antilost.contract.SetAreaContract;
import com.selvetor.antilost.presenter.SetAreaPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddAreaActivity extends BaseActivity implements SetAreaContract.View {
    /**
     * Created in initView; initData and the sure-click handler use it, so initView must run before
     * either.
     */
    private SetAreaContract.Presenter IAreaPresenter = null;
    private TitleBarView addarea_commontablayout;
    private LinearLayout addarea_et_ll;
    private ListView addarea_lv;
    private AddAreaAdapter adapter;
    private EditText addarea_et;
    /**
     * Filled from the presenter in OnSuccess and stays null until the saved areas have been
     * loaded.
     */
    private ArrayList<DisturbAreaModel> areaList; //防干扰区域
    public WifiManager wifiManager;

    /**
     * NAME and CONTENT come from the intent; when either is empty, a save creates a new area
     * instead of updating one.
     */
    private String NAME = "";   //设置名称
    private String CONTENT = "";   //设置内容
    private String WifiID = "";
    /**
     * Shared by the activity and AddAreaAdapter, so list rows and the selected index both refer to
     * this sorted order.
     */
    ArrayList<ScanResult> wifi_list;

    private String  deviceMac  ="";   //设备的Mac

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_area);
        super.onCreate(savedInstanceState);
    }
    //搜索WiFi
    @Override
    @SuppressLint("WifiManagerLeak")
    public void initView() {
        // Every extra is optional; without extras all four fields keep their empty defaults, and
        // the screen acts as "add new area".
        if(getIntent().getExtras()!=null){
            NAME = getIntent().getExtras().getString("name");
            CONTENT = getIntent().getExtras().getString("content");
            WifiID = getIntent().getExtras().getString("Id");
            deviceMac = getIntent().getExtras().getString("deviceMac");
        }
        IAreaPresenter = new SetAreaPresenter(this);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);   //wifi管理类

        // Must run before the adapter is attached, because getCount reads wifi_list.size() and
        // would fail on a null list.
        configureWifi();

        if(adapter==null)adapter = new AddAreaAdapter(this);
        addarea_et = (EditText)findViewById(R.id.addarea_et);
        addarea_et_ll = (LinearLayout)findViewById(R.id.addarea_et_ll);
        addarea_commontablayout = (TitleBarView)findViewById(R.id.addarea_commontablayout);
        addarea_lv = (ListView)findViewById(R.id.addarea_lv);

        addarea_lv.setAdapter(adapter);

        addarea_commontablayout.setBackImageView(R.drawable.btn_back_b);

        // An existing area's name is shown in the title, copied into the hidden edit box and
        // cannot be edited here, so the sure-click's empty-name check still passes.
        if(!TextUtils.isEmpty(NAME)){
            addarea_commontablayout.setTitle(NAME);
            addarea_et.setText(NAME);
            addarea_et_ll.setVisibility(View.GONE);
        }

        initListener();

    }

    private void configureWifi() {

        setWifi(true);
        // No new scan is started here; this takes whatever results the system already holds, so
        // right after Wi-Fi is switched on the list can be empty.
        wifi_list = (ArrayList<ScanResult>)wifiManager.getScanResults();
        scanWifi(wifi_list);

        if(wifi_list.size()==0)ToastUtil.showToast(this,getString(R.string.no_scan_wifi));
    }

    @Override
    public void initData() {

        // The reply arrives in OnSuccess and is used there to preselect the row saved for this
        // area.
        IAreaPresenter.getAreaWifi(deviceMac);
    }

    /**
     * 信号强弱排序
     *
     * @param scList
     */
    private void scanWifi(ArrayList<ScanResult> scList) {
        // In-place exchange sort, strongest signal first; levels -70, -50, -60 become -50, -70,
        // -60 after i=0 and -50, -60, -70 after i=1.
        for (int i = 0; i < scList.size(); i++) {

            for (int j = i + 1; j < scList.size(); j++) {

                if (scList.get(i).level < scList.get(j).level) {
                    ScanResult temp = scList.get(i);
                    scList.set(i, scList.get(j));
                    scList.set(j, temp);
                }

            }

        }

    }


    /**
     * setWifiEnabled is called only when the current state differs from the requested one.
     */
    public void setWifi(boolean state) {
        if (state) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        } else {
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            }
        }
    }

    private void initListener(){
        addarea_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one row can be selected; the new index replaces the old one, and the redraw
                // moves the check mark.
                adapter.setIsSelected(position);
                adapter.notifyDataSetChanged();
            }
        });

        addarea_commontablayout.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {

                // Checks run in order: non-empty area name, then a chosen network, then a
                // non-empty SSID on that network. Each failure shows its own toast and stops the
                // save.
                if(TextUtils.isEmpty(addarea_et.getText().toString())){
                    ToastUtil.showToast(AddAreaActivity.this,getString(R.string.no_addarea));
                    return;
                }

                if(wifi_list==null || wifi_list.size()==0 || (adapter.getIsSelected()<0)){
                    ToastUtil.showToast(AddAreaActivity.this,getString(R.string.no_set_wifi));
                    return;
                }

                if(TextUtils.isEmpty(wifi_list.get(adapter.getIsSelected()).SSID)){
                    ToastUtil.showToast(AddAreaActivity.this,getString(R.string.no_error_wifi));
                    return;
                }

                String wifiName = wifi_list.get(adapter.getIsSelected()).SSID;

                final String MAC =  wifi_list.get(adapter.getIsSelected()).BSSID;

                // Content equal to the delector_wifi string is treated as "no network assigned
                // yet", so that case is also saved as a new area. A real update sends WifiID and
                // the original NAME instead of the edit-box text.
                if(TextUtils.isEmpty(NAME)||TextUtils.isEmpty(CONTENT)||CONTENT.equals(getString(R.string.delector_wifi))){
                    IAreaPresenter.SetWifi(deviceMac,addarea_et.getText().toString(),wifiName,MAC);
                }else {
                    IAreaPresenter.UpdateWifi(deviceMac,WifiID,NAME,wifiName,MAC);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public <T> void OnSuccess(T type) {
        // The result is cast to int, so the presenter must pass an Integer code here.
        final int  err = (int)type;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (err){
                    case 8213:  //下载防干扰信息


                        // Returning here also skips notifyDataSetChanged, so the list keeps its
                        // current selection.
                        if(IAreaPresenter.getAreaList()==null)return;


                        areaList = IAreaPresenter.getAreaList();

                        for(DisturbAreaModel model:areaList){

                            // Only the area named in the intent is matched. When several scanned
                            // rows share its BSSID and SSID, the last one checked stays selected.
                            if(model.getAreaName().equals(NAME)){//当前区域名称

                                for(int i = 0;i<wifi_list.size();i++){
                                    if(model.getWIFIMac().equals(wifi_list.get(i).BSSID) && model.getWIFIName().equals(wifi_list.get(i).SSID)){//判断计入黑名单的MAC
                                        adapter.setIsSelected(i);
                                    }
                                }
                            }

                        }

                        adapter.notifyDataSetChanged();

                    break;

                    case SetAreaContract.SetAreaContract_ID_SUCCESS:
                        //更新EventBus
                        EventBus.getDefault().post(new ViewEvent<Object>(2086));
                        finish();
                        break;

                    default:
                        break;
                }


            }
        });


    }

    @Override
    public <T> void OnError(T what) {
        // Every code is logged, but only the network-failure code shows a toast; the presenter's
        // text is preferred over the generic message.
        final int  err = (int)what;
        Logger.i("","OnError() "+err);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (err == SetAreaContract.SetAreaContract_ERROR_NET_FAIL_ID) {
                    if (TextUtils.isEmpty(IAreaPresenter.getResultString())) {
                        ToastUtil.showToast(AddAreaActivity.this, getString(R.string.str_network_fail));
                    } else {
                        ToastUtil.showToast(AddAreaActivity.this, IAreaPresenter.getResultString());
                    }
                }
            }
        });
    }

    @Override
    public void showWaiting(boolean state) {

    }

    /**
     * 判断选中的mac是否已经被区域制
     */
    private boolean judgeSelector(String mac){
        // Returns false while areaList is not yet loaded or is empty; otherwise true when any
        // saved area uses this BSSID.
        if(areaList==null || areaList.size()<=0)return false;
        for(DisturbAreaModel model:areaList){
            if(model.getWIFIMac().equals(mac))return true;
        }
        return false;
    }

    class AddAreaAdapter extends BaseAdapter {
        /**
         * -1 means no row is chosen, and the sure-click check rejects any negative value.
         */
        private int IsSelected_position = -1;//是否被选中 -1 没选
        private Context mContext;
        public AddAreaAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return wifi_list.size();
        }

        @Override
        public Object getItem(int position) {
            return wifi_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since the list has no stable ids.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.addarea_item, null);

                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.addarea_item_tv);
                holder.ivImage = (ImageView) convertView
                        .findViewById(R.id.check_addarea);
                holder.rl_add_area = (RelativeLayout) convertView.findViewById(R.id.rl_add_area);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            holder.tvTitle.setText(wifi_list.get(position).SSID);


            // Both branches set visibility because recycled rows keep the icon state of the row
            // they last showed.
            if (IsSelected_position == position) {
                holder.ivImage.setVisibility(View.VISIBLE);// 选中状态
            } else {
                holder.ivImage.setVisibility(View.GONE);// 默认状态
            }

            return convertView;
        }

        public void setIsSelected(int position) {
            IsSelected_position = position;
        }

        public int getIsSelected() {
            return IsSelected_position;
        }

        final class ViewHolder {
            TextView tvTitle;
            ImageView ivImage;
            RelativeLayout rl_add_area;
        }
    }
}
