/*
 * Part of the stand-in for the app's HTTP server: the map paths of the main app (maps part): electronic
 * fences (list, save the whole list, switch on or off, delete), a watch's last position and position
 * history, the request to locate a watch now, the step trajectory of a day and the map zoom level of an
 * account. Invents nothing: positions are made by the watch, so they are tables that stay empty until a
 * test fills them; a request to locate a watch is kept as a command, since the stand-in reaches no watch.
 *
 * Tables (rows of named fields):
 * - "fences": {ID, tsn, EFNAME, loandlastr "longitude,latitude:radius", enabled, IsOpen "true"/"false",
 *   maptype}, as the app saves them (Position/InserRailNew sends a watch's whole list).
 * - "locations": a watch's positions {Tsn, Mid, BaiDuLa, BaiDuLo, OldLa, OldLo, Geo, BatteryStr,
 *   OnlineStat, FangState, MemberName, GpsTime, GpsStatus, ...}, the last one being the watch's last.
 * - "location_history": traces {Mid, Name (its start, epoch ms), Value "time,type,longitude,latitude,address;..."}, the groups
 *   that GetHistoryLocationbyGroup answers for the member id (Mid) of the last position, with the points
 *   of the time window asked for (time in epoch milliseconds).
 * - "step_trajectories": {Tsn, Day "yyyy-MM-dd", StepNum, StepTime, Traj "time,type,longitude,latitude,address;..."}.
 * - "map_levels": {PhoneNum, Type, MapLevel}; "watch_commands": {Path, Tsn, ...} (see WatchRoutes).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import standin.server.StandInServer.Reply;

final class MapsRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;
    static final String FENCES = "fences";

    private MapsRoutes() {
    }

    static void register(StandInServer server) {
        // fences
        server.route("Position/getRail", (p, s) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : s.rows(FENCES, "tsn", WatchRoutes.tsn(p))) {
                list.add(new LinkedHashMap<>(row));
            }
            return Reply.ok(list);
        });
        server.route("Position/InserRailNew", MapsRoutes::saveFences);
        server.route("Position/OpenRail", (p, s) -> {
            Map<String, Object> row = s.row(FENCES, "ID", p.get("ID"));
            if (row == null || !HomeRoutes.str(row.get("tsn")).equals(WatchRoutes.tsn(p))) {
                return Reply.fail(FAIL, "fence not found");
            }
            row.put("IsOpen", "1".equals(p.get("Enable")) ? "true" : "false");
            return Reply.ok("");
        });
        server.route("Position/DelRail", (p, s) -> s.delete(FENCES, "ID", p.get("id")) > 0
                ? Reply.ok("") : Reply.fail(FAIL, "fence not found"));
        // positions
        server.route("Position/GetLoactionLastNyTsn", (p, s) -> {
            List<Map<String, Object>> rows = s.rows("locations", "Tsn", WatchRoutes.tsn(p));
            if (rows.isEmpty()) return Reply.fail(FAIL, "no position yet");
            List<Object> last = new ArrayList<>();
            last.add(rows.get(rows.size() - 1));
            return Reply.ok(last);
        });
        for (String path : new String[]{"Position/HandGPS", "PositionW01/HandGPS", "PositionW02/HandGPS", "PositionW03/HandGPS"}) {
            server.route(path, (p, s) -> WatchRoutes.command(s, path, p));
        }
        for (String path : new String[]{"Position/GetHistoryLocationbyGroup", "PositionW02/GetHistoryLocationbyGroup"}) {
            server.route(path, (p, s) -> {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> row : s.rows("location_history", "Mid", HomeRoutes.str(p.get("id")))) {
                    String value = inWindow(HomeRoutes.str(row.get("Value")), p.get("starttime"), p.get("endtime"));
                    if (value.isEmpty()) continue;
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("Name", HomeRoutes.str(row.get("Name")));
                    group.put("Value", value);
                    list.add(group);
                }
                return Reply.ok(list);
            });
        }
        server.route("Terminal/GetStepTrajectory", (p, s) -> {
            for (Map<String, Object> row : s.rows("step_trajectories", "Tsn", WatchRoutes.tsn(p))) {
                if (HomeRoutes.str(row.get("Day")).equals(HomeRoutes.str(p.get("Day")))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("StepNum", HomeRoutes.str(row.get("StepNum")));
                    data.put("StepTime", HomeRoutes.str(row.get("StepTime")));
                    data.put("Traj", HomeRoutes.str(row.get("Traj")));
                    return Reply.ok(data);
                }
            }
            return Reply.fail(FAIL, "no trajectory on this day");
        });
        // the zoom level the account last used on a map type
        server.route("User/SetMapLevel", (p, s) -> {
            String phone = UserRoutes.phone(p);
            Map<String, Object> row = null;
            for (Map<String, Object> level : s.rows("map_levels", "PhoneNum", phone)) {
                if (HomeRoutes.str(level.get("Type")).equals(HomeRoutes.str(p.get("Type")))) row = level;
            }
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("PhoneNum", phone);
                row.put("Type", HomeRoutes.str(p.get("Type")));
                s.table("map_levels").add(row);
            }
            row.put("MapLevel", HomeRoutes.str(p.get("MapLevel")));
            return Reply.ok("");
        });
    }

    /**
     * The points of a trace ("time,type,longitude,latitude,address;...", time in epoch milliseconds) from
     * starttime to endtime ("yyyy-MM-dd HH:mm" in UTC, as the app sends them, the end minute included); all
     * of them when the request gives no window it can read.
     */
    static String inWindow(String value, String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long from;
        long to;
        try {
            from = format.parse(HomeRoutes.str(start)).getTime();
            to = format.parse(HomeRoutes.str(end)).getTime() + 59999;
        } catch (ParseException e) {
            return value;
        }
        StringBuilder kept = new StringBuilder();
        for (String point : value.split(";")) {
            long time;
            try {
                time = Long.parseLong(point.split(",")[0].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (time >= from && time <= to) {
                if (kept.length() > 0) kept.append(';');
                kept.append(point);
            }
        }
        return kept.toString();
    }

    /**
     * The watch's whole fence list as the app holds it: fences sent with ID "0" are new and get an ID,
     * the others keep theirs, and fences left out are removed. A list of one item with only tsn empties it.
     */
    private static Reply saveFences(Map<String, String> p, Store s) {
        List<Map<String, Object>> sent = new Gson().fromJson(HomeRoutes.str(p.get("body")),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        if (sent == null || sent.isEmpty()) return Reply.fail(FAIL, "no fence list");
        String tsn = HomeRoutes.str(sent.get(0).get("tsn"));
        if (tsn.isEmpty()) return Reply.fail(FAIL, "device number missing");
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> item : sent) {
            if (!item.containsKey("efname")) continue;
            String id = HomeRoutes.str(item.get("ID"));
            Map<String, Object> row = "0".equals(id) || id.isEmpty() ? null : s.row(FENCES, "ID", id);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("ID", String.valueOf(s.nextId()));
            }
            row.put("tsn", tsn);
            row.put("EFNAME", HomeRoutes.str(item.get("efname")));
            row.put("loandlastr", HomeRoutes.str(item.get("loadlastr")));
            row.put("enabled", HomeRoutes.str(item.get("enabled")));
            row.put("IsOpen", "true".equals(HomeRoutes.str(item.get("IsOpen"))) ? "true" : "false");
            row.put("maptype", HomeRoutes.str(item.get("maptype")));
            kept.add(row);
        }
        s.delete(FENCES, "tsn", tsn);
        s.table(FENCES).addAll(kept);
        return Reply.ok("");
    }
}
