/*
 * Plays positions built in a golf game by clicks and drags and checks the waste rank, the card
 * counts and the static settings after each one. lay fills the table with 60, then sets up the
 * waste's top card, the stock and one card per column, and keeps stnum and setnum in line with
 * what it laid. x and y aim at a column's card, and table records the table rows plus stnum, so a
 * refused move shows as an unchanged string. message checks for red only left of the stock,
 * because the stock's empty mark is red too.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GolfTest {

	static golf g;

	@BeforeAll
	static void open() throws Exception {
		g = (golf) Drive.open("golf");
		Drive.until(() -> g.mtnum == 3);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// deals, then lays the waste's top card, the stock, and one card in each column (0 = empty)
	static void lay(int waste, int[] stock, int... cards) {
		Drive.press(g.trybt);
		for (int[] row : g.ba)
			Arrays.fill(row, 60);
		g.tenum = stock.length;
		// The stock goes into te from index 1 onward, and tenum is set to its length.
		System.arraycopy(stock, 0, g.te, 1, stock.length);
		// stnum is 52 minus the stock, minus one for each laid card; lay(5, {16}, 4, 1, 3, 2)
		// gives 52 - 1 - 4 = 47, and each of the five later moves adds one, up to 52.
		g.stnum = 52 - stock.length;
		for (int m = 0; m < 7; ++m) {
			g.ba[0][m] = m < cards.length && cards[m] > 0 ? 1 : 0;
			g.ba[1][m] = g.ba[0][m] == 1 ? cards[m] : 60;
			g.stnum -= g.ba[0][m];
		}
		g.st[g.stnum] = waste;
		// setnum is the rank of the waste card: (16 - 1) % 13 + 1 = 3, and a 5 stays 5.
		g.setnum = (waste - 1) % 13 + 1;
	}

	static int x(int m) {
		return g.bax + m * (g.cdw + g.w) + g.cdw / 2;
	}

	static int y() {
		return g.bay + g.cdh / 2;
	}

	static String table() {
		return Arrays.deepToString(g.ba) + g.stnum;
	}

	// the red "no more moves" line, left of the stock (whose empty mark is red too)
	static boolean message() {
		BufferedImage copy = new BufferedImage(g.allx, g.ally, BufferedImage.TYPE_INT_RGB);
		// imgbf is drawn into a new RGB BufferedImage so that the copy can be cut with
		// getSubimage: from x 0 to tex, one card high, starting at tey.
		copy.getGraphics().drawImage(g.imgbf, 0, 0, null);
		return Drive.shows(copy.getSubimage(0, g.tey, g.tex, g.cdh), Color.red);
	}

	@Test
	void playsAndWins() throws Exception {
		golf.msgfl = true;
		lay(5, new int[] { 16 }, 4, 1, 3, 2);
		String before = table();
		// A 1 on a 5 is refused, so the table string does not change.
		Drive.click(g, x(1), y());		// 1 on 5
		assertEquals(before, table());
		Drive.click(g, x(0), y());		// 4 on 5
		assertEquals(4, g.setnum);
		assertEquals(0, g.ba[0][0]);
		Drive.drag(g, x(2), y(), g.stx + 5, g.sty + 5);	// 3 on 4
		assertEquals(3, g.setnum);
		assertEquals(0, g.ba[0][2]);
		// The stock's only card, 16, goes to the waste and tenum falls to 0.
		Drive.click(g, g.tex + 5, g.tey + 5);			// the stock's 3
		assertEquals(0, g.tenum);
		assertEquals(16, g.st[g.stnum]);
		Drive.click(g, x(3), y());		// 2 on 3
		Drive.click(g, x(1), y());		// the last card, 1 on 2
		assertEquals(52, g.stnum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void showsNoMoreMoves() {
		golf.msgfl = true;
		// With an empty stock, 4 goes on the 5, and then neither 9 nor 1 fits on the 4.
		lay(5, new int[0], 9, 4, 1);
		Drive.click(g, x(1), y());
		assertEquals(4, g.setnum);
		assertFalse(g.finishfl);
		assertTrue(message());
	}

	// nothing goes on a King, dragged as when clicked
	@Test
	void nothingDraggedOnKing() {
		golf.msgfl = true;
		lay(13, new int[0], 12, 1);
		String before = table();
		// The click is refused like the drag after it, so neither gesture changes the table.
		Drive.click(g, x(0), y());
		Drive.drag(g, x(0), y(), g.stx + 5, g.sty + 5);
		assertEquals(before, table());
		assertTrue(message());
	}

	@Test
	void settings() throws Exception {
		golf.bafl = false;
		golf.msgfl = true;
		golf.backnum = 1;
		Dialog d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.pick(Drive.checkbox(d, "表 示"));
		// Cancel drops both the forward press and the pick, so backnum stays 1 and bafl stays
		// false.
		Drive.closeWith(d, "キャンセル");
		assertEquals(1, golf.backnum);
		assertFalse(golf.bafl);

		String before = table();
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "戻　る"));
		// From 1, two back presses step to 0 and then wrap to backmax - 1.
		Drive.press(Drive.button(d, "戻　る"));
		Drive.pick(Drive.checkbox(d, "表 示"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		// Executing also deals again, which leaves stnum at 1.
		Drive.closeWith(d, "実　　　行");
		assertEquals(golf.backmax - 1, golf.backnum);
		assertTrue(golf.bafl);
		assertFalse(golf.msgfl);
		assertNotEquals(before, table());
		assertEquals(1, g.stnum);

		d = Drive.settings(g.setbt);
		assertTrue(Drive.checkbox(d, "表 示").getState());
		Drive.press(Drive.button(d, "進　む"));
		// Forward from backmax - 1 wraps to 0.
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, golf.backnum);

		before = table();
		d = Drive.settings(g.setbt);
		// 既定値 brings back backnum 1, bafl false and msgfl true, and deals again.
		Drive.closeWith(d, "既定値");
		assertEquals(1, golf.backnum);
		assertFalse(golf.bafl);
		assertTrue(golf.msgfl);
		assertNotEquals(before, table());
	}
}
