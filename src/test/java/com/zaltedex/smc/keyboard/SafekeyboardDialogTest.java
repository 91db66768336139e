/*
 * Robolectric tests for SafekeyboardDialog with a six-digit PIN. showDialog() shows the dialog,
 * then walks its view tree: buttons are indexed by label, and ImageViews that are invisible at
 * that moment are taken as PIN dots. press() clicks keys by label and returns how many dots are
 * visible afterwards. The callback records either "cancel" or the three encryption outputs in
 * results.
 */
package com.zaltedex.smc.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafekeyboardDialogTest {

	/**
	 * Keyed by button text, so the close button, whose text is empty, is found under "".
	 */
	private final Map<String, Button> keys = new HashMap<String, Button>();
	/**
	 * Only ImageViews invisible during a walk are added. In change-password mode the dots start
	 * visible, so the first walk finds none and a second walk is needed once they are cleared.
	 */
	private final List<ImageView> points = new ArrayList<ImageView>();
	private final List<Object> results = new ArrayList<Object>();
	private SafekeyboardDialog dialog;

	private void showDialog(boolean changePwd) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = new SafekeyboardDialog(activity, 6, "请输入支付密码", true, true, changePwd);
		dialog.setPasswordCallback(new SafekeyboardDialog.OnPasswordCallback() {
			public void onCancel() {
				results.add("cancel");
			}

			public void onPasswordEncryptFinish(String enRandomKey, String password, int pwdLength) {
				results.add(enRandomKey);
				results.add(password);
				results.add(pwdLength);
			}
		});
		dialog.show();
		// Runs the main looper's pending tasks so the dialog's views are laid out before the walk.
		shadowOf(Looper.getMainLooper()).idle();
		walk(dialog.getWindow().getDecorView());
	}

	private void walk(View v) {
		if (v instanceof Button) {
			keys.put(((Button) v).getText().toString(), (Button) v);
		} else if (v instanceof ImageView && v.getVisibility() == View.INVISIBLE) {
			points.add((ImageView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				walk(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private int press(String... texts) {
		for (String t : texts) {
			keys.get(t).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		int filled = 0;
		for (ImageView p : points) {
			filled += p.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return filled;
	}

	@Test
	public void pinIsEnteredAndEncrypted() {
		showDialog(false);
		for (int d = 0; d <= 9; d++) {
			assertTrue("key " + d, keys.containsKey(String.valueOf(d)));
		}
		// Thirteen buttons: ten digits, delete, confirm and close; a duplicate label would lower
		// the count because the map overwrites it.
		assertEquals(10 + 3, keys.size()); // ten digits, 删除, 确认, close
		assertEquals(6, points.size());
		Button confirm = keys.get("确认");
		// Five dots are filled, and confirm stays disabled until all six are.
		assertEquals(5, press("1", "3", "5", "7", "9"));
		assertFalse(confirm.isEnabled());
		// Delete removes one digit: 5 to 4 dots.
		assertEquals(4, press("删除"));
		assertEquals(6, press("0", "2"));
		// A seventh digit is ignored, so the count stays at the length of 6.
		assertEquals(6, press("8"));
		assertTrue(confirm.isEnabled());
		press("确认");
		assertEquals(3, results.size());
		assertTrue(((String) results.get(0)).matches("[0-9A-F]+"));
		String cipher = (String) results.get(1);
		// The cipher is uppercase hex in whole 16-character groups, that is, 8-byte blocks; the
		// text is the failure message.
		assertTrue(cipher, cipher.matches("([0-9A-F]{16})+"));
		assertEquals(6, results.get(2));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void closeButtonCancels() {
		showDialog(false);
		// Clicks the unlabeled close button.
		press("");
		assertEquals(1, results.size());
		assertEquals("cancel", results.get(0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void firstDeleteWhenChangingClearsOldDigits() {
		showDialog(true); // the points start filled
		press("1", "2", "删除");
		// Walks again to collect the dots, which the first delete left invisible.
		walk(dialog.getWindow().getDecorView());
		assertEquals(6, points.size());
		// One dot after "3" shows that the earlier digits were cleared, not kept.
		assertEquals(1, press("3"));
	}
}
