/*
 * Holds a commission summary with a paged list of per-date entries, and each entry carries its own
 * list of ListCommissionBean items. The totals and the nested lists are set independently, so
 * nothing here keeps DateMoney consistent with the items beneath it or TotalPage consistent with
 * TotalRecord.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class MemberBean {

    private double Commission;
    private double CommissionUnliquidated;
    private int TotalRecord;
    private int TotalPage;
    /**
     * Stays null until setList is called, and getList returns this same list rather than a copy,
     * so changes made through it alter the bean.
     */
    private List<ListBean> List;

    public double getCommission() {
        return Commission;
    }

    public void setCommission(double commission) {
        Commission = commission;
    }

    public double getCommissionUnliquidated() {
        return CommissionUnliquidated;
    }

    public void setCommissionUnliquidated(double commissionUnliquidated) {
        CommissionUnliquidated = commissionUnliquidated;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        TotalRecord = totalRecord;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public List<MemberBean.ListBean> getList() {
        return List;
    }

    public void setList(List<MemberBean.ListBean> list) {
        List = list;
    }

    /**
     * Static nested, so it can be created without a MemberBean instance.
     */
    public static class ListBean {
        private String Date;
        private double DateMoney;
        private List<ListCommissionBean> ListCommission;

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public double getDateMoney() {
            return DateMoney;
        }

        public void setDateMoney(double dateMoney) {
            DateMoney = dateMoney;
        }

        public List<ListCommissionBean> getListCommission() {
            return ListCommission;
        }

        public void setListCommission(List<ListCommissionBean> listCommission) {
            ListCommission = listCommission;
        }
    }
}
