/*
 * Runs a Laying Siege style patience game as an applet. A background thread loads a card sheet and
 * a back sheet, cuts them into per-card images, and then hands control to the mouse and button
 * handlers. The board lives in shared int arrays: ba holds eight overlapping tableau rows, di
 * holds the four foundations that a deal starts with the aces, and sq marks where each row's
 * ordered run begins. Each mouse release hit-tests a row or foundation, moves cards through
 * checkset and daiken, refreshes sq with sqncheck, asks cardcheck whether any move remains, and
 * redraws the board into imgbf with playgame. paint copies imgbf into the framed imgfix and onto
 * the screen, while mtnum steps through loading, play and the win animation.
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

public class lysiege extends Applet implements ActionListener, MouseListener, MouseMotionListener, Runnable {

	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by card number 1 to 52, where card n has rank (n - 1) % 13 + 1 and suit (n - 1) /
	 * 13; slots 0 and 53 are never filled. darkimg holds the same faces passed through DarkFilter
	 * and is used to mark a selected or hinted run.
	 */
	Image cardimg[] = new Image[54], darkimg[] = new Image[54];
	static Image backimg[] = new Image[13];
	Image cdimg, bkimg, dkimg;
	Graphics gfix, gbf, gdr;				//　グラフィックスオブジェクト
	Image imgfix, imgbf, imgdr;			//　フレームイメージ
	MediaTracker mt;		//　メディアトラッカー
	Thread th = null;		//　スレッド
	/**
	 * Holds 0 while the image files load, 1 while the cut images load and 2 during play, then
	 * rises from 3 to 17 while the win text grows; start, stop, run, openwait and playgame all
	 * branch on it.
	 */
	int mtnum;				//　メディアトラッカーの実行数
	/**
	 * Column i is one foundation: di[0][i] is its suit, di[1][i] the rank on top (0 when empty)
	 * and di[2][i] the card number drawn there. For example, card 14 gives suit 1, rank 1 and
	 * number 14.
	 */
	int di[][] = new int[3][4];		//　ダイのデータ
	/**
	 * ba[0][c] is the card count of row c, and ba[1..count][c] are its cards from the leftmost
	 * covered one to the fully visible top. Moves keep the count below 18, so at most 17 cards
	 * fill rows 1 to 17.
	 */
	int ba[][] = new int[18][8];	//　場のデータ
	/**
	 * sq[c] is the ba index of the lowest card of the run that ends at the top card. It is 1 when
	 * the whole row is one run and 0 for an empty row; sqncheck keeps it current.
	 */
	int sq[] = new int[8];			//　場の順番がそろった場所
	static int cdw, cdh, backmax, backnum;		//　カードの幅、高さ、バックの数、バックのナンバー
	static boolean chngfl;			//　設定画面のルール変更フラグ
	static int stfl, bafl, sqfl;	//　スート種類、場班種類、場順番種類
	static boolean msgfl;			//　コメント・エンド表示フラグ
	int w, h;		//　積み重ねる差異の幅
	int dinum, difst;		//　ダイの数、始めの場字
	Button trybt, setbt;	//　もう一度、設定ボタン
	int dix, diy;			//　ダイの座標
	int baxy[][] = new int[2][8];	//　場の座標
	/**
	 * 0 when nothing was hit, 1 for a row, 2 for a foundation slot; mouseReleased compares it with
	 * the release spot to tell a click from a drag.
	 */
	int prspl;				//　マウスを押した場所
	/**
	 * chox is the ba index of the pressed card and stays 0 for an empty row; choy is the row or
	 * foundation slot.
	 */
	int chox, choy;			//　その場所のナンバー
	boolean chofl;		//　選択状態
	boolean drgst;		//　ドロッグ状態
	int drx, dry;		//　ドラッグ中の座標
	int distx, disty;	//　ドラッグするとき、マウスとの距離
	int dr1stx, dr1sty;	//　ドラッグ開始時のマウス座標
	boolean dspfl;		//　点滅用
	/**
	 * Holds the latest cardcheck result; when it is false, the red no-more-moves message is drawn.
	 */
	boolean finishfl;	//　もう動かすカードがないとき
	/**
	 * Describe the current selection or hint: card index, row, and bfpl 1 when the card lies in a
	 * row. While chofl is set, playgame darkens row bfy from index bfx upward.
	 */
	int bfx, bfy, bfpl; //　ＣＰＵがヒントを表示するときの座標、場所
	boolean hntfl;		//　ヒントフラグ
	/**
	 * Counts right clicks in the hint corner; mouseMoved resets it, so the two clicks must come
	 * without any mouse motion between them.
	 */
	int hntcnt;			//　ヒント処理
	/**
	 * Offset of the board image inside the applet; mouse handlers subtract it before hit-testing.
	 */
	final int zx = 8, zy = 38;		//　おもての座標
	int allx, ally;
	Font f1 = new Font("TimesRoman", Font.BOLD, 30);		//　終了文字のフォント
	String kans = "CONGRATULATION!";		//　終了表示文
	/**
	 * Measured at construction from the applet's font metrics, so that kansei and playgame can
	 * center the message.
	 */
	int kanlen = this.getFontMetrics(f1).stringWidth(kans);	//　終了文字への長さ

	//　アプレット始動
	public void init() {
		// Uses absolute layout, so the buttons are placed by setBounds below.
		setLayout(null);
		// allx and ally are the board size: the applet size minus the frame margins, which leave
		// room for the buttons and title above and the credit line below.
		allx = getSize().width - 2 * zx;
		ally = getSize().height - 23 - zy;
		//　フレームをつくる
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();
		// The background ends up green; openwait, playgame and dragimgfx fill their buffers with
		// getBackground, so this sets the board colour.
		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
		dspfl = true;					//　点滅用初期化
		mtnum = 0;						//　メディア初期化
		stfl = 3;						//　スート種類
		bafl = 2;						//　場班種類
		sqfl = 0;						//　場順番種類
		difst = 1;						//　ダイの始めの場字
		msgfl = true;					//　コメント表示
		//　ボタンを生成する
		add(trybt = new Button("開　始"));
		trybt.setBounds(50, 10, 60, 20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130, 10, 60, 20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		//　イメージを取り込む
		mt = new MediaTracker(this);
		// Both sheets are requested from the code base under tracker ID 0; run waits for that ID
		// before it can measure the card size.
		cdimg = getImage(getCodeBase(), "trump.gif");
		mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);
		backnum = 1;
		//　オープン前の表示をする
		dspset(gfix);
	}

	//　カードイメージの初期設定
	public void cardini() {
		// A fresh tracker means ID 1 covers only the derived images, and run waits on it before
		// play starts.
		mt = new MediaTracker(this);		//　メディアトラッカーを作成する
		//　暗くするフィルターを設定する
		ImageFilter filter = new DarkFilter();
		ImageProducer producer = new FilteredImageSource(cdimg.getSource(),filter);
		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);
		//　イメージを設定する
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				int k = i * 13 + j + 1;
				// Crops column j (rank j + 1) and row i (suit i), so the sheet must hold 13 ranks
				// across and 4 suits down, each cdw by cdh.
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}
		// backmax was capped at 13 in run, which matches the length of backimg.
		for (int i = 0; i < backmax; i++) {
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(), new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}
		//　各座標を設定する
		w = (allx - 3 * cdw - 20) / 34;
		h = (ally - cdh * 4 - 15) / 4;
		// Centers the layout horizontally. With the numbers above, bax = (784 - 213 - 544 - 20) /
		// 2 = 3, the foundations sit at dix = 3 + 71 + 256 + 10 = 340, and the right-hand rows
		// start at 421.
		int bax = (allx - 3 * cdw - 34 * w - 20) / 2;
		// Places four card heights and gaps so they end one gap above the bottom edge; leftover
		// height stays above, where the counter text is drawn.
		int bay = ally - 4 * (cdh + h);
		dix = bax + cdw + w * 16 + 10;
		diy = bay;
		for (int i = 0; i < 8; i++) {
			int sy, sx;
			// Rows 0 to 3 go left of the foundations and rows 4 to 7 go right, each group from top
			// to bottom.
			if (i > 3) {
				sy = bay + (cdh + h) * (i - 4);
				sx = dix + cdw + 10;
			} else {
				sy = bay + (cdh + h) * i;
				sx = bax;
			}
			baxy[0][i] = sx;
			baxy[1][i] = sy;
		}
		//　初期状態にセットする
		restart();
	}

	//　リスタートするとき
	public void restart() {
		//　各データを初期化する
        for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				di[j][i] = 0;
			}
		}
		for (int i = 0; i < 8; i++) {
			sq[i] = 0;
			for (int j = 0; j < 16; j++) {
				ba[j][i] = 0;
			}
		}
		// Clears any press, selection and hint left from the previous game.
		prspl = 0;
		finishfl = true;
		chofl = false;
		hntfl = false;
		hntcnt = 0;
		// Setting mtnum back to 2 lets the next win start the text animation again.
		mtnum = 2;
		// Deals until cardcheck finds a move; hntfl was cleared above, so the check selects
		// nothing. With msgfl false, cardcheck always returns true and the first deal is kept.
		do {
			cardset();
		} while (!cardcheck());	//　手詰まりがある時は再実行する
	}

	//　カードをセットする
	public void cardset() {
		int rd[] = new int[52];		//　一時保管場所を用意する
		int i, j, num, es;		//　変数を定義する
		//　カードの順番を作る
		j=0; num=0;
		for (i = 0; i < 52; i++) {
			// Cards 1, 14, 27 and 40 (rank 1 of each suit) go straight to the four foundations;
			// the other 48 go to rd.
			if (i % 13 == 0) {
				di[2][j] = i + 1;
				di[1][j] = i % 13 + 1;
				di[0][j] = i / 13;
				j++;
			} else {
				rd[num] = i + 1;
				num++;
			}
		}
		//　順番をバラバラにする
		for (i = 0; i < 47; i++) {
			num = (int) (Math.random() * (48 - i));
			es = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = es;
		}
		//　順番に並べる
		num = 0;
		// Deals rd in order, six cards to each of the eight rows, using all 48.
		for (i = 0; i < 8; i++) {
			for (j = 0; j < 6; j++) {
				ba[j + 1][i] = rd[num];
				num++;
			}
			ba[0][i] = 6;
		}
		// The four aces already count as placed.
		dinum = 4;
		// Runs can form by chance in the deal, so sq is computed for every row.
		for (i = 0; i < 8; i++) {
			sqncheck(i);
		}
	}

	//　画面を描画する
	public void paint(Graphics g) {
		// Copies the board into the frame image first, so the screen gets both in one drawImage.
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

	//　アプレットイメージ更新
	public void update(Graphics g) {
		// Skips the default clearing, so the buffered image is drawn without flicker.
		paint(g);
	}

	//　アプレット開始
	public void start() {
		// The loader thread starts only while mtnum is below 2; once loading has finished, a later
		// start just repaints.
		if (th == null && mtnum < 2) {				//　スレッドが無い場合
			th = new Thread(this);		//　スレッドを作る
			th.start();					//　スレッドを開始する
		}
		repaint();
	}

	//　アプレット停止
	public void stop() {
		if (th != null && mtnum >= 2) {	//　スレッドが有る場合
			// Only drops the reference: run never reads th, so a loop already running is not
			// interrupted.
			th = null;		//　スレッドを破棄する
		}
	}

	//　アプレット終了
	public void destroy() {
		gfix.dispose();			//　グラフィックスオブジェクトを破棄する
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	//　スレッド
	public void run() {
		if (mtnum < 2)  {		//　メディアトラッカーがまだ終了していない場合
			dspfl = true;
			// checkID with true starts loading ID 0; the loop redraws the blinking text every 500
			// ms until both sheets are complete.
			while (!mt.checkID(0, true)) {				//　初期イメージ読み込み完了判定
				openwait(gbf);
				try {
					Thread.sleep(500);		//　読み込み未完了
				} catch (InterruptedException e) {}
			}
			// Derives the card size from the sheet, which holds 13 cards across and 4 down.
			cdw = (cdimg.getWidth(this) + 1) / 13;		//　カード幅
			cdh = (cdimg.getHeight(this) + 1) / 4;		//　カード高さ
			// Counts how many card-wide backs fit across back.gif.
			backmax = (bkimg.getWidth(this) + 1) / cdw;	//　カード背刺繍数
			backmax = backmax > 13 ? 13 : backmax;		//　カード背刺繍数
			openwait(gbf);
			// Switches openwait's text to the setting message while cardini cuts the images.
			mtnum = 1;
			cardini();					//　カードを初期設定する
			while (!mt.checkID(1, true)) {				//　読み込み完了判定
				openwait(gbf);
				try {
					Thread.sleep(500);		//　読み込み未完了
				} catch (InterruptedException e) {}
			}
			// Play begins here: stop clears th, and playgame draws the first deal.
			mtnum = 2;
			stop();
			playgame(gbf);
		}  else { if (mtnum == 2) {		//　ゲーム終了時
			// Raises mtnum from 3 to 17, so kansei shows 1 to 15 letters of the 15-letter message,
			// 150 ms apart. mtnum stays at 17 afterwards, so playgame then draws the full text at
			// once.
			for (int i = 0; i < 15; i++) {
				mtnum++;
				kansei(gbf);
				try {
					Thread.sleep(150);		//　一文字ずつ表示する
				} catch (InterruptedException e) {}
			}
			stop();
		}}
	}

	//　ロード中表示
	public void openwait(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255, 255, 0));
		// Flips dspfl on every call and draws the text only on alternate calls, so with 500 ms
		// calls the text blinks.
		if (!dspfl) {
			dspfl = true;
		} else {
			dspfl = false;
			if (mtnum == 0) {			//　ロード中
				g.drawString("Loading .....", (allx - 130) / 2, (ally - 120) / 2);
			} else {					//　設定中
				g.drawString("Setting .....", (allx - 130) / 2, (ally - 120) / 2);
			}
		}
		repaint();
	}

	//　ゲーム終了時のお祝い文字表示
	public void kansei(Graphics g) {
		// Sets no font or colour of its own: it relies on playgame having set f1 and black on this
		// Graphics before starting the thread. Each call redraws a longer prefix over the shorter
		// one at the same origin.
		g.drawString(kans.substring(0, mtnum - 2), (allx - kanlen) / 2, ally / 2);
		repaint();
	}

	//　表示設定する
	public void dspset(Graphics g) {
		g.setColor(new Color(208, 158, 0));
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.setColor(Color.black);
		g.drawRect(zx - 3, zx - 3, getSize().width - 11, getSize().height - 26);
		g.drawLine(zx - 3, zy - 3, allx + zx + 2, zy - 3);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.drawString("L  A  Y  I  N  G    S  I  E  G  E", allx - 485, 30);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("L a y i n g   S e i g e  Ver1.1", 15, ally + 54);
		g.drawString("Copyright (c) 2006- Sora  All rights reserved", allx - 235, ally + 54);
		//　おもての影を作る
		g.setColor(new Color(0, 96, 0));
		g.drawLine(zx - 2, zy - 2, zx + allx + 1, zy - 2);
		g.drawLine(zx - 2, zy - 1, zx + allx, zy - 1);
		g.drawLine(zx - 2, zy - 0, zx - 2, zy + ally + 1);
		g.drawLine(zx - 1, zy - 0, zx - 1, zy + ally);
		g.setColor(new Color(0, 158, 0));
		g.drawLine(allx + zx + 1, zy - 1, zx + allx + 1, zy + ally + 1);
		g.drawLine(allx + zx + 0, zy - 0, zx + allx + 0, zy + ally + 1);
		g.drawLine(zx - 0, zy + ally, zx + allx - 1, zy + ally);
		g.drawLine(zx - 1, zy + ally + 1, zx + allx - 1, zy + ally + 1);
	}

	//　ゲーム画面を描画する
	public void playgame(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		// The counter is 52 minus the cards on foundations, for example 48 right after a deal.
		g.drawString("残り枚数：" + (52 - dinum), dix + cdw + 10, diy - 3);
		g.setColor(new Color(0, 158, 0));
		for (int i = 0; i < 8; i++) {
			int mai = ba[0][i], pry = baxy[1][i];
			if (mai != 0) {
				// When a row card is selected or hinted, that card and every card above it are
				// drawn from darkimg.
				if (chofl && bfpl == 1 && i == bfy) {
					for (int j = 1; j <= mai; j++) {
						// Card j sits (j - 1) * w right of the row origin, so only the top card is
						// fully visible.
						int prx = baxy[0][i] + j * w - w;
						if (j >= bfx) {
							g.drawImage(darkimg[ba[j][i]], prx, pry, this);
						} else {
							g.drawImage(cardimg[ba[j][i]], prx, pry, this);
						}
					}
				} else {
					for (int j = 1; j <= mai; j++) {
						int prx = baxy[0][i] + j * w - w;
						g.drawImage(cardimg[ba[j][i]], prx, pry, this);
					}
				}
			} else {
				// An empty row shows an outline where a card may be dropped.
				g.drawRect(baxy[0][i], pry, cdw - 1, cdh - 1);
			}
		}
		for (int i = 0; i < 4; i++) {
			int pry = diy + i * (cdh + h);
			if (di[2][i] == 0) {
				g.drawRect(dix, pry, cdw - 1, cdh - 1);
			} else {
				g.drawImage(cardimg[di[2][i]], dix, pry, this);
			}
		}
		if (!finishfl) {
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、置けません。", baxy[0][1], diy - 3);
		}
		// All 52 cards are on the foundations. With mtnum at 2, the first call starts the
		// animation thread; later calls, with mtnum above 2, draw the full message directly.
		if (dinum == 52) {
			g.setColor(Color.black);
			g.setFont(f1);
			if (mtnum == 2) {
				th = new Thread(this);
				th.start();
			} else
				g.drawString(kans, (allx - kanlen) / 2, ally / 2);
			finishfl = true;
		}
		repaint();
	}

	//　マウスドラグ 固定動作
	public void dragimgfx(Graphics g) {
		// Builds the parts of the drag background that stay still: the fill, the counter and the
		// warning. dragimgba then adds the cards.
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数：" + (52 - dinum), dix + cdw + 10, diy - 3);
		if (!finishfl) {
			g.setColor(Color.red);
			g.drawString("これ以上、置けません。", baxy[0][1], diy - 3);
		}
	}

	//　マウスドラグ 背景動作
	public void dragimgba(Graphics g) {
		g.setColor(new Color(0, 158, 0));
		for (int i = 0; i < 8; i++) {
			int mai = ba[0][i], pry = baxy[1][i];
			if (mai == 0) {
				g.drawRect(baxy[0][i], pry, cdw - 1, cdh - 1);
			} else if (i != choy) {
				for (int j = 1; j <= mai; j++) {
					int prx = baxy[0][i] + j * w - w;
					g.drawImage(cardimg[ba[j][i]], prx, pry, this);
				}
			} else if (chox != 1) {
				for (int j = 1; j < chox; j++) {
					int prx = baxy[0][i] + j * w - w;
					g.drawImage(cardimg[ba[j][i]], prx, pry, this);
				}
			} else {
				g.drawRect(baxy[0][i], pry, cdw - 1, cdh - 1);
			}
		}
		for (int i = 0; i < 4; i++) {
			int pry = diy + i * (cdh + h);
			if (di[2][i] == 0) {
				g.drawRect(dix, pry, cdw - 1, cdh - 1);
			} else {
				g.drawImage(cardimg[di[2][i]], dix, pry, this);
			}
		}
	}

	//　マウスドラグ　動作中
	public void dragameba(Graphics g) {
		// On every drag event, restores the still background from imgdr, then draws cards chox to
		// the top at the pointer minus the grab offset, keeping their spacing w.
		g.drawImage(imgdr, 0, 0, this);	//　背景
		int mai = ba[0][choy];
		for (int i = chox; i <= mai; i++) {
			g.drawImage(cardimg[ba[i][choy]], drx + (i - chox) * w, dry, this);
		}
	}

	//　オプションボタンを押したとき、
	public void actionPerformed(ActionEvent e){
		// Deals a new game at once.
		if (e.getSource() == trybt) {
			restart();
			playgame(gbf);
		} else if (e.getSource() == setbt) {
			// chngfl is cleared first and read after setVisible returns; only a true value
			// triggers a fresh deal, so changed rules start on a new layout.
			chngfl = false;
			SetLys setei = new SetLys(getFrame(), "設　　定　　変　　更", true);
			setei.setVisible(true);
			if (chngfl) {
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	//　マウスを押したとき
	public void mousePressed(MouseEvent e){
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		// Marks a new press, so the first drag event rebuilds the drag background.
		drgst = true;
		int sitenx, siteny, sa;
		sitenx = 0; siteny = 0;
		prspl = 0; chox = 0; choy = 0; sa = 0;
		dr1stx = x; dr1sty = y;		//　押したときの座標
		// The foundation column spans four card heights and three gaps; a press inside a gap
		// leaves prspl at 0.
		if (x >= dix && x < dix + cdw && y >= diy && y < diy + h * 3 + cdh * 4) {	//　ダイの場合
			for (int i = 0; i < 4; i++) {
				siteny = diy + i * (cdh + h);
				if (y >= siteny && y < siteny + cdh) {
					prspl = 2;
					choy = i;
					break;
				}
			}
		} else {	//　場の場合
			for (int i = 0; i < 8; i++) {
				sa = baxy[0][i];
				siteny = baxy[1][i];
				// The hit box covers the widest row allowed: 16 steps of w plus one card.
				if (y > siteny && y < siteny + cdh && x > sa && x < sa + w * 16 + cdw) {
					int mai = ba[0][i];
					if (mai > 0) {
						// Only cards from sq[i] upward, that is the ordered run, can be picked.
						// Each covered card has a w-wide strip and the top card its full width;
						// for a 6-card row with sq 4, indexes 4, 5 and 6 are tested.
						for (int j = sq[i]; j <= mai; j++) {
							sitenx = sa + j * w - w;
							int haba = w;
							if (j == mai)
								haba = cdw;
							if (x > sitenx && x < sitenx + haba) {
								// The grab offset keeps the card under the same point of the
								// pointer while it is dragged.
								distx = x - sitenx; disty = y - siteny;	//　マウスとの距離
								chox = j; choy = i; prspl = 1;
								return;
							}
						}
					} else {
						// An empty row records only the row, and chox stays 0.
						if (x > sa && x < sa + cdw) {
							choy = i; prspl = 1;
							break;
						}
					}
				}
			}
		}
	}

	//　マウスを離したとき
	public void mouseReleased(MouseEvent e){
		int x = e.getX() - zx, y = e.getY() - zy;
		int rlspl, sitenx, siteny, canx, cany, sa;
		rlspl = 0; sitenx = 0; siteny = 0; canx = 0; cany = 0; sa = 0;
		int i;
		// Repeats mousePressed's hit test at the release point, giving rlspl, canx and cany in
		// place of prspl, chox and choy.
		if (x >= dix && x < dix + cdw && y >= diy && y < diy + h * 3 + cdh * 4) {	//　ダイの場合
			for (i = 0; i < 4; i++) {
				siteny = diy + i * (cdh + h);
				if (y >= siteny && y < siteny + cdh) {
					rlspl = 2;
					cany = i;
					break;
				}
			}
		} else {
			search : for (i = 0; i < 8; i++) {
				sa = baxy[0][i];
				siteny = baxy[1][i];
				if (y > siteny && y < siteny + cdh && x > sa && x < sa + w * 16 + cdw) {
					int mai = ba[0][i];
					if (mai > 0) {
						for (int j = sq[i]; j <= mai; j++) {
							sitenx = sa + j * w - w;
							int haba = w;
							if (j == mai) haba = cdw;
							if (x > sitenx && x < sitenx + haba) {
								canx = j; cany = i; rlspl = 1;
								break search;
							}
						}
					} else {
						if (x > sa && x < sa + cdw) {
							cany = i; rlspl = 1;
							break;
						}
					}
				}
			}
		}	//　各所にあるときの処理
		sitenx = Math.abs(x - dr1stx); siteny = Math.abs(y - dr1sty);
		// A release within 6 pixels on both axes, on the same spot as the press, counts as a
		// click; anything else is handled as a drop.
		if (sitenx < 7 && siteny < 7 && prspl == rlspl && prspl > 0 && chox == canx && choy == cany) {	//　押したところと離すところが同じとき
			// With nothing selected, a click on a top card first tries to send it to a foundation
			// and selects it only if that fails. sqfl 0 allows picking only top cards, 1 only the
			// whole run from sq, and 2 any card in the run.
			if (!chofl) {
				bfpl = 0;
				switch (rlspl) {
					case 1:	//　場を離すとき
						int mai = ba[0][cany];
						if (mai > 0) {
							if (mai == canx) {
								int bfnum = ba[mai][cany];
								if (!daiken(bfnum, 1, cany, true, 0)) {
									chofl = true;
									bfx = canx; bfy = cany; bfpl = 1;
								}
							} else if (sqfl == 1) {
								if (sq[cany] == canx) {
									chofl = true; bfpl = 1;
									bfx = canx; bfy = cany;
								}
							} else if (sqfl == 2) {
								if (canx >= sq[cany]) {
									chofl = true; bfpl = 1;
									bfx = canx; bfy = cany;
								}
							}
						}
						break;
				}
			} else {	//　選択状態のとき
				switch (rlspl) {
					case 1:	//　場を離すとき
						// On a second click on another row, the selected card must fit the
						// target's top card (or the empty-row rule) and the result must stay below
						// 18 entries. Example: a 3-card target taking cards 4 to 6 needs 3 + 6 - 4
						// + 1 = 6.
						if (bfy != cany && bfpl == 1) {
							int mai = ba[0][cany];
							int num = ba[0][bfy];
							int nxnum = ba[mai][cany];
							int bfnum = ba[bfx][bfy];
							if (checkset(nxnum, bfnum, 0, false) & mai + num - bfx +1<18) {
								// Copies the run in order: source index i lands at mai + i - bfx +
								// 1, so with mai 3 and bfx 4 the cards go to rows 4, 5 and 6, and
								// their source slots are zeroed.
								for (i = bfx; i <= num; i++) {
									ba[mai + i - bfx + 1][cany] = ba[i][bfy];
									ba[i][bfy] = 0;
								}
								ba[0][cany] += num - bfx + 1;
								ba[0][bfy] -= num - bfx + 1;
								sqncheck(bfy);
								// The target keeps its sq because the moved run extends the
								// target's run under the same rank and suit test that sqncheck
								// uses; only an empty target needs a new value.
								if (mai == 0) {
									sq[cany] = 1;
								}
							}
						}
						break;
					case 2:	//　ダイを離すとき
						if (bfpl == 1) {
							int num = ba[0][bfy];
							// Only a row's top card can go to a foundation; cany + 1 names the
							// clicked slot, since daiken treats dp 0 as any slot.
							if (num == bfx) {
								daiken(ba[bfx][bfy], 1, bfy, true, cany+1);
							}
						}
						break;
				}
				// Any second click ends the selection, whether or not a move happened.
				bfpl = 0;
				chofl = false;
			}
		} else if (prspl > 0 && !chofl) {		//　ドロップするとき
			switch (rlspl) {
				case 1:	//　場所
					if (choy != cany && prspl == 1) {
						int mai = ba[0][cany];
						int num = ba[0][choy];
						boolean fl = false;
						// Uses the same pick rules as a click: the top card is always allowed,
						// other cards only as sqfl permits.
						if (num == chox) {
							fl = true;
						} else if (sqfl == 1) {
							if (sq[choy] == chox) {
								fl = true;
							}
						} else if (sqfl == 2) {
							if (chox >= sq[choy]) {
								fl = true;
							}
						}
						int bfnum = ba[chox][choy];
						// bfnum > 0 rules out a press on an empty row, where chox is 0 and ba[0]
						// holds the count 0.
						if (fl && bfnum > 0) {
							int nxnum = ba[mai][cany];
							if ((checkset(nxnum, bfnum, 0, false) & mai+num-chox+1<18)) {
								for (i = chox; i <= num; i++) {
									ba[mai + i - chox + 1][cany] = ba[i][choy];
									ba[i][choy] = 0;
								}
								ba[0][cany] += num - chox + 1;
								ba[0][choy] -= num - chox + 1;
								sqncheck(choy);
								if (mai == 0) {
									sq[cany] = 1;
								}
							}
						}
					}
					break;
				case 2:	//　ダイへ
					switch (prspl) {
						case 1:
							int num = ba[0][choy];
							int bfnum = ba[chox][choy];
							if (num == chox && bfnum > 0) {
								daiken(bfnum, 1, choy, true, cany + 1);
							}
							break;
					}
					break;
			}
			bfpl = 0;
		}
		// Every release re-evaluates whether moves remain and redraws, which also replaces any
		// drag image.
		finishfl = cardcheck();
		playgame(gbf);
	}

	//　マウスをクリックしたとき
	public void mouseClicked(MouseEvent e){
		int x = e.getX(), y = e.getY();
		int p = e.getButton();
		// Uses raw coordinates: the hint spot is the strip right of the board and above y 10, and
		// only button 3 counts.
		if (x > allx + 10 && y < 10 && p == 3) {	//　ヒントの表示
			hntcnt++;
			// On the second right click, cardcheck with hntfl set stores the first move it finds
			// as a selection, which playgame darkens; a following click on a row or foundation
			// then carries the move out.
			if (hntcnt == 2) {
				hntcnt = 0;
				hntfl = true;	//　ヒントフラグ
				chofl = false;
				bfx = 0; bfy = 0; bfpl = 0;
				finishfl = cardcheck();
				playgame(gbf);
			}
		}
	}

	//　マウスの位置が変わったとき
	public void mouseMoved(MouseEvent e){
		// Any motion cancels a half-counted hint request.
		hntcnt = 0; hntfl = false;
	}

	//　マウスがコンポーネントに入ったとき
	public void mouseEntered(MouseEvent e){}
	
	//　マウスがコンポーネントから出たとき
	public void mouseExited(MouseEvent e){}

	//　マウスをドラッグしたとき
	public void mouseDragged(MouseEvent e){
		int x = e.getX() - zx, y = e.getY() - zy;
		// Only presses on a row drag, and only while nothing is selected. The image follows any
		// card in the run even when sqfl forbids moving it; mouseReleased then rejects the drop
		// and redraws the row unchanged.
		if (prspl == 1 && !chofl) {
			drx = x - distx; dry = y - disty;
			if (ba[0][choy] > 0) {
				// The still background is rendered into gdr once per press, not on every move.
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

	//　二枚のカードをセットできるかのチェック
	public boolean checkset(int nn, int bn, int ud, boolean akfl) {
		// Tells whether card bn may go onto card nn, where nn 0 means an empty row. ud selects the
		// rank test (0: bn one below nn, 1: one above, 2: either), and akfl lets ranks 1 and 13
		// wrap; every call in this class passes ud 0 and akfl false. A rank match must also pass
		// the stfl suit rule.
		boolean flg = false, ofl = false;
		if (bn > 0) {
			int nc = (nn - 1) % 13 + 1, ns = (nn - 1) / 13;
			int bc = (bn - 1) % 13 + 1, bs = (bn - 1) / 13;
			// The empty-row rule follows bafl: 1 takes only rank 13, 2 takes any card, and 3 takes
			// the rank just before difst, or 13 when difst is 1.
			if (nn == 0) {	//　空きの場所のとき
				switch (bafl) {
					case 1:
						if (bc == 13) {
							flg = true;
						}
						break;
					case 2:	//　どのカードでも置ける場合
						flg = true;
						break;
					case 3:	//　ダイの始めの数の一つ前の場合
						if (difst == 1) {
							if (bc == 13) {
								flg = true;
							}
						} else {
							if (bc == difst - 1) {
								flg = true;
							}
						}
						break;
				}
			} else {
				if (bc > 0) {
					switch (ud) {
						case 0:
							if (akfl && nc == 1) {
								nc = 14;
							}
							// Example: nn 20 (rank 7, suit 1) accepts bn 19 (rank 6, suit 1) under
							// ud 0 and stfl 0.
							if (bc + 1 == nc) {
								ofl = true;
							}
							break;
						case 1:
							if (akfl && nc == 13) {
								nc = 0;
							}
							if (bc - 1 == nc) {
								ofl = true;
							}
							break;
						case 2:
							if (akfl && ((bc == 1 && nc == 13) || (bc == 13 && nc == 1))) {
								ofl = true;
							}
							if (!ofl) {
								if ((bc - 1 == nc || bc + 1 == nc)) {
									ofl = true;
								}
							}
							break;
					}
					if (ofl) {
						switch (stfl) {
							case 0:	//　同じスート
								if (bs == ns) {
									flg = true;
								}
								break;
							case 1:	//　スート番号の偶奇が異なる
								// Under this rule, suits 0 and 1 differ in parity and pass, while
								// suits 0 and 2 fail.
								if (bs % 2 != ns % 2) {
									flg = true;
								}
								break;
							case 2:	//　スート番号の偶奇が同じ
								if (bs % 2 == ns % 2) {
									flg = true;
								}
								break;
							case 3:	//　無
								flg = true;
								break;
						}
					}
				}
			}
		}
		return flg;
	}
	
	//　ダイにカードが置けるかチェックする
	public boolean daiken(int num, int pl, int xx, boolean ff, int dp) {
		// Tells whether card num fits a foundation: any slot when dp is 0 or less, otherwise only
		// slot dp - 1. An empty slot takes rank difst; an occupied one takes the next rank of its
		// suit. With ff false nothing changes. With ff true, a match updates the slot and dinum,
		// and pl 1 removes the top card of row xx, so num must be that card.
		boolean sfl = false;
		if (num > 0) {
			int ncd = (num - 1) % 13 + 1, nst = (num - 1) / 13, stn = 0;
			if (dp <= 0) {
				// Checks the slots in order and stops at the first fit; for example, card 15 (rank
				// 2, suit 1) fits the slot holding 14.
				for (int i = 0; i < 4; i++) {
					int bst = di[0][i], bcd = di[1][i];
					stn = i;
					if (bcd == 0) {
						if (ncd == difst) {
							sfl = true;
							break;
						}
					} else {
						if (bcd + 1 == ncd && bst == nst) {
							sfl = true;
							break;
						}
					}
				}
			} else {
				dp--;
				stn = dp;
				int bst = di[0][dp], bcd = di[1][dp];
				if (bcd == 0) {
					if (ncd == difst) {
						sfl = true;
					}
				} else {
					if (bcd + 1 == ncd && bst == nst) {
						sfl = true;
					}
				}
			}
			if (sfl && ff) {
				di[1][stn] = ncd;
				di[2][stn] = num;
				dinum++;
				di[0][stn] = nst;
				switch (pl) {	//　もとが場の時
					case 1:
						int mai = ba[0][xx];
						ba[mai][xx] = 0;
						ba[0][xx]--;
						// Removing the top card can shorten the run or empty the row, so sq is
						// recomputed.
						sqncheck(xx);
						break;
				}
			}
		}
		return sfl;
	}

	//　場の順番を調べ、そろったところの位置を設定する
	public void sqncheck(int x) {
		// Walks down from the top card while each lower card is one rank higher and meets the stfl
		// suit rule, and stores the index of the last card that fits. Example with stfl 3 and
		// ranks 9, 7, 6, 5 from the bottom: 5 to 6 and 6 to 7 fit, but 7 to 9 does not, so sq
		// becomes 2.
		int num = ba[0][x];
		// Starts at 1, which remains when the whole row is one run or holds a single card.
		sq[x] = 1;
		if (num > 1) {
			int bfnum = ba[num][x];
			int bfcd = (bfnum - 1) % 13 + 1, bfst = (bfnum - 1) / 13;
			for (int i = num - 1; i > 0; i--) {
				int nxnum = ba[i][x];
				int nxcd = (nxnum - 1) % 13 + 1, nxst = (nxnum - 1) / 13;
				if (bfcd + 1 == nxcd) {
					boolean fl = false;
					if (stfl == 0) {
						if (bfst == nxst) fl = true;
					} else if (stfl == 1) {
						if (bfst % 2 != nxst % 2) fl = true;
					} else if (stfl == 2) {
						if (bfst % 2 == nxst % 2) fl = true;
					} else if (stfl == 3) {
						fl = true;
					}
					if (!fl) {
						sq[x] = i + 1;
						break;
					}
				} else {
					sq[x] = i + 1;
					break;
				}
				bfcd = nxcd; bfst = nxst;
			}
		} else {
			if (num == 0) sq[x] = 0;
		}
	}
	
	//　手詰まりがあるかのチェック
	public boolean cardcheck() {
		// Returns true when it finds one of the moves it tests, in this order: a row top to a
		// foundation, a card or run onto another row, then moves into empty rows. The first hit
		// ends the search. Each daiken call passes ff false, so the only state it writes is the
		// hint selection, and only while hntfl is set.
		boolean chkfl = false;
		int i, j;
		check : for (i = 0; i < 8; i++) {	//　場からダイでの判定
			int mai = ba[0][i];
			if (mai > 0) {
				int nnum = ba[mai][i];
				if (daiken(nnum, 1, i, false, 0)) {	//　自分が動ける
					if (hntfl) {
						bfx = mai; bfy = i; bfpl = 1;
						chofl = true;
					}
					chkfl = true;
					break check;
				} else {
					for (j = 0; j < 8; j++) {	//　ほかの場で判定
						int num = ba[0][j];
						if (i != j && num > 0) {
							int bnum = ba[num][j];
							// Row j's top card fits on row i's top, and row i has room below 17
							// cards. This counts when that card is the whole run of row j, or when
							// the card beneath it could then reach a foundation.
							if (checkset(nnum, bnum, 0, false) & mai < 17) {
								if (sq[j] == num) {
									if (hntfl) {
										bfx = num; bfy = j; bfpl = 1;
										chofl = true;
									}
									chkfl = true;
									break check;
								} else if (num > 1) {
									if (daiken(ba[num - 1][j], 1, i, false, 0)) {	//　その場で判定
										if (hntfl) {
											bfx = num; bfy = j; bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										break check;
									}
								}
							}
							// With run moves enabled, the run from sq[j] counts if it fits and the
							// target stays below 18 entries.
							if (sqfl > 0 && num > 1) {
								bnum = ba[sq[j]][j];
								if (checkset(nnum, bnum, 0, false) & mai + num - sq[j] + 1 < 18) {
									if (hntfl) {
										bfx = sq[j]; bfy = j; bfpl = 1;
										chofl = true;
									}
									chkfl = true;
									break check;
								}
								// With partial runs allowed, a piece starting at k counts only if
								// card k - 1 beneath it could then reach a foundation.
								if (sqfl == 2 && num > sq[j]) {
									for (int k = num; k > sq[j]; k--) {
										bnum = ba[k][j];
										if ((checkset(nnum, bnum, 0, false) & mai + num - k + 1 < 18) && daiken(ba[k - 1][j], 1, j, false, 0)) {
											if (hntfl) {
												bfx = k; bfy = j; bfpl = 1;
												chofl = true;
											}
											chkfl = true;
											break check;
										}
									}
								}
							}
						}
					}	//　ほかの場において動かせる場所の場合はここでチェック終わり。
				}
			}
		}
		// Checks moves into empty rows. mvcd is 1 + 2 + ... + blk, for example 3 for two empty
		// rows, and under bafl 2 a row counts when its sq is at most mvcd.
		if (!chkfl && bafl > 0) {	//　場の状態に制限がある場合
			int blk = 0, mvcd = 0;
			for (i = 0; i < 8; i++) {		//　空き場の数を数える
				if (ba[0][i] == 0)
					blk++;
			}
			if (blk > 0) {
				for (i = 1; i <= blk; i++) {
					mvcd += i;
				}
				for (i = 0; i < 8; i++) {
					int mai = ba[0][i];
					if (mai > 0) {
						int bnum = ba[mai][i];
						// The top card may open an empty row; this counts when it is a run of one
						// or when it uncovers a card that can reach a foundation.
						if (checkset(0, bnum, 0, false)) {
							if (sq[i] == mai) {
								if (hntfl) {
									bfx = mai; bfy = i; bfpl = 1;
									chofl = true;
								}
								chkfl = true;
								break;
							} else if (mai > 1) {
								if (daiken(ba[mai - 1][i], 1, i, false, 0)) {	//　その場で判定
									if (hntfl) {
										bfx = mai; bfy = i; bfpl = 1;
										chofl = true;
									}
									chkfl = true;
									break;
								}
							}
						}
						if (bafl == 2) {
							if (mvcd >= sq[i]) {
								if (hntfl) {
									bfx = mai; bfy = i; bfpl = 1;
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
		// With msgfl set, a finished game also reports true, so the warning stays hidden. With
		// msgfl clear the result is always true, which hides the warning and makes restart accept
		// every deal.
		if (msgfl) {//　メッセージモードの場合
            if (dinum==52) { //　カードが全部置けたときはtrueで返す
				chkfl=true;
			}
		} else { //　メッセージモードでない場合はtrueで返す
			chkfl = true;
		}
		return chkfl;
	}

	//　親フレームを取得する
	public Frame getFrame(){
		// Climbs the container chain to the nearest Frame, which owns the settings window; it
		// returns null when none is found, and the cast allows that.
		Container parent=getParent();
		while ((!(parent instanceof Frame))&&!(parent==null)){
			parent=parent.getParent();
		}
		return (Frame)parent;
	}
}
