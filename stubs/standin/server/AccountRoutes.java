/*
 * Part of the stand-in for the app's HTTP server: the paths of the account part that are not account
 * paths (those, User/..., are in UserRoutes): the device settings page (SettingActivity) reads and sets a
 * device's volume, prompt voice, call mode and positioning mode, its W03 switches, the fall-off reminder,
 * the device language and the battery lock. Invents nothing: each value is what the app set, kept in
 * WatchRoutes' "watch_settings" rows {Tsn, Key, Value} (keys VolumeLevel, HintVoice, CallingPattems,
 * WorkMode, Bluetooth, FireWall, SleepTimeStat, UploadingInterval, FallOffState, DeviceLanguage,
 * LanguageOpen, BatteryLock); a value never set reads as empty, or as a failure where the app handles one.
 */
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer.Reply;

final class AccountRoutes {
    static final int FAIL = 1;

    private AccountRoutes() {
    }

    static void register(StandInServer server) {
        // "volume|prompt voice|call mode|positioning mode", the fields the page splits; "" when none is set
        for (String path : new String[]{"Position/GetDataForOp", "PositionW01/GetDataForOp"}) {
            server.route(path, (p, s) -> {
                String tsn = tsn(p);
                String[] keys = {"VolumeLevel", "HintVoice", "CallingPattems", "WorkMode"};
                StringBuilder data = new StringBuilder();
                boolean any = false;
                for (int i = 0; i < keys.length; i++) {
                    String value = WatchRoutes.setting(s, tsn, keys[i]);
                    any |= value != null;
                    if (i > 0) data.append('|');
                    data.append(value == null ? "" : value);
                }
                return Reply.ok(any ? data.toString() : "");
            });
        }
        server.route("PositionW01/SetCallingPattems", (p, s) -> set(s, tsn(p), "CallingPattems", p.get("type")));
        server.route("PositionW01/SetHintVoice", (p, s) -> set(s, tsn(p), "HintVoice", p.get("type")));
        server.route("Position/SetVolumeLevel", (p, s) -> set(s, tsn(p), "VolumeLevel", p.get("type")));
        // the W03 switches, IsOpen "true" or "false"
        server.route("PositionW03/SetW03Bluetooth", (p, s) -> set(s, tsn(p), "Bluetooth", p.get("IsOpen")));
        server.route("PositionW03/SetW03Firewall", (p, s) -> set(s, tsn(p), "FireWall", p.get("IsOpen")));
        server.route("PositionW03/GetW03TerminalStat", (p, s) -> {
            String tsn = tsn(p);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Bluetooth", "true".equals(WatchRoutes.setting(s, tsn, "Bluetooth")));
            data.put("FireWall", "true".equals(WatchRoutes.setting(s, tsn, "FireWall")));
            data.put("SleepTimeStat", "true".equals(WatchRoutes.setting(s, tsn, "SleepTimeStat")));
            String interval = WatchRoutes.setting(s, tsn, "UploadingInterval");
            data.put("UploadingInterval", interval == null ? "" : interval);
            return Reply.ok(data);
        });
        server.route("PositionW01/UpdateDeviceFallOffState", (p, s) -> set(s, tsn(p), "FallOffState", p.get("State")));
        server.route("PositionW01/GetDeviceFallOffState", (p, s) -> {
            String state = WatchRoutes.setting(s, tsn(p), "FallOffState");
            if (state == null) return Reply.fail(FAIL, "no fall-off reminder set");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("State", state);
            return Reply.ok(data);
        });
        server.route("Position/SetDeviceLanguage", (p, s) -> {
            Reply reply = set(s, tsn(p), "DeviceLanguage", p.get("Languge"));
            if (reply.rType == 0) WatchRoutes.putSetting(s, tsn(p), "LanguageOpen", String.valueOf(p.get("IsOpen")));
            return reply;
        });
        server.route("Position/GetDeviceLanguage", (p, s) -> {
            String language = WatchRoutes.setting(s, tsn(p), "DeviceLanguage");
            if (language == null) return Reply.fail(FAIL, "no device language set");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("IsOpen", "true".equals(WatchRoutes.setting(s, tsn(p), "LanguageOpen")));
            data.put("Languge", language);
            return Reply.ok(data);
        });
        server.route("D01/SetBatteryLock", (p, s) -> set(s, tsn(p), "BatteryLock", p.get("IsLock")));
        server.route("D01/GetBatteryLockState", (p, s) -> {
            String lock = WatchRoutes.setting(s, tsn(p), "BatteryLock");
            if (lock == null) return Reply.fail(FAIL, "battery lock state unknown");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("BatteryLockState", "1".equals(lock));
            return Reply.ok(data);
        });
    }

    /** The device a request names: Tsn, or tsn in a query string. */
    private static String tsn(Map<String, String> p) {
        return p.containsKey("Tsn") ? p.get("Tsn") : p.get("tsn");
    }

    private static Reply set(Store s, String tsn, String key, String value) {
        if (tsn == null || tsn.isEmpty()) return Reply.fail(FAIL, "device number missing");
        if (value == null) return Reply.fail(FAIL, key + " missing");
        WatchRoutes.putSetting(s, tsn, key, value);
        return Reply.ok("");
    }
}
