/*
 * Commission summary with three amounts held as doubles and a list of CommissionTimeListBean
 * entries; none of the amounts is computed here from the others or from the list.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class MyCommissionBean {

    private double Commission;
    private double ToatlCommission; //累积佣金
    private double CommissionUnliquidated;
    /**
     * Null until setList runs, and getList returns this same reference, so callers sharing it see
     * each other's changes.
     */
    private List<CommissionTimeListBean> List;

    public double getToatlCommission() {
        return ToatlCommission;
    }

    public void setToatlCommission(double toatlCommission) {
        ToatlCommission = toatlCommission;
    }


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

    public List<CommissionTimeListBean> getList() {
        return List;
    }

    public void setList(List<CommissionTimeListBean> list) {
        List = list;
    }


}
