/*
 * Plain data holder for one menu entry: its MenuType, label, image resource id and three unread or
 * new counters. Each constructor fills a different subset of the counters, and any counter it
 * skips stays 0 until a setter runs.
 */
package com.selvetor.sz.common.model;

public class FrontPageMenu {

	private MenuType MenuId;
	private String name;
	/**
	 * Stored exactly as passed in; nothing checks that the id refers to an existing resource.
	 */
	private int imageResouce;
	private int UnReadLogCount;
	private int UnReadChatCount;
	private int NewFriendCount;

	/**
	 * Sets UnReadLogCount only; the chat and new-friend counters stay 0.
	 */
	public FrontPageMenu(MenuType menuId, String name, int imageResouce,
			int unReadLogCount) {
		super();
		MenuId = menuId;
		this.name = name;
		this.imageResouce = imageResouce;
		UnReadLogCount = unReadLogCount;

	}

	/**
	 * Sets the chat and new-friend counters; UnReadLogCount stays 0.
	 */
	public FrontPageMenu(MenuType menuId, String name, int imageResouce,
			int unReadChatCount, int newFriendCount) {
		super();
		MenuId = menuId;
		this.name = name;
		this.imageResouce = imageResouce;
		UnReadChatCount = unReadChatCount;
		NewFriendCount = newFriendCount;

	}

	/**
	 * All three counters stay 0.
	 */
	public FrontPageMenu(MenuType menuId, String name, int imageResouce) {
		super();
		MenuId = menuId;
		this.name = name;
		this.imageResouce = imageResouce;
	}

	public MenuType getMenuId() {
		return MenuId;
	}

	public void setMenuId(MenuType menuId) {
		MenuId = menuId;
	}

	public String getName() {
		return name;
	}

	public int getUnReadChatCount() {
		return UnReadChatCount;
	}

	public void setUnReadChatCount(int unReadChatCount) {
		UnReadChatCount = unReadChatCount;
	}

	public int getNewFriendCount() {
		return NewFriendCount;
	}

	public void setNewFriendCount(int newFriendCount) {
		NewFriendCount = newFriendCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageResouce() {
		return imageResouce;
	}

	public void setImageResouce(int imageResouce) {
		this.imageResouce = imageResouce;
	}

	public int getUnReadLogCount() {
		return UnReadLogCount;
	}

	public void setUnReadLogCount(int unReadLogCount) {
		UnReadLogCount = unReadLogCount;
	}
}
