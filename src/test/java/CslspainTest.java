/*
 * Drives the cslspain game through Drive with synthetic clicks, drags and dialog presses, then
 * checks its public fields. One game instance is opened for the whole class. Each rule test first
 * rebuilds the position with table(), which also resets the static rule flags. x and y turn a pile
 * index into the board point of that pile's top card. settingsDialog changes those static flags
 * and ends by restoring the defaults through 既定値.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CslspainTest {

	static cslspain g;

	@BeforeAll
	static void open() throws Exception {
		g = (cslspain) Drive.open("cslspain");
		// Drive.until polls the condition every 20 ms and fails the test if it is still false
		// after 15 seconds.
		Drive.until(() -> g.mtnum == 2 && g.th == null && g.mt.checkID(1));
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// piles of face-up cards (an empty array leaves the pile empty), under the start rules
	static void table(int[]... piles) {
		// The static flags are reset here because settingsDialog changes them and JUnit does not
		// fix the order of tests.
		cslspain.stfl = 1;
		cslspain.bafl = 2;
		cslspain.sqfl = 0;
		cslspain.msgfl = true;
		g.ba = new int[21][13];
		g.di = new int[3][4];
		for (int i = 0; i < piles.length; ++i) {
			// Row 0 of ba holds each pile's length and rows 1 onward hold its cards, bottom first,
			// so {36, 7} gives ba[0][0] = 2, ba[1][0] = 36 and ba[2][0] = 7.
			g.ba[0][i] = piles[i].length;
			for (int j = 0; j < piles[i].length; ++j)
				g.ba[j + 1][i] = piles[i][j];
		}
		// Each non-empty pile gets sq 1. playsByTheRules then raises sq[0] to 2 for its face-down
		// 10C and expects 1 again once the 7S has left.
		for (int i = 0; i < 13; ++i)
			g.sq[i] = g.ba[0][i] > 0 ? 1 : 0;
		g.dinum = 0;
		g.chofl = g.hntfl = false;
		g.finishfl = true;
	}

	static int x(int i) {
		// Piles above 6 use column i - 6, so i = 8 gives bax + 2 * (cdw + w) + 10, and the +10
		// puts the point inside the card.
		return g.bax + (i > 6 ? i - 6 : i) * (g.cdw + g.w) + 10;
	}

	// top card of pile i
	static int y(int i) {
		// A pile of 3 gives bay + 2 * h + 10, the strip of its third card. An empty pile gives a
		// point one step h above the base.
		return (i > 6 ? g.hh : g.bay) + (g.ba[0][i] - 1) * g.h + 10;
	}

	@Test
	void playsByTheRules() throws Exception {
		// 10C face down under 7S; 8H, 6D, AS, 5H
		table(new int[] {36, 7}, new int[] {21}, new int[] {45}, new int[] {1}, new int[] {18});
		g.sq[0] = 2;
		// The assertion expects the 7S to be held with bfx 0, its source pile.
		Drive.click(g, x(0), y(0));
		assertTrue(g.chofl && g.bfx == 0);
		// The second click is expected to move the 7S onto the 8H: pile 0 drops to the lone 10C,
		// its sq falls back to 1, and pile 1 grows to 2.
		Drive.click(g, x(1), y(1));
		assertEquals(1, g.ba[0][0]);
		assertEquals(1, g.sq[0]);
		assertEquals(2, g.ba[0][1]);
		Drive.drag(g, x(2), y(2), x(1), y(1));
		assertEquals(3, g.ba[0][1]);
		assertEquals(45, g.ba[3][1]);
		// A click on the lone ace is expected to send it to the first foundation slot, so di[2][0]
		// = 1.
		Drive.click(g, x(3), y(3));
		assertEquals(1, g.dinum);
		assertEquals(1, g.di[2][0]);
		// 5H on 6D: both red
		int[][] before = new int[21][];
		for (int j = 0; j < 21; ++j)
			before[j] = g.ba[j].clone();
		Drive.drag(g, x(4), y(4), x(1), y(1));
		assertArrayEquals(before, g.ba);
	}

	@Test
	void lastCardWins() throws Exception {
		table(new int[] {52});
		// Three foundations end at 13 and the fourth ends at 12 (3 * 13 + 12 = 51). With dinum 51,
		// the card 52 on pile 0 completes the deck.
		for (int k = 0; k < 4; ++k) {
			g.di[0][k] = k;
			g.di[1][k] = k < 3 ? 13 : 12;
			g.di[2][k] = k * 13 + g.di[1][k];
		}
		g.dinum = 51;
		Drive.click(g, x(0), y(0));
		assertEquals(52, g.dinum);
		// The test waits for mtnum 17 with th cleared before pressing trybt, so later tests start
		// from a new deal.
		Drive.until(() -> g.mtnum == 17 && g.th == null);
		Drive.press(g.trybt);
	}

	@Test
	void noMoveShowsMessage() {
		// 2S and 2H, nothing on the foundations
		table(new int[] {2}, new int[] {15});
		// The click at hh - 20 hits no card. The test expects the no-move check to run anyway:
		// with 2S and 2H and empty foundations, finishfl clears and red shows in imgbf.
		Drive.click(g, x(0), g.hh - 20);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void hintSelectsAMovableCard() {
		// 5S can go on 6H
		table(new int[] {5}, new int[] {19});
		// The right button is pressed on the strip above the board at allx + 5. It is pressed
		// twice because chofl is only asserted after the second press.
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(0, g.bfx);
		assertEquals(1, g.bfy);
		Drive.mouse(g, MouseEvent.MOUSE_MOVED, 0, 0, MouseEvent.NOBUTTON);
	}

	@Test
	void settingsDialog() throws Exception {
		cslspain.backnum = 1;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "同スート数下がり"));
		Drive.pick(Drive.checkbox(d, "Ｋ（１３）"));
		Drive.pick(Drive.checkbox(d, "シークエンス内"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		for (int i = 0; i < 2; ++i)
			Drive.press(Drive.button(d, "戻　る"));
		g.dinum = 7;
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, cslspain.stfl);
		assertEquals(1, cslspain.bafl);
		assertEquals(2, cslspain.sqfl);
		assertFalse(cslspain.msgfl);
		assertEquals(cslspain.backmax - 1, cslspain.backnum);
		assertEquals(0, g.dinum);

		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "数下がりのみ"));
		Drive.press(Drive.button(d, "進　む"));
		g.dinum = 7;
		Drive.closeWith(d, "キャンセル");
		assertEquals(0, cslspain.stfl);
		assertEquals(cslspain.backmax - 1, cslspain.backnum);
		assertEquals(7, g.dinum);

		d = Drive.settings(g.setbt);
		// This time the step is kept: backmax - 1 plus one wraps to 0.
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, cslspain.backnum);

		d = Drive.settings(g.setbt);
		// 既定値 closes the dialog and brings back the values that table() also sets, plus backnum 1.
		Drive.closeWith(d, "既定値");
		assertEquals(1, cslspain.stfl);
		assertEquals(2, cslspain.bafl);
		assertEquals(0, cslspain.sqfl);
		assertTrue(cslspain.msgfl);
		assertEquals(1, cslspain.backnum);
	}
}
