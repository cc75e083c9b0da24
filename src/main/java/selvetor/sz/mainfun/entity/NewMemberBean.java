/*
 * Page of NewMemberBeanListBean records with paging totals, a date and a per-date count. Each
 * value is set independently, so DateNewMembers is not derived from the list and TotalPage is not
 * computed from TotalRecord.
 */
package selvetor.sz.mainfun.entity;

import java.util.List;

public class NewMemberBean {
    private int TotalRecord;
    private int TotalPage;
    private String Date;
    private int DateNewMembers;
    /**
     * Null until setList runs, and returned without copying.
     */
    private List<NewMemberBeanListBean> List;

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        TotalRecord = totalRecord;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getDateNewMembers() {
        return DateNewMembers;
    }

    public void setDateNewMembers(int dateNewMembers) {
        DateNewMembers = dateNewMembers;
    }

    public List<NewMemberBeanListBean> getList() {
        return List;
    }

    public void setList(List<NewMemberBeanListBean> list) {
        List = list;
    }


}
