/*
 * Builds a three-level province, city and area picker from a JSON response and passes the chosen
 * names to a listener. init stores the context and listener, parses the JSON with Gson into
 * province beans, and flattens them into nested lists of city names and area names, indexed first
 * by province and then by city. Each showPickerView call builds a new options dialog from those
 * lists and preselects the indexes remembered from the last confirmed choice; the overload that
 * takes an area name first searches for it to set them. One shared instance holds this state, so
 * init must run before either show method.
 */
package com.selvetor.shop.utils;

import TimePickView.builder.OptionsPickerBuilder;
import TimePickView.listener.OnOptionsSelectListener;
import TimePickView.view.OptionsPickerView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.PickerCityBean;
import com.selvetor.sz.common.entiy.ResponseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityPickerUtils {
    public static final String JSON_NAME = "province.json";

    private Context context;

    /**
     * The three lists must stay aligned by index: options2Items.get(i) holds the city names of
     * province i, and options3Items.get(i).get(j) holds the areas of city j in province i.
     */
    private List<PickerCityBean> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;

    /**
     * 记录城市选择数据
     */
    private int pos1, pos2, pos3;

    private OnItemSelectListener onItemSelectListener;
    private static CityPickerUtils sCityPicker;


    /**
     * Returns the one shared instance, creating it on first use; data and remembered positions set
     * on it persist between calls.
     */
    public static CityPickerUtils getInstance() {
        if (sCityPicker == null) {
            synchronized (CityPickerUtils.class) {
                sCityPicker = new CityPickerUtils();
            }
        }
        return sCityPicker;
    }

    /**
     * The lists are recreated before parsing, so calling init again replaces the old data rather
     * than appending to it; pos1 to pos3 are not reset.
     */
    public void init(Context context, String jsonString, OnItemSelectListener onItemSelectListener) {
        this.context = context;
        this.onItemSelectListener = onItemSelectListener;
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        initPickerCityData(jsonString);
    }

    /**
     * Example: a province with city A (areas x, y) and city B (area z) adds [A, B] to
     * options2Items and [[x, y], [z]] to options3Items.
     */
    private void initPickerCityData(String jsonString) {

        List<PickerCityBean> provinceList = parseData(jsonString);
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> areaList1 = new ArrayList<>();
            for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                cityList.add(provinceList.get(i).getCityList().get(j).getName());
                ArrayList<String> areList = new ArrayList<>();
                // Areas are copied into a new list, so the picker's lists are separate from the
                // bean's own list.
                areList.addAll(provinceList.get(i).getCityList().get(j).getArea());
                areaList1.add(areList);
            }
            options2Items.add(cityList);
            options3Items.add(areaList1);
        }
    }

    /**
     * Expects a ResponseBean wrapper whose data is an array of PickerCityBean; Arrays.asList
     * returns a fixed-size list backed by that array.
     */
    private List<PickerCityBean> parseData(String jsonString) {
        Gson gson = new Gson();
        Type type = new TypeToken<ResponseBean<PickerCityBean[]>>() {
        }.getType();
        ResponseBean<PickerCityBean[]> response = gson.fromJson(jsonString, type);
        return Arrays.asList(response.getrData());
    }

    /**
     * Positions start at 0, 0, 0 until a choice is confirmed.
     */
    public void showPickerView() {

        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String province = "";
                String city = "";
                String area = "";
                // Each level stays an empty string when its list has no entries, so the listener
                // always gets three non-null strings.
                if (options1Items.size() > 0) {
                    province = options1Items.get(options1).getPickerViewText();
                }
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    city = options2Items.get(options1).get(options2);
                }
                // options2Items and options3Items are filled in the same loop and have the same
                // length, so the size check on one also guards the other.
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0 &&
                        options3Items.get(options1).get(options2).size() > 0) {

                    area = options3Items.get(options1).get(options2).get(options3);
                }
                // Remembers the confirmed indexes so the next dialog opens on the same entry.
                pos1 = options1;
                pos2 = options2;
                pos3 = options3;
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(province, city, area);
                }
            }
        })
                .setOutSideColor(Color.parseColor("#4D000000"))
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.TRANSPARENT)
                .setTextColorCenter(Color.BLACK)
                .setCancelColor(Color.DKGRAY)
                .setSubmitText(context.getString(R.string.str_finish))
                .setContentTextSize(20)
                .setTextXOffset(40, 0, -40)
                .build();
        // The picker reads the lists by index, which is why their alignment matters.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.setSelectOptions(pos1, pos2, pos3);
        pvOptions.show();
    }

    /**
     * If no area matches, pos1 to pos3 keep their previous values, so the dialog opens on the last
     * confirmed entry. Example: with the data above, "z" is found in province 0, city 1, index 0,
     * giving positions 0, 1, 0.
     */
    public void showPickerView(final String area1) {
        // Preselect the position of the given area, stopping at the first match
        boolean flag=true;
        for(int i=0;i<options1Items.size();i++){
            List<PickerCityBean.CityBean> cityBeans =options1Items.get(i).getCityList();
            for (int j=0;j<cityBeans.size();j++){
                List<String> strings=cityBeans.get(j).getArea();
                for (int k=0;k<strings.size();k++){
                    if(strings.get(k).equals(area1)){
                        pos1=i;
                        pos2=j;
                        pos3=k;
                        flag=false;
                    }
                    // The flag lets each of the three loops stop once the inner loop finds a
                    // match; otherwise a later area with the same name would overwrite the
                    // positions.
                    if(!flag){
                        break;
                    }
                }
                if(!flag){
                    break;
                }
            }
            if(!flag){
                break;
            }
        }
        // The selection handler works the same way as in the other overload; this builder also
        // sets empty labels for the three wheels.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String province = "";
                String city = "";
                String area = "";
                if (options1Items.size() > 0) {
                    province = options1Items.get(options1).getPickerViewText();
                }
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    city = options2Items.get(options1).get(options2);
                }
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0 &&
                        options3Items.get(options1).get(options2).size() > 0) {

                    area = options3Items.get(options1).get(options2).get(options3);
                }
                pos1 = options1;
                pos2 = options2;
                pos3 = options3;
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(province, city, area);
                }
            }
        })
                .setOutSideColor(Color.parseColor("#4D000000"))
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.TRANSPARENT)
                .setTextColorCenter(Color.BLACK)
                .setCancelColor(Color.DKGRAY)
                .setSubmitText(context.getString(R.string.str_finish))
                .setContentTextSize(20)
                .setTextXOffset(40, 0, -40)
                .setLabels("", "", "")
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.setSelectOptions(pos1, pos2, pos3);
        pvOptions.show();
    }


    /**
     * Receives the chosen names in province, city, area order.
     */
    public interface OnItemSelectListener {
        void onItemSelect(String province, String city, String area);
    }
}
