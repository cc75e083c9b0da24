/*
 * Serializable wrapper around a list of MessageChildEntity records.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageListEntity implements Serializable {

    /**
     * Public and starts as an empty ArrayList, so getList is non-null unless null is set.
     */
    public List<MessageChildEntity> list = new ArrayList<>();

    public List<MessageChildEntity> getList() {
        return list;
    }

    public void setList(List<MessageChildEntity> list) {
        this.list = list;
    }
}
