/*
 * Plays a solitaire card game in an applet. A background thread loads a sheet of card faces and a
 * sheet of backs, crops them into one image per card plus darkened copies, and computes the
 * layout. It then deals 52 shuffled cards into 13 columns of four, with only the last card of each
 * column face up. Mouse presses and releases are hit-tested against the same layout, and a click
 * or a drag moves a run between columns when checkset accepts it, or sends a last card to one of
 * four foundation piles when daiken accepts it. After every release cardcheck decides whether any
 * move remains, and playgame redraws the whole play area from the shared arrays ba, di and sq into
 * an off-screen buffer that paint copies into the framed image; once all 52 cards reach the
 * foundations, run is started again to spell out a congratulation line letter by letter.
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

public class cslspain extends Applet
	implements ActionListener,MouseListener,MouseMotionListener,Runnable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by card number 1–52, where card n has rank (n-1)%13+1 and suit (n-1)/13; cardini
	 * fills them by cropping, and index 0 stays unused.
	 */
	Image cardimg[] = new Image[54];			// トランプ画像
	/**
	 * Same indexing as cardimg, cropped from the darkened sheet; playgame uses these to mark the
	 * selected run.
	 */
	Image darkimg[] = new Image[54];			// 暗いトランプ画像
	/**
	 * One crop per back design, at most 13; backnum picks the one drawn for face-down cards.
	 */
	static Image backimg[] = new Image[13];		// 裏面トランプ画像
	Image cdimg;								// トランプイメージ
	Image bkimg;								// 裏面イメージ
	Image dkimg;
	/**
	 * gfix draws into imgfix, the whole applet including its frame; gbf into imgbf, the play area;
	 * gdr into imgdr, the background snapshot used while dragging.
	 */
	Graphics gfix;
	Graphics gbf;
	Graphics gdr;
	Image imgfix;
	Image imgbf;
	Image imgdr;

	MediaTracker mt;
	Thread th = null;
	/**
	 * mtnum is 0 while the sheets load, 1 while the per-card crops load, 2 during play, and 3–17
	 * while and after the congratulation text is spelled out.
	 */
	int mtnum;

	/**
	 * di[0][p], di[1][p] and di[2][p] hold the suit, rank and card number on top of foundation
	 * slot p; rank 0 means the slot is empty.
	 */
	int di[][] = new int[3][4];					// ダイヤモンドデータ
	/**
	 * ba[0][c] is the card count of column c, and rows 1–20 hold its cards from top to bottom with
	 * 0 for empty; moves refuse to push a column past 20 cards.
	 */
	int ba[][] = new int[21][13];				// バァトゥンデータ
	/**
	 * sq[c] is the row of the first face-up card in column c; rows above it are drawn face down,
	 * and it drops by one when that card leaves.
	 */
	int sq[] = new int[13];						// 動かすことが出来る順番

	static int cdw;								// トランプ画像の幅
	static int cdh;								// トランプ画像の高さ
	static int backmax;

	/**
	 * Settings: backnum picks the back design, stfl is the suit rule and bafl the empty-column
	 * rule in checkset, sqfl sets which face-up cards can be picked, and msgfl decides whether
	 * cardcheck really looks for a move.
	 */
	static int backnum;
	static boolean chngfl;
	static int stfl;
	static int bafl;
	static int sqfl;
	static boolean msgfl;
	int w;
	int h;
	/**
	 * h is the default vertical step between stacked cards, w the gap between columns, hh the top
	 * of the lower row, and hd the gap between foundation slots.
	 */
	int hh;
	int hd;
	int dinum;
	/**
	 * difst is the rank that must start each foundation pile, and also sets the empty-column rank
	 * when bafl is 3; dinum counts cards on foundations.
	 */
	int difst;

	Button trybt;
	Button setbt;

	/**
	 * Layout origins in play-area coordinates: bax, bay for the columns and dix, diy for the
	 * foundation slots; disth is the vertical room one column may fan into.
	 */
	int bax;
	int bay;
	int dix;
	int diy;
	int disth;
	int dsh;
	int dspm = 16;						// デフォルトのバァトゥン表示数
	/**
	 * prspl records what a press hit: 0 nothing, 1 a face-up column card, 2 an empty column slot,
	 * 3 a foundation slot; chox and choy give the column and row, or the slot in choy.
	 */
	int prspl;

	int chox;
	int choy;
	/**
	 * bfx, bfy and bfpl describe the run chosen by a first click while chofl is true; the next
	 * click tries to move it.
	 */
	int bfx;
	int bfy;
	int bfpl;

	/**
	 * drgst stays true from a press until the first drag event, so the drag background is drawn
	 * only once per drag; distx, disty keep the grab offset inside the card.
	 */
	boolean drgst;
	int drx;
	int dry;
	int distx;
	int disty;
	int dr1stx;
	int dr1sty;

	boolean dspfl;
	/**
	 * finishfl holds cardcheck's last answer, and false shows the no-more-moves message; hntfl and
	 * hntcnt drive the hidden hint.
	 */
	boolean finishfl;
	boolean chofl;
	boolean hntfl;
	int hntcnt;

	/**
	 * Offset of the play-area buffer inside the applet; mouse coordinates are shifted by it before
	 * hit tests.
	 */
	final int zx = 8;
	final int zy = 38;
	int allx;
	int ally;

	Font f1 = new Font("TimesRoman",Font.BOLD,30);
	String kans = "CONGRATULATION!";
	/**
	 * Measured once, at construction, for centring the congratulation text.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);


	//*************************************************************
	// setup()
	//*************************************************************

	public void init()
	{

		setLayout(null);
		// The play area is the applet minus the frame border and the top button bar; imgbf and
		// imgdr use this size.
		allx = getSize().width - 16;			// ｘ幅算出
		ally = getSize().height - 61;			// ｙ幅算出
		setBackground(new Color(0xd0,0x9e,0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width,getSize().height);
		gfix = imgfix.getGraphics();
		// From here getBackground returns this green, which openwait, playgame and dragimgfx use
		// to clear the play area.
		setBackground(new Color(0,0x80,0));
		setForeground(Color.black);
		imgbf = createImage(allx,ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx,ally);
		gdr = imgdr.getGraphics();
		dspfl = true;
		// mtnum 0 lets start launch the loading thread; bafl 2 lets any card go to an empty
		// column, stfl 1 requires suits of different parity, and difst 1 starts foundations at
		// aces.
		mtnum = 0;
		sqfl = 0;
		bafl = 2;							// 空いたバァトゥンに置ける条件
		stfl = 1;							// バァトゥンに置くスートの条件
		difst = 1;							// ダイヤモンドのスタートの数字

		add(trybt = new Button("開　始"));
		trybt.setBounds(50,10,60,20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130,10,60,20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);

		// Both sheets share tracker ID 0, so run can wait for both before measuring the card size.
		mt = new MediaTracker(this);
		cdimg = getImage(getCodeBase(),"trump.gif");
		mt.addImage(cdimg,0);
		bkimg = getImage(getCodeBase(),"back.gif");
		mt.addImage(bkimg,0);
		backnum = 1;

		// Frame decorations are drawn once into imgfix; paint only overlays the play area on them.
		dspset(gfix);
		msgfl = true;						// 最後にメッセージの表示

	}

	public void cardini()
	{
		 // A new tracker, whose ID 1 holds the derived images that run waits on before play
		 // starts.
		 mt = new MediaTracker(this);
		 ImageFilter filter = new DarkFilter();

		 // 暗いトランプイメージ生成
		 ImageProducer pro =
			new FilteredImageSource(cdimg.getSource(),filter);
		 dkimg = createImage(pro);
		 mt.addImage(dkimg,1);

		 // Sheet row i is suit i and column j is rank j+1, so the crop at (j*cdw, i*cdh) becomes
		 // card i*13+j+1; for example row 2, column 4 is card 31.
		 for(int i=0; i<4; i++){
			for(int j=0; j<13; j++){
				int k = i * 13 + j + 1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(),
					new CropImageFilter(j * cdw,i * cdh ,cdw,cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(),
					new CropImageFilter(j * cdw,i * cdh ,cdw,cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		}
		// Back designs sit side by side in one row, one card width each.
		for(int i=0; i<backmax; i++){
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
				new CropImageFilter(i * cdw,0,cdw,cdh)));
			mt.addImage(backimg[i],1);
		}

		// Eight card widths (seven columns plus the foundation column) and fixed margins leave
		// room for six gaps; for example allx 784 and cdw 71 give w = (784-568-45)/6 = 28.
		w = (allx - 8*cdw - 45) / 6;
		// The step fitting dspm cards below two card heights, clamped between cdh/6.4 and cdh/5+1;
		// with cdh 96 that range is 15 to 20.
		h = (ally - cdh*2 -10) / (dspm - 1);
		if(h < (int)(cdh/6.4)) h = (int)(cdh/6.4);
		else if(h > cdh/5+1) h = cdh/5+1;
		// Centres the columns: with the numbers above, bax = (784-568-168-25)/2 = 11, and the
		// foundation column starts at dix = 11+7*99-28+25 = 701.
		bax = (allx - 8*cdw - 6*w -25)/2;
		bay = 5;
		dix = bax + 7*(cdw + w) - w + 25;
		diy = bay;
		// The lower row starts halfway down; disth is the space below it for one column, so dspm
		// becomes the number of cards that fit at step h before playgame compresses the spacing.
		hh = (ally - bay)/2+bay;
		hd = (ally - cdh*4 - 10) / 3;
		disth = ally - hh - cdh;
		dspm = disth/h + 1;					// バァトゥンの表示枚数

		// Deals the first game; run draws it once the crops finish loading.
		restart();
	}

	/***************************************************
	/* 設定
	/***************************************************/

	public void restart()
	{
		for(int i=0; i<13; i++)
			for(int j=0; j<21; j++) ba[j][i] = 0;

		for(int i=0; i<4; i++)
			for(int j=0; j<3; j++) di[j][i] = 0;

		// mtnum 2 marks play, which keeps start from launching the loader again and lets playgame
		// start the congratulation thread.
		prspl = 0;
		finishfl = true;
		chofl = false;
		hntfl = false;
		hntcnt = 0;
		mtnum = 2;

		// Redeals until cardcheck finds at least one move, so a game does not open stuck; with
		// msgfl false the first deal is kept.
		do cardset();
			while(!cardcheck());
	}

	/***************************************************
	/* カード設定
	/***************************************************/

	public void cardset()
	{

		int[] rd = new int[52];
		int i;
		for(i=0; i<52; i++) rd[i] = i + 1;

		// Fisher–Yates shuffle: step i swaps position i with a random position from i to 51.
		for(i=0; i<51; i++){
			int num = (int)(Math.random()*(52 - i));
			int es = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = es;
		}
		int num = 0;
		// Column j gets rd[j], rd[13+j], rd[26+j] and rd[39+j] in rows 1–4.
		for(i=0; i<4; i++){
			for(int j=0; j<13; j++){
				ba[i + 1][j] = rd[num];
				num++;
			}
		}
		// Every column holds four cards with only the fourth face up.
		for(i=0; i<13; i++){
			ba[0][i] = 4;
			sq[i] = 4;
		}
		dinum = 0;

	}

	/***************************************************
	/* 描画処理
	/***************************************************/

	public void paint(Graphics g)
	{

		// Puts the latest play area into the framed image, then shows that image in one draw.
		gfix.drawImage(imgbf,zx,zy,this);
		g.drawImage(imgfix,0,0,this);

	}

	/**
	 * Skips the default clear before painting, which would otherwise flash the background.
	 */
	public void update(Graphics g)
	{

		paint(g);

	}

	public void start()
	{

        // Only the loader is started here; at mtnum 2 the thread is started by playgame instead.
        if (th == null && mtnum < 2) {
            th = new Thread(this);
            th.start();
        }
		repaint();

	}

	public void stop()
	{

        // Only drops the reference; a running animation still finishes its loop.
        if (th != null && mtnum >= 2) {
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

	public void run()
	{

		// One method serves two threads: the loader while mtnum is below 2, and the congratulation
		// animation that playgame starts at mtnum 2.
		if(mtnum < 2){

			dspfl = true;
			// checkID with true starts loading and returns false until both sheets are done;
			// meanwhile openwait blinks the message every 500 ms.
			while(!mt.checkID(0,true)){
				openwait(gbf);
				try{ Thread.sleep(500); }
				catch(InterruptedException e){}
			}
			// The face sheet is 13 ranks wide and 4 suits tall, and the +1 allows a sheet one
			// pixel short: a width of 922 still gives cdw 71.
			cdw = (cdimg.getWidth(this) + 1) / 13;
			cdh = (cdimg.getHeight(this) + 1) / 4;
			backmax = (bkimg.getWidth(this) + 1) / cdw;
			// Capped at the length of backimg.
			if(backmax > 13) backmax = 13;
			openwait(gbf);
			// Switches the waiting text, and must happen before cardini adds the images tracked
			// under ID 1.
			mtnum = 1;
			cardini();
			while(!mt.checkID(1,true)){
				openwait(gbf);
				try{ Thread.sleep(500); }
				catch(InterruptedException e){}
			}
			mtnum = 2;
			// With mtnum now 2, stop drops the thread reference.
			stop();
			playgame(gbf);

		}
		else if(mtnum == 2){

			// Each pass raises mtnum so kansei shows one more letter: mtnum 3 shows one letter and
			// 17 shows all 15 of kans, leaving mtnum above 2 so later redraws print the full text.
			for(int i=0; i<15; i++){
				mtnum++;
				kansei(gbf);
				try{ Thread.sleep(150); }
				catch(InterruptedException e){}
			}
			stop();

		}

	}

	//*************************************************************
	// 読み込み待ち表示
	//*************************************************************

	public void openwait(Graphics g)
	{

		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.setColor(new Color(0xff,0xff,0));
		// dspfl flips on every call, so the text is drawn on every second call and blinks with the
		// 500 ms loop.
		if(!dspfl) dspfl = true;
		else{
			dspfl = false;
			if(mtnum == 0) g.drawString("Loading .....",(allx - 130)/2,(ally - 120)/2);
			else g.drawString("Setting .....",(allx - 130)/2,(ally - 120)/2);
		}

		repaint();
	}

	//*************************************************************
	// kansei
	//*************************************************************

	public void kansei(Graphics g)
	{

		// Draws with the font and colour playgame set on gbf just before starting the thread; the
		// buffer is not cleared, so each longer prefix overdraws the previous one.
		g.drawString(kans.substring(0,mtnum-2),(allx - kanlen)/2,ally/2);
		repaint();

	}

	//*************************************************************
	// back ground
	//*************************************************************

	public void dspset(Graphics g)
	{
		
		// The two-pixel shaded lines at 6–7 and allx+8–allx+9 around the play area form a bevel
		// around where paint places imgbf at (zx, zy).
		g.setColor(new Color(0xd0,0x9e,0));
		g.fillRect(0,0,getSize().width,getSize().height);
		g.setColor(Color.black);
		g.drawRect(5,5,getSize().width-11,getSize().height-26);
		g.drawLine(5,35,allx+10,35);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.drawString("C A S T L E S   I N   S P A I N",allx-485,30);
		g.setFont(new Font("TimesRoman",Font.PLAIN,12));
		g.drawString("Castles in Spain  Ver1.1",15,ally+54);
		g.drawString("Copyright (c) 2006- Kenta  All rights reserved",allx-235,ally+54);

		g.setColor(new Color(0,0x60,0));
		g.drawLine(6,36,allx+9,36);
		g.drawLine(6,37,allx+8,37);
		g.drawLine(6,38,6,ally+39);
		g.drawLine(7,38,7,ally+38);
		g.setColor(new Color(0,0x9e,0));
		g.drawLine(allx+9,37,allx+9,ally+39);
		g.drawLine(allx+8,38,allx+8,ally+39);
		g.drawLine(8,ally+38,allx+7,ally+38);
		g.drawLine(7,ally+39,allx+7,ally+39);
		
	}

	/***************************************************
	/* ゲーム進行
	/***************************************************/

	public void playgame(Graphics g)
	{

		// Redraws the whole play area from ba, di and sq on every call, so a state change needs
		// only this call to show.
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数",bax,hh+20);
		// Cards not yet on the foundations.
		g.drawString("：" + (52 - dinum),bax,hh+40);

		int prx;
		int	pry = 0;

		// ダイヤモンドの領域

		g.setColor(new Color(0,0x9e,0));
		for(int i=0; i<4; i++){
			pry = diy + i * (cdh + hd);
			if(di[2][i] == 0){
				g.drawRect(dix,pry,cdw - 1,cdh - 1);
			}
			else{
				g.drawImage(cardimg[di[2][i]],dix,pry,this);
			}
		}

		// バァトゥンの領域

		int yb;
		// Columns 0–6 fill top-row slots 0–6, while columns 7–12 go to lower-row slots 1–6, since
		// slot 0 of the lower row holds the count text.
		for(int i=0; i<13; i++){
			if(i > 6){
				prx = bax + (i-6)*(cdw + w);
				yb = hh;
			}
			else{
				prx = bax + i*(cdw + w);
				yb = bay;
			}
			g.drawRect(prx,yb,cdw,cdh);
		}

		// バァトゥンのカードを描く

		for(int i=0; i<13; i++){
			int mai = ba[0][i];
			if(i > 6){
				prx = bax + (i-6)*(cdw + w);
				yb = hh;
			}
			else{
				prx = bax + i*(cdw + w);
				yb = bay;
			}
			if(mai > 0){
				dsh = h;
				// Long columns are squeezed so their last card still starts disth below the column
				// top: disth 200 and 21 cards give a step of 10.
				if(mai > dspm) dsh = disth / (mai - 1);
				// The selected column shows its chosen run, rows bfy to the end, with darkened
				// images.
				if(chofl && bfx == i){
					for(int j=1; j<=mai; j++){
						pry = yb + j*dsh - dsh;
						if(j >= sq[i]){
							if(j >= bfy) g.drawImage(darkimg[ba[j][i]],prx,pry,this);
							else g.drawImage(cardimg[ba[j][i]],prx,pry,this);
						}
						else g.drawImage(backimg[backnum],prx,pry,this);
					}
				}
				else{
					for(int j=1; j<=mai; j++){
						pry = yb + j*dsh - dsh;
						if(j >= sq[i]) g.drawImage(cardimg[ba[j][i]],prx,pry,this);
						else g.drawImage(backimg[backnum],prx,pry,this);
					}
				}
			}
		}
		if(!finishfl){
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman",Font.BOLD,14));
			g.drawString("これ以上、",bax,hh+70);
			g.drawString("置けません。",bax,hh+90);
		}

		// Starts the animation only while mtnum is exactly 2; after the animation mtnum is higher,
		// so later redraws print the whole text instead.
		if(dinum == 52){
			g.setColor(Color.black);
			g.setFont(f1);
			if(mtnum == 2){
				th = new Thread(this);
				th.start();
			}
			else g.drawString(kans,(allx - kanlen)/2,ally/2);
			finishfl = true;
		}

		repaint();

	}

	//*************************************************************
	// drag消去
	//*************************************************************

	public void dragimgfx(Graphics g)
	{

		// Together with dragimgba, paints the play area minus the dragged run into imgdr once per
		// drag, so each drag event only copies that and draws the run on top.
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数",bax,hh+20);
		g.drawString("：" + (52 - dinum),bax,hh+40);
		if(!finishfl){
			g.setColor(Color.red);
			g.drawString("これ以上、",bax,hh+70);
			g.drawString("置けません。",bax,hh+90);
		}

	}

	//*************************************************************
	// dragでバァトゥン消去
	//*************************************************************

	public void dragimgba(Graphics g)
	{

		int prx;
		int	pry;

		// ダイヤモンドの領域

		g.setColor(new Color(0,0x9e,0));
		for(int i=0; i<4; i++){
			pry = diy + i * (cdh + hd);
			if(di[2][i] == 0){
				g.drawRect(dix,pry,cdw - 1,cdh - 1);
			}
			else g.drawImage(cardimg[di[2][i]],dix,pry,this);
		}

		// バァトゥンの領域

		int yb;
		for(int i=0; i<13; i++){
			if(i > 6){
				prx = bax + (i-6)*(cdw + w);
				yb = hh;
			}
			else{
				prx = bax + i*(cdw + w);
				yb = bay;
			}
			g.drawRect(prx,yb,cdw,cdh);
		}

		// バァトゥンのカードを描く
		for(int i=0; i<13; i++){
			int mai = ba[0][i];
			if(i > 6){
				prx = bax + (i-6)*(cdw + w);
				yb = hh;
			}
			else{
				prx = bax + i*(cdw + w);
				yb = bay;
			}
			if(mai > 0){
				dsh = h;
				if(mai > dspm) dsh = disth / (mai - 1);
				// The grabbed column is drawn only down to the row above choy.
				if(chox == i){
					for(int j=1; j<choy; j++){
						pry = yb + j*dsh - dsh;
						if(j >= sq[i]){
							g.drawImage(cardimg[ba[j][i]],prx,pry,this);
						}
						else g.drawImage(backimg[backnum],prx,pry,this);
					}
				}
				else{
					for(int j=1; j<=mai; j++){
						pry = yb + j*dsh - dsh;
						if(j >= sq[i]){
							g.drawImage(cardimg[ba[j][i]],prx,pry,this);
						}
						else g.drawImage(backimg[backnum],prx,pry,this);
					}
				}
			}
		}
	}

	//*************************************************************
	// ドラッグ中のバァトゥン描画
	//*************************************************************

	public void dragameba(Graphics g)
	{

		g.drawImage(imgdr,0,0,this);
		int mai = ba[0][chox];
		dsh = h;
		// Uses the same spacing as playgame, so the run keeps its fanned look while following the
		// pointer at drx, dry.
		if(mai > dspm) dsh = disth / (mai - 1);
		for(int i=choy; i<=mai; i++){
			g.drawImage(cardimg[ba[i][chox]],drx,dry+(i-choy)*dsh,this);
		}

	}

	//*************************************************************
	// Actionイベント処理
	//*************************************************************

	public void actionPerformed(ActionEvent e)
	{

		if(e.getSource() == trybt){
			restart();
			playgame(gbf);
		}
		else if(e.getSource() == setbt){
			chngfl = false;
			// The dialog is modal, so setVisible returns only after it closes; chngfl, cleared
			// beforehand, then decides whether to deal a new game.
			SetCis setei = new SetCis(getFrame(),"設　　定　　変　　更",true);
			setei.setVisible(true);
			if(chngfl){
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
		
	}

	//*************************************************************
	// マウスイベント(Press)処理
	//*************************************************************

	public void mousePressed(MouseEvent e)
	{
	
		int sitenx = 0;
		int siteny = 0;
		int x,y;
		// Shifts to play-area coordinates, matching the layout fields.
		x = e.getX() - zx;
		y = e.getY() - zy;
		drgst = true;
		prspl = 0;
		chox = 0;
		choy = 0;
		// The press point lets mouseReleased tell a click from a drag.
		dr1stx = x;
		dr1sty = y;

		// ダイヤモンドのカードを取った。

		if(x >= dix && x < dix+cdw && y >= diy && y < diy + (cdh+hd)*4 - hd){
			// Reached for presses in the band spanning the four slots and the three gaps; a press
			// in a gap matches no slot and leaves prspl 0.
			for(int i=0; i<4; i++){
				siteny = diy + i*(cdh+hd);
				if(y >= siteny && y < siteny + cdh){
					choy = i;
					prspl = 3;
					break;
				}
			}
		}

		// バァトゥンのカードを取った。

		else if(y >= hh){
			int sa;
			sa = 6;
			int by;
			by = hh;
			// Lower row: slot i holds column i+6.
			for(int i=1; i<7; i++){
				sitenx = bax + i*(cdw + w);
				if(x >= sitenx && x < sitenx + cdw){
					int mai = ba[0][i+sa];
					chox = i+sa;
					if(mai != 0){
						dsh = h;
						if(mai > dspm) dsh = disth / (mai - 1);
						int taka;
						// Scans face-up cards only; each card's band is dsh tall, except the last,
						// which shows fully and takes cdh. With dsh 15 and hh 200, row 3's band
						// runs from 230 to 244.
						for(int j=sq[i+sa]; j<=mai; j++){
							taka = dsh;
							if(j == mai) taka = cdh;
							siteny = by + j*dsh - dsh;
							if(y >= siteny && y < siteny + taka && j >= sq[i+sa]){
								prspl = 1;
								choy = j;
								distx = x - sitenx;
								disty = y - siteny;
								return;
							}
						}
					}
					else if(y >= by && y < by + cdh){
						// An empty column counts only when the press falls on its outline.
						prspl = 2;
						break;
					}
				}
			}
		}
		else if(y > bay && y < hh){
			int by;
			by = bay;
			for(int i=0; i<7; i++){
				sitenx = bax + i*(cdw + w);
				if(x >= sitenx && x < sitenx + cdw){
					int mai = ba[0][i];
					chox = i;
					if(mai != 0){
						dsh = h;
						if(mai > dspm) dsh = disth / (mai - 1);
						int taka;
						for(int j=sq[i]; j<=mai; j++){
							taka = dsh;
							if(j == mai) taka = cdh;
							siteny = by + j*dsh - dsh;
							if(y >= siteny && y < siteny + taka && j >= sq[i]){
								prspl = 1;
								choy = j;
								distx = x - sitenx;
								disty = y - siteny;
								return;
							}
						}
					}
					else if(y >= by && y < by + cdh){
						prspl = 2;
						break;
					}
				}
			}
		}

	}

	//*************************************************************
	// マウスイベント(Release)処理
	//*************************************************************

	public void mouseReleased(MouseEvent e)
	{
	
		int mai;
		int bfnum;
		int rlspl = 0;
		int canx = 0;
		int cany = 0;
		// Repeats the press hit test for the release point, filling rlspl, canx and cany, but
		// records no grab offset.
		int x = e.getX() - zx;
		int y = e.getY() - zy;

		// ダイヤモンドのカードを取った。

		if(x >= dix && x < dix+cdw && y >= diy && y < diy + (cdh+hd)*4 - hd){
			for(int i=0; i<4; i++){
				int siteny = diy + i*(cdh+hd);
				if(y >= siteny && y < siteny + cdh){
					cany = i;
					rlspl = 3;
					break;
				}
			}
		}

		// バァトゥンのカードを取った。

		else if(y >= hh){
			int sa;
			sa = 6;
			int by;
			by = hh;
			l2 : for(int i=1; i<7; i++){
				int sitenx = bax + i*(cdw + w);
				if(x >= sitenx && x < sitenx + cdw){
					mai = ba[0][i+sa];
					canx = i+sa;
					if(mai != 0){
						dsh = h;
						if(mai > dspm) dsh = disth / (mai - 1);
						int taka;
						for(int j=sq[i+sa]; j<=mai; j++){
							taka = dsh;
							if(j == mai) taka = cdh;
							int siteny = by + j*dsh - dsh;
							if(y >= siteny && y < siteny + taka && j >= sq[i+sa]){
								rlspl = 1;
								cany = j;
								break l2;
							}
						}
					}
					else if(y >= by && y < by + cdh){
						rlspl = 2;
						break;
					}
				}
			}
		}
		else if(y > bay && y < hh){
			int by;
			by = bay;
			l3 : for(int i=0; i<7; i++){
				int sitenx = bax + i*(cdw + w);
				if(x >= sitenx && x < sitenx + cdw){
					mai = ba[0][i];
					canx = i;
					if(mai != 0){
						dsh = h;
						if(mai > dspm) dsh = disth / (mai - 1);
						int taka;
						for(int j=sq[i]; j<=mai; j++){
							taka = dsh;
							if(j == mai) taka = cdh;
							int siteny = by + j*dsh - dsh;
							if(y >= siteny && y < siteny + taka && j >= sq[i]){
								rlspl = 1;
								cany = j;
								break l3;
							}
						}
					}
					else if(y >= by && y < by + cdh){
						rlspl = 2;
						break;
					}
				}
			}
		}
		// Here sitenx and siteny hold the pointer travel, not positions.
		int sitenx = Math.abs(x - dr1stx);
		int siteny = Math.abs(y - dr1sty);

		// Travel under 7 pixels both ways, with press and release on the same target, counts as a
		// click; otherwise a picked card is treated as dragged.
		if(sitenx < 7 && siteny < 7 && prspl > 0 &&
			chox == canx && choy == cany){
			if(!chofl){

				// バァトゥンのカードを取る

				switch(rlspl){
					case 0 : break;
					case 1 :
						mai = ba[0][canx];
						if(mai > 0){

							// 最後の列かつ最後のカードを取る
							if(mai == cany){
								// A tapped last card goes to the first foundation that takes it,
								// and is selected only if none does; when it was the first face-up
								// card, sq drops so the card above turns face up.
								bfnum = ba[mai][canx];
								if(!daiken(bfnum,1,canx,true,0)){
									chofl = true;
									bfpl = 1;
									bfx = canx;
									bfy = cany;
								}
								else if(sq[canx] == cany) sq[canx]--;
							}
							else if(sqfl == 1){
								// sqfl 1 allows picking only the first face-up card, which takes
								// the whole face-up run; sqfl 2 allows any face-up card; sqfl 0
								// leaves only the last card.
								if(sq[canx] == cany){
									chofl = true;
									bfpl = 1;
									bfx = canx;
									bfy = cany;
								}
							}
							else if(sqfl == 2 && cany >= sq[canx]){
								chofl = true;
								bfpl = 1;
								bfx = canx;
								bfy = cany;
							}
						}
						break;
					case 2 :
						break;
					case 3 :
						break;
				}
			}
			else{

				// バァトゥンに置く

				switch(rlspl){
					case 0 : break;
					case 1 :

						// カードを置く

						if(bfpl == 1 && bfx != canx){
							mai = ba[0][canx];
							int nxnum = ba[mai][canx];
							int num = ba[0][bfx];
							bfnum = ba[bfy][bfx];
							if(checkset(nxnum,bfnum,0,false)){
								if(mai+num-bfy < 20){
									for(int i=bfy; i<=num; i++){
										ba[mai+i-bfy+1][canx] = ba[i][bfx];
										ba[i][bfx] = 0;
									}
									ba[0][canx] = mai+num-bfy+1;
									ba[0][bfx] = bfy - 1;
									// If the run began at the first face-up card, the card above
									// it becomes face up.
									if(sq[bfx] == bfy){
										sq[bfx] = bfy - 1;
									}
								}
							}
						}
						break;
					case 2 :

						// 開いている場所に置く。

						if(bfpl == 1 && bfx != canx){
							int num = ba[0][bfx];
							bfnum = ba[bfy][bfx];
							if(checkset(0,bfnum,0,false)){
								for(int i=bfy; i<=num; i++){
									ba[i-bfy+1][canx] = ba[i][bfx];
									ba[i][bfx] = 0;
								}
								ba[0][canx] = num-bfy+1;
								ba[0][bfx] = bfy - 1;
								if(sq[bfx] == bfy){
									sq[bfx] = bfy - 1;
								}
								// A run moved into an empty column is entirely face up.
								sq[canx] = 1;
							}
						}
						break;
					case 3 :

						// ダイヤモンドに置く

						int num = ba[0][bfx];
						bfnum = ba[bfy][bfx];
						// Only a column's last card can go to a foundation; cany+1 names the
						// clicked slot because daiken counts slots from 1.
						if(num == bfy){
							if(daiken(bfnum,1,bfx,true,cany+1)){
								if(sq[bfx] == bfy){
									sq[bfx] = bfy - 1;
								}
							}
						}
						break;
				}
				// The second click always ends the selection, whether or not the move happened.
				chofl = false;
				bfpl = 0;
			}
		}
		else if(prspl > 0 && !chofl){					// ドラグで移動

				// バァトゥンのカードを取った。

				if(prspl == 1){
					int num = ba[0][chox];
					bfnum = ba[choy][chox];
					mai = ba[0][canx];
					if(bfnum > 0){
						switch(rlspl){
							case 0 : break;
							case 1 :
								if(chox != canx){
									boolean okfl = false;
									if(choy == num) okfl = true;
									else if(sqfl == 1){
										if(sq[chox] == choy) okfl = true;
									}
									else if(sqfl == 2 && choy >= sq[chox]){
										okfl = true;
									}
									if(okfl){
										int nxnum = ba[mai][canx];
										if(checkset(nxnum,bfnum,0,false)){
											if(mai+num-choy < 20){
												for(int i=choy; i<=num; i++){
													ba[mai+i-choy+1][canx] = ba[i][chox];
													ba[i][chox] = 0;
												}
												ba[0][canx] = mai+num-choy+1;
												ba[0][chox] = choy - 1;
												if(sq[chox] == choy){
													sq[chox] = choy - 1;
												}
											}
										}
									}
								}
								break;
							case 2 :
								if(bafl > 0 && chox != canx){
									boolean okfl = false;
									if(choy == num) okfl = true;
									else if(sqfl == 1){
										if(sq[chox] == choy) okfl = true;
									}
									else if(sqfl == 2 && choy >= sq[chox]){
										okfl = true;
									}
									if(okfl){
										if(checkset(0,bfnum,0,false)){
											for(int i=choy; i<=num; i++){
												ba[mai+i-choy+1][canx] = ba[i][chox];
												ba[i][chox] = 0;
											}
											ba[0][canx] = mai+num-choy+1;
											ba[0][chox] = choy - 1;
											if(sq[chox] == choy){
												sq[chox] = choy - 1;
											}
											sq[canx] = 1;
										}
									}
								}
								break;
							case 3 :
								if(num == choy){
									if(daiken(bfnum,1,chox,true,cany+1)){
										if(sq[chox] == choy){
											sq[chox] = choy - 1;
										}
									}
								}
								break;
						}
					}
				}
			chofl = false;
		}
		// Recomputed after every release, so the stuck message appears or clears with this redraw.
		finishfl = cardcheck();
		playgame(gbf);

	}

	//*************************************************************
	// マウスイベント処理
	//*************************************************************

	public void mouseClicked(MouseEvent e)
	{

		// Raw applet coordinates: the spot is the top-right corner above the play area.
		int x = e.getX();
		int y = e.getY();
		int p = e.getButton();
		if(x > allx + 10 && y < 10 && p == MouseEvent.BUTTON3){

			hntcnt++;
			// Two right clicks with no mouse motion between them turn on the hint until the mouse
			// moves; cardcheck then stores the movable run it finds as the selection, which
			// playgame shows darkened.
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

	public void mouseMoved(MouseEvent e)
	{

		hntcnt = 0;
		hntfl = false;

	}

	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}

	//*************************************************************
	// ドラグ処理
	//*************************************************************

	public void mouseDragged(MouseEvent e)
	{


		int x = e.getX() - zx;
		int y = e.getY() - zy;
		// Only a face-up card picked at press time, with no click selection pending, can be
		// dragged.
		if(prspl == 1 && !chofl){
			
			drx = x - distx;
			dry = y - disty;
			if(choy >= sq[chox]){
				// The first event of a drag draws the background snapshot, and later events reuse
				// it.
				if(drgst){
					drgst = false;
					dragimgfx(gdr);
					dragimgba(gdr);
				}
				dragameba(gbf);
				repaint();
			}
		}
		
	}

	/***************************************************
	/* バァトゥンへ置く条件の判定
	/***************************************************/

	public boolean checkset(int nn,int bn,int ud,boolean akfl)
	{

		// nn is the card to place onto (0 for an empty column) and bn the moving card; rank and
		// suit come from the card numbers as (n-1)%13+1 and (n-1)/13.
		boolean flg = false;
		boolean ofl = false;
		if(bn > 0){
			int nc = (nn - 1) % 13 + 1;
			int ns = (nn - 1) / 13;
			int bc = (bn - 1) % 13 + 1;
			int bs = (bn - 1) / 13;
			// Empty target: bafl 0 forbids every card, 1 allows only kings, 2 any card, and 3 the
			// rank just below difst, or a king when difst is 1.
			if(nn == 0){
				switch(bafl){
					case 0 : break;
					case 1 :
						if(bc == 13) flg = true;
						break;
					case 2 :
						flg = true;
						break;
					case 3 :
						if(difst == 1){
							if(bc == 13) flg = true;
						}
						else if(bc == difst - 1) flg = true;
						break;
				}
			}
			else{
				if(bc > 0){
					// ud picks the rank direction: 0 needs the moving card one lower, 1 one
					// higher, 2 either; akfl lets ace and king count as neighbours. Every call in
					// this class passes ud 0 and akfl false.
					switch(ud){
						case 0 :
							if(akfl && nc == 1) nc = 14;
							if(bc + 1 == nc) ofl = true;
							break;
						case 1 :
							if(akfl && nc == 13) nc = 0;
							if(bc - 1 == nc) ofl = true;
							break;
						case 2 :
							if(akfl && ((bc == 1 && nc == 13) || (bc == 13 && nc == 1))) ofl = true;
							if(!ofl && ((bc - 1 == nc) || (bc + 1 == nc))) ofl = true;
							break;
					}
					if(ofl){
						// stfl: 0 needs the same suit, 1 suit numbers of different parity, 2 the
						// same parity, 3 any suit. Target 20 (rank 7, suit 1) and moving card 45
						// (rank 6, suit 3) pass the rank test but fail stfl 1, since both suits
						// are odd.
						switch(stfl){
							case 0 :
								if(bs == ns) flg = true;
								break;
							case 1 :
								if(bs % 2 != ns % 2) flg = true;
								break;
							case 2 :
								if(bs % 2 == ns % 2) flg = true;
								break;
							case 3 : flg = true;
						}
					}
				}
			}
		}
		return flg;

	}

	/***************************************************
	/* ダイヤモンドへ置く条件の判定
	/***************************************************/

	public boolean daiken(int num,int pl,int xx,boolean ff,int dp)
	{

		// Decides whether card num can go onto a foundation; with ff true it also places it, and
		// with pl 1 it removes the last card of column xx, so num must be that card.
		boolean sfl = false;
		if(num > 0){
			int ncd = (num - 1) % 13 + 1;
			int nst = (num - 1) / 13;
			int stn = 0;

			// dp 0 scans slots in order, taking the first empty one when num has rank difst, or
			// the first whose top has the same suit and one rank lower; with difst 1 and slot 2
			// holding card 16 (rank 3, suit 1), card 17 goes there.
			if(dp <= 0){
				for(int i=0; i<4; i++){
					int bst = di[0][i];
					int bcd = di[1][i];
					stn = i;
					if(bcd == 0){
						if(ncd == difst){
							sfl = true;
							break;
						}
					}
					else if(bcd + 1 == ncd && bst == nst){
						sfl = true;
						break;
					}
				}
			}
			else{
				// dp counts from 1, so that 0 can mean any slot.
				dp--;
				stn = dp;
				int bst = di[0][dp];
				int bcd = di[1][dp];
				if(bcd == 0){
					if(ncd == difst) sfl = true;
				}
				else if(bcd + 1 == ncd && bst == nst){
					sfl = true;
				}
			}
			// Without ff nothing changes, which lets cardcheck probe moves.
			if(sfl && ff){
				di[1][stn] = ncd;
				di[2][stn] = num;
				dinum++;
				di[0][stn] = nst;
				switch(pl){
					case 0 : break;
					case 1 :
						int mai = ba[0][xx];
						ba[mai][xx] = 0;
						ba[0][xx]--;
						break;
				}
			}
		}
		return sfl;

	}

	/***************************************************
	/* 条件チェック
	/***************************************************/

	public boolean cardcheck()
	{

		// Returns true when a move is found; when hntfl is set it also stores that move's source
		// as the current selection through bfx, bfy and chofl.
		boolean chkfl = false;
		int blk = 0;
		int mvcd = 0;

		// バァトゥンのすべてのカード移動による数値合わせ

		if(bafl > 0){
			for(int i=0; i<13; i++){
				if(ba[0][i] == 0) blk++;
			}
			// mvcd is the triangular number of empty columns, e.g. 3 empty columns give 1+2+3 = 6;
			// the checks below compare face-up run lengths against it.
			if(blk > 0){
				for(int i=1; i<=blk; i++) mvcd += i;

				int bfcd;
				l1 : for(int i=0; i<13; i++){
					int mai = ba[0][i];
					if(mai > 0){
						// bafl 1: a king heading a face-up run over hidden cards can move to
						// reveal them; with sqfl 0 that king must also be the last card.
						if(bafl == 1){
							bfcd = ba[sq[i]][i];
							if((bfcd-1)%13+1 == 13 && sq[i] > 1){
								if(sqfl != 0){
									if(hntfl){
										bfx = i;
										bfy = sq[i];
										bfpl = 1;
										chofl = true;
									}
									chkfl = true;
									break;
								}
								else if(mai == sq[i]){
									if(hntfl){
										bfx = i;
										bfy = mai;
										bfpl = 1;
										chofl = true;
									}
									chkfl = true;
									break;
								}
							}
						}
						else if(bafl == 2){
							// bafl 2: a column with hidden cards counts when sqfl lets its first
							// face-up card be picked, or, with sqfl 0, when its face-up run is at
							// most mvcd cards long.
							if(sqfl == 0){
								if(mai-sq[i]+1 <= mvcd && sq[i] > 1){
									if(hntfl){
										bfx = i;
										bfy = mai;
										bfpl = 1;
										chofl = true;
									}
									chkfl = true;
									break;
								}
							}
							else{
								if(sq[i] > 1){
									if(hntfl){
										bfx = i;
										bfy = sq[i];
										bfpl = 1;
										chofl = true;
									}
									chkfl = true;
									break;
								}
							}
						}
						if(!chkfl){
							// Runs longer than mvcd: true if one of the mvcd cards above the last
							// could go to a foundation, or, when the run is exactly mvcd+1 long,
							// if its first face-up card fits onto another column's last card.
							if(mai-sq[i]+1 > mvcd){
								int j;
								for(j=mai-1; j>=mai-mvcd; j--){
									bfcd = ba[j][i];
									if(daiken(bfcd,1,i,false,0)){
										if(hntfl){
											bfx = i;
											bfy = mai;
											bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										break l1;
									}
								}
								if(mai-sq[i] == mvcd){
									bfcd = ba[sq[i]][i];
									for(j=0; j<13; j++){
										int mm = ba[0][j];
										if(mm > 0 && i != j){
											int nxnum = ba[mm][j];
											if(checkset(nxnum,bfcd,0,false) && mm < 20){
												if(hntfl){
													bfx = i;
													bfy = mai;
													bfpl = 1;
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
		// ダイヤモンドへ置けるか、バァトゥン間で移動できるかの確認
		if(!chkfl){
			// If nothing was found above: a last card playable to a foundation, or a last card
			// from another column that fits onto this column's last card and either heads its
			// face-up run or uncovers a card playable to a foundation.
			l2 : for(int i=0; i<13; i++){
				int mai = ba[0][i];
				int nxnum = ba[mai][i];
				if(mai > 0){
					if(daiken(nxnum,1,i,false,0)){
						if(hntfl){
							bfx = i;
							bfy = mai;
							bfpl = 1;
							chofl = true;
						}
						chkfl = true;
						break;
					}
					for(int j=0; j<13; j++){
						if(i != j){
							int num = ba[0][j];
							if(num > 0){
								int bfnum = ba[num][j];
								if(checkset(nxnum,bfnum,0,false) & mai < 20){
									if(num == sq[j]){
										if(hntfl){
											bfx = j;
											bfy = num;
											bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										break l2;
									}
									else if(daiken(ba[num-1][j],1,j,false,0)){
										if(hntfl){
											bfx = j;
											bfy = num;
											bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										break;
									}
								}
								// With sqfl 1 or 2, column j's first face-up card may also move
								// here; sqfl 2 also allows a deeper face-up card k when the card
								// above k could then go to a foundation.
								if(sqfl > 0){
									bfnum = ba[sq[j]][j];
									if(checkset(nxnum,bfnum,0,false) && mai+num-sq[j] < 20){
										if(hntfl){
											bfx = j;
											bfy = sq[j];
											bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										break l2;
									}
									else if(sqfl == 2 && num > sq[j]){
										for(int k=num; k>sq[j]; k--){
											bfnum = ba[k][j];
											if(checkset(nxnum,bfnum,0,false) && mai+num-k < 20){
												if(k > 1){
													if(daiken(ba[k-1][j],1,j,false,0)){
														if(hntfl){
															bfx = j;
															bfy = k;
															bfpl = 1;
															chofl = true;
														}
														chkfl = true;
														break l2;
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
		}

		// With msgfl false every check succeeds, and a finished game is never reported stuck.
		if(!msgfl || dinum == 52) chkfl = true;
		return chkfl;

	}

	public Frame getFrame()
	{
		
		// Walks up the container chain to the enclosing Frame, which owns the settings dialog;
		// returns null when no Frame encloses the applet.
		Container parent = getParent();
		while(!(parent instanceof Frame) && parent != null){
			parent = parent.getParent();
		}
		return (Frame)parent;
		
	}

}
