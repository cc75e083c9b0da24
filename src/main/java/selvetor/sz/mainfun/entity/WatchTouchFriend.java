/*
 * Holds a response of an int rType, a String rMessage and a TouchFriend_List, which carries an
 * ArrayList of TouchFriend entries and an int NewFriendCount. Each TouchFriend stores an int Id
 * and eight String fields, and all accessors only read or write their fields.
 */
package selvetor.sz.mainfun.entity;

import java.util.ArrayList;

public class WatchTouchFriend {
	private int rType;
	
	private String rMessage;
	
	private TouchFriend_List rData;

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

	public TouchFriend_List getrData() {
		return rData;
	}

	public void setrData(TouchFriend_List rData) {
		this.rData = rData;
	}
	
	/**
	 * TouchFriend_List is an inner, not static, class, so creating one with new needs an enclosing
	 * WatchTouchFriend instance, as in outer.new TouchFriend_List().
	 */
	public class TouchFriend_List{
		private ArrayList<TouchFriend> List;
		
		private int NewFriendCount;

		public int getNewFriendCount() {
			return NewFriendCount;
		}

		public void setNewFriendCount(int newFriendCount) {
			NewFriendCount = newFriendCount;
		}

		/**
		 * Returns the stored ArrayList itself, which is null until setList runs; changes made
		 * through it show up in this object.
		 */
		public ArrayList<TouchFriend> getList() {
			return List;
		}

		public void setList(ArrayList<TouchFriend> list) {
			List = list;
		}
		
	}
	
	/**
	 * TouchFriend is also an inner class and needs an enclosing WatchTouchFriend instance to be
	 * created.
	 */
	public class TouchFriend{
		private int Id;
		private String OwnerTsn;
		private String FriendTsn;
		private String AddDate;
		private String FriendName;
		private String BandPhone;
		private String OwnerMac;
		private String FriendMac;
		private String HeadPic;
		
		public String getHeadPic() {
			return HeadPic;
		}

		public void setHeadPic(String headPic) {
			HeadPic = headPic;
		}

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getOwnerTsn() {
			return OwnerTsn;
		}

		public void setOwnerTsn(String ownerTsn) {
			OwnerTsn = ownerTsn;
		}

		public String getFriendTsn() {
			return FriendTsn;
		}

		public void setFriendTsn(String friendTsn) {
			FriendTsn = friendTsn;
		}

		public String getAddDate() {
			return AddDate;
		}

		public void setAddDate(String addDate) {
			AddDate = addDate;
		}

		public String getFriendName() {
			return FriendName;
		}

		public void setFriendName(String friendName) {
			FriendName = friendName;
		}

		public String getBandPhone() {
			return BandPhone;
		}

		public void setBandPhone(String bandPhone) {
			BandPhone = bandPhone;
		}

		public String getOwnerMac() {
			return OwnerMac;
		}

		public void setOwnerMac(String ownerMac) {
			OwnerMac = ownerMac;
		}

		public String getFriendMac() {
			return FriendMac;
		}

		public void setFriendMac(String friendMac) {
			FriendMac = friendMac;
		}
		
	}
	
}
