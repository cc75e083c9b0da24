/*
 * Carries one tip as a name, tip text and image URL string, each stored and returned unchanged.
 * SleepRspBean's TipList uses this class, not the one nested in SleepQualityModel.
 */
package com.example.handringlibrary.db.bean;

public class TipListBean {

    private String Name;
    private String Tip;
    private String ImageUrl;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTip() {
        return Tip;
    }

    public void setTip(String Tip) {
        this.Tip = Tip;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }
}
