/*
 * Plays the somerset game through Drive's mouse and dialog helpers and checks ba, di, dinum and
 * the static rule fields. One window is opened for the whole class and shared by every test, so
 * each test calls table() first: it sets the start rules, deals, then lays the given columns over
 * the deal. cx/cy and fx/fy turn a column card or a foundation into a screen point. The settings
 * test also checks each dialog button's effect on the rules and on the deal.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SomersetTest {

	static somerset g;

	@BeforeAll
	static void open() throws Exception {
		g = (somerset) Drive.open("somerset");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// deals under the start rules, then lays these columns (card = suit*13 + rank)
	static void table(int[]... cols) {
		// The rules are set before trybt is pressed, so the deal that follows uses them.
		somerset.stfl = 1;
		somerset.bafl = 2;
		somerset.sqfl = 0;
		somerset.msgfl = true;
		Drive.press(g.trybt);
		for (int i = 0; i < 10; ++i) {
			int[] c = i < cols.length ? cols[i] : new int[0];
			for (int j = 0; j < 31; ++j)
				g.ba[j][i] = j == 0 ? c.length : j <= c.length ? c[j - 1] : 0;
			// Lets the game run its own sqncheck on each rewritten column.
			g.sqncheck(i);
		}
	}

	// board spots: column i's card j (its top strip), foundation k
	static int cx(int i) {
		return g.bax + i * (somerset.cdw + g.w) + somerset.cdw / 2;
	}

	static int cy(int j) {
		// Cards in a column overlap by h, so the point sits 4 pixels into card j's visible strip:
		// cy(1) = bay + 4 and cy(2) = bay + h + 4.
		return g.bay + (j - 1) * g.h + 4;
	}

	static int fx(int k) {
		return g.dix + k * (somerset.cdw + g.w) + somerset.cdw / 2;
	}

	static int fy() {
		return g.diy + somerset.cdh / 2;
	}

	@Test
	void playsByClickAndDrag() {
		table(new int[] { 13 }, new int[] { 25 }, new int[] { 40 });
		Drive.click(g, cx(1), cy(1));
		assertTrue(g.chofl);
		Drive.click(g, cx(0), cy(1)); // red Q on black K
		assertEquals(2, g.ba[0][0]);
		assertEquals(25, g.ba[2][0]);
		assertEquals(0, g.ba[0][1]);
		Drive.drag(g, cx(0), cy(2), fx(1), fy()); // a Q on an empty foundation: refused
		assertEquals(2, g.ba[0][0]);
		// dinum stays at 0 here, the count the test expects straight after a fresh deal.
		assertEquals(0, g.dinum);
		Drive.drag(g, cx(2), cy(1), fx(3), fy()); // an A up
		assertEquals(1, g.dinum);
		assertEquals(40, g.di[2][3]);
		assertEquals(0, g.ba[0][2]);
	}

	@Test
	void lastKingWins() throws Exception {
		table(new int[] { 13 });
		for (int k = 0; k < 4; ++k) {
			g.di[0][k] = k;
			g.di[1][k] = k == 0 ? 12 : 13;
			// Foundation k holds card k*13 + rank, so foundation 0 ends at 12 and foundation 2 at
			// 26 + 13 = 39, leaving 51 cards up and card 13 as the last one.
			g.di[2][k] = k * 13 + g.di[1][k];
		}
		g.dinum = 51;
		Drive.click(g, cx(0), cy(1));
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
		// The win goes on past mtnum 2 and the test waits until it reaches 17.
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void leavingAndRevisitingThePageKeepsTheGame() throws Exception {
		Drive.press(g.trybt);
		Drive.revisit(g);
		assertEquals(2, g.mtnum);
	}

	@Test
	void noMoveShowsTheRedMessage() {
		table(new int[] { 5 }, new int[] { 9 });
		Drive.click(g, g.allx - 5, g.ally - 5);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void hintSelectsAMovableCard() {
		table(new int[] { 13 }, new int[] { 25 });
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertFalse(g.chofl);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(1, g.bfx);
		assertEquals(1, g.bfy);
	}

	// only a column's last card goes to a foundation, by drag or by a second click
	@Test
	void coveredCardStaysInItsColumn() {
		table(new int[] { 2, 14 });
		// sqfl is changed after table(), because table() resets it to 0.
		somerset.sqfl = 1;
		g.di[1][0] = g.di[2][0] = 1;
		g.dinum = 1;
		// Card 2 lies under card 14, so this drag must leave foundation 0 and the column
		// unchanged.
		Drive.drag(g, cx(0), cy(1), fx(0), fy());
		Drive.click(g, cx(0), cy(1));
		assertTrue(g.chofl);
		Drive.click(g, fx(0), fy());
		assertFalse(g.chofl);
		assertEquals(1, g.di[1][0]);
		assertEquals(1, g.dinum);
		assertEquals(2, g.ba[0][0]);
		assertEquals(14, g.ba[2][0]);
	}

	@Test
	void settingsDealAgainUnderTheirRules() throws Exception {
		table();
		somerset.backnum = 1;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "同スート数下がり"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, somerset.stfl);
		assertEquals(somerset.backmax - 1, somerset.backnum);
		// After the redeal all 52 cards lie in the columns.
		assertEquals(52, dealt());

		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "数下がりのみ"));
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "キャンセル");
		assertEquals(0, somerset.stfl);
		assertEquals(somerset.backmax - 1, somerset.backnum);

		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, somerset.backnum);

		d = Drive.settings(g.setbt);
		Drive.closeWith(d, "既定値");
		assertEquals(1, somerset.stfl);
		assertEquals(1, somerset.backnum);
		assertEquals(2, somerset.bafl);
		assertEquals(0, somerset.sqfl);
		assertTrue(somerset.msgfl);
	}

	// cards on the table after a deal
	static int dealt() {
		// Adds up row 0 of ba, the card count of each of the 10 columns.
		int n = 0;
		for (int i = 0; i < 10; ++i)
			n += g.ba[0][i];
		return n;
	}

	// a drag while a card is selected is refused: under top card only the Q moves alone
	@Test
	void dropWhileSelectedIsRefused() {
		table(new int[] { 13 }, new int[] { 25 }, new int[] { 11 });
		Drive.click(g, cx(1), cy(1));
		// Card 25 is still selected when this drag starts, so card 11 must stay in column 2; the
		// next click then moves the selected card onto column 0.
		Drive.drag(g, cx(2), cy(1), cx(1), cy(1));
		Drive.click(g, cx(0), cy(1));
		assertEquals(2, g.ba[0][0]);
		assertEquals(1, g.ba[0][2]);
	}
}
