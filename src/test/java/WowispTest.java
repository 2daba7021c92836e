import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WowispTest {

	/**
	 * one game serves every test; rules() and lay() set it up again each time
	 */
	static wowisp g;

	@BeforeAll
	static void open() throws Exception {
		g = (wowisp) Drive.open("wowisp");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// the start rules: any suit down, any card on an empty column, same-suit runs move
	static void rules() {
		wowisp.stfl = 3;
		wowisp.bafl = 2;
		wowisp.sqfl = 2;
		wowisp.msgfl = true;
	}

	// a fresh deal, then column i holds cols[i] face up (card = suit*13+rank)
	static void lay(int tenum, int[]... cols) {
		// the deal runs first, then every row of ba is zeroed and the columns laid; te keeps the
		// dealt cards and only tenum is set
		Drive.press(g.trybt);
		for (int[] r : g.ba)
			Arrays.fill(r, 0);
		for (int i = 0; i < 7; ++i) {
			int[] c = i < cols.length ? cols[i] : new int[0];
			g.ba[0][i] = c.length;
			for (int j = 0; j < c.length; ++j)
				g.ba[j + 1][i] = c[j];
			// op is 1 for every column, the empty ones too
			g.op[i] = 1;
			g.sqncheck(i);
		}
		g.tenum = tenum;
		// fnschk runs last, once all columns and tenum are in place
		g.fnschk();
	}

	static int x(int i) {
		return g.bax + i * (wowisp.cdw + g.w) + wowisp.cdw / 2;
	}

	// the middle of column i's top card (or of its empty place)
	static int y(int i) {
		return g.bay + Math.max(g.ba[0][i] - 1, 0) * g.h + wowisp.cdh / 2;
	}

	static void click(int i) {
		Drive.click(g, x(i), y(i));
	}

	static boolean red() {
		return Drive.shows(g.imgbf, Color.red);
	}

	@Test
	void dealsBuildsAndRefuses() {
		rules();
		lay(31, new int[] { 10 }, new int[] { 9 }, new int[] { 8 }, new int[] { 5 });
		click(1); // 9 of spades, then onto the 10
		assertTrue(g.chofl);
		click(0);
		assertEquals("[2, 0, 1, 1, 0, 0, 0]", Arrays.toString(g.ba[0]));
		assertEquals(1, g.dinum);
		Drive.drag(g, x(2), y(2), x(0), y(0)); // the 8 by drag
		assertEquals(3, g.ba[0][0]);
		assertEquals(2, g.dinum);
		int[][] before = new int[g.ba.length][];
		for (int j = 0; j < g.ba.length; ++j)
			before[j] = g.ba[j].clone();
		click(3); // a 5 on the 8
		click(0);
		assertFalse(g.chofl);
		assertTrue(Arrays.deepEquals(before, g.ba));
		// one stock click deals a card to each of the 7 columns: 31 leave 24, and every count
		// rises by one
		Drive.click(g, g.tex + wowisp.cdw / 2, g.tey + wowisp.cdh / 2);
		assertEquals(24, g.tenum);
		assertEquals("[4, 1, 1, 2, 1, 1, 1]", Arrays.toString(g.ba[0]));
	}

	static int[] run(int suit, int low) {
		int[] c = new int[14 - low];
		// from the K down to rank low: run(3, 2) is 52 down to 41, 12 cards
		for (int j = 0; j < c.length; ++j)
			c[j] = suit * 13 + 13 - j;
		return c;
	}

	@Test
	void lastAceWins() throws Exception {
		rules();
		lay(0, run(0, 1), run(1, 1), run(2, 1), run(3, 2), new int[] { 40 });
		assertEquals(50, g.dinum);
		Drive.drag(g, x(4), y(4), x(3), y(3));
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	// no empty column, no rank one below another
	static final int[][] STUCK = { { 10 }, { 5 }, { 26 }, { 20 }, { 29 }, { 40 }, { 13 } };

	@Test
	void noMoveShowsRedMessage() {
		rules();
		lay(0, STUCK);
		// no red message shows before a click; the click on column 0 finds no move
		assertFalse(red());
		click(0);
		assertFalse(g.finishfl);
		assertTrue(red());
	}

	// the stock deals the 5 onto the empty column: no move is left
	@Test
	void dealOntoAnEmptyColumnShowsRedMessage() {
		rules();
		lay(1, new int[0], new int[] { 2 }, new int[] { 26 }, new int[] { 39 }, new int[] { 13 }, new int[] { 48 },
				new int[] { 50 });
		// te[0] is the one stock card left, as tenum is 1
		g.te[0] = 18;
		Drive.click(g, g.tex + wowisp.cdw / 2, g.tey + wowisp.cdh / 2);
		assertEquals(18, g.ba[1][0]);
		assertTrue(red());
	}

	@Test
	void twoRightClicksHint() {
		rules();
		// clone copies only the outer array, so replacing row 6 leaves STUCK as it is
		int[][] cols = STUCK.clone();
		cols[6] = new int[] { 9 }; // only the 9 goes on the 10
		lay(0, cols);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertFalse(g.chofl);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		// the 9 is column 6's only card
		assertEquals(6, g.bfx);
		assertEquals(1, g.bfy);
	}

	// the only move is the 8-7 run onto the 9: the hint selects the 8, not the 7
	@Test
	void hintSelectsTheRunsFirstCard() {
		rules();
		// column 1 holds 52, 8, 7; after the hint, a click on column 0 lays the 8 and the 7 on its
		// 9
		lay(0, new int[] { 22 }, new int[] { 52, 8, 7 }, new int[] { 39 }, new int[] { 26 }, new int[] { 13 },
				new int[] { 28 }, new int[] { 17 });
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		click(0);
		assertEquals("[3, 1, 1, 1, 1, 1, 1]", Arrays.toString(g.ba[0]));
	}

	@Test
	void settingsDialog() throws Exception {
		rules();
		// tenum 5 before, so 31 after 実行 shows a new deal
		g.tenum = 5;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "同スート数下がり"));
		Drive.pick(Drive.checkbox(d, "Ｋ（１３）"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, wowisp.stfl);
		assertEquals(1, wowisp.bafl);
		assertEquals(wowisp.backmax - 1, wowisp.backnum);
		assertEquals(31, g.tenum);

		g.tenum = 5;
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "赤黒数下がり"));
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "キャンセル");
		assertEquals(0, wowisp.stfl);
		assertEquals(wowisp.backmax - 1, wowisp.backnum);
		// キャンセル deals nothing: tenum stays 5
		assertEquals(5, g.tenum);

		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, wowisp.backnum);

		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertEquals(3, wowisp.stfl);
		assertEquals(2, wowisp.bafl);
		assertEquals(1, wowisp.backnum);
		assertEquals(31, g.tenum);
		// back to the start rules, as the static fields outlast this test
		rules();
	}

	// a drag while a card is selected is refused: the 10 moves alone, not with a 9 of another suit
	@Test
	void dropWhileSelectedIsRefused() {
		rules();
		lay(0, new int[] { 10 }, new int[] { 22 }, new int[] { 11 });
		click(0);
		Drive.drag(g, x(1), y(1), x(0), y(0));
		// the held 10 still goes on the J, and the 9 stays in column 1
		click(2);
		assertEquals("[0, 1, 2, 0, 0, 0, 0]", Arrays.toString(g.ba[0]));
	}
}
