/*
 * Holds one offline-map city record in public fields, with progress and start at 0 and the child
 * cities kept as Baidu MKOLSearchRecord entries.
 */
package selvetor.sz.mainfun.entity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.io.Serializable;
import java.util.ArrayList;

public class MKOLSearchRecordEntity implements Serializable {
	/**
	 * 城市的ID *
	 */
	public int cityID;
	/**
	 * 下载的百分比
	 */
	public int progress = 0;
	public int size;
	/**
	 * 界面显示的城市名字 *
	 */
	public String cityName;

	/**
	 * 子城市列表 *
	 */
	public ArrayList<MKOLSearchRecord> childCities;
	public int start = 0;
	public int parentCityId;
	public int cityType;
}
