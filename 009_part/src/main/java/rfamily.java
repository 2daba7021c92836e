/*
 * Runs a Royal Family patience game as an AWT applet. It loads two card sheets and cuts them into
 * one image per card. It then puts the four rank-13 cards on the foundations and deals the other
 * 48 cards into twelve piles of four. The player moves cards by click or drag until all 52 reach
 * the foundations. Piles live in ba, foundations in di and the start of each pile's top run in sq,
 * while static flags hold the rule settings that checkset, sqncheck, daiken and cardcheck all
 * read. A helper thread runs only while images load and during the win animation, and mtnum tracks
 * the phase.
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

public class rfamily extends Applet implements ActionListener,
        MouseListener,MouseMotionListener,Runnable{
	
	private static final long serialVersionUID = 1L;
	//メンバ変数宣言
	Image cardimg[] = new Image[54];
	/**
	 * Both arrays are indexed by card number 1..52, so index 0 is never filled; card k has rank
	 * (k-1)%13+1 and suit (k-1)/13, so card 27 is rank 1 of suit 2.
	 */
	Image darkimg[] = new Image[54];
	/**
	 * Holds up to 13 card backs cut from back.gif; backmax says how many were cut.
	 */
	static Image backimg[] = new Image[13];
	Image cdimg;
	Image bkimg;
	Image dkimg;
	Graphics gfix;
	Graphics gbf;
	Graphics gdr;
	Image imgfix;
	Image imgbf;
	Image imgdr;
	MediaTracker mt;
	/**
	 * Non-null while a loading or win-animation thread has been started; stop clears it only once
	 * mtnum reaches 2.
	 */
	Thread th = null;
    /**
     * Phase counter: 0 while the sheets load, 1 while the cut images are prepared, 2 during play,
     * and 3..17 while the win text is being spelled out.
     */
    int mtnum;
    /**
     * Foundation state per slot 0..3: row 0 is the suit, row 1 the rank of the top card and row 2
     * that card's number, drawn in playgame.
     */
    int di[][] = new int[3][4];
    /**
     * Twelve piles: row 0 of column i is the card count, and rows 1..20 hold card numbers from
     * bottom to top, so a pile holds at most 20 cards.
     */
    int ba[][] = new int[21][12];
    /**
     * 1-based index of the lowest card of the valid run that ends at each pile's top card; 0 for
     * an empty pile, 1 when the whole pile is one run.
     */
    int sq[] = new int[12];
	/**
	 * Width and height of one card, taken from the sheet size in run; static, like the rule flags
	 * below.
	 */
	static int cdw;
	static int cdh;
	static int backmax;
	static int backnum; 
	/**
	 * Read after the settings dialog closes; if it is true, the game restarts.
	 */
	static boolean chngfl;
	/**
	 * When true, the deck can be redealt any number of times; when false, only while teset is 0.
	 */
	static boolean tefl;
    /**
     * Rule for placing onto an empty pile in checkset: 1 only rank 1, 2 any card, 3 only the rank
     * just below difst.
     */
    static int bafl;
    /**
     * How many cards may move at once: 0 only the top card, 1 only the whole top run from sq, 2
     * any part of that run.
     */
    static int sqfl;
    /**
     * Suit rule for neighbouring cards: 0 same suit, 1 different suit parity, 2 same suit parity,
     * 3 any suit.
     */
    static int stfl; 
    /**
     * When false, cardcheck always reports a move, so the no-moves message never shows.
     */
    static boolean msgfl;
	/**
	 * Counts redeals made through irekae; the marker on the deck turns from a double circle to a
	 * cross once it is non-zero.
	 */
	int teset;
	int w;
	int h;
	/**
	 * y of the lower row of piles (6..11), halfway between bay and the bottom of the play area.
	 */
	int hh;
	/**
	 * Vertical gap between the four foundation slots.
	 */
	int hd;
	/**
	 * Cards on the foundations; starts at 4 because the rank-13 cards are placed at deal, and 52
	 * means the game is won.
	 */
	int dinum;
	/**
	 * Rank that an empty foundation slot accepts, and the reference rank for bafl rule 3.
	 */
	int difst;
	Button trybt,setbt;
	int bax;
	int bay;
	int dix;
	int diy;
	int tex;
	int tey;
	/**
	 * Height a lower-row pile may occupy below its first card; piles longer than dspm are squeezed
	 * to fit it.
	 */
	int disth;
	/**
	 * Vertical step between stacked cards of the pile being drawn or hit-tested; it is h unless
	 * the pile is squeezed.
	 */
	int dsh;
	/**
	 * Starts at 16 only for the first h calculation in cardini, which then replaces it with the
	 * real count.
	 */
	int dspm = 16;
	/**
	 * What the last press hit: 0 nothing usable, 1 deck, 2 empty pile, 3 movable card, 4
	 * foundation.
	 */
	int prspl;
	/**
	 * Pile (chox) and 1-based card index (choy) of the press; for a foundation press, choy is the
	 * slot index.
	 */
	int chox;
	int choy;
	int bfx;
	int bfy;
	/**
	 * bfpl 3 with bfx/bfy marks a card picked by a first click (or by the hint) that waits for a
	 * second click naming the target.
	 */
	int bfpl;
	/**
	 * True until the first drag event after a press builds the still background into imgdr.
	 */
	boolean drgst;
	int drx;
	int dry;
	int distx;
	int disty;
	int dr1stx;
	int dr1sty;
	/**
	 * Toggled by each openwait call, so the loading text is drawn on every other 500 ms tick and
	 * blinks.
	 */
	boolean dspfl;
	/**
	 * False when cardcheck finds no move, which makes playgame show the red no-moves line.
	 */
	boolean finishfl;
	/**
	 * True while a click selection is pending; playgame then darkens the selected cards and
	 * mouseDragged ignores drags.
	 */
	boolean chofl;
	/**
	 * Set by the hidden hint gesture so cardcheck records the move it finds as the pending
	 * selection.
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
	 * Pixel width of the win text in f1, used to centre it horizontally.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans) ;

    //メソッド定義
	//初期化
	public void init(){
		//レイアウトをnullに
		setLayout(null);
		// Play area size: the applet width less both side margins, and the height less the title
		// band and footer.
		allx = getSize().width - 2 * zx;
		ally = getSize().height - zy - 23;
		//全体背景設定＞＝＞外面
		setBackground(new Color(208, 158, 0));
		//全体文字色設定＞＝＞黒
		setForeground(Color.black);
		//固定部分作成設定
		imgfix = createImage(getSize().width,getSize().height);
		// imgfix holds the frame drawn once by dspset; paint copies the play image into it before
		// each display.
		gfix = imgfix.getGraphics();
		//適用部分設定＞＝＞緑
		setBackground(new Color(0, 128, 0));
		//適用部分文字色設定＞＝＞黒
		setForeground(Color.black);
		//適用部分作成設定
		imgbf = createImage(allx,ally);
		// imgbf is the play area redrawn after each move; imgdr keeps the still background while a
		// drag is in progress.
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx,ally);
		gdr = imgdr.getGraphics();
	    //UI 状態設定
		//DSP　ＯＮ
		dspfl = true;
		//メッセージモード＝＝０
		mtnum = 0;
	    // Default rules: top card only, any card on an empty pile, alternating suit parity, and
	    // the no-moves check turned on.
	    sqfl = 0;
	    bafl = 2;
	    stfl = 1;
	    msgfl = true;
		//ＵＩ　ＲＢ　開始設定
		trybt = new Button("開　始");
		add(trybt);
		trybt.setBounds(50,10,60,20);
		setbt = new Button("設　定");
		//ＵＩ　ＲＢ　設定設定
		add(setbt);
		setbt.setBounds(130,10,60,20);
		//ＵＩ　ＲＢ　イベント設定
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		//マウスイベント設定
		addMouseListener(this);
		addMouseMotionListener(this);
		//MediaTracker設定
		mt = new MediaTracker(this);
		//カードＧＩＦ読み込み開始
		cdimg  = getImage(getCodeBase(),"trump.gif");
		// Both sheets share tracker ID 0, so run waits for both before it measures card sizes.
		mt.addImage(cdimg,0);
		bkimg  = getImage(getCodeBase(),"back.gif");
		mt.addImage(bkimg,0);
		//バックモード＝＝１
		backnum = 1;
		//固定部分設定設定
		dspset(gfix);
	}
	//カード表示準備
	public void cardini(){
		// A new tracker with ID 1 covers only the derived images, so run can wait on them
		// separately from the sheets.
		mt = new MediaTracker(this);
	    ImageFilter rf = new DarkFilter();
	    ImageProducer ip = new FilteredImageSource(cdimg.getSource(),rf);
	    // The filtered copy of the sheet is the source for the darkened images that mark a
	    // selected run.
	    dkimg = createImage(ip);
   		mt.addImage(dkimg,1);
		//カードイメージ編集開始
		for(int i = 0;i<4;i++){
			for(int j = 0;j<13;j++){
				// Sheet row i is suit i and column j is rank j+1, matching the card-number layout
				// used in ba and di.
				int k = i * 13 + j + 1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(),
	                    new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(),
	                    new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		}
	    //バックイメージ読み込み
		for(int i = 0;i<backmax;i++){
			// Backs are cut left to right from one row, and backmax limits them to what fits in
			// back.gif and in the array.
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
                    new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i],1);
		}
        //各種設定
        w = (allx - 8 * cdw - 70) / 5;
        // h spreads 16 cards over the height left after two rows of cards; it is then clamped to
        // between cdh/6.4 and cdh/5+1, so a cdh of 96 gives a step from 15 to 20 pixels.
        h = (ally - cdh * 2 - 10) / (dspm - 1);
		if(h < (int)(cdh / 6.4)){
			h = (int)(cdh / 6.4);
		}else if(h >  (cdh / 5 + 1)){
			h = (cdh / 5 + 1);
		}
        // Centres eight columns (deck, six piles, foundations) across the play area; the piles
        // start 25 pixels right of the deck and the foundations 25 pixels right of the last pile.
        tex = (allx - 8 * cdw - 5 * w - 50) / 2;
        tey = 5;
        bax = tex + cdw + 25;
        bay = tey;
        dix = bax + 6 * cdw + 5 * w + 25;
        diy = tey;
        hd = (ally - cdh * 4 - 10) / 3;
        hh = (ally - bay) / 2 + bay;
        disth = ally - hh - cdh;
        // Cards that fit at the normal step: with disth 200 and h 20 it is 11, and longer piles
        // use the step disth/(count-1).
        dspm = disth / h + 1;
		//リスタート
		restart();
	}
	//リスタート
	public void restart(){
        //設定初期化		
	    for(int i = 0;i<12;i++){
	        // Clears every pile slot and count; the foundations are cleared as well before cardset
	        // fills them again.
	        for(int j = 0;j<21;j++){
	        	ba[j][i] = 0;
	        }
	    }
	    for(int i = 0;i<4;i++){
	        for(int j = 0;j<3;j++){
	        	di[j][i] = 0;
	        }
	    }
		//動き設定
		prspl = 0;
		finishfl = true;
		chofl = false;
		hntfl = false;
		// cardset resets teset to 0, and cardcheck counts an unused redeal as a move, so the deal
		// loop below stops after its first pass.
		hntcnt = 0;
		//メッセージモード＝＝２
		mtnum = 2;
		//カード配置
		do{
			//カード配置セット
			cardset();
		//置ける手があるまで繰り返し
		}while(cardcheck() == false);
	}
	//カード配置セット
	public void cardset(){
		// The four rank-13 cards go onto the foundations in suit order; the other 48 card numbers
		// go into rd for dealing.
		int rd[] = new int[52];
		int num;
		int es;
		int i;
		int j = 0;
		int k = 0;
		for(i = 0;i<52;i++){
			if((i % 13) == 12){
				di[2][j] = i + 1;
				di[1][j] = (i % 13) + 1;
				di[0][j] = i / 13;
				j = j + 1 ;
			}else{
				rd[k] = i + 1;
				k = k + 1 ;
			}
		}
		// Swaps each slot i with a random slot from i to 47, so the 48 cards end up in random
		// order.
		for(i = 0;i<47;i++){
			num = (int)(Math.random() * (48 - i));
			es = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = es;
		}
		k = 0;
	    // Deals rd in order, four cards to each pile, and sets each count to 4 before sqncheck
	    // marks its top run.
	    for(i = 0;i<12;i++){
	        for(j = 0;j<4;j++){
	        	ba[j + 1][i] = rd[k];
	        	k = k + 1;
	        }
        	ba[0][i] = 4;
        	sqncheck(i,2,true);
	    }
		// Fresh game: four cards on the foundations, no redeals used and no pending selection.
		dinum = 4;
		teset = 0;
		difst = 13;
        bfx = 0;
        bfy = 0;
        bfpl = 0;
	}
	//カード入れ替え
	public void irekae(){
		int mai;
		int num;
		int i;
		int j;
		int n;
		int nn;
		int es;
		int rd[] = new int[52];
		// Gathers the cards of all piles in pile order into rd and clears the piles, including
		// their counts, while mai counts the cards.
		for(i = 0;i<52;i++){
			rd[i] = 0;
		}
		mai = 0;
		for(i = 0;i<12;i++){
			num = ba[0][i];
			if(num > 0){
				for(j=1;j<=num;j++){
					rd[mai] = ba[j][i];
					mai = mai + 1;
				}
			}
			for(j=0;j<=num;j++){
				ba[j][i] = 0;
			}
		}
		// Shuffles only the mai cards gathered, in the same way as cardset.
		for(i = 0;i<mai -1;i++){
			num = (int)(Math.random() * (mai - i));
			es = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = es;
		}
		// Refills the piles from pile 0 in fours, with the last pile taking the rest: 30 cards
		// give num 7 and es 2, so piles 0..6 get 4 each and pile 7 gets 2. With none left, num is
		// 0 and es 0, so pile 0 stays empty.
		num = (mai - 1) / 4;
		es = (mai - 1) % 4 + 1 ;
		nn = 0;
        for(i = 0;i<= num;i++){
        	if(i == num){
        		n = es;
        	}else{
        		n = 4;
        	}
        	for(j=0;j<n;j++){
        		ba[j + 1][i] = rd[nn];
        		nn = nn + 1 ;
        	}
        	ba[0][i] = n;
        }
        // Recomputes sq for every pile, since the new piles have new runs; empty piles are set to
        // 0 and single cards to 1.
        for(i = 0;i<12;i++){
        	mai = ba[0][i];
        	if(mai > 0){
        		if(mai == 1){
        			sq[i] = 1; 
        		}else{
        			sqncheck(i,2,true);
        		}
        	}else{
        		sq[i] = 0;
        	}
        }
	}
	//描画処理
	//通常
	public void paint(Graphics g){
		// Puts the latest play image into the frame image and then shows the whole frame at once.
		gfix.drawImage(imgbf,zx,zy,this);
		g.drawImage(imgfix,0,0,this);
	}
	//更新
	public void update(Graphics g){
		// Calls paint directly, without clearing first, so the screen does not flash between
		// frames.
		paint(g);
	}
	//スレット処理
	//開始
	public void start(){
		// Starts a thread only while loading; after loading, the win animation thread is started
		// from playgame.
		if(th == null && mtnum < 2){
			th = new Thread(this);
			th.start();
		}
		repaint();
	}
	//終了
	public void stop(){
		// Only drops the reference, and only once play has begun; a running run() still ends on
		// its own.
		if(th != null && mtnum >= 2){
			th = null;
		}
	}
	//廃棄
	public void destroy(){
		// Frees the three off-screen graphics contexts.
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}
	//実行
	public void run(){
		// In the loading phase, polls the sheets every 500 ms with blinking text. It then measures
		// the cards, prepares the cut images, waits for them in the same way and draws the first
		// deal.
		if(mtnum < 2){
			dspfl = true;
			while(!mt.checkID(0,true)){
				openwait(gbf);
		        //待機
		        try{
		    	   Thread.sleep(500);
					}catch(InterruptedException e){}
			}
			// The sheet holds 13 columns and 4 rows of cards; the +1 keeps a width one pixel short
			// of a multiple from rounding down a whole card.
			cdw = (cdimg.getWidth(this) + 1) / 13 ;
			cdh = (cdimg.getHeight(this) + 1) / 4 ;
			backmax = (bkimg.getWidth(this) + 1) / cdw ;
			if(backmax > 13){backmax = 13;}
			openwait(gbf);
			// Phase 1 makes openwait show its setting text instead of the loading text.
			mtnum = 1;
			//カード表示準備
			cardini();
			//ＭｅｄｉａＴｒａｃｋｅｒ　ｃｈｅｃｋ
			while(!mt.checkID(1,true)){
				openwait(gbf);
		        //待機
		        try{
		    	   Thread.sleep(500);
					}catch(InterruptedException e){}
			}
			mtnum = 2;
			// stop clears th at phase 2, so that playgame can start a fresh thread for the win
			// animation later.
			stop();
			playgame(gbf);
		}else if(mtnum == 2){
			// Win animation: each step adds one letter, from 1 up to the 15 letters of kans; it
			// leaves mtnum at 17, so later calls to playgame draw the full text without starting a
			// thread.
			for(int i = 0;i<15;i++){
			   	mtnum = mtnum + 1;
				kansei(gbf);
		        //待機
		        try{
		    	   Thread.sleep(150);
					}catch(InterruptedException e){}
			}
			stop();
		}
	}
	//モード表示
	public void openwait(Graphics g){
		g.setColor(getBackground());
		g.fillRect(0,0 ,allx,ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255, 255, 0));
		// Clears the play area and draws the text only on every other call, which makes it blink
		// at the 500 ms poll rate.
		if(!dspfl){	dspfl = true; }
		else{
			dspfl = false;
			if(mtnum == 0){
				g.drawString("Loading .....",(allx - 130) / 2,(ally - 120) / 2);
			}else{
				g.drawString("Setting .....",(allx - 130) / 2,(ally - 120) / 2);
			}
		}
		repaint();
	}
	//完成表示
	public void kansei(Graphics g){
		// With mtnum 3 this draws the first letter, and with 17 the whole text.
		g.drawString(kans.substring(0,mtnum - 2), (allx - kanlen) / 2, (ally / 2));
		repaint();
	}
	//固定設定設定
	public void dspset(Graphics g){
		//全体背景設定＞＝＞外面
		g.setColor(new Color(208, 158, 0));
		// Draws the frame image once: the outer border, the title band, the footer text and a
		// two-tone inset around the play area.
		g.fillRect(0,0 ,getSize().width,getSize().height);
		g.setColor(Color.black);
		//外面囲い
		g.drawRect(5,5,getSize().width -11,getSize().height -26);
		g.drawLine(5, 35,allx + 10, 35);
		//メッセージ設定
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.drawString("R  O  Y  A  L   F  A  M  I  L  Y",allx - 485,30);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("R o y a l  F a m i l y  Ver1.2",15,ally + 54);
		g.drawString("Copyright (c) 2003- Kaito  All rights reserved" ,allx - 235,ally + 54);
		//適用部分囲い
		g.setColor(new Color(0, 96, 0));
		g.drawLine(6,36,allx + 9,36);
		g.drawLine(6,37,allx + 8,37);
		g.drawLine(6,38,6,ally +39);
		g.drawLine(7,38,7,ally +38);
		g.setColor(new Color(0, 158, 0));
		g.drawLine(allx + 9,37,allx + 9,ally +39);
		g.drawLine(allx + 8,38,allx + 8,ally +39);
		g.drawLine(8,ally +38,allx + 7,ally +38);
		g.drawLine(7,ally +39,allx + 7,ally +39);
	}
	//適用部分表示
	public void playgame(Graphics g){
        int prx;
        int pry;
        int yb;
        int i;
        int j;
        int mai;
        //適用部分表示
		g.setColor(getBackground());
		// Redraws the whole play area from the current state: remaining count, foundation tops,
		// pile outlines, pile cards, the deck marker and status messages.
		g.fillRect(0,0 ,allx,ally);
	    //メッセージ設定
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
	    g.drawString("残り枚数",tex, tey + cdh + 30);
		// The count shown is the cards not yet on the foundations, 52 minus dinum.
		g.drawString("\uff1a"+(52 - dinum),tex, tey + cdh + 50);
		g.setColor(new Color(0, 158, 0));
		//配置された印表示
		for(i = 0;i<4;i++){
		    pry = diy + i * (cdh + hd);
			// Each foundation shows only its top card, which di row 2 holds.
			g.drawImage(cardimg[di[2][i]],dix,pry,this);
		}
		//カード置き場表示
		for(i = 0;i<12;i++){
	        // Piles 0..5 form the top row and 6..11 the bottom row, both starting at bax.
	        if(i > 5){
	        	prx = bax + (i - 6) * (cdw + w);
	        	yb = hh;
	        }else{
	        	prx = bax + i * (cdw + w);
	        	yb = bay;
	        }
	        g.drawRect(prx,yb,cdw,cdh);
	    }
	    //カード配列表示
		for(i = 0;i<12;i++){
			mai = ba[0][i];
	        if(i > 5){
	        	prx = bax + (i - 6) * (cdw + w);
	        	yb = hh;
	        }else{
	        	prx = bax + i * (cdw + w);
	        	yb = bay;
	        }
	        if(mai > 0){
	        	dsh = h;
	        	// A pile longer than dspm is squeezed so that its last card starts disth below its
	        	// first card.
	        	if(mai > dspm){
	        		dsh = disth / (mai - 1);
	        	}
	        	for(j = 1;j<= mai;j++){
	            	pry = yb + j * dsh - dsh;
	                // Cards from the selected index to the top of the selected pile are drawn dark
	                // to show the pending selection.
	                if(chofl && j >= bfy && bfx == i && bfpl == 3){
	                	g.drawImage(darkimg[ba[j][i]],prx,pry,this);
	                }else{
	                	g.drawImage(cardimg[ba[j][i]],prx,pry,this);
	                }
	        	}
	        }
	    }
	    //置き場表示
		g.drawRect(tex,tey,cdw,cdh);
	    //○・×表示
	    if(teset == 0){
	        // A double circle means a redeal is still free; a cross means it is used or the game
	        // is won.
	        if(dinum == 52){
	        	batu(g);
	    	}else{
	        	maru(g);
	    	}
	    }else{
	    	batu(gbf);
	    }
	    //メッセージ表示
		if(!finishfl){
	        g.setColor(Color.red);
	        g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		    g.drawString("これ以上、置けません。",tex, tey + cdh + 80);
	    }
        // On a win, the first call starts the animation thread, and later calls draw the full text
        // once the animation has moved mtnum past 2.
        if(dinum == 52){
        	g.setColor(Color.black);
	        g.setFont(f1);
        	if(mtnum == 2){
        		th = new Thread(this);
           		th.start();
        	}else{
        		g.drawString(kans, (allx - kanlen) / 2, (ally / 2));
        	}
			finishfl = true;
    	}
        repaint();
	}
	//画像を移動（フィックスイメージ）
	public void dragimgfx(Graphics g){
		int pry;
        // Draws the still parts of the play area into the drag background: count, foundations,
        // deck marker and message, without the piles.
        g.setColor(getBackground());
		g.fillRect(0,0 ,allx,ally);
        //メッセージ設定
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.setColor(Color.black);
	    g.drawString("残り枚数",tex, tey + cdh + 30);
		g.drawString("\uff1a"+(52 - dinum),tex, tey + cdh + 50);
		g.setColor(new Color(0, 158, 0));
        //配置された印表示
		for(int i = 0;i<4;i++){
		    pry = diy + i * (cdh + hd);
			g.drawImage(cardimg[di[2][i]],dix,pry,this);
		}
	    //置き場表示
		g.drawRect(tex,tey,cdw,cdh);
	    //○・×表示
	    if(teset == 0){
	        if(dinum == 52){
	        	batu(g);
	    	}else{
	        	maru(g);
	    	}
	    }else{
        	batu(g);
	    }
	    //メッセージ表示
		if(!finishfl){
	        g.setColor(Color.red);
		    g.drawString("これ以上、置けません。",tex, tey + cdh + 80);
	    }
	}
	//画像を移動（バックイメージ）	
	public void dragimgba(Graphics g){
        int prx;
        int pry;
        int yb;
        int i;
        int j;
        int mai;
		g.setColor(new Color(0, 158, 0));
		//カード置き場表示
		for(i = 0;i<12;i++){
	        if(i > 5){
	        	prx = bax + (i - 6) * (cdw + w);
	        	yb = hh;
	        }else{
	        	prx = bax + i * (cdw + w);
	        	yb = bay;
	        }
	        g.drawRect(prx,yb,cdw,cdh);
			//カード配列表示
			mai = ba[0][i];
			dsh = h;
			if(mai > dspm){
        		dsh = disth / (mai - 1);
    		}
        	// For the dragged pile, only the cards below the grabbed card are drawn, so the
        	// dragged run is not shown twice.
        	if(prspl == 3 && chox == i){
				if(choy > 1){
			        //置いたカード前表示
					for(j = 1;j < choy;j++){
			        	pry = yb + j * dsh - dsh;
				        g.drawImage(cardimg[ba[j][i]],prx,pry,this);
					}
				}
	        }else{
	        	if(mai > 0){
	        		//置いたカード表示
	        		for(j = 1;j<= mai;j++){
	                    pry = yb + j * dsh - dsh;
		                g.drawImage(cardimg[ba[j][i]],prx,pry,this);
	        		}
	        	}
	        }
	    }
	}
    //画像を移動（その他）
	public void dragameba(Graphics g){
	    // Each drag event copies the still background and draws the dragged run at the pointer,
	    // keeping the original grab offset and card step.
	    g.drawImage(imgdr,0,0,this);
        //ドラッグ中のカード表示
		int mai = ba[0][chox];
		dsh = h;
		if(mai > dspm){
    		dsh = disth / (mai - 1);
		}
       	for(int j = choy;j<= mai;j++){
	        g.drawImage(cardimg[ba[j][chox]],drx,dry + (j - choy) * dsh,this);
       	}
	}
	//バツを表示
	public void batu(Graphics g){
	    g.setColor(Color.red);
	    // Draws a thick cross of seven parallel strokes each way over the deck slot.
	    int xx1 = tex + 10;
	    int	yy1 = tey + 10 + cdh / 2 - cdw / 2;
	    int xx2 = tex + cdw - 16;
	    int	yy2 = tey + cdh / 2 + cdw / 2 - 10;
	    g.drawLine(xx1,yy1,xx2,yy2);
	    g.drawLine(xx1 + 1,yy1,xx2+ 1,yy2);
	    g.drawLine(xx1 + 2,yy1,xx2+ 2,yy2);
	    g.drawLine(xx1 + 3,yy1,xx2+ 3,yy2);
	    g.drawLine(xx1 + 4,yy1,xx2+ 4,yy2);
	    g.drawLine(xx1 + 5,yy1,xx2+ 5,yy2);
	    g.drawLine(xx1 + 6,yy1,xx2+ 6,yy2);
	    g.drawLine(xx1,yy2,xx2,yy1);
	    g.drawLine(xx1 + 1,yy2,xx2+ 1,yy1);
	    g.drawLine(xx1 + 2,yy2,xx2+ 2,yy1);
	    g.drawLine(xx1 + 3,yy2,xx2+ 3,yy1);
	    g.drawLine(xx1 + 4,yy2,xx2+ 4,yy1);
	    g.drawLine(xx1 + 5,yy2,xx2+ 5,yy1);
	    g.drawLine(xx1 + 6,yy2,xx2+ 6,yy1);
	}
	//二重丸を表示
	public void maru(Graphics g){
		g.setColor(new Color(0, 255, 0));
		// A smaller circle in the darker green inside a bright one gives the double-circle mark.
		g.fillOval(tex + 10,tey + 10 + cdh / 2 - cdw / 2,cdw - 20,cdw - 20);
		g.setColor(new Color(0, 128, 0));
		g.fillOval(tex + 15,tey + 15 + cdh / 2 - cdw / 2,cdw - 30,cdw - 30);
	}
	//アクションイベント
	public void actionPerformed(ActionEvent e){
		//tryボタンが押された時の処理
		if(e.getSource() == trybt){
			//リスタート
			restart();
	        //描画処理
	        playgame(gbf);
		//setボタンが押された時の処理
		}else if(e.getSource() == setbt){
			//変更モード＝＝false
			chngfl = false;
			//設定画面出力
			SetRfm setei = new SetRfm(getFrame(),
					"設　　定　　変　　更", true);
			// chngfl is read as soon as setVisible returns, so the game restarts only if the
			// dialog set it.
			setei.setVisible(true);
			//変更モード＝＝true
			if(chngfl){
				//変更モード＝＝false
				chngfl = false;
				//リスタート
				restart();
		        //描画処理
		        playgame(gbf);
			}
		}
	}
	//マウスプレスイベント
	public void mousePressed(MouseEvent e){
        int i;
        int sitenx;
        int siteny;
		// Mouse positions are shifted into play-area coordinates before being compared with the
		// layout fields.
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int mai;
		int j;
		int taka;
		int by;
		int sa;
		//ドラッグモード＝＝True
	    drgst = true;
	    //表示場所設定
	    sitenx = 0;
	    siteny = 0;
	    //動き種類＝＝０
	    prspl = 0;
		chox = 0;
		choy = 0;
	    hntfl = false;
	    //ドラッグ最初の座標設定
	    dr1stx = x;
	    dr1sty = y;
	    //山札判定判定
		if(x >= tex && x < tex + cdw && y >= tey && y < tey + cdh){
	        // The deck can be pressed when redeals are unlimited or none has been used yet.
	        if(tefl == false && teset == 0 || tefl == true){
	        //動き種類＝＝１
	        prspl = 1;
	    	}
		//配置された印判定
		}else if(x >= dix && x < dix + cdw && y >= diy && y <  (diy + (cdh + hd) * 4 - hd)){
	        //ドラッグ場所設定
	        for(i = 0;i<4;i++){
	        	// Finds which foundation slot the press is in; setting i to 4 ends the search.
	        	siteny = diy + i * (cdh + hd);
	        	if(y >= siteny && y <siteny + cdh){
	        		choy = i;
	        		i = 4;
	        		//動き種類＝＝４
	        		prspl = 4;
	        	}
	        }
		}else{
	        //カード置き場判定
	        for(i = 0;i<6;i++){
	        	// Only six columns are tested; y at or below hh selects the lower pile of the same
	        	// column by adding 6.
	        	sitenx = bax + i * (cdw + w);
	        	if(x >= sitenx && x < sitenx + cdw && y >= bay){
	        		sa= 0;
	        		by = bay;
	        		if(y >= hh){sa= 6; by = hh;}
	    			mai = ba[0][i + sa];
	        		if(mai != 0){
	        			dsh = h;
	    				if(mai > dspm){
	    	        		dsh = disth / (mai - 1);
	    	    		}
	        			for(j=1;j<=mai;j++){
	        				taka = dsh;
	        				// Every card is hit by its dsh-high visible strip, except the top
	        				// card, which is hit over its full height.
	        				if(j == mai){taka = cdh;}
	            			siteny = by + j * dsh - dsh;
	            			if(y >= siteny && y <siteny + taka){
	            				// Only cards at or above the run start sq can be picked up; a
	            				// press on a lower card leaves prspl at 0.
	            				if(j >= sq[i + sa]){
			        				//動き種類＝＝３
			        				prspl = 3;
			            			chox = i + sa;
			            			choy = j;
			        				//ドラッグ時のずれ設定
				                    distx = x - sitenx;
		            				disty = y - siteny;
			        				j = mai;
		            				i = 6;
	            				}
	            			}
	        			}
	        		}else{
	        			//動き種類＝＝２
				        prspl = 2; 
						// An empty pile is a target only; choy 0 marks that no card was hit.
						chox = i + sa;
						choy = 0;
	        		}
	        	}
	        }
	    }
    }	  
	//マウスリリースイベント
	public void mouseReleased(MouseEvent e){
        int i;
        int j;
        int n;
        int mai;
        int num;
        boolean okfl;
        int sitenx;
        int siteny;
        int bfnum;
        int sa;
        int by;
        int taka;
        int nxnum;
		int x = e.getX() - zx;
		int y = e.getY() - zy;
	    // Works out the release target in the same way as mousePressed, giving rlspl, canx and
	    // cany in place of prspl, chox and choy.
	    int rlspl = 0;
		int canx = 0;
		int cany = 0;
		int dx;
		int dy;
		//山札判定判定
		if(x >= tex && x < tex + cdw && y >= tey && y < tey + cdh){
	        //動き種類＝＝１
	        if(tefl == false && teset == 0 || tefl == true){
		        rlspl = 1; 
	    	}
		//配置された印判定
		}else if(x >= dix && x < dix + cdw && y >= diy && y <  (diy + (cdh + hd) * 4 - hd)){
			//y座標判定
	        for(i = 0;i<4;i++){
	        	siteny = diy + i * (cdh + hd);
	        	if(y >= siteny && y < siteny + cdh){
	        		//動き種類＝＝４
	        		rlspl = 4;
			        cany = i;
	        		i = 4;
	        	}
	        }
		}else{
			//カード置き場判定
	        for(i = 0;i<6;i++){
	        	sitenx = bax + i * (cdw + w);
	        	if(x >= sitenx && x < sitenx + cdw && y >= bay){
	        		sa= 0;
	        		by = bay;
	        		if(y >= hh){sa= 6; by = hh;}
	    			mai = ba[0][i + sa];
	        		if(mai != 0){
	        			dsh = h;
	    				if(mai > dspm){
	    	        		dsh = disth / (mai - 1);
	    	    		}
	        			for(j=1;j<=mai;j++){
		        			taka = dsh;
		        			if(j == mai){taka = cdh;}
	            			siteny = by + j * dsh - dsh;
	            			if(y >= siteny && y < siteny + taka){
	            				if(j >= sq[i + sa]){
			        				rlspl = 3;
					        		canx = i + sa;
					        		cany = j;
			    					j = mai;
			    					i = 6;
	            				}
	            			}
	        			}
	        		}else{
				        rlspl = 2;
	        			canx = i + sa;
				        cany = 0;
	        		}
	        	}
	        }
	    }
		// A release within 6 pixels on both axes, on the same pile and card or slot as the press,
		// counts as a click; anything else with a valid press counts as a drop.
		dx = Math.abs(x - dr1stx);
		dy = Math.abs(y - dr1sty);
		//クリック判定
		if(dx < 7 && dy < 7 && prspl > 0 && chox == canx && choy == cany){
	        switch (rlspl) {
	        //山札判定
	        case 1:
	    	    if(tefl == false && teset == 0 || tefl == true){
	        		// A click on the deck redeals the piles with irekae if a redeal is allowed,
	        		// and counts it.
	        		irekae();
	        		teset = teset + 1 ; 
	    	    }
		        chofl = false; 
	        	break; 
	        //カード置き場判定
	        case 2:
		        if(chofl && bfpl == 3){
		        	if(canx != bfx){
				        mai = ba[0][bfx];
			        	okfl = false;
			        	// A moving group must begin at the top card, at the run start when sqfl is
			        	// 1, or anywhere in the run when sqfl is 2.
			        	if(bfy == mai){
			        		okfl = true;
			        	}else if(sqfl == 1){
			            	if(bfy == sq[bfx]){okfl = true;}
			            }else if(sqfl == 2){
			        		if(bfy >= sq[bfx]){okfl = true;}
			        	}
	    				if(okfl){
				        	bfnum = ba[bfy][bfx];
				        	if(checkset(0,bfnum,2,false)){
				        		// Moves the n cards from bfy to the top, keeping their order, into
				        		// the empty pile; the whole of the new pile is then one run.
				        		n = mai - bfy + 1;
				                for(i = 0;i<n;i++){
				                	ba[i + 1][canx] = ba[bfy + i][bfx];
				                	ba[bfy + i][bfx] = 0;
				                }
		                        ba[0][canx] += n;
		        				ba[0][bfx] -= n;
					        	sqncheck(bfx,2,true);
		                        sq[canx] = 1;
				        	}
				        }
			        }
		        }
		        chofl = false; 
	        	break; 
	        //置き場のカード判定
	        case 3:
		        if(chofl == true){
		        	if(bfpl == 3){
			        	if(canx != bfx){
					        // Target pile's count and top card; the moved group's bottom card must
					        // be one rank above or below that top card and meet the suit rule.
					        mai = ba[0][canx];
		        			nxnum = ba[mai][canx];
					        num = ba[0][bfx];
				        	okfl = false;
				        	if(bfy == num){
				        		okfl = true;
				        	}else if(sqfl == 1){
				            	if(bfy == sq[bfx]){okfl = true;}
				            }else if(sqfl == 2){
				        		if(bfy >= sq[bfx]){okfl = true;}
				        	}
		    				if(okfl){
						       	bfnum = ba[bfy][bfx];
						       	n = num - bfy + 1;
						    	// The joined pile may not pass the 20 card rows of ba.
						    	if(checkset(nxnum,bfnum,2,false) && mai + n <= 20){
				                	for(i = 0;i<n;i++){
				                		ba[mai + i + 1][canx] = ba[bfy + i][bfx];
				                		ba[bfy + i][bfx] = 0;
				                	}
				        			ba[0][canx] += n;
				        			ba[0][bfx] -= n;
					        		sqncheck(bfx,2,true);
						    	}
				        	}
	        			}
		        	}
		        	chofl = false;
		        }else{
		        	// Without a pending selection, a click on a pile's top card first tries to
		        	// send it to any foundation and selects it only if that fails.
		        	mai = ba[0][canx];
		        	if(mai > 0){
		        		if(mai == cany){
			            	bfnum = ba[mai][canx];
				            if(!daiken(bfnum, 3, canx, true,0)){
				            	chofl = true;
				            	bfpl = 3;
				            	bfx = canx;
				            	bfy = cany;
				            }
		        		}else{
		                	// A click on a lower card selects it only if sqfl lets that many cards
		                	// move.
		                	okfl = false;
				        	if(sqfl == 1){
				            	if(choy == sq[chox]){okfl = true;}
				        	}else if(sqfl == 2){
				        		if(choy >= sq[chox]){okfl = true;}
				        	}
	            			if(okfl){
					        	chofl = true;
					            bfpl = 3;
	        				    bfx = canx;
				            	bfy = cany;
				        	}
		        		}
		        	}
		        }
	        	break; 
	        //配置された印判定
	        case 4:
	            if(chofl && bfpl == 3){
    				mai = ba[0][bfx];
    				if(mai == bfy){
    					bfnum = ba[mai][bfx];
    					// A click on a foundation slot sends the selected card there only when
    					// that card is its pile's top; cany+1 is used because daiken treats 0 as
    					// "search all slots".
    					daiken(bfnum,3,bfx,true,cany + 1);
    				}
	            }
	            chofl = false; 
        		break;  
	        }
		//マウスリリース判定
		}else if(prspl > 0){
	        // Drop: the same moves as the click cases, using the pressed card (chox, choy) as the
	        // source.
	        switch (rlspl) {
	        //カード置き場判定
	        case 2:
	        	if(prspl == 3 && canx != chox){
					mai = ba[0][chox];
					if(mai > 0){
						okfl = false;
						if(choy == mai){
							okfl = true;
						}else if(sqfl == 1){
			            	if(choy == sq[chox]){okfl = true;}
			            }else if(sqfl == 2){
			        		if(choy >= sq[chox]){okfl = true;}
			        	}
	    				if(okfl){
							bfnum = ba[choy][chox];
							if(checkset(0,bfnum,2,false)){
								n = mai - choy + 1;
            					for(i = 0;i<n;i++){
                					ba[i + 1][canx] = ba[choy + i][chox];
                					ba[choy + i][chox] = 0;
                				}
                                ba[0][canx] += n;
                				ba[0][chox] -= n;
					        	sqncheck(chox,2,true);
                                sq[canx] = 1;
							}
						}
					}
				}
	        	break; 
	        //置き場のカード判定
	        case 3:
	        	if(prspl == 3 && canx != chox){
		        	mai = ba[0][canx];
		        	nxnum = ba[mai][canx];
		            num = ba[0][chox];
		            okfl = false;
		        	if(choy == num){
		        		okfl = true;
		        	}else if(sqfl == 1){
		            	if(choy == sq[chox]){okfl = true;}
		            }else if(sqfl == 2){
		        		if(choy >= sq[chox]){okfl = true;}
		        	}
	    			if(okfl){
		            	bfnum = ba[choy][chox];
	        			n = num - choy + 1;
		            	if(checkset(nxnum,bfnum,2,false) && mai + n <= 20){
				        	for(i = 0;i<n;i++){
				        		ba[mai + i + 1][canx] = ba[choy + i][chox];
				        		ba[choy + i][chox] = 0;
				        	}
				        	ba[0][canx] += n;
				        	ba[0][chox] -= n;
					        sqncheck(chox,2,true);
		            	}
	    			}
	            }
	        	break; 
	        //配置された印判定
	        case 4:
	        	// A dropped card reaches a foundation only if it was the top card of its pile.
	        	if(prspl == 3){
				    mai = ba[0][chox];
				    if(mai == choy && mai > 0){
    					bfnum = ba[mai][chox];
    	            	daiken(bfnum,3,chox,true,cany + 1);
				    }
	            }
	        	break; 
	        }
			//ドラッグモード＝＝True
	        drgst = true;
		}
		//置ける手があるか判定
	    finishfl = cardcheck();
		//描画処理
		playgame(gbf);
	}
	//マウスクリックイベント
	public void mouseClicked(MouseEvent e){
		int x = e.getX() ;
		int y = e.getY() ;
		int p = e.getButton() ;
	    //ヒント表示
	    if(x > allx + 10 && y  < 10 && p == 3){
	    	hntcnt = hntcnt + 1 ;
	       if(hntcnt == 2){ 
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
	//マウス移動イベント
	public void mouseMoved(MouseEvent e){
	    // Any movement cancels a half-done hint gesture.
	    hntcnt = 0;
	    hntfl = false; 
	}
	//マウス进入イベント
	public void mouseEntered(MouseEvent e){}
	//マウス退出イベント
	public void mouseExited(MouseEvent e){}
	//マウスドラッグイベント
	public void mouseDragged(MouseEvent e){
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int mai;
		//移動座標設定
	    if(prspl == 3 && !chofl){
		    drx = x - distx;
	    	dry = y - disty;
	        mai = ba[0][chox];
			if(mai > 0){
				if(drgst){
		    		//ドラッグモード＝＝False
		    		drgst = false;
		    		//移動イメージ描画
		    		dragimgfx(gdr);
					// The background is built once per drag; after that, each event only stamps it
					// and draws the moving cards.
					dragimgba(gdr);
				}
				//移動描画
				dragameba(gbf);
		    	//画面更新
		    	repaint();
			}
	    }
	}
	//sequenceとcolorの判定
	public boolean checkset(int nn,int bn,int ud,boolean akfl){
		int bfcd;
		int nxcd;
		int bfst;
		int nxst;
		boolean flg = false;
		boolean ofl = false;
		// nn is the card being covered and bn the card placed on it. Both are decoded into rank
		// and suit, and card 0 stands for an empty pile.
		if(bn > 0){
			nxcd = (nn - 1) % 13 + 1;
			nxst = (nn - 1) / 13;
			bfcd = (bn - 1) % 13 + 1;
			bfst = (bn - 1) / 13;
		    if(nn == 0){
				switch (bafl)
			    {
			      // Empty-pile rule chosen by bafl; with difst at 13, rule 3 wants rank 12.
			      case 1:
			        if(bfcd == 1){flg = true;} 
			        break;
			      case 2:
				    flg = true;
					break; 
			      case 3:
			        if(difst == 1){
				        if(bfcd == 13){flg = true;}
				    }else{
				        if(bfcd == difst - 1){flg = true;}
				    }
					break;
			      default:break;
			    }
		    }else if(bfcd > 0){
		    	// Rank rule: ud 0 wants bn one below nn, ud 1 one above and ud 2 either. akfl lets
		    	// rank 1 and 13 connect, so 13 then 1 counts as a step.
		    	switch (ud){
		        case 0:
		  			if(akfl && nxcd == 1){nxcd = 14;}
		    		if(bfcd + 1 == nxcd){ofl = true;}
		    		break;
		        case 1:
		  			if(akfl && nxcd == 13){nxcd = 0;}
		    		if(bfcd - 1 == nxcd){ofl = true;}
		    		break;
		        case 2:
		  			if(akfl && ((bfcd == 1 && nxcd == 13) || (bfcd == 13 && nxcd == 1))){ofl = true;}
		  			if(ofl == false){if(bfcd - 1 == nxcd){ofl = true;}else if(bfcd + 1 == nxcd){ofl = true;}}
		    		break;
		        default:break;
		    	}
			    // Suit rule by stfl, compared on the suit index: nn 20 (rank 7, suit 1) takes bn
			    // 32 (rank 6, suit 2) under rule 1 because the suit parities differ.
			    if(ofl){switch (stfl){
			        case 0:
			          if(bfst == nxst){flg = true;} 
			          break;
			        case 1:
			          if(bfst % 2 != nxst % 2){flg = true;} 
			          break;
			        case 2:
			          if(bfst % 2 == nxst % 2){flg = true;} 
			          break;
			        case 3:
				      flg = true;
					  break; 
			        default:break;
			      }
		        }
		    }
		}
		return flg;
	}
	//配置された印に置けるか判定
	public boolean daiken(int num,int pl,int xx,boolean ff,int dp){
		int i;
		int ncd;
		int nst;
		int bst;
		int bcd;
		boolean sfl;
		sfl = false;
		if(num > 0){
			ncd = (num - 1) % 13 + 1;
			nst = (num - 1) / 13;
			int stn = 0 ;
			// With dp 0 or less, the four slots are tried in order and the first that accepts the
			// card is used; otherwise only slot dp-1 is tried.
			if(dp <= 0){
				for(i = 0;i<4;i++){
					bst = di[0][i];
					bcd = di[1][i];
					stn = i;
					if(bcd == 0){
						if(ncd == difst){
							i = 4;
							sfl = true;
						}
					}else if(bcd == ncd +1 && bst == nst){
						i = 4;
						sfl = true;
					}
				}
			}else{
				dp = dp - 1 ;
				stn = dp ;
				bst = di[0][dp];
				bcd = di[1][dp];
				if(bcd == 0){
					if(ncd == difst){
						sfl = true;
					}
				}else if(bcd == ncd +1 && bst == nst){
					sfl = true;
				}
			}
			// When ff is true, the card goes onto the slot and the top card of pile xx is removed,
			// so callers must pass that pile's top card; pl 2 and 3 act alike.
			if(sfl && ff){
				di[0][stn] = nst;
				di[1][stn] = ncd;
				di[2][stn] = num;
				dinum++;
				switch (pl){
		        	case 2:
		        		int mai = ba[0][xx];
		        		ba[mai][xx] = 0;
		        		ba[0][xx]--;
		        		break;
			        case 3:
		        		int mai3 = ba[0][xx];
		        		ba[mai3][xx] = 0;
		        		ba[0][xx]--;
		        		break;
		        	default:break;
				}
				sqncheck(xx,2,true);
			}
		}
		return sfl;
	}
	//順番チェック
	public void sqncheck(int x,int ud,boolean akfl){
		int i;
		int bfcd;
		int bfst;
		int nxnum;
		int nxst;
		int nxcd;
		boolean fl;
        int num = ba[0][x];
        // Scans down from the top card while each lower card keeps the rank rule and the suit rule
        // with the card above it. sq becomes the index just above the first break, so ranks
        // 9,4,5,6 under rule 1 (with suits that pass) give sq 2.
        sq[x] = 1;
        if(num > 1){
        	int bfnum = ba[num][x];
    		bfcd = (bfnum - 1) % 13 + 1;
    		bfst = (bfnum - 1) / 13;
	        for(i = num-1;i>0;i--){
	        	fl = false;
	        	nxnum = ba[i][x];
	    		nxcd = (nxnum - 1) % 13 + 1;
	    		nxst = (nxnum - 1) / 13;
	    		switch (ud){
	            case 0:
	      			if(akfl && nxcd == 1){nxcd = 14;}
	        		if(bfcd + 1 == nxcd){fl = true;}
	        		break;
	            case 1:
	      			if(akfl && nxcd == 13){nxcd = 0;}
	        		if(bfcd - 1 == nxcd){fl = true;}
	        		break;
	            case 2:
	      			if(akfl && ((bfcd == 1 && nxcd == 13) || (bfcd == 13 && nxcd == 1))){fl = true;}
	      			if(fl == false){if(bfcd - 1 == nxcd){fl = true;}else if(bfcd + 1 == nxcd){fl = true;}}
	        		break;
	            default:break;
	        	}
			    // The suit rule matches checkset, but stfl 3 lets any suit pass.
			    if(fl){switch (stfl){
		            case 0:
		              if(bfst != nxst){fl = false;} 
		              break;
		            case 1:
		              if(bfst % 2 == nxst % 2){fl = false;} 
		              break;
		            case 2:
		              if(bfst % 2 != nxst % 2){fl = false;} 
		              break;
		            default:break;
			        } 
			    }
	        	if(!fl){
	        		sq[x] = i + 1;
	        		i = 0;
	        	}else{
	                // Each next comparison is made against the card just accepted, so the run can
	                // keep going down the pile.
	                bfcd = nxcd;
	                bfst = nxst;
	        	}
	        }
        }else{
        	// A single-card pile keeps the 1 set above, and an empty pile gets 0.
        	if(num == 0){
           		sq[x] = 0;
        	}
        }
	}
	//置ける手があるか判定
	public boolean cardcheck(){
	    int i;
	    int j;
	    int k;
	    int num;
	    int mai;
        int bfnum;
        int nxnum;
	    int bn = 0;
		boolean chkfl = false;
		// Looks for any legal move; when hntfl is set, it also stores the first move found as the
		// pending selection, which playgame then shows darkened.
		l1:
		for(i = 0;i< 12;i++){
			mai = ba[0][i];
			nxnum = ba[mai][i];
			// First check: the top card of pile i can go to a foundation.
			if(mai > 0 && daiken(nxnum, 3, i, false, 0)){
        		if(hntfl){
		            bfx = i;
			    	bfy = mai;
		   			bfpl = 3;
		   			chofl = true;
				}
				chkfl = true;
				break;
			}else{
				for(j = 0;j< 12;j++){
		        	if(i != j){
		            	num = ba[0][j];
		            	bfnum = ba[num][j];
		        		if(num > 0){
		        			// Next: the top card of another pile j fits onto pile i and pile i has
		        			// room.
		        			if(checkset(nxnum,bfnum,2,false) && mai < 20){
		        				if(num == sq[j]){
			        				// Moving a lone top card to an empty pile counts only if it
			        				// leaves cards behind, so a pile is not just shifted to a new
			        				// place.
			        				if(mai != 0){
			        	        		if(hntfl){
			        	                    bfx = j;
			        	        	    	bfy = num;
			        	           			bfpl = 3;
			        	           			chofl = true;
			        			    	}
					       				chkfl = true;
			        					break l1;
		        					}else{
				                    	if(num > 1){
				        	        		if(hntfl){
				        	                    bfx = j;
				        	        	    	bfy = num;
				        	           			bfpl = 3;
				        	           			chofl = true;
				        			    	}
	   					       				chkfl = true;
				        					break l1;
				                    	}
				                    }
			        			}else if(num > 1){
		        					// If the top card belongs to a longer run, the move still
		        					// counts when the card under it could then go to a foundation.
		        					if(daiken(ba[num - 1][j], 3, j, false,0)){
			        	        		if(hntfl){
			        	                    bfx = j;
			        	        	    	bfy = num;
			        	           			bfpl = 3;
			        	           			chofl = true;
			        			    	}
			        					chkfl = true;
			        					break l1;
		        					}
		        				}
		        			}
			        		if(sqfl > 0){
			        			bfnum = ba[sq[j]][j];
			        			// With multi-card moves allowed, checks whether the whole run of
			        			// pile j, from its start card up, could go onto pile i's top card
			        			// and still fit in 20 rows.
			        			if(checkset(nxnum,bfnum,0,true) && mai + num - sq[j] < 20){
		        	        		if(hntfl){
		        	                    bfx = j;
		        	        	    	bfy = sq[j];
		        	           			bfpl = 3;
		        	           			chofl = true;
		        			    	}
		    	    				chkfl = true;
			        				break l1;
			        			}else if(sqfl == 2){
			            			if(num > sq[j]){
				        				for(k = num;k>sq[j];k--){
				                    		bfnum = ba[k][j];
				                            //動きチェック
				                		    if(checkset(nxnum,bfnum,0,true) && mai + num - k < 20 && k > 1){
				            				    //相手の前の札をチェック
				                		    	bfnum = ba[k-1][j];
				                		    	// For a part-run, the move counts only if it would
				                		    	// free the card below it for a foundation.
				                		    	if(daiken(bfnum, 2, j, false,0)){
							        	    		if(hntfl){
							    					    bfx = j;
											            bfy = k;
											            bfpl = 3;
											            chofl = true;
							        	    		}
				                				    chkfl = true;
				                					break l1;
				                		    	}
				                		    }
				                		}
			                		}
			            		}
			        		}
		        		}
		           	}
		        }
			}
        }
		if(chkfl == false){
			for(i = 0;i< 12;i++){
				mai = ba[0][i];
				if(mai == 0){
					bn =bn++;
				}
			}
			if(bn > 0){
				l2:
				for(i = 0;i<12;i++){
	        		mai = ba[0][i];
					if(mai > 0){
	        			num = sq[i] - 1;
	        			if(sq[i] == 1){num = 1;}
		        		for(j = mai;j<=num;j--){
    						if(daiken(ba[j][i], 3, i, false,0)){
			        	        if(hntfl){
				                    bfx = i;
			        			    bfy = mai;
	        	           			bfpl = 3;
	        	           			chofl = true;
			        	        }
		        				chkfl = true;
		        				break l2;
    						}
    					}
    					if(num > 1){
					      	bfnum = ba[num][i];
							for(j = 0;j<12;j++){
								k = ba[0][j];
					        	if(i != j && k > 0 && checkset(ba[k][j],bfnum,0,true) && k < 20){
			                        if(hntfl){
				                        bfx = i;
				        			    bfy = mai;
		        	           			bfpl = 3;
		        	           			chofl = true;
				                    }
					                chkfl = true;
							    	i = 12;
							    	j = 12;
								}
							}
					    }
	        		}
				}
			}
		}
		// When no card move exists, a redeal that is still allowed counts as a move.
		if(!chkfl){
			if(tefl){	
				chkfl = true;
			}else if(teset == 0){
				chkfl = true;
			}
		}
		// A won game always counts as fine, so the no-moves message never appears after the win.
		if(msgfl){
			if(dinum == 52){chkfl = true;}
		}else{chkfl = true;}
		return chkfl;
	}
	//フレーム取得
    public Frame getFrame() {
        Container c;
        // Walks up the container tree to the nearest Frame, for the settings dialog; it returns
        // null if none is found.
        for (c = getParent(); !(c instanceof Frame); c = c.getParent()) {
            if (c == null) {return null;}
        }
        return (Frame) c;
    }
}
