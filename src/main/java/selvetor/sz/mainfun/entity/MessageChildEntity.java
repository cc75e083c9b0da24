/*
 * Message record that implements Serializable so it can be passed whole wherever Java
 * serialization is used; it only stores values and performs no checks on them.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class MessageChildEntity implements Serializable {
    private String UserName;
    private int id;
    private String phoneUser;
    private String logMsg;
    private String remark;
    private String logTime;
    private String Tsn;
    /**
     * Starts at 0 on every new instance, because neither constructor sets it.
     */
    private int Read = 0;
    private String Addr;
    private String Title;

    /**
     * Leaves every reference field null and Read at 0, so values come only from the setters.
     */
    public MessageChildEntity() {
        super();
    }

    /**
     * Fills six fields, leaving Tsn, Addr and Title null and Read at 0 until their setters run;
     * UserName is the last parameter although it is the first field.
     */
    public MessageChildEntity(int id, String phoneUser, String logMsg, String remark, String logTime, String UserName) {
        super();
        this.id = id;
        this.phoneUser = phoneUser;
        this.logMsg = logMsg;
        this.remark = remark;
        this.logTime = logTime;
        this.UserName = UserName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneUser() {
        return phoneUser;
    }

    public void setPhoneUser(String phoneUser) {
        this.phoneUser = phoneUser;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getTsn() {
        return Tsn;
    }

    public void setTsn(String tsn) {
        Tsn = tsn;
    }

    public int getRead() {
        return Read;
    }

    public void setRead(int read) {
        Read = read;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Prints only the six fields the full constructor sets, so Tsn, Read, Addr and Title never
     * appear in output from this method.
     */
    @Override
    public String toString() {
        return "MessageChildEntity [id=" + id + ", phoneUser=" + phoneUser + ", logMsg=" + logMsg + ", remark="
                + remark + ", logTime=" + logTime + ", UserName=" + UserName + "]";
    }


}
