/*
 * Part of the stand-in for the app's HTTP server: the paths of the shoes (step shoes, sneakers, wet,
 * thermostat, monitor and massage shoes) and their binding: the device's name (the bind password
 * check, Bluetooth/CheckPwd, is LedRoutes'), the shoes' settings (sport goal, unit, on/off state,
 * temperature, humidity, weight, voice and screen), the readings they upload (steps, humidity,
 * weight) and the outdoor runs with their track.
 * Invents nothing: settings live on the bound device's row of HomeRoutes' table "devices" and are
 * returned only once set; readings are rows of the tables below, and every total, graph and history
 * is made from them.
 *
 * Table "steps" (shared with HomeRoutes' UploadStepDataWithDateTimeV2): one row a device MAC a day,
 * {Mac, Day "yyyy-MM-dd", StepNum, ActiveMinute}: the day's count as the shoe last reported it.
 * Table "step_uploads": {Mac, Time "yyyy-MM-dd HH:mm:ss", StepNum}: each timed report, for the
 * 20-minute bars of a day.
 * Mileage (km) and calories of steps are worked out from the wearer's height and weight sent at
 * binding (stride = 0.415 x height; kcal = weight x km x 1.036); without them they are 0.
 * Table "sports": the outdoor runs as UploadSportHistory sends them (Mac, StartTime, EndTime, StepNum,
 * Speed, Mi, Mileage, Calorie, HeartRate, ActiveTime in seconds).
 * Table "sport_locations": {Mac, MapType, Lat, Lng, GpsTime}, from UploadClientInfo.
 * Table "humidity": {Mac, IsLeft, Value, AddDate}; table "weights": {LeftMac, RightMac, Value, RValue,
 * AddDate}; table "unusual_messages": {Mac, Date, Type, Message}, the monitor shoes' abnormal-weight messages.
 * Table "firmware_files": {Name, Data (bytes)}, the shoes' firmware images, served as they are at
 * Shoes/Firmware/<Name> (the SoftwareUrl a "firmware" row of WatchRoutes' version check may name).
 */
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
import static standin.server.HomeRoutes.byMac;
import static standin.server.HomeRoutes.sameMac;
import static standin.server.HomeRoutes.str;
import static standin.server.HomeRoutes.toDouble;
import static standin.server.HomeRoutes.toInt;

final class ShoesRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private ShoesRoutes() {
    }

    static void register(StandInServer server) {
        // binding
        server.route("Bluetooth/UpdateDeviceInfo", (p, s) -> {
            Map<String, Object> row = bleDevice(s, owner(p, s), p.get("Mac"), p.get("Mac"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            row.put("name", str(p.get("Name")));
            return Reply.ok("");
        });
        // settings kept on the device's row
        server.route("Shoes/SetSportGoal", (p, s) -> set(p, s, "SportGoal", toInt(p.get("Goal"))));
        server.route("Shoes/SetUnit", (p, s) -> set(p, s, "Unit", toInt(p.get("Unit"))));
        server.route("Shoes/SetDeviceStats", (p, s) -> set(p, s, "DeviceStats", toInt(p.get("DeviceStats"))));
        server.route("Shoes/GetDeviceStats", (p, s) -> get(p, s, "DeviceStats"));
        server.route("Shoes/SetScreenDisplay", (p, s) -> set(p, s, "ScreenDisplay", Boolean.parseBoolean(p.get("isOpen"))));
        server.route("Shoes/SetVoiceBroadcast", (p, s) -> set(p, s, "VoiceBroadcast", Boolean.parseBoolean(p.get("isOpen"))));
        server.route("Shoes/GetSportSetting", (p, s) -> get(p, s, "SportGoal", "Unit", "VoiceBroadcast",
                "ScreenDisplay", "LockScreenDisplay"));
        server.route("Shoes/SetTemperature", ShoesRoutes::setTemperature);
        server.route("Shoes/SetTemperatureInterval", (p, s) -> set(p, s, "TemperatureTestInterval", toInt(p.get("Interval"))));
        server.route("Shoes/GetTemperatureSetting", ShoesRoutes::temperatureSetting);
        // the app sends the alarm humidity as the picker shows it ("55%"); it is kept as a number
        server.route("Shoes/SetHumidity", (p, s) -> set(p, s, "MaxHumidity", toDouble(str(p.get("Humidity")).replace("%", ""))));
        server.route("Shoes/SetHumidityInterval", (p, s) -> set(p, s, "HumidityTestInterval", toInt(p.get("Interval"))));
        server.route("Shoes/GetHumiditySetting", (p, s) -> get(p, s, "HumidityTestAlarm", "MaxHumidity",
                "HumidityTestInterval", "DeviceStats", "SportGoal"));
        server.route("Shoes/SetHumidityWorkMode", (p, s) -> {
            Reply reply = set(p, s, "HumidityWorkMode", toInt(p.get("WorkMode")));
            return reply.rType != 0 ? reply : workMode(p, s);
        });
        server.route("Shoes/GetHumidityWorkMode", ShoesRoutes::workMode);
        server.route("Shoes/SetWeightInterval", (p, s) -> set(p, s, "WeightTestInterval", toInt(p.get("Interval"))));
        server.route("Shoes/GetWeightSetting", (p, s) -> get(p, s, "DeviceStats", "MaxWeightDValue",
                "MinWeightDValue", "SportGoal", "WeightTestInterval"));
        // readings: humidity and weight
        server.route("Shoes/UploadHumidity", ShoesRoutes::uploadHumidity);
        server.route("Shoes/GetHumidityGraph", ShoesRoutes::humidityGraph);
        server.route("Shoes/UploadWeight", ShoesRoutes::uploadWeight);
        server.route("Shoes/GetWeightGraph", ShoesRoutes::weightGraph);
        // steps
        server.route("Bluetooth/UploadStepData", ShoesRoutes::uploadStepData);
        server.route("Bluetooth/UploadStepDataWithDateTime", ShoesRoutes::uploadStepDataWithDateTime);
        server.route("Bluetooth/GetStepData", ShoesRoutes::stepData);
        server.route("Bluetooth/GetStepDataForAndroid", ShoesRoutes::stepData);
        server.route("Bluetooth/GetHistoryStepData", ShoesRoutes::historyStepData);
        server.route("Bluetooth/GetStepDataHistoryDetail", ShoesRoutes::stepDataHistoryDetail);
        // outdoor runs
        server.route("Bluetooth/UploadSportHistory", ShoesRoutes::uploadSportHistory);
        server.route("Bluetooth/GetSportHistory", ShoesRoutes::sportHistory);
        server.route("Bluetooth/UploadClientInfo", ShoesRoutes::uploadClientInfo);
        server.route("Bluetooth/GetSportLocationHistory", ShoesRoutes::sportLocationHistory);
        // firmware images, as files
        server.route("Shoes/Firmware/", (p, s) -> {
            Map<String, Object> file = s.row("firmware_files", "Name", str(p.get("FileName")));
            return file == null ? Reply.fail(404, "no such file") : Reply.ok(file.get("Data"));
        });
    }

    // ------------------------------------------------------------------ the device and its settings

    /** The account a request names: PhoneNum, Phone or (the sneakers' settings) phoneNum. */
    static String owner(Map<String, String> p, Store s) {
        if (!p.containsKey("PhoneNum") && !p.containsKey("Phone") && p.containsKey("phoneNum")) {
            Map<String, String> q = new LinkedHashMap<>(p);
            q.put("PhoneNum", p.get("phoneNum"));
            return HomeRoutes.owner(q, s);
        }
        return HomeRoutes.owner(p, s);
    }

    /** The owner's bound device with the request's LeftMac or RightMac (or rightMac, Mac), or null. */
    static Map<String, Object> device(Map<String, String> p, Store s) {
        String left = p.containsKey("LeftMac") ? p.get("LeftMac") : p.get("Mac");
        String right = p.containsKey("RightMac") ? p.get("RightMac") : p.get("rightMac");
        return bleDevice(s, owner(p, s), left, right);
    }

    private static Reply set(Map<String, String> p, Store s, String field, Object value) {
        Map<String, Object> row = device(p, s);
        if (row == null) return Reply.fail(FAIL, "device not bound");
        row.put(field, value);
        return Reply.ok("");
    }

    /** The fields that were set on the device; none set is a failure. */
    private static Reply get(Map<String, String> p, Store s, String... fields) {
        Map<String, Object> row = device(p, s);
        if (row == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> data = new LinkedHashMap<>();
        for (String field : fields) {
            if (row.get(field) != null && !"".equals(row.get(field))) data.put(field, row.get(field));
        }
        return data.isEmpty() ? Reply.fail(FAIL, "nothing set") : Reply.ok(data);
    }

    /** The wet shoes' work mode with the alarm humidity as the wet-shoe screen shows it ("55%"). */
    @SuppressWarnings("unchecked")
    private static Reply workMode(Map<String, String> p, Store s) {
        Reply reply = get(p, s, "HumidityWorkMode", "MaxHumidity");
        if (reply.rType == 0 && ((Map<String, Object>) reply.rData).get("MaxHumidity") instanceof Number) {
            Map<String, Object> data = (Map<String, Object>) reply.rData;
            data.put("MaxHumidity", Math.round(((Number) data.get("MaxHumidity")).doubleValue()) + "%");
        }
        return reply;
    }

    /** Temperature is the left shoe's (or the clothes'), RightMinTemperature the right shoe's. */
    private static Reply setTemperature(Map<String, String> p, Store s) {
        Map<String, Object> row = device(p, s);
        if (row == null) return Reply.fail(FAIL, "device not bound");
        if (p.containsKey("Temperature")) row.put("MinTemperature", toDouble(p.get("Temperature")));
        if (p.containsKey("RightMinTemperature")) row.put("RightMinTemperature", toDouble(p.get("RightMinTemperature")));
        return Reply.ok("");
    }

    /** The thermostat settings; a shoe with no setpoint has 0, as the thermostat screens read it. */
    @SuppressWarnings("unchecked")
    private static Reply temperatureSetting(Map<String, String> p, Store s) {
        if (device(p, s) == null) return Reply.fail(FAIL, "device not bound");
        Reply reply = get(p, s, "MinTemperature", "RightMinTemperature", "TemperatureTestAlarm", "TemperatureTestInterval",
                "DeviceStats", "SportGoal");
        Map<String, Object> data = reply.rType == 0 ? (Map<String, Object>) reply.rData : new LinkedHashMap<>();
        data.putIfAbsent("MinTemperature", 0);
        data.putIfAbsent("RightMinTemperature", 0);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ humidity and weight

    private static Reply uploadHumidity(Map<String, String> p, Store s) {
        if (str(p.get("Mac")).isEmpty()) return Reply.fail(FAIL, "device MAC missing");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mac", p.get("Mac"));
        row.put("IsLeft", Boolean.parseBoolean(p.get("IsLeftMac")));
        row.put("Value", toDouble(p.get("Value")));
        row.put("AddDate", str(p.get("AddDate")));
        s.insert("humidity", row);
        return Reply.ok("");
    }

    /** The day's humidity readings of each shoe: {Left, Right: [{DateStr "HH:mm", Value}]}. */
    private static Reply humidityGraph(Map<String, String> p, Store s) {
        String day = str(p.get("Date"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Left", points(s.table("humidity"), "Mac", p.get("LeftMac"), "Value", day));
        data.put("Right", points(s.table("humidity"), "Mac", p.get("RightMac"), "Value", day));
        return Reply.ok(data);
    }

    /** Value is the left shoe's reading, RValue the right one's; 0 means that shoe did not weigh. */
    private static Reply uploadWeight(Map<String, String> p, Store s) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("LeftMac", str(p.get("LeftMac")));
        row.put("RightMac", str(p.get("RightMac")));
        row.put("Value", toDouble(p.get("Value")));
        row.put("RValue", toDouble(p.get("RValue")));
        row.put("AddDate", str(p.get("AddDate")));
        s.insert("weights", row);
        return Reply.ok("");
    }

    /**
     * The shoes' abnormal-weight messages by day, newest first: [{Date, UnusualMessage: [{Date, Type,
     * Message}]}], the dates as the monitor screen reads them ("/Date(ms)/"), from table "unusual_messages"
     * ({Mac, Date "yyyy-MM-dd HH:mm:ss", Type, Message}), which holds what was put there; none are made up.
     */
    private static List<Object> unusualMessages(Store s, String left, String right) {
        TreeMap<String, List<Object>> days = new TreeMap<>();
        for (Map<String, Object> row : s.table("unusual_messages")) {
            String date = str(row.get("Date"));
            if ((!sameMac(row.get("Mac"), left) && !sameMac(row.get("Mac"), right)) || date.length() < 10) continue;
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("Date", msDate(parse(TIME, date)));
            message.put("Type", toInt(str(row.get("Type"))));
            message.put("Message", str(row.get("Message")));
            days.computeIfAbsent(date.substring(0, 10), k -> new ArrayList<>()).add(message);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> day : days.descendingMap().entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Date", msDate(parse(DAY, day.getKey())));
            item.put("UnusualMessage", day.getValue());
            out.add(item);
        }
        return out;
    }

    /** The day's weight readings of each shoe, with the abnormal messages kept for them. */
    private static Reply weightGraph(Map<String, String> p, Store s) {
        String day = str(p.get("Date"));
        List<Map<String, Object>> left = new ArrayList<>();
        List<Map<String, Object>> right = new ArrayList<>();
        for (Map<String, Object> row : s.table("weights")) {
            if ((Double) row.get("Value") != 0) left.add(row);
            if ((Double) row.get("RValue") != 0) right.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Left", points(left, "LeftMac", p.get("LeftMac"), "Value", day));
        data.put("Right", points(right, "RightMac", p.get("RightMac"), "RValue", day));
        data.put("UnusualMessage", unusualMessages(s, p.get("LeftMac"), p.get("RightMac")));
        return Reply.ok(data);
    }

    private static List<Object> points(List<Map<String, Object>> rows, String macField, String mac, String valueField, String day) {
        List<Object> out = new ArrayList<>();
        if (str(mac).isEmpty()) return out;
        for (Map<String, Object> row : rows) {
            String added = str(row.get("AddDate"));
            if (!sameMac(row.get(macField), mac) || !added.startsWith(day) || added.length() < 16) continue;
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("DateStr", added.substring(11, 16));
            point.put("Value", row.get(valueField));
            out.add(point);
        }
        return out;
    }

    // ------------------------------------------------------------------ steps

    /** StepType 0 is the left shoe's count (LeftMac), 1 the right one's; the count is the day's so far. */
    private static Reply uploadStepData(Map<String, String> p, Store s) {
        String mac = "1".equals(p.get("StepType")) ? str(p.get("RightMac")) : str(p.get("LeftMac"));
        if (mac.isEmpty()) return Reply.fail(FAIL, "device MAC missing");
        keepSteps(s, mac, format(DAY, new Date()), toInt(p.get("StepCount")), toInt(p.get("TimeLength")));
        return Reply.ok("");
    }

    /** The count the left shoe had at StepTime ("yyyy-MM-dd HH:mm:ss"). */
    private static Reply uploadStepDataWithDateTime(Map<String, String> p, Store s) {
        String mac = str(p.get("LeftMac")).isEmpty() ? str(p.get("RightMac")) : str(p.get("LeftMac"));
        String time = str(p.get("StepTime"));
        if (mac.isEmpty()) return Reply.fail(FAIL, "device MAC missing");
        if (parse(TIME, time) == null) return Reply.fail(FAIL, "step time missing");
        int count = toInt(p.get("StepCount"));
        keepSteps(s, mac, time.substring(0, 10), count, 0);
        Map<String, Object> upload = new LinkedHashMap<>();
        upload.put("Mac", mac);
        upload.put("Time", time);
        upload.put("StepNum", count);
        s.insert("step_uploads", upload);
        return Reply.ok("");
    }

    private static void keepSteps(Store s, String mac, String day, int count, int minutes) {
        Map<String, Object> steps = null;
        for (Map<String, Object> row : s.table("steps")) {
            if (sameMac(row.get("Mac"), mac) && day.equals(row.get("Day"))) steps = row;
        }
        if (steps == null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Mac", mac);
            row.put("Day", day);
            row.put("StepNum", count);
            row.put("ActiveMinute", minutes);
            s.insert("steps", row);
            return;
        }
        if (count > toInt(str(steps.get("StepNum")))) steps.put("StepNum", count);
        if (minutes > toInt(str(steps.get("ActiveMinute")))) steps.put("ActiveMinute", minutes);
    }

    /** The MACs a request asks about (LeftMac, RightMac), each counted as its own shoe. */
    private static List<String> macs(Map<String, String> p) {
        List<String> macs = new ArrayList<>();
        for (String key : new String[]{"LeftMac", "RightMac"}) {
            if (!str(p.get(key)).isEmpty()) macs.add(p.get(key));
        }
        return macs;
    }

    /** Steps and active minutes of the shoes by day, oldest first. */
    private static TreeMap<String, int[]> stepsByDay(Store s, List<String> macs) {
        TreeMap<String, int[]> days = new TreeMap<>();
        for (Map<String, Object> row : s.table("steps")) {
            for (String mac : macs) {
                if (!sameMac(row.get("Mac"), mac)) continue;
                int[] sum = days.computeIfAbsent(str(row.get("Day")), k -> new int[2]);
                sum[0] += toInt(str(row.get("StepNum")));
                sum[1] += toInt(str(row.get("ActiveMinute")));
            }
        }
        return days;
    }

    private static double km(Map<String, Object> device, int steps) {
        double height = device == null ? 0 : toDouble(str(device.get("Height")));
        return steps * height * 0.415 / 100 / 1000;
    }

    private static double kcal(Map<String, Object> device, double km) {
        double weight = device == null ? 0 : toDouble(str(device.get("Weight")));
        return weight * km * 1.036;
    }

    private static String two(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static int goal(Map<String, Object> device) {
        return device == null ? 0 : toInt(str(device.get("SportGoal")));
    }

    /** The day's totals ("Day", default today) and, with ShowChart, its 72 bars of 20 minutes. */
    private static Reply stepData(Map<String, String> p, Store s) {
        Map<String, Object> device = device(p, s);
        if (device == null) return Reply.fail(FAIL, "device not bound");
        String day = str(p.get("Day"));
        day = day.length() >= 10 && parse(DAY, day.substring(0, 10)) != null ? day.substring(0, 10) : format(DAY, new Date());
        List<String> macs = macs(p);
        int[] sum = stepsByDay(s, macs).getOrDefault(day, new int[2]);
        double km = km(device, sum[0]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TodayNum", sum[0]);
        data.put("StepNum", sum[0]);
        data.put("ddayStr", day);
        data.put("Mileage", two(km));
        data.put("Calorie", two(kcal(device, km)));
        data.put("ActiveMinute", sum[1]);
        data.put("TargetStepNum", goal(device));
        List<Object> hours = new ArrayList<>();
        if (Boolean.parseBoolean(p.get("ShowChart"))) {
            int[] bars = new int[72];
            for (String mac : macs) {
                int before = 0;
                int[] last = new int[72];
                for (Map<String, Object> row : s.table("step_uploads")) {
                    String time = str(row.get("Time"));
                    if (!sameMac(row.get("Mac"), mac) || !time.startsWith(day)) continue;
                    int bar = (Integer.parseInt(time.substring(11, 13)) * 60 + Integer.parseInt(time.substring(14, 16))) / 20;
                    last[bar] = Math.max(last[bar], toInt(str(row.get("StepNum"))));
                }
                for (int i = 0; i < 72; i++) {
                    if (last[i] > before) {
                        bars[i] += last[i] - before;
                        before = last[i];
                    }
                }
            }
            for (int i = 0; i < 72; i++) {
                Map<String, Object> hour = new LinkedHashMap<>();
                hour.put("StepNum", bars[i]);
                hour.put("StepTimeStr", String.format(Locale.ROOT, "%02d:%02d", i / 3, i % 3 * 20));
                hour.put("DayStr", day);
                hours.add(hour);
            }
        }
        data.put("HourList", hours);
        return Reply.ok(data);
    }

    /** The days with steps, by month, newest first: {List: [{StepMonth, History: [day]}]}. */
    private static Reply historyStepData(Map<String, String> p, Store s) {
        Map<String, Object> device = device(p, s);
        if (device == null) return Reply.fail(FAIL, "device not bound");
        int goal = goal(device);
        Map<String, List<Object>> months = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> day : stepsByDay(s, macs(p)).descendingMap().entrySet()) {
            Date date = parse(DAY, day.getKey());
            if (date == null) continue;
            int steps = day.getValue()[0];
            double km = km(device, steps);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("StepDate", msDate(date));
            item.put("StepTime", msDate(date));
            item.put("StepTimeStr", format("MM-dd", date));
            item.put("StepNum", steps);
            item.put("Mileage", Double.parseDouble(two(km)));
            item.put("Calorie", Double.parseDouble(two(kcal(device, km))));
            item.put("TargetRate", goal == 0 ? "0%" : steps * 100 / goal + "%");
            months.computeIfAbsent(day.getKey().substring(0, 7), k -> new ArrayList<>()).add(item);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> month : months.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("StepMonth", msDate(parse("yyyy-MM", month.getKey())));
            item.put("History", month.getValue());
            list.add(item);
        }
        return Reply.ok(HomeRoutes.list(list));
    }

    /**
     * Bars by day (GetType 0), week (1) or month (2), newest first, from the first day with steps
     * to the one holding "Day"; the totals are those of the newest bar.
     */
    private static Reply stepDataHistoryDetail(Map<String, String> p, Store s) {
        Map<String, Object> device = device(p, s);
        if (device == null) return Reply.fail(FAIL, "device not bound");
        int type = toInt(p.get("GetType"));
        int goal = goal(device);
        TreeMap<String, int[]> days = stepsByDay(s, macs(p));
        Date end = parse(DAY, str(p.get("Day")).length() >= 10 ? str(p.get("Day")).substring(0, 10) : "");
        if (end == null) end = new Date();
        List<Object> list = new ArrayList<>();
        Map<String, Object> data = new LinkedHashMap<>();
        if (!days.isEmpty()) {
            Calendar first = period(parse(DAY, days.firstKey()), type);
            Calendar cursor = period(end, type);
            while (!cursor.before(first)) {
                Calendar next = (Calendar) cursor.clone();
                next.add(type == 0 ? Calendar.DAY_OF_MONTH : type == 1 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, 1);
                int steps = 0;
                int minutes = 0;
                for (Map.Entry<String, int[]> day : days.entrySet()) {
                    Date date = parse(DAY, day.getKey());
                    if (date != null && !date.before(cursor.getTime()) && date.before(next.getTime())) {
                        steps += day.getValue()[0];
                        minutes += day.getValue()[1];
                    }
                }
                Calendar last = (Calendar) next.clone();
                last.add(Calendar.DAY_OF_MONTH, -1);
                double km = km(device, steps);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("StepNum", steps);
                item.put("Mileage", two(km));
                item.put("Calorie", two(kcal(device, km)));
                item.put("ActiveMinute", String.valueOf(minutes));
                item.put("TargetStepNum", goal);
                item.put("StepTime", format(TIME, cursor.getTime()));
                item.put("WeekNum", cursor.get(Calendar.WEEK_OF_YEAR));
                if (type == 0) {
                    item.put("DayStr", format("dd", cursor.getTime()));
                    item.put("TitleStr", format(DAY, cursor.getTime()));
                } else if (type == 1) {
                    item.put("DayStr", format("MM-dd", cursor.getTime()));
                    item.put("WeekDateStr", format("MM-dd", cursor.getTime()) + "~" + format("MM-dd", last.getTime()));
                    item.put("TitleStr", format(DAY, cursor.getTime()) + " ~ " + format(DAY, last.getTime()));
                } else {
                    item.put("DayStr", format("MM", cursor.getTime()));
                    item.put("TitleStr", format("yyyy-MM", cursor.getTime()));
                }
                item.put("ShareDayStr", item.get("TitleStr"));
                if (list.isEmpty()) {
                    data.put("StepNum", steps);
                    data.put("Mileage", item.get("Mileage"));
                    data.put("Calorie", item.get("Calorie"));
                    data.put("ActiveMinute", minutes);
                }
                list.add(item);
                cursor.add(type == 0 ? Calendar.DAY_OF_MONTH : type == 1 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, -1);
            }
        }
        data.put("TargetStepNum", goal);
        data.put("List", list);
        return Reply.ok(data);
    }

    /** The start of the day, week (Monday) or month that holds the date. */
    private static Calendar period(Date date, int type) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (type == 1) {
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DAY_OF_MONTH, -1);
        } else if (type == 2) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c;
    }

    // ------------------------------------------------------------------ outdoor runs

    private static Reply uploadSportHistory(Map<String, String> p, Store s) {
        if (str(p.get("Mac")).isEmpty()) return Reply.fail(FAIL, "device MAC missing");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mac", p.get("Mac"));
        row.put("StartTime", str(p.get("StartTime")));
        row.put("EndTime", str(p.get("EndTime")));
        row.put("StepNum", toInt(p.get("StepNum")));
        row.put("Speed", toDouble(p.get("Speed")));
        row.put("Mi", toDouble(p.get("Mi")));
        row.put("Mileage", toDouble(p.get("Mileage")));
        row.put("Calorie", toDouble(p.get("Calorie")));
        row.put("HeartRate", str(p.get("HeartRate")));
        row.put("ActiveTime", toInt(p.get("ActiveTime")));
        s.insert("sports", row);
        return Reply.ok("");
    }

    /** The runs of the shoe by day, newest first, with their totals. */
    private static Reply sportHistory(Map<String, String> p, Store s) {
        String mac = str(p.get("Mac"));
        List<Map<String, Object>> runs = new ArrayList<>();
        for (Map<String, Object> row : s.table("sports")) {
            if (sameMac(row.get("Mac"), mac)) runs.add(0, row);
        }
        runs.sort((a, b) -> str(b.get("StartTime")).compareTo(str(a.get("StartTime"))));
        int seconds = 0;
        int steps = 0;
        double mileage = 0;
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (Map<String, Object> run : runs) {
            seconds += (Integer) run.get("ActiveTime");
            steps += (Integer) run.get("StepNum");
            mileage += (Double) run.get("Mileage");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("SportId", run.get("Id"));
            item.put("StepTime", run.get("StartTime"));
            item.put("StepNum", run.get("StepNum"));
            item.put("SportMin", run.get("ActiveTime"));
            item.put("Mileage", String.valueOf(run.get("Mileage")));
            item.put("Speed", run.get("Speed"));
            item.put("Calorie", (int) Math.round((Double) run.get("Calorie")));
            item.put("Mi", run.get("Mi"));
            item.put("HeartRateTimeStr", run.get("HeartRate"));
            String day = str(run.get("StartTime")).length() >= 10 ? str(run.get("StartTime")).substring(0, 10) : "";
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(item);
        }
        List<Object> sportList = new ArrayList<>();
        for (Map.Entry<String, List<Object>> day : days.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("SportDay", day.getKey());
            item.put("DayList", day.getValue());
            sportList.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SportCount", runs.size());
        data.put("SportMin", seconds);
        data.put("Mileage", mileage);
        data.put("StepNum", steps);
        data.put("SportList", sportList);
        return Reply.ok(data);
    }

    private static Reply uploadClientInfo(Map<String, String> p, Store s) {
        if (str(p.get("Mac")).isEmpty()) return Reply.fail(FAIL, "device MAC missing");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mac", p.get("Mac"));
        row.put("MapType", toInt(p.get("MapType")));
        row.put("Lat", toDouble(p.get("Lat")));
        row.put("Lng", toDouble(p.get("Lng")));
        row.put("GpsTime", format(TIME, new Date()));
        s.insert("sport_locations", row);
        return Reply.ok("");
    }

    /**
     * The run SportId (or, without one, the shoe's run from StartTime to EndTime, as the app opens a run
     * it has just saved; without such a run, the shoe's points between the two) with the points the app
     * reported during it.
     */
    private static Reply sportLocationHistory(Map<String, String> p, Store s) {
        String mac = str(p.get("Mac"));
        Map<String, Object> run = s.row("sports", "Id", p.get("SportId"));
        if (run != null && !sameMac(run.get("Mac"), mac)) run = null;
        for (Map<String, Object> row : s.table("sports")) {
            if (run == null && sameMac(row.get("Mac"), mac) && str(row.get("StartTime")).equals(str(p.get("StartTime")))
                    && str(row.get("EndTime")).equals(str(p.get("EndTime")))) run = row;
        }
        String start = run != null ? str(run.get("StartTime")) : str(p.get("StartTime"));
        String end = run != null ? str(run.get("EndTime")) : str(p.get("EndTime"));
        if (run == null && start.isEmpty()) return Reply.fail(FAIL, "no such run");
        List<Object> points = new ArrayList<>();
        for (Map<String, Object> row : s.table("sport_locations")) {
            String time = str(row.get("GpsTime"));
            if (!sameMac(row.get("Mac"), mac) || time.compareTo(start) < 0 || (!end.isEmpty() && time.compareTo(end) > 0)) {
                continue;
            }
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("Lat", row.get("Lat"));
            point.put("Lng", row.get("Lng"));
            point.put("GpsTime", time);
            points.add(point);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (run != null) {
            int seconds = (Integer) run.get("ActiveTime");
            data.put("StepNum", run.get("StepNum"));
            data.put("Speed", run.get("Speed"));
            data.put("HeartRate", toInt(str(run.get("HeartRate"))));
            data.put("Mi", run.get("Mi"));
            data.put("Mileage", run.get("Mileage"));
            data.put("Calorie", run.get("Calorie"));
            data.put("SportTime", start);
            data.put("ActiveMinute", seconds / 60);
            data.put("ActiveTimeStr", String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        }
        Map<String, Object> device = byMac(s, mac);
        if (device != null) {
            data.put("TargetStepNum", goal(device));
            data.put("NickName", str(device.get("name")));
            data.put("ImageUrl", str(device.get("UserPicHead")));
        }
        data.put("List", points);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ dates

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    static Date parse(String pattern, String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A date as the app's server writes it: "/Date(milliseconds)/". */
    private static String msDate(Date date) {
        return date == null ? "" : "/Date(" + date.getTime() + ")/";
    }
}
