/*
 * Gathers device and app description strings plus a token into one object set through the
 * constructor; there are no setters, so the values cannot be changed afterward through this class.
 */
package selvetor.sz.mainfun.entity;

public class PhoneInfoBean {

    private String PhoneNo;
    private String PhoneModel;
    private String PhoneBrand;
    private String PhoneOperator;
    private String AppVersion;
    private String AppName;
    private String PhoneVersion;
    private String TotalMemory;
    private String CanUseMemory;
    private String InsideVersion;
    private String ScreenSize;
    private String Token;
    private String UserType;

    /**
     * Copies each argument into the field of the same name; because all twelve parameters are
     * String, swapping two arguments still compiles and silently stores values in the wrong
     * fields.
     */
    public PhoneInfoBean(String phoneNo, String phoneModel, String phoneBrand, String phoneOperator,
                         String appVersion, String appName, String phoneVersion, String totalMemory,
                         String canUseMemory, String insideVersion, String screenSize, String token) {
        PhoneNo = phoneNo;
        PhoneModel = phoneModel;
        PhoneBrand = phoneBrand;
        PhoneOperator = phoneOperator;
        AppVersion = appVersion;
        AppName = appName;
        PhoneVersion = phoneVersion;
        TotalMemory = totalMemory;
        CanUseMemory = canUseMemory;
        InsideVersion = insideVersion;
        ScreenSize = screenSize;
        Token = token;

    }
}
