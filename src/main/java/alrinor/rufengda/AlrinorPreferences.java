/*
 * Stores and reads app settings as key/value pairs in one private SharedPreferences file named by
 * ALRINOR_SHAREDPREFERENCES_NAME, through static methods that each open that file from the Context
 * they are given. Each setting has a private key constant and usually a save/get pair. Saves go
 * through edit() and commit(), so they write synchronously and return whether the write succeeded.
 * Getters fall back to a default when the key is absent. The form, phone, UUID, guide,
 * update-dialog and app-text methods return false, null or a default on a null Context, while the
 * flag methods for DB copy, message update, city reminder and first use expect a non-null Context.
 */
package alrinor.rufengda;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import alrinor.rufengda.common.Logger;

/**
 * All members are static and the class keeps no fields besides constants, so every call rereads or
 * rewrites the shared file.
 */
public class AlrinorPreferences {
	/** 全局SharedPreferences文件名 */
	public static final String ALRINOR_SHAREDPREFERENCES_NAME = "alrinor_sp";

    private static final String KEY_FORM_PHONE = "form_phone";
    /**保存电话号码*/
    public static boolean saveFormPhone(Context context,String phone){
    	// A null phone is refused and leaves any stored value as it was; an empty string is stored
    	// as given.
    	if(context == null || phone == null)
    		return false;    	
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_FORM_PHONE, phone).commit();
    }
    /**获取电话号码*/
    public static String getFormPhone(Context context){
    	if(context == null)
    		return null;
    	// An unsaved phone reads as an empty string while a null Context gives null, so callers
    	// can tell "no context" from "nothing saved".
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_FORM_PHONE, "");
    }
    /**
     * The name, province, city, area and address pairs below follow the same rules as the phone
     * pair: null input is refused and reads default to the empty string.
     */
    private static final String KEY_FORM_NAME = "form_name";
    /**保存姓名*/
    public static boolean saveFormName(Context context,String name){
    	if(context == null || name == null)
    		return false;    	
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_FORM_NAME, name).commit();
    }
    /**获取姓名*/
    public static String getFormName(Context context){
    	if(context == null)
    		return null;
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_FORM_NAME, "");
    }
    private static final String KEY_FORM_PROVINCE = "form_province";
    /**保存省*/
    public static boolean saveFormProvince(Context context,String province){
    	if(context == null || province == null)
    		return false;    	
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_FORM_PROVINCE, province).commit();
    }
    /**获取省*/
    public static String getFormProvince(Context context){
    	if(context == null)
    		return null;
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_FORM_PROVINCE, "");
    }
    private static final String KEY_FORM_CITY = "form_city";
    /**保存市*/
    public static boolean saveFormCity(Context context,String city){
    	if(context == null || city == null)
    		return false;    	
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_FORM_CITY, city).commit();
    }
    /**获取市*/
    public static String getFormCity(Context context){
    	if(context == null)
    		return null;
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_FORM_CITY, "");
    }
    private static final String KEY_FORM_AREA = "form_area";
    /**保存区*/
    public static boolean saveFormArea(Context context,String area){
    	if(context == null || area == null)
    		return false;    	
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_FORM_AREA, area).commit();
    }
    /**获取区*/
    public static String getFormArea(Context context){
    	if(context == null)
    		return null;
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_FORM_AREA, "");
    }
    private static final String KEY_FORM_ADDRESS = "form_address";
    /**保存地址*/
    public static boolean saveFormAddress(Context context,String address){
    	if(context == null || address == null)
    		return false;    	
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_FORM_ADDRESS, address).commit();
    }
    /**获取地址*/
    public static String getFormAddress(Context context){
    	if(context == null)
    		return null;
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_FORM_ADDRESS, "");
    }
    
    private static final String KEY_DB_COPY_RESULT = "db_copy_result";
    /**数据库是否已复制完成*/
    public static boolean isDBCopyed(Context context){
    	// The default is false, so a fresh install reads as not copied until setDBCopyed(context,
    	// true) has committed.
    	return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).
    	getBoolean(KEY_DB_COPY_RESULT, false);
    }
    /**保存数据库复制状态*/
    public static boolean setDBCopyed(Context context,boolean isFinished){
    	final SharedPreferences sPreferences = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    	return sPreferences.edit().putBoolean(KEY_DB_COPY_RESULT, isFinished).commit();
    }
    
	private static final String KEY_IS_MSG_UPDATE_OPEN = "key_is_msg_update_open";
	/**
	 * 返回当前是否开启了消息定时更新，默认开启
	 */
	public static boolean isMsgUpdateOpened(Context context) {
		// An absent key yields true, so the timed update counts as on until
		// setMsgUpdateState(context, false) is committed.
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(
				KEY_IS_MSG_UPDATE_OPEN, true);
	}

	/**
	 * 设置是否开启了消息定时更新
	 */
	public static boolean setMsgUpdateState(Context context, boolean opened) {
		final SharedPreferences sPreferences = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sPreferences.edit().putBoolean(KEY_IS_MSG_UPDATE_OPEN, opened).commit();
	}

	private static final String HAS_REMINDER_USER_SELECT_CITY = "has_reminder_user_select_city";
	/**
	 * 是否需要提醒用户选定城市，提醒一次后本标识被设置为false
	 * @return 是否需要提示
	 */
	public static boolean isNeedRemindUserSelectCity(Context context) {
		// The flag starts as true when the key is absent, and the only writer in this class stores
		// false, so once that commit succeeds this method returns false; nothing here sets it back
		// to true.
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(
				HAS_REMINDER_USER_SELECT_CITY, true);
	}

	/**
	 * 提醒后的标识，表示不需要重复提醒
	 */
	public static boolean setNotNeedRemindUserSelectCity(Context context) {
		final SharedPreferences sPreferences = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sPreferences.edit().putBoolean(HAS_REMINDER_USER_SELECT_CITY, false).commit();
	}
	
	
	private static final String IF_FIRST_USE = "if_first_use";
	/**
	 * 首次使用标识，若文件中不存在该键值或值为0时，表示第一次使用
	 */
	public static boolean isFirst(Context context) {
		// ZERO is declared below, but as a static final constant it is usable here. Any stored
		// value other than 0 counts as already used.
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE).getInt(IF_FIRST_USE, ZERO) == ZERO;
	}
	private static final int ZERO = 0;
	/**
	 * 记录已经使用过一次
	 */
	public static boolean firstRun(Context context) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// Stores 1, so isFirst then compares 1 == 0 and returns false.
		return sPreferences.edit().putInt(IF_FIRST_USE, 1).commit();
	}
	
	private static final String SUIT_IDS_SEPARATOR="::";
	/** 将非空的搭配类型ID以分隔符连接后保存到saveKey下 */
	private static boolean saveSuitTypes(Context context, String[] suitTypes, String saveKey) {
		// A null or empty array is refused before the file is opened, so nothing is written.
		if(context == null || suitTypes == null || suitTypes.length == ZERO) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		String combineSuitTypeStr = "";
		// Null and empty entries are skipped, and the separator is placed only once something is
		// already collected, so no leading or doubled "::" appears. Example: {"3", "", null, "7"}
		// gives "3::7". If every entry is skipped, an empty string is still committed under
		// saveKey.
		for(String suitType : suitTypes) {
			if (suitType == null || "".equals(suitType)) {
				continue;
			}
			combineSuitTypeStr += (combineSuitTypeStr.equals("")? "" : SUIT_IDS_SEPARATOR) + suitType;
		}
		Logger.d("suitType", "保存  用户选中的搭配类型ID组合=" + combineSuitTypeStr);
		return sp.edit().putString(saveKey, combineSuitTypeStr).commit();
	}
	
	//	新浪分享标示位
	private final static String SHARE_FLG ="share_flg";
	/** 返回保存的新浪分享标示位，并将其取反后保存 */
	public static boolean getSinaShareFlg(Context context){
		// Reads the flag with default false, then commits its inverse, so from an unset key
		// successive calls return false, true, false and so on. A null Context returns false and
		// writes nothing.
		boolean flag = false;
		if (context != null) {
			flag = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE).getBoolean(SHARE_FLG,
					false);
			SharedPreferences.Editor editor = context.getSharedPreferences(
					ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			// The value returned is the one read before this write; the commit result does not
			// affect it.
			editor.putBoolean(SHARE_FLG, !flag).commit();
		}
		return flag;
	}
	
	/**
	 * 用户手机号
	 */
	private static final String KEY_COMMITPHONE = "commit_phone";
	/**
	 * Uses the commit_phone key, separate from form_phone, so this number and the form phone are
	 * stored independently.
	 */
	public static boolean saveUserPhone(Context context,String phone){
		if(context == null || phone == null)
			return false;
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_COMMITPHONE, phone).commit();
	}
	public static String getUserPhone(Context context){
		if(context == null)
			return null;
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_COMMITPHONE, "");
	}
	/**
	 * 用户UUID，不存在时生成并保存
	 */
	private static final String KEY_UUID = "uuid";
	public static String getUserUUID(Context context){
		if(context == null)
			return null;
    	// An empty stored value counts as missing, so the first call creates a random UUID string
    	// and commits it, and later calls return that same stored string.
    	String uuid = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_UUID, "");
    	if("".equals(uuid)){
    		uuid = UUID.randomUUID().toString();
    		context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_UUID, uuid).commit();    		
    	}
    	return uuid;
	}


	/**
	 * 已显示过引导的界面类名，以|分隔保存
	 */
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	public static boolean activityIsGuided(Context context, String currentClass){
		// Null or empty class names return false without reading the file.
		if(context == null || currentClass == null || "".equalsIgnoreCase(currentClass))
			return false;
		
		String preMark = "";
		preMark = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");		
		// The pipe is escaped because split takes a regular expression. Matching ignores case, so
		// "MainActivity" matches a stored "mainactivity"; empty pieces from a leading separator
		// never match because currentClass is non-empty here.
		String[] tempArr = preMark.split("\\|");
		for (String str : tempArr){
			if(currentClass.equalsIgnoreCase(str)){

				return true;
			}
		}
		return false;
		
	}

	public static void setIsGuided(Context context, String currentClass){
		if(context == null || currentClass == null || "".equalsIgnoreCase(currentClass))
			return ;
		final String SPLIT = "|";
		String preMark = "";
		preMark = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
		
		// Appends "|" and the name to the stored text: starting empty and marking A then B stores
		// "|A|B", which activityIsGuided splits into "", "A", "B". Existing names are not checked,
		// so marking A twice stores "|A|A".
		StringBuilder stringBuilder = new StringBuilder(preMark);
		stringBuilder.append(SPLIT);
		stringBuilder.append(currentClass);
		
		context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE)
				.edit()
				.putString(KEY_GUIDE_ACTIVITY, stringBuilder.toString())
				.commit();
		return ;
	}

	private static final String KEY_APPURL_USED_IN_SHARE = "appurl_used_inshare";
	private static final String KEY_APP_DESCRIBE_USED_IN_SHARE = "app_describe_used_inshare";
	
	private static final String KEY_CURRENT_CITY = "current_city";
	private static final String KEY_CURRENT_CITY_ID = "current_city_id";
	private static final String KEY_CURRENT_CITY_PROVINCE = "current_city_province_id";
	private static final String KEY_CURRENT_SUIT_IDS = "current_suit_id";
	private static final String KEY_CURRENT_REGION = "current_region";
	private static final String KEY_CURRENT_REGION_ID = "current_region_id";
	
	private static final String KEY_LOCATION_CITY = "location_city";
	private static final String KEY_LOCATION_CITY_ID = "location_city_id";
	private static final String KEY_LOCATION_CITY_PROVINCE = "location_city_province_id";
	private static final String KEY_LOCATION_REGION = "location_region";
	private static final String KEY_LOCATION_REGION_ID = "location_region_id";
	
	private static final String KEY_CITYREGION_TYPE = "cityOrRegion_type";
	
	private static final String KEY_UPDATE_DIALOG_SHOWN = "update_dialog_shown";

	private static final String BULLETION_LASTID = "bulletion_lastid";
	private static final String NOTICE_LASTID = "notice_lastid";
	private static final String TIP_LASTID = "tip_lastid";
	private static final String NEW_BULLETION_NUMBER = "new_bulletion_number";
	private static final String NEW_NOTICE_NUMBER = "new_notice_number";
	private static final String NEW_TIP_NUMBER = "new_tip_number";
	private static final String NEW_MSG_TOTAL_NUMBER = "new_msg_total_number";

	/**
	 * 设置更新提示对话框是否已显示过
	 */
	public static boolean setShownUpdateDialog(Context context,boolean shown){
		// A null Context returns false without writing.
		if(context == null)
			return false;
		
		final SharedPreferences sPreferences = context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		
		return sPreferences.edit().putBoolean(KEY_UPDATE_DIALOG_SHOWN, shown).commit();
	}
	
	/**
	 * 更新提示对话框是否已显示过，默认true
	 */
	public static boolean isShownUpdateDialog(Context context){
		if(context != null){
			// An absent key and a null Context both read as true, so the dialog counts as already
			// shown unless setShownUpdateDialog(context, false) was committed.
			return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getBoolean(KEY_UPDATE_DIALOG_SHOWN, true);
		}
		return true;
	}
	
	/**
	 * 保存app下载地址
	 */
	public static boolean saveAppUrl(Context context,String appUrl){
		// Values that are empty after trimming are refused, but an accepted value is stored
		// untrimmed.
		if(context == null || appUrl == null || "".equals(appUrl.trim()))
			return false;				
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_APPURL_USED_IN_SHARE, appUrl).commit();
	}
	
	/**获取app下载地址*/
	public static String getAppUrl(Context context){
		if(context == null)
			return null;
		// With nothing saved, a built-in fallback text is returned instead of an empty string.
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_APPURL_USED_IN_SHARE, "下载地址见Acme网站www.acme.example");
	}
	
	/**
	 * 保存app描述语言
	 */
	public static boolean saveAppDescribe(Context context,String appDescribe){
		// Same blank check as saveAppUrl; getAppDescribe likewise falls back to built-in text when
		// nothing is saved.
		if(context == null || appDescribe == null || "".equals(appDescribe.trim()))
			return false;				
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).edit().putString(KEY_APP_DESCRIBE_USED_IN_SHARE, appDescribe).commit();
	}
	/**获取app描述语言*/
	public static String getAppDescribe(Context context){
		if(context == null)
			return null;
		return context.getSharedPreferences(ALRINOR_SHAREDPREFERENCES_NAME,Context.MODE_PRIVATE).getString(KEY_APP_DESCRIBE_USED_IN_SHARE, "Acme最新手机客户端，衣度");
	}
	
}
