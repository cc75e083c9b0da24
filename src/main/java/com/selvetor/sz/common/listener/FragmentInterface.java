/*
 * Callback contract through which an implementer receives one int position.
 */
package com.selvetor.sz.common.listener;

public interface FragmentInterface {
	 public void getPosition(int pos);
}
