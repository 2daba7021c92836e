/*
 * Drives a lysiege game by clicks, drags and right clicks on positions built on top of a fresh
 * deal, then checks piles, foundations and static rules. rules sets the starting values of the
 * four static rule fields. lay writes each foundation's rank and card and each pile's cards, then
 * runs sqncheck on every pile. x aims at a pile's top card, which sits further right the more
 * cards the pile holds. table joins ba and di into one string, so a refused move can be shown to
 * change nothing.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LysiegeTest {

	static lysiege g;

	@BeforeAll
	static void open() throws Exception {
		g = (lysiege) Drive.open("lysiege");
		Drive.until(() -> g.mtnum == 2 && g.th == null);	// the loading thread is done
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// the rules the game starts with
	static void rules() {
		lysiege.stfl = 3;
		lysiege.bafl = 2;
		lysiege.sqfl = 0;
		lysiege.msgfl = true;
	}

	// deals, then lays the foundations' ranks (suit k on foundation k) and the piles, bottom card first
	static void lay(int[] found, int[]... piles) {
		Drive.press(g.trybt);
		g.dinum = 0;
		// Foundation k gets suit k at rank found[k], card k * 13 + found[k], and dinum is the sum
		// of the ranks; {1, 1, 1, 1} gives cards 1, 14, 27, 40 and dinum 4.
		for (int k = 0; k < 4; ++k) {
			g.di[0][k] = k;
			g.di[1][k] = found[k];
			g.di[2][k] = k * 13 + found[k];
			g.dinum += found[k];
		}
		for (int i = 0; i < 8; ++i) {
			// Every row of pile i is cleared first, so a short pile keeps nothing from the deal.
			for (int[] row : g.ba)
				row[i] = 0;
			int[] p = i < piles.length ? piles[i] : new int[0];
			g.ba[0][i] = p.length;
			for (int j = 0; j < p.length; ++j)
				g.ba[j + 1][i] = p[j];
			// sqncheck runs on each pile after its cards are rewritten.
			g.sqncheck(i);
		}
	}

	// the top card of pile i
	static int x(int i) {
		// The top card lies (count - 1) * w to the right of the pile's start, so two cards give
		// baxy[0][i] + w + cdw / 2; Math.max keeps an empty pile at its start rather than w to the
		// left of it.
		return g.baxy[0][i] + Math.max(g.ba[0][i] - 1, 0) * g.w + g.cdw / 2;
	}

	static int y(int i) {
		return g.baxy[1][i] + g.cdh / 2;
	}

	static void click(int i) {
		Drive.click(g, x(i), y(i));
	}

	static String table() {
		return Arrays.deepToString(g.ba) + Arrays.deepToString(g.di);
	}

	@Test
	void plays() {
		rules();
		// Pile 1 holds 26 under 33, that is suit 1's 13 under suit 2's 7; pile 2 holds 47, suit
		// 3's 8.
		lay(new int[] { 1, 1, 1, 1 }, new int[] { 2 }, new int[] { 26, 33 }, new int[] { 47 }, new int[] { 5 });
		click(0);			// the 2 goes to its foundation
		assertEquals(2, g.di[1][0]);
		assertEquals(5, g.dinum);
		assertEquals(0, g.ba[0][0]);
		click(1);			// the 7 is selected
		assertTrue(g.chofl);
		click(2);			// and goes on the 8
		// Pile 2 now has 2 cards, 47 under 33, and pile 1 has only its 26 left.
		assertEquals("[2, 47, 33]", Arrays.toString(new int[] { g.ba[0][2], g.ba[1][2], g.ba[2][2] }));
		assertEquals(1, g.ba[0][1]);
		String before = table();
		Drive.drag(g, x(3), y(3), x(1), y(1));	// a 5 on a King
		assertEquals(before, table());
		Drive.drag(g, x(3), y(3), x(0), y(0));	// to the empty pile
		assertEquals(5, g.ba[1][0]);
		assertEquals(0, g.ba[0][3]);
	}

	@Test
	void wins() throws Exception {
		rules();
		lay(new int[] { 13, 13, 13, 12 }, new int[] { 52 });
		// Card 52 is suit 3's 13; the target y is foundation 3, three steps of cdh + h below diy.
		Drive.drag(g, x(0), y(0), g.dix + 5, g.diy + 3 * (g.cdh + g.h) + 5);
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void showsNoMoreMoves() {
		rules();
		lysiege.bafl = 0;
		// Only 15, suit 1's 2, fits on a foundation at 1; once it is up, 3 and 35 have nowhere to
		// go with bafl 0.
		lay(new int[] { 1, 1, 1, 1 }, new int[] { 3 }, new int[] { 15 }, new int[] { 35 });
		click(1);
		assertEquals(5, g.dinum);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void hints() {
		rules();
		lysiege.bafl = 0;
		lay(new int[] { 1, 1, 1, 1 }, new int[] { 13, 19 }, new int[] { 33 }, new int[] { 51 });
		// The point is off the board, right of it and above; after the first BUTTON3 click nothing
		// is selected, after the second bfy and bfx are set.
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertFalse(g.chofl);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals("0 2", g.bfy + " " + g.bfx);	// the 6 on top of the King, for the 7
		// The pointer moves to pile 1 before the click there, and 19 is still that pile's second
		// card afterwards.
		Drive.mouse(g, MouseEvent.MOUSE_MOVED, x(1), y(1), MouseEvent.NOBUTTON);
		click(1);
		assertEquals(19, g.ba[2][1]);
	}

	@Test
	void settings() throws Exception {
		rules();
		lysiege.backnum = 1;
		String before = table();
		Dialog d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		// From 1, two back presses wrap to backmax - 1.
		Drive.press(Drive.button(d, "戻　る"));
		Drive.pick(Drive.checkbox(d, "同スート数下がり"));
		Drive.pick(Drive.checkbox(d, "Ｋ（１３）"));
		Drive.pick(Drive.checkbox(d, "シークエンス全体"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		// The four picks give stfl 0, bafl 1, sqfl 1 and msgfl false; executing also deals again,
		// which leaves dinum 4.
		Drive.closeWith(d, "実　　　行");
		assertEquals(lysiege.backmax - 1, lysiege.backnum);
		assertEquals("0 1 1 false", lysiege.stfl + " " + lysiege.bafl + " " + lysiege.sqfl + " " + lysiege.msgfl);
		assertNotEquals(before, table());
		assertEquals(4, g.dinum);

		before = table();
		d = Drive.settings(g.setbt);
		assertTrue(Drive.checkbox(d, "Ｋ（１３）").getState());
		Drive.press(Drive.button(d, "進　む"));
		Drive.pick(Drive.checkbox(d, "何でも可能"));
		// Cancel drops both the forward press and the pick, so backnum, bafl and the table stay as
		// they were.
		Drive.closeWith(d, "キャンセル");
		assertEquals(lysiege.backmax - 1, lysiege.backnum);
		assertEquals(1, lysiege.bafl);
		assertEquals(before, table());

		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, lysiege.backnum);

		d = Drive.settings(g.setbt);
		// 既定値 brings back the values that rules sets, plus backnum 1, and deals again.
		Drive.closeWith(d, "既定値");
		assertEquals(1, lysiege.backnum);
		assertEquals("3 2 0 true", lysiege.stfl + " " + lysiege.bafl + " " + lysiege.sqfl + " " + lysiege.msgfl);
		assertNotEquals(before, table());
	}
}
