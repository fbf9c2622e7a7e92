/*
 * Reads the province, city and area tables of the local region database, keeping only rows whose
 * rfd_support flag is 1, and formats a province name for use in an address. updateAreaList resets
 * those support flags from a server AreaInfo and stores its version inside one transaction.
 * getAreaInfoVersion reads that stored version back. Each method opens its own database helper and
 * closes the cursor and database itself, returning an empty list, false or 0 when something fails.
 */
package alrinor.rufengda.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import alrinor.rufengda.common.Logger;
import alrinor.rufengda.common.RufengdaAreaInfoDbHelper;
import alrinor.rufengda.dataclass.AreaInfo;
import alrinor.rufengda.dataclass.MyProvince;

public class AreaInfoUtil
{
	public static final String[] directCitys = { "北京", "上海", "天津", "重庆" };
	public static final String[] directProvinces = { "内蒙古", "广西", "宁夏", "西藏", "新疆" };
	public static final String[] specialRegions = { "香港", "澳门" };

	/**
	 * Examples: "河北" becomes "河北省", "北京" and "香港" become "", "广西" or "河北省" stay as given, and null
	 * or blank becomes "".
	 */
	public static String provinceToAddressInfo(String provinceName)
	{
		if (provinceName == null || "".equals(provinceName.trim()))
		{
			provinceName = "";
		}
		else if (ifContainsAnyElement(directCitys, provinceName)
				|| ifContainsAnyElement(specialRegions, provinceName))
		{
			// 直辖市或特别行政区不返回省份名称
			provinceName = "";
		}
		else if (ifContainsAnyElement(directProvinces, provinceName)
				|| provinceName.contains("省"))
		{
			// 自治区或已带“省”字的名称保持不变
		}
		else
		{
			provinceName = provinceName + "省";
		}
		return provinceName;
	}

	private static boolean ifContainsAnyElement(String[] arrays, String element)
	{
		boolean isContains = false;
		int length = arrays.length;
		for (int i = 0; i < length; i++)
		{
			// The test is whether an array entry contains the given text, so a fragment such as
			// "北" also matches "北京".
			if (arrays[i].contains(element))
			{
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	/**
	 * 通过省份查询地市信息
	 */
	public static List<MyProvince.MyCity> getCitiesByProvinceIdInfo(
			Context ctx, String provinceIdInfo)
	{
		List<MyProvince.MyCity> list = new ArrayList<MyProvince.MyCity>();
		if (ctx == null || provinceIdInfo == null)
		{
			return list;
		}
		RufengdaAreaInfoDbHelper dbHelper = new RufengdaAreaInfoDbHelper(ctx);
		// The province id is bound as a query argument, and only supported cities come back,
		// sorted by idInfo.
		String sql = "select _id,idInfo,name from city where p_idInfo=? and rfd_support = 1 order by idInfo";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { provinceIdInfo });
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					MyProvince.MyCity city = new MyProvince.MyCity(
							cursor.getInt(cursor.getColumnIndex("_id")),
							cursor.getString(cursor.getColumnIndex("idInfo")),
							cursor.getString(cursor.getColumnIndex("name")),
							provinceIdInfo);
					list.add(city);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The cursor or database can still be null if opening failed; the resulting exceptions
			// are swallowed so the list is still returned.
			try
			{
				cursor.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				db.close();
			}
			catch (Exception e)
			{
			}
		}
		return list;
	}

	/**
	 * 通过一级地址查询二级地址信息
	 */
	public static List<MyProvince.MyArea> getAreasByCityIdInfo(Context ctx,
			String cityIdInfo)
	{
		List<MyProvince.MyArea> list = new ArrayList<MyProvince.MyArea>();
		if (ctx == null || cityIdInfo == null)
		{
			return list;
		}
		RufengdaAreaInfoDbHelper dbHelper = new RufengdaAreaInfoDbHelper(ctx);
		String sql = "select _id,idInfo,name from area where c_idInfo=?  and rfd_support = 1 order by idInfo";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { cityIdInfo });
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					MyProvince.MyArea area = new MyProvince.MyArea(
							cursor.getInt(cursor.getColumnIndex("_id")),
							cursor.getString(cursor.getColumnIndex("idInfo")),
							cursor.getString(cursor.getColumnIndex("name")),
							cityIdInfo);
					list.add(area);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				cursor.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				db.close();
			}
			catch (Exception e)
			{
			}
		}
		return list;
	}

	public static List<MyProvince> getAllProvince(Context ctx)
	{
		List<MyProvince> list = new ArrayList<MyProvince>();
		if (ctx == null)
		{
			return list;
		}
		RufengdaAreaInfoDbHelper dbHelper = new RufengdaAreaInfoDbHelper(ctx);
		String sql = "select _id,idInfo,name from province where rfd_support = 1  order by idInfo";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			// The query has no placeholders, so an empty argument array is passed.
			cursor = db.rawQuery(sql, new String[] {});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					MyProvince p = new MyProvince(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor
							.getColumnIndex("idInfo")), cursor.getString(cursor.getColumnIndex("name")));
					list.add(p);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				cursor.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				db.close();
			}
			catch (Exception e)
			{
			}
		}
		return list;
	}

	/**
	 * 更新地区数据库
	 * 
	 * @return 返回true,说明更新成功
	 */
	public static boolean updateAreaList(Context ctx, AreaInfo areaInfo)
	{
		// Null input, version 0 (the value getAreaInfoVersion uses for "no version") and a null
		// list are all rejected before the database is opened.
		if (areaInfo == null || areaInfo.areaVersion.intValue() == 0 || areaInfo.areaList == null)
		{
			Logger.d("db", "areaInfo save failed,it is an exception! because the data is invalid!");
			return false;
		}
		RufengdaAreaInfoDbHelper dbHelper = new RufengdaAreaInfoDbHelper(ctx);
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			// 将所有的区域都设置为不支持
			db.execSQL("update province set rfd_support=0 where rfd_support=1");
			db.execSQL("update city set rfd_support=0 where rfd_support=1");
			db.execSQL("update area set rfd_support=0 where rfd_support=1");

			// 重新设置支持状态
			int pSize = areaInfo.areaList.size();
			String pupdateSql = getUpdateSupportAreaInfoSql("province", pSize);
			Object[] pIdinfos = new Object[pSize];
			List<String> supportCityIdInfos = new ArrayList<String>();
			List<String> supportAreaIdInfos = new ArrayList<String>();

			for (int i = 0; i < pSize; i++)
			{
				AreaInfo.SupportProvince supportProvince = areaInfo.areaList.get(i);
				pIdinfos[i] = supportProvince.provinceId;
				// The city ids and the area ids of all provinces are collected into two flat
				// lists, each filling one IN clause below.
				for (AreaInfo.SupportCity supportCity : supportProvince.cityList)
				{
					supportCityIdInfos.add(supportCity.cityId);
					supportAreaIdInfos.addAll(supportCity.supportAreaIdInfos);
				}
			}

			db.execSQL(pupdateSql, pIdinfos);
			db.execSQL(getUpdateSupportAreaInfoSql("city", supportCityIdInfos.size()), supportCityIdInfos.toArray());
			db.execSQL(getUpdateSupportAreaInfoSql("area", supportAreaIdInfos.size()), supportAreaIdInfos.toArray());

			// The new version is written in the same transaction, so it only changes when all the
			// flags do.
			db.execSQL("update versionInfo set version=? where _id=1", new Object[] { areaInfo.areaVersion });
			// Marked successful before returning; the commit itself happens in endTransaction in
			// the finally block.
			db.setTransactionSuccessful();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// db stays null when opening it failed, and then there is no transaction to end.
			if (db != null)
			{
				db.endTransaction();
			}
			try
			{
				db.close();
			}
			catch (Exception e)
			{
			}
		}
		return false;
	}

	/**
	 * Builds one placeholder per id: ("city", 3) gives "update city set rfd_support=1 where idInfo
	 * in (?,?,?)". With number 0 there is no comma to remove, so deleteCharAt(-1) throws and
	 * updateAreaList rolls back and returns false.
	 */
	private static String getUpdateSupportAreaInfoSql(String table, int number)
	{
		StringBuilder sb = new StringBuilder("update " + table
				+ " set rfd_support=1 where idInfo in (");
		for (int i = 0; i < number; i++)
		{
			sb.append("?,");
		}
		sb.deleteCharAt(sb.lastIndexOf(","));
		sb.append(")");

		Log.d("sql", sb.toString());
		return sb.toString();
	}

	/**
	 * 获取地址信息表的版本号
	 * 
	 * @return 当前地址表的版本号
	 */
	public static int getAreaInfoVersion(Context ctx)
	{
		// Stays 0 when the row is missing or the read fails.
		int version = 0;
		RufengdaAreaInfoDbHelper dbHelper = new RufengdaAreaInfoDbHelper(ctx);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			cursor = db
					.rawQuery("select version from versionInfo where _id=1", null);
			if (cursor.moveToNext())
			{
				version = cursor.getInt(cursor.getColumnIndex("version"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				cursor.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				db.close();
			}
			catch (Exception e)
			{
			}
		}
		return version;
	}
}
