/*
 * Plays the triangle game through Drive's mouse and dialog helpers and checks the triangle, stock
 * and waste counts, foundation progress and the static rule fields. One window is opened for the
 * whole class and shared by every test. deal() resets the rules and deals before each test, and
 * empty() can then clear everything so a test sets only the cards it needs. card, stock, waste and
 * idle click at the matching screen spots.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TriangleTest {

	static triangle g;

	@BeforeAll
	static void open() throws Exception {
		g = (triangle) Drive.open("triangle");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// the start values, and a fresh deal
	@BeforeEach
	void deal() {
		// The rules are set before the deal so it uses them; these are the values 既定値 is expected
		// to restore.
		triangle.stfl = 0;
		triangle.dpfl = false;
		triangle.cntnumh = 1;
		triangle.msgfl = true;
		triangle.backnum = 1;
		Drive.press(g.trybt);
	}

	// no card left on the triangle, in the stock or in the wastes
	static void empty() {
		for (int[] row : g.ba)
			Arrays.fill(row, 60);
		g.tenum = g.st0num = g.st1num = 0;
	}

	static void card(int i, int j) {
		// j is 1-based while cdpos is indexed from 0, so card(6, 1) clicks cdpos[6][0] plus 10
		// pixels.
		Drive.click(g, g.cdpos[i][j - 1][0] + 10, g.cdpos[i][j - 1][1] + 10);
	}

	static void stock() {
		Drive.click(g, g.tex + 10, g.tey + 10);
	}

	static void waste(int n) {
		// The wastes lie side by side, cdw + w apart, so waste(1) sits one card width plus a gap
		// to the right of waste(0).
		Drive.click(g, g.stx + n * (triangle.cdw + g.w) + 10, g.sty + 10);
	}

	// a click on the bare table: nothing moves, the game looks for moves
	static void idle() {
		Drive.click(g, g.allx - 5, g.ally - 5);
	}

	// opens 設　定, ticks one box and closes the dialog with a button
	static void set(String box, String button) throws Exception {
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, box));
		Drive.closeWith(d, button);
	}

	@Test
	void kingsAndPairsGoByClicks() {
		stock();
		// With stfl 0 one stock click turns up a card on each of the two wastes, leaving 22 in the
		// stock.
		assertEquals(22, g.tenum);
		assertEquals(1, g.st0num);
		assertEquals(1, g.st1num);
		empty();
		g.ba[6][1] = 13;
		g.ba[5][1] = 25;
		g.ba[5][2] = 3;
		g.st[0][0] = 1;
		g.st0num = 1;
		card(6, 1);
		assertEquals(1, g.dinum);
		assertEquals(60, g.ba[6][1]);
		int[][] before = new int[8][];
		for (int i = 0; i < 8; ++i)
			before[i] = g.ba[i].clone();
		// Cards 25 and 3 are clicked as a pair and must be refused, so the board and dinum must
		// stay unchanged.
		card(5, 1);
		card(5, 2);
		assertTrue(Arrays.deepEquals(before, g.ba));
		assertEquals(1, g.dinum);
		// Card 25 paired with card 1 on waste 0 takes both away, raising dinum from 1 to 3 and
		// emptying the waste.
		card(5, 1);
		waste(0);
		assertEquals(3, g.dinum);
		assertEquals(60, g.ba[5][1]);
		assertEquals(0, g.st0num);
	}

	// a slot whose card is gone is no card: a five does not pair with it
	@Test
	void emptySlotDoesNotPair() {
		empty();
		g.st[0][0] = 5;
		g.st0num = 1;
		waste(0);
		card(6, 1);
		assertEquals(0, g.dinum);
		assertEquals(1, g.st0num);
		assertEquals(0, g.di[1]);
	}

	@Test
	void lastKingWins() throws Exception {
		empty();
		g.ba[6][1] = 13;
		g.dinum = 51;
		card(6, 1);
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
		empty();
		g.ba[6][1] = 1;
		g.te[0] = 14;
		g.tenum = 1;
		idle();
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void stockClickWithACardSelectedOnlyDropsIt() {
		empty();
		g.te[0] = 3;
		g.te[1] = 4;
		g.tenum = 2;
		g.st[0][0] = 5;
		g.st0num = 1;
		waste(0);
		assertTrue(g.chofl);
		stock();
		assertFalse(g.chofl);
		// The stock click only clears the selection: no card leaves the stock and waste 0 keeps
		// its card.
		assertEquals(2, g.tenum);
		assertEquals(1, g.st0num);
	}

	@Test
	void oneAtATimeLooksAtTheOtherWastesRank() {
		triangle.stfl = 1;
		empty();
		g.ba[6][1] = 2;
		g.te[0] = 5;
		g.te[1] = 12;
		g.tenum = 2;
		g.st[0][0] = 3;
		g.st0num = 1;
		g.st[1][0] = 27;
		g.st1num = 1;
		g.tefst = true;
		g.cntnum = 0;
		// With card 27 on waste 1, the idle check sets finishfl.
		idle();
		assertTrue(g.finishfl);
		// Emptying waste 1 makes the same check clear finishfl and show the red message instead.
		g.st1num = 0;
		idle();
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void settingsDealAgainUnderTheNewRule() throws Exception {
		stock();
		set("1枚ずつ開き", "実　　　行");
		assertEquals(1, triangle.stfl);
		assertEquals(24, g.tenum);
		stock();
		// Under stfl 1 a stock click turns up one card, on waste 0 only: 24 - 1 = 23.
		assertEquals(23, g.tenum);
		assertEquals(1, g.st0num);
		assertEquals(0, g.st1num);
	}

	@Test
	void noMessageSettingTakesEffect() throws Exception {
		set("表示しない", "実　　　行");
		assertFalse(triangle.msgfl);
	}

	@Test
	void defaultsAndCancel() throws Exception {
		set("１枚ずつ開き", "キャンセル");
		assertEquals(0, triangle.stfl);
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "表 示"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		// Index 3 of the choice gives cntnumh 4.
		Drive.choose(Drive.choice(d), 3);
		Drive.closeWith(d, "実　　　行");
		assertTrue(triangle.dpfl);
		assertEquals(4, triangle.cntnumh);
		assertFalse(triangle.msgfl);
		d = Drive.settings(g.setbt);
		Drive.closeWith(d, "既定値");
		assertEquals(0, triangle.stfl);
		assertFalse(triangle.dpfl);
		assertEquals(1, triangle.cntnumh);
		assertEquals(1, triangle.backnum);
		assertTrue(triangle.msgfl);
	}

	@Test
	void backsWrap() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		// Two steps back from 1 pass 0 and wrap to backmax - 1; one step forward from there wraps
		// to 0.
		assertEquals(triangle.backmax - 1, triangle.backnum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, triangle.backnum);
	}
}
