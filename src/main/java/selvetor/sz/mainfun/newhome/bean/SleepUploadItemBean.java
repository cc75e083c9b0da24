/*
 * Builds one sleep record from a string map keyed by field name and keeps every value as text. The
 * constructor reads twelve keys, and any key missing from the map leaves its field null. The list
 * of SleepItemInfoBean segments is not touched by the constructor and stays null until setItemList
 * is called.
 */
package selvetor.sz.mainfun.newhome.bean;

import java.util.List;
import java.util.Map;

public class SleepUploadItemBean {
    /**
     * Every time part stays a String as read from the map, so callers must parse it before doing
     * any arithmetic.
     */
    private String StartSleepDay;//入睡日
    private String StartSleepHour;//入睡时
    private String StartSleepMin;//入睡分
    private String DeepSleepHour;//深睡时
    private String DeepSleepMin;//深睡分
    private String LightSleepHour;//浅睡时
    private String LightSleepMin;//浅睡分
    private String WakeUpMin;//苏醒分
    private String EndSleepHour;//睡醒时
    private String EndSleepMin;//睡醒分
    private String EndSleepDay;//睡醒日
    private String WakeUpTimes;//苏醒次数
    private List<SleepItemInfoBean>ItemList;//SleepItem信息列表

    /**
     * Keys must match these spellings exactly, case included: a key "startSleepDay" is not found,
     * and that field stays null. Other keys are ignored, and a null map throws
     * NullPointerException at the first get.
     */
    public SleepUploadItemBean(Map<String,String> map) {
        this.StartSleepDay = map.get("StartSleepDay");
        this.StartSleepHour = map.get("StartSleepHour");
        this.StartSleepMin = map.get("StartSleepMin");
        this.DeepSleepHour = map.get("DeepSleepHour");
        this.DeepSleepMin = map.get("DeepSleepMin");
        this.LightSleepHour = map.get("LightSleepHour");
        this.LightSleepMin = map.get("LightSleepMin");
        this.WakeUpMin = map.get("WakeUpMin");
        this.EndSleepHour = map.get("EndSleepHour");
        this.EndSleepMin = map.get("EndSleepMin");
        this.EndSleepDay = map.get("EndSleepDay");
        this.WakeUpTimes = map.get("WakeUpTimes");
    }

    public String getStartSleepDay() {
        return StartSleepDay;
    }

    public void setStartSleepDay(String startSleepDay) {
        StartSleepDay = startSleepDay;
    }

    public String getStartSleepHour() {
        return StartSleepHour;
    }

    public void setStartSleepHour(String startSleepHour) {
        StartSleepHour = startSleepHour;
    }

    public String getStartSleepMin() {
        return StartSleepMin;
    }

    public void setStartSleepMin(String startSleepMin) {
        StartSleepMin = startSleepMin;
    }

    public String getDeepSleepHour() {
        return DeepSleepHour;
    }

    public void setDeepSleepHour(String deepSleepHour) {
        DeepSleepHour = deepSleepHour;
    }

    public String getDeepSleepMin() {
        return DeepSleepMin;
    }

    public void setDeepSleepMin(String deepSleepMin) {
        DeepSleepMin = deepSleepMin;
    }

    public String getLightSleepHour() {
        return LightSleepHour;
    }

    public void setLightSleepHour(String lightSleepHour) {
        LightSleepHour = lightSleepHour;
    }

    public String getLightSleepMin() {
        return LightSleepMin;
    }

    public void setLightSleepMin(String lightSleepMin) {
        LightSleepMin = lightSleepMin;
    }

    public String getWakeUpMin() {
        return WakeUpMin;
    }

    public void setWakeUpMin(String wakeUpMin) {
        WakeUpMin = wakeUpMin;
    }

    public String getEndSleepHour() {
        return EndSleepHour;
    }

    public void setEndSleepHour(String endSleepHour) {
        EndSleepHour = endSleepHour;
    }

    public String getEndSleepMin() {
        return EndSleepMin;
    }

    public void setEndSleepMin(String endSleepMin) {
        EndSleepMin = endSleepMin;
    }

    public String getEndSleepDay() {
        return EndSleepDay;
    }

    public void setEndSleepDay(String endSleepDay) {
        EndSleepDay = endSleepDay;
    }

    public String getWakeUpTimes() {
        return WakeUpTimes;
    }

    public void setWakeUpTimes(String wakeUpTimes) {
        WakeUpTimes = wakeUpTimes;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this bean.
     */
    public List<SleepItemInfoBean> getItemList() {
        return ItemList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setItemList(List<SleepItemInfoBean> itemList) {
        ItemList = itemList;
    }
}
