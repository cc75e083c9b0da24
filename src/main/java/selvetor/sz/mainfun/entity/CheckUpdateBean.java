/*
 * Carries update-check results in two flags, three strings and a list, with string accessors that
 * turn null into "" on both read and write.
 */
package selvetor.sz.mainfun.entity;

import java.util.ArrayList;
import java.util.List;

public class CheckUpdateBean {

    private boolean IsNewVersion;
    private boolean ForceUpdate;
    private String LastVersion;
    private String Content;
    private String Url;

    /**
     * The accessor pair isNewVersion and setNewVersion gives the property the name newVersion, not
     * IsNewVersion.
     */
    public boolean isNewVersion() {
        return IsNewVersion;
    }

    public void setNewVersion(boolean newVersion) {
        IsNewVersion = newVersion;
    }

    public boolean isForceUpdate() {
        return ForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        ForceUpdate = forceUpdate;
    }

    public String getLastVersion() {
        return LastVersion == null ? "" : LastVersion;
    }

    public void setLastVersion(String lastVersion) {
        LastVersion = lastVersion == null ? "" : lastVersion;
    }

    public String getContent() {
        return Content == null ? "" : Content;
    }

    public void setContent(String content) {
        Content = content == null ? "" : content;
    }

    public String getUrl() {
        return Url == null ? "" : Url;
    }

    public void setUrl(String url) {
        Url = url == null ? "" : url;
    }

    private List<String> ContentList;

    /**
     * When ContentList is null, each call returns a new empty ArrayList without storing it, so
     * items added to that list are lost; setContentList keeps a null argument as given.
     */
    public List<String> getContentList() {
        return ContentList == null ? new ArrayList<>() : ContentList;
    }

    public void setContentList(List<String> contentList) {
        ContentList = contentList;
    }
}
