/*
 * A card solitaire applet. It deals 48 cards, with the four tens removed, into a 4×4 grid and a
 * face-down hand. The player removes cards whose ranks sum to 15, or three face cards whose ranks
 * sum to 36. A background thread waits for the two sprite sheets through MediaTracker, crops them
 * into card images, then starts play; mtnum tracks that phase (0 loading, 1 cropping, 2 ready,
 * above 2 the congratulation animation). After each click the table is redrawn into the gbf
 * buffer. paint copies gbf into the framed imgfix and then to the screen. fnschk reports whether
 * any removal is still possible.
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

public class clover extends Applet
  implements ActionListener, MouseListener, MouseMotionListener, Runnable {
    private static final long serialVersionUID = 1L;

	/**
	 * Indexed by card id 1..52, where id = suit*13 + rank; slot 0 is never filled, so 0 can mean
	 * "no card" everywhere else.
	 */
	Image[] cardimg = new Image[54];
	Image[] darkimg = new Image[54];
	static Image[] backimg = new Image[13];
	Graphics gfix,gbf;  // オフスクリーン・イメージの設定
	Image imgfix, imgbf;

	static int backnum,backmax;
	static boolean chngfl,  // 変更したフラグ
				   stfl,  // マークが同じ組み合わせのみ有効
				   pcfl,  // 選択時にマークの一致を要求する
				   msgfl;  // 合わせ場所が無い時のメッセージを出す

  Thread th = null;
  static int cdw,cdh;            // カードの大きさ
  int w, h;  // カード同士の幅・高さ
  int tex,tey;  // 手持ち場所
  int stx,sty;  // スタック場所
  int bax,bay;  // 並べ場所
  /**
   * Grid cards as ba[row][column], holding card ids; 0 marks an empty place.
   */
  int[][] ba = new int[4][4];  // 並べ場所

  /**
   * Undealt cards; the top card is te[tenum-1], and dealing or refilling takes from that end.
   */
  int[] te = new int[40];  // 手持ちカード
  /**
   * Three stacks in columns: st[0][s] is the height of stack s and st[1..height][s] hold its
   * cards, so the top card is st[st[0][s]][s].
   */
  int[][] st = new int[13][3];  // スタック場所
  /**
   * Current selection, up to five rows of {place (2 stack, 3 grid), x, y, rank, suit}; only rows
   * below chonum are meaningful.
   */
  int[][] ch = new int[5][5];  // 数計算場所

  int tenum;  // 手持ち枚数
  int maisuu;  // 残り枚数
  int chonum;  // 選択枚数
  int chox,choy;  // 選択されたxy

  /**
   * Set by mousePressed: 0 nothing, 1 hand, 2 stack, 3 grid.
   */
  int prspl;  // 押された場所
  int tate,yoko;  //カード並べは4×4
  int prsx,prsy;  // 押された時のxy

  boolean dspfl;  // 表示点滅フラグ
  Image cdimg,bkimg;  // イメージ保存用
  MediaTracker mt;  // ファイルダウンロードの確認
  /**
   * Phase counter shared by run, start, stop, openwait, kansei and playgame; see the values in the
   * file summary.
   */
  int mtnum;
  
  Button trybt,setbt;
  int kai,dr1stx,dr1sty;  // ドラッグ開始値

  final int zx = 8;
  final int zy = 38;

  int allx;  // 全体のサイズ
  int ally;  // 全体のサイズ

  //祝メッセージ
  Font f1 = new Font("TimesRoman", Font.BOLD, 30 );
  String  kans = "CONGRATULATION!" ;
  /**
   * Measured once at construction so the congratulation text can be centred with (allx-kanlen)/2.
   */
  int kanlen = getFontMetrics( f1 ).stringWidth( kans ) ;

  
  // 各種初期化
  public void init() {

    // With no layout manager, the two buttons keep the bounds set on them below.
    setLayout( null );

	// The playing area is the applet minus the frame border: 8 pixels each side, 38 above plus the
	// bottom margin, matching where paint places gbf at (zx, zy).
	allx = getSize().width-zx*2;  // 実際の大きさ
	ally = getSize().height-61;  //フレームの大きさに合わせる

	setBackground( new Color( 208,158,0 ) );  //フレーム黄色くする
	setForeground( Color.black );  //フレーム黄色くする
	imgfix = createImage( getSize().width , getSize().height );  // オフスクリーンイメージ生成
	gfix = imgfix.getGraphics();

    setBackground( new Color( 0,128,0 ) );  //画面は緑色
    setForeground( Color.black );

	imgbf = createImage( allx , ally );  // オフスクリーンイメージ生成
	gbf = imgbf.getGraphics();

    add( trybt = new Button("開　始") );  // 最初にボタンを作っておく
    trybt.setBounds( 50, 10, 60, 20 );  // 再試行
    add( setbt = new Button("設　定") );  // 最初にボタンを作っておく
    setbt.setBounds( 130, 10, 60, 20 );  // 設定

    trybt.addActionListener( this );
    setbt.addActionListener( this );
    
    addMouseListener( this );  // マウスリスナー
    addMouseMotionListener( this );  // マウスモーションリスナー

	dspfl = true;
	mtnum = 0;
	chngfl = false;
	backnum = 1;
	tate = 4; yoko = 4;  // 並びは縦横
	msgfl = true;
	stfl  = true;
	pcfl  = true;

	// Both sheets share ID 0, so run's wait on ID 0 covers both downloads.
	mt = new MediaTracker( this );
    // 変数 cdimg にトランプ画像を読み込む
	cdimg = getImage( getCodeBase() , "trump.gif" );
	mt.addImage( cdimg , 0 );
	bkimg = getImage( getCodeBase() , "back.gif" );
	mt.addImage( bkimg , 0 );

  	// The frame and titles are drawn onto imgfix once; later paints only overwrite the inner gbf
  	// region.
  	dspset( gfix );
  }


  // イメージ作成
  public void cardini(){

    // A fresh tracker; the cropped images are registered under ID 1, which run waits on next.
    mt = new MediaTracker( this );

	int i;
	// 黒フィルターイメージ作成
	ImageFilter filter = new DarkFilter();
	ImageProducer producer =
		new FilteredImageSource( cdimg.getSource() , filter );
	Image dkimg = createImage( producer );  // フィルターイメージ
	mt.addImage( dkimg , 1 );

	// トランプカードの切り出し
	for( i=0 ; i<4 ; i++ ) {
		for( int j=0 ; j<13 ; j++ ) {
			// Row i is the suit and column j the rank minus one, so the ids run 1..52; for
			// example, row 1, column 12 gives 26.
			int k = i*13+j+1;
			cardimg[k] = createImage( new FilteredImageSource( cdimg.getSource(),
							 new CropImageFilter( j*cdw , i*cdh , cdw , cdh  ) ) );
			darkimg[k] = createImage( new FilteredImageSource( dkimg.getSource(),
							 new CropImageFilter( j*cdw , i*cdh , cdw , cdh  ) ) );
			mt.addImage( cardimg[k] , 1 );
			mt.addImage( darkimg[k] , 1 );
		}
	}
	// 背景柄の用意 backmax
	for( i=0 ; i<backmax ; i++ ) {
		backimg[i] = createImage( new FilteredImageSource( bkimg.getSource(),
							 new CropImageFilter( i*cdw , 0 , cdw , cdh  ) ) );
		mt.addImage( backimg[i] , 1 );
	}
	
	// カードの場所の設定
	w = (allx-zx*5 - cdw*(yoko+2))/(yoko+4);
	if( w>30 ) w=30;
	h = (ally - cdh*tate)/(tate+1);
	if( h>20 ) h=20;
	// Centres the six card columns (hand, stacks, four grid columns). With the numbers above this
	// is (600-87*6)/2 = 39.
	tex = (allx - (w+cdw)*(yoko+2))/2;  // カード左位置 中央に
	tey = h;

	// Hand column at tex, stacks one card and gap to the right, grid after two cards and three
	// gaps.
	bax = tex + cdw*2+3*w;
	bay = tey;
	stx = tex+cdw+w;
	sty = tey;

    restart();
  }


  // カードセット
  public void restart(){
	// Clears every table before dealing, so a restart leaves no cards from the previous game.
	for( int i=0 ; i<yoko ; i++ )  //カード配置場所
		for( int j=0 ; j<tate ; j++ )
			ba[j][i] = 0;
	for( int i=0 ; i<3 ; i++ )
		for( int j=0 ; j<13 ; j++ )  // スタックは1番目が枚数
			st[j][i] = 0;
	for( int i=0 ; i<5 ; i++ )
		for( int j=0 ; j<5 ; j++)  // 選択したのをまとめる場所
			ch[i][j] = 0;
	for( int i=0 ; i<40 ; i++ ) te[i] = 0;  // 手持ち
	
	maisuu = 48;
	// 48 - 16 = 32 cards stay in the hand.
	tenum = maisuu-tate*yoko;  // 手持ち枚数

	dspfl = true;
	chngfl = false;
	// Resets the animation counter so a later win can start the congratulation thread again.
	mtnum = 2;  // 終了メッセージ表示用
	kai = 0;
	chonum = 0;

	// Deals until fnschk accepts the layout; with 32 cards still in hand fnschk returns true, so a
	// single deal is accepted.
	do
		cardset();  //合わせ場所あるまで繰り返す
	while( !fnschk() );
  }


  // カードを配る
  public void cardset(){
    int[] rd = new int[52];
    int num;
    int es;
    int x, y;

    // １０を除く
    for( int i=0 ; i<52 ; i++ ) rd[i] = i+1;
    num = 0;
    for( int i=0 ; i<52 ; i++ ) {
		if( i%13 != 9 ) {  //１０番目を飛ばす
			rd[num] = rd[i];
			num++;
		}
    }
    // Fisher–Yates shuffle: position i swaps with a random position from i to 47.
    for( int i=0 ; i<47 ; i++ ) {
		num = (int)(Math.random()*(48-i));
		es = rd[num+i];
		rd[num+i] = rd[i];
		rd[i] = es;
    }

	x = 0; y = 0;
    // Fills the grid row by row from the first 16 shuffled ids; the rest go to te.
    for (int i=0 ; i<tate*yoko ; i++ ) {  //カード配置場所
		ba[y][x] = rd[i];  // カード配置場所にコピー
		x++;
		if( x == yoko ) {
			x = 0; y++;
		}
    }
    for (int i=tate*yoko ; i<48 ; i++ ) {  //残り枚数
		te[i-tate*yoko] = rd[i];
    }
  }


  // 再表示
  public void paint(Graphics g) {
  	// Copies the play area into the framed buffer at the border offset, then the whole buffer to
  	// the screen; update calls this without clearing, to avoid flicker.
  	gfix.drawImage( imgbf , zx , zy , this );
	g.drawImage( imgfix , 0 , 0 , this );
  }

  // 画面を消さずに再表示する
  public void update(Graphics g) {
    paint(g);
  }


  public void start () {  //start()メソッド：クラスの開始
    // A loader thread is started only while images are still loading (mtnum below 2).
    if (th == null && mtnum < 2) {
      th = new Thread (this);
      th.start ();
    }
  }
 
  public void stop () {  //stop()メソッド：クラスの停止
    // Once loading is done, this only clears the thread reference; run calls it at the end of each
    // job.
    if (th != null && mtnum >= 2) {
      th = null;
    }
  }

  public void destroy (){  //destroy()メソッド：終了処理
    gfix.dispose();
    gbf.dispose();
    removeMouseListener( this );  // マウスリスナー
    removeMouseMotionListener( this );  // マウスモーションリスナー
  }
 


  public void run () {

	// Any mtnum other than 2 means the images are not ready yet; mtnum 2 here means playgame
	// started this thread for the win animation.
	if( mtnum != 2 ) {

		dspfl = true;
		do {
			if( mt.checkID( 0 , true ) ) break;  // カードダウンロードの確認
			openwait( gbf );
			try {
				Thread.sleep( 500 );  // 0.5秒ウェイト
			}
			catch( InterruptedException e ) { }
		} while( true );

		// Sheets are 13 cards wide and 4 tall; the +1 allows a sheet one pixel short, e.g. width
		// 922 gives 923/13 = 71.
		cdw = (cdimg.getWidth( this )+1)/13;
		cdh = (cdimg.getHeight( this )+1)/4;
		// Number of back designs across the back sheet, capped at 13 to fit backimg.
		backmax = (bkimg.getWidth( this )+1)/cdw;
		if( backmax > 13 ) backmax = 13;

		mtnum = 1;

		openwait( gbf );
		cardini();
	
		do {
			if( mt.checkID( 1 , true ) ) break;  // カードダウンロードの確認
			openwait( gbf );
			try {
				Thread.sleep( 500 );  // 0.5秒ウェイト
			}
			catch( InterruptedException e ) { }
		} while( true );

		// Must be 2 before playgame, so a win can start the animation thread.
		mtnum = 2;

		this.stop();
		playgame( gbf );

	}
    else if( mtnum == 2 ) {
		// mtnum goes from 3 to 17, so kansei draws 1 to 15 characters of the 15-character message,
		// one every 150 ms.
		for( int i=0 ; i<15 ; i++ ) {  // 終了メッセージを１文字ずつ表示
			mtnum ++;
			kansei( gbf );
			try {
				Thread.sleep( 150 );
			}
			catch( InterruptedException e ) { }
		}
		this.stop();
    }
  }


  // 選択後の短いウェイト
  public void erasewait() {

	try {
		Thread.sleep( 200 );  // 0.2秒ウェイト
	}
	catch( InterruptedException e ) { }

  }
  // 読み込み中の表示
  public void openwait( Graphics g ) {

  	g.setColor( getBackground() );
	g.fillRect( 0 , 0 , allx , ally );;

	g.setFont( new Font("TimesRoman", Font.BOLD , 26) );
	g.setColor( new Color( 255,255,0 ) );

	// Alternating calls draw the text or leave the area blank, so the 500 ms polling in run makes
	// it blink.
	if( dspfl == false ) dspfl = true;
	else {
		dspfl = false;
		if( mtnum == 0 )
			g.drawString("Loading .....",(allx-130)/2,(ally-120)/2 );
		else
			g.drawString("Setting .....",(allx-130)/2,(ally-120)/2 );
	}

    repaint();
  }
  // 終了メッセージ表示
  public void kansei(  Graphics g ) {

	// Draws over the previous, shorter prefix without clearing, using the font and colour playgame
	// set on gbf before starting the thread.
	g.drawString( kans.substring(0,mtnum-2),(allx-kanlen)/2, ally/2 );

    repaint();
  }


  // 背景描き
  public void dspset( Graphics g ) {

	// 背景消去
	g.setColor( new Color( 208,158,0 ) );
    // Paints the whole applet in the frame colour, then outlines, titles and the two-tone bevel
    // around the play area.
    g.fillRect(0, 0, getSize().width , getSize().height );
	g.setColor( Color.black );
    g.drawRect(5, 5, getSize().width-11, getSize().height-26 );
	g.drawLine( 5,35,allx+10,35 );

	g.setFont( new Font("TimesRoman", Font.BOLD , 26) );
    g.drawString("C  L  O  V  E  R",allx-485,30);
	g.setFont( new Font("TimesRoman", Font.PLAIN , 12) );
	g.drawString("C L O V E R  Ver1.2", 15,ally+54 );
    g.drawString("Copyright (c) 2002- Kenta  All rights reserved",
		allx-235,ally+54 );

	g.setColor( new Color( 0,96,0 ) );
    g.drawLine( 6,36,allx+9,36 );
    g.drawLine( 6,37,allx+8,37 );
    g.drawLine( 6,38,6,ally+39 );
    g.drawLine( 7,38,7,ally+38 );
	g.setColor( new Color( 0,158,0 ) );
    g.drawLine( allx+9,37,allx+9,ally+39 );
    g.drawLine( allx+8,38,allx+8,ally+39 );
    g.drawLine( 8,ally+38,allx+7,ally+38 );
    g.drawLine( 7,ally+39,allx+7,ally+39 );

  }
  

  // カード描き
  public void playgame( Graphics g ) {

    g.setColor( getBackground() );
    g.fillRect(0, 0, allx , ally );
    g.setColor( Color.black );
	g.setFont( new Font("TimesRoman", Font.BOLD , 14) );
    g.drawString("残り枚数", tex, tey+cdh+30);
    g.drawString("："+maisuu, tex, tey+cdh+50);

	g.setColor( new Color( 0,158,0 ) );  //カードの線は緑
    // The hand shows back design backnum while cards remain, and an empty outline once it is
    // exhausted.
    if( tenum == 0 ) g.drawRect( tex, tey, cdw , cdh );
    else g.drawImage( backimg[backnum] , tex, tey , this );

	for( int i=0 ; i<3 ; i++ ) {  //3スタック
		int pry = sty+i*(cdh+h);
		// Only the top card of each stack is shown, at its height index.
		int num = st[0][i];
		if(  num==0 ) {  //0枚の時は外線のみ
			g.drawRect( stx, pry, cdw , cdh );
		}
		else
			g.drawImage( cardimg[ st[num][i] ] , stx, pry , this );
	}
	for( int i=0 ; i<tate ; i++ ) {  //並べ場所
		for( int j=0 ; j<yoko ; j++ ) {
			int prx = bax+(w+cdw)*j;
			int pry = bay+(cdh+h)*i;
			if( ba[i][j] > 0 )
				g.drawImage( cardimg[ ba[i][j] ] , prx , pry , this );
			else
				g.drawRect( prx, pry, cdw , cdh );
		}
	}

	// Selected cards are drawn again from the darkimg set over their normal images.
	if( chonum > 0 ) {  //選択中ものあれば
		for( int i=0 ; i<chonum ; i++ ) {
			int p = ch[i][0];  // ( 2:スタック / 3:場 )
			int x = ch[i][1];  // 選択された場所
			int y = ch[i][2];  // 選択された場所
			switch( p ) {
			  case 2:  //スタック
				int pry = sty+y*(cdh+h);
				int num = st[0][y];
				g.drawImage( darkimg[ st[num][y] ], stx, pry , this );
				break;

			  case 3:  // 場
				int prx = bax+(w+cdw)*x;
				pry = bay+(cdh+h)*y;
				g.drawImage( darkimg[ ba[y][x] ] , prx , pry , this );
				break;
			}
		}
	}
	// fnschk returns true while the hand has cards, when msgfl is off or when the game is won, so
	// the warning appears only for a stuck table.
	if( !fnschk() ) {  // 2枚には限定せず、合わせ場所あるか
		g.setColor( Color.red );  // 文字赤
		g.setFont( new Font("TimesRoman", Font.BOLD , 14) );
		g.drawString("これ以上、", tex, tey+cdh+80);
		g.drawString("除けません。", tex, tey+cdh+100);
    }
	if( maisuu == 0 ){  //残り枚数が０になった（を確認)
		g.setColor( Color.black );
		g.setFont( f1 );
        // The first win redraw starts the animation thread; after it, mtnum stays above 2 and
        // later redraws draw the full message directly.
        if( mtnum == 2 ) {
			th = new Thread(this);  // 終了メッセージ表示
			th.start();
		}
		else
			g.drawString( kans,(allx-kanlen)/2, ally/2 );
	}
	
	repaint();  // これがなければ表示されない

  }


  public void mousePressed( MouseEvent e ) {
    // Converts to play-area coordinates, because gbf is painted at (zx, zy).
    int x = e.getX()-zx,  y = e.getY()-zy;
	int sitenx = 0, siteny = 0;

	chox=0; choy=0;
    prspl = 0;
	dr1stx = x;
	dr1sty = y;
    // The hand counts only while it has cards; the hand test uses inclusive edges, while stack and
    // grid tests exclude the right and bottom edge.
    if( x>=tex && x <= tex+cdw && 
		y>=tey && y <= tey+cdh && tenum > 0 )  // 残り枚数の位置
    	prspl = 1;  //押された場所（１は残り枚数）
    else
	if( x>=stx && x <= stx+cdw ) {  // スタックの位置
		for( int i=0 ; i<3 ; i++ ) {
			siteny = sty+i*(cdh+h);
			if( y>=siteny && y < siteny+cdh ) {
		    	prspl = 2;  //押された場所　（２はスタック）
				choy = i;
				break;
			}
		}
	}
	else
    if( x>=bax && x <= bax+(cdw+w)*yoko-w && 
		y>=bay && y <= bay+(cdh+h)*tate-h )  // 並べ場所の位置
		for( int i=0 ; i<yoko ; i++ ) {
			sitenx = bax+i*(w+cdw);
			if( x>=sitenx && x < sitenx+cdw ) {
				for( int j=0 ; j<tate ; j++ ) {
					siteny = bay+j*(cdh+h);
					if( y>=siteny && y <siteny+cdh ) {
						chox = i;  choy = j;
						prspl = 3;  //押された場所　（３は並べた場所）
						return;
					}
				}
			}
		}
  }
  

  public void mouseReleased( MouseEvent e ) {
    int x = e.getX()-zx,  y = e.getY()-zy;
	int sitenx = 0, siteny = 0;

	// Acts only when the press hit something; the release position is classified the same way as
	// in mousePressed.
	if( prspl > 0 ) {  // 既にこの場所が押されている
	    int rlspl = 0, canx = 0, cany = 0;
		if( x>=tex && x <= tex+cdw && 
			y>=tey && y <= tey+cdh )  // 残り枚数の位置
			rlspl = 1;
		else
		if ( x>=stx && x <= stx+cdw ) {  // スタックの位置
			for( int i=0 ; i<3 ; i++ ) {
				siteny = sty+i*(cdh+h);
				if( y>=siteny && y < siteny+cdh ) {
					rlspl = 2;
					cany = i;
					break;
				}
			}
		}
		else
    	    if( x>=bax && x <= bax+(cdw+w)*yoko-w && 
				y>=bay && y <= bay+(cdh+h)*tate-h ) {  // 並べ場所の位置
				for( int i=0 ; i<yoko ; i++ ) {
					sitenx = bax+i*(w+cdw);
					if( x>=sitenx && x < sitenx+cdw ) {
						for( int j=0 ; j<tate ; j++ ) {
							siteny = bay+j*(cdh+h);
							if( y>=siteny && y <siteny+cdh ) {
								canx = i;  cany = j;
								rlspl = 3;
								break;
							}
						}
					}
				}
			}
	
		// A press and release more than 6 pixels apart on either axis counts as a drag and is
		// ignored, though the table is still redrawn.
		if( Math.abs(x-dr1stx) < 7 &&  // 動きの再チェック
			Math.abs(y-dr1sty) < 7 && prspl > 0 )
			if( chox == canx && choy == cany ) {
				switch( rlspl ) {
				  case 1:  // 残り枚数
					if( tenum > 0 )  {
						// Deals one card to each stack from the hand top, or fewer when fewer
						// remain. For example, 32 cards take 11 clicks: ten of three and one of
						// two.
						if( tenum >= 3 ) x = 3; else x = tenum;
						for( int i=0 ; i<x ; i++ ) {
							int num = st[0][i];
							st[num+1][i] = te[tenum-i-1];  //３組に配る
							te[tenum-i-1] = 0;
							st[0][i]++;
						}
						tenum-=x;
						chonum = 0;  // 配ったら選択を解除
					}
					break;
					
				  case 2:  // スタック
					int num = st[0][cany];
					// Only a non-empty stack's top card can be selected.
					if( num > 0 ) numchk( 2,0,cany );  //選択コマンド
					break;
					
				  case 3:  // 並べた場所指定
					num = ba[cany][canx];
					if( num > 0 ) numchk( 3,canx,cany );
					break;
				}
	    	}
			// Every release after a hit redraws the table, including the selection highlight and
			// the stuck message.
			playgame( gbf );
	}
  }


  public void mouseClicked( MouseEvent e ) { }

  public void mouseEntered( MouseEvent e ) { }

  public void mouseExited( MouseEvent e ) { }

  public void mouseMoved( MouseEvent e ) { }


  public void keisan() {
	int kei = 0;
	boolean fl = false;
	boolean	sf = true;

	// Suit of the first selected card, compared with each of the others to see whether all share a
	// suit.
	int s = ch[0][4];

	for( int i=0 ; i<chonum ; i++ ) {
		int num = ch[i][3];
		if( num > 10 ) fl = true;
		if( s != ch[i][4] ) sf = false;  //マークが異なればfalse
		kei += num;
	}

	// With any card above 10, every card must be 10 or more and, if pcfl is set, of one suit;
	// otherwise the selection is cleared.
	if( fl ) {  // 絵札あり
		boolean f = true;
		for( int i=0 ; i<chonum ; i++ ) {
			if( ch[i][3] < 10 ) {
				f = false; break;
			}
		}
		if( !f ) {
			for( int i=0 ; i<chonum ; i++ )
				for( int j=0 ; j<5 ; j++ )
					ch[i][j] = 0;
			chonum = 0;
			return;
		}
		boolean ff = true;
		if( pcfl && !sf ) ff = false;
		if( ff ) {
			// Removal needs exactly three face cards summing to 36, such as 11+12+13 or three
			// queens; with fewer, the selection is kept so more can be added.
			if( chonum == 3 ) {
				if( kei == 36 ) { // 絵札３枚そろったら削除
					sakujyo();
				}
			}
			return;
		}
		else {
			for( int i=0 ; i<chonum ; i++ )
				for( int j=0 ; j<5 ; j++ )
					ch[i][j] = 0;
			chonum = 0;
			return;
		}
	}
	else {  // 絵札なしの場合
		boolean ff = true;
		if( stfl && !sf ) ff = false;
		if( ff ) {
			// Non-face cards, subject to the same-suit rule when stfl is set: 7+8 removes; 9+8=17
			// clears the selection; a total under 15 waits for more cards.
			if( kei == 15 ) sakujyo();
			else
			if( kei > 15 ) {  //合わない
				for( int i=0 ; i<chonum ; i++ )
					for( int j=0 ; j<5 ; j++ )
						ch[i][j] = 0;
				chonum = 0;
			}
		}
		else {
			for( int i=0 ; i<chonum ; i++ )
				for( int j=0 ; j<5 ; j++ )
					ch[i][j] = 0;
			chonum = 0;
			return;
		}
	}
  }


  public void numchk( int pl, int xx, int yy ) {

    boolean fl = true;
	int pp = 0, px = 0, py = 0;
    int c = 0, num = 0;

	erasewait();
	// A click while five cards are selected clears the selection and ignores that card.
	if( chonum == 5 ) {
		for( int i=0 ; i<chonum ; i++ )
			for( int j=0 ; j<5 ; j++ )
				ch[i][j] = 0;
		chonum = 0;
		return;
	}

	// Looks for the clicked place in the current selection, to decide between adding and removing
	// it.
	for( int i=0 ; i<chonum ; i++ ) {
		pp = ch[i][0];
		px = ch[i][1];
		py = ch[i][2];
		if( pl == pp && px == xx && py == yy ) {
			fl = false;
			c=i;  //番号を保存
			break;
		}
	}
	if( fl ) {
		num = 0;
		switch( pl ) {
		  case 2:
			// Stack clicks always take the stack's top card.
			num = st[st[0][yy]][yy];
			break;
		  case 3:
			num = ba[yy][xx];
			break;
		}
		ch[chonum][0] = pl;
		ch[chonum][1] = xx;
		ch[chonum][2] = yy;
		// For example, id 26 gives rank (25%13)+1 = 13 and suit 25/13 = 1.
		ch[chonum][3] = (num-1)%13+1;
		ch[chonum][4] = (num-1)/13;

		chonum++;
		// One card cannot make a sum, so evaluation starts at two.
		if( chonum > 1 ) keisan();
			//選択したのをまとめたのを、合わせた計算をする
	}
	else  {  // 含まれてたら、削除
		// Deselecting shifts later entries down one row and zeroes the last, keeping rows
		// 0..chonum-1 packed.
		if( c == chonum-1 )
			for( int i=0 ; i<5 ; i++ ) ch[c][i] = 0;
		else {
			for( int i=c ; i<chonum-1 ; i++ )
				for( int j=0 ; j<5 ;j++ )
					ch[i][j] = ch[i+1][j];
			for( int i=0 ; i<5 ; i++ ) ch[chonum-1][i] = 0;
		}
		chonum--;
	}
  }

  // カードの削除実行
  public void sakujyo() {

	// Stacks lose their top card; grid places are refilled from the hand top while any cards
	// remain, otherwise left empty.
	for( int i=0 ; i<chonum ; i++ ) {
		int p = ch[i][0], x = ch[i][1], y = ch[i][2];
		switch( p ) {
		  case 2:
			int num = st[0][y];
			st[num][y] = 0;  // あった場所を０にする
			st[0][y]--;
			break;

		  case 3:
			ba[y][x] = 0;
			if( tenum > 0 ) {
				tenum--;
				ba[y][x] = te[tenum];
			}
			break;
		
		}
	}
	// maisuu counts cards not yet removed, so reaching 0 is the win.
	maisuu -= chonum;
	chonum = 0;  // 選択場所の枚数０にする
  }

  public void mouseDragged( MouseEvent e ) { }


  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == trybt) {
		restart();  // 再開始
		playgame( gbf );
    }
	else
    if (e.getSource() == setbt) {  // 設定
		// The dialog is modal, so setVisible blocks; if chngfl is true when it returns, it is
		// cleared and a new game is dealt.
		SetClv setei = new SetClv( getFrame() , "設　　定　　変　　更", true );
		setei.setVisible( true );  //モーダルで待ち
		if( chngfl ) {
			chngfl =false;
			restart();  // 再開始
			playgame( gbf );		
		}
	}

  }

  // フレームを得る
  public Frame getFrame() {  
    Container parent = getParent();  
    // Walks up the container chain to the enclosing Frame, returning null if there is none.
    while(!(parent instanceof Frame) && parent!=null)
		parent=parent.getParent();
	return (Frame) parent;
  }


  public boolean fnschk() {

    boolean okfl = false;  // 未確定
	int mai=0;
    int[][] dt = new int[25][2];

	// Only when the hand is empty is the table searched; otherwise another deal is possible and
	// the result is true. The search gathers the rank and suit of each grid card and each stack
	// top, at most 19 entries.
	if( tenum == 0 ) {
		for( int i=0; i<tate ; i++ )
			for( int j=0 ; j<yoko ;j++ ) {
				if( ba[i][j] > 0 ) {
					int num = ba[i][j];
					dt[mai][0] = (num-1)%13+1;
					dt[mai][1] = (num-1)/13;
					mai++;
				}
			}
		for( int i=0 ; i<3 ; i++ ) {
			int nums = st[0][i];
			if( nums > 0 ) {
				int num = st[nums][i];
				dt[mai][0] = (num-1)%13+1;
				dt[mai][1] = (num-1)/13;
				mai++;
			}
		}

		// Pairs summing to 15 from cards below 10, needing one suit only when stfl is set.
		if( mai > 1 ) {
			lbl2 : for( int i=0 ; i<mai-1 ; i++ )
				for( int j=i+1 ; j<mai ; j++ )
					if( dt[i][0] + dt[j][0] == 15 &&
						dt[i][0] < 10 && dt[j][0] < 10 ) {  // ２枚
						if( !stfl ) {
							okfl = true; break lbl2;
						}
						if( dt[i][1] == dt[j][1] ) {  // マークが同じが確認
							okfl = true; break lbl2;
						}
					}
		}
		// Triples: a sum of 15 as for pairs, or three face cards summing to 36, which needs one
		// suit only when pcfl is set.
		if( okfl==false && mai>2 ) {  //  未確定で３枚以上あれば、３枚チェック
			lbl3 : for( int i=0 ; i<mai-2 ; i++ ) {
				int cd1 = dt[i][0];
				int sq1 = dt[i][1];
				for( int j=i+1 ; j<mai-1 ; j++ ) {
					int cd2 = dt[j][0];
					int sq2 = dt[j][1];
					for( int k=j+1 ; k<mai ; k++ ) {
						int cd3 = dt[k][0];
						int sq3 = dt[k][1];
						if( cd1 + cd2 + cd3 == 15 &&
							cd1 < 10 && cd2 < 10 && cd3 < 10 ) {  // ３枚
							if( !stfl ) {
								okfl = true; break lbl3;
							}
							if( sq1 == sq2 && sq1 == sq3 ) {  // マーク同じ
								okfl = true; break lbl3;
							}
						}
						else
						if( cd1 + cd2 + cd3 == 36 ) {  // 絵札３枚
							if( !pcfl ) {
								okfl = true; break lbl3;
							}
							if( sq1 == sq2 && sq1 == sq3 ) {  // マーク同じ
								okfl = true; break lbl3;
							}
						}
					}
				}
			}
		}
		// Four and five cards summing to 15 are tried only if no smaller group matched, with the
		// same suit rule under stfl.
		if( okfl==false && mai>3 ) {  //  未確定で４枚場所あれば、４枚チェック
			lbl4 : for( int i=0 ; i<mai-3 ; i++ ) {
				int cd1 = dt[i][0];
				int sq1 = dt[i][1];
				for( int j=i+1 ; j<mai-2 ; j++ ) {
					int cd2 = dt[j][0];
					int sq2 = dt[j][1];
					for( int k=j+1 ; k<mai-1 ; k++ ) {
						int cd3 = dt[k][0];
						int sq3 = dt[k][1];
						for( int l=k+1 ; l<mai ; l++ ) {
							int cd4 = dt[l][0];
							int sq4 = dt[l][1];
							if( cd1 + cd2 + cd3 + cd4 == 15 &&
								cd1 < 10 && cd2 < 10 && cd3 < 10 && cd4 < 10 ) {  // ４枚
								if( !stfl ) {
									okfl = true; break lbl4;
								}
								if( sq1 == sq2 && sq1 == sq3 && sq1 == sq4 ) {  // マーク同じ
									okfl = true; break lbl4;
								}
							}
						}
					}
				}
			}
		}
		if( okfl==false && mai>4 ) {  //  未確定で５枚場所あれば、５枚チェック
			lbl5 : for( int i=0 ; i<mai-4 ; i++ ) {
				int cd1 = dt[i][0];
				int sq1 = dt[i][1];
				for( int j=i+1 ; j<mai-3 ; j++ ) {
					int cd2 = dt[j][0];
					int sq2 = dt[j][1];
					for( int k=j+1 ; k<mai-2 ; k++ ) {
						int cd3 = dt[k][0];
						int sq3 = dt[k][1];
						for( int l=k+1 ; l<mai-1 ; l++ ) {
							int cd4 = dt[l][0];
							int sq4 = dt[l][1];
							for( int m=l+1 ; m<mai ; m++ ) {
								int cd5 = dt[m][0];
								int sq5 = dt[m][1];
								if( cd1 + cd2 + cd3 + cd4 + cd5 == 15 &&
									cd1 < 10 && cd2 < 10 && cd3 < 10 && cd4 < 10 && cd5 < 10) {  // ５枚
									if( !stfl ) {
										okfl = true; break lbl5;
									}
									if( sq1 == sq2 && sq1 == sq3 && sq1 == sq4 && sq1 == sq5 ) {  // マーク同じ
										okfl = true; break lbl5;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	else
		okfl = true;

	// With messages off or every card removed, the table is never reported as stuck.
	if( !msgfl || maisuu==0 ) okfl = true;
	
    return okfl;
  }

}
