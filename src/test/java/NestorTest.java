/*
 * Checks a nestor game: every deal must hold each card exactly once, cards of the same rank are
 * removed in pairs, and cards can go into free cells. deal counts the cards found in the columns
 * and in te. lay rewrites a fresh deal down to a few one-card columns and four te entries, and
 * clickColumn aims at a column's top card. tefl, drgnum and msgfl are static, so tests that change
 * them set them back afterwards.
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

class NestorTest {

	static nestor g;

	@BeforeAll
	static void open() throws Exception {
		g = (nestor) Drive.open("nestor");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// every card once across the columns and the free cells
	static int[] deal() {
		// seen[t] counts how often card t appears; a 0 in te lands in seen[0], which the expected
		// array keeps at 0.
		int[] seen = new int[53];
		for (int i = 0; i < 8; ++i)
			for (int j = 1; j <= g.ba[0][i]; ++j)
				++seen[g.ba[j][i]];
		for (int t : g.te)
			++seen[t];
		return seen;
	}

	@Test
	void startsAndDealsAgain() {
		int[] once = new int[53];
		// once holds 1 for each card 1-52 and 0 at index 0.
		Arrays.fill(once, 1, 53, 1);
		assertEquals(Arrays.toString(once), Arrays.toString(deal()));
		int[][] before = new int[8][];
		for (int j = 0; j < 8; ++j)
			before[j] = g.ba[j].clone();
		Drive.press(g.trybt);
		assertEquals(Arrays.toString(once), Arrays.toString(deal()));
		assertFalse(Arrays.deepEquals(before, g.ba));
	}

	// a fresh deal, then only these columns (one card each) and free cells hold cards
	private static void lay(int dinum, int[] tops, int[] te) {
		Drive.press(g.trybt);
		for (int i = 0; i < 8; ++i) {
			g.ba[0][i] = i < tops.length ? 1 : 0;
			g.ba[1][i] = i < tops.length ? tops[i] : 0;
		}
		// Exactly four entries are copied, so te must have at least four.
		System.arraycopy(te, 0, g.te, 0, 4);
		g.dinum = dinum;
	}

	private static void clickColumn(int i) {
		// The y aims at the top card, count - 1 steps of h below bay, plus 5; an empty column
		// gives a point h - 5 above bay.
		Drive.click(g, g.bax + i * (g.cdw + g.w) + 5, g.bay + (g.ba[0][i] - 1) * g.h + 5);
	}

	@Test
	void pairsAreRemovedAndFreeCellsTakeCards() {
		nestor.tefl = false;
		lay(0, new int[] { 1, 2, 14, 3 }, new int[] { 27, 0, 0, 0 });
		clickColumn(0);
		clickColumn(1); // A and 2: refused
		assertEquals(0, g.dinum);
		assertEquals(1, g.ba[0][1]);
		clickColumn(0);
		// 1 and 14 share a rank, so both go and dinum rises by 2.
		clickColumn(2); // two aces
		assertEquals(2, g.dinum);
		assertEquals(0, g.ba[0][0] + g.ba[0][2]);
		// tefl, drgnum and wk[1] and wk[2] are set by hand before the drag into the cell at index
		// 1.
		nestor.tefl = true;
		nestor.drgnum = 2;
		g.wk[1] = true;
		g.wk[2] = true;
		Drive.drag(g, g.bax + 3 * (g.cdw + g.w) + 5, g.bay + 5, g.tex + (g.cdw + g.w) + 5, g.tey + 5);
		assertEquals(3, g.te[1]);
		assertEquals(0, g.ba[0][3]);
		clickColumn(1);
		// The 2, selected from column 1, goes into the cell at index 2 when that cell is clicked.
		Drive.click(g, g.tex + 2 * (g.cdw + g.w) + 5, g.tey + 5);
		assertEquals(2, g.te[2]);
		// These fields are static, so they are put back for the tests that follow.
		nestor.tefl = false;
		nestor.drgnum = 0;
	}

	@Test
	void lastPairWins() throws Exception {
		// 13 and 26 are both of rank 13; dinum goes from 50 to 52 with the pair.
		lay(50, new int[] { 13, 26 }, new int[4]);
		clickColumn(0);
		clickColumn(1);
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void noPairShowsTheMessage() {
		nestor.msgfl = true;
		nestor.tefl = false;
		// dinum 46 plus the six laid cards makes 52, and no two of 1 to 6 share a rank.
		lay(46, new int[] { 1, 2, 3 }, new int[] { 4, 5, 6, 0 });
		clickColumn(0);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void settingsApplyRestoreAndCancel() throws Exception {
		g.dinum = 4;
		// dinum 4 and an empty column 7 are planted here; after executing, dinum 0 and 6 cards in
		// column 7 show that a new deal replaced them.
		g.ba[0][7] = 0;
		Dialog d = Drive.settings(g.setbt);
		// Picking index 2 in the choice gives drgnum 2 and tefl true.
		Drive.choose(Drive.choice(d), 2);
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.closeWith(d, "実　　　行");
		assertTrue(nestor.tefl);
		assertEquals(2, nestor.drgnum);
		assertFalse(nestor.msgfl);
		assertEquals(0, g.dinum);
		assertEquals(6, g.ba[0][7]);
		d = Drive.settings(g.setbt);
		Drive.closeWith(d, "既定値");
		assertFalse(nestor.tefl);
		assertEquals(0, nestor.drgnum);
		assertTrue(nestor.msgfl);
		int[][] before = new int[8][];
		for (int j = 0; j < 8; ++j)
			before[j] = g.ba[j].clone();
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "表　示"));
		// Cancel leaves dsfl false and every row of ba unchanged.
		Drive.closeWith(d, "キャンセル");
		assertFalse(nestor.dsfl);
		assertTrue(Arrays.deepEquals(before, g.ba));
	}

	@Test
	void backsWrapBothWays() throws Exception {
		Dialog d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		// Two back presses reach backmax - 1 only if backnum starts at 1, the value that 既定値 sets.
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(nestor.backmax - 1, nestor.backnum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, nestor.backnum);
		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertEquals(1, nestor.backnum);
	}

	// a drag while a card is selected is refused: the selected A still pairs from its column
	@Test
	void dropWhileSelectedIsRefused() {
		nestor.tefl = true;
		lay(0, new int[] { 5, 14 }, new int[4]);
		// Column 0 becomes a 5 under an A, and wk[0] is set for the cell at index 0.
		g.ba[2][0] = 1;
		g.ba[0][0] = 2;
		g.wk[0] = true;
		clickColumn(0);
		Drive.drag(g, g.bax + 5, g.bay + g.h + 5, g.tex + 5, g.tey + 5); // the A to a free cell
		clickColumn(1);
		assertEquals(0, g.te[0]);
		assertEquals(1, g.ba[0][0]);
		nestor.tefl = false;
	}
}
