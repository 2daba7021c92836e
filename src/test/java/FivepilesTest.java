/*
 * Tests fivepiles by pressing trybt for a fresh deal and then overwriting the first card of each
 * of the five columns with lay(), so only those cards matter to the rules checked. clickTop aims
 * at a column's top card and still hits the base point of an empty column. The tests cover
 * removing a lone king, pairs making thirteen, a refused pair, moving to an empty column, dealing
 * from the stock, the win, the no-pair message and the settings dialog with its back-design steps.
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

class FivepilesTest {

	static fivepiles g;

	@BeforeAll
	static void open() throws Exception {
		g = (fivepiles) Drive.open("fivepiles");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// a fresh deal, then these one-card columns (0 = empty) and this many cards in the stock
	private static void lay(int tenum, int... tops) {
		// lay writes only rows 0 and 1 of the five columns, so deeper rows keep the deal's cards
		// but lie past each column's length.
		Drive.press(g.trybt);
		for (int i = 0; i < 5; ++i) {
			g.ba[0][i] = tops[i] > 0 ? 1 : 0;
			g.ba[1][i] = tops[i];
		}
		g.tenum = tenum;
	}

	private static void clickTop(int i) {
		// Math.max keeps an empty column's click at bay + 5 instead of one step h above it.
		Drive.click(g, g.bax + i * (g.cdw + g.w) + 5, g.bay + Math.max(g.ba[0][i] - 1, 0) * g.h + 5);
	}

	@Test
	void kingsAndPairsOfThirteenAreRemoved() {
		fivepiles.bafl = true;
		// tenum is set to 47, which is 52 minus the five laid cards.
		lay(47, 13, 5, 8, 2, 3);
		clickTop(0); // a king alone
		assertEquals(0, g.ba[0][0]);
		assertEquals(1, g.di0num);
		clickTop(3);
		clickTop(4); // 2 and 3: refused
		assertEquals(2, g.ba[0][3] + g.ba[0][4]);
		assertFalse(g.chofl);
		clickTop(1);
		clickTop(2); // 5 and 8
		assertEquals(2, g.di0num);
		assertEquals(1, g.di1num);
		assertEquals(0, g.ba[0][1] + g.ba[0][2]);
		// The 2 from column 3 is dragged to the first column, which the king left empty.
		Drive.drag(g, g.bax + 3 * (g.cdw + g.w) + 5, g.bay + 5, g.bax + 5, g.bay + 5); // onto the empty column
		assertEquals(2, g.ba[1][0]);
		assertEquals(0, g.ba[0][3]);
		Drive.click(g, g.tex + 5, g.tey + 5); // the stock deals one card to each column
		// 47 minus five dealt cards leaves 42. Column 0 now holds 2 cards, and column 1, emptied
		// before, gets 1.
		assertEquals(42, g.tenum);
		assertEquals(2, g.ba[0][0]);
		assertEquals(1, g.ba[0][1]);
		// bafl is set back off because the game instance and the static flag are shared by every
		// test.
		fivepiles.bafl = false;
	}

	// the only column left holds a king: a move, and the last one
	@Test
	void loneKingIsSeenAndItsRemovalWins() throws Exception {
		fivepiles.msgfl = true;
		fivepiles.bafl = false;
		// Only column 2 holds a card, the king of the comment, and with di0num 51 its removal
		// makes 52.
		lay(0, 0, 0, 26, 0, 0);
		g.di0num = 51;
		clickTop(0); // an empty column: nothing moves
		assertTrue(g.finishfl);
		assertFalse(Drive.shows(g.imgbf, Color.red));
		clickTop(2);
		assertEquals(52, g.di0num + g.di1num);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void noPairShowsTheMessage() {
		fivepiles.msgfl = true;
		fivepiles.bafl = false;
		// Cards 1 to 5 include no king, and no two of them add up to 13.
		lay(0, 1, 2, 3, 4, 5);
		clickTop(0);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void settingsApplyRestoreAndCancel() throws Exception {
		g.di0num = 6;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "許　可"));
		Drive.closeWith(d, "実　　　行");
		assertTrue(fivepiles.bafl);
		assertEquals(0, g.di0num);
		assertEquals(47, g.tenum);
		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertFalse(fivepiles.bafl);
		assertTrue(fivepiles.msgfl);
		// All 12 rows are copied so キャンセル can be shown to leave the table alone.
		int[][] before = new int[12][];
		for (int j = 0; j < 12; ++j)
			before[j] = g.ba[j].clone();
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.closeWith(d, "キャンセル");
		assertTrue(fivepiles.msgfl);
		assertTrue(Arrays.deepEquals(before, g.ba));
	}

	@Test
	void backsWrapBothWays() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		// The assertion expects the two steps back to wrap below zero, which holds when backnum
		// starts at 1.
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(fivepiles.backmax - 1, fivepiles.backnum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, fivepiles.backnum);
		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertEquals(1, fivepiles.backnum);
	}
}
