/*
 * Pairs one date string with a list of MessageChildEntity records; the list is null until
 * setTphonlist runs and is returned without copying.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class MessageEntity {
    private String Datastr;
    private List<MessageChildEntity> tphonlist;

    public String getDatastr() {
        return Datastr;
    }

    public void setDatastr(String datastr) {
        Datastr = datastr;
    }

    public List<MessageChildEntity> getTphonlist() {
        return tphonlist;
    }

    public void setTphonlist(List<MessageChildEntity> tphonlist) {
        this.tphonlist = tphonlist;
    }



}
