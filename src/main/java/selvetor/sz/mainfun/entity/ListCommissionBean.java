/*
 * Holds one commission row for a multi-type list adapter and for Java serialization. Its item type
 * is fixed at 1, which sets it apart from CommissionDetailTitleBean headers of type 0. Some
 * getters replace null with "", while others return the field as stored.
 */
package selvetor.sz.mainfun.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ListCommissionBean implements MultiItemEntity , Serializable {

    private int Id;
    private int Type;
    private String HeadPic;
    private String Title;
    private String Tsn;
    private double Money;
    private String Time;
    private String TimeStr;
    private String TitleStr;
    private String MoneyStr;

    /**
     * getMoneyStr, getHeadPic and getTitleStr return "" for a null field, but getTitle, getTsn,
     * getTime, getTimeStr and getTimeFormat can return null, so calling a string method on their
     * results needs a null check first.
     */
    public String getMoneyStr() {
        return MoneyStr == null ? "" : MoneyStr;
    }

    public void setMoneyStr(String moneyStr) {
        MoneyStr = moneyStr;
    }

    public ListCommissionBean() {
        super();
    }

    public String getHeadPic() {
        return HeadPic == null ? "" : HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    public String getTitleStr() {
        return TitleStr == null ? "" : TitleStr;
    }

    public void setTitleStr(String titleStr) {
        TitleStr = titleStr;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double Money) {
        this.Money = Money;
    }

    public String getTsn() {
        return Tsn;
    }

    public void setTsn(String Tsn) {
        this.Tsn = Tsn;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getTimeStr() {
        return TimeStr;
    }

    public void setTimeStr(String TimeStr) {
        this.TimeStr = TimeStr;
    }

    public String getTimeFormat() {
        return TimeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        TimeFormat = timeFormat;
    }

    /**
     * Declared after its accessors, TimeFormat defaults to null, as Time and TimeStr do.
     */
    private String TimeFormat;

    @Override
    public int getItemType() {
        return 1;
    }
}
