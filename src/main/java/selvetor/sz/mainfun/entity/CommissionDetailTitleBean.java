/*
 * Holds one date and its two amounts as a header item for a multi-type list adapter, set through
 * the constructor and readable or changeable through plain accessors.
 */
package selvetor.sz.mainfun.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommissionDetailTitleBean implements MultiItemEntity {

    public CommissionDetailTitleBean(String date, double dateMoney, double dateExpenditure) {
        Date = date;
        DateMoney = dateMoney;
        DateExpenditure = dateExpenditure;
    }

    private String Date;
    private double DateMoney;
    private double DateExpenditure;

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

    /**
     * Always returns 0, which separates these header items from ListCommissionBean rows, whose
     * getItemType returns 1.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
