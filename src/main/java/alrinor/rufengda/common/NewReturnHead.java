/*
 * Holds the head of the server's reply: a return code, a message for display, and optional upgrade
 * details covering the new version, whether the update is forced, notes and the download address.
 */
package alrinor.rufengda.common;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 服务器响应的头信息 (mobileHead)
 */
public class NewReturnHead implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	public String returnCode;
	@Expose
	public String showMsg;
	@Expose
	public ClientUpdate clientUpdate;

	/** 软件升级信息 */
	public static class ClientUpdate implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String versionId;
		@Expose
		public String isForce;
		@Expose
		public String remark;
		@Expose
		public String downloadUrl;
	}

	public boolean isSuccessByCode() {
		// Only the exact code "S000" counts as success; a null or any other code gives false.
		return "S000".equals(returnCode);
	}
}
