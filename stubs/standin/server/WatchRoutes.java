/*
 * Part of the stand-in for the app's HTTP server: the watch paths of the main app (watch part): the
 * watch's card number and user info, SOS numbers and their repeat mode, the phone book (watch contacts,
 * S01 contacts), family numbers, inviting family and the administrator, alarms, do-not-disturb times, the
 * sleep timer, the class schedule, positioning (work) modes, the pedometer task and step data, user logs
 * (messages), voice chat, APN settings and carriers, device type by code, firmware versions and weather.
 * Invents nothing: what a watch makes itself (steps, logs, a class schedule, the watch's voice messages)
 * and the catalogues the real server keeps (carriers, APN guides, work mode options, device codes,
 * firmware, factory APNs, weather) are tables that stay empty until a test fills them.
 *
 * Tables (rows of named fields):
 * - "watch_settings": {Tsn, Key, Value}, one value a watch and key: what the app set with the Set* paths
 *   (PhoneBook "numbers:names", W03ClockTime, ClockTime, QuitTime, SleepTime, FamilyNumbers, WorkMode
 *   "type,time", Pedometer, SosMode {Mode, RepeatCount}).
 * - "sos": the SOS numbers {Id, Tsn, CountryCode, CountryName, SOSPhone, SOSName, AddPhoneNum, AddDate,
 *   ModiftyDate}, in the watch's order; "terminal_phones": the S01 contacts, the same fields plus SosType.
 * - "invites": family members invited to a watch {Id, SendPhone, SendPhoneTsn, BandPhone, BandPhoneNum,
 *   BandPhoneCountryCode, CountryName, Remark, Name, NickName, HeadPic, Isaccept, LastOp, LogTime}.
 *   IsAdmin is worked out on reading: the member whose phone owns the watch (devices.Owner).
 * - "chats": voice messages {Id, Tsn, ChatStr (hex), ChatLenth, ChatLenthStr, SendTime (ms), SendTo
 *   ("0" from the app, "1" from the watch), IsUsed, ChatUrl}.
 * - "user_logs": a watch's log {Tsn, id, phoneUser, logMsg, logTime "yyyy-MM-dd HH:mm:ss", remark,
 *   UserName, Read, Addr, Title}, sent on as the app reads them (logTime "/Date(ms)/"); "curriculum":
 *   {Tsn, ClassTimeSpan, ClassName}; "step_counts": {Tsn, Time, StepNum}; "day_steps": a watch's day
 *   {Tsn, Day "yyyy-MM-dd", StepNum, Mileage, Calorie, ActiveMinute, HourSteps "n,n,..." (by 20 minutes)}.
 * - catalogues: "apn_operators" {CountryCode, CountryName, Brand, Mnc, Apn, IP, Port, UserName, Password},
 *   "apn_guides" {CountryCode, Html}, "work_mode_options" {Text, Value}, "device_codes" {Code, Type,
 *   TypeName, IsBluetoothDevice, Password (the device's own, asked when it is bound)}, "firmware"
 *   {NewVersion, SoftwareUrl}, "factory_apns" {Tsn, Apn, IP, port, userName, password} (a watch's factory
 *   APN, under the names Terminal/SetApn takes), "weather" {City, Lat, Lng, Temperature, Icon}.
 * - on the "devices" row of a watch (see HomeRoutes): TerminalPhone, TerminalPhoneCountryCode, FangState,
 *   IsOpenQuitTime, SportGoal, SoftVersion / RightSoftVersion (Bluetooth devices), Owner (ChangeAdmin).
 * - commands sent on to a watch (the stand-in reaches no watch): "watch_commands" {Path, Tsn, ...}.
 * - what a watch uploads or makes itself: "device_album" one row an image {Id, Tsn, Path, AddDate}; touch
 *   friends "device_friends", "device_friend_requests" (State 0: waiting) and "device_friend_blacklist",
 *   rows {Id, OwnerTsn, FriendTsn, FriendName, AddDate, HeadPic, State} (HomeRoutes moves them between).
 */
package standin.server;

import static standin.server.HomeRoutes.str;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;

final class WatchRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;
    static final String SETTINGS = "watch_settings";
    static final int MAX_NUMBERS = 10;
    static final String DAY_STEPS = "day_steps";
    static final int DEFAULT_STEP_GOAL = 10000;

    private WatchRoutes() {
    }

    static void register(StandInServer server) {
        registerDevice(server);
        registerSos(server);
        registerPhoneBook(server);
        registerFamily(server);
        registerTimes(server);
        registerSteps(server);
        registerChat(server);
        registerApn(server);
        registerAlbumAndFriends(server);
    }

    // ---------------------------------------------------------------- the watch itself

    private static void registerDevice(StandInServer server) {
        server.route("Terminal/GetTerminalUserInfo", WatchRoutes::terminalUserInfo);
        server.route("Terminal/GetD01TerminalUserInfo", WatchRoutes::terminalUserInfo);
        server.route("Terminal/UpdateTerminalPhoneNum", (p, s) -> {
            Map<String, Object> row = device(s, tsn(p));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            row.put("TerminalPhone", str(p.get("TerminalPhone")));
            row.put("TerminalPhoneCountryCode", str(p.get("TerminalPhoneCountryCode")));
            return Reply.ok("");
        });
        // arming (1) and disarming (0) a D01 device
        server.route("D01/Fang", (p, s) -> {
            Map<String, Object> row = device(s, tsn(p));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            row.put("FangState", HomeRoutes.toInt(p.get("IsFang")));
            return Reply.ok("");
        });
        // the device a scanned code stands for
        server.route("Terminal/GetDeviceType", (p, s) -> {
            Map<String, Object> code = s.row("device_codes", "Code", str(p.get("Tsn")));
            Map<String, Object> bound = device(s, str(p.get("Tsn")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("IsExist", code != null);
            data.put("Type", code == null ? 0 : HomeRoutes.toInt(str(code.get("Type"))));
            data.put("TypeName", code == null ? "" : str(code.get("TypeName")));
            data.put("IsBluetoothDevice", code != null && Boolean.parseBoolean(str(code.get("IsBluetoothDevice"))));
            // the password kept for the device: the one it was bound with, else its own
            Map<String, Object> kept = bound != null ? bound : code;
            data.put("HasPwd", kept != null && !str(kept.get("Password")).isEmpty());
            return Reply.ok(data);
        });
        // firmware: the device reports its version (kept on the row); the newest known is offered
        server.route("Bluetooth/GetDeviceSoftwareVersionInfo", (p, s) -> {
            String version = p.containsKey("SoftVersion") ? p.get("SoftVersion") : str(p.get("DeviceSoftwareVersion"));
            for (Map<String, Object> row : s.table(HomeRoutes.DEVICES)) {
                String mac = str(row.get("Mac"));
                String rightMac = str(row.get("RightMac"));
                if (!str(p.get("LeftMac")).isEmpty() && mac.equalsIgnoreCase(p.get("LeftMac"))) row.put("SoftVersion", version);
                if (!str(p.get("RightMac")).isEmpty() && rightMac.equalsIgnoreCase(p.get("RightMac"))) row.put("RightSoftVersion", version);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("NewVersion", "");
            data.put("SoftwareUrl", "");
            for (Map<String, Object> firmware : s.table("firmware")) {
                String newVersion = str(firmware.get("NewVersion"));
                if (!newVersion.equals(version) && newVersion.compareTo(str(data.get("NewVersion"))) > 0) {
                    data.put("NewVersion", newVersion);
                    data.put("SoftwareUrl", str(firmware.get("SoftwareUrl")));
                }
            }
            return Reply.ok(data);
        });
        // the insurance return: the tracking number of the device sent back goes on the policy whose return was agreed
        server.route("Terminal/ReturnMsimeiOver", (p, s) -> {
            for (Map<String, Object> policy : s.rows("policies", "Tsn", p.get("Tsn"))) {
                if (HomeRoutes.toInt(str(policy.get("StateInt"))) == 3 && HomeRoutes.toInt(str(policy.get("ReStateInt"))) == 1) {
                    policy.put("ReExpress_Name", str(p.get("ReExpress_Name")));
                    policy.put("ReExpress_NO", str(p.get("ReExpress_NO")));
                    policy.put("ReStateInt", 6);
                    policy.put("ReState", "On its way back");
                    return Reply.ok("");
                }
            }
            return Reply.fail(FAIL, "no return agreed for the device");
        });
        // weather: that of the place kept nearest the one asked
        server.route("Terminal/GetWeather", (p, s) -> {
            Map<String, Object> nearest = null;
            double best = Double.MAX_VALUE;
            for (Map<String, Object> row : s.table("weather")) {
                double lat = HomeRoutes.toDouble(str(row.get("Lat"))) - HomeRoutes.toDouble(p.get("Lat"));
                double lng = HomeRoutes.toDouble(str(row.get("Lng"))) - HomeRoutes.toDouble(p.get("Lng"));
                if (lat * lat + lng * lng < best) {
                    best = lat * lat + lng * lng;
                    nearest = row;
                }
            }
            if (nearest == null) return Reply.fail(FAIL, "no weather data");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Temperature", str(nearest.get("Temperature")));
            data.put("City", str(nearest.get("City")));
            data.put("Icon", HomeRoutes.toInt(str(nearest.get("Icon"))));
            return Reply.ok(data);
        });
        // positioning (work) modes: "type,time" as the app sends it; none set is "", which the screens read as unset
        for (String[] pair : new String[][]{{"Position/GetWorkMode", "Position/SetWorkMode"},
                {"PositionW01/GetWorkMode", "PositionW01/SetWorkMode"},
                {"PositionW02/GetW02WorkMode", "PositionW02/SetW02WorkMode"},
                {"PositionW03/GetW03WorkMode", "PositionW03/SetW03WorkMode"}}) {
            server.route(pair[0], (p, s) -> Reply.ok(str(setting(s, tsn(p), "WorkMode"))));
            server.route(pair[1], (p, s) -> set(s, tsn(p), "WorkMode", p.get("workMode")));
        }
        server.route("Position/GetSupWorkModeList", (p, s) -> {
            String mode = setting(s, tsn(p), "WorkMode");
            String time = mode != null && mode.startsWith("2,") ? mode.substring(2) : null;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> option : s.table("work_mode_options")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Text", str(option.get("Text")));
                item.put("Value", str(option.get("Value")));
                item.put("Selected", str(option.get("Value")).equals(time));
                list.add(item);
            }
            return Reply.ok(HomeRoutes.list(list));
        });
        // the user log (messages) of a watch, newest first, grouped by day
        server.route("Position/GetUserLogNew", WatchRoutes::userLogs);
        server.route("Position/DeleteUserLog", (p, s) -> s.delete("user_logs", "id", p.get("Id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "message not found"));
        server.route("PositionW03/GetW03Curriculum", (p, s) -> {
            Map<String, Object> row = s.row("curriculum", "Tsn", tsn(p));
            return row == null ? Reply.fail(FAIL, "no class schedule set") : Reply.ok(row);
        });
    }

    private static Reply terminalUserInfo(Map<String, String> p, Store s) {
        Map<String, Object> row = device(s, tsn(p));
        if (row == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> data = HomeRoutes.terminal(row);
        for (String f : new String[]{"PVersion", "TerminalPhoneCountryCode", "PhoneNum", "LicensePlate", "Brand"}) {
            data.putIfAbsent(f, "");
        }
        data.putIfAbsent("IsCharge", false);
        return Reply.ok(data);
    }

    private static Reply userLogs(Map<String, String> p, Store s) {
        List<Map<String, Object>> logs = new ArrayList<>(s.rows("user_logs", "Tsn", tsn(p)));
        logs.sort(Comparator.comparing((Map<String, Object> row) -> str(row.get("logTime"))).reversed());
        int size = Math.max(1, HomeRoutes.toInt(p.get("PageSize")));
        int page = Math.max(1, HomeRoutes.toInt(p.get("PageCount")));
        int totalPage = (logs.size() + size - 1) / size;
        List<Object> days = new ArrayList<>();
        Map<String, List<Object>> byDay = new LinkedHashMap<>();
        for (Map<String, Object> row : logs.subList(Math.min(logs.size(), (page - 1) * size), Math.min(logs.size(), page * size))) {
            String time = str(row.get("logTime"));
            String day = time.length() >= 10 ? time.substring(0, 10) : time;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", row.get("id"));
            for (String f : new String[]{"phoneUser", "logMsg", "remark", "UserName", "Addr", "Title"}) {
                item.put(f, str(row.get(f)));
            }
            // as the message lists read it: "/Date(ms)/"
            item.put("logTime", "/Date(" + moment(time) + ")/");
            item.put("Read", HomeRoutes.toInt(str(row.get("Read"))));
            byDay.computeIfAbsent(day, k -> new ArrayList<>()).add(item);
        }
        for (Map.Entry<String, List<Object>> day : byDay.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("Datastr", day.getKey());
            group.put("TotalPage", totalPage);
            group.put("tphonlist", day.getValue());
            days.add(group);
        }
        return Reply.ok(days);
    }

    // ---------------------------------------------------------------- SOS numbers

    private static void registerSos(StandInServer server) {
        server.route("Position/GetSosByTsn", (p, s) -> Reply.ok(new ArrayList<Object>(s.rows("sos", "Tsn", tsn(p)))));
        server.route("Position/AddSos", (p, s) -> {
            Map<String, Object> row = sosRow(p);
            row.put("AddDate", HomeRoutes.now());
            s.insert("sos", row);
            return Reply.ok("");
        });
        server.route("Position/UpdateSos", (p, s) -> {
            Map<String, Object> row = s.row("sos", "Id", p.get("Id"));
            if (row == null) return Reply.fail(FAIL, "SOS number not found");
            row.putAll(sosRow(p));
            return Reply.ok("");
        });
        server.route("Position/DelSos", (p, s) -> s.delete("sos", "Id", p.get("Id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "SOS number not found"));
        // the whole list in its new order
        server.route("Position/UpdateAllSos", (p, s) -> {
            List<Map<String, Object>> sent = new Gson().fromJson(str(p.get("SosList")),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            List<Map<String, Object>> rows = s.rows("sos", "Tsn", tsn(p));
            List<Map<String, Object>> ordered = new ArrayList<>();
            if (sent != null) {
                for (Map<String, Object> item : sent) {
                    for (Map<String, Object> row : rows) {
                        if (HomeRoutes.toInt(str(item.get("Id"))) == HomeRoutes.toInt(str(row.get("Id"))) && !ordered.contains(row)) {
                            ordered.add(row);
                        }
                    }
                }
            }
            for (Map<String, Object> row : rows) {
                if (!ordered.contains(row)) ordered.add(row);
            }
            s.table("sos").removeAll(rows);
            s.table("sos").addAll(ordered);
            return Reply.ok("");
        });
        // the most SOS numbers / helping family members a watch takes: the app's own figure (FamilyActivity
        // assumes 10 until the server answers); a refusal would make the app's limit 0 and block inviting
        server.route("Position/GetMaxSOSNumCount", (p, s) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("MaxNum", MAX_NUMBERS);
            return Reply.ok(data);
        });
        server.route("Position/SetSosMode", (p, s) -> {
            Map<String, Object> mode = new LinkedHashMap<>();
            mode.put("Mode", HomeRoutes.toInt(p.get("Mode")));
            mode.put("RepeatCount", HomeRoutes.toInt(p.get("RepeatCount")));
            putSetting(s, tsn(p), "SosMode", mode);
            return Reply.ok("");
        });
        server.route("Position/GetSosMode", (p, s) -> {
            Object mode = settingValue(s, tsn(p), "SosMode");
            return mode == null ? Reply.fail(FAIL, "no SOS mode set") : Reply.ok(mode);
        });
    }

    private static Map<String, Object> sosRow(Map<String, String> p) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Tsn", tsn(p));
        row.put("CountryCode", str(p.get("CountryCode")));
        row.put("CountryName", str(p.get("CountryName")));
        row.put("SOSPhone", str(p.get("SosPhone")));
        row.put("SOSName", str(p.get("SosName")));
        row.put("AddPhoneNum", str(UserRoutes.phone(p)));
        row.put("AddDate", "");
        row.put("ModiftyDate", HomeRoutes.now());
        return row;
    }

    // ---------------------------------------------------------------- phone books

    private static void registerPhoneBook(StandInServer server) {
        for (String path : new String[]{"Position/SetPhoneBook", "PositionW01/SetPhoneBook", "PositionW03/SetW03PhoneBook"}) {
            server.route(path, (p, s) -> set(s, tsn(p), "PhoneBook", str(p.get("phoneStr")) + ":" + str(p.get("phoneStrName"))));
        }
        for (String path : new String[]{"Position/GetPhoneBook", "PositionW01/GetBook", "PositionW03/GetW03PhoneBook"}) {
            server.route(path, (p, s) -> get(s, tsn(p), "PhoneBook", "no phone book set"));
        }
        // S01 contacts, kept as records
        server.route("Position/GetTerminalPhoneByTsn", (p, s) ->
                Reply.ok(new ArrayList<Object>(s.rows("terminal_phones", "Tsn", tsn(p)))));
        server.route("Position/AddTerminalPhone", (p, s) -> {
            Map<String, Object> row = sosRow(p);
            row.put("AddDate", HomeRoutes.now());
            row.put("SosType", 0);
            s.insert("terminal_phones", row);
            return Reply.ok("");
        });
        server.route("Position/UpdateTerminalPhone", (p, s) -> {
            Map<String, Object> row = s.row("terminal_phones", "Id", p.get("Id"));
            if (row == null) return Reply.fail(FAIL, "contact not found");
            String added = str(row.get("AddDate"));
            row.putAll(sosRow(p));
            row.put("AddDate", added);
            return Reply.ok("");
        });
        server.route("Position/DelTerminalPhone", (p, s) -> s.delete("terminal_phones", "Id", p.get("Id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "contact not found"));
        // the three family numbers of a W03 watch, "a,b,c"
        server.route("PositionW03/SetW03FamilyNumbers", (p, s) -> set(s, tsn(p), "FamilyNumbers", p.get("nums")));
        server.route("PositionW03/GetW03FamilyNumbers", (p, s) -> get(s, tsn(p), "FamilyNumbers", "no family numbers set"));
    }

    // ---------------------------------------------------------------- family

    private static void registerFamily(StandInServer server) {
        server.route("User/GetInviteRelationsNewV2", (p, s) -> {
            Map<String, Object> device = device(s, tsn(p));
            String admin = device == null ? "" : str(device.get("Owner"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : s.rows("invites", "SendPhoneTsn", tsn(p))) {
                Map<String, Object> item = new LinkedHashMap<>(row);
                item.put("IsAdmin", !admin.isEmpty() && admin.equals(str(row.get("BandPhone"))));
                list.add(item);
            }
            return Reply.ok(list);
        });
        server.route("User/SendInviteNew", (p, s) -> {
            Map<String, Object> invited = s.account(p.get("BandPhone"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SendPhone", str(p.get("SendPhone")));
            row.put("SendPhoneTsn", tsn(p));
            row.put("BandPhone", str(p.get("BandPhone")));
            row.put("BandPhoneNum", str(p.get("BandPhoneNum")));
            row.put("BandPhoneCountryCode", str(p.get("CountryCode")));
            row.put("CountryName", str(p.get("CountryName")));
            row.put("Remark", str(p.get("Remark")));
            row.put("Name", str(p.get("Remark")));
            row.put("NickName", invited == null ? "" : str(invited.get("NickName")));
            row.put("HeadPic", invited == null ? "" : str(invited.get("HeadPic")));
            row.put("Isaccept", "1".equals(p.get("AutoAgree")));
            row.put("LastOp", "");
            // as FamilyListAdapter reads it: "/Date(ms)/"
            row.put("LogTime", "/Date(" + System.currentTimeMillis() + ")/");
            s.insert("invites", row);
            return Reply.ok("");
        });
        server.route("Terminal/UpdateInviteRelations", (p, s) -> {
            Map<String, Object> row = s.row("invites", "Id", p.get("Id"));
            if (row == null) return Reply.fail(FAIL, "family member not found");
            row.put("BandPhoneNum", str(p.get("UserPhone")));
            row.put("BandPhoneCountryCode", str(p.get("CountryCode")));
            row.put("CountryName", str(p.get("CountryName")));
            row.put("Remark", str(p.get("Name")));
            row.put("Name", str(p.get("Name")));
            return Reply.ok("");
        });
        // a member leaves the watch, or the sender removes a member
        server.route("User/DeleteInvite", (p, s) -> {
            Map<String, Object> found = null;
            for (Map<String, Object> row : s.rows("invites", "SendPhoneTsn", tsn(p))) {
                if (str(row.get("BandPhone")).equals(str(p.get("BandPhone")))) found = row;
            }
            if (found == null && p.containsKey("Id")) found = s.row("invites", "Id", p.get("Id"));
            if (found == null) return Reply.fail(FAIL, "invite not found");
            s.table("invites").remove(found);
            return Reply.ok("");
        });
        // the administrator (the phone that owns the watch) hands the watch over
        server.route("Terminal/ChangeAdmin", (p, s) -> {
            Map<String, Object> row = device(s, tsn(p));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            if (!str(row.get("Owner")).equals(str(p.get("OldAdminPhone")))
                    && !str(row.get("Owner")).equals(HomeRoutes.owner(p, s))) {
                return Reply.fail(FAIL, "only the administrator can do this");
            }
            row.put("Owner", str(p.get("NewAdminPhone")));
            return Reply.ok("");
        });
        server.route("UserLevel/AddGrowTask", (p, s) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Phone", str(p.get("Phone")));
            row.put("TaskId", str(p.get("TaskId")));
            row.put("AddTime", HomeRoutes.now());
            s.insert("grow_tasks", row);
            return Reply.ok("");
        });
    }

    // ---------------------------------------------------------------- alarms and times

    private static void registerTimes(StandInServer server) {
        // W03 alarms: "id,mode,HH,mm;..."
        server.route("PositionW03/GetW03ClockTime", (p, s) -> get(s, tsn(p), "W03ClockTime", "no alarms set"));
        server.route("PositionW03/SetW03ClockTime", (p, s) -> set(s, tsn(p), "W03ClockTime", p.get("ClockTime")));
        // W01 do-not-disturb: "open,HHmm,days"
        server.route("PositionW01/GetClockTime", (p, s) -> get(s, tsn(p), "ClockTime", "no do-not-disturb time set"));
        server.route("PositionW01/SetClockTime", (p, s) -> set(s, tsn(p), "ClockTime", p.get("ClockTime")));
        // do-not-disturb periods: "open,HHmm-HHmm-days,HHmm-HHmm-days"; none set is "0", off (the screen keeps its own times)
        server.route("PositionW01/GetQuitTime", (p, s) -> {
            String quit = setting(s, tsn(p), "QuitTime");
            return Reply.ok(quit == null ? "0" : quit);
        });
        server.route("PositionW01/SetQuitTime", (p, s) -> {
            Reply reply = set(s, tsn(p), "QuitTime", p.get("QuitTime"));
            Map<String, Object> row = device(s, tsn(p));
            if (row != null) row.put("IsOpenQuitTime", str(p.get("QuitTime")).startsWith("1") ? 1 : 0);
            return reply;
        });
        // sleep timer: "open,HH:mm-HH:mm", open 1 or 0
        server.route("PositionW03/GetW03SleepTime", (p, s) -> get(s, tsn(p), "SleepTime", "no sleep time set"));
        server.route("PositionW03/SetW03SleepTime", (p, s) -> set(s, tsn(p), "SleepTime",
                ("true".equals(p.get("IsOpen")) ? "1" : "0") + "," + str(p.get("sleepTime"))));
    }

    // ---------------------------------------------------------------- steps

    private static void registerSteps(StandInServer server) {
        // the parent-child step task: 0 none, 1 to 3 the task set
        server.route("PositionW03/GetW03Pedometer", (p, s) -> {
            String task = setting(s, tsn(p), "Pedometer");
            return Reply.ok(task == null ? "0" : task);
        });
        server.route("PositionW03/SetW03Pedometer", (p, s) -> set(s, tsn(p), "Pedometer", p.get("type")));
        server.route("PositionW03/CloseW03Pedomter", (p, s) -> set(s, tsn(p), "Pedometer", "0"));
        // steps are counted by the watch: only what a test stored comes back
        server.route("PositionW03/GetW03StepNum", (p, s) -> {
            Map<String, Object> row = lastStepCount(s, tsn(p));
            return row == null ? Reply.fail(FAIL, "no step data") : Reply.ok(str(row.get("StepNum")));
        });
        server.route("Position/GetStepNum", (p, s) -> {
            Map<String, Object> row = lastStepCount(s, tsn(p));
            return row == null ? Reply.fail(FAIL, "no step data")
                    : Reply.ok(str(row.get("Time")) + ":" + str(row.get("StepNum")));
        });
        // a month of a watch's days, for the calendar: {StepNum, dday, TargetStepNum}
        server.route("Terminal/GetMonthStepData", (p, s) -> {
            String day = str(p.get("Day"));
            String month = day.length() >= 7 ? day.substring(0, 7) : day;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : s.rows(DAY_STEPS, "Tsn", tsn(p))) {
                if (str(row.get("Day")).startsWith(month)) list.add(daySteps(s, row));
            }
            return Reply.ok(list);
        });
        // the week (Sunday to Saturday) of a day: its days' totals, the goal, and the day's steps by 20 minutes
        server.route("Terminal/GetWeekStepData", (p, s) -> {
            String day = str(p.get("Day"));
            long start = dayStart(day);
            java.util.Calendar week = java.util.Calendar.getInstance();
            week.setTimeInMillis(start);
            week.add(java.util.Calendar.DATE, 1 - week.get(java.util.Calendar.DAY_OF_WEEK));
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
            List<String> days = new ArrayList<>();
            for (int i = 0; i < 7; i++, week.add(java.util.Calendar.DATE, 1)) days.add(format.format(week.getTime()));
            List<Object> weekData = new ArrayList<>();
            String hours = "";
            for (Map<String, Object> row : s.rows(DAY_STEPS, "Tsn", tsn(p))) {
                if (days.contains(str(row.get("Day")))) weekData.add(daySteps(s, row));
                if (day.equals(str(row.get("Day")))) hours = str(row.get("HourSteps"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("WeekData", weekData);
            data.put("TargetStepNum", stepGoal(s, tsn(p)));
            data.put("DayHoursListStr", hours);
            return Reply.ok(data);
        });
        server.route("Position/HandStepData", (p, s) -> command(s, "Position/HandStepData", p));
        // the daily step goal of a watch, kept on its device row
        server.route("Terminal/SetSportGoal", (p, s) -> {
            Map<String, Object> row = device(s, tsn(p));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            row.put("SportGoal", str(p.get("SportGoal")));
            return Reply.ok("");
        });
        server.route("Terminal/GetDeviceParam", (p, s) -> {
            Map<String, Object> row = device(s, tsn(p));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("SportGoal", str(row.get("SportGoal")));
            return Reply.ok(data);
        });
    }

    /** A day of steps as the app's QLDaySprotBase reads it. */
    private static Map<String, Object> daySteps(Store s, Map<String, Object> row) {
        String day = str(row.get("Day"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("StepNum", HomeRoutes.toInt(str(row.get("StepNum"))));
        item.put("dday", day.length() >= 10 ? HomeRoutes.toInt(day.substring(8, 10)) : 0);
        item.put("ddayStr", day);
        item.put("Mileage", str(row.get("Mileage")));
        item.put("Calorie", str(row.get("Calorie")));
        item.put("ActiveMinute", HomeRoutes.toInt(str(row.get("ActiveMinute"))));
        item.put("TargetStepNum", stepGoal(s, str(row.get("Tsn"))));
        return item;
    }

    /** The watch's daily step goal (Terminal/SetSportGoal), else the app's own default (SportExtActivity's 10000). */
    private static int stepGoal(Store s, String tsn) {
        Map<String, Object> row = device(s, tsn);
        int goal = row == null ? 0 : HomeRoutes.toInt(str(row.get("SportGoal")));
        return goal > 0 ? goal : DEFAULT_STEP_GOAL;
    }

    private static Map<String, Object> lastStepCount(Store s, String tsn) {
        List<Map<String, Object>> rows = s.rows("step_counts", "Tsn", tsn);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    // ---------------------------------------------------------------- voice chat

    private static void registerChat(StandInServer server) {
        for (String path : new String[]{"PositionW01/AddChat", "PositionW03/AddChat"}) {
            server.route(path, (p, s) -> {
                if (str(p.get("ChatStr")).isEmpty()) return Reply.fail(FAIL, "no voice message");
                double length = HomeRoutes.toDouble(p.get("ChatLenth"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Tsn", tsn(p));
                row.put("ChatStr", str(p.get("ChatStr")));
                row.put("ChatLenth", str(p.get("ChatLenth")));
                row.put("ChatLenthStr", String.valueOf((int) Math.ceil(length)));
                row.put("SendTime", System.currentTimeMillis());
                row.put("SendTo", "0");
                row.put("IsUsed", "1");
                // The stand-in keeps no files, so a message has no URL to play it from.
                row.put("ChatUrl", "");
                Map<String, Object> saved = s.insert("chats", row);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("Id", saved.get("Id"));
                data.put("ChatLenthStr", saved.get("ChatLenthStr"));
                return Reply.ok(data);
            });
        }
        server.route("PositionW01/GetChatList", (p, s) -> {
            List<Map<String, Object>> rows = s.rows("chats", "Tsn", tsn(p));
            int count = HomeRoutes.toInt(p.get("PageCount"));
            if (count > 0 && rows.size() > count) rows = rows.subList(rows.size() - count, rows.size());
            return Reply.ok(chats(rows));
        });
        server.route("PositionW01/GetChatOverList", (p, s) -> {
            int over = HomeRoutes.toInt(p.get("overid"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : s.rows("chats", "Tsn", tsn(p))) {
                if (HomeRoutes.toInt(str(row.get("Id"))) > over) rows.add(row);
            }
            return Reply.ok(chats(rows));
        });
    }

    private static List<Object> chats(List<Map<String, Object>> rows) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Id", row.get("Id"));
            item.put("IsUsed", str(row.get("IsUsed")));
            item.put("ChatLenthStr", str(row.get("ChatLenthStr")));
            item.put("SendTime", "/Date(" + str(row.get("SendTime")) + ")/");
            item.put("SendTo", str(row.get("SendTo")));
            item.put("ChatLenth", str(row.get("ChatLenth")));
            item.put("ChatUrl", str(row.get("ChatUrl")));
            item.put("Tsn", str(row.get("Tsn")));
            list.add(item);
        }
        return list;
    }

    // ---------------------------------------------------------------- APN and carriers

    private static void registerApn(StandInServer server) {
        // The text of the SMS that sets the watch's APN, made from the values the app sent, in order.
        server.route("Terminal/SetApn", (p, s) -> {
            if (str(p.get("Apn")).isEmpty()) return Reply.fail(FAIL, "APN name missing");
            return Reply.ok(apnSms(p));
        });
        // the same text for the factory APN the maker keeps for the watch
        server.route("Terminal/ApnFactory", (p, s) -> {
            Map<String, Object> apn = s.row("factory_apns", "Tsn", str(p.get("Tsn")));
            return apn == null ? Reply.fail(FAIL, "no factory APN known") : Reply.ok(apnSms(apn));
        });
        server.route("Terminal/GetRecommendApn", (p, s) -> {
            String country = str(p.get("ContryCode"));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> row : s.rows("apn_operators", "CountryCode", country)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("ApnName", str(row.get("Apn")));
                items.add(item);
            }
            Map<String, Object> guide = s.row("apn_guides", "CountryCode", country);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ItemList", items);
            data.put("Html", guide == null ? "" : str(guide.get("Html")));
            return Reply.ok(data);
        });
        server.route("Terminal/GetApnListByCountryCode", (p, s) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : s.rows("apn_operators", "CountryCode", str(p.get("CountryCode")))) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String f : new String[]{"Brand", "Mnc", "IP", "Port", "Apn", "UserName", "Password"}) {
                    item.put(f, str(row.get(f)));
                }
                list.add(item);
            }
            return Reply.ok(HomeRoutes.list(list));
        });
    }

    private static String apnSms(Map<String, ?> apn) {
        return "APN," + str(apn.get("Apn")) + "," + str(apn.get("IP")) + "," + str(apn.get("port")) + ","
                + str(apn.get("userName")) + "," + str(apn.get("password")) + "#";
    }

    // ---------------------------------------------------------------- album and touch friends

    /**
     * These paths are registered by HomeRoutes too; the watch's screens need them in another shape, and
     * these registrations (made later) are the ones that answer. The album: "device_album" holds one row an
     * image the watch uploaded {Id, Tsn, Path, AddDate "yyyy-MM-dd HH:mm:ss"}; the app reads them grouped by
     * day ("/Date(ms)/"), newest first, and deletes them by image Id. The friend list carries the number of friend requests
     * still waiting (State 0), which the app shows as a badge.
     */
    private static void registerAlbumAndFriends(StandInServer server) {
        server.route("PositionW01/GetDeviceUploadImageList", (p, s) -> {
            List<Map<String, Object>> images = new ArrayList<>(s.rows("device_album", "Tsn", tsn(p)));
            images.sort(Comparator.comparing((Map<String, Object> row) -> str(row.get("AddDate"))).reversed());
            int size = Math.max(1, HomeRoutes.toInt(p.get("PageSize")));
            int page = Math.max(1, HomeRoutes.toInt(p.get("PageIndex")));
            Map<String, List<Object>> byDay = new LinkedHashMap<>();
            for (Map<String, Object> row : images.subList(Math.min(images.size(), (page - 1) * size), Math.min(images.size(), page * size))) {
                String added = str(row.get("AddDate"));
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("Id", str(row.get("Id")));
                image.put("Tsn", str(row.get("Tsn")));
                image.put("Path", str(row.get("Path")));
                image.put("AddDate", added);
                byDay.computeIfAbsent(added.length() >= 10 ? added.substring(0, 10) : added, k -> new ArrayList<>()).add(image);
            }
            List<Object> days = new ArrayList<>();
            for (Map.Entry<String, List<Object>> day : byDay.entrySet()) {
                Map<String, Object> group = new LinkedHashMap<>();
                // as WatchAlbumAdapter reads a day: "/Date(ms)/" of its first moment
                group.put("Day", "/Date(" + dayStart(day.getKey()) + ")/");
                group.put("ImageList", day.getValue());
                days.add(group);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ResultList", days);
            return Reply.ok(data);
        });
        server.route("PositionW01/DeleteDeviceUploadImage", (p, s) -> {
            int removed = 0;
            for (String id : str(p.get("Ids")).split(",")) removed += s.delete("device_album", "Id", id.trim());
            return removed > 0 ? Reply.ok("") : Reply.fail(FAIL, "image not found");
        });
        server.route("PositionW01/GetDeviceFriendList", (p, s) -> {
            int waiting = 0;
            for (Map<String, Object> request : s.rows("device_friend_requests", "OwnerTsn", tsn(p))) {
                if (HomeRoutes.toInt(str(request.get("State"))) == 0) waiting++;
            }
            Map<String, Object> data = HomeRoutes.list(new ArrayList<Object>(s.rows("device_friends", "OwnerTsn", tsn(p))));
            data.put("NewFriendCount", waiting);
            return Reply.ok(data);
        });
    }

    // ---------------------------------------------------------------- helpers

    /** Milliseconds of a moment "yyyy-MM-dd HH:mm:ss" (0 when it is none). */
    static long moment(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** Milliseconds of the first moment of a day "yyyy-MM-dd" (0 when it is no such day). */
    static long dayStart(String day) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).parse(day).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The watch a request names: Tsn, else tsn. */
    static String tsn(Map<String, String> p) {
        return p.containsKey("Tsn") ? p.get("Tsn") : str(p.get("tsn"));
    }

    static Map<String, Object> device(Store s, String tsn) {
        return tsn == null || tsn.isEmpty() ? null : s.row(HomeRoutes.DEVICES, "tsn", tsn);
    }

    private static Map<String, Object> settingRow(Store s, String tsn, String key) {
        for (Map<String, Object> row : s.rows(SETTINGS, "Tsn", tsn)) {
            if (key.equals(row.get("Key"))) return row;
        }
        return null;
    }

    static Object settingValue(Store s, String tsn, String key) {
        Map<String, Object> row = settingRow(s, tsn, key);
        return row == null ? null : row.get("Value");
    }

    static String setting(Store s, String tsn, String key) {
        Object value = settingValue(s, tsn, key);
        return value == null ? null : String.valueOf(value);
    }

    static void putSetting(Store s, String tsn, String key, Object value) {
        Map<String, Object> row = settingRow(s, tsn, key);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("Tsn", tsn);
            row.put("Key", key);
            s.table(SETTINGS).add(row);
        }
        row.put("Value", value);
    }

    private static Reply set(Store s, String tsn, String key, String value) {
        if (tsn == null || tsn.isEmpty()) return Reply.fail(FAIL, "device number missing");
        putSetting(s, tsn, key, str(value));
        return Reply.ok("");
    }

    private static Reply get(Store s, String tsn, String key, String unset) {
        String value = setting(s, tsn, key);
        return value == null ? Reply.fail(FAIL, unset) : Reply.ok(value);
    }

    /** A command for the watch: kept, since the stand-in reaches no watch. */
    static Reply command(Store s, String path, Map<String, String> p) {
        Map<String, Object> row = new LinkedHashMap<>(p);
        row.remove("Token");
        row.put("Path", path);
        s.insert("watch_commands", row);
        return Reply.ok("");
    }
}
