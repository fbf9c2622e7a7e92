/*
 * Models a province and its cities and areas from the local area database, keyed by idInfo codes.
 * The lists are queried through AreaInfoUtil on every call rather than cached, and toString
 * returns the name so that a list widget shows it.
 */
package alrinor.rufengda.dataclass;

import android.content.Context;

import java.util.List;

import alrinor.rufengda.db.impl.AreaInfoUtil;

/**
 * 本地地区数据库中的省份, 及其地市和区县
 */
public class MyProvince {

	private String idInfo;
	private String name;

	public MyProvince(int id, String idInfo, String name) {
		this.idInfo = idInfo;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getIdInfo() {
		return idInfo;
	}

	public List<MyCity> getCitiesFromDB(Context ctx) {
		return AreaInfoUtil.getCitiesByProvinceIdInfo(ctx, idInfo);
	}

	/**
	 * cityIndex is a position in the list getCitiesFromDB returns.
	 */
	public List<MyArea> getAreasFromDB(Context ctx, int cityIndex) {
		// Queries the city list again and picks by position, so cityIndex must fall within that
		// list or get throws IndexOutOfBoundsException.
		return AreaInfoUtil.getAreasByCityIdInfo(ctx, getCitiesFromDB(ctx).get(cityIndex).getIdInfo());
	}

	@Override
	public String toString() {
		return name;
	}

	/** 地市; 滚轮上显示名称 */
	public static class MyCity {
		private String idInfo;
		private String name;

		public MyCity(int id, String idInfo, String name, String parentIdInfo) {
			this.idInfo = idInfo;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String getIdInfo() {
			return idInfo;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** 区县, 与地市同样只有编码和名称 */
	public static class MyArea extends MyCity {
		/**
		 * Adds nothing to MyCity, so an area behaves as a city under a different type.
		 */
		public MyArea(int id, String idInfo, String name, String parentIdInfo) {
			super(id, idInfo, name, parentIdInfo);
		}
	}
}
