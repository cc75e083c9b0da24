package com.selvetor.sz.common.listener;

import java.util.List;

/**
 * onDenied receives the names of permissions that were not granted.
 */
public interface PermissionListener {

	void onGranted();
	void onDenied(List<String> deniedPermissions);
}
