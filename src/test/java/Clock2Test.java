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

class Clock2Test {

	static clock2 g;

	@BeforeAll
	static void open() throws Exception {
		g = (clock2) Drive.open("clock2");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	static void rules() {
		clock2.stfl = 3;
		clock2.bafl = 2;
		clock2.sqfl = 0;
		clock2.msgfl = true;
	}

	// a fresh deal (foundations 10,2,6 of spades, J,3,7 of hearts, Q,4,8 and K,5,9 of the
	// other two suits), then column i holds cols[i] (card = suit*13+rank)
	static void lay(int[]... cols) {
		// Deals fresh first, then zeroes every row and lays only the given columns.
		Drive.press(g.trybt);
		for (int[] r : g.ba)
			Arrays.fill(r, 0);
		for (int i = 0; i < cols.length; ++i) {
			g.ba[0][i] = cols[i].length;
			for (int j = 0; j < cols[i].length; ++j)
				g.ba[j + 1][i] = cols[i][j];
			// Recomputes column i's sequence data after it was filled by hand.
			g.sqncheck(i);
		}
	}

	static int x(int i) {
		// Columns 0 to 3 are the upper row and 4 to 7 the lower; the point is the card's centre.
		return g.bax + (i % 4) * (clock2.cdw + g.w) + clock2.cdw / 2;
	}

	// the middle of column i's top card
	static int y(int i) {
		// An empty column is clicked where its first card would lie.
		return (i < 4 ? g.bay : g.hh) + Math.max(g.ba[0][i] - 1, 0) * g.h + clock2.cdh / 2;
	}

	static void click(int i) {
		Drive.click(g, x(i), y(i));
	}

	@Test
	void playsToFoundationsAndColumns() {
		rules();
		lay(new int[] { 9 }, new int[] { 11 }, new int[] { 8 }, new int[] { 33 }, new int[] { 5 },
				new int[] { 12 }, new int[] { 1 }, new int[] { 1 + 26 });
		click(1); // the J of spades on the 10
		// A fresh deal starts with 12 foundation cards, and the jack makes 13.
		assertEquals(13, g.dinum);
		assertEquals(0, g.ba[0][1]);
		Drive.drag(g, x(5), y(5), g.pos[0][1] + clock2.cdw / 2, g.pos[1][1] + clock2.cdh / 2);
		assertEquals(14, g.dinum);
		assertEquals(12, g.di[2][1]);
		click(2); // the 8 of spades on the 9
		assertTrue(g.chofl);
		click(0);
		assertEquals(2, g.ba[0][0]);
		Drive.drag(g, x(3), y(3), x(0), y(0)); // a 7 on the 8
		// Card 33 is a 7 of suit 2. With stfl 3 only rank counts, so it goes on the 8.
		assertEquals("[3, 0, 0, 0, 1, 0, 1, 1]", Arrays.toString(g.ba[0]));
		int[][] before = new int[21][];
		for (int j = 0; j < 21; ++j)
			before[j] = g.ba[j].clone();
		click(4); // a 5 on the 7
		click(0);
		assertFalse(g.chofl);
		assertTrue(Arrays.deepEquals(before, g.ba));
		assertEquals(14, g.dinum);
	}

	@Test
	void lastCardWins() throws Exception {
		rules();
		lay(new int[] { 11 });
		g.dinum = 51;
		click(0);
		assertEquals(52, g.dinum);
		// Waits first for the ending to begin, then for it to finish.
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	// no empty column, nothing goes to a foundation or on another column
	static final int[][] STUCK = { { 1 }, { 16 }, { 27 }, { 42 }, { 5 }, { 18 }, { 22 }, { 9 } };

	@Test
	void noMoveShowsRedMessage() {
		rules();
		lay(STUCK);
		assertFalse(Drive.shows(g.imgbf, Color.red));
		click(0);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void twoRightClicksHint() {
		rules();
		// The clone is shallow, but only slot 5 is replaced, so STUCK keeps its contents.
		int[][] cols = STUCK.clone();
		cols[5] = new int[] { 11 }; // only the J of spades can go
		lay(cols);
		for (int n = 0; n < 2; ++n) {
			assertFalse(g.chofl);
			Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		}
		assertTrue(g.chofl);
		assertEquals(5, g.bfx);
		assertEquals(1, g.bfy);
		Drive.click(g, g.pos[0][1] + clock2.cdw / 2, g.pos[1][1] + clock2.cdh / 2);
		assertEquals(13, g.dinum);
	}

	@Test
	void settingsDialog() throws Exception {
		rules();
		g.dinum = 30;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "不　可　能"));
		Drive.closeWith(d, "キャンセル");
		assertEquals(2, clock2.bafl);
		assertEquals(30, g.dinum);

		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "赤黒数下がり"));
		Drive.pick(Drive.checkbox(d, "シークエンス内"));
		// backmax - 1 steps from 1 reach backmax, which wraps to 0.
		for (int i = 1; i < clock2.backmax; ++i)
			Drive.press(Drive.button(d, "進　む")); // from 1 round to 0
		Drive.closeWith(d, "実　　　行");
		assertEquals(1, clock2.stfl);
		assertEquals(2, clock2.sqfl);
		assertEquals(0, clock2.backnum);
		// Applying redeals, so dinum is back to the 12 foundation cards.
		assertEquals(12, g.dinum);

		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(clock2.backmax - 1, clock2.backnum);

		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertEquals(3, clock2.stfl);
		assertEquals(0, clock2.sqfl);
		assertEquals(1, clock2.backnum);
		assertEquals(12, g.dinum);
	}

	// a drag while a card is selected is refused: under top card only the 9 moves alone
	@Test
	void dropWhileSelectedIsRefused() {
		rules();
		lay(new int[] { 9 }, new int[] { 8 }, new int[] { 10 });
		click(0);
		Drive.drag(g, x(1), y(1), x(0), y(0));
		click(2);
		assertEquals("[0, 1, 2, 0, 0, 0, 0, 0]", Arrays.toString(g.ba[0]));
	}
}
