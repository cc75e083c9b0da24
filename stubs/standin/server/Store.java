/*
 * Part of the stand-in for the app's HTTP server: what the app has sent, kept in memory for the life of
 * the process. Accounts by phone number, verification codes by their SMS id, and plain tables of records
 * (rows of named fields) that the routes of each part keep and read back.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
    /** Account rows by the phone number they signed up with (country code and number). */
    public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    /** SMS id to {phone, code} of the codes sent and not yet used. */
    public final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    public int nextId() {
        return nextId++;
    }

    /**
     * A new four-digit code for the phone (the length the sign-in by code takes); a real server would
     * send it by SMS, this one logs it.
     */
    public String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        String smsId = String.valueOf(nextId());
        codes.put(smsId, new String[]{phone, code});
        StandInServer.LOG.info("SMS code for " + phone + ": " + code + " (SmsId " + smsId + ")");
        return smsId;
    }

    /** Whether the code matches the one sent under smsId (to the given phone, when one is given). */
    public boolean checkCode(String smsId, String code, String phone) {
        String[] sent = smsId == null ? null : codes.get(smsId);
        if (sent == null || !sent[1].equals(code)) return false;
        return phone == null || phone.isEmpty() || phone.endsWith(sent[0]) || sent[0].endsWith(phone);
    }

    /** The account whose phone is the given number, with or without its country code. */
    public Map<String, Object> account(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        Map<String, Object> exact = accounts.get(phone);
        if (exact != null) return exact;
        for (Map<String, Object> account : accounts.values()) {
            if (phone.equals(account.get("LoginPhone"))) return account;
        }
        return null;
    }

    /** The rows of a table, made on first use. */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose field equals the value. */
    public List<Map<String, Object>> rows(String table, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) found.add(row);
        }
        return found;
    }

    /** The first row whose field equals the value, or null. */
    public Map<String, Object> row(String table, String field, Object value) {
        List<Map<String, Object>> found = rows(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row with a new Id and returns it. */
    public Map<String, Object> insert(String table, Map<String, ?> fields) {
        Map<String, Object> row = new LinkedHashMap<>(fields);
        row.put("Id", nextId());
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose field equals the value; returns how many went. */
    public int delete(String table, String field, Object value) {
        List<Map<String, Object>> found = rows(table, field, value);
        table(table).removeAll(found);
        return found.size();
    }
}
