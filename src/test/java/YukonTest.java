import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YukonTest {

	static yukon g;

	@BeforeAll
	static void open() throws Exception {
		g = (yukon) Drive.open("yukon");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	static void rules(int st, int ba, int sq, boolean msg) {
		yukon.stfl = st;
		yukon.bafl = ba;
		yukon.sqfl = sq;
		yukon.msgfl = msg;
	}

	// columns of face-up cards (bottom first), every foundation at rank r
	static void table(int r, int[]... cols) {
		for (int i = 0; i < 7; ++i) {
			int[] c = i < cols.length ? cols[i] : new int[0];
			for (int j = 0; j < 31; ++j)
				g.ba[j][i] = j == 0 ? c.length : j <= c.length ? c[j - 1] : 0;
			g.op[i] = 1;
			g.sqncheck(i);
		}
		for (int k = 0; k < 4; ++k) {
			g.di[0][k] = r > 0 ? k : 0;
			g.di[1][k] = r;
			// Foundation k tops at card k*13+r, so r=13 gives 13, 26, 39 and 52. With r=0 every
			// foundation is empty.
			g.di[2][k] = r > 0 ? k * 13 + r : 0;
		}
		g.dinum = 4 * r;
		g.chofl = false;
		g.finishfl = true;
	}

	static int x(int c) {
		return g.bax + c * (yukon.cdw + g.w) + yukon.cdw / 2;
	}

	// the visible strip of card j of a column
	static int y(int j) {
		return g.bay + (j - 1) * g.h + 2;
	}

	static String col(int c) {
		StringBuilder s = new StringBuilder();
		for (int j = 1; j <= g.ba[0][c]; ++j)
			s.append(g.ba[j][c]).append(' ');
		return s.toString().trim();
	}

	@Test
	void playsByClickAndDragAndRefusesAWrongPile() {
		rules(1, 1, 2, false);
		// ace of spades; 10 spades; 9 hearts under 5 spades; 9 diamonds
		table(0, new int[] { 1 }, new int[] { 10 }, new int[] { 22, 5 }, new int[] { 35 });
		Drive.click(g, x(0), y(1));
		assertEquals(1, g.dinum);
		assertEquals(1, g.di[2][0]);
		assertEquals(0, g.ba[0][0]);
		// the 9 of hearts goes with the 5 above it
		Drive.drag(g, x(2), y(1), x(1), y(1));
		assertEquals("10 22 5", col(1));
		assertEquals(0, g.ba[0][2]);
		// the 9 of diamonds on the 5 of spades: refused
		Drive.drag(g, x(3), y(1), x(1), y(3));
		assertEquals("10 22 5", col(1));
		assertEquals("35", col(3));
	}

	@Test
	void lastCardWins() throws Exception {
		rules(1, 1, 2, true);
		table(13, new int[] { 52 });
		// Foundation 3 drops back to the queen (51), so 51 cards are home and the click on 52
		// completes the deck.
		g.di[1][3] = 12;
		g.di[2][3] = 51;
		g.dinum = 51;
		Drive.click(g, x(0), y(1));
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
	}

	@Test
	void noMoveLeftShowsTheRedMessage() {
		rules(1, 0, 2, true);
		// two fives, no ace to start a foundation, empty columns closed (bafl 0)
		table(0, new int[] { 5 }, new int[] { 18 });
		Drive.click(g, 1, 1);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void dropWhileACardIsSelectedDoesNotMoveIt() {
		rules(1, 1, 0, false);
		// 9 diamonds selected, 8 hearts dragged onto it, then the 10 hearts clicked
		table(0, new int[] { 35 }, new int[] { 21 }, new int[] { 23 });
		Drive.click(g, x(0), y(1));
		assertTrue(g.chofl);
		Drive.drag(g, x(1), y(1), x(0), y(1));
		// Only the card selected by the click moves. The drag before it left 21 in place.
		Drive.click(g, x(2), y(1));
		assertEquals("23 35", col(2));
		assertEquals("21", col(1));
	}

	@Test
	void groupMoveFromTheFirstFaceUpCardHidesTheRedMessage() {
		rules(1, 1, 1, true);
		// 2 face down, then 4 10 48 34 20 (run from the 10); the 4 with its group fits the 5 of hearts
		table(0, new int[] { 2, 4, 10, 48, 34, 20 }, new int[] { 26 }, new int[] { 39 }, new int[] { 18 },
				new int[] { 11 }, new int[] { 37 }, new int[] { 52 });
		// Here the face-up cards start at position 2, so sqncheck must run again after table set
		// op to 1.
		g.op[0] = 2;
		g.sqncheck(0);
		Drive.click(g, 1, 1);
		assertTrue(g.finishfl);
		assertFalse(Drive.shows(g.imgbf, Color.red));
		// an empty column (kings only) takes the king of spades with the 5 and 4 on it (run from the 5)
		table(0, new int[] { 2, 13, 5, 17 });
		g.op[0] = 2;
		g.sqncheck(0);
		Drive.click(g, 1, 1);
		assertTrue(g.finishfl);
	}

	@Test
	void hintSelectsTheMovableCard() {
		rules(1, 0, 2, true);
		table(0, new int[] { 10 }, new int[] { 22 });
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		// The 9 of hearts in column 1 fits on the 10 of spades, so the hint picks card 1 of column
		// 1.
		assertEquals(1, g.bfx);
		assertEquals(1, g.bfy);
	}

	// the rules, the back and the foundation count, as one line
	static String state() {
		return yukon.stfl + " " + yukon.bafl + " " + yukon.sqfl + " " + yukon.msgfl + " " + yukon.backnum + " " + g.dinum;
	}

	// opens 設　定 on a marked table, ticks or presses each label, closes with the first
	static void dialog(String close, String... labels) throws Exception {
		// A count of 30 shows whether the table was kept: applying resets it to 0, cancelling
		// leaves 30.
		g.dinum = 30;
		Dialog d = Drive.settings(g.setbt);
		for (String l : labels)
			if (l.contains("　む") || l.contains("　る"))
				Drive.press(Drive.button(d, l));
			else
				Drive.pick(Drive.checkbox(d, l));
		Drive.closeWith(d, close);
	}

	@Test
	void settingsApplyAndTheBackWraps() throws Exception {
		rules(1, 1, 2, true);
		yukon.backnum = 1;
		dialog("実　　　行", "同色数下がり", "何でも可能", "シークエンス全体", "表示しない", "戻　る", "戻　る");
		// backnum 1, stepped back twice, wraps to backmax-1, and a step forward from there wraps
		// to 0.
		assertEquals("2 2 1 false " + (yukon.backmax - 1) + " 0", state());
		dialog("実　　　行", "進　む");
		assertEquals("2 2 1 false 0 0", state());
		dialog("既定値");
		assertEquals("1 1 2 true 1 0", state());
	}

	@Test
	void cancelChangesNothing() throws Exception {
		rules(1, 1, 2, true);
		yukon.backnum = 1;
		dialog("キャンセル", "数下がりのみ", "不　可　能", "進　む");
		assertEquals("1 1 2 true 1 30", state());
	}
}
