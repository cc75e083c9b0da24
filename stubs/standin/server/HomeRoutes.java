/*
 * Part of the stand-in for the app's HTTP server: the device paths of the main app (home part): the
 * device list, binding a watch by its number (Terminal/BindTerminal) or a Bluetooth device by its MACs
 * (Bluetooth/BindDevice), unbinding, renaming and the other device info, the bind password, the device
 * types and bind guides, and the device state the home pages report. Invents nothing: a device is what
 * the app bound; the catalogue of device types ("device_types") and the bind guides ("bind_guides") are
 * tables that stay empty until a test fills them.
 *
 * Table "devices": one row a bound device, with "Owner" = the account's phone (UserRoutes counts them
 * for DeviceCount) and the fields under the names the app's TerminalBean reads: tsn (a watch's number),
 * name, Mac, RightMac (Bluetooth devices, as the app sends them, e.g. "AA-BB-.."), SampleName and
 * ProductType (from the "device_types" row of the bound BindType), UserPicHead, TerminalPhone, Sex,
 * IsLeftFirstBind, IsRightFirstBind, AddTime; "Password" holds the bind password (a watch's TPassWord,
 * a Bluetooth device's NewPwd).
 * Table "device_types": rows of the app's DeviceTypeVo.DeviceInfo (Id, BindKey, Name, ImageUrl, SortId,
 * NameKey, BindType, BluetoothName, IsShow, ProductType, CategoryCode) plus CategoryTitle and SampleName.
 * Table "bind_guides": rows {NameKey, Html, PageList: [{Name, ImgUrl}]}.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Reply;

final class HomeRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;
    static final String DEVICES = "devices";

    private HomeRoutes() {
    }

    static void register(StandInServer server) {
        registerOthers(server);
        // the device list
        server.route("Terminal/GetTerminalByPhoneNew2", (p, s) -> Reply.ok(terminals(s, owner(p, s))));
        server.route("Terminal/GetMyTerminalByPhone", (p, s) -> Reply.ok(terminals(s, owner(p, s))));
        server.route("Terminal/GetOutDayTerminalByPhone", HomeRoutes::outDayTerminals);
        server.route("Led/GetMyLedDeviceList", (p, s) -> Reply.ok(list(bleDevices(s, owner(p, s), null))));
        server.route("Led/GetSingleLedDeviceList", HomeRoutes::singleLedDevices);
        // binding and unbinding
        server.route("Terminal/BindTerminal", HomeRoutes::bindTerminal);
        server.route("Bluetooth/IsDeviceBind", HomeRoutes::isDeviceBind);
        server.route("Bluetooth/BindDevice", HomeRoutes::bindDevice);
        server.route("Terminal/UnBundTerminal", HomeRoutes::unbind);
        server.route("Terminal/UpdateFirstBindState", (p, s) -> {
            Map<String, Object> row = s.row(DEVICES, "Id", p.get("Id"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            row.put("1".equals(p.get("Type")) ? "IsRightFirstBind" : "IsLeftFirstBind", false);
            return Reply.ok("");
        });
        // names and info
        server.route("Terminal/UpdateTerminalUserInfo", HomeRoutes::updateTerminalUserInfo);
        server.route("Terminal/UpdateTerminalName", (p, s) -> {
            Map<String, Object> row = s.row(DEVICES, "tsn", p.get("Tsn"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            row.put("name", p.get("UserName"));
            return Reply.ok(terminal(row));
        });
        server.route("Terminal/UpdateD01TerminalUserInfo", HomeRoutes::updateD01TerminalUserInfo);
        server.route("Bluetooth/UpdateDeviceName", (p, s) -> setBleField(p, s, "name", p.get("Name")));
        server.route("Bluetooth/UpdateDeviceSex", (p, s) -> setBleField(p, s, "Sex", p.get("Sex")));
        server.route("Bluetooth/UpdateDeviceHeight", (p, s) -> setBleField(p, s, "Height", p.get("Height")));
        server.route("Bluetooth/UpdateDeviceWeight", (p, s) -> setBleField(p, s, "Weight", p.get("Weight")));
        server.route("Bluetooth/UpdateDevicePic", (p, s) -> {
            Map<String, Object> row = bleDevice(s, owner(p, s), p.get("LeftMac"), p.get("RightMac"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            // The picture comes as hex JPEG; the stand-in keeps no files, so the device keeps its URL.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("HeadPicUrl", str(row.get("UserPicHead")));
            return Reply.ok(data);
        });
        server.route("Bluetooth/GetMacDeviceDetail", HomeRoutes::macDeviceDetail);
        server.route("Bluetooth/GetDeviceWatchDetail", HomeRoutes::deviceWatchDetail);
        // the bind password
        server.route("Bluetooth/UpdateBluetoothDevicePwd", HomeRoutes::updateBluetoothDevicePwd);
        // device types and bind guides
        server.route("Terminal/GetBindDeviceTypeV2", (p, s) -> Reply.ok(list(categories(s))));
        server.route("Terminal/GetBindDeviceType", (p, s) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("TypeList", deviceTypes(s));
            return Reply.ok(data);
        });
        server.route("Terminal/GetBindStepV2", (p, s) -> {
            List<Object> guides = new ArrayList<>();
            for (Map<String, Object> row : s.rows("bind_guides", "NameKey", p.get("NameKey"))) {
                Map<String, Object> guide = new LinkedHashMap<>();
                guide.put("Html", str(row.get("Html")));
                guide.put("PageList", row.containsKey("PageList") ? row.get("PageList") : new ArrayList<>());
                guides.add(guide);
            }
            return Reply.ok(list(guides));
        });
        // state the device pages report
        server.route("Bluetooth/AddLedStat", (p, s) -> {
            Map<String, Object> row = bleDevice(s, owner(p, s), p.get("Mac"), p.get("Mac"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            boolean right = sameMac(row.get("RightMac"), p.get("Mac")) && !sameMac(row.get("Mac"), p.get("Mac"));
            row.put(right ? "RightBattery" : "Battery", toInt(p.get("Battery")));
            return Reply.ok("");
        });
        server.route("Bluetooth/UpdateChargeState", (p, s) -> setBleField(p, s, "ChargeState", toInt(p.get("ChargeState"))));
        server.route("Bluetooth/SetLedState", (p, s) -> {
            Map<String, Object> row = bleDevice(s, owner(p, s), p.get("Mac"), p.get("Mac"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            row.put("ShowStepNumber", toInt(p.get("ShowStepNumber")));
            row.put("IsOpenRestState", toInt(p.get("IsOpenRestState")));
            return Reply.ok("");
        });
        server.route("Bluetooth/UpdateDisconnectLoction", (p, s) -> {
            Map<String, Object> row = bleDevice(s, owner(p, s), p.get("Mac"), p.get("Mac"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            row.put("Lat", toDouble(p.get("Lat")));
            row.put("Lng", toDouble(p.get("Lng")));
            row.put("Geo", str(p.get("Addr")));
            row.put("DisconnectDate", now());
            return Reply.ok("");
        });
    }

    /**
     * The other paths that the home part's files call: account helpers, the me tab, the watch pages'
     * presenter, the bracelet reports. Commands to a device are kept in "device_commands"; what a device
     * itself makes (friends, album, steps of a watch) is never made here, so those lists stay empty.
     */
    static void registerOthers(StandInServer server) {
        server.route("User/GetSendCodeStatus", (p, s) -> Reply.ok(Integer.parseInt(s.sendCode(UserRoutes.phone(p)))));
        server.route("User/UserOtherRegisterNew", HomeRoutes::otherRegister);
        // the newest version an admin offers of the app that asks ("app_versions" rows {AppId, AppType,
        // Version, ForceUpdate, Content, ContentList, Url}); none offered, an answer with nothing new
        server.route("User/AppCheckUpdateV2", (p, s) -> {
            Map<String, Object> newest = new LinkedHashMap<>();
            for (Map<String, Object> row : s.rows("app_versions", "AppId", p.get("AppId"))) {
                if (str(row.get("AppType")).equals(p.get("AppType")) && newer(str(row.get("Version")), str(newest.get("Version")))) {
                    newest = row;
                }
            }
            boolean isNew = newer(str(newest.get("Version")), str(p.get("VersionName")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("IsNewVersion", isNew);
            data.put("ForceUpdate", isNew && Boolean.parseBoolean(str(newest.get("ForceUpdate"))));
            data.put("LastVersion", str(newest.get("Version")));
            data.put("Content", str(newest.get("Content")));
            data.put("Url", str(newest.get("Url")));
            data.put("ContentList", newest.containsKey("ContentList") ? newest.get("ContentList") : new ArrayList<>());
            return Reply.ok(data);
        });
        server.route("User/UploadClientInfo", (p, s) -> keep(s, "client_info", p));
        server.route("User/SetJPushTag", (p, s) -> keep(s, "push_tags", p));
        server.route("User/DeleteInvite", (p, s) -> s.delete("invites", "Id", p.get("Id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "invite not found"));
        server.route("UserLevel/CheckPayPwd", (p, s) -> {
            Map<String, Object> account = s.account(UserRoutes.phone(p));
            if (account == null) return Reply.fail(FAIL, "account not registered");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("HasPwd", str(account.get("PayPassword")).isEmpty() ? 0 : 1);
            return Reply.ok(data);
        });
        server.route("UserLevel/AddUserOnline", (p, s) -> keep(s, "user_online", p));
        server.route("UserLevel/GetShopSetting", HomeRoutes::shopSettings);
        server.route("UserLevel/GetShopSettingLifeV2", HomeRoutes::shopSettings);
        server.route("UserLevel/GetUserHBAccount", (p, s) -> {
            Map<String, Object> wallet = s.row("wallets", "PhoneNum", UserRoutes.phone(p));
            if (wallet == null) return Reply.fail(FAIL, "no wallet");
            // with the count of the user's bank cards (MoneyRoutes' "banks"), which the wallet reads
            Map<String, Object> data = new LinkedHashMap<>(wallet);
            data.put("bankCards", s.rows("banks", "PhoneNum", owner(p, s)).size());
            return Reply.ok(data);
        });
        server.route("UserLevel/GetLoginDaysInfo", (p, s) -> {
            Map<String, Object> days = s.row("login_days", "PhoneNum", UserRoutes.phone(p));
            return days == null ? Reply.fail(FAIL, "no sign-in record") : Reply.ok(days);
        });
        server.route("UserLevel/GetUserMoneyDetail", (p, s) -> {
            // Type 1 the income (records of Type 0, an added amount), 2 the expenses, else all
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> row : s.rows("money_details", "PhoneNum", UserRoutes.phone(p))) {
                int type = toInt(p.get("Type"));
                if (type != 1 && type != 2 || (type == 1) == (toInt(str(row.get("Type"))) == 0)) out.add(row);
            }
            return Reply.ok(list(out));
        });
        // a watch's own data: what the watch makes never comes from the app
        server.route("PositionW01/GetDeviceUploadImageList", (p, s) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ResultList", new ArrayList<Object>(s.rows("device_album", "Tsn", p.get("Tsn"))));
            return Reply.ok(data);
        });
        server.route("PositionW01/DeleteDeviceUploadImage", (p, s) -> {
            int removed = 0;
            for (String id : str(p.get("Ids")).split(",")) removed += s.delete("device_album", "Id", id.trim());
            return removed > 0 ? Reply.ok("") : Reply.fail(FAIL, "image not found");
        });
        server.route("PositionW01/GetDeviceFriendList", (p, s) -> friends(s, "device_friends", "OwnerTsn", p.get("Tsn")));
        server.route("PositionW01/GetNewDeviceFriendList", (p, s) -> friends(s, "device_friend_requests", "OwnerTsn", p.get("Tsn")));
        server.route("PositionW01/GetDeviceFriendBlackList", (p, s) -> friends(s, "device_friend_blacklist", "OwnerTsn", p.get("Tsn")));
        server.route("PositionW01/UpdateDeviceFriendName", (p, s) -> {
            Map<String, Object> friend = s.row("device_friends", "Id", p.get("Id"));
            if (friend == null) return Reply.fail(FAIL, "friend not found");
            friend.put("FriendName", str(p.get("FriendName")));
            return Reply.ok("");
        });
        server.route("PositionW01/RemoveDeviceFriend", (p, s) -> s.delete("device_friends", "Id", p.get("Id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "friend not found"));
        server.route("PositionW01/AddDeviceFriendToBlackList", (p, s) -> {
            Map<String, Object> friend = null;
            for (Map<String, Object> row : s.rows("device_friends", "OwnerTsn", p.get("OwnerTsn"))) {
                if (str(p.get("FriendTsn")).equals(str(row.get("FriendTsn")))) friend = row;
            }
            if (friend == null) return Reply.fail(FAIL, "friend not found");
            s.table("device_friends").remove(friend);
            s.table("device_friend_blacklist").add(friend);
            return Reply.ok("");
        });
        server.route("PositionW01/AgreeDeviceFriend", (p, s) -> {
            Map<String, Object> request = s.row("device_friend_requests", "Id", p.get("Id"));
            if (request == null) return Reply.fail(FAIL, "friend request not found");
            s.table("device_friend_requests").remove(request);
            s.table("device_friends").add(request);
            return Reply.ok("");
        });
        server.route("PositionW01/DisAgreeDeviceFriend", (p, s) -> s.delete("device_friend_requests", "Id", p.get("Id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "friend request not found"));
        server.route("PositionW01/RemoveDeviceFriendFromBlackList", (p, s) -> {
            Map<String, Object> friend = s.row("device_friend_blacklist", "Id", p.get("id"));
            if (friend == null) return Reply.fail(FAIL, "friend not found");
            s.table("device_friend_blacklist").remove(friend);
            s.table("device_friends").add(friend);
            return Reply.ok("");
        });
        // recordings a device uploads (RemoteListeningActivity; no file of the app names another path)
        server.route("D01/GetRemoteListeningList", (p, s) -> Reply.ok(list(new ArrayList<Object>(s.rows("remote_listening", "Tsn", p.get("Tsn"))))));
        // commands and settings sent to a device
        server.route("PositionW01/SetPhoneBook", (p, s) -> keep(s, "device_commands", p));
        server.route("PositionW03/SetW03PhoneBook", (p, s) -> keep(s, "device_commands", p));
        server.route("Position/UpdateTerminalPhone", (p, s) -> keep(s, "device_commands", p));
        server.route("PositionW03/FindTerminal", (p, s) -> keep(s, "device_commands", p));
        server.route("PositionW03/SetW03Factory", (p, s) -> keep(s, "device_commands", p));
        server.route("PositionW03/SetW03Restart", (p, s) -> keep(s, "device_commands", p));
        server.route("D01/FindMyBike", (p, s) -> keep(s, "device_commands", p));
        server.route("D01/SetStartup", (p, s) -> keep(s, "device_commands", p));
        server.route("Terminal/CanCallDevice", (p, s) -> {
            Map<String, Object> row = s.row(DEVICES, "tsn", p.get("Tsn"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("CanCall", !str(row.get("TerminalPhone")).isEmpty());
            return Reply.ok(data);
        });
        // {List: [...]}, as UserHelper's UserHelperEntity reads it
        server.route("Terminal/GetAppUseHelp", (p, s) -> Reply.ok(list(new ArrayList<Object>(s.table("use_help")))));
        // insurance: the return of the device, or the surrender of a bought policy (by its PaymentId), is kept
        // on the policy to be reviewed (no money moves here)
        server.route("Terminal/ReturnMsimei", (p, s) -> askBack(s, owner(p, s), p.get("Tsn"), ""));
        server.route("Terminal/SurrenderInsurance", (p, s) -> askBack(s, owner(p, s), p.get("Tsn"), str(p.get("PaymentId"))));
        // the bracelet's reports
        server.route("Bluetooth/ResetPwd", (p, s) -> {
            Map<String, Object> row = bleDevice(s, owner(p, s), p.get("LeftMac"), p.get("RightMac"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            if (!str(p.get("LeftMac")).isEmpty()) row.put("Password", str(p.get("NewPwd")));
            if (!str(p.get("RightMac")).isEmpty()) row.put("RightPassword", str(p.get("NewPwd")));
            return Reply.ok("");
        });
        server.route("Bluetooth/UploadSleepStatV2", (p, s) -> keep(s, "sleep_stats", p));
        server.route("Bluetooth/UploadStepDataWithDateTimeV2", (p, s) -> {
            String mac = str(p.get("LeftMac"));
            String day = str(p.get("StepTime")).length() >= 10 ? str(p.get("StepTime")).substring(0, 10) : "";
            Map<String, Object> steps = null;
            for (Map<String, Object> row : s.rows("steps", "Mac", mac)) {
                if (day.equals(row.get("Day"))) steps = row;
            }
            int sent = toInt(p.get("StepCount"));
            if (steps == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Mac", mac);
                row.put("Day", day);
                row.put("StepNum", sent);
                steps = s.insert("steps", row);
            } else if (sent > (Integer) steps.get("StepNum")) {
                steps.put("StepNum", sent);
            }
            if (str(p.get("StepTime")).length() >= 16) {
                // each timed report ("yyyy-MM-dd HH:mm:ss"), as ShoesRoutes keeps them for the bars of a day
                Map<String, Object> upload = new LinkedHashMap<>();
                upload.put("Mac", mac);
                upload.put("Time", str(p.get("StepTime")));
                upload.put("StepNum", sent);
                s.insert("step_uploads", upload);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("StepNum", steps.get("StepNum"));
            return Reply.ok(data);
        });
    }

    /** Keeps what the app sent as a row of the table. */
    private static Reply keep(Store s, String table, Map<String, String> p) {
        Map<String, Object> row = new LinkedHashMap<>(p);
        row.remove("Token");
        s.insert(table, row);
        return Reply.ok("");
    }

    private static Reply friends(Store s, String table, String field, String tsn) {
        return Reply.ok(list(new ArrayList<Object>(s.rows(table, field, tsn))));
    }

    private static Reply shopSettings(Map<String, String> p, Store s) {
        List<Map<String, Object>> rows = s.table("shop_settings");
        return rows.isEmpty() ? Reply.fail(FAIL, "no shop setting") : Reply.ok(new ArrayList<Object>(rows));
    }

    private static Reply otherRegister(Map<String, String> p, Store s) {
        String phone = UserRoutes.phone(p);
        if (phone == null || phone.isEmpty()) return Reply.fail(FAIL, "phone number missing");
        Map<String, Object> account = s.account(phone);
        if (account == null) {
            account = UserRoutes.newAccount(s, phone, p);
            account.put("NickName", str(p.get("UserOtherName")));
            if (!str(p.get("UserOtherName")).isEmpty()) account.put("Name", p.get("UserOtherName"));
            account.put("NeedSetPwd", true);
        }
        account.put("OtherNo", str(p.get("OtherNo")));
        account.put("OtherType", str(p.get("Type")));
        return Reply.ok(UserRoutes.userData(account, s));
    }

    /** The phone a request names (PhoneNum, else Phone), as the account's own phone where it has one. */
    static String owner(Map<String, String> p, Store s) {
        String phone = UserRoutes.phone(p);
        Map<String, Object> account = s.account(phone);
        return account != null ? String.valueOf(account.get("Phone")) : phone;
    }

    static Map<String, Object> list(Object items) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", items);
        return data;
    }

    /** The owner's devices, as the app's TerminalBean reads them, in the order bound. */
    static List<Object> terminals(Store s, String owner) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : s.rows(DEVICES, "Owner", owner)) list.add(terminal(row));
        return list;
    }

    /** A device row with every field the app reads present: what was stored, else empty (0, "", false). */
    static Map<String, Object> terminal(Map<String, Object> row) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", row.get("Id"));
        t.put("phone", str(row.get("Owner")));
        for (String f : new String[]{"child", "tsn", "name", "BatteryStr", "GpsTime", "GpsTimeUtc", "GpsStatus",
                "AddTime", "Mac", "Geo", "Online", "UserPicHead", "TerminalPhone", "ProductName", "TsnImei",
                "PhoneStartTime", "PhoneEndTime", "DayCount", "SampleName", "Source", "Other_CodeNum",
                "UploadingInterval", "SourceKey", "Other_Product_Number", "RightMac", "RightBatteryStr",
                "LeaseStateStr", "OrderId"}) {
            t.put(f, "");
        }
        for (String f : new String[]{"Battery", "ChargeState", "TodayNum", "ProductType", "OnlineStat",
                "IsIsDomesticVersion", "UnReadLogCount", "Sex", "UnInsuranceCount", "ShowStepNumber",
                "IsOpenRestState", "FangState", "RightBattery", "DeviceStats", "Unit", "LedType", "LedVersion",
                "RightLedType", "RightLedVersion", "LeaseType", "LeaseState", "NewFriendCount", "IsOpenQuitTime",
                "UnReadChatCount"}) {
            t.put(f, 0);
        }
        for (String f : new String[]{"isInvite", "IsOutOfService", "IsChina", "IsStartup", "CanRecharge",
                "IsNewBind", "IsLeftFirstBind", "IsRightFirstBind"}) {
            t.put(f, false);
        }
        for (Map.Entry<String, Object> field : row.entrySet()) {
            String key = field.getKey();
            if (key.equals("Owner") || key.equals("Password") || key.equals("RightPassword") || key.equals("Id")) {
                continue;
            }
            if (field.getValue() != null) t.put(key, field.getValue());
        }
        if ("".equals(t.get("TsnImei"))) t.put("TsnImei", t.get("tsn"));
        // GpsTimeUtc is a server date ("/Date(ms)/", as the app's TimeUtils.ChangeTime reads it): as stored,
        // else the time the device was bound.
        if ("".equals(t.get("GpsTimeUtc"))) t.put("GpsTimeUtc", "/Date(" + millis(str(row.get("AddTime"))) + ")/");
        return t;
    }

    private static Reply outDayTerminals(Map<String, String> p, Store s) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : s.rows(DEVICES, "Owner", owner(p, s))) {
            if (!Boolean.TRUE.equals(row.get("IsOutOfService"))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Name", str(row.get("name")));
            item.put("Tsn", str(row.get("tsn")));
            item.put("PhoneEndTime", str(row.get("PhoneEndTime")));
            item.put("DevicePhone", str(row.get("TerminalPhone")));
            item.put("NotifyMessage", str(row.get("NotifyMessage")));
            out.add(item);
        }
        return Reply.ok(list(out));
    }

    /** The owner's Bluetooth devices (those with a MAC), of the given BindType when one is given. */
    private static List<Object> bleDevices(Store s, String owner, String bindType) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : s.rows(DEVICES, "Owner", owner)) {
            if (str(row.get("Mac")).isEmpty() && str(row.get("RightMac")).isEmpty()) continue;
            if (bindType != null && !bindType.equals(str(row.get("BindType")))) continue;
            Map<String, Object> item = terminal(row);
            item.put("Id", row.get("Id"));
            item.put("Name", str(row.get("name")));
            out.add(item);
        }
        return out;
    }

    /** Single LED devices of a type: the owner's devices of that BindType with one side bound. */
    private static Reply singleLedDevices(Map<String, String> p, Store s) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : s.rows(DEVICES, "Owner", owner(p, s))) {
            if (!str(p.get("Type")).equals(str(row.get("BindType")))) continue;
            boolean left = !str(row.get("Mac")).isEmpty();
            boolean right = !str(row.get("RightMac")).isEmpty();
            if (left == right) continue;
            String mac = left ? str(row.get("Mac")) : str(row.get("RightMac"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Id", row.get("Id"));
            item.put("DeviceName", str(row.get("name")));
            item.put("HeadPic", str(row.get("UserPicHead")));
            item.put("Mac", mac);
            item.put("MacType", left ? 0 : 1);
            item.put("RealMac", mac);
            out.add(item);
        }
        return Reply.ok(list(out));
    }

    private static Reply bindTerminal(Map<String, String> p, Store s) {
        String tsn = str(p.get("Tsn")).trim();
        if (tsn.isEmpty()) return Reply.fail(FAIL, "device number missing");
        String owner = owner(p, s);
        if (owner == null || owner.isEmpty()) return Reply.fail(FAIL, "phone number missing");
        Map<String, Object> bound = s.row(DEVICES, "tsn", tsn);
        if (bound != null) {
            return Reply.fail(FAIL, owner.equals(bound.get("Owner")) ? "device already bound" : "device bound by another account");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Owner", owner);
        row.put("tsn", tsn);
        row.put("name", str(p.get("TName")));
        row.put("Password", str(p.get("TPassWord")));
        row.put("isInvite", false);
        row.put("IsNewBind", true);
        row.put("AddTime", now());
        s.insert(DEVICES, row);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Tsn", tsn);
        data.put("SKey", "");
        // the policy the server keeps for the device; insured once it is activated (Insurance_Stat 2 is not yet)
        Map<String, Object> policy = s.row("policies", "Tsn", tsn);
        data.put("Risk_Plan_Code", policy == null ? "" : str(policy.get("Risk_Plan_Code")));
        data.put("IsInsurance", String.valueOf(policy != null && toInt(str(policy.get("Insurance_Stat"))) != 2));
        return Reply.ok(data);
    }

    private static Reply askBack(Store s, String owner, String tsn, String paymentId) {
        for (Map<String, Object> policy : s.rows("policies", "Tsn", tsn)) {
            if (owner.equals(str(policy.get("PhoneNum"))) && paymentId.equals(str(policy.get("PaymentID")))) {
                policy.put("StateInt", 3);
                policy.put("ReStateInt", 0);
                policy.put("ReState", "Under review");
                return Reply.ok("");
            }
        }
        return Reply.fail(FAIL, "policy not found");
    }

    private static Reply updateTerminalUserInfo(Map<String, String> p, Store s) {
        Map<String, Object> row = s.row(DEVICES, "tsn", p.get("Tsn"));
        if (row == null || !String.valueOf(row.get("Owner")).equals(owner(p, s))) {
            return Reply.fail(FAIL, "device not bound");
        }
        row.put("name", str(p.get("UserName")));
        row.put("TerminalPhone", str(p.get("TerminalPhone")));
        row.put("Sex", toInt(p.get("Sex")));
        return Reply.ok(terminal(row));
    }

    private static Reply updateD01TerminalUserInfo(Map<String, String> p, Store s) {
        Map<String, Object> row = s.row(DEVICES, "tsn", p.get("Tsn"));
        if (row == null) return Reply.fail(FAIL, "device not bound");
        row.put("name", str(p.get("UserName")));
        row.put("OwnerUserPhone", str(p.get("OwnerUserPhone")));
        row.put("Brand", str(p.get("Brand")));
        row.put("LicensePlate", str(p.get("LicensePlate")));
        row.put("TerminalPhone", str(p.get("TerminalPhone")));
        row.put("TerminalPhoneCountryCode", str(p.get("TerminalPhoneCountryCode")));
        row.put("Sex", toInt(p.get("Sex")));
        return Reply.ok(terminal(row));
    }

    private static Reply isDeviceBind(Map<String, String> p, Store s) {
        Map<String, Object> row = byMac(s, p.get("Mac"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsBind", row != null);
        data.put("HasPassword", row != null && !password(row, p.get("Mac")).isEmpty());
        data.put("BindPhone", row == null ? "" : str(row.get("Owner")));
        return Reply.ok(data);
    }

    private static Reply bindDevice(Map<String, String> p, Store s) {
        String owner = owner(p, s);
        if (owner == null || owner.isEmpty()) return Reply.fail(FAIL, "phone number missing");
        String left = str(p.get("Mac"));
        String right = str(p.get("RightMac"));
        if (left.isEmpty() && right.isEmpty()) return Reply.fail(FAIL, "device MAC missing");
        Map<String, Object> row = null;
        if (p.containsKey("Id")) {
            // binding the other side to a device bound before
            row = s.row(DEVICES, "Id", p.get("Id"));
            if (row == null || !owner.equals(row.get("Owner"))) return Reply.fail(FAIL, "device not bound");
        }
        for (String mac : new String[]{left, right}) {
            Map<String, Object> other = mac.isEmpty() ? null : byMac(s, mac);
            if (other != null && other != row) {
                return Reply.fail(FAIL, owner.equals(other.get("Owner")) ? "device already bound" : "device bound by another account");
            }
        }
        boolean isNew = row == null;
        if (isNew) {
            row = new LinkedHashMap<>();
            row.put("Owner", owner);
            row.put("AddTime", now());
        }
        if (!left.isEmpty()) {
            row.put("Mac", left);
            row.put("IsLeftFirstBind", true);
        }
        if (!right.isEmpty()) {
            row.put("RightMac", right);
            row.put("IsRightFirstBind", true);
        }
        row.put("name", str(p.get("Name")));
        row.put("Sex", toInt(p.get("Sex")));
        row.put("Height", str(p.get("Height")));
        row.put("Weight", str(p.get("Weight")));
        row.put("WeightGoal", str(p.get("WeightGoal")));
        row.put("SportGoal", toInt(p.get("SportGoal")));
        row.put("BindType", str(p.get("Type")));
        Map<String, Object> type = s.row("device_types", "BindType", p.get("Type"));
        if (type != null) {
            row.put("SampleName", str(type.containsKey("SampleName") ? type.get("SampleName") : type.get("NameKey")));
            row.put("ProductType", type.containsKey("ProductType") ? type.get("ProductType") : 0);
            if (!row.containsKey("ProductName")) row.put("ProductName", str(type.get("Name")));
        }
        row.put("IsNewBind", true);
        if (isNew) s.insert(DEVICES, row);
        return Reply.ok("");
    }

    private static Reply unbind(Map<String, String> p, Store s) {
        String owner = owner(p, s);
        String key = str(p.get("Tsn"));
        if (key.isEmpty()) return Reply.fail(FAIL, "device missing");
        Map<String, Object> row = null;
        for (Map<String, Object> r : s.rows(DEVICES, "Owner", owner)) {
            if (key.equals(r.get("tsn")) || sameMac(r.get("Mac"), key) || sameMac(r.get("RightMac"), key)) {
                row = r;
                break;
            }
        }
        if (row == null) return Reply.fail(FAIL, "device not bound");
        int type = toInt(p.get("UnBindType"));
        boolean hasLeft = !str(row.get("Mac")).isEmpty();
        boolean hasRight = !str(row.get("RightMac")).isEmpty();
        if (type == 1 && hasLeft && hasRight) {
            row.put("Mac", "");
            row.put("Password", "");
        } else if (type == 2 && hasLeft && hasRight) {
            row.put("RightMac", "");
            row.put("RightPassword", "");
        } else {
            s.table(DEVICES).remove(row);
        }
        return Reply.ok("");
    }

    /** The owner's Bluetooth device with either MAC, or null. */
    static Map<String, Object> bleDevice(Store s, String owner, String leftMac, String rightMac) {
        for (Map<String, Object> row : s.rows(DEVICES, "Owner", owner)) {
            if ((!str(leftMac).isEmpty() && (sameMac(row.get("Mac"), leftMac) || sameMac(row.get("RightMac"), leftMac)))
                    || (!str(rightMac).isEmpty() && (sameMac(row.get("RightMac"), rightMac) || sameMac(row.get("Mac"), rightMac)))) {
                return row;
            }
        }
        return null;
    }

    private static Reply setBleField(Map<String, String> p, Store s, String field, Object value) {
        String left = p.containsKey("LeftMac") ? p.get("LeftMac") : p.get("Mac");
        String right = p.containsKey("RightMac") ? p.get("RightMac") : p.get("Mac");
        Map<String, Object> row = bleDevice(s, owner(p, s), left, right);
        if (row == null) return Reply.fail(FAIL, "device not bound");
        row.put(field, value);
        return Reply.ok("");
    }

    private static Reply macDeviceDetail(Map<String, String> p, Store s) {
        Map<String, Object> row = bleDevice(s, owner(p, s), p.get("LeftMac"), p.get("RightMac"));
        if (row == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Id", row.get("Id"));
        d.put("Phone", str(row.get("Owner")));
        d.put("PhoneNum", str(row.get("TerminalPhone")));
        d.put("CountryCode", str(row.get("TerminalPhoneCountryCode")));
        d.put("Name", str(row.get("name")));
        d.put("Mac", str(row.get("Mac")));
        d.put("RightMac", str(row.get("RightMac")));
        d.put("AddDate", "/Date(" + millis(str(row.get("AddTime"))) + ")/");
        d.put("DisconnectDate", str(row.get("DisconnectDate")));
        d.put("Lat", row.containsKey("Lat") ? row.get("Lat") : 0.0);
        d.put("Lng", row.containsKey("Lng") ? row.get("Lng") : 0.0);
        d.put("MapTy", 0);
        d.put("HeadPic", str(row.get("UserPicHead")));
        d.put("Type", toInt(str(row.get("BindType"))));
        d.put("AntiLostSwitch", Boolean.TRUE.equals(row.get("AntiLostSwitch")));
        d.put("AntiLostShock", Boolean.TRUE.equals(row.get("AntiLostShock")));
        d.put("Sex", toInt(String.valueOf(row.get("Sex"))));
        d.put("Battery", toInt(String.valueOf(row.get("Battery"))));
        d.put("OnlineStat", toInt(String.valueOf(row.get("OnlineStat"))));
        d.put("OnlineTime", str(row.get("OnlineTime")));
        d.put("ShowStepNumber", toInt(String.valueOf(row.get("ShowStepNumber"))));
        d.put("Height", toInt(str(row.get("Height"))));
        d.put("Weight", toInt(str(row.get("Weight"))));
        d.put("WeightGoal", toInt(str(row.get("WeightGoal"))));
        d.put("SampleName", str(row.get("SampleName")));
        // the rest of what BleDeviceBabyInfoPresenter reads: as stored, else empty
        d.put("IsOpenRestState", toInt(String.valueOf(row.get("IsOpenRestState"))));
        d.put("RightBattery", toInt(String.valueOf(row.get("RightBattery"))));
        d.put("IsNewBind", Boolean.TRUE.equals(row.get("IsNewBind")));
        d.put("Address", str(row.get("Geo")));
        d.put("LORR", str(row.get("LORR")));
        d.put("GroupNum", toInt(String.valueOf(row.get("GroupNum"))));
        d.put("RelId", toInt(String.valueOf(row.get("RelId"))));
        Map<String, Object> type = s.row("device_types", "BindType", row.get("BindType"));
        d.put("DeviceTypeId", type == null ? 0 : toInt(String.valueOf(type.get("Id"))));
        return Reply.ok(d);
    }

    private static Reply deviceWatchDetail(Map<String, String> p, Store s) {
        Map<String, Object> row = bleDevice(s, owner(p, s), p.get("LeftMac"), p.get("RightMac"));
        if (row == null) return Reply.fail(FAIL, "device not bound");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Id", row.get("Id"));
        d.put("Mac", str(row.get("Mac")));
        d.put("SportGoal", toInt(String.valueOf(row.get("SportGoal"))));
        d.put("WeightGoal", toDouble(str(row.get("WeightGoal"))));
        d.put("Unit", toInt(String.valueOf(row.get("Unit"))));
        d.put("DeviceStats", toInt(String.valueOf(row.get("DeviceStats"))));
        HandRingRoutes.putRingSettings(row, s, d);
        return Reply.ok(d);
    }

    private static Reply updateBluetoothDevicePwd(Map<String, String> p, Store s) {
        String left = str(p.get("LeftMac"));
        String right = str(p.get("RightMac"));
        Map<String, Object> row = bleDevice(s, owner(p, s), left, right);
        if (row == null) return Reply.fail(FAIL, "device not bound");
        String newPwd = str(p.get("NewPwd"));
        if (newPwd.isEmpty()) return Reply.fail(FAIL, "new password missing");
        if (!left.isEmpty() && !password(row, left).equals(str(p.get("LeftOldPwd")))) {
            return Reply.fail(FAIL, "wrong password");
        }
        if (!right.isEmpty() && !password(row, right).equals(str(p.get("RightOldPwd")))) {
            return Reply.fail(FAIL, "wrong password");
        }
        if (!left.isEmpty()) row.put(sameMac(row.get("RightMac"), left) ? "RightPassword" : "Password", newPwd);
        if (!right.isEmpty()) row.put(sameMac(row.get("Mac"), right) ? "Password" : "RightPassword", newPwd);
        return Reply.ok("");
    }

    /** The bind password of the side of the device with this MAC ("" when none was set). */
    private static String password(Map<String, Object> row, String mac) {
        boolean right = sameMac(row.get("RightMac"), mac) && !sameMac(row.get("Mac"), mac);
        return str(row.get(right ? "RightPassword" : "Password"));
    }

    /** The device bound with this MAC on either side, by any account, or null. */
    static Map<String, Object> byMac(Store s, String mac) {
        if (str(mac).isEmpty()) return null;
        for (Map<String, Object> row : s.table(DEVICES)) {
            if (sameMac(row.get("Mac"), mac) || sameMac(row.get("RightMac"), mac)) return row;
        }
        return null;
    }

    /** MACs compared without case and separators: "aa:bb" equals "AA-BB". */
    static boolean sameMac(Object stored, String mac) {
        String a = str(stored).replaceAll("[:\\-\\s]", "").toUpperCase(Locale.ROOT);
        String b = str(mac).replaceAll("[:\\-\\s]", "").toUpperCase(Locale.ROOT);
        return !a.isEmpty() && a.equals(b);
    }

    /** The catalogue of device types as DeviceTypeVo's categories: rows grouped by CategoryTitle. */
    private static List<Object> categories(Store s) {
        Map<String, List<Object>> byTitle = new LinkedHashMap<>();
        for (Map<String, Object> row : s.table("device_types")) {
            byTitle.computeIfAbsent(str(row.get("CategoryTitle")), k -> new ArrayList<>()).add(new LinkedHashMap<>(row));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> entry : byTitle.entrySet()) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("CategoryTitle", entry.getKey());
            category.put("BindDeviceList", entry.getValue());
            out.add(category);
        }
        return out;
    }

    /** The catalogue as the older list: every field the app reads present. */
    private static List<Object> deviceTypes(Store s) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : s.table("device_types")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Id", row.get("Id"));
            item.put("BindKey", str(row.get("BindKey")));
            item.put("Name", str(row.get("Name")));
            item.put("ImageUrl", str(row.get("ImageUrl")));
            item.put("BindType", toInt(String.valueOf(row.get("BindType"))));
            item.putAll(row);
            out.add(item);
        }
        return out;
    }

    static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Whether version a ("2.10.1") comes after version b ("2.9.3"; "" before any), number by number. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0") - toInt(i < y.length ? y[i] : "0");
            if (d != 0) return d > 0;
        }
        return false;
    }

    static int toInt(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double toDouble(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time (0 when there is none). */
    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
