import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SimplicityTest {

	/**
	 * one game serves every test; table() sets the rule fields again each time
	 */
	static simplicity g;

	@BeforeAll
	static void open() throws Exception {
		g = (simplicity) Drive.open("simplicity");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// one card a pile (0: empty), the stock face down with these cards (top last),
	// foundation 0 holding card f (0: none), the others empty
	static void table(int base, int f, int[] stock, int... piles) {
		simplicity.stfl = 1;
		simplicity.bafl = 2;
		for (int i = 0; i < 12; ++i) {
			for (int j = 0; j < 14; ++j)
				g.ba[j][i] = 0;
			if (i < piles.length && piles[i] > 0) {
				g.ba[0][i] = 1;
				g.ba[1][i] = piles[i];
			}
		}
		for (int k = 0; k < 4; ++k)
			g.di[0][k] = g.di[1][k] = g.di[2][k] = 0;
		if (f > 0) {
			// cards run 1 to 52: f = 21 gives suit 1, rank 8, and f = 51 gives suit 3, rank 12
			g.di[0][0] = (f - 1) / 13;
			g.di[1][0] = (f - 1) % 13 + 1;
			g.di[2][0] = f;
		}
		// base is the rank the foundations build from, as in table(5, 5, ...)
		g.difst = base;
		// the stock's top is te[tenum - 1]; tefl false keeps it face down and stnum 0 leaves the
		// waste empty
		g.te = new int[40];
		System.arraycopy(stock, 0, g.te, 0, stock.length);
		g.tenum = stock.length;
		g.stnum = 0;
		// dinum 10 keeps a single move well short of the 52 that ends the game
		g.dinum = 10;
		g.tefl = false;
		g.chofl = false;
	}

	static int px(int i) {
		// piles lie six to a row: pile 7 is column 1 of row 1
		return g.bax + (i % 6) * (simplicity.cdw + g.w) + 20;
	}

	static int py(int i) {
		return g.bay + (i / 6) * (simplicity.cdh + g.h) + 20;
	}

	static int dx(int k) {
		return g.dix + k * (simplicity.cdw + g.w) + 20;
	}

	@Test
	void playsByClickAndDragAndRefusesAWrongPile() {
		// foundation from 5: 5 spades up; piles 6 spades, 10 spades, 9 hearts, 9 diamonds
		table(5, 5, new int[] { 48 }, 6, 10, 22, 35);
		// one click lays the 6 on foundation 0's 5
		Drive.click(g, px(0), py(0));
		assertEquals(11, g.dinum);
		assertEquals(6, g.di[2][0]);
		assertEquals(0, g.ba[0][0]);
		Drive.drag(g, px(2), py(2), px(1), py(1));
		assertEquals(2, g.ba[0][1]);
		assertEquals(22, g.ba[2][1]);
		assertEquals(0, g.ba[0][2]);
		// the 9 of diamonds on the 9 of hearts: refused
		Drive.drag(g, px(3), py(3), px(1), py(1));
		assertEquals(2, g.ba[0][1]);
		assertEquals(35, g.ba[1][3]);
		// the stock turns up its top card (48), which goes to the emptied pile 0 (bafl 2: any card)
		Drive.click(g, g.tex + 20, g.tey + 20);
		assertTrue(g.tefl);
		Drive.drag(g, g.tex + 20, g.tey + 20, px(0), py(0));
		assertEquals(48, g.ba[1][0]);
		assertEquals(0, g.tenum);
	}

	@Test
	void aPileBuiltPastTheAceTakesA14thAnd15thCard() {
		// pile 0: K spades down to A spades, alternate colours; the K of hearts wraps onto the A
		table(1, 0, new int[] { 26 }, 13, 12);
		int[] run = { 13, 25, 11, 23, 9, 21, 7, 19, 5, 17, 3, 15, 1 };
		for (int j = 0; j < 13; ++j)
			g.ba[j + 1][0] = run[j];
		g.ba[0][0] = 13;
		// the stock card has to be turned up before a drag can take it
		Drive.click(g, g.tex + 20, g.tey + 20);
		Drive.drag(g, g.tex + 20, g.tey + 20, px(0), py(0));
		// a pile reaches 15 cards here, so ba needs at least 16 rows
		assertEquals(14, g.ba[0][0]);
		assertEquals(26, g.ba[14][0]);
		assertEquals(0, g.tenum);
		// the Q of spades from pile 1 by two clicks
		Drive.click(g, px(1), py(1));
		Drive.click(g, px(0), py(0));
		assertEquals(15, g.ba[0][0]);
		assertEquals(12, g.ba[15][0]);
		assertEquals(0, g.ba[0][1]);
	}

	@Test
	void faceDownStockCardStaysInTheStock() {
		// a face-down 9 of hearts fits the 10 of spades and the 8 of hearts, but stays
		table(1, 21, new int[] { 3, 22 }, 10);
		// neither drag takes a face-down card: pile, foundation, stock and dinum stay as they were
		Drive.drag(g, g.tex + 20, g.tey + 20, px(0), py(0));
		assertEquals(1, g.ba[0][0]);
		Drive.drag(g, g.tex + 20, g.tey + 20, dx(0), g.diy + 20);
		assertEquals(21, g.di[2][0]);
		assertEquals(2, g.tenum);
		assertEquals(10, g.dinum);
	}

	@Test
	void dropWhileTheStockCardIsSelectedDoesNotMoveIt() {
		table(5, 5, new int[] { 48 });
		// turn the stock card and select it, drag it to the waste, then click the waste
		Drive.click(g, g.tex + 20, g.tey + 20);
		Drive.click(g, g.tex + 20, g.tey + 20);
		assertTrue(g.chofl);
		Drive.drag(g, g.tex + 20, g.tey + 20, g.stx + 20, g.sty + 20);
		Drive.click(g, g.stx + 20, g.sty + 20);
		// after the drag and the click the one card lies on the waste and nothing stays selected
		assertEquals(0, g.tenum);
		assertEquals(1, g.stnum);
		assertFalse(g.chofl);
	}

	@Test
	void lastCardWins() throws Exception {
		// foundations 1 to 3 hold the kings k * 13; foundation 0 tops at 51, so the 52 on pile 0
		// is the last card
		table(1, 51, new int[0], 52);
		for (int k = 1; k < 4; ++k) {
			g.di[0][k] = k - 1;
			g.di[1][k] = 13;
			g.di[2][k] = k * 13;
		}
		g.dinum = 51;
		Drive.click(g, px(0), py(0));
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
	}

	@Test
	void leavingAndRevisitingThePageKeepsTheGame() throws Exception {
		Drive.press(g.trybt);
		Drive.revisit(g);
		assertEquals(2, g.mtnum);
	}

	@Test
	void settingsApplyAndTheBackWraps() throws Exception {
		simplicity.stfl = 1;
		simplicity.bafl = 2;
		simplicity.backnum = 1;
		// dinum 30 before, so its reset to 1 shows that 実行 dealt again
		g.dinum = 30;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "同スート数下がり"));
		Drive.pick(Drive.checkbox(d, "初期値－１"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, simplicity.stfl);
		assertEquals(3, simplicity.bafl);
		assertEquals(simplicity.backmax - 1, simplicity.backnum);
		assertEquals(1, g.dinum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, simplicity.backnum);
		g.dinum = 30;
		d = Drive.settings(g.setbt);
		Drive.closeWith(d, "既定値");
		assertEquals(1, g.dinum);
		assertEquals(1, simplicity.backnum);
		assertEquals(1, simplicity.stfl);
		assertEquals(2, simplicity.bafl);
	}

	@Test
	void cancelChangesNothing() throws Exception {
		simplicity.stfl = 1;
		simplicity.bafl = 2;
		simplicity.backnum = 1;
		g.dinum = 30;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "移動不可"));
		Drive.press(Drive.button(d, "進　む"));
		// キャンセル keeps the rules and the deal: dinum stays 30
		Drive.closeWith(d, "キャンセル");
		assertEquals(2, simplicity.bafl);
		assertEquals(1, simplicity.backnum);
		assertEquals(30, g.dinum);
	}
}
