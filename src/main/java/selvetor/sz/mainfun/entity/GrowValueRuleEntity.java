/*
 * Holds one rule with Id, Name, GrownValue, Remark and Honor, each behind plain accessors. Id
 * starts at -1, GrownValue at 0 and the strings at "", so no getter returns null unless a setter
 * stored null.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class GrowValueRuleEntity implements Serializable {
	private int Id = -1;
	private String Name = "";
	private int GrownValue = 0;
	private String Remark = "";
	private String Honor = "";

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getGrownValue() {
		return GrownValue;
	}

	public void setGrownValue(int grownValue) {
		GrownValue = grownValue;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getHonor() {
		return Honor;
	}

	public void setHonor(String honor) {
		Honor = honor;
	}

}
