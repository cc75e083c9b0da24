/*
 * Shows one device's walking trajectory for a single day on a Baidu map. initData reads the device
 * number, name, day and sport data from the intent and posts a request with message code 100204.
 * When that reply reaches processMessage, it fills the step count and duration, splits the "Traj"
 * string into points and matching info maps, redraws the map and fits the camera to the route.
 * Clicking the start or end marker opens an info window built from the matching info entry. With
 * no network, the phone's own position is located once and then reused from a cache.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * 健康记步轨迹界面
 */
public class PathofparticleActivity extends BaseActivity {

	private MapView mMapView = null;

	private ImageButton ib_add, ib_sub;
	private Context mContext;
	private Marker marker;
	private BitmapDescriptor bitmap;
	private ImageView right_img;
	/**
	 * Only assigned in processMessage and always kept index-aligned with infoList, so
	 * points.get(i) and infoList.get(i) describe the same record.
	 */
	private List<LatLng> points;// 点集合
	private int len;// 点的个数
	private TextView tv_bushu, tv_time;// 行走的步数和时长
	private String data = "";
	private boolean isOnce;
	private FrameLayout fl_toubu;
	private int screenWidth;
	private List<HashMap<String, String>> infoList;
	private BaiduMap mBaiduMap;
	/**
	 * Passed to showLocation, which only logs it; the camera zoom is set by changMapViewZoom and
	 * locate.
	 */
	private float zoom = 17;
	/**
	 * The four row titles of the info window, in display order: name, time, the "fangshi" value
	 * and address.
	 */
	private String[] showDatas;// 信息窗口各行的标题
	private String title;
	private String titleStr;
	private TextView title_tv;
	private SportExtActivity.QLDaySprotBase qlDaySprotBase = null;
	private String mstrTsn;// 当前设备号
	private String babyName = "";// 当前设备昵称
	private int index = 0;
	private String noDataTip;
	/**
	 * Registered only in processMessage after points has been assigned, so points is never null
	 * when this runs.
	 */
	private BaiduMap.OnMarkerClickListener markerListener = new BaiduMap.OnMarkerClickListener() {

		/**
		 * 地图 Marker 覆盖物点击事件监听函数 @param marker 被点击的 marker @return true则此事件消耗，默认返回 false
		 */
		@Override
		public boolean onMarkerClick(final Marker marker) {
			if (points.size() != 0) {
				LatLng latLng = marker.getPosition();
				// Markers are matched by latitude alone. The start point is tested first, so if
				// start and end share a latitude the start entry is shown.
				if (latLng.latitude == points.get(0).latitude) {
					HashMap<String, String> hashMap = null;
					if (infoList != null) {
						hashMap = infoList.get(0);
						// Builds four rows of "title, two tabs, value", for example
						// "Name:\t\tBob\n" followed by the time, the "fangshi" value and the
						// address rows.
						titleStr = showDatas[0]
								+
								"\t\t"
								+ hashMap.get("name")
								+ "\n"
								+ showDatas[1]
								+
								"\t\t"
								+ hashMap.get("time")
								+ "\n"
								+
								showDatas[2] + "\t\t"
								+ hashMap.get("fangshi") + "\n" + showDatas[3] +
								"\t\t"

								+ hashMap.get("address");
						showLocation(points.get(0).latitude,
								points.get(0).longitude, titleStr, zoom, true);

					}

				} else if (latLng.latitude == points.get(points.size() - 1).latitude) {
					HashMap<String, String> hashMap = null;
					if (infoList != null) {
						// Indexing infoList with the last point index relies on both lists being
						// filled together in processMessage.
						hashMap = infoList.get(points.size() - 1);
						titleStr = showDatas[0]
								+
								"\t\t"
								+ hashMap.get("name")
								+ "\n"
								+ showDatas[1]
								+
								"\t\t"
								+ hashMap.get("time")
								+ "\n"
								+
								showDatas[2] + "\t\t"
								+ hashMap.get("fangshi") + "\n" + showDatas[3] +
								"\t\t"

								+ hashMap.get("address");
						showLocation(points.get(points.size() - 1).latitude,
								points.get(points.size() - 1).longitude, titleStr, zoom, true);

					}

				}
			}
			// Returning false leaves the click unconsumed, so the map's default handling still
			// runs after the info window is shown.
			return false;
		}
	};
	private Date mShowDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pathofparticle);
		super.onCreate(savedInstanceState);
		mContext = this;
		noDataTip = getResources().getString(R.string.trace_no_data_tip);
		showDatas = new String[]{getResources().getString(R.string.device_name) + ":",
				getResources().getString(R.string.trace_location_date),
				getResources().getString(R.string.trace_gps_type),
				getResources().getString(R.string.trace_address_particular)};
	}

	@Override
	public void initView() {
		ib_add = (ImageButton) findViewById(R.id.ib_add);
		ib_add.setOnClickListener(this);
		ib_sub = (ImageButton) findViewById(R.id.ib_sub);
		ib_sub.setOnClickListener(this);
		tv_bushu = (TextView) findViewById(R.id.tv_bushu);
		tv_time = (TextView) findViewById(R.id.tv_time);
		title_tv = (TextView) findViewById(R.id.title_tv);// 标题，显示查看的日期

		// 右上角分享图标
		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setVisibility(View.VISIBLE);
		right_img.setImageResource(R.drawable.jt_fenxiang);
		right_img.setOnClickListener(this);

		fl_toubu = (FrameLayout) findViewById(R.id.fl_toubu);
		// mutate() gives this view its own copy of the background state, so the alpha of 150 out
		// of 255 does not change other views using the same drawable.
		fl_toubu.getBackground().mutate().setAlpha(150);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Stored in pixels for sizing the info window text in showLocation.
		screenWidth = dm.widthPixels;

		mMapView = (MapView) findViewById(R.id.i_mainbmapnew_view);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);// 是否显示百度地图放大缩小的控件
		mMapView.showScaleControl(true);// 是否显示比例尺控件
		infoList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		mstrTsn = intent.getStringExtra("tsn");
		babyName = intent.getStringExtra("name");
		mShowDay = (Date) intent.getSerializableExtra("Day");//用户查看某一天的轨迹图
		//日各种运动数据
		qlDaySprotBase = (SportExtActivity.QLDaySprotBase) intent.getSerializableExtra("yundongshuju");
		// Runs before the title is formatted. With no "Day" extra, getShowDay stores the current
		// time in mShowDay, so the format call below has a date.
		requestStepTrajectory(mShowDay);
		//日期
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
		title_tv.setText(dateFormat.format(mShowDay));//计步轨迹界面的时间
	}

	@Override
	public void processMessage(Message msg) {
		switch (msg.what) {
			// Code 100204 is the one requestStepTrajectory passes to HttpUtils.httpPost, so this
			// case handles that trajectory reply.
			case 100204:
				if (msg.obj != null) {

					try {
						Logger.e("健康记步轨迹界面请求回来的数据是:", "" + msg.obj
								.toString());
						JSONObject json = new JSONObject(msg.obj.toString());
						int rType = json.getInt("rType");
						json.getString("rMessage");
						// Any other rType leaves the screen unchanged, without a message.
						if (rType == 0) {//请求成功
							JSONObject json_nr = json.getJSONObject("rData");
							if (json_nr != null) {
								tv_bushu.setText("" + json_nr
										.getString("StepNum"));// 显示行走步数
								tv_time.setText("" +
										json_nr.getString("StepTime"));// 显示行走时长

								// A fresh point list and a cleared infoList keep a repeated reply
								// from adding to the previous route.
								points = new ArrayList<LatLng>();
								if (infoList.size() != 0) {
									infoList.clear();
								}
								//剥离只轨迹数据
								data = json_nr.getString("Traj");

								// Records are separated by ";" and fields by ",". For example,
								// "T,1,114.05,22.54,Addr" gives time "T", "fangshi" "1", longitude
								// 114.05 and latitude 22.54, so the point becomes LatLng(22.54,
								// 114.05).
								String[] locationArray = data.split(";");
								for (String string : locationArray) {
									String[] infos = string.split(",");
									// A record with fewer than four fields or a non-numeric
									// coordinate is skipped without a message. A record without an
									// address gets an empty one, and a point is added only
									// together with its info entry.
									try {
										LatLng point = new LatLng(Double
												.valueOf(infos[3]), Double
												.valueOf
														(infos[2]));
										HashMap<String, String> hashMap = new
												HashMap<String,
												String>();
										hashMap.put("name", babyName);

										hashMap.put("address", infos.length > 4 ? infos[4] : "");
										hashMap.put("fangshi", infos[1]);

										String timeStr = infos[0];
										timeStr = TimeUtils.ChangeTimer
												(timeStr);
										hashMap.put("time", timeStr);
										points.add(point);
										infoList.add(hashMap);
									} catch (Exception ex) {
									}
								}
								// Removes earlier overlays, including a phone location marker,
								// before the new route is drawn.
								mBaiduMap.clear();
								mBaiduMap.setOnMarkerClickListener
										(markerListener);
								drawline();
								//改变显示比例尺
								changMapViewZoom(points);
							}
						}


					} catch (Exception e) {
						// A missing key or malformed JSON anywhere in the reply lands here and
						// shows the exception message as a toast.
						Toast.makeText(getApplicationContext(),
								e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

				}


				break;
		}
	}


	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_add:
				// Each button press changes the zoom by one step.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
				break;
			case R.id.ib_sub:
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
				break;
			case R.id.right_img:
				Intent intent = new Intent();
				intent.setClass(PathofparticleActivity.this, HealthStepsSharing
						.class);
				Bundle bundle = new Bundle();
				// Passes on the sport data received in the intent unchanged, so the sharing screen
				// shows the same day's figures.
				bundle.putSerializable("yundongshuju", qlDaySprotBase);
				intent.putExtras(bundle);
				startActivity(intent);

				break;
		}
	}

	/**
	 * 记步轨迹界面数据请求
	 */
	private void requestStepTrajectory(Date date) {
		// Without a network, the phone is located instead. The request below is still attempted.
		if (!NetworkUtils.isNetworkConnected(this)) {
			reStartLocation();
		}

		if (date == null) date = getShowDay();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Log.d("ContentValues", "requestStepTrajectory() mstrTsn=" + mstrTsn + " " + dateFormat.format(date));
		// Without a device number no request is sent and nothing is shown to the user.
		if (mstrTsn != null) {
			// Config.paraMap is a shared static map, so it is cleared before it is filled to drop
			// parameters from other requests.
			Config.paraMap.clear();
			// 查询的时间，默认为当前时间
			Config.paraMap.put("Day", dateFormat.format(date));
			Config.paraMap.put("Tsn", mstrTsn);// 设备号
			Config.paraMap.put("maptype", "0");
			Config.paraMap.put("HourLevel", "0");
			HttpUtils.httpPost("Terminal/GetStepTrajectory", Config.paraMap, 100204);
		}
	}

	private Date getShowDay() {
		// Caches the current time on first use, so later calls return the same day.
		if (mShowDay == null) mShowDay = new Date(System.currentTimeMillis());
		return mShowDay;
	}

	/**
	 * @param lat      信息窗口的纬度
	 * @param lng      信息窗口的经度
	 * @param content  提示的内容
	 * @param zoom     地图缩放值，仅用于日志
	 * @param showInfo 是否显示气泡窗口
	 */
	private void showLocation(double lat, double lng, String content, float zoom, final boolean
			showInfo) {
		Logger.d("showLocation() " + zoom);
		if (showInfo) {
			// The bubble is a LinearLayout holding one TextView with the given content; tapping
			// the text hides the window again.
			LinearLayout linearLayout = new LinearLayout(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setBackground(getResources().getDrawable(R.drawable.bg_mapmarkblue));

			final TextView title_tv = new TextView(this);
			title_tv.setPadding(15, 10, 15, 10);
			// This color is replaced by main_color two lines later, so the text is drawn in
			// main_color.
			title_tv.setTextColor(getResources().getColor(R.color.white));
			title_tv.setText(content);
			title_tv.setTextColor(getResources().getColor(R.color.main_color));
			// Width in pixels leaves 350 px of the screen free; for example, a screen 1080 px wide
			// gives text 730 px wide.
			title_tv.setWidth(screenWidth - 350);
			title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			title_tv.setAlpha(0.8f);
			title_tv.getViewTreeObserver().addOnPreDrawListener(new
					ViewTreeObserver
							.OnPreDrawListener
					() {

				@Override
				public boolean onPreDraw() {
					if (isOnce) {
						isOnce = false;
						int width = title_tv.getMeasuredHeight();
						title_tv.setHeight(width);
					}
					return true;
				}
			});

			linearLayout.addView(title_tv);

			title_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
				}
			});
			LatLng ll = new LatLng(lat, lng);
			// A y offset of 0 places the window directly at the given coordinate.
			InfoWindow mInfoWindow = new InfoWindow(linearLayout, ll, 0);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	/**
	 * 划线
	 */
	private void drawline() {
		len = points.size();
		// With fewer than two points no marker or line is drawn, and only the no-data tip is
		// shown.
		if (len >= 2) {// 至少2个点才画
			// The start marker uses a scaled icon from getPhoneMakerIconBitmap, while the end
			// marker below loads its icon resource directly.
			MarkerOptions option = new
					MarkerOptions().position(new LatLng(points.get(0)
					.latitude,
					points.get(0).longitude)).icon(getPhoneMakerIconBitmap(R.drawable.startpoi));
			mBaiduMap.addOverlay(option);
			List<Integer> colors = new ArrayList<Integer>();
			colors.add(Color.RED);
			colors.add(Color.GREEN);
			PolylineOptions polylineOption = new PolylineOptions().width(10).color
					(getResources().getColor(R.color.buxing_guiji_color)).points(points);
			mBaiduMap.addOverlay(polylineOption);
			MarkerOptions option2 = new MarkerOptions().position
					(new LatLng(points
							.get(len - 1).latitude, points.get(len - 1).longitude)).icon
					(BitmapDescriptorFactory
							.fromResource(R.drawable.endpoi));
			mBaiduMap.addOverlay(option2);
		} else {
			Toast.makeText(this, noDataTip, Toast
					.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param pointList 点集合
	 */
	private void changMapViewZoom(List<LatLng> pointList) {
		// The bounds cover every point, and the camera animates to fit them inside the map view's
		// current size less 10 px.
		if (pointList != null) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng point : pointList) {
				builder.include(point);
			}
			LatLngBounds bounds = builder.build();
			// Uses the view's current size, so the fit depends on the map having been laid out
			// when the reply arrives.
			int width = mMapView.getWidth() - 10;
			int height = mMapView.getHeight() - 10;
			Log.d("hou", "changMapViewZoom() width=" + width + " height=" + height);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds
					(bounds, width, height);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * The last phone position, in bd09ll coordinates, from MyLocationListener. It is reused until
	 * it has been shown 18 times.
	 */
	private LatLng lat_phone = null;
	private int mPhone_Location_count = 0;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * 启动定位
	 */
	private void reStartLocation() {
		// With no cached position, any old client is detached from the listener and replaced, so
		// the listener stays registered on one client only.
		if (lat_phone == null) {
			if (null != mLocationClient) {
				mLocationClient.unRegisterLocationListener(myListener);
				mLocationClient = null;
			}
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
			this.initLocation();
			mLocationClient.start();
			// A new fix restarts the reuse count from zero.
			mPhone_Location_count = 0;
		} else {
			//百度地图坐标
			locate(lat_phone.longitude, lat_phone.latitude, 16);
			// Trace: after a fresh fix the count is 0; each reuse adds 1, and the 18th reuse
			// reaches 18 and clears lat_phone, so the next call starts a new fix.
			mPhone_Location_count++;
			// 已保存的手机位置使用18次后清空，下次重新定位
			if (mPhone_Location_count >= 18) {
				lat_phone = null;
			}
		}
		Logger.d("reStartLocation() " + lat_phone);

	}

	// 设置定位参数
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		// 设置返回的定位结果坐标系，配合百度地图使用 bd09ll
		option.setCoorType("bd09ll");
		option.setScanSpan(0);// 0 表示仅定位一次
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(false);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);
	}


	/**
	 * @param longitude 经度
	 * @param latitude  纬度
	 * @param zoom      地图缩放级别
	 */
	private void locate(double longitude, double latitude, float zoom) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng
				(latitude, longitude), zoom);
		mBaiduMap.animateMapStatus(u);
		// Replaces the previous phone marker, so at most one such marker is on the map.
		bitmap = getPhoneMakerIconBitmap(R.drawable.location);
		MarkerOptions option = new
				MarkerOptions().position(new LatLng(latitude,
				longitude)).icon(bitmap);
		if (marker != null) {
			marker.remove();
		}
		marker = (Marker) (mBaiduMap.addOverlay(option));
	}

	@Override
	protected void onDestroy() {
		// Overlays and the click listener are removed before the MapView itself is destroyed.
		mBaiduMap.clear();
		mBaiduMap.removeMarkerClickListener(markerListener);
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Any exception while handling the fix is swallowed, leaving lat_phone as far as it
			// was set.
			try {
				lat_phone = new LatLng(location.getLatitude(), location
						.getLongitude());
				Log.i("ContentValues", "onReceiveLocation() " + location.getAddrStr());
				// Stopping after the first fix matches the single-shot scan span of 0 set in
				// initLocation.
				mLocationClient.stop();
				//百度地图坐标
				locate(location.getLongitude(), location.getLatitude(), 16);
			} catch (Exception e) {

			}
		}
	}

}
