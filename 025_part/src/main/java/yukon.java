/*
 * Yukon-style solitaire applet. It loads a sheet of card faces and a sheet of card backs, cuts
 * them into one image per card, deals 52 cards into seven columns, and lets the player move
 * face-up stacks between columns and cards onto four foundation piles, by dragging or by clicking
 * twice. Board state lives in the arrays ba, op, sq and di; every mouse handler changes it and
 * every drawing method reads it. A background thread first waits for the images and sizes the
 * layout, and later plays the completion animation. Options come from the static fields stfl,
 * bafl, sqfl, difst and msgfl.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

public class yukon extends Applet implements ActionListener, MouseListener, MouseMotionListener, Runnable {
	private static final long serialVersionUID = 1L;

	/**
	 * Face images indexed by card id 1..52; id k has rank (k-1)%13+1 and suit index (k-1)/13,
	 * matching the crop grid cut in cardini.
	 */
	Image cardimg[] = new Image[54];
	/**
	 * Darkened copies of the faces, drawn for the cards of a column that are selected by a click
	 * or by a hint.
	 */
	Image darkimg[] = new Image[54];
	/**
	 * One image per back design cut from back.gif; backnum picks the one drawn for face-down
	 * cards, and backmax caps the count at this array's 13 slots.
	 */
	static Image backimg[] = new Image[13];
	Image cdimg;
	Image bkimg;
	Image dkimg;
	/**
	 * gfix draws the frame around the board, gbf the board itself, and gdr the still background
	 * used while dragging.
	 */
	Graphics gfix, gbf, gdr;
	Image imgfix, imgbf, imgdr;
	MediaTracker mt;
	Thread th = null;
	/**
	 * Phase and animation counter: 0 while the sheets load, 1 while the cut images load, 2 once
	 * play starts, then 3 to 17 as the completion text is revealed.
	 */
	int mtnum;
	/**
	 * Foundation piles by column index 0..3: row 0 holds the top card's suit index, row 1 its
	 * rank, and row 2 its card id, with 0 meaning an empty pile.
	 */
	int di[][] = new int[3][4];
	/**
	 * Tableau: for column i, ba[0][i] is the card count and ba[1..count][i] the card ids from top
	 * to bottom, so a column holds at most 30 cards, which is why moves check the resulting
	 * length.
	 */
	int ba[][] = new int[31][7];
	/**
	 * Row of the first face-up card per column; rows above it draw as backs, and it drops by one
	 * when the card at that row leaves, which turns the next card up.
	 */
	int op[] = new int[7];
	/**
	 * Row where the bottom run of each column starts, as set by sqncheck; 0 for an empty column.
	 */
	int sq[] = new int[7];
	/**
	 * cdw and cdh are the card size in pixels, taken from the face sheet; stfl, bafl and sqfl
	 * select rule variants read by checkset, sqncheck, mvsqcheck, cardcheck and the mouse
	 * handlers.
	 */
	static int cdw, cdh, backmax, backnum, stfl, bafl, sqfl;
	/**
	 * When msgfl is false cardcheck always reports a move, so the no-move message never shows and
	 * restart never redeals; chngfl is read after the settings dialog returns to decide whether to
	 * redeal.
	 */
	static boolean msgfl, chngfl;
	/**
	 * dspm starts at 21 as the target number of card rows a column should fit, and cardini
	 * replaces it with the count that fits at the chosen step h.
	 */
	int w, h, hd, dinum, difst, bax, bay, dix, diy, dsh, dspm = 21;
	/**
	 * dr1stx/dr1sty is the press point, drx/dry the dragged stack's top-left, prspl what was
	 * pressed (0 nothing, 1 a column, 2 a foundation), chox/choy the pressed column and row,
	 * distx/disty the grab offset inside the card.
	 */
	int dr1stx, dr1sty, drx, dry, prspl, chox, choy, distx, disty, disth;
	/**
	 * bfx/bfy are the column and row of the stack selected by a click or a hint, bfpl is 1 while
	 * such a selection is set, and hntcnt counts hint clicks.
	 */
	int bfx, bfy, bfpl, hntcnt;
	/**
	 * Offset of the board image inside the applet; mouse handlers subtract it to get board
	 * coordinates.
	 */
	final int zx = 8, zy = 38;
	int allx, ally;
	/**
	 * dspfl toggles the blinking loading text, chofl is true while a click selection waits for its
	 * target, drgst marks the first drag event after a press, finishfl is false when cardcheck
	 * found no move, and hntfl asks cardcheck to record the move it finds.
	 */
	boolean dspfl, chofl, drgst, finishfl, hntfl;
	String kans = "CONGRATULATION!";
	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	/**
	 * Width of the completion text in f1, used to centre it.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);
	Button trybt, setbt;

	/**
	 * Sizes the board as the applet size less 16 by 61, creates the three off-screen images, sets
	 * default rules, adds both buttons and mouse listeners, and queues both sheets under tracker
	 * ID 0; the rest of the setup waits for run.
	 */
	public void init() {
		this.setLayout(null);
		allx = getSize().width - 16;
		ally = getSize().height - 61;
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		// The frame image covers the whole applet; dspset draws its border once here and paint
		// only redraws the board inside it.
		imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();
		// The board images are filled later with getBackground, so the background set here is the
		// board colour.
		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
		dspfl = true;
		mtnum = 0;
		// Default rules: opposite suit parity for building, only rank 13 on an empty column, any
		// face-up card may lead a moved stack, and foundations start at rank 1.
		stfl = 1;
		bafl = 1;
		sqfl = 2;
		difst = 1;
		this.add(trybt = new Button("開　始"));
		trybt.setBounds(50, 10, 60, 20);
		this.add(setbt = new Button("設　定"));
		setbt.setBounds(130, 10, 60, 20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		mt = new MediaTracker(this);
		cdimg = getImage(getCodeBase(), "trump.gif");
		mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);
		backnum = 1;
		dspset(gfix);
	}

	/**
	 * Cuts the sheets into card images and computes the layout; run calls it only after the sheets
	 * have loaded, since cdw and cdh come from their sizes.
	 */
	public void cardini() {
		// A fresh tracker under ID 1 lets run wait only for the cut images.
		mt = new MediaTracker(this);
		ImageFilter filter = new DarkFilter();
		ImageProducer producer = new FilteredImageSource(cdimg.getSource(), filter);
		// Darkens the whole sheet once so the same crop rectangles serve both image sets.
		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				// Row i is the suit index and column j is the rank minus one, so k runs 1..52 in
				// the id order used by ba and di.
				int k = i * 13 + j + 1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}
		for (int i = 0; i < backmax; i++) {
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(), new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}
		// Horizontal gap between the seven columns, from the width left after eight card widths
		// (seven columns plus the foundations) and 45 pixels of margins.
		w = (allx - cdw * 8 - 45) / 6;
		// Vertical step between overlapping cards, clamped to between cdh/6.4 and cdh/5+1; for cdh
		// 96 and ally 439, 333/20 gives 16, inside the 15..20 range.
		h = (ally - cdh - 10) / (dspm - 1);
		if (h < (int) (cdh / 6.4)) {
			h = (int) (cdh / 6.4);
		} else if (h > cdh / 5 + 1) {
			h = cdh / 5 + 1;
		}
		// Rows that fit at step h; with the numbers above, 333/16+1 gives 21.
		dspm = (ally - cdh - 10) / h + 1;
		bax = (allx - cdw * 8 - w * 6 - 25) / 2;
		// Places the column tops so that dspm overlapping cards end 5 pixels above the bottom;
		// with the numbers above, 439-96-320-5 gives 18.
		bay = ally - cdh - (dspm - 1) * h - 5;
		dix = bax + cdw * 7 + w * 6 + 25;
		diy = bay;
		// Gap between the four foundation piles, stacked vertically at dix.
		hd = (ally - cdh * 4 - bay - 5) / 3;
		msgfl = true;
		// Height a long column may spread over; a column with more than dspm cards shrinks its
		// step to disth/(count-1)+1, for example 325/25+1 = 14 for 26 cards.
		disth = ally - bay - cdh;
		restart();
	}

	/**
	 * Clears the columns and foundations, resets selection and hint state, and deals until
	 * cardcheck finds at least one move.
	 */
	public void restart() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				di[j][i] = 0;
			}
		}
		for (int i = 0; i < 7; i++) {
			op[i] = 1;
			for (int j = 0; j < 31; j++) {
				ba[j][i] = 0;
			}
		}
		prspl = 0;
		finishfl = true;
		chofl = false;
		hntfl = false;
		hntcnt = 0;
		// mtnum 2 marks play state, which also lets a finished game start the animation thread
		// again.
		mtnum = 2;
		do {
			cardset();
		} while (cardcheck() != true);
	}

	/**
	 * Shuffles ids 1..52 and deals them into the seven columns.
	 */
	public void cardset() {
		int rd[] = new int[52];
		int es, num;
		for (int i = 0; i < 52; i++) {
			rd[i] = i + 1;
		}
		// Fisher–Yates: position i swaps with a random position from i to 51.
		for (int i = 0; i < 51; i++) {
			num = (int) (Math.random() * (52 - i));
			es = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = es;
		}
		// Column 0 gets one card; the loop below fills rows 1..6 across columns 1..6, then row 7
		// across columns 2..6, row 8 across 3..6 and so on, so column i ends with 5+i cards.
		ba[1][0] = rd[0];
		ba[0][0] = 1;
		// Column i gets i face-down cards, since rows below op[i] draw as backs.
		for (int i = 0; i < 7; i++) {
			op[i] = i + 1;
		}
		num = 1;
		es = 1;
		for (int i = 1; i < 52; i++) {
			ba[num][es] = rd[i];
			// When es passes column 6 the row advances, and from row 7 on the first column filled
			// is num-5, which narrows each later row by one.
			if (++es == 7) {
				if (++num > 6) {
					es = num - 5;
				} else {
					es = 1;
				}
			}
		}
		dinum = 0;
		for (int i = 1; i < 7; i++) {
			ba[0][i] = 5 + i;
		}
		for (int i = 0; i < 7; i++) {
			sqncheck(i);
		}
	}

	/**
	 * Copies the board into the frame image and then to the screen; update calls this directly so
	 * the screen is not cleared first.
	 */
	public void paint(Graphics g) {
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Starts the loading thread only before play begins; the animation thread is started by
	 * playgame.
	 */
	public void start() {
		if (th == null && mtnum < 2) {
			th = new Thread(this);
			th.start();
		}
		repaint();
	}

	/**
	 * Only drops the reference; run returns by itself when each phase ends.
	 */
	public void stop() {
		if (th != null && mtnum >= 2) {
			th = null;
		}
	}

	public void destroy() {
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	/**
	 * Two jobs chosen by mtnum. Below 2 it waits for the sheets, blinking the loading text every
	 * 500 ms, derives the card size, cuts images through cardini, waits again and draws the first
	 * deal. At 2 it reveals the completion text one letter every 150 ms.
	 */
	public void run() {
		if (mtnum < 2) {
			dspfl = true;
			while (!mt.checkID(0, true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			// The face sheet holds 13 ranks across and 4 suits down; the +1 lets a sheet one pixel
			// short divide evenly, for example 923 wide gives 71.
			cdw = (cdimg.getWidth(this) + 1) / 13;
			cdh = (cdimg.getHeight(this) + 1) / 4;
			// Number of back designs that fit across back.gif.
			backmax = (bkimg.getWidth(this) + 1) / cdw;
			if (backmax > 13)
				backmax = 13;
			openwait(gbf);
			// Set before cardini, whose restart already raises mtnum to 2 while the cut images
			// still load, so the wait below shows the setting text.
			mtnum = 1;
			cardini();
			while (!mt.checkID(1, true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			mtnum = 2;
			stop();
			playgame(gbf);
			return;
		}
		if (mtnum == 2) {
			// Each pass raises mtnum from 3 to 17, so kansei draws the first 1 to 15 characters of
			// the 15-character text.
			for (int i = 0; i < 15; i++) {
				mtnum++;
				kansei(gbf);
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
				}
			}
			stop();
			return;
		}
	}

	/**
	 * Clears the board and draws the loading or setting text only on every other call, so repeated
	 * calls make it blink.
	 */
	public void openwait(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255, 255, 0));
		if (dspfl != true) {
			dspfl = true;
		} else {
			dspfl = false;
			if (mtnum == 0) {
				g.drawString("Loading .....", (allx - 130) / 2, (ally - 120) / 2);
			} else {
				g.drawString("Setting .....", (allx - 130) / 2, (ally - 120) / 2);
			}
		}
		repaint();
	}

	/**
	 * Draws a longer prefix over the previous one without clearing, and relies on playgame having
	 * set f1 and black on gbf before starting the thread.
	 */
	public void kansei(Graphics g) {
		g.drawString(kans.substring(0, mtnum - 2), (allx - kanlen) / 2, ally / 2);
		repaint();
	}

	/**
	 * Draws the frame, title, version and notice around the board, edged in dark green on the top
	 * and left and lighter green on the right and bottom.
	 */
	public void dspset(Graphics g) {
		g.setColor(new Color(208, 158, 0));
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.setColor(Color.black);
		g.drawRect(5, 5, getSize().width - 11, getSize().height - 26);
		g.drawLine(5, 35, allx + 10, 35);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.drawString("Y    U    K    O    N", allx - 485, 30);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("Y u k o n  Ver1.2", 15, ally + 54);
		g.drawString("Copyright (c) 2003- Sora  All rights reserved", allx - 235, ally + 54);
		g.setColor(new Color(0, 96, 0));
		g.drawLine(6, 36, allx + 9, 36);
		g.drawLine(6, 37, allx + 8, 37);
		g.drawLine(6, 38, 6, ally + 39);
		g.drawLine(7, 38, 7, ally + 38);
		g.setColor(new Color(0, 158, 0));
		g.drawLine(allx + 9, 37, allx + 9, ally + 39);
		g.drawLine(allx + 8, 38, allx + 8, ally + 39);
		g.drawLine(8, ally + 38, allx + 7, ally + 38);
		g.drawLine(7, ally + 39, allx + 7, ally + 39);
	}

	/**
	 * Redraws the whole board into gbf from ba, op, di and the current selection, then shows the
	 * no-move message and handles a finished game.
	 */
	public void playgame(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		// Count of cards not yet on the foundations, drawn above the sixth column.
		g.drawString("残り枚数：" + (52 - dinum), bax + 6 * (cdw + w), bay - 3);
		int prx, pry, mai;
		g.setColor(new Color(0, 158, 0));
		for (int i = 0; i < 7; i++) {
			prx = bax + i * (cdw + w);
			mai = ba[0][i];
			if (mai != 0) {
				dsh = h;
				// Long columns are squeezed into disth so the bottom card stays on the board.
				if (mai > dspm) {
					dsh = disth / (mai - 1) + 1;
				}
				// Plain drawing unless column i holds the click or hint selection.
				if (chofl != true || bfpl != 1 || i != bfx) {
					for (int j = 1; j <= mai; j++) {
						pry = bay + j * dsh - dsh;
						if (j < op[i]) {
							g.drawImage(backimg[backnum], prx, pry, this);
						} else {
							g.drawImage(cardimg[ba[j][i]], prx, pry, this);
						}
					}
				} else {
					for (int j = 1; j <= mai; j++) {
						pry = bay + j * dsh - dsh;
						if (j < op[i]) {
							g.drawImage(backimg[backnum], prx, pry, this);
						} else if (j >= bfy) {
							g.drawImage(darkimg[ba[j][i]], prx, pry, this);
						} else {
							g.drawImage(cardimg[ba[j][i]], prx, pry, this);
						}
					}
				}
			} else {
				g.drawRect(prx, bay, cdw, cdh);
			}
		}
		for (int i = 0; i < 4; i++) {
			pry = diy + i * (cdh + hd);
			if (di[2][i] == 0) {
				g.drawRect(dix, pry, cdw, cdh);
			} else {
				g.drawImage(cardimg[di[2][i]], dix, pry, this);
			}
		}
		if (finishfl != true) {
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、置けません。", bax + 3 * (cdw + w), bay - 3);
		}
		// With all 52 cards on the foundations, the first call in play state starts the animation
		// thread; once mtnum has moved past 2, later redraws print the whole text.
		if (dinum == 52) {
			g.setColor(Color.black);
			g.setFont(f1);
			if (mtnum == 2) {
				th = new Thread(this);
				th.start();
			} else {
				g.drawString(kans, (allx - kanlen) / 2, ally / 2);
			}
			finishfl = true;
		}
		repaint();
	}

	/**
	 * Background and status text for the drag snapshot in imgdr, drawn once per drag.
	 */
	public void dragimgfx(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数：" + (52 - dinum), bax + 6 * (cdw + w), bay - 3);
		if (finishfl != true) {
			g.setColor(Color.red);
			g.drawString("これ以上、置けません。", bax + 3 * (cdw + w), bay - 3);
		}
	}

	/**
	 * Draws the columns and foundations into the drag snapshot, leaving out the stack from row
	 * choy down in column chox; an outline stands in when the whole column is dragged.
	 */
	public void dragimgba(Graphics g) {
		int prx, pry, mai;
		g.setColor(new Color(0, 158, 0));
		for (int i = 0; i < 7; i++) {
			prx = bax + i * (cdw + w);
			mai = ba[0][i];
			if (mai == 0) {
				g.drawRect(prx, bay, cdw, cdh);
			} else {
				dsh = h;
				if (mai > dspm) {
					dsh = disth / (mai - 1) + 1;
				}
				if (i != chox) {
					for (int j = 1; j <= mai; j++) {
						pry = bay + j * dsh - dsh;
						if (j >= op[i]) {
							g.drawImage(cardimg[ba[j][i]], prx, pry, this);
						} else {
							g.drawImage(backimg[backnum], prx, pry, this);
						}
					}
				} else {
					if (choy != 1) {
						for (int j = 1; j < choy; j++) {
							pry = bay + j * dsh - dsh;
							if (j < op[i]) {
								g.drawImage(backimg[backnum], prx, pry, this);
							} else {
								g.drawImage(cardimg[ba[j][i]], prx, pry, this);
							}
						}
					} else {
						g.drawRect(prx, bay, cdw, cdh);
					}
				}
			}
		}
		for (int i = 0; i < 4; i++) {
			pry = diy + i * (cdh + hd);
			if (di[2][i] == 0) {
				g.drawRect(dix, pry, cdw, cdh);
			} else {
				g.drawImage(cardimg[di[2][i]], dix, pry, this);
			}
		}
	}

	/**
	 * Restores the snapshot into gbf and draws the dragged stack at drx, dry with the column's
	 * step, so each drag event only moves those cards.
	 */
	public void dragameba(Graphics g) {
		int mai;
		g.drawImage(imgdr, 0, 0, this);
		mai = ba[0][chox];
		dsh = h;
		if (mai > dspm) {
			dsh = disth / (mai - 1) + 1;
		}
		for (int i = choy; i <= mai; i++) {
			g.drawImage(cardimg[ba[i][chox]], drx, dry + (i - choy) * dsh, this);
		}
	}

	/**
	 * The first button redeals at once; the second opens the settings dialog and redeals only when
	 * chngfl is true after setVisible returns.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == trybt) {
			restart();
			playgame(gbf);
		} else if (e.getSource() == setbt) {
			// Cleared before the dialog so a stale true cannot trigger a redeal.
			chngfl = false;
			SetYkn setei = new SetYkn(getFrame(), "設　　定　　変　　更", true);
			setei.setVisible(true);
			if (chngfl == true) {
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	/**
	 * Records what the press hit for mouseDragged and mouseReleased: a face-up card sets prspl 1
	 * with chox, choy and the grab offset, an empty column sets prspl 1 with choy 0, and a
	 * foundation sets prspl 2 with its index in choy.
	 */
	public void mousePressed(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int mai, taka;
		drgst = true;
		hntfl = false;
		int j, sitenx = 0, siteny = 0;
		prspl = 0;
		chox = 0;
		choy = 0;
		dr1stx = x;
		dr1sty = y;
		// Coarse bounds of the column area: up to 23 steps plus one card height below bay.
		if (x >= bax && x < bax + cdw * 7 + w * 6 && y > bay && y < bay + cdh + h * 23) {
			check: for (int i = 0; i < 7; i++) {
				sitenx = bax + i * (cdw + w);
				if (x >= sitenx && x < sitenx + cdw) {
					mai = ba[0][i];
					if (mai > 0) {
						dsh = h;
						if (mai > dspm) {
							dsh = disth / (mai - 1) + 1;
						}
						// Only face-up rows are tested; each covers one step of height except the
						// bottom card, which covers a full card, so a press on a face-down card
						// selects nothing.
						for (j = op[i]; j <= mai; j++) {
							siteny = bay + j * dsh - dsh;
							taka = dsh;
							if (j == mai) {
								taka = cdh;
							}
							if (y >= siteny && y < siteny + taka) {
								distx = x - sitenx;
								disty = y - siteny;
								chox = i;
								choy = j;
								prspl = 1;
								break check;
							}
						}
					} else {
						if (y >= bay && y < bay + cdh) {
							chox = i;
							prspl = 1;
							break check;
						}
					}
				}
			}
		} else if (x >= dix && x < dix + cdw && y >= diy && y < diy + hd * 3 + cdh * 4) {
			for (int i = 0; i < 4; i++) {
				siteny = diy + i * (cdh + hd);
				if (y >= siteny && y < siteny + cdh) {
					prspl = 2;
					choy = i;
					break;
				}
			}
		}
	}

	/**
	 * Finds the drop target with the same hit test as mousePressed, handles a click or a drag,
	 * then recomputes finishfl and redraws.
	 */
	public void mouseReleased(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int mai, nxnum, taka, rlspl = 0;
		int j, sitenx = 0, siteny = 0, canx = 0, cany = 0, num, bfnum;
		if (x >= bax && x < bax + cdw * 7 + w * 6 && y > bay && y < bay + cdh + h * 23) {
			check: for (int i = 0; i < 7; i++) {
				sitenx = bax + i * (cdw + w);
				if (x >= sitenx && x < sitenx + cdw) {
					mai = ba[0][i];
					if (mai > 0) {
						dsh = h;
						if (mai > dspm) {
							dsh = disth / (mai - 1) + 1;
						}
						for (j = op[i]; j <= mai; j++) {
							siteny = bay + j * dsh - dsh;
							taka = dsh;
							if (j == mai) {
								taka = cdh;
							}
							if (y >= siteny && y < siteny + taka) {
								distx = x - sitenx;
								disty = y - siteny;
								canx = i;
								cany = j;
								rlspl = 1;
								break check;
							}
						}
					} else {
						if (y >= bay && y < bay + cdh) {
							canx = i;
							rlspl = 1;
							break check;
						}
					}
				}
			}
		} else if (x >= dix && x < dix + cdw && y >= diy && y < diy + hd * 3 + cdh * 4) {
			for (int i = 0; i < 4; i++) {
				siteny = diy + i * (cdh + hd);
				if (y >= siteny && y < siteny + cdh) {
					rlspl = 2;
					cany = i;
					break;
				}
			}
		}
		// A release within 7 pixels of the press, on the same target, counts as a click.
		sitenx = Math.abs(x - dr1stx);
		siteny = Math.abs(y - dr1sty);
		if (sitenx < 7 && siteny < 7 && prspl > 0 && chox == canx && choy == cany) {
			// First click: a bottom card goes straight to a foundation if one accepts it,
			// otherwise it is selected; a card higher up is selected only when sqfl lets it lead a
			// stack.
			if (chofl != true) {
				bfpl = 0;
				switch (rlspl) {
				case 1:
					mai = ba[0][canx];
					if (mai > 0 && choy > 0) {
						if (mai == cany) {
							bfnum = ba[mai][canx];
							if (daiken(bfnum, 1, canx, true, 0) != true) {
								chofl = true;
								bfx = canx;
								bfy = cany;
								bfpl = 1;
							}
						} else {
							// sqfl 1 lets only the first face-up card lead, sqfl 2 any face-up
							// card; with sqfl 0 only a bottom card can be selected.
							if (sqfl == 1) {
								if (op[canx] == cany) {
									chofl = true;
									bfpl = 1;
									bfx = canx;
									bfy = cany;
								}
							} else if (sqfl == 2) {
								if (cany >= op[canx]) {
									chofl = true;
									bfpl = 1;
									bfx = canx;
									bfy = cany;
								}
							}
						}
					}
					break;
				}
			} else {
				// Second click: moves the selection onto another column or onto the chosen
				// foundation, then clears the selection whatever happened.
				if (bfpl == 1) {
					num = ba[0][bfx];
					bfnum = ba[bfy][bfx];
					switch (rlspl) {
					case 1:
						if (bfx != canx) {
							mai = ba[0][canx];
							nxnum = ba[mai][canx];
							// The result length mai+num-bfy+1 must fit the 30 card rows.
							if (checkset(nxnum, bfnum, 0, false) == true && mai + num - bfy < 30) {
								for (int i = bfy; i <= num; i++) {
									// Rows bfy..num follow row mai; for mai 4, bfy 6 and num 8,
									// rows 6..8 land in rows 5..7 and the target count becomes 7.
									ba[mai + i - bfy + 1][canx] = ba[i][bfx];
									ba[i][bfx] = 0;
								}
								ba[0][canx] = mai + num - bfy + 1;
								ba[0][bfx] = bfy - 1;
								// If the first face-up card moved, the card above it turns face
								// up.
								if (op[bfx] == bfy && bfy > 0) {
									op[bfx]--;
								}
								// A stack placed on an empty column is face up from row 1.
								if (mai == 0) {
									op[canx] = 1;
									sq[canx] = 1;
								}
								sqncheck(bfx);
							}
						}
						break;
					case 2:
						if (bfy == num) {
							// dp is one-based, so cany+1 tests only the pile clicked, where 0
							// would search all four.
							daiken(bfnum, 1, bfx, true, cany + 1);
						}
						break;
					}
				}
				chofl = false;
			}
		} else if (!chofl) {
			num = ba[0][chox];
			if (prspl == 1 && num > 0 && choy > 0) {
				switch (rlspl) {
				case 1:
					if (chox != canx) {
						boolean okfl = false;
						if (num == choy) {
							okfl = true;
						} else if (sqfl == 1) {
							if (op[chox] == choy) {
								okfl = true;
							}
						} else if (sqfl == 2) {
							if (choy >= op[chox]) {
								okfl = true;
							}
						}
						if (okfl == true) {
							bfnum = ba[choy][chox];
							mai = ba[0][canx];
							nxnum = ba[mai][canx];
							if (checkset(nxnum, bfnum, 0, false) == true && mai + num - choy < 30) {
								for (int i = choy; i <= num; i++) {
									ba[mai + i - choy + 1][canx] = ba[i][chox];
									ba[i][chox] = 0;
								}
								ba[0][canx] = mai + num - choy + 1;
								ba[0][chox] = choy - 1;
								if (op[chox] == choy && choy > 0) {
									op[chox]--;
								}
								if (mai == 0) {
									op[canx] = 1;
									sq[canx] = 1;
								}
								sqncheck(chox);
							}
						}
					}
					break;
				case 2:
					if (num == choy && prspl == 1) {
						bfnum = ba[choy][chox];
						daiken(bfnum, 1, chox, true, cany + 1);
					}
					break;
				}
			}
		}
		// A false result makes playgame show the no-move message.
		finishfl = cardcheck();
		playgame(gbf);
	}

	/**
	 * Two button-3 clicks in the top right corner, in raw applet coordinates and with no mouse
	 * move between them, make cardcheck record a move, which playgame then draws as a selection.
	 */
	public void mouseClicked(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		int p = e.getButton();
		if (x > allx + 10 && y < 10 && p == 3) {
			hntcnt++;
			if (hntcnt == 2) {
				hntcnt = 0;
				hntfl = true;
				chofl = false;
				bfpl = 0;
				bfx = 0;
				bfy = 0;
				cardcheck();
				playgame(gbf);
			}
		}
	}

	/**
	 * Any move resets the hint click count and hint mode.
	 */
	public void mouseMoved(MouseEvent e) {
		hntcnt = 0;
		hntfl = false;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Drags only a face-up stack picked from a column while no click selection is pending; the
	 * snapshot is drawn on the first event after a press.
	 */
	public void mouseDragged(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		if (prspl == 1 && chofl != true) {
			drx = x - distx;
			dry = y - disty;
			if (op[chox] <= choy && choy > 0) {
				if (drgst) {
					drgst = false;
					dragimgfx(gdr);
					dragimgba(gdr);
				}
				dragameba(gbf);
				repaint();
			}
		}
	}

	/**
	 * Returns whether card bn may be placed on card nn, with nn 0 for an empty column. An empty
	 * target follows bafl only; otherwise ud picks the rank step (0: bn one below nn, 1: one
	 * above, 2: either), akfl lets ranks wrap between 1 and 13, and stfl then tests suit indices.
	 * With stfl 1, id 16 (rank 3, suit 1) fits on id 4 (rank 4, suit 0).
	 */
	public boolean checkset(int nn, int bn, int ud, boolean akfl) {
		boolean flg = false;
		boolean ofl = false;
		int nc, ns, bc, bs;
		if (bn > 0) {
			nc = (nn - 1) % 13 + 1;
			ns = (nn - 1) / 13;
			bc = (bn - 1) % 13 + 1;
			bs = (bn - 1) / 13;
			if (nn == 0) {
				// bafl 1 takes only rank 13, bafl 2 any card, bafl 3 rank 13 when foundations
				// start at 1 and otherwise the rank just below the foundation start.
				switch (bafl) {
				case 1:
					if (bc == 13)
						flg = true;
					break;
				case 2:
					flg = true;
					break;
				case 3:
					if (difst == 1) {
						if (bc == 13)
							flg = true;
					} else {
						if (bc == difst - 1)
							flg = true;
					}
					break;
				}
			} else if (bn > 0) {
				switch (ud) {
				case 0:
					if (akfl == true && nc == 1) {
						nc = 14;
					}
					if ((bc + 1) == nc)
						ofl = true;
					break;
				case 1:
					if (akfl == true && nc == 13) {
						nc = 0;
					}
					if ((bc - 1) == nc)
						ofl = true;
					break;
				case 2:
					if (akfl == true) {
						if ((bc == 1 && nc == 13) || (bc == 13 && nc == 1))
							ofl = true;
					}
					if (ofl != true)
						if (((bc - 1) == nc) || ((bc + 1) == nc))
							ofl = true;
					break;
				}
			}
			if (ofl == true) {
				switch (stfl) {
				case 0:
					if (bs == ns)
						flg = true;
					break;
				case 1:
					if (bs % 2 != ns % 2)
						flg = true;
					break;
				case 2:
					if (bs % 2 == ns % 2)
						flg = true;
					break;
				case 3:
					flg = true;
					break;
				}
			}
		}
		return (flg);
	}

	/**
	 * Tests, and when ff is true performs, putting card num on a foundation: an empty pile takes
	 * rank difst, a used pile the next rank of the same suit. dp 0 or less takes the first fitting
	 * pile from 0 to 3, dp n tests only pile n-1. With pl 1 the card is also removed from the
	 * bottom of column x, so num must be that card.
	 */
	public boolean daiken(int num, int pl, int x, boolean ff, int dp) {
		boolean sfl = false;
		if (num > 0) {
			int ncd = (num - 1) % 13 + 1;
			int nst = (num - 1) / 13;
			int bst, bcd, stn = 0;
			if (dp <= 0) {
				for (int i = 0; i < 4; i++) {
					bst = di[0][i];
					bcd = di[1][i];
					stn = i;
					if (bcd == 0) {
						if (ncd == difst) {
							sfl = true;
							break;
						}
					} else {
						if (((bcd + 1) == ncd) && (bst == nst)) {
							sfl = true;
							break;
						}
					}
				}
			} else {
				dp--;
				stn = dp;
				bst = di[0][dp];
				bcd = di[1][dp];
				if (bcd == 0) {
					if (ncd == difst) {
						sfl = true;
					}
				} else {
					if (((bcd + 1) == ncd) && (bst == nst)) {
						sfl = true;
					}
				}
			}
			if (sfl == true && ff == true) {
				di[1][stn] = ncd;
				di[2][stn] = num;
				dinum++;
				di[0][stn] = nst;
				switch (pl) {
				case 1:
					int mai = ba[0][x];
					ba[mai][x] = 0;
					ba[0][x]--;
					// If the removed card was the first face-up card, the one above turns face up;
					// for a one-card column op becomes 0.
					if (op[x] == mai && mai > 0)
						op[x]--;
					sqncheck(x);
					break;
				}
			}
		}
		return (sfl);
	}

	/**
	 * Sets sq[x] to the row where the bottom run starts: walking up from the bottom card, it goes
	 * on while each card above is one rank higher and passes the stfl test, stopping at the first
	 * break or at op[x]. With stfl 1 and face-up ranks 9, 8, 6, 5 in rows 3..6 of alternating
	 * parity, the walk stops at row 4, since 8 is not one above 6, giving 5.
	 */
	public void sqncheck(int x) {
		int num = ba[0][x];
		sq[x] = 0;
		if (num == 1) {
			sq[x] = 1;
		} else if (num > 1) {
			// Only the bottom card is face up, so it alone forms the run.
			if (op[x] == num) {
				sq[x] = num;
			} else if (num > op[x]) {
				sq[x] = op[x];
				int bfst, bfcd, nxnum, nxst, nxcd, bfnum;
				bfnum = ba[num][x];
				bfcd = (bfnum - 1) % 13 + 1;
				bfst = (bfnum - 1) / 13;
				for (int i = num - 1; i >= op[x]; i--) {
					nxnum = ba[i][x];
					nxcd = (nxnum - 1) % 13 + 1;
					nxst = (nxnum - 1) / 13;
					if (bfcd + 1 == nxcd) {
						boolean fl = false;
						switch (stfl) {
						case 0:
							if (bfst == nxst)
								fl = true;
							break;
						case 1:
							if (bfst % 2 != nxst % 2)
								fl = true;
							break;
						case 2:
							if (bfst % 2 == nxst % 2)
								fl = true;
							break;
						case 3:
							fl = true;
							break;
						}
						if (fl == true) {
							bfcd = nxcd;
							bfst = nxst;
							continue;
						}
					}
					sq[x] = i + 1;
					break;
				}
			}
		}
	}

	/**
	 * Returns false only when the two cards share a rank but fail the stfl suit test; cardcheck
	 * applies it to the card a move would uncover and the target's bottom card.
	 */
	public boolean mvsqcheck(int bnum, int nnum) {
		boolean chkfl = false;
		int bcd = (bnum - 1) % 13 + 1;
		int bst = (bnum - 1) / 13;
		int ncd = (nnum - 1) % 13 + 1;
		int nst = (nnum - 1) / 13;
		if (bcd == ncd) {
			switch (stfl) {
			case 0:
				if (bst == nst)
					chkfl = true;
				break;
			case 1:
				if (bst % 2 != nst % 2)
					chkfl = true;
				break;
			case 2:
				if (bst % 2 == nst % 2)
					chkfl = true;
				break;
			case 3:
				chkfl = true;
				break;
			}
		} else {
			chkfl = true;
		}
		return chkfl;
	}

	/**
	 * Reports whether any move exists: first each column's bottom card against the foundations,
	 * then a stack move between columns under the current sqfl rule, stopping at the first found.
	 * When hntfl is set it also records that move as the selection for playgame to highlight.
	 */
	public boolean cardcheck() {
		boolean chkfl = false;
		int mai, bnum, num, opn, sqn, nnum;
		boolean gofl = false;
		for (int i = 0; i < 7; i++) {
			mai = ba[0][i];
			nnum = ba[mai][i];
			// ff false only tests; the ternary skips empty columns, whose row 0 holds the count
			// rather than a card.
			if (mai > 0 ? daiken(nnum, 1, i, false, 0) : false) {
				chkfl = true;
				if (hntfl == true) {
					bfx = i;
					bfy = mai;
					bfpl = 1;
					chofl = true;
				}
				break;
			}
		}
		if (chkfl != true) {
			// sqfl 2: any face-up card of another column may lead.
			if (sqfl == 2) {
				for (int i = 0; i < 7; i++) {
					mai = ba[0][i];
					nnum = ba[mai][i];
					gofl = false;
					if (mai == 0) {
						for (int j = 0; j < 7; j++) {
							if (i != j) {
								num = ba[0][j];
								if (num > 0) {
									opn = op[j];
									// A column whose last card left has op 0; starting from 1
									// keeps row 0, the count, out of the scan.
									if (opn == 0) {
										opn = 1;
									}
									if (num >= opn) {
										for (int k = num; k >= opn; k--) {
											bnum = ba[k][j];
											// k > 1 skips a stack that already starts at row 1,
											// since moving it to an empty column would change
											// nothing.
											if (checkset(0, bnum, 0, false) == true && k > 1) {
												if (hntfl == true) {
													bfx = j;
													bfy = k;
													bfpl = 1;
													chofl = true;
												}
												chkfl = true;
												break;
											}
										}
										if (chkfl == true) {
											gofl = true;
											break;
										}
									}
								}
							}
						}
					} else {
						for (int j = 0; j < 7; j++) {
							if (i != j) {
								num = ba[0][j];
								if (num > 0) {
									opn = op[j];
									if (opn == 0) {
										opn = 1;
									}
									if (num >= opn) {
										for (int k = num; k >= opn; k--) {
											bnum = ba[k][j];
											// The moved rows, num-k+1 of them, plus mai must fit
											// the 30 rows.
											if (checkset(nnum, bnum, 0, false) == true && mai + num - k < 30) {
												if (k > 1) {
													bnum = ba[k - 1][j];
													// When the uncovered card shares the target's rank
													// and fails the suit test, the move counts only if
													// that card could then go to a foundation.
													if (mvsqcheck(bnum, nnum) == true) {
														if (hntfl == true) {
															bfx = j;
															bfy = k;
															bfpl = 1;
															chofl = true;
														}
														chkfl = true;
													} else {
														if (daiken(bnum, 1, i, false, 0) == true) {
															if (hntfl == true) {
																bfx = j;
																bfy = k;
																bfpl = 1;
																chofl = true;
															}
															chkfl = true;
														}
													}
													if (chkfl == true) {
														break;
													}
												} else {
													if (hntfl == true) {
														bfx = j;
														bfy = k;
														bfpl = 1;
														chofl = true;
													}
													chkfl = true;
													break;
												}
											}
										}
										if (chkfl == true) {
											gofl = true;
											break;
										}
									}
								}
							}
						}
					}
					if (gofl == true) {
						break;
					}
				}
			} else {
				// sqfl 0 or 1: only the bottom card (sqfl 0) or the stack from op (sqfl 1) may
				// move.
				for (int i = 0; i < 7; i++) {
					mai = ba[0][i];
					nnum = ba[mai][i];
					gofl = false;
					if (mai == 0) {
						for (int j = 0; j < 7; j++) {
							if (i != j) {
								num = ba[0][j];
								// For sqfl 0 the bottom card moves to an empty column only when
								// that column's sq is above 1.
								sqn = sqfl == 1 ? op[j] : sq[j];
								if (num > 0) {
									if (sqfl == 0) {
										if (num > 1) {
											bnum = ba[num][j];
											if (checkset(0, bnum, 0, false) == true && sqn > 1) {
												if (hntfl == true) {
													bfx = j;
													bfy = num;
													bfpl = 1;
													chofl = true;
												}
												chkfl = true;
												break;
											}
										}
									} else if (sqfl == 1) {
										if (sqn > 1) {
											bnum = ba[sqn][j];
											if (checkset(0, bnum, 0, false) == true) {
												if (hntfl == true) {
													bfx = j;
													bfy = sqn;
													bfpl = 1;
													chofl = true;
												}
												chkfl = true;
												break;
											}
										}
									}
								}
							}
						}
						if (chkfl == true) {
							gofl = true;
							break;
						}
					} else {
						for (int j = 0; j < 7; j++) {
							if (i != j) {
								num = ba[0][j];
								sqn = op[j];
								if (num > 0) {
									if (sqfl == 0) {
										bnum = ba[num][j];
										// A single card moves, so only mai < 30 needs checking.
										if (checkset(nnum, bnum, 0, false) == true && mai < 30) {
											if (num > 1) {
												bnum = ba[num - 1][j];
												if (mvsqcheck(bnum, nnum) == true) {
													if (hntfl == true) {
														bfx = j;
														bfy = num;
														bfpl = 1;
														chofl = true;
													}
													chkfl = true;
												} else {
													if (daiken(bnum, 1, i, false, 0) == true) {
														if (hntfl == true) {
															bfx = j;
															bfy = num;
															bfpl = 1;
															chofl = true;
														}
														chkfl = true;
													}
												}
												if (chkfl == true) {
													break;
												}
											} else {
												if (hntfl == true) {
													bfx = j;
													bfy = num;
													bfpl = 1;
													chofl = true;
												}
												chkfl = true;
												break;
											}
										}
									} else if (sqfl == 1) {
										bnum = ba[sqn][j];
										if (checkset(nnum, bnum, 0, false) == true && mai + num - sqn < 30) {
											if (hntfl == true) {
												bfx = j;
												bfy = sqn;
												bfpl = 1;
												chofl = true;
											}
											chkfl = true;
											break;
										}
									}
								}
							}
						}
						if (chkfl == true) {
							gofl = true;
							break;
						}
					}
				}
			}
		}
		// Forced true after a win or when msgfl is off, so the no-move message never appears then.
		if (msgfl != true || dinum == 52) {
			chkfl = true;
		}
		return chkfl;
	}

	/**
	 * Walks up the container chain to the nearest Frame, used as the dialog owner; returns null
	 * when there is none.
	 */
	public Frame getFrame() {
		Container parent = getParent();
		for (; (parent instanceof Frame) == false && (parent != null);) {
			parent = parent.getParent();
		}
		return (Frame) parent;
	}
}
