/*
 * Holds a page of commission rows for one Date: TotalRecord and TotalPage counters, the DateMoney
 * amount and a List of ListCommissionBean.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class CommissionEarningBean implements Serializable {

    private int TotalRecord;
    private int TotalPage;
    private String Date;
    private double DateMoney;
    /**
     * ListCommissionBean also implements Serializable, which Java serialization of this object
     * needs for the elements of this list; as a field named List, it takes precedence over the
     * type name in expressions inside this class.
     */
    private java.util.List<ListCommissionBean> List;

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int TotalRecord) {
        this.TotalRecord = TotalRecord;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public double getDateMoney() {
        return DateMoney;
    }

    public void setDateMoney(double DateMoney) {
        this.DateMoney = DateMoney;
    }

    public java.util.List<ListCommissionBean> getList() {
        return List;
    }

    public void setList(java.util.List<ListCommissionBean> List) {
        this.List = List;
    }

}
