/*
 * Drives the card tab's menu end to end under Robolectric against the shared PayServer stub. setUp
 * rewrites the static CREDITCARD mode in SdkApi.payModes to hold one bound card and an init
 * SMS-free amount of 500, and sets a bound phone. openMenu opens the pay screen, switches to the
 * CREDITCARD tab so the title bar's menu button shows, and taps a menu item. Each test then clicks
 * views by their localized text and uses Game.await to wait for the server round trips, and
 * tearDown restores the shared statics it changed.
 */
package com.zentero.outsdk;

import static com.zentero.outsdk.PayViews.click;
import static com.zentero.outsdk.PayViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldavex.china.shadowfight.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import paystub.PayServer;
import paystub.SdkApi;
import paystub.SmsCodeApi;

/** The menu of the card tab: my bank cards (unbind) and my account (bound phone, SMS-free amount). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Game.class)
public class MenuPagesTest {
	private PayServer server;
	/**
	 * Copy of the static pay modes taken when the test instance is built, before setUp replaces
	 * the CREDITCARD entry; tearDown puts this list back so later tests see the original modes.
	 */
	private final List<JSONObject> savedModes = new ArrayList<>(SdkApi.payModes);

	@Before
	public void setUp() throws Exception {
		server = PayServer.shared();
		// Registers merchant M1 with key1 on the shared stub server before any pay screen is
		// opened.
		server.merchants.put("M1", "key1");
		JSONObject card = new JSONObject().put("bindid", "B1").put("cardlastno", "4321").put("banktype", "ICBC")
				.put("cardphone", "13900000000").put("risklevel", "0").put("bank_code", "ICBC");
		// Only the CREDITCARD entry is swapped, and its banks array is carried over from the old
		// entry; the new entry holds the single card B1 and init_smscode_amt 500, which the
		// account test later expects as the SMS-free amount.
		SdkApi.payModes.replaceAll(m -> m.optString("pay_mode").equals("CREDITCARD")
				? SdkApi.mode("CREDITCARD", "", "init_smscode_amt", "500", "cards", new JSONArray().put(card),
						"banks", m.optJSONArray("banks")) : m);
		// The phone change on the account page sends its code to this number, as the account test
		// checks before setting 13700001111.
		SdkApi.bindPhone = "13812345678";
	}

	@After
	public void tearDown() throws Exception {
		Game.settle();
		SdkApi.payModes.clear();
		SdkApi.payModes.addAll(savedModes);
		SdkApi.bindPhone = "";
		// Goes back to 0 because the account test sets it to 500.
		SdkApi.avoidSmscodeAmt = "0";
	}

	@Test
	public void myBankCardsUnbindsTheCard() throws Exception {
		// Menu item 0 opens the bank-card selection page.
		PayController c = openMenu(0);
		View page = c.bankSelectPage.getRootLayout();
		assertTrue(page.isShown());
		click(page, MessageTable.getMessage(StringKey.unbind_card));
		// Unbinding is asynchronous, so the test waits for the no-bound-card text before checking
		// the request's bindid, the success toast and the now empty cards array of the CREDITCARD
		// mode.
		Game.await(() -> find(page, MessageTable.getMessage(StringKey.no_bind_card)) != null);
		assertEquals("B1", server.lastRequest.get("/securePay/unBindCard").get("bindid"));
		assertEquals(MessageTable.getMessage(StringKey.unbind_card_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, SdkApi.payModes.stream().filter(m -> m.optString("pay_mode").equals("CREDITCARD"))
				.findFirst().get().optJSONArray("cards").length());
	}

	@Test
	public void myAccountChangesBoundPhoneThenTurnsOnSmsFreeAmount() throws Exception {
		// Menu item 2 opens the account page, held in the controller's cardListPage field.
		PayController c = openMenu(2);
		AccountPageView page = c.cardListPage;
		assertTrue(page.getContainer().isShown());
		assertTrue(PayOpenTest.texts(page.getContainer()).contains(SdkApi.logName));
		// SmsCodeApi.sent keeps the latest code request per session key, so both steps below read
		// it through this token.
		String token = c.session.key;

		// Bound phone: a code goes to the bound phone, then the new phone is set with it.
		click(page.getContainer(), MessageTable.getMessage(StringKey.bind_mobile_modify));
		// The wait also checks the service name, so that this entry is the bindphone request and
		// not some other code request for the session.
		Game.await(() -> SmsCodeApi.sent.get(token) != null && "bindphone".equals(SmsCodeApi.sent.get(token).service));
		assertEquals("13812345678", SmsCodeApi.sent.get(token).phone);
		List<EditText> inputs = new ArrayList<>();
		// collect gathers the dialog's EditTexts in layout order: the first takes the code, the
		// second the new phone.
		collect(page.mobileDialog, inputs);
		inputs.get(0).setText(SmsCodeApi.sent.get(token).code);
		inputs.get(1).setText("13700001111");
		click(page.mobileDialog, MessageTable.getMessage(StringKey.confirm));
		Game.await(() -> MessageTable.getMessage(StringKey.change_mobile_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13700001111", SdkApi.bindPhone);
		// Only the prefix 137 is checked, so the test does not depend on how the rest of the
		// number is shown.
		assertTrue(PayOpenTest.texts(page.getContainer()).contains("137"));

		// SMS-free amount: a code goes to the new phone, then the init amount 500 is set with it.
		click(page.getContainer(), MessageTable.getMessage(StringKey.open_message_confirm));
		// The second code request replaces the first under the same token, so the service name
		// tells the two apart; the amount dialog must also be shown before its code is set.
		Game.await(() -> "avoid_smscode_amt".equals(SmsCodeApi.sent.get(token).service) && page.amtDialog.isShown());
		// The code goes to the newly bound phone, which shows that the phone change took effect.
		assertEquals("13700001111", SmsCodeApi.sent.get(token).phone);
		page.amtDialog.setCode(SmsCodeApi.sent.get(token).code);
		// The confirm listener is called directly instead of through a click.
		page.amtDialog.listener.onConfirm();
		Game.await(() -> MessageTable.getMessage(StringKey.open_avoid_smscode_amt_success).equals(ShadowToast.getTextOfLatestToast()));
		// 500 is the init_smscode_amt that setUp put into the CREDITCARD mode.
		assertEquals("500", SdkApi.avoidSmscodeAmt);
		// Once the amount is on, the page offers the close action.
		assertNotNull(find(page.getContainer(), MessageTable.getMessage(StringKey.close_message_confirm)));
	}

	/** Opens the card tab, where the menu button shows, and taps menu item childIndex (0 bank cards, 2 account). */
	private PayController openMenu(int childIndex) throws Exception {
		PayController c = PayOpenTest.openPayScreen(server, "sword", "6");
		// The menu button is child 1 of the title bar, and it stays invisible until the CREDITCARD
		// tab is chosen.
		View menuButton = c.pageManager.titleBar.getChildAt(1);
		assertEquals(View.INVISIBLE, menuButton.getVisibility());
		// The tab switch goes through the listener directly; idling the main looper lets it run,
		// so the menu button is shown.
		c.pageManager.payModeView.listener.onChannelClick(null, "CREDITCARD", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menuButton.isShown());
		menuButton.performClick();
		// Items are picked by position in menuPanel, so reordering the menu changes which page
		// each test reaches.
		c.pageManager.menuPanel.getChildAt(childIndex).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/**
	 * Walks depth first, parent before children, so EditTexts come out in layout order; unlike
	 * PayViews.find, it does not check visibility.
	 */
	private static void collect(View v, List<EditText> out) {
		if (v instanceof EditText) {
			out.add((EditText) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
