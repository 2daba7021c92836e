/*
 * Plays the shamrock game through Drive's mouse, button and dialog helpers, then checks the board
 * arrays and the static rule fields. A single game window is opened for the whole class and shared
 * by every test. deal() puts the rules back and deals again before each test. table() rewrites the
 * fans into a known layout, and x/y turn a fan index into a point on that fan's top card.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShamrockTest {

	static shamrock g;

	@BeforeAll
	static void open() throws Exception {
		g = (shamrock) Drive.open("shamrock");
		// No test starts until mtnum is 2, the value the revisit test also expects once the game
		// is settled and playable.
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// the start values, and a fresh deal
	@BeforeEach
	void deal() {
		shamrock.bafl = 0;
		shamrock.stfl = 3;
		shamrock.sqfl = 0;
		shamrock.msgfl = true;
		shamrock.backnum = 1;
		// The rules are set before the deal button is pressed, so the new deal uses them;
		// defaultsAndCancel expects 既定値 to restore these same values.
		Drive.press(g.trybt);
	}

	// foundations waiting for aces, and one card in each of the first fans
	static void table(int... cards) {
		// Every row is zeroed first, so fans from cards.length on are empty; row 0 of ba holds a
		// fan's card count and row 1 its first card.
		for (int[] row : g.ba)
			Arrays.fill(row, 0);
		for (int[] row : g.di)
			Arrays.fill(row, 0);
		Arrays.fill(g.sq, 0);
		g.dinum = 0;
		for (int i = 0; i < cards.length; ++i) {
			g.ba[0][i] = 1;
			g.ba[1][i] = cards[i];
			g.sq[i] = 1;
		}
	}

	// on the fan's top card
	static int x(int k) {
		// Fans spread sideways by ww per card, so a 3-card fan gives baxy[0][k] + 2*ww + 5; max
		// keeps an empty fan at its own origin.
		return g.baxy[0][k] + g.ww * Math.max(g.ba[0][k] - 1, 0) + 5;
	}

	static int y(int k) {
		return g.baxy[1][k] + 10;
	}

	/**
	 * Rows 0 to 3 are cloned one by one, so later moves cannot change the snapshot.
	 */
	static int[][] copy() {
		int[][] c = new int[4][];
		for (int j = 0; j < 4; ++j)
			c[j] = g.ba[j].clone();
		return c;
	}

	@Test
	void clickAndDragMoves() {
		table(5, 19, 1, 20, 10, 2);
		Drive.click(g, x(2), y(2));
		assertEquals(1, g.dinum);
		assertEquals(1, g.di[2][0]);
		assertEquals(0, g.ba[0][2]);
		Drive.click(g, x(1), y(1));
		assertTrue(g.chofl);
		Drive.click(g, x(0), y(0));
		assertEquals(2, g.ba[0][0]);
		assertEquals(19, g.ba[2][0]);
		Drive.drag(g, x(3), y(3), x(0), y(0));
		assertEquals(3, g.ba[0][0]);
		assertEquals(20, g.ba[3][0]);
		int[][] before = copy();
		// Card 10 dropped on card 2 must be refused, so the whole board is compared with the
		// snapshot.
		Drive.drag(g, x(4), y(4), x(5), y(5));
		assertTrue(Arrays.deepEquals(before, g.ba));
	}

	@Test
	void lastCardWins() throws Exception {
		table(13);
		g.di[1][0] = 12;
		g.di[2][0] = 12;
		g.dinum = 51;
		Drive.click(g, x(0), y(0));
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.th == null);
	}

	@Test
	void leavingAndRevisitingThePageKeepsTheGame() throws Exception {
		Drive.press(g.trybt);
		Drive.revisit(g);
		assertEquals(2, g.mtnum);
	}

	@Test
	void noMoveShowsTheRedMessage() {
		table(5, 22);
		Drive.click(g, g.allx - 5, g.ally - 5);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void hintSelectsAMovableCard() {
		table(5, 6);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertFalse(g.chofl);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(1, g.bfpl);
		assertEquals(1, g.bfx);
		assertEquals(1, g.bfy);
	}

	@Test
	void settingsDealAgainUnderTheNewRule() throws Exception {
		int[][] before = copy();
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "何でも可能"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(2, shamrock.bafl);
		assertFalse(Arrays.deepEquals(before, g.ba));
		// Fan 17 is emptied so the drag lands on an empty fan, which the new bafl of 2 has to
		// accept; top is read first because the move leaves fan 0 with two cards.
		g.ba[0][17] = g.ba[1][17] = g.sq[17] = 0;
		int top = g.ba[3][0];
		Drive.drag(g, x(0), y(0), x(17), y(17));
		assertEquals(2, g.ba[0][0]);
		assertEquals(top, g.ba[1][17]);
	}

	@Test
	void defaultsAndCancel() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "Ｋ（１３）"));
		Drive.closeWith(d, "キャンセル");
		assertEquals(0, shamrock.bafl);
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "シークエンス内"));
		Drive.pick(Drive.checkbox(d, "赤黒数上・下がり"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(2, shamrock.sqfl);
		assertEquals(1, shamrock.stfl);
		assertFalse(shamrock.msgfl);
		d = Drive.settings(g.setbt);
		Drive.closeWith(d, "既定値");
		assertEquals(0, shamrock.bafl);
		assertEquals(3, shamrock.stfl);
		assertEquals(0, shamrock.sqfl);
		assertTrue(shamrock.msgfl);
		assertEquals(1, shamrock.backnum);
	}

	@Test
	void backsWrap() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		// Two steps back from 1 go to 0 and then wrap to backmax - 1; one step forward from there
		// wraps to 0.
		assertEquals(shamrock.backmax - 1, shamrock.backnum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, shamrock.backnum);
	}
}
