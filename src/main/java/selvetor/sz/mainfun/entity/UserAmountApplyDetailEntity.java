/*
 * Serializable status record for one amount application, reached from TransactionDetailsEntity,
 * with an id, status, creation time and apply number.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class UserAmountApplyDetailEntity implements Serializable {
    private int Id = -1;//ID
    /**
     * The default 0 is the under-review code, so an unset status reads as under review. These
     * codes differ from those of UserAmountApplyEntity.Status.
     */
    private int Status = 0;//状态 状态 -1=失败 0=审核中 1=成功
    private String CreateTime = "";
    private String ApplyNo = "";

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getApplyNo() {
        return ApplyNo;
    }

    public void setApplyNo(String applyNo) {
        ApplyNo = applyNo;
    }
}
