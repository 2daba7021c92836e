/*
 * Plays a pyramid game on positions that keep only part of a fresh deal's bottom row, plus a
 * chosen stock and waste, where two cards adding up to 13 are removed. table sets the start rules,
 * deals, and then writes these cards over the deal, setting tenum and stnum to the array lengths.
 * card, stock and waste click the centres of those places. The tests cover pairing, empty slots,
 * the no-move message, turning the waste back into the stock, refused drags and the settings
 * dialog.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PyramidTest {

	static pyramid g;

	@BeforeAll
	static void open() throws Exception {
		g = (pyramid) Drive.open("pyramid");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// deals under the start rules, then keeps only these cards: the pyramid's
	// bottom row from the left, the stock and the waste (last = top)
	static void table(int[] row, int[] stock, int[] waste) {
		// The rules are set before trybt so that the deal follows them.
		pyramid.stfl = 0;
		pyramid.bafl = false;
		pyramid.cntnumh = 3;
		pyramid.msgfl = true;
		Drive.press(g.trybt);
		for (int[] r : g.ba)
			Arrays.fill(r, 60);
		System.arraycopy(row, 0, g.ba[6], 0, row.length);
		Arrays.fill(g.te, 0);
		Arrays.fill(g.st, 0);
		// Stock and waste are cleared, then filled from index 0 with the last element on top, and
		// their counts are the array lengths.
		System.arraycopy(stock, 0, g.te, 0, stock.length);
		System.arraycopy(waste, 0, g.st, 0, waste.length);
		g.tenum = stock.length;
		g.stnum = waste.length;
	}

	// clicks the bottom row's card j
	static void card(int j) {
		// cdpos[6][j] gives the slot's x and y; half a card in each direction aims at its centre.
		Drive.click(g, g.cdpos[6][j][0] + pyramid.cdw / 2, g.cdpos[6][j][1] + pyramid.cdh / 2);
	}

	static void stock() {
		Drive.click(g, g.tex + pyramid.cdw / 2, g.tey + pyramid.cdh / 2);
	}

	static void waste() {
		Drive.click(g, g.stx + pyramid.cdw / 2, g.sty + pyramid.cdh / 2);
	}

	@Test
	void playsByClickAndDrag() {
		table(new int[] { 6, 20, 8 }, new int[] { 30, 11 }, new int[0]);
		card(0);
		// 6 + 8 is 14, not 13, so nothing goes and the selection is dropped.
		card(2); // 6 + 8: refused
		assertFalse(g.chofl);
		assertEquals(6, g.ba[6][0]);
		assertEquals(8, g.ba[6][2]);
		card(0);
		// 20 plays as a 7 and 6 + 7 = 13, so both slots become 60 and dinum is 2.
		card(1); // 6 + 7
		assertEquals(2, g.dinum);
		assertEquals(60, g.ba[6][0]);
		assertEquals(60, g.ba[6][1]);
		// Dragging stock to waste moves the stock's last card, 11: tenum goes from 2 to 1 and
		// st[0] becomes 11.
		Drive.drag(g, g.tex + 10, g.tey + 10, g.stx + 10, g.sty + 10);
		assertEquals(1, g.tenum);
		assertEquals(1, g.stnum);
		assertEquals(11, g.st[0]);
	}

	// a slot whose card is gone is no card: a five does not pair with it
	@Test
	void emptySlotDoesNotPair() {
		table(new int[] { 6 }, new int[0], new int[] { 5 });
		waste();
		// Slot 1 still holds the 60 that table wrote.
		card(1);
		assertEquals(0, g.dinum);
		assertEquals(1, g.stnum);
	}

	@Test
	void lastPairWins() throws Exception {
		table(new int[] { 6, 20 }, new int[0], new int[0]);
		g.dinum = 50;
		card(0);
		card(1);
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void noPairShowsTheRedMessage() {
		table(new int[] { 6, 8 }, new int[0], new int[0]);
		// The click is near the bottom right corner; 6 and 8 cannot pair, and stock and waste are
		// empty.
		Drive.click(g, g.allx - 5, g.ally - 5);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	// turning the waste back drops a selected waste card
	@Test
	void recycleDropsTheWasteSelection() {
		table(new int[] { 20 }, new int[0], new int[] { 30, 6 });
		waste();
		assertTrue(g.chofl);
		// With tenum 0, the stock click takes back the waste's two cards: tenum becomes 2 and the
		// selection is dropped, so card(0) then pairs with nothing.
		stock();
		assertEquals(2, g.tenum);
		assertFalse(g.chofl);
		card(0);
		assertEquals(0, g.stnum);
		assertEquals(0, g.dinum);
	}

	@Test
	void settingsDealAgainUnderTheirRules() throws Exception {
		table(new int[0], new int[0], new int[0]);
		pyramid.backnum = 1;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "制限付"));
		// With the pick, index 4 in the choice gives stfl 1 and cntnumh 5; after the new deal
		// cntnum is 5 and tenum 24.
		Drive.choose(Drive.choice(d), 4);
		Drive.press(Drive.button(d, "戻　る"));
		// From 1, two back presses wrap to backmax - 1.
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(1, pyramid.stfl);
		assertEquals(5, pyramid.cntnumh);
		assertEquals(5, g.cntnum);
		assertEquals(24, g.tenum);
		assertEquals(pyramid.backmax - 1, pyramid.backnum);

		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "不使用"));
		Drive.press(Drive.button(d, "進　む"));
		// Cancel drops both the pick and the forward press.
		Drive.closeWith(d, "キャンセル");
		assertEquals(1, pyramid.stfl);
		assertEquals(pyramid.backmax - 1, pyramid.backnum);

		d = Drive.settings(g.setbt);
		// Forward from backmax - 1 wraps to 0.
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, pyramid.backnum);

		d = Drive.settings(g.setbt);
		// 既定値 brings back stfl 0, cntnumh 3, backnum 1, bafl false and msgfl true.
		Drive.closeWith(d, "既定値");
		assertEquals(0, pyramid.stfl);
		assertEquals(3, pyramid.cntnumh);
		assertEquals(1, pyramid.backnum);
		assertFalse(pyramid.bafl);
		assertTrue(pyramid.msgfl);
	}

	// a drag while the waste's 6 is selected is refused: the 7 pairs with the 6, not the J
	@Test
	void dropWhileSelectedIsRefused() {
		table(new int[] { 20 }, new int[] { 11 }, new int[] { 6 });
		waste();
		Drive.drag(g, g.tex + 10, g.tey + 10, g.stx + 10, g.sty + 10);
		// The drag did nothing, so the stock keeps its 11 and the 7 pairs with the selected 6:
		// tenum stays 1 and stnum falls to 0.
		card(0);
		assertEquals(1, g.tenum);
		assertEquals(0, g.stnum);
	}
}
