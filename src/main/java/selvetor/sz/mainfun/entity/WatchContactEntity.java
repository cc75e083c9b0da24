/*
 * Holds one contact entry: an int ID, String Tsn, MotherPhone, Name and Phone, and int IsSos and
 * Sort. It can be built empty and filled through setters, or filled at once by the seven-argument
 * constructor, and toString prints every field in declaration order.
 */
package selvetor.sz.mainfun.entity;

public class WatchContactEntity {

    private int ID;
    private String Tsn;
    private String MotherPhone;
    private String Name;
    private String Phone;
    /**
     * 是否SOS号码 0：非SOS号码 1：SOS号码
     */
    private int IsSos;
    /***
     * 号码排列顺序
     */
    private int Sort;

    public WatchContactEntity() {

    }

    /**
     * Arguments map by position to the fields in declaration order, so passing name and phone,
     * both Strings, in swapped order still compiles but stores each in the other's field.
     */
    public WatchContactEntity(int id, String tsn, String motherPhone, String name, String phone, int isSos, int sort) {
        ID = id;
        Tsn = tsn;
        MotherPhone = motherPhone;
        Name = name;
        Phone = phone;
        IsSos = isSos;
        Sort = sort;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public String getTsn() {
        return Tsn;
    }

    public void setTsn(String tsn) {
        Tsn = tsn;
    }

    public String getMotherPhone() {
        return MotherPhone;
    }

    public void setMotherPhone(String motherPhone) {
        MotherPhone = motherPhone;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public int getIsSos() {
        return IsSos;
    }

    public void setIsSos(int isSos) {
        IsSos = isSos;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    @Override
    public String toString() {
        return "WatchContactEntity [ID=" + ID + ", Tsn=" + Tsn + ", MotherPhone=" + MotherPhone + ", Name=" + Name
                + ", Phone=" + Phone + ", IsSos=" + IsSos + ", Sort=" + Sort + "]";
    }

}
