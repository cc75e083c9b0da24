/*
 * Holds a summary of one policy: number, holder name, payment id, int state and order number. It
 * is either built empty and filled by setters, or set all at once by the five-argument
 * constructor. Its fields carry the same names as the matching fields in BaodanChildEntity.
 */
package selvetor.sz.mainfun.entity;

public class BaodanParentEntity {
    private String Insurance_Number;
    private String Insure_Name;
    private String PaymentID;
    /**
     * Insurance_Stat reads 0 on an empty instance, and the strings read null.
     */
    private int Insurance_Stat;
    private String Numerical_Order;

    public BaodanParentEntity() {
        super();
    }

    /**
     * Copies the five arguments straight into the fields in order, with no checks.
     */
    public BaodanParentEntity(String insurance_Number, String insure_Name, String paymentID, int insurance_Stat, String numerical_Order) {
        super();
        Insurance_Number = insurance_Number;
        Insure_Name = insure_Name;
        PaymentID = paymentID;
        Insurance_Stat = insurance_Stat;
        Numerical_Order = numerical_Order;
    }

    public String getNumerical_Order() {
        return Numerical_Order;
    }

    public void setNumerical_Order(String numerical_Order) {
        Numerical_Order = numerical_Order;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(String paymentID) {
        PaymentID = paymentID;
    }

    public int getInsurance_Stat() {
        return Insurance_Stat;
    }

    public void setInsurance_Stat(int insurance_Stat) {
        Insurance_Stat = insurance_Stat;
    }

    public String getInsurance_Number() {
        return Insurance_Number;
    }

    public void setInsurance_Number(String insurance_Number) {
        Insurance_Number = insurance_Number;
    }

    public String getInsure_Name() {
        return Insure_Name;
    }

    public void setInsure_Name(String insure_Name) {
        Insure_Name = insure_Name;
    }

    /**
     * Prints all five fields in declaration order.
     */
    @Override
    public String toString() {
        return "BaodanParentEntity [Insurance_Number=" + Insurance_Number
                + ", Insure_Name=" + Insure_Name
                + ", PaymentID" + PaymentID
                + ", Insurance_Stat=" + Insurance_Stat
                + ", Numerical_Order=" + Numerical_Order + "]";
    }
}
