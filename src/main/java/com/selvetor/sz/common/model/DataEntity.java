/*
 * Serializable holder for a boxed timestamp and two float readings; both floats start at 0.0f and
 * the time starts as null.
 */
package com.selvetor.sz.common.model;

import java.io.Serializable;

public class DataEntity implements Serializable{

	private Long time;
	private Float mFloat=0.0f;
	private Float mRFloat=0.0f;
	
	
	public DataEntity(){}
	/**
	 * Sets only the first reading; mRFloat stays 0.0f.
	 */
	public DataEntity(
			Long time,
			Float mLFloat){
		this.time= time;
		this.mFloat= mLFloat;
	}
	public DataEntity(
			Long time,
			Float mLFloat,
			Float mRFloat){
		this.time= time;
		this.mFloat= mLFloat;
		this.mRFloat= mRFloat;
	}
	/**
	 * The String argument is not stored, so mFloat keeps its 0.0f default.
	 */
	public DataEntity(
			Long time,
			String State,
			Float mRFloat){
		this.time= time;
		this.mRFloat= mRFloat;
	}
	
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public Float getFloat() {
		return mFloat;
	}
	public void setFloat(Float mFloat) {
		this.mFloat = mFloat;
	}
	public Float getmRFloat() {
		return mRFloat;
	}
	public void setmRFloat(Float mRFloat) {
		this.mRFloat = mRFloat;
	}
	
	
}
