/*
 * Runs a twelve-column patience card game as an applet, with four left foundation piles built
 * upward from the aces and four right piles built downward from kings. A background thread waits
 * for the card and back image sheets, cuts them into per-card images, computes the layout and
 * deals. After that, all play happens on the event thread: the mouse handlers edit the shared
 * arrays ba, sq, dil and diu and then call playgame to redraw. Drawing goes to off-screen images:
 * imgbf holds the board, imgfix the surrounding frame, and imgdr a snapshot used while dragging.
 * The static flags bafl, stfl, sqfl and msgfl choose the rules that checkset, sqncheck and
 * cardcheck apply.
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

public class bisley extends Applet implements ActionListener,MouseListener,MouseMotionListener,Runnable {

	private static final long serialVersionUID = 1L;

	//クラス変数定義
	Image cardimg[]=new Image[54],darkimg[]=new Image[54];
	static Image backimg[]=new Image[13];
	Image cdimg,bkimg,dkimg;
	Graphics gfix,gbf,gdr;
	Image imgfix,imgbf,imgdr;
	MediaTracker mt;
	Thread th =null;
	/**
	 * 0 while the sheets load and 1 while the cut images load; the ending animation raises it from
	 * 3 to 17, and restart sets it back to 2.
	 */
	int mtnum;				//スレッド実行内容変数(mtnum=2で処理終了）
	/**
	 * Four foundation piles each: row 0 holds the suit, row 1 the rank (0 when empty) and row 2
	 * the card number; dil is the left set and diu the right set.
	 */
	int diu[][]=new int[3][4],dil[][]=new int[3][4];
	/**
	 * ba[0][c] is the card count of column c and ba[1..n][c] its cards from deepest to exposed, so
	 * a column holds at most 20; sq[c] is the row where the trailing movable run starts, or 0 for
	 * an empty column.
	 */
	int ba[][]=new int[21][12],sq[]=new int[12];
	static int cdw,cdh,backmax,backnum;
	static boolean chngfl;
	/**
	 * bafl: an empty column takes only kings (1), any card (2), or nothing (other values); stfl:
	 * stacking needs the same suit (0), differing suit parity (1), same parity (2), or any suit
	 * (3); sqfl: only the exposed card moves (0), only a whole run (1), or a run or any tail of it
	 * (2).
	 */
	static int bafl,sqfl,stfl;
	/**
	 * When false, cardcheck always reports a move, so the no-move notice never shows and restart
	 * accepts the first deal.
	 */
	static boolean msgfl;
	int w,h,hh,hd,dinum;
	Button trybt,setbt;
	int bax,bay,dilx,dily,diux,diuy;
	int disth,dsh;
	/**
	 * Number of cards a column shows at the normal step h before the step shrinks; 16 is used only
	 * to size h, and cardini recomputes it.
	 */
	int dspm=16;
	/**
	 * Press target set by mousePressed: 1 left foundation, 2 right foundation, 3 empty column, 4
	 * card in a column, 0 nothing; chox and choy give the column and row, or the slot.
	 */
	int prspl,chox,choy;
	/**
	 * Click selection (column, first selected row, source kind), valid only while chofl is true.
	 */
	int bfx,bfy,bfpl;
	boolean drgst;
	/**
	 * Drag state: top-left of the dragged cards, pointer offset inside the grabbed card, and the
	 * press point used to tell a click from a drag.
	 */
	int drx,dry,distx,disty,dr1stx,dr1sty;
	/**
	 * finishfl false shows the no-move notice, chofl marks an active selection, and hntfl makes
	 * cardcheck select the move it finds.
	 */
	boolean dspfl,finishfl,chofl,hntfl;
	int hntcnt;
	/**
	 * Offset of the board image inside the applet; mouse coordinates are shifted by it before hit
	 * testing.
	 */
	final int zx=8,zy=38;
	Font f1=new Font("TimesRoman",Font.BOLD,30);
	String kans="CONGRATULATION!";
	int kanlen=getFontMetrics(f1).stringWidth(kans);
	int allx,ally;


	//バイリーアプレットの初期設定処理 [init()]
	public void init(){
		setLayout(null);
		// The board is 16 pixels narrower and 61 shorter than the applet: 8 on each side, 38 above
		// for the header and buttons, and the rest below for the footer text at ally+54.
		allx=getSize().width-16;
		ally=getSize().height-61;
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix=createImage(getSize().width,getSize().height);
		gfix=imgfix.getGraphics();
		// This green is what getBackground returns later, when openwait, playgame and dragimgfx
		// clear the board.
		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf=createImage(allx,ally);
		gbf=imgbf.getGraphics();
		imgdr=createImage(allx,ally);
		gdr=imgdr.getGraphics();
		dspfl=true;
		mtnum=0;
		sqfl=0;
		bafl=0;
		stfl=0;
		msgfl=true;
		add( trybt=new Button("開　始") );
		trybt.setBounds(50,10,60,20);
		add( setbt=new Button("設　定") );
		setbt.setBounds(130,10,60,20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		mt=new MediaTracker(this);
		// Both sheets are tracked under ID 0, and run waits on that ID before measuring them.
		cdimg=getImage(getCodeBase(),"trump.gif");
		mt.addImage(cdimg,0);
		bkimg=getImage(getCodeBase(),"back.gif");
		mt.addImage(bkimg,0);
		backnum=1;
		// The frame is drawn into imgfix once; paint only lays the board over it.
		dspset(gfix);
	}

	//cardini()はカードデータ登録のより起動スレッドが終了後スレッドで実行されるサブルーチン
	public void cardini(){
		int i,j;
		// A fresh tracker, so ID 1 covers only the images made here.
		mt=new MediaTracker(this);
		//ダークカード用データ（ダークフィルター実行）
		ImageFilter filter=new DarkFilter();
		ImageProducer producer=new FilteredImageSource(cdimg.getSource(),filter);
		dkimg=createImage(producer);
		mt.addImage(dkimg,1);
		// Cuts the sheet as 4 suit rows by 13 rank columns: card k=i*13+j+1 comes from column j of
		// row i, so suit row 2, column 4 gives card 31 at x=4*cdw, y=2*cdh.
		for(i=0;i<4;i++){
			for(j=0;j<13;j++){
				int k=i*13+j+1;
				cardimg[k]=createImage(new FilteredImageSource(cdimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				darkimg[k]=createImage(new FilteredImageSource(dkimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		}
		for(i=0;i<backmax;i++){
			backimg[i]=createImage(new FilteredImageSource(bkimg.getSource(),new CropImageFilter(i*cdw,0,cdw,cdh)));
			mt.addImage(backimg[i],1);
		}
		// w is the gap between the eight card-wide slots (left foundation, six columns, right
		// foundation) after 70 pixels of margins.
		w=(allx-8*cdw-70)/5;
		// h is the step between overlapping cards, clamped to between cdh/6.4 and cdh/5+1; for
		// example, cdh=96 and ally=400 give 198/15=13, which is raised to 15.
		h=(ally-cdh*2-10)/(dspm-1);
		if(h<(int)(cdh/6.4)){
			h=(int)(cdh/6.4);
		}else if(h>(cdh/5)+1){
			h=(cdh/5)+1;
		}
		// Centres the row: the first column sits 25 pixels after the left foundation, and the
		// right foundation 25 pixels after the sixth column.
		dilx=(allx-8*cdw-5*w-50)/2;
		bax=dilx+cdw+25;
		diux=bax+6*cdw+5*w+25;
		// hd is the gap between the four foundation slots stacked down each side.
		hd=(ally-cdh*4-10)/3;
		dily=10;
		bay=dily;
		diuy=dily;
		// The lower six columns start at hh, half way down the space below bay; disth is how far a
		// lower column can spread before its last card reaches the bottom.
		hh=(ally-bay)/2+bay;
		disth=ally-hh-cdh;
		// Continuing the example, hh=205 gives disth=400-205-96=99 and dspm=99/15+1=7, so an
		// eighth card makes the step shrink.
		dspm=disth/h+1;
		restart();
	}

	//スタート開始
	public void restart(){
		int i,j;
		for(i=0;i<12;i++){
			for(j=0;j<21;j++){
				ba[j][i]=0;
			}
		}
		for(i=0;i<4;i++){
			for(j=0;j<3;j++){
				dil[j][i]=0;
				diu[j][i]=0;
			}
		}
		// Drops any selection and hint left from the previous game.
		prspl=0;
		finishfl=true;
		chofl=false;
		bfx=0;
		bfy=0;
		hntfl=false;
		hntcnt=0;
		// Setting mtnum to 2 also re-arms the ending animation after a win.
		mtnum=2;
		// Deals again until cardcheck finds at least one move.
		do{
			cardset();
		}while(!cardcheck());
	}

	//カードの設定処理
	public void cardset(){
		int i,j,num;
		int[] rd=new int[52];
		j=0;
		num=0;
		// The four aces (i=0,13,26,39, that is cards 1,14,27,40) start on the left foundations
		// with rank 1 and their suit; the other 48 cards go into rd.
		for(i=0;i<52;i++){
			if(i%13==0){
				dil[2][j]=i+1;
				dil[1][j]=(i%13)+1;
				dil[0][j]=i/13;
				j++;
			}else{
				rd[num]=i+1;
				num++;
			}
		}
		// Fisher-Yates shuffle: step i swaps rd[i] with a random entry from i to 47, so i=0 picks
		// from 48 places and i=46 from the last two.
		for(i=0;i<47;i++){
			num=(int)(Math.random()*(48-i));
			int es=rd[num+i];
			rd[num+i]=rd[i];
			rd[i]=es;
		}
		num=0;
		// Deals row by row across the 12 columns, four cards deep.
		for(i=0;i<4;i++){
			for(j=0;j<12;j++){
				ba[i+1][j]=rd[num];
				num++;
			}
		}
		// Each column starts with four cards, and its run is found with king-ace wrap allowed.
		for(i=0;i<12;i++){
			ba[0][i]=4;
			sqncheck(i,2,true);
		}
		// The four aces already count as played, so 48 cards remain.
		dinum=4;
	}

	//アプレットのデータ描画の処理 [paint()]
	public void paint(Graphics g){
		// Lays the board into the framed image and draws that in one call.
		gfix.drawImage(imgbf,zx,zy,this);
		g.drawImage(imgfix,0,0,this);
	}

	//再描画処理 [update()]
	public void update(Graphics g){
		// Skips the default background clear, so the screen does not flash between frames.
		paint(g);
	}

	// アプレット開始処理のスレッド起動 [start()]
	public void start(){
		// The loader thread starts only while loading is unfinished; later calls just repaint.
		if(th==null&&mtnum<2){ 
		    th = new Thread(this); 
		    th.start(); 
		}
		repaint();
	}

	//アプレット停止処理 [stop()]
	public void stop(){ 
		// Clears the thread reference only once loading is done; run relies on this by calling
		// stop after each phase.
		if(th!=null&&mtnum>=2){ 
			th=null; 
		} 
	} 

	//アプレットの停止処理 [destroy()]
	public void destroy(){
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	//スレッド処理 [run()]
	public void run(){
		// mtnum below 2 means loading; exactly 2, with the thread started from playgame, means the
		// win animation.
		if(mtnum<2){
			dspfl=true;
			// Polls every 500 ms, and each openwait call toggles the waiting text so it blinks.
			while(!mt.checkID(0,true)){
				openwait(gbf);
		  		try{
			       	Thread.sleep(500);
				}catch(InterruptedException e){
		   			;
				}
			}
			// The sheet is 13 cards across and 4 down, and the +1 tolerates a sheet one pixel
			// short; for example, width 935 gives cdw=936/13=72.
			cdw=(cdimg.getWidth(this)+1)/13;
			cdh=(cdimg.getHeight(this)+1)/4;
			backmax=(bkimg.getWidth(this)+1)/cdw;
			if(backmax>13)backmax=13;
			openwait(gbf);
			// Switches the waiting text to Setting while the cut images load.
			mtnum=1;
			cardini();
			while(!mt.checkID(1,true)){
				openwait(gbf);
		  		try{
				   	Thread.sleep(500);
				}catch(InterruptedException e){
	   				;
				}
			}
			// Loading is done: stop clears th, and the deal already made through cardini and
			// restart is drawn.
			mtnum=2;
			stop();
			playgame(gbf);
		}else if(mtnum==2){
			int i;
			// Reveals kans one letter every 150 ms: mtnum runs from 3 to 17, so kansei shows 1 to
			// 15 characters, the full length of the string.
			for(i=0;i<15;i++){
				mtnum++;
				kansei(gbf);
		  		try{
					Thread.sleep(150);
		  		}catch(InterruptedException e){
	   				;
				}
			}
			stop();
		}	
	}

	// イメージ読み込みの画面表示
	public void openwait(Graphics g){
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.setColor(new Color(255,255,0));
		// Alternate calls draw the text or leave the area blank, which makes it blink.
		if(dspfl==false){
			dspfl=true;
		}else{
			dspfl=false;
			if(mtnum==0){
				g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
			}else{
				g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
			}
		}	
		repaint();
	}

	//完成の表示
	public void kansei(Graphics g){
		// Uses the font and colour that playgame set before starting the thread; each call draws
		// over the shorter prefix.
		g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2, ally/2);
		repaint();
	}

	//基本設定処理
	public void dspset(Graphics g){
		g.setColor(new Color(208,158,0));
		g.fillRect(0,0,getSize().width,getSize().height);
		g.setColor(Color.black);
		g.drawRect(5,5,getSize().width-11,getSize().height-26);
		g.drawLine(5,35,allx+10,35);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.drawString("B     I     S     L     E     Y",allx-485,30);
		g.setFont(new Font("TimesRoman",Font.PLAIN,12));
		g.drawString("B i s l e y  Ver1.0",15,ally+54);
		g.drawString("Copyright (c) 2006- Taro  All rights reserved",allx-235,ally+54);

		//縁取りの作成
		g.setColor(new Color(0,96,0));
		// Darker lines on the top and left and lighter ones on the right and bottom give the board
		// a sunken edge.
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

	//画面データの表示
	public void playgame(Graphics g){
		int i,j,prx,pry,yb,mai;
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.PLAIN,10));
		// Shows the cards not yet on a foundation; dinum=10 shows 42.
		g.drawString("残り枚数："+(52-dinum),bax+5*(cdw+w),diuy-2);
		g.setColor(new Color(0,158,0));

		// Each foundation shows only its top card; the left piles always hold at least their ace.
		for(i=0;i<4;i++){		//左山札表示
			pry=dily+i*(cdh+hd);
			g.drawImage(cardimg[dil[2][i]],dilx,pry,this);
		}

		for(i=0;i<4;i++){		//右山札表示（表示処理）
			pry=diuy+i*(cdh+hd);
			if(diu[2][i]==0){
				g.drawRect(diux,pry,cdw-1,cdh-1);
			}else{
				g.drawImage(cardimg[diu[2][i]],diux,pry,this);
			}
		}

		// Outlines for all twelve columns are drawn first so that empty columns stay visible;
		// columns 0-5 form the upper row at bay and 6-11 the lower row at hh.
		for(i=0;i<12;i++){		//カード数０の場合
			if(i>5){
				prx=bax+(i-6)*(cdw+w);
				yb=hh;
			}else{
				prx=bax+i*(cdw+w);
				yb=bay;
			}
			g.drawRect(prx,yb,cdw-1,cdh-1);
		}
	
		for(i=0;i<12;i++){		//カード数有りの場合
	        	mai=ba[0][i];
			if(i>5){
				prx=bax+(i-6)*(cdw+w);
				yb=hh;
			}else{
				prx=bax+i*(cdw+w);
				yb=bay;
			}
			if(mai>0){
				dsh=h;
				// Long columns are compressed so the last card stays within disth; 10 cards with
				// disth=99 step 99/9=11 pixels.
				if(mai>dspm)dsh=disth/(mai-1);
				// The selected cards, rows bfy to the end of column bfx, are drawn from darkimg.
				if(chofl==true && bfx==i){
					for(j=1;j<=mai;j++){
						pry=yb+j*dsh-dsh;
						if(j>=bfy){
							g.drawImage(darkimg[ba[j][i]],prx,pry,this);
						}else{
							g.drawImage(cardimg[ba[j][i]],prx,pry,this);
						}
					}
				}else{
					for(j=1;j<=mai;j++){
						pry=yb+j*dsh-dsh;
						g.drawImage(cardimg[ba[j][i]],prx,pry,this);
		    			}
				}
			}
		}

		if(finishfl==false){
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman",Font.PLAIN,10));
			g.drawString("これ以上、置けません。",bax+2*(cdw+w),dily-2);
		}
		// All 52 cards are on foundations: the first redraw (mtnum still 2) starts the letter
		// animation thread, and later redraws, with mtnum above 2, draw the whole message.
		if(dinum==52){		//黒色モードでエンディング処理
			g.setColor(Color.black);
			g.setFont(f1);
			if(mtnum==2){	//スレッド起動
				th = new Thread(this); 
				th.start();
			}else{
				g.drawString(kans,(allx-kanlen)/2,ally/2);
			}
			// Forced true so the no-move notice does not appear with the ending.
			finishfl=true;
		}
		repaint();
	}

	//ドラッグ中のカード背景の表示
	public void dragimgfx(Graphics g){
		// Called once per drag into imgdr; dragimgba then adds every card that is not being
		// dragged.
		g.setColor(getBackground());
		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.PLAIN,10));
		g.drawString("残り枚数："+(52-dinum),bax+5*(cdw+w),diuy-2);	
		if(finishfl==false){
			g.setColor(Color.red);
			g.drawString("これ以上、置けません。",bax+2*(cdw+w),dily-2);
		}
	}

	//ドラッグ中のカード表示（ドラッグエリア以外）
	public void dragimgba(Graphics g){
		int i,j,prx,pry,yb,mai;
		g.setColor(new Color(0,158,0));

		for(i=0;i<4;i++){		//左山札表示
			pry=dily+i*(cdh+hd);
			g.drawImage(cardimg[dil[2][i]],dilx,pry,this);
		}

		for(i=0;i<4;i++){		//右山札表示
			pry=diuy+i*(cdh+hd);
			if(diu[2][i]==0){
				g.drawRect(diux,pry,cdw-1,cdh-1);
			}else{
				g.drawImage(cardimg[diu[2][i]],diux,pry,this);
			}
		}

		for(i=0;i<12;i++){		//カード数０の場合
			if(i>5){
				prx=bax+(i-6)*(cdw+w);
				yb=hh;
			}else{
				prx=bax+i*(cdw+w);
				yb=bay;
			}
			g.drawRect(prx,yb,cdw-1,cdh-1);
		}

		for(i=0;i<12;i++){		//カード数有りの場合
	       	mai=ba[0][i];
			if(i>5){
				prx=bax+(i-6)*(cdw+w);
				yb=hh;
			}else{
				prx=bax+i*(cdw+w);
				yb=bay;
			}
			dsh=h;
			if(mai>dspm)dsh=disth/(mai-1);
			// In the dragged column only the rows above choy are drawn; the rest follow the
			// pointer.
			if(chox==i){			//ドラッグ中のカードは飛ばす
				if(mai>1){
					for(j=1;j<choy;j++){	
						pry=yb+j*dsh-dsh;
						g.drawImage(cardimg[ba[j][i]],prx,pry,this);
					}
				}
			}else{					//カードを表示
				if(mai>0){
					for(j=1;j<=mai;j++){
						pry=yb+j*dsh-dsh;
						g.drawImage(cardimg[ba[j][i]],prx,pry,this);
		    		}
				}
			}
		}
	}

	//ドラッグ中のカードをドラックエリアに表示
	public void dragameba(Graphics g){
		int i,mai;
		// Restores the snapshot, then draws rows choy to the end at the pointer with the column's
		// own step, so the moved cards keep their spacing.
		g.drawImage(imgdr,0,0,this);
		mai=ba[0][chox];
		dsh=h;
		if(mai>dspm)dsh=disth/(mai-1);
		for(i=choy;i<=mai;i++){
			g.drawImage(cardimg[ba[i][chox]],drx,dry+(i-choy)*dsh,this);
		}
	}

	//actionPerformedメソッド [actionPerformed()]
	public void actionPerformed(ActionEvent e){
		if(e.getSource()==trybt){
			restart();
			playgame(gbf);
		}
		else if(e.getSource()==setbt){
			// chngfl is cleared before the settings dialog is shown and read after setVisible
			// returns; if it comes back true, the game is redealt.
			chngfl=false;
			SetBsl setei=new SetBsl(getFrame(),"設　　定　　変　　更",true);
			setei.setVisible(true);
			if(chngfl){	
				chngfl=false;
				restart();
				playgame(gbf);
			} 
		}
	}

	//マウスがクリックされた場合
	public void mousePressed(MouseEvent e){
		int i,j;
		int x=e.getX()-zx;
		int y=e.getY()-zy;
		drgst=true;
		int sa,by,mai,taka,sitenx = 0,siteny = 0;
	
		// A press that hits nothing leaves prspl at 0, so the release moves nothing.
		prspl=0;
		chox=0;
		choy=0;
		dr1stx=x;
		dr1sty=y;

		// A foundation hit leaves chox at 0 and stores the slot, 0-3, in choy.
		if(x>=dilx && x<dilx+cdw && y>=dily && y<dily+(cdh+hd)*4-hd){		// 左山札の場合
			for(i=0;i<4;i++){
				siteny=dily+i*(cdh+hd);
				if(y>=siteny && y<siteny+cdh){
					choy=i;
					prspl=1;
					break;
				}
			}
		}else if(x>=diux && x<diux+cdw && y>=diuy && y<diuy+(cdh+hd)*4-hd){	//	右山札の場合
			for(i=0;i<4;i++){
				siteny=diuy+i*(cdh+hd);
				if(y>=siteny && y<siteny+cdh){
					choy=i;
					prspl=2;
					break;
				}
			}
		}else{																					//	バイリーの場合
			// Only six x positions are scanned; a y at or below hh selects the lower column six
			// places on.
			for(i=0;i<6;i++){
				sitenx=bax+i*(cdw+w);
				if(x>=sitenx && x<sitenx+cdw && y>=bay){
					
					sa=0;
					by=bay;
					if(y>=hh){
						sa=6;
						by=hh;
					}
					mai=ba[0][i+sa];
					if(mai!=0){
						dsh=h;
						if(mai>dspm)dsh=disth/(mai-1);
						// Each card but the last is hit only in its visible strip of dsh pixels,
						// and the last card over its full height cdh.
						for(j=1;j<=mai;j++){								
							taka=dsh;
							if(j==mai)taka=cdh;
							siteny=by+j*dsh-dsh;
							if(y>=siteny && y<siteny+taka){
								prspl=4;
								chox=i+sa;
								choy=j;
								// Keeps the pointer offset inside the card so that a drag moves
								// the cards without a jump.
								distx=x-sitenx;
								disty=y-siteny;
								return;
							}
						}
					}else{
						chox=i+sa;
						prspl=3;
					}
				}
			}
		}
	}

	//マウスクリック離した時の処理
	public void mouseReleased(MouseEvent e){
		int i,j;
		int x=e.getX()-zx;
		int y=e.getY()-zy;
		int rlspl=0;	//離した場所の取得のための変数

		int sa,by,mai,taka,nxnum,num,bfnum,sitenx=0,siteny=0;
		int canx=0,cany=0;
	
		// Same hit test as mousePressed, giving rlspl, canx and cany for the release point.
		if(x>=dilx && x<dilx+cdw && y>=dily && y<dily+(cdh+hd)*4-hd){		// 左山札の場合
			for(i=0;i<4;i++){
				siteny=dily+i*(cdh+hd);
				if(y>=siteny && y<siteny+cdh){
					cany=i;
					rlspl=1;
					break;
				}
			}
		}else if(x>=diux && x<diux+cdw && y>=diuy && y<diuy+(cdh+hd)*4-hd){	//右山札の場合
			for(i=0;i<4;i++){
				siteny=diuy+i*(cdh+hd);
				if(y>=siteny && y<siteny+cdh){
					cany=i;
					rlspl=2;
					break;
				}
			}
		}else{																					//バイリーの場合
			find:for(i=0;i<6;i++){
				sitenx=bax+i*(cdw+w);
				if(x>=sitenx && x<sitenx+cdw && y>=bay){
					
					sa=0;
					by=bay;
					if(y>=hh){
						sa=6;
						by=hh;
					}
					mai=ba[0][i+sa];

					if(mai!=0){
						dsh=h;
						if(mai>dspm)dsh=disth/(mai-1);
						for(j=1;j<=mai;j++){								
							taka=dsh;
							if(j==mai)taka=cdh;
							siteny=by+j*dsh-dsh;
							if(y>=siteny && y<siteny+taka){
								rlspl=4;
								canx=i+sa;
								cany=j;
								break find;
							}
						}
					}else{
						canx=i+sa;
						rlspl=3;
					}
				}
			}
		}
	
		//クリック処理
		sitenx=Math.abs(x-dr1stx);
		siteny=Math.abs(y-dr1sty);
		if(sitenx<7 && siteny<7 && prspl>0 && chox==canx && choy==cany){	//ドラッグでない場合
			switch(rlspl){
				case 1:		//左山札クリック
					if(chofl==true && bfpl==4){
						mai=ba[0][bfx];
						chofl=false;
						// A selection goes to the clicked foundation slot only if it is the
						// exposed card; dp 1-4 picks a left slot and 11-14 a right slot in daiken.
						if(bfy==mai){
							num=ba[mai][bfx];
							daiken(num,4,bfx,true,cany+1);
						}
					}
				break;
				case 2:		//右山札クリック
					if(chofl==true && bfpl==4){
						mai=ba[0][bfx];
						chofl=false;
						if(bfy==mai){
							num=ba[mai][bfx];
							daiken(num,4,bfx,true,cany+11);
						}
					}
				break;
				case 3:		//カード未セットにクリック
					if(chofl==true && bfpl==4){
						if(canx!=bfx){
							mai=ba[0][bfx];
							num=ba[bfy][bfx];
							// sa cards move, from the selected row to the end: bfy=3 in a column
							// of 5 moves 3.
							sa=mai-bfy+1;
							// Passing 0 as the target makes checkset apply the empty-column rule
							// from bafl.
							if(checkset(0,num,2,false)==true){
								for(i=0;i<sa;i++){
									ba[i+1][canx]=ba[bfy+i][bfx];
									ba[bfy+i][bfx]=0;
								}
								ba[0][canx]+=sa;
								ba[0][bfx]-=sa;
								// The moved cards formed the source run, so the new column's run
								// starts at row 1; the source column's run is recomputed.
								sq[canx]=1;
								sqncheck(bfx,2,false);
							}
						}
					}
					chofl=false;
			    	break;
				case 4:		//カードセットのデータをクリック
					if(chofl==true){
						if(bfpl==4 && bfx!=canx){
							mai=ba[0][canx];
							nxnum=ba[mai][canx];
							num=ba[0][bfx]-bfy+1;
							bfnum=ba[bfy][bfx];
							// Refuses a result above 20 rows, the capacity of ba.
							if(checkset(nxnum,bfnum,2,false)==true && mai+num<=20){
								for(i=0;i<num;i++){
									ba[mai+i+1][canx]=ba[bfy+i][bfx];
									ba[bfy+i][bfx]=0;
								}
								ba[0][canx]+=num;
								ba[0][bfx]-=num;
								sqncheck(bfx,2,false);
							}
						}
						// Any second click on a column card ends the selection, whether or not the
						// move happened.
						chofl=false;
						break;
					}else{
						mai=ba[0][canx];
						// With no selection, clicking the exposed card first tries to send it to a
						// foundation and selects it only if that fails.
						if(cany==mai){
					    	num=ba[mai][canx];
							if(daiken(num,4,canx,true,0)==false){
								bfpl=4;
								bfx=canx;
								bfy=cany;
								chofl=true;
							}
							break;
						}
						// A card inside the column can be selected only as the run head (sqfl 1)
						// or anywhere in the run (sqfl 2).
						if(sqfl==1){
							if(cany==sq[canx]){
								bfpl=4;
								bfx=canx;
								bfy=cany;
								chofl=true;
							}
							break;
						}else if(sqfl==2){
							if(cany>=sq[canx]){
								bfpl=4;
								bfx=canx;
								bfy=cany;
								chofl=true;
							}
							break;
						}
					}
				break;
			}

	//ドラッグの場合
		}else{
			// Drags act only when they started on a column card and no click selection is pending.
			if(prspl==4 && chofl==false){
			    switch(rlspl){
			      case 1:		//ドラッグしたカードを左山札に移動
	      				mai=ba[0][chox];
						if(mai==choy){
					    	num=ba[mai][chox];
							daiken(num,4,chox,true,cany+1);
						}
			        break;
			      case 2:		//ドラッグしたカードを右山札に移動
      					mai=ba[0][chox];
						if(mai==choy){
					    	num=ba[mai][chox];
							daiken(num,4,chox,true,cany+11);
						}
			        break;
			      case 3:		//ドラッグしたカードをカード未セットに移動
						if(canx!=chox){
							mai=ba[0][chox];
							boolean okfl=false;
							// The grabbed card may move if it is exposed or, depending on sqfl,
							// heads the run or lies within it.
							if(choy==mai){
                                okfl=true;
							}else if(sqfl==1){
								if(choy==sq[chox])okfl=true;
							}else if(sqfl==2){
								if(choy>=sq[chox])okfl=true;
							}
							if(okfl==true){
								num=ba[choy][chox];
						    	sa=mai-choy+1;
								if(checkset(0,num,2,false)==true){
									for(i=0;i<sa;i++){
										ba[i+1][canx]=ba[choy+i][chox];
										ba[choy+i][chox]=0;
									}
									ba[0][canx]+=sa;
									ba[0][chox]-=sa;
									sq[canx]=1;
									sqncheck(chox,2,false);
								}
							}
						}
			        break;
			      case 4:		//ドラッグしたカードを他のカードセットに移動
						if(canx!=chox){
							num=ba[0][chox];
							boolean okfl=false;
							if(choy==num){
                                okfl=true;
							}else if(sqfl==1){
								if(choy==sq[chox])okfl=true;
							}else if(sqfl==2){
								if(choy>=sq[chox])okfl=true;
							}
							if(okfl==true){
								bfnum=ba[choy][chox];
						    		mai=ba[0][canx];
								nxnum=ba[mai][canx];
								sa=num-choy+1;
								if(checkset(nxnum,bfnum,2,false)==true && mai+sa<=20){
									for(i=0;i<sa;i++){
										ba[mai+i+1][canx]=ba[choy+i][chox];
										ba[choy+i][chox]=0;
									}
									ba[0][canx]+=sa;
									ba[0][chox]-=sa;
									sqncheck(chox,2,true);
								}
							}
						}
			        break;
			    }
			}
		}
		// Every release re-checks whether any move remains and redraws the board.
		finishfl=cardcheck();
		playgame(gbf);
	}

	//mouseClickedメソッド [mouseClicked()]
	public void mouseClicked(MouseEvent e){
		int x=e.getX();
		int y=e.getY();
		int p=e.getButton();
		// Uses raw coordinates: a right-button click (button 3) within 10 pixels of the top, right
		// of allx+5, counts toward a hint.
		if(x>allx+5 && y<10 && p==3){
			hntcnt++;
			// The second such click, with no mouse movement in between since mouseMoved resets the
			// count, clears the selection and lets cardcheck select the source of the first move
			// it finds.
			if(hntcnt==2){
				hntcnt=0;
				hntfl=true;
				chofl=false;
				bfpl=0;
				bfx=0;
				bfy=0;
				cardcheck();
				playgame(gbf);
			}
		}
	}

	//マウスが動いた時の処理 [mouseMoved()]
	public void mouseMoved(MouseEvent e){
		hntcnt=0;
		hntfl=false;
	}

	//mouseEnteredメソッド [mouseEntered()]
	public void mouseEntered(MouseEvent e){
		;
	}

	//mouseExitedメソッド [mouseExited()]
	public void mouseExited(MouseEvent e){
		;
	}

	// mouseDraggedメソッド（マウスドラッグした時の処理）[mouseDragged()]
	public void mouseDragged(MouseEvent e){
		int x=e.getX()-zx;
		int y=e.getY()-zy;
		if(prspl==4 && chofl==false && choy>0){
			drx=x-distx;
			dry=y-disty;
			// The background is built only on the first drag event after a press, because
			// mousePressed sets drgst.
			if(drgst==true){
				drgst=false;
				dragimgfx(gdr);
				dragimgba(gdr);
			}
			dragameba(gbf);
			repaint();
		}
	}

	//カードを重ねられるかチェック
	public boolean checkset(int nn,int bn,int ud,boolean akfl){
		// Reports whether card bn may be laid on card nn, where nn 0 means an empty column; ud
		// picks the rank step (0: bn one lower, 1: one higher, 2: either), and akfl lets king and
		// ace join.
		boolean flg=false,ofl=false;
	    	int nc,ns,bc,bs;
		if(bn>0){
	    		// For nn=0, (0-1)%13 is -1 in Java, so nc becomes 0 and the empty-column branch is
	    		// taken.
	    		nc=(nn-1)%13+1;
	    		ns=(nn-1)/13;
	    		bc=(bn-1)%13+1;
	    		bs=(bn-1)/13;
			if(nc==0){
				switch(bafl){
					case 1:
						if(bc==13)flg=true;
						break;
					case 2:
						flg=true;
						break;
				}
			}else if(bc>0){
				switch(ud){
				case 0:
					if(akfl==true && nc==1)nc=14;
					if(bc+1==nc)ofl=true;
					break;
				case 1:
					if(akfl==true && nc==13)nc=0;
					if(bc-1==nc)ofl=true;
					break;
				case 2:
					if(akfl==true && ((bc==1 && nc==13) || (bc==13 && nc==1)))ofl=true;
					// For example, nn=25 (rank 12, suit 1) and bn=11 (rank 11, suit 0) are
					// adjacent; stfl 0 then refuses them, while stfl 1 accepts because suits 1 and
					// 0 differ in parity.
					if(ofl==false && ((bc-1==nc) || (bc+1==nc)))ofl=true;
					break;
				}
				if(ofl==true){
					switch(stfl){
						case 0:
							if(bs==ns)flg=true;
							break;
						case 1:
							if(bs%2!=ns%2)flg=true;
							break;
						case 2:
							if(bs%2==ns%2)flg=true;
							break;
						case 3:
							flg=true;
							break;
					}
				}
			}
		}
	  	return flg;
	}

	//台札に置けるかチェック（ff=trueの場合は台札へ移動）
	public boolean daiken(int num,int pl,int xx,boolean ff,int dp){
		// Reports whether card num fits a foundation: dp of 0 or less searches the right piles and
		// then the left, while 1-4 and 11-14 test one left or right slot; with ff true, the card
		// is also moved off the end of column xx.
		boolean sfl=false;
		int ncd,nst,bcd,bst,stn,i,mai;
	  	if(num>0){
	    		ncd=(num-1)%13+1;
	    		nst=(num-1)/13;

			// stn records the matched pile: 0-3 for left, 10-13 for right.
			stn=0;
			if(dp<=0){
				for(i=0;i<4;i++){
					bst = diu[0][i];
					bcd = diu[1][i];
					stn = i + 10;
					// An empty right pile takes a king; otherwise it takes the same suit one rank
					// lower.
					if (bcd == 0) {
						if (ncd == 13) {
							sfl = true;
							break;
						}
					} else if ((bcd - 1 == ncd) && (bst == nst)) {
						sfl = true;
						break;
					}
				}
			    if (sfl == false) {
			           for (i = 0; i < 4; i++) {
			        	  bst = dil[0][i];
			          	  bcd = dil[1][i];
			          	  stn = i;
			        	  if (bcd == 0) {
							if (ncd == 1) {
								sfl = true;
								break;
							}
						 } else if ((bcd + 1 == ncd) && (bst == nst)) {
						 	sfl = true;
						 	break;
						}
					}
			    }
			}else if (dp>10) { //右山札をクリックの場合
				// dp=13 gives stn=12 and slot 2.
				stn = dp - 1;
				dp -= 11;
				bst = diu[0][dp];
				bcd = diu[1][dp];
				if (bcd == 0) {
					if (ncd == 13) {
						sfl = true;
					}
				} else if ((bcd - 1 == ncd) && (bst == nst)) {
					sfl = true;
				}
			} else { //左山札をクリックの場合
				dp--;
				stn = dp;
				bst = dil[0][dp];
				bcd = dil[1][dp];
				if (bcd == 0) {
					if (ncd == 1) {
						sfl = true;
					}
				} else if ((bcd + 1 == ncd) && (bst == nst)) {
					sfl = true;
				}
			}
			// Every call with ff true passes the exposed card of column xx, so removing the
			// column's last card removes num.
			if (sfl == true && ff == true) {
				if (stn >= 10) {
					stn -= 10;
					diu[0][stn] = nst;
					diu[1][stn] = ncd;
					diu[2][stn] = num;
					dinum++;
				}
				else {
					dil[0][stn] = nst;
					dil[1][stn] = ncd;
					dil[2][stn] = num;
					dinum++;
				}
				mai = ba[0][xx];
				ba[mai][xx] = 0;
				ba[0][xx]--;
				sqncheck(xx, 2, false);
			}
	    }
	    return sfl;
	}
	    
	//シークウェンスかどうかのチェック
	public void sqncheck(int x, int ud, boolean akfl){
		int nxcd, nxst;
		boolean fl = false;
		// Walks up column x from the exposed card and stops at the first neighbouring pair that
		// breaks rank rule ud or suit rule stfl, setting sq[x] to the row just below that break.
		int num = ba[0][x];
		// A single card, or a run reaching row 1, leaves sq at 1.
		sq[x] = 1;
		if (num > 1) {
			int bfnum = ba[num][x];
			int bfcd = (bfnum - 1) % 13 + 1;
			int bfst = (bfnum - 1) / 13;
			for (int i = num - 1; i > 0; --i) {
				fl = false;
				int nxnum = ba[i][x];
				nxcd = (nxnum - 1) % 13 + 1;
				nxst = (nxnum - 1) / 13;

				switch (ud) {
				case 0:
					if ((akfl == true) && (nxcd == 1))
						nxcd = 14;
					if (bfcd + 1 == nxcd)
						fl = true;
					break;
				case 1:
					if ((akfl == true) && (nxcd == 13))
						nxcd = 0;
					if (bfcd - 1 == nxcd)
						fl = true;
					break;
				case 2:
					if ((akfl == true) && ((bfcd == 1) && (nxcd == 13) || (bfcd == 13) && (nxcd == 1)))
						fl = true;
					if (fl == false && ((bfcd - 1 == nxcd) || (bfcd + 1 == nxcd)))
						fl = true;
					break;
				}
				if (fl == true) {
					switch (stfl) {
					case 0:
						if (bfst != nxst)
							fl = false;
						break;
					case 1:
						if (bfst % 2 == nxst % 2)
							fl = false;
						break;
					case 2:
						if (bfst % 2 != nxst % 2)
							fl = false;
						break;
					}
				}
				// With rows 1-4 holding ranks 9,5,4,3 of one suit under stfl 0, the pairs 3-4 and
				// 4-5 pass and 5-9 fails at i=1, so sq=2.
				if (fl == false) {
					sq[x] = i + 1;
					break;
				}
				bfcd = nxcd;
				bfst = nxst;
			}
		} else if (num == 0) {
			sq[x] = 0;
		}

	}

	//昇れるかチェック
	public boolean cardcheck(){
		// Returns true at the first move found; with hntfl set, it also stores that move's source
		// as the selection.
		boolean chkfl=false;
		int i,j,k,bfnum,mai,num,nxnum,bnum;
		search:for(i=0;i<12;i++){
			mai=ba[0][i];
			if(mai!=0){
				bfnum=ba[mai][i];	
				if(daiken(bfnum,4,i,false,0)==true){
					if(hntfl==true){
						bfx=i;
						bfy=mai;
						bfpl=4;
						chofl=true;
					}
					chkfl=true;
					break;				
				}
				for(j=0;j<12;j++){
					num=ba[0][j];
					if(i!=j && num>0){
						nxnum=ba[num][j];
						// Column j's exposed card fits on column i's: this counts as a move if it
						// is j's whole run, or if lifting it frees the card beneath for a
						// foundation.
						if(checkset(bfnum,nxnum,2,false)==true && mai<20){
							if(sq[j]==num){
								if(hntfl==true){
									bfx=j;
									bfy=num;
									bfpl=4;
									chofl=true;
								}
								chkfl=true;
								break search;
							}else if(num>1){
								bnum=ba[num-1][j];
								if(daiken(bnum,4,i,false,0)==true){
									if(hntfl==true){
										bfx=j;
										bfy=num;
										bfpl=4;
										chofl=true;
									}
									chkfl=true;
									break search;
								}
							}
						}
						// When runs may move, j's run head may go onto column i if the combined
						// column stays under 20.
						if(sqfl>0){
							nxnum=ba[sq[j]][j];
							if(checkset(bfnum,nxnum,2,false)==true && mai+num-sq[j]<20){
								if(hntfl==true){
									bfx=j;
									bfy=sq[j];
									bfpl=4;
									chofl=true;
								}
								chkfl=true;
								break search;
							}else if(sqfl==2 && num>sq[j]){
								// Under sqfl 2, a tail of j's run from row k that fits counts when
								// the card above it, row k-1, could then reach a foundation.
								for(k=num;k>sq[j];k--){
									nxnum=ba[k][j];
									if(checkset(bfnum,nxnum,2,false)==true && mai+num-k<20 && k>1){
										bnum=ba[k-1][j];
										if(daiken(bnum,4,i,false,0)==true){
											if(hntfl==true){
												bfx=j;
												bfy=k;
												bfpl=4;
												chofl=true;
											}
											chkfl=true;
											break;
										}
									}
								}
								if(chkfl==true)break search;
							}
						}
					}
				}
			}else{
				// An empty column counts as a move only when any card may fill it (bafl 2).
				if(bafl==2){
					chkfl=true;
					break;
				}
			}
		}
		if(msgfl==false || dinum==52)chkfl=true;
		return chkfl;
	}

	//フレーム指定(ダイアログ表示用)
	public Frame getFrame(){
		// Walks up the containers to the enclosing Frame to own the dialog, returning null if
		// there is none.
		Container parent=getParent();
		while(!(parent instanceof Frame)) {
			if(parent == null)break;
			parent=parent.getParent();
	    }
		return (Frame) parent;
	}

}
