/*
 * Walks the advertisement one AD structure at a time and dispatches on the type byte. UUID lists
 * go through addUuids into two arrays, the name and TX power are stored directly, and service and
 * manufacturer payloads are joined as upper-case hex by toHex. The loop stops at the first zero
 * length or at a structure that runs past the buffer, which cuts off the zero padding after the
 * real data. end marks that point, so advData covers only whole structures.
 */
package com.selvetor.sz.common.andBle.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Decodes a BLE advertisement (scan record): a row of [length][type][data] structures. The result
 * has the keys of ScanAdvData: localName, txPowerLevel, manufacturerData, serviceData (hex of the
 * service's UUID and data), serviceUUIDs, solicitedServiceUUIDs (UUID texts) and advData (hex of
 * the whole meaningful record).
 */
public class ScanRecordDecoding {

    /**
     * Tail of the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805F9B34FB; short UUIDs fill in
     * the leading part.
     */
    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

    /**
     * Returns null for a null or empty record.
     */
    public static JSONObject decodeAdvData(byte[] advData) throws JSONException {
        if (advData == null || advData.length == 0) {
            return null;
        }
        JSONObject result = new JSONObject();
        JSONArray serviceUUIDs = new JSONArray();
        JSONArray solicitedUUIDs = new JSONArray();
        StringBuilder manufacturer = new StringBuilder();
        StringBuilder serviceData = new StringBuilder();
        int end = 0;
        int pos = 0;
        while (pos < advData.length) {
            // Masked to 0..255 because Java bytes are signed; the length counts the type byte plus
            // the data.
            int length = advData[pos] & 0xFF;
            // Example: bytes 02 01 06 00 00 stop at the 00 after one flags structure, so end is 3
            // and advData is "020106".
            if (length == 0 || pos + 1 + length > advData.length) {
                break;
            }
            int type = advData[pos + 1] & 0xFF;
            int start = pos + 2;
            int dataLength = length - 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    // Types 02/03 (incomplete and complete lists) hold 16-bit UUIDs, 04/05 hold
                    // 32-bit and 06/07 hold 128-bit; both kinds of list land in the same array.
                    addUuids(serviceUUIDs, advData, start, dataLength, 2);
                    break;
                case 0x04:
                case 0x05:
                    addUuids(serviceUUIDs, advData, start, dataLength, 4);
                    break;
                case 0x06:
                case 0x07:
                    addUuids(serviceUUIDs, advData, start, dataLength, 16);
                    break;
                case 0x14:
                    // Solicitation lists: 14 for 16-bit, 1F for 32-bit and 15 for 128-bit UUIDs.
                    addUuids(solicitedUUIDs, advData, start, dataLength, 2);
                    break;
                case 0x1F:
                    addUuids(solicitedUUIDs, advData, start, dataLength, 4);
                    break;
                case 0x15:
                    addUuids(solicitedUUIDs, advData, start, dataLength, 16);
                    break;
                case 0x08:
                case 0x09:
                    // Shortened (08) and complete (09) names share one key, so the later structure
                    // wins.
                    result.put("localName", new String(advData, start, dataLength, java.nio.charset.Charset.forName("UTF-8")));
                    break;
                case 0x0A:
                    if (dataLength > 0) {
                        // Read as a signed byte, so 0xF4 is stored as "-12".
                        result.put("txPowerLevel", String.valueOf(advData[start]));
                    }
                    break;
                case 0x16:
                case 0x20:
                case 0x21:
                    // Types 16, 20 and 21 are service data with 16-, 32- and 128-bit UUIDs. The
                    // UUID bytes stay in the hex in their original order, and several structures
                    // are joined with no separator.
                    serviceData.append(toHex(advData, start, dataLength));
                    break;
                case 0xFF:
                    // Every manufacturer structure is appended as found, its leading bytes
                    // included.
                    manufacturer.append(toHex(advData, start, dataLength));
                    break;
                default:
                    break;
            }
            pos += length + 1;
            end = pos;
        }
        // The UUID arrays and serviceData are always present, even when empty; manufacturerData
        // appears only when some was found.
        result.put("serviceUUIDs", serviceUUIDs);
        result.put("solicitedServiceUUIDs", solicitedUUIDs);
        if (manufacturer.length() > 0) {
            result.put("manufacturerData", manufacturer.toString());
        }
        result.put("serviceData", serviceData.toString());
        result.put("advData", toHex(advData, 0, end));
        return result;
    }

    /**
     * UUIDs in the record are little-endian; 16- and 32-bit ones are written in the full form on
     * the Bluetooth base UUID.
     */
    private static void addUuids(JSONArray out, byte[] data, int start, int length, int size) {
        // Steps in whole UUIDs; trailing bytes that don't fill a UUID are dropped.
        for (int i = start; i + size <= start + length; i += size) {
            StringBuilder hex = new StringBuilder();
            // Bytes are read last to first to turn the little-endian order into the usual text
            // order; e.g. 0F 18 gives "180f" and then 0000180f-0000-1000-8000-00805f9b34fb.
            for (int k = i + size - 1; k >= i; k--) {
                hex.append(String.format(Locale.US, "%02x", data[k] & 0xFF));
            }
            String uuid;
            if (size == 2) {
                uuid = "0000" + hex + BASE_UUID_TAIL;
            } else if (size == 4) {
                uuid = hex + BASE_UUID_TAIL;
            } else {
                // Splits the 32 hex digits into the 8-4-4-4-12 groups.
                uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                        + hex.substring(16, 20) + "-" + hex.substring(20);
            }
            out.put(uuid);
        }
    }

    private static String toHex(byte[] data, int start, int length) {
        StringBuilder hex = new StringBuilder();
        // The second bound keeps the index inside the array whatever length is passed.
        for (int i = start; i < start + length && i < data.length; i++) {
            hex.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return hex.toString();
    }
}
