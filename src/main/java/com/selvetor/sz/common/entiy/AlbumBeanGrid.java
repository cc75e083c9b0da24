/*
 * Models a response that groups album images by day. The outer object holds a type code, a message
 * and a payload. The payload holds a list of per-day entries, and each entry holds its own list of
 * image records. The three nested types are inner, non-static classes, so code outside this class
 * must create them through an AlbumBeanGrid instance, as in grid.new GridAlbum(). Every list and
 * String field is null until it is set.
 */
package com.selvetor.sz.common.entiy;

import java.util.ArrayList;

public class AlbumBeanGrid {

	private int rType;
	private String rMessage;
	private GridAlbumBean rData;

	public int getrType() {
		return rType;
	}

	public void setrType(int rType) {
		this.rType = rType;
	}

	public String getrMessage() {
		return rMessage;
	}

	public void setrMessage(String rMessage) {
		this.rMessage = rMessage;
	}

	public GridAlbumBean getrData() {
		return rData;
	}

	public void setrData(GridAlbumBean rData) {
		this.rData = rData;
	}

	/**
	 * Inner class, so each instance is tied to an enclosing AlbumBeanGrid. ResultList is null
	 * until setResultList is called.
	 */
	public class GridAlbumBean {

		private ArrayList<GridAlbum> ResultList;

		public ArrayList<GridAlbum> getResultList() {
			return ResultList;
		}

		public void setResultList(ArrayList<GridAlbum> resultList) {
			ResultList = resultList;
		}

	}

	public class GridAlbum {

		private String Day;
		/**
		 * The list is stored as given and not copied, so later changes to the caller's list show
		 * up here.
		 */
		private ArrayList<AlbumList> ImageList;

		public String getDay() {
			return Day;
		}

		public void setDay(String day) {
			Day = day;
		}

		public ArrayList<AlbumList> getImageList() {
			return ImageList;
		}

		public void setImageList(ArrayList<AlbumList> imageList) {
			ImageList = imageList;
		}

	}

	public class AlbumList {

		/**
		 * The only field with an initializer, so every new record starts unselected while Id, Tsn,
		 * Path and AddDate stay null.
		 */
		private boolean isSelected = false ;
		private String Id;
		private String Tsn;
		private String Path;
		private String AddDate;

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getTsn() {
			return Tsn;
		}

		public void setTsn(String tsn) {
			Tsn = tsn;
		}

		public String getPath() {
			return Path;
		}

		public void setPath(String path) {
			Path = path;
		}

		public String getAddDate() {
			return AddDate;
		}

		public void setAddDate(String addDate) {
			AddDate = addDate;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}
	}
}
