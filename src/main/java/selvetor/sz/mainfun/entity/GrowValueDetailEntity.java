/*
 * Holds one GrowValue record together with its PhoneNum, TaskId, Type, ActionKey, AddDate and
 * Remark. Id and TaskId start at -1, GrowValue and Type at 0, and every string at "", so a freshly
 * built object has no null fields.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class GrowValueDetailEntity implements Serializable {
	private int Id = -1;
	private String PhoneNum = ""; 
    private int GrowValue = 0;
    /**
     * The -1 default lets a caller tell a record with no TaskId from one whose TaskId is 0.
     */
    private int TaskId = -1;
    private int Type = 0;
    private String ActionKey = "";
    private String AddDate = "";
    private String Remark = "";
    
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getPhoneNum() {
		return PhoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}
	public int getGrowValue() {
		return GrowValue;
	}
	public void setGrowValue(int growValue) {
		GrowValue = growValue;
	}
	public int getTaskId() {
		return TaskId;
	}
	public void setTaskId(int taskId) {
		TaskId = taskId;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getActionKey() {
		return ActionKey;
	}
	public void setActionKey(String actionKey) {
		ActionKey = actionKey;
	}
	public String getAddDate() {
		return AddDate;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}

}
