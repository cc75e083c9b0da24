/*
 * Holds a Title with a double CommissionIncome and an int NewMembers count, each exposed through a
 * plain getter and setter; the numbers default to 0 and Title to null.
 */
package selvetor.sz.mainfun.entity;

public class CommissionTimeListBean {

    private String Title;
    private double CommissionIncome;
    private int NewMembers;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public double getCommissionIncome() {
        return CommissionIncome;
    }

    public void setCommissionIncome(double CommissionIncome) {
        this.CommissionIncome = CommissionIncome;
    }

    public int getNewMembers() {
        return NewMembers;
    }

    public void setNewMembers(int NewMembers) {
        this.NewMembers = NewMembers;
    }
}
