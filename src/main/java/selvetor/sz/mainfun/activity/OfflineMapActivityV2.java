/*
 * Offline map manager built on the Baidu map and location SDKs: it lists hot cities and all
 * cities, shows the city the device is in with its download state, starts and removes city map
 * downloads, and tracks their progress. initData creates the offline map object with this activity
 * as its listener, starts a single location request and loads the city list on a worker thread. It
 * hands that list to the main-thread handler, which builds the local, downloading, city and hot
 * adapters and fills stateMap. Download events arrive in onGetOfflineMapState and pass through
 * updateView, which re-reads the SDK's update list and pushes new states to the adapters and the
 * current-city header. stateMap, keyed by city name, is shared by all of these and takes
 * precedence over scanning the local list.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.CityExpandableListAdapter;
import selvetor.sz.mainfun.adapter.HotCityListAdapter;
import selvetor.sz.mainfun.adapter.LoadingMapAdapter;
import selvetor.sz.mainfun.adapter.LocalMapAdapter;
import com.selvetor.sz.common.utils.Logger;

/**
 * 离线地图
 */
public class OfflineMapActivityV2 extends BaseActivity implements BDLocationListener, MKOfflineMapListener {

    /**
     * Download states kept per city name in stateMap and handed to the list adapters.
     */
    public static final int STATE_NONE = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_LOADING = 3;

    /**
     * Created and initialised in initData and released in onDestroy, so code that uses it must run
     * after initData.
     */
    private MKOfflineMap mOffline = null;

    /**
     * Offline record for the located city. It stays null until a location arrives, or when the
     * name does not match exactly one record, and while it is null the header hides its state text
     * and download button.
     */
    private MKOLSearchRecord currentRecord;
    private TextView current_city_name;
    private TextView current_tv_state;
    private ImageView current_down_img;

    private ListView hotCityList;
    private ExpandableListView allCityList;
    private ListView loadingList;
    private ListView localList;
    private LinearLayout ll_loading_view;

    /**
     * loadingMapList holds entries below 100 percent and loadedList holds finished ones, both
     * rebuilt from localMapList by updateView; all three lists are first created in the handler.
     */
    private List<MKOLUpdateElement> loadingMapList;
    private List<MKOLUpdateElement> localMapList;
    private List<MKOLUpdateElement> loadedList;
    private HotCityListAdapter mHotAdapter;
    private CityExpandableListAdapter mCityAdapter;
    private LoadingMapAdapter mLoadingAdapter;
    private LocalMapAdapter mLocalAdapter;

    private LocationClient mLocationClient;
    /**
     * Maps a city name to a STATE_* value. An entry here overrides the localMapList scan in
     * isCityDownload, and the same map object is passed to the hot and city adapters.
     */
    private HashMap<String, Integer> stateMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline_map_v2);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ll_loading_view = (LinearLayout) findViewById(R.id.ll_loading_view);
        current_city_name = (TextView) findViewById(R.id.tv_city_name);
        current_tv_state = (TextView) findViewById(R.id.tv_state);
        current_down_img = (ImageView) findViewById(R.id.iv_down_img);

        hotCityList = (ListView) findViewById(R.id.hotCityList);
        allCityList = (ExpandableListView) findViewById(R.id.allCityList);
        loadingList = (ListView) findViewById(R.id.loadingList);
        localList = (ListView) findViewById(R.id.localList);

        current_down_img.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mOffline = new MKOfflineMap();
        // Passing this registers the activity for onGetOfflineMapState callbacks.
        mOffline.init(this);

        current_city_name.setText(getString(R.string.get_gps_infomation));
        current_tv_state.setText("");
        current_down_img.setVisibility(View.INVISIBLE);

        initLocation();

        // The city list is fetched off the main thread and posted as message 100, so all view and
        // adapter work on it happens in the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<MKOLSearchRecord> cityList = mOffline.getOfflineCityList();

                Message message = new Message();
                message.what = 100;
                message.obj = cityList;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The download button only acts once a current city has been resolved.
        if (id == R.id.iv_down_img ) {
            if (currentRecord != null) {
                startDownload(currentRecord.cityName, currentRecord.cityID);
            }
        }
    }

    private void initLocation() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//设置发起连续定位请求的间隔，0即仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(this);
        // Results come to onReceiveLocation, which stops the client once a city name is obtained.
        mLocationClient.start();
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        //地址信息
        Logger.d("info", "onReceiveLocation() " + bdLocation.getAddrStr()
                + "  ;location.getCity()=" + bdLocation.getCity());

        // An empty city leaves the placeholder text in place and does not stop the client.
        String cityName = bdLocation.getCity();
        if (!TextUtils.isEmpty(cityName)) {
            current_city_name.setText(cityName);
            // This can run before the handler has built stateMap and localMapList;
            // updateCurrentCity then falls back to isCityDownload, which reports STATE_NONE while
            // localMapList is null.
            currentRecord = searchCity(cityName);
            updateCurrentCity();

            mLocationClient.stop();
        }
    }

    /**
     * Returns null both for no match and for more than one match, so only an unambiguous name
     * yields a record.
     */
    private MKOLSearchRecord searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> recordsList = mOffline.searchCity(cityName);
        if (recordsList == null || recordsList.size() != 1) {
            return null;
        }

        return recordsList.get(0);
    }

    /**
     * Takes the current city's state from stateMap, falling back to a scan of localMapList, and
     * sets the icon, size text and colour for that state. An unknown state value shows the size
     * with the download icon and keeps the previous colour.
     */
    public void updateCurrentCity() {
        if (currentRecord == null) {
            current_down_img.setVisibility(View.GONE);
            current_tv_state.setVisibility(View.GONE);

        } else {

            Integer stateValue = stateMap.get(currentRecord.cityName);
            int state = stateValue != null ? stateValue : isCityDownload(currentRecord.cityName);
            switch (state) {
                case STATE_NONE:
                    current_down_img.setImageResource(R.drawable.map_download);
                    current_tv_state.setText(formatDataSize(currentRecord.size));
                    current_tv_state.setTextColor(getResources().getColor(R.color.theme_color_454653));
                    break;
                case STATE_DONE:
                    current_down_img.setImageResource(R.drawable.map_downloaded);
                    current_tv_state.setText(getResources().getString(R.string.downloaded) + formatDataSize(currentRecord.size));
                    current_tv_state.setTextColor(getResources().getColor(R.color.secondary_color_999999));
                    break;
                case STATE_LOADING:
                    current_down_img.setImageResource(R.drawable.map_download);
                    current_tv_state.setText(getResources().getString(R.string.downing) + formatDataSize(currentRecord.size));
                    current_tv_state.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                default:
                    current_down_img.setImageResource(R.drawable.map_download);
                    current_tv_state.setText(formatDataSize(currentRecord.size));
                    break;
            }
            current_down_img.setVisibility(View.VISIBLE);
            current_tv_state.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Reports STATE_DONE when any local update entry has the same name, whatever its ratio.
     * Otherwise it reports STATE_NONE, including when localMapList has not been loaded yet.
     */
    public int isCityDownload(String cityName) {


        if (localMapList != null) {
            for (MKOLUpdateElement map : localMapList) {
                if (cityName.equals(map.cityName)) {
                    return STATE_DONE;
                }
            }
        }
        return STATE_NONE;
    }

    /**
     * Created in a field initialiser of the activity, so it runs on the main looper and may touch
     * views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                // A null update list from the SDK is replaced by an empty one, so the loops and
                // adapters below need no null checks.
                localMapList = mOffline.getAllUpdateInfo();
                if (localMapList == null) {
                    localMapList = new ArrayList<MKOLUpdateElement>();
                }

                loadingMapList = new ArrayList<MKOLUpdateElement>();
                mLoadingAdapter = new LoadingMapAdapter(OfflineMapActivityV2.this, loadingMapList);
                loadingList.setAdapter(mLoadingAdapter);

                loadedList = new ArrayList<MKOLUpdateElement>();
                // At first the local adapter is given every update entry; later updateView passes
                // it only the finished ones.
                mLocalAdapter = new LocalMapAdapter(OfflineMapActivityV2.this, localMapList);
               localList.setAdapter(mLocalAdapter);


                ArrayList<MKOLSearchRecord> citys = (ArrayList<MKOLSearchRecord>) msg.obj;
                // Each top-level city and each of its child cities gets a state before the
                // adapters are built; the unchecked cast relies on message 100 carrying the list
                // posted from initData.
                for (MKOLSearchRecord record : citys) {
                    stateMap.put(record.cityName, isCityDownload(record.cityName));
                    if (record.childCities != null && record.childCities.size() > 0) {
                        for (MKOLSearchRecord childRecord : record.childCities) {

                            stateMap.put(childRecord.cityName, isCityDownload(childRecord.cityName));
                        }
                    }
                }
                mCityAdapter = new CityExpandableListAdapter(OfflineMapActivityV2.this, citys,stateMap);
                allCityList.setAdapter(mCityAdapter);
                allCityList.setGroupIndicator(null);

                ArrayList<MKOLSearchRecord> hotCitys = mOffline.getHotCityList();
                mHotAdapter = new HotCityListAdapter(OfflineMapActivityV2.this, hotCitys,stateMap);
                hotCityList.setAdapter(mHotAdapter);
            }
            return true;
        }
    });

    /**
     * Rebuilds the downloading and finished lists from the SDK's update info, e.g. entries at 45
     * and 100 percent put one city in each list. With a non-null element, that city becomes
     * STATE_LOADING below 100 percent and STATE_DONE at 100, and the header and both city adapters
     * are refreshed. With null, only the lists are refreshed and stateMap is left alone.
     */
    public void updateView(MKOLUpdateElement updateElement) {
        localMapList = mOffline.getAllUpdateInfo();
        if (localMapList == null) {
            localMapList = new ArrayList<>();
        }
        // These lists and the adapters used below are created only in the handler, so this method
        // needs message 100 to have been handled first.
        loadingMapList.clear();
        loadedList.clear();
        for (MKOLUpdateElement map : localMapList) {
            if (map.ratio != 100) {
                loadingMapList.add(map);
            } else {
                loadedList.add(map);
            }
        }
        if (updateElement != null) {
            int state=updateElement.ratio != 100 ? OfflineMapActivityV2.STATE_LOADING : OfflineMapActivityV2.STATE_DONE;
            stateMap.put(updateElement.cityName, state);
            if (currentRecord != null && updateElement.cityID == currentRecord.cityID) {
                updateCurrentCity();
            }
            mHotAdapter.updateState(stateMap);
            mCityAdapter.updateState(stateMap);
        }

        // The downloading section is shown only while at least one entry is under 100 percent.
        if (loadingMapList.size() > 0) {
            ll_loading_view.setVisibility(View.VISIBLE);
        } else {
            //下载完成后，更新下载列表区域的界面
            ll_loading_view.setVisibility(View.GONE);
        }

        mLoadingAdapter.notifyDataSetChanged();
        mLocalAdapter.updateData(loadedList);
    }

    
    /**
     * Starts a download only when the city's state is STATE_NONE, then switches to the download
     * tab. Cities already done or loading get a toast, and any other state value does nothing.
     */
    public void startDownload(String cityName, int cityId) {
        Integer stateValue = stateMap.get(cityName);
        int state = stateValue != null ? stateValue : isCityDownload(cityName);
        switch (state){
            case STATE_NONE:
                mOffline.start(cityId);
                clickLocalMapListButton(null);
                break;
                case STATE_DONE:
                case STATE_LOADING:
                    ToastUtil.showToast(OfflineMapActivityV2.this, getResources().getString(R.string.downloaded));
                    break;
        }
    }

    /**
     * Marks the city STATE_NONE directly, because updateView is called with null and would not
     * change stateMap itself.
     */
    public void removeLocalMap(String cityName, int cityId) {
        mOffline.remove(cityId);
        stateMap.put(cityName,STATE_NONE);
        updateView(null);
    }

    /**
     * For download updates, state carries the city id. Only ratios 0 and 100 pass the element on,
     * so stateMap changes at the start and end of a download, while progress in between, e.g. 45
     * percent, only refreshes the lists.
     */
    @Override
    public void onGetOfflineMapState(int type, int state) {

        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                if (update != null) {
                    if (update.ratio == 0 || update.ratio == 100) {
                        updateView(update);
                    } else {
                        updateView(null);
                    }
                }
            }
            break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:

                break;
            case MKOfflineMap.TYPE_VER_UPDATE:

                break;
            default:
                break;
        }
    }



    /**
     * Treats size as bytes. Below 1048576 it prints whole kilobytes, e.g. 500000 gives 488K;
     * otherwise it prints megabytes with one decimal, e.g. 3500000 gives 3.3M. String.format uses
     * the default locale, so the decimal mark can differ.
     */
    public String formatDataSize(int size) {
        String ret = "";
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }
    /**
     * Switches to the city list tab by restyling both tab buttons and swapping the visible panel;
     * the View parameter is not read.
     */
    public void clickCityListButton(View view) {
        Button btn_city_view=(Button)findViewById(R.id.btn_city_view);
        Button btn_download_view=(Button)findViewById(R.id.btn_daownload_view);
        LinearLayout ll_download_manager_view=(LinearLayout)findViewById(R.id.ll_download_manager_view);
        NestedScrollView sv_city_view=(NestedScrollView)findViewById(R.id.sv_city_view);

        btn_city_view.setTextColor(getResources().getColor(R.color.main_color));
        btn_city_view.setBackground(getResources().getDrawable(R.drawable.offlinemap_citylist_selected_bg));
        btn_download_view.setTextColor(getResources().getColor(R.color.white));
        btn_download_view.setBackground(getResources().getDrawable(R.drawable.offlinemap_download_magagermet_bg));

        ll_download_manager_view.setVisibility(View.GONE);
        sv_city_view.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of clickCityListButton for the download manager tab; startDownload calls it with
     * null, which works because the argument is not read.
     */
    public void clickLocalMapListButton(View view) {
        Button btn_city_view=(Button)findViewById(R.id.btn_city_view);
        Button btn_download_view=(Button)findViewById(R.id.btn_daownload_view);
        LinearLayout ll_download_manager_view=(LinearLayout)findViewById(R.id.ll_download_manager_view);
        NestedScrollView sv_city_view=(NestedScrollView)findViewById(R.id.sv_city_view);

        btn_city_view.setTextColor(getResources().getColor(R.color.white));
        btn_city_view.setBackground(getResources().getDrawable(R.drawable.offlinemap_citylist_bg));
        btn_download_view.setTextColor(getResources().getColor(R.color.main_color));
        btn_download_view.setBackground(getResources().getDrawable(R.drawable.offlinemap_download_magagermet_selected_bg));

        ll_download_manager_view.setVisibility(View.VISIBLE);
        sv_city_view.setVisibility(View.GONE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the offline map object after the base class has run its own teardown.
        mOffline.destroy();
    }
}
