/*
 * Tests an rfamily game by writing columns over a fresh deal made under fixed start rules, then
 * playing them with clicks, drags and right clicks. cx and cy aim at a card's strip in a column,
 * and fy at a foundation. The tests cover moves onto columns and foundations, the last card
 * winning, the no-move message after a redeal, hints, repeated redeals and the settings dialog.
 * The rule fields are static, so table sets them again for every test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RfamilyTest {

	static rfamily g;

	@BeforeAll
	static void open() throws Exception {
		g = (rfamily) Drive.open("rfamily");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// deals under the start rules (Kings on the foundations), then lays these columns
	static void table(int[]... cols) {
		// The rules are set before trybt so that the deal follows them; the columns written below
		// then replace the deal's columns.
		rfamily.stfl = 1;
		rfamily.bafl = 2;
		rfamily.sqfl = 0;
		rfamily.tefl = false;
		rfamily.msgfl = true;
		Drive.press(g.trybt);
		for (int i = 0; i < 12; ++i) {
			int[] c = i < cols.length ? cols[i] : new int[0];
			for (int j = 0; j < 21; ++j)
				g.ba[j][i] = j == 0 ? c.length : j <= c.length ? c[j - 1] : 0;
			// sqncheck(i, 2, true) runs for each rewritten column.
			g.sqncheck(i, 2, true);
		}
	}

	// board spots: column i's card j (its top strip), foundation k
	static void click(int i, int j) {
		Drive.click(g, cx(i), cy(i, j));
	}

	static int cx(int i) {
		return g.bax + i % 6 * (rfamily.cdw + g.w) + rfamily.cdw / 2;
	}

	static int cy(int i, int j) {
		// Lower columns start at hh; card j's strip is j - 1 steps of h down, plus 4.
		return (i < 6 ? g.bay : g.hh) + (j - 1) * g.h + 4;
	}

	static int fy(int k) {
		// Foundation k sits k steps of cdh + hd below diy; cdh / 2 aims at its middle.
		return g.diy + k * (rfamily.cdh + g.hd) + rfamily.cdh / 2;
	}

	@Test
	void playsByClickAndDrag() {
		// With 13 cards per suit, 5 is the 5 of spades, 19 the 6 of hearts and 12 the Q of spades.
		table(new int[] { 5 }, new int[] { 19 }, new int[] { 12 });
		click(0, 1);
		assertTrue(g.chofl);
		click(1, 1); // black 5 on red 6
		assertEquals(0, g.ba[0][0]);
		assertEquals(2, g.ba[0][1]);
		assertEquals(5, g.ba[2][1]);
		int fx = g.dix + rfamily.cdw / 2;
		Drive.drag(g, cx(2), cy(2, 1), fx, fy(1)); // a spade Q on the heart K: refused
		// dinum stays at 4, its value after the deal.
		assertEquals(4, g.dinum);
		assertEquals(1, g.ba[0][2]);
		Drive.drag(g, cx(2), cy(2, 1), fx, fy(0));
		assertEquals(5, g.dinum);
		// The Q goes on foundation 0, which now shows 12, and dinum goes to 5.
		assertEquals(12, g.di[2][0]);
		assertEquals(0, g.ba[0][2]);
	}

	@Test
	void lastAceWins() throws Exception {
		// 40 is suit 3's 1; foundation 3 is set to rank 2 and the others to 1, each with card k *
		// 13 + rank, and dinum to 51, so this ace is the last card.
		table(new int[] { 40 });
		for (int k = 0; k < 4; ++k) {
			g.di[1][k] = k == 3 ? 2 : 1;
			g.di[2][k] = k * 13 + g.di[1][k];
		}
		g.dinum = 51;
		click(0, 1);
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void noMoveAfterTheRedealShowsTheRedMessage() {
		table(new int[] { 5 }, new int[] { 9 });
		// teset is 1 before the click near the bottom at tex + 2, after which finishfl is false.
		g.teset = 1;
		Drive.click(g, g.tex + 2, g.ally - 5);
		assertFalse(g.finishfl);
		BufferedImage b = new BufferedImage(g.allx, g.ally, BufferedImage.TYPE_INT_RGB);
		b.getGraphics().drawImage(g.imgbf, 0, 0, null);
		// Red is looked for only in a strip 150 by 25 that starts cdh + 60 below tey.
		assertTrue(Drive.shows(b.getSubimage(g.tex, g.tey + rfamily.cdh + 60, 150, 25), Color.red));
	}

	@Test
	void hintSelectsAMovableCard() {
		table(new int[] { 5 }, new int[] { 19 });
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertFalse(g.chofl);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(1, g.bfx);
		assertEquals(1, g.bfy);
	}

	// 制限なし: the redeal spot works after the first redeal too
	@Test
	void unlimitedRedealsGoOn() {
		table(new int[0], new int[0], new int[0], new int[0], new int[0], new int[] { 5, 19 });
		rfamily.tefl = true;
		g.teset = 1;
		// With tefl true and teset 1, a click on the stock spot raises teset to 2 and gathers
		// column 5's two cards into column 0.
		Drive.click(g, g.tex + rfamily.cdw / 2, g.tey + rfamily.cdh / 2);
		assertEquals(2, g.teset);
		assertEquals(2, g.ba[0][0]);
		assertEquals(0, g.ba[0][5]);
		rfamily.tefl = false;
		// With tefl false and teset at 2, the same click leaves teset at 2.
		Drive.click(g, g.tex + rfamily.cdw / 2, g.tey + rfamily.cdh / 2);
		assertEquals(2, g.teset);
	}

	@Test
	void settingsDealAgainUnderTheirRules() throws Exception {
		table();
		rfamily.backnum = 1;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "制限なし"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		// Executing also deals again, leaving dinum 4 and 4 cards in column 11.
		Drive.closeWith(d, "実　　　行");
		assertTrue(rfamily.tefl);
		assertEquals(rfamily.backmax - 1, rfamily.backnum);
		assertEquals(4, g.dinum);
		assertEquals(4, g.ba[0][11]);

		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "１回のみ"));
		Drive.press(Drive.button(d, "進　む"));
		// Cancel drops both the pick and the forward press, so tefl and backnum stay as they were.
		Drive.closeWith(d, "キャンセル");
		assertTrue(rfamily.tefl);
		assertEquals(rfamily.backmax - 1, rfamily.backnum);

		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		// Forward from backmax - 1 wraps to 0.
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, rfamily.backnum);

		d = Drive.settings(g.setbt);
		// 既定値 brings back the rules that table sets, plus backnum 1.
		Drive.closeWith(d, "既定値");
		assertFalse(rfamily.tefl);
		assertEquals(1, rfamily.backnum);
		assertEquals(2, rfamily.bafl);
		assertEquals(1, rfamily.stfl);
		assertEquals(0, rfamily.sqfl);
		assertTrue(rfamily.msgfl);
	}
}
