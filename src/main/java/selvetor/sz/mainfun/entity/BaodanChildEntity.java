/*
 * Holds the full detail of one insurance policy: number, policyholder, guardian, insured person,
 * validity dates, premium, several state fields, payment and order ids, and two flags for whether
 * it can be returned or renewed. It can be built empty and filled by setters, or built in one call
 * with the 28-argument constructor. The two int state fields ReStateInt and StateInt are set only
 * through their own setters. Each accessor stores or returns its value unchanged, and toString
 * prints the 28 constructor fields.
 */
package selvetor.sz.mainfun.entity;

public class BaodanChildEntity {

    private String Insurance_Number;//":"保单号",
    /**
     * The policyholder fields (name, mobile, certificate type, birthday and ON) are plain text,
     * stored exactly as given with no format check.
     */
    private String Insure_Name;
    private String Guardian_Name;//":"监护人名字",
    private String Guardian_Email;//":"监护人邮箱",
    private String Guardian_Mobile;//":"监护人电话",
    /**
     * Both ends of the validity period are strings, so comparing or ordering them requires
     * parsing; nothing in this class converts them.
     */
    private String Insurance_Start_Time;//":"生效时间",
    private String Insurance_End_Time;//":"有效期",
    /**
     * The premium is a primitive int, so a fresh instance reads 0 rather than null.
     */
    private int Insurance_Money;//":"保费",
    private String Insure_Mobile;
    private String Insure_CertType;
    private String Insure_Birthday;
    private String Insure_ON;
    /**
     * The insured-person fields mirror the policyholder ones but are set and read separately;
     * nothing copies values between the two groups.
     */
    private String Recognizee_Name;//":"被保险人姓名",
    private String Recognizee_ON;//":"被保人证件号码",
    private String Recognizee_Birthday;//":"被保险人出生日期",
    private String Recognizee_Email;//":"被保险人邮箱",
    private String Recognizee_CertType;//":"被保人证件类型",
    /**
     * These three text state fields sit beside the int Insurance_Stat and the two -Int fields
     * below; each is set and read on its own, and none is derived from another.
     */
    private String Insurance_State;
    private String ReState;
    private String State;
    private String Phone;//":"客户电话",
    private String PaymentID;//":"支付唯一标识",
    private String Risk_Plan_Code;
    /**
     * Insurance_Stat is an int distinct from the Insurance_State string above; it reads 0 on an
     * empty instance.
     */
    private int Insurance_Stat;
    private String Numerical_Order;//":"唯一编号",
    private String Other_CodeNum;
    /**
     * Both flags are primitive booleans, false on a new instance until set.
     */
    private boolean CanReturnProduct;//":"是否能退保",
    private boolean CanRenewal;//":"是否能续保"
    /**
     * ReStateInt and StateInt start at -1 and are outside both the constructor and toString, so
     * they read -1 until setReStateInt or setStateInt runs.
     */
    private int ReStateInt = -1;
    private int StateInt = -1;

    /**
     * Leaves every field at its default: null strings, 0 for the money and stat ints, false for
     * both flags, and -1 for the two -Int fields.
     */
    public BaodanChildEntity() {
        super();
    }

    /**
     * Assigns each argument to the field of the same name in parameter order with no checks; the
     * argument order must match exactly, since many adjacent parameters are Strings and a swap
     * still compiles.
     */
    public BaodanChildEntity(String insurance_Number, String insure_Name,
                             String guardian_Name, String guardian_Email,
                             String guardian_Mobile, String insurance_Start_Time,
                             String insurance_End_Time, int insurance_Money,
                             String insure_Mobile, String insure_CertType,
                             String insure_Birthday, String insure_ON,
                             String recognizee_Name, String recognizee_ON,
                             String recognizee_Birthday, String recognizee_Email,
                             String recognizee_CertType, String insurance_State,
                             String reState, String state,
                             String phone, String paymentID,
                             String risk_Plan_Code, int insurance_Stat,
                             String numerical_Order, String other_CodeNum,
                             Boolean canReturnProduct, Boolean canRenewal
    ) {
        super();
        Insurance_Number = insurance_Number;
        Insure_Name = insure_Name;
        Guardian_Name = guardian_Name;
        Guardian_Email = guardian_Email;
        Guardian_Mobile = guardian_Mobile;
        Insurance_Start_Time = insurance_Start_Time;
        Insurance_End_Time = insurance_End_Time;
        Insurance_Money = insurance_Money;
        Insure_Mobile = insure_Mobile;
        Insure_CertType = insure_CertType;
        Insure_Birthday = insure_Birthday;
        Insure_ON = insure_ON;
        Recognizee_Name = recognizee_Name;
        Recognizee_ON = recognizee_ON;
        Recognizee_Birthday = recognizee_Birthday;
        Recognizee_Email = recognizee_Email;
        Recognizee_CertType = recognizee_CertType;

        // The three state strings are copied as given; ReStateInt and StateInt are not touched and
        // keep -1.
        Insurance_State = insurance_State;
        ReState = reState;
        State = state;

        Phone = phone;
        PaymentID = paymentID;
        Risk_Plan_Code = risk_Plan_Code;

        Insurance_Stat = insurance_Stat;
        Numerical_Order = numerical_Order;
        Other_CodeNum = other_CodeNum;
        // canReturnProduct and canRenewal arrive as Boolean objects and are unboxed into the
        // primitive fields, so passing null for either throws NullPointerException.
        CanReturnProduct = canReturnProduct;
        CanRenewal = canRenewal;


    }

    public int getInsurance_Stat() {
        return Insurance_Stat;
    }

    public void setInsurance_Stat(int insurance_Stat) {
        Insurance_Stat = insurance_Stat;
    }

    /**
     * The boolean accessors are named getCanRenewal and getCanReturnProduct rather than using the
     * is prefix.
     */
    public boolean getCanRenewal() {
        return CanRenewal;
    }

    public void setCanRenewal(boolean canRenewal) {
        CanRenewal = canRenewal;
    }

    public boolean getCanReturnProduct() {
        return CanReturnProduct;
    }

    public void setCanReturnProduct(boolean canReturnProduct) {
        CanReturnProduct = canReturnProduct;
    }

    public String getOther_CodeNum() {
        return Other_CodeNum;
    }

    public void setOther_CodeNum(String other_CodeNum) {
        Other_CodeNum = other_CodeNum;
    }

    public String getNumerical_Order() {
        return Numerical_Order;
    }

    public void setNumerical_Order(String numerical_Order) {
        Numerical_Order = numerical_Order;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(String paymentID) {
        PaymentID = paymentID;
    }

    public String getRisk_Plan_Code() {
        return Risk_Plan_Code;
    }

    public void setRisk_Plan_Code(String risk_Plan_Code) {
        Risk_Plan_Code = risk_Plan_Code;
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

    public String getGuardian_Name() {
        return Guardian_Name;
    }

    public void setGuardian_Name(String guardian_Name) {
        Guardian_Name = guardian_Name;
    }

    public String getGuardian_Email() {
        return Guardian_Email;
    }

    public void setGuardian_Email(String guardian_Email) {
        Guardian_Email = guardian_Email;
    }

    public String getGuardian_Mobile() {
        return Guardian_Mobile;
    }

    public void setGuardian_Mobile(String guardian_Mobile) {
        Guardian_Mobile = guardian_Mobile;
    }

    public String getInsurance_Start_Time() {
        return Insurance_Start_Time;
    }

    public void setInsurance_Start_Time(String insurance_Start_Time) {
        Insurance_Start_Time = insurance_Start_Time;
    }

    public String getInsurance_End_Time() {
        return Insurance_End_Time;
    }

    public void setInsurance_End_Time(String insurance_End_Time) {
        Insurance_End_Time = insurance_End_Time;
    }

    public int getInsurance_Money() {
        return Insurance_Money;
    }

    public void setInsurance_Money(int insurance_Money) {
        Insurance_Money = insurance_Money;
    }

    public String getInsure_Mobile() {
        return Insure_Mobile;
    }

    public void setInsure_Mobile(String insure_Mobile) {
        Insure_Mobile = insure_Mobile;
    }

    public String getInsure_CertType() {
        return Insure_CertType;
    }

    public void setInsure_CertType(String insure_CertType) {
        Insure_CertType = insure_CertType;
    }

    public String getInsure_Birthday() {
        return Insure_Birthday;
    }

    public void setInsure_Birthday(String insure_Birthday) {
        Insure_Birthday = insure_Birthday;
    }

    public String getInsure_ON() {
        return Insure_ON;
    }

    public void setInsure_ON(String insure_ON) {
        Insure_ON = insure_ON;
    }

    public String getRecognizee_Name() {
        return Recognizee_Name;
    }

    public void setRecognizee_Name(String recognizee_Name) {
        Recognizee_Name = recognizee_Name;
    }

    public String getRecognizee_ON() {
        return Recognizee_ON;
    }

    public void setRecognizee_ON(String recognizee_ON) {
        Recognizee_ON = recognizee_ON;
    }

    public String getRecognizee_Birthday() {
        return Recognizee_Birthday;
    }

    public void setRecognizee_Birthday(String recognizee_Birthday) {
        Recognizee_Birthday = recognizee_Birthday;
    }

    public String getRecognizee_Email() {
        return Recognizee_Email;
    }

    public void setRecognizee_Email(String recognizee_Email) {
        Recognizee_Email = recognizee_Email;
    }

    public String getRecognizee_CertType() {
        return Recognizee_CertType;
    }

    public void setRecognizee_CertType(String recognizee_CertType) {
        Recognizee_CertType = recognizee_CertType;
    }

    public String getInsurance_State() {
        return Insurance_State;
    }

    public void setInsurance_State(String insurance_State) {
        Insurance_State = insurance_State;
    }

    public String getReState() {
        return ReState;
    }

    public void setReState(String reState) {
        ReState = reState;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    /**
     * Returns -1 unless setReStateInt has been called, since no constructor sets this field.
     */
    public int getReStateInt() {
        return ReStateInt;
    }

    public void setReStateInt(int reStateInt) {
        ReStateInt = reStateInt;
    }

    public int getStateInt() {
        return StateInt;
    }

    public void setStateInt(int stateInt) {
        StateInt = stateInt;
    }

    /**
     * Prints the 28 constructor fields in constructor order; ReStateInt and StateInt are not
     * included, so their values must be read through their getters.
     */
    @Override
    public String toString() {
        return "BaodanChildEntity [Insurance_Number=" + Insurance_Number
                + ", Insure_Name=" + Insure_Name + ", Guardian_Name="
                + Guardian_Name + ", Guardian_Email=" + Guardian_Email
                + ", Guardian_Mobile=" + Guardian_Mobile
                + ", Insurance_Start_Time=" + Insurance_Start_Time
                + ", Insurance_End_Time=" + Insurance_End_Time
                + ", Insurance_Money=" + Insurance_Money + ", Insure_Mobile="
                + Insure_Mobile + ", Insure_CertType=" + Insure_CertType
                + ", Insure_Birthday=" + Insure_Birthday + ", Insure_ON="
                + Insure_ON + ", Recognizee_Name=" + Recognizee_Name
                + ", Recognizee_ON=" + Recognizee_ON + ", Recognizee_Birthday="
                + Recognizee_Birthday + ", Recognizee_Email="
                + Recognizee_Email + ", Recognizee_CertType="
                + Recognizee_CertType + ", Insurance_State=" + Insurance_State
                + ", ReState=" + ReState + ", State=" + State + ", Phone=" + Phone
                + ", PaymentID=" + PaymentID
                + ", Risk_Plan_Code=" + Risk_Plan_Code
                + ", Insurance_Stat=" + Insurance_Stat
                + ", Numerical_Order=" + Numerical_Order
                + ", Other_CodeNum=" + Other_CodeNum
                + ", CanReturnProduct=" + CanReturnProduct
                + ", CanRenewal=" + CanRenewal + "]";
    }
}
