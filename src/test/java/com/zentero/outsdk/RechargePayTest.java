/*
 * Drives the recharge-card tabs (MPCARD and JNCARD) and the Q-coin tab under Robolectric against
 * the shared PayServer stub. Each test opens the pay screen for sword at amount 6 and switches tab
 * through the pay-mode listener. It then fills inputs, clicks views by their localized text and
 * waits with Game.await for the result page. awaitResultPage returns the last payOrder form that
 * PayOrderApi recorded for the newest order's token. assertResult checks the page and that its
 * back button finishes the activity with result code 100. Pay modes and recharge cards are static,
 * so tearDown restores the saved modes and clears the cards.
 */
package com.zentero.outsdk;

import static com.zentero.outsdk.PayViews.click;
import static com.zentero.outsdk.PayViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.aldavex.china.shadowfight.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import paystub.PayOrderApi;
import paystub.PayServer;
import paystub.RechargeApi;
import paystub.SdkApi;

/** Recharge cards (MPCARD, JNCARD) and Q-coin, from the tab to payOrder / initQidPaypwd and the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Game.class)
public class RechargePayTest {
	private PayServer server;
	/**
	 * Copy of the static modes made per test instance before any test edits the list; tearDown
	 * restores it.
	 */
	private final List<JSONObject> savedModes = new ArrayList<>(SdkApi.payModes);

	@Before
	public void setUp() throws Exception {
		server = PayServer.shared();
		server.merchants.put("M1", "key1");
	}

	@After
	public void tearDown() throws Exception {
		Game.settle();
		SdkApi.payModes.clear();
		SdkApi.payModes.addAll(savedModes);
		// RechargeApi.cards holds the card-number-to-password pairs the stub accepts; each test
		// adds its own, and they are emptied here.
		RechargeApi.cards.clear();
	}

	@Test
	public void mobileCardPaysChosenAmountAndShowsSubmittedResult() throws Exception {
		// Registers the card, so the stub accepts this number and password.
		RechargeApi.cards.put("1234567890123", "87654321");
		PayController c = openTab("MPCARD");
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.input_card_info));
		CreditCardPage page = c.creditCardPage;
		// amt_list 10,20,30,50,100 for an order of 6: 10 is preselected, the user picks 20.
		for (Object id : page.amountPicker.idToAmount.keySet()) {
			if ("20".equals(page.amountPicker.idToAmount.get(id))) {
				((View) page.amountPicker.idToView.get(id)).performClick();
			}
		}
		page.cardNumInput.setText("1234567890123");
		page.cardPwdInput.setText("87654321");
		click(page.getRootLayout(), MessageTable.getMessage(StringKey.recharge));
		// The form of the last recorded attempt is the one checked.
		Map<String, String> sent = awaitResultPage(c);
		assertEquals("20", sent.get("card_amount"));
		assertEquals("1234567890123", sent.get("card_number"));
		assertEquals("87654321", sent.get("card_pwd"));
		// The tab's pay mode goes out as bank_code.
		assertEquals("MPCARD", sent.get("bank_code"));
		assertResult(c, MessageTable.getMessage(StringKey.result_msg_card_title));
	}

	@Test
	public void mobileCardWithOneAmountShowsAndSendsIt() throws Exception {
		RechargeApi.cards.put("1234567890123", "87654321");
		// Replacing MPCARD with a one-item amt_list of 10 checks that the single amount is shown
		// with the yuan unit and is sent without the user picking it.
		SdkApi.payModes.removeIf(m -> m.optString("pay_mode").equals("MPCARD"));
		SdkApi.payModes.add(SdkApi.mode("MPCARD", "", "desc", "recharge card", "amt_list", "10"));
		PayController c = openTab("MPCARD");
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.input_card_info));
		CreditCardPage page = c.creditCardPage;
		String texts = PayOpenTest.texts(page.getRootLayout());
		assertTrue(texts, texts.contains("10" + MessageTable.getMessage(StringKey.tip_yuan)));
		page.cardNumInput.setText("1234567890123");
		page.cardPwdInput.setText("87654321");
		click(page.getRootLayout(), MessageTable.getMessage(StringKey.recharge));
		assertEquals("10", awaitResultPage(c).get("card_amount"));
	}

	@Test
	public void jCardWrongPasswordShowsServerMessageThenRightOnePays() throws Exception {
		RechargeApi.cards.put("1111222233334444", "aaaabbbbccccdddd");
		PayController c = openTab("JNCARD");
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.paymode_btn_jun_card));
		JCardContentView page = c.debitCardPage;
		page.cardNumberEdit.setText("1111222233334444");
		// This password differs from the registered one only in its last character, so the first
		// attempt is refused; the server's message is awaited in the overlay before the right
		// password is retried on the same page.
		page.cardPwdEdit.setText("aaaabbbbccccdddx");
		click(page.getContainer(), MessageTable.getMessage(StringKey.recharge));
		Game.await(() -> PayOpenTest.texts(c.pageHost.overlay).contains("card number or password wrong"));
		page.cardPwdEdit.setText("aaaabbbbccccdddd");
		click(page.getContainer(), MessageTable.getMessage(StringKey.recharge));
		Map<String, String> sent = awaitResultPage(c);
		// Both attempts are recorded, and awaitResultPage returns the last one, which carries the
		// right password.
		assertEquals("aaaabbbbccccdddd", sent.get("card_pwd"));
		assertEquals("JNCARD", sent.get("bank_code"));
		assertResult(c, MessageTable.getMessage(StringKey.result_msg_card_title));
	}

	@Test
	public void qcoinWithPayPasswordPaysWithEncryptedPassword() throws Exception {
		qcoinMode("10", "Y");
		// Opens without a tab change, because the order and its token exist only once the screen
		// is open, and the pay password must be stored under that token before the Q-coin tab is
		// shown.
		PayController c = openTab(null);
		RechargeApi.payPwds.put(server.orders.last().token, "secret7");
		tab(c, "QCOIN");
		c.pageManager.cardPanel.installment.passwordInput.setText("secret7");
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.paymode_btn_nor));
		Map<String, String> sent = awaitResultPage(c);
		// qid_paypwd must be non-empty and must not contain the plain password, so the password is
		// sent in another form.
		assertFalse(sent.get("qid_paypwd").isEmpty() || sent.get("qid_paypwd").contains("secret7"));
		assertResult(c, MessageTable.getMessage(StringKey.result_msg_title));
	}

	@Test
	public void qcoinWithoutPayPasswordSetsOneThroughPasswordPageThenPays() throws Exception {
		// With haspaypwd N, the Q-coin panel offers setting a password instead of paying.
		qcoinMode("10", "N");
		PayController c = openTab("QCOIN");
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.tip_setpwd));
		// The password page is reached through the private mainPayPage field by reflection, so
		// renaming that field breaks this test.
		java.lang.reflect.Field f = PayController.class.getDeclaredField("mainPayPage");
		f.setAccessible(true);
		PassWordPage pwd = (PassWordPage) f.get(c);
		assertTrue(pwd.getRootLayout().isShown());
		pwd.loginPwdInput.setText("login1");
		pwd.payPwdInput.setText("paypw9");
		pwd.confirmPwdInput.setText("paypw9");
		pwd.answerInput.setText("Rex");
		click(pwd.getRootLayout(), MessageTable.getMessage(StringKey.tip_sure_commit));
		// initQidPaypwd opened the encrypted fields and kept the password; the page closes and the
		// Q-coin panel now asks for it.
		Game.await(() -> c.pageManager.cardPanel.installment.passwordInput != null
				&& c.pageManager.cardPanel.installment.passwordInput.isShown());
		// The stub stored the new pay password under the order's token, and the payment below is
		// checked against it.
		assertEquals("paypw9", RechargeApi.payPwds.get(server.orders.last().token));
		assertEquals(MessageTable.getMessage(StringKey.msg_setpwd_success), ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.getRootLayout().isShown());
		c.pageManager.cardPanel.installment.passwordInput.setText("paypw9");
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.paymode_btn_nor));
		awaitResultPage(c);
		assertResult(c, MessageTable.getMessage(StringKey.result_msg_title));
	}

	@Test
	public void qcoinBalanceTooLowShowsNoMoreSectionWithoutPayButton() throws Exception {
		// A balance of 3 is below the order amount of 6, and the panel is expected to show the
		// no-more section and no pay button.
		qcoinMode("3", "Y");
		PayController c = openTab("QCOIN");
		String texts = PayOpenTest.texts(c.pageManager.cardPanel.root);
		assertTrue(texts, texts.contains(MessageTable.getMessage(StringKey.tip_nomore)));
		assertTrue(texts, !texts.contains(MessageTable.getMessage(StringKey.paymode_btn_nor)));
	}

	@Test
	public void emptyCardNumberOrPasswordIsCaughtBeforeAnyRequest() throws Exception {
		PayController c = openTab("MPCARD");
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.input_card_info));
		// With both fields empty, recharge gives the missing card number toast.
		click(c.creditCardPage.getRootLayout(), MessageTable.getMessage(StringKey.recharge));
		assertEquals(MessageTable.getMessage(StringKey.error_num_none), ShadowToast.getTextOfLatestToast());
		// goBack returns to the tab panel, so the JNCARD tab can be opened in the same screen.
		c.creditCardPage.goBack();
		tab(c, "JNCARD");
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.paymode_btn_jun_card));
		c.debitCardPage.cardNumberEdit.setText("1111222233334444");
		// With a number but no password, the JNCARD page reports the missing password.
		click(c.debitCardPage.getContainer(), MessageTable.getMessage(StringKey.recharge));
		assertEquals(MessageTable.getMessage(StringKey.error_pwd_none), ShadowToast.getTextOfLatestToast());
		// No payOrder attempt was recorded for the order, so both checks ran before any request.
		assertTrue(PayOrderApi.attemptsOf(server.orders.last().token).isEmpty());
	}

	private void qcoinMode(String balance, String hasPwd) {
		// Replaces any QCOIN mode with one holding the given balance and haspaypwd flag; each
		// Q-coin test calls this before opening the screen.
		SdkApi.payModes.removeIf(m -> m.optString("pay_mode").equals("QCOIN"));
		SdkApi.payModes.add(SdkApi.mode("QCOIN", "", "balance", balance, "haspaypwd", hasPwd));
	}

	private PayController openTab(String mode) throws Exception {
		PayController c = PayOpenTest.openPayScreen(server, "sword", "6");
		if (mode != null) {
			tab(c, mode);
		}
		return c;
	}

	private static void tab(PayController c, String mode) {
		// The view argument is null; the channel switch runs on the main looper, which idle drains
		// before the test goes on.
		c.pageManager.payModeView.listener.onChannelClick(null, mode, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the result page; returns the payOrder form the server got. */
	private Map<String, String> awaitResultPage(PayController c) throws Exception {
		// payView is null until the result page is built, so it is checked before its root.
		Game.await(() -> c.pageHost.payView != null && c.pageHost.payView.root.isShown());
		List<Map<String, String>> tries = PayOrderApi.attemptsOf(server.orders.last().token);
		// If no attempt was recorded, the index is -1 and get throws.
		return tries.get(tries.size() - 1);
	}

	/** The result page names the order and, on its button, gives the app result 100. */
	private void assertResult(PayController c, String title) {
		String texts = PayOpenTest.texts(c.pageHost.payView.root);
		assertTrue(texts, texts.contains(title) && texts.contains(server.orders.last().merTradeCode));
		click(c.pageHost.payView.root, MessageTable.getMessage(StringKey.result_msg_back));
		// The back button sets result 100 on the activity and finishes it.
		assertEquals(100, shadowOf(c.activity).getResultCode());
		assertTrue(c.activity.isFinishing());
	}
}
