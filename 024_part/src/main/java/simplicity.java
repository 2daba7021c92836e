/*
 * A patience card game runs as an applet: init loads the card sheet and back sheet, and a worker
 * thread waits for them, cuts them into card images and deals. Each mouse release, and each button
 * action that starts a new deal, updates the shared arrays and redraws through playgame. Twelve
 * tableau piles, four foundations, a face-down deck and a stock pile are held in those arrays.
 * Drawing goes to offscreen buffers that paint copies to the screen. The field mtnum tells the
 * thread whether to load images or to animate the win message.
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

public class simplicity extends Applet
 implements ActionListener,MouseListener,MouseMotionListener,Runnable{
	private static final long serialVersionUID = 1L;
	//MediaTracker
	MediaTracker mt;
	/**
	 * Indexed by card number 1..52, so index 0 and 53 stay empty; rank is ((n-1)%13)+1 and suit is
	 * (n-1)/13.
	 */
	Image[] cardimg=new Image[54];
	Image[] darkimg=new Image[54];
	//Images
		static Image[] backimg=new Image[13];	
	Image cdimg,bkimg;
	//Offscreen
	Graphics gfix,gbf,gdr;
	Image imgfix,imgbf,imgdr;
	//Thread
	Thread th=null;
	/**
	 * 0 while the base images load, 1 while the cut images load, 2 when play is ready, and 3..17
	 * during and after the win animation.
	 */
	int mtnum;
	//GameObject
	int[] te=new int[40];
	/**
	 * Row 0 holds each foundation's suit, row 1 its top rank (0 when empty) and row 2 its top card
	 * number.
	 */
	int[][] di=new int[3][4];
	/**
	 * Row 0 holds each pile's card count; rows 1..count hold its cards bottom to top, so the top
	 * card is ba[ba[0][i]][i].
	 */
	int[][] ba=new int[53][12];
	/**
	 * st and te are stacks whose top is at index count-1 (stnum and tenum).
	 */
	int[] st=new int[40];
	//Size
		 static int cdw,cdh;	//card
		int cw,ch;		//trump.gif
	//Space
	int w,h;
		/**
		 * dinum counts cards on the foundations and reaches 52 on a win; difst is the rank every
		 * foundation must start with.
		 */
		int tenum,stnum,dinum,difst;
	//init
	Button trybt,setbt;
	int stx,sty;
		int tex,tey;
		int bax,bay;
		int dix,diy;
		//---------- SETING ----------
		//TURN
		static int backmax;		//backimgmax
		static int backnum;
		static int bafl;		//空いた場への置き方	1:Kのみ 2:自由 3:台札の最初の1つ前
		static int stfl;		//箱順		0:ｆｉｘ ３:ﾌﾘｰ
		//---------------------------
		//GamePlay
		int prspl;
		/**
		 * When chofl is true a card is selected; bfpl records its source (1 deck, 2 stock, 3
		 * tableau pile bfx).
		 */
		int chox,bfx,bfpl;
		boolean chofl,drgst;
		/**
		 * distx/disty keep the grab offset so the dragged card does not jump; dr1stx/dr1sty let a
		 * release tell a click from a drag.
		 */
		int drx,dry,distx,disty,dr1stx,dr1sty;
		boolean dspfl;
		//Setting
	static boolean chngfl;
	/**
	 * True once the top deck card has been turned face up.
	 */
	boolean tefl;
	//Application Size
	final int zx=8;
	final int zy=38;
	int allx,ally;
	//Font
	Font f1=new Font("TimesRoman",Font.BOLD,30);
	String kans="CONGRATULATION!";
	int kanlen=getFontMetrics(f1).stringWidth(kans);
	
public void init(){
	setLayout(null);
	// Play-area size: the frame is inset by zx on each side and by zy at the top; e.g. a 640x480
	// applet gives allx=624 and ally=419.
	allx=this.getSize().width-(zx<<1);				//---Size--
	ally=this.getSize().height-(zy<<1)+15;			//
	setBackground(new Color(208,158,00));			
	setForeground(Color.black);
	//------OffScreen Image------
	imgfix=createImage(this.getSize().width,this.getSize().height);
	gfix=imgfix.getGraphics();
	// This colour stays the background, so it is the fill that later getBackground calls use for
	// the play area.
	setBackground(new Color(000,128,00));			
	setForeground(Color.black);
	imgbf=createImage(allx,ally);
	gbf=imgbf.getGraphics();
	imgdr=createImage(allx,ally);
	gdr=imgdr.getGraphics();
	//------etc------
	dspfl=true;
	mtnum=0;
	//Buttons
	add(trybt=new Button("開　始"));		//---Button---
	trybt.setBounds(50,10,60,20);			
	add(setbt=new Button("設　定"));
	setbt.setBounds(130,10,60,20);
	trybt.addActionListener(this);
	setbt.addActionListener(this);
	addMouseListener(this);
	addMouseMotionListener(this);
	//------MediaTracer------
	mt=new MediaTracker(this);
	//TRUMP
	cdimg=getImage(getCodeBase(),"trump.gif");	
	// Both sheets share ID 0, so run can wait for them together before measuring card size.
	mt.addImage(cdimg,0);
	//BACK
	bkimg=getImage(getCodeBase(),"back.gif");
	mt.addImage(bkimg,0);
	//BackNUM
	backnum=1;
	//Setting
	bafl=2;
	stfl=1;
	//Draw Title
	dspset(gfix);
}

/**
 * Needs cdw, cdh and backmax set by run first; it queues every cut image under ID 1 and ends by
 * dealing a game.
 */
public void cardini(){
	//------MediaTracker------
	mt=new MediaTracker(this);
	//------Dark Image Cut------
	ImageFilter darkFilter=new DarkFilter();
	// The selected-card variant of the whole sheet; it is cut the same way as the normal cards.
	ImageProducer bases=new FilteredImageSource(cdimg.getSource(),darkFilter);
	Image darkcard=createImage(bases);
	mt.addImage(darkcard,1);
	//------Images Cut------
	// 13列4段の画像から1～52番のカードを切り出す
		for(int j=0;j<4;j++){
			for(int i=0;i<13;i++){
				// The sheet is 13 ranks across and 4 suits down, so column i and row j give card
				// j*13+i+1; e.g. i=0, j=2 gives card 27.
				int k=j*13+i+1;
			cardimg[k]=createImage(new FilteredImageSource(cdimg.getSource(),new CropImageFilter(i*cdw,j*cdh,cdw,cdh)));
			darkimg[k]=createImage(new FilteredImageSource(darkcard.getSource(),new CropImageFilter(i*cdw,j*cdh,cdw,cdh)));
			mt.addImage(cardimg[k],1);
			mt.addImage(darkimg[k],1);
		}
	}
	// The back sheet is a single row of designs, one card width each.
	for(int i=0;i<backmax;i++){
		backimg[i]=createImage(new FilteredImageSource(bkimg.getSource(),new CropImageFilter(i*cdw,0,cdw,cdh)));
		mt.addImage(backimg[i],1);
	}
	//------Draw Space------
	w=(allx-cdw*7-90)/5;
	// h is the vertical gap of a three-row layout and w, just above, the gap for seven columns;
	// e.g. allx=624 and cdw=70 give w=(624-490-90)/5=8.
	h=(ally-cdh*3-60)/2;
	tex=(allx-cdw*7-5*w-50)/2;
	tey=(ally-cdh*3-h*2)/2;
	// The tableau starts right of the deck and stock column with a 50-pixel margin; the stock sits
	// level with the first tableau row.
	bax=tex+cdw+50;
	bay=tey+cdh+h;
	// The foundations start one slot to the right, so they line up above tableau columns 1 to 4.
	dix=bax+cdw+w;
	diy=tey;
	stx=tex;
	sty=bay;
	restart();
}

/**
 * Clears all game arrays and sets mtnum to 2 before dealing, so a later win starts the animation
 * again.
 */
public void restart(){
	//initter
	for(int i=0;i<12;i++){
		for(int j=0;j<53;j++){
			ba[j][i]=0;
		}
	}
	mtnum=2;
	for(int i=0;i<4;i++){
		for(int j=0;j<3;j++){
			di[j][i]=0;
		}
	}
	for(int i=0;i<40;i++){
		te[i]=0;
		st[i]=0;
	}
	chofl=false;
	tefl=false;
	cardset();
	
}

/**
 * Shuffles 1..52, then deals one card to each tableau pile, one to the first foundation and the
 * remaining 39 to the deck.
 */
public void cardset(){
	int[] rd=new int[52];
	//1-52
	for(int i=0;i<52;i++){
		rd[i]=i+1;
	}
	//CARD MIX
	for(int i=0;i<51;i++){
		// Swaps rd[i] with a random card from rd[i..51], so each card is equally likely in every
		// position.
		int num=(int)(Math.random()*(52-i));
		int es=rd[num+i];
		rd[num+i]=rd[i];
		rd[i]=es;
	}
	//Card Set
	int num=0;
	// Each pile gets one card, rd[0]..rd[11], so its count is 1.
	for(int i=0;i<12;i++){
		ba[1][i]=rd[num];
		ba[0][i]=1;
		num++;
	}
	// rd[12] starts the first foundation and fixes the start rank for all four; e.g. card 27 gives
	// rank 1 and suit 2, so difst=1.
	int es=rd[num];
	di[2][0]=es;
	di[1][0]=((es-1)%13)+1;
	di[0][0]=(es-1)/13;
	difst=di[1][0];
	// 52-12-1 leaves 39 deck cards, te[0..38], filled from rd[13..51].
	tenum=40-1;
	stnum=0;
	dinum=1;
	//TeorowCard
	for(int i=0;i<tenum;i++){
		te[i]=rd[num+i+1];
	}
}

/**
 * Copies the play buffer into the framed buffer at its inset and then draws that buffer, so the
 * frame is drawn only once.
 */
public void paint(Graphics g){
	gfix.drawImage(imgbf,zx,zy,this);
	g.drawImage(imgfix,0,0,this);
	}

/**
 * Skipping the default clear avoids flicker, since paint covers the whole area.
 */
public void update(Graphics g){
	paint(g);
	}

/**
 * The thread is started only while loading; once mtnum reaches 2 it is started by playgame.
 */
public void start(){
	if(th==null&&mtnum<2){
		th=new Thread(this);
		th.start();
	}
	repaint();
}

public void stop(){
	if(th!=null&&mtnum>=2){
		th=null;
	}
}

public void destroy(){
	gfix.dispose();
	gbf.dispose();
	gdr.dispose();
	removeMouseListener(this);
	removeMouseMotionListener(this);
}

/**
 * In the loading states it waits for each image group and then shows the game; at mtnum 2 it plays
 * the win animation.
 */
public void run(){
	if(mtnum!=2){
		dspfl=true;
		while(true){
			// Polls every 500 ms and redraws the blinking message while waiting.
			if(mt.checkID(0,true))break;
			openwait(gbf);
			try{Thread.sleep(500);}
			catch(InterruptedException e){}
		}
		// The +1 lets a sheet one pixel short still divide into 13 columns and 4 rows.
		cdw=(cdimg.getWidth(this)+1)/13;
		cdh=(cdimg.getHeight(this)+1)/4;
		//号の枚数設定
		backmax=(bkimg.getWidth(this)+1)/cdw;
		if(backmax>13)backmax=13;
		//Cardimage
		openwait(gbf);
		cardini();
		// Set after cardini, whose restart left mtnum at 2, so openwait shows "Setting" while the
		// cut images load.
		mtnum=1;
		while(true){
			if(mt.checkID(1,true))break;
			openwait(gbf);
			try{Thread.sleep(500);}
			catch(InterruptedException e){}
		}
		mtnum=2;
		stop();
		playgame(gbf);
	}else
	if(mtnum==2){
		// Raises mtnum from 3 to 17, revealing one more letter of the 15-letter message each step.
		for(int i=0;i<15;i++){
			mtnum++;
			kansei(gbf);
			try{Thread.sleep(150);}
			catch(InterruptedException e){}
		}
		stop();
		return;
	}
}

/**
 * Each call clears the area; the text is drawn only on every other call, which makes it blink.
 */
public void openwait(Graphics g){
	//BackGround
	g.setColor(getBackground());
	g.fillRect(0,0,allx,ally);
	g.setFont(new Font("TimesRoman",Font.BOLD,26));
	g.setColor(new Color(255,255,00));
	if(dspfl!=true)dspfl=true;
	else{
		dspfl=false;
		if(mtnum==0)
			g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
		else
			g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
		}
		repaint();
}

public void kansei(Graphics g){
	// mtnum-2 runs from 1 to 15, the length of kans.
	g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2,ally/2);
	repaint();
}

/**
 * Draws the fixed frame, title and bevelled border around the play area once into the framed
 * buffer.
 */
public void dspset(Graphics g){
	//Objecｔの枠
	g.setColor(new Color(208,158,00));
	g.fillRect(0,0,this.getSize().width,this.getSize().height);
	g.setColor(Color.black);
	g.drawRect(zx-3,zx-3,this.getSize().width-11,this.getSize().height-26);
	g.drawLine(5,35,allx+zx+2,35);
	g.setFont(new Font("TimesRoman",Font.BOLD,26));
	g.drawString("S  I  M  P  L  I  C  I  T  Y",allx-485,30);
	//TitleString
	g.setFont(new Font("TimesRoman",Font.PLAIN,12));
	g.drawString("SIMPLICITY  Ver1.6",15,ally+54);
	g.drawString("Copyright (c) 2001- Yuki  All rights reserved",allx-235,ally+54);
	//Drawring
	g.setColor(new Color(00,96,00));
	//Top Line
	g.drawLine(6,zy-2,allx+zx+1,zy-2);
	g.drawLine(6,zy-1,allx+zx,zy-1);
	//Left Line
	g.drawLine(zx-2,zy,zx-2,ally+zy+1);
	g.drawLine(zx-1,zy,zx-1,ally+zy);
	g.setColor(new Color(00,158,00));
	g.drawLine(allx+zx+1,zy-1,allx+zx+1,ally+zy+1);
	g.drawLine(allx+zx,zy,allx+zx,ally+zy+1);
	g.drawLine(zx,ally+zy,allx+zx-1,ally+zy);
	g.drawLine(zx-1,ally+zy+1,allx+zx-1,ally+zy+1);
}

/**
 * Redraws the whole play area from the game arrays; the source of a selected card is drawn in its
 * selected variant.
 */
public void playgame(Graphics g){
	g.setColor(getBackground());
	g.fillRect(0,0,allx,ally);
	g.setColor(Color.black);
	g.setFont(new Font("TimesRoman",Font.BOLD,14));
	g.drawString("残り枚数",tex+cdw+10,diy+20);
	// The foundations hold dinum cards, so 52-dinum are still in play.
	g.drawString("：　"+(52-dinum),tex+cdw+10,diy+40);
	g.setColor(new Color(00,158,00));
	//GameDrawDaiken------------------------
	for(int i=0;i<4;i++){
		int prx=dix+i*(cdw+w);
		int num=di[2][i];		
		if(num==0)g.drawRect(prx,diy,cdw,cdh);
		else g.drawImage(cardimg[num],prx,diy,this);
		}
	//GameDrawTeorowCard
	if(tenum==0)g.drawRect(tex,tey,cdw,cdh);
	else
	if(tefl){
		// The deck top is shown as selected only when it is the selected card.
		if(bfpl==1 && chofl)g.drawImage(darkimg[te[tenum-1]],tex,tey,this);
		else g.drawImage(cardimg[te[tenum-1]],tex,tey,this);
	}
	else g.drawImage(backimg[backnum],tex,tey,this); 
	//GameDrawStockCard
	if(stnum==0)g.drawRect(stx,sty,cdw,cdh);
	else{
		if(bfpl==2 && chofl)
			g.drawImage(darkimg[st[stnum-1]],stx,sty,this);
		else			
			g.drawImage(cardimg[st[stnum-1]],stx,sty,this);
		}
	//GameDrawBaCard
	for(int i=0;i<12;i++){
		// Piles fill a 6x2 grid; e.g. pile 7 is row 1, column 1.
		int tate=i/6;
		int yoko=i%6;
		int prx=bax+yoko*(cdw+w);
		int pry=bay+tate*(cdh+h);
		int mai=ba[0][i];
		int num=ba[mai][i];
		if(mai==0)g.drawRect(prx,pry,cdw,cdh);
		else{
			if(bfpl==3 && chox==i && chofl)
				g.drawImage(darkimg[num],prx,pry,this);
			else
				g.drawImage(cardimg[num],prx,pry,this);
		}
	}
	//KANSEI
	if(dinum==52){
		//終わり
		g.setColor(Color.black);
		g.setFont(f1);
		// At mtnum 2 this starts the animation thread; after the animation has run, mtnum is past
		// 2 and the full message is drawn directly.
		if(mtnum==2){
			th=new Thread(this);
			th.start();
		}else g.drawString(kans,(allx-kanlen)/2,ally/2);
	}
	repaint();
}

/**
 * Snapshot of background and foundations taken once per drag into imgdr; one of the three piece
 * methods adds the rest without the dragged card.
 */
public void dragimgfix(Graphics g){
	//ドラッグ時イメージ作成
	g.setColor(getBackground());
	g.fillRect(0,0,allx,ally);
	g.setColor(Color.black);
	g.setFont(new Font("TimesRoman",Font.BOLD,14));
	g.drawString("残り枚数",tex+cdw+10,diy+20);
	g.drawString("：　"+(52-dinum),tex+cdw+10,diy+40);
	g.setColor(new Color(00,158,00));
	//GameDrawDaiken------------------------
	for(int i=0;i<4;i++){
		int prx=dix+i*(cdw+w);
		int num=di[2][i];
		if(num==0)g.drawRect(prx,diy,cdw,cdh);
		else g.drawImage(cardimg[num],prx,diy,this);
		}
}

public void dragimgte(Graphics g){
	//GameDrawTeorowCard
	g.setColor(new Color(00,158,00));
	// Once its face-up top card is lifted the deck shows its back, or an empty slot if that was
	// the last card.
	if(tenum<=1)g.drawRect(tex,tey,cdw,cdh);
	else g.drawImage(backimg[backnum],tex,tey,this); 
	//GameDrawStockCard
	if(stnum==0)g.drawRect(stx,sty,cdw,cdh);
	else g.drawImage(cardimg[st[stnum-1]],stx,sty,this);
	//GameDrawBaCard
	for(int i=0;i<12;i++){
		int tate=i/6;
		int yoko=i%6;
		int prx=bax+yoko*(cdw+w);
		int pry=bay+tate*(cdh+h);
		int mai=ba[0][i];
		int num=ba[mai][i];
		if(mai==0)g.drawRect(prx,pry,cdw,cdh);
		else g.drawImage(cardimg[num],prx,pry,this);
	}
}

/**
 * The stock shows the card beneath its top, st[stnum-2], or an empty slot.
 */
public void dragimgst(Graphics g){
	//GameDrawTeorowCard
	g.setColor(new Color(00,158,00));
	if(tenum==0)g.drawRect(tex,tey,cdw,cdh);
	else
	if(tefl)g.drawImage(cardimg[te[tenum-1]],tex,tey,this);
	else g.drawImage(backimg[backnum],tex,tey,this); 
	//GameDrawStockCard
	if(stnum<=1)g.drawRect(stx,sty,cdw,cdh);
	else g.drawImage(cardimg[st[stnum-2]],stx,sty,this);
	//GameDrawBaCard
	for(int i=0;i<12;i++){
		int tate=i/6;
		int yoko=i%6;
		int prx=bax+yoko*(cdw+w);
		int pry=bay+tate*(cdh+h);
		int mai=ba[0][i];
		int num=ba[mai][i];
		if(mai==0)g.drawRect(prx,pry,cdw,cdh);
		else g.drawImage(cardimg[num],prx,pry,this);
	}
}

/**
 * Only the pressed pile chox is drawn without its top card.
 */
public void dragimgba(Graphics g){
	//GameDrawTeorowCard
	g.setColor(new Color(00,158,00));
	if(tenum==0)g.drawRect(tex,tey,cdw,cdh);
	else
	if(tefl)g.drawImage(cardimg[te[tenum-1]],tex,tey,this);
	else g.drawImage(backimg[backnum],tex,tey,this); 
	//GameDrawStockCard
	if(stnum==0)g.drawRect(stx,sty,cdw,cdh);
	else g.drawImage(cardimg[st[stnum-1]],stx,sty,this);
	//GameDrawBaCard
	for(int i=0;i<12;i++){
		int tate=i/6;
		int yoko=i%6;
		int prx=bax+yoko*(cdw+w);
		int pry=bay+tate*(cdh+h);
		int mai=ba[0][i];
		if(i==chox){
			if(mai<=1) g.drawRect(prx,pry,cdw,cdh);
			else{
				int num=ba[mai-1][i];
				g.drawImage(cardimg[num],prx,pry,this);
			}
		}else
		if(mai==0) g.drawRect(prx,pry,cdw,cdh);
		else{
			int num=ba[mai][i];
			g.drawImage(cardimg[num],prx,pry,this);
		}
	}
}

/**
 * Each drag step restores the snapshot and draws the lifted card at the pointer less the grab
 * offset.
 */
public void dragamete(Graphics g){
	g.drawImage(imgdr,0,0,this);
	g.drawImage(cardimg[te[tenum-1]],drx,dry,this);
}

public void dragamest(Graphics g){
	g.drawImage(imgdr,0,0,this);
	g.drawImage(cardimg[st[stnum-1]],drx,dry,this);
}

public void dragameba(Graphics g){
	int mai=ba[0][chox];
	g.drawImage(imgdr,0,0,this);
	g.drawImage(cardimg[ba[mai][chox]],drx,dry,this);
}

/**
 * The start button deals anew; the settings dialog is modal, so chngfl is read after it closes and
 * a true value also deals anew.
 */
public void actionPerformed(ActionEvent e){
	if(e.getSource()==trybt){
		//RestartGame
		restart();
		playgame(gbf);
	}else
	if(e.getSource()==setbt){
		chngfl=false;
		SimpSet setei=new SimpSet(getFrame(),"設　　定　　変　　更",true);
		setei.setVisible(true);
		if(chngfl){								//変更
			chngfl=false;
			restart();
			playgame(gbf);
		}
	}
}

/**
 * Converts to play-area coordinates and records which area was hit in prspl (0 none, 1 deck, 2
 * stock, 3 tableau, 4 foundation) and the index in chox.
 */
public void mousePressed(MouseEvent e){
	int x=e.getX()-(zx);
	int y=e.getY()-(zy);
	drgst=true;
	int sitenx=0,siteny=0;
	 prspl=0;
	chox=0;
	dr1stx=x;
	dr1sty=y;
	if(x>=tex && x<tex+cdw && y>=tey && y<tey+cdh){
		prspl=1;
		distx=x-tex;
		disty=y-tey;
	}else
	if(x>=stx && x<stx+cdw && y>=sty && y<sty+cdh){
		prspl=2;
		distx=x-stx;
		disty=y-sty;
	}else
	if(x>=dix && x<dix+4*cdw+3*w && y>=diy && y<diy+cdh){
		for(int i=0;i<4;i++){
			sitenx=dix+i*(cdw+w);
			if(x>=sitenx && x<sitenx+cdw){
				prspl=4;
				chox=i;
				break;
			}
		}
	}else{
		for(int i=0;i<12;i++){
			int tate=i/6;
			int yoko=i%6;
			sitenx=bax+yoko*(cdw+w);
			siteny=bay+tate*(cdh+h);
			if(x>=sitenx && x<sitenx+cdw && y>=siteny && y<siteny+cdh){
				distx=x-sitenx;
				disty=y-siteny;
				prspl=3;
				chox=i;
				break;
			}
		}
	}
}

/**
 * Dragging only works when no card is selected, and only from the deck, stock or tableau.
 */
public void mouseDragged(MouseEvent e){
	int x=e.getX()-zx;
	int y=e.getY()-zy;
	if(prspl>0){
		if(!chofl){
			drx=x-distx;
			dry=y-disty;
			// drgst is set on press, so the snapshot is built on the first drag event only.
			if(drgst){
				dragimgfix(gdr);
				drgst=false;
				switch(prspl){
				case 1:
					//TeOfse
					if(tefl && tenum>0)dragimgte(gdr);
					break;
				case 2:
					//StOfse
					if(stnum>0)dragimgst(gdr);
					break;
				case 3:
					//Bafset
					if(ba[0][chox]>0)dragimgba(gdr);
					break;
				}
			}
			switch(prspl){
			case 1:
				if(tefl && tenum>0)dragamete(gbf);
				break;
			case 2:
				if(stnum>0)dragamest(gbf);
				break;
			case 3:
				if(ba[0][chox]>0)dragameba(gbf);
				break;
			}
			repaint();
		}
	}
	}

public void mouseMoved(MouseEvent e){}

/**
 * Finds the release area and index; a release within 6 pixels of the press on the same spot counts
 * as a click, otherwise as a drop.
 */
public void mouseReleased(MouseEvent e){
	int x=e.getX()-zx;
	int y=e.getY()-zy;
	int rlspl=0;
	int canx=0;
	drgst=false;
	if(x>=tex && x<tex+cdw && y>=tey && y<tey+cdh){
		rlspl=1;
	}else
	if(x>=stx && x<stx+cdw && y>=sty && y<sty+cdh){
		rlspl=2;
	}else
	if(x>=dix && x<dix+4*cdw+3*w && y>=diy && y<diy+cdh){
		for(int i=0;i<4;i++){
			int sitenx=dix+i*(cdw+w);
			if(x>=sitenx && x<sitenx+cdw){
				rlspl=4;
				canx=i;
				break;
			}
		}
	}else{
		for(int i=0;i<12;i++){
			int tate=i/6;
			int yoko=i%6;
			int sitenx=bax+yoko*(cdw+w);
			int siteny=bay+tate*(cdh+h);
			if(x>=sitenx && x<sitenx+cdw && y>=siteny && y<siteny+cdh){
				rlspl=3;
				canx=i;
				break;
			}
		}
	}
	int sitenx=Math.abs(x-dr1stx);
	int siteny=Math.abs(y-dr1sty);
	if(sitenx<7 && siteny<7 && prspl>0 && prspl==rlspl && chox==canx){
		switch(prspl){
		case 1:
			//TeOfse
			if(!tefl){
				if(tenum>0){
					tefl=true;
					chofl=false;
				}
			}else{
				if(!chofl){
					// A click on the face-up deck top first tries to place it on any foundation;
					// only if that fails does it become selected.
					if(tenum>0 && !daiken(te[tenum-1],1,0,true,0)){
						bfpl=1;
						chofl=true;
					}
				}else{
					chofl=false;
				}
			}
			break;
		case 2:
			//StOfse
			if(!chofl){
				if(stnum>0 && !daiken(st[stnum-1],2,0,true,0)){
					bfpl=2;
					chofl=true;
				}
			}else{
				// Clicking the stock while the deck top is selected moves that card onto the
				// stock.
				if(bfpl==1){
					tefl=false;
					tenum--;
					st[stnum]=te[tenum];		//Return to Stoc
					stnum++;
					te[tenum]=0;
				}
				chofl=false;
			}
			break;
		case 3:{
			//Bafset
			int mai=ba[0][canx];
			if(!chofl){
				if(mai>0){
					int num=ba[mai][canx];
					if(!daiken(num,3,canx,true,0)){
						bfpl=3;
						bfx=canx;
						chofl=true;
					}
				}
			}else{
				// With a card selected, clicking a pile moves it there if checkset allows; either
				// way the selection is cleared.
				int nxnum=ba[mai][canx];
				switch(bfpl){
				case 1:
					if(checkset(nxnum,te[tenum-1],0,true)){
						tenum--;
						tefl=false;
						ba[0][canx]++;
						ba[mai+1][canx]=te[tenum];
						te[tenum]=0;
					}
					break;
				case 2:
					if(checkset(nxnum,st[stnum-1],0,true)){
						stnum--;
						ba[0][canx]++;
						ba[mai+1][canx]=st[stnum];
						st[stnum]=0;
					}
					break;
				case 3:
					int num=ba[0][bfx];
					int bfnum=ba[num][bfx];
					if(checkset(nxnum,bfnum,0,true)){
						ba[0][bfx]--;
						ba[num][bfx]=0;
						ba[0][canx]++;
						ba[mai+1][canx]=bfnum;
					}
					break;
					}
				chofl=false;
			}
			break;
		}
		case 4:
			if(chofl){
				switch(bfpl){
				case 1:
					daiken(te[tenum-1],1,0,true,canx+1);
					break;
				case 2:
					daiken(st[stnum-1],2,0,true,canx+1);
					break;
				case 3:
					int mai=ba[0][bfx];
					int bfnum=ba[mai][bfx];
					daiken(bfnum,3,bfx,true,canx+1);
					break;
				}
			}
			chofl=false;
			break;
		}
	}else if(!chofl){
		// Drops work only with no card selected: deck to stock, deck, stock or pile to a pile, or
		// any of these to the chosen foundation.
		switch(rlspl){
		case 2:
			//ドロップ(Stok)
			if(prspl==1){
				if(tefl){
					if(tenum>0){
						tefl=false;
						tenum--;
						st[stnum]=te[tenum];		//Return to Stoc
						stnum++;
						te[tenum]=0;
					}
				}
			}
			break;
		case 3:{
			//ドロップ(場)
			int mai=ba[0][canx];
			int nxnum=ba[mai][canx];
			switch(prspl){
			case 1:
				if(tefl && tenum>0){
					if(checkset(nxnum,te[tenum-1],0,true)){
						tenum--;
						tefl=false;
						ba[0][canx]++;
						ba[mai+1][canx]=te[tenum];
						te[tenum]=0;
					}
				}
				break;
			case 2:
				if(stnum>0){
					if(checkset(nxnum,st[stnum-1],0,true)){
						stnum--;
						ba[0][canx]++;
						ba[mai+1][canx]=st[stnum];
						st[stnum]=0;
					}
				}
				break;
			case 3:
				int num=ba[0][chox];
				int bfnum=ba[num][chox];
				if(bfnum>0){
					if(checkset(nxnum,bfnum,0,true)){
						ba[0][chox]--;
						ba[num][chox]=0;
						ba[0][canx]++;
						ba[mai+1][canx]=bfnum;
					}
				}
				break;
		}
			break;
		}
		case 4:
			//ドロップ(取り札)
			switch(prspl){
			case 1:
				if(tefl && tenum>0)daiken(te[tenum-1],1,0,true,canx+1);
				break;
			case 2:
				if(stnum>0)daiken(st[stnum-1],2,0,true,canx+1);
				break;
			case 3:
				int mai=ba[0][chox];
				int bfnum=ba[mai][chox];
				if(mai>0)daiken(bfnum,3,chox,true,canx+1);
				break;
			}
			break;
		}
	}
	playgame(gbf);
}

public void mouseClicked(MouseEvent e){}

public void mouseEntered(MouseEvent e){}

public void mouseExited(MouseEvent e){}

/**
 * Checks whether card bn may go on card nn; callers pass ud 0 and akfl true, so bn must be one
 * rank below nn, with a King allowed on an Ace.
 */
public boolean checkset(int nn,int bn,int ud,boolean akfl){
	boolean flg=false;
	boolean ofl=false;
	if(bn>0){
		int nc=((nn-1)%13)+1;
		int ns=(nn-1)/13;
		int bc=((bn-1)%13)+1;
		int bs=(bn-1)/13;
		// An empty pile is judged by bafl; e.g. under rule 3 with difst 5 only a 4 fits.
		if(nn==0){
			//場買いできるか
			switch(bafl){
			case 1:
				if(bc==13)flg=true;
				break;
			case 2:
				flg=true;
				break;
			case 3:
				if(difst==1){
					if(bc==13)flg=true;
				}else if(bc==difst-1){
					flg=true;
				}
				break;
			}
		}else{
			if(bc>0){
		//数字が続いているか
				switch(ud){
					case 0://右
						// An Ace target counts as 14, so a King (13) fits.
						if(akfl && nc==1)nc=14;
						if(bc+1==nc)ofl=true;
						break;
					case 1://左
						if(akfl && nc==13)nc=0;
						if(bc-1==nc)ofl=true;
						break;
					case 2://UD
						if(akfl && ((bc==1 && nc==13)||(bc==13 && nc==1)))
							ofl=true;
						if(!ofl){
							if(bc-1==nc || bc+1==nc)
								ofl=true;
						}
						break;
					}
				}
				//マークが正しいか
				if(ofl){
					// Suit rule: 0 same suit, 1 opposite suit parity, 2 same parity, 3 any; e.g.
					// suits 0 and 1 pass rule 1.
					switch(stfl){
					case 0://FIXED
						if(bs==ns)flg=true;
						break;
					case 1://ODD
						if(bs%2!=ns%2)flg=true;
						break;
					case 2://EVEN
						if(bs%2==ns%2)flg=true;
						break;
					case 3://FREE
						flg=true;
						break;
					}
				}
			}
		}
	return flg;
}

/**
 * Tests card num against foundation dp-1, or the first fitting one when dp is 0; if ff is set it
 * also moves the card from source pl.
 */
public boolean daiken(int num,int pl,int xx,boolean ff,int dp){
	boolean sfl=false;
	if(num>0){
		int ncd=((num-1)%13)+1;
		int nst=(num-1)/13;
		int stn=0;
		if(dp<=0){
			for(int i=0;i<4;i++){
				int bst=di[0][i];
				int bcd=di[1][i];
				stn=i;
				if(bcd==0){
					if(ncd==difst){
						sfl=true;
						break;
					}
				}else{
					// A King top becomes 0, so the next card must be an Ace of the same suit.
					if(bcd==13)bcd=0;
					if(bcd+1==ncd && bst==nst){
						sfl=true;
						break;
					}
				}
			}
		}else{
			dp--;
			stn=dp;
			int bst=di[0][dp];
			int bcd=di[1][dp];
			if(bcd==0){
				if(ncd==difst){
					sfl=true;
				}
			}else{
				if(bcd==13)bcd=0;
				if(bcd+1==ncd && bst==nst){
					sfl=true;
				}
			}
		}
		// The foundation takes the card and dinum grows before the card is removed from the deck,
		// stock or pile xx.
		if(sfl && ff){
			di[1][stn]=ncd;
			di[2][stn]=num;
			dinum++;
			di[0][stn]=nst;
			switch(pl){
			case 1:
				tenum--;
				te[tenum]=0;
				tefl=false;
				break;
			case 2:
				stnum--;
				st[stnum]=0;
				break;
			case 3:
				int mai=ba[0][xx];
				ba[mai][xx]=0;
				ba[0][xx]--;
				break;
			}
		}
	}
	return sfl;
}

/**
 * Walks up the container chain to the nearest Frame for the dialog's owner; returns null if there
 * is none.
 */
public Frame getFrame(){
	Container f=this.getParent();
	while(!(f instanceof Frame) && f!=null)f=f.getParent();
	return (Frame)f;
}

}
