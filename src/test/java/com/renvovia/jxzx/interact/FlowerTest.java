/*
 * Tests sending flowers from the home grid, the ambassador list and its search results, the flower
 * ranking, and a person's homepage. popup() reads the newest PopupWindow from the application
 * shadow, and open() compares it before and after the tap to detect the popup that was just shown.
 * send() picks the preset of 5, confirms, and waits until the sender's server balance falls by 5
 * and the item's number equals the recipient's server count. The logged-in user starts with 20
 * flowers.
 */
package com.renvovia.jxzx.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovia.jxzx.AppHost;
import com.renvovia.jxzx.ServerTest;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.node.CompetitionZiNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class FlowerTest extends ServerTest {

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a flower button and waits for the popup it opens; returns the popup's view. */
	private static View open(Runnable tapFlowerButton) {
		PopupWindow before = popup();
		tapFlowerButton.run();
		AppHost.waitUntil(() -> popup() != before && popup().isShowing());
		return popup().getContentView();
	}

	private static String text(View popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	/** Opens the popup of item i's flower button, sends the preset tv_two (5), and checks the counts. */
	private void send(AdapterView<?> list, int i) {
		int balance = server.flowerBalance("10001");
		// A one-element array lets the lambda store the clicked item, because a lambda can only
		// capture effectively final locals.
		CompetitionZiNode[] a = new CompetitionZiNode[1];
		View pop = open(() -> a[0] = (CompetitionZiNode) Steps.clickInItem(list, i, R.id.tv_sendflower));
		// The popup shows the sender's current balance followed by "朵".
		assertEquals(balance + "朵", text(pop, R.id.tv_number));
		pop.findViewById(R.id.tv_two).performClick();
		pop.findViewById(R.id.tv_sure).performClick();
		AppHost.waitUntil(() -> server.flowerBalance("10001") == balance - 5);
		// The item on screen must show the recipient's updated count, so the list is refreshed in
		// place.
		AppHost.waitUntil(() -> a[0].getNumber() == server.flowerBalance(a[0].getUid()));
		// A successful send closes the popup.
		assertFalse(popup().isShowing());
	}

	@Test
	public void flowersFromTheHomeGridMoveFromTheBalanceToTheAmbassador() {
		HomeActivity home = Steps.login(server);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridviewam);
		CompetitionZiNode a = (CompetitionZiNode) grid.getAdapter().getItem(0);
		int before = server.flowerBalance(a.getUid());
		send(grid, 0);
		// 20 - 5 = 15.
		assertEquals(15, server.flowerBalance("10001"));
		assertEquals(before + 5, server.flowerBalance(a.getUid()));
		assertEquals(before + 5, a.getNumber());
	}

	@Test
	public void everyOtherFlowerButtonSendsToo() {
		HomeActivity home = Steps.login(server);
		// ambassador list, then its search results
		Steps.tap(home.findViewById(R.id.tv_moredashi));
		Activity ambassadors = AppHost.next(home);
		// Three sends of 5 follow: the ambassador list, the search result and the flower ranking.
		send((AdapterView<?>) ambassadors.findViewById(R.id.gridview), 1);
		Steps.tap(ambassadors.findViewById(R.id.tv_search));
		send(Steps.search(AppHost.next(ambassadors), "雪儿"), 0);
		// flower ranking
		Steps.tap(home.findViewById(R.id.tv_flower));
		send((AdapterView<?>) AppHost.next(home).findViewById(R.id.mListView), 0);
		// person homepage
		Steps.clickInItem((AdapterView<?>) home.findViewById(R.id.gridviewam), 2, 0);
		Activity person = AppHost.next(home);
		// The recipient's uid comes from the node passed to the homepage in its intent.
		String uid = ((CompetitionZiNode) person.getIntent().getSerializableExtra("competitionZiNode")).getUid();
		TextView number = (TextView) person.findViewById(R.id.tv_number);
		AppHost.waitUntil(() -> number.getText().toString().startsWith("鲜花数"));
		View pop = open(() -> Steps.tap(person.findViewById(R.id.ll_voteflower)));
		// tv_one sends 1 flower, so the balance ends at 20 - (3 × 5 + 1) = 4.
		pop.findViewById(R.id.tv_one).performClick();
		pop.findViewById(R.id.tv_sure).performClick();
		AppHost.waitUntil(() -> number.getText().toString().equals("鲜花数: " + server.flowerBalance(uid)));
		assertEquals(20 - 16, server.flowerBalance("10001"));
	}

	@Test
	public void theCountStaysWithinItsBoundsAndTheBalance() {
		HomeActivity home = Steps.login(server);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridviewam);
		View pop = open(() -> Steps.clickInItem(grid, 0, R.id.tv_sendflower));
		TextView count = (TextView) pop.findViewById(R.id.paycounttext);
		View minus = pop.findViewById(R.id.paycountjian);
		View plus = pop.findViewById(R.id.paycountjia);
		// Confirming before any amount is chosen gives "未选择鲜花".
		pop.findViewById(R.id.tv_sure).performClick();
		Steps.toast("未选择鲜花");
		// The count has a lower bound of 1: minus leaves it at 1, and plus then gives 2.
		minus.performClick();
		assertEquals("1", count.getText().toString());
		minus.performClick();
		assertEquals("1", count.getText().toString());
		plus.performClick();
		assertEquals("2", count.getText().toString());
		// The tv_five preset sets 100, which is above the balance of 20, so confirming gives
		// "鲜花不足!".
		pop.findViewById(R.id.tv_five).performClick();
		assertEquals("100", count.getText().toString());
		pop.findViewById(R.id.tv_sure).performClick();
		Steps.toast("鲜花不足!");
		// At 99999 plus no longer raises the count, which is its upper bound.
		count.setText("99999");
		plus.performClick();
		assertEquals("99999", count.getText().toString());
		// None of these taps may close or replace the popup or spend any flowers.
		assertSame(pop, popup().getContentView());
		assertEquals(20, server.flowerBalance("10001"));
	}

	@Test
	public void anEmptyBalanceOpensNoPopup() {
		// This account's balance is empty, so the tap shows a toast and no popup is ever created.
		HomeActivity home = Steps.login(server, "13800000002", "test5678");
		Steps.clickInItem((AdapterView<?>) home.findViewById(R.id.gridviewam), 0, R.id.tv_sendflower);
		Steps.toast("鲜花不足!");
		assertNull(popup());
	}
}
