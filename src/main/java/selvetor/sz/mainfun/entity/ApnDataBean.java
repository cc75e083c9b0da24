/*
 * Carries the APN settings for one device as six strings, with get/set pairs and a toString that
 * prints every field; no value is validated or converted, so the port stays text.
 */
package selvetor.sz.mainfun.entity;

public class ApnDataBean {

    /**
     * Each field stays null until its setter runs, and setters store the string exactly as given,
     * with no trimming or checks.
     */
    private String apnDevicePhone;
    private String apnPort;
    private String apnName;
    private String apnAddress;
    private String apnUserName;
    private String apnPassword;

    public String getApnDevicePhone() {
        return apnDevicePhone;
    }

    public void setApnDevicePhone(String apnDevicePhone) {
        this.apnDevicePhone = apnDevicePhone;
    }

    public String getApnPort() {
        return apnPort;
    }

    public void setApnPort(String apnPort) {
        this.apnPort = apnPort;
    }

    public String getApnName() {
        return apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getApnAddress() {
        return apnAddress;
    }

    public void setApnAddress(String apnAddress) {
        this.apnAddress = apnAddress;
    }

    public String getApnUserName() {
        return apnUserName;
    }

    public void setApnUserName(String apnUserName) {
        this.apnUserName = apnUserName;
    }

    public String getApnPassword() {
        return apnPassword;
    }

    public void setApnPassword(String apnPassword) {
        this.apnPassword = apnPassword;
    }

    /**
     * Lists all six fields in declaration order, each in single quotes, so a null prints as
     * apnPort='null' and an empty value as apnPort=''.
     */
    @Override
    public String toString() {
        return "ApnDataBean{" +
                "apnDevicePhone='" + apnDevicePhone + '\'' +
                ", apnPort='" + apnPort + '\'' +
                ", apnName='" + apnName + '\'' +
                ", apnAddress='" + apnAddress + '\'' +
                ", apnUserName='" + apnUserName + '\'' +
                ", apnPassword='" + apnPassword + '\'' +
                '}';
    }
}
