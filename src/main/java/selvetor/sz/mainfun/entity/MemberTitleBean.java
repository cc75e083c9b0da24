/*
 * Row object for a date heading with a date, an income amount and an expenditure amount, all set
 * by the constructor and changeable later through setters.
 */
package selvetor.sz.mainfun.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MemberTitleBean implements MultiItemEntity {
    private String Date;
    private double DateMoney;
    private double DateExpenditure;

    public MemberTitleBean(String date, double dateMoney, double dateExpenditure) {
        Date = date;
        DateMoney = dateMoney;
        DateExpenditure = dateExpenditure;
    }

    public double getDateExpenditure() {
        return DateExpenditure;
    }

    public void setDateExpenditure(double dateExpenditure) {
        DateExpenditure = dateExpenditure;
    }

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



    /**
     * Returns 0 for every instance, so a multi-type adapter files all of these rows under one view
     * type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
