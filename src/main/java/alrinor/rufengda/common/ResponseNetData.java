package alrinor.rufengda.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 本泛型类 用于网络服务。T 参数一般用于除 基本 数据类型之外的数据。
 * 泛型是定义 您bean 中 mobileBody 部分
 * <ul>
 * <li> {@link #IS_ENCRYPTED} :请求返回的数据是否被加密 </li>
 * <li> {@link #mobileBodyForJson} : mobile body 的内容</li>
 * <li> {@link #mobileHead} : head 信息</li>
 * </ul>
 * @param <T>
 */
public class ResponseNetData<T> {
	/**
	 * 默认请求服务器不会对数据进行加密
	 */
	public static final boolean IS_ENCRYPTED = false;
	@Expose
	@SerializedName("mobileBody")
	public T mobileBodyForJson;
	/** 响应的头信息 */
	@Expose
	@SerializedName("mobileHead")
	public NewReturnHead mobileHead;
	
}
