/*
 * Holds one titled text entry with an Indexs value; the defaults of -1 for Id and Indexs and empty
 * strings for the rest mark fields that were never set.
 */
package selvetor.sz.mainfun.entity;

import java.io.Serializable;

public class GrowDescrEntity implements Serializable {
	private int Id = -1;
	private String Title = "";
	private String Contents = "";
	/**
	 * Starting Indexs at -1 lets a caller tell an unset entry from one whose value is 0.
	 */
	private int Indexs = -1;
	private String AddDate = "";

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String contents) {
		Contents = contents;
	}

	public int getIndexs() {
		return Indexs;
	}

	public void setIndexs(int indexs) {
		Indexs = indexs;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

}
