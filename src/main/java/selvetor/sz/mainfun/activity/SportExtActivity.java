/*
 * Shows a tracked device's step activity for one chosen day, with the rest of its week, an
 * intraday bar chart and a weather panel based on the phone's location. Requests go out through
 * HttpUtils.httpPost after the shared Config.paraMap is refilled, and the replies are handled in
 * processMessage under the same code. The week reply fills mlstWeekSprot and the hourly chart,
 * then the day whose day-of-month matches mShowDay is copied into the progress ring and text
 * views. The calendar screen, the week pager and a 60-second timer all change or refresh the day
 * through getShowDay and requestWeekSprotDataForDay. Location comes from last-known fixes or a
 * one-shot listener that triggers the weather request.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.view.BarChartView;
import com.selvetor.sz.common.view.CircleProgressBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import selvetor.sz.mainfun.view.QLLoopViewPager;
import selvetor.sz.mainfun.view.TitleBarView;

public class SportExtActivity extends BaseActivity implements LocationListener{
	
	private static final String TAG = "SportExtActivity";
	
	/**
	 * Period of the automatic week refresh, in seconds; it is multiplied by 1000 wherever it is
	 * posted to the handler.
	 */
	private static final int TIME_UPDATE_NUMBER  = 60;// 定时刷新步数
	
	private TitleBarView mTitleBar;
	private BarChartView mHourSprotBarChart;
	private CircleProgressBar mSprotProgressBar;
    /**
     * Axis labels for the hourly bar chart, set once in initView.
     */
    private final String[] BAR_CHART_BOOTOM_STR = {"00:00","06:00","12:00","18:00","24:00"};
    private TextView mtvDist;
    private TextView mtvEnergy;
    private TextView mtvTime;
    private LinearLayout ll_tq;
    private ImageView sport_tq_img;
    private QLLoopViewPager mWeekView;
    /**
     * Day being shown; read through getShowDay, which falls back to the current time when this is
     * null.
     */
    private Date mShowDay;
    /**
     * Days parsed from the latest week reply for the shown day; showDaySprotInfo searches this
     * list.
     */
    private List<QLDaySprotBase> mlstWeekSprot = new ArrayList<QLDaySprotBase>();
    private final int ACT_RESULT_ID_CALENDAR_CHOOSE = 1001;
    /**
     * Target used to reset the progress ring's maximum; it is overwritten by TargetStepNum from
     * every parsed week reply.
     */
    private int mTargetStepNum = 10000;
    private LocationManager locationManager;
    /**
     * Entry matched to the shown day by showDaySprotInfo and passed to the track and sharing
     * screens; it is still null until a reply matches.
     */
    private QLDaySprotBase qlDaySprotBase = null;

    private Location mLocation;

    
    private String mstrTsn;
    private String mstrDevType;
    private String headUrl;
    private String shopName = "";
    private boolean isChina = true;
    
    
    /**
     * One day's record from the week reply; Gson fills it by field name, so the field names must
     * match the JSON keys, and it is Serializable so it can be put in a Bundle.
     */
    public class QLDaySprotBase implements Serializable
    {
        public int StepNum;
        public int dday;
        public String ddayStr;
        public String Mileage;
        public String Calorie;
        public int ActiveMinute;
        public int TargetStepNum;
        QLDaySprotBase(int stepnum,int day,String ddaystr,String mil,String cal,int active,int target){
        	this.StepNum = stepnum;
        	this.dday = day;
        	this.ddayStr = ddaystr;
        	this.Mileage = mil;
        	this.Calorie = cal;
        	this.ActiveMinute = active;
        	this.TargetStepNum = target;
        }
    }
    
    @Override
	protected void onCreate(Bundle icicle) {
    	// The no-title feature has to be requested before setContentView adds content, or Android
    	// throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sport_ext);
		// Registering with EventBus here lets the sticky ViewEvent handler run as soon as a
		// matching event exists; onDestroy unregisters.
		EventBus.getDefault().register(this);
		super.onCreate(icicle);
		
		requestRuntimePermission();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		// The refresh timer only runs while the activity is in the foreground; onPause cancels it.
		startTimerUpdate();
	}
    
    @Override
    protected void onPause() {
		super.onPause();
		stopTimerUpdate();
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only positive result codes from the calendar screen are accepted, and its Intent must
    	// carry the chosen day as epoch milliseconds under "date".
    	if(requestCode == ACT_RESULT_ID_CALENDAR_CHOOSE && resultCode > 0)
    	{
    		long ldate = data.getLongExtra("date", 0);
    		
    		Logger.d(TAG, "onActivityResult() ldate="+ldate );
    		// A missing extra reads back as 0, which is treated as no selection.
    		if( ldate != 0)
    		{
    			setShowDay(new Date(ldate));
    			setCalendarView();
    			requestWeekSprotDataForDay(getShowDay());
    		}
    	}
    }
    
	@Override
	public void initView() 
	{
		// Extras from the launching Intent; without "tsn" no week request is sent, and "isChina"
		// picks which track screen opens.
		shopName = getIntent().getStringExtra("name");
		mstrTsn = getIntent().getStringExtra("tsn");
		mstrDevType = getIntent().getStringExtra("type");
		headUrl   = getIntent().getStringExtra("head_url");
		isChina = getIntent().getBooleanExtra("isChina", true);
		
		findViewById(R.id.sport_dw_but).setOnClickListener(this);
		mHourSprotBarChart = (BarChartView)findViewById(R.id.sport_chart_day);
		mSprotProgressBar = (CircleProgressBar)findViewById(R.id.sport_progressbar);
        if( mHourSprotBarChart != null)
        {
        	mHourSprotBarChart.setBootomString( BAR_CHART_BOOTOM_STR );
        }
		mtvDist = (TextView)findViewById(R.id.sport_dis_value);
        mtvEnergy = (TextView)findViewById(R.id.sport_energy_value);
        mtvTime = (TextView)findViewById(R.id.sport_time_value);
        ll_tq = (LinearLayout) findViewById(R.id.ll_tq);
        sport_tq_img = (ImageView) findViewById(R.id.sport_tq_img);
        findViewById(R.id.sport_tq_img).setOnClickListener(this);
		
        mWeekView = (QLLoopViewPager)findViewById(R.id.sport_week_day_view);
        if( mWeekView != null )
        {
        	mWeekView.setLoopViewPagerListener(mWeekListenter);
        	mWeekView.setTSN(mstrTsn);
        }
        initTitleBar();
        setCalendarView();
        // 天气
        if (Config.languageIsChinese) {
        	ll_tq.setVisibility(View.VISIBLE);
			sport_tq_img.setVisibility(View.VISIBLE);
		}else {
			sport_tq_img.setVisibility(View.GONE);
			ll_tq.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void initData() 
	{
		requestWeather();
		requestWeekSprotDataForDay(getShowDay());
		requestDeviceNewSprotData();
	}
	
    @SuppressWarnings("unchecked")
    @Override
	public void processMessage(Message msg) 
	{
        final int what = msg.what;
        switch(what)
        {
        // Reply for the pager's week progress; it is parsed into a local list, so mlstWeekSprot
        // and the day views stay unchanged.
        case 8000801:
        {
            if( msg.obj != null )
            {
            	List<QLDaySprotBase>lst = new ArrayList<QLDaySprotBase>();
            	decodingWeekSprotData(msg.obj.toString(),lst);
            	mWeekView.setWeekProgress((ArrayList<QLDaySprotBase>)lst);
            	mWeekView.notifyDataAdapter();
            }
        }
        break;
        // Reply to GetWeekStepData: fills mlstWeekSprot, draws the hourly chart from
        // DayHoursListStr, then shows the shown day's totals.
        case 100201:
        {
            if( msg.obj != null )
            {
            	String strHourStr = decodingWeekSprotData(msg.obj.toString(), mlstWeekSprot);
            	decodingShowHourSprotInfo(strHourStr);
            	showDaySprotInfo(getShowDay());
            }
        }
        break;
        case 100200:
        {
            if( msg.obj != null )
            {
            	decodingWeather(msg.obj.toString());
            }
        }
        break;
        // Reply to HandStepData; an rType of 0 triggers a new week request so the fresh device
        // data appears.
        case 100202:
        {
            if( msg.obj != null )
            {
            	try
            	{
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if( obj.getInt("rType") == 0)
                    {
                        requestWeekSprotDataForDay(getShowDay());
                    }
            	}
            	catch (Exception e) 
            	{
            		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            	}
                
            }
        }
        break;
        }
        
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch(view.getId())
		{
			case R.id.sport_dw_but:
				if(isChina){
					intent.setClass(this, PathofparticleActivity.class);// 设置Intent对象要启动的Activity
				}else{
					intent.setClass(this, GooglePathofparticleActivity.class);
				}
				// qlDaySprotBase and mShowDay are passed as Serializable extras; the day record
				// may be null when no reply has matched yet.
				bundle.putSerializable("yundongshuju", qlDaySprotBase);
				bundle.putSerializable("Day", mShowDay);
				intent.putExtra("tsn", mstrTsn);
				intent.putExtra("name", shopName);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.right_img:
				intent.setClass(this, HealthStepsSharing.class);// 设置Intent对象要启动的Activity
				bundle.putSerializable("yundongshuju", qlDaySprotBase );
				bundle.putSerializable("head_url", headUrl);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.sport_tq_img:
				requestWeather();
				break;
			case R.id.title_tv:
			case R.id.title_center_img:
			{
				// The calendar screen gets the current day so it can open there; its answer comes
				// back through onActivityResult.
				intent = new Intent(SportExtActivity.this, CalendarChooseActivity.class);
				intent.putExtra("tsn", mstrTsn);
				intent.putExtra("date", getShowDay().getTime());
				startActivityForResult(intent, ACT_RESULT_ID_CALENDAR_CHOOSE);
			}
			break;
		}
	}

	private void initTitleBar()
    {
    	mTitleBar = (TitleBarView)findViewById(R.id.sprot_title_bar);
		if( mTitleBar != null )
		{
			ImageView imgView = (ImageView)findViewById(R.id.right_img);
			if( imgView != null )
			{
				imgView.setImageResource(R.drawable.sprot_share_icon);
				imgView.setVisibility(View.VISIBLE);
				imgView.setOnClickListener(this);
			}
			
			// Tapping the title opens the calendar picker through onClick.
			findViewById(R.id.title_tv).setOnClickListener(this);
    	}
    }
        
    /**
     * Builds the month title: "yyyy-MM+" gives year digits, a dash, month digits and a plus, then
     * the dash becomes the localized year string and the plus the month string; a null date falls
     * back to the shown day.
     */
    private String getTitleString(Date date)
    {
    	String strRet = null;
    	
    	if( date == null)
    	{
    		date = getShowDay();
    	}
    	
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM+", Locale.getDefault());
    	strRet = formatter.format(date);
    	strRet = strRet.replace("-", getString(R.string.year));
    	strRet = strRet.replace("+", getString(R.string.month));
    	
    	return strRet;
    }
    
    /**
     * Pager callbacks: a day button changes the shown day and reloads its week, while a page swipe
     * only retitles with the pager's current week date and loads nothing.
     */
    private QLLoopViewPager.OnQLLoopViewPagerListenter mWeekListenter = new QLLoopViewPager.OnQLLoopViewPagerListenter()
    {
		@Override
		public void onButtonClick(View btnview) {
			setShowDay( mWeekView.getSelectedDate());
			requestWeekSprotDataForDay( getShowDay());
			if(mTitleBar != null)
			{
				mTitleBar.setTitle(getTitleString( getShowDay()));
			}
		}
		@Override
		public void onPageChanged(int position) {
			if(mTitleBar != null)
			{
				mTitleBar.setTitle(getTitleString( mWeekView.getCurrWeekDate()));
			}
		}
    };
        
    
    /**
     * Does nothing when no location is known yet; in that case getLocationInfo has registered
     * listeners and onLocationChanged calls back here.
     */
    private void requestWeather()
    {
    	mLocation = getLocationInfo();
    	if( mLocation != null )
    	{
			 Logger.d("SportExtActivity", "requestWeather() "+mLocation.getLatitude()+" "+mLocation.getLongitude());
    		// Config.paraMap is shared by every request, so it is cleared before refilling to keep
    		// keys from an earlier request out of this one.
    		Config.paraMap.clear();
            Config.paraMap.put("Lat", "" + mLocation.getLatitude());
            Config.paraMap.put("Lng", "" + mLocation.getLongitude());
            Config.paraMap.put("City", "");
	        HttpUtils.httpPost("Terminal/GetWeather", Config.paraMap, 100200);
        }
    }
    
    /**
     * Tries the network provider's last fix, then GPS; when both are null it registers this
     * activity for updates (network every 5 s, GPS every 50 s, no minimum distance) and returns
     * null.
     */
    private Location getLocationInfo()
    {
    	Location location = null;
    	try {
    		if(locationManager == null) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }

            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if(null == location) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000
                        , 0, this);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 50000
                        , 0, this);
            }
    	}catch (SecurityException e)
		{
			requestRuntimePermission();
		}catch (Exception e)
    	{
    		e.printStackTrace();
    		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    	}
    	
    	return location;
	}
    
	/**
	 * Asks for fine and coarse location; granting only logs, so a weather refresh then waits for
	 * the next requestWeather call or location update.
	 */
	private void requestRuntimePermission(){
		requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION
		,Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
			@Override
			public void onGranted() {
				Logger.d(TAG, "requestRuntimePermission::onGranted()");
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				Toast.makeText(SportExtActivity.this.getApplicationContext(), R.string.str_no_permision, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Stores the fix, requests weather, then removes this listener so updates run once per request
	 * cycle.
	 */
	@Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        requestWeather();
        try {
        	if (null != locationManager) {
        		locationManager.removeUpdates(this);
        	}
        }catch (SecurityException e)
		{
			requestRuntimePermission();
		}catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    
    /**
     * Reads rData only when rType is 0; any JSON error, such as a missing key, is shown as a toast
     * and leaves earlier values on screen.
     */
    private void decodingWeather(String strInfo)
    {
    	if( strInfo != null )
    	{
    		try
    		{
    			JSONObject obj = new JSONObject(strInfo);
    			if( obj.getInt("rType") == 0 )
    			{
    				JSONObject objInfo = obj.getJSONObject("rData");
                    if( objInfo != null )
                    {
                    	TextView weather = (TextView)this.findViewById(R.id.sport_weather_tv);
                    	if( weather != null )
                    	{
                    		weather.setText(objInfo.getString("Temperature"));
                    	}
                    	
                    	TextView city = (TextView)this.findViewById(R.id.sport_city_tv);
                    	if( city != null )
                    	{
                    		city.setText(objInfo.getString("City"));
                    	}
                    	
                    	ImageView img = (ImageView)this.findViewById(R.id.sport_tq_img);
                    	// Icon code 3, for example, looks up the drawable "sprot_tq_3".
                    	final int nres = getWeatherIconResid(objInfo.getInt("Icon"));
                    	// A result of 0 means no drawable of that name was found, so the current
                    	// image is kept.
                    	if( img != null && nres > 0)
                    	{
                    		img.setImageResource(nres);
                    	}
                    }
    			}
    		}
    		catch(Exception e)
        	{
        		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        	}
    	}
    }
    
    
    private int getWeatherIconResid(int ncode)
    {
    	int nRet = 0;
    	
    	try
    	{
    		// getIdentifier returns 0 when no resource matches, which callers treat as missing.
    		nRet = (getResources().getIdentifier("sprot_tq_"+ncode, "drawable", getPackageName()));
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	Logger.d(TAG, "getWeatherIconResid() index="+ncode+ " nRet="+nRet);
    	return nRet;
    }
    
    
    /**
     * 请求一周的运动数据
     */
    private void requestWeekSprotDataForDay(Date date)
    {
        if( date == null )
        {
        	date = getShowDay();
        }
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Logger.d(TAG, "requestWeekSprotDataForDay() mstrTsn="+mstrTsn + " "+formatter.format(date));
        if( mstrTsn != null )
        {
        	Config.paraMap.clear();
            Config.paraMap.put("Day", formatter.format(date));
            Config.paraMap.put("Tsn", mstrTsn);
            // maptype follows the language setting: 0 when Chinese, 1 otherwise.
            if (Config.languageIsChinese) {
            	Config.paraMap.put("maptype", "0");
            }else {
            	Config.paraMap.put("maptype", "1");
            }
            Config.paraMap.put("HourLevel", "1");
	        HttpUtils.httpPost("Terminal/GetWeekStepData", Config.paraMap, 100201);
        }
    }
    
    /**
     * 解析数据一周的运动数据
     */
    private String decodingWeekSprotData(String InfoStr,List<QLDaySprotBase> lstQLDaySprotBase)
    {
    	Logger.d(TAG,InfoStr);
    	String strRet = null;
    	if( InfoStr != null )
    	{
    		try
    		{
    			JSONObject obj = new JSONObject(InfoStr);
    			if( obj.getInt("rType") == 0 )
    			{
    				JSONObject objInfo = obj.getJSONObject("rData");
                    if( objInfo != null )
                    {
                    	JSONArray jArray = objInfo.getJSONArray("WeekData");
                    	// TargetStepNum and WeekData are read before the list is cleared, so if
                    	// either key is missing the exception leaves the old list intact.
                    	mTargetStepNum = objInfo.getInt("TargetStepNum");
                    	Gson gson = new Gson();
                    	lstQLDaySprotBase.clear();
                    	for(int i=0; i<jArray.length();i++)
                    	{
                    		JSONObject objQLDaySprotBase = jArray.getJSONObject(i);
                    		if(objQLDaySprotBase != null )
                    		{
                    			Logger.d(TAG,""+objQLDaySprotBase.toString());
                    			lstQLDaySprotBase.add(gson.fromJson(objQLDaySprotBase.toString(), QLDaySprotBase.class));
                    		}
                    	}
                    	
                        strRet = objInfo.getString("DayHoursListStr");
                    }
                }
            }
            catch(Exception e)
            {
            	Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
    	}
        
        return strRet;
    }
    
    
    /**
     * Resets the ring and texts before matching, so a day with no entry shows zeros against
     * mTargetStepNum.
     */
    private void iniDaySprotInfoView()
    {
        mSprotProgressBar.setMax(mTargetStepNum);
        mSprotProgressBar.setProgress(0);
        mtvDist.setText("0.0");
        mtvEnergy.setText("0.0");
        mtvTime.setText("0.0");
    }
    
    private void showDaySprotInfo(Date date)
    {
    	try
    	{
    		if( date == null )
        	{
        		date = getShowDay();
        	}
        	iniDaySprotInfoView();
            if( mlstWeekSprot.size() > 0 )
            {
            	Calendar current = Calendar.getInstance();
        		current.setTime(date);
        		
        		// Matching uses only the day of the month, which is enough because the list holds
        		// a single week; the first match wins.
        		final int nday = current.get(Calendar.DATE);
        		for (QLDaySprotBase sprot : mlstWeekSprot) 
        		{
        			Logger.e(TAG, "showDaySprotInfo() dday="+sprot.dday+" ndayvalue="+nday);
        			if(sprot.dday == nday )
        			{
                        qlDaySprotBase = sprot;
        				mtvDist.setText(sprot.Mileage);
        				mtvEnergy.setText(sprot.Calorie);
        				mtvTime.setText(""+sprot.ActiveMinute);
        				// Each day carries its own target, which replaces the maximum set in
        				// iniDaySprotInfoView.
        				mSprotProgressBar.setMax(sprot.TargetStepNum);
        				mSprotProgressBar.setProgress(sprot.StepNum);
        				break;
        			}
				}
                
            }
    	}
    	catch(Exception e)
    	{
    		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    	}
        
    }
    
    private Date getShowDay()
    {
    	if( mShowDay == null )
    	{
    		mShowDay = new Date(System.currentTimeMillis());
    	}
    	return mShowDay;
    }
    
    private void setShowDay(Date date)
    {
    	mShowDay = date;
    }

    
    /**
     * Splits the comma-separated counts, one per 20-minute slot, and redraws the chart; entries
     * that do not parse become 0.
     */
    private void decodingShowHourSprotInfo(String ShowHourSprotInfo)
    {
        if(ShowHourSprotInfo != null)
        {
        	try
        	{
        		String [] value = ShowHourSprotInfo.split(",");
            	if(value != null && mHourSprotBarChart != null)
            	{
            		final int ngeth = getShowHourSportLen(value.length);
                	mHourSprotBarChart.cleanBarChartData();
                    int nvalue = 0;
                    Logger.d(TAG, "decodingShowHourSprotInfo() length="+ngeth);
                    
                    Date date = new Date(System.currentTimeMillis());
                    // Bars are added only when QLLoopViewPager.differ returns zero or more for the
                    // shown day against now; otherwise the chart stays cleared.
                    if(QLLoopViewPager.differ(getShowDay(),date) >= 0)
                    {
                    	for(int i = 0; i < ngeth; i++)
                        {
                        	try
                        	{
                                nvalue = Integer.parseInt(value[i]);
                        	}
                        	catch(Exception e)
                        	{
                        		nvalue = 0;
                        	}
                        	
                        	mHourSprotBarChart.addBarChartData(i, nvalue );
                        }
                    }
                    
                    mHourSprotBarChart.postInvalidate();
            	}
        	}
        	catch(Exception e)
        	{
        		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        	}
        }
    }
    
    /**
     * Returns how many slots to draw: all of them for other days, but for today only the slots
     * started so far, e.g. at 14:45 it returns 14*3 + 45/20 = 42 + 2 = 44.
     */
    private int getShowHourSportLen(int nlen)
    {
    	int nRet = nlen;
    	Date date = new Date(System.currentTimeMillis());
    	if(sameDate(getShowDay(), date))
    	{
    		// 当天只显示到当前时刻为止的20分钟段数
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTime(date);
    		final int nhour = calendar.get(Calendar.HOUR_OF_DAY)* (60/20);
    		final int nmin = calendar.get(Calendar.MINUTE)/20;
    		nRet = nhour+nmin;
    	}
    	return nRet;
    }
    
    /**
     * 判断两个日期是否为同一天
     * 
     * @param date1
     * @param date2
     * @return true为同一天，false不是同一天
     */
    public boolean sameDate(Date date1, Date date2) {
        boolean isSameDate = false;
        if (date1 != null && date2 != null) {
            long diff = date2.getTime() / (1000 * 60 * 60 * 24) - date1.getTime()
                    / (1000 * 60 * 60 * 24);
            if (diff == 0) {
                isSameDate = true;
            }
        }
        return isSameDate;
    }
    
    private void startTimerUpdate()
    {
    	// The first refresh comes 60 seconds after resume, since initData has already loaded the
    	// data.
    	mTimerHandler.postDelayed(mTimerRunnable, TIME_UPDATE_NUMBER* 1000);
    }
    
    private void stopTimerUpdate()
    {
    	mTimerHandler.removeCallbacks(mTimerRunnable);
    }
    
    private Handler mTimerHandler = new Handler();
    /**
     * Removing itself before reposting keeps at most one copy of this runnable queued, so
     * refreshes cannot stack.
     */
    private Runnable mTimerRunnable = new Runnable() {  
        public void run() {  
        	mTimerHandler.removeCallbacks(this);
        	requestWeekSprotDataForDay(getShowDay());
        	mTimerHandler.postDelayed(this, TIME_UPDATE_NUMBER* 1000);
        }  
    }; 
    
    // 请求设备最新的运动数据
    private void requestDeviceNewSprotData()
    {
		Config.paraMap.clear();
	    Config.paraMap.put("Tsn", mstrTsn);
	    Config.paraMap.put("Phone", AppSettings.getPrefString(getApplicationContext(), "PhoneNum", ""));
	    Config.paraMap.put("Token", "");
	    HttpUtils.httpPost("Position/HandStepData", Config.paraMap, 100202);
    }
    
    /**
     * Keeps the title and the week pager on the same shown day; it must be called again after
     * mShowDay changes.
     */
    private void setCalendarView()
    {
    	if( mTitleBar != null )
    	{
    		mTitleBar.setTitle(getTitleString( getShowDay()));
    	}
    	
    	if( mWeekView != null )
    	{
    		mWeekView.setDate(getShowDay());
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Location listeners registered by getLocationInfo would otherwise stay attached after the
		// activity is gone.
		if (null != locationManager) {
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * Sticky, so an event posted before registration is still delivered once this activity
	 * registers.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ViewEvent event) {
		if (event.getEvent() == 1009){
			// Only event 1009 with a non-zero value and a non-empty message updates the ring; its
			// maximum is left as it was.
			if (event.getWhat() != 0 && !TextUtils.isEmpty(event.getMessage())){
				Logger.e("获取步数:", "battery="+event.getWhat()+"——mMac="+event.getMessage());

				mSprotProgressBar.setProgress(event.getWhat());
			}
		}

	}
}
