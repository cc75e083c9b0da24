/*
 * Wraps a mutable list of FrontPageMenu entries; release and clear both empty it.
 */
package com.selvetor.sz.common.model;

import java.util.ArrayList;
import java.util.List;

public class FrontPageMenuModel {
	private List<FrontPageMenu> listMenu;

	public FrontPageMenuModel() {
		listMenu = new ArrayList<FrontPageMenu>();
	}

	/**
	 * Returns the live list, so changes that callers make to it show up here.
	 */
	public List<FrontPageMenu> getListMenu() {
		return listMenu;
	}

	public void setListMenu(List<FrontPageMenu> listMenu) {
		this.listMenu = listMenu;
	}

	public void release() {
		listMenu.clear();
	}

	public void clear() {
		listMenu.clear();
	}
}
