/*
 * Plays esthaven positions built from scratch. table() zeroes every array and resets the rule
 * flags, col() lays face-up columns, and c encodes a card as suit * 13 + rank. Clicks and drags go
 * through Drive at points from x and y, which step across columns and down the stacked strips. The
 * tests check moves among stock, waste, columns and foundations, refused drops, the win, the
 * no-move message, the hint and the settings dialog, whose last step restores the defaults.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EsthavenTest {

	static esthaven g;

	@BeforeAll
	static void open() throws Exception {
		g = (esthaven) Drive.open("esthaven");
		Drive.until(() -> g.mtnum == 2 && g.th == null);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	/**
	 * For example, c(1, 5) = 18. Suits 0 to 3 and ranks 1 to 13 cover the values 1 to 52.
	 */
	static int c(int suit, int rank) {
		return suit * 13 + rank;
	}

	// empty table under the start rules
	static void table() {
		esthaven.stfl = 1;
		esthaven.bafl = 2;
		esthaven.sqfl = 2;
		esthaven.tefl = false;
		esthaven.msgfl = true;
		// The arrays are zeroed in place rather than replaced, so they keep the sizes the game
		// allocated.
		for (int[] r : g.ba)
			Arrays.fill(r, 0);
		for (int[] r : g.di)
			Arrays.fill(r, 0);
		Arrays.fill(g.te, 0);
		Arrays.fill(g.st, 0);
		Arrays.fill(g.sq, 0);
		g.tenum = g.stnum = g.dinum = g.hntcnt = 0;
		g.chofl = g.hntfl = false;
		g.finishfl = true;
	}

	// a column of face-up cards
	static void col(int i, int... cards) {
		for (int j = 0; j < cards.length; ++j)
			g.ba[j + 1][i] = cards[j];
		// Row 0 of a column holds its length, and sq[i] is set to 1 for every column laid.
		g.ba[0][i] = cards.length;
		g.sq[i] = 1;
	}

	static int x(int i) {
		// For example, column 2 is at bax + 2 * (cdw + w) + 10.
		return g.bax + i * (esthaven.cdw + g.w) + 10;
	}

	// the visible strip of card j (the whole card when on top)
	static int y(int j) {
		// Card j lies h below card j - 1, so y(1) = bay + 3 and y(3) = bay + 2h + 3. The +3 keeps
		// the point on the strip left visible by the next card.
		return g.bay + (j - 1) * g.h + 3;
	}

	@Test
	void movesByClickAndDragAndRefusesAWrongColumn() {
		table();
		g.te[0] = c(0, 1);
		g.tenum = 1;
		g.st[0] = c(3, 4);
		g.st[1] = c(1, 5);
		g.stnum = 2;
		col(1, c(0, 6));
		col(2, c(2, 9));
		// The stock's only card, the ace c(0, 1), is expected to go straight to the first
		// foundation slot.
		Drive.click(g, g.tex + 10, g.tey + 10);
		assertEquals(c(0, 1), g.di[2][0]);
		assertEquals(1, g.dinum);
		assertEquals(0, g.tenum);
		// Dropping the waste top c(1, 5) on column 1's c(0, 6) is expected to add it as card 2.
		Drive.drag(g, g.stx + 10, g.sty + 10, x(1), y(1));
		assertEquals(2, g.ba[0][1]);
		assertEquals(c(1, 5), g.ba[2][1]);
		assertEquals(1, g.stnum);
		// The whole table is taken as a string so the refused drop of c(3, 4) onto c(2, 9) can be
		// compared in one assertion.
		String before = Arrays.deepToString(g.ba);
		Drive.drag(g, g.stx + 10, g.sty + 10, x(2), y(1));
		assertEquals(before, Arrays.deepToString(g.ba));
		assertEquals(1, g.stnum);
	}

	@Test
	void cardGoesOnTopWhenDroppedOnALowerCard() {
		table();
		col(0, c(0, 10), c(1, 9), c(0, 8));
		g.st[0] = c(1, 7);
		g.stnum = 1;
		// The drop lands on card 2 of the column, not on its top c(0, 8), yet c(1, 7) is expected
		// on top at row 4.
		Drive.drag(g, g.stx + 10, g.sty + 10, x(0), y(2));
		assertEquals(c(0, 8), g.ba[3][0]);
		assertEquals(c(1, 7), g.ba[4][0]);
		g.te[0] = c(2, 6);
		g.tenum = 1;
		// Clicking the stock and then the column's first card is expected to put c(2, 6) on c(1,
		// 7) as card 5.
		Drive.click(g, g.tex + 10, g.tey + 10);
		Drive.click(g, x(0), y(1));
		assertEquals(5, g.ba[0][0]);
		assertEquals(c(1, 7), g.ba[4][0]);
		assertEquals(c(2, 6), g.ba[5][0]);
	}

	@Test
	void lastCardWins() throws Exception {
		table();
		// Every foundation is full except the last, which ends at 12, so the lone c(3, 13) in
		// column 0 is the 52nd card.
		for (int i = 0; i < 4; ++i) {
			g.di[0][i] = i;
			g.di[1][i] = i < 3 ? 13 : 12;
			g.di[2][i] = c(i, g.di[1][i]);
		}
		g.dinum = 51;
		col(0, c(3, 13));
		Drive.click(g, x(0), y(1));
		assertEquals(52, g.dinum);
		// The test waits first for mtnum to leave 2 and then for it to reach 17.
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void showsNoMoreMoves() {
		table();
		// With tefl on, spades 2 to 8 across the seven columns and c(2, 10) on the waste leave no
		// move. A click on the foundation is expected to show the red message.
		esthaven.tefl = true;
		for (int i = 0; i < 7; ++i)
			col(i, c(0, i + 2));
		g.st[0] = c(2, 10);
		g.stnum = 1;
		Drive.click(g, g.dix + 10, g.diy + 10);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void hintSelectsAMovableCard() {
		table();
		col(0, c(0, 9));
		col(2, c(1, 1));
		// With the ace c(1, 1) alone in column 2, the hint is expected to pick bfpl 3, column 2,
		// card 1.
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(3, g.bfpl);
		assertEquals(2, g.bfx);
		assertEquals(1, g.bfy);
	}

	@Test
	void settingsDialog() throws Exception {
		table();
		esthaven.backnum = 1;
		g.dinum = 7;
		Drive.apply(g.setbt, "数下がりのみ", "Ｋ（１３）", "最上枚のみ", "制限なし", "表示しない", "進　む", "実　　　行");
		assertEquals(3, esthaven.stfl);
		assertEquals(1, esthaven.bafl);
		assertEquals(0, esthaven.sqfl);
		assertTrue(esthaven.tefl);
		assertFalse(esthaven.msgfl);
		assertEquals(2, esthaven.backnum);
		assertEquals(0, g.dinum);
		assertEquals(31, g.tenum);
		g.dinum = 7;
		// キャンセル discards both the new rule and the step back.
		Drive.apply(g.setbt, "同スート数下がり", "戻　る", "キャンセル");
		assertEquals(3, esthaven.stfl);
		assertEquals(2, esthaven.backnum);
		assertEquals(7, g.dinum);
		// From 2, three steps back wrap to backmax - 1.
		Drive.apply(g.setbt, "戻　る", "戻　る", "戻　る", "実　　　行");
		assertEquals(esthaven.backmax - 1, esthaven.backnum);
		Drive.apply(g.setbt, "進　む", "実　　　行");
		assertEquals(0, esthaven.backnum);
		Drive.apply(g.setbt, "既定値");
		assertEquals(1, esthaven.backnum);
		assertEquals(1, esthaven.stfl);
		assertEquals(2, esthaven.bafl);
		assertEquals(2, esthaven.sqfl);
		assertFalse(esthaven.tefl);
		assertTrue(esthaven.msgfl);
	}

	// a drag while a card is selected is refused: under top card only the 6 moves alone
	@Test
	void dropWhileSelectedIsRefused() {
		table();
		// With sqfl 0, the assertions check the outcome: column 2 grows to 2 cards and column 1
		// keeps its 5.
		esthaven.sqfl = 0;
		col(0, c(1, 6));
		col(1, c(0, 5));
		col(2, c(2, 7));
		Drive.click(g, x(0), y(1));
		Drive.drag(g, x(1), y(1), x(0), y(1));
		Drive.click(g, x(2), y(1));
		assertEquals(2, g.ba[0][2]);
		assertEquals(1, g.ba[0][1]);
	}
}
