/*
 * Checks the even game by laying a single row with table(), where each value is the rank, and by
 * picking cards through pick(), whose numbers are slot positions on a grid ten slots wide. row()
 * prints the live part of ba for short comparisons. The tests cover removing four cards, refusing
 * a far pick, an empty slot past the row, the no-move message with and without neighbouring ends,
 * the hint and the settings dialog.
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

class EvenTest {

	static even g;

	@BeforeAll
	static void open() throws Exception {
		g = (even) Drive.open("even");
		Drive.until(() -> g.mtnum == 2 && g.th == null);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// a row of spades by rank, under the start rules
	static void table(int... ranks) {
		even.bafl = true;
		even.msgfl = true;
		// ba is cleared first so every slot past banum holds 0.
		Arrays.fill(g.ba, 0);
		System.arraycopy(ranks, 0, g.ba, 0, ranks.length);
		g.banum = ranks.length;
		g.chonum = g.hntcnt = 0;
		g.hntfl = false;
		g.finishfl = true;
	}

	static String row() {
		// Only the first banum slots are printed, so removed cards drop out of the string.
		return Arrays.toString(Arrays.copyOf(g.ba, g.banum));
	}

	static void pick(int... cards) {
		for (int k : cards)
			Drive.click(g, g.bax + k % 10 * (even.cdw + g.w) + 10, g.bay + k / 10 * (even.cdh + g.h) + 10);
	}

	static void hint() {
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
	}

	@Test
	void removesFourByClicksAndRefusesAFarCard() {
		table(1, 4, 2, 3, 5, 6, 7, 9);
		// Slot 7 is three places from slot 4, so only the first pick is expected to stay selected.
		pick(4, 7);
		assertEquals(1, g.chonum);
		assertEquals("[1, 4, 2, 3, 5, 6, 7, 9]", row());
		// A second click on slot 4 is expected to release it. Then 1, 4, 2 and 3 are removed and
		// the rest close up to the front.
		pick(4, 0, 1, 2, 3);
		assertEquals(4, g.banum);
		assertEquals(0, g.chonum);
		assertEquals("[5, 6, 7, 9]", row());
	}

	@Test
	void lastFourWin() throws Exception {
		table(1, 4, 2, 3);
		pick(0, 1, 2, 3);
		assertEquals(0, g.banum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void emptySlotPastTheRowCannotBePicked() {
		table(4, 6, 5, 18, 1, 2, 17, 31);
		pick(0, 1, 2, 3);
		// slot 4 is empty: 3, 1, 2 alone are no four
		pick(4, 3, 1, 2);
		assertEquals(4, g.banum);
		assertEquals("[1, 2, 17, 31]", row());
	}

	@Test
	void showsNoMoreMoves() {
		table(1, 2, 3, 5);
		pick(0, 1, 2, 3);
		assertEquals(4, g.banum);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void noWrapAroundWhenEndsAreNotNeighbours() {
		// With bafl off, the pick of all four is expected to leave a position with no move: the
		// red message shows and the hint selects nothing.
		table(7, 1, 2, 3);
		even.bafl = false;
		pick(0, 1, 2, 3);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
		hint();
		assertEquals(0, g.chonum);
	}

	@Test
	void hintSelectsAPair() {
		// The hint is expected to pick slots 1 and 2, which hold 1 and 4.
		table(9, 1, 4, 2, 3, 8);
		hint();
		assertEquals(2, g.chonum);
		assertEquals(1, g.cho[1][0]);
		assertEquals(2, g.cho[1][1]);
	}

	@Test
	void settingsDialog() throws Exception {
		table(1, 4, 2, 3);
		even.backnum = 1;
		// 隣接しない turns bafl off, and the new deal fills the row with 40 cards.
		Drive.apply(g.setbt, "隣接しない", "表示しない", "進　む", "実　　　行");
		assertFalse(even.bafl);
		assertFalse(even.msgfl);
		assertEquals(2, even.backnum);
		assertEquals(40, g.banum);
		// banum is set to 8 to show that キャンセル keeps the row as it is.
		g.banum = 8;
		Drive.apply(g.setbt, "隣接する", "戻　る", "キャンセル");
		assertFalse(even.bafl);
		assertEquals(2, even.backnum);
		assertEquals(8, g.banum);
		Drive.apply(g.setbt, "戻　る", "戻　る", "戻　る", "実　　　行");
		assertEquals(even.backmax - 1, even.backnum);
		Drive.apply(g.setbt, "進　む", "実　　　行");
		assertEquals(0, even.backnum);
		Drive.apply(g.setbt, "既定値");
		assertEquals(1, even.backnum);
		assertTrue(even.bafl);
		assertTrue(even.msgfl);
	}
}
