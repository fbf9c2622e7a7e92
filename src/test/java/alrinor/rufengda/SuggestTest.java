/*
 * Drives the complaint form reached from the home page's suggestBtn. Each row of the steps table
 * fills one more field and submits, then checks that the toast names the first problem still left
 * and that the page stays open. The toasts show the order of the checks: name, phone, email,
 * content, and email format last. The name " " is refused like an empty one. A valid email then
 * lets submit finish the page with the success toast.
 */
package alrinor.rufengda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import alrinor.rufengda.activity.IndexActivity;
import alrinor.rufengda.activity.suggest.ComplaintSuggestActivity;

/** A complaint or suggestion. */
public class SuggestTest extends AppTest {

	@Test
	public void blankFieldsAndABadEmailAreRefusedAValidFormIsSent() {
		IndexActivity home = open(IndexActivity.class, startApp());
		home.findViewById(R.id.suggestBtn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ComplaintSuggestActivity.class.getName(), next.getComponent().getClassName());
		ComplaintSuggestActivity page = open(ComplaintSuggestActivity.class, next);
		// Each step fills one more field, then submits: field, value, the toast for what is still wrong.
		Object[][] steps = { { R.id.name, " ", "请填写 姓名" }, { R.id.name, "张三", "请填写 手机号" },
				{ R.id.phoneNumber, "13800138000", "请填写 email" }, { R.id.email, "zhang@example", "请填写 反馈内容" },
				{ R.id.feedBackContent, "快递很快", "请输入有效的邮箱地址" } };
		// The rows build on each other: earlier fields keep their values, so only the newest gap
		// is reported, and the bad email is caught only once nothing is missing.
		for (Object[] s : steps) {
			((EditText) page.findViewById((Integer) s[0])).setText((String) s[1]);
			page.findViewById(R.id.submitBtn).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
			assertFalse(page.isFinishing());
		}
		((EditText) page.findViewById(R.id.email)).setText("zhang@example.com");
		page.findViewById(R.id.submitBtn).performClick();
		// The success path does not finish the page at once, so the test waits for that before
		// reading the toast.
		idleUntil(() -> page.isFinishing());
		assertEquals("您的投诉&建议，提交成功！多谢您的参与，我们会尽快了解及处理您的问题。", ShadowToast.getTextOfLatestToast());
	}
}
