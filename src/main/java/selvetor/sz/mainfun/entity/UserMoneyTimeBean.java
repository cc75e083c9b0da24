/*
 * Holds a start and an end as four int year and month fields with plain getters and setters;
 * nothing checks month ranges or that the start comes before the end, and every field is 0 until
 * set.
 */
package selvetor.sz.mainfun.entity;

/**
 * 获取月份列表
 */
public class UserMoneyTimeBean {

    private int StartYear;
    private int StartMonth;
    private int EndYear;
    private int EndMonth;

    public int getStartYear() {
        return StartYear;
    }

    public void setStartYear(int StartYear) {
        this.StartYear = StartYear;
    }

    public int getStartMonth() {
        return StartMonth;
    }

    public void setStartMonth(int StartMonth) {
        this.StartMonth = StartMonth;
    }

    public int getEndYear() {
        return EndYear;
    }

    public void setEndYear(int EndYear) {
        this.EndYear = EndYear;
    }

    public int getEndMonth() {
        return EndMonth;
    }

    public void setEndMonth(int EndMonth) {
        this.EndMonth = EndMonth;
    }
}
