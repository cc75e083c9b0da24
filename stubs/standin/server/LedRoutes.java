/*
 * Part of the stand-in for the app's HTTP server: the paths of the LED devices (ledbadge part): the bind
 * password check, the LED device info and state, LED device groups, the LED picture library, the user's
 * location and the users near a point, and the LED adverts (lists, details, receiving an advert on a
 * device, its end, cancelling it). The paths the home part serves already (Bluetooth/IsDeviceBind,
 * Bluetooth/BindDevice, Bluetooth/SetLedState, Led/GetSingleLedDeviceList, Terminal/UnBundTerminal) stay
 * in HomeRoutes. Invents nothing: what the app never sends (the adverts merchants publish, the pictures of
 * the library, the factory passwords of unbound devices) lives in tables that stay empty until a test
 * fills them; money is never paid out.
 *
 * Table "led_ads": the published adverts, rows with the fields the app's AdvertisingBean and
 * ReleasnAdvertisement read: Id, Phone (the publisher), MsgType (0 text, 1 and 2 picture), Content, Image,
 * ImageBase64Str, State (0 unpaid, 1 under review, 2 running, 3 rejected, 4 ended), UserCount (places),
 * SpreadLevel (a list of {Level, Price, UserCount, RevCount}), GradeList, Price, AddPrice, Area, Radius,
 * Lat, Lng, StartTime, EndTime, PayTime ("/Date(millis)/"), CanRev, MoveDirection, MoveSpeed, Brightness,
 * FontStyle, Twinkle, SpreadRule, ...: returned as stored.
 * Table "led_ad_revs": an advert received on a device (Led/RevAdsV2): Id (the RevId), AdsId, Phone, Mac,
 * LeftMac or RightMac (the side of the device), State (5 running on the device, 6 shown to its end),
 * IsWaitRev 0 (may be cancelled), RevState, RemainingTime, RevDate.
 * Table "led_locations": the users' last location {PhoneNum, Lat, Lng, MapType}.
 * Table "led_groups": {Owner, CurrentDeviceId, Mac}: the device sides synchronised with a device.
 * Table "led_images": the picture library {Id, Phone ("sys" for the built-in ones), DeviceType, ImagePath,
 * ImageBit (Base64), AddDate}.
 * Table "device_passwords": {Mac, Password}: factory passwords of devices not bound yet.
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.StandInServer.Reply;

import static standin.server.HomeRoutes.DEVICES;
import static standin.server.HomeRoutes.byMac;
import static standin.server.HomeRoutes.list;
import static standin.server.HomeRoutes.owner;
import static standin.server.HomeRoutes.sameMac;
import static standin.server.HomeRoutes.str;
import static standin.server.HomeRoutes.toDouble;
import static standin.server.HomeRoutes.toInt;

/**
 * Registers a handler on the StandInServer for each path; every handler takes the request
 * parameters and the Store and answers with Reply.ok or Reply.fail, and acts only on rows whose
 * Owner or Phone equals the caller that owner(p, s) names. receiveAd inserts a receipt row for
 * each device MAC not already running the advert. placesLeft counts every receipt of an advert
 * against its UserCount, whether running or shown to its end, so only cancelling, which deletes
 * the row, frees a place. The advert lists build their items with adItem or revItem, then sort
 * them, and page them last, so PageIndex counts positions after the ordering.
 */
public final class LedRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;
    /** rType of an advert that can't be received; the app shows the message. */
    static final int CANNOT_RECEIVE = 7;
    static final String ADS = "led_ads";
    static final String REVS = "led_ad_revs";
    static final String LOCATIONS = "led_locations";
    static final String GROUPS = "led_groups";
    static final String IMAGES = "led_images";
    /** State of a received advert while the device shows it, and after it was shown to its end. */
    static final int REV_RUNNING = 5;
    static final int REV_FINISHED = 6;
    /** State of an advert that is being promoted. */
    static final int AD_RUNNING = 2;

    private LedRoutes() {
    }

    static void register(StandInServer server) {
        // devices
        server.route("Bluetooth/CheckPwd", LedRoutes::checkPwd);
        server.route("Bluetooth/UpdateDeviceInfoNew", LedRoutes::updateDeviceInfo);
        server.route("Bluetooth/GetetLedState", (p, s) -> {
            Map<String, Object> row = HomeRoutes.bleDevice(s, owner(p, s), p.get("Mac"), p.get("Mac"));
            if (row == null) return Reply.fail(FAIL, "device not bound");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ShowStepNumber", toInt(str(row.get("ShowStepNumber"))));
            data.put("IsOpenRestState", toInt(str(row.get("IsOpenRestState"))));
            return Reply.ok(data);
        });
        // device groups
        server.route("Led/GetGroupLedDeviceList", (p, s) -> groupReply(p, s));
        server.route("Led/SetLedDeviceGroup", LedRoutes::setGroup);
        server.route("Led/DeleteLedDeviceGroup", LedRoutes::deleteGroupEntry);
        // picture library
        server.route("Led/GetUserLedUploadImageHistory", LedRoutes::imageHistory);
        server.route("Led/DeleteLedUploadImageById", (p, s) -> {
            Map<String, Object> image = s.row(IMAGES, "Id", p.get("Id"));
            if (image == null || !str(image.get("Phone")).equals(owner(p, s))) {
                return Reply.fail(FAIL, "picture not found");
            }
            s.table(IMAGES).remove(image);
            return Reply.ok("");
        });
        server.route("Led/ConvertImageByBit", LedRoutes::convertImage);
        // location
        server.route("Led/UploadUserLocation", LedRoutes::uploadLocation);
        server.route("Led/GetNearUsers", LedRoutes::nearUsers);
        // adverts
        server.route("Led/GetLedAdListNew", LedRoutes::adList);
        server.route("Led/GetMyPublisLedAdList", (p, s) -> {
            List<Map<String, Object>> mine = new ArrayList<>(s.rows(ADS, "Phone", owner(p, s)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("AdList", page(mine, p));
            return Reply.ok(data);
        });
        server.route("Led/GetMyRevLedListNew", LedRoutes::myReceivedList);
        server.route("Led/GetAdsDetailById", (p, s) -> {
            Map<String, Object> ad = s.row(ADS, "Id", p.get("Id"));
            return ad == null ? Reply.fail(FAIL, "advert not found") : Reply.ok(adItem(ad, s));
        });
        server.route("Led/GetAdsDetailByRevId", (p, s) -> {
            Map<String, Object> rev = ownRev(p, s);
            if (rev == null) return Reply.fail(FAIL, "received advert not found");
            Map<String, Object> ad = s.row(ADS, "Id", rev.get("AdsId"));
            if (ad == null) return Reply.fail(FAIL, "advert not found");
            return Reply.ok(revItem(ad, rev, s));
        });
        server.route("Led/GetAdsLevelDetailList", LedRoutes::levelDetails);
        server.route("Led/GetLevelAdsCount", LedRoutes::levelCounts);
        server.route("Led/CheckLedAdsCount", LedRoutes::checkAdsCount);
        server.route("Led/RevAdsV2", LedRoutes::receiveAd);
        server.route("Led/UpdateLedMakeMoneyNew", (p, s) -> {
            Map<String, Object> rev = ownRev(p, s);
            if (rev == null) return Reply.fail(FAIL, "received advert not found");
            rev.put("State", REV_FINISHED);
            rev.put("FinishDate", HomeRoutes.now());
            return Reply.ok("");
        });
        server.route("Led/SetAdRemainingTimeNew", (p, s) -> {
            Map<String, Object> rev = ownRev(p, s);
            if (rev == null) return Reply.fail(FAIL, "received advert not found");
            rev.put("RemainingTime", toInt(p.get("RemainingTime")));
            return Reply.ok("");
        });
        server.route("Led/CancelRevAdsNew", (p, s) -> {
            Map<String, Object> rev = ownRev(p, s);
            if (rev == null) return Reply.fail(FAIL, "received advert not found");
            if (toInt(str(rev.get("State"))) != REV_RUNNING) return Reply.fail(FAIL, "advert already shown");
            s.table(REVS).remove(rev);
            return Reply.ok("");
        });
        // Earnings are money: paid out by no stand-in.
        server.route("Led/AddRevAdsMoneyNewV1", (p, s) -> Reply.fail(FAIL, "refused"));
    }

    // ---------------------------------------------------------------- devices

    public static Reply checkPwd(Map<String, String> p, Store s) {
        String mac = p.get("Mac");
        if (str(mac).isEmpty()) return Reply.fail(FAIL, "device MAC missing");
        String known = null;
        Map<String, Object> row = byMac(s, mac);
        if (row != null) {
            boolean right = sameMac(row.get("RightMac"), mac) && !sameMac(row.get("Mac"), mac);
            known = str(row.get(right ? "RightPassword" : "Password"));
        } else {
            for (Map<String, Object> factory : s.table("device_passwords")) {
                if (sameMac(factory.get("Mac"), mac)) known = str(factory.get("Password"));
            }
        }
        // A device without a password (as Bluetooth/IsDeviceBind reports it) takes any.
        if (known == null || known.isEmpty() || known.equals(str(p.get("Pwd")))) return Reply.ok("");
        return Reply.fail(FAIL, "wrong password");
    }

    private static Reply updateDeviceInfo(Map<String, String> p, Store s) {
        String owner = owner(p, s);
        Map<String, Object> row = s.row(DEVICES, "Id", p.get("Id"));
        if (row == null || !owner.equals(str(row.get("Owner")))) {
            row = HomeRoutes.bleDevice(s, owner, p.get("Mac"), p.get("Mac"));
        }
        if (row == null) return Reply.fail(FAIL, "device not bound");
        row.put("name", str(p.get("Name")));
        // The picture comes as hex JPEG; the stand-in keeps no files, so the device keeps its URL.
        return Reply.ok("");
    }

    // ---------------------------------------------------------------- device groups

    /** The owner's other Bluetooth devices, a row per side, marked when grouped with the current one. */
    private static List<Object> groupList(Map<String, String> p, Store s) {
        String owner = owner(p, s);
        String current = str(p.get("CurrentDeviceId"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : s.rows(DEVICES, "Owner", owner)) {
            if (str(row.get("Id")).equals(current)) continue;
            String[] macs = {str(row.get("Mac")), str(row.get("RightMac"))};
            for (int side = 0; side < 2; side++) {
                if (macs[side].isEmpty()) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Id", sideId(row, side));
                item.put("Mac", macs[side]);
                item.put("MacType", side);
                item.put("Name", str(row.get("name")));
                item.put("Selected", grouped(s, owner, current, macs[side]) != null);
                out.add(item);
            }
        }
        return out;
    }

    /** A device side's id in the group list: the device's Id times ten, plus 1 for the right side. */
    private static int sideId(Map<String, Object> row, int side) {
        return toInt(str(row.get("Id"))) * 10 + side;
    }

    private static Map<String, Object> grouped(Store s, String owner, String current, String mac) {
        for (Map<String, Object> g : s.rows(GROUPS, "Owner", owner)) {
            if (current.equals(str(g.get("CurrentDeviceId"))) && sameMac(g.get("Mac"), mac)) return g;
        }
        return null;
    }

    private static Reply groupReply(Map<String, String> p, Store s) {
        return Reply.ok(list(groupList(p, s)));
    }

    /** Replaces the group of the current device by the sides chosen (SelectIds, or SelectMacs). */
    private static Reply setGroup(Map<String, String> p, Store s) {
        String owner = owner(p, s);
        String current = str(p.get("CurrentDeviceId"));
        List<String> macs = new ArrayList<>();
        if (p.containsKey("SelectMacs")) {
            for (String mac : str(p.get("SelectMacs")).split(",")) {
                if (!mac.trim().isEmpty()) macs.add(mac.trim());
            }
        } else {
            List<String> ids = new ArrayList<>();
            for (String id : str(p.get("SelectIds")).split(",")) {
                if (!id.trim().isEmpty()) ids.add(id.trim());
            }
            for (Map<String, Object> row : s.rows(DEVICES, "Owner", owner)) {
                if (ids.contains(String.valueOf(sideId(row, 0))) && !str(row.get("Mac")).isEmpty()) macs.add(str(row.get("Mac")));
                if (ids.contains(String.valueOf(sideId(row, 1))) && !str(row.get("RightMac")).isEmpty()) macs.add(str(row.get("RightMac")));
            }
        }
        for (Map<String, Object> g : new ArrayList<>(s.rows(GROUPS, "Owner", owner))) {
            if (current.equals(str(g.get("CurrentDeviceId")))) s.table(GROUPS).remove(g);
        }
        for (String mac : macs) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("Owner", owner);
            g.put("CurrentDeviceId", current);
            g.put("Mac", mac);
            s.insert(GROUPS, g);
        }
        return groupReply(p, s);
    }

    private static Reply deleteGroupEntry(Map<String, String> p, Store s) {
        String owner = owner(p, s);
        String current = str(p.get("CurrentDeviceId"));
        String deleteId = str(p.get("DeleteId"));
        for (Map<String, Object> row : s.rows(DEVICES, "Owner", owner)) {
            for (int side = 0; side < 2; side++) {
                if (!String.valueOf(sideId(row, side)).equals(deleteId)) continue;
                Map<String, Object> g = grouped(s, owner, current, str(row.get(side == 0 ? "Mac" : "RightMac")));
                if (g != null) {
                    s.table(GROUPS).remove(g);
                    return Reply.ok("");
                }
            }
        }
        return Reply.fail(FAIL, "device not in the group");
    }

    // ---------------------------------------------------------------- pictures

    private static Reply imageHistory(Map<String, String> p, Store s) {
        String owner = owner(p, s);
        String type = p.get("DeviceType");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> image : s.table(IMAGES)) {
            String phone = str(image.get("Phone"));
            if (!phone.equals("sys") && !phone.equals(owner)) continue;
            if (type != null && !type.equals(str(image.get("DeviceType")))) continue;
            out.add(image);
        }
        return Reply.ok(list(out));
    }

    /**
     * The uploaded picture (userfile1) as the dots of the panel DeviceType names, which LedPacketManager's
     * header gives: 40 wide and 40 high for clothes (0), 88 wide and 56 high for a bag (1). The picture is
     * fitted whole and centred; a dot lights where its pixel is opaque and dark, as ImageLedView shows it.
     * ImageBit (Base64) holds the rows top to bottom, each row's dots from the left in the high bits first,
     * a row filling whole bytes, as the glyph rows of the text packets are laid out.
     */
    private static Reply convertImage(Map<String, String> p, Store s) {
        String type = str(p.get("DeviceType"));
        if (!type.equals("0") && !type.equals("1")) return Reply.fail(FAIL, "device type missing");
        int columns = type.equals("1") ? 88 : 40;
        int rows = type.equals("1") ? 56 : 40;
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(str(p.get("userfile1")))));
        } catch (IOException | IllegalArgumentException e) {
            picture = null;
        }
        if (picture == null) return Reply.fail(FAIL, "not a picture");
        double scale = Math.min((double) columns / picture.getWidth(), (double) rows / picture.getHeight());
        int width = Math.max(1, (int) Math.round(picture.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(picture.getHeight() * scale));
        int left = (columns - width) / 2;
        int top = (rows - height) / 2;
        int rowBytes = (columns + 7) / 8;
        byte[] dots = new byte[rowBytes * rows];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = picture.getRGB(Math.min(picture.getWidth() - 1, (int) (x / scale)),
                        Math.min(picture.getHeight() - 1, (int) (y / scale)));
                int gray = (int) (0.3 * (pixel >> 16 & 0xff) + 0.59 * (pixel >> 8 & 0xff) + 0.11 * (pixel & 0xff));
                if ((pixel >>> 24) >= 128 && gray < 128) {
                    dots[(top + y) * rowBytes + (left + x) / 8] |= (byte) (0x80 >> (left + x) % 8);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ImageBit", Base64.getEncoder().encodeToString(dots));
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- location

    private static Reply uploadLocation(Map<String, String> p, Store s) {
        String phone = owner(p, s);
        if (str(phone).isEmpty()) return Reply.fail(FAIL, "phone number missing");
        Map<String, Object> row = s.row(LOCATIONS, "PhoneNum", phone);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("PhoneNum", phone);
            row = s.insert(LOCATIONS, row);
        }
        row.put("Lat", toDouble(p.get("Lat")));
        row.put("Lng", toDouble(p.get("Lng")));
        row.put("MapType", toInt(p.get("MapType")));
        return Reply.ok("");
    }

    /** The users whose last location lies within Radius metres of Lat/Lng (every user for Radius 0). */
    private static Reply nearUsers(Map<String, String> p, Store s) {
        double lat = toDouble(p.get("Lat"));
        double lng = toDouble(p.get("Lng"));
        double radius = toDouble(p.get("Radius"));
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> row : s.table(LOCATIONS)) {
            double uLat = toDouble(str(row.get("Lat")));
            double uLng = toDouble(str(row.get("Lng")));
            if (radius > 0 && distance(lat, lng, uLat, uLng) > radius) continue;
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("Id", row.get("Id"));
            user.put("PhoneNum", str(row.get("PhoneNum")));
            user.put("Lat", uLat);
            user.put("Lng", uLng);
            users.add(user);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Count", users.size());
        data.put("List", users);
        return Reply.ok(data);
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- adverts

    /** Running adverts of the message type asked for, of the levels asked for, in the order asked for. */
    private static Reply adList(Map<String, String> p, Store s) {
        String msgType = p.get("MsgType");
        List<String> levels = levels(p.get("LevelKey"));
        Map<String, Object> here = s.row(LOCATIONS, "PhoneNum", owner(p, s));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> ad : s.table(ADS)) {
            if (toInt(str(ad.get("State"))) != AD_RUNNING) continue;
            if (msgType != null && !msgType.equals(String.valueOf(toInt(str(ad.get("MsgType")))))) continue;
            if (!levels.isEmpty() && !hasLevel(ad, levels)) continue;
            Map<String, Object> item = adItem(ad, s);
            if (here != null && ad.containsKey("Lat") && ad.containsKey("Lng")) {
                item.put("Distance", (int) distance(toDouble(str(here.get("Lat"))), toDouble(str(here.get("Lng"))),
                        toDouble(str(ad.get("Lat"))), toDouble(str(ad.get("Lng")))));
            }
            items.add(item);
        }
        sort(items, p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AdList", page(items, p));
        return Reply.ok(data);
    }

    /** The user's received adverts: GetType 0 those on a device now, 1 those shown to their end. */
    private static Reply myReceivedList(Map<String, String> p, Store s) {
        boolean finished = "1".equals(p.get("GetType"));
        String left = str(p.get("LeftMac"));
        String right = str(p.get("RightMac"));
        List<String> levels = levels(p.get("LevelKey"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> rev : s.rows(REVS, "Phone", owner(p, s))) {
            boolean done = toInt(str(rev.get("State"))) != REV_RUNNING;
            if (done != finished) continue;
            if ((!left.isEmpty() || !right.isEmpty()) && !sameMac(rev.get("Mac"), left) && !sameMac(rev.get("Mac"), right)) {
                continue;
            }
            Map<String, Object> ad = s.row(ADS, "Id", rev.get("AdsId"));
            if (ad != null && (levels.isEmpty() || hasLevel(ad, levels))) items.add(revItem(ad, rev, s));
        }
        sort(items, p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AdList", page(items, p));
        return Reply.ok(data);
    }

    /** Whether the advert has places left for the devices named (Macs, comma separated). */
    private static Reply checkAdsCount(Map<String, String> p, Store s) {
        Map<String, Object> ad = s.row(ADS, "Id", p.get("AdsId"));
        if (ad == null) return Reply.fail(CANNOT_RECEIVE, "advert not found");
        List<String> macs = macs(p.get("Macs"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CanRev", toInt(str(ad.get("State"))) == AD_RUNNING && !macs.isEmpty()
                && placesLeft(ad, s) >= macs.size());
        data.put("SurplusCount", placesLeft(ad, s));
        return Reply.ok(data);
    }

    /** Receives the advert on each device named (Macs, comma separated). */
    private static Reply receiveAd(Map<String, String> p, Store s) {
        String owner = owner(p, s);
        Map<String, Object> ad = s.row(ADS, "Id", p.get("AdsId"));
        if (ad == null) return Reply.fail(CANNOT_RECEIVE, "advert not found");
        if (toInt(str(ad.get("State"))) != AD_RUNNING) return Reply.fail(CANNOT_RECEIVE, "advert not running");
        List<String> macs = macs(p.get("Macs"));
        if (macs.isEmpty()) return Reply.fail(FAIL, "device MAC missing");
        List<String> fresh = new ArrayList<>();
        for (String mac : macs) {
            if (runningRev(s, owner, ad.get("Id"), mac) == null) fresh.add(mac);
        }
        if (placesLeft(ad, s) < fresh.size()) return Reply.fail(CANNOT_RECEIVE, "no places left for this advert");
        for (String mac : fresh) {
            Map<String, Object> rev = new LinkedHashMap<>();
            rev.put("AdsId", ad.get("Id"));
            rev.put("Phone", owner);
            rev.put("Mac", mac);
            Map<String, Object> device = HomeRoutes.bleDevice(s, owner, mac, mac);
            boolean right = device != null && sameMac(device.get("RightMac"), mac) && !sameMac(device.get("Mac"), mac);
            rev.put("LeftMac", right ? "" : mac);
            rev.put("RightMac", right ? mac : "");
            rev.put("State", REV_RUNNING);
            rev.put("IsWaitRev", 0);
            rev.put("RevState", 0);
            rev.put("RevDate", HomeRoutes.now());
            s.insert(REVS, rev);
        }
        return Reply.ok("");
    }

    /** The receipts of an advert grouped by day and, within a day, by the receiving user's level. */
    private static Reply levelDetails(Map<String, String> p, Store s) {
        Map<String, Map<String, Integer>> byDay = new LinkedHashMap<>();
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (Map<String, Object> rev : s.rows(REVS, "AdsId", p.get("Id"))) {
            String day = str(rev.get("RevDate")).length() >= 10 ? str(rev.get("RevDate")).substring(0, 10) : "";
            Map<String, Object> account = s.account(str(rev.get("Phone")));
            String level = account == null ? "" : str(account.get("Level"));
            byDay.computeIfAbsent(day, k -> new LinkedHashMap<>()).merge(level, 1, Integer::sum);
            totals.merge(day, 1, Integer::sum);
        }
        List<Object> days = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> day : byDay.entrySet()) {
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> level : day.getValue().entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("RevDate", day.getKey());
                row.put("Level", level.getKey());
                row.put("LevelCount", level.getValue());
                row.put("TotalCount", totals.get(day.getKey()));
                rows.add(row);
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("Date", day.getKey());
            entry.put("List", rows);
            days.add(entry);
        }
        return Reply.ok(list(days));
    }

    /** How many running adverts are offered to each level (V1..V6), and in all. */
    private static Reply levelCounts(Map<String, String> p, Store s) {
        Map<String, Object> data = new LinkedHashMap<>();
        int total = 0;
        int[] counts = new int[6];
        for (Map<String, Object> ad : s.table(ADS)) {
            if (toInt(str(ad.get("State"))) != AD_RUNNING) continue;
            total++;
            for (int i = 0; i < 6; i++) {
                List<String> level = new ArrayList<>();
                level.add("V" + (i + 1));
                if (hasLevel(ad, level)) counts[i]++;
            }
        }
        data.put("TotalCount", total);
        for (int i = 0; i < 6; i++) data.put("V" + (i + 1) + "Count", counts[i]);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- advert helpers

    /** The advert as stored, with the places left, the receipts made of it and an empty level list where none was set. */
    private static Map<String, Object> adItem(Map<String, Object> ad, Store s) {
        Map<String, Object> item = new LinkedHashMap<>(ad);
        item.putIfAbsent("SpreadLevel", new ArrayList<>());
        item.put("SurplusCount", placesLeft(ad, s));
        item.put("RevCount", s.rows(REVS, "AdsId", ad.get("Id")).size());
        return item;
    }

    /** The advert with the receipt's fields over it: its RevId, device, state and remaining time. */
    private static Map<String, Object> revItem(Map<String, Object> ad, Map<String, Object> rev, Store s) {
        Map<String, Object> item = adItem(ad, s);
        item.put("RevId", rev.get("Id"));
        item.put("LeftMac", str(rev.get("LeftMac")));
        item.put("RightMac", str(rev.get("RightMac")));
        item.put("State", rev.get("State"));
        item.put("IsWaitRev", rev.get("IsWaitRev"));
        item.put("RevState", rev.get("RevState"));
        item.put("RemainingTime", toInt(str(rev.get("RemainingTime"))));
        return item;
    }

    /** The caller's receipt named by RevId, or null. */
    private static Map<String, Object> ownRev(Map<String, String> p, Store s) {
        Map<String, Object> rev = s.row(REVS, "Id", p.get("RevId"));
        return rev != null && str(rev.get("Phone")).equals(owner(p, s)) ? rev : null;
    }

    private static Map<String, Object> runningRev(Store s, String owner, Object adsId, String mac) {
        for (Map<String, Object> rev : s.rows(REVS, "AdsId", adsId)) {
            if (owner.equals(str(rev.get("Phone"))) && sameMac(rev.get("Mac"), mac)
                    && toInt(str(rev.get("State"))) == REV_RUNNING) {
                return rev;
            }
        }
        return null;
    }

    /** The advert's places (UserCount) less the receipts made of it. */
    private static int placesLeft(Map<String, Object> ad, Store s) {
        return Math.max(0, toInt(str(ad.get("UserCount"))) - s.rows(REVS, "AdsId", ad.get("Id")).size());
    }

    private static boolean hasLevel(Map<String, Object> ad, List<String> levels) {
        Object spread = ad.get("SpreadLevel");
        if (spread instanceof List) {
            for (Object entry : (List<?>) spread) {
                if (entry instanceof Map && levels.contains(str(((Map<?, ?>) entry).get("Level")))) return true;
            }
        }
        for (String grade : str(ad.get("GradeList")).split("[,;\\s]+")) {
            if (levels.contains(grade)) return true;
        }
        return false;
    }

    private static List<String> levels(String levelKey) {
        List<String> out = new ArrayList<>();
        for (String level : str(levelKey).split(",")) {
            if (!level.trim().isEmpty()) out.add(level.trim());
        }
        return out;
    }

    private static List<String> macs(String macs) {
        List<String> out = new ArrayList<>();
        for (String mac : str(macs).split(",")) {
            if (!mac.trim().isEmpty()) out.add(mac.trim());
        }
        return out;
    }

    /** Sorts by price (PriceOrder 1 low to high, 2 high to low), then by distance (DistanceOrder alike). */
    private static void sort(List<Map<String, Object>> items, Map<String, String> p) {
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        String price = str(p.get("PriceOrder"));
        if (price.equals("1") || price.equals("2")) {
            Comparator<Map<String, Object>> byPrice = Comparator.comparingDouble(m -> toDouble(str(m.get("Price"))));
            order = order.thenComparing(price.equals("2") ? byPrice.reversed() : byPrice);
        }
        String distance = str(p.get("DistanceOrder"));
        if (distance.equals("1") || distance.equals("2")) {
            Comparator<Map<String, Object>> byDistance = Comparator.comparingInt(m -> toInt(str(m.get("Distance"))));
            order = order.thenComparing(distance.equals("2") ? byDistance.reversed() : byDistance);
        }
        items.sort(order);
    }

    /** The page PageIndex (from 1) of PageSize rows; all rows when no size is sent. */
    private static List<Object> page(List<Map<String, Object>> rows, Map<String, String> p) {
        int size = toInt(p.get("PageSize"));
        int index = Math.max(1, toInt(p.get("PageIndex")));
        List<Object> out = new ArrayList<>();
        if (size <= 0) {
            out.addAll(rows);
            return out;
        }
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) out.add(rows.get(i));
        return out;
    }
}
