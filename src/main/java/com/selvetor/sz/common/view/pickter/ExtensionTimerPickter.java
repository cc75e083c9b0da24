/*
 * Shows an activity at the bottom of the screen with three linked wheels for province, city and
 * area, filled from the province.json asset, and reports the three names chosen. onCreate builds
 * the views, then parses the asset into three index-aligned lists: provinceBeanList, cityList and
 * districtList. initData then fills the wheels and attaches listeners. Selecting a province
 * replaces the city list and clears the city and area names. Selecting a city replaces the area
 * list. notifyCity and notifyArea then pick the first entry of each cleared level. The callback
 * sits in a static field set by setSelectCallBack and is called only by the complete button.
 */
package com.selvetor.sz.common.view.pickter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView_2;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionTimerPickter extends BaseActivity{

    private WheelView_2 selector_province;
    private WheelView_2 selector_city;
    private WheelView_2 selector_area;
    private TextView extension_title;
    private TextView text_view_cancel;
    private TextView text_view_complete;
    /**
     * Static so that the instance calling setSelectCallBack and the activity instance it starts
     * share the same callback.
     */
    private static ExtensionTimerPickter.SelectCallBack callBack;
    /**
     * Current name at each level. An empty name tells notifyCity or notifyArea to select the first
     * entry and store its name.
     */
    private String provinceName = "";
    private String cityName = "";
    private String areaName = "";
    private String Title = "投放城市";
    /**
     * Index into provinceBeanList. It also picks the matching row of districtList when a city is
     * resolved.
     */
    private int provincePosition = 0;

    /**
     * An instance method that sets Title on the calling instance only. The started activity
     * receives the title through the selected_title extra, which initView reads. An empty title is
     * replaced by the default.
     */
    public void setSelectCallBack(Activity activity,String selected_title,ExtensionTimerPickter.SelectCallBack callBack){
        ExtensionTimerPickter.callBack = callBack;
        if (TextUtils.isEmpty(selected_title)){
            Title = "投放城市";
        }else {
            Title = selected_title;
        }
        activity.startActivity(new Intent(activity,ExtensionTimerPickter.class).putExtra("selected_title", Title));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);
        setCanSystemBarTransparent(false);
        setContentView(R.layout.extension_timer_pickter_view);
        super.onCreate(savedInstanceState);
        initWindows();
        initView();
        // Parsing must finish before initData, which reads provinceBeanList, cityList and
        // districtList.
        initJsonData();
        initData();
    }

    @Override
    public void initView() {
        selector_province = findViewById(R.id.selector_province);
        selector_city = findViewById(R.id.selector_city);
        selector_area = findViewById(R.id.selector_area);

        selector_province.setTextSize(16.0f);
        selector_city.setTextSize(16.0f);
        selector_area.setTextSize(16.0f);


        selector_province.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));
        selector_city.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));
        selector_area.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));

        selector_province.setTextColor(getResources().getColor(R.color.secondary_color_999999),
                getResources().getColor(R.color.secondary_color_333333));
        selector_city.setTextColor(getResources().getColor(R.color.secondary_color_999999),
                getResources().getColor(R.color.secondary_color_333333));
        selector_area.setTextColor(getResources().getColor(R.color.secondary_color_999999),
                getResources().getColor(R.color.secondary_color_333333));


        text_view_cancel = findViewById(R.id.text_view_cancel);
        text_view_complete = findViewById(R.id.text_view_complete);

        extension_title = findViewById(R.id.extension_title);
        String selectedTitle = getIntent().getStringExtra("selected_title");
        if (!TextUtils.isEmpty(selectedTitle)){
            Title = selectedTitle;
        }
        extension_title.setText(Title);

        text_view_cancel.setOnClickListener(this);
        text_view_complete.setOnClickListener(this);

    }

    private void initWindows() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }



    @Override
    public void initData() {
        // If no provinces were parsed, cities and district are still null, so notifyCity and
        // notifyArea hide both lower wheels.
        if(null != provinceBeanList && provinceBeanList.size() > 0){
            selector_province.setItems(provinceBeanList);
            if (!TextUtils.isEmpty(provinceName)){//默认省份不为空
                provincePosition = getIndex(provinceName);
                // getIndex falls back to 0, so an unknown provinceName loads the first province's
                // cities, while provinceName keeps the unknown text.
                cities = cityList.get(getIndex(provinceName));
                selector_province.setSelectedIndex(getIndex(provinceName));
            }else {
                provincePosition = 0;
                provinceName = provinceBeanList.get(0);
                cities = cityList.get(0);
                selector_province.setSelectedIndex(0);
            }
        }

        // notifyCity must run first because it sets district, which notifyArea reads.
        notifyCity();//设置当前市的
        notifyArea();//设置当前区的

        initListener();
    }

    private void notifyCity(){
        if (null != cities && cities.size() > 0){
            selector_city.setVisibility(View.VISIBLE);
            selector_city.setItems(cities);
            if (!TextUtils.isEmpty(cityName)){//选中的city名不为空
                // Row provincePosition of districtList lines up with the current cities list, so
                // the same city index also selects that city's areas.
                district = districtList.get(provincePosition).get(getIndex_City(cityName));
                selector_city.setSelectedIndex(getIndex_City(cityName));
            }else {
                cityName = cities.get(0);
                district = districtList.get(provincePosition).get(0);
                selector_city.setSelectedIndex(0);
            }
        }else {
            selector_city.setVisibility(View.GONE);
        }
    }

    private void notifyArea(){
        if (null != district && district.size() > 0){
            selector_area.setVisibility(View.VISIBLE);
            selector_area.setItems(district);
            if (!TextUtils.isEmpty(areaName)){//选中的地区名不为空
                selector_area.setSelectedIndex(getIndex_Area(areaName));
            }else {
                areaName = district.get(0);
                selector_area.setSelectedIndex(0);
            }
        }else {
            selector_area.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        selector_province.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int position, String selectedItem) {
                // For example, at position 2, cities becomes cityList[2] and both names are
                // cleared. notifyCity then selects cities[0] and sets district to
                // districtList[2][0], and notifyArea selects district[0].
                provincePosition = position;
                //及时更新以便更新city以及area的变化
                provinceName = provinceBeanList.get(position);
                cities = cityList.get(position);
                cityName = "";
                areaName = "";
                notifyCity();//设置当前市的
                notifyArea();//设置当前区的
            }
        });

        selector_city.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int position, String selectedItem) {
               // Reads provincePosition as last set by the province wheel or initData, so the city
               // position is looked up within the current province's row.
               district = districtList.get(provincePosition).get(position);
               cityName = cities.get(position);
               areaName = "";
               notifyArea();//设置当前区的
            }
        });

        selector_area.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int position, String selectedItem) {
               // Only the name changes, since no lower level depends on the area.
               areaName = district.get(position);
            }
        });
    }

    /**
     * Province names in file order. Index i here matches cityList[i] and districtList[i].
     */
    ArrayList<String> provinceBeanList = new ArrayList<>();

    /**
     * One list of city names per province, in the same order as provinceBeanList.
     */
    ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    /**
     * Cities of the current province. parseJson also uses this field as the builder for each
     * province's list.
     */
    ArrayList<String> cities;

    /**
     * Used only by parseJson to collect one province's area lists before adding them to
     * districtList.
     */
    ArrayList<ArrayList<String>> districts;
    ArrayList<String> district;
    /**
     * Areas per province per city: districtList[p][c] holds the areas of cityList[p][c].
     */
    ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();


    private void initJsonData() {//解析数据
        String provinceJson = getJson("province.json");//获取本地json
        parseJson(provinceJson);
    }

    /**
     * 从assets 文件夹中获取文件并读取数据
     *
     * @param fileName
     * @return
     */
    private String getJson(String fileName) {
        // Line breaks are dropped when joining. On an IOException the error is printed and
        // whatever was read so far is returned.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public void parseJson(String provinceJson) {
        try {
            // Expects an array of objects, each with a "name" and a "city" array. Each city object
            // has a "name" and an "area" array of strings. A JSONException ends the parse, is
            // printed, and leaves the lists holding what was added before it.
            JSONArray data = new JSONArray(provinceJson);
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // These locals shadow the fields of the same names, so parsing leaves the
                // provinceName, cityName and areaName fields empty for initData.
                String provinceName = o.getString("name");
                provinceBeanList.add(provinceName);

                JSONArray city = o.optJSONArray("city");
                // Reuses the cities, district and districts fields as builders. Each new list is
                // stored in cityList, districts or districtList, so later reassignments do not
                // change earlier entries.
                cities = new ArrayList<>();//信息存储
                districts = new ArrayList<>();
                for (int j = 0; j < city.length(); j++) {
                    JSONObject city_o = city.optJSONObject(j);
                    String cityName = city_o.optString("name");
                    cities.add(cityName);

                    district = new ArrayList<>();//市下面的地区
                    JSONArray area = city_o.optJSONArray("area");
                    for (int k = 0; k < area.length(); k++) {
                        String areaName = area.getString(k);
                        district.add(areaName);
                    }
                    districts.add(district);
                }
                districtList.add(districts);
                cityList.add(cities);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches provinceBeanList; the first equal name wins, otherwise it returns 0.
     */
    private int getIndex(String text) {//从数据源中获取index
        int index = 0;//默认先拿到索引为0的item
        for (int i = 0; i < provinceBeanList.size(); i++) {
            String listtitle = provinceBeanList.get(i);
            if (text.equals(listtitle)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Searches the current cities list, so cities must already belong to provincePosition.
     */
    private int getIndex_City(String text) {//从数据源中获取index
        int index = 0;//默认先拿到索引为0的item
        for (int i = 0; i < cities.size(); i++) {
            String listtitle = cities.get(i);
            if (text.equals(listtitle)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Searches the current district list and falls back to 0 like the other lookups.
     */
    private int getIndex_Area(String text) {//从数据源中获取index
        int index = 0;//默认先拿到索引为0的item
        for (int i = 0; i < district.size(); i++) {
            String listtitle = district.get(i);
            if (text.equals(listtitle)) {
                return i;
            }
        }
        return index;
    }

    public interface SelectCallBack{
        void onResult(String province,String city,String area);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_cancel){
            finish();
        }else if (v.getId() == R.id.text_view_complete){
            if (callBack != null) {
                // Reports the names held in the fields as the listeners last set them. cityName
                // stays empty if the selected province has no cities.
                callBack.onResult(provinceName,cityName,areaName);
            }
            finish();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }
}
