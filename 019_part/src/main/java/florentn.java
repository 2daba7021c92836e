/*
 * Runs a patience card game as an applet. init builds off-screen buffers and queues the card sheet
 * and the back sheet, and start launches run on a worker thread that waits for them, cuts them
 * into per-card images through cardini and deals through restart. Cards are ints 1..52 (suit =
 * (n-1)/13, rank = (n-1)%13+1) held in a talon te, a waste st, a single centre slot ho, four
 * tableau columns ba and four foundations di. Mouse handlers turn clicks and drags into moves,
 * with daiken checking foundation plays, then call cardcheck to detect a stuck game and playgame
 * to redraw. All drawing goes to the play-area buffer gbf, which paint copies through the framed
 * imgfix to the screen, while mtnum steps through loading, play and the win animation.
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

/**
 * Serves as its own listener for both buttons and all mouse events, and as the Runnable for the
 * loading and win-animation thread.
 */
public class florentn extends Applet implements ActionListener, MouseListener,
		MouseMotionListener, Runnable {
	private static final long serialVersionUID = 1L;
	/**
	 * Face-up images indexed by card number 1..52, in the row-major order of the sheet, so index =
	 * row*13 + column + 1.
	 */
	Image cardimg[] = new Image[54];
	/**
	 * Darkened copies with the same indexing, drawn for the card that is selected or hinted.
	 */
	Image darkimg[] = new Image[54];
	/**
	 * Card backs cut from the back sheet, at most 13 since backmax is capped to this size; backnum
	 * picks the one shown on the talon while dragging.
	 */
	static Image backimg[] = new Image[13];
	Image cdimg;
	Image bkimg;
	Image dkimg;
	Graphics gfix;
	Graphics gbf;
	Graphics gdr;
	/**
	 * imgfix is the whole applet with its frame from dspset, imgbf the play area, and imgdr a
	 * snapshot of the play area without the card being dragged.
	 */
	Image imgfix;
	Image imgbf;
	Image imgdr;
	MediaTracker mt;
	Thread th = null;
	/**
	 * Phase counter: 0 while the sheets load, 1 while card images are cut, 2 in play, and 3..17
	 * during the win animation, where mtnum-2 letters of kans are shown.
	 */
	int mtnum;
	/**
	 * Tableau: ba[0][c] is the card count of column c and ba[1..count][c] its cards from bottom to
	 * top, so the top card is ba[ba[0][c]][c]; 21 rows leave room for 20 cards.
	 */
	int ba[][] = new int[21][4];
	/**
	 * Talon, top at te[tenum-1]; emptied slots are reset to 0.
	 */
	int te[] = new int[48];
	/**
	 * Waste, top at st[stnum-1], fed one card at a time from the talon top.
	 */
	int st[] = new int[48];
	/**
	 * Foundations: di[0][f] is the suit, di[1][f] the top rank (0 while empty) and di[2][f] the
	 * top card number used for drawing.
	 */
	int di[][] = new int[3][4];
	/**
	 * Centre slot card, 0 when empty; after it is played it is refilled from the waste top, or
	 * from the talon top when the waste is empty.
	 */
	int ho;
	/**
	 * Top-left corners of the four tableau columns, in play-area coordinates set by cardini.
	 */
	int bxy[][] = new int[4][2];
	/**
	 * Top-left corners of the four foundations.
	 */
	int dxy[][] = new int[4][2];
	/**
	 * Card width and height, measured from the sheet in run.
	 */
	static int cdw;
	static int cdh;
	static int backmax;
	static int backnum;
	/**
	 * chngfl is read after the modal settings dialog closes to decide on a redeal; tefl lets an
	 * empty talon take the waste back; rbfl adds a suit-parity rule to tableau stacking; msgfl
	 * false makes cardcheck always report a move.
	 */
	static boolean chngfl;
	static boolean tefl;
	static boolean rbfl;
	static boolean msgfl;
	/**
	 * Gaps between card slots, horizontal and vertical; cardini makes them equal.
	 */
	int w;
	int h;
	/**
	 * Cards on foundations, starting at 1 for the dealt foundation card; 52 means won. The
	 * on-screen remaining count is 52 - dinum.
	 */
	int dinum;
	int tenum;
	int stnum;
	Button trybt;
	Button setbt;
	/**
	 * Rank of the first foundation card; an empty foundation accepts only this rank.
	 */
	int difst;
	int tex;
	int tey;
	int stx;
	int sty;
	int hox;
	int hoy;
	int chox;
	/**
	 * Area under the mouse press: 0 none, 1 talon, 2 waste, 3 centre slot, 4 tableau column chox,
	 * 5 foundation chox. mouseReleased computes the same codes.
	 */
	int prspl;
	/**
	 * Press point, compared with the release point to tell a click from a drag.
	 */
	int dr1stx;
	int dr1sty;
	/**
	 * Toggled by each openwait call so the loading text blinks.
	 */
	boolean dspfl;
	/**
	 * False when cardcheck finds no move, which makes the red stuck message appear.
	 */
	boolean finishfl;
	/**
	 * True from a press until the first drag event, so the drag snapshot is built once per drag.
	 */
	boolean drgst;
	/**
	 * drx, dry are the dragged card's top-left; distx, disty are where inside the card it was
	 * grabbed, so the card does not jump under the pointer.
	 */
	int drx;
	int dry;
	int distx;
	int disty;
	/**
	 * Set when a card is selected by a click or by a hint: bfp holds its source code (same
	 * numbering as prspl), bfn its card number and bfx its column when bfp is 4. The next click
	 * then names the destination.
	 */
	boolean chofl;
	int bfx;
	int bfn;
	int bfp;
	/**
	 * Hint mode, entered after hntcnt counts two right clicks in the corner.
	 */
	boolean hntfl;
	int hntcnt;
	/**
	 * Offset of the play area inside the applet; mouse coordinates are shifted by it before hit
	 * tests.
	 */
	final int zx = 8;
	final int zy = 38;
	int allx;
	int ally;
	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	String kans = "CONGRATULATION!";
	/**
	 * Pixel width of kans in f1, used to centre the win text.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	/**
	 * Sets up buffers and buttons and queues both sheets under MediaTracker ID 0; cutting and
	 * dealing wait until run sees them loaded.
	 */
	public void init() {
		// コンポーネントのレイアウトを自分で管理するための設定
		setLayout(null);
		// The play area leaves 8 px on each side, 38 px above for the buttons and title, and 23 px
		// below for the footer.
		allx = getSize().width - zx * 2;
		ally = getSize().height - (zy + 23);
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();
		// The component background ends up green, and getBackground is later used to clear the
		// play area; dspset paints the tan frame colour itself.
		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
		dspfl = true;
		mtnum = 0;
		msgfl = true;

		trybt = new Button("開　始");
		add(trybt);
		trybt.setBounds(50, 10, 60, 20);
		setbt = new Button("設　定");
		add(setbt);
		setbt.setBounds(130, 10, 60, 20);
		// addMouseListenerでthisをMouseListener型に渡す
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		mt = new MediaTracker(this);

		// getImage returns at once and loading completes in the background; run polls mt until it
		// is done.
		cdimg = getImage(getCodeBase(), "trump.gif");
		mt.addImage(cdimg, 0);

		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);

		backnum = 1;
		// The frame is drawn into imgfix only once; afterwards paint only copies the play area
		// over it.
		dspset(gfix);
	}

	/**
	 * Cuts the loaded sheets into per-card images, computes the layout and deals, and must follow
	 * run's measuring of cdw, cdh and backmax. The new MediaTracker tracks the cut images under ID
	 * 1, which run then waits on.
	 */
	public void cardini() {
		int i;
		int j;
		int k;

		mt = new MediaTracker(this);
		ImageFilter filter = new DarkFilter();
		ImageProducer producer = new FilteredImageSource(cdimg.getSource(),
				filter);
		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);
		for (i = 0; i < 4; i++) {
			for (j = 0; j < 13; j++) {
				// E.g. row i=2, column j=4 gives k = 31, and (31-1)/13 = 2 and (31-1)%13+1 = 5
				// recover the same suit and rank.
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
		// Backs are cut left to right, one card width each.
		for (i = 0; i < backmax; i++) {
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
					new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}
		// Three card rows with two gaps h and 40 px of margin in total; e.g. ally 400 and cdh 96
		// give h = (400-288-40)/2 = 36. Five columns are centred, column c at x = tex + c*(cdw+w).
		h = (ally - cdh * 3 - 40) / 2;
		w = h;
		tex = (allx - cdw * 5 - w * 4) / 2;
		int y = (ally - cdh * 3 - h * 2) / 2;
		tey = y + cdh + h;
		// Middle row: talon at column 0, waste at column 1, centre slot at column 3.
		stx = tex + cdw + w;
		sty = tey;
		hox = tex + 3 * (cdw + w);
		hoy = tey;
		// Foundations sit at the corners of the cross, columns 2 and 4 in the top and bottom rows.
		dxy[0][0] = tex + 2 * (cdw + w);
		dxy[1][0] = tex + 4 * (cdw + w);
		dxy[2][0] = dxy[0][0];
		dxy[3][0] = dxy[1][0];
		dxy[0][1] = y;
		dxy[1][1] = y;
		dxy[2][1] = y + 2 * (cdh + h);
		dxy[3][1] = dxy[2][1];
		// Tableau columns surround the centre slot: above it, to its left, to its right and below
		// it.
		bxy[0][0] = hox;
		bxy[1][0] = dxy[0][0];
		bxy[2][0] = dxy[1][0];
		bxy[3][0] = hox;
		bxy[0][1] = dxy[0][1];
		bxy[1][1] = hoy;
		bxy[2][1] = hoy;
		bxy[3][1] = dxy[2][1];
		rbfl = false;
		tefl = false;
		restart();
	}

	/**
	 * Clears all piles, the selection and the hint state, sets mtnum to 2 so a later win can start
	 * the animation again, and deals.
	 */
	public void restart() {
		int j, i;
		int k;

		for (i = 0; i < 4; i++) {
			for (j = 0; j < 21; j++) {
				ba[j][i] = 0;
			}
		}
		for (i = 0; i < 4; i++) {
			for (j = 0; j < 3; j++) {
				di[j][i] = 0;
			}
		}
		for (k = 0; k < 48; k++) {
			te[k] = 0;
			st[k] = 0;
		}

		finishfl = true;
		chofl = false;
		hntfl = false;
		hntcnt = 0;

		mtnum = 2;

		// cardset leaves 46 talon cards and cardcheck returns true whenever tenum > 0, so this
		// loop deals once.
		do {
			cardset();
		} while (!cardcheck());
	}

	public void cardset() {
		int rd[] = new int[52];
		int i, num, es, idx;

		for (i = 0; i < 52; i++) {
			rd[i] = i + 1;
		}
		// カードをシャッフルする
		for (i = 0; i < 51; i++) {
			// Picks one of the 52-i cards not yet placed and swaps it into slot i, giving a
			// uniform permutation; slot 51 is left with the last card.
			num = (int) (Math.random() * (52 - i));
			idx = num + i;
			es = rd[idx];
			rd[idx] = rd[i];
			rd[i] = es;
		}
		// rd[0] starts foundation 0; e.g. card 20 gives suit 1 and rank 7, and difst becomes 7, so
		// the other foundations must start with a 7.
		difst = rd[0];
		di[0][0] = ((difst - 1) / 13);
		di[1][0] = ((difst - 1) % 13 + 1);
		di[2][0] = difst;
		difst = di[1][0];
		// rd[1] fills the centre slot, rd[2..5] one card per tableau column and rd[6..51] the
		// talon: 1+1+4+46 = 52.
		ho = rd[1];
		for (i = 0; i < 4; i++) {
			ba[1][i] = rd[i + 2];
			ba[0][i] = 1;
		}
		for (i = 0; i < 46; i++) {
			te[i] = rd[i + 6];
		}

		dinum = 1;
		stnum = 0;
		tenum = 46;
	}

	/**
	 * Copies the play-area buffer into the framed image, then the framed image to the screen; all
	 * game drawing happens off-screen beforehand.
	 */
	public void paint(Graphics g) {
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

	/**
	 * Skips AWT's default clearing before paint, so the screen is not blanked between frames.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	// 再描画を依頼するスレッドを開始する
	public void start() {
		// Starts the loader only before play begins; from mtnum 2 on, only playgame starts a
		// thread, for the win animation.
		if (th == null && mtnum < 2) {
			th = new Thread(this);
			th.start();
		}
		repaint();
	}

	// 自分で作ったスレッドを止める
	public void stop() {
		// Only clears th, and the thread itself ends when run returns. Clearing is skipped before
		// play, so start does not launch a second loader while one is running.
		if (th != null && mtnum >= 2) {
			th = null;
		}
	}

	// 処理の終わったグラフィックスを破棄する
	public void destroy() {
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		this.removeMouseListener(this);
		this.removeMouseMotionListener(this);
	}

	/**
	 * Called every 500 ms while images load; every other call clears the area and draws the text,
	 * so it blinks once a second. mtnum 0 shows the loading text and 1 the setting text.
	 */
	public void openwait(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255, 255, 0));
		if (dspfl == false) {
			dspfl = true;

		} else {
			dspfl = false;
			if (mtnum == 0) {
				g.drawString("Loading .....", (allx - 130) / 2,
						(ally - 120) / 2);
			} else {
				g.drawString("Setting .....", (allx - 130) / 2,
						(ally - 120) / 2);
			}
		}
		repaint();
	}

	/**
	 * Draws the first mtnum-2 letters of kans over the previous frame at the same spot, so each
	 * call adds one letter. It relies on playgame having set f1 on gbf; mtnum 3..17 covers 1..15
	 * letters, the full text.
	 */
	public void kansei(Graphics g) {
		g.drawString(kans.substring(0, mtnum - 2), (allx - kanlen) / 2,
				(ally / 2));
		repaint();
	}

	/**
	 * Loader path (mtnum < 2): waits for ID 0, measures the cards, cuts images, waits for ID 1 and
	 * draws the first deal. Win path (mtnum 2): reveals kans one letter per 150 ms.
	 */
	public void run() {
		if (mtnum < 2) {
			dspfl = true;
			while (mt.checkID(0, true) == false) {
				openwait(gbf);

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			// The sheet is 13 columns by 4 rows; e.g. a 935-px-wide sheet gives (935+1)/13 = 72.
			cdw = (cdimg.getWidth(this) + 1) / 13;
			cdh = (cdimg.getHeight(this) + 1) / 4;
			// Number of whole card widths in the back sheet, capped at backimg's 13 slots.
			backmax = (bkimg.getWidth(this) + 1) / cdw;
			if (backmax > 13) {
				backmax = 13;
			}
			mtnum = 1;
			openwait(gbf);
			cardini();
			while (mt.checkID(1, true) == false) {
				openwait(gbf);

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			mtnum = 2;
			// Clears th now that mtnum is 2, so playgame can create the win-animation thread
			// later.
			stop();
			playgame(gbf);
		} else if (mtnum == 2) {
			// Fifteen steps, one per letter; mtnum ends at 17, so later playgame calls draw the
			// whole text instead of starting the animation again.
			for (int i = 0; i < 15; i++) {
				mtnum++;
				kansei(gbf);

				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
				}
			}
			stop();
		}
	}

	/**
	 * Paints the fixed frame into g: tan fill, outline, title rule, heading and footer texts, and
	 * a two-pixel bevel around the play area, darker green on top and left and lighter on bottom
	 * and right.
	 */
	public void dspset(Graphics g) {
		g.setColor(new Color(208, 158, 0));
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		g.setColor(Color.black);
		g.drawRect(5, 5, this.getSize().width - 11, this.getSize().height - 26);
		g.drawLine(5, 35, allx + (zx + 2), 35);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.drawString("F  L  O  R  E  N  T  I  N  E", allx - 485, 30);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("F l o r e n t i n e  Ver1.1", 15, ally + 54);
		g.drawString("Copyright (c) 2006- Sora  All rights reserved",
				allx - 235, ally + 54);
		g.setColor(new Color(0, 96, 0));
		g.drawLine(zx - 2, zy - 2, allx + zx + 1, zy - 2);
		g.drawLine(zx - 2, zy - 1, allx + zx, zy - 1);
		g.drawLine(zx - 2, zy, zx - 2, ally + zy + 1);
		g.drawLine(zx - 1, zy, zx - 1, ally + zy);
		g.setColor(new Color(0, 158, 0));
		g.drawLine(allx + zx + 1, zy - 1, allx + zx + 1, ally + zy + 1);
		g.drawLine(allx + zx, zy, allx + zx, ally + zy + 1);
		g.drawLine(zx, ally + zy, allx + zx - 1, ally + zy);
		g.drawLine(zx - 1, ally + zy + 1, allx + zx - 1, ally + zy + 1);
	}

	/**
	 * Redraws the whole play area from current state: remaining count, foundations, centre slot,
	 * talon, waste and tableau tops. When chofl is set, the pile named by bfp (and column bfx for
	 * 4) is drawn from darkimg. It also starts the win animation.
	 */
	public void playgame(Graphics g) {
		int i = 0;
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);

		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数：" + (52 - dinum), tex, dxy[0][1] + 20);
		g.setColor(new Color(0, 158, 0));
		for (i = 0; i < 4; i++) {
			if (di[2][i] == 0) {
				g.drawRect(dxy[i][0], dxy[i][1], cdw, cdh);
			} else {
				g.drawImage(cardimg[di[2][i]], dxy[i][0], dxy[i][1], this);
			}
		}

		if (ho == 0) {
			g.drawRect(hox, hoy, cdw, cdh);
		} else {
			if (chofl == true && bfp == 3) {
				g.drawImage(darkimg[ho], hox, hoy, this);
			} else {
				g.drawImage(cardimg[ho], hox, hoy, this);
			}
		}

		// An empty talon shows a ring when the waste can be turned over (tefl set and waste not
		// empty), and a cross otherwise or once all cards are on foundations.
		if (tenum == 0) {
			g.drawRect(tex, tey, cdw, cdh);
			if (tefl == false || dinum == 52) {
				batu(g);
			} else {
				if (stnum > 0) {
					maru(g);
				} else {
					batu(g);
				}
			}
			g.setColor(new Color(0, 158, 0));
		} else {
			if (chofl == true && bfp == 1) {
				g.drawImage(darkimg[te[tenum - 1]], tex, tey, this);
			} else {
				g.drawImage(cardimg[te[tenum - 1]], tex, tey, this);
			}
		}

		if (stnum == 0) {
			g.drawRect(stx, sty, cdw, cdh);
		} else {
			if (chofl == true && bfp == 2) {
				g.drawImage(darkimg[st[stnum - 1]], stx, sty, this);
			} else {
				g.drawImage(cardimg[st[stnum - 1]], stx, sty, this);
			}
		}

		for (i = 0; i < 4; i++) {
			int prx = bxy[i][0];
			int pry = bxy[i][1];
			int mai = ba[0][i];
			if (mai > 0) {
				if (chofl == true && bfp == 4 && bfx == i) {
					g.drawImage(darkimg[ba[mai][i]], prx, pry, this);
				} else {
					g.drawImage(cardimg[ba[mai][i]], prx, pry, this);
				}
			} else {
				g.drawRect(prx, pry, cdw, cdh);
			}
		}

		if (finishfl == false) {
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、置けません。", tex, dxy[0][1] + 50);
		}
		// On a win, mtnum 2 starts the letter animation thread; after it mtnum is 17 and the text
		// is drawn whole. Setting finishfl keeps later redraws free of the stuck message.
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
	 * Red X inset 10 px inside a cdw-sized square centred on the talon slot. Each stroke is seven
	 * 1-px lines side by side, so its right edge reaches tex+cdw-10, matching the left inset.
	 */
	public void batu(Graphics g) {
		g.setColor(Color.red);
		int xx1 = tex + 10;
		int yy1 = tey + 10 + (cdh / 2 - cdw / 2);
		int xx2 = tex + cdw - 16;
		int yy2 = tey + (cdh / 2 + cdw / 2) - 10;
		g.drawLine(xx1, yy1, xx2, yy2);
		g.drawLine(xx1 + 1, yy1, xx2 + 1, yy2);
		g.drawLine(xx1 + 2, yy1, xx2 + 2, yy2);
		g.drawLine(xx1 + 3, yy1, xx2 + 3, yy2);
		g.drawLine(xx1 + 4, yy1, xx2 + 4, yy2);
		g.drawLine(xx1 + 5, yy1, xx2 + 5, yy2);
		g.drawLine(xx1 + 6, yy1, xx2 + 6, yy2);
		g.drawLine(xx1, yy2, xx2, yy1);
		g.drawLine(xx1 + 1, yy2, xx2 + 1, yy1);
		g.drawLine(xx1 + 2, yy2, xx2 + 2, yy1);
		g.drawLine(xx1 + 3, yy2, xx2 + 3, yy1);
		g.drawLine(xx1 + 4, yy2, xx2 + 4, yy1);
		g.drawLine(xx1 + 5, yy2, xx2 + 5, yy1);
		g.drawLine(xx1 + 6, yy2, xx2 + 6, yy1);
	}

	/**
	 * Bright green disc with a smaller disc in the table green (0,128,0) on top, leaving a 5-px
	 * ring.
	 */
	public void maru(Graphics g) {
		g.setColor(new Color(0, 255, 0));
		g.fillOval(tex + 10, tey + 10 + (cdh / 2 - cdw / 2), cdw - 20,
				cdw - 20);
		g.setColor(new Color(0, 128, 0));
		g.fillOval(tex + 15, tey + 15 + (cdh / 2 - cdw / 2), cdw - 30,
				cdw - 30);
	}

	/**
	 * First layer of the drag snapshot: clears the area and draws the count, the foundations and
	 * the stuck message. A dragimg* method then adds the piles with the dragged card left out.
	 */
	public void dragimgfx(Graphics g) {
		int i;

		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数：" + (52 - dinum), tex, dxy[0][1] + 20);
		g.setColor(new Color(0, 158, 0));
		for (i = 0; i < 4; i++) {
			if (di[2][i] == 0) {
				g.drawRect(dxy[i][0], dxy[i][1], cdw, cdh);
			} else {
				g.drawImage(cardimg[di[2][i]], dxy[i][0], dxy[i][1], this);
			}
		}

		if (finishfl == false) {
			g.setColor(Color.red);
			g.drawString("これ以上、置けません。", tex, dxy[0][1] + 50);
		}
	}

	/**
	 * Draws the piles as playgame does, except that column chox shows the card beneath its top (or
	 * an empty outline) because the top is being dragged; nothing is darkened.
	 */
	public void dragimgba(Graphics g) {
		int i;

		g.setColor(new Color(0, 158, 0));
		if (ho == 0) {
			g.drawRect(hox, hoy, cdw, cdh);
		} else {
			g.drawImage(cardimg[ho], hox, hoy, this);
		}
		if (tenum == 0) {
			g.drawRect(tex, tey, cdw, cdh);
			if (tefl == false) {
				batu(g);
			} else {
				if (stnum > 0) {
					maru(g);
				} else {
					batu(g);
				}
			}
			g.setColor(new Color(0, 158, 0));
		} else {
			g.drawImage(cardimg[te[tenum - 1]], tex, tey, this);
		}
		if (stnum == 0) {
			g.drawRect(stx, sty, cdw, cdh);
		} else {
			g.drawImage(cardimg[st[stnum - 1]], stx, sty, this);
		}
		for (i = 0; i < 4; i++) {
			int prx = bxy[i][0];
			int pry = bxy[i][1];
			int mai = ba[0][i];
			if (i == chox) {
				if (mai > 1) {
					g.drawImage(cardimg[ba[mai - 1][i]], prx, pry, this);
				} else {
					g.drawRect(prx, pry, cdw, cdh);
				}
			} else {
				if (mai > 0) {
					g.drawImage(cardimg[ba[mai][i]], prx, pry, this);
				} else {
					g.drawRect(prx, pry, cdw, cdh);
				}
			}
		}
	}

	/**
	 * Same piles with the centre slot shown empty, its card being dragged.
	 */
	public void dragimgho(Graphics g) {
		int i;

		g.setColor(new Color(0, 158, 0));
		g.drawRect(hox, hoy, cdw, cdh);

		if (tenum == 0) {
			g.drawRect(tex, tey, cdw, cdh);
			if (tefl == false) {
				batu(g);
			} else {
				if (stnum > 0) {
					maru(g);
				} else {
					batu(g);
				}
			}
			g.setColor(new Color(0, 158, 0));
		} else {
			g.drawImage(cardimg[te[tenum - 1]], tex, tey, this);
		}
		if (stnum == 0) {
			g.drawRect(stx, sty, cdw, cdh);
		} else {
			g.drawImage(cardimg[st[stnum - 1]], stx, sty, this);
		}
		for (i = 0; i < 4; i++) {
			int prx = bxy[i][0];
			int pry = bxy[i][1];
			int mai = ba[0][i];
			if (mai > 0) {
				g.drawImage(cardimg[ba[mai][i]], prx, pry, this);
			} else {
				g.drawRect(prx, pry, cdw, cdh);
			}
		}
	}

	/**
	 * Same piles with the waste showing its second card from the top, or an outline when the
	 * dragged card was its only one.
	 */
	public void dragimgst(Graphics g) {
		int i;

		g.setColor(new Color(0, 158, 0));
		if (ho == 0) {
			g.drawRect(hox, hoy, cdw, cdh);
		} else {
			g.drawImage(cardimg[ho], hox, hoy, this);
		}
		if (tenum == 0) {
			g.drawRect(tex, tey, cdw, cdh);
			if (tefl == false) {
				batu(g);
			} else {
				if (stnum > 0) {
					maru(g);
				} else {
					batu(g);
				}
			}
			g.setColor(new Color(0, 158, 0));
		} else {
			g.drawImage(cardimg[te[tenum - 1]], tex, tey, this);
		}
		if (stnum > 1) {
			g.drawImage(cardimg[st[stnum - 2]], stx, sty, this);
		} else {
			g.drawRect(stx, sty, cdw, cdh);
		}
		for (i = 0; i < 4; i++) {
			int prx = bxy[i][0];
			int pry = bxy[i][1];
			int mai = ba[0][i];
			if (mai > 0) {
				g.drawImage(cardimg[ba[mai][i]], prx, pry, this);
			} else {
				g.drawRect(prx, pry, cdw, cdh);
			}
		}
	}

	/**
	 * Same piles with the talon showing backimg[backnum] while more than one card stays, otherwise
	 * the empty-slot marks.
	 */
	public void dragimgte(Graphics g) {
		int i;

		g.setColor(new Color(0, 158, 0));
		if (ho == 0) {
			g.drawRect(hox, hoy, cdw, cdh);
		} else {
			g.drawImage(cardimg[ho], hox, hoy, this);
		}
		if (tenum > 1) {
			g.drawImage(backimg[backnum], tex, tey, this);
		} else {
			g.drawRect(tex, tey, cdw, cdh);
			if (tefl == false) {
				batu(g);
			} else {
				if (stnum > 0) {
					maru(g);
				} else {
					batu(g);
				}
			}
			g.setColor(new Color(0, 158, 0));
		}
		if (stnum == 0) {
			g.drawRect(stx, sty, cdw, cdh);
		} else {
			g.drawImage(cardimg[st[stnum - 1]], stx, sty, this);
		}
		for (i = 0; i < 4; i++) {
			int prx = bxy[i][0];
			int pry = bxy[i][1];
			int mai = ba[0][i];
			if (mai > 0) {
				g.drawImage(cardimg[ba[mai][i]], prx, pry, this);
			} else {
				g.drawRect(prx, pry, cdw, cdh);
			}
		}
	}

	/**
	 * Frame for each drag event: restores the snapshot and draws the column's top card at the
	 * pointer; the snapshot already hides it at its origin.
	 */
	public void dragameba(Graphics g) {
		g.drawImage(imgdr, 0, 0, this);
		int mai = ba[0][chox];
		g.drawImage(cardimg[ba[mai][chox]], drx, dry, this);
	}

	/**
	 * Same, for the centre card.
	 */
	public void dragameho(Graphics g) {
		g.drawImage(imgdr, 0, 0, this);
		g.drawImage(cardimg[ho], drx, dry, this);
	}

	/**
	 * Same, for the waste top.
	 */
	public void dragamest(Graphics g) {
		g.drawImage(imgdr, 0, 0, this);
		g.drawImage(cardimg[st[stnum - 1]], drx, dry, this);
	}

	/**
	 * Same, for the talon top.
	 */
	public void dragamete(Graphics g) {
		g.drawImage(imgdr, 0, 0, this);
		g.drawImage(cardimg[te[tenum - 1]], drx, dry, this);
	}

	/**
	 * Start redeals at once. Settings opens a modal dialog owned by the enclosing Frame;
	 * setVisible blocks until it closes, and a redeal follows only if chngfl became true in the
	 * meantime.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == trybt) {
			restart();
			playgame(gbf);
		}
		if (e.getSource() == setbt) {
			chngfl = false;
			SetFlt setei = new SetFlt(getFrame(), "設　　定　　変　　更", true);
			setei.setVisible(true);
			if (chngfl == true) {
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	/**
	 * Records which area was pressed (prspl, chox), the press point for click detection and the
	 * grab offset for dragging; mouseReleased decides the move.
	 */
	public void mousePressed(MouseEvent e) {
		int i;
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int sitenx = 0;
		int siteny = 0;

		// chox is reset to 0 so non-column presses match the 0 that mouseReleased leaves in canx.
		chox = 0;
		prspl = 0;
		dr1stx = x;
		dr1sty = y;
		drgst = true;
		if (x >= tex && x <= tex + cdw && y >= tey && y <= tey + cdh) {
			prspl = 1;
			distx = x - tex;
			disty = y - tey;
		} else if (x >= stx && x <= stx + cdw && y >= sty && y <= sty + cdh) {
			prspl = 2;
			distx = x - stx;
			disty = y - sty;
		} else if (x >= hox && x <= hox + cdw && y >= hoy && y <= hoy + cdh) {
			prspl = 3;
			distx = x - hox;
			disty = y - hoy;
		} else {
			for (i = 0; i < 4; i++) {
				sitenx = bxy[i][0];
				siteny = bxy[i][1];
				if (x >= sitenx && x <= sitenx + cdw && y >= siteny
						&& y <= siteny + cdh) {
					int maie = ba[0][i];
					chox = i;
					prspl = 4;
					// For an empty column the offsets stay as they were, and no drag is drawn for
					// it.
					if (maie > 0) {
						distx = x - sitenx;
						disty = y - siteny;
					}
					// Setting i to 5 ends the loop at the first hit.
					i = 5;
				}
			}
			if (prspl == 0) {
				for (i = 0; i < 4; i++) {
					sitenx = dxy[i][0];
					siteny = dxy[i][1];
					if (x >= sitenx && x <= sitenx + cdw && y >= siteny
							&& y <= siteny + cdh) {
						chox = i;
						prspl = 5;
						i = 5;
					}
				}
			}
		}
	}

	/**
	 * Finds the release area with the same codes, then treats it as a click or a drop. A click
	 * with nothing selected plays the card to a foundation when daiken allows, and selects it
	 * otherwise. A click with a selection names its destination. A drop moves the pressed card
	 * directly. Afterwards it checks for moves and redraws.
	 */
	public void mouseReleased(MouseEvent e) {
		int k;
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int rlspl = 0;
		int canx = 0;

		if (x >= tex && x <= tex + cdw && y >= tey && y <= tey + cdh) {
			rlspl = 1;
		} else if (x >= stx && x <= stx + cdw && y >= sty && y <= sty + cdh) {
			rlspl = 2;
		} else if (x >= hox && x <= hox + cdw && y >= hoy && y <= hoy + cdh) {
			rlspl = 3;
		} else {
			for (k = 0; k < 4; k++) {
				int sitenx = bxy[k][0];
				int siteny = bxy[k][1];
				if (x >= sitenx && x <= sitenx + cdw && y >= siteny
						&& y <= siteny + cdh) {
					canx = k;
					rlspl = 4;
					k = 5;
				}
			}
			if (rlspl == 0) {
				for (k = 0; k < 4; k++) {
					int sitenx = dxy[k][0];
					int siteny = dxy[k][1];
					if (x >= sitenx && x <= sitenx + cdw && y >= siteny
							&& y <= siteny + cdh) {
						canx = k;
						rlspl = 5;
						k = 5;
					}
				}
			}

		}
		int sitenx = Math.abs(x - dr1stx);
		int siteny = Math.abs(y - dr1sty);
		// A click means press and release within 7 px in both directions, in the same area and the
		// same column or foundation.
		if (sitenx < 7 && siteny < 7 && prspl == rlspl && prspl > 0
				&& chox == canx) {
			if (chofl == false) {
				bfp = 0;
				switch (rlspl) {
				case 1:
					if (tenum > 0) {
						int num = te[tenum - 1];
						boolean res = daiken(num, 1, tenum, true, 0);
						if (res == false) {
							chofl = true;
							bfp = 1;
							bfn = num;
						}
					} else if (tefl == true && stnum > 0) {
						for (int i = 0; i < stnum; i++) {
							te[stnum - i - 1] = st[i];
							st[i] = 0;
						}
						tenum = stnum;
						stnum = 0;
					}
					break;
				case 2:
					if (stnum > 0) {
						int num = st[stnum - 1];
						boolean res = daiken(num, 2, stnum, true, 0);
						if (res == false) {
							chofl = true;
							bfp = 2;
							bfn = num;
						}
					}
					break;
				case 3:
					if (ho > 0) {
						int num = ho;
						boolean res = daiken(num, 3, 1, true, 0);
						if (res == false) {
							chofl = true;
							bfp = 3;
							bfn = num;
						} else {
							// The centre card went to a foundation, so the slot is refilled from
							// the waste top, else the talon top.
							ho = 0;
							if (stnum > 0) {
								stnum--;
								ho = st[stnum];
								st[stnum] = 0;
							} else if (tenum > 0) {
								tenum--;
								ho = te[tenum];
								te[tenum] = 0;
							}
						}
					}
					break;
				case 4:
					int maie = ba[0][canx];
					if (maie > 0) {
						int num = ba[maie][canx];
						boolean res = daiken(num, 4, canx, true, 0);
						if (res == false) {
							bfn = num;
							bfx = canx;
							chofl = true;
							bfp = 4;
						}
					}
					break;
				}
			} else {
				// Any second click ends the selection, whether or not a move follows.
				chofl = false;
				switch (rlspl) {
				case 2:
					// Clicking the waste after selecting the talon deals the talon top onto the
					// waste.
					if (tenum > 0 && bfp == 1) {
						tenum--;
						st[stnum] = te[tenum];
						te[tenum] = 0;
						stnum++;
					}
					break;
				case 4:
					if (bfp < 5 && bfp > 0) {
						int maie = ba[0][canx];
						boolean okfl = false;
						if (maie == 0) {
							okfl = true;
						} else {
							int num = ba[maie][canx];
							int nxcd = ((num - 1) % 13 + 1);
							int nxst = ((num - 1) / 13);
							int bfcd = ((bfn - 1) % 13 + 1);
							int bfst = ((bfn - 1) / 13);
							// Tableau builds down by one rank: the moved rank must be one below
							// the target's top, and counting 13 as 0 lets a King go on an Ace.
							// E.g. a 6 on a 7 passes. An empty column takes any card, and with
							// rbfl the suit indices must also differ in parity.
							if (bfcd == 13)
								bfcd = 0;
							if (nxcd == bfcd + 1) {
								if (rbfl == true) {
									if (bfst % 2 != nxst % 2)
										okfl = true;
								} else {
									okfl = true;
								}
							}
						}
						if (okfl == true) {
							// Each source removes the card from its own pile; a centre-slot move
							// also refills the slot.
							switch (bfp) {
							case 1:
								tenum--;
								ba[maie + 1][canx] = te[tenum];
								te[tenum] = 0;
								ba[0][canx]++;
								break;
							case 2:
								stnum--;
								ba[maie + 1][canx] = st[stnum];
								st[stnum] = 0;
								ba[0][canx]++;
								break;
							case 3:
								ba[maie + 1][canx] = ho;
								ho = 0;
								ba[0][canx]++;
								if (stnum > 0) {
									stnum--;
									ho = st[stnum];
									st[stnum] = 0;
								} else if (tenum > 0) {
									tenum--;
									ho = te[tenum];
									te[tenum] = 0;
								}
								break;
							case 4:
								// Copying first and then clearing bfx's top leaves a same-column
								// target unchanged.
								ba[maie + 1][canx] = bfn;
								ba[0][canx]++;
								int mais = ba[0][bfx];
								ba[mais][bfx] = 0;
								ba[0][bfx]--;
								break;
							}
						}
					}
					break;
				case 5:
					// Clicking a foundation tries only that one; canx+1 becomes daiken's 1-based
					// dp.
					switch (bfp) {
					case 1:
						daiken(bfn, 1, tenum, true, canx + 1);
						break;
					case 2:
						daiken(bfn, 2, stnum, true, canx + 1);
						break;
					case 3:
						// daiken empties the centre slot on success, and the refill follows here.
						if (daiken(bfn, 3, 1, true, canx + 1)) {
							if (stnum > 0) { stnum--; ho = st[stnum]; st[stnum] = 0; }
							else if (tenum > 0) { tenum--; ho = te[tenum]; te[tenum] = 0; }
						}
						break;
					case 4:
						daiken(bfn, 4, bfx, true, canx + 1);
						break;
					}
					break;
				}
			}
		} else if (prspl > 0 && !chofl) {
			switch (rlspl) {
			case 2:
				// Dropping the talon on the waste deals one card.
				if (tenum > 0 && prspl == 1) {
					tenum--;
					st[stnum] = te[tenum];
					te[tenum] = 0;
					stnum++;
				}
				break;
			case 4:
				// bfn stays 0 when the source pile is empty, and then nothing moves.
				bfn = 0;
				switch (prspl) {
				case 1:
					if (tenum > 0)
						bfn = te[tenum - 1];
					break;
				case 2:
					if (stnum > 0)
						bfn = st[stnum - 1];
					break;
				case 3:
					if (ho > 0)
						bfn = ho;
					break;
				case 4:
					int mais = ba[0][chox];
					if (mais > 0) {
						bfn = ba[mais][chox];
					}
					break;
				}

				if (bfn > 0) {
					int maie = ba[0][canx];
					boolean okfl = false;
					if (maie == 0) {
						okfl = true;
					} else {
						int num = ba[maie][canx];
						int nxcd = ((num - 1) % 13 + 1);
						int nxst = ((num - 1) / 13);
						int bfcd = ((bfn - 1) % 13 + 1);
						int bfst = ((bfn - 1) / 13);
						if (bfcd == 13)
							bfcd = 0;
						if (nxcd == bfcd + 1) {
							if (rbfl == true) {
								if (bfst % 2 != nxst % 2)
									okfl = true;
							} else {
								okfl = true;
							}
						}
					}
					if (okfl == true) {
						switch (prspl) {
						case 1:
							tenum--;
							ba[maie + 1][canx] = bfn;
							te[tenum] = 0;
							ba[0][canx]++;
							break;
						case 2:
							stnum--;
							ba[maie + 1][canx] = bfn;
							st[stnum] = 0;
							ba[0][canx]++;
							break;
						case 3:
							ba[maie + 1][canx] = bfn;
							ho = 0;
							ba[0][canx]++;
							if (stnum > 0) {
								stnum--;
								ho = st[stnum];
								st[stnum] = 0;
							} else if (tenum > 0) {
								tenum--;
								ho = te[tenum];
								te[tenum] = 0;
							}
							break;
						case 4:
							ba[maie + 1][canx] = bfn;
							ba[0][canx]++;
							int mais = ba[0][chox];
							ba[mais][chox] = 0;
							ba[0][chox]--;
							break;
						}
					}
				}
				break;
			case 5:
				switch (prspl) {
				case 1:
					if (tenum > 0) {
						// daiken removes the source top itself when it succeeds.
						daiken(te[tenum - 1], 1, tenum, true, canx + 1);
					}
					break;
				case 2:
					if (stnum > 0) {
						daiken(st[stnum - 1], 2, stnum, true, canx + 1);
					}
					break;
				case 3:
					if (ho > 0) {
						// daiken sets ho to 0 on success (its xx is ignored for the centre slot);
						// the refill follows here.
						boolean flg = daiken(ho, 3, 3, true, canx + 1);
						if (flg == true) {
							if (stnum > 0) {
								stnum--;
								ho = st[stnum];
								st[stnum] = 0;
							} else if (tenum > 0) {
								tenum--;
								ho = te[tenum];
								te[tenum] = 0;
							}
						}
					}
					break;
				case 4:
					int maie = ba[0][chox];
					if (ba[maie][chox] > 0) {
						daiken(ba[maie][chox], 4, chox, true, canx + 1);
					}
					break;
				}
				break;
			}
		}
		// A false result makes playgame show the stuck message.
		finishfl = cardcheck();
		playgame(gbf);
	}

	public void mouseClicked(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		int p = e.getButton();
		// 右上隅を右クリック2回でヒントを表示する
		if (x > allx + 10 && y < 10 && p == 3) {
			hntcnt++;
			if (hntcnt == 2) {
				hntcnt = 0;
				// Hint mode makes cardcheck mark one playable card as selected (chofl, bfp, bfn),
				// and playgame darkens it; the next click on a destination moves it.
				hntfl = true;
				chofl = false;
				bfx = 0;
				bfn = 0;
				bfp = 0;
				cardcheck();
				playgame(gbf);
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		// Any motion resets the corner-click count and hint mode, so both right clicks must come
		// without moving the mouse; a hint selection stays until the next click.
		hntcnt = 0;
		hntfl = false;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		// Dragging only works with no card selected. The first event builds the snapshot in gdr;
		// each event then draws snapshot plus card into gbf.
		if (prspl > 0 && chofl == false) {
			drx = x - distx;
			dry = y - disty;
			if (drgst == true) {
				drgst = false;

				dragimgfx(gdr);
				switch (prspl) {
				case 1:
					if (tenum > 0) {
						dragimgte(gdr);
					}
					break;
				case 2:
					if (stnum > 0) {
						dragimgst(gdr);
					}
					break;
				case 3:
					if (ho > 0) {
						dragimgho(gdr);
					}
					break;
				case 4:
					if (ba[0][chox] > 0) {
						dragimgba(gdr);
					}
					break;
				}
			}
			switch (prspl) {
			case 1:
				if (tenum > 0) {
					dragamete(gbf);
				}
				break;
			case 2:
				if (stnum > 0) {
					dragamest(gbf);
				}
				break;
			case 3:
				if (ho > 0) {
					dragameho(gbf);
				}
				break;
			case 4:
				if (ba[0][chox] > 0) {
					dragameba(gbf);
				}
				break;
			}
			repaint();
		}
	}

	/**
	 * Tests whether card num fits a foundation and, when ff is true, makes the move. dp 0 scans
	 * foundations 0..3 and takes the first fit; dp > 0 checks only foundation dp-1. pl names the
	 * source to remove from: 1 talon top, 2 waste top, 3 centre slot, 4 top of column xx; xx
	 * matters only for 4. num 0 returns false.
	 */
	public boolean daiken(int num, int pl, int xx, boolean ff, int dp) {
		boolean sfl = false;
		if (num > 0) {
			int ncd = ((num - 1) % 13 + 1);
			int nst = ((num - 1) / 13);
			int stn = 0;
			if (dp <= 0) {
				for (int i = 0; i < 4; i++) {
					int bst = di[0][i];
					int bcd = di[1][i];
					stn = i;
					// An empty foundation takes rank difst in any suit; otherwise the card must be
					// the same suit and the next rank.
					if (bcd == 0) {
						if (ncd == difst) {
							sfl = true;
							break;
						}
					} else {
						// E.g. a foundation topped by a King (13) next takes the Ace (1) of its
						// suit.
						if (bcd == 13) {
							bcd = 0;
						}
						if (bcd + 1 == ncd && bst == nst) {
							sfl = true;
							break;
						}
					}
				}
			} else {
				dp--;
				stn = dp;
				int bst = di[0][dp];
				int bcd = di[1][dp];
				if (bcd == 0) {
					if (ncd == difst) {
						sfl = true;
					}
				} else {
					if (bcd == 13) {
						bcd = 0;
					}
					if (bcd + 1 == ncd && bst == nst) {
						sfl = true;
					}
				}
			}
			// cardcheck passes ff false, so its tests leave the piles untouched.
			if (sfl == true && ff == true) {
				di[1][stn] = ncd;
				di[2][stn] = num;
				dinum++;
				di[0][stn] = nst;
				switch (pl) {
				case 1:
					te[tenum - 1] = 0;
					tenum--;
					break;
				case 2:
					st[stnum - 1] = 0;
					stnum--;
					break;
				case 3:
					ho = 0;
					break;
				case 4:
					int mai = ba[0][xx];
					ba[mai][xx] = 0;
					ba[0][xx]--;
					break;
				}
			}
		}
		return sfl;
	}

	/**
	 * Returns true if some move remains, and in hint mode may mark a candidate as selected. For
	 * each non-empty column it tests talon cards, waste cards, the centre card and single-card
	 * columns against that column's top; then any card that fits a foundation; then a column top
	 * whose removal would uncover a foundation card. An empty column counts as a move at once.
	 */
	public boolean cardcheck() {
		boolean chkfl = false;

		outer: for (int i = 0; i < 4; i++) {
			int mai = ba[0][i];
			if (mai > 0) {
				int nxnum = ba[mai][i];
				int nxcd = ((nxnum - 1) % 13 + 1);
				int nxst = ((nxnum - 1) / 13);

				if (tenum > 0) {
					boolean okfl = false;
					// Every talon card is tested, not only the visible top.
					for (int j = 0; j < tenum; j++) {
						int bfnum = te[j];
						int bfcd = ((bfnum - 1) % 13 + 1);
						int bfst = ((bfnum - 1) / 13);
						if (bfcd == 13)
							bfcd = 0;
						if (nxcd == bfcd + 1) {
							if (rbfl == true) {
								if (bfst % 2 != nxst % 2)
									okfl = true;
							} else {
								okfl = true;
							}
							if (okfl == true) {
								chkfl = true;
								break outer;
							}
						}
					}
				}
				if (stnum > 0) {
					boolean okfl = false;
					// With tefl the whole waste can return through the talon, so every waste card
					// counts; otherwise only its top.
					if (tefl == true) {
						for (int j = 0; j < stnum; j++) {
							int bfnum = st[j];
							int bfcd = ((bfnum - 1) % 13 + 1);
							int bfst = ((bfnum - 1) / 13);
							if (bfcd == 13)
								bfcd = 0;
							if (nxcd == bfcd + 1) {
								if (rbfl == true) {
									if (bfst % 2 != nxst % 2)
										okfl = true;
								} else {
									okfl = true;
								}
								if (okfl == true) {
									chkfl = true;
									break outer;
								}
							}
						}
					} else {
						int bfnum = st[stnum - 1];
						int bfcd = ((bfnum - 1) % 13 + 1);
						int bfst = ((bfnum - 1) / 13);
						if (bfcd == 13)
							bfcd = 0;
						if (nxcd == bfcd + 1) {
							if (rbfl == true) {
								if (bfst % 2 != nxst % 2)
									okfl = true;
							} else {
								okfl = true;
							}
							if (okfl == true) {
								chkfl = true;
								if (hntfl == true) {
									bfp = 2;
									bfn = bfnum;
									chofl = true;
								}
								// This break is not inside an inner loop, so it leaves the column
								// loop.
								break;
							}
						}
					}
				}
				if (ho > 0) {
					int bfnum = ho;
					int bfcd = ((bfnum - 1) % 13 + 1);
					int bfst = ((bfnum - 1) / 13);
					if (bfcd == 13)
						bfcd = 0;
					if (nxcd == bfcd + 1) {
						boolean okfl = false;
						if (rbfl == true) {
							if (bfst % 2 != nxst % 2)
								okfl = true;
						} else {
							okfl = true;
						}
						if (okfl == true) {
							chkfl = true;
							if (hntfl == true) {
								bfp = 3;
								bfn = ho;
								chofl = true;
							}
							break;
						}
					}
				}
				for (int j = 0; j < 4; j++) {
					if (i != j) {
						mai = ba[0][j];
						// Only columns holding exactly one card are tested here; deeper columns
						// are covered only by the uncovering check further down.
						if (mai == 1) {
							int bfnum = ba[mai][j];
							int bfcd = ((bfnum - 1) % 13 + 1);
							int bfst = ((bfnum - 1) / 13);
							if (bfcd == 13)
								bfcd = 0;
							if (nxcd == bfcd + 1) {
								boolean okfl = false;
								if (rbfl == true) {
									if (bfst % 2 != nxst % 2)
										okfl = true;
								} else {
									okfl = true;
								}
								if (okfl == true) {
									chkfl = true;
									if (hntfl == true) {
										bfx = j;
										bfp = 4;
										bfn = bfnum;
										chofl = true;
									}
									// Setting i and j to 5 ends both loops.
									i = 5;
									j = 5;
								}
							}
						}
					}
				}
			} else {
				// An empty column can take any card, so a move exists.
				chkfl = true;
				break;
			}
		}
		if (chkfl == false && tenum > 0) {
			for (int i = 0; i < tenum; i++) {
				int num = te[i];
				boolean res = daiken(num, 1, i, false, 0);
				if (res == true) {
					chkfl = true;
					break;
				}
			}
		}
		if (chkfl == false && stnum > 0) {
			// Without tefl only the waste top is playable.
			for (int i = tefl ? 0 : stnum - 1; i < stnum; i++) {
				int num = st[i];
				boolean res = daiken(num, 2, i, false, 0);
				if (res == true) {
					chkfl = true;
					break;
				}
			}
		}
		if (chkfl == false && ho > 0) {
			boolean res = daiken(ho, 3, 1, false, 0);
			if (res == true) {
				chkfl = true;
				if (hntfl == true) {
					bfp = 3;
					bfn = ho;
					chofl = true;
				}
			}
		}
		if (chkfl == false) {
			for (int i = 0; i < 4; i++) {
				int mai = ba[0][i];
				int num = ba[mai][i];
				if (mai > 0) {
					boolean res = daiken(num, 4, i, false, 0);
					if (res == true) {
						chkfl = true;
						if (hntfl == true) {
							bfx = i;
							bfp = 4;
							bfn = num;
							chofl = true;
						}
						break;
					}
				}
			}
		}
		if (chkfl == false) {
			for (int i = 0; i < 4; i++) {
				int mai = ba[0][i];
				if (mai > 0) {
					int nxnum = ba[mai][i];
					int nxcd = ((nxnum - 1) % 13 + 1);
					int nxst = ((nxnum - 1) / 13);
					for (int j = 0; j < 4; j++) {
						if (i != j) {
							int num = ba[0][j];
							if (num > 1) {
								int bfnum = ba[num][j];
								int bfcd = ((bfnum - 1) % 13 + 1);
								int bfst = ((bfnum - 1) / 13);
								if (bfcd == 13)
									bfcd = 0;
								if (nxcd == bfcd + 1) {
									boolean okfl = false;
									if (rbfl == true) {
										if (bfst % 2 != nxst % 2)
											okfl = true;
									} else {
										okfl = true;
									}
									if (okfl == true) {
										// Checks whether the card under column j's top could reach
										// a foundation once that top moves onto column i.
										boolean res = daiken(ba[num - 1][j], 4,
												j, false, 0);
										if (res == true) {
											chkfl = true;
											if (hntfl == true) {
												bfx = j;
												bfp = 4;
												bfn = bfnum;
												chofl = true;
											}
											i = 5;
											j = 5;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Stuck is reported only once the talon is empty and msgfl is true; a completed game also
		// counts as not stuck.
		if (msgfl == false || tenum > 0 || dinum == 52) {
			chkfl = true;
		}
		return chkfl;
	}

	/**
	 * Walks up the parent chain to the enclosing Frame that owns the modal dialog; returns null
	 * when there is none.
	 */
	public Frame getFrame() {
		Container p = getParent();
		while ((!(p instanceof Frame)) && (p != null)) {
			p = p.getParent();
		}
		return ((Frame) p);
	}
}
