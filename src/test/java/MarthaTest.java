/*
 * Tests a martha game on columns written straight into its arrays, with no new deal. table
 * rewrites every column and foundation, sets dinum to match, and clears the selection. x and y aim
 * at the visible strip of any card in a column, which is how the tests drop onto a lower card of a
 * column. col reads a column back as a string of card values, bottom first. Clicks, drags and
 * right clicks then drive moves, hints and the settings dialog, and the asserts check the result.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MarthaTest {

	static martha g;

	@BeforeAll
	static void open() throws Exception {
		g = (martha) Drive.open("martha");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	static void rules(int st, int ba, int sq, boolean msg) {
		martha.stfl = st;
		martha.bafl = ba;
		martha.sqfl = sq;
		martha.msgfl = msg;
	}

	// columns of face-up cards (bottom first), every foundation at rank r
	static void table(int r, int[]... cols) {
		for (int i = 0; i < 12; ++i) {
			int[] c = i < cols.length ? cols[i] : new int[0];
			for (int j = 0; j < 21; ++j)
				g.ba[j][i] = j == 0 ? c.length : j <= c.length ? c[j - 1] : 0;
			// op[i] is set to 1 and sqncheck runs for every rewritten column.
			g.op[i] = 1;
			g.sqncheck(i);
		}
		for (int k = 0; k < 4; ++k) {
			g.di[0][k] = k;
			// Every foundation k is at rank r with card k * 13 + r, and dinum is 4 * r: table(1,
			// ...) starts at 4 and table(13, ...) at 52.
			g.di[1][k] = r;
			g.di[2][k] = k * 13 + r;
		}
		g.dinum = 4 * r;
		// No deal runs here, so the selection is cleared and finishfl is set true by hand; a later
		// assertFalse on finishfl then shows that the game cleared it.
		g.chofl = false;
		g.finishfl = true;
	}

	static int x(int c) {
		// Columns 6-11 reuse the x positions of 0-5 through c % 6.
		return g.bax + (c % 6) * (martha.cdw + g.w) + martha.cdw / 2;
	}

	// the visible strip of card j in column c
	static int y(int c, int j) {
		// Lower columns start at hh; card j's strip is j - 1 steps of h down, plus 2 to land
		// inside it.
		return (c < 6 ? g.bay : g.hh) + (j - 1) * g.h + 2;
	}

	static String col(int c) {
		StringBuilder s = new StringBuilder();
		for (int j = 1; j <= g.ba[0][c]; ++j)
			s.append(g.ba[j][c]).append(' ');
		return s.toString().trim();
	}

	@Test
	void playsByClickAndDragAndRefusesAWrongPile() {
		rules(1, 2, 2, false);
		// 10 spades, 9 hearts, 2 spades, 9 diamonds
		table(1, new int[] { 10 }, new int[] { 22 }, new int[] { 2 }, new int[] { 35 });
		// The 2 of spades goes on foundation 0, which stood at 1: dinum goes from 4 to 5 and
		// di[2][0] becomes 2.
		Drive.click(g, x(2), y(2, 1));
		assertEquals(5, g.dinum);
		assertEquals(2, g.di[2][0]);
		assertEquals(0, g.ba[0][2]);
		Drive.drag(g, x(1), y(1, 1), x(0), y(0, 1));
		assertEquals("10 22", col(0));
		assertEquals(0, g.ba[0][1]);
		// the 9 of diamonds on the 9 of hearts: refused
		Drive.drag(g, x(3), y(3, 1), x(0), y(0, 2));
		assertEquals("10 22", col(0));
		assertEquals("35", col(3));
	}

	@Test
	void runGoesOnTopOfTheColumnWhereverItIsDropped() {
		rules(1, 2, 2, false);
		// 10 spades, 9 hearts; 8 spades dropped on the 10's strip
		table(1, new int[] { 10, 22 }, new int[] { 8 });
		// Dropped on the 10's strip, the 8 still lands on top of the 9.
		Drive.drag(g, x(1), y(1, 1), x(0), y(0, 1));
		assertEquals("10 22 8", col(0));
		// the same by clicks: select the 8, then click the 10
		table(1, new int[] { 10, 22 }, new int[] { 8 });
		Drive.click(g, x(1), y(1, 1));
		assertTrue(g.chofl);
		// With the 8 selected, a click on the lowest strip moves it just as the drop did.
		Drive.click(g, x(0), y(0, 1));
		assertEquals("10 22 8", col(0));
		assertEquals(0, g.ba[0][1]);
	}

	@Test
	void dropWhileACardIsSelectedDoesNotMoveIt() {
		rules(1, 2, 0, false);
		// 9 diamonds selected, 8 hearts dragged onto it, then the 10 hearts clicked
		table(1, new int[] { 35 }, new int[] { 21 }, new int[] { 23 });
		Drive.click(g, x(0), y(0, 1));
		assertTrue(g.chofl);
		Drive.drag(g, x(1), y(1, 1), x(0), y(0, 1));
		// The drag did nothing while 35 was selected; this click puts the selected 35 on 23, the
		// 10 of hearts.
		Drive.click(g, x(2), y(2, 1));
		assertEquals("23 35", col(2));
		assertEquals("21", col(1));
	}

	@Test
	void lastCardWins() throws Exception {
		rules(1, 2, 2, true);
		table(13, new int[] { 52 });
		// Foundation 3 goes back to rank 12, card 51, and dinum to 51, so card 52 is the only one
		// left.
		g.di[1][3] = 12;
		g.di[2][3] = 51;
		g.dinum = 51;
		Drive.click(g, x(0), y(0, 1));
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
	}

	@Test
	void noMoveLeftShowsTheRedMessage() {
		rules(1, 0, 2, true);
		// two fives, nothing on the foundations to take them, no empty column to use
		table(1, new int[] { 5 }, new int[] { 18 });
		Drive.click(g, 1, 1);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void hintSelectsTheMovableCard() {
		rules(1, 0, 2, true);
		table(1, new int[] { 10 }, new int[] { 22 });
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		// After the second BUTTON3 click, bfx and bfy are both 1.
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(1, g.bfx);
		assertEquals(1, g.bfy);
	}

	@Test
	void settingsApplyAndTheBackWraps() throws Exception {
		rules(1, 2, 2, true);
		martha.backnum = 1;
		// dinum is set to 30 so that the 4 asserted afterwards shows that executing dealt again.
		g.dinum = 30;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "同スート数下がり"));
		Drive.pick(Drive.checkbox(d, "不　可　能"));
		Drive.pick(Drive.checkbox(d, "最上枚のみ"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		// From 1, two back presses wrap to backmax - 1; the four picks set stfl, bafl and sqfl to
		// 0 and msgfl to false.
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, martha.stfl);
		assertEquals(0, martha.bafl);
		assertEquals(0, martha.sqfl);
		assertFalse(martha.msgfl);
		assertEquals(martha.backmax - 1, martha.backnum);
		assertEquals(4, g.dinum);
		d = Drive.settings(g.setbt);
		// Forward from backmax - 1 wraps to 0.
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, martha.backnum);
		g.dinum = 30;
		d = Drive.settings(g.setbt);
		// 既定値 deals again and brings back rules(1, 2, 2, true) and backnum 1.
		Drive.closeWith(d, "既定値");
		assertEquals(4, g.dinum);
		assertEquals(1, martha.backnum);
		assertEquals(1, martha.stfl);
		assertEquals(2, martha.bafl);
		assertEquals(2, martha.sqfl);
		assertTrue(martha.msgfl);
	}

	@Test
	void cancelChangesNothing() throws Exception {
		rules(1, 2, 2, true);
		martha.backnum = 1;
		g.dinum = 30;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "数下がりのみ"));
		Drive.press(Drive.button(d, "進　む"));
		// Cancel leaves stfl, backnum and the dinum of 30 as they were.
		Drive.closeWith(d, "キャンセル");
		assertEquals(1, martha.stfl);
		assertEquals(1, martha.backnum);
		assertEquals(30, g.dinum);
	}
}
