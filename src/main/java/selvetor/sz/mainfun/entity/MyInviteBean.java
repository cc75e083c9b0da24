/*
 * Holds an invite list and a record count that is stored separately, so RecordCount need not equal
 * the list's size; nothing here ties the two together.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class MyInviteBean {


    private int RecordCount;
    private List<UserInviteBean> List;

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }

    public List<UserInviteBean> getList() {
        return List;
    }

    public void setList(List<UserInviteBean> list) {
        List = list;
    }


}
