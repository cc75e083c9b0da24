/*
 * One member record with an id, a parent id, names, two phone strings, a picture reference, two
 * add-time strings and a title string; all are plain stored fields with no conversion between
 * them.
 */
package selvetor.sz.mainfun.entity;

public class NewMemberBeanListBean {
    private int Id;
    private String Name;
    private String Phone;
    private String NickName;
    private String HeadPic;
    /**
     * AddTime and AddTimeStr are separate strings, and setting one does not update the other, so
     * both must be set if they are meant to match.
     */
    private String AddTime;
    private String AddTimeStr;
    private String LoginPhone;
    /**
     * Plain int that starts at 0; nothing here checks that it refers to an existing record.
     */
    private int ParentId;
    private String SubordinateTitle;



    public String getSubordinateTitle() {
        return SubordinateTitle;
    }

    public void setSubordinateTitle(String subordinateTitle) {
        SubordinateTitle = subordinateTitle;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getAddTimeStr() {
        return AddTimeStr;
    }

    public void setAddTimeStr(String addTimeStr) {
        AddTimeStr = addTimeStr;
    }

    public String getLoginPhone() {
        return LoginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        LoginPhone = loginPhone;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }
}
