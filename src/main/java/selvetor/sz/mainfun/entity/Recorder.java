/*
 * Mutable holder for one recording entry: its send state, audio file path and length, target and
 * timestamps, location and a read flag. Each setter stores its argument unchanged and each getter
 * returns the field, so no rule links the fields; callers choose which ones to fill, often through
 * one of the two three-argument constructors.
 */
package selvetor.sz.mainfun.entity;

public class Recorder {
	private int id;

	/**
	 * Meant to hold FINISH, FAILED, SENDING or CANCEL, but its default 0 matches none of them, so
	 * a new instance has no named state until setState is called. setState accepts any int.
	 */
	private int state;
	public static final int FINISH = 1;
	public static final int FAILED = 2;
	public static final int SENDING = 3;
	public static final int CANCEL = 4; //主动取消发送

	//语音
	private String YuYinByteString;
	/**
	 * 在播放
	 */
	private boolean isPlaying = false;
	private float Lat;// 纬度
	private float Lng;// 经度
	/**
	 * Address and AddDate start as empty strings while the other String fields start null, so on a
	 * fresh object only these two getters return non-null.
	 */
	private String Address = "";// 地址
	private float time;// 录音时长
	private String filePathString;// 录音文件
	private String sendTo;// 好友或群组
	private String sendTime;// 发送时间
	private String AddDate = "";// 时间
	private String isUsed;//0未读，1已读
	private String Tsn;//From tsn;
	private String ChatLenthStr;
	private boolean isService;

	public Recorder() {
		super();
	}

	/**
	 * This and the next constructor differ only in the type of the first parameter: a float first
	 * argument selects this one, which fills time, file path and sendTo.
	 */
	public Recorder(float time, String filePathString, String sendTo) {
		super();
		this.time = time;
		this.filePathString = filePathString;
		this.sendTo = sendTo;
	}

	/**
	 * A String first argument selects this one. Its third argument goes to Address, not sendTo,
	 * and time stays 0.
	 */
	public Recorder(String addDate, String filePathString, String address) {
		super();
		AddDate = addDate;
		this.filePathString = filePathString;
		Address = address;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getYuYinByteString() {
		return YuYinByteString;
	}

	public void setYuYinByteString(String yuYinByteString) {
		YuYinByteString = yuYinByteString;
	}

	public boolean getisPlaying() {
		return isPlaying;
	}

	public void setisPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}


	public float getLat() {
		return Lat;
	}

	public void setLat(float lat) {
		Lat = lat;
	}

	public float getLng() {
		return Lng;
	}

	public void setLng(float lng) {
		Lng = lng;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public String getChatLenthStr() {
		return ChatLenthStr;
	}

	public void setChatLenthStr(String chatLenthStr) {
		ChatLenthStr = chatLenthStr;
	}

	public boolean isService() {
		return isService;
	}

	public void setService(boolean isService) {
		this.isService = isService;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public String getFilePathString() {
		return filePathString;
	}

	public void setFilePathString(String filePathString) {
		this.filePathString = filePathString;
	}


	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSendTo() {
		return sendTo;
	}

	public void setSendTo(String sendTo) {
		this.sendTo = sendTo;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	public String getTsn() {
		return Tsn;
	}

	public void setTsn(String tsn) {
		Tsn = tsn;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


}
