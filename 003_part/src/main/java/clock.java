/*
 * A card-game applet: a 52-card deck is shuffled into 13 piles of four (twelve in a clock face,
 * the thirteenth to its left), and the player moves each top card to the pile matching its rank. A
 * background thread waits for the sheet images, slices them into card faces, darkened faces and
 * backs, and later plays the letter-by-letter finish message. The board is drawn into an
 * off-screen buffer that paint copies into a framed buffer and then to the screen. The mouse
 * handlers edit the pile matrix ba, the face-up marks dsp and the counter maisuu, then redraw the
 * board.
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

public class clock extends Applet
implements ActionListener,MouseListener,MouseMotionListener,Runnable{

	private static final long serialVersionUID = 1L;

	// トランプ画像
	Image[] cardimg = new Image[54];
	// 暗転トランプ画像
	Image[] darkimg = new Image[54];
	// 裏のトランプ画像
	static Image[] backimg = new Image[13];

	// 固定背景
	Graphics gfix;
	// 背景
	Graphics gbf;
	// Dragging背景
	Graphics gdr;
	// 固定背景
	Image imgfix;
	// 背景
	Image imgbf;
	// Dragging背景
	Image imgdr;

	// 裏柄
	static int backnum;
	//柄上限
	static int backmax;
	//柄変更フラグ
	static boolean chngfl;
	// メッセージ表示のフラグ
	static boolean msgfl;

	/**
	 * Flipped on each openwait call, so the loading text shows on every second 500 ms tick.
	 */
	boolean dspfl;

	/**
	 * Started only while loading or when the game is won.
	 */
	Thread th=null;

	// カード表示幅
	static int cdw;
	// カード表示高さ
	static int cdh;

	// 表示幅
	int w;
	// 表示高さ
	int h;
	// ベース幅
	int bax;
	// ベース高さ
	int bay;
	// 表示数幅
	int stx;
	// 表示数高さ
	int sty;
	// 表示数
	int maisuu;

	// カードマトリックス
	// b[0][x]--->カードマトリックスの高さ
	// b[y][x]--->絵柄
	int[][] ba= new int[6][14];

	// 比較カード
	int chonum;
	// 前回変更カード
	int bfx;
	// 比較開示
	boolean chofl;

	// 座標
	// 0--->x座標
	// 1--->y座標
	int[][] pos= new int[2][14];
	// 開示数
	int[] dsp= new int[14];

	// 元画像
	Image cdimg;
	/**
	 * Strip of back designs laid side by side, each cdw wide.
	 */
	Image bkimg;
	/**
	 * init tracks the two source images under ID 0; cardini replaces this tracker with one that
	 * tracks the sliced images under ID 1.
	 */
	MediaTracker mt;
	/**
	 * Phase: 0 loading, 1 slicing, 2 playing, 3 to 17 while the finish text grows; restart sets it
	 * back to 2.
	 */
	int mtnum;

	Button trybt,setbt;
	/**
	 * Set when the game is won or no more moves are possible; while it is set and the game is not
	 * won, the can't-place message shows.
	 */
	boolean finishfl;


	// ドラッグ関係変数

	// Drag列X
	int chox;
	// Drag列Ｙ
	int choy;
	// ドラッグ表示開始Ｘ
	int drx;
	// ドラッグ表示開始Ｙ
	int dry;
	// マウスとＸの距離
	int distx;
	// マウスとＹの距離
	int disty;
	/**
	 * Pointer position at press in play-area coordinates; a release within 7 px of it counts as a
	 * click.
	 */
	int dr1stx;
	int dr1sty;
	//マウス押下フラグ
	boolean prsfl;
	//ドラッグスタートフラグ
	boolean drgst;
	//初回フラグ
	boolean fstfl;


	/**
	 * Offset of the play area inside the applet; every mouse position has this offset subtracted
	 * before hit testing.
	 */
	final int zx =8;
	final int zy =38;
	/**
	 * Play-area size, which is also the size of imgbf and imgdr.
	 */
	int allx;
	int ally;

	Font f1= new Font("TimesRoman",Font.BOLD,30);
	String kans="CONGRATULATION!";
	/**
	 * X of the finish text, centred over the span from pile 9 to pile 3.
	 */
	int kansa;

	/*
	 * (非 Javadoc)
	 * @see java.applet.Applet#init()
	 */
	public void init(){

		// A null layout lets setBounds place the two buttons absolutely.
		setLayout(null);
		// Example: a 640x480 applet gives a 624x419 play area.
		allx = getSize().width-zx-8;
		ally = getSize().height-zy-23;

		setBackground(new Color(208,158,0));
		setForeground(Color.black);
		// Full-applet buffer holding the frame from dspset; paint copies the play area into it at
		// (zx,zy).
		imgfix = createImage(getSize().width,getSize().height);
		gfix = imgfix.getGraphics();
		setBackground(new Color(0,128,0));
		setForeground(Color.black);

		imgbf = createImage(allx,ally);
		gbf = imgbf.getGraphics();

		imgdr = createImage(allx,ally);
		gdr = imgdr.getGraphics();

		add(trybt=new Button("開　始"));
		trybt.setBounds(50, 10, 60, 20);

		add(setbt=new Button("設　定"));
		setbt.setBounds(130, 10, 60, 20);

		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);

		dspfl = true;
		mtnum = 0;
		chngfl = false;
		backnum = 1;
		msgfl = true;

		mt = new MediaTracker(this);

		// Both sheets load from the code base under tracker ID 0, which run waits on before
		// measuring cards.
		cdimg = getImage(getCodeBase(),"trump.gif");
		mt.addImage(cdimg,0);
		bkimg = getImage(getCodeBase(),"back.gif");
		mt.addImage(bkimg,0);
		dspset(gfix);

	}

	/**
	 *カードの初期化
	 */
	public void cardini(){

		// Horizontal step direction for piles 2 to 12: piles 2 and 3 step right, 4 to 9 step left,
		// 10 to 12 step right, so the piles form a clock outline.
		int[] za = {1,1,-1,-1,-1,-1,-1,-1,1,1,1};
		Image dkimg;
		FilteredImageSource filtimg;
		ImageFilter filter = null;
		int kanlen = getFontMetrics(f1).stringWidth(kans);

		// A new tracker so that ID 1 holds only the derived images.
		mt = new MediaTracker(this);
		filter= new DarkFilter();
		filtimg = new FilteredImageSource(cdimg.getSource(),filter);
		dkimg = createImage(filtimg);
		mt.addImage(dkimg,1);

		// カードイメージの取得
		for(int i=0;i<4;i++){
			for(int j=0;j<13;j++){
				// Card id 1..52 from sheet row i and column j, so the rank is (k-1)%13+1 = j+1;
				// for example i=2, j=4 gives k=31, rank 5.
				int k = i*13+j+1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(),
						new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(),
						new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		}
		// Only backmax back designs are cut, so backnum must stay below backmax.
		for(int i=0;i<backmax;i++){
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
					new CropImageFilter(i*cdw,0,cdw,cdh)));
			mt.addImage(backimg[i],1);
		}

		// 位置の計算
		w =(allx-8*cdw)/10;
		// Horizontal gap between piles, capped at 30; for example allx=624 and cdw=71 gives
		// (624-568)/10 = 5.
		if ( w > 30 )w =30;
		// Vertical step used both to overlap cards within a pile and to space rows of the clock.
		h =(ally-10-cdh*3)/9;
		// X of pile 1, chosen so the clock, eight card widths wide, is centred in the part of the
		// play area to the right of pile 13.
		bax =(allx-8*cdw-8*w)/2+(5*cdw+6*w);
		bay =8;

		// 各位置の設定
		pos[0][1]=bax;
		for(int i=2;i<=12;i++){
			pos[0][i]=pos[0][i-1]+za[i-2]*(cdw+w);
		}

		// Pile 12 is at the top; 1 and 11, then 2 and 10, sit 2h lower each, 3 and 9 are centred
		// vertically, and 6, 5/7 and 4/8 work upward from the bottom.
		pos[1][12]=bay;
		pos[1][1]=pos[1][12]+2*h;
		pos[1][2]=pos[1][1]+2*h;
		pos[1][3]=(ally-h*3-cdh)/2;
		pos[1][6]=ally-bay/2-h*4-cdh;
		pos[1][5]=pos[1][6]-2*h;
		pos[1][4]=pos[1][5]-2*h;
		pos[1][7]=pos[1][5];
		pos[1][8]=pos[1][4];
		pos[1][9]=pos[1][3];
		pos[1][10]=pos[1][2];
		pos[1][11]=pos[1][1];
		// Pile 13 sits at the left margin, level with piles 3 and 9.
		pos[0][13]=w;
		pos[1][13]=pos[1][3];

		stx = w;
		sty = bay+30;
		// The span from pile 9 to pile 3 covers six steps plus one card, which is 7*cdw+6*w.
		kansa = pos[0][9]+(7*cdw+6*w-kanlen)/2;

		restart();
	}

	/**
	 *ゲーム再開準備
	 */
	public void restart(){

		// Clears rows 0 to 4 of every column, then sets each height to 4.
		for(int i=0;i<14;i++){
			for(int j=0;j<5;j++){
				ba[j][i] = 0;
			}
			ba[0][i] = 4;
		}
		for(int i=1;i<14;i++){
			dsp[i] =0;
		}

		dspfl = true;
		chngfl = false;
		chofl = false;
		// Puts the phase back to 2 so that a later win shows the finish animation again.
		mtnum = 2;
		maisuu = 52;

		// The first move must be a click on pile 13.
		fstfl = true;
		cardset();
		finishfl = false;
	}

	/**
	 * カードを混ぜる
	 */
	public void cardset(){
		// カードを並べる
		int num;

		// Fisher-Yates shuffle: position i swaps with a random position in i..51.
		int[] rd =new int[52];
		for(int i=0;i<52;i++){
			rd[i] = i+1;
		}
		for(int i=0;i<51;i++){
			num = (int)(Math.random()*(52-i));
			int es = rd[num+i];
			rd[num+i] = rd[i];
			rd[i] = es;
		}
		// Deals row by row, so each pile gets one card from every group of 13.
		int x=1,y=1;
		for(int i=0;i<52;i++){
			ba[y][x] = rd[i];
			if(++x==14){
				x=1;
				y++;
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * @see java.applet.Applet#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		// イメージを描く
		gfix.drawImage(imgbf,zx,zy,this);
		// Copying through imgfix keeps the frame and the board in one image.
		g.drawImage(imgfix,0,0,this);
	}

	/*
	 * (非 Javadoc)
	 * @see java.applet.Applet#update(java.awt.Graphics)
	 */
	public void update(Graphics g){
		// Skips the default background clear to avoid flicker.
		paint(g);
	}

	/*
	 * (非 Javadoc)
	 * @see java.applet.Applet#start()
	 */
	public void start(){
		// Starts the loader only before play begins.
		if(th==null&&mtnum<2){
			th=new Thread(this);
			th.start();
		}
		repaint();
	}

	/*
	 * (非 Javadoc)
	 * @see java.applet.Applet#stop()
	 */
	public void stop(){
		// Only clears the reference; the loops in run do not check it.
		if(th!=null&&mtnum>=2){
			th = null;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see java.applet.Applet#destroy()
	 */
	public void destroy() {
		// Releases the three buffer graphics and unhooks the mouse listeners.
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		this.removeMouseListener(this);
		this.removeMouseMotionListener(this);
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run(){
		// Any phase other than 2 runs the loading path; phase 2 runs the finish animation.
		if(mtnum!=2){
			dspfl = true;
			// Blinks the loading text every 500 ms until both sheet images are ready.
			while (!mt.checkID(0,true)){
				openwait(gbf);
				try{
					Thread.sleep(500);
				}
				catch(InterruptedException e){}
			}

			// Each sheet is treated as 13 columns by 4 rows of cards.
			cdw=(cdimg.getWidth(this)+1)/13;
			cdh=(cdimg.getHeight(this)+1)/4;
			// Number of back designs that fit in the strip, capped at the backimg length of 13.
			backmax = (bkimg.getWidth(this)+1)/cdw;
			if ( backmax >13 ){
				backmax = 13;
			}

			// Phase 1 makes openwait show the setting text.
			mtnum =1;
			openwait(gbf);
			cardini();

			// cardini has already called restart, setting the phase to 2, so this text still reads
			// Setting.
			while (!mt.checkID(1,true)){
				openwait(gbf);
				try{
					Thread.sleep(500);
				}
				catch(InterruptedException e){}
			}

			mtnum = 2;
			stop();
			playgame(gbf);
		}
		else if(mtnum==2){
			// 完成花火を上げる
			for(int i=0;i<15;i++){
				// Phases 3 to 17 show 1 to 15 letters, the full length of kans.
				mtnum++;
				kansei(gbf);
				try{
					Thread.sleep(150);
				}
				catch(InterruptedException e){}
			}
			stop();
		}

	}

	/**
	 * イメージ取得待ち状態
	 * @param g
	 */
	public void openwait(Graphics g){
		// Clears the play area, then draws the text only on every other call.
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.setColor(new Color(255,255,0));

		if(!dspfl){
			dspfl = true;
		}
		else{
			dspfl = false;
			if(mtnum==0){
				g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
			}
			else{
				g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
			}
		}
		repaint();
	}

	/**
	 * 完成花火表示
	 * @param g
	 */
	public void kansei(Graphics g){
		// Draws without clearing, using the font and colour that playgame set before starting the
		// thread.
		g.drawString(kans.substring(0,mtnum-2),kansa,ally/2+10);
		repaint();
	}

	/**
	 * 初回表示
	 * @param g
	 */
	public void dspset(Graphics g){
		// Draws the gold frame, the title and footer text, and a two-tone bevel around the play
		// area, once into imgfix.
		g.setColor(new Color(208,158,0));
		g.fillRect(0,0,getSize().width,getSize().height);
		g.setColor(Color.black);
		g.drawRect(5,5,getSize().width-11,getSize().height-26);
		g.drawLine(5,35,allx+10,35);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.drawString("C     L     O     C     K",allx-485,30);
		g.setFont(new Font("TimesRoman",0,12));
		g.drawString("C   L   O   C   K  Ver1.2",15,ally+54);
		g.drawString("Copyright (c) 2002- Sora  All rights reserved",allx-235,ally+54);
		g.setColor(new Color(0,96,0));
		g.drawLine(6,36,allx+9,36);
		g.drawLine(6,37,allx+8,37);
		g.drawLine(6,38,6,ally+39);
		g.drawLine(7,38,7,ally+38);
		g.setColor(new Color(0,158,0));
		g.drawLine(allx+9,37,allx+9,ally+39);
		g.drawLine(allx+8,38,allx+8,ally+39);
		g.drawLine(8,ally+38,allx+7,ally+38);
		g.drawLine(7,ally+39,allx+7,ally+39);
	}

	/**
	 *全体ゲームの表示
	 * @param g
	 */
	public void playgame(Graphics g){

		int mai,num,prx,pry;
		// Repaints the whole board from ba, dsp and pos into gbf.
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数　：　"+maisuu,stx,sty);
		g.setColor(new Color(0,158,0));
		for(int i=1;i<14;i++){
			mai = ba[0][i];
			num = dsp[i];
			prx = pos[0][i];
			pry = pos[1][i];

			if ( mai >0 ){
				for(int j=1;j<=mai;j++){
					// A dsp of 0 means the whole pile is face down; otherwise the cards from dsp
					// up to the top are face up.
					if(num==0){
						// 裏面表示
						g.drawImage(backimg[backnum],prx,pry+j*h-h,this);
					}
					else{
						if( j<num ){
							// 裏面表示
							g.drawImage(backimg[backnum],prx,pry+j*h-h,this);
						}
						else{
							// The selected card, the top card of the last pile moved to while a
							// move is pending, is drawn darkened.
							if ( bfx ==i && chofl && j==mai){
								g.drawImage(darkimg[ba[j][i]],prx,pry+j*h-h,this );
							}
							else{
								g.drawImage(cardimg[ba[j][i]],prx,pry+j*h-h,this);
							}
						}
					}
				}
			}
			else{
				// 領域表示
				g.drawRect(prx,pry,cdw,cdh);
			}
		}

		// Won: every pile is fully face up with four cards.
		if ( fnscheck() ){
			g.setColor(Color.black);
			g.setFont(f1);
			// At phase 2 a thread plays the growing text; after that the phase is above 2, so
			// later redraws show the full text at once.
			if(mtnum ==2){
				th=new Thread(this);
				th.start();
			}
			else{
				g.drawString(kans,kansa,ally/2+10);
			}
			finishfl = true;
		}
		else{
			if ( finishfl ){
				if(msgfl){
					g.setColor(Color.red);
					g.setFont(new Font("TimesRoman",Font.BOLD,14));
					g.drawString("これ以上、置けません。",stx,sty+30);
				}
			}
		}
		repaint();
	}

	/**
	 * ドラッグメイン背景表示
	 * @param g
	 */
	public void dragimgfx(Graphics g){

		// Draws the static background of a drag into gdr, once per drag.
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数　：　"+maisuu,stx,sty);
		if ( finishfl ){
			if(msgfl){
				g.setColor(Color.red);
				g.drawString("これ以上、置けません。",stx,sty+30);
			}
		}
	}

	/**
	 * ドラッグ地紋表示
	 * @param g
	 */
	public void dragimgba(Graphics g){

		int mai,num,prx,pry;
		g.setColor(new Color(0,158,0));
		for(int i=1;i<14;i++){
			mai = ba[0][i];
			num = dsp[i];
			prx = pos[0][i];
			pry = pos[1][i];

			// The dragged pile is drawn without its top card, which dragameba draws at the
			// pointer.
			if(i!=chox){
				if ( mai >0 ){
					for(int j=1;j<=mai;j++){
						if(num==0){
							// 裏面表示
							g.drawImage(backimg[backnum],prx,pry+j*h-h,this);
						}
						else{
							if( j<num ){
								// 裏面表示
								g.drawImage(backimg[backnum],prx,pry+j*h-h,this);
							}
							else{
								g.drawImage(cardimg[ba[j][i]],prx,pry+j*h-h,this);
							}
						}
					}
				}
				else{
					// 領域表示
					g.drawRect(prx,pry,cdw,cdh);
				}
			}
			else{
				// The caller has checked that dsp is above 0, so no all-face-down case is needed
				// here.
				if ( mai >1 ){
					for(int j=1;j<mai;j++){
						if(j<num){
							// 裏面表示
							g.drawImage(backimg[backnum],prx,pry+j*h-h,this);
						}
						else{
							g.drawImage(cardimg[ba[j][i]],prx,pry+j*h-h,this);
						}
					}
				}
				else{
					// 領域表示
					g.drawRect(prx,pry,cdw,cdh);
				}
			}
		}
	}

	/**
	 * ドラッグ領域表示
	 * @param g
	 */
	public void dragameba(Graphics g){
		// Copies the stored drag background, then the moving card, so each drag event needs only
		// two image draws.
		g.drawImage(imgdr,0,0,this);
		g.drawImage(cardimg[ba[choy][chox]],drx,dry,this);
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e){

		// Starts a fresh shuffled deal.
		if(e.getSource()==trybt){
			restart();
			playgame(gbf);
		}
		else if(e.getSource()==setbt){
			// Opens the settings dialog; when it has closed and chngfl is set, the game restarts.
			SetClk setei = new SetClk(
					getFrame(),
					"設　　定　　変　　更",
					true
			);
			setei.setVisible(true);
			if(chngfl){
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e){
		// Records which pile was hit and where the pointer sits on that pile's top card.
		int x = e.getX();
		int y = e.getY();
		x=x-zx;
		y=y-zy;
		prsfl = false;
		drgst = true;
		chox = 0;
		dr1stx = x;
		dr1sty = y;

		for(int i=1;i<14;i++){
			choy = ba[0][i];
			// Hit area runs from the pile's top edge to the bottom of its top card:
			// cdh+(height-1)*h.
			if(x>=pos[0][i] && x< pos[0][i]+cdw){
				if(y>=pos[1][i]
						&&y<pos[1][i]+cdh+choy*h-h){
					// ドラッグ列・カードチェック
					chox = i;
					// カード先頭位置確保
					distx = x - pos[0][i];
					// Offset from the top card's corner, so the dragged card keeps its grip point.
					disty = y - (pos[1][i]+choy*h-h);
					prsfl = true;
					break;
				}
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e){
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e){

		int x = e.getX();
		int y = e.getY();
		x=x-zx;
		y=y-zy;
		int canx=0;
		int cd,nums,mai,num,ec,cdn;
		int i;

		// canx stays 0 when the release misses every pile.
		for(i=1;i<14;i++){
			num = ba[0][i];
			if ( x>=pos[0][i]
					&&x<pos[0][i]+cdw){
				if ( y>=pos[1][i]
						&&y<pos[1][i]+cdh+num*h-h){
					// ドラッグ列カ－ドチェック
					canx = i;
					break;
				}
			}
		}

		// A click is a release within 7 px on the pile that was pressed; anything else is treated
		// as a drop.
		if ( Math.abs(x-dr1stx) <7 && Math.abs(y-dr1sty) <7 && chox==canx ){
			if ( fstfl ){
				// First move: pile 13 turns over its bottom card by rotating it to the top, and a
				// King counts as placed.
				if ( canx == 13 ){
					mai = ba[0][canx];
					//開示数をMAXにする
					dsp[canx] = mai;
					ec = ba[1][canx];
					for(i = 1;i<mai;i++){
						ba[i][canx] = ba[i+1][canx];
					}
					ba[mai][canx] = ec;
					if ( (ec-1) % 13+1 ==13 ){
						maisuu--;
					}
					fstfl = false;
					bfx = 13;
				}
			}
			else{
				// While a card is selected, clicking its pile again cancels the selection, and
				// clicking the pile matching its rank moves it there.
				if ( chofl ){
					if ( canx==bfx ){
						chofl = false;
					}
					else{
						if ( chonum ==canx ){
							nums = dsp[bfx];
							num = ba[0][bfx];
							cdn = ba[num][bfx];
							// コピーの削除
							ba[num][bfx]=0;
							// 数量の調整
							ba[0][bfx]--;
							// If the moved card was the only face-up card, the source pile goes
							// back to all face down.
							if ( num ==nums ){
								dsp[bfx] = 0;
							}

							ba[0][canx]++;
							mai = ba[0][canx];
							ba[mai][canx] = cdn;
							maisuu--;
							bfx = canx;
							chofl = false;
							// A pile that was all face down shows its new top card face up.
							if(dsp[canx]==0){
								dsp[canx] =mai;
							}
							// All four Kings are on face-up pile 13, so no further card can be
							// turned.
							if ( dsp[13]==1 && ba[0][13]==4 ){
								finishfl = true;
							}
						}
					}
				}
				else{
					// Only the pile last moved to can be clicked; a card already on its own pile
					// turns the next card, otherwise the card is selected.
					if ( canx == bfx ){
						mai = ba[0][canx];
						num = ba[mai][canx];
						// 一番上のカードの数字
						chonum = (num-1) % 13+1;
						if ( chonum == canx ){
							hyouji(canx);
						}
						else{
							chofl = true;
						}
					}
				}
			}
		}
		else{
			// Drop: the source must have a face-up top card, no selection may be pending, and the
			// target must be the pile of the card's rank.
			num = ba[0][chox];
			nums = dsp[chox];
			if ( num >= nums && nums >0){
				if ( !chofl ){
					if ( chox !=canx ){
						cdn = ba[num][chox];
						cd = (cdn-1)% 13+1;
						if ( cd ==canx ){
							ba[num][chox]=0;
							ba[0][chox]--;
							if ( num ==nums ){
								dsp[chox] = 0;
							}
							ba[0][canx]++;
							mai = ba[0][canx];
							ba[mai][canx] =cdn;
							maisuu--;
							bfx = canx;
							if ( dsp[13]==1 && ba[0][13]==4 ){
								finishfl = true;
							}
							if(dsp[canx]==0){
								dsp[canx] = mai;
							}
						}
					}
				}
			}
		}
		// Every release redraws, which also re-checks for a finish.
		playgame(gbf);
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e){
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e){
	}

	/*
	 * マウス動き無しストリーム
	 */
	public void mouseMoved(MouseEvent e){
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e){
		int x = e.getX();
		int y = e.getY();
		x=x-zx;
		y=y-zy;

		// Drags start only from a hit pile that has face-up cards.
		if ( prsfl ){
			if (dsp[chox] >0 ){
				drx = x - distx;
				dry = y - disty;
				// The background is rendered once at the first drag event, then reused.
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

	/**
	 *カードオープン処理
	 * @param hyx
	 */
	public void hyouji(int hyx){
		// Turns up the next card of a pile whose top card already belongs there: the bottom card
		// rotates to the top and dsp drops by one.
		int ec,mai,cdn;

		ec = ba[1][hyx];
		mai = ba[0][hyx];
		cdn = ba[mai][hyx];

		// When dsp is 1 the whole pile is face up, so nothing can be turned and the game ends.
		if ( dsp[hyx] != 1 ){
			for(int i=1;i<mai;i++){
				ba[i][hyx] = ba[i+1][hyx];
			}
			ba[mai][hyx] = ec;
			dsp[hyx]--;

			// cdn has this pile's rank, so a match means the new top card also belongs here and
			// counts as placed.
			if ( (ec-1) % 13 ==(cdn-1) % 13 ){
				maisuu--;
			}
			// A King turned while pile 13 is fully face up with more than one card left ends the
			// game.
			if ( (ec-1) % 13+1 ==13 && dsp[13] ==1 && maisuu > 1){
				finishfl = true;
			}
		}
		else{
			finishfl = true;
		}
	}

	/**
	 *完了・失敗チェック
	 * @return
	 */
	public boolean fnscheck(){
		// Returns true only when all 13 piles have dsp 1 and height 4.
		boolean chkfl = true;

		for(int i=1;i<14;i++){
			if ( (dsp[i] !=1) || (ba[0][i] != 4) ){
				chkfl = false;
				break;
			}
		}
		return chkfl;
	}
	/**
	 *親フレーム取得
	 * @return Frame
	 */
	public Frame getFrame(){
		// Walks up the container chain to the enclosing Frame, returning null if there is none.
		Container parent = getParent();
		for(;;){
			if ( (parent instanceof Frame) || (parent ==null) )break;
			parent = parent.getParent();
		}
		return (Frame)parent;
	}
}
