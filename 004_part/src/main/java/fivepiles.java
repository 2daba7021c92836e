/*
 * Runs a five-pile solitaire game in an applet: the player removes kings one at a time, or two top
 * cards whose ranks sum to 13. A background thread loads a sheet of card faces and a strip of card
 * backs, cuts them into single cards, then deals. After that, mouse events change the columns `ba`
 * and the stock `te`, and each change is redrawn by `playgame` into the off-screen `imgbf`.
 * `paint` pastes `imgbf` onto the framed image `imgfix` and then onto the screen. `mtnum` holds
 * the phase and decides what `run`, `start` and `openwait` do.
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

public class fivepiles extends Applet implements ActionListener,
        MouseListener, MouseMotionListener, Runnable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by card number 1 to 52 as built in cardini; slot 0 is never filled there.
	 */
	Image cardimg[] = new Image[54];
	Image darkimg[] = new Image[54];
	/**
	 * Up to 13 back designs cut from back.gif; backmax of them exist and backnum picks the one
	 * shown on the stock.
	 */
	static Image backimg[] = new Image[13];
	Image cdimg, bkimg, dkimg;
	/**
	 * gfix draws the whole applet image imgfix, gbf the play area imgbf, and gdr the drag
	 * background imgdr.
	 */
	Graphics gfix, gbf, gdr;
	Image imgfix, imgbf, imgdr;
	MediaTracker mt;
	Thread th = null;
	/**
	 * Phase: 0 while faces and backs load, 1 while cut cards load, 2 when ready. During the win
	 * animation it rises above 2, and mtnum-2 letters of kans are shown.
	 */
	int mtnum;
	/**
	 * ba[0][i] is the number of cards in column i and ba[1..count][i] are their card numbers, with
	 * the top card at ba[count][i].
	 */
	int ba[][] = new int[12][5];
	/**
	 * Stock cards are taken from the end, so te[tenum-1] is the next card dealt.
	 */
	int te[] = new int[47];
	/**
	 * Last card removed to each of the two discard spots; di0num and di1num count the removals.
	 */
	int di[] = new int[2];
	static int cdw, cdh;
	int w, h;
	int di0num, di1num, tenum;
	Button trybt, setbt;
	int bax, bay, tex, tey, dix, diy;
	static int backmax, backnum;
	/**
	 * prspl is the area hit on press: 0 none, 1 stock, 2 empty column, 3 top card of a column.
	 * chox and choy are that column and row.
	 */
	int prspl, chox, choy;
	boolean chofl;
	/**
	 * While chofl is set, bfpl and bfx record the selected card's area kind and column.
	 */
	int bfpl, bfx;
	boolean drgst;
	int drx, dry, distx, disty;
	int dr1stx, dr1sty;
	boolean dspfl, finishfl;
	static boolean chngfl, bafl, msgfl;
	/**
	 * Offset of the play area inside the applet; every mouse position is shifted by it.
	 */
	final int zx = 8;
	final int zy = 38;
	int allx, ally;
	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	String kans = "CONGRATULATION!";
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	public void init()
	{
		setLayout(null);
		// The play area is the applet minus the frame border and the header line.
		allx = getSize().width - 16;
		ally = getSize().height - 61;
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();
		// The green colour is what getBackground returns whenever the play area is cleared later.
		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
		dspfl = true;
		mtnum = 0;
		bafl = false;
		msgfl = true; // 「これ以上、除けません。」メッセージを
						// 出さないようにするときは、
						// このフラグをfalse にする。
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
		// Both sheets share tracker ID 0, so run can wait for both before it measures the card
		// size.
		mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);
		backnum = 1; // 裏面の画像の番号
		// The frame is drawn once into imgfix; later redraws only paste imgbf over it.
		dspset(gfix);
	}

	// カードを順番に切り離していく
	public void cardini()
	{
		// A fresh tracker whose ID 1 covers the darkened sheet and every cut card. Needs cdw, cdh
		// and backmax, which run sets first.
		mt = new MediaTracker(this);
		ImageFilter filter = new DarkFilter();
		ImageProducer producer =
			new FilteredImageSource(cdimg.getSource(), filter);
		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);
		for (int i = 0; i < 4; i++) // i=マーク
		{
			for (int j = 0; j < 13; j++) // j=カードの数字
			{
				int k = i * 13 + j + 1; // k=プログラムで使うカードの順番
										// (1～52)
				cardimg[k] =
					createImage(new FilteredImageSource(cdimg.getSource(),
						new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				darkimg[k] =
					createImage(new FilteredImageSource(dkimg.getSource(),
						new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}
		for (int i = 0; i < backmax; i++) // 裏面の画像についても切り離す。
		{
			backimg[i] =
				createImage(new FilteredImageSource(bkimg.getSource(),
					new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}
		// Example: allx 600 and cdw 71 give (600-426-50)/5 = 24. Then tex = (600-426-120)/2 = 27,
		// bax = 122 and dix = 217.
		w = (allx - 6 * cdw - 50) / 5; // カードとカードとの間の幅
		if (w > 30) { w = 30; }
		// h is the vertical step between stacked cards; ten steps and two card heights must fit in
		// ally.
		h = (ally - 30 - cdh * 2) / 10; // ２段目のカルタ、縦方向の配置
		if (h > 20) { h = 20; }
		tex = (allx - 6 * cdw - 5 * w) / 2; // 山札の表示位置x
		bax = tex + cdw + w; // ２段目のカルタx
		dix = bax + cdw + w; // 除いたカードのx
		tey = (ally - 2 * cdh - 10 * h - 10) / 2; // 山札の表示位置y
		bay = tey + cdh + 10; // ２段目のカルタy
		diy = tey; // 除いたカードのy
		restart();
	}

	public void restart()
	{
		// ボードに配置されているカードを設定する。
		// 各列の枚数（初期段階では）は全部１
		for (int i = 0; i < 5; i++)
		{
			// One card per column, which cardset then places in row 1.
			ba[0][i] = 1;
			for (int j = 1; j < 12; j++)
			{
				ba[j][i] = 0;
			}
		}
		// 山札の配列も全部０にする。
		for (int i = 0; i < 47; i++)
		{
			te[i] = 0;
		}
		di[0] = 0;
		di[1] = 0;
		prspl = 0;
		// true hides the "no more moves" message until the first cardcheck after a move.
		finishfl = true;
		tenum = 47; // 山札のかず
		// Marks the game ready, so start no longer launches the loader thread.
		mtnum = 2;
		chofl = false; // カードを選択しているかどうかのフラグ。
		// 何も選択していなければ、False
		di0num = 0; // 除いたカードの枚数
		di1num = 0;
		// 配った後、取り除けるかどうかチェックして、
		// だめだったら配り直す。
		do
		{
			// Deals again until cardcheck finds at least one move.
			cardset();
		}
		while (!cardcheck());
	}

	public void cardset()
	{
		int rd[] = new int[52]; // for card-permutation.
		for (int i = 0; i < 52; i++)
		{ // card-permutation
			rd[i] = i + 1;
		}
		// Shuffle: position i swaps with a random position from i to 51, so every order is
		// possible.
		for (int i = 0; i < 51; i++)
		{
			int num = (int) (Math.random() * (52 - i));
			int es = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = es;
		}
		// １段目(ba[][]のデータ)と、山札を決めてしまう。
		for (int i = 0; i < 52; i++)
		{
			// The first five shuffled cards go to row 1 of the columns and the other 47 to
			// te[0..46].
			if (i < 5) // 一段目
			{
				ba[1][i] = rd[i];
			}
			else
			// 山札
			{
				te[i - 5] = rd[i];
			}
		}
	}

	public void paint(Graphics g)
	{
		// update is overridden to call only paint, so the screen is never cleared between frames.
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void start()
	{
		// A thread is started only before loading has finished. After a win, playgame starts the
		// thread itself.
		if (th == null && mtnum < 2)
		{
			th = new Thread(this);
			th.start();
		}
		repaint();
	}

	public void stop()
	{
		if (th != null && mtnum >= 2)
		{
			// Only drops the reference; a running run method is not interrupted and ends when its
			// loop ends.
			th = null;
		}
	}

	public void destroy()
	{
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	// 画像の読み込みと、完成時の表示を行うスレッド
	public void run()
	{
		// run has two jobs, chosen by mtnum: loading before the game, or the win animation once
		// mtnum is 2.
		if (mtnum != 2)
		{
			dspfl = true;
			// ●まず裏面の画像と、カード表面の画像を読み込むループ
			while (!mt.checkID(0, true))
			{
				// openwait blanks and shows the text on alternate calls, so it blinks every 500
				// ms.
				openwait(gbf);
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{}
			}
			// Adding 1 before dividing allows a sheet one pixel short of 13 cards wide. Example:
			// width 935 gives 936/13 = 72.
			cdw = (cdimg.getWidth(this) + 1) / 13;
			cdh = (cdimg.getHeight(this) + 1) / 4; // cdwはカードの幅、
													// cdhはカードの高さって
													// プログラムに使う変数に
													// 表示しておく
			backmax = (bkimg.getWidth(this) + 1) / cdw;
			if (backmax > 13) { backmax = 13; }
			openwait(gbf);
			// openwait now shows "Setting" instead of "Loading".
			mtnum = 1;
			cardini();
			// ●切り離したカードの画像が読み込まれるのを待つループ
			while (!mt.checkID(1, true))
			{
				openwait(gbf);
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{}
			}
			mtnum = 2;
			stop();
			playgame(gbf);
		}
		else if (mtnum == 2)
		{
			// mtnum goes from 3 to 17, so 1 to 15 letters appear; kans has 15 characters, so the
			// last step shows the whole word.
			for (int i = 0; i < 15; i++)
			{
				mtnum++;
				kansei(gbf);
				try
				{
					Thread.sleep(150);
				}
				catch (InterruptedException e)
				{}
			}
			stop();
		}
	}

	// ちょっとだけ待つ(カードを取り去る時に使う)
	public void erasewait()
	{
		try
		{
			// Runs from mouseReleased, so event handling pauses for this time before the removal
			// is drawn.
			Thread.sleep(200);
		} // 200ミリ秒間、スレッドの実行を止める
		catch (InterruptedException e)
		{}
	}

	// ロードと、カードの配置を待つ時の画面
	public void openwait(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255, 255, 0));
		// dspfl flips on each call, so the text is drawn only on every other call.
		if (dspfl == false)
		{
			dspfl = true;
		}
		else
		{
			dspfl = false;
			if (mtnum == 0)
			{
				g.drawString("Loading .....", (allx - 130) / 2, (ally - 120) / 2);
			}
			else
			{
				g.drawString("Setting .....", (allx - 130) / 2, (ally - 120) / 2);
			}
		}
		repaint();
	}

	// おめでとう♪
	public void kansei(Graphics g)
	{
		// Uses the font and colour that playgame set before it started the thread.
		g.drawString(kans.substring(0, mtnum - 2),
			(allx - kanlen) / 2, ally / 2);
		repaint();
	}

	// 画面の初期設定
	public void dspset(Graphics g)
	{
		g.setColor(new Color(208, 158, 0));
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.setColor(Color.black);
		// Outer frame, then the header divider at y 35. The dark and light lines below make a
		// bevel around the play area at (zx, zy).
		g.drawRect(5, 5, getSize().width - 11, getSize().height - 26);
		g.drawLine(5, 35, allx + 10, 35);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.drawString("F I V E   P I L E S", allx - 485, 30);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("FIVE PILES  Ver1.2", 15, ally + 54);
		g.drawString("Copyright (c) 2001- Taro  All rights reserved",
			allx - 235, ally + 54);
		g.setColor(new Color(0, 96, 0)); // ここからカードの背景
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

	// ゲーム画面の描画
	public void playgame(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数", tex, bay + 30);
		// Cards left = 52 minus both removal counts.
		g.drawString("：　" + (52 - di0num - di1num), tex, bay + 50);
		g.setColor(new Color(0, 158, 0));
		// An empty slot is shown as an outline.
		if (di0num == 0)
		{
			g.drawRect(dix, diy, cdw, cdh);
		}
		else
		{
			g.drawImage(cardimg[di[0]], dix, diy, this);
		}
		if (di1num == 0)
		{
			g.drawRect(dix + 2 * (cdw + w), diy, cdw, cdh);
		}
		else
		{
			g.drawImage(cardimg[di[1]], dix + 2 * (cdw + w), diy, this);
		}
		if (tenum == 0)
		{
			g.drawRect(tex, tey, cdw, cdh);
		}
		else
		{
			g.drawImage(backimg[backnum], tex, tey, this);
		}
		for (int i = 0; i < 5; i++)
		{
			int mai = ba[0][i];
			int prx = bax + i * (cdw + w);
			if (mai != 0)
			{
				for (int j = 1; j <= mai; j++)
				{
					// Row j sits (j-1)*h below bay, so each card is drawn over the one before it.
					int pry = bay + j * h - h;
					// The selected card is the top of column bfx and is drawn darkened.
					if (chofl && bfx == i && j == mai)
					{
						g.drawImage(darkimg[ba[j][i]], prx, pry, this);
					}
					else
					{
						g.drawImage(cardimg[ba[j][i]], prx, pry, this);
					}
				}
			}
			else
			{
				g.drawRect(prx, bay, cdw, cdh);
			}
		}
		// Shown only when cardcheck found no move, the game is not won, and the stock is empty.
		if (finishfl == false && di0num + di1num != 52 && tenum == 0)
		{
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、", tex, bay + 80);
			g.drawString("除けません。", tex, bay + 100);
		}
		if (di0num + di1num == 52)
		{
			g.setColor(Color.black);
			g.setFont(f1);
			// On the first win redraw, mtnum is 2, so the animation thread starts. Later redraws
			// find mtnum at 17 and draw the whole word.
			if (mtnum == 2)
			{
				th = new Thread(this);
				th.start();
			}
			else
			{
				g.drawString(kans, (allx - kanlen) / 2, ally / 2);
			}
			finishfl = true;
		}
		repaint();
	}

	// ドラッグ時の写真重ね合わせの為の設定（背景）
	public void dragimg0(Graphics g)
	{
		// Drag background layer, drawn once into imgdr when a drag begins.
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数", tex, bay + 30);
		g.drawString("：　" + (52 - di0num - di1num), tex, bay + 50);
		if (finishfl == false && di0num + di1num != 52 && tenum == 0)
		{
			g.setColor(Color.red);
			g.drawString("これ以上、", tex, bay + 80);
			g.drawString("除けません。", tex, bay + 100);
		}
	}

	// ドラッグ時の写真重ね合わせの為の設定（前景）
	public void dragimg(Graphics g)
	{
		g.setColor(new Color(0, 158, 0));
		if (di0num == 0)
		{
			g.drawRect(dix, diy, cdw, cdh);
		}
		else
		{
			g.drawImage(cardimg[di[0]], dix, diy, this);
		}
		if (di1num == 0)
		{
			g.drawRect(dix + 2 * (cdw + w), diy, cdw, cdh);
		}
		else
		{
			g.drawImage(cardimg[di[1]], dix + 2 * (cdw + w), diy, this);
		}
		if (tenum == 0)
		{
			g.drawRect(tex, tey, cdw, cdh);
		}
		else
		{
			g.drawImage(backimg[backnum], tex, tey, this);
		}
		for (int i = 0; i < 5; i++)
		{
			int mai = ba[0][i];
			int prx = bax + i * (cdw + w);
			if (mai != 0)
			{
				for (int j = 1; j <= mai; j++)
				{
					int pry = bay + j * h - h;
					// In the dragged column chox, the top card is left out; if it is the only
					// card, an empty outline is drawn instead.
					if (i != chox)
					{
						g.drawImage(cardimg[ba[j][i]], prx, pry, this);
					}
					else if (mai == 1)
					{
						g.drawRect(prx, bay, cdw, cdh);
					}
					else if (j != mai)
					{
						g.drawImage(cardimg[ba[j][i]], prx, pry, this);
					}
				}
			}
			else
			{
				g.drawRect(prx, bay, cdw, cdh);
			}
		}
	}

	// ドラッグ時の写真重ね合わせ
	public void dragame(Graphics g)
	{
		g.drawImage(imgdr, 0, 0, this);
		// The card follows the pointer, offset by distx and disty so the grab point stays under
		// it.
		g.drawImage(cardimg[ba[choy][chox]], drx, dry, this);
	}

	// 「開始」「設定」ボタン
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == trybt)
		{
			restart();
			playgame(gbf);
		}
		else if (e.getSource() == setbt)
		{
			// chngfl is static, so code outside this class can set it while the dialog is shown.
			// If it is true once setVisible returns, a new deal starts.
			chngfl = false;
			FPileSet setei =
				new FPileSet(getFrame(), "設　　定　　変　　更", true);
			setei.setVisible(true);
			if (chngfl == true)
			{
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	public void mousePressed(MouseEvent e)
	{
		// Converted to play-area coordinates.
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		drgst = true;
		int sitenx = 0, siteny = 0, mai;
		prspl = 0;
		chox = 0;
		choy = 0;
		// The press point is kept so release can tell a click from a drag.
		dr1stx = x;
		dr1sty = y;
		if (x >= tex &&
			x < tex + cdw &&
			y >= tey &&
			y < tey + cdh &&
			tenum > 0)
		{
			prspl = 1; // 山札
		}
		else if (x >= bax &&
			x < bax + 5 * cdw + 4 * w &&
			y >= bay &&
			y < bay + 10 * h + cdh)
		{
			for (int i = 0; i < 5; i++)
			{
				mai = ba[0][i];
				sitenx = bax + (cdw + w) * i;
				if (mai == 0)
				{
					// An empty column counts only when bafl allows empty-column moves and a card
					// is already selected.
					if (x >= sitenx &&
						x <= sitenx + cdw &&
						y >= bay &&
						y <= bay + cdh &&
						bafl &&
						chofl)
					{
						prspl = 2;
						chox = i;
						break;
					}
				}
				else
				{
					siteny = bay + mai * h - h;
					if (x >= sitenx &&
						x <= sitenx + cdw &&
						y >= siteny &&
						y <= siteny + cdh)
					{
						prspl = 3;
						chox = i;
						choy = mai;
						// Where the card was grabbed, relative to its corner.
						distx = x - sitenx;
						disty = y - siteny;
						break;
					}
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int rlspl = 0, mai, sitenx = 0, siteny = 0;
		int canx = 0, cany = 0;
		if (x >= tex &&
			x < tex + cdw &&
			y >= tey &&
			y < tey + cdh &&
			tenum > 0)
		{
			rlspl = 1; // 山札
		}
		else if (x >= bax &&
			x < bax + 5 * cdw + 4 * w &&
			y >= bay &&
			y < bay + 10 * h + cdh)
		{
			for (int i = 0; i < 5; i++)
			{
				mai = ba[0][i];
				sitenx = bax + (cdw + w) * i;
				if (mai == 0)
				{
					// Same hit test as on press, but an empty column needs only bafl.
					if (x >= sitenx && x <= sitenx + cdw && y >= bay && y <= bay + cdh && bafl)
					{
						rlspl = 2;
						canx = i;
						break;
					}
				}
				else
				{
					siteny = bay + mai * h - h;
					if (x >= sitenx &&
						x <= sitenx + cdw &&
						y >= siteny &&
						y <= siteny + cdh)
					{
						rlspl = 3;
						canx = i;
						cany = mai;
						break;
					}
				}
			}
		}
		sitenx = Math.abs(x - dr1stx);
		siteny = Math.abs(y - dr1sty);
		// A click means moving less than 7 pixels on each axis and releasing on the same target as
		// the press.
		if (sitenx < 7 &&
			siteny < 7 &&
			prspl == rlspl &&
			prspl > 0 &&
			chox == canx &&
			choy == cany)
		{
			if (chofl == false)
			{
				switch (rlspl)
				{
					case 1: // require draw a card
						// Deals one card onto each column while stock lasts; with 2 cards left,
						// only the first two columns get one.
						for (int i = 0; i < 5; i++)
						{
							if (tenum > 0)
							{
								mai = ba[0][i];
								ba[mai + 1][i] = te[tenum - 1];
								tenum--;
								ba[0][i]++;
							}
						}
						break;
					case 3: // a card
						mai = ba[0][canx];
						int bfnum = ba[mai][canx];
						// Rank from card number. Example: card 26 gives (25 % 13) + 1 = 13, a
						// king.
						int bfcd = (bfnum - 1) % 13 + 1; // ここで、マーク
															// は除いている。
						if (bfcd == 13) // king
						{
							erasewait();
							di[0] = bfnum;
							di0num++;
							ba[0][canx]--;
							ba[mai][canx] = 0;
						}
						else
						{
							// Any other rank is selected and waits for a second click.
							chofl = true;
							bfpl = 3;
							bfx = chox;
						}
						// select a card
						break;
				}
			}
			else
			// when a card is selected
			{
				switch (rlspl)
				{
					case 2: // to blank space
						if (bafl && bfpl == 3)
						{
							mai = ba[0][bfx];
							ba[1][canx] = ba[mai][bfx];
							ba[mai][bfx] = 0;
							ba[0][canx]++;
							ba[0][bfx]--;
						}
						break;
					case 3: // to another card
						mai = ba[0][canx];
						int nxnum = ba[mai][canx];
						int nxcd = (nxnum - 1) % 13 + 1;
						int num = ba[0][bfx];
						int bfnum = ba[num][bfx];
						int bfcd = (bfnum - 1) % 13 + 1;
						// Example: 6 and 7 are both removed. Clicking the selected card again
						// never matches, since twice a rank is never 13.
						if (bfcd + nxcd == 13)
						{
							erasewait();
							di[0] = bfnum;
							di0num++;
							di[1] = nxnum;
							di1num++;
							ba[0][canx]--;
							ba[mai][canx] = 0;
							ba[0][bfx]--;
							ba[num][bfx] = 0;
						}
						break;
				}
				// Any second click clears the selection, whether or not a move was made.
				chofl = false;
			}
		}
		else if (bafl && prspl == 3)
		{
			switch (rlspl)
			{
				case 2:
					mai = ba[0][chox];
					ba[1][canx] = ba[mai][chox];
					ba[mai][chox] = 0;
					ba[0][canx]++;
					ba[0][chox]--;
					break;
			}
			chofl = false;
		}
		// Checked after every release, so the "no more moves" message follows the new state.
		finishfl = cardcheck();
		playgame(gbf);
	}

	public void mouseClicked(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}

	public void mouseMoved(MouseEvent e)
	{}

	public void mouseDragged(MouseEvent e)
	{
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		// Dragging works only when empty-column moves are allowed and no card is selected. The
		// first drag event builds the background.
		if (bafl && prspl == 3 && chofl == false)
		{
			drx = x - distx;
			dry = y - disty;
			if (drgst)
			{
				drgst = false;
				dragimg0(gdr);
				dragimg(gdr);
			}
			dragame(gbf);
			repaint();
		}
	}

	public boolean cardcheck()
	{
		int[] chk = new int[5];
		boolean chkfl = false;
		int num = 0;
		int mai;
		for (int i = 0; i < 5; i++)
		{
			// Collects the rank of each non-empty column's top card.
			mai = ba[0][i];
			if (mai > 0)
			{
				chk[num] = (ba[mai][i] - 1) % 13 + 1;
				num++;
			}
		}
		// With empty-column moves allowed, any empty column counts as a move.
		if (num < 5 && bafl)
		{
			chkfl = true;
		}
		else
		{
			// Looks for a king or a pair summing to 13 among the top cards.
			for (int i = 0; i < num; i++)
			{
				int bfcd = chk[i];
				if (bfcd == 13)
				{
					chkfl = true;
					break;
				}
				else
				{
					for (int j = i + 1; j < num; j++)
					{
						int nxcd = chk[j];
						if (nxcd == 13 || (nxcd + bfcd) == 13)
						{
							chkfl = true;
							break;
						}
					}
				}
				if (chkfl)
				{
					break;
				}
			}
			if (!chkfl && tenum > 0)
			{
				// Scans the stock from its top in steps of five, testing each five-card window for
				// a king or a pair summing to 13.
				for (int i = tenum - 1; i >= 0; i -= 5)
				{
					if (i > 5)
					{
						int j;
						for (j = 0; j < 5; j++)
						{
							chk[j] = (te[i - j] - 1) % 13 + 1;
							if (chk[j] == 13)
							{
								chkfl = true;
								break;
							}
						}
						if (chkfl) break;
						for (j = 0; j < 4; j++)
						{
							int bfcd = chk[j];
							for (int k = j + 1; k < 5; k++)
							{
								int nxcd = chk[k];
								if (nxcd + bfcd == 13)
								{
									chkfl = true;
									break;
								}
							}
							if (chkfl) break;
						}
					}
					if (chkfl) break;
				}
				if (!chkfl)
				{
					chk[0] = (te[1] - 1) % 13 + 1;
					chk[1] = (te[0] - 1) % 13 + 1;
					for (int i = 0; i < 4; i++)
					{
						int bfcd = chk[i];
						if (bfcd == 13)
						{
							chkfl = true;
							break;
						}
						else
						{
							for (int j = i + 1; j < 5; j++)
							{
								int nxcd = chk[j];
								if (nxcd == 13 || (nxcd + bfcd) == 13)
								{
									chkfl = true;
									break;
								}
							}
						}
						if (chkfl)
						{
							break;
						}
					}
				}
			}
		}
		// With msgfl false, the result is always true, so the message never shows and restart
		// keeps its first deal.
		if (msgfl == false)
		{
			chkfl = true;
		}
		return chkfl;
	}

	// 親のFrameを探す
	public Frame getFrame()
	{
		// Climbs the container chain to the enclosing Frame; returns null if none is found.
		Container parent = getParent();
		while (true)
		{
			if (parent instanceof Frame)
			{
				break;
			}
			else if (parent == null)
			{
				break;
			}
			parent = parent.getParent();
		}
		return (Frame) parent;
	}
}
