/*
 * Maps a Baidu geocoding reply: result holds the formatted address and its parts from province
 * down to street. The field names match the reply keys as they stand, including formatted_address.
 */
package alrinor.rufengda.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 百度地址解析的返回结果
 */
public class BaiduAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public Result result;

	public static class Result implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String formatted_address;
		@Expose
		public AddressComponent addressComponent;
	}

	public static class AddressComponent implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String province;
		@Expose
		public String city;
		@Expose
		public String district;
		@Expose
		public String street;
	}
}
