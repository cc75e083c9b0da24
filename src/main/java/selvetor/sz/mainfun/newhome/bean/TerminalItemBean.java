/*
 * Holds one list entry's label, icon value and message count, set through the constructor or
 * setters; the name accessors turn null into "", while icon and count pass through unchanged.
 */
package selvetor.sz.mainfun.newhome.bean;

public class TerminalItemBean {
    private String name;
    private int icon;
    private int messageNum;

    /**
     * Stores name as given, so a null stays in the field, but getName still returns "".
     */
    public TerminalItemBean(String name, int icon, int messageNum) {
        this.name = name;
        this.icon = icon;
        this.messageNum = messageNum;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

}
