/*
 * One record with a phone, a date string and an amount, all held as strings; Money is text, so it
 * must be parsed before any arithmetic.
 */
package selvetor.sz.mainfun.entity;

public class RecordVo {

    private String Phone;
    private String DateStr;
    private String Money;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getDateStr() {
        return DateStr;
    }

    public void setDateStr(String dateStr) {
        DateStr = dateStr;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }


}
