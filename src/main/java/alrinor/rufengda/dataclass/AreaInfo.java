/*
 * Fetched by POST through AreaInfoNetManager, it holds the server's area version and the
 * provinces, cities and area ids that the server supports. Of the strategy hooks, it sets only the
 * network one.
 */
package alrinor.rufengda.dataclass;

import com.google.gson.annotations.Expose;

import java.util.List;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.HttpRequest;
import alrinor.rufengda.net.impl.AreaInfoNetManager;

/**
 * 服务器端支持的地区列表及其版本号
 */
public class AreaInfo extends DataClass {

	@Expose
	public Integer areaVersion;
	@Expose
	public List<SupportProvince> areaList;

	/**
	 * true when the server's version is newer than the given local one
	 */
	public boolean hasNewVersion(int old) {
		// A missing version never counts as newer; server 5 against local 3 gives true, and 5
		// against 5 gives false.
		return areaVersion != null && areaVersion.intValue() > old;
	}

	public static class SupportProvince {
		@Expose
		public String provinceId;
		@Expose
		public List<SupportCity> cityList;
	}

	public static class SupportCity {
		@Expose
		public String cityId;
		@Expose
		public List<String> supportAreaIdInfos;
	}

	@Override
	public void setDefaultNetStrategy() {
		initDefaultNetStrategy(new HttpRequest(new AreaInfoNetManager()));
	}

	@Override
	public void setDefaultParser() {

	}

	@Override
	public void setDefaultLocalStrategy() {

	}

	@Override
	public boolean copy(DataClass valueClass) {
		// The cast fails for any other DataClass type, and the list is shared with the source
		// rather than duplicated.
		this.areaVersion = ((AreaInfo) valueClass).areaVersion;
		this.areaList = ((AreaInfo) valueClass).areaList;
		return true;
	}

}
