/*
 * Tests of the network layer through DataClassDecorator, which sends a data class's parameters,
 * decrypts the answer with Des3, and fills both the class and its returnHead. fields and json wrap
 * values as plain or JSON-row NetParams, and pickup commits an order and returns its id. Answers
 * come from the StubServer through the proxy properties set in AppTest. The exceptions are one
 * test where a NetStrategy hands over the answer directly, and one where the proxy port points at
 * a closed socket.
 */
package alrinor.rufengda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;

import org.junit.Test;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.DataClassDecorator;
import alrinor.rufengda.common.NetResponse;
import alrinor.rufengda.common.NetStrategy;
import alrinor.rufengda.dataclass.FormList;
import alrinor.rufengda.dataclass.FormResultID;
import alrinor.rufengda.dataclass.QueryPrice;
import alrinor.rufengda.security.Des3Encrypt;

/** The network layer's rules: failure heads, decryption, array and plain-text bodies and a missing answer. */
public class NetTest extends AppTest {

	private static DataClass.NetParams fields(final String... v) {
		return new DataClass.NetParams() {
			@Override
			public String[] getNetParams() {
				return v;
			}
		};
	}

	private static DataClass.NetParams json(final String... v) {
		return new DataClass.NetParams() {
			@Override
			public String[][] getNetParamsForJson() {
				// All the values go into a single row, for example an order id together with RFD1.
				return new String[][] { v };
			}
		};
	}

	private static String pickup(String phone, DataClassDecorator<FormResultID> d) {
		// An empty phone must fail and any other must succeed; the id, if any, is read from
		// mobileBody.tag.
		assertEquals(phone.length() > 0, d.commit(fields("张三", phone, "北京", "北京市", "东城区", "东长安街1号")));
		return d.mobileBody.tag;
	}

	@Test
	public void aFailureCodeGivesFalseWithTheServersMessage() {
		DataClassDecorator<FormResultID> d = new DataClassDecorator<FormResultID>(new FormResultID());
		pickup("", d);
		// returnHead keeps the failure code and the server's message even though commit returned
		// false.
		assertEquals("E001", d.returnHead.returnCode);
		assertEquals("请填写联系电话", d.returnHead.showMsg);
		DataClassDecorator<FormResultID> ok = new DataClassDecorator<FormResultID>(new FormResultID());
		assertTrue(pickup("13800138000", ok).matches("RFD\\d+"));
		assertTrue(ok.returnHead.isSuccessByCode());
	}

	@Test
	public void anArrayBodyIsWrappedAsListTagAndAnEmptyOneGivesNoData() {
		String id = pickup("13800138000", new DataClassDecorator<FormResultID>(new FormResultID()));
		FormList list = new FormList();
		// Of the two ids asked for, only the real one comes back as a form; RFD1 matches no order.
		assertTrue(new DataClassDecorator<FormList>(list).getDataClassFromNet(json(id, "RFD1")));
		assertEquals(1, list.forms.size());
		FormResultID f = list.forms.get(0);
		assertEquals(id + " 已受理 张三 13800138000 北京 北京市 东城区 东长安街1号", f.fetchOrderId + " " + f.status + " "
				+ f.nameForm + " " + f.phoneForm + " " + f.provinceReceived + " " + f.cityReceived + " "
				+ f.areaReceived + " " + f.streatReceived);
		FormList none = new FormList();
		// An empty array counts as no data, so the result is false and forms stays empty.
		assertFalse(new DataClassDecorator<FormList>(none).getDataClassFromNet(json("RFD1")));
		assertEquals(0, none.forms.size());
	}

	@Test
	public void textThatIsNotDes3EncryptsGivesNoData() {
		String envelope = "{\"mobileHead\":{\"returnCode\":\"S000\"},\"mobileBody\":[{\"fetchOrderId\":\"RFD7\"}]}";
		FormList list = new FormList();
		DataClassDecorator<FormList> d = new DataClassDecorator<FormList>(list);
		// Plain JSON and text that Des3 cannot decrypt are both refused and leave the list empty;
		// only the encrypted envelope fills it.
		assertFalse(d.getDataClassFromStr(envelope));
		assertFalse(d.getDataClassFromStr("bm90IGVuY3J5cHRlZA=="));
		assertEquals(0, list.forms.size());
		assertTrue(d.getDataClassFromStr(new Des3Encrypt().encryptStr(envelope)));
		assertEquals("RFD7", list.forms.get(0).fetchOrderId);
	}

	@Test
	public void aPlainTextBodyGivesFalse() {
		final String answer = new Des3Encrypt()
				.encryptStr("{\"mobileHead\":{\"returnCode\":\"S000\"},\"mobileBody\":\"a, b\"}");
		QueryPrice price = new QueryPrice();
		// This NetStrategy returns the encrypted answer in place of an HTTP call, so no server is
		// asked.
		price.initDefaultNetStrategy(new NetStrategy() {
			@Override
			public NetResponse getNetResponse() {
				return null;
			}

			@Override
			public String getNetReturn() {
				return answer;
			}

			@Override
			public InputStream getNetInputStream() {
				return null;
			}
		});
		DataClassDecorator<QueryPrice> d = new DataClassDecorator<QueryPrice>(price);
		// The head reads as success, yet a string body where the class expects structured data
		// still gives false.
		assertFalse(d.getDataClassFromNet(fields()));
		assertTrue(d.returnHead.isSuccessByCode());
	}

	@Test
	public void noAnswerGivesFalse() throws Exception {
		// The port came free from binding port 0, and closing the socket leaves nothing listening
		// there, so requests through the proxy cannot connect.
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			assertFalse(new DataClassDecorator<FormResultID>(new FormResultID())
					.commit(fields("张三", "13800138000", "北京", "北京市", "东城区", "东长安街1号")));
			assertFalse(new DataClassDecorator<FormList>(new FormList()).getDataClassFromNet(json("RFD100001")));
		} finally {
			// The proxy port is restored in finally, so later tests in the class still reach the
			// StubServer.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}
}
