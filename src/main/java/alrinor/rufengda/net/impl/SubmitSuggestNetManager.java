/*
 * Describes the feedback submission. Up to six positional strings are matched by index to subject,
 * name, phone, email, order number and content, and only non-blank ones are sent, so an optional
 * field can be passed as "".
 */
package alrinor.rufengda.net.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import alrinor.rufengda.common.config.AlrinorNetManager;

/**
 * 功	能：提交意见反馈
 * 使用说明：六个变参按照顺序是：主题，联系人姓名，联系人电话，联系人E-mail，订单号（可无），留言内容，
 *
 *
 */
public class SubmitSuggestNetManager extends AlrinorNetManager {

	@Override
	public String getRequestUrl() {
		return "http://rfd.mo.alrinor.com/rfdapp/mobile/rfd/systemCenterAction!addProposal.do";
	}

	@Override
	public List<NameValuePair> getRequestParams(String... vs) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (vs != null) {
			for (int i = 0; i < vs.length; i++) {
				String key = null;
				// An index above 5 leaves key null, so extra arguments are skipped and cause no
				// failure.
				switch (i) {
				case 0:
					key = "subject";
					break;
				case 1:
					key = "userName";
					break;
				case 2:
					key = "userPhone";
					break;
				case 3:
					key = "email";
					break;
				case 4:
					key = "orderNo";
					break;
				case 5:
					key = "content";
					break;
				}
				if (key != null) {
					// A value that is blank after trimming is left out entirely, while a non-blank
					// one is sent untrimmed; for example "  " as orderNo drops that field.
					if (!"".equals(vs[i].trim())) {
						list.add(new BasicNameValuePair(key, vs[i]));
					}
				}
			}
			return list;
		} else {
			return list;
		}
	}

	@Override
	public String getXMLOverWord() {
		return null;
	}
}
