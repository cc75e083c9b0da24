/*
 * Screen for browsing and managing offline map packages. A background thread reads the offline
 * module's downloaded, supported and hot-city lists, and mHandler then builds one adapter per list
 * on the main thread and connects their download, pause and resume callbacks to startUp and
 * stopUp. Progress comes back through onGetOfflineMapState. It uses ischecked and the matching
 * position field, set by whichever callback last started or paused a download, to decide which
 * rows to update. The current-city list is built by jiaoduiCity from the phone's own location and
 * from the reverse-geocoded city of each device returned by the 3002 and 3009 server replies. The
 * data lists are shared by reference with their adapters, so they are changed in place and
 * followed by notifyDataSetChanged rather than replaced.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.GpsLocationModel;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.model.TsnEntity;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.view.PayListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.OffLineMapDangQianAdapter;
import selvetor.sz.mainfun.adapter.OffLineMapReMenAdapter;
import selvetor.sz.mainfun.adapter.OffLineMapYiXiaZaiAdapter;
import selvetor.sz.mainfun.adapter.OffLineMapZhengZaiXiaZaiAdapter;
import selvetor.sz.mainfun.adapter.OffLineMapZhiChi2Adapter;
import selvetor.sz.mainfun.adapter.OffLineMapZhiChiAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.utils.SimMessage;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * Marked deprecated. The activity receives download progress as the offline map listener and
 * handles its own clicks. initView, initData and processMessage are overrides of BaseActivity
 * methods.
 */
@Deprecated
public class OffLineMapActivity extends BaseActivity implements MKOfflineMapListener, View.OnClickListener {

    private static final String TAG = "OffLineMapActivity";

    /**
     * Overlay shown while a province's child-city list is open. Tapping it closes that list, as
     * sheng_iv_up does.
     */
    private FrameLayout sheng_bg;
    /**
     * While non-null, reStartLocation skips creating a location client and only counts calls. It
     * is reset to null after 18 such calls.
     */
    private LatLng lat_phone = null;
    private Button city_list, download_managerment;
    private ScrollView city_list_content, download_managerment_content;
    /**
     * The current terminal lookup task. remove cancels it and starts a new one so the device list
     * is requested again.
     */
    private OffLineMapAsync async;
    private WaitingDialogV2 mWaitingDialogV2;
    private TextView tv_sheng, tv_zhichichengshi;
    private ImageView sheng_iv_up;
    private LinearLayout ll_fanhui;
    private PayListview lv_dangqian, lv_remen, lv_downloading, lv_download_finish, lv_zhichi, lv_zhichi_city;
    //当前城市的Adapter
    private OffLineMapDangQianAdapter dangQianAdapter;
    //热门城市的Adapter
    private OffLineMapReMenAdapter reMenAdapter;
    //支持城市的Adapter
    private OffLineMapZhiChiAdapter zhiChiAdapter;
    //离线地图的ChildCities集合的Adapter
    private OffLineMapZhiChi2Adapter zhiChiAdapter2;
    //已下载的Adapter
    private OffLineMapYiXiaZaiAdapter yiXiaZaiAdapter;
    //正在下载的Adapter
    private OffLineMapZhengZaiXiaZaiAdapter zhengZaiXiaZaiAdapter;
    /**
     * Offline map module. It is created in onCreate with this activity as its state listener and
     * released in onDestroy.
     */
    private MKOfflineMap mOffline = null;
    /**
     * The last city name taken from the phone's location or from a device's reverse geocode. Each
     * new value is passed to jiaoduiCity.
     */
    private String mDeviceCity;
    /**
     * Source of the latitude and longitude sent with the terminal lookup. Empty strings are sent
     * when it is null.
     */
    private GpsLocationModel model;
    /**
     * One confirmation dialog, reused for every delete long-press on the downloaded list.
     */
    private MyAlertDialog dialog;

    //当前城市的集合
    private List<MKOLSearchRecord> dangqian = new ArrayList<>();
    //支持城市的集合
    private List<MKOLSearchRecord> zhichiData = new ArrayList<>();
    //临时集合
    private List<MKOLSearchRecord> tempzhichiData = new ArrayList<>();
    //支持城市2的集合
    private List<MKOLSearchRecord> zhichiData2 = new ArrayList<>();
    //获取第一级支持的城市集合中的childCities
    private List<MKOLSearchRecord> zhichiCityData = new ArrayList<>();
    //热门城市的集合
    private List<MKOLSearchRecord> remenData = new ArrayList<>();
    //正在下载的集合
    private List<MKOLSearchRecord> downloadingData = new ArrayList<>();
    //已下载的集合
    private List<MKOLUpdateElement> localMapList = new ArrayList<>();

    /**
     * Tells onGetOfflineMapState which list started or paused the download now reporting: 1
     * top-level supported list, 2 child list of an open province, 3 current cities, 4 hot cities,
     * 5 the downloading list. Any other value makes progress updates do nothing.
     */
    private int ischecked = 0;
    /**
     * Row positions, each recorded by its own list's callbacks, that onGetOfflineMapState uses to
     * update the status or progress of the download in flight.
     */
    private int positiondangqian = 0;
    private int positionremen = 0;
    private int positionzhengzaixiazai = 0;
    private int positionzhichi = 0;
    private int positionzhichi2 = 0;
    /**
     * Index in zhichiData of the province that is open. It is -1 while none is open.
     */
    private int groupposition = -1;
    /**
     * Index at which the opened province was removed from zhichiData, so that closing the child
     * list can insert it back at the same place.
     */
    private int tempPostion = -1;
    private Button i_btn_ok;
    /**
     * Indices of hot-list rows that are already downloaded. jiaoduiCity appends to this list and
     * passes it to reMenAdapter through setYiXiaZai.
     */
    private ArrayList<Integer> remen_yixiazaiPostion = new ArrayList<>();
    /**
     * Indices of downloaded top-level rows with cityType 2, passed to zhiChiAdapter.
     */
    private ArrayList<Integer> zhixiashi_yixiazaiPostion = new ArrayList<>();
    /**
     * Indices of downloaded rows in the open province's child list, passed to zhiChiAdapter2.
     */
    private ArrayList<Integer> dijishi_yixiazaiPostion = new ArrayList<>();

    //true 是正在下载中
    public static boolean isXiaZai = false;


    /**
     * The title feature is requested before setContentView because window features must be set
     * before content is added. mOffline is created and initialised before super.onCreate runs, and
     * initData and every download callback read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_offlinemap);
        //初始化离线地图
        mOffline = new MKOfflineMap();
        mOffline.init(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the views and sets the starting state: city-list tab selected, download-management
     * tab unselected, province overlay hidden. The two tabs, sheng_bg, sheng_iv_up and i_btn_ok
     * use this activity as their click listener.
     */
    @Override
    public void initView() {
        mWaitingDialogV2 = new WaitingDialogV2(this);
        sheng_bg = (FrameLayout) findViewById(R.id.sheng_bg);
        sheng_bg.setVisibility(View.GONE);
        sheng_bg.setOnClickListener(this);
        tv_sheng = (TextView) findViewById(R.id.tv_sheng);
        sheng_iv_up = (ImageView) findViewById(R.id.sheng_iv_up);
        sheng_iv_up.setOnClickListener(this);
        city_list = (Button) findViewById(R.id.btn_city_list);
        city_list.setSelected(true);
        city_list.setOnClickListener(this);
        download_managerment = (Button) findViewById(R.id.btn_daownload_managerment);
        download_managerment.setSelected(false);
        download_managerment.setOnClickListener(this);
        lv_dangqian = (PayListview) findViewById(R.id.lv_dangqian);
        lv_remen = (PayListview) findViewById(R.id.lv_hot_city);
        lv_downloading = (PayListview) findViewById(R.id.lv_downloading);
        lv_download_finish = (PayListview) findViewById(R.id.lv_download_finish);
        lv_zhichi = (PayListview) findViewById(R.id.lv_zhichi);
        lv_zhichi_city = (PayListview) findViewById(R.id.lv_zhichi_city);
        tv_zhichichengshi = (TextView) findViewById(R.id.tv_zhichichengshi);
        ll_fanhui = (LinearLayout) findViewById(R.id.ll_fanhui);


        i_btn_ok = (Button) findViewById(R.id.i_btn_ok);
        i_btn_ok.setOnClickListener(this);
        download_managerment_content = (ScrollView) findViewById(R.id.download_managerment_content);
        city_list_content = (ScrollView) findViewById(R.id.city_list_content);

    }

    /**
     * Shows the waiting dialog, which mHandler dismisses once every list and adapter is ready. The
     * offline module's lists are read on a plain thread. Message 0 then moves adapter and view
     * setup to the main thread.
     */
    @Override
    public void initData() {
        mWaitingDialogV2.show();
        model = GpsLocationModel.getInstance();

        dialog = new MyAlertDialog(this);
        // Collects one entry per device parsed from the 3002 reply in processMessage.
        tsnEntities = new ArrayList<>();

        // This thread only fills the plain lists. The adapters are created afterward in mHandler,
        // so nothing is notified here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //已下载的数据
                if (mOffline.getAllUpdateInfo() != null && mOffline.getAllUpdateInfo().size() > 0) {
                    localMapList.addAll(mOffline.getAllUpdateInfo());
                }
                //支持的城市列表(整个大的集合)
                if (mOffline.getOfflineCityList() != null && mOffline.getOfflineCityList().size() > 0) {
                    // zhichiData and zhichiData2 start as the same records in the same order.
                    // zhichiData backs the top-level list and changes as provinces open and close.
                    // zhichiData2 stays whole for jiaoduiCity's name searches.
                    zhichiData.addAll(mOffline.getOfflineCityList());
                    zhichiData2.addAll(mOffline.getOfflineCityList());
                    // The entry with the literal name compared here is removed from both lists at
                    // the same index, so the two stay aligned.
                    for (int i = 0; i < zhichiData.size(); i++) {
                        if (zhichiData.get(i).cityName.equals("全国基础包")) {
                            zhichiData.remove(i);
                            zhichiData2.remove(i);
                        }
                    }
                }
                //热门城市
                if (mOffline.getHotCityList() != null && mOffline.getHotCityList().size() > 0) {
                    // Only the four city names compared below are kept from the module's hot list,
                    // in the module's order.
                    for (int i = 0; i < mOffline.getHotCityList().size(); i++) {

                        if (mOffline.getHotCityList().get(i).cityName.equals("北京市") || mOffline.getHotCityList().get(i).cityName.equals("上海市") ||
                                mOffline.getHotCityList().get(i).cityName.equals("广州市") || mOffline.getHotCityList().get(i).cityName.equals("深圳市")) {
                            remenData.add(mOffline.getHotCityList().get(i));
                        }
                    }
                }
                // Message 0 is the only case mHandler handles, and it finishes setup on the main
                // thread.
                mHandler.sendEmptyMessage(0);
            }
        }).start();


    }

    /**
     * 计算listview嵌套listview 的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(PayListview listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the layout height stays as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh with getView and measured with measure(0, 0), an unspecified
        // width and height spec, so each row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the row heights plus one divider between each pair of rows. For
        // example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px. Setting this
        // full height makes the list show every row at once instead of scrolling by itself.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Starts or resumes the download for a city id, whose progress then arrives in
     * onGetOfflineMapState. Callers set ischecked and a position field first so the progress
     * reaches the right row.
     */
    public void startUp(int id) {
        mOffline.start(id);
    }

    /**
     * Pauses the download for a city id. As with startUp, the caller sets ischecked and the row's
     * position field.
     */
    public void stopUp(int id) {
        mOffline.pause(id);
    }

    /**
     * Deletes a downloaded package and updates the lists that show it. position must index
     * localMapList and refer to the same city as cityid, because the city name is read from
     * localMapList before that entry is removed.
     */
    public void remove(final int cityid, final int position) {
        mOffline.remove(cityid);
        // A current-city row with the same name goes from cityType 3, the downloaded mark set in
        // jiaoduiCity, back to 2.
        if (dangqian != null && dangqian.size() > 0) {
            for (int i = 0; i < dangqian.size(); i++) {
                if (localMapList.get(position).cityName.equals(dangqian.get(i).cityName)) {
                    dangqian.get(i).cityType = 2;
                }
            }
            dangQianAdapter.notifyDataSetChanged();
        }
        Log.e("Michael", "localMapList====" + localMapList.get(position).cityName);
        localMapList.remove(position);
        yiXiaZaiAdapter.notifyDataSetChanged();
        // cancel(false) does not interrupt a running request. A new task is created because an
        // AsyncTask instance can execute only once, and it asks for the device list again.
        async.cancel(false);
        async = new OffLineMapAsync();
        async.execute();
    }

    /**
     * For a download update, state is a city id, and getUpdateInfo(state) gives that city's
     * progress ratio; a null element is ignored. ischecked chooses the branch. In every branch a
     * ratio of 100 means done: isXiaZai is cleared, the final progress is set, the downloaded list
     * is reloaded and downloadingData is emptied. Lower ratios set isXiaZai and update the
     * progress.
     */
    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                //处理下载进度更新提示
                if (update != null) {
                    // Branch 1: the download was started or paused from the top-level supported
                    // list, at row positionzhichi.
                    if (ischecked == 1) {
                        if (downloadingData != null && downloadingData.size() > 0) {
                            // Example: with one record in downloadingData, a ratio of 100 sets
                            // progress 100 on row positionzhengzaixiazai and status 2 on the
                            // supported row. The reverse loop then removes index 0, leaving the
                            // downloading list empty.
                            if (update.ratio == 100) {
                                isXiaZai = false;
                                zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                                zhiChiAdapter.setStatus(positionzhichi, 2);
                                zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                getDownloadFinishData();
                                if (downloadingData.size() != 0) {
                                    // Removing from the last index down keeps the remaining
                                    // indices valid. Every entry is dropped, not only the finished
                                    // one.
                                    for (int i = downloadingData.size() - 1; i >= 0; i--) {
                                        downloadingData.remove(i);
                                        zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                        dangQianAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else {
                                // isXiaZai stays true until a ratio of 100 arrives. Until then the
                                // download-start callbacks of the other lists do not call startUp.
                                isXiaZai = true;
                                zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                                zhiChiAdapter.setStatus(positionzhichi, 1);
                            }
                        }

                    } else if (ischecked == 2) {
                        Log.e("Michael", "ischecked==2==" + zhichiCityData);
                        if (zhichiCityData != null && zhichiCityData.size() > 0) {
                            if (downloadingData != null && downloadingData.size() > 0) {
                                if (update.ratio == 100) {
                                    isXiaZai = false;
                                    zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                                    zhiChiAdapter2.setStatus(positionzhichi2, 2);
                                    // cityType 3 is the same downloaded mark that jiaoduiCity
                                    // sets.
                                    zhichiCityData.get(positionzhichi2).cityType = 3;
                                    zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                    getDownloadFinishData();
                                    if (downloadingData.size() != 0) {
                                        for (int i = downloadingData.size() - 1; i >= 0; i--) {
                                            downloadingData.remove(i);
                                            zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                            dangQianAdapter.notifyDataSetChanged();
                                            zhiChiAdapter.notifyDataSetChanged();
                                            zhiChiAdapter2.notifyDataSetChanged();
                                        }
                                    }

                                } else {
                                    isXiaZai = true;
                                    zhiChiAdapter2.setStatus(positionzhichi2, 1);
                                    zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                                }
                            }

                        }

                    } else if (ischecked == 3) {
                        if (downloadingData != null && downloadingData.size() > 0) {
                            if (update.ratio == 100) {
                                isXiaZai = false;
                                zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                                downloadingData.get(positiondangqian).cityType = 3;
                                zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                getDownloadFinishData();
                                if (downloadingData.size() != 0) {
                                    for (int i = downloadingData.size() - 1; i >= 0; i--) {
                                        downloadingData.remove(i);
                                        zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                        dangQianAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else {
                                isXiaZai = true;
                                zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                            }
                        }

                    } else if (ischecked == 4) {
                        if (downloadingData != null && downloadingData.size() > 0) {
                            if (update.ratio == 100) {
                                isXiaZai = false;
                                zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                                reMenAdapter.setStatus(positionremen, 2);
                                zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                getDownloadFinishData();
                                if (downloadingData.size() != 0) {
                                    for (int i = downloadingData.size() - 1; i >= 0; i--) {
                                        downloadingData.remove(i);
                                        zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                        dangQianAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else {
                                isXiaZai = true;
                                zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                                reMenAdapter.setStatus(positionremen, 1);
                            }
                        }

                    } else if (ischecked == 5) {
                        Log.e("Michael", "ischecked==5");
                        if (update.ratio == 100) {
                            isXiaZai = false;
                            zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                            getDownloadFinishData();
                            if (downloadingData.size() != 0) {
                                for (int i = downloadingData.size() - 1; i >= 0; i--) {
                                    downloadingData.remove(i);
                                    zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            isXiaZai = true;
                            zhengZaiXiaZaiAdapter.setProgress(positionzhengzaixiazai, update.ratio);
                        }
                    }
                }
            }
            break;
            // A newly installed package only reaches the log line below.
            case MKOfflineMap.TYPE_NEW_OFFLINE://新安装离线地图
                break;
            // Version updates and unknown types return before the log line.
            case MKOfflineMap.TYPE_VER_UPDATE:
                return;
            default:
                return;
        }
        // For a download update, this logs the city id that reported.
        Log.d(TAG, String.format("add offlinemap num:%d", state));
    }

    /**
     * 获取下载完成后的数据
     */
    private void getDownloadFinishData() {
        // localMapList is refilled in place because yiXiaZaiAdapter holds this same list. If the
        // module reports nothing, the previous contents stay.
        if (mOffline.getAllUpdateInfo() != null && mOffline.getAllUpdateInfo().size() > 0) {
            localMapList.clear();
            localMapList.addAll(mOffline.getAllUpdateInfo());
            yiXiaZaiAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Background request for the devices linked to this phone number. The reply is tagged 3002,
     * which processMessage parses before asking for each device's last position.
     */
    class OffLineMapAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String Token = "";
            // Config.paraMap is a shared static map, so it is cleared before filling.
            // getLastPosition clears and reuses the same map for its own requests.
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(OffLineMapActivity.this, "PhoneNum", ""));
            /**
             * 获取手机运营商名字
             */
            Config.paraMap.put("PhoneOperator", SimMessage.getNetworkOperatorName());
            // Without a GpsLocationModel, Lat and Lng are still sent, as empty strings.
            if (model != null) {
                Config.paraMap.put("Lat", model.getLat() + "");
                Config.paraMap.put("Lng", model.getLng() + "");
            } else {
                Config.paraMap.put("Lat", "");
                Config.paraMap.put("Lng", "");
            }
            Config.paraMap.put("Token", Token);
            /**
             * Mcc是Mobile Country Code（移动国家代码），中国的Mcc 为460；
             */
            Config.paraMap.put("Mcc", SimMessage.getMcc(OffLineMapActivity.this));
            Config.paraMap.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(OffLineMapActivity.this)));
            // Nothing is returned here. The result travels as the 3002 message, not through
            // onPostExecute.
            HttpUtils.httpPost("Terminal/GetTerminalByPhoneNew2", Config.paraMap, 3002);
            return null;
        }


    }

    /**
     * The two tab buttons swap which content panel is visible, and swap selected state, text
     * colour and background between each other. The other two cases close an open province.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_city_list://城市列表

                city_list.setSelected(true);
                city_list_content.setVisibility(View.VISIBLE);
                city_list.setTextColor(getResources().getColor(R.color.red));
                city_list.setBackground(getResources().getDrawable(R.drawable.offlinemap_citylist_selected_bg));

                download_managerment.setSelected(false);
                download_managerment_content.setVisibility(View.GONE);
                download_managerment.setTextColor(getResources().getColor(R.color.white));
                download_managerment.setBackground(getResources().getDrawable(R.drawable.offlinemap_download_magagermet_bg));
                break;
            case R.id.btn_daownload_managerment://下载管理

                download_managerment.setSelected(true);
                download_managerment_content.setVisibility(View.VISIBLE);
                download_managerment.setTextColor(getResources().getColor(R.color.red));
                download_managerment.setBackground(getResources().getDrawable(R.drawable.offlinemap_download_magagermet_selected_bg));

                city_list.setSelected(false);
                city_list_content.setVisibility(View.GONE);
                city_list.setTextColor(getResources().getColor(R.color.white));
                city_list.setBackground(getResources().getDrawable(R.drawable.offlinemap_citylist_bg));

                break;
            // Closing the province sets groupposition back to -1 and puts the province stashed in
            // tempzhichiData back into zhichiData at tempPostion. For example, opening row 5
            // removed it from zhichiData, and here it is inserted again at index 5. Nothing is
            // reinserted unless exactly one province is stashed.
            case R.id.sheng_bg:
                groupposition = -1;
                if (tempzhichiData != null && tempzhichiData.size() == 1) {
                    zhichiData.add(tempPostion, tempzhichiData.get(0));
                    tempzhichiData.clear();
                }
                zhiChiAdapter.notifyDataSetChanged();
                sheng_bg.setVisibility(View.GONE);
                lv_zhichi_city.setVisibility(View.GONE);
                lv_zhichi.setVisibility(View.VISIBLE);
                break;
            // Same close steps as the sheng_bg case, but without the zhiChiAdapter refresh.
            case R.id.sheng_iv_up:
                groupposition = -1;
                if (tempzhichiData != null && tempzhichiData.size() == 1) {
                    zhichiData.add(tempPostion, tempzhichiData.get(0));
                    tempzhichiData.clear();
                }
                sheng_bg.setVisibility(View.GONE);
                lv_zhichi_city.setVisibility(View.GONE);
                lv_zhichi.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * Adds the named city to the current-city list and then refreshes the downloaded marks on the
     * current, hot, top-level and child lists. A record is added only if no current-city row has
     * the same name. It runs once for the phone's location and once for each device's reverse
     * geocode, so the list can collect several cities.
     */
    public void jiaoduiCity(String city) {
        //判断当前城市里是否包含该城市
        for (int j = 0; j < zhichiData2.size(); j++) {
            // Entries with children are searched by exact child-city name.
            if (zhichiData2.get(j).childCities != null && zhichiData2.get(j).childCities.size() > 0) {
                for (int i = 0; i < zhichiData2.get(j).childCities.size(); i++) {
                    if (zhichiData2.get(j).childCities.get(i).cityName.equals(city)) {
                        // Duplicate check by name. For example, if the phone and a device are in
                        // the same city, only one row is added.
                        if (dangqian != null && dangqian.size() > 0) {
                            boolean exists = false;
                            for (int k = 0; k < dangqian.size(); k++) {
                                if (dangqian.get(k).cityName.equals(city)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                dangqian.add(zhichiData2.get(j).childCities.get(i));
                            }
                        } else {
                            // When the list is empty, the first match is added and the inner loop
                            // stops.
                            dangqian.add(zhichiData2.get(j).childCities.get(i));
                            break;
                        }


                    }
                }
            } else {
                // A childless entry starts a scan of the whole top-level list for the name, so a
                // city without a province is found through any childless entry.
                for (int i = 0; i < zhichiData2.size(); i++) {
                    if (zhichiData2.get(i).cityName.equals(city)) {
                        if (dangqian != null && dangqian.size() > 0) {
                            boolean exists = false;
                            for (int k = 0; k < dangqian.size(); k++) {
                                if (dangqian.get(k).cityName.equals(city)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                dangqian.add(zhichiData2.get(i));
                            }
                        } else {
                            dangqian.add(zhichiData2.get(i));
                            break;
                        }


                    }
                }
            }
        }

        // Each current-city row whose name appears in the downloaded list gets cityType 3. remove
        // sets it back to 2 when that package is deleted.
        if (dangqian != null && dangqian.size() > 0) {

            for (int i = 0; i < dangqian.size(); i++) {
                String name = dangqian.get(i).cityName;

                if (localMapList != null && localMapList.size() > 0) {
                    for (int j = 0; j < localMapList.size(); j++) {
                        if (name.equals(localMapList.get(j).cityName)) {
                            dangqian.get(i).cityType = 3;
                            break;
                        }
                    }
                }
            }
        }

        dangQianAdapter.notifyDataSetChanged();

        //热门城市的判断 是否显示已下载
        if (remenData != null && remenData.size() > 0) {
            for (int i = 0; i < remenData.size(); i++) {
                String name = remenData.get(i).cityName;
                if (localMapList != null && localMapList.size() > 0) {
                    for (int j = 0; j < localMapList.size(); j++) {
                        if (name.equals(localMapList.get(j).cityName)) {
                            remen_yixiazaiPostion.add(i);
                            reMenAdapter.setYiXiaZai(remen_yixiazaiPostion);
                            break;
                        }
                    }

                }
            }

        }

        reMenAdapter.notifyDataSetChanged();
        //支持城市第一级的判断 是否显示已下载
        if (zhichiData != null && zhichiData.size() > 0) {

            // Only top-level rows with cityType 2 are checked. Province rows, which open a child
            // list on tap, get no downloaded mark here.
            for (int i = 0; i < zhichiData.size(); i++) {
                if (localMapList != null && localMapList.size() > 0) {
                    if (zhichiData.get(i).cityType == 2) {
                        String name = zhichiData.get(i).cityName;
                        for (int j = 0; j < localMapList.size(); j++) {
                            if (name.equals(localMapList.get(j).cityName)) {
                                zhixiashi_yixiazaiPostion.add(i);
                                zhiChiAdapter.setYiXiaZai(zhixiashi_yixiazaiPostion);
                                break;
                            }
                        }
                    }
                }


            }

        }
        zhiChiAdapter.notifyDataSetChanged();

        //支持城市第二级的判断 是否显示已下载
        Log.e("Michael", "zhichiData2===" + zhichiData2.size());
        // Child cities are checked only while a province is open, because groupposition is -1
        // otherwise.
        if (groupposition >= 0 && zhichiCityData != null && zhichiCityData.size() > 0) {
            for (int i = 0; i < zhichiCityData.size(); i++) {
                if (localMapList != null && localMapList.size() > 0) {
                    if (zhichiCityData.get(i).cityType == 2) {
                        String name = zhichiCityData.get(i).cityName;
                        for (int j = 0; j < localMapList.size(); j++) {
                            if (name.equals(localMapList.get(j).cityName)) {
                                Log.e("Michael", "name===" + name);
                                dijishi_yixiazaiPostion.add(i);
                                zhiChiAdapter2.setYiXiaZai(dijishi_yixiazaiPostion);
                                break;
                            }
                        }
                    }
                }


            }

        }
        zhiChiAdapter.notifyDataSetChanged();
    }

    /**
     * Main-thread half of setup, run when initData's thread posts message 0. Location is requested
     * first, and its result goes to jiaoduiCity, which uses the adapters built below. Each adapter
     * wraps one shared list, and each list view is sized to show all its rows. The terminal lookup
     * starts next, then every adapter's download, pause and resume callbacks are connected. The
     * waiting dialog is dismissed last.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                reStartLocation();
                dangQianAdapter = new OffLineMapDangQianAdapter(OffLineMapActivity.this, dangqian);
                lv_dangqian.setAdapter(dangQianAdapter);
                setListViewHeightBasedOnChildren(lv_dangqian);

                reMenAdapter = new OffLineMapReMenAdapter(OffLineMapActivity.this, remenData);
                lv_remen.setAdapter(reMenAdapter);
                setListViewHeightBasedOnChildren(lv_remen);
                yiXiaZaiAdapter = new OffLineMapYiXiaZaiAdapter(OffLineMapActivity.this, localMapList);
                lv_download_finish.setAdapter(yiXiaZaiAdapter);
                setListViewHeightBasedOnChildren(lv_download_finish);

                zhengZaiXiaZaiAdapter = new OffLineMapZhengZaiXiaZaiAdapter(OffLineMapActivity.this, downloadingData);
                lv_downloading.setAdapter(zhengZaiXiaZaiAdapter);
                setListViewHeightBasedOnChildren(lv_downloading);

                // zhiChiAdapter gets both the top-level list and the child-city list.
                // zhiChiAdapter2 shows only the open province's children.
                zhiChiAdapter = new OffLineMapZhiChiAdapter(OffLineMapActivity.this, zhichiData, zhichiCityData);
                lv_zhichi.setAdapter(zhiChiAdapter);
                setListViewHeightBasedOnChildren(lv_zhichi);

                zhiChiAdapter2 = new OffLineMapZhiChi2Adapter(OffLineMapActivity.this, zhichiCityData);
                lv_zhichi_city.setAdapter(zhiChiAdapter2);
                setListViewHeightBasedOnChildren(lv_zhichi_city);

                // The first terminal lookup. remove replaces this task when a package is deleted.
                async = new OffLineMapAsync();
                async.execute();

                // A long press on a downloaded package asks for confirmation before deleting it.
                lv_download_finish.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                        dialog.TowBtnDialog().setMsg(getResources().getString(R.string.del_offlinemap)).
                                PositiveContent(getResources().getString(R.string.str_yes)).NagetiveContent(getResources().getString(R.string.str_cancel)).
                                setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (localMapList != null && localMapList.size() > 0) {
                                            Log.e("移除的时候：", "position=" + position);
                                            // remenIndex stays -1 when the deleted city is not a
                                            // hot city, so no hot index is removed below.
                                            int remenIndex = -1;
                                            // Matching is by city name. A matching hot row and
                                            // top-level row are reset to status 0.
                                            for (int i = 0; i < remenData.size(); i++) {
                                                if (localMapList.get(position).cityName.equals(remenData.get(i).cityName)) {
                                                    remenIndex = i;
                                                    reMenAdapter.setStatus(i, 0);
                                                }
                                            }

                                            for (int i = 0; i < zhichiData.size(); i++) {
                                                if (localMapList.get(position).cityName.equals(zhichiData.get(i).cityName)) {
                                                    zhiChiAdapter.setStatus(i, 0);
                                                }
                                            }

                                            // This must come after the name lookups above, because
                                            // remove deletes the localMapList entry at position.
                                            remove(localMapList.get(position).cityID, position);
                                            if (remen_yixiazaiPostion.size() > 0) {
                                                // Walking backward keeps the earlier indices valid
                                                // while entries are removed. remove(i) takes an int
                                                // here, so it removes by index, not by value.
                                                for (int i = remen_yixiazaiPostion.size() - 1; i >= 0; i--) {
                                                    if (remen_yixiazaiPostion.get(i) == remenIndex) {
                                                        remen_yixiazaiPostion.remove(i);
                                                        reMenAdapter.setYiXiaZai(remen_yixiazaiPostion);
                                                    }

                                                }
                                            }
                                            // An empty index list is swapped for a new empty list,
                                            // which later jiaoduiCity calls append to.
                                            if (remen_yixiazaiPostion.size() == 0) {
                                                remen_yixiazaiPostion = null;
                                                remen_yixiazaiPostion = new ArrayList<>();
                                            }

                                            reMenAdapter.notifyDataSetChanged();
                                            yiXiaZaiAdapter.notifyDataSetChanged();
                                            dangQianAdapter.notifyDataSetChanged();
                                            zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                            zhiChiAdapter.notifyDataSetChanged();
                                            zhiChiAdapter2.notifyDataSetChanged();


                                        }
                                        // The dialog closes whether or not anything was deleted.
                                        dialog.cancel();
                                    }
                                }).setNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        }).setCancelable(false);
                        dialog.show();

                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });

                // Tapping a province (cityType 1) that has child cities opens its child list. The
                // children are copied into zhichiCityData, which both supported-list adapters
                // share. The province row is taken out of zhichiData and kept in tempzhichiData
                // with its index until the list closes. Rows of other types do nothing here.
                lv_zhichi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (zhichiData.get(position).cityType == 1) {
                            // groupposition keeps this value until the child list is closed.
                            groupposition = position;
                            String cityname = zhichiData.get(position).cityName;
                            if (zhichiData.get(position).childCities != null && zhichiData.get(position).childCities.size() > 0) {
                                sheng_bg.setVisibility(View.VISIBLE);
                                lv_zhichi.setVisibility(View.VISIBLE);
                                tv_sheng.setText(zhichiData.get(position).cityName);
                                lv_zhichi_city.setVisibility(View.VISIBLE);

                                zhichiCityData.clear();
                                zhichiCityData.addAll(zhichiData.get(position).childCities);


                                zhiChiAdapter2.setData(zhichiCityData);
                                tempPostion = position;
                                tempzhichiData.add(zhichiData.get(position));
                                // remove(Object) takes out this exact record, and tempPostion
                                // already holds its index.
                                zhichiData.remove(zhichiData.get(position));
                                zhiChiAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });

                // Download pressed on a top-level row. While no download is running, it records
                // the row, and it calls startUp under branch 1 only when no province is open. The
                // record is added to downloadingData in every case, even when nothing starts.
                zhiChiAdapter.setClickGroupXiaZaiListener(new OffLineMapZhiChiAdapter.ClickGroupXiaZaiListener() {
                    @Override
                    public void onClickGroupXiaZai(int position) {
                        // Top-level downloads start only while groupposition is -1, that is,
                        // while no province is open.
                        if (isXiaZai == false) {
                            zhiChiAdapter.notifyDataSetChanged();
                            positionzhichi = position;
                            if (groupposition == -1) {
                                ischecked = 1;
                                startUp(zhichiData.get(position).cityID);
                            }
                        }

                        downloadingData.add(zhichiData.get(position));
                        zhengZaiXiaZaiAdapter.notifyDataSetChanged();


                    }
                });

                // Pause on a top-level row. It pauses only when no province is open.
                zhiChiAdapter.setClickGupZhengZaiXiaZai(new OffLineMapZhiChiAdapter.OnclickGupZhengZaiXiaZaiListener() {
                    @Override
                    public void onclickGupZhengZaiXiaZai(int position) {
                        positionzhichi = position;
                        if (groupposition == -1) {
                            ischecked = 1;
                            stopUp(zhichiData.get(position).cityID);
                        }
                    }
                });
                // Resume on a top-level row. The record is appended to downloadingData again,
                // whether or not a province is open.
                zhiChiAdapter.setClickGupZanTingXiaZai(new OffLineMapZhiChiAdapter.OnclickGupZanTingXiaZaiListener() {
                    @Override
                    public void onclickGupZanTingXiaZai(int position) {
                        positionzhichi = position;
                        if (groupposition == -1) {
                            ischecked = 1;
                            startUp(zhichiData.get(position).cityID);
                        }
                        downloadingData.add(zhichiData.get(position));
                        zhengZaiXiaZaiAdapter.notifyDataSetChanged();

                    }
                });

                // Download pressed in the child list; it does nothing while another download is
                // running. With no province open, position indexes zhichiData (branch 1). With one
                // open, position indexes zhichiCityData (branch 2), falling back to zhichiData
                // when the child list is empty.
                zhiChiAdapter2.setClickGroupXiaZaiListener(new OffLineMapZhiChi2Adapter.ClickGroupXiaZaiListener() {
                    @Override
                    public void onClickGroupXiaZai(int position) {
                        if (isXiaZai == false) {
                            zhiChiAdapter2.notifyDataSetChanged();
                            positionzhichi2 = position;
                            if (groupposition == -1) {
                                ischecked = 1;
                                startUp(zhichiData.get(position).cityID);
                                downloadingData.add(zhichiData.get(position));
                                zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                            } else {

                                if (zhichiCityData != null && zhichiCityData.size() > 0) {
                                    ischecked = 2;
                                    startUp(zhichiCityData.get(positionzhichi2).cityID);
                                    downloadingData.add(zhichiCityData.get(positionzhichi2));
                                    zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                } else {
                                    ischecked = 1;
                                    startUp(zhichiData.get(position).cityID);
                                    downloadingData.add(zhichiData.get(position));
                                    zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                                }

                            }

                        }
                    }
                });

                // Pause in the child list. With a province open, the branch depends on whether the
                // zhichiData entry at groupposition has child cities.
                zhiChiAdapter2.setClickGupZhengZaiXiaZai(new OffLineMapZhiChi2Adapter.OnclickGupZhengZaiXiaZaiListener() {
                    @Override
                    public void onclickGupZhengZaiXiaZai(int position) {
                        positionzhichi2 = position;
                        if (groupposition == -1) {
                            ischecked = 1;
                            stopUp(zhichiData.get(position).cityID);
                        } else {

                            if (zhichiData.get(groupposition).childCities != null && zhichiData.get(groupposition).childCities.size() > 0) {
                                ischecked = 2;
                                stopUp(zhichiCityData.get(positionzhichi2).cityID);
                            } else {
                                ischecked = 1;
                                stopUp(zhichiData.get(position).cityID);
                            }

                        }

                    }
                });

                // Resume in the child list. It chooses the branch the same way as the pause
                // callback, and it does not add to downloadingData.
                zhiChiAdapter2.setClickGupZanTingXiaZai(new OffLineMapZhiChi2Adapter.OnclickGupZanTingXiaZaiListener() {
                    @Override
                    public void onclickGupZanTingXiaZai(int position) {
                        positionzhichi2 = position;
                        if (groupposition == -1) {
                            ischecked = 1;
                            startUp(zhichiData.get(position).cityID);
                        } else {

                            if (zhichiData.get(groupposition).childCities != null && zhichiData.get(groupposition).childCities.size() > 0) {
                                ischecked = 2;
                                startUp(zhichiCityData.get(positionzhichi2).cityID);
                            } else {
                                ischecked = 1;
                                startUp(zhichiData.get(position).cityID);
                            }

                        }

                    }
                });

                // Current-city download. It calls startUp under branch 3 only while nothing is
                // downloading, but the record is added to downloadingData every time.
                dangQianAdapter.setClickGroupXiaZaiListener(new OffLineMapDangQianAdapter.ClickGroupXiaZaiListener() {
                    @Override
                    public void onClickGroupXiaZai(int position) {
                        if (isXiaZai == false) {
                            dangQianAdapter.notifyDataSetChanged();
                            positiondangqian = position;
                            ischecked = 3;
                            if (dangqian != null && dangqian.size() > 0) {
                                startUp(dangqian.get(position).cityID);
                            }

                        }
                        Log.e("Michael", "点击的是当前城市===" + dangqian.get(position).cityType);
                        downloadingData.add(dangqian.get(position));
                        zhengZaiXiaZaiAdapter.notifyDataSetChanged();
                    }
                });

                // Pause and resume for a current-city row both set branch 3 and row
                // positiondangqian. Neither changes downloadingData.
                dangQianAdapter.setClickGupZhengZaiXiaZai(new OffLineMapDangQianAdapter.OnclickGupZhengZaiXiaZaiListener() {
                    @Override
                    public void onclickGupZhengZaiXiaZai(int position) {
                        positiondangqian = position;
                        ischecked = 3;
                        if (dangqian != null && dangqian.size() > 0) {
                            stopUp(dangqian.get(position).cityID);
                        }
                    }


                });

                dangQianAdapter.setClickGupZanTingXiaZai(new OffLineMapDangQianAdapter.OnclickGupZanTingXiaZaiListener() {
                    @Override
                    public void onclickGupZanTingXiaZai(int position) {
                        positiondangqian = position;
                        ischecked = 3;
                        if (dangqian != null && dangqian.size() > 0) {
                            startUp(dangqian.get(position).cityID);
                        }
                    }
                });

                // Hot-city download. It starts under branch 4 only while nothing is downloading,
                // and the record is added to downloadingData regardless.
                reMenAdapter.setClickGroupXiaZaiListener(new OffLineMapReMenAdapter.ClickGroupXiaZaiListener() {
                    @Override
                    public void onClickGroupXiaZai(int position) {
                        if (isXiaZai == false) {
                            reMenAdapter.notifyDataSetChanged();
                            positionremen = position;
                            ischecked = 4;
                            startUp(remenData.get(position).cityID);
                        }

                        downloadingData.add(remenData.get(position));
                        zhengZaiXiaZaiAdapter.notifyDataSetChanged();

                    }
                });

                // Pause for a hot-city row, under branch 4.
                reMenAdapter.setClickGupZhengZaiXiaZai(new OffLineMapReMenAdapter.OnclickGupZhengZaiXiaZaiListener() {
                    @Override
                    public void onclickGupZhengZaiXiaZai(int position) {
                        positionremen = position;
                        ischecked = 4;
                        stopUp(remenData.get(position).cityID);
                    }
                });

                // Pause from the downloading list, under branch 5. positionzhengzaixiazai indexes
                // downloadingData.
                zhengZaiXiaZaiAdapter.setClickGupZhengZaiXiaZai(new OffLineMapZhengZaiXiaZaiAdapter.OnclickGupZhengZaiXiaZaiListener() {
                    @Override
                    public void onclickGupZhengZaiXiaZai(int position) {
                        positionzhengzaixiazai = position;
                        ischecked = 5;
                        stopUp(downloadingData.get(position).cityID);
                    }
                });

                // Dismissed only after every adapter and callback is in place.
                mWaitingDialogV2.dismiss();
            }
        }
    };


    /**
     * Request location permissions and start a single location request
     */
    private void reStartLocation() {
        String[] permissionS = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        // Once permission is granted, both branches create a single-request location client when
        // lat_phone is null. The only difference is that, with neither GPS nor network location
        // on, openGPS is tried first.
        requestRuntimePermission(permissionS, new PermissionListener() {
            @Override
            public void onGranted() {
                if (isOPen(OffLineMapActivity.this)) {
                    if (lat_phone == null) {
                        // Any earlier client is detached from myListener and dropped before a new
                        // one is made, so the listener is registered on one client at a time.
                        if (mLocationClient != null) {
                            mLocationClient.unRegisterLocationListener(myListener);
                            mLocationClient = null;
                        }
                        // The application context is passed, so the client holds the application
                        // rather than this activity.
                        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
                        mLocationClient.registerLocationListener(myListener);    //注册监听函数
                        // initLocation must run after the client exists and before start, because
                        // it sets the options for this request.
                        initLocation();
                        mLocationClient.start();
                        mPhone_Location_count = 0;
                    } else {
                        // While lat_phone is set, each call only counts. On the 18th call
                        // lat_phone is cleared, so the next call starts a new request.
                        mPhone_Location_count++;
                        if (mPhone_Location_count >= 18) {
                            lat_phone = null;
                        }
                    }
                    Logger.d("reStartLocation() " + lat_phone);
                } else {
                    openGPS(OffLineMapActivity.this);
                    if (lat_phone == null) {
                        if (mLocationClient != null) {
                            mLocationClient.unRegisterLocationListener(myListener);
                            mLocationClient = null;
                        }
                        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
                        mLocationClient.registerLocationListener(myListener);    //注册监听函数

                        initLocation();

                        mLocationClient.start();
                        mPhone_Location_count = 0;
                    } else {
                        mPhone_Location_count++;
                        if (mPhone_Location_count >= 18) {
                            lat_phone = null;
                        }
                    }
                    Logger.d("reStartLocation() " + lat_phone);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Each denied permission gets its own toast. No location is requested then, so the
                // current-city list is filled from device lookups only.
                for (String permission : deniedPermission) {
                    Toast.makeText(OffLineMapActivity.this, permission + getResources().getString(R.string.str_permision_no_support), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Handles one location result. The client is stopped at once, and the result's city goes to
     * jiaoduiCity. A null city name matches nothing there. Any exception, such as one from a null
     * location, is caught and dropped, and the lists stay unchanged.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                Log.i(TAG, "onReceiveLocation() " + location.getAddrStr() + "  ;location.getCity()=" + location.getCity());
                mLocationClient.stop();
                mDeviceCity = location.getCity();
                jiaoduiCity(mDeviceCity);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaced by reStartLocation each time a new location request is needed.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Counts reStartLocation calls made while lat_phone is set. It is reset to 0 whenever a new
     * client starts.
     */
    private int mPhone_Location_count = 0;

    /**
     * Returns true when either the GPS or the network location provider is enabled.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * Sends an explicit broadcast, with the category and data shown, to the settings app's widget
     * provider through a PendingIntent with request code 0 and no flags. A cancelled PendingIntent
     * is only printed, and nothing is returned to say whether a setting changed.
     */
    public static final void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reverse-geocodes one device's last position and passes the resulting city to jiaoduiCity.
     * Each call creates its own GeoCoder. The forward-geocode callback only logs, and a null
     * result or a missing address detail is ignored.
     */
    private void initDevInCity(double lat, double lng) {
        // 1.创建GeoCoder对象
        GeoCoder mSearch = GeoCoder.newInstance();
        // 2. 创建GeoCoder监听
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                Log.d("hou", "onGetGeoCodeResult()");
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null
                        || reverseGeoCodeResult.getAddressDetail() == null) {
                    return;
                }

                // This overwrites mDeviceCity, so it holds whichever city, from the phone or a
                // device, arrived last.
                mDeviceCity = reverseGeoCodeResult.getAddressDetail().city;
                Log.e("反编码回来的城市地址:", "mDeviceCity=" + mDeviceCity);

                jiaoduiCity(mDeviceCity);


            }
        };
        // 3. 设置GeoCoder监听
        mSearch.setOnGetGeoCodeResultListener(listener);
        // 4. 反地理编码查询
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
    }

    /**
     * Configures the current mLocationClient for one high-accuracy request with address, in bd09ll
     * coordinates. It must be called after the client is created.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        // A span of 0 requests a single result, which matches MyLocationListener stopping the
        // client after the first one.
        int span = 0;
        option.setScanSpan(span);// 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0 如果设置非0，需设置1000ms以上才有用
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(false);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);

        mLocationClient.setLocOption(option);
    }


    /**
     * Devices parsed from the 3002 reply. The list is created in initData and is only appended to.
     */
    private List<TsnEntity> tsnEntities;


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles two server replies. 3002 lists the devices tied to this phone and starts a
     * last-position request for each one. 3009 carries one device's position, whose city is then
     * resolved and added to the current-city list. Malformed JSON is printed and dropped.
     */
    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 3002:
                try {
                    // A null reply is ignored. rType 0 means success; any other value shows
                    // rMessage as a toast.
                    if (msg.obj == null) return;
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int rType = jsonObject.getInt("rType");
                    String rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        // optJSONArray returns null when rData is missing, so an absent list adds
                        // no devices.
                        JSONArray rData = jsonObject.optJSONArray("rData");
                        if (rData != null && rData.length() != 0) {
                            for (int i = 0; i < rData.length(); i++) {
                                String sampleName = rData.getJSONObject(i).getString("SampleName");
                                // When the renew preference is on, devices whose SampleName equals
                                // one of the four TypeBean types compared here are skipped.
                                if (AppSettings.getPrefString(this, "renew", false) && (sampleName.equals(TypeBean.getType8()) || sampleName.equals(TypeBean.getType2())
                                        || sampleName.equals(TypeBean.getType17()) || sampleName.equals(TypeBean.getType23()))) {
                                    continue;
                                }
                                TsnEntity tsnEntity = new TsnEntity();
                                tsnEntity.setId(rData.getJSONObject(i).getInt("id"));
                                tsnEntity.setPhone(rData.getJSONObject(i).getString("phone"));
                                tsnEntity.setChild(rData.getJSONObject(i).getString("child"));
                                tsnEntity.setTsn(rData.getJSONObject(i).getString("tsn"));
                                tsnEntity.setName(rData.getJSONObject(i).getString("name"));
                                tsnEntity.setIsInvite(rData.getJSONObject(i).getBoolean("isInvite"));
                                tsnEntity.setBattery(rData.getJSONObject(i).getInt("Battery"));
                                tsnEntity.setBatteryStr(rData.getJSONObject(i).getString("BatteryStr"));
                                tsnEntity.setGpsTime(rData.getJSONObject(i).getString("GpsTime"));
                                tsnEntity.setGpsStatus(rData.getJSONObject(i).getString("GpsStatus"));
                                tsnEntity.setGeo(rData.getJSONObject(i).getString("Geo"));
                                tsnEntity.setUserPicHead(rData.getJSONObject(i).getString("UserPicHead"));
                                tsnEntity.setSampleName(rData.getJSONObject(i).getString("SampleName"));
                                // A missing field throws JSONException. Parsing of the remaining
                                // entries stops, but entries already added, and their requests,
                                // stay.
                                tsnEntity.setTsnImei(rData.getJSONObject(i).getString("TsnImei").trim());

                                String tsnParas = rData.getJSONObject(i).getString("tsn");
                                String phonePara = rData.getJSONObject(i).getString("phone");
                                tsnEntities.add(tsnEntity);
                                // Each device triggers its own 3009 request. For example, two
                                // devices give two requests, two reverse geocodes and up to two
                                // jiaoduiCity calls.
                                getLastPosition(tsnParas, phonePara);
                            }
                        }
                    } else {
                        Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3009:
                try {
                    // Only the first rData entry is read. Any failure, including a null reply, is
                    // caught by the broad catch, and the geocode is skipped.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int rType = jsonObject.getInt("rType");
                    String rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        JSONArray rData = jsonObject.getJSONArray("rData");
                        double BaiDuLa = rData.getJSONObject(0).getDouble("BaiDuLa");
                        double BaiDuLo = rData.getJSONObject(0).getDouble("BaiDuLo");
                        initDevInCity(BaiDuLa, BaiDuLo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }

    }

    /**
     * Requests one device's last position, tagged 3009. It clears and refills the shared
     * Config.paraMap, so each call replaces the parameters of the previous request.
     */
    private void getLastPosition(String tsn, String phone) {
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", tsn);
        Config.paraMap.put("Phone", phone);
        Config.paraMap.put("maptype", "0");
        HttpUtils.httpPost("Position/GetLoactionLastNyTsn", Config.paraMap, 3009);
    }

    /**
     * The offline module is released before the base class destroys the activity.
     */
    @Override
    protected void onDestroy() {

        //退出时销毁离线地图模块
        mOffline.destroy();
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }
}
