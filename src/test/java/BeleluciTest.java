/*
 * JUnit 5 tests for the beleluci game. They open one shared game through Drive before all tests
 * and close it after them. Each test writes the game's static rule flags and its board arrays
 * directly, then checks the results of clicks, drags, right clicks and settings-dialog choices.
 * The rule flags are static and g is shared, so table resets them at the start of each board test.
 * settingsDialog checks that 実行 and 既定値 write the flags, the back number and dinum, and that キャンセル
 * and the close box leave them as they were.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BeleluciTest {

	static beleluci g;

	@BeforeAll
	static void open() throws Exception {
		g = (beleluci) Drive.open("beleluci");
		// Tests start only once mtnum is 2, th is null and mt.checkID(1) holds.
		Drive.until(() -> g.mtnum == 2 && g.th == null && g.mt.checkID(1));
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// one card to a pile (0 = empty), under the start rules
	static void table(int... cards) {
		beleluci.stfl = 0;
		beleluci.bafl = 0;
		beleluci.sqfl = 0;
		beleluci.msgfl = true;
		// Replacing these arrays throws away the dealt board, so only the cards passed in exist.
		g.ba = new int[21][18];
		g.di = new int[3][4];
		for (int i = 0; i < cards.length; ++i) {
			// For each pile, row 0 gets 1 for a card and 0 for an empty pile, and row 1 gets the
			// card itself. sq then copies row 0.
			g.ba[0][i] = cards[i] > 0 ? 1 : 0;
			g.ba[1][i] = cards[i];
		}
		for (int i = 0; i < 18; ++i)
			g.sq[i] = g.ba[0][i];
		g.dinum = 0;
		g.teset = 0;
		g.chofl = g.hntfl = false;
		g.finishfl = true;
	}

	static int x(int i) {
		// Piles repeat every nine columns, so piles 0 and 9 share an x. For example, pile 10 gives
		// bax + (cdw+w) + 10.
		return g.bax + (i % 9) * (g.cdw + g.w) + 10;
	}

	// top card of pile i
	static int y(int i) {
		// For example, a pile in the first row holding three cards gives bay + 2*h + 10, which
		// points at its third card.
		return (i > 8 ? g.hh : g.bay) + (g.ba[0][i] - 1) * g.h + 10;
	}

	@Test
	void playsByTheRules() throws Exception {
		// 7S, 8S, 6S, AH, 5H
		table(7, 8, 6, 14, 18);
		Drive.click(g, x(0), y(0));
		assertTrue(g.chofl && g.bfx == 0);
		Drive.click(g, x(1), y(1));
		assertEquals(0, g.ba[0][0]);
		assertEquals(2, g.ba[0][1]);
		// After the 7S went onto the 8S, pile 1 holds two cards, so the 6S becomes its third card
		// in row 3.
		Drive.drag(g, x(2), y(2), x(1), y(1));
		assertEquals(3, g.ba[0][1]);
		assertEquals(6, g.ba[3][1]);
		Drive.click(g, x(3), y(3));
		assertEquals(1, g.dinum);
		assertEquals(14, g.di[2][0]);
		// 5H on 6S: not the same suit
		int[][] before = new int[21][];
		for (int j = 0; j < 21; ++j)
			before[j] = g.ba[j].clone();
		Drive.drag(g, x(4), y(4), x(1), y(1));
		assertArrayEquals(before, g.ba);
	}

	@Test
	void aceUnderAKingIsNoRun() {
		// QH, AS, KS, 5H; 2S; 6H
		table(25, 2, 19);
		g.ba[0][0] = 4;
		g.ba[2][0] = 1;
		g.ba[3][0] = 13;
		g.ba[4][0] = 18;
		g.sq[0] = 4;
		beleluci.sqfl = 1;
		// Moving the 5H onto the 6H leaves QH, AS, KS on pile 0. Now y(0) hits the KS and y(0)-g.h
		// hits the AS below it.
		Drive.drag(g, x(0), y(0), x(2), y(2));
		// AS with KS on it onto 2S
		Drive.drag(g, x(0), y(0) - g.h, x(1), y(1));
		// The drag is refused: pile 0 keeps its three cards and pile 1 keeps its one.
		assertEquals(3, g.ba[0][0]);
		assertEquals(1, g.ba[0][1]);
	}

	@Test
	void lastCardWins() throws Exception {
		table(52);
		for (int k = 0; k < 4; ++k) {
			g.di[0][k] = k;
			g.di[1][k] = k < 3 ? 13 : 12;
			// Foundation k ends with card k*13 + rank: 13, 26, 39 and 51. Card 52 is then the one
			// card missing, and placing it takes dinum from 51 to 52.
			g.di[2][k] = k * 13 + g.di[1][k];
		}
		g.dinum = 51;
		Drive.click(g, x(0), y(0));
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum == 17 && g.th == null);
		Drive.press(g.trybt);
	}

	@Test
	void noMoveAfterBothRedealsShowsMessage() {
		// 5S and 9H, nothing on the foundations, empty piles take nothing
		table(5, 22);
		// With teset at 2 and no legal move, a single click makes the game drop finishfl and draw
		// red within the top dix by diy area of imgbf.
		g.teset = 2;
		Drive.click(g, x(0), g.hh - 10);
		assertFalse(g.finishfl);
		BufferedImage top = ((BufferedImage) g.imgbf).getSubimage(0, 0, g.dix, g.diy);
		assertTrue(Drive.shows(top, Color.red));
	}

	@Test
	void hintSelectsAMovableCard() {
		// 5S can go on 6S
		table(5, 6);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 5, -30, MouseEvent.BUTTON3);
		// The first right click selects nothing and the second selects the 5S, which is the card
		// at depth 1 of pile 0.
		assertTrue(g.chofl);
		assertEquals(0, g.bfx);
		assertEquals(1, g.bfy);
		Drive.mouse(g, MouseEvent.MOUSE_MOVED, 0, 0, MouseEvent.NOBUTTON);
	}

	// the dialog's close box
	static void closeBox(Dialog d) throws Exception {
		Drive.onEdt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		// The test waits at most 15 seconds for Drive.waiting to end after the close event. It
		// passes only if that thread has finished and the dialog is no longer showing.
		Drive.waiting.join(15000);
		assertFalse(Drive.waiting.isAlive() || d.isShowing());
	}

	@Test
	void settingsDialog() throws Exception {
		beleluci.backnum = 1;
		Dialog d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "赤黒数下がり"));
		Drive.pick(Drive.checkbox(d, "何でも可能"));
		Drive.pick(Drive.checkbox(d, "シークエンス全体"));
		Drive.pick(Drive.checkbox(d, "表示しない"));
		Drive.press(Drive.button(d, "進　む"));
		// Setting dinum to 7 before 実行 shows that applying the settings resets it to 0. After
		// キャンセル further down it stays 7.
		g.dinum = 7;
		Drive.closeWith(d, "実　　　行");
		assertEquals(1, beleluci.stfl);
		assertEquals(2, beleluci.bafl);
		assertEquals(1, beleluci.sqfl);
		assertFalse(beleluci.msgfl);
		// 進む took backnum from 1 to 2.
		assertEquals(2, beleluci.backnum);
		assertEquals(0, g.dinum);

		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "同色数下がり"));
		Drive.press(Drive.button(d, "戻　る"));
		g.dinum = 7;
		Drive.closeWith(d, "キャンセル");
		assertEquals(1, beleluci.stfl);
		assertEquals(2, beleluci.backnum);
		assertEquals(7, g.dinum);
		d = Drive.settings(g.setbt);
		Drive.pick(Drive.checkbox(d, "同色数下がり"));
		closeBox(d);
		assertEquals(1, beleluci.stfl);
		assertEquals(7, g.dinum);

		d = Drive.settings(g.setbt);
		// Starting from backnum 2, three 戻る give 1, then 0, then the wrap to backmax-1.
		for (int i = 0; i < 3; ++i)
			Drive.press(Drive.button(d, "戻　る"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(beleluci.backmax - 1, beleluci.backnum);
		d = Drive.settings(g.setbt);
		Drive.press(Drive.button(d, "進　む"));
		Drive.closeWith(d, "実　　　行");
		assertEquals(0, beleluci.backnum);

		d = Drive.settings(g.setbt);
		Drive.closeWith(d, "既定値");
		assertEquals(0, beleluci.stfl);
		assertEquals(0, beleluci.bafl);
		assertEquals(0, beleluci.sqfl);
		assertTrue(beleluci.msgfl);
		assertEquals(1, beleluci.backnum);
	}
}
