/*
 * Groups RecordVo entries under one DateKey string; the grouping is only stored here, not built,
 * so entries in GroupList are not checked against the key.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class RechargeRecordVo {

    private String DateKey;
    private List<RecordVo> GroupList;

    public String getDateKey() {
        return DateKey;
    }

    public void setDateKey(String dateKey) {
        DateKey = dateKey;
    }

    public List<RecordVo> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<RecordVo> groupList) {
        GroupList = groupList;
    }


}
