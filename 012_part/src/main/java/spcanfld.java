/*
 * Runs a one-player card solitaire applet on AWT. It loads a card sheet and a back sheet, deals a
 * shuffled 52-card deck into te, st, ho, four ba columns and one di pile, and lets the player move
 * cards by clicking or dragging. Cards are ints 1 to 52 with suit (n-1)/13 and rank (n-1)%13+1,
 * and 0 means no card. A worker thread first waits on a MediaTracker, crops the sheets and calls
 * cardini; later it types out the win message, while the mouse handlers change the shared arrays
 * and redraw through playgame. All drawing goes to off-screen images that paint copies to the
 * screen, and mtnum tracks the phase.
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

//  SUPERIOR CANFIELD
public class spcanfld extends Applet implements ActionListener, MouseListener, MouseMotionListener, Runnable {
	private static final long serialVersionUID = 1L;

	// マリチメディア
	Image cardimg[] = new Image[54];	// カードイメージ配列
	/**
	 * Both card arrays are filled by cardini in slots 1 to 52, so a card number indexes its image
	 * directly; darkimg holds the same crops taken from the DarkFilter copy and is drawn for a
	 * held or hinted card.
	 */
	Image darkimg[] = new Image[54];	// カードイメージ配列(少し暗転)
	/**
	 * Static, and at most 13 crops are made because backmax is capped at 13; backnum picks the one
	 * drawn on the deck.
	 */
	static Image backimg[] = new Image[13];		// 背景イメージ配列
	Image cdimg;			// トランプカードイメージ
	Image bkimg;			// 背景イメージ
	Image dkimg;			// 少し暗転カードイメージ
	/**
	 * gfix draws into imgfix, the whole applet surface with its frame; gbf draws into imgbf, the
	 * play area only, which paint places at (zx,zy); gdr draws into imgdr, the still part of the
	 * table during a drag.
	 */
	Graphics gfix;			// ファイクスグラフィックス
	Graphics gbf;			// バッフアグラフィックス
	Graphics gdr;			// ドラッグマスクグラフィックス
	Image imgfix;			// ファイクスイメージ
	Image imgbf;			// バッフアイメージ
	Image imgdr;			// マスクイメージ
	MediaTracker mt;		// 読み込み管理
	Thread th = null;		// スレッド
	/**
	 * Phase counter: 0 while the sheets load, 1 while crops are prepared, 2 during play, 3 to 17
	 * while the win text is typed out one letter per step.
	 */
	int mtnum;				// 初期化のステップ

	// ゲーム設定変数
	int te[] = new int[40];	// デッキ枚数(参照用)
	/**
	 * Per pile i: row 0 holds the suit index, row 1 the top rank (0 when empty), row 2 the top
	 * card number; only the top card is kept.
	 */
	int di[][] = new int[3][4];	// ダイヤ枚数(参照用)
	/**
	 * Per column i: row 0 is the card count, and rows 1 to count are the cards from the top of the
	 * screen down, the last one being exposed; 30 card rows is why moves test the count against
	 * 30.
	 */
	int ba[][] = new int[31][4];	// バッスル
	/**
	 * ho[0] is the count and ho[1..13] the cards; only ho[ho[0]], the last one drawn, can be
	 * moved.
	 */
	int ho[] = new int[14];	// ホールド
	/**
	 * Like te, filled from index 0 with the last used entry on top: st[stnum-1] is the face-up
	 * card and te[tenum-1] the next card dealt.
	 */
	int st[] = new int[40];	// 山札（ストック）
	static int cdw;					// カード横幅
	static int cdh;					// カード縦幅
	static int backmax;				// 背景の最大数
	static int backnum;				// 背景の数
	/**
	 * Cleared before the settings dialog opens and read after setVisible returns; when true, the
	 * game is redealt.
	 */
	static boolean chngfl;			// 設定から来たフラグ
	/**
	 * When false, cardcheck always reports a move, so the stuck message never shows and restart
	 * keeps the first deal.
	 */
	static boolean msgfl;			// ゲーム終了の伝言フラグ
	/**
	 * checkset rule for an empty column: 1 only a K, 2 any card, 3 the rank just below difst (a K
	 * when difst is 1).
	 */
	static int bafl;				// バッスルの設定
	/**
	 * 1: a column can be taken below its exposed card only from row 1; 2: from any row.
	 */
	static int sqfl;				// 順番移動の設定
	/**
	 * checkset suit rule: 0 same suit, 1 suit indices of different parity, 2 same parity, 3 no
	 * rule.
	 */
	static int stfl;				// 組札カード色の設定
	/**
	 * Cards moved from deck to stock per deal; cardcheck steps through the deck by this amount.
	 */
	static int stpnum;				// ストックのカード枚数

	// 変数
	int w;				// カード間隔
	int h;				// バッスルのカードY間隔
	int tenum;			// デッキ枚数
	int stnum;			// 山札（ストック）枚数
	/**
	 * Cards on the di piles, starting at 1 from the deal; 52 means the game is won, and the screen
	 * shows 52-dinum as remaining.
	 */
	int dinum;			// ダイヤ枚数
	/**
	 * Rank of the card dealt to the first di pile; every empty di pile accepts only this rank.
	 */
	int difst;			// ダイヤ組札の数字
	Button trybt;		// リトライボタン
	Button setbt;		// 設定ボタン

	// 共通メイン領域
	int tex;		// デッキX座標
	int tey;		// デッキY座標
	int bax;		// バッスルX座標（１列目）
	int bay;		// バッスルY座標（１行目）
	int dix;		// ダイヤX座標（１列目）
	int diy;		// ダイヤY座標
	int stx;		// 山札（ストック）X座標
	int sty;		// 山札（ストック）Y座標
	int hox;		// ホールドX座標（１列目）
	int hoy;		// ホールドY座標
	/**
	 * Height from the column tops to the bottom of the play area; a column longer than dspm cards
	 * shrinks its spacing dsh to disth/(mai-1)+1 so it still fits.
	 */
	int disth;		// バッスルカードのY間隔の距離
	int dsh;		// バッスルカードのY間隔

	// メイン変数
	int dspm=16;	// バッスルカードの最大表示枚数
	/**
	 * Area under the press: 0 none, 1 deck, 2 stock, 3 ho, 4 ba column, 5 di pile; mouseReleased
	 * uses the same codes in rlspl.
	 */
	int prspl;		// マウスを押したプレイエリア
	int chox;		// クリックバッスルX座標
	int choy;		// クリックバッスルY座標
	/**
	 * True while a card picked up by a click is held; bfpl, bfx and bfy then name its source, and
	 * playgame draws it darkened.
	 */
	boolean chofl;	// クリックフラグ
	boolean drgst;	// ドラッグ開始フラグ
	int drx;		// ドラッグX座標
	int dry;		// ドラッグY座標
	/**
	 * Offset of the press inside the card, so the dragged image keeps the grab point under the
	 * pointer.
	 */
	int distx;		// マウスと左上のＸ距離
	int disty;		// マウスと左上のＹ距離
	int dr1stx;		// ドラッグ開始マウスX座標
	int dr1sty;		// ドラッグ開始マウスY座標
	boolean dspfl;	// ゲーム画面設定完了表示フラグ
	boolean finishfl;	// ゲーム終了フラグ
	int bfx;		// クリック保存X座標
	int bfy;		// クリック保存Y座標
	int bfpl;		// クリックプレイエリア
	/**
	 * Set by the double right-click in mouseClicked; makes cardcheck mark the move it finds as a
	 * held card.
	 */
	boolean hntfl;	// ヒントフラグ
	int hntcnt;		// ヒントクリック数

	// クラス内定数
	final int zx=8;		// 画面のオフセット
	/**
	 * Top-left of the play area inside the applet; mouse coordinates are shifted by this before
	 * hit tests.
	 */
	final int zy=38;	// 画面のオフセット
	int allx;			// メイン画面の横幅
	int ally;			// メイン画面の縦幅

	// 終了メッセージ
	Font f1 = new Font("TimesRoman",Font.BOLD,30);
	String kans = "CONGRATULATION!";
	/**
	 * Pixel width of the win text in f1, used to centre it.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	// 初期化
	public void init() {
		// Absolute layout, so the buttons keep the bounds set below.
		setLayout(null);
		// メイン画面設定
		allx=getSize().width-16;
		ally=getSize().height-61;
		setBackground(new Color(208,158,0));
		setForeground(Color.black);
		imgfix=createImage(getSize().width,getSize().height);
		gfix=imgfix.getGraphics();
		// The green set last is what getBackground returns later, so openwait, playgame and
		// dragimgfx clear the play area with it.
		setBackground(new Color(0,128,0));
		setForeground(Color.black);
		imgbf=createImage(allx,ally);
		gbf=imgbf.getGraphics();
		// ドラッグマスクグラフィック設定
		imgdr=createImage(allx,ally);
		gdr=imgdr.getGraphics();
		// ボタン設定
		add(trybt = new Button("開　始"));
		trybt.setBounds(50,10,60,20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130,10,60,20);
		trybt.addActionListener(this);  
		setbt.addActionListener(this);  
		// マウス入力設定
		addMouseListener(this);
		addMouseMotionListener(this);
		// ロードイメージ
		mt = new MediaTracker(this);
		cdimg=getImage(getCodeBase(),"trump.gif");
		mt.addImage(cdimg,0);
		bkimg=getImage(getCodeBase(),"back.gif");
		mt.addImage(bkimg,0);
		// 画面デザイン設定
		dspset(gfix);
	}

	// カードとゲーム初期化
	public void cardini()	{
		// A fresh tracker replaces the old one, so group 1 holds only the crops made here.
		mt = new MediaTracker(this);
		// 暗転カードイメージロード
		ImageFilter filter = new DarkFilter();
		ImageProducer producer = new FilteredImageSource(cdimg.getSource(),filter);
		dkimg=createImage(producer);
		mt.addImage(dkimg,1);
		// カードイメージロード
		for(int i=0;i<4;i++) {
			for(int j=0;j<13;j++) {
				// k runs 1 to 52, with sheet row i as suit and column j as rank, matching the
				// (n-1)/13 and (n-1)%13+1 decoding used everywhere.
				int k=i*13+j+1;
				cardimg[k]=createImage(new FilteredImageSource(cdimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				darkimg[k]=createImage(new FilteredImageSource(dkimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		}
		for(int i=0;i<backmax;i++) {
			backimg[i]=createImage(new FilteredImageSource(bkimg.getSource(),new CropImageFilter(i*cdw,0,cdw,cdh)));
			mt.addImage(backimg[i],1);
		}
		// 変数初期設定
		dspfl=true;
		mtnum=0;
		// セッティング変数設定
		bafl=2;				// バッスルの設定
		stfl=1;				// 組札カード色の設定
		sqfl=1;				// 順番移動の設定
		msgfl=true;			// ゲーム終了の伝言フラグ
		// 移動カード間隔変数
		w=(allx-(cdw*6))/7;						// カード間隔
		// For example, ally=419 and cdh=96 give h=(419-192-10)/15=14, which is below 96/6.4=15, so
		// h becomes 15.
		h=(ally-(cdh*2)-10)/(dspm-1);			// 画面サイズによってホールドカードの最大表示枚数が変わる
		if(h<cdh/6.4)	h=(int)(cdh/6.4);		// ホールドカードのＹ間隔の最小値
		else if(h>cdh/5+1)	h=cdh/5+1;			// ホールドカードのＹ間隔の最大値
		// Recomputed because clamping h changes how many rows fit: with the numbers above,
		// 217/15+1=15.
		dspm=(ally-(cdh*2)-10)/(h)+1;			// ホールドカードのＹ間隔変更の場合、最大表示枚数が変わる
		// 各エリア座標セット
		tex=(allx-(cdw*6)-w*5)/2;				// デッキX座標
		tey=(ally-5-cdh*2-h*(dspm-1))/2;		// デッキY座標
		dix=tex+(cdw+w)*2;						// ダイヤX座標（１列目）
		diy=tey;								// ダイヤY座標
		bax=dix;								// バッスルX座標（１列目）
		bay=diy+5+cdh;							// バッスルY座標（１行目）
		stx=tex;								// 山札（ストック）X座標
		sty=bay;								// 山札（ストック）Y座標
		hox=tex+cdw+w;							// ホールドX座標（１列目）
		hoy=bay;								// ホールドY座標
		// 山札カード数設定
		stpnum=3;								// ストックカード枚数
		stfl=1;									// 組札カード色の設定
		backnum=1;								// 背景イメージ番号
		// バッスルカード間隔
		disth=ally-bay-cdh;
		// ゲーム初期化
		restart();
	}

	// ゲーム初期化
	public void restart()	{
		// All piles are cleared first because cardset writes only the slots it deals.
		int i,j;
		// 変数クリア処理
		for(i=0;i<4;i++) {
			for(j=0;j<31;j++)	ba[j][i]=0;
			for(j=0;j<3;j++)	di[j][i]=0;
		}
		for(i=0;i<40;i++) {
			te[i]=0;
			st[i]=0;
		}
		for(i=0;i<14;i++)	ho[i]=0;
		hntfl=false;					// ヒントフラグ
		hntcnt=0;						// ヒントクリック数
		// Back to 2 so the win animation can run again in the next game.
		mtnum=2;
		prspl=0;
		// true hides the stuck message; the loop below then redeals until cardcheck finds a move.
		finishfl=true;
		chofl=false;
		// カードセット
		do	cardset();
		while(!cardcheck());
	}

	// カードセット
	public void cardset()	{
		// カードセット
		int rd[] = new int[52];			// シャッフルカード番号配列
		int i,num,es;
		// 配列にカード番号をセット
		for(i=0;i<52;i++)	rd[i]=i+1;
		//乱数で配列をシャッフル
		for(i=0;i<51;i++) {
			// Swap shuffle: slot i takes a random card from slots i to 51, each of the 52-i
			// candidates equally likely.
			num=(int)(Math.random()*(52-i));
			es=rd[num+i];
			rd[num+i]=rd[i];
			rd[i]=es;
		}
		// デッキデータ設定
		tenum=0;
		// ダイヤデータ設定
		dinum=1;
		num=0;
		stnum=0;
		// シャッフル後、1枚だけダイヤの組札にセット
		di[2][0]=rd[num];
		// Decodes the card, e.g. card 30 gives suit 2 and rank 4.
		di[0][0]=(rd[num]-1)/13;		// マーク
		di[1][0]=(rd[num]-1)%13+1;		// カード番号
		difst=di[1][0];
		num++;
		// カードデータ設定
		// バッスルにカードを配る
		for(i=0;i<4;i++) {
			ba[0][i]=1;				// バッスルの枚数
			ba[1][i]=rd[num];		// 実際のカード情報
			num++;
		}
		// ホールド
		for(i=0;i<13;i++) {
			// The next 13 cards fill ho[1..13].
			ho[i+1]=rd[num];
			num++;
		}
		ho[0]=13;					// 枚数
		// デッキデータ設定
		es=num;
		tenum=0;
		// The remaining 52-18=34 cards go to te[0..33], and dealing takes from te[33] down.
		for(i=es;i<52;i++) {
			te[i-es]=rd[num];
			num++;
			tenum++;
		}
	}

	// ******************************
	// 描画処理
	// ******************************
	public void paint(Graphics g)	{
		// imgbf is laid on the framed imgfix first, and the composite is drawn in one call, so a
		// partly drawn table is not shown.
		gfix.drawImage(imgbf,zx,zy,this);
		g.drawImage(imgfix,0,0,this);
	}

	// 再表示
	public void update(Graphics g) {
		// Skips the default background clear, so frames do not flicker.
		paint(g);
	}

	// *****************************************
	// スレッド処理
	// *****************************************
	// スレッド開始
	public void start() {
		// Only the loading pass needs a thread here; from mtnum 2 on, only playgame starts one,
		// for the win text.
		if (th == null && mtnum < 2)	{
			th = new Thread(this);
			th.start();
		}
		repaint();
	}

	// スレッド停止
	public void stop() {
		// Only drops the reference; the loops in run do not read th.
		if(th != null && mtnum >= 2) th = null;
	}

	// 終了
	public void destroy() {
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	// スレッド実行
	public void run() {
		// mtnum below 2 means loading; exactly 2 means the win animation was requested by
		// playgame.
		int i;
		// 読み込み（初期化）処理中
		if(mtnum<2) {
			dspfl=true;
			// イメージロード中
			while(!mt.checkID(0,true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);				// 500ミリ秒ポーズ
				}
				catch (InterruptedException e){}
			}
			// カードイメージ設定
			cdw=(cdimg.getWidth(this)+1)/13;		// カードイメージ横幅
			cdh=(cdimg.getHeight(this)+1)/4;		// カードイメージ縦幅
			// backmax counts the card-wide crops that fit in the back sheet, and cardini crops
			// that many.
			backmax=(bkimg.getWidth(this)+1)/cdw;	// 背景数
			if(backmax>13)	backmax=13;
			openwait(gbf);
			mtnum=1;
			// カードとゲーム初期化
			cardini();
			// 設定中とゲーム画面設定
			// 設定完了待ち
			while(!mt.checkID(1,true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);				// 500ミリ秒ポーズ
				}
				catch (InterruptedException e){}
			}
			mtnum=2;
			// Only clears th; the thread ends when run returns after playgame.
			stop();			// 読み込み（初期化）処理終了
			// ゲーム画面設定
			playgame(gbf);
		}
		else if(mtnum==2)	{
			// カードチェック終了アニメ
			for(i=0;i<15;i++)	{
				// Each step raises mtnum so kansei shows one more letter: mtnum 3 shows "C", and
				// 17 shows all 15 letters.
				mtnum++;
				kansei(gbf);
				try {
					Thread.sleep(150);				// 150ミリ秒ポーズ
				}
				catch (InterruptedException e){}
			}
			stop();
		}
	}

	// 処理中の文字表示
	public void openwait(Graphics g) {
		// 初期背景描き込み
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.setColor(new Color(255,255,0));
		// Draws the label only when dspfl is false, then sets it, so later calls just clear the
		// area.
		if(!dspfl) {
			dspfl=true;
			if(mtnum==0)	g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
			else g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
		}
		repaint();
	}

	// 終了時のメッセージ表示
	public void kansei(Graphics g)	{
		// Draws onto the table in gbf with the colour and font playgame set before starting the
		// thread.
		g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2,ally/2);
		repaint();
	}

	// 画面デザイン設定
	public void dspset(Graphics g) {
		// 背景
		g.setColor(new Color(208,158,0));
		g.fillRect(0,0,getSize().width,getSize().height);
		// マーク
		g.setColor(Color.black);
		g.drawRect(5,5,getSize().width-11,getSize().height-26);
		g.drawLine(5,35,allx+10,35);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.drawString("SUPERIOR CANFIELD",allx-485,30);
		g.setFont(new Font("TimesRoman",Font.PLAIN,12));
		g.drawString("SUPERIOR CANFIELD  Ver1.2",zx+7,ally+54);
		g.drawString("Copyright (c) 2003- Sakura  All rights reserved",allx-235,ally+54);
		// メイン枠
		g.setColor(new Color(0,96,0));
		// Dark lines on the top and left and light lines on the bottom and right frame the play
		// area, two pixels each.
		g.drawLine(zx-2,zy-2,allx+9,zy-2);
		g.drawLine(zx-2,zy-1,allx+8,zy-1);
		g.drawLine(zx-2,zy,zx-2,ally+39);
		g.drawLine(zx-1,zy,zx-1,ally+38);
		g.setColor(new Color(0,158,0));
		g.drawLine(allx+9,zy-1,allx+9,ally+39);
		g.drawLine(allx+8,zy,allx+8,ally+39);
		g.drawLine(zx,ally+38,allx+7,ally+38);
		g.drawLine(zx-1,ally+39,allx+7,ally+39);
	}

	// *****************************************************
	// ゲーム画面の設定
	// *****************************************************
	public void playgame(Graphics g)	{
		// Redraws the whole play area into g from the arrays; every handler that changes state
		// calls it afterwards.
		int mai;
		// 背景マスク処理
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		// デッキ枚数表示
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数："+(52-dinum),tex,sty+cdh+30);
		// カード枠書く
		g.setColor(new Color(0,158,0));
		// デッキ表示
		if(tenum==0)
			g.drawRect(tex,tey,cdw,cdh);
		else
			g.drawImage(backimg[backnum],tex,tey,this);
		// ストック表示
		if(stnum==0) {
			g.drawRect(stx,sty,cdw,cdh);
		}
		else {
			// The stock top is darkened only while it is the held card (chofl with bfpl 2).
			if(chofl && bfpl==2)	g.drawImage(darkimg[st[stnum-1]],stx,sty,this);
			else	g.drawImage(cardimg[st[stnum-1]],stx,sty,this);
		}
		// ホールド表示
		if(ho[0]!=0) {
			// ho cards overlap h pixels apart from hoy; only the last one, fully visible, can be
			// darkened.
			for(int i=1;i<=ho[0];i++) {
				if(i==ho[0]) {
					if(chofl && bfpl==3)	g.drawImage(darkimg[ho[i]],hox,hoy+i*h-h,this);
					else	g.drawImage(cardimg[ho[i]],hox,hoy+i*h-h,this);
				}
				else	g.drawImage(cardimg[ho[i]],hox,hoy+i*h-h,this);
			}
		}
		else g.drawRect(hox,hoy,cdw,cdh);
		// ダイヤ表示
		for(int i=0;i<4;i++) {
			int prx=dix+i*(cdw+w);
			if(di[2][i]==0) {
				g.drawRect(prx,diy,cdw,cdh);
			}
			else {
				g.drawImage(cardimg[di[2][i]],prx,diy,this);
			}
		}
		// バッスル表示
		for(int i=0;i<4;i++) {
			int prx=bax+i*(cdw+w);
			mai=ba[0][i];			// マイバッスル
			if(mai!=0) {
				dsh=h;
				// A column longer than dspm is squeezed, e.g. disth=200 and 21 cards give
				// dsh=200/20+1=11.
				if(mai>dspm) dsh=disth/(mai-1)+1;
				for(int j=1;j<=mai;j++) {
					int pry=bay+j*dsh-dsh;
					if(chofl && bfpl==4) {
						// The held run is rows bfy to the end of column bfx, so all of those cards
						// are darkened.
						if(j>=bfy && bfx==i)	g.drawImage(darkimg[ba[j][i]],prx,pry,this);
						else	g.drawImage(cardimg[ba[j][i]],prx,pry,this);
					}
					else	g.drawImage(cardimg[ba[j][i]],prx,pry,this);
				}
			}
			else {
				g.drawRect(prx,bay,cdw,cdh);
			}
		}
		// カードチェック
		if(!finishfl) {
			// finishfl comes from cardcheck after each release; false means no move was found.
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman",Font.BOLD,14));
			g.drawString("これ以上、",tex,sty+cdh+60);
			g.drawString("置けません。",tex,sty+cdh+80);
		}
		// エンディング表示
		if(dinum==52) {
			g.setColor(Color.black);
			g.setFont(f1);
			// The first redraw after a win starts the thread that types the text; once mtnum has
			// passed 2, the text is drawn whole.
			if(mtnum==2) {		// 完成メッセージのアニメ表示
				th = new Thread(this);		// 別スレッド開始
				th.start();				// ｒｕｎメッセージ発行
			}
			else {
				g.drawString(kans,(allx-kanlen)/2,ally/2);
			}
			finishfl=true;
		}
		repaint();
	}


	// ********************************
	//ドラックイメージ処理
	//********************************
	// デッキ固定表示
	public void dragimgfx(Graphics g)	{
		// Base of the drag mask: the deck, the count and the di piles do not change during a drag;
		// the caller adds the other areas afterwards.
		int i,prx;
		// 背景マスク処理
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		// デッキ枚数表示
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数："+(52-dinum),tex,sty+cdh+30);
		// カード枠書く
		g.setColor(new Color(0,158,0));
		// デッキ表示
		if(tenum==0)
			g.drawRect(tex,tey,cdw,cdh);
		else
			g.drawImage(backimg[backnum],tex,tey,this);
		// ダイヤ表示
		for(i=0;i<4;i++) {
			prx=dix+i*(cdw+w);
			if(di[2][i]==0) {
				g.drawRect(prx,diy,cdw,cdh);
			}
			else {
				g.drawImage(cardimg[di[2][i]],prx,diy,this);
			}
		}
		if(!finishfl) {
			g.setColor(Color.red);
			g.drawString("これ以上、",tex,sty+cdh+60);
			g.drawString("置けません。",tex,sty+cdh+80);
		}
	}

	// ドラックイメージ　ストック固定表示
	public void dragimgst(Graphics g)	{
		int i,j,prx,mai,pry;
		// カード枠書く
		g.setColor(new Color(0,158,0));
		// ストック表示
		if(stnum<=1) {
			g.drawRect(stx,sty,cdw,cdh);
		}
		else {
			g.drawImage(cardimg[st[stnum-2]],stx,sty,this);
		}
		// ホールド表示
		if(ho[0]!=0) {
			for(i=1;i<=ho[0];i++) {
				g.drawImage(cardimg[ho[i]],hox,hoy+i*h-h,this);
			}
		}
		else	g.drawRect(hox,hoy,cdw,cdh);
		// バッスル表示
		for(i=0;i<4;i++) {
			prx=bax+i*(cdw+w);
			mai=ba[0][i];		// マイバッスル
			if(mai!=0) {
				dsh=h;
				if(mai>dspm) dsh=disth/(mai-1)+1;
				for(j=1;j<=mai;j++) {
					pry=bay+j*dsh-dsh;
					g.drawImage(cardimg[ba[j][i]],prx,pry,this);
				}
			}
			else {
				g.drawRect(prx,bay,cdw,cdh);
			}
		}
	}

	// ドラックイメージ　ホールド固定表示
	public void dragimgho(Graphics g)	{
		int i,j,prx,mai,pry;
		// カード枠書く
		g.setColor(new Color(0,158,0));
		// ストック表示
		if(stnum==0)	g.drawRect(stx,sty,cdw,cdh);
		else	g.drawImage(cardimg[st[stnum-1]],stx,sty,this);
		// ホールド表示
		if(ho[0]>1) {
			// Draws ho without its last card, which is the one being dragged.
			for(i=1;i<ho[0];i++)	g.drawImage(cardimg[ho[i]],hox,hoy+i*h-h,this);
		}
		else	g.drawRect(hox,hoy,cdw,cdh);
		// バッスル表示
		for(i=0;i<4;i++) {
			prx=bax+i*(cdw+w);
			mai=ba[0][i];
			if(mai!=0) {
				dsh=h;
				if(mai>dspm) dsh=disth/(mai-1)+1;
				for(j=1;j<=mai;j++) {
					pry=bay+j*dsh-dsh;
					g.drawImage(cardimg[ba[j][i]],prx,pry,this);
				}
			}
			else {
				g.drawRect(prx,bay,cdw,cdh);
			}
		}
	}

	// ドラックイメージ　バッスル固定表示
	public void dragimgba(Graphics g)	{
		int i,j,prx,mai,pry;
		// カード枠書く
		g.setColor(new Color(0,158,0));
		// ストック表示
		if(stnum==0) {
			g.drawRect(stx,sty,cdw,cdh);
		}
		else {
			g.drawImage(cardimg[st[stnum-1]],stx,sty,this);
		}
		// ホールド表示
		if(ho[0]!=0) {
			for(i=1;i<=ho[0];i++) {
				g.drawImage(cardimg[ho[i]],hox,hoy+i*h-h,this);
			}
		}
		else	g.drawRect(hox,hoy,cdw,cdh);
		// バッスル表示
		for(i=0;i<4;i++) {
			prx=bax+i*(cdw+w);
			mai=ba[0][i];		// マイバッスル
			dsh=h;
			if(mai>dspm) dsh=disth/(mai-1)+1;
			if(i==chox) {
				// Column chox is drawn only above the grabbed row choy; grabbing row 1, or a lone
				// card, leaves an outline.
				if(mai==1 || choy==1) {
					g.drawRect(prx,bay,cdw,cdh);
					continue;
				}
				for(j=1;j<choy;j++) {
					pry=bay+j*dsh-dsh;
					g.drawImage(cardimg[ba[j][i]],prx,pry,this);
				}
			}
			else {
				if(mai!=0) {
					for(j=1;j<=mai;j++) {
						pry=bay+j*dsh-dsh;
						g.drawImage(cardimg[ba[j][i]],prx,pry,this);
					}
				}
				else {
					g.drawRect(prx,bay,cdw,cdh);
				}
			}
		}
	}

	// ドラックイメージ処理
	// ストックドラッグイメージ表示
	public void dragamest(Graphics g)	{
		// Each drag step restores the still table from imgdr, then draws the card at the pointer
		// less the grab offset.
		g.drawImage(imgdr,0,0,this);
		g.drawImage(cardimg[st[stnum-1]],drx,dry,this);
	}

	// ホールドドラッグイメージ表示
	public void dragameho(Graphics g)	{
		g.drawImage(imgdr,0,0,this);
		g.drawImage(cardimg[ho[ho[0]]],drx,dry,this);
	}

	// バッスルドラッグイメージ表示
	public void dragameba(Graphics g)	{
		int i=choy;
		g.drawImage(imgdr,0,0,this);
		int mai=ba[0][chox];		// マイバッスル
		dsh=h;
		if(mai>dspm) dsh=disth/(mai-1)+1;
		// Draws the grabbed run from choy to the end at the column spacing, so it keeps its layout
		// while moving.
		for(;i<=mai;i++)		g.drawImage(cardimg[ba[i][chox]],drx,dry+(i-choy)*dsh,this);
	}

	// *****************************************
	// ボタンクリックアクション
	// *****************************************
	public void actionPerformed(java.awt.event.ActionEvent e)	{
		// リトライボタンが押された時
		if(e.getSource()==trybt) {
			// Redeals and redraws, keeping the layout cardini computed.
			restart();
			playgame(gbf);
		}
		else if(e.getSource()==setbt) {
			chngfl=false;
			// getFrame supplies the owning window; chngfl is read only after setVisible returns.
			SetScf setei=new SetScf(getFrame(),"設　　定　　変　　更",true);		// 設定ダイアログ起動
			setei.setVisible(true);
			if(chngfl) {
				chngfl=false;
				// ゲーム初期化
				restart();
				playgame(gbf);
			}
		}
	}

	// *****************************************
	// マウスアクション
	// *****************************************
	public void mousePressed(MouseEvent e)	{
		// Moves the mouse coordinates into play-area space, so they compare with tex, bax and the
		// rest.
		int x=e.getX()-zx;			// マウス座標
		int y=e.getY()-zy;
		int sitenx,siteny;
		// Arms the one-time mask build in mouseDragged.
		drgst=true;
		sitenx=0;	siteny=0;	prspl=0;	chox=0;	choy=0;
		hntfl=false;
		dr1stx=x;	dr1sty=y;
		// Row index of the last ho card, the only ho card that reacts to the mouse; its box starts
		// at hoy+mai*h.
		int mai=ho[0]-1;
		// デッキ領域クリック
		if(x>=tex && x<tex+cdw && y>=tey && y<tey+cdh) {
			prspl=1;
		}
		// ストック領域クリック
		else if(x>=stx && x<stx+cdw && y>=sty && y<sty+cdh) {
			prspl=2;
			distx=x-stx;
			disty=y-sty;
		}
		// ホールド領域クリック
		else if(x>=hox && x<hox+cdw && y>hoy+mai*h && y<hoy+mai*h+cdh) {
			prspl=3;
			distx=x-hox;
			disty=y-hoy-mai*h;
		}
		// ダイヤ領域クリック
		else if(x>=dix && x<dix+(cdw+w)*4-w && y>=diy && y<diy+cdh) {
			// The outer test spans all four di piles; this loop rejects the gaps between them.
			for(int i=0;i<4;i++) {
				sitenx=dix+i*(cdw+w);
				if(x>=sitenx && x<sitenx+cdw) {
					prspl=5;
					chox=i;
					break;
				}
			}
		}
		// バッスル領域クリック
		else {
			for(int i=0;i<4;i++) {
				sitenx=bax+i*(cdw+w);
				if(x>=sitenx && x<sitenx+cdw) {
					mai=ba[0][i];
					// マイバッスルがある
					if(mai>0) {
						dsh=h;
						if(mai>dspm) dsh=disth/(mai-1)+1;
						for(int j=1;j<=mai;j++) {
							siteny=bay+j*dsh-dsh;
							// Covered cards are hit only on their visible strip of dsh pixels, and
							// the last card on its full height; e.g. with dsh=15, a press 20
							// pixels below bay hits row 2.
							int taka=dsh;
							if(j==mai)	taka=cdh;
							if(y>=siteny && y<siteny+taka) {
								distx=x-sitenx;
								disty=y-siteny;
								chox=i;
								choy=j;
								prspl=4;
								return;
							}
						}
					}
					// マイバッスルがない
					else if(y>=bay && y<bay+cdh) {
						// An empty column is hit on its outline with choy left at 0, which matches
						// cany 0 at release.
						chox=i;
						prspl=4;
						break;
					}
				}
			}
		}
	}

	/**
	 * Finds the area under the release the same way mousePressed does. The press and release are
	 * then handled either as a click on one spot or as a drag from prspl to rlspl, and at most one
	 * move is applied. cardcheck then runs again before the redraw.
	 */
	public void mouseReleased(MouseEvent e)	{
		int x=e.getX()-zx;			// マウス座標
		int y=e.getY()-zy;
		int rlspl=0;
		int sitenx=0,siteny,canx=0,cany=0;
		int mai=ho[0]-1;
		// 放した領域
		// デッキ領域クリック
		if(x>=tex && x<tex+cdw && y>=tey && y<tey+cdh) {
			rlspl=1;
		}
		// ストック領域クリック
		else if(x>=stx && x<stx+cdw && y>=sty && y<sty+cdh) {
			rlspl=2;
		}
		// ホールド領域クリック
		else if(x>=hox && x<hox+cdw && y>hoy+mai*h && y<hoy+mai*h+cdh) {
			rlspl=3;
		}
		// ダイヤ領域クリック
		else if(x>=dix && x<dix+(cdw+w)*4-w && y>=diy && y<diy+cdh) {
			for(int i=0;i<4;i++) {
				sitenx=dix+i*(cdw+w);
				if(x>=sitenx && x<sitenx+cdw) {
					rlspl=5;
					canx=i;
					break;
				}
			}
		}
		// バッスル領域クリック
		else {
			// The labelled break leaves both loops once a card row is found.
			columns:
			for(int i=0;i<4;i++) {
				sitenx=bax+i*(cdw+w);
				if(x>=sitenx && x<sitenx+cdw) {
					mai=ba[0][i];
					// マイバッスルがある
					if(mai>0) {
						dsh=h;
						if(mai>dspm) dsh=disth/(mai-1)+1;
						for(int j=1;j<=mai;j++) {
							siteny=bay+j*dsh-dsh;
							int taka=dsh;
							if(j==mai)	taka=cdh;
							if(y>=siteny && y<siteny+taka) {
								canx=i;
								cany=j;
								rlspl=4;
								break columns;
							}
						}
					}
					// マイバッスルがない
					else if(y>=bay && y<bay+cdh) {
						canx=i;
						rlspl=4;
						break;
					}
				}
			}
		}
		// クリック範囲（距離）取得
		sitenx=Math.abs(x-dr1stx);
		// A click needs under 7 pixels of travel on each axis, a press on some area, and the same
		// column and row at both ends (both 0 outside the columns); anything else is a drag.
		siteny=Math.abs(y-dr1sty);
		// クリック範囲“７”以下の場合
		if(sitenx<7 && siteny<7 && prspl>0 && chox==canx && choy==cany) {
			// カードを持っていない場合
			if(!chofl) {
				int bfnum;
				bfpl=0;
				switch(rlspl) {
				case 1:
					// クリックされた場合、デッキが残っていたら移動する
					if(tenum>0) {
						// Deals up to stpnum cards, top of te first; e.g. with tenum=2 and
						// stpnum=3, only two move and te[0] ends on top of the stock.
						mai=stpnum;
						if(mai>tenum) mai=tenum;
						for(int i=0;i<mai;i++) {
							st[stnum+i]=te[tenum-i-1];
						}
						tenum-=mai;
						stnum+=mai;
					}
					// デッキが空になったら山札をリセットして送る
					else if(stnum>0) {
						// Turns the stock over: st[0], the first card dealt, becomes the top
						// te[stnum-1], so the next pass repeats the dealing order.
						for(int i=0;i<stnum;i++)	te[stnum-i-1]=st[i];
						tenum=stnum;
						stnum=0;
					}
					break;
				case 2:
					// 直前に置いたストック以外は持てない。
					if(stnum>0) {
						// A clicked stock card goes straight to a di pile when daiken accepts it;
						// otherwise it becomes the held card.
						bfnum=st[stnum-1];
						// マイストック組札設定の場合、カードを持つ
						if(!daiken(bfnum,2,0,true,0)) {	//マイストックを組札設定
							chofl=true;
							bfpl=2;
						}
					}
					// 直前に置いたストック無ければ山札から置く
					else if(tenum>0) {
						mai=stpnum;
						if(mai>tenum) mai=tenum;
						for(int i=0;i<mai;i++) {
							st[stnum+i]=te[tenum-i-1];
						}
						tenum-=mai;
						stnum+=mai;
					}
					break;
				case 3:
					mai=ho[0];
					// マイストック配列がある場合カードを持つ
					if(mai>0) {
						// マイストック組札設定以外のカードを持つ
						if(!daiken(ho[mai],3,0,true,0))	{
							chofl=true;
							bfpl=3;
						}
					}
					break;
				case 4:
					mai=ba[0][canx];
					// クリックされたカードがバッスルのある場合
					if(mai>0) {
						// クリックされたカードがバッスルの最後のカードの場合はカードを持つ
						if(mai==cany) {
							// マイバッスル組札設定以外のカードを持つ
							if(!daiken(ba[mai][canx],4,canx,true,0))	{
								chofl=true;
								bfx=canx;
								bfy=cany;
								bfpl=4;
							}
						}
						// バッスルの最後のカードではなく途中から持つ場合
						else {
							boolean okfl=false;
							// 持ってもいいカード（順組,逆組）でカードを持てる
							if(sqfl==1) {	// 順番移動無しの場合は「Ａ」が最初の場合のみカードを持てる
								// Row 1 means the whole column is taken.
								if(cany==1) okfl=true;
							}
							else if(sqfl==2) {		// 順番移動のみの場合は、Ａが移動していいカードの最初
								okfl=true;
							}
							if(okfl) {
								chofl=true;
								bfx=canx;
								bfy=cany;
								bfpl=4;
							}
						}
					}
					break;
				}
			}
			// カードを持っている場合に置く処理
			else {
				// Holding a card: it can be dropped on a column's exposed card (or on an empty
				// column, where cany and the card value are both 0) or on a di pile; the held
				// state ends whatever the outcome.
				int bfnum,nxnum;
				switch(rlspl) {
				case 4:
					mai=ba[0][canx];
					if(mai==cany) {
						nxnum=ba[mai][canx];
						switch(bfpl) {
						case 2:
							bfnum=st[stnum-1];
							// checkset tests the held card bfnum against the exposed card nxnum;
							// the count check keeps the column within ba's 30 card rows.
							if(checkset(nxnum,bfnum,0,true) && mai<30) {
								ba[mai+1][canx]=bfnum;
								ba[0][canx]++;
								st[stnum-1]=0;
								stnum--;
							}
							break;
						case 3:
							bfnum=ho[ho[0]];
							if(checkset(nxnum,bfnum,0,true) && mai<30) {
								ba[mai+1][canx]=bfnum;
								ba[0][canx]++;
								ho[ho[0]]=0;
								ho[0]--;
							}
							break;
						case 4:
							bfnum=ba[bfy][bfx];
							// Run length from row bfy to the end, e.g. a 7-card column with bfy=4
							// moves 4 cards.
							int num=ba[0][bfx]-bfy+1;				// 持っているカードの枚数
							if(checkset(nxnum,bfnum,0,true) && mai+num<=30) {
								for(int i=1;i<=num;i++) {
									// Rows are copied in order and the source rows zeroed, so
									// unused rows stay 0.
									ba[mai+i][canx]=ba[bfy+i-1][bfx];
									ba[bfy+i-1][bfx]=0;
								}
								ba[0][canx]+=num;
								ba[0][bfx]-=num;
							}
							break;
						case 5:
							switch(prspl) {
							case 2:
								daiken(st[stnum-1],2,0,true,canx+1);
								break;
							case 3:
								daiken(ho[ho[0]],3,0,true,canx+1);
								break;
							case 4:
								mai=ba[0][bfx];
								if(mai==bfy && mai>0)
									daiken(ba[mai][bfx],4,bfx,true,canx+1);
								break;
							}
						}
					}
					break;
				case 5:
					switch(bfpl) {
					case 2:
						// dp=canx+1 makes daiken test only the pile dropped on.
						daiken(st[stnum-1],2,0,true,canx+1);
						break;
					case 3:
						daiken(ho[ho[0]],3,0,true,canx+1);
						break;
					case 4:
						mai=ba[0][bfx];
						if(mai==bfy && mai>0)
							daiken(ba[mai][bfx],4,bfx,true,canx+1);
						break;
					}
					break;
				}
				chofl=false;
				bfpl=0;
			}
		}
		// クリック範囲以上の距離
		else {
			int bfnum,nxnum;
			switch(rlspl)	{
			case 4:
				mai=ba[0][canx];
				if(mai==cany) {
					nxnum=ba[mai][canx];
					switch(prspl) {
					case 2:
						// Empty sources are guarded here because, unlike a click, a drag picked
						// nothing up first.
						if(stnum>0) {
							bfnum=st[stnum-1];
							if(checkset(nxnum,bfnum,0,true) && mai<30) {
								ba[mai+1][canx]=bfnum;
								ba[0][canx]++;
								st[stnum-1]=0;
								stnum--;
							}
						}
						break;
					case 3:
						bfnum=ho[ho[0]];
						if(bfnum>0 && checkset(nxnum,bfnum,0,true) && mai<30) {
							ba[mai+1][canx]=bfnum;
							ba[0][canx]++;
							ho[ho[0]]=0;
							ho[0]--;
						}
						break;
					case 4:
						// Same rule as picking up by click: the exposed card always, deeper rows
						// as sqfl allows.
						int num=ba[0][chox];
						boolean okfl=false;
						if(num>0)	{
							if(num==choy)	okfl=true;
							else {
								if(sqfl==1)	{	// 順番移動無しの場合は「Ａ」が最初の場合のみカードを持てる
									if(choy==1)	okfl=true;
								}
								else if(sqfl==2)	okfl=true;	// 順番移動のみの場合は、Ａが移動していいカードの最初
							}
							bfnum=ba[choy][chox];
							if(okfl && bfnum>0)	{
								num=ba[0][chox]-choy+1;				// 持っているカードの枚数
								if(checkset(nxnum,bfnum,0,true) && mai+num<=30)	{
									for(int i=1;i<=num;i++)	{
										ba[mai+i][canx]=ba[choy+i-1][chox];
										ba[choy+i-1][chox]=0;
									}
									ba[0][canx]+=num;
									ba[0][chox]-=num;
								}
							}
						}
						break;
					}
				}
				break;
			case 5:
				switch(prspl) {
				case 2:
					if(stnum>0) daiken(st[stnum-1],2,0,true,canx+1);
					break;
				case 3:
					if(ho[0]>0) daiken(ho[ho[0]],3,0,true,canx+1);
					break;
				case 4:
					mai=ba[0][chox];
					if(mai==choy && mai>0)
						daiken(ba[mai][chox],4,chox,true,canx+1);
					break;
				}
			}
			chofl=false;
			bfpl=0;
		}
		// finishfl drives the stuck message drawn by playgame.
		finishfl=cardcheck();
		playgame(gbf);
	}

	public void mouseClicked(MouseEvent e)	{
		int x=e.getX();		// マウス座標
		int y=e.getY();
		int p=e.getButton();
		// Raw coordinates: a button-3 click in the strip right of the play area and above y=10;
		// two of them with no mouse move in between (mouseMoved resets hntcnt) turn the hint on.
		if(x>allx+10 && y<10 && p==3)	{
			hntcnt++;
			if(hntcnt==2)	{
				hntcnt=0;
				hntfl=true;
				chofl=false;
				bfpl=0;
				bfx=0;
				bfy=0;
				// With hntfl on, cardcheck marks the first move it finds as a held card, which
				// playgame then darkens.
				cardcheck();			// ゲーム残れるかテスト
				playgame(gbf);
			}
		}
	}

	public void mouseMoved(MouseEvent e)	{	hntcnt=0;		hntfl=false;	}
	public void mouseEntered(MouseEvent e)	{	}
	public void mouseExited(MouseEvent e)	{	}

	public void mouseDragged(MouseEvent e) {
		int x=e.getX()-zx;		// マウス座標
		// Presses on nothing or on the deck are ignored, and so is any drag while a card is held
		// from a click.
		int y=e.getY()-zy;
		// クリック中のみ処理
		if(prspl>1 && !chofl) {
			// ドラッグイメージ位置保存
			drx=x-distx;
			dry=y-disty;
			// ドラッグ開始時の処理
			if(drgst) {
				// The mask is built once per press, on the first drag event, from the state before
				// anything moves.
				drgst=false;
				dragimgfx(gdr);	// 各マスクイメージ作る
				switch(prspl) {
				// ドラッグ元ごとの固定イメージ
				case 2:
					if(stnum>0) dragimgst(gdr);
					break;
				case 3:
					if(ho[0]>0) dragimgho(gdr);
					break;
				case 4:
					if(ba[0][chox]>0) dragimgba(gdr);
					break;
				}
			}
			// Every event rebuilds imgbf from the mask plus the dragged card; mouseReleased
			// redraws it fully with playgame.
			switch(prspl) {
			case 2:
				if(stnum>0) dragamest(gbf);
				break;
			case 3:
				if(ho[0]>0) dragameho(gbf);
				break;
			case 4:
				if(ba[0][chox]>0) dragameba(gbf);
				break;
			}
			repaint();
		}
	}

	// 置ける処理
	public boolean checkset(int nn,int bn,int ud,boolean akfl) {
		// Decides whether card bn may go onto card nn, where nn 0 means an empty column; ud picks
		// the direction, and akfl lets A and K wrap.
		boolean flg=false;
		boolean ofl=false;
		int nc,nst,bc,bs;
		// A bn of 0, no card, is never placeable.
		if(bn>0) {
			nc=(nn-1)%13+1;	nst=(nn-1)/13;			// マイカードの情報
			bc=(bn-1)%13+1;	bs=(bn-1)/13;			// クリックしたカードの情報
			// バッスルに置く処理
			if(nn==0) {
				switch(bafl) {
				case 1:			// バッスルに置く処理が無しの場合、Ｋのみおける
					if(bc==13) flg=true;
					break;
				case 2:			// バッスルに置く処理が何でも置ける
					flg=true;
					break;
				case 3:			// バッスルに置く処理がウイメンスにおける処理ならクリックしたカードのダイヤのすぐ前おける
					if(difst==1) {
						if(bc==13) flg=true;
					}
					else {
						if(bc==difst-1) flg=true;
					}
				}
			}
			// それ意外のバッスルに置く処理
			else if(bc>0) {
				switch(ud) {
				case 0:
					// Ａをキングの次のカードにする時
					if(akfl && nc==1)	nc=14;
					// Build down: the moved card must be one rank lower; with akfl an A counts as
					// 14, so a K may go on an A.
					if(bc+1==nc) ofl=true;
					break;
				case 1:				// キングをローカードにする時
					// Build up, with a K counting as 0 so an A may go on it.
					if(akfl && nc==13) nc=0;
					if(bc-1==nc) ofl=true;
					break;
				case 2:
					// ＡＫの時を一時的に別にする
					if(akfl && ((bc==1 && nc==13) || (bc==13 && nc==1))) ofl=true;
					if(!ofl) {
						if(bc-1==nc || bc+1==nc) ofl=true;
					}
					break;
				}
				// Only after the rank fits does stfl judge suits; e.g. under stfl 1, suit 0 may go
				// on suit 1 but not on suit 2.
				if(ofl) {
					switch(stfl) {		// 組札のカード色一致設定
					case 0:
						if(bs==nst) flg=true;
						break;
					case 1:			// 互い違いの色
						if(bs%2!=nst%2) flg=true;
						break;
					case 2:			// 同じ色
						if(bs%2==nst%2) flg=true;
						break;
					case 3:			// 無制限
						flg=true;
						break;
					}
				}
			}
		}
		return flg;
	}

	// 組札処理
	public boolean daiken(int num,int pl,int xx,boolean ff,int dp)	{
		// Tests, and when ff is set makes, a move of card num to a di pile. A dp of 0 or less
		// searches piles 0 to 3 and takes the first that fits, while dp k tests only pile k-1. pl
		// names the source that loses its top card; 1, the deck, loses none.
		int ncd,nst,bst,bcd,mai,stn;
		boolean sfl=false;
		if(num>0) {
			ncd=(num-1)%13+1;	nst=(num-1)/13;
			stn=0;											// マイストック番号
			if(num>0) {
				// バッスル（デフォルト）処理の場合
				if(dp<=0) {
					for(int i=0;i<4;i++) {
						bst=di[0][i];
						bcd=di[1][i];
						stn=i;
						// An empty pile takes a card of rank difst in any suit.
						if(bcd==0) {	// 同色にしか置けない
							if(ncd==difst) {
								sfl=true;
								break;
							}
						}
						else {
							// K wraps to A: e.g. with a K of suit 2 on top, card 27 (the A of suit
							// 2) fits.
							if(bcd==13)	bcd=0;
							if(bcd+1==ncd && bst==nst) {
								sfl=true;
								break;
							}
						}
					}
				}
				// ウイメンス処理の場合
				else {
					dp--;
					stn=dp;
					bst=di[0][dp];
					bcd=di[1][dp];
					if(bcd==0) {			// 同色にしか置けない
						if(ncd==difst) {
							sfl=true;
						}
					}
					else {
						if(bcd==13)	bcd=0;
						if(bcd+1==ncd && bst==nst) {
							sfl=true;
						}
					}
				}
			}
			if(sfl && ff) {
				di[0][stn]=nst;
				di[1][stn]=ncd;
				di[2][stn]=num;
				// Only the top card is recorded; the cards below it show up just in dinum.
				dinum++;
				switch(pl) {
				case 2:		// マイストックの場合
					st[stnum-1]=0;
					stnum--;
					break;
				case 3:		// マイホールドの場合
					mai=ho[0];
					ho[mai]=0;
					ho[0]--;				// マイホールドとカウント－１
					break;
				case 4:		// マイバッスルの場合
					mai=ba[0][xx];
					ba[mai][xx]=0;
					ba[0][xx]--;			// マイバッスルカウント－１
					break;
				}
			}
		}
		return sfl;
	}

	// ゲームチェック
	public boolean cardcheck() {
		// Tries in turn: a column top to a di pile; the stock, ho or a reachable deck card onto a
		// column; those cards to a di pile; later stock cards; column-to-column moves; moves that
		// uncover a card a di pile takes. It stops at the first hit and, in hint mode, marks its
		// source as held.
		int bfnum,nxnum,nnum,num,mai;
		// Holds the stock and then the deck in the order of the next pass, 1-based.
		int dt[] = new int[40];
		boolean chkfl=false;
		bassle:
		for(int i=0;i<4;i++) {
			mai=ba[0][i];
			// For an empty column mai is 0, so nxnum is the count 0, which daiken rejects and
			// checkset treats as an empty column.
			nxnum=ba[mai][i];
			// クリックされたバッスルの最後のカードのダイヤ組札に置く処理
			if(!daiken(nxnum,4,i,false,0)) {
				// ストックが置ける
				if(stnum>0) {
					bfnum=st[stnum-1];
					if(checkset(nxnum,bfnum,0,true) && mai<30) {
						if(hntfl) {
							bfx=0;
							bfy=0;
							bfpl=2;
							chofl=true;
						}
						chkfl=true;
						break;
					}
				}
				// ホールド置くのが置ける
				if(ho[0]>0) {
					bfnum=ho[ho[0]];
					if(checkset(nxnum,bfnum,0,true) && mai<30) {
						if(hntfl) {
							bfx=0;
							bfy=0;
							bfpl=3;
							chofl=true;
						}
						chkfl=true;
						break;
					}
				}
				// ゲームの中デッキが置ける
				// クリックされたカードをバッスルに置く処理
				if(tenum>0) {
					// te[0] is tested on its own because the stepping loop below stops before
					// index 0.
					bfnum=te[0];
					if(checkset(nxnum,bfnum,0,true) && mai<30) {
						chkfl=true;
						break;
					}
					// ストック枚数ずつ飛ばしてデッキを置く
					if(tenum>stpnum) {
						// Visits the cards that would lie on top of the stock after each later
						// deal; e.g. tenum=10 and stpnum=3 test te[7], te[4] and te[1].
						for(int j=tenum-stpnum;j>0;j-=stpnum) {
							bfnum=te[j];
							if(checkset(nxnum,bfnum,0,true) && mai<30) {
								chkfl=true;
								break bassle;
							}
						}
					}
				}
			}
			// クリックされたバッスルの最後のカードのダイヤ組札おける
			else	{
				if(hntfl)	{
					bfx=i;
					bfy=mai;
					bfpl=4;
					chofl=true;
				}
				chkfl=true;
				break;
			}
		}
		// ストックの一番上のカードがダイヤ組札に置けるかテストする
		if(!chkfl && stnum>0) {
			bfnum=st[stnum-1];
			// ストック数字がダイヤ組札置ける
			if(daiken(bfnum,2,0,false,0)) {
				if(hntfl) {
					bfx=0;
					bfy=0;
					bfpl=2;
					chofl=true;
				}
				chkfl=true;
			}
		}
		// ホールドの一番上のカードがダイヤ組札に置けるかテストする
		if(!chkfl && ho[0]>0) {
			bfnum=ho[ho[0]];
			// ホールド数字がダイヤ組札置ける
			if(daiken(bfnum,3,0,false,0)) {
				if(hntfl) {
					bfx=0;
					bfy=0;
					bfpl=3;
					chofl=true;
				}
				chkfl=true;
			}
		}
		// デッキの数字が増やせるかテストする
		if(!chkfl && tenum>0) {
			bfnum=te[0];
			if(daiken(bfnum,1,0,false,0)) {
				chkfl=true;
			}
			// ストック枚数ずつ飛ばしたカード
			if(tenum>stpnum) {
				for(int j=tenum-stpnum;j>0;j-=stpnum) {
					bfnum=te[j];
					if(daiken(bfnum,1,0,false,0)) {
						chkfl=true;
						break;
					}
				}
			}
		}
		// バッスルの後、マイカードで他のバッスルに置けるかテストする
		// クリックされたカードをバッスルに置く処理
		if(!chkfl) {
			// ストックとデッキのカードをめくる順に配列に配置する
			if(stnum>0) {
				// Stock bottom-up, then deck top-down, e.g. stnum=2 and tenum=3 give st[0], st[1],
				// te[2], te[1], te[0].
				for(int i=0;i<stnum;i++)	dt[i+1]=st[i];
			}
			if(tenum>0) {	for(int i=tenum;i>0;i--) dt[stnum+tenum-i+1]=te[i-1];	}
			mai=tenum+stnum;
			// ストック枚数おきのカードのみ置けるかテストする
			if(mai>stpnum) {
				// Every stpnum-th entry is a card that would top the stock during that pass.
				for(int i=stpnum;i<=mai;i+=stpnum) {
					bfnum=dt[i];
					// ダイヤ組札おける
					if(daiken(bfnum,2,0,false,0)) {
						chkfl=true;
						break;
					}
					for(int j=0;j<4;j++) {
						num=ba[0][j];
						nxnum=ba[num][j];
						if(checkset(nxnum,bfnum,0,true) && num<30)	{
							chkfl=true;
							break;
						}
					}
				}
			}
		}
		// バッスルに置く処理(順組)
		if(!chkfl) {
			order:
			for(int i=0;i<4;i++) {
				mai=ba[0][i];
				nxnum=ba[mai][i];
				// カードが置けるか
				for(int j=0;j<4;j++) {
					num=ba[0][j];		// 他のバッスルの枚数
					if(i!=j ) {
						if(num>0) {
							bfnum=ba[num][j];		// 他のバッスル
							// 順にしか置けない
							if(sqfl==1) {
								bfnum=ba[1][j];
								if(checkset(nxnum,bfnum,0,true) && mai+num<=30 && nxnum>0) {
									if(hntfl) {
										bfx=j;
										bfy=1;
										bfpl=4;
										chofl=true;
									}
									chkfl=true;
									break order;
								}
							}
						}
					}
				}
			}
		}
		// マイカードの前のカードが自由にバッスルに置けるかテストする
		if(!chkfl) {
			moveprev:
			for(int i=0;i<4;i++) {
				mai=ba[0][i];
				nxnum=ba[mai][i];
				// カードが置けるか
				for(int j=0;j<4;j++) {
					num=ba[0][j];		// 他のバッスル
					if(i!=j && num>1) {
						bfnum=ba[num][j];
						// A move of column j's exposed card counts only if it uncovers a card that
						// a di pile accepts.
						if(checkset(nxnum,bfnum,0,true) && mai<30) {
							nnum=ba[num-1][j];
							if(daiken(nnum,4,0,false,0)) {
								if(hntfl) {
									bfx=j;
									bfy=num;
									bfpl=4;
									chofl=true;
								}
								chkfl=true;
								break moveprev;
							}
						}
					}
				}
			}
			// マイカードの前のカードが順にバッスルに置けるかテストする
			if(sqfl==2) {
				seqprev:
				for(int i=0;i<4;i++) {
					mai=ba[0][i];
					nxnum=ba[mai][i];
					// カードが置けるか
					for(int j=0;j<4;j++) {
						num=ba[0][j];
						if(i!=j && num>1) {
							// With sqfl 2 any run from row k may move, again only when the card
							// left exposed, row k-1, goes to a di pile.
							for(int k=num;k>1;k--) {
								bfnum=ba[k][j];
								if(checkset(nxnum,bfnum,0,true) && mai+num-k<30) {
									nnum=ba[k-1][j];
									if(daiken(nnum,4,0,false,0)) {
										if(hntfl) {
											bfx=j;
											bfy=k;
											bfpl=4;
											chofl=true;
										}
										chkfl=true;
										break seqprev;
									}
								}
							}
						}
					}
				}
			}
		}
		// ゲーム終了メッセージ処理
		if(msgfl) { if(dinum==52)	chkfl=true; }
		else	chkfl=true;
		// A won game counts as having a move, so the stuck message stays hidden; with msgfl false,
		// every check passes.
		return chkfl;
	}

	// フレーム取得
	public Frame getFrame()	{
		// Climbs the parents to the enclosing Frame and returns null when there is none;
		// actionPerformed passes it to SetScf.
		Container parent = getParent();
		while(!(parent instanceof Frame) && parent != null)	parent = parent.getParent();
		return (Frame)parent;
	}
}
