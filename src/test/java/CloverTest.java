/*
 * JUnit 5 tests for the clover game, sharing one game opened and closed through Drive. rules sets
 * the static flags stfl, pcfl and msgfl. lay presses trybt, empties ba and st, and places the
 * given cards four per row, with maisuu kept equal to the cards laid plus tenum. Tests click grid
 * cells to check which sums are removed, how cells are refilled from te, the end check fnschk with
 * its red message, the deal, and the settings dialog.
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

class CloverTest {

	static clover g;

	@BeforeAll
	static void open() throws Exception {
		g = (clover) Drive.open("clover");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	static void rules(boolean st, boolean pc) {
		clover.stfl = st;
		clover.pcfl = pc;
		clover.msgfl = true;
	}

	// a fresh deal, then the grid holds only these cards (card = suit*13+rank), stacks empty
	static void lay(int tenum, int... cards) {
		Drive.press(g.trybt);
		for (int[] r : g.ba)
			Arrays.fill(r, 0);
		for (int[] r : g.st)
			Arrays.fill(r, 0);
		for (int i = 0; i < cards.length; ++i)
			g.ba[i / 4][i % 4] = cards[i];
		g.tenum = tenum;
		// For example, lay(32, 7, 8, 9) gives maisuu 35.
		g.maisuu = cards.length + tenum;
	}

	static void cell(int i) {
		Drive.click(g, g.bax + (i % 4) * (g.w + clover.cdw) + clover.cdw / 2,
				g.bay + (i / 4) * (clover.cdh + g.h) + clover.cdh / 2);
	}

	static boolean red() {
		return Drive.shows(g.imgbf, Color.red);
	}

	@Test
	void removesFifteenAndRefusesSixteen() {
		rules(true, true);
		lay(32, 7, 8, 9);
		int[] te = g.te.clone();
		cell(0);
		cell(2); // 7 + 9
		// 7 + 9 = 16 is refused: nothing stays selected and maisuu and row 0 are unchanged.
		assertEquals(0, g.chonum);
		assertEquals(35, g.maisuu);
		assertEquals("[7, 8, 9, 0]", Arrays.toString(g.ba[0]));
		cell(0);
		cell(1); // 7 + 8 of one suit
		assertEquals(33, g.maisuu);
		// 7 + 8 = 15 removes two cards and refills them from the end of te: te[31] goes to cell 0,
		// te[30] to cell 1, and tenum drops to 30.
		assertEquals(30, g.tenum);
		assertEquals(te[31], g.ba[0][0]);
		assertEquals(te[30], g.ba[0][1]);
	}

	@Test
	void lastThreeWin() throws Exception {
		rules(true, true);
		lay(0, 4, 5, 6); // 4 + 5 + 6
		cell(0);
		cell(1);
		cell(2);
		// With tenum 0, removing 4 + 5 + 6 leaves maisuu at 0.
		assertEquals(0, g.maisuu);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void noMoveShowsRedMessage() {
		rules(true, true);
		lay(0, 1, 2);
		assertFalse(red());
		cell(0);
		assertFalse(g.fnschk());
		assertTrue(red());
	}

	@Test
	void eachFlagGovernsItsOwnCards() {
		rules(false, true); // numbers by value, face cards by suit
		lay(32, 7, 21); // 7 and 8 of two suits
		cell(0);
		cell(1);
		// lay(32, 7, 21) gives maisuu 34, so 32 means the 7 and the 8 of another suit were
		// removed.
		assertEquals(32, g.maisuu);
		rules(true, false); // numbers by suit, face cards by value
		lay(0, 11, 25, 39, 1); // J, Q, K of three suits and an A
		cell(0);
		assertTrue(g.fnschk());
		assertFalse(red());
		cell(1);
		cell(2);
		// Four cards were laid with tenum 0, so one left means the three face cards went together.
		assertEquals(1, g.maisuu);
	}

	@Test
	void dealDropsTheSelection() {
		rules(true, true);
		lay(32, 8);
		g.st[0][0] = 1;
		g.st[1][0] = 7; // a 7 on stack 0
		// The 7 on stack 0 is one more card, so maisuu becomes 34.
		++g.maisuu;
		Drive.click(g, g.stx + clover.cdw / 2, g.sty + clover.cdh / 2);
		assertEquals(1, g.chonum);
		int dealt = g.te[31];
		Drive.click(g, g.tex + clover.cdw / 2, g.tey + clover.cdh / 2);
		assertEquals(0, g.chonum);
		cell(0); // the 8 alone
		assertEquals(1, g.chonum);
		assertEquals(34, g.maisuu);
		// Stack 0 now has the 7 at row 1 and the dealt card at row 2.
		assertEquals(dealt, g.st[2][0]);
		assertEquals(7, g.st[1][0]);
	}

	@Test
	void settingsDialog() throws Exception {
		rules(true, true);
		g.maisuu = 5;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "数値のみ", 0));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertFalse(clover.stfl);
		assertTrue(clover.pcfl);
		assertFalse(clover.msgfl);
		// Two 戻る from backnum 1 give 0, then the wrap to backmax-1. 実行 also resets maisuu from 5
		// to 48.
		assertEquals(clover.backmax - 1, clover.backnum);
		assertEquals(48, g.maisuu);

		g.maisuu = 5;
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "スート別", 0));
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "キャンセル");
		assertFalse(clover.stfl);
		assertEquals(clover.backmax - 1, clover.backnum);
		// キャンセル keeps stfl, backnum and maisuu 5 as they were.
		assertEquals(5, g.maisuu);

		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, clover.backnum);

		Drive.closeWith(Drive.settings(g.setbt), "既定値");
		assertTrue(clover.stfl);
		assertTrue(clover.msgfl);
		assertEquals(1, clover.backnum);
		assertEquals(48, g.maisuu);
		// pcfl is left true, as this test found it.
		clover.pcfl = true;
	}
}
