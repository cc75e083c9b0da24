/*
 * Holds four int values, Mcc, Mnc, Lac and Cid, each with a plain getter and setter; all start at
 * 0, and the class implements Serializable.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

/**
 * lbs 每个基站
 */
public class LbsItem implements Serializable {
	private int Mcc;
	private int Mnc;
	private int Lac;
	private int Cid;
	
	public int getMcc() {
		return Mcc;
	}
	public void setMcc(int mcc) {
		Mcc = mcc;
	}
	public int getMnc() {
		return Mnc;
	}
	public void setMnc(int mnc) {
		Mnc = mnc;
	}
	public int getLac() {
		return Lac;
	}
	public void setLac(int lac) {
		Lac = lac;
	}
	public int getCid() {
		return Cid;
	}
	public void setCid(int cid) {
		Cid = cid;
	}
}
