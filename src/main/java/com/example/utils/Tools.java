/*
 * Walks an advertisement record one structure at a time and gathers the local name and the service
 * UUID lists into a JSON object. addUuids turns each UUID list structure into one hex string and
 * appends it to a shared array that is created on first use.
 */
package com.example.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads a BLE advertisement record (a run of length, type, data structures).
 */
public class Tools {

    /**
     * Decodes the record into a JSON object. "localName" holds the complete or shortened local
     * name (types 0x09, 0x08). "serviceUUIDs" is an array with one upper-case hex entry per UUID
     * list structure (types 0x02 to 0x07): each UUID of the list written most significant byte
     * first, the UUIDs of one structure one after another, e.g. the 16-bit UUIDs FEE7 and FFE0
     * advertised together give ["FEE7FFE0"]. A key is absent when the record has no such
     * structure. A null record gives an empty object.
     */
    public static JSONObject decodeAdvData(byte[] scanRecord) throws JSONException {
        JSONObject json = new JSONObject();
        if (scanRecord == null) {
            return json;
        }
        JSONArray uuids = null;
        int index = 0;
        while (index < scanRecord.length) {
            // Masking with 0xFF reads the length as 0 to 255 instead of a negative byte.
            int length = scanRecord[index] & 0xFF;
            // A zero length marks the end of the used part of the record. The last byte of a
            // structure sits at index + length, so a structure that would run past the end stops
            // parsing, and a truncated record yields only what was read before it.
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            int dataStart = index + 2;
            // The length byte counts the type byte as well. For example, length 3 with type 0x03
            // leaves two data bytes, which is one 16-bit UUID.
            int dataLength = length - 1;
            switch (type) {
                case 0x08:
                case 0x09:
                    // A complete name (0x09) replaces a shortened one (0x08), not the other way.
                    if (type == 0x09 || !json.has("localName")) {
                        // The String(byte[], int, int) constructor decodes the bytes with the
                        // platform default charset.
                        json.put("localName", new String(scanRecord, dataStart, dataLength));
                    }
                    break;
                case 0x02:
                case 0x03:
                    uuids = addUuids(uuids, scanRecord, dataStart, dataLength, 2);
                    break;
                case 0x04:
                case 0x05:
                    uuids = addUuids(uuids, scanRecord, dataStart, dataLength, 4);
                    break;
                case 0x06:
                case 0x07:
                    uuids = addUuids(uuids, scanRecord, dataStart, dataLength, 16);
                    break;
                default:
                    break;
            }
            // Skips the length byte plus the length it gives, e.g. from index 0 with length 3 to
            // index 4.
            index += length + 1;
        }
        if (uuids != null) {
            json.put("serviceUUIDs", uuids);
        }
        return json;
    }

    private static JSONArray addUuids(JSONArray uuids, byte[] record, int start, int length, int size) {
        if (uuids == null) {
            uuids = new JSONArray();
        }
        StringBuilder entry = new StringBuilder();
        // Only whole UUIDs are read. Leftover bytes of a list whose length is not a multiple of
        // size are skipped, and an empty list adds an empty string to the array.
        for (int offset = 0; offset + size <= length; offset += size) {
            // UUIDs are sent least significant byte first.
            for (int i = size - 1; i >= 0; i--) {
                // For example, the data bytes E7 FE are written as "FEE7".
                entry.append(String.format(Locale.US, "%02X", record[start + offset + i] & 0xFF));
            }
        }
        uuids.put(entry.toString());
        return uuids;
    }
}
