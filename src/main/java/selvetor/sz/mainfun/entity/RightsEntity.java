/*
 * Serializable record of one rights entry: ids, name, remark, date, image URL, a display type and
 * a flag. Ints start at -1 and strings at "", so a fresh object returns those values rather than
 * null.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class RightsEntity implements Serializable {
    private int Id = -1;
    private int LevelId = -1;
    private String RightsName = "";
    private String Remark = "";
    private String AddDate = "";
    private String ImgUrl = "";

    /**
     * Starts true, so a fresh entry reports the flag as set until setIsflag(false) is called.
     */
    private boolean isflag = true;
    /**
     * Only the comment gives meanings to 0, 1 and 2; setType stores any int, and the default 0
     * takes the first meaning.
     */
    private int type = 0;//0:标空星，1：太阳，2：骑行

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsflag() {
        return isflag;
    }

    public void setIsflag(boolean isflag) {
        this.isflag = isflag;
    }

    public int getId() {
        return this.Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getLevelId() {
        return this.LevelId;
    }

    public void setLevelId(int LevelId) {
        this.LevelId = LevelId;
    }

    public String getRightsName() {
        return this.RightsName;
    }

    public void setRightsName(String RightsName) {
        this.RightsName = RightsName;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getAddDate() {
        return this.AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getImgUrl() {
        return this.ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }
}
