/*
 * One recharge option with an id, an amount and a sort key.
 */
package selvetor.sz.mainfun.entity;

public class RechargePackageBean {


    /**
     * Id : 1
     * Money : 100
     * SortId : 1
     */

    private int Id;
    /**
     * Money is a double here, while RecordVo keeps its Money as a String.
     */
    private double Money;
    private int SortId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }
}
