/*
 * Exercises the eglwing game through Drive. Each test lays out a position with table(), plays it
 * by clicks and drags at points read from the game's own layout fields, and then asserts on the
 * arrays and counters. table() empties the trunk, the waste and the foundations, turns tefl and
 * messages on, and sets difst to 1, the "aces first" of its comment. settingsDialog flips those
 * static flags and restores them through 既定値 at its end.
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

class EglwingTest {

	static eglwing g;

	@BeforeAll
	static void open() throws Exception {
		g = (eglwing) Drive.open("eglwing");
		Drive.until(() -> g.mtnum == 2 && g.th == null && g.mt.checkID(1));
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// wings and stock (last card on top), empty trunk, waste and foundations, aces first
	static void table(int[] wings, int... stock) {
		// The flags are set for every layout because settingsDialog changes them and JUnit does
		// not fix the order of tests.
		eglwing.tefl = true;
		eglwing.msgfl = true;
		g.ba = new int[8];
		// Only the given wings are copied, so slots beyond wings.length in the 8-slot ba stay 0.
		System.arraycopy(wings, 0, g.ba, 0, wings.length);
		g.te = new int[30];
		// The stock is copied from index 0, so its last element, at tenum - 1, is the top card.
		System.arraycopy(stock, 0, g.te, 0, stock.length);
		g.tenum = stock.length;
		g.st = new int[30];
		g.ho = new int[13];
		g.di = new int[3][4];
		g.stnum = g.honum = g.teset = g.dinum = 0;
		g.difst = 1;
		g.chofl = g.hntfl = false;
		g.finishfl = true;
	}

	static void wing(int i) {
		// baxy[0][i] and baxy[1][i] give wing i's x and y, and the +10 lands inside the card.
		Drive.click(g, g.baxy[0][i] + 10, g.baxy[1][i] + 10);
	}

	@Test
	void playsByTheRules() throws Exception {
		// AS and 9H on the wings, 5C in the trunk, 2S in the stock
		table(new int[] {1, 22}, 2);
		// ho[0] = 31 with honum 1 puts one card in the trunk, the 5C of the comment (2 * 13 + 5).
		g.ho[0] = 31;
		g.honum = 1;
		// A click on the stock is expected to turn its only card onto the waste: tenum goes from 1
		// to 0 and stnum from 0 to 1.
		Drive.click(g, g.tex + 10, g.tey + 10);
		assertEquals(0, g.tenum);
		assertEquals(1, g.stnum);
		// The AS is expected to leave wing 0 for the first foundation, and the trunk's 5C refills
		// the wing, which empties the trunk.
		wing(0);
		assertEquals(1, g.dinum);
		assertEquals(1, g.di[2][0]);
		assertEquals(31, g.ba[0]);
		assertEquals(0, g.honum);
		// Dragging the waste's 2S onto the foundation builds on the ace, so di[2][0] becomes 2.
		Drive.drag(g, g.stx + 10, g.sty + 10, g.dix + 10, g.diy + 10);
		assertEquals(2, g.dinum);
		assertEquals(2, g.di[2][0]);
		assertEquals(0, g.stnum);
		// 9H to an empty foundation: aces first
		int[][] di = { g.di[0].clone(), g.di[1].clone(), g.di[2].clone() };
		// The target is one card step right of dix, which is the second foundation slot and is
		// still empty.
		Drive.drag(g, g.baxy[0][1] + 10, g.baxy[1][1] + 10, g.dix + g.cdw + g.w + 10, g.diy + 10);
		assertEquals(22, g.ba[1]);
		assertArrayEquals(di, g.di);
		assertEquals(2, g.dinum);
	}

	@Test
	void wasteCardGoesToAnEmptyWingByTwoClicks() {
		// 10S on the waste, wing 0 empty, empty trunk
		table(new int[] {0, 22});
		g.st[0] = 10;
		g.stnum = 1;
		// The first click selects the waste card, and the second, on empty wing 0, puts it there.
		Drive.click(g, g.stx + 10, g.sty + 10);
		wing(0);
		assertEquals(10, g.ba[0]);
		assertEquals(0, g.stnum);
	}

	@Test
	void lastCardWins() throws Exception {
		table(new int[] {52});
		// Three foundations end at 13 and the last at 12, so card 52 on wing 0 (3 * 13 + 13)
		// completes them.
		for (int k = 0; k < 4; ++k) {
			g.di[0][k] = k;
			g.di[1][k] = k < 3 ? 13 : 12;
			g.di[2][k] = k * 13 + g.di[1][k];
		}
		g.dinum = 51;
		wing(0);
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum == 17 && g.th == null);
		Drive.press(g.trybt);
	}

	@Test
	void noMoveShowsMessage() {
		// 2S..9S on the wings, 10S in the stock, no ace anywhere
		table(new int[] {2, 3, 4, 5, 6, 7, 8, 9}, 10);
		// The click up and left of allx hits no card. The test expects it to run the no-move check
		// anyway, clear finishfl and draw the red message.
		Drive.click(g, g.allx - 20, g.ally - 20);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void hintSelectsAMovableCard() {
		table(new int[] {22, 1, 3, 4, 5, 6, 7, 8});
		// Two right clicks on the top strip ask for a hint. With 9H on wing 0 and AS on wing 1,
		// wing 1 is the expected pick.
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(1, g.bfx);
		assertEquals(1, g.bfpl);
		Drive.mouse(g, MouseEvent.MOUSE_MOVED, 0, 0, MouseEvent.NOBUTTON);
	}

	@Test
	void settingsDialog() throws Exception {
		eglwing.backnum = 1;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "制限なし"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.press(Drive.button(d, "進　む"));
		g.dinum = 7;
		Drive.closeWith(d, "実　　　行");
		assertFalse(eglwing.tefl);
		assertFalse(eglwing.msgfl);
		assertEquals(2, eglwing.backnum);
		assertEquals(1, g.dinum);
		assertEquals(30, g.tenum);
		// without limit the waste turns back after the second time too
		g.tenum = 0;
		g.st[0] = 10;
		g.stnum = 1;
		g.teset = 2;
		Drive.click(g, g.tex + 10, g.tey + 10);
		assertEquals(1, g.tenum);

		d = Drive.settings(g.setbt);
		// The box is ticked and a step taken, but キャンセル keeps tefl off, backnum at 2 and the stock
		// untouched.
		Drive.pick(Drive.checkbox(d, "２回まで"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "キャンセル");
		assertFalse(eglwing.tefl);
		assertEquals(2, eglwing.backnum);
		assertEquals(1, g.tenum);

		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "２回まで"));
		// From 2, three steps back go 1, 0, and then wrap to backmax - 1.
		for (int i = 0; i < 3; ++i)
			Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertTrue(eglwing.tefl);
		assertEquals(eglwing.backmax - 1, eglwing.backnum);
		d = Drive.settings(g.setbt);
		// One step forward from backmax - 1 wraps to 0.
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, eglwing.backnum);

		d = Drive.settings(g.setbt);
		Drive.closeWith(d, "既定値");
		assertTrue(eglwing.tefl);
		assertTrue(eglwing.msgfl);
		assertEquals(1, eglwing.backnum);
	}
}
