/*
 * Runs a pairing solitaire as an applet. 48 shuffled cards are dealt into eight columns of six,
 * usually with only each top card face up, and four more go to a reserve row. init starts loading
 * two image sheets, and run waits on a MediaTracker, slices the sheets into card and back images
 * and lays out the table. The player then removes two exposed cards of equal rank, (card - 1) % 13
 * + 1, by clicking one and then the other. Each change is redrawn into the off-screen imgbf by
 * playgame, and paint overlays that on the framed imgfix before copying it to screen; mtnum tracks
 * the stage, from loading through play to the win text.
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

public class nestor extends Applet implements ActionListener,
		MouseListener, MouseMotionListener, Runnable {
	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by card number 1 to 52; darkimg holds the same faces passed through DarkFilter and
	 * shades the selected card.
	 */
	Image cardimg[] = new Image[54];
	Image darkimg[] = new Image[54];
	/**
	 * Back designs cut side by side from back.gif; only the first backmax entries are filled, and
	 * backnum picks the one drawn.
	 */
	static Image backimg[] = new Image[13];
	Image cdimg;
	Image bkimg;
	Graphics gfix, gbf, gdr;
	Image imgfix, imgbf, imgdr;
	MediaTracker mt;
	/**
	 * Stage: 0 loading, 1 slicing, 2 ready; run raises it from 3 to 17 while the win text appears,
	 * and restart sets it back to 2.
	 */
	int mtnum;
	Thread th = null;

	// ba[0][i] holds the number of cards in column i, ba[1..][i] the cards
	int tenum, te[] = new int[4], ba[][] = new int[8][8], dinum;
	/**
	 * The last pair removed, drawn face up at dix; both stay 0 until the first removal.
	 */
	int di[] = new int[2];
	/**
	 * A true entry marks a work slot: when empty it is outlined and, with tefl set, can receive a
	 * column card.
	 */
	boolean wk[] = new boolean[4];
	static int cdw, cdh;
	int w, h;
	/**
	 * Work slots granted so far; new ones are granted only while this is below drgnum.
	 */
	int wknum;
	static int backnum, backmax;
	Button trybt, setbt;
	int bax, bay, tex, tey, dix, diy;
	/**
	 * prspl records where the last press landed (0 nothing, 1 reserve slot, 2 column top); bfpl
	 * does the same for the selected card, whose rank is chonum.
	 */
	int chonum, prspl, bfpl;
	int chox, choy;
	boolean chofl;
	/**
	 * Selected position: reserve slot in bfx when bfpl is 1, column in bfx and row in bfy when
	 * bfpl is 2.
	 */
	int bfx, bfy;
	int dr1stx, dr1sty;
	boolean drgst;
	/**
	 * distx and disty keep the press offset inside the card, so drx and dry place the dragged card
	 * without it jumping to the cursor.
	 */
	int drx, dry, distx, disty;
	boolean finishfl;
	/**
	 * tefl enables work slots, dsfl shows every card face up, chngfl is read after the settings
	 * dialog, and msgfl set to false makes cardcheck always report a move.
	 */
	static boolean tefl, dsfl, chngfl, msgfl;
	static int drgnum;
	boolean dspfl, dfnfl;
	/**
	 * Corner of the play area inside the applet; mouse coordinates are shifted by it before
	 * hit-testing.
	 */
	final int zx = 8, zy = 38;
	int allx, ally;
	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	String kans = "CONGRATULATION!";
	/**
	 * Pixel width of kans in f1, used to center the win text.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	public void init() {
		setLayout(null);
		// The play area is the applet minus zx on each side and 61 pixels of height: zy above and
		// a footer strip below.
		allx = getSize().width - 2 * zx;
		ally = getSize().height - 61;
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();
		// This green is the background that later play-area fills read through getBackground.
		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
		mtnum = 0;
		drgnum = 0;
		msgfl = true;
		add(trybt = new Button("開　始"));
		trybt.setBounds(50, 10, 60, 20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130, 10, 60, 20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		mt = new MediaTracker(this);
		cdimg = getImage(getCodeBase(), "trump.gif");
		// Both sheets share tracker ID 0, which run waits on before it can measure a card.
		mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);
		dsfl = false;
		backnum = 1;
		tefl = false;
		chngfl = false;
		// The frame and footer are drawn once; later paints only overlay the play area at (zx,
		// zy).
		dspset(gfix);
	}

	public void cardini() {
		int i, j, k;
		// A fresh tracker so that ID 1 covers only the sliced images made below.
		mt = new MediaTracker(this);
		ImageFilter filter = new DarkFilter();
		ImageProducer producer = new FilteredImageSource(cdimg.getSource(),
				filter);
		Image dkimg = createImage(producer);
		mt.addImage(dkimg, 1);
		for (i = 0; i < 4; ++i) {
			for (j = 0; j < 13; ++j) {
				// Sheet row i is a suit and column j a rank, so k runs 1 to 52; row 2, column 4
				// gives card 31, whose rank (31 - 1) % 13 + 1 is 5.
				k = i * 13 + j + 1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg
						.getSource(), new CropImageFilter(j * cdw, i * cdh,
						cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg
						.getSource(), new CropImageFilter(j * cdw, i * cdh,
						cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}
		for (i = 0; i < backmax; ++i) {
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
					new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}
		// w is the gap between columns and h the step between stacked cards; allx 600 and cdw 50
		// give w = (600 - 400 - 20) / 7 = 25 and bax = (600 - 400 - 175) / 2 = 12.
		w = (allx - 8 * cdw - 20) / 7;
		h = (ally - 2 * cdh - 30) / 5;
		bax = (allx - 8 * cdw - 7 * w) / 2;
		bay = (ally - 2 * cdh - 5 * h - 10) / 2;
		tex = bax + 2 * (cdw + w);
		// The reserve row sits 10 pixels below the lowest card of a six-card column and starts
		// under column 2.
		tey = bay + cdh + 5 * h + 10;
		// The two removed cards sit side by side, ending flush with the right edge of column 7.
		dix = bax + 7 * (cdw + w) - cdw;
		diy = tey;
		restart();
	}

	public void restart() {
		int i, j;
		for (i = 0; i < 8; ++i) {
			ba[0][i] = 6;
			for (j = 1; j < 7; ++j)
				ba[j][i] = 0;
		}
		di[0] = 0;
		di[1] = 0;
		for (i = 0; i < 4; ++i) {
			te[i] = 0;
			wk[i] = false;
		}
		dinum = 0;
		mtnum = 2;
		wknum = 0;
		chonum = 0;
		chofl = false;
		prspl = 0;
		dfnfl = false;
		finishfl = true;
		// Deals again until cardcheck finds a pair; with msgfl false, any deal is accepted.
		do {
			cardset();
		} while (!cardcheck());
	}

	public void cardset() {
		int i;
		int rd[] = new int[52];
		int dwn = 1;
		int mvn = 0;
		tenum = 0;
		for (i = 0; i < 52; ++i)
			rd[i] = i + 1;
		// Fisher-Yates shuffle: step i swaps rd[i] with a random entry from index i to 51.
		for (i = 0; i < 51; ++i) {
			int num = (int) (Math.random() * (52 - i));
			int es = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = es;
		}
		// The first 48 cards fill the table row by row, moving down after column 7, so index 9
		// lands in ba[2][1]; the last four go to te.
		for (i = 0; i < 52; ++i) {
			if (i < 48) {
				ba[dwn][mvn] = rd[i];
				if (mvn == 7) {
					mvn = 0;
					++dwn;
				} else
					++mvn;
			} else {
				te[tenum] = rd[i];
				++tenum;
			}
		}
	}

	public void paint(Graphics g) {
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

	/**
	 * Skipping the default clear means the screen is only ever overwritten by the full buffer.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Walks up the containers to the enclosing Frame for use as the dialog owner; gives null when
	 * no ancestor is a Frame.
	 */
	public Frame getFrame() {
		Container parent;
		for (parent = getParent(); (!(parent instanceof Frame))
				&& (parent != null); parent = parent.getParent())
			;
		return (Frame) parent;
	}

	/**
	 * Starts the loader only when none is running and setup has not reached mtnum 2.
	 */
	public void start() {
		if (th == null && mtnum < 2) {
			th = new Thread(this);
			th.start();
		}
	}

	public void stop() {
		// Only drops the reference once setup is done; the running thread is not interrupted.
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
	 * Serves two jobs chosen by mtnum: below 2 it loads and slices the images and draws the first
	 * deal; at 2 it reveals the win text.
	 */
	public void run() {
		if (mtnum < 2) {
			dspfl = true;
			// checkID with true also starts loading; the blinking wait text is redrawn every 500
			// ms until both sheets arrive.
			while (!mt.checkID(0, true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			// Card size comes from a sheet of 13 by 4 cards; backmax is capped at 13 to fit
			// backimg.
			cdw = (cdimg.getWidth(this) + 1) / 13;
			cdh = (cdimg.getHeight(this) + 1) / 4;
			backmax = (bkimg.getWidth(this) + 1) / cdw;
			if (backmax > 13)
				backmax = 13;
			openwait(gbf);
			cardini();
			mtnum = 1;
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
		} else if (mtnum == 2) {
			// reveal the congratulation text one letter at a time
			int i;
			// mtnum runs from 3 to 17, so kansei draws prefixes of 1 to 15 letters, ending with
			// all of kans.
			for (i = 0; i < 15; ++i) {
				++mtnum;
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
	 * Blocks the calling thread for 200 ms; mouseReleased calls it after a pair is removed and
	 * before the redraw.
	 */
	public void erasewait() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * dspfl flips on each call and text is drawn only when it was true, so after run sets it true
	 * the text shows on alternate calls and blinks.
	 */
	public void openwait(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255, 255, 0));
		if (!dspfl)
			dspfl = true;
		else {
			dspfl = false;
			if (mtnum == 0)
				g.drawString("Loading .....", (allx - 130) / 2,
						(ally - 120) / 2);
			else
				g.drawString("Setting .....", (allx - 130) / 2,
						(ally - 120) / 2);
		}
		repaint();
	}

	/**
	 * Draws over the previous shorter prefix without clearing, using the black color and f1 font
	 * that playgame set on gbf just before starting the thread.
	 */
	public void kansei(Graphics g) {
		g.drawString(kans.substring(0, mtnum - 2), (allx - kanlen) / 2,
				ally / 2);
		repaint();
	}

	public void dspset(Graphics g) {
		g.setColor(new Color(208, 158, 0));
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.setColor(Color.black);
		g.drawRect(5, 5, getSize().width - 11, getSize().height - 26);
		g.drawLine(5, 35, allx + 10, 35);
		g.setFont(new Font("TimesRoman", Font.BOLD, 24));
		g.drawString("N   E   S   T   O   R", (allx - 485), 30);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("N E S T O R  Ver.1.7", 15, ally + 54);
		g.drawString("Copyright (c) 2001- Taro  All rights reserved",
				(allx - 235), ally + 54);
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

	public void playgame(Graphics g) {
		int i;
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数　：　" + (52 - dinum), bax + 10, diy + cdh / 2);
		g.setColor(new Color(0, 158, 0));
		for (i = 0; i < 8; ++i) {
			int prx = bax + i * (cdw + w), j;
			int mai = ba[0][i];
			if (mai > 0) {
				for (j = 1; j <= mai; ++j) {
					int num = ba[j][i];
					int pry = bay + (j - 1) * h;
					// Shading appears only when the last press was on a column; in the selected
					// column every other card is drawn as a back unless dsfl is set.
					if (prspl == 2 && chofl) {
						if (bfx != i) {
							if (!dsfl) {
								if (j == mai)
									g.drawImage(cardimg[num], prx, pry, this);
								else
									g.drawImage(backimg[backnum], prx, pry,
											this);
							} else
								g.drawImage(cardimg[num], prx, pry, this);
						} else if (bfy != j) {
							if (!dsfl)
								g.drawImage(backimg[backnum], prx, pry, this);
							else
								g.drawImage(cardimg[num], prx, pry, this);
						} else
							g.drawImage(darkimg[num], prx, pry, this);
					} else {
						if (!dsfl) {
							if (j == mai)
								g.drawImage(cardimg[num], prx, pry, this);
							else
								g.drawImage(backimg[backnum], prx, pry, this);
						} else
							g.drawImage(cardimg[num], prx, pry, this);
					}
				}
			} else
				g.drawRect(prx, bay, cdw, cdh);
		}
		if (dinum == 0) {
			for (i = 0; i < 2; ++i) {
				int prx = dix + i * cdw;
				g.drawRect(prx, diy, cdw, cdh);
			}
		} else {
			for (i = 0; i < 2; ++i) {
				int prx = dix + i * cdw;
				g.drawImage(cardimg[di[i]], prx, diy, this);
			}
		}
		for (i = 0; i < 4; ++i) {
			int prx = tex + i * (cdw + w);
			// An empty reserve slot is outlined only if it has become a work slot.
			if (te[i] == 0) {
				if (wk[i])
					g.drawRect(prx, tey, cdw, cdh);
			} else {
				if (chofl && bfpl == 1 && i == bfx)
					g.drawImage(darkimg[te[i]], prx, tey, this);
				else
					g.drawImage(cardimg[te[i]], prx, tey, this);
			}
		}
		if (!finishfl) {
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、除けません。", bax + 10, diy + cdh / 2 + 30);
		}
		// After a restart, the first redraw of a win starts the reveal thread once, guarded by
		// dfnfl; later redraws draw the full text.
		if (dinum == 52) {
			g.setColor(Color.black);
			g.setFont(f1);
			if (mtnum == 3)
				mtnum = 2;
			if ((mtnum == 2) && (!dfnfl)) {
				dfnfl = true;
				th = new Thread(this);
				th.start();
			} else
				g.drawString(kans, (allx - kanlen) / 2, ally / 2);
			finishfl = true;
		}
		repaint();
	}

	/**
	 * Builds the board for a drag into gdr like playgame, leaving out the picked-up card at (chox,
	 * choy) and omitting shading, empty-column outlines and win text.
	 */
	public void dragimg(Graphics g) {
		int i, j;
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数　：　" + (52 - dinum), bax + 10, diy + cdh / 2);
		g.setColor(new Color(0, 158, 0));
		for (i = 0; i < 8; ++i) {
			int prx = bax + i * (cdw + w);
			int mai = ba[0][i];
			if (mai > 0) {
				for (j = 1; j <= mai; ++j) {
					int num = ba[j][i];
					int pry = bay + (j - 1) * h;
					if (chox != i) {
						if (!dsfl) {
							if (j == mai)
								g.drawImage(cardimg[num], prx, pry, this);
							else
								g
										.drawImage(backimg[backnum], prx, pry,
												this);
						} else
							g.drawImage(cardimg[num], prx, pry, this);
					} else {
						if (choy != j) {
							if (!dsfl)
								g.drawImage(backimg[backnum], prx, pry, this);
							else
								g.drawImage(cardimg[num], prx, pry, this);
						}
					}
				}
			}
		}
		if (dinum == 0) {
			for (i = 0; i < 2; ++i) {
				int prx = dix + i * cdw;
				g.drawRect(prx, diy, cdw, cdh);
			}
		} else {
			for (i = 0; i < 2; ++i) {
				int prx = dix + i * cdw;
				g.drawImage(cardimg[di[i]], prx, diy, this);
			}
		}
		for (i = 0; i < 4; ++i) {
			int prx = tex + i * (cdw + w);
			if (te[i] == 0) {
				if (wk[i])
					g.drawRect(prx, tey, cdw, cdh);
			} else
				g.drawImage(cardimg[te[i]], prx, tey, this);
		}
		if (!finishfl) {
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、除けません。", bax + 10, diy + cdh / 2 + 30);
		}
	}

	/**
	 * The dragged card still sits in ba; only a release onto a work slot moves it.
	 */
	public void dragame(Graphics g) {
		g.drawImage(imgdr, 0, 0, this);
		g.drawImage(cardimg[ba[choy][chox]], drx, dry, this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == trybt) {
			restart();
			playgame(gbf);
		} else if (e.getSource() == setbt) {
			// The dialog is modal, so setVisible blocks until it closes; a new deal follows only
			// if chngfl is set by then.
			NestorSet setei = new NestorSet(getFrame(), "設　　定　　変　　更", true);
			setei.setVisible(true);
			if (chngfl) {
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Only the four reserve slots and the top card of each non-empty column are targets; any other
	 * press leaves prspl at 0.
	 */
	public void mousePressed(MouseEvent e) {
		int i;
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		drgst = true;
		dr1stx = x;
		dr1sty = y;
		chox = 0;
		choy = 0;
		prspl = 0;
		int sitenx = 0;
		int siteny = 0;
		// The reserve band lies below every column, so a hit there never needs the column test.
		if ((y >= tey) && (y < (tey + cdh))) {
			for (i = 0; i < 4; ++i) {
				sitenx = tex + i * (cdw + w);
				if ((x >= sitenx) && (x < (sitenx + cdw))) {
					chox = i;
					prspl = 1;
					return;
				}
			}
			return;
		} else {
			for (i = 0; i < 8; ++i) {
				int mai = ba[0][i];
				if (mai > 0) {
					sitenx = bax + i * (cdw + w);
					siteny = bay + (mai - 1) * h;
					if ((x >= sitenx) && (x < (sitenx + cdw))
							&& (y >= siteny) && (y < (siteny + cdh))) {
						chox = i;
						choy = mai;
						prspl = 2;
						distx = x - sitenx;
						disty = y - siteny;
						break;
					}
				}
			}
		}
	}

	/**
	 * Hit-tests the release like mousePressed; a short press and release on one target is a click
	 * that selects or pairs cards, and a longer move onto an empty work slot is a drag.
	 */
	public void mouseReleased(MouseEvent e) {
		int i;
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int rlspl = 0, cd;
		int canx = 0, cany = 0;
		if ((y >= tey) && (y < (tey + cdh))) {
			for (i = 0; i < 4; ++i) {
				int sitenx = tex + i * (cdw + w);
				if ((x >= sitenx) && (x < (sitenx + cdw))) {
					canx = i;
					rlspl = 1;
					break;
				}
			}
		} else {
			for (i = 0; i < 8; ++i) {
				int mai = ba[0][i];
				if (mai > 0) {
					int sitenx = bax + i * (cdw + w);
					int siteny = bay + (mai - 1) * h;
					if ((x >= sitenx) && (x < (sitenx + cdw))
							&& (y >= siteny) && (y < (siteny + cdh))) {
						canx = i;
						cany = mai;
						rlspl = 2;
						break;
					}
				}
			}
		}
		// a release close to the press point counts as a click
		int sitenx = Math.abs(dr1stx - x);
		int siteny = Math.abs(dr1sty - y);
		// chox and canx are only compared as the same kind of index because prspl equals rlspl.
		if ((sitenx < 7) && (siteny < 7) && (prspl > 0) && (chox == canx)
				&& (prspl == rlspl)) {
			switch (prspl) {
			case 1:
				if (!chofl) {
					if (te[canx] > 0) {
						chofl = true;
						chonum = (te[canx] - 1) % 13 + 1;
						bfx = canx;
						bfy = 0;
						bfpl = 1;
					}
				} else {
					// An empty slot gives cd = (0 - 1) % 13 + 1 = 0, which never equals a selected
					// rank of 1 to 13, so it reaches the move branch.
					cd = (te[canx] - 1) % 13 + 1;
					if (cd == chonum) {
						if (bfpl == 1) {
							// Clicking the same slot twice only clears the selection.
							if (canx != bfx) {
								di[0] = te[bfx];
								di[1] = te[canx];
								te[canx] = 0;
								te[bfx] = 0;
								dinum += 2;
								// Each reserve slot emptied here becomes a work slot while fewer
								// than drgnum have been granted.
								if (tefl) {
									if ((wknum < drgnum) && (wk[bfx] == false)) {
										wk[bfx] = true;
										++wknum;
									}
									if ((wknum < drgnum)
											&& (wk[canx] == false)) {
										wk[canx] = true;
										++wknum;
									}
								}
								erasewait();
							}
						} else if (bfpl == 2) {
							di[0] = ba[bfy][bfx];
							di[1] = te[canx];
							te[canx] = 0;
							ba[bfy][bfx] = 0;
							dinum += 2;
							--ba[0][bfx];
							if (tefl && (wknum < drgnum)
									&& (wk[canx] == false)) {
								wk[canx] = true;
								++wknum;
							}
							erasewait();
						}
					} else {
						// A non-matching click on an empty work slot moves the selected column top
						// card into it.
						if ((te[canx] == 0) && tefl && (bfpl == 2)
								&& wk[canx]) {
							te[canx] = ba[bfy][bfx];
							ba[bfy][bfx] = 0;
							--ba[0][bfx];
						}
					}
					chofl = false;
				}
				break;
			case 2:
				if (!chofl) {
					chofl = true;
					chonum = (ba[cany][canx] - 1) % 13 + 1;
					bfx = canx;
					bfy = cany;
					bfpl = 2;
				} else {
					cd = (ba[cany][canx] - 1) % 13 + 1;
					if (cd == chonum) {
						if (bfpl == 1) {
							di[0] = te[bfx];
							di[1] = ba[cany][canx];
							te[bfx] = 0;
							ba[cany][canx] = 0;
							--ba[0][canx];
							dinum += 2;
							if ((wknum < drgnum) && (wk[bfx] == false)) {
								wk[bfx] = true;
								++wknum;
							}
							erasewait();
						} else {
							// Two cards of one column cannot pair; such a click only clears the
							// selection.
							if ((bfpl == 2) && (canx != bfx)) {
								di[0] = ba[bfy][bfx];
								di[1] = ba[cany][canx];
								ba[bfy][bfx] = 0;
								ba[cany][canx] = 0;
								--ba[0][bfx];
								--ba[0][canx];
								dinum += 2;
								erasewait();
							}
						}
					}
					chofl = false;
				}
				break;
			}
		} else if (!chofl) {
			// A drag release onto an empty work slot moves the pressed column top there, but only
			// when no card is selected.
			switch (rlspl) {
			case 1:
				if (tefl && (prspl == 2) && wk[canx] && (te[canx] == 0)) {
					te[canx] = ba[choy][chox];
					ba[choy][chox] = 0;
					--ba[0][chox];
				}
				break;
			}
		}
		// Rechecks for a possible move after every release; the redraw also replaces any drag
		// image.
		finishfl = cardcheck();
		playgame(gbf);
	}

	public void mouseDragged(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		// The drag snapshot is built once per drag, when drgst is still set, then each move draws
		// the card over it.
		if ((prspl == 2) && tefl && (ba[0][chox] > 0)) {
			drx = x - distx;
			dry = y - disty;
			if (drgst == true) {
				drgst = false;
				dragimg(gdr);
			}
			dragame(gbf);
			repaint();
		}
	}

	// true while a pair can still be removed or a free slot can take a card
	public boolean cardcheck() {
		// chk[0..7] hold column-top ranks and chk[8..11] reserve ranks, 0 for empty; a column top
		// 20 and reserve card 46 are both rank 7 and make a pair.
		int chk[] = new int[12];
		int i, j;
		boolean chkfl = false;
		for (i = 0; i < 8; ++i) {
			int num = ba[0][i];
			if (num == 0)
				chk[i] = 0;
			else
				chk[i] = (ba[num][i] - 1) % 13 + 1;
		}
		int bk = 0;
		for (i = 0; i < 4; ++i) {
			if (te[i] == 0) {
				chk[i + 8] = 0;
				++bk;
			} else
				chk[i + 8] = (te[i] - 1) % 13 + 1;
		}
		for (i = 0; i < 11; ++i) {
			if (chk[i] > 0) {
				int anum = chk[i];
				for (j = i + 1; j < 12; ++j) {
					int bnum = chk[j];
					if (anum == bnum) {
						chkfl = true;
						break;
					}
				}
				if (chkfl)
					break;
			}
		}
		// With no pair, an empty work slot still counts as a move, because a column card can go
		// there.
		if ((chkfl == false) && tefl) {
			bk = 0;
			for (i = 0; i < 4; ++i) {
				if ((te[i] == 0) && (wk[i] == true))
					++bk;
			}
			if (bk > 0)
				chkfl = true;
		}
		// A win or msgfl set to false always counts as playable, so the red notice is not shown.
		if ((msgfl == false) || (dinum == 52))
			chkfl = true;
		return chkfl;
	}
}
