/*
 * A plain bean with no logic. If it is stored through a reflection-based JSON library such as
 * Gson, the JSON keys are the field names Id, Name and ImgUrl, so renaming a field changes the
 * stored keys.
 */
package selvetor.sz.mainfun.entity;

/**
 * 绑定引导页的一页：所属引导组的序号、标题和图片地址
 * (kept as JSON under "PAGE_LIST_DATA" in the "Page_List" preferences)
 */
public class PageList {

    private int Id;
    private String Name;
    private String ImgUrl;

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

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
