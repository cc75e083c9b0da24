/*
 * Holds one page of commission detail: TotalRecord and TotalPage counters plus a List of per-date
 * groups, each with a date, two amounts and its own list of ListCommissionBean rows.
 */
package selvetor.sz.mainfun.entity;

public class CommissionDetailListBean {

    private int TotalRecord;
    private int TotalPage;
    /**
     * java.util.List is written in full throughout this class; because a field is named List, an
     * expression like List.size() here means the field, not the type.
     */
    private java.util.List<ListBean> List;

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

    public java.util.List<ListBean> getList() {
        return List;
    }

    public void setList(java.util.List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean {

        private String Date;
        private double DateMoney;
        private double DateExpenditure;
        /**
         * Holds the rows for this Date; CommissionDetailTitleBean's constructor takes the same
         * Date, DateMoney and DateExpenditure values, so a group can become one header item
         * followed by these rows.
         */
        private java.util.List<ListCommissionBean> ListCommission;

        public double getDateExpenditure() {
            return DateExpenditure;
        }

        public void setDateExpenditure(double dateExpenditure) {
            DateExpenditure = dateExpenditure;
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

        public java.util.List<ListCommissionBean> getListCommission() {
            return ListCommission;
        }

        public void setListCommission(java.util.List<ListCommissionBean> ListCommission) {
            this.ListCommission = ListCommission;
        }

    }
}
