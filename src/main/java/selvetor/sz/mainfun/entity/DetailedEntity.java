/*
 * Holds one money record whose defaults mark it as unset: Id -1, Type 0 and the strings empty.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class DetailedEntity implements Serializable {
	private int Id = -1;
	private String PhoneNum = "";
	/**
	 * Money and TotalMoney are boxed Double with no default, so their getters return null until
	 * set; unboxing that null into a double throws NullPointerException.
	 */
	private Double Money;
	private String AddDate = "";
	private int Type = 0;
	private Double TotalMoney;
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

	public Double getMoney() {
		return Money;
	}

	public void setMoney(Double money) {
		Money = money;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public Double getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(Double totalMoney) {
		TotalMoney = totalMoney;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

}
