/*
 * Holds one album entry as five plain strings with get/set pairs; nothing is parsed or checked, so
 * Day and AddDate keep whatever text was stored, and each field reads null until its setter runs.
 */
package selvetor.sz.mainfun.entity;

public class AlbumBean {

    private String Day;
    private String Id;
    private String Tsn;
    private String Path;
    private String AddDate;

    public String getDay() {
        return Day;
    }

    public void setDay(String Day) {
        this.Day = Day;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTsn() {
        return Tsn;
    }

    public void setTsn(String Tsn) {
        this.Tsn = Tsn;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }
}
