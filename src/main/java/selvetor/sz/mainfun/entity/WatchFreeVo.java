/*
 * Holds an on/off flag, a morning and an afternoon time window as "HH:mm" strings, and a string of
 * repeat-day digits, and converts them to and from one comma-separated config string. The
 * constructor parses that string, the setters and openToggle edit the parts, and toString writes
 * them back in the same layout. getFormatRepeat and setRepeat move repeat between the "135" and
 * "1,3,5" forms, and getRepeatStr turns it into localized day names.
 */
package selvetor.sz.mainfun.entity;

import android.content.Context;
import android.text.TextUtils;

import selvetor.sz.mainfun.R;

public class WatchFreeVo {

    /**
     * These defaults stay when the config is empty or has fewer than three comma parts: closed,
     * 08:00-11:30 and 14:00-16:30, with no repeat days.
     */
    private String open = "0";
    private String AMStartTime = "08:00";
    private String AMEndTime = "11:30";
    private String PMStartTime = "14:00";
    private String PMEndTime = "16:30";
    private String repeat = "";

    /**
     * Parses "open,HHmm-HHmm-repeat,HHmm-HHmm-repeat"; the repeat days are taken from the AM part.
     */
    public WatchFreeVo(String config) {
        if (TextUtils.isEmpty(config))
            return;
        // Example: "1,0800-1130-135,1400-1630-135" gives open "1", AM 08:00-11:30, PM 14:00-16:30
        // and repeat "135"; parts after the third comma are ignored.
        String xx[] = config.split(",");
        if (xx.length >= 3) {
            open = xx[0];
            String xx_AM[] = xx[1].split("-");
            String xx_PM[] = xx[2].split("-");
            if (xx_AM.length > 0) {
                String xx_AM_start = xx_AM[0];
                // Each time part must have at least two characters: the first two become the hour
                // and the rest follows the colon, so "0800" becomes "08:00".
                AMStartTime = xx_AM_start.substring(0, 2) + ":"
                        + xx_AM_start.substring(2, xx_AM_start.length());
            }
            if (xx_AM.length > 1) {
                String xx_AM_end = xx_AM[1];
                AMEndTime = xx_AM_end.substring(0, 2) + ":"
                        + xx_AM_end.substring(2, xx_AM_end.length());
            }
            if (xx_PM.length > 0) {
                String xx_PM_start = xx_PM[0];
                PMStartTime = xx_PM_start.substring(0, 2) + ":"
                        + xx_PM_start.substring(2, xx_PM_start.length());
            }
            if (xx_PM.length > 1) {
                String xx_PM_end = xx_PM[1];
                PMEndTime = xx_PM_end.substring(0, 2) + ":"
                        + xx_PM_end.substring(2, xx_PM_end.length());
            }
            if (xx_AM.length > 2) {
                repeat = xx_AM[2];
            }
        }
    }

    public boolean isOpen() {
        // Only the exact string "1" counts as open, so openToggle turns any other value, such as
        // "2", into "1".
        return open.equals("1");
    }

    public void openToggle() {
        open = isOpen() ? "0" : "1";
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getAMStartTime() {
        return AMStartTime;
    }

    public void setAMStartTime(String aMStartTime) {
        AMStartTime = aMStartTime;
    }

    public String getAMEndTime() {
        return AMEndTime;
    }

    public void setAMEndTime(String aMEndTime) {
        AMEndTime = aMEndTime;
    }

    public String getPMStartTime() {
        return PMStartTime;
    }

    public void setPMStartTime(String pMStartTime) {
        PMStartTime = pMStartTime;
    }

    public String getPMEndTime() {
        return PMEndTime;
    }

    public void setPMEndTime(String pMEndTime) {
        PMEndTime = pMEndTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getFormatRepeat() {
        char[] repeatchar = repeat.toCharArray();
        StringBuilder repeatSb = new StringBuilder();
        for (char ch : repeatchar) {
            repeatSb.append(ch);
            repeatSb.append(",");
        }
        // Each digit gets a trailing comma and the last comma is dropped, so "135" becomes
        // "1,3,5"; an empty repeat stays empty.
        if (repeatSb.length() > 1)
            repeatSb.deleteCharAt(repeatSb.length() - 1);
        return repeatSb.toString();
    }

    public String getRepeatStr(Context mContext) {
        StringBuilder repeatSb = new StringBuilder();
        // Days are checked in the fixed order 1 to 7 with contains, so the result lists Monday
        // first whatever order the digits come in, and a repeated digit adds its day only once;
        // the trailing space is removed at the end.
        if (repeat.contains("1")) {
            repeatSb.append(mContext.getString(R.string.str_antilost_monday));
            repeatSb.append(" ");
        }
        if (repeat.contains("2")) {
            repeatSb.append(mContext.getString(R.string.str_antilost_tuesday));
            repeatSb.append(" ");
        }
        if (repeat.contains("3")) {
            repeatSb.append(mContext.getString(R.string.str_antilost_wednesday));
            repeatSb.append(" ");
        }
        if (repeat.contains("4")) {
            repeatSb.append(mContext.getString(R.string.str_antilost_thursday));
            repeatSb.append(" ");
        }
        if (repeat.contains("5")) {
            repeatSb.append(mContext.getString(R.string.str_antilost_friday));
            repeatSb.append(" ");
        }
        if (repeat.contains("6")) {
            repeatSb.append(mContext.getString(R.string.str_antilost_saturday));
            repeatSb.append(" ");
        }
        if (repeat.contains("7")) {
            repeatSb.append(mContext.getString(R.string.str_antilost_sunday));
            repeatSb.append(" ");
        }
        if (repeatSb.length() > 1)
            repeatSb.deleteCharAt(repeatSb.length() - 1);
        return repeatSb.toString();
    }

    public void setRepeat(String repeat) {
        // Strips commas so the "1,3,5" form from getFormatRepeat is stored as "135"; the argument
        // must not be null.
        this.repeat = repeat.replaceAll(",", "");
    }

    @Override
    public String toString() {
        // The same repeat string is written after both windows, and colons are removed to give
        // back the four-digit times the constructor reads, so the example config parses and prints
        // back unchanged.
        return getOpen() + "," + getAMStartTime().replaceAll(":", "") + "-" + getAMEndTime().replaceAll(":", "") + "-"
                + getRepeat() + "," + getPMStartTime().replaceAll(":", "") + "-"
                + getPMEndTime().replaceAll(":", "") + "-" + getRepeat();
    }
}
