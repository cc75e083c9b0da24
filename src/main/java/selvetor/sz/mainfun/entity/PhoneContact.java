/*
 * Fields are set only in the constructors and there are no setters; the two-argument constructor
 * leaves id null, so code reading getId must allow for null.
 */
package selvetor.sz.mainfun.entity;

/**
 * 充值过的手机号码：名字、号码和本地数据库中的 id
 */
public class PhoneContact {

    private String name;
    private String phone;
    private String id;

    public PhoneContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public PhoneContact(String name, String phone, String id) {
        this.name = name;
        this.phone = phone;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }
}
