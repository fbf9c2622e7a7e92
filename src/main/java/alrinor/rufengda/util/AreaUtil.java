package alrinor.rufengda.util;

public class AreaUtil {
	/**
	 * 是否是自治区
	 * @param province 省份名称
	 * @return 包含自治区名称时为 true
	 */
	public static boolean isDirectProvince(String province){
		// Substring match, so full or short names both count; null throws.
		if (province.contains("内蒙古")|| 
				province.contains("广西") || 
				province.contains("新疆") || 
				province.contains("宁夏") || 
				province.contains("西藏"))
			return true;
		return false;
	}

}
