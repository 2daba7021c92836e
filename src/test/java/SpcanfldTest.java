/*
 * Plays the spcanfld game through Drive's mouse and dialog helpers and checks the board,
 * foundations, stock and waste counts and the static rule fields. A single window is opened for
 * the whole class and shared by every test. deal() resets the rules and deals before each test,
 * and table() can then clear the board down to one card in each of the first columns. x/y find a
 * column's top card and deck() clicks the stock.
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

class SpcanfldTest {

	static spcanfld g;

	@BeforeAll
	static void open() throws Exception {
		g = (spcanfld) Drive.open("spcanfld");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// the start values, and a fresh deal
	@BeforeEach
	void deal() {
		// The rules are set before the deal so it uses them; these are the values
		// defaultsAndCancel expects 既定値 to restore.
		spcanfld.bafl = 2;
		spcanfld.stfl = 1;
		spcanfld.sqfl = 1;
		spcanfld.stpnum = 3;
		spcanfld.msgfl = true;
		spcanfld.backnum = 1;
		Drive.press(g.trybt);
	}

	// foundations waiting for aces, no deck, waste or reserve, and one card in each of the first columns
	static void table(int... cards) {
		for (int[] row : g.ba)
			Arrays.fill(row, 0);
		for (int[] row : g.di)
			Arrays.fill(row, 0);
		Arrays.fill(g.ho, 0);
		// The deck, waste and foundation counts are zeroed along with the arrays, so no stock
		// card, no waste card and no foundation card is left.
		g.tenum = g.stnum = g.dinum = 0;
		// difst of 1 is the base the foundations wait for, which lets an ace go up on its own.
		g.difst = 1;
		for (int i = 0; i < cards.length; ++i) {
			g.ba[0][i] = 1;
			g.ba[1][i] = cards[i];
		}
	}

	static int x(int col) {
		return g.bax + col * (spcanfld.cdw + g.w) + 10;
	}

	// on the column's top card
	static int y(int col) {
		// Rows are h apart, so a 3-card column gives bay + 2*h + 10; max keeps an empty column at
		// bay + 10.
		return g.bay + Math.max(g.ba[0][col] - 1, 0) * g.h + 10;
	}

	static void deck() {
		Drive.click(g, g.tex + 10, g.tey + 10);
	}

	@Test
	void clickAndDragMoves() {
		deck();
		// After a fresh deal the stock holds 34 cards, and one click with stpnum 3 moves 3 of them
		// to the waste: 34 - 3 = 31.
		assertEquals(31, g.tenum);
		assertEquals(3, g.stnum);
		table(8, 20, 33, 1);
		Drive.click(g, x(3), y(3));
		assertEquals(1, g.dinum);
		assertEquals(1, g.di[2][0]);
		assertEquals(0, g.ba[0][3]);
		int[][] before = new int[31][];
		for (int j = 0; j < 31; ++j)
			before[j] = g.ba[j].clone();
		// Card 33 dropped on card 8 must be refused, so all 31 rows are compared with the
		// snapshot.
		Drive.drag(g, x(2), y(2), x(0), y(0));
		assertTrue(Arrays.deepEquals(before, g.ba));
		Drive.drag(g, x(1), y(1), x(0), y(0));
		assertEquals(2, g.ba[0][0]);
		assertEquals(20, g.ba[2][0]);
		assertEquals(0, g.ba[0][1]);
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
		table(8, 20);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertFalse(g.chofl);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(4, g.bfpl);
		assertEquals(1, g.bfx);
		assertEquals(1, g.bfy);
	}

	// the only move is the whole column 9-8 onto the 10: the hint selects the 9, not the 8
	@Test
	void hintSelectsTheWholeColumn() {
		table(22, 36);
		// table() lays one card per column, so card 8 is added by hand under column 0's first card
		// to make a two-card column.
		g.ba[0][0] = 2;
		g.ba[2][0] = 8;
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		// The click on column 1 drops the hinted selection there; both cards have to arrive, so
		// column 1 ends with 3 and column 0 with none.
		Drive.click(g, x(1), y(1));
		assertEquals(3, g.ba[0][1]);
		assertEquals(0, g.ba[0][0]);
	}

	@Test
	void settingsDealAgainUnderTheNewRules() throws Exception {
		deck();
		Dialog d = Drive.settings(g.setbt);
		Drive.choose(Drive.choice(d), 0);
		Drive.pick(Drive.checkbox(d, "同スート数下がり"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, spcanfld.stfl);
		// Index 0 of the choice gives stpnum 1, and the redeal starts with all 34 cards in the
		// stock and none in the waste.
		assertEquals(1, spcanfld.stpnum);
		assertEquals(34, g.tenum);
		assertEquals(0, g.stnum);
		deck();
		// With stpnum 1 each stock click moves only one card: 34 - 1 = 33.
		assertEquals(33, g.tenum);
		assertEquals(1, g.stnum);
	}

	@Test
	void defaultsAndCancel() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "移動不可"));
		Drive.closeWith(d, "キャンセル");
		assertEquals(2, spcanfld.bafl);
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "シークエンス内"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(2, spcanfld.sqfl);
		assertFalse(spcanfld.msgfl);
		d = Drive.settings(g.setbt);
		Drive.closeWith(d, "既定値");
		assertEquals(2, spcanfld.bafl);
		assertEquals(1, spcanfld.stfl);
		assertEquals(1, spcanfld.sqfl);
		assertEquals(3, spcanfld.stpnum);
		assertTrue(spcanfld.msgfl);
		assertEquals(1, spcanfld.backnum);
	}

	@Test
	void backsWrap() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		// Two steps back from 1 pass 0 and wrap to backmax - 1; one step forward from there wraps
		// to 0.
		assertEquals(spcanfld.backmax - 1, spcanfld.backnum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, spcanfld.backnum);
	}
}
