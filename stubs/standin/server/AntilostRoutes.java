/*
 * Part of the stand-in for the app's HTTP server: the anti-lost tag paths (antilost part, Bluetooth/...):
 * the lost alarm's sound and vibration switches, the do-not-disturb switches, the quiet time periods and
 * the quiet Wi-Fi areas of a tag, and the place where a tag was last lost. Invents nothing: a switch never
 * set is off, a list never filled is empty, and a tag must be bound to the account (table "devices" of
 * HomeRoutes) for its settings to be kept or read.
 *
 * Table "antilost_settings": one row a tag, {Owner (the account's phone), Mac (as the "devices" row has
 * it), AntiLostSwitch, AntiLostShock, SwitchDisturb, AreaDisturb, TimeDisturb} (booleans).
 * Table "disturb_times": rows {Id, Phone (owner), Mac, Name, EveryDay ("0" every day, else "1;3;..."),
 * TimeStart, TimeEnd (epoch milliseconds)}, sent back as the app's DisturbModel.TimeDisturb with the
 * times as "/Date(ms)/".
 * Table "disturb_areas": rows {Id, Phone (owner), Mac ("" for every tag of the account), AreaName,
 * WIFIName, WIFIMac}, sent back as the app's DisturbAreaModel / DisturbModel.WifiArea.
 * The lost history is the last disconnect place that HomeRoutes keeps on the "devices" row (Lat, Lng,
 * Geo, DisconnectDate, from Bluetooth/UpdateDisconnectLoction), in the shape of the app's MapModel.
 */
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Reply;

final class AntilostRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;
    static final String SETTINGS = "antilost_settings";
    static final String TIMES = "disturb_times";
    static final String AREAS = "disturb_areas";

    private AntilostRoutes() {
    }

    static void register(StandInServer server) {
        // the lost alarm: sound and vibration
        server.route("Bluetooth/GetAntiSwitchInfo", (p, s) -> {
            Map<String, Object> settings = settings(s, p);
            if (settings == null) return Reply.fail(FAIL, "device not bound");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("AntiLostSwitch", settings.get("AntiLostSwitch"));
            data.put("AntiLostShock", settings.get("AntiLostShock"));
            return Reply.ok(data);
        });
        server.route("Bluetooth/SetAntiSwitchInfo", (p, s) -> {
            Map<String, Object> settings = settings(s, p);
            if (settings == null) return Reply.fail(FAIL, "device not bound");
            settings.put("AntiLostSwitch", Boolean.parseBoolean(p.get("AntiLostSwitch")));
            settings.put("AntiLostShock", Boolean.parseBoolean(p.get("AntiLostShock")));
            return Reply.ok("");
        });
        // do not disturb
        server.route("Bluetooth/GetDisturbInfo", AntilostRoutes::disturbInfo);
        server.route("Bluetooth/SetSwitchDisturb", AntilostRoutes::setSwitchDisturb);
        server.route("Bluetooth/AddTimeDisturb", AntilostRoutes::addTimeDisturb);
        server.route("Bluetooth/UpdateTimeDisturb", AntilostRoutes::updateTimeDisturb);
        server.route("Bluetooth/DelTimeDisturb", (p, s) -> {
            Map<String, Object> row = ownRow(s, TIMES, p);
            if (row == null) return Reply.fail(FAIL, "time period not found");
            s.table(TIMES).remove(row);
            return Reply.ok("");
        });
        server.route("Bluetooth/GetDisturbWIFIArea", (p, s) -> {
            String owner = HomeRoutes.owner(p, s);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : s.rows(AREAS, "Phone", owner)) {
                if (HomeRoutes.str(row.get("Mac")).isEmpty() || HomeRoutes.sameMac(row.get("Mac"), p.get("Mac"))) {
                    list.add(area(row, true));
                }
            }
            return Reply.ok(HomeRoutes.list(list));
        });
        server.route("Bluetooth/AddDisturbWIFIArea", (p, s) -> {
            if (device(s, p) == null) return Reply.fail(FAIL, "device not bound");
            s.insert(AREAS, areaFields(p, s));
            return new Reply(0, "area saved", "");
        });
        server.route("Bluetooth/SetAreaDisturb", AntilostRoutes::setAreaDisturb);
        server.route("Bluetooth/UpdateDisturbWIFIArea", (p, s) -> {
            Map<String, Object> row = ownRow(s, AREAS, p);
            if (row == null) return Reply.fail(FAIL, "area not found");
            Map<String, Object> fields = areaFields(p, s);
            fields.remove("Mac");
            row.putAll(fields);
            return new Reply(0, "area saved", "");
        });
        server.route("Bluetooth/DelDisturbWIFIArea", (p, s) -> {
            Map<String, Object> row = ownRow(s, AREAS, p);
            if (row == null) return Reply.fail(FAIL, "area not found");
            s.table(AREAS).remove(row);
            return Reply.ok("");
        });
        // where the tag was lost
        server.route("Bluetooth/GetBluetoothLostHistory", AntilostRoutes::lostHistory);
    }

    /** The "devices" row of the tag that the request's Mac names, when the request's account has it bound. */
    private static Map<String, Object> device(Store s, Map<String, String> p) {
        return HomeRoutes.bleDevice(s, HomeRoutes.owner(p, s), p.get("Mac"), p.get("Mac"));
    }

    /** The settings row of the request's tag, made (all switches off) on first use; null when the tag isn't bound. */
    private static Map<String, Object> settings(Store s, Map<String, String> p) {
        Map<String, Object> device = device(s, p);
        return device == null ? null : deviceSettings(s, device);
    }

    private static Map<String, Object> deviceSettings(Store s, Map<String, Object> device) {
        Object mac = device.get("Mac");
        for (Map<String, Object> row : s.rows(SETTINGS, "Owner", device.get("Owner"))) {
            if (HomeRoutes.sameMac(row.get("Mac"), HomeRoutes.str(mac))) return row;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("Owner", device.get("Owner"));
        fields.put("Mac", mac);
        for (String name : new String[]{"AntiLostSwitch", "AntiLostShock", "SwitchDisturb", "AreaDisturb", "TimeDisturb"}) {
            fields.put(name, false);
        }
        return s.insert(SETTINGS, fields);
    }

    /** The row of the table with the request's Id, when it belongs to the request's account. */
    private static Map<String, Object> ownRow(Store s, String table, Map<String, String> p) {
        Map<String, Object> row = s.row(table, "Id", p.get("Id"));
        if (row == null || !HomeRoutes.owner(p, s).equals(row.get("Phone"))) return null;
        return row;
    }

    private static Reply disturbInfo(Map<String, String> p, Store s) {
        Map<String, Object> device = device(s, p);
        if (device == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> settings = deviceSettings(s, device);
        String owner = HomeRoutes.owner(p, s);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Mac", device.get("Mac"));
        data.put("Phone", owner);
        data.put("SwitchDisturb", settings.get("SwitchDisturb"));
        data.put("AreaDisturb", settings.get("AreaDisturb"));
        data.put("TimeDisturb", settings.get("TimeDisturb"));
        data.put("DeviceCount", s.rows(HomeRoutes.DEVICES, "Owner", owner).size());
        List<Object> times = new ArrayList<>();
        for (Map<String, Object> row : s.rows(TIMES, "Phone", owner)) {
            if (HomeRoutes.sameMac(row.get("Mac"), HomeRoutes.str(device.get("Mac")))) {
                Map<String, Object> time = new LinkedHashMap<>();
                time.put("Phone", row.get("Phone"));
                time.put("Id", String.valueOf(row.get("Id")));
                time.put("Mac", row.get("Mac"));
                time.put("EveryDay", row.get("EveryDay"));
                time.put("TimeStart", "/Date(" + row.get("TimeStart") + ")/");
                time.put("TimeEnd", "/Date(" + row.get("TimeEnd") + ")/");
                time.put("Name", row.get("Name"));
                times.add(time);
            }
        }
        data.put("TimeList", times);
        List<Object> areas = new ArrayList<>();
        for (Map<String, Object> row : s.rows(AREAS, "Phone", owner)) {
            if (HomeRoutes.str(row.get("Mac")).isEmpty()
                    || HomeRoutes.sameMac(row.get("Mac"), HomeRoutes.str(device.get("Mac")))) {
                areas.add(area(row, false));
            }
        }
        data.put("AreaList", areas);
        return Reply.ok(data);
    }

    /** Type 0 the do-not-disturb mode, 1 its areas, 2 its time periods; an empty Mac sets every tag of the account. */
    private static Reply setSwitchDisturb(Map<String, String> p, Store s) {
        String field;
        switch (HomeRoutes.str(p.get("Type"))) {
            case "0":
                field = "SwitchDisturb";
                break;
            case "1":
                field = "AreaDisturb";
                break;
            case "2":
                field = "TimeDisturb";
                break;
            default:
                return Reply.fail(FAIL, "unknown switch type");
        }
        List<Map<String, Object>> devices = devices(s, p);
        if (devices.isEmpty()) return Reply.fail(FAIL, "device not bound");
        for (Map<String, Object> device : devices) {
            deviceSettings(s, device).put(field, Boolean.parseBoolean(p.get("IsOpen")));
        }
        return Reply.ok("");
    }

    /** The request's tag, or every tag of the account when its Mac is empty. */
    private static List<Map<String, Object>> devices(Store s, Map<String, String> p) {
        if (!HomeRoutes.str(p.get("Mac")).isEmpty()) {
            List<Map<String, Object>> one = new ArrayList<>();
            Map<String, Object> device = device(s, p);
            if (device != null) one.add(device);
            return one;
        }
        return s.rows(HomeRoutes.DEVICES, "Owner", HomeRoutes.owner(p, s));
    }

    private static Reply addTimeDisturb(Map<String, String> p, Store s) {
        Map<String, Object> device = device(s, p);
        if (device == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("Phone", HomeRoutes.owner(p, s));
        fields.put("Mac", device.get("Mac"));
        Reply refused = timeFields(p, fields);
        if (refused != null) return refused;
        s.insert(TIMES, fields);
        if (p.containsKey("TimeDisturb")) {
            deviceSettings(s, device).put("TimeDisturb", Boolean.parseBoolean(p.get("TimeDisturb")));
        }
        return new Reply(0, "time period saved", "");
    }

    private static Reply updateTimeDisturb(Map<String, String> p, Store s) {
        Map<String, Object> row = ownRow(s, TIMES, p);
        if (row == null) return Reply.fail(FAIL, "time period not found");
        Map<String, Object> fields = new LinkedHashMap<>();
        Reply refused = timeFields(p, fields);
        if (refused != null) return refused;
        row.putAll(fields);
        Map<String, Object> device = device(s, p);
        if (device != null && p.containsKey("TimeDisturb")) {
            deviceSettings(s, device).put("TimeDisturb", Boolean.parseBoolean(p.get("TimeDisturb")));
        }
        return new Reply(0, "time period saved", "");
    }

    /** Name, EveryDay and the times ("yyyy-MM-dd H:m", or "H:m" for today) as epoch milliseconds. */
    private static Reply timeFields(Map<String, String> p, Map<String, Object> fields) {
        Long start = time(p.get("TimeStart"));
        Long end = time(p.get("TimeEnd"));
        if (start == null || end == null) return Reply.fail(FAIL, "time missing or not understood");
        fields.put("Name", HomeRoutes.str(p.get("Name")));
        fields.put("EveryDay", HomeRoutes.str(p.get("EveryDay")));
        fields.put("TimeStart", start);
        fields.put("TimeEnd", end);
        return null;
    }

    private static Long time(String value) {
        String text = HomeRoutes.str(value).trim();
        if (text.isEmpty()) return null;
        if (!text.contains(" ")) {
            text = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()) + " " + text;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ROOT);
            format.setLenient(false);
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static Map<String, Object> areaFields(Map<String, String> p, Store s) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("Phone", HomeRoutes.owner(p, s));
        Map<String, Object> device = device(s, p);
        fields.put("Mac", device == null ? "" : device.get("Mac"));
        fields.put("AreaName", HomeRoutes.str(p.get("AreaName")));
        fields.put("WIFIName", HomeRoutes.str(p.get("AreaWifiName")));
        fields.put("WIFIMac", HomeRoutes.str(p.get("AreaWifiMac")));
        return fields;
    }

    /** Adds an area (for every tag of the account when Mac is empty) and sets the area switch as sent. */
    private static Reply setAreaDisturb(Map<String, String> p, Store s) {
        List<Map<String, Object>> devices = devices(s, p);
        if (devices.isEmpty()) return Reply.fail(FAIL, "device not bound");
        s.insert(AREAS, areaFields(p, s));
        if (p.containsKey("AreaDisturb")) {
            for (Map<String, Object> device : devices) {
                deviceSettings(s, device).put("AreaDisturb", Boolean.parseBoolean(p.get("AreaDisturb")));
            }
        }
        return new Reply(0, "area saved", "");
    }

    /** An area row as the app reads it; withId for DisturbAreaModel (GetDisturbWIFIArea). */
    private static Map<String, Object> area(Map<String, Object> row, boolean withId) {
        Map<String, Object> area = new LinkedHashMap<>();
        if (withId) area.put("Id", row.get("Id"));
        area.put("Mac", HomeRoutes.str(row.get("Mac")));
        area.put("Phone", HomeRoutes.str(row.get("Phone")));
        area.put("AreaName", HomeRoutes.str(row.get("AreaName")));
        area.put("WIFIName", HomeRoutes.str(row.get("WIFIName")));
        area.put("WIFIMac", HomeRoutes.str(row.get("WIFIMac")));
        return area;
    }

    /**
     * The last place the tag was lost, as MapModel's rData: [{Key: the day, Data: [MapInfo]}]; an empty
     * list when none is recorded (MapModel reads rData as a list, also on a refusal).
     */
    private static Reply lostHistory(Map<String, String> p, Store s) {
        Map<String, Object> device = device(s, p);
        if (device == null) return new Reply(FAIL, "device not bound", new ArrayList<>());
        String when = HomeRoutes.str(device.get("DisconnectDate"));
        if (when.isEmpty()) return Reply.ok(new ArrayList<>());
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(when);
        } catch (ParseException e) {
            return Reply.ok(new ArrayList<>());
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("Phone", HomeRoutes.owner(p, s));
        info.put("LostTime", "/Date(" + date.getTime() + ")/");
        info.put("Lat", device.get("Lat"));
        info.put("Lng", device.get("Lng"));
        info.put("Addr", HomeRoutes.str(device.get("Geo")));
        List<Object> data = new ArrayList<>();
        data.add(info);
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("Key", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date));
        day.put("Data", data);
        List<Object> days = new ArrayList<>();
        days.add(day);
        return Reply.ok(days);
    }
}
