/*
 * Serializable record of one mall entry whose four String properties never return null: each
 * setter turns null into "" and each getter returns "" for a null field. Id and Sort are plain
 * ints that default to 0.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class ShoppingMallEntity implements Serializable {
    private int Id;
    private String Name="";
    private String PathUrl="";
    private int Sort;
    private String ImgUrl="";
    private String Action="";

    public ShoppingMallEntity() {
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        // This second check covers a null that reaches Name without going through setName, so
        // getName returns "" in that case too.
        if(Name==null){
            return "";
        }else {
            return Name;
        }
    }

    public void setName(String name){
        // setName(null) stores "" and setName("A") stores "A"; the other three setters follow the
        // same rule.
        if(name==null){
            this.Name="";
        }else {
            this.Name=name;
        }

    }

    public String getPathUrl() {
        if(PathUrl==null){
            return "";
        }else {
            return PathUrl;
        }
    }

    public void setPathUrl(String pathUrl) {
        if(pathUrl==null){
            this.PathUrl="";
        }else {
            this.PathUrl = pathUrl;
        }
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public String getImgUrl() {
        if(ImgUrl==null){
            return "";
        }else {
            return ImgUrl;
        }
    }

    public void setImgUrl(String imgUrl) {
        if(imgUrl==null){
            this.ImgUrl="";
        }else {
            this.ImgUrl = imgUrl;
        }
    }

    public String getAction() {
        if(Action==null){
            return "";
        }else {
            return Action;
        }
    }

    public void setAction(String action) {
        if(action==null){
            this.Action="";
        }else {
            this.Action = action;
        }
    }
}
