/*
 * Tests florentn from the dead position built by table(). Each test changes a card or two to open
 * the one move it wants, plays it through Drive at points read from bxy, dxy and the game's other
 * layout fields, and checks where the cards went. c(suit, rank) gives suit * 13 + rank.
 * settingsDialog changes the static flags and restores them through 既定値.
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

class FlorentnTest {

	static florentn g;

	@BeforeAll
	static void open() throws Exception {
		g = (florentn) Drive.open("florentn");
		Drive.until(() -> g.mtnum == 2 && g.th == null);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	static int c(int suit, int rank) {
		return suit * 13 + rank;
	}

	// a table with no move left: base 5, the 5 of spades up, four tens,
	// a 3 in the centre and one on the waste, the stock empty
	static void table() {
		florentn.tefl = true;
		florentn.rbfl = false;
		florentn.msgfl = true;
		for (int[] r : g.ba)
			Arrays.fill(r, 0);
		for (int[] r : g.di)
			Arrays.fill(r, 0);
		Arrays.fill(g.te, 0);
		Arrays.fill(g.st, 0);
		// difst 5 matches the first foundation's card c(0, 5), which is 0 * 13 + 5 = 5.
		g.difst = 5;
		g.di[1][0] = 5;
		g.di[2][0] = c(0, 5);
		for (int i = 0; i < 4; ++i) {
			g.ba[0][i] = 1;
			// Pile i gets the ten of suit i, giving 10, 23, 36 and 49.
			g.ba[1][i] = c(i, 10);
		}
		g.st[0] = c(1, 3);
		g.stnum = 1;
		g.tenum = 0;
		// The centre holds c(3, 3) = 42.
		g.ho = c(3, 3);
		g.dinum = 1;
		g.chofl = g.hntfl = false;
		g.finishfl = true;
		g.hntcnt = g.bfp = 0;
	}

	static void hint() {
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
		Drive.click(g, g.allx + 3, -30, MouseEvent.BUTTON3);
	}

	@Test
	void movesByClickAndDragAndRefusesAWrongPile() {
		table();
		g.te[0] = c(0, 6);
		g.tenum = 1;
		// c(2, 4) replaces the ten on pile 1 so the waste's c(1, 3) can go on it.
		g.ba[1][1] = c(2, 4);
		// The stock's c(0, 6) is expected to go straight onto the 5 in foundation slot 0, raising
		// dinum to 2.
		Drive.click(g, g.tex + 10, g.tey + 10);
		assertEquals(c(0, 6), g.di[2][0]);
		assertEquals(2, g.dinum);
		assertEquals(0, g.tenum);
		Drive.drag(g, g.stx + 10, g.sty + 10, g.bxy[1][0] + 10, g.bxy[1][1] + 10);
		assertEquals(2, g.ba[0][1]);
		assertEquals(c(1, 3), g.ba[2][1]);
		assertEquals(0, g.stnum);
		String before = Arrays.deepToString(g.ba);
		// Dropping the centre's 3 on a ten is refused, so the pile cells and ho stay as they were.
		Drive.drag(g, g.hox + 10, g.hoy + 10, g.bxy[0][0] + 10, g.bxy[0][1] + 10);
		assertEquals(before, Arrays.deepToString(g.ba));
		assertEquals(c(3, 3), g.ho);
	}

	@Test
	void lastCardWins() throws Exception {
		table();
		for (int[] r : g.ba)
			Arrays.fill(r, 0);
		// The centre and waste are emptied and difst is set to 1, so the final king is the only
		// card left.
		g.ho = g.st[0] = g.stnum = 0;
		g.difst = 1;
		for (int i = 0; i < 4; ++i) {
			g.di[0][i] = i;
			g.di[1][i] = i < 3 ? 13 : 12;
			g.di[2][i] = c(i, g.di[1][i]);
		}
		g.dinum = 51;
		g.ba[0][0] = 1;
		g.ba[1][0] = c(3, 13);
		Drive.click(g, g.bxy[0][0] + 10, g.bxy[0][1] + 10);
		assertEquals(52, g.dinum);
		Drive.until(() -> g.mtnum > 2);
		Drive.until(() -> g.mtnum == 17);
	}

	@Test
	void showsNoMoreMoves() {
		table();
		// A click on the second foundation slot, with no legal move, is expected to show the red
		// message.
		Drive.click(g, g.dxy[1][0] + 10, g.dxy[1][1] + 10);
		assertFalse(g.finishfl);
		assertTrue(Drive.shows(g.imgbf, Color.red));
	}

	@Test
	void noMessageWhileTheWasteTopFitsAFoundation() {
		table();
		florentn.tefl = false;
		g.te[0] = c(0, 6);
		g.tenum = 1;
		// With tefl off, dragging the stock onto the waste is expected to put c(0, 6) there (stnum
		// 2). Since it fits the 5, no message appears, and a click sends it up.
		Drive.drag(g, g.tex + 10, g.tey + 10, g.stx + 10, g.sty + 10);
		assertEquals(2, g.stnum);
		assertTrue(g.finishfl);
		Drive.click(g, g.stx + 10, g.sty + 10);
		assertEquals(c(0, 6), g.di[2][0]);
	}

	@Test
	void hintSelectsAMovableCard() {
		table();
		// Pile 2's card becomes the 6 that fits the 5. The hint is expected to name it with bfp 4,
		// bfx 2 and bfn c(0, 6) = 6.
		g.ba[1][2] = c(0, 6);
		hint();
		assertTrue(g.chofl);
		assertEquals(4, g.bfp);
		assertEquals(2, g.bfx);
		assertEquals(c(0, 6), g.bfn);
	}

	@Test
	void centreRefillsAfterASelectedPlayToAFoundation() {
		table();
		// Now the centre holds the 6, so the hint marks it with bfp 3. A click on the first
		// foundation plays it, and the waste's 3 is then expected to refill the centre.
		g.ho = c(0, 6);
		hint();
		assertEquals(3, g.bfp);
		Drive.click(g, g.dxy[0][0] + 10, g.dxy[0][1] + 10);
		assertEquals(c(0, 6), g.di[2][0]);
		assertEquals(c(1, 3), g.ho);
		assertEquals(0, g.stnum);
	}

	@Test
	void settingsDialog() throws Exception {
		table();
		florentn.backnum = 1;
		Drive.apply(g.setbt, "１回のみ", "赤黒数下がり", "表示しない", "進　む", "実　　　行");
		assertFalse(florentn.tefl);
		assertTrue(florentn.rbfl);
		assertFalse(florentn.msgfl);
		assertEquals(2, florentn.backnum);
		assertEquals(46, g.tenum);
		// tenum is set to 5 to show that キャンセル leaves the stock alone.
		g.tenum = 5;
		Drive.apply(g.setbt, "制限なし", "数下がりのみ", "戻　る", "キャンセル");
		assertFalse(florentn.tefl);
		assertTrue(florentn.rbfl);
		assertEquals(2, florentn.backnum);
		assertEquals(5, g.tenum);
		// From 2, three steps back wrap to backmax - 1. After that, one step forward wraps to 0.
		Drive.apply(g.setbt, "戻　る", "戻　る", "戻　る", "実　　　行");
		assertEquals(florentn.backmax - 1, florentn.backnum);
		Drive.apply(g.setbt, "進　む", "実　　　行");
		assertEquals(0, florentn.backnum);
		Drive.apply(g.setbt, "既定値");
		assertEquals(1, florentn.backnum);
		assertFalse(florentn.tefl);
		assertFalse(florentn.rbfl);
		assertTrue(florentn.msgfl);
	}

	// a drag while a pile card is selected is refused: the 10 goes to the empty pile, the 3 stays
	@Test
	void dropWhileSelectedIsRefused() {
		table();
		// Pile 1 gets the 4 that takes the waste's 3, and pile 3 is emptied. The first click
		// selects the ten on pile 0, and the last click is expected to send it to the empty pile.
		g.ba[1][1] = c(2, 4);
		g.ba[0][3] = g.ba[1][3] = 0;
		Drive.click(g, g.bxy[0][0] + 10, g.bxy[0][1] + 10);
		Drive.drag(g, g.stx + 10, g.sty + 10, g.bxy[1][0] + 10, g.bxy[1][1] + 10);
		Drive.click(g, g.bxy[3][0] + 10, g.bxy[3][1] + 10);
		assertEquals(c(0, 10), g.ba[1][3]);
		assertEquals(1, g.stnum);
	}
}
