/*
 * JUnit 5 tests for the bisley game, sharing one game opened and closed through Drive. lay presses
 * trybt and then overwrites twelve columns, so each test starts from a known board. Tests then set
 * the static rule flags and check moves to foundations and columns, hints, the end message and the
 * settings dialog. Several tests set stfl, sqfl or bafl back to 0 at their end because those
 * static flags carry over into later tests.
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
import org.junit.jupiter.api.Test;

class BisleyTest {

	static bisley g;

	@BeforeAll
	static void open() throws Exception {
		g = (bisley) Drive.open("bisley");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// a fresh deal (aces on the left foundations), then only these columns hold cards
	private static void lay(int[]... cols) {
		Drive.press(g.trybt);
		for (int i = 0; i < 12; ++i) {
			int[] c = i < cols.length ? cols[i] : new int[0];
			for (int j = 0; j < 21; ++j)
				g.ba[j][i] = j == 0 ? c.length : j <= c.length ? c[j - 1] : 0;
			// sq gets 1 for a column with cards and 0 for an empty one.
			g.sq[i] = c.length > 0 ? 1 : 0;
		}
	}

	// board x and y of card j of column c
	private static int x(int c) {
		// Six columns per row, so columns c and c+6 share an x.
		return g.bax + c % 6 * (g.cdw + g.w) + 5;
	}

	private static int y(int c, int j) {
		// Columns 0..5 start at bay and columns 6..11 start at hh. For example, card 3 of column 1
		// is at bay + 2*h + 5.
		return (c < 6 ? g.bay : g.hh) + (j - 1) * g.h + 5;
	}

	private static void clickTop(int c) {
		// Depth ba[0][c] is the column's top card.
		Drive.click(g, x(c), y(c, g.ba[0][c]));
	}

	@Test
	void cardsGoUpAndOntoColumns() {
		bisley.stfl = 0;
		bisley.sqfl = 0;
		bisley.bafl = 0;
		lay(new int[] { 2 }, new int[] { 16 }, new int[] { 17 }, new int[] { 13 }, new int[] { 9 });
		clickTop(0); // 2 of spades onto its ace
		assertEquals(2, g.dil[2][0]);
		// dinum reaches 5 after one card goes up, so the fresh deal counts the four aces.
		assertEquals(5, g.dinum);
		clickTop(1);
		clickTop(2); // 3 of hearts onto the 4
		assertEquals(0, g.ba[0][1]);
		assertEquals(16, g.ba[2][2]);
		Drive.drag(g, x(3), y(3, 1), g.diux + 5, g.diuy + 5); // the king down
		assertEquals(13, g.diu[2][0]);
		// The king moves to the diu foundation and dinum rises from 5 to 6.
		assertEquals(6, g.dinum);
		Drive.drag(g, x(4), y(4, 1), x(2), y(2, 2)); // 9 of spades on the 3: refused
		assertEquals(1, g.ba[0][4]);
		assertEquals(2, g.ba[0][2]);
	}

	// under the kings-only rule an empty column takes a king and no other card
	@Test
	void kingsOnlyRuleLetsAKingOntoAnEmptyColumn() {
		bisley.stfl = 0;
		bisley.sqfl = 0;
		bisley.bafl = 1;
		lay(new int[] { 13 }, new int[] { 12 });
		Drive.drag(g, x(0), y(0, 1), x(2), y(2, 1));
		Drive.drag(g, x(1), y(1, 1), x(3), y(3, 1));
		// bafl is reset before the asserts, so a failed assertion does not leave the kings-only
		// rule on for later tests.
		bisley.bafl = 0;
		assertEquals(13, g.ba[1][2]);
		assertEquals(0, g.ba[0][3]);
		assertEquals(12, g.ba[1][1]);
	}

	@Test
	void lastKingWins() throws Exception {
		lay(new int[] { 13 });
		// With dinum at 51, the lone king is the last card, and clicking it makes 52.
		g.dinum = 51;
		clickTop(0);
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void noMoveShowsTheMessage() {
		bisley.msgfl = true;
		bisley.stfl = 0;
		bisley.bafl = 0;
		lay(new int[] { 5 }, new int[] { 20 });
		clickTop(0);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void hintSelectsAMovableCard() {
		bisley.stfl = 0;
		lay(new int[] { 5 }, new int[] { 20 }, new int[] { 3 }, new int[] { 2 });
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
		// The first right click selects nothing and the second selects column 3 at depth 1.
		assertFalse(g.chofl);
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(3, g.bfx);
		assertEquals(1, g.bfy);
	}

	// the hint picks the 6 of the run 4-5-6-5, whose move onto the 7 frees the 5 of hearts
	@Test
	void hintSelectsTheRunsCardThatFreesACard() {
		bisley.stfl = 3;
		bisley.sqfl = 2;
		lay(new int[] { 33 }, new int[] { 48, 43, 18, 6, 31 });
		// Column 1 gets sq 2, and dil row 1 and row 2 of foundation 1 are set to 4 and 17 for the
		// run test.
		g.sq[1] = 2;
		g.dil[1][1] = 4;
		g.dil[2][1] = 17;
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
		clickTop(0);
		assertEquals(3, g.ba[0][0]);
		assertEquals(3, g.ba[0][1]);
		bisley.stfl = 0;
		bisley.sqfl = 0;
	}

	// moving 3-4 onto a 4 frees the 2 for its ace: that is a move
	@Test
	void partOfARunThatFreesACardIsAMove() {
		bisley.msgfl = true;
		bisley.stfl = 3;
		bisley.sqfl = 2;
		lay(new int[] { 2, 3, 4 }, new int[] { 17 });
		Drive.click(g, x(5), y(5, 1)); // an empty column: nothing moves
		// A click on an empty column leaves finishfl true and draws no red, so the later moves
		// still start from an unfinished game.
		assertTrue(g.finishfl);
		assertFalse(Drive.shows(g.imgbf, Color.red));
		// Depth 2 of column 0 is the 3 with the 4 on it. Dropping that pair onto the 17 gives
		// column 1 three cards.
		Drive.drag(g, x(0), y(0, 2), x(1), y(1, 1));
		assertEquals(3, g.ba[0][1]);
		clickTop(0);
		assertEquals(2, g.dil[2][0]);
		bisley.stfl = 0;
		bisley.sqfl = 0;
	}

	@Test
	void settingsApplyRestoreAndCancel() throws Exception {
		g.dinum = 9;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "数上下のみ"));
		Drive.pick(Drive.checkbox(d, "シークエンス内"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(3, bisley.stfl);
		assertEquals(2, bisley.sqfl);
		// 実行 redeals: dinum goes from 9 to 4, the four aces of the fresh deal.
		assertEquals(4, g.dinum);
		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertEquals(0, bisley.stfl);
		assertEquals(0, bisley.sqfl);
		assertTrue(bisley.msgfl);
		int[][] before = new int[21][];
		for (int j = 0; j < 21; ++j)
			before[j] = g.ba[j].clone();
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "何でも可能"));
		Drive.closeWith(d, "キャンセル");
		assertEquals(0, bisley.bafl);
		// キャンセル keeps bafl at 0 and leaves every row of ba unchanged.
		assertTrue(Arrays.deepEquals(before, g.ba));
	}

	@Test
	void backsWrapBothWays() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		// Two 戻る give backmax-1 only if backnum starts at 1: it goes to 0, then wraps.
		assertEquals(bisley.backmax - 1, bisley.backnum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, bisley.backnum);
		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertEquals(1, bisley.backnum);
	}
}
