/*
 * A mutable bean for one alarm that keeps every value, hour and minute included, as a String. No
 * setter checks its input, so checks such as hour 0-23, or a mode other than "0" and "1", are left
 * to callers.
 */
package selvetor.sz.mainfun.entity;

/**
 * 手表闹钟：序号、开关模式 ("0" 关 / "1" 开)、时、分
 */
public class WatchDateEntity {

    private String id;
    private String mode;
    private String hour;
    private String minun;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinun() {
        return minun;
    }

    public void setMinun(String minun) {
        this.minun = minun;
    }
}
