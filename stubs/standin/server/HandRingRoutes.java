/*
 * Part of the stand-in for the app's HTTP server: the paths of the hand ring (com.example.handringlibrary):
 * the ring's settings (reminders, switches, weight goal), its alarm clocks (and those of the watches,
 * PositionW01/...), the heart rate, blood pressure and blood oxygen readings, and the sleep the ring
 * reported.
 * Invents nothing: settings live on the bound device's row of HomeRoutes' table "devices" (a switch
 * never set reads off); alarms and readings are rows of the tables below; every total, percentage,
 * chart and history is made from the sleep the app uploaded (HomeRoutes' Bluetooth/UploadSleepStatV2
 * keeps it in table "sleep_stats"). There is no sleep score, ranking or advice here (a server's own
 * content): the score is 0, the ranking and the advice are left out.
 *
 * Table "handring_alarms": {Mac (a ring) or Tsn (a watch), Hour, Min, Name, IsOpen, Mode, CustomValue}.
 * Table "handring_readings": {Mac, Kind (HeartRate, BloodPressure or BloodOxygen), Value, Diastolic,
 * Time (ms), IsHidden}: one row a reading, so each kind's record is deleted on its own.
 * The paths of the ring that other parts answer: Bluetooth/GetDeviceWatchDetail (HomeRoutes),
 * Bluetooth/GetDeviceSoftwareVersionInfo and Terminal/... (WatchRoutes), the steps and outdoor runs
 * (ShoesRoutes), Bluetooth/UploadStepDataWithDateTimeV2 and UploadSleepStatV2 (HomeRoutes).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import standin.server.StandInServer.Reply;

import static standin.server.HomeRoutes.bleDevice;
import static standin.server.HomeRoutes.sameMac;
import static standin.server.HomeRoutes.str;
import static standin.server.HomeRoutes.toDouble;
import static standin.server.HomeRoutes.toInt;
import static standin.server.ShoesRoutes.format;
import static standin.server.ShoesRoutes.parse;

final class HandRingRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;
    static final String ALARMS = "handring_alarms";
    static final String READINGS = "handring_readings";
    private static final String DAY = "yyyy-MM-dd";
    private static final String[] SLEEP_TYPES = {"", "Deep sleep", "Light sleep", "Awake"};

    private HandRingRoutes() {
    }

    static void register(StandInServer server) {
        // the ring's switches and reminders, kept on its device row
        String[][] switches = {{"UpdateTWSB", "TWSB"}, {"UpdateFDTX", "FDTX"}, {"UpdateXZSJ", "XZSJ"},
                {"UpdateQQ", "QQ"}, {"UpdateWX", "WX"}, {"UpdateWB", "WB"}, {"UpdateLDTX", "LDTX"},
                {"UpdateLDYCTX", "LDYCTX"}, {"UpdateXXTX", "XXTX"}, {"UpdateXXTXXSLXR", "XXTXXSLXR"},
                {"UpdateJZTX", "JZTX"}, {"UpdateWXMDR", "WXMDR"}};
        for (String[] sw : switches) {
            server.route("Bluetooth/" + sw[0], (p, s) -> set(p, s, sw[1], "1".equals(str(p.get("Value")).trim())));
        }
        server.route("Bluetooth/UpdateLDYCSC", (p, s) -> set(p, s, "LDYCSC", toInt(p.get("Value"))));
        server.route("Bluetooth/UpdateJZTXStartTime", (p, s) -> set(p, s, "JZTXStartTime", str(p.get("Value"))));
        server.route("Bluetooth/UpdateJZTXEndTime", (p, s) -> set(p, s, "JZTXEndTime", str(p.get("Value"))));
        server.route("Bluetooth/UpdateDeviceWeightGoal", (p, s) -> set(p, s, "WeightGoal", toDouble(p.get("Weight"))));
        server.route("Bluetooth/GetLDTXState", (p, s) -> state(p, s, "LDTX", "LDXSLXR", "LDYCTX", "LDYCSC"));
        server.route("Bluetooth/GetJZTXState", (p, s) -> state(p, s, "JZTX", "WXMDR", "JZTXStartTime", "JZTXEndTime"));
        server.route("Bluetooth/GetYYStat", (p, s) -> state(p, s, "QQ", "WX", "WB"));
        // alarm clocks of a ring (by MAC) and of a watch (by tsn)
        server.route("Bluetooth/GetBluetoothDeviceAlarmClockList", HandRingRoutes::alarmList);
        server.route("PositionW01/GetDeviceAlarmClockList", HandRingRoutes::alarmList);
        server.route("Bluetooth/AddBluetoothDeviceAlarmClock", HandRingRoutes::addAlarm);
        server.route("PositionW01/AddDeviceAlarmClock", HandRingRoutes::addAlarm);
        server.route("Bluetooth/UpdateBluetoothDeviceAlarmClock", HandRingRoutes::updateAlarm);
        server.route("PositionW01/UpdateDeviceAlarmClock", HandRingRoutes::updateAlarm);
        server.route("Bluetooth/DelBluetoothDeviceAlarmClock", HandRingRoutes::deleteAlarm);
        server.route("PositionW01/DelDeviceAlarmClock", HandRingRoutes::deleteAlarm);
        // heart rate, blood pressure, blood oxygen
        server.route("Bluetooth/UploadHeartRateNew", HandRingRoutes::uploadReading);
        server.route("Bluetooth/GetHeartRateHistory", (p, s) -> readings(p, s, "HeartRate"));
        server.route("Bluetooth/GetBloodPressureHistory", (p, s) -> readings(p, s, "BloodPressure"));
        server.route("Bluetooth/GetBloodOxygenHistory", (p, s) -> readings(p, s, "BloodOxygen"));
        server.route("Bluetooth/DeleteHeartRate", (p, s) -> deleteReading(p, s, "HeartRate"));
        server.route("Bluetooth/DeleteBloodPressure", (p, s) -> deleteReading(p, s, "BloodPressure"));
        server.route("Bluetooth/DeleteBloodOxygen", (p, s) -> deleteReading(p, s, "BloodOxygen"));
        // sleep
        server.route("Bluetooth/GetSleepStatV2", HandRingRoutes::sleepOfDay);
        server.route("Bluetooth/GetSleepStatNew", HandRingRoutes::sleepOfDay);
        server.route("Bluetooth/GetSleepStatHistory", HandRingRoutes::sleepHistory);
        server.route("Bluetooth/GetShareSleepStat", HandRingRoutes::shareSleep);
    }

    // ------------------------------------------------------------------ settings

    /** The account's bound ring the request names (LeftMac, else Mac; or RightMac), or null. */
    static Map<String, Object> ring(Map<String, String> p, Store s) {
        String left = p.containsKey("LeftMac") ? p.get("LeftMac") : p.get("Mac");
        return bleDevice(s, HomeRoutes.owner(p, s), left, p.get("RightMac"));
    }

    /**
     * The ring's settings as HandRingModel.HandRing reads them (for HomeRoutes' GetDeviceWatchDetail):
     * the switches (off unless set), the delay, the sedentary hours, and AlarmClock = the ring has an
     * alarm switched on.
     */
    static void putRingSettings(Map<String, Object> row, Store s, Map<String, Object> data) {
        for (String field : new String[]{"LDTX", "JZTX", "TWSB", "FDTX", "XZSJ", "XXTX", "WX", "QQ", "WB",
                "WXMDR", "LDXSLXR", "LDYCTX", "XXTXXSLXR"}) {
            data.put(field, Boolean.TRUE.equals(row.get(field)));
        }
        data.put("LDYCSC", toInt(str(row.get("LDYCSC"))));
        data.put("JZTXStartTime", str(row.get("JZTXStartTime")));
        data.put("JZTXEndTime", str(row.get("JZTXEndTime")));
        boolean alarmOn = false;
        for (Map<String, Object> alarm : s.table(ALARMS)) {
            if (sameMac(alarm.get("Mac"), str(row.get("Mac"))) && toInt(str(alarm.get("IsOpen"))) == 1) alarmOn = true;
        }
        data.put("AlarmClock", alarmOn);
    }

    private static Reply set(Map<String, String> p, Store s, String field, Object value) {
        Map<String, Object> row = ring(p, s);
        if (row == null) return Reply.fail(FAIL, "device not bound");
        row.put(field, value);
        return Reply.ok("");
    }

    /** The named settings of the ring: a switch never set is off, a number 0, a time "". */
    private static Reply state(Map<String, String> p, Store s, String... fields) {
        Map<String, Object> row = ring(p, s);
        if (row == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> data = new LinkedHashMap<>();
        for (String field : fields) {
            Object value = row.get(field);
            if (field.equals("LDYCSC")) data.put(field, toInt(str(value)));
            else if (field.endsWith("Time")) data.put(field, str(value));
            else data.put(field, Boolean.TRUE.equals(value));
        }
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ alarm clocks

    /** The key of the alarms' device: {"Mac", mac} of a bound ring, {"Tsn", tsn} of a watch, or null. */
    private static String[] alarmOwner(Map<String, String> p, Store s) {
        String tsn = WatchRoutes.tsn(p);
        String mac = str(p.containsKey("LeftMac") ? p.get("LeftMac") : p.get("Mac"));
        if (!mac.isEmpty()) {
            Map<String, Object> row = bleDevice(s, HomeRoutes.owner(p, s), mac, "");
            return row == null ? null : new String[]{"Mac", mac};
        }
        if (!tsn.isEmpty()) return WatchRoutes.device(s, tsn) == null ? null : new String[]{"Tsn", tsn};
        return null;
    }

    private static boolean isOwnAlarm(Map<String, Object> alarm, String[] key) {
        return key[0].equals("Mac") ? sameMac(alarm.get("Mac"), key[1]) : key[1].equals(str(alarm.get("Tsn")));
    }

    private static Reply alarmList(Map<String, String> p, Store s) {
        String[] key = alarmOwner(p, s);
        if (key == null) return Reply.fail(FAIL, "device not bound");
        List<Object> alarms = new ArrayList<>();
        for (Map<String, Object> alarm : s.table(ALARMS)) {
            if (isOwnAlarm(alarm, key)) alarms.add(new LinkedHashMap<>(alarm));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AlarmClock", alarms);
        return Reply.ok(data);
    }

    private static void putAlarmFields(Map<String, Object> alarm, Map<String, String> p) {
        alarm.put("Hour", toInt(p.get("Hour")));
        alarm.put("Min", toInt(p.get("Min")));
        alarm.put("Name", str(p.get("Name")));
        alarm.put("IsOpen", toInt(p.get("IsOpen")));
        alarm.put("Mode", toInt(p.get("Mode")));
        alarm.put("CustomValue", str(p.get("CustomValue")));
    }

    private static Reply addAlarm(Map<String, String> p, Store s) {
        String[] key = alarmOwner(p, s);
        if (key == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> alarm = new LinkedHashMap<>();
        alarm.put("Mac", key[0].equals("Mac") ? key[1] : "");
        alarm.put("Tsn", key[0].equals("Tsn") ? key[1] : "");
        putAlarmFields(alarm, p);
        s.insert(ALARMS, alarm);
        return Reply.ok("");
    }

    private static Map<String, Object> ownAlarm(Map<String, String> p, Store s, String[] key) {
        Map<String, Object> alarm = s.row(ALARMS, "Id", toInt(p.get("Id")));
        return alarm != null && isOwnAlarm(alarm, key) ? alarm : null;
    }

    private static Reply updateAlarm(Map<String, String> p, Store s) {
        String[] key = alarmOwner(p, s);
        if (key == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> alarm = ownAlarm(p, s, key);
        if (alarm == null) return Reply.fail(FAIL, "no such alarm");
        putAlarmFields(alarm, p);
        return Reply.ok("");
    }

    private static Reply deleteAlarm(Map<String, String> p, Store s) {
        String[] key = alarmOwner(p, s);
        if (key == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> alarm = ownAlarm(p, s, key);
        if (alarm == null) return Reply.fail(FAIL, "no such alarm");
        s.table(ALARMS).remove(alarm);
        return Reply.ok("");
    }

    // ------------------------------------------------------------------ heart rate and blood

    /**
     * One measurement: HeartRate, and (from the blood screens) BloodPressure with DiastolicPressure
     * and BloodOxygen; each value above 0 becomes a reading of its kind at HeartRateTime.
     */
    private static Reply uploadReading(Map<String, String> p, Store s) {
        String mac = str(p.get("Mac"));
        if (ring(p, s) == null) return Reply.fail(FAIL, "device not bound");
        Date time = parseAny(str(p.get("HeartRateTime")));
        if (time == null) return Reply.fail(FAIL, "measuring time missing");
        int hidden = toInt(p.get("IsHidden"));
        int added = 0;
        int heartRate = toInt(p.get("HeartRate"));
        int systolic = toInt(p.get("BloodPressure"));
        int diastolic = toInt(p.get("DiastolicPressure"));
        int oxygen = toInt(p.get("BloodOxygen"));
        if (heartRate > 0) added += reading(s, mac, "HeartRate", heartRate, 0, time, hidden);
        if (systolic > 0 && diastolic > 0) added += reading(s, mac, "BloodPressure", systolic, diastolic, time, hidden);
        if (oxygen > 0) added += reading(s, mac, "BloodOxygen", oxygen, 0, time, hidden);
        return added == 0 ? Reply.fail(FAIL, "no reading") : Reply.ok("");
    }

    private static int reading(Store s, String mac, String kind, int value, int diastolic, Date time, int hidden) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mac", mac);
        row.put("Kind", kind);
        row.put("Value", value);
        row.put("Diastolic", diastolic);
        row.put("Time", time.getTime());
        row.put("IsHidden", hidden);
        s.insert(READINGS, row);
        return 1;
    }

    /**
     * The ring's readings of a kind by day, newest first: {LastHeartRate, DiastolicPressure,
     * LastHeartRateTime, List: [{HeartRateDate, List: [{Id, HeartRate, DiastolicPressure,
     * HeartRateTime, HeartRateTimeStr}]}]}; the value of a reading is in HeartRate whatever its kind.
     */
    private static Reply readings(Map<String, String> p, Store s, String kind) {
        if (ring(p, s) == null) return Reply.fail(FAIL, "device not bound");
        String mac = str(p.get("Mac"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : s.table(READINGS)) {
            if (kind.equals(row.get("Kind")) && sameMac(row.get("Mac"), mac) && toInt(str(row.get("IsHidden"))) == 0) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare((Long) b.get("Time"), (Long) a.get("Time")));
        Map<String, List<Object>> days = new LinkedHashMap<>();
        Map<String, Long> dayStart = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            Date time = new Date((Long) row.get("Time"));
            String day = format(DAY, time);
            dayStart.putIfAbsent(day, parse(DAY, day).getTime());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Id", row.get("Id"));
            item.put("HeartRate", row.get("Value"));
            item.put("DiastolicPressure", row.get("Diastolic"));
            item.put("HeartRateTime", msDate(time.getTime()));
            item.put("HeartRateTimeStr", format("HH:mm", time));
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(item);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> day : days.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("HeartRateDate", msDate(dayStart.get(day.getKey())));
            item.put("List", day.getValue());
            list.add(item);
        }
        Map<String, Object> last = rows.isEmpty() ? null : rows.get(0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("LastHeartRate", last == null ? 0 : last.get("Value"));
        data.put("DiastolicPressure", last == null ? 0 : last.get("Diastolic"));
        data.put("LastHeartRateTime", last == null ? "" : msDate((Long) last.get("Time")));
        data.put("List", list);
        return Reply.ok(data);
    }

    /** Deletes the reading Id of the kind, if it is one of the account's rings'. */
    private static Reply deleteReading(Map<String, String> p, Store s, String kind) {
        Map<String, Object> row = s.row(READINGS, "Id", toInt(p.get("Id")));
        if (row == null || !kind.equals(row.get("Kind"))
                || bleDevice(s, HomeRoutes.owner(p, s), str(row.get("Mac")), "") == null) {
            return Reply.fail(FAIL, "no such record");
        }
        s.table(READINGS).remove(row);
        return Reply.ok("");
    }

    // ------------------------------------------------------------------ sleep

    /** One night the ring reported, dated by the day it ended on. */
    private static final class Night {
        Date day;
        int startMin;
        int startDay;
        int endMin;
        int endDay;
        int deep;
        int light;
        int wake;
        int wakeTimes;
        List<int[]> items = new ArrayList<>();   // {SleepType, EndMin}

        int total() {
            return deep + light;
        }
    }

    /**
     * The nights of the ring from the uploads (HomeRoutes' table "sleep_stats", field SleepList), by
     * day; the ring tells only the day of the month it woke up on, so a night is dated on the latest
     * such day up to today. A later upload of the same day replaces an earlier one.
     */
    private static TreeMap<String, Night> nights(Store s, String mac) {
        TreeMap<String, Night> nights = new TreeMap<>();
        Gson gson = new Gson();
        for (Map<String, Object> upload : s.table("sleep_stats")) {
            if (!sameMac(upload.get("Mac"), mac) || str(upload.get("SleepList")).isEmpty()) continue;
            List<Map<String, Object>> items;
            try {
                items = gson.fromJson(str(upload.get("SleepList")), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
            } catch (RuntimeException e) {
                continue;
            }
            if (items == null) continue;
            for (Map<String, Object> item : items) {
                Night night = new Night();
                night.endDay = num(item.get("EndSleepDay"));
                night.day = dayOfMonthUpToToday(night.endDay);
                if (night.day == null) continue;
                night.startDay = num(item.get("StartSleepDay"));
                night.startMin = num(item.get("StartSleepHour")) * 60 + num(item.get("StartSleepMin"));
                night.endMin = num(item.get("EndSleepHour")) * 60 + num(item.get("EndSleepMin"));
                night.deep = num(item.get("DeepSleepHour")) * 60 + num(item.get("DeepSleepMin"));
                night.light = num(item.get("LightSleepHour")) * 60 + num(item.get("LightSleepMin"));
                night.wake = num(item.get("WakeUpMin"));
                night.wakeTimes = num(item.get("WakeUpTimes"));
                Object list = item.get("ItemList");
                if (list instanceof List) {
                    for (Object segment : (List<?>) list) {
                        if (segment instanceof Map) {
                            Map<?, ?> m = (Map<?, ?>) segment;
                            night.items.add(new int[]{num(m.get("SleepType")), num(m.get("EndMin"))});
                        }
                    }
                }
                nights.put(format(DAY, night.day), night);
            }
        }
        return nights;
    }

    /** The ring's night of "Day" (yyyy-MM-dd; "0" for its first night), in the shape of SleepRspBean. */
    private static Reply sleepOfDay(Map<String, String> p, Store s) {
        String mac = str(p.get("Mac"));
        if (ring(p, s) == null) return Reply.fail(FAIL, "device not bound");
        TreeMap<String, Night> nights = nights(s, mac);
        if (nights.isEmpty()) return Reply.fail(FAIL, "no sleep data");
        String day = str(p.get("Day"));
        String key = "0".equals(day) || day.isEmpty() ? nights.firstKey() : day.length() >= 10 ? day.substring(0, 10) : day;
        Night night = nights.get(key);
        if (night == null) return Reply.fail(FAIL, "no sleep data for " + key);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("StartDate", parse(DAY, nights.firstKey()).getTime());
        data.put("EndDate", parse(DAY, nights.lastKey()).getTime());
        data.put("Day", key);
        data.put("StartSleepHour", night.startMin / 60);
        data.put("StartSleepMin", night.startMin % 60);
        data.put("StartSleepDay", night.startDay);
        data.put("WakeTimeHour", night.endMin / 60);
        data.put("WakeTimeMin", night.endMin % 60);
        data.put("EndSleepDay", night.endDay);
        data.put("TotalSleepMi", night.total());
        data.put("WakeMi", night.wake);
        data.put("WakeUpTimes", night.wakeTimes);
        data.put("DeepSleepMi", night.deep);
        double deepShare = night.total() == 0 ? 0 : (double) night.deep / night.total();
        double lightShare = night.total() == 0 ? 0 : (double) night.light / night.total();
        data.put("DeepSleepPercent", deepShare);
        data.put("LightSleepMi", night.light);
        data.put("LightSleepPercent", String.format(Locale.ROOT, "%.2f%%", lightShare * 100));
        data.put("SleepScore", 0);
        List<Object> stats = new ArrayList<>();
        stats.add(stat(0, lightShare));
        stats.add(stat(1, deepShare));
        data.put("SleepStatList", stats);
        data.put("GroupList", groups(night));
        data.put("SleepList", sections(night));
        data.put("TipList", new ArrayList<>());
        return Reply.ok(data);
    }

    private static Map<String, Object> stat(int type, double percent) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("Type", type);
        item.put("Percent", percent);
        return item;
    }

    /** The night's segments as one group of the bar chart: {StartMin, EndMin, ShowLine, ItemList}. */
    private static List<Object> groups(Night night) {
        List<Object> groups = new ArrayList<>();
        if (night.items.isEmpty()) return groups;
        List<Object> items = new ArrayList<>();
        int from = night.startMin;
        for (int[] segment : night.items) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("EndMin", segment[1]);
            item.put("SleepType", segment[0]);
            item.put("TimeLength", minutesBetween(from, segment[1]));
            items.add(item);
            from = segment[1];
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("StartMin", night.startMin);
        group.put("EndMin", night.items.get(night.items.size() - 1)[1]);
        group.put("ShowLine", true);
        group.put("ItemList", items);
        groups.add(group);
        return groups;
    }

    /** The night's segments as text rows: {Name (kind), TimeInfo "22:10-23:40", TimeLength "90min"}. */
    private static List<Object> sections(Night night) {
        List<Object> list = new ArrayList<>();
        int from = night.startMin;
        for (int[] segment : night.items) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Name", segment[0] > 0 && segment[0] < SLEEP_TYPES.length ? SLEEP_TYPES[segment[0]] : "");
            item.put("TimeInfo", clock(from) + "-" + clock(segment[1]));
            item.put("TimeLength", minutesBetween(from, segment[1]) + "min");
            list.add(item);
            from = segment[1];
        }
        return list;
    }

    /**
     * Bars of the nights by day (GetType 0), week (1) or month (2), oldest first, each with its
     * figures (total, deep, light, fell asleep, woke up, awake; averages over the nights of a week
     * or month); DayInfoList holds the newest bar's figures.
     */
    private static Reply sleepHistory(Map<String, String> p, Store s) {
        if (ring(p, s) == null) return Reply.fail(FAIL, "device not bound");
        int type = toInt(p.get("GetType"));
        TreeMap<String, List<Night>> periods = periods(nights(s, str(p.get("Mac"))), type);
        List<Object> bars = new ArrayList<>();
        List<Object> newest = new ArrayList<>();
        for (Map.Entry<String, List<Night>> period : periods.entrySet()) {
            Night avg = average(period.getValue());
            Date start = parse(DAY, period.getKey());
            Map<String, Object> bar = new LinkedHashMap<>();
            bar.put("Date", type == 2 ? format("MM", start) : format("MM-dd", start));
            bar.put("TitleStr", type == 0 ? period.getKey() : period.getKey() + " - " + format(DAY, periodEnd(start, type)));
            bar.put("ShareDate", period.getKey());
            bar.put("DeepSleepMin", avg.deep);
            bar.put("LightSleepMin", avg.light);
            newest = figures(avg);
            bar.put("CurrentList", newest);
            bars.add(bar);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DayInfoList", newest);
        data.put("List", bars);
        return Reply.ok(data);
    }

    /** The share card of the bar that starts on DayInfo (GetType as for the history). */
    private static Reply shareSleep(Map<String, String> p, Store s) {
        if (ring(p, s) == null) return Reply.fail(FAIL, "device not bound");
        int type = toInt(p.get("GetType"));
        List<Night> nights = periods(nights(s, str(p.get("Mac"))), type).get(str(p.get("DayInfo")));
        if (nights == null) return Reply.fail(FAIL, "no sleep data for " + str(p.get("DayInfo")));
        Night avg = average(nights);
        Date start = parse(DAY, str(p.get("DayInfo")));
        Map<String, Object> account = s.account(UserRoutes.phone(p));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("HeadPic", account == null ? "" : str(account.get("UserPicHead")));
        data.put("Name", account == null ? "" : str(account.get("NickName")));
        data.put("StartSleep", clock(avg.startMin));
        data.put("EndSleep", clock(avg.endMin));
        data.put("SleepScore", "");
        data.put("DateInfo", type == 0 ? format(DAY, start) : format(DAY, start) + " - " + format(DAY, periodEnd(start, type)));
        data.put("DeepSleepMin", avg.deep);
        data.put("TotalSleepMin", avg.total());
        return Reply.ok(data);
    }

    /** The nights grouped by the first day (yyyy-MM-dd) of their day, week (Sunday first) or month. */
    private static TreeMap<String, List<Night>> periods(TreeMap<String, Night> nights, int type) {
        TreeMap<String, List<Night>> periods = new TreeMap<>();
        for (Night night : nights.values()) {
            Calendar start = Calendar.getInstance();
            start.setTime(night.day);
            if (type == 1) start.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            if (type == 2) start.set(Calendar.DAY_OF_MONTH, 1);
            periods.computeIfAbsent(format(DAY, start.getTime()), k -> new ArrayList<>()).add(night);
        }
        return periods;
    }

    private static Date periodEnd(Date start, int type) {
        Calendar end = Calendar.getInstance();
        end.setTime(start);
        if (type == 1) end.add(Calendar.DAY_OF_MONTH, 6);
        if (type == 2) {
            end.add(Calendar.MONTH, 1);
            end.add(Calendar.DAY_OF_MONTH, -1);
        }
        return end.getTime();
    }

    /** The nights' average (rounded down), clock times averaged as minutes after noon. */
    private static Night average(List<Night> nights) {
        Night avg = new Night();
        if (nights.isEmpty()) return avg;
        int start = 0;
        int end = 0;
        for (Night night : nights) {
            avg.deep += night.deep;
            avg.light += night.light;
            avg.wake += night.wake;
            start += (night.startMin + 720) % 1440;
            end += (night.endMin + 720) % 1440;
        }
        int n = nights.size();
        avg.deep /= n;
        avg.light /= n;
        avg.wake /= n;
        avg.startMin = (start / n + 720) % 1440;
        avg.endMin = (end / n + 720) % 1440;
        return avg;
    }

    /** The six figures of SleepDataAdapter's grid: {Name, Min}; the 4th and 5th are clock times. */
    private static List<Object> figures(Night night) {
        List<Object> list = new ArrayList<>();
        list.add(figure("Total sleep", night.total()));
        list.add(figure("Deep sleep", night.deep));
        list.add(figure("Light sleep", night.light));
        list.add(figure("Fell asleep", night.startMin));
        list.add(figure("Woke up", night.endMin));
        list.add(figure("Awake", night.wake));
        return list;
    }

    private static Map<String, Object> figure(String name, int min) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("Name", name);
        item.put("Min", min);
        return item;
    }

    // ------------------------------------------------------------------ helpers

    /** The latest date up to today whose day of the month is the given one, or null for none. */
    private static Date dayOfMonthUpToToday(int dayOfMonth) {
        if (dayOfMonth < 1 || dayOfMonth > 31) return null;
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 62; i++) {
            if (day.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return parse(DAY, format(DAY, day.getTime()));
            }
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return null;
    }

    private static int minutesBetween(int from, int to) {
        return ((to - from) % 1440 + 1440) % 1440;
    }

    private static String clock(int minuteOfDay) {
        int m = ((minuteOfDay % 1440) + 1440) % 1440;
        return String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60);
    }

    /** A JSON number or text as an int (0 for none). */
    private static int num(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        return toInt(str(value));
    }

    private static Date parseAny(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss"}) {
            Date date = parse(pattern, text);
            if (date != null) return date;
        }
        return null;
    }

    /** A time as the app's server writes dates: "/Date(ms)/". */
    private static String msDate(long ms) {
        return "/Date(" + ms + ")/";
    }
}
