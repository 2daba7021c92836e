/*
 * Builds small positions in a fourteen game and plays them with real clicks and drags, then checks
 * the game's arrays, counters and static rule flags. lay starts from a fresh deal and rewrites it
 * so each test knows every card on the table. x and y turn a column number into the centre of its
 * card. table turns both rows into one string, so a refused gesture can be shown to change
 * nothing. The instance g and the static flags are shared by every test, so each test sets the
 * flags it needs before it lays its cards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FourteenTest {

	/**
	 * Opened once in open and reused by every test, so a test must lay its own position and cannot
	 * count on what an earlier test left.
	 */
	static fourteen g;

	@BeforeAll
	static void open() throws Exception {
		g = (fourteen) Drive.open("fourteen");
		Drive.until(() -> g.mtnum == 2 && g.th == null);	// the loading thread is done
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// deals, then leaves one card in each column: columns 0-5 the upper row, 6-11 the lower (0 = empty)
	static void lay(int... cards) {
		Drive.press(g.trybt);
		// dinum starts at 52 and drops by one for each laid card, so lay(5, 7, 0, 0, 0, 0, 9, 20)
		// leaves 48; the 50 and 52 asserted later are two cards per removed pair.
		g.dinum = 52;
		for (int c = 0; c < 12; ++c) {
			// Columns 0-5 go into ba1 and 6-11 into ba2, both at c % 6, so column 7 is slot 1 of
			// ba2.
			int[][] ba = c < 6 ? g.ba1 : g.ba2;
			for (int[] row : ba)
				row[c % 6] = 0;
			if (c < cards.length && cards[c] > 0) {
				ba[0][c % 6] = 1;
				ba[1][c % 6] = cards[c];
				--g.dinum;
			}
		}
	}

	static void click(int c) {
		Drive.click(g, x(c), y(c));
	}

	static int x(int c) {
		// c % 6 gives upper and lower columns the same x positions; cdw / 2 aims at the middle of
		// the card.
		return g.ba1x + c % 6 * (g.cdw + g.w) + g.cdw / 2;
	}

	static int y(int c) {
		return (c < 6 ? g.ba1y : g.ba2y) + g.cdh / 2;
	}

	static String table() {
		return Arrays.deepToString(g.ba1) + Arrays.deepToString(g.ba2);
	}

	@Test
	void pairsMovesAndWins() throws Exception {
		fourteen.bafl = true;
		fourteen.msgfl = true;
		lay(5, 7, 0, 0, 0, 0, 9, 20);
		String before = table();
		click(0);
		click(1);			// 5 + 7 is not 14
		assertEquals(before, table());
		assertFalse(g.chofl);
		click(0);
		// 5 + 9 = 14 removes both cards, and st then holds exactly those two values.
		click(6);			// 5 + 9
		assertEquals(50, g.dinum);
		assertEquals("[5, 9]", Arrays.toString(g.st));
		Drive.drag(g, x(1), y(1), x(2), y(2));	// a top card to an empty column
		assertEquals(7, g.ba1[1][2]);
		assertEquals(0, g.ba1[0][1]);
		click(2);
		// Card 20 plays as a 7, since 20 - 13 = 7.
		click(7);			// 7 + 7, the last pair
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void leavingAndRevisitingThePageKeepsTheGame() throws Exception {
		Drive.press(g.trybt);
		Drive.revisit(g);
		assertEquals(2, g.mtnum);
	}

	@Test
	void showsNoMoreMoves() {
		fourteen.bafl = false;
		fourteen.msgfl = true;
		// 1 + 13 = 14 clears the first two cards; 2 and 3 have no partner left, so finishfl stays
		// false and red appears in imgbf.
		lay(1, 13, 2, 3);
		click(0);
		click(1);
		assertEquals(50, g.dinum);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	// a card dragged while another is selected stays put, as the drag is not drawn then
	@Test
	void noDragWhileSelected() {
		fourteen.bafl = true;
		lay(5, 0, 0, 0, 0, 0, 9, 1);
		click(0);
		String before = table();
		Drive.drag(g, x(0), y(0), x(1), y(1));
		assertEquals(before, table());
		click(6);
		assertEquals(51, g.dinum);
	}

	@Test
	void settings() throws Exception {
		fourteen.bafl = false;
		fourteen.msgfl = true;
		fourteen.backnum = 1;
		Drive.press(g.trybt);
		String before = table();
		Dialog d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		// backnum starts at 1: the first back press gives 0, the second wraps to backmax - 1.
		Drive.press(Drive.button(d, "戻　る"));
		Drive.pick(Drive.checkbox(d, "許　可"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		// Executing also deals again, which is why the table string differs and dinum is back to
		// 0.
		Drive.closeWith(d, "実　　　行");
		assertEquals(fourteen.backmax - 1, fourteen.backnum);
		assertTrue(fourteen.bafl);
		assertFalse(fourteen.msgfl);
		assertNotEquals(before, table());
		assertEquals(0, g.dinum);

		before = table();
		d = Drive.settings(g.setbt);
		assertTrue(Drive.checkbox(d, "許　可").getState());
		Drive.press(Drive.button(d, "進　む"));
		Drive.pick(Drive.checkbox(d, "不許可"));
		// Cancel drops both the forward press and the pick, so backnum, bafl and the table are as
		// before.
		Drive.closeWith(d, "キャンセル");
		assertEquals(fourteen.backmax - 1, fourteen.backnum);
		assertTrue(fourteen.bafl);
		assertEquals(before, table());

		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		// Forward from backmax - 1 wraps round to 0.
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, fourteen.backnum);

		d = Drive.settings(g.setbt);
		// 既定値 brings back backnum 1, bafl false and msgfl true, and deals again.
		Drive.closeWith(d, "既定値");
		assertEquals(1, fourteen.backnum);
		assertFalse(fourteen.bafl);
		assertTrue(fourteen.msgfl);
		assertNotEquals(before, table());
	}
}
