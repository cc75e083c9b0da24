/*
 * Holds one device's id and six text fields, and gives callers "" instead of null: every getter
 * maps a null field to "", and every setter stores "" for a null argument. equals compares the id
 * and all six strings through those getters, so null and "" count as the same value.
 */
package selvetor.sz.mainfun.newhome.bean;

public class DeviceInfoBean {
    private int id;
    private String name;//昵称
    private String Online;
    private String tsn;
    private String UserPicHead;
    private String RightMac;
    private String Mac;//设备mac

    @Override
    public boolean equals(Object obj) {
        // Going through the getters means a bean built with a null name equals one whose name is
        // "", as long as the id and the other fields match.
        if(obj instanceof DeviceInfoBean){
            DeviceInfoBean info=(DeviceInfoBean)obj;
            return this.id==info.id
                    &&this.getName().equals(info.getName())
                    &&this.getOnline().equals(info.getOnline())
                    &&this.getTsn().equals(info.getTsn())
                    &&this.getUserPicHead().equals(info.getUserPicHead())
                    &&this.getRightMac().equals(info.getRightMac())
                    &&this.getMac().equals(info.getMac());
        }
        // Reached for null or for any object that is not a DeviceInfoBean; Object.equals then
        // tests identity, which cannot hold here, so the result is false.
        return super.equals(obj);
    }

    /**
     * Stores the arguments as given, nulls included; only the getters hide those nulls.
     */
    public DeviceInfoBean(int id, String name, String online, String tsn, String userPicHead, String rightMac, String mac) {
        this.id = id;
        this.name = name;
        Online = online;
        this.tsn = tsn;
        UserPicHead = userPicHead;
        RightMac = rightMac;
        Mac = mac;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name==null?"":name;
    }

    public String getOnline() {
        return Online==null?"":Online;
    }

    public void setOnline(String online) {
        Online = online==null?"":online;
    }

    public String getTsn() {
        return tsn==null?"":tsn;
    }

    public void setTsn(String tsn) {
        this.tsn = tsn==null?"":tsn;
    }

    public String getUserPicHead() {
        return UserPicHead==null?"":UserPicHead;
    }

    public void setUserPicHead(String userPicHead) {
        UserPicHead = userPicHead==null?"":userPicHead;
    }

    public String getRightMac() {
        return RightMac==null?"":RightMac;
    }

    public void setRightMac(String rightMac) {
        RightMac = rightMac==null?"":rightMac;
    }

    public String getMac() {
        return Mac==null?"":Mac;
    }

    public void setMac(String mac) {
        Mac = mac==null?"":mac;
    }
}
