/*
 * Runs a pyramid solitaire game as an applet: init builds off-screen buffers and queues two sprite
 * sheets, a loader thread slices them into face, darkened and back images and lays out the table,
 * and then the mouse handlers and two buttons change the card arrays and call playgame to redraw.
 * Cards are numbered 1 to 52 and a card's rank is (num-1)%13+1. The 28 pyramid cards sit in ba and
 * the other 24 form the stock te, which feeds the waste st; removed cards are counted in dinum,
 * and the last ones are kept in di. Game drawing goes into imgbf or the drag buffer imgdr, and
 * paint copies imgbf onto imgfix, which holds the frame drawn once by dspset. mtnum orders the
 * phases: 0 loading, 1 slicing, 2 playing, and 3 to 17 the win animation.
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

public class pyramid extends Applet
	implements ActionListener, MouseListener, MouseMotionListener, Runnable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by card number 1 to 52; cardini never fills slots 0 and 53.
	 */
	Image cardimg[]=new Image[54];	//カード画像
	Image darkimg[]=new Image[54];	//カード暗ver.画像
	/**
	 * Back designs cut from back.gif, at most 13; backnum picks the one drawn for face-down cards.
	 */
	static Image backimg[]=new Image[13];	//カード達ver.背景画像
	
	Image cdimg;	//カード画像
	Image bkimg;	//カード達画像
	Graphics gfix;	//画像確定用グラフィックス
	Graphics gbf;	//画像移動用グラフィックス
	Graphics gdr;	//画像ドラグ用グラフィックス
	Image imgfix;	//確定用イメージ
	Image imgbf;	//移動用イメージ
	Image imgdr;	//ドラグ用イメージ
	MediaTracker mt;	//メディアトラッカー
	/**
	 * Phase counter read by start, stop, run, openwait and playgame: 0 loading, 1 slicing cards, 2
	 * ready, and above 2 the win animation step.
	 */
	int mtnum;		//トラッカー進行状態
	
	//画像配置に関するデータ
	Thread th=null;				//スレッド
	/**
	 * Stock as a stack: te[tenum-1] is the top card, and slots at and above tenum hold 0.
	 */
	int te[]=new int[24];		//てふだ
	/**
	 * Pyramid by row and column; row i uses columns 0..i and 60 marks an empty slot, so row 7
	 * stays empty and lets row 6 count as uncovered. A card is playable only when both cards below
	 * it, [i+1][j] and [i+1][j+1], are above 55.
	 */
	int ba[][]=new int[8][8];	//ばしょ
	/**
	 * Waste stack with the same layout as te, top at st[stnum-1].
	 */
	int st[]=new int[24];		//すてふだ
	/**
	 * Last removed cards: a single 13 goes to di[0], a pair to di[0] and di[1].
	 */
	int di[]=new int[2];		//ちゅうせんじょう
	/**
	 * Top-left corner of each pyramid slot relative to the play area, filled by cardini.
	 */
	int cdpos[][][]=new int[7][7][2];	//ばしょのXY座標
	static int cdw;				//カード幅サイズ
	static int cdh;				//カード高サイズ
	static boolean msgfl;		//フラッシュフラグ
	static int backmax;			//カード達画像の最大数
	static int backnum;			//カード達画像の表示数
	/**
	 * Waste mode: 0 lets a stock card pair with the waste top, 1 sends a matching stock card onto
	 * the waste instead, and 2 or more shows the waste face down and makes it unplayable.
	 */
	static int stfl=0;			//ストックフラグ
	static boolean bafl;		//開放フラグ
	/**
	 * Number of redeals each new game starts with; restart copies it into cntnum.
	 */
	static int cntnumh;			//すてふだ繰り返し回数
	/**
	 * Cleared before the settings dialog opens and checked after it returns; true makes the game
	 * restart.
	 */
	static boolean chngfl;		//変化フラグ
	int w,h;					//幅と高さ
	int tenum;					//現在のてふだ枚数
	int stnum;					//現在のすてふだ枚数
	int dinum;					//現在の飛びぬけ枚数
	int chopl;					//選ばれた場所
	/**
	 * Rank of the selected card, compared with the next clicked rank to find a sum of 13.
	 */
	int chonum;					//選ばれた数
	int x1st,y1st;				//最初のxy座標
	int tex,tey;				//てふだのXY座標
	int stx,sty;				//すてふだのXY座標
	int dix,diy;				//ちゅうせんじょうのXY座標
	/**
	 * True while one card is selected; bfpl records where it is (1 stock, 2 waste, 3 pyramid) and
	 * bfx/bfy its pyramid slot.
	 */
	boolean chofl;				//選択フラグ
	/**
	 * True when the last removal was a single 13, false after a pair; playgame draws di in reverse
	 * order when it is set.
	 */
	boolean difl;				//飛びゆきフラグ
	Button trybt;				//開始ボタン
	Button setbt;				//設定ボタン
	int chox,choy;				//選択座標
	boolean drgst;				//ドラグスタートフラグ
	int bfx,bfy;				//選択位置ぶぶんで使用
	int bfpl;					//選ばれた場所（選択時ぶぶんで使用）
	/**
	 * Area under the mouse press: 0 none, 1 stock, 2 waste, 3 pyramid; chox and choy hold the
	 * pyramid slot.
	 */
	int prspl;					//場所を押したとき
	int drx,dry;				//ドラグ座標
	int distx,disty;			//ドラグ差分
	int dr1stx,dr1sty;			//ドラグ開始座標
	/**
	 * Redeals left this game; at 0 the empty stock can show a cross instead of a circle.
	 */
	int cntnum;					//すてふだの繰り返し残り回数
	/**
	 * Result of the last cardcheck; false shows the no-more-moves warning.
	 */
	boolean finishfl;			//エンディング状態フラグ
	boolean dspfl;				//点滅フラグ
	boolean dfnfl;				//お祝い状態フラグ
	/**
	 * Origin of the play area inside the applet; mouse coordinates are shifted by it before hit
	 * tests.
	 */
	final int zx=8;				//原点X
	final int zy=38;			//原点Y
	int allx,ally;				//widthとheightから原点を引いたもの
	Font f1=new Font("TimesRoman",Font.BOLD,30);	//お祝い文字フォント
	String kans="CONGRATULATION!";					//お祝い文字
	/**
	 * Pixel width of the message, used to centre it at (allx-kanlen)/2.
	 */
	int kanlen=getFontMetrics(f1).stringWidth(kans);	//お祝い文字の長さ
	
	/**
	 * Sets up buffers, buttons and listeners and queues both sprite sheets under tracker ID 0; the
	 * images are only used after run sees them loaded.
	 */
	public void init()
	{
		setLayout(null);								//レイアウト処理（なし）

		//座標など初期設定
		allx = getSize().width-zx*2;
		// Leaves the 38-pixel header plus 23 pixels at the bottom for the footer text drawn by
		// dspset.
		ally = getSize().height-zy-23;				
		
		setBackground(new Color(208,158,0));
		setForeground(Color.black);
												
		// 確定用バッファ作成
		imgfix = createImage( getSize().width, getSize().height );
		gfix = imgfix.getGraphics();

		// getBackground later returns this green, which is used to clear the play area.
		setBackground(new Color(0,128,0));
		setForeground(Color.black);
		
		// 前処理バッファ作成
		imgbf = createImage( allx, ally );
		gbf = imgbf.getGraphics();
		
		// ドラグ時用バッファ作成
		imgdr = createImage( allx, ally);
		gdr = imgdr.getGraphics();		

		dspfl=true;			//点滅フラグ

		mtnum=0;			//トラッカーの状況：初期
		
		// ボタン設置
		add(trybt=new Button("開　始"));				
		trybt.setBounds(50,10,60,20);
		add(setbt=new Button("設　定"));
		setbt.setBounds(130,10,60,20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		
		//リスナー追加
		addMouseListener(this);
		addMouseMotionListener(this);
		
		//メディアトラッカー処理
		mt = new MediaTracker(this);
		// Both sheets share tracker ID 0, so run waits for the pair before reading their sizes.
		cdimg=getImage(getCodeBase(),"trump.gif");	//カード画像
		mt.addImage(cdimg,0);		
		bkimg=getImage(getCodeBase(),"back.gif");	//カード達画像
		mt.addImage(bkimg,0);
		// Draws the static frame and titles once into imgfix; paint only overwrites the play area
		// inside it.
		dspset(gfix);	//画像構築
	}

	/**
	 * Runs on the loader thread once sizes are known: it queues the cropped face and dark images
	 * under tracker ID 1, computes the table layout and resets the settings before the first deal.
	 */
	public void cardini()
	{
		// カード達暗ver.作成
		ImageFilter filter=new DarkFilter();
		ImageProducer producer=new FilteredImageSource(cdimg.getSource(),filter);
		Image dkimg=createImage(producer);
		
		mt = new MediaTracker(this);
		mt.addImage(dkimg,1);		
		int i,j,k;
		
		//トランプカード種類別＋暗くしたカード達作成
		for(i=0;i<4;i++){
			for(j=0;j<13;j++){
				// Rows of the sheet are suits and columns are ranks, so k runs 1 to 52; for
				// example, suit row 1, column 0 gives card 14, rank 1.
				k=i*13+j+1;
				// 種類別画像作成
				cardimg[k]=createImage(new FilteredImageSource(cdimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				darkimg[k]=createImage(new FilteredImageSource(dkimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		}
		for(i=0;i<backmax;i++){	//カード達ver.作成
			backimg[i]=createImage(new FilteredImageSource(bkimg.getSource(),new CropImageFilter(i*cdw,0,cdw,cdh)));
			mt.addImage(backimg[i],1);
		}
		// w is the horizontal gap between pyramid cards and h the vertical step per row; eight
		// card widths fit across (the stock column plus seven pyramid columns). With allx 684 and
		// cdw 72, w is (684-50-576)/6 = 9.
		w=(allx-50-cdw*8)/6;	//幅と高さ
		h=(ally-20-cdh)/6;
		int sz;
		
		tex=(allx-10-cdw*8-w*6)/2;	//てふだ表示座標
		stx=tex;					//すてふだ表示座標
		tey=(ally-cdh-h*6)/2;
		sty=tey+cdh+h;
		// bax is the x of the apex card: three pitches right of the first pyramid column, which
		// begins one card and 10 pixels right of the stock.
		int bax=tex+cdw+10+3*(cdw+w);
		int wh=(cdw+w)/2;
		//ばしょの座標決定
		for(i=0;i<7;i++){
			// Each row starts half a pitch further left, so row i sits centred under row i-1.
			sz=bax-wh*i;
			for(j=0;j<=i;j++){
				cdpos[i][j][0]=sz+j*(cdw+w);
				cdpos[i][j][1]=tey+i*h;
			}
		}
		// Removed cards are shown at the x of the rightmost bottom-row slot, at the top.
		dix=cdpos[6][6][0];	//ちゅうせんじょう表示座標
		diy=tey;
		
		msgfl=true;			//各種フラグ
		stfl=0;
		bafl=false;
		// Defaults: three redeals and back design 1.
		cntnumh=3;
		backnum=1;
		restart();			//ゲームのリスタート
	}

	/**
	 * Empties all piles, resets the per-game flags and deals again until cardcheck returns true.
	 */
	public void restart()
	{
		int i,j;
		for(i=0;i<8;i++){	//各場所に空き番号60を入れる
			for(j=0;j<8;j++){
				ba[i][j]=60;
			}
		}
		for(i=0;i<24;i++){	//各場所に番号0を入れる
			te[i]=0;
			st[i]=0;
		}
		di[0]=0;
		di[1]=0;
		
		chofl=false;		//各種フラグ
		cntnum=cntnumh;
		difl=false;
		dfnfl=false;
		finishfl=true;
		
		// Setting 2 also rearms the win animation, which playgame starts only when it sees mtnum
		// at 2.
		mtnum=2;	//トラッカーの状況：構築完了
	
		do{
			cardset();	//カードをランダムにセット
		}while(!cardcheck());	//全てのカードが残らないときまで
	}

	/**
	 * Shuffles 1..52 and deals the first 28 into the pyramid row by row and the rest onto the
	 * stock.
	 */
	public void cardset()
	{
		int i;
		int[] rd=new int[52]; //カードくる枚数ぶんの配列
		
		for(i=0;i<52;i++) rd[i]=i+1;	//カード配列1～52
		// Fisher-Yates: step i swaps rd[i] with a random element from i to 51.
		for(i=0;i<51;i++){
			int num=(int)(Math.random()*(52-i));
			int es=rd[num+i];
			rd[num+i]=rd[i];
			rd[i]=es;
		}
		
		int dwn=0,mvn=0;
		tenum=0;
		//ばしょとてふだに配置
		for(i=0;i<52;i++){
			// dwn is the row and mvn the column; reaching the diagonal moves to the next row, so
			// rows get 1, 2, ... 7 cards, filling 28 slots.
			if(i<28){
				ba[dwn][mvn]=rd[i];
				if(dwn==mvn){
					dwn++;
					mvn=0;
				}else{
					mvn++;
				}
			}else{
				te[tenum]=rd[i];
				tenum++;
			}
		}
		dinum=0;
		stnum=0;
	}
	
	/**
	 * Copies the play buffer into imgfix at the origin and then shows imgfix, so the frame from
	 * dspset stays intact.
	 */
	public void paint(Graphics g)
	{
		gfix.drawImage(imgbf,zx,zy,this);
		g.drawImage(imgfix,0,0,this);
	}
	
	/**
	 * Skips the default background clear, since every pixel comes from imgfix.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
	
	/**
	 * A thread is only started here while images are still loading; playgame starts the animation
	 * thread itself.
	 */
	public void start()
	{
		if (th==null&&mtnum<2) {
			th = new Thread(this);
			th.start();
		}
	}

	public void stop()
	{
		// Drops the reference only after loading has finished; run calls this on its way out.
		if (th!=null&&mtnum>=2) {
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
	
	/**
	 * Does different work by phase. While loading, it blinks a message until tracker ID 0 and then
	 * ID 1 complete, slicing the sheets in between and drawing the first game. At mtnum 2 it plays
	 * the win animation.
	 */
	public void run()
	{
		if (mtnum<2){
			dspfl=true;
			while (!mt.checkID(0,true)){
				openwait(gbf);
				try{Thread.sleep(500);}
				catch (InterruptedException e){}
			}
			// The sheet holds 13 columns and 4 rows; adding 1 lets a width one pixel short still
			// divide evenly, e.g. 935 gives 936/13 = 72.
			cdw=(cdimg.getWidth(this)+1)/13;		//カード幅
			cdh=(cdimg.getHeight(this)+1)/4;		//カード高
			backmax=(bkimg.getWidth(this)+1)/cdw;	//カード達画像の表示数
			// Capped at 13, the length of backimg.
			if(backmax>13) backmax=13;
			openwait(gbf);
			cardini();			//カードイメージをセット

			mtnum=1;			//トラッカーの状況：カード達画像完了		
			while (!mt.checkID(1,true)){
				openwait(gbf);
				try{Thread.sleep(500);}
				catch (InterruptedException e){}
			}
			mtnum=2;			//トラッカーの状況：カード移動画像完了
			playgame(gbf);
		}else if (mtnum==2){
			// Fifteen steps of 200 ms raise mtnum from 3 to 17; kansei shows mtnum-2 letters, so
			// the last step shows all 15 characters of kans.
			for(int i=0;i<15;i++){
				mtnum++;
				kansei(gbf);
				try{Thread.sleep(200);}
				catch (InterruptedException e){}
			}			
		}else{
			try{Thread.sleep(100);}
			catch (InterruptedException e){}
		}
		
		stop();
	}

	//待ち処理
	public void erasewait()
	{
		// Pauses 200 ms after each removal, on the calling thread.
		try{Thread.sleep(200);}catch (InterruptedException e){}
	}
	
	//トラッカー事前処理
	public void openwait(Graphics g)
	{
		// Called every 500 ms; the text is drawn only on every other call, so it blinks, and its
		// label depends on whether mtnum is still 0.
		g.setColor(getBackground());			//画像クリア
		g.fillRect(0,0,allx,ally);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));		//文字フォントセット
		g.setColor(new Color(255,255,0));
		if(!dspfl){
			dspfl=true;
		}else{
			dspfl=false;
			if(mtnum==0) g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
			else g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
		}
		repaint();
	}
	//完成時処理
	public void kansei(Graphics g)
	{
		// Draws a growing prefix of the message over the previous frame without clearing it; mtnum
		// 3 shows one letter.
		g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2,ally/2);
		repaint();
	}
	//画像セット
	public void dspset(Graphics g)
	{
		// Paints the outer frame, title and footer, then dark lines on the top and left and light
		// lines on the bottom and right of the play area.
		g.setColor(new Color(208,158,0));
		g.fillRect(0,0,getSize().width,getSize().height);
		g.setColor(Color.black);
		g.drawRect(5,5,getSize().width-11,getSize().height-26);
		g.drawLine(5,35,allx+10,35);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.drawString("P  Y  R  A  M  I  D",allx-485,30); 
		g.setFont(new Font("TimesRoman",Font.PLAIN,12));
		g.drawString("P Y R A M I D  Ver.1.8",15,ally+54);
		g.drawString("Copyright (c) 2000- Kenta  All rights reserved",allx-235,ally+54);
		
		g.setColor(new Color(0,96,0));
		g.drawLine(zx-2,zy-2,allx+zx+1,zy-2);
		g.drawLine(zx-2,zy-1,allx+zx,zy-1);
		g.drawLine(zx-2,zy-0,zx-2,ally+zy+1);
		g.drawLine(zx-1,zy-0,zx-1,ally+zy);
		
		g.setColor(new Color(0,158,0));
		g.drawLine(allx+zx+1,zy-1,allx+zx+1,ally+zy+1);
		g.drawLine(allx+zx,zy,allx+zx,ally+zy+1);
		g.drawLine(zx-0,ally+zy,allx+zx-1,ally+zy);	
		g.drawLine(zx-1,ally+zy+1,allx+zx-1,ally+zy+1);	
	}
	//ゲーム進行中画像処理
	public void playgame(Graphics g)
	{
		// Redraws the whole table into g from the card arrays and the selection state; run, the
		// button handler and mouseReleased each end by calling it.
		int num,prx,pry,i,j;
		
		g.setColor(getBackground());			//画像クリア
		g.fillRect(0,0,allx,ally);

		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));		//文字フォントセット
		g.drawString("残り枚数　：　"+(52-dinum),tex+cdw+20,tey+20);	//残り枚数
		
		for(i=0;i<7;i++){							//ばしょ表示図
			for(j=0;j<=i;j++){
				num=ba[i][j];
				prx=cdpos[i][j][0];
				pry=cdpos[i][j][1];
				// Values of 55 and up are empty slots; the selected pyramid card is drawn
				// darkened.
				if(num<55){
					if(chofl&&bfpl==3&&j==bfx&&i==bfy) g.drawImage(darkimg[num],prx,pry,this);
					else{
						// A card is drawn face up when both lower neighbours are empty or bafl
						// reveals the whole pyramid, and otherwise with the current back design.
						if((ba[i+1][j]>55&&ba[i+1][j+1]>55)||bafl) g.drawImage(cardimg[num],prx,pry,this);
						else g.drawImage(backimg[backnum],prx,pry,this);
					}
				}
			}
		}

		g.setColor(new Color(0,158,0));
		if(dinum!=0){									//ちゅうせんじょう表示
			// A pair shows di[0] above di[1]; after a single 13 they are drawn in reverse order.
			if(!difl){									//２枚表示
				for(i=0;i<2;i++){
					num=di[i];
					if(num>0){
						g.drawImage(cardimg[num],dix,diy+i*cdh,this);
					}
				}
			}else{
				for(i=1;i>=0;i--){
					num=di[i];
					if(num>0){
						g.drawImage(cardimg[num],dix,diy+i*cdh,this);
					}
				}
			}
		}else{
			g.drawRect(dix,diy,cdw,cdh);
		}
		if(stnum==0){									//すてふだ表示
			g.drawRect(stx,sty,cdw,cdh);
		}else if(stfl<2){
			if(bfpl==2&&chofl) g.drawImage(darkimg[st[stnum-1]],stx,sty,this);
			else g.drawImage(cardimg[st[stnum-1]],stx,sty,this);
		}else g.drawImage(backimg[backnum],stx,sty,this);
		
		// An empty stock shows an outline, with a cross when the game is won or when no redeal is
		// left and the waste still has cards, and a circle while redeals remain.
		if(tenum==0){									//てふだ表示
			g.drawRect(tex,tey,cdw,cdh);
			if(dinum==52) batu(g);
			else if(cntnum==0){
				if(stnum>0) batu(g);
			}else maru(g);
		}else{
			if(chofl&&bfpl==1) g.drawImage(darkimg[te[tenum-1]],tex,tey,this);
			else g.drawImage(cardimg[te[tenum-1]],tex,tey,this);
		}
		
		if(!finishfl&&dinum!=52){
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman",Font.BOLD,14));	
			g.drawString("これ以上、除けません。",tex+cdw+20,tey+50);
		}
		
		// On a win, the first redraw with mtnum 2 starts the animation thread once, guarded by
		// dfnfl; later redraws print the whole message. mtnum above 20 is first put back to 2.
		if(dinum==52){
			g.setColor(Color.black);
			g.setFont(f1);
			if(mtnum>20) mtnum=2;
			if(mtnum==2&&!dfnfl){
				dfnfl=true;
				th = new Thread(this);
				th.start();
			}else g.drawString(kans,(allx-kanlen)/2,ally/2);
			finishfl=true;
		}
		repaint();
	}
	//バツを表示
	public void batu(Graphics g)
	{
		// Draws a thick red X inside the stock outline, seven one-pixel lines per stroke, placed
		// on a square of card width in the middle of the card height.
		g.setColor(Color.red);
		int xx1=tex+10;
		int yy1=tey+10+cdh/2-cdw/2;
		int xx2=tex+cdw-16;
		int yy2=tey+cdh/2+cdw/2-10;
		
		g.drawLine(xx1,yy1,xx2,yy2);
		g.drawLine(xx1+1,yy1,xx2+1,yy2);
		g.drawLine(xx1+2,yy1,xx2+2,yy2);
		g.drawLine(xx1+3,yy1,xx2+3,yy2);
		g.drawLine(xx1+4,yy1,xx2+4,yy2);
		g.drawLine(xx1+5,yy1,xx2+5,yy2);
		g.drawLine(xx1+6,yy1,xx2+6,yy2);
	
		g.drawLine(xx1,yy2,xx2,yy1);
		g.drawLine(xx1+1,yy2,xx2+1,yy1);
		g.drawLine(xx1+2,yy2,xx2+2,yy1);
		g.drawLine(xx1+3,yy2,xx2+3,yy1);
		g.drawLine(xx1+4,yy2,xx2+4,yy1);
		g.drawLine(xx1+5,yy2,xx2+5,yy1);
		g.drawLine(xx1+6,yy2,xx2+6,yy1);
	}	
	//マルを表示
	public void maru(Graphics g)
	{
		// Draws a ring as a filled disc with a smaller green disc inside; yellow warns that only
		// one redeal is left.
		if(cntnum==1) g.setColor(new Color(255,255,0));	//最後
		else g.setColor(new Color(0,255,0));
		g.fillOval(tex+10,tey+10+cdh/2-cdw/2,cdw-20,cdw-20);
		g.setColor(new Color(0,128,0));
		g.fillOval(tex+15,tey+15+cdh/2-cdw/2,cdw-30,cdw-30);
	}	
	//ドラグ用画像で背景と文字表示
	public void dragimgfx(Graphics g)
	{
		// First layer of the drag buffer: the cleared background, the counter and the warning,
		// matching playgame.
		g.setColor(getBackground());			//画像クリア
		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));		//文字フォントセット
		g.drawString("残り枚数　：　"+(52-dinum),tex+cdw+20,tey+20);	//残り枚数
		if(!finishfl&&dinum!=52){
			g.setColor(Color.red);
			g.drawString("これ以上、除けません。",tex+cdw+20,tey+50);
		}
	}	
	//ドラグ用画像でドラグ中以外のカード表示
	public void dragimgte(Graphics g)
	{
		// Second layer: the table as playgame draws it, but without selection darkening and with
		// the stock showing the card under the dragged one, te[tenum-2]. It is built once per
		// drag, so each move only copies the buffer.
		int num,prx,pry,i,j;
		g.setColor(getBackground());
		for(i=0;i<7;i++){
			for(j=0;j<=i;j++){
				num=ba[i][j];
				prx=cdpos[i][j][0];
				pry=cdpos[i][j][1];
				if(num<55){
					if((ba[i+1][j]>55&&ba[i+1][j+1]>55)||bafl) g.drawImage(cardimg[num],prx,pry,this);
					else g.drawImage(backimg[backnum],prx,pry,this);
				}
			}
		}

		g.setColor(new Color(0,158,0));
		if(dinum!=0){									//ちゅうせんじょう表示
			if(!difl){									//２枚表示
				for(i=0;i<2;i++){
					num=di[i];
					if(num>0){
						g.drawImage(cardimg[num],dix,diy+i*cdh,this);
					}
				}
			}else{
				for(i=1;i>=0;i--){
					num=di[i];
					if(num>0){
						g.drawImage(cardimg[num],dix,diy+i*cdh,this);
					}
				}
			}
		}else{
			g.drawRect(dix,diy,cdw,cdh);
		}
		if(stnum==0){									//すてふだ表示
			g.drawRect(stx,sty,cdw,cdh);
		}else if(stfl<2){
			g.drawImage(cardimg[st[stnum-1]],stx,sty,this);
		}else g.drawImage(backimg[backnum],stx,sty,this);
		
		// With one card or none left, the stock spot shows the empty outline and marker.
		if(tenum<=1){									//てふだ表示
			g.drawRect(tex,tey,cdw,cdh);
			if(cntnum==0){
				if(dinum!=52||stnum>0) batu(g);
			}else maru(g);
		}else{
			g.drawImage(cardimg[te[tenum-2]],tex,tey,this);
		}
	}
	//てふだをドラグ（移動）
	public void dragamete(Graphics g)
	{
		// Copies the prebuilt drag buffer into the play buffer and draws the top stock card at the
		// mouse position minus the grab offset.
		g.drawImage(imgdr,0,0,this);
		g.drawImage(cardimg[te[tenum-1]],drx,dry,this);
	}
	
	//ボタンが押されたとき
	public void actionPerformed(ActionEvent e)
	{
		// The start button redeals at once; the settings button opens PyraSet on the enclosing
		// frame and restarts only when chngfl is true after setVisible returns.
		if(e.getSource()== trybt){
			restart();		//リスタート
			playgame(gbf);
		}else if(e.getSource()== setbt){
			chngfl=false;		
			PyraSet setei=new PyraSet(getFrame(),"設　　定　　変　　更",true);
			setei.setVisible(true);
			if(chngfl){
				chngfl=false;
				restart();		//リスタート
				playgame(gbf);
			}
		}
	}

	public void mousePressed(MouseEvent e)
	{
		// Records where the press happened so mouseReleased can compare. An x outside the stock
		// column tests uncovered pyramid slots; otherwise the y range picks stock or waste, since
		// both share that column.
		int x=e.getX()-zx;					//マウスが押された座標
		int y=e.getY()-zy;
		dr1stx=x;
		dr1sty=y;
		drgst=true;
		
		int sitenx,siteny;
		
		chox=0;								//各フラグ
		choy=0;
		prspl=0;	
		drx=bfx;
		dry=bfy;
		if(x<tex||x>tex+cdw){
			for(int i=0;i<7;i++){			//ばしょ座標を精査
				for(int j=0;j<=i;j++){
					// Only slots with both lower neighbours empty are tested, so covered cards
					// can't be picked; the first hit ends the search.
					if(ba[i+1][j]>55&&ba[i+1][j+1]>55){
						sitenx=cdpos[i][j][0];
						siteny=cdpos[i][j][1];
						if(x>=sitenx&&x<=sitenx+cdw
							&&y>=siteny&&y<=siteny+cdh){		
							prspl=3;	//ばしょ（場所：3）に
							chox=j;
							choy=i;
							return;								
						}
					}
				}
			}
		}else if(y>=tey&&y<=tey+cdh){		//てふだを内か？
			// Offset of the grab point inside the stock card, kept so the card does not jump when
			// dragged.
			distx=dr1stx-tex;
			disty=dr1sty-tey;
			prspl=1;	//てふだ（場所：1）に
		}else if(y>=sty&&y<=sty+cdh){						//すてふだを内か？
			prspl=2;		//すてふだ（場所：2）に
		}		
	}
	
	public void mouseReleased(MouseEvent e)
	{
		// Works out the release area the same way, but also requires a card in the slot.
		int x=e.getX()-zx;		//マウスが離された座標
		int y=e.getY()-zy;
		int sitenx,siteny;
		int canx=0,cany=0;
		int rlspl=0;						//離したとき場所
		drgst=false;
		
		if(x<tex||x>tex+cdw){
			l1:for(int i=0;i<7;i++){			//ばしょ座標を精査
				for(int j=0;j<=i;j++){
					if(ba[i+1][j]>55&&ba[i+1][j+1]>55&&ba[i][j]<55){
						sitenx=cdpos[i][j][0];
						siteny=cdpos[i][j][1];
						if(x>=sitenx&&x<=sitenx+cdw
							&&y>=siteny&&y<=siteny+cdh){		
							rlspl=3;	//ばしょ（場所：3）に
							canx=j;
							cany=i;
							break l1;
						}
					}								
				}
			}
		}else if(y>=tey&&y<=tey+cdh){		//てふだを内か？
			rlspl=1;	//てふだ（場所：1）に
		}else if(y>=sty&&y<=sty+cdh){						//すてふだを内か？
			rlspl=2;		//すてふだ（場所：2）に
		}
		sitenx=Math.abs(x-dr1stx);								//ドラグの差
		siteny=Math.abs(y-dr1sty);
		//離したとき同じ場所にいたら
		if(sitenx<7&&siteny<7&&prspl>0&&prspl==rlspl&&chox==canx&&choy==cany){	
			switch (prspl){											
			case 1:								//てふだを動かす
				tesyori();
				break;
			case 3:								//ばしょを動かす
				basyori(canx,cany);
				break;
			case 2:								//すてふだを動かす
				sutesyori();
				break;
			}
		}else if(prspl==1&&rlspl==2&&tenum>0&&!chofl){			//てふだ→すてふだ
			st[stnum]=te[tenum-1];	//すてふだへ入れる。
			stnum++;
			tenum--;
			te[tenum]=0;
		}
		// Re-evaluated after every release so playgame can show or hide the warning.
		finishfl=cardcheck();
		playgame(gbf);
	}

	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	
	public void mouseMoved(MouseEvent e){}

	public void mouseDragged(MouseEvent e)
	{
		int x=e.getX()-zx;		//マウスが押された座標
		int y=e.getY()-zy;
		//ドラグ処理は、てふだカードを一番上にしてる時のみ有効
		if(prspl==1&&!chofl&&tenum>0){
			drx=x-distx;	//てふだのXY座標セット
			dry=y-disty;
			if(drgst){
				drgst=false;
				dragimgfx(gdr);		//ドラグングイメージ作成
				dragimgte(gdr);
			}
			dragamete(gbf);			//ドラグ表示
			repaint();
		}
	}
	
	//てふだカードとの化学変化
	public void tesyori()
	{
		// Handles a click on the stock. An empty stock turns the waste back into the stock if
		// redeals remain; otherwise the top card is removed as a 13, becomes the selection, or
		// completes a pair with the earlier selection.
		int num,cd;
		if(tenum==0){	//すてふだがあるとき、すてふだをてふだに戻す
			if(cntnum>0&&stnum>0){
				// Reverses the waste so its first card becomes the new top; with stnum 3,
				// te[0]=st[2] and te[2]=st[0].
				for(int i=0;i<stnum;i++) te[i]=st[stnum-i-1];	//向きを変えるため
				tenum=stnum;
				stnum=0;
				chofl=false;							//選択を解除
				cntnum--;							//繰り返し回数が０に成らない限り
			}		
		}else{
			num=te[tenum-1];
			// Rank 1 to 13 from the card number; card 26 gives (25%13)+1 = 13.
			cd=(num-1)%13+1;
			if(!chofl){
				if(cd==13){							//13を選択した時
					tenum--;
					di[0]=te[tenum];
					dinum++;
					difl=true;
					te[tenum]=0;
					erasewait();
				}else{
					bfpl=1;
					chofl=true;
					chonum=cd;
				}
			}else{
				// Example: with waste 5 selected, clicking stock 8 gives 5+8=13, which removes
				// both and adds 2 to dinum. A pair with the waste works only when stfl is 0.
				if(chonum+cd==13){
					switch (bfpl){
					case 1:							//一緒に
						break;
					case 2:							//すてふだ
						if(stfl==0){
							stnum--;
							tenum--;
							dinum+=2;
							di[0]=st[stnum];
							di[1]=te[tenum];
							difl=false;
							te[tenum]=0;
							erasewait();
						}
						break;
					case 3:							//ばしょ
						tenum--;
						di[1]=te[tenum];
						di[0]=ba[bfy][bfx];
						ba[bfy][bfx]=60;
						dinum+=2;
						te[tenum]=0;
						erasewait();
						break;
					}
				}else if(cd==13){				//13だけ
					tenum--;
					di[0]=te[tenum];
					dinum++;
					te[tenum]=0;
					difl=true;
					erasewait();
				}
				chofl=false;
			}
		}
	}

	//すてふだカードとの化学変化	
	public void sutesyori()
	{
		// Handles a click on the waste, mirroring tesyori; with the stock selected it may instead
		// move the stock top onto the waste, depending on stfl and the waste's rank.
		int num=0,cd=0;
		if(!chofl){
			if(stfl<2&&stnum>0){					//すてふだがあるとき
				num=st[stnum-1];
				cd=(num-1)%13+1;
				if(cd==13){
					stnum--;
					di[0]=st[stnum];
					dinum++;
					difl=true;
					erasewait();
				}else{
					bfpl=2;
					chonum=cd;
					chofl=true;
				}
			}
		}else{
			if(stfl<2){							//すてふだがあるとき
				if(stnum>0){
					num=st[stnum-1];
					cd=(num-1)%13+1;
					if(chonum+cd==13){			//足して13になった時
						switch (bfpl){
						case 1:							//てふだ＋すてふだで
							if(stfl==0){
								tenum--;
								stnum--;
								dinum+=2;
								di[0]=te[tenum];
								di[1]=st[stnum];
								difl=false;
								te[tenum]=0;
								erasewait();
							}else{
								tenum--;
								st[stnum]=te[tenum];
								stnum++;
								te[tenum]=0;
							}
							break;
						case 2:							//一緒に
							break;
						case 3:							//すてふだ＋ばしょで
							stnum--;
							di[1]=st[stnum];
							di[0]=ba[bfy][bfx];
							ba[bfy][bfx]=60;
							dinum+=2;
							difl=false;
							erasewait();
							break;
						}
					}else if(cd==13){				//13だけ
						stnum--;
						di[0]=st[stnum];
						dinum++;
						difl=true;
						erasewait();
					}else{							//他の数字だけ
						switch (bfpl){
						case 1:							//てふだ→すてふだ入替え
							tenum--;
							st[stnum]=te[tenum];
							stnum++;
							te[tenum]=0;
							break;
						case 2:							//一緒に
							break;
						case 3:							//なにもなし
							break;
						}
					}
				}else{								//すてふだなし
					switch (bfpl){
					case 1:							//てふだ→すてふだ入替え
						tenum--;
						st[stnum]=te[tenum];
						stnum++;
						te[tenum]=0;
						break;
					default:							//なにもなし
						break;
					}
				}
			}else{								//裏状態
				// A face-down waste accepts the selected stock card but can't be played.
				switch (bfpl){
				case 1:							//てふだ→すてふだ入替え
					tenum--;
					st[stnum]=te[tenum];
					stnum++;
					te[tenum]=0;
					break;
				default:							//なにもなし
					break;
				}
			}
			chofl=false;
		}
	}
		
	//ばしょカードとの化学変化
	public void basyori(int canx,int cany)
	{
		// Handles a click on an uncovered pyramid card: a 13 is removed at once; otherwise the
		// card is selected, or paired with the selection, with the clicked card going to di[1].
		int num=ba[cany][canx];
		int cd=(num-1)%13+1;
		if(!chofl){
			if(cd==13){							//13を選択した時
				di[0]=ba[cany][canx];
				ba[cany][canx]=60;
				dinum++;
				difl=true;
				erasewait();
			}else{
				chonum=cd;
				bfpl=3;
				chofl=true;
				bfx=canx;
				bfy=cany;
			}
		}else{
			// When a selection exists and the sum is not 13, nothing is removed, even for a 13;
			// the selection is just cleared.
			if(chonum+cd==13){
				di[1]=ba[cany][canx];
				ba[cany][canx]=60;
				switch (bfpl){
				case 1:							//てふだ＋ばしょで
					tenum--;
					di[0]=te[tenum];
					dinum+=2;
					difl=false;
					te[tenum]=0;
					erasewait();
					break;
				case 2:							//すてふだ＋ばしょで
					stnum--;
					di[0]=st[stnum];
					dinum+=2;
					difl=false;
					erasewait();
					break;
				case 3:							//一緒に
					di[0]=ba[bfy][bfx];
					ba[bfy][bfx]=60;
					dinum+=2;
					difl=false;
					erasewait();
					break;
				}
			}
			chofl=false;
		}
	}
		
	//全てのカードが残るかのチェック
	public boolean cardcheck()
	{
		// Returns true when a removal looks reachable: a 13 among the cards considered, or two
		// ranks summing to 13. The arrays sized 25 hold up to 24 stock plus waste ranks.
		int[] chkte=new int[25];				//ちぇっく用配列
		int chkba[]=new int[7];
		int chkst[]=new int[25];
		int numba=0,numte=0,numst=0;
		boolean chkfl=false;
		int cd=0,i,j;
		// i is a diagonal index and j the row, so ba[j][i] walks down one diagonal; only its first
		// uncovered card is taken, giving at most 7 entries.
		for(i=0;i<7;i++){						//ばしょカード
			for(j=i;j<7;j++){
				if(ba[j+1][i]>55&&ba[j+1][i+1]>55
					&&ba[j][i]<55){	//カードが有るか
					cd=(ba[j][i]-1)%13+1;
					if(cd==13){		//１３なら摘出
						chkfl=true;
						break;
					}
					chkba[numba]=cd;
					numba++;
					break;			//各列で最初の１枚のみ
				}
			}
			if(chkfl) break;
		}
		// Every stock rank is collected, not just the top.
		if(tenum>0){								//てふだカード
			for(i=0;i<tenum;i++){
				cd=(te[i]-1)%13+1;
				if(cd==13){			//１３なら摘出
					chkfl=true;
					break;
				}
				chkte[numte]=cd;
				numte++;
			}
		}
		if(stnum>0){								//すてふだカード
			// With redeals left, the whole face-up waste counts, top first; without them, only its
			// top card counts.
			if(cntnum>0){							//繰り返し残っている場合
				if(stfl<2){
					for(i=stnum-1;i>=0;i--){
						cd=(st[i]-1)%13+1;
						if(cd==13){		//１３なら摘出
							chkfl=true;
							break;
						}
						chkst[numst]=cd;
						numst++;
					}
				}
			}else if(stfl<2){						//残り繰り返しなし
				cd=(st[stnum-1]-1)%13+1;
				chkst[0]=cd;
				numst=1;
				if(cd==13) chkfl=true;
			}
		}

		if(!chkfl){
			if(numba>0){							//ばしょカードが存在
				if(numba>1){						//ばしょカードが2枚以上存在
					int atai;
					l5:for(i=0;i<numba-1;i++){
						atai=chkba[i];
						if(atai==13) continue;
						for(j=i;j<numba;j++){
							if(atai+chkba[j]==13){
								chkfl=true;
								break l5;
							}
						}
					}
				}else{								//ばしょカードが1枚
					if(chkba[1]==13){
						chkfl=true;
					}
				}
	
				// Pyramid ranks are then tried against each collected stock and waste rank.
				if(!chkfl){
					int atai;
					l6:for(i=0;i<numba;i++){
						atai=chkba[i];
						if(numte>0){				//てふだカードが存在
							for(j=0;j<numte;j++){
								if(atai+chkte[j]==13){
									chkfl=true;
									break l6;
								}
							}
						}
						if(numst>0&&!chkfl&&stfl<2){//すてふだカードが存在
							for(j=0;j<numst;j++){
								if(atai+chkst[j]==13){
									chkfl=true;
									break l6;
								}
							}
						}
					}
				}
			}
			// Joining the stock bottom-to-top with the waste top-first, only neighbouring ranks
			// are tested for a sum of 13.
			if(!chkfl&&stfl==0&&numte>0&&numst>0){//すてふだカード→てふだカードで合体
				for(i=0;i<numst;i++){
					chkte[numte]=chkst[i];
					numte++;
				}
				for(i=0;i<numte-1;i++){
					if(chkte[i]+chkte[i+1]==13){
						chkfl=true;
						break;
					}
				}
			}
		}
		// msgfl false disables the check, and a won game always passes.
		if(!msgfl||dinum==52) chkfl=true;
		return chkfl;
	}
	public Frame getFrame() 
	    {
		// Walks up the parents to the first Frame, returning null when none is found.
		Container c = getParent();
		while (!(c instanceof Frame) && c!=null) c = c.getParent();
	      return (Frame) c; 
	    } 
}
