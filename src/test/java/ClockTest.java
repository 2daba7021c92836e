/*
 * JUnit 5 tests for the clock game, sharing one game opened and closed through Drive. stack
 * presses trybt, then writes the four cards of piles 1..13 so the order they turn up is known.
 * Clicks are placed by x and y from the game's pos table, stepping to a pile's foot where an
 * earlier pile at the same x covers its head. The tests check cards going to the pile of their
 * rank, a whole game that ends with no card left, the end message, a page revisit and the settings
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

class ClockTest {

	static clock g;

	@BeforeAll
	static void open() throws Exception {
		g = (clock) Drive.open("clock");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// a fresh deal stacked bottom card first: pile i (1-11) holds the four (i+1)s
	private static void stack(int[] p12, int[] p13) {
		Drive.press(g.trybt);
		for (int i = 1; i <= 13; ++i)
			for (int j = 1; j <= 4; ++j)
				g.ba[j][i] = i == 12 ? p12[j - 1] : i == 13 ? p13[j - 1] : (j - 1) * 13 + i + 1;
	}

	// on the head of pile i, or on its foot where a pile before it in the game's hit test covers the head
	private static int x(int i) {
		return g.pos[0][i] + 5;
	}

	private static int y(int i) {
		int head = g.pos[1][i] + 5;
		// Only piles numbered below i are checked, and only those at the same x. A pile covers the
		// head if the head's y falls within its length, which is cdh + (ba[0][k]-1)*h.
		for (int k = 1; k < i; ++k)
			if (g.pos[0][k] == g.pos[0][i] && head >= g.pos[1][k] && head < g.pos[1][k] + g.cdh + (g.ba[0][k] - 1) * g.h)
				return g.pos[1][i] + g.cdh + (g.ba[0][i] - 1) * g.h - 5;
		return head;
	}

	private static void clickPile(int i) {
		Drive.click(g, x(i), y(i));
	}

	@Test
	void cardsGoToThePileOfTheirRank() {
		stack(new int[] { 1, 26, 39, 52 }, new int[] { 14, 13, 27, 40 });
		clickPile(13);
		assertEquals(14, g.ba[4][13]);
		assertEquals(4, g.dsp[13]);
		clickPile(13); // the ace is picked up
		assertTrue(g.chofl);
		clickPile(2); // not its pile
		assertEquals(4, g.ba[0][2]);
		// The refused move leaves maisuu at 52. Each accepted card lowers it by one.
		assertEquals(52, g.maisuu);
		clickPile(1);
		assertEquals(5, g.ba[0][1]);
		assertEquals(51, g.maisuu);
		clickPile(1); // the ace is home: the next card turns up
		assertEquals(2, g.ba[5][1]);
		Drive.drag(g, x(1), y(1), x(3), y(3)); // a 2 on pile 3: refused
		assertEquals(5, g.ba[0][1]);
		Drive.drag(g, x(1), y(1), x(2), y(2));
		assertEquals(5, g.ba[0][2]);
		assertEquals(50, g.maisuu);
	}

	// the first card turned up is a king, and the last is the fourth king
	@Test
	void wholeGameWithAKingFirstEndsWithNoCardLeft() throws Exception {
		msgOn();
		stack(new int[] { 1, 26, 39, 52 }, new int[] { 13, 14, 27, 40 });
		clickPile(13);
		assertEquals(51, g.maisuu);
		// The loop stops when maisuu reaches 0 or after 150 steps, whichever is first. Each step
		// clicks pile bfx and, if a card was picked up, clicks pile chonum.
		for (int n = 0; n < 150 && g.maisuu > 0; ++n) {
			assertFalse(g.finishfl);
			clickPile(g.bfx);
			if (g.chofl)
				clickPile(g.chonum);
		}
		assertEquals(0, g.maisuu);
		Drive.until(() -> g.mtnum == 17);
	}

	private static void msgOn() {
		clock.msgfl = true;
	}

	@Test
	void leavingAndRevisitingThePageKeepsTheGame() throws Exception {
		Drive.press(g.trybt);
		Drive.revisit(g);
		// mtnum is back at 2 after the revisit.
		assertEquals(2, g.mtnum);
	}

	@Test
	void fourthKingUpShowsTheMessage() {
		msgOn();
		stack(new int[] { 1, 14, 27, 40 }, new int[] { 13, 26, 39, 52 });
		// Pile 13 holds the four kings, so four clicks turn up the fourth king and the game ends
		// with the message.
		for (int n = 0; n < 4; ++n)
			clickPile(13);
		assertTrue(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void settingsApplyRestoreAndCancel() throws Exception {
		g.maisuu = 30;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.closeWith(d, "実　　　行");
		assertFalse(clock.msgfl);
		// 実行 resets maisuu from 30 to 52.
		assertEquals(52, g.maisuu);
		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertTrue(clock.msgfl);
		// Rows 0..5 of ba are copied so the キャンセル check can compare the board.
		int[][] before = new int[6][];
		for (int j = 0; j < 6; ++j)
			before[j] = g.ba[j].clone();
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.closeWith(d, "キャンセル");
		assertTrue(clock.msgfl);
		assertTrue(Arrays.deepEquals(before, g.ba));
	}

	@Test
	void backsWrapBothWays() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		// Two 戻る give backmax-1 only if backnum starts at 1.
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(clock.backmax - 1, clock.backnum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, clock.backnum);
		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertEquals(1, clock.backnum);
	}
}
