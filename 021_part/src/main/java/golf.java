/*
 * Plays the golf patience game. A shuffled 52-card deck is dealt into seven columns of five, with
 * only each column's bottom card shown, and the rest forms a stock. The player moves a column's
 * bottom card onto the waste pile when its rank is one above or below the waste card, or turns the
 * next stock card. A background thread started by start waits on the MediaTracker for the two
 * sheet images, cuts them into card and back images, sizes the layout and hands over to playgame;
 * later the same run method plays the finishing text animation, and mtnum tells the two roles
 * apart. The mouse handlers hit-test the stock, columns and waste in play-area coordinates and
 * update ba, te and st, then playgame redraws everything into the offscreen imgbf. paint places
 * imgbf inside the frame image imgfix and copies that to the screen, so drawing goes to gbf
 * followed by repaint.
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

public class golf extends Applet		// 本体クラス
   implements ActionListener, MouseListener, MouseMotionListener, Runnable {
  private static final long serialVersionUID = 1L;
  /**
   * Card numbers run 1 to 52: (n - 1) / 13 is the sheet row the face was cut from and (n - 1) % 13
   * + 1 its rank, e.g. 27 is row 2, rank 1; cardini fills only slots 1 to 52.
   */
  Image[] cardimg = new Image[54];
  /**
   * Static and sized 13, which is why run caps backmax at 13; backnum selects the entry drawn for
   * covered cards and the stock.
   */
  static Image[] backimg = new Image[13];
  Image cdimg;					// cdimg : トランプ画像
  Image bkimg;					// bkimg : 背景画像
  Graphics gfix;
  Graphics gbf;
  Graphics gdr;
  Image imgfix;
  Image imgbf;
  Image imgdr;
  MediaTracker mt;
  /**
   * Stage counter: 0 while the sheets load, 1 while the cut images load, 3 in play after loading,
   * 2 after a deal until the finish animation starts, then 3 to 17 as the animation counts up.
   */
  int mtnum;
  Thread th = null;
  /**
   * Stock, used 1-based: te[1] to te[tenum] hold card numbers and te[tenum] is the next card
   * turned.
   */
  int[] te = new int[52];					// te : トランプ配列内容
  /**
   * Row 0 holds each column's card count; rows 1 to 5 hold columns 0 to 6 top to bottom, and 60
   * marks an emptied slot, so a column's exposed card is ba[ba[0][c]][c].
   */
  int[][] ba = new int[8][8];					// ba : 配置されたトランプ
  /**
   * Waste pile, 1-based up to 52, hence 53 slots; st[stnum] is the face-up card.
   */
  int[] st = new int[53];					// st : 捨て札された順番
  static int cdw, cdh;						// cdw/cdh : トランプ画像幅/高さ
  int w, h;							// w/h : トランプ配置位置幅/高さ
  int tenum;							// tenum : 残りトランプ枚数
  int stnum;							// stnum : 使ったトランプの枚数
  static int backmax;						// backmax: 背景バリエーション数
  static int backnum;						// backnum: 使用する背景カードNo
  Button trybt;
  Button setbt;		// setbt : 設定ボタン
  /**
   * What mousePressed hit: 0 nothing, 1 stock, 2 a column's bottom card, 3 waste.
   */
  int prspl;							// prspl : 押された位置
  int chox, choy;						// chox : 選択されたX列
								// choy : 選択されたY列
  int bax, bay;							// bax/bay : トランプ配置位置
  int tex, tey;							// tex/tey : 伏せカード位置
  int stx, sty;							// stx/sty : 捨て札位置
  /**
   * Rank 1 to 13 of the top waste card; a column card may follow only at setnum - 1 or setnum + 1,
   * and 13 accepts nothing.
   */
  int setnum;							// setnum : 配置された先頭の捨て札
  int bfx, bfy;
  int bfpl;
  /**
   * Set on every press so that only the first drag event builds the drag background.
   */
  boolean drgst;						// drgst : ドラッグ開始フラグ
  int drx, dry;							// drx/dry : ドラッグ位置
  int distx, disty;						// distx/disty : カード内のつかみ位置
  int dr1stx, dr1sty;						// dr1stx/dr1sty : 初回位置
  static boolean bafl;						// bafl : 配置されたトランプ表示有無フラグ
  static boolean msgfl;						// msgfl : 警告メッセージ表示有無フラグ
  boolean dspfl;						// dspfl : 点滅有無フラグ
  static boolean chngfl;					// chngfl : 変更ボタン押下フラグ
  /**
   * Result of cardcheck; false makes the redraws show the red warning line.
   */
  boolean finishfl;
  /**
   * Set when playgame starts the animation thread, so each finished deal starts it once.
   */
  boolean dfnfl;

  final int zx = 8;					// zx : 横幅表示調整値
  /**
   * Offset at which paint places imgbf; the mouse handlers subtract it to get play-area
   * coordinates.
   */
  final int zy = 36 + 2;				// zy : 高さ表示調整値

  int allx;							// allx : 横幅
  int ally;							// ally : 高さ

  Font f1 = new Font("TimesRoman",Font.BOLD,30);
  String kans = "CONGRATULATION!";
  /**
   * Measured once so kansei and playgame can centre the text.
   */
  int kanlen = getFontMetrics(f1).stringWidth(kans);

  /***************************************/
  /* 初期化処理				 */
  /***************************************/

  public void init() {
    setLayout(null);
    // The play area leaves zx + 8 pixels across and zy + 23 down for the frame and footer, e.g. a
    // 616 by 400 applet gives allx 600 and ally 339.
    allx = (getSize().width - zx) - 8;
    ally = (getSize().height - zy) - 23;
    setBackground(new Color(208,158,0));
    setForeground(Color.black);
    imgfix = createImage(getSize().width,getSize().height);
    gfix = imgfix.getGraphics();
    // Green is set last, so the clears in openwait, playgame and dragimgfx read it back through
    // getBackground.
    setBackground(new Color(0,128,0));
    setForeground(Color.black);
    imgbf = createImage(allx,ally);
    gbf = imgbf.getGraphics();
    imgdr = createImage(allx,ally);
    gdr = imgdr.getGraphics();
    add(trybt = new Button("開　始"));					// 開始ボタン作成
    trybt.setBounds(50,10,60,20);
    add(setbt = new Button("設　定"));					// 設定ボタン作成
    setbt.setBounds(130,10,60,20);

    trybt.addActionListener(this);
    setbt.addActionListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    dspfl = true;
    // Both sheets go under tracker ID 0, which run waits on before measuring and cutting them.
    mtnum = 0; mt = new MediaTracker(this);
    cdimg = getImage(getCodeBase(),"trump.gif");			// トランプ読み込み
    mt.addImage(cdimg,0);
    bkimg = getImage(getCodeBase(),"back.gif");				// 背景読み込み
    mt.addImage(bkimg,0);
    bafl = false;
    backnum = 1;
    msgfl = true;
    // The frame is drawn once into imgfix; afterwards only the play area changes.
    dspset(gfix);
  }

  /**
   * Called from run once cdw and cdh are known: it cuts the faces and backs, puts them under a new
   * tracker's ID 1 for run to wait on, computes the layout and deals.
   */
  public void cardini() {
    mt = new MediaTracker(this);
    for (int i = 0; i < 4; i++) {					// 画像分割
      for (int j = 0; j < 13; j++) {
	// The top-left sheet cell becomes card 1 and the bottom-right one card 52.
	int k = (i * 13) + j + 1;
	cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(),
	                         new CropImageFilter(j * cdw,i * cdh,cdw,cdh)));
	mt.addImage(cardimg[k],1);
      }
    }
    for (int i = 0; i < backmax; i++) {					// 背景分割処理
      backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
			       new CropImageFilter(i * cdw,0,cdw,cdh)));
      mt.addImage(backimg[i],1);
    }
    // Gap between the seven columns after a 40-pixel margin, e.g. allx 600 and cdw 71 give (560 -
    // 497) / 6 = 10.
    w = ((allx - 40) - (7 * cdw)) / 6;
    // Downward step between stacked cards: five cards span 4 * h + cdh, leaving one card height
    // for the stock row and 40 pixels of gaps.
    h = (((ally - (cdh * 2)) - 40) / 4);
    // Centres the tableau; with the numbers above, (600 - 497 - 60) / 2 = 21.
    bax = (allx - (7 * cdw) - (6 * w)) / 2;				// bax/bay : トランプ配置位置
    bay = ((ally - (cdh * 2)) - 20 - (h * 4)) / 2;
    // The stock sits under column 2, 20 pixels below the fifth card; the waste sits under column
    // 4.
    tex = bax + (2 * (cdw + w));					// tex/tey : 伏せカード位置
    tey = bay + (4 * h) + cdh + 20;
    stx = tex + (2 * (cdw + w));					// stx/sty : 捨て札位置
    sty = tey;
    restart();
  }

  /**
   * Empties every ba slot to 60, resets the counters and the end-of-game state (mtnum 2, dfnfl
   * false), then deals until cardcheck reports a playable position.
   */
  public void restart() {						// 配置配られる処理
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < 8; j++) {
	ba[i][j] = 60;
      }
    }
    tenum = 0; stnum = 0; prspl = 0; finishfl = true; mtnum = 2; dfnfl = false;
    do {
      cardset();
    } while (cardcheck() != true);
  }

  public void cardset() {
    int[] rd = new int[52];
    for (int i = 0; i < 52; i++) {
      rd[i] = i + 1;
    }
    // Swaps slot i with a random slot from i to 51, a Fisher-Yates shuffle.
    for (int i = 0; i < 51; i++) {
      int num = (int)(Math.random() * (52 - i));
      int es = rd[num + i]; rd[num + i] = rd[i]; rd[i] = es;
    }
    int dwn = 1, mvn = 0;
    // The first 35 cards fill rows 1 to 5 left to right, seven per row (i = 7 starts row 2); the
    // other 17 go to te[1] to te[17].
    for (int i = 0; i < 52; i++) {
      if (i < 35) {
	ba[dwn][mvn] = rd[i];
	if (mvn == 6) {
	  mvn = 0; dwn++;
	} else {
	  mvn++;
	}
      } else {
	tenum++;
	te[tenum] = rd[i];
      }
    }
    for (int i = 0; i < 7; i++) {
      ba[0][i] = 5;					// 各列の枚数は5枚
    }
    // Turns the last stock card onto the waste, so play starts with stnum 1 and tenum 16.
    setnum = (te[tenum] - 1) % 13 + 1;
    stnum = 1;
    st[stnum] = te[tenum];
    tenum--;
  }

  public void paint(Graphics g) {
    // Assembles the frame and play area first so that the screen receives the finished picture in
    // a single draw.
    gfix.drawImage(imgbf,zx,zy,this);
    g.drawImage(imgfix,0,0,this);
  }

  /**
   * Skips AWT's default background clear before paint.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void start() {
    // Launches only the loading thread; the finish animation thread is started by playgame.
    if (th == null && mtnum < 2) {
      th = new Thread(this);
      th.start();
    }
  }

  public void stop() {
    // Only drops the reference once mtnum is 2 or more; a running thread carries on until run
    // returns.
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

  /***************************************/
  /* スレッド処理			 */
  /***************************************/

  public void run() {
    if (mtnum < 2) {
      dspfl = true;
      // checkID with true also starts loading; openwait flips its message every 500 ms, so the
      // text blinks.
      while (!mt.checkID(0,true)) {
	openwait(gbf);
	try {
	  Thread.sleep(500);
	} catch (InterruptedException e) {}
      }
      // The card sheet is 13 cells by 4; the + 1 still gives a full count for a sheet one pixel
      // short, e.g. width 922 gives 923 / 13 = 71.
      cdw = ((cdimg.getWidth(this) + 1) / 13);	// cdw/cdh : トランプ横幅/高さ
      cdh = ((cdimg.getHeight(this) + 1) / 4);
      // Backs lie in one row of card-sized cells; the cap matches the 13 slots of backimg.
      backmax = ((bkimg.getWidth(this) + 1) / cdw);	// backmax : 背景バリエーション数
      if (backmax > 13) {
	backmax = 13;
      }
      openwait(gbf);
      cardini();
      // Makes openwait show the second message while the cut images load.
      mtnum = 1;
      while (!mt.checkID(1,true)) {
	openwait(gbf);
	try {
	  Thread.sleep(500);
	} catch (InterruptedException e) {}
      }
      // Marks play; stop then clears th and playgame draws the first deal.
      mtnum = 3;
      stop(); playgame(gbf);
    } else {
      if (mtnum == 2) {
	// Each of 15 steps raises mtnum by one, so kansei shows 1 to 15 letters of the 15-letter text
	// 150 ms apart; the final value 17 makes later redraws draw the whole text.
	for (int i = 0; i < 15; i++) {
	  mtnum++;
	  kansei(gbf);
	  try {
	    Thread.sleep(150);
	  } catch (InterruptedException e) {}
	}
	stop();
      } else {
	try {
	  Thread.sleep(250);
	} catch (InterruptedException e) {}
	stop();
      }
    }
  }

  /***************************************/
  /* 描画・表示処理			 */
  /***************************************/

  public void openwait(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0,0,allx,ally);
    g.setFont(new Font("TimesRoman",Font.BOLD,26));
    g.setColor(new Color(255,255,0));
    // The area is cleared on every call but the text is drawn only on every other one.
    if (dspfl == false) {
      dspfl = true;
    } else {
      dspfl = false;
      if (mtnum == 0) {
	g.drawString("Loading .....",(allx - 130) / 2,(ally - 120) / 2);
      } else {
	g.drawString("Setting .....",(allx - 130) / 2,(ally - 120) / 2);
      }
    }
    repaint();
  }

  public void kansei(Graphics g) {
    // Shows mtnum - 2 letters: mtnum 3 gives one letter and 17 all fifteen.
    g.drawString(kans.substring(0,mtnum - 2),(allx - kanlen) / 2,ally / 2);
    repaint();
  }

  /**
   * Draws the fixed frame into imgfix: title, version and credit lines, then dark green top and
   * left edges and light green right and bottom edges around the play area.
   */
  public void dspset(Graphics g) {
    g.setColor(new Color(208,158,0));
    g.fillRect(0,0,getSize().width,getSize().height);
    g.setColor(Color.black);
    g.drawRect(5,5,getSize().width - 11,getSize().height - 21 - 5);
    g.drawLine(5,35,allx + 2 + zx,35);
    g.setFont(new Font("TimesRoman",Font.BOLD,26));
    g.drawString("G     O     L     F",allx - 485,30);
    g.setFont(new Font("TimesRoman",Font.PLAIN,12));
    g.drawString("G O L F  Ver.1.5",15,ally + zy + 16);
    g.drawString("Copyright (c) 2003- Sora  All rights reserved",
		 allx - 235,ally + zy + 16);
    g.setColor(new Color(0,96,0));
    g.drawLine(6,36,allx + 1 + zx,36);
    g.drawLine(6,37,allx + zx,37);
    g.drawLine(6,38,6,ally + zy + 1);
    g.drawLine(7,38,7,ally + zy);
    g.setColor(new Color(0,158,0));
    g.drawLine(allx + 9,37,allx + 9,ally + zy + 1);
    g.drawLine(allx + 8,38,allx + 8,ally + zy + 1);
    g.drawLine(8,ally + zy,allx + zx - 1,ally + zy);
    g.drawLine(7,ally + zy + 1,allx + zx - 1,ally + zy + 1);
  }

  public void playgame(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0,0,allx,ally);
    gbf.setColor(Color.black);		// 残り枚数表示
    gbf.setFont(new Font("TimesRoman",Font.BOLD,14));
    // 52 - stnum counts the cards not yet on the waste, e.g. 51 right after a deal.
    gbf.drawString("残り枚数　：　" + (52 - stnum),bax,tey + 20);
    int prx, pry, num, mai;
    for (int i = 0; i < 7; i++) {		// 配置トランプ表示
      prx = bax + (i * (cdw + w));
      mai = ba[0][i];
      if (mai > 0) {
	for (int j = 1; j <= mai; j++) {
	  num = ba[j][i];
	  pry = bay + (j * h) - h;
	  // Only the bottom card shows its face unless bafl is set.
	  if ((j == mai) || (bafl == true)) {
	    gbf.drawImage(cardimg[num],prx,pry,this);
	  } else {
	    gbf.drawImage(backimg[backnum],prx,pry,this);
	  }
	}
      }
    }
    if (stnum > 0) {			// 捨て札表示
      gbf.drawImage(cardimg[st[stnum]],stx,sty,this);
    } else {
      g.setColor(new Color(0,158,0));
      gbf.drawRect(stx,sty,cdw,cdh);
    }
    // An empty stock is drawn as an outline with a red cross; each diagonal is seven lines shifted
    // one pixel apart, giving a stroke about seven pixels wide.
    if (tenum == 0) {			// 残り山表示
      g.setColor(new Color(0,158,0));
      gbf.drawRect(tex,tey,cdw,cdh);
      gbf.setColor(Color.red);
      int btx = tex + 8;
      int upy = tey + 5 + ((cdh / 2) - (cdw / 2));
      int dny = tey - 5 + ((cdh / 2) + (cdw / 2));
      gbf.drawLine(btx    ,upy,btx     - 22 + cdw ,dny);
      gbf.drawLine(btx + 1,upy,btx     - 21 + cdw ,dny);
      gbf.drawLine(btx + 2,upy,btx     - 20 + cdw ,dny);
      gbf.drawLine(btx + 3,upy,btx     - 19 + cdw ,dny);
      gbf.drawLine(btx + 4,upy,btx     - 18 + cdw ,dny);
      gbf.drawLine(btx + 5,upy,btx     - 17 + cdw ,dny);
      gbf.drawLine(btx + 6,upy,btx     - 16 + cdw ,dny);
      gbf.drawLine(btx    ,dny,btx     - 22 + cdw ,upy);
      gbf.drawLine(btx + 1,dny,btx     - 21 + cdw ,upy);
      gbf.drawLine(btx + 2,dny,btx     - 20 + cdw ,upy);
      gbf.drawLine(btx + 3,dny,btx     - 19 + cdw ,upy);
      gbf.drawLine(btx + 4,dny,btx     - 18 + cdw ,upy);
      gbf.drawLine(btx + 5,dny,btx     - 17 + cdw ,upy);
      gbf.drawLine(btx + 6,dny,btx     - 16 + cdw ,upy);
    } else {
      gbf.drawImage(backimg[backnum],tex,tey,this);
    }
    if (finishfl == false) {		// 警告メッセージ表示
      gbf.setColor(Color.red);
      gbf.setFont(new Font("TimesRoman",Font.BOLD,14));
      gbf.drawString("これ以上、置けません。",bax,tey + 50);
    }
    // With all 52 on the waste, mtnum 3 (a game played straight after loading) becomes 2. The
    // first redraw with mtnum 2 starts the animation thread, and dfnfl blocks a second start;
    // other redraws draw the whole text directly.
    if (stnum == 52) {			// 終了メッセージ表示
      g.setColor(Color.black);
      g.setFont(f1);
      if (mtnum == 3) {
	mtnum = 2;
      }
      if ((mtnum == 2) && !dfnfl) {
	dfnfl = true; th = new Thread(this); th.start();
      } else {
	g.drawString(kans,(allx - kanlen) / 2,ally / 2);
      }
      finishfl = true;
    }
    repaint();
  }

  /**
   * Paints the still part of the drag background into gdr: the cleared area, the remaining count
   * and any warning.
   */
  public void dragimgfx(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0,0,allx,ally);
    g.setColor(Color.black);
    g.setFont(new Font("TimesRoman",Font.BOLD,14));
    g.drawString("残り枚数　：　" + (52 - stnum),bax,tey + 20);
    if (finishfl == false) {
      g.setColor(Color.red);
      g.drawString("これ以上、置けません。",bax,tey + 50);
    }
  }

  /**
   * Adds the columns, waste and stock to that background without the grabbed card; the chosen
   * column draws only rows 1 to mai - 1, face down unless bafl is set.
   */
  public void dragimgba(Graphics g) {
    g.setColor(new Color(0,158,0));
    int prx, pry, num, mai;
    for (int i = 0; i < 7; i++) {
      prx = bax + (i * (cdw + w));
      mai = ba[0][i];
      if (chox == i) {
	for (int j = 1; j < mai; j++) {
	  num = ba[j][i];
	  pry = bay + (j * h)  - h;
	  if (bafl == true) {
	    g.drawImage(cardimg[num],prx,pry,this);
	  } else {
	    g.drawImage(backimg[backnum],prx,pry,this);
	  }
	}
      } else {
	if (mai > 0) {
	  for (int j = 1; j <= mai; j++) {
	    num = ba[j][i];
	    pry = bay + (j * h) - h;
	    if ((j == mai) || (bafl == true)) {
	      g.drawImage(cardimg[num],prx,pry,this);
	    } else {
	      g.drawImage(backimg[backnum],prx,pry,this);
	    }
	  }
	}
      }
    }
    g.drawImage(cardimg[st[stnum]],stx,sty,this);
    if (tenum == 0) {			// 残り山表示
      g.setColor(new Color(0,158,0));
      g.drawRect(tex,tey,cdw,cdh);
      g.setColor(Color.red);
      int btx = tex + 8;
      int upy = tey + 5 + ((cdh / 2) - (cdw / 2));
      int dny = tey - 5 + ((cdh / 2) + (cdw / 2));
      g.drawLine(btx    ,upy,btx     - 22 + cdw ,dny);
      g.drawLine(btx + 1,upy,btx     - 21 + cdw ,dny);
      g.drawLine(btx + 2,upy,btx     - 20 + cdw ,dny);
      g.drawLine(btx + 3,upy,btx     - 19 + cdw ,dny);
      g.drawLine(btx + 4,upy,btx     - 18 + cdw ,dny);
      g.drawLine(btx + 5,upy,btx     - 17 + cdw ,dny);
      g.drawLine(btx + 6,upy,btx     - 16 + cdw ,dny);
      g.drawLine(btx    ,dny,btx     - 22 + cdw ,upy);
      g.drawLine(btx + 1,dny,btx     - 21 + cdw ,upy);
      g.drawLine(btx + 2,dny,btx     - 20 + cdw ,upy);
      g.drawLine(btx + 3,dny,btx     - 19 + cdw ,upy);
      g.drawLine(btx + 4,dny,btx     - 18 + cdw ,upy);
      g.drawLine(btx + 5,dny,btx     - 17 + cdw ,upy);
      g.drawLine(btx + 6,dny,btx     - 16 + cdw ,upy);
    } else {
      g.drawImage(backimg[backnum],tex,tey,this);
    }
  }

  /**
   * On each drag event it copies the prebuilt background, then the grabbed card at drx, dry,
   * instead of rebuilding the scene.
   */
  public void dragameba(Graphics g) {
    g.drawImage(imgdr,0,0,this);
    g.drawImage(cardimg[ba[choy][chox]],drx,dry,this);
  }

/***************************************/
/* ボタンが押された時(AWT-1.1イベント)	 */
/***************************************/

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == trybt) {	// 開始ボタンが押下された場合
      restart();
      playgame(gbf);
    } else if (e.getSource() == setbt) {				// 変更ボタンが押下された場合
      // chngfl is checked once setVisible returns; when true it is cleared and a new deal is
      // drawn.
      GolfSet setei = new GolfSet(getFrame(),"設　　定　　変　　更",true);
      setei.setVisible(true);
      if (chngfl == true) {
	chngfl = false; restart(); playgame(gbf);
      }
    }
  }

  /***************************************/
  /* マウス処理				 */
  /***************************************/

  public void mousePressed(MouseEvent e) {
    int m = 0, x = 0, y = 0, z = 0;
    // Maps the pointer into imgbf coordinates, matching the layout values.
    x = e.getX() - zx;					// マウスがClickされた位置取得
    y = e.getY() - zy;
    chox = 0; choy = 0;					// 初期化処理
    int sitenx = 0, siteny = 0;
    prspl = 0;						// ドラッグ係数設定
    drgst = true; dr1stx = x; dr1sty = y;
    if ((x >= tex) && (x <= ( tex + cdw))
     && (y >= tey) && (y <= ( tey + cdh))
	&& (tenum > 0)) {				// クリック位置判定
      prspl = 1;					// 1:伏せられたカードがClickされた
    } else if ((x >= bax) && (x <= ( bax + (7 * cdw) + (6 * w)))
            && (y >= bay) && (y <= ( bay + (4 * h)   +  cdh   ))) {
      for (m = 0; m < 7; m++) {				// クリック位置が配置されたカード
	z = ba[0][m];					// 現時点の枚数取得
	if (z > 0) {					// 枚数が1以上の場合
	  sitenx = bax + (m * (cdw + w));
	  siteny = bay + ((z - 1) * h);
	  if ((x >= sitenx) && (x <= ( sitenx + cdw)) &&
	      (y >= siteny) && (y <= ( siteny + cdh))) {
	    // The grab offset keeps the same point of the card under the pointer while dragging.
	    distx = x - sitenx;
	    disty = y - siteny;
	    chox = m;
	    choy = ba[0][m];
	    prspl = 2;					// 2:配置されたカードがClickされた
	    break;
	  }
	}
      }
    } else if ((x >= stx) && (x <= ( stx + cdw))
            && (y >= sty) && (y <= ( sty + cdh))) {		// クリック位置が捨て札
      prspl = 3;					// 3:捨て札がClickされた
    }
  }

  public void mouseReleased(MouseEvent e) {
    int m = 0, x= 0, y = 0, z = 0, rlspl = 0, cannum = 0;
    int canx = 0, cany = 0;
    x = e.getX() - zx;					// マウスがClickされた位置取得
    y = e.getY() - zy;
    int sitenx = 0, siteny = 0;
    if ((x >= tex) && (x <= ( tex + cdw))
     && (y >= tey) && (y <= ( tey + cdh))
	&& (tenum > 0)) {				// クリック位置判定
      rlspl = 1;					// 1:伏せられたカードがClickされた
    } else if ((x >= bax) && (x <= ( bax + (7 * cdw) + (6 * w)))
            && (y >= bay) && (y <= ( bay + (4 * h)   +  cdh   ))) {
      for (m = 0; m < 7; m++) {				// クリック位置が配置されたカード
	z = ba[0][m];					// 現時点の枚数取得
	if (z > 0) {					// 枚数が1以上の場合
	  sitenx = bax + (m * (cdw + w));
	  siteny = bay + ((z - 1) * h);
	  if ((x >= sitenx) && (x <= ( sitenx + cdw)) &&
	      (y >= siteny) && (y <= ( siteny + cdh))) {
	    canx = m;
	    cany = ba[0][m];
	    rlspl = 2;					// 2:配置されたカードがClickされた
	    break;
	  }
	}
      }
    } else if ((x >= stx) && (x <= ( stx + cdw))
            && (y >= sty) && (y <= ( sty + cdh))) {		// クリック位置が捨て札
      rlspl = 3;					// 3:捨て札がClickされた
    }
    // A release counts as a click when it is under 7 pixels from the press on both axes and hits
    // the same card; presses on the stock or waste leave chox and choy at 0, so only the distance
    // matters there.
    sitenx = Math.abs(x - dr1stx);
    siteny = Math.abs(y - dr1sty);
    if ((sitenx < 7) && (siteny < 7)
     && (prspl > 0) && (chox == canx) && (choy == cany)) {
      switch(prspl) {
	// Turning a stock card makes its rank the new setnum.
	case 1: setnum = ((te[tenum] - 1) % 13) + 1;
		stnum++;
		st[stnum] = te[tenum];
		tenum--;
		break;
	// No wrap-around: waste 7 takes 6 or 8, waste 1 takes only 2, and a king on the waste blocks
	// every column card.
	case 2: if (setnum != 13) {
		  cannum = ((ba[choy][chox] - 1) % 13) + 1;
		  if ((cannum == (setnum - 1)) ||
		      (cannum == (setnum + 1))) {
		    setnum = cannum;
		    stnum++;
		    st[stnum] = ba[choy][chox];
		    // Emptying the slot and lowering the count exposes the next card up.
		    ba[choy][chox] = 60;
		    ba[0][chox]--;
		  }
		}
		break;
      }
    } else if ((prspl == 2) && (rlspl == 3) && (setnum != 13)) {
      cannum = ((ba[choy][chox] - 1) % 13) + 1;
      if ((cannum == (setnum - 1)) ||
	  (cannum == (setnum + 1))) {
	setnum = cannum;
	stnum++;
	st[stnum] = ba[choy][chox];
	ba[choy][chox] = 60;
	ba[0][chox]--;
      }
    }
    // The warning flag is recomputed after every release, and the full redraw replaces the drag
    // image.
    finishfl = cardcheck();
    playgame(gbf);				// 表示処理
  }

  public void mouseClicked(MouseEvent e){}

  public void mouseMoved(MouseEvent e){}

/***************************************/
/* ドラッグ処理				 */
/***************************************/

  public void mouseEntered(MouseEvent e){}

  public void mouseExited(MouseEvent e){}

  public void mouseDragged(MouseEvent e){
    int x = 0, y = 0;
    x = e.getX() - zx; y = e.getY() - zy;			// マウスがDragされた位置取得
    int mai = ba[0][chox];
    if (prspl == 2) {
      // Dragging only follows a grabbed card that is still its column's bottom card.
      if ((choy > 0) && (choy == mai)) {
	drx = x - distx; dry = y - disty;			// 1段目カード，ドラッグ開始
	if (drgst == true) {
	  drgst = false;
	  dragimgfx(gdr); dragimgba(gdr);
	}
	dragameba(gbf);
	repaint();
      }
    }
  }

  /***************************************/
  /* 警告メッセージ出力処理		 */
  /***************************************/

  public boolean cardcheck() {				// 置けるカードがあるか判定
    // Reports whether play can continue: true while the stock has cards; otherwise false for a
    // king on the waste, else true when some column's bottom card is one rank away, e.g. waste 5
    // with a bottom 4.
    boolean chkfl = false; int cannum = 0, calnumu = 0, calnuml = 0;
    int num = 0, mai = 0;
    if (tenum > 0) {
      chkfl = true;					// 伏せカードがある
    } else {
      cannum = ((st[stnum] - 1) % 13) + 1;
      if (cannum == 13) {
	chkfl = false;					// 捨て札が キング
      } else {
	calnumu = cannum + 1;
	calnuml = cannum - 1;
	for (int i = 0; i < 7; i++) {
	  mai = ba[0][i];
	  if (mai > 0) {
	    num = ba[mai][i];
	    cannum = ((num - 1) % 13) + 1;
	    if ((cannum == calnumu)
	     || (cannum == calnuml)) {
	      chkfl = true; break;			// 配置カードと係合
	    }
	  }
	}
      }
    }
    // Forced true when warnings are switched off or every card is on the waste, so no warning
    // appears.
    if ((msgfl == false) || (stnum == 52)) {
      chkfl = true;					// 警告出力をしない設定
    }
    return(chkfl);
  }

  /***************************************/
  /* Frameクラス取得処理		 */
  /***************************************/

  public Frame getFrame() {					// 親Frameを取得する
    // Climbs the container parents to the first Frame, returning null if none is found.
    Container parent = getParent();
    while ((!(parent instanceof Frame)) && (parent != null)) {
      parent = parent.getParent();
    }
    return((Frame)parent);
  }

}
