/*
 * Holds one province as a list of cities, each with a list of areas, and answers name lookups over
 * them for address pickers. The constructor wires an XML parser whose handler receives this
 * instance, so parser(InputStream) is the way the city and area data is filled in.
 * getAreaNameList(String) records the matched city in cityindex, and getPostCodeByAreaIndex reads
 * areas from that city, so the name lookup has to come first. Most lookups return an empty string
 * or empty list instead of failing when data is missing.
 */
package alrinor.rufengda.dataclass;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import alrinor.rufengda.common.Parser;
import alrinor.rufengda.common.Xmlparser;
import alrinor.rufengda.parser.impl.ProvinceXmlHandler;

public class Province
{

	/**
	 * Null until addCity or setCityList is called, which is why the lookups below check for null
	 * or catch exceptions.
	 */
	private ArrayList<City> cityList;
	private String name;
	private String addressid;
	private Parser xmlParser;
	/**
	 * Position of the city chosen by the last getAreaNameList(String) match; stays 0 until a match
	 * is found.
	 */
	private int cityindex;

	/**
	 * Fixed order; a province's position here is the value getIndexByProvinceName returns.
	 */
	public static String[] provinceList = new String[]
	{ "北京", "上海", "天津", "重庆", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建",
			"江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海",
			"宁夏", "新疆" };

	/**
	 * Linear scan for an exact match: "上海" gives 1 and "新疆" gives 30; a null name gives 99 and an
	 * unknown name gives 9999.
	 */
	public int getIndexByProvinceName(String provincename)
	{
		if (provincename != null)
		{
			for (int i = 0; i < provinceList.length; i++)
				if (provincename.equals(provinceList[i]))
					return i;
		}
		else
			return 99;
		return 9999;
	}

	// 根据当前城市和区域的index，设置addressid的值，并返回该区域的邮政编码
	public String getPostCodeByAreaIndex(int index)
	{
		// Uses the city picked by the last getAreaNameList(String) call, or the first city if none
		// matched yet; as a side effect the area's addressid becomes this province's addressid,
		// and an index outside the area list is not caught.
		setAddressid(cityList.get(cityindex).getArealList().get(index).getAddressid());
		return cityList.get(cityindex).getArealList().get(index).getPostcode();
	}

	public String getFirstCityName()
	{
		String s = "";
		// An empty or null city list throws inside the try, so the method returns "" in that case.
		try
		{
			s = cityList.get(0).getName();
		}
		catch (Exception e)
		{
		}
		return s;
	}

	public String getFirstAreaName(String name)
	{
		Log.d("getFirstAreaName", name);
		try
		{
			// The first city whose name matches wins; a null name or missing list ends in the
			// catch and gives "".
			for (int i = 0; i < cityList.size(); i++)
			{
				if (name.equals(cityList.get(i).getName()))
					return cityList.get(i).getFirstAreaName();
			}
		}
		catch (Exception e)
		{
		}
		return "";
	}

	public String getFirstAreaName()
	{
		String s = "";
		try
		{
			s = cityList.get(0).getFirstAreaName();
		}
		catch (Exception e)
		{
		}
		return s;
	}

	public ArrayList<String> getCityNameList()
	{
		ArrayList<String> cnl = new ArrayList<String>();
		if (cityList != null)
		{
			for (int i = 0; i < cityList.size(); i++)
				cnl.add(cityList.get(i).getName());
			return cnl;
		}
		else
			return cnl;
	}

	public ArrayList<String> getAreaNameList(String cityname)
	{
		ArrayList<String> anl = new ArrayList<String>();
		if (cityList != null)
		{
			for (int i = 0; i < cityList.size(); i++)
			{
				// Every city with this name adds its areas, and cityindex ends on the last match;
				// with no match, cityindex keeps its earlier value.
				if (cityList.get(i).getName().equals(cityname))
				{
					cityindex = i;
					anl.addAll(cityList.get(i).getAreaNameList());
				}
			}
			return anl;
		}
		else
			return anl;
	}

	public ArrayList<String> getAreaNameList(int index)
	{
		ArrayList<String> anl = new ArrayList<String>();
		// An index at or past the end returns an empty list rather than throwing.
		if (index < cityList.size())
			anl.addAll(cityList.get(index).getAreaNameList());
		return anl;
	}

	public void addCity(City city)
	{
		// The list is created lazily on the first city added.
		if (cityList == null)
			cityList = new ArrayList<City>();
		cityList.add(city);
	}

	public void setCityList(ArrayList<City> cityList)
	{
		this.cityList = cityList;
	}

	public ArrayList<City> getCityList()
	{
		return cityList;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setAddressid(String addressid)
	{
		this.addressid = addressid;
	}

	public String getAddressid()
	{
		return addressid;
	}

	private void setDefaultParser()
	{
		// The handler is given this province so the parsed data ends up on this same object.
		xmlParser = new Xmlparser(new ProvinceXmlHandler(this));
	}

	public void parser(InputStream ips)
	{
		xmlParser.parser(ips);
	}

	public Province()
	{
		this.setDefaultParser();

	}

	// 市
	public class City
	{
		private String name;
		private String addressid;
		/**
		 * Null until addArea or setArealList; getAreaNameList and getFirstAreaName turn that into
		 * an empty result.
		 */
		private ArrayList<Area> arealList;

		public void setName(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return this.name;
		}

		public String getAddressid()
		{
			return addressid;
		}

		public void setAddressid(String addressid)
		{
			this.addressid = addressid;
		}

		public void setArealList(ArrayList<Area> arealList)
		{
			this.arealList = arealList;
		}

		public ArrayList<Area> getArealList()
		{
			return this.arealList;
		}

		public ArrayList<String> getAreaNameList()
		{
			ArrayList<String> anl = new ArrayList<String>();
			if (arealList != null)
			{
				for (int i = 0; i < arealList.size(); i++)
					anl.add(arealList.get(i).getName());
				return anl;
			}
			else
				return anl;
		}

		public void addArea(Area area)
		{
			if (arealList == null)
				arealList = new ArrayList<Area>();
			arealList.add(area);
		}

		public String getFirstAreaName()
		{
			String s = "";
			try
			{
				// A null or empty area list throws here and leaves s as "".
				s = arealList.get(0).getName();
			}
			catch (Exception e)
			{
			}
			return s;
		}
	}

	// 区县
	public class Area
	{
		private String name;
		private String postcode;
		private String addressid;

		public void setName(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return this.name;
		}

		public void setPostcode(String postcode)
		{
			this.postcode = postcode;
		}

		public String getPostcode()
		{
			return this.postcode;
		}

		public void setAddressid(String addressid)
		{
			this.addressid = addressid;
		}

		public String getAddressid()
		{
			return addressid;
		}
	}
}
