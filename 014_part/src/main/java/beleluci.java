/*
 * Plays a La Belle Lucie patience as an AWT applet. A background thread loads a card sheet and a
 * back sheet, crops them into per-card images, works out the table layout from the card size, and
 * deals 52 cards into 18 fanned piles. All handlers share game state held in int arrays: ba holds
 * each pile's count and cards, sq marks where each pile's movable run starts, and di holds the
 * four foundations. Mouse press and release use the same hit test, and checkset and daiken decide
 * which moves are legal. Each change is redrawn by playgame into an off-screen table image, which
 * paint copies inside a frame drawn once at startup.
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

/**
 * A card number n from 1 to 52 has rank (n-1)%13+1 and suit (n-1)/13, so card 27 is rank 1 of suit
 * 2. Zero marks an empty slot everywhere.
 */
public class beleluci extends Applet
			implements ActionListener,MouseListener,MouseMotionListener,Runnable{

	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by card number, so entries 0 and 53 stay unused.
	 */
	Image[] cardimg=new Image[54];
	Image[] darkimg=new Image[54];
	static  Image[] backimg=new Image[13];
	Image cdimg, bkimg,dkimg;
	Graphics gfix,gbf,gdr;
	Image imgfix, imgbf, imgdr;
	MediaTracker mt;
	Thread th = null;
/**
 * Load phase: 0 while the sheets load, 1 while the cropped images are prepared, 2 once ready.
 * During the win animation it climbs past 2, and kansei shows mtnum-2 letters.
 */
int mtnum;
	/**
	 * For foundation i: di[0][i] is the suit, di[1][i] the top rank (0 when empty), and di[2][i]
	 * the top card number used for drawing.
	 */
	int [][] di=new int[3][4];
/**
 * ba[0][p] is the card count of pile p, and ba[1..count][p] are its cards from the back of the fan
 * to the top. The 21 rows allow at most 20 cards, so moves reject any result above 20.
 */
int [][] ba=new int[21][18];
	/**
	 * sq[p] is the row where the ordered run ending at pile p's top card starts. It is 1 for a
	 * fully ordered pile and 0 for an empty one.
	 */
	int[] sq=new int[18];
	static	int cdw,cdh,backmax,backnum;
	static	boolean chngfl;
	static	int stfl,bafl,sqfl;		//stfl（0:同スート、1:異色スート、2:同色スート、3:任意）
	static boolean tefl,msgfl;
/**
 * Retries used: at 0 or 1 a reshuffle is still allowed, and at 2 it is refused and cardcheck
 * starts searching for moves.
 */
int teset;
int w,h,hh,hd,dinum;
int difst;							//ディスカードの開始ランク
Button trybt,setbt;
int bax,bay,dix,diy,disth,dsh;
/**
 * dspm first serves as a divisor for the fan step; cardini then replaces it with how many cards
 * fit at step h. prspl records what the press hit: 1 a pile card, 2 an empty pile, 3 a foundation,
 * 4 the retry mark.
 */
int dspm=16,prspl;
	/**
	 * chox and choy are the pile and row hit by the last press; bfx, bfy and bfpl describe the
	 * click selection.
	 */
	int chox,choy,bfx,bfy,bfpl;
	/**
	 * chofl stays true while a click selection or hint is shown; drgst lets only the first drag
	 * event build the cached background.
	 */
	boolean chofl,drgst;
	int drx,dry,distx,disty,dr1stx,dr1sty;
boolean dspfl,finishfl,hntfl;
int hntcnt;
final int zx=8,zy=38;//描画エリアの原点座標
int allx,ally;

		Font f1=new Font("TimesRoman",Font.BOLD,30);
		String kans="CONGRATULATION!";
		/**
		 * Measured once so that both kansei and playgame can centre the win text.
		 */
		int kanlen=getFontMetrics(f1).stringWidth(kans);//文字列の長さ

	//初期化処理
   public void init() {
		// A null layout lets the buttons be placed with setBounds.
		setLayout(null);
		// The play area excludes the frame and header drawn by dspset; paint places it at zx,zy.
		allx=getSize().width-16;
		ally=getSize().height-61;
		setBackground(new Color(208,158,0));
		setForeground(Color.black);
		imgfix = createImage( getSize().width,getSize().height);
		gfix = imgfix.getGraphics();

		// Green ends up as the value later read back through getBackground to clear the table.
		setBackground(new Color(0,128,0));
		setForeground(Color.black);
		imgbf = createImage( allx,ally );
		gbf = imgbf.getGraphics();

		// imgdr caches the table without the dragged cards while a drag is in progress.
		imgdr= createImage(allx,ally);
		gdr = imgdr.getGraphics();
dspfl=true;
mtnum=0;
sqfl=0;
bafl=0;
stfl=0;
difst=1;
tefl=false;
msgfl=true;
			add(trybt = new Button("開　始"));
			trybt.setBounds(50,10,60,20);
			add(setbt = new Button("設　定"));
			setbt.setBounds(130,10,60,20);
			trybt.addActionListener(this);setbt.addActionListener(this);
			addMouseListener(this);addMouseMotionListener(this);
			mt = new MediaTracker( this );
			cdimg = getImage( getCodeBase(), "trump.gif" );
			// Both sheets share tracker ID 0, so run can wait for them together before measuring
			// the card size.
			mt.addImage( cdimg,0 );
			bkimg=getImage(getCodeBase(), "back.gif" );
			mt.addImage(bkimg,0);
			backnum=1;
			// The frame is drawn only once; later redraws just copy imgbf into it.
			dspset(gfix);
    }
	
/**
 * Runs on the loader thread once cdw and cdh are known. It queues the card and back crops under
 * tracker ID 1, then derives the layout from the card size and deals.
 */
public void cardini(){
	mt = new MediaTracker(this);
ImageFilter ImgFilter;
ImageProducer producer;
// The filtered sheet is cropped with the same cells into darkimg, which playgame uses for a
// selected or hinted run.
ImgFilter=new DarkFilter();
producer=new FilteredImageSource(cdimg.getSource(),ImgFilter);
	dkimg=createImage(producer);
	mt.addImage(dkimg,1);
	int i,j,k;
	for (i=0;i<4;i++){
		for (j=0;j<13;j++){
		// Row i of the sheet is suit i and column j is rank j+1, matching the card-number
		// encoding.
		k=i*13+j+1;
		cardimg[k] = createImage(
           new FilteredImageSource(cdimg.getSource(),
               new CropImageFilter(j*cdw,i*cdh,cdw,cdh))
                       );
		darkimg[k] = createImage(
           new FilteredImageSource(dkimg.getSource(),
               new CropImageFilter(j*cdw,i*cdh,cdw,cdh))
                       );
		mt.addImage(cardimg[k],1);
		mt.addImage(darkimg[k],1);
		}
	}
	for (i=0;i<backmax;i++){
	backimg[i]=createImage(
		new FilteredImageSource(bkimg.getSource(),
		new CropImageFilter(i*cdw,0,cdw,cdh))
		);
	mt.addImage(backimg[i],1);
	}
	
// w is the gap left after ten card widths. bax centres nine pile columns, eight gaps and a 4-pixel
// margin, and dix puts the foundations just right of the last pile.
w=(allx-10*cdw-4)/10;
// hd spaces the four foundation slots, and bay aligns the top pile row with the first slot.
hd=(ally-cdh*4-15)/4;
bax=(allx-10*cdw-8*w-4)/2;
bay=ally-4*(cdh+hd);
dix=bax+9*cdw+8*w+4;
diy=bay;

// h is the fan step, clamped between cdh/6.4 and cdh/5+1; for cdh 96 that is 15 to 20 pixels.
h=(ally-cdh*2-bay)/(dspm-1);
if (h<(int)(cdh/6.4))h=(int)(cdh/6.4);
else if (h>cdh/5+1)h=cdh/5+1;
// hh, the top of the lower row (piles 9-17), sits halfway down the pile area. disth is how far a
// lower fan may drop; disth 150 with h 15 gives dspm 11.
hh=(ally-bay)/2+bay;
disth=ally-hh-cdh;
dspm=disth/h+1;
	restart();
}


/**
 * Clears the piles and foundations, and resets selection and hint state. It sets mtnum to 2 so
 * that a later win starts the animation, then deals until cardcheck accepts the position.
 */
public void restart(){
int i,j;
	for (i=0;i<13;i++){
		for (j=0;j<21;j++){
			ba[j][i]=0;
		}
	}
	for (i=0;i<4;i++){
		for (j=0;j<3;j++){
			di[j][i]=0;
		}
	}
	prspl=0;
finishfl=true;
	chofl=false;
	hntfl=false;
	hntcnt=0;
	mtnum=2;
	do{
		cardset();
	}while(!cardcheck());
}


public void cardset(){
int i,j,k;
int [] rd=new int[52];	
	for( i=0;i<52;i++){
		rd[i]=i+1;
	}
	// Shuffle: step i swaps position i with a random position from i to 51.
	for ( i=0;i<51;i++){
		j=(int)(Math.random()*(52-i));
		k=rd[j+i];
		rd[j+i]=rd[i];
		rd[i]=k;
	}
// Deals 3 cards each to piles 0-16 (51 cards) and the last card to pile 17, then computes every
// pile's run.
j=0;
	for (i=0;i<18;i++){
		for (k=0;k<3;k++){
			if (j<52){
				ba[k+1][i]=rd[j];
				j++;
			}
		}
		if (i<17){											//初期配置枚数セット
			ba[0][i]=3;
		}else{
			ba[0][i]=1;
		}
	}
for (i=0;i<18;i++){
	sqncheck(i);
}
dinum=0;
teset=0;
}

	//再描画用処理
    public void paint(Graphics g) {
       // The table buffer goes into the framed image first, so the screen receives one complete
       // image.
       gfix.drawImage(imgbf,zx,zy, this );
       g.drawImage( imgfix, 0, 0, this );
    }

   //update処理
    public void update(Graphics g) {
        // Skips the default clear, since paint covers the whole area anyway.
        paint(g);
    }
	
 public void start() {
        // Only the loading phase starts a thread here; playgame starts the win animation.
        if (th == null && mtnum < 2) {
            th = new Thread( this );
            th.start();
        }
        repaint();
    }

    public void stop() {
        // During loading the reference is kept, so start will not launch a second loader.
        if ( th != null && mtnum >= 2 ) th = null;
    }

    public void destroy() {
        gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this); removeMouseMotionListener(this);
    }

	//マルチスレッド処理
    public void run() {
		// Waits for ID 0 while openwait blinks every 500 ms, then derives the card size from the
		// 13x4 sheet; a 935-pixel-wide sheet gives (935+1)/13 = 72.
		if (mtnum<2){
			dspfl=true;
			while ( !mt.checkID(0,true)) {
					openwait(gbf);
					try { 
					Thread.sleep(500); 
					} catch ( InterruptedException e ) {}
			}
			cdw=(cdimg.getWidth(this)+1)/13;
			cdh=(cdimg.getHeight(this)+1)/4;
			backmax=(bkimg.getWidth(this)+1)/cdw;
			// backimg has only 13 entries.
			if (backmax>13)backmax=13;
			openwait(gbf);
			mtnum=1;
			cardini();
			while ( !mt.checkID(1,true)) {
					openwait(gbf);
					try { 
					Thread.sleep(500); 
					} catch ( InterruptedException e ) {}
			}
			mtnum=2;
			stop();
				playgame(gbf);
					return;
	}else if (mtnum==2){
		int i;
		for (i=0;i<15;i++){
			mtnum++;
			kansei(gbf);
			try { 
				Thread.sleep(150); 
			} catch ( InterruptedException e ) {}
		}
	 stop();
	return;
	}
}

/**
 * Every call clears the area, but the text is drawn only on every second call, so it blinks.
 */
public void openwait(Graphics g){
	g.setColor(getBackground());
	g.fillRect(0,0,allx,ally);
	g.setFont(new Font("TimesRoman",Font.BOLD,26));
	g.setColor(new Color(255,255,0));
	if (!dspfl){
		dspfl=true;
	}else{
		dspfl=false;
		if (mtnum==0){
			g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
		}else{
			g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
		}
	}
	repaint();
}

/**
 * Longer prefixes drawn at the same spot cover the shorter ones drawn before them.
 */
public void kansei(Graphics g){
	g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2,ally/2);
	repaint();
}


/**
 * Draws the static frame, title, footer, and a two-tone bevel, all positioned from allx and ally.
 */
public void dspset(Graphics g){
	g.setColor(new Color(208,158,0));
	g.fillRect(0,0,getSize().width,getSize().height);
	g.setColor(Color.black);
	g.drawRect(5,5,getSize().width-11,getSize().height-26);
	g.drawLine(5,35,allx+10,35);
	g.setFont(new Font("TimesRoman",Font.BOLD,26));
	g.drawString("L A   B E L L E   L U C I E",allx-485,30);
	g.setFont(new Font("TimesRoman",Font.PLAIN,12));
	g.drawString("La Belle Lucie  Ver1.0",15,ally+54);
	g.drawString("Copyright (c) 2006- Taro  All rights reserved",allx-235,ally+54);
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
 * Rebuilds the whole table in g: remaining cards (52 minus dinum), retry mark, foundations, pile
 * outlines and fans, then the messages.
 */
public void playgame(Graphics g){
	g.setColor(getBackground());
	g.fillRect(0,0,allx,ally);
	g.setColor(Color.black);
	g.setFont(new Font("TimesRoman",Font.BOLD,14));
	g.drawString("残り枚数："+(52-dinum),bax+5*(cdw+w),diy-3);

	g.setColor( new Color( 0,158,0 ));
	g.drawRect(dix,2,cdw-1,12);
	// Retry mark: a green circle with two retries left, yellow with one, and a red cross with
	// none.
	if (teset<2){
		if (teset==1){
			g.setColor(new Color(255,255,0));
		}else{
			g.setColor(new Color(0,255,0));
		}
			g.drawString("○",dix+cdw/2-5,14);
	}else{
		g.setFont(new Font("TimesRoman",Font.BOLD,18));
		g.setColor(Color.red);
		g.drawString("×",dix+cdw/2-5,15);
	}

	g.setColor( new Color( 0,158,0 ));
	int pry,sa,i,j,mai,prx,yb;
	for (i=0;i<4;i++){
		sa=diy+i*(cdh+hd);
		if (di[2][i]==0){
			g.drawRect(dix,sa,cdw-1,cdh-1);
		}else{
			g.drawImage(cardimg[di[2][i]],dix,sa,this);
		}
	}
	for (i=0;i<18;i++){
		if (i>8){
			prx=bax+(i-9)*(cdw+w);
			yb=hh;
		}else{
			prx=bax+i*(cdw+w);
			yb=bay;
		}
		g.drawRect(prx,yb,cdw-1,cdh-1);
	}
	for (i=0;i<18;i++){
		mai=ba[0][i];
		if (i>8){
			prx=bax+(i-9)*(cdw+w);
			yb=hh;
		}else{
			prx=bax+i*(cdw+w);
			yb=bay;
		}
		if (mai>0){
			dsh=h;
			// A pile longer than dspm is compressed so its last card still ends at disth+cdh; 16
			// cards with disth 150 give a 10-pixel step.
			if (mai>dspm)dsh=disth/(mai-1);
			// In the selected or hinted pile, cards from row bfy onward use the alternate images.
			if (chofl&& bfx==i){
				for (j=1;j<=mai;j++){
					pry=yb+j*dsh-dsh;
					if (j>=bfy){
						g.drawImage(darkimg[ba[j][i]],prx,pry,this);
					}else{
						g.drawImage(cardimg[ba[j][i]],prx,pry,this);	
					}
				}
			}else{
				for (j=1;j<=mai;j++){
					pry=yb+j*dsh-dsh;
					g.drawImage(cardimg[ba[j][i]],prx,pry,this);	
				}
			}
		}
	}
	
// finishfl holds the last cardcheck result; false means no move was found.
if (!finishfl){																	//手詰まり時メッセージ
	g.setColor(Color.red);
g.setFont( new Font( "TimesRoman",Font.BOLD,14));
g.drawString("これ以上、置けません。",bax+cdw+w,diy-3 );
}

if (dinum==52){																		//クリアーメッセージ
	g.setColor(Color.black);
	g.setFont( f1 );
	// At mtnum 2 a win starts the animation thread. Afterwards mtnum is above 2, so later redraws
	// show the full text instead.
	if (mtnum==2){
		th = new Thread(this);
			th.start();
	}else{
		g.drawString(kans,(allx-kanlen)/2,ally/2 );
	}
	finishfl=true;
}
repaint();
}

/**
 * Paints the first part of the cached drag background; dragimgba adds the marks, foundations and
 * piles.
 */
public void dragimgfx(Graphics g){
	g.setColor(getBackground());
	g.fillRect(0,0,allx,ally);
	g.setColor(Color.black);
	g.setFont(new Font("TimesRoman",Font.BOLD,14));
	g.drawString("残り枚数："+(52-dinum),bax+5*(cdw+w),diy-3);
	
	g.setColor(new Color(0,158,0));
	g.drawRect(dix,2,cdw-1,12);
	if (!finishfl){
		g.setColor(Color.red);									//手詰まり時メッセージ
		g.drawString("これ以上、置けません。",bax+cdw+w,diy-3 );
	}
}

public void dragimgba(Graphics g){
	int i,j,k,prx,yb,pry,mai;
	if (teset<2){																				//リトライメッセージ
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		if (teset==1){
			g.setColor(new Color(255,255,0));
		}else{
			g.setColor(new Color(0,255,0));
		}
		g.drawString("○",dix+cdw/2-5,14);
	}else{
		g.setColor(Color.red);
		g.setFont(new Font("TimesRoman",Font.BOLD,18));
		g.drawString("×",dix+cdw/2-5,15);
	}
	g.setColor(new Color(0,158,0));
	for (i=0;i<4;i++){
		k=diy+i*(cdh+hd);
		if (di[2][i]==0){
			g.drawRect(dix,k,cdw-1,cdh-1);
		}else{
			g.drawImage(cardimg[di[2][i]],dix,k,this);
		}
	}
	for (i=0;i<18;i++){
		if (i>8){
			prx=bax+(i-9)*(cdw+w);
			yb=hh;
		}else{
			prx=bax+i*(cdw+w);
			yb=bay;
		}
		g.drawRect(prx,yb,cdw-1,cdh-1);
	}
	for (i=0;i<18;i++){																//パイル再表示
		mai=ba[0][i];
		if (i>8){
			prx=bax+(i-9)*(cdw+w);
			yb=hh;
		}else{
			prx=bax+i*(cdw+w);
			yb=bay;
		}
		if (mai>0){
			dsh=h;
			if (mai>dspm)dsh=disth/(mai-1);
			// Rows from choy upward are being dragged, so the pile is drawn only up to row choy-1.
			if (chox==i){																	//ドラッグしているカードはとばす
				for (j=1;j<choy;j++){
					pry=yb+j*dsh-dsh;	
					g.drawImage(cardimg[ba[j][i]],prx,pry,this);
				}
			}else{
				for (j=1;j<=mai;j++){
					pry=yb+j*dsh-dsh;	
					g.drawImage(cardimg[ba[j][i]],prx,pry,this);
				}
			}
		}
	}
}


/**
 * Pastes the cached background, then draws the dragged run from row choy at drx,dry using the
 * pile's own fan step.
 */
public void dragameba(Graphics g){
	int i;
	g.drawImage(imgdr,0,0,this);
	int mai=ba[0][chox];
	dsh=h;
			if (mai>dspm)dsh=disth/(mai-1);
			for (i=choy;i<=mai;i++){
				g.drawImage(cardimg[ba[i][chox]],drx,dry+(i-choy)*dsh,this);
			}
}

   	/**
   	 * Start deals afresh. Settings clears chngfl and shows the dialog; if chngfl is true once
   	 * setVisible returns, it deals again.
   	 */
   	public void actionPerformed( ActionEvent e ) {
		if (e.getSource()==trybt){
		restart();
		playgame(gbf);
	}else if (e.getSource()==setbt){
		chngfl=false;
		SetLbl setei= new SetLbl( getFrame(), "設　　定　　変　　更", true );
		setei.setVisible( true );
		if (chngfl){
			chngfl=false;	
			restart();
			playgame(gbf);
		}
	}
    }

 /**
  * Hit test in play-area coordinates, checked in order: the retry mark, the four foundation slots,
  * then a pile. Each card's band is dsh tall except the top card, which uses its full height.
  */
 public void mousePressed(MouseEvent e) {
	int	x=e.getX()-zx;											//エリア内のマウス座標
	int	y=e.getY()-zy;
	drgst=true;
	int sa,sitenx,siteny,by,mai,i,j,taka;
	sitenx=0;siteny=0;
prspl=0;chox=0;choy=0;
dr1stx=x;dr1sty=y;
	if (x>dix && x<dix+cdw && y>2 && y<12){										//リトライカードがおかれている範囲
		prspl=4;
	}else if (x>=dix && x<dix+cdw && y>=diy && y<diy+(cdh+hd)*4-hd){		//ディスカード範囲
	 for (i=0;i<4;i++){
			siteny=diy+i*(cdh+hd);
	if (y>=siteny && y<siteny+cdh){
		 choy=i;prspl=3;return;
	}
	 }
	}else{
		for (i=0;i<9;i++){
			sitenx=bax+i*(cdw+w);
	if (x>=sitenx && x<sitenx+cdw &&y>=bay){
		sa=0; by=bay;
		// A y at or below hh lands in the lower row, so column i maps to pile i+9.
		if (y>=hh){ sa=9; by=hh;	}
		mai=ba[0][i+sa];
		if (mai!=0){
			dsh=h;
			if (mai>dspm)dsh=disth/(mai-1);
			for (j=1;j<=mai;j++){
			taka=dsh;
				if (j==mai) taka=cdh;
				siteny=by+j*dsh-dsh;
	if (y>=siteny && y<siteny+taka){
		 prspl=1;chox=i+sa;choy=j;
		// The grab offset inside the card, used by mouseDragged to keep the card under the cursor.
		distx=x-sitenx;disty=y-siteny;
		return;
	}
			}
		}else{
		if ( y>=by && y<by+cdh){
			chox=i+sa;choy=0;prspl=2;return;
		}
		}
	}
	}
		}		
}			

 /**
  * Uses the same hit test as mousePressed, except pile rows start at sq, so only cards inside the
  * movable run can be a target.
  */
 public void mouseReleased(MouseEvent e) {
	int	x=e.getX()-zx;												//エリア内のマウス座標
	int	y=e.getY()-zy;
int rd[]=new int[52];//リトライ用
int rlspl=0;
int canx=0,cany=0,sitenx,siteny,by,mai,sa,i,j,k,taka,bfnum,nxnum;
	if (x>dix && x<dix+cdw && y>2 && y<12){									//ボタンがおかれている範囲
		rlspl=4;	
	}else if (x>=dix && x<dix+cdw && y>=diy && y<diy+(cdh+hd)*4-hd){		//ディスカード範囲
	 for (i=0;i<4;i++){
			siteny=diy+i*(cdh+hd);
	if (y>=siteny && y<siteny+cdh){
		 cany=i;rlspl=3;break;
	}
	 }
	}else{
		mainl:for (i=0;i<9;i++){
			sitenx=bax+i*(cdw+w);
	if (x>=sitenx && x<sitenx+cdw && y>=bay){
		sa=0; by=bay;
		if (y>=hh){	sa=9; by=hh;	}
		mai=ba[0][i+sa];
		if (mai!=0){
			dsh=h;
			if (mai>dspm)dsh=disth/(mai-1);
			for (j=sq[i+sa];j<=mai;j++){
			taka=dsh;
				if (j==mai) taka=cdh;
				siteny=by+j*dsh-dsh;
	if (y>=siteny && y<siteny+taka){
		rlspl=1;canx=i+sa;cany=j;
		distx=x-sitenx;disty=y-siteny;
		break mainl;
	}
			}
		}else{
		if ( y>=by && y<by+cdh){
			canx=i+sa;cany=0;rlspl=2;break;
		}
		}
	}
	}
		}		
	sitenx=Math.abs(x-dr1stx);
	siteny=Math.abs(y-dr1sty);	
	// A release within 7 pixels of the press, on the same target, counts as a click; anything else
	// is a drop of the pressed card.
	if (sitenx<7 && siteny<7 && prspl>0 && chox==canx && choy==cany){
		if (!chofl){
			switch (rlspl){
				case 1:										//パイル選択時
					mai=ba[0][canx];
	// A clicked top card is first tried on every foundation and is selected only if that fails. A
	// lower card can start a selection only when sqfl allows: 1 at the run start, 2 anywhere
	// inside the run.
	if (mai==cany){
		bfnum=ba[mai][canx];
		if (!daiken(bfnum,1,canx,true,0)){					//ディスカードに処理できるか
			chofl=true;bfpl=1;bfx=canx;bfy=cany;
		}
	}else
	if (sqfl==1){
		if ( sq[canx]==cany){
			chofl=true;bfpl=1;bfx=canx;bfy=cany;
		}
	}else if (sqfl==2){
		if (cany>=sq[canx] ){
		chofl=true;bfpl=1;bfx=canx;bfy=cany;
		}
	}
	break;
				case 4:									//リトライカード選択時
	// Gathers the remaining pile cards, shuffles them, and redeals three per pile from pile 0; 7
	// cards give piles 0 and 1 three each and pile 2 one.
	if (teset<2){
		teset++;
		int nn=0;
		for (i=0;i<18;i++){
	mai=ba[0][i];
	if (mai>0){
	for (j=1;j<=mai;j++){
		rd[nn]=ba[j][i];
		nn++;
	}
	}
		}
		for ( i=0;i<nn-1;i++){
			j=(int)(Math.random()*(nn-i));
			k=rd[j+i];
			rd[j+i]=rd[i];
			rd[i]=k;
		}
		for (i=0;i<18;i++){
			for (j=0;j<16;j++){
				ba[j][i]=0;
			}
		}
		int num=0;
		i=0;j=1;
		do{
			ba[j][i]=rd[num];
			num++;
			j++;
			if (j==4){
				ba[0][i]=3;									//再配置時の1列の枚数
				i++;
				j=1;				
			}
			// After a pile fills, this sets the next pile's count to 0, so piles past the last
			// card stay empty.
			ba[0][i]=j-1;
		} while(num<nn);
		for (i=0;i<18;i++){
			sqncheck(i);
		}
	}
				break;
			}
		}else{
			switch (rlspl){
				case 1:										//パイルへの移動
	// Moves rows bfy to the top if checkset accepts the destination's top card. mai+j-bfy<20 keeps
	// the new count at most 20: 5 cards onto 15 gives exactly 20.
	if (bfpl==1 && bfx!=canx){
		mai=ba[0][canx];
		nxnum=ba[mai][canx];
		j=ba[0][bfx];
		bfnum=ba[bfy][bfx];
if (checkset(nxnum,bfnum,0,false)){							//繰りチェック
	 if (mai+j-bfy<20 ){
		for (k=bfy;k<=j;k++){
			ba[mai+k-bfy+1][canx]=ba[k][bfx];
			ba[k][bfx]=0;
		}
		ba[0][canx]=mai+j-bfy+1;
		ba[0][bfx]=bfy-1;
			// Only a block taken from the run start needs a recount; otherwise the new top card is
			// still inside the old run.
			if (sq[bfx]==bfy)	sqncheck(bfx);
	}
}
	}
	break;
	
	case 2:
if (bfpl==1 && bfx!=canx){
	j=ba[0][bfx];
	bfnum=ba[bfy][bfx];
	if (checkset(0,bfnum,0,false)){
		for (k=bfy;k<=j;k++){							//空き場への移動
			ba[k-bfy+1][canx]=ba[k][bfx];
			ba[k][bfx]=0;
		}
		ba[0][canx]=j-bfy+1;
		ba[0][bfx]=bfy-1;
			if (sq[bfx]==bfy)	sqncheck(bfx);
				// The moved block came from a single run, so the new pile is ordered from row 1.
				sq[canx]=1;
		}				
}
break;
	
	case 3:
	if (bfpl==1	){										//ディスカードへの移動
		j=ba[0][bfx];
		bfnum=ba[bfy][bfx];
	// Only a top card may go to a foundation, and only the clicked slot cany+1 is tried.
	if (j==bfy){
			daiken(bfnum,1,bfx,true,cany+1);
	}
	}
break;
		}
// Any second click ends the selection, whether or not a move happened.
chofl=false;
	}
	}else if (prspl>0 && !chofl){
		if (prspl==1){
			j=ba[0][chox];
			bfnum=ba[choy][chox];
			mai=ba[0][canx];
			if(bfnum>0){
			switch(rlspl){	
				case 1:										//パイル同士の移動
	if (chox!=canx){
		boolean okfl=false;
if (choy==j){
	okfl=true;
}else 
if (sqfl==1){
	if (sq[chox]==choy)okfl=true;
}else if (sqfl==2){
	if (choy>=sq[chox])okfl=true;
} 
	if (okfl){
	nxnum=ba[mai][canx];
	if (checkset(nxnum,bfnum,0,false)){
	if (mai+j-choy<20 ){
		for (i=choy;i<=j;i++){
			ba[mai+i-choy+1][canx]=ba[i][chox];
			ba[i][chox]=0;
		}
		ba[0][canx]=mai+j-choy+1;
		ba[0][chox]=choy-1;
		if (sq[chox]==choy)	sqncheck(chox);
	}
				}
			}
}
break;
	
	case 2:
	if (bafl>0 && chox!=canx){							//空き場への移動
	boolean okfl=false;
if (choy==j){
	okfl=true;
}else if (sqfl==1){
	if (sq[chox]==choy)okfl=true;
}else if (sqfl==2){
	if (choy>=sq[chox])okfl=true;
} 
if (okfl){
	if (checkset(0,bfnum,0,false)){
	for (i=choy;i<=j;i++){
	// mai is 0 for an empty pile, so the run lands starting at row 1.
	ba[mai+i-choy+1][canx]=ba[i][chox];
	ba[i][chox]=0;
	}
	ba[0][canx]=mai+j-choy+1;
	ba[0][chox]=choy-1;
	if (sq[chox]==choy)	sqncheck(chox);
	sq[canx]=1;
	}
}
}
break;

	case 3:
	if (j==choy  ){										//ディスカードへの移動
	daiken(bfnum,1,chox,true,cany+1);
	}
break;
			}
			}
		}
	}

	// Re-evaluated after every release, so the no-move message follows the current position.
	finishfl=cardcheck();
	playgame(gbf);	
}

 public void mouseClicked(MouseEvent e) {
	 int x=e.getX();
	int	y=e.getY(); 
	int p=e.getButton();
	// Uses raw coordinates: the corner lies outside the play area. The second such right click
	// without a mouse move in between runs cardcheck in hint mode.
	if (x>allx+10 && y<10 && p==3){							//右上隅を2回右クリックでヒント表示
		hntcnt++;
		if (hntcnt==2){
			hntcnt=0;
			hntfl=true;
			chofl=false;
			bfpl=0;bfx=0;bfy=0;
			cardcheck();
			playgame(gbf);	
		}
	}
}

 public void mouseMoved(MouseEvent e) {
	 // Any mouse movement cancels a half-entered hint and clears the hint flag.
	 hntcnt=0;
	hntfl=false;
 }
	
public void mouseEntered(MouseEvent e) {}

public void mouseExited(MouseEvent e) {}

 public void mouseDragged(MouseEvent e) {
int x=e.getX()-zx;
int y=e.getY()-zy;
	// Only a pressed pile card with no click selection can be dragged. The first event caches the
	// table in imgdr; later events paste it and draw the run at the cursor minus the grab offset.
	if (prspl==1 && !chofl){
		drx=x-distx;
		dry=y-disty;
	if (ba[0][chox]>0){
		if (drgst){
			drgst=false;
			dragimgfx(gdr);
			dragimgba(gdr);
		}
			dragameba(gbf);
			repaint();
	}
}
}

 //（カードの繰りチェック処理）
    public boolean checkset(int nn,int bn,int ud,boolean akfl) {
// Returns whether card bn may go onto nn. For nn 0, bafl decides: 1 a king only, 2 any card, 3
// rank difst-1 (a king when difst is 1), 0 nothing. Otherwise ud 0 needs bn one rank below nn, ud
// 1 one above, and ud 2 either. stfl then compares suit-index parity: suit 0 onto suit 2 passes
// for 2 and 3 but fails for 0 and 1.
boolean flg=false,ofl=false; //flg...繰り可能ならtrue、ofl判定
int nc,ns,bc,bs; //nn…新カード、nc…新カード、ns…新スート、bn…場カード、bc…場カード、bs…場スート
if (bn>0){
nc=(nn-1)%13+1;
ns=(nn-1)/13;
bc=(bn-1)%13+1;
bs=(bn-1)/13;
if (nn==0){							//空き場へのチェック
	switch (bafl){
		case 1:
			if (bc==13)flg=true;					//Kのみ
			break;
		case 2:
			flg=true;										//任意
				break;
		case 3:													//指定の１種類
			if (difst==1){
				if (bc==13)flg=true;
			}else{
				if (bc==difst-1)flg=true;
			}
		break;
}
	}else if (bc>0){							//場から場へのチエック
switch (ud){
	case 0:													//アップダウンチェック
	if (akfl && nc==1){
		// With wrap on, a destination ace counts as 14, so a king may go on it.
		nc=0x0e;
	}
	if (bc+1==nc) ofl=true;
	break;
	
	case 1:
	if (akfl && nc==13){
		nc=0;
	}
	if (bc-1==nc) ofl=true;
	break;
	
	case 2:
	if (akfl && (bc==1 && nc==13 || bc==13 && nc==1)){
		ofl=true;
	}
	if (!ofl && (bc-1==nc || bc+1==nc))
		ofl=true;
	break;
	}
	if (ofl){
	switch (stfl){
		case 0:										//同スートチェック
		if (bs==ns)flg=true;
		break;
		
		case 1:										//異色スートチェック
		if (bs%2!=ns%2)flg=true;
		break;

		case 2:										//同色スートチェック
		if (bs%2==ns%2)flg=true;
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


    public boolean daiken(int num,int pl,int xx,boolean ff, int dp ) {	//num…新カード、xx…場列、ff=trueで実行、dp=0で任意
	// With dp 0 the first fitting foundation is used; otherwise only slot dp-1 is tried. A slot
	// fits when it is empty and num has rank difst, or when num is the next rank of the slot's
	// suit. With ff set it places num and, for pl 1, removes pile xx's top card, so num must be
	// that card.
	boolean sfl=false;
if (num>0){
	int ncd=(num-1)%13+1;
	int nst=(num-1)/13;
	int bst,bcd;
	int stn=0;
	if (dp<=0){
		for (int i=0;i<4;i++){
			 bst=di[0][i];
			 bcd=di[1][i];
				stn=i;
				if (bcd==0){
					if (ncd==difst){
						sfl=true;break;
					}
				}else
				if (bcd+1==ncd && bst==nst){
					sfl=true;break;
				}
		}
	}else{
				dp--;stn=dp;
			 bst=di[0][dp];
			 bcd=di[1][dp];
				if (bcd==0){
					if (ncd==difst){
						sfl=true;
					}
				}else
				if (bcd+1==ncd && bst==nst){
					sfl=true;
				}
			}
	if (sfl && ff){
		di[1][stn]=ncd;
		di[2][stn]=num;
		dinum++;
		di[0][stn]=nst;
		switch ( pl ){
			case 1:
			int i=ba[0][xx];
			ba[i][xx]=0;
			ba[0][xx]--;
			if (i==sq[xx])sqncheck(xx);
			break;
		}
	}
}
	return sfl;
	}




public void sqncheck(int x){			//繰りシーケンスと最下列の計算
	// Walks from the top card toward the back while each card behind is one rank higher and passes
	// the stfl suit test. For pile 9,7,6,5 of one suit with stfl 0, the walk stops at 9, giving sq
	// 2.
	int num=ba[0][x],bfnum,bfcd,bfst,nxnum,nxcd,nxst;
	sq[x]=1;
	if (num>1){
		bfnum=ba[num][x];
		bfcd=(bfnum-1)%13+1;
		bfst=(bfnum-1)/13;
		for (int i=num-1;i>0;i--){
			nxnum=ba[i][x];
			nxcd=(nxnum-1)%13+1;
			nxst=(nxnum-1)/13;
			if (bfcd+1!=nxcd){
				sq[x]=i+1;return;
			}
			boolean fl=false;
	switch (stfl){
		case 0:										//同スートチェック
		if (bfst==nxst)fl=true;
		break;
		
		case 1:										//異色スートチェック
		if (bfst%2!=nxst%2)fl=true;
		break;

		case 2:										//同色スートチェック
		if (bfst%2==nxst%2)fl=true;
		break;
		
		case 3:
		fl=true;
		break;
		}
		
			if (!fl){sq[x]=i+1;return;}				
			bfcd=nxcd;bfst=nxst;
		}
	}else if (num==0){
		sq[x]=0;
	}
}

    public boolean cardcheck() {	//手詰まりチェック（hntfl時はヒントのカードを選択）
// Unless retries are used up or a hint is requested, it returns true without searching. Otherwise
// it looks for any useful move onto or from each pile i. Counted moves include a top card to a
// foundation, a single-card top, one that frees a foundation card, or a whole run. Hint mode
// selects the card found.
boolean chkfl=false;
if (teset>1 || hntfl){
int nxnum,bfnum,num;
mainl:
	for (int i=0;i<18;i++){
			int mai=ba[0][i];
			// For an empty pile ba[0][i] is 0, so nxnum becomes 0 and checkset applies the
			// empty-pile rules.
			nxnum=ba[mai][i];
			if (mai>0){
				if (daiken(nxnum,1,i,false,0)){
					if (hntfl){chofl=true;bfx=i;bfy=mai;bfpl=1;}
					chkfl=true;break mainl;
				}
	}
	for (int j=0;j<18;j++){
		if (i!=j){
			num=ba[0][j];
			bfnum=ba[num][j];
			if (num>0){
			if (checkset(nxnum,bfnum,0,false)& mai<20){//新カードの繰り
				if (num==sq[j]){
					// A move onto an empty pile counts only if it leaves a card behind.
					if (mai!=0){
						if (hntfl){chofl=true;bfx=j;bfy=num;bfpl=1;}
						chkfl=true;break mainl;
					}else if (num>1){
						if (hntfl){chofl=true;bfx=j;bfy=num;bfpl=1;}
				chkfl=true;break mainl;
					}
				}else if (num>1){
					if (daiken(ba[num-1][j],1,i,false,0)){
						if (hntfl){chofl=true;bfx=j;bfy=num;bfpl=1;}
				chkfl=true;break mainl;
					}
				}
			}
			if (sqfl>0){
			bfnum=ba[sq[j]][j]; //スートシーケンスの繰り
				if (checkset(nxnum,bfnum,0,false)& mai+num-sq[j]<20){
					if (mai!=0){
						if (hntfl){chofl=true;bfx=j;bfy=sq[j];bfpl=1;}
						chkfl=true;break mainl;
					}else if (sq[j]>1){
						if (hntfl){chofl=true;bfx=j;bfy=sq[j];bfpl=1;}
				chkfl=true;break mainl;
					}
				}
			if (sqfl==2 && num>sq[j]){			//ブロックの繰り
			for (int k=num;k>sq[j];k--){
				bfnum=ba[k][j];
				if (checkset(nxnum,bfnum,0,false)&mai+num-k<20 && k>1){
				if (daiken(ba[k-1][j],1,i,false,0)){
					if (hntfl){chofl=true;bfx=j;bfy=k;bfpl=1;}
				chkfl=true;break mainl;
				}
			}
			}
			}			
	}
	}
		}
	}
	}
} else{
	chkfl=true;
}
// With msgfl off, or once every card is on a foundation, the no-move message is suppressed.
if (!msgfl || dinum==52) chkfl=true;
	return	chkfl;
	}

    public Frame getFrame() {
        // Climbs the container chain to the enclosing Frame that owns the dialog, returning null
        // if there is none.
        Container p;
        for (p = getParent(); !(p instanceof Frame); p = p.getParent()) {
         if (p == null) { return null; }
        }
        return (Frame)p;
    }
}
