/*
 * Runs a solitaire card game as an applet. init sets up the off-screen buffers and buttons and
 * queues the card sheet and back images. run, on a background thread, waits for the images, cuts
 * them into per-card images and lays out the table. Game state lives in ba, te, op, sq and mv. The
 * mouse handlers change it by dealing from the stock or by moving face-up runs between seven
 * columns, then call fnschk, cardcheck and playgame in that order. Each redraw goes into imgbf,
 * which paint copies into the framed imgfix before drawing it to the screen.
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

public class wowisp extends Applet implements ActionListener, MouseListener, MouseMotionListener, Runnable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both arrays are indexed by card number 1..52, where number = suit*13 + rank and rank runs
	 * 1..13; index 0 is unused. For example, card 27 has rank (27-1)%13+1 = 1 and suit (27-1)/13 =
	 * 2.
	 */
	Image[] cardimg = new Image[54];
	Image[] darkimg = new Image[54];
	/**
	 * Holds up to 13 card-back designs cut from back.gif; backnum picks the one that is drawn.
	 */
	static Image[] backimg = new Image[13];
	Image cdimg, bkimg, dkimg;
	/**
	 * gfix draws the whole applet frame, gbf the play area that paint shows, and gdr a still
	 * backdrop that is reused while dragging.
	 */
	Graphics gfix, gbf, gdr;
	Image imgfix, imgbf, imgdr;
	MediaTracker mt;
	Thread th = null;
	
	/**
	 * 0 while the image sheets load, 1 while the cards are cut, 2 once play is ready, and 3 to 17
	 * during the win animation.
	 */
	int mtnum;
	/**
	 * ba[0][c] is the card count of column c and ba[1..][c] are its cards from top to bottom. te
	 * is the stock, and te[tenum-1] is dealt first.
	 */
	int[][] ba = new int[36][7];
	int[] te = new int[35];
	/**
	 * Row indexes per column: op is the first face-up row, mv the top of the same-suit descending
	 * run that ends at the bottom card, and sq the top of the run that the stfl suit rule allows.
	 * Each is 0 for an empty column.
	 */
	int[] sq = new int[7];
	int[] op = new int[7];
	int[] mv = new int[7];

	static int cdw, cdh, backmax, backnum;
	/**
	 * Cleared before the settings dialog opens and read after it returns.
	 */
	static boolean chngfl;
	/**
	 * bafl is the empty-column rule (1: kings only, 2: any card). stfl is the suit rule for
	 * building (0 same suit, 1 different suit parity, 2 same parity, 3 any). sqfl sets which runs
	 * may move (0 bottom card only, 1 mv or sq runs, 2 mv runs).
	 */
	static int stfl,sqfl,bafl;
	/**
	 * When false, cardcheck always returns true, so the no-move message never shows.
	 */
	static boolean msgfl;
	int w,h, dinum,tenum;
	Button trybt,setbt;
	/**
	 * How many cards a column shows at the normal step h before its spacing is squeezed; 21 is
	 * only the starting value used to derive h.
	 */
	int bax,bay,tex,tey,disth,dsh,dspm=21;
	/**
	 * chox/choy are the column and row hit by the last press, and prspl is what it hit (0 nothing,
	 * 1 stock, 2 column). dr1stx/dr1sty keep the press point so that a release can be told apart
	 * as a click or a drag.
	 */
	int chox,choy,prspl,dr1stx,dr1sty;
	boolean dspfl, finishfl;
	boolean drgst;
	int drx,dry,distx,disty;
	boolean chofl;
	/**
	 * The run chosen by a click or a hint, valid while chofl is set; playgame draws it darkened.
	 */
	int bfx,bfy,bfpl;
	boolean hntfl;
	int hntcnt;

	/**
	 * Offset of the play area inside the applet; mouse coordinates are shifted by it.
	 */
	final int zx = 8, zy = 38;
	int allx, ally;

//	for Congratulation!
	Font f1 = new Font("TimesRoman",Font.BOLD,30);
	String kans = "CONGRATULATION!";
	/**
	 * Measured once, so that kansei and playgame can centre the text.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	public void init(){
		// With the layout off, the buttons keep the bounds set below.
		setLayout(null);
		// The play area is the applet less 16 pixels across and 61 down, leaving room for the
		// title band above zy and a footer line.
		allx = getSize().width-16;
		ally = getSize().height-61;
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();
		// This green is what the later getBackground() calls use to clear the play area.
		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
		dspfl = true;
		mtnum = 0;
		msgfl = true;
		this.add(trybt = new Button("開　始"));
		trybt.setBounds(50,10,60,20);
		this.add(setbt = new Button("設　定"));
		setbt.setBounds(130,10,60,20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		mt = new MediaTracker(this);
		cdimg = getImage(getCodeBase(), "trump.gif");
		// Both sheets share tracker ID 0, which run waits on before it measures the card size.
		mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);
		backnum = 1;
		// Only the fixed frame is drawn here; run fills in the play area.
		dspset(gfix);
	}
	
	public void cardini()
	{
		// A fresh tracker with ID 1 covers the derived images, so run can wait for them
		// separately.
		mt = new MediaTracker(this);
		ImageFilter filter = new DarkFilter();
		ImageProducer producer = new FilteredImageSource(cdimg.getSource(), filter);
		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);
		int i,j,k;
		for(i=0;i<4;i++){
			for(j=0;j<13;j++){
				// k runs 1..52: sheet row i is the suit and sheet column j is the rank.
				k = i*13+j+1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(),
					new CropImageFilter(j*cdw, i*cdh, cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(),
					new CropImageFilter(j*cdw, i*cdh, cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}
		for(i=0;i<backmax;i++){
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
				new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}
		// Gap between the seven columns: the width left after 8 card widths (stock plus columns)
		// and 60 pixels of margin, split over 6 gaps.
		w = (allx-8*cdw-60)/6;
		h = (ally-cdh-10)/(dspm-1);
		// h is clamped to cdh/6.4 .. cdh/5+1; for cdh 96 that is 15..20.
		if(h<(int)(cdh/6.4)){ h = (int)(cdh/6.4); }
		else if(h>cdh/5+1){ h = cdh/5+1; }
		// dspm becomes how many cards fit at step h below the top card, so it can differ from 21.
		dspm = (ally-cdh-10)/h+1;
		tex = (allx-8*cdw-6*w-20)/2;
		tey = ally-cdh-(dspm-1)*h-10;
		bax = tex+cdw+20;
		bay = tey;
		// Vertical room above a column's last card; columns longer than dspm share it.
		disth = ally-bay-cdh;
		// The default rules are set on each load: any card may go on an empty column, any suit may
		// build, and only same-suit runs move.
		bafl = 2;
		stfl = 3;
		sqfl = 2;
		restart();
	}
		
	/**
	 * Clears the board and the stock, resets the counters and flags, then deals. mtnum returns to
	 * 2 so that a later win plays the animation again.
	 */
	public void restart()
	{
		int i,j;
		for(i=0;i<7;i++){
			for(j=0;j<36;j++){
				ba[j][i] = 0;
			}
		}
		for(i=0;i<35;i++){
			te[i] = 0;
		}
		tenum = 31;
		chofl = false;
		dinum = 0;
		finishfl = true;
		hntfl = false;
		hntcnt = 0;
		// With ba cleared, this sets dinum to 0.
		fnschk();
		mtnum = 2;
		// Redeals until cardcheck reports a move. cardcheck returns true whenever tenum is above 0
		// or msgfl is false, so with tenum at 31 the first deal is kept.
		while(true){
			cardset();
			if(cardcheck()){ break; }
		}
	}
	
	/**
	 * Shuffles 1..52, deals three rows of seven, and leaves the other 31 cards as the stock.
	 */
	public void cardset()
	{
		int rd[] = new int[52];
		int i,j,num,es;
		for(i=0;i<52;i++){
			rd[i] = i+1;
		}
		// Fisher–Yates shuffle: step i swaps rd[i] with a random entry from rd[i..51].
		for(i=0;i<51;i++){
			num = (int)(Math.random() * (52-i));
			es = rd[num+i];
			rd[num+i] = rd[i];
			rd[i] = es;
		}
		num = 0;
		// Row-major deal: row 1 takes rd[0..6], row 2 rd[7..13] and row 3 rd[14..20], so column 2
		// row 1 gets rd[2].
		for(i=1;i<4;i++){
			for(j=0;j<7;j++){
				ba[i][j] = rd[num];
				num++;
			}
		}
		for(i=0;i<7;i++){
			// Each column starts with 3 cards and only row 3 face up, which is also a one-card
			// run.
			ba[0][i] = 3;
			sq[i] = 3;
			op[i] = 3;
			mv[i] = 3;
		}
		for(i=21;i<52;i++){
			te[i-21] = rd[i];
		}
	}
	
	public void paint(Graphics g)
	{
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}
	
	/**
	 * Skips the default clear before painting; paint redraws everything from the buffers.
	 */
	public void update(Graphics g){
		this.paint(g);
	}
	
	public void start(){
		// The loader starts only before play is ready, and a non-null th keeps a second loader
		// from starting.
		if(th == null && mtnum < 2){
			th = new Thread(this);
			th.start();
		}
		repaint();
	}
	
	public void stop(){
		// Drops the reference only once loading is done; the thread itself is not interrupted.
		if(th != null && mtnum >= 2){
			th = null;
		}
	}
	
	public void destroy(){
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		this.removeMouseListener(this);
		this.removeMouseMotionListener(this);
	}
	
	public void run(){
		if(mtnum < 2){
			dspfl = true;
			// checkID(0, true) starts loading and polls. openwait draws the text on every other
			// call, so it blinks at 500 ms.
			while(!mt.checkID(0, true)){
				openwait(gbf);
				try{
					Thread.sleep(500);
				}catch(InterruptedException e){}
			}
			// The sheet is 13 ranks across and 4 suits down; for example, a width of 935 gives
			// (935+1)/13 = 72.
			cdw = (cdimg.getWidth(this)+1)/13;
			cdh = (cdimg.getHeight(this)+1)/4;
			// back.gif holds designs side by side at card width, capped at the 13 slots of
			// backimg.
			backmax = (bkimg.getWidth(this)+1)/cdw;
			if(backmax>13){ backmax = 13; }
			mtnum = 1;
			openwait(gbf);
			cardini();
			while(!mt.checkID(1, true)){
				openwait(gbf);
				try{
					Thread.sleep(500);
				}catch(InterruptedException e){}
			}
			mtnum = 2;
			// With mtnum at 2 this only clears th, so start will not launch another loader.
			stop();
			playgame(gbf);
		} else if(mtnum == 2){
			// Each step shows one more letter: mtnum 3..17 gives substrings of length 1..15, the
			// whole of kans.
			for(int i=0;i<15;i++){
				mtnum++;
				kansei(gbf);
				try{
					Thread.sleep(150);	
				}catch(InterruptedException e){}
			}
			stop();
		}
	}

	public void openwait(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman",Font.BOLD, 26));
		g.setColor(new Color(255,255,0));
		// dspfl flips on every call and the text is drawn only when it was true.
		if(!dspfl){ dspfl = true; } else {
			dspfl = false;
			if(mtnum == 0){ g.drawString("Loading .....", (allx-130)/2, (ally-120)/2); }
			else { g.drawString("Setting .....", (allx-130)/2, (ally-120)/2); }
		}
		this.repaint();
	}

	public void kansei(Graphics g)
	{
		// Valid for mtnum 3..17; it draws over the current play area without clearing it.
		g.drawString(kans.substring(0,mtnum-2), (allx-kanlen)/2, ally/2);
		this.repaint();
	}
	
	/**
	 * Draws the fixed parts into gfix: the background, border, title and footer text, and a
	 * two-pixel bevel around the play area at zx, zy.
	 */
	public void dspset(Graphics g)
	{
		g.setColor(new Color(208, 158, 0));
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.setColor(Color.black);
		g.drawRect(5, 5, getSize().width-11, getSize().height-26);
		g.drawLine(5, 35, allx+10, 35);
		g.setFont(new Font("TimesRoman",Font.BOLD, 26));
		g.drawString("W I L L  O ' T H E  W I S P", allx-485, 30);
		g.setFont(new Font("TimesRoman",Font.PLAIN, 12));
		g.drawString("Will o'the wisp  Ver1.1", 15, ally+54);
		g.drawString("Copyright (c) 2007- Kenta  All rights reserved", allx-235, ally+54);
		g.setColor(new Color(0,96,0));
		g.drawLine(zx-2, zy-2, allx+9, zy-2);
		g.drawLine(zx-2, zy-1, allx+8, zy-1);
		g.drawLine(zx-2, zy, zx-2, ally+39);
		g.drawLine(zx-1, zy, zx-1, ally+38);
		g.setColor(new Color(0,158,0));
		g.drawLine(allx+9, zy-1, allx+9, ally+39);
		g.drawLine(allx+8, zy, allx+8, ally+39);
		g.drawLine(zx, ally+38, allx+7, ally+38);
		g.drawLine(zx-1, ally+39, allx+7, ally+39);
	}
	
	/**
	 * Redraws the whole play area from the game state, then asks for a repaint.
	 */
	public void playgame(Graphics g){
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD, 14));
		g.drawString("残り枚数", tex, tey+cdh+30);
		// Shows 52 minus dinum, the cards not yet counted in finished runs.
		g.drawString("："+(52-dinum), tex, tey+cdh+50);

		g.setColor(new Color(0,158,0));
		if(tenum == 0) { g.drawRect(tex, tey, cdw, cdh); }
		else{ g.drawImage(backimg[backnum], tex, tey, this); }

		int i,j,mai,prx,pry;
		for(i=0;i<7;i++){
			prx = bax+i*(cdw+w);
			mai = ba[0][i];
			if(mai > 0){
				dsh = h;
				// Long columns are squeezed to fit disth; for example, disth 300 and 31 cards give
				// 300/30+1 = 11 pixels per card.
				if(mai > dspm) { dsh = disth/(mai-1) + 1; }
				// In the selected column, rows from bfy down are drawn with darkimg to mark the
				// chosen run.
				if(chofl && bfpl==2 && bfx==i){
					for(j=1;j<=mai;j++){
						pry = bay+j*dsh-dsh;
						if(j >= bfy) { g.drawImage(darkimg[ba[j][i]], prx, pry, this); }
						else if(j >= op[i]) { g.drawImage(cardimg[ba[j][i]], prx, pry, this); }
						else { g.drawImage(backimg[backnum], prx, pry, this); }
					}
				} else {
					for(j=1;j<=mai;j++){
						pry = bay+j*dsh-dsh;
						if(j >= op[i]) { g.drawImage(cardimg[ba[j][i]], prx, pry, this); }
						else { g.drawImage(backimg[backnum], prx, pry, this); }
					}
				}
			} else {
				g.drawRect(prx, bay, cdw, cdh);
			}
		}
		// finishfl is false when cardcheck found no move, so the red text saying no more cards can
		// be placed appears.
		if(!finishfl){
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman",Font.BOLD, 14));
			g.drawString("これ以上、", tex, tey+cdh+80);
			g.drawString("置けません。", tex, tey+cdh+100);
		}
		if(dinum == 52){
			g.setColor(Color.black);
			g.setFont(f1);
			// At mtnum 2 this starts the win animation thread; once it has raised mtnum, later
			// redraws draw the full text.
			if(mtnum == 2){
				th = new Thread(this);
				th.start();
			}
			else { g.drawString(kans, (allx-kanlen)/2, ally/2); }
			finishfl = true;
		}
		this.repaint();
	}
	
	/**
	 * Clears gdr and draws the text parts; dragimgba then adds the cards without the dragged ones.
	 */
	public void dragimgfx(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD, 14));
		g.drawString("残り枚数", tex, tey+cdh+30);
		g.drawString("："+(52-dinum), tex, tey+cdh+50);
		if(!finishfl){
			g.setColor(Color.red);
			g.drawString("これ以上、", tex, tey+cdh+80);
			g.drawString("置けません。", tex, tey+cdh+100);
		}
	}
	public void dragimgba(Graphics g)
	{
		g.setColor(new Color(0,158,0));
		if(tenum == 0) { g.drawRect(tex, tey, cdw, cdh); }
		else{ g.drawImage(backimg[backnum], tex, tey, this); }
	
		int i,j,mai,prx,pry;
		for(i=0;i<7;i++){
			prx = bax+i*(cdw+w);
			mai = ba[0][i];
			if(mai > 0){
				dsh = h;
				if(mai > dspm) { dsh = disth/(mai-1) + 1; }
				// In the pressed column only rows above choy are drawn; if choy is 1 the whole
				// column is lifted and an empty outline is left.
				if(prspl>0 && chox==i){
					if(choy>1){
						for(j=1;j<choy;j++){
							pry = bay+j*dsh-dsh;
							if(j >= op[i]) { g.drawImage(cardimg[ba[j][i]], prx, pry, this); }
							else { g.drawImage(backimg[backnum], prx, pry, this); }
						}
					} else {
						g.drawRect(prx, bay, cdw, cdh);
					}
				} else {
					for(j=1;j<=mai;j++){
						pry = bay+j*dsh-dsh;
						if(j >= op[i]) { g.drawImage(cardimg[ba[j][i]], prx, pry, this); }
						else { g.drawImage(backimg[backnum], prx, pry, this); }
					}
				}
			} else {
				g.drawRect(prx, bay, cdw, cdh);
			}
		}
	}
		
	/**
	 * Copies the still backdrop into the buffer, then draws the dragged run from row choy at the
	 * pointer less the press offset, with the same spacing as its column.
	 */
	public void dragameba(Graphics g)
	{
		g.drawImage(imgdr, 0, 0, this);
		int i, mai = ba[0][chox];
		dsh = h;
		if(mai > dspm){ dsh = disth/(mai-1) +1; }
		for(i=choy;i<=mai;i++){
			g.drawImage(cardimg[ba[i][chox]], drx, dry+(i-choy)*dsh, this);
		}
	}

	/**
	 * Start redeals at once. Settings opens SetWow and redeals only if chngfl is true when
	 * setVisible returns.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == trybt) {
			restart();
			playgame(gbf);
		}
		else if(e.getSource() == setbt){
			chngfl = false;
			SetWow setei = new SetWow(this.getFrame(), "設　　定　　変　　更", true);
			setei.setVisible(true);
			if(chngfl){
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}
	
	/**
	 * Records what the press hit, for use by mouseReleased and mouseDragged; coordinates are made
	 * relative to the play area.
	 */
	public void mousePressed(MouseEvent e)
	{
		int x = e.getX()-zx;
		int y = e.getY()-zy;
		drgst = false;
		int i,j,mai,sitenx = 0,siteny = 0,taka;
		chox = 0; choy = 0; prspl = 0; dr1stx = x; dr1sty = y;
		if(x>=tex && x<=tex+cdw && y>=tey && y<=tey+cdh){
			prspl = 1;
		} else if(x>=bax && x<=bax+cdw*7+w*6 && y>=bay && y<=bay+24*h+cdh){
			for(i=0;i<7;i++){
				sitenx = bax+i*(cdw+w);
				if(x>=sitenx && x<=sitenx+cdw){
					mai = ba[0][i];
					chox = i;
					// A press on an empty column gives prspl 2 with choy 0: a drop target with
					// nothing to drag.
					if(mai == 0){
						if(y>=bay && y<=bay+cdh){
							prspl = 2;
							return;
						}
					} else if(mai > 0){
						dsh = h;
						if(mai > dspm) { dsh = disth/(mai-1)+1; }
						// Only face-up rows from op are tested. Each covers its visible strip dsh
						// high, except the bottom card, which covers its full height.
						for(j=op[i];j<=mai;j++){
							if(j == mai) { taka = cdh; }
							else{ taka = dsh; }
							siteny = bay+j*dsh-dsh;
							if(y>=siteny && y<siteny+taka){
								drgst = true;
								choy = j;
								// The offset inside the card keeps the dragged run under the same
								// point of the pointer.
								distx = x-sitenx;
								disty = y-siteny;
								prspl = 2;
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Finds the release target the same way as mousePressed. The release is a click if the pointer
	 * moved less than 7 pixels on both axes and ended on the spot it was pressed; otherwise it is
	 * a drop.
	 */
	public void mouseReleased(MouseEvent e){
		int x = e.getX()-zx;
		int y = e.getY()-zy;
		int i,j,num,bfnum,mai,nxnum,canx = 0,cany = 0,taka,rlspl = 0;
		int sitenx,siteny;
		if(x>=tex && x<=tex+cdw && y>=tey && y<=tey+cdh){
			rlspl = 1;
		} else if(x>=bax && x<=bax+cdw*7+w*6 && y>=bay && y<=bay+24*h+cdh){
			l1:
			for(i=0;i<7;i++){
				sitenx = bax+i*(cdw+w);
				if(x>=sitenx && x<=sitenx+cdw){
					mai = ba[0][i];
					canx = i;
					if(mai==0){
						if(y>=bay && y<=bay+cdh){
							rlspl = 2;
							break;
						}
					} else if(mai > 0){
						dsh = h;
						if(mai > dspm) { dsh = disth/(mai-1)+1; }
						for(j=op[i];j<=mai;j++){
							if(j == mai) { taka = cdh; }
							else{ taka = dsh; }
							siteny = bay+j*dsh-dsh;
							if(y>=siteny && y<siteny+taka){
								cany = j;
								rlspl = 2;
								break l1;
							}
						}
					}
				}
			}
		}
		sitenx = Math.abs(x-dr1stx);
		siteny = Math.abs(y-dr1sty);
		if(sitenx<7 && siteny<7 && prspl == rlspl && canx==chox && cany==choy && prspl>0){
			// First click: the stock deals, or a column click selects its bottom card or an
			// allowed run top.
			if(!chofl){
				bfpl = 0;
				switch(rlspl){
				case 1:
					if(tenum>0){
						// Deals one card to each of the first min(7, tenum) columns from the end
						// of te; 31 stock cards go out as 7, 7, 7, 7, 3.
						if(tenum>7) { num = 7; }
						else { num = tenum; }
						for(i=0;i<num;i++){
							mai = ba[0][i];
							ba[mai+1][i] = te[tenum-i-1];
							te[tenum-i-1] = 0;
							ba[0][i]++;
							// A card dealt onto an empty column becomes its only face-up card.
							if(mai == 0){ op[i] = 1; sq[i] = 1; mv[i] = 1; }
							else{ sqncheck(i); }
						}
						tenum -= num;
					}
					break;
				case 2:
					mai = ba[0][canx];
					if(mai>0 && choy>0){
						// The bottom card can always be selected; run tops only as sqfl allows.
						if(mai == cany){
							chofl = true; bfx = canx; bfy = cany;
							bfpl = 2;
							break;
						}
						if(sqfl>0){
							if(cany==mv[canx]){
								bfx = canx; bfy = cany; bfpl = 2;
								chofl = true;
								break;
							}
							else if(sqfl==1 && cany==sq[canx]){
								bfx = canx; bfy = cany; bfpl = 2;
								chofl = true;
							}
						}
					}
					break;
				}
			} else {
				switch(rlspl){
				case 2:
					if(bfpl==2 && canx!=bfx){
						num = ba[0][bfx];
						bfnum = ba[bfy][bfx];
						mai = ba[0][canx];
						// For an empty target mai is 0, so nxnum reads the count 0 and checkset
						// applies the empty-column rule.
						nxnum = ba[mai][canx];
						if(checkset(nxnum, bfnum, 0, false)){
							// Keeps the target at 30 cards or fewer, within the 36 rows of ba.
							if(mai+num-bfy < 30){
								// Copies rows bfy..num below the target's last card and zeroes the
								// source rows; num 5 and bfy 3 move 3 cards and leave 2.
								for(i=1;i<=num-bfy+1;i++){
									ba[mai+i][canx] = ba[bfy+i-1][bfx];
									ba[bfy+i-1][bfx] = 0;
								}
								ba[0][canx] = mai+num-bfy+1;
								ba[0][bfx] = bfy-1;
								// If the run began at the first face-up row, the card above it
								// turns face up; a column that becomes empty ends with op 0.
								if(bfy == op[bfx]) { op[bfx]--; }
								if(mai==0){ op[canx] = 1; }
								sqncheck(canx); sqncheck(bfx);
							}
						}
					}
					break;
				}
				chofl = false;
			}
		} else if(!chofl){
			switch(rlspl){
			case 2:
				if(prspl==2 && chox!=canx && choy>0){
					num = ba[0][chox];
					bfnum = ba[choy][chox];
					if(num > 0){
						boolean okfl = false;
						if(num == choy) { okfl = true; }
						else if(sqfl > 0){
							if(choy == mv[chox]) { okfl = true; }
							else if(sqfl == 1 && choy == sq[chox]){ okfl = true; }
						}
						if(okfl){
							mai = ba[0][canx];
							nxnum = ba[mai][canx];
							if(checkset(nxnum, bfnum, 0, false)){
								if(mai+num-choy < 30){
									for(i=1;i<=num-choy+1;i++){
										ba[mai+i][canx] = ba[choy+i-1][chox];
										ba[choy+i-1][chox] = 0;
									}
									ba[0][canx] = mai+num-choy+1;
									ba[0][chox] = choy-1;
									if(choy == op[chox]) { op[chox]--; }
									if(mai==0){ op[canx] = 1; }
									sqncheck(canx); sqncheck(chox);
								}
							}
						}
					}
				}
				break;
			}
		}
		// Runs after every release in this order, because cardcheck and playgame read the dinum
		// that fnschk sets.
		fnschk();
		finishfl = cardcheck();
		playgame(gbf);
	}
		
	// Two right-clicks in the top-right corner show a hint
	public void mouseClicked(MouseEvent e){
		int x = e.getX();
		int y = e.getY();
		int p = e.getButton();
		// Uses raw coordinates: the strip right of the play area, within 10 pixels of the top,
		// with button 3.
		if(x>allx+10){
			if(y<10 && p == 3){
				hntcnt++;
				// hntfl makes cardcheck store the move it finds as the selection, which playgame
				// then darkens.
				if(hntcnt == 2){
					chofl = false;
					bfpl = 0;
					bfx = 0; bfy = 0;
					hntcnt = 0;
					hntfl = true;
					cardcheck();
					playgame(gbf);
				}
			}
		}
	}
	
	public void mouseMoved(MouseEvent e){
		// Any pointer movement resets the click count and clears the hint flag.
		hntcnt = 0;
		hntfl = false;
	}
	
	public void mouseEntered(MouseEvent e){}
	
	public void mouseExited(MouseEvent e){}
	
	public void mouseDragged(MouseEvent e){
		int x = e.getX()-zx;
		int y = e.getY()-zy;
		// Dragging works only after a press on a column with no click selection pending, and only
		// from a face-up row.
		if(prspl==2 && !chofl){
			drx = x-distx;
			dry = y-disty;
			if(op[chox]<=choy && choy>0){
				// The backdrop is drawn once per drag, on the first event after the press.
				if(drgst){
					drgst = false;
					dragimgfx(gdr);
					dragimgba(gdr);
				}
				dragameba(gbf);
				this.repaint();
			}
		}
	}
	
	/**
	 * Tells whether card bn may go on card nn (nn 0 for an empty column). ud sets the rank step
	 * (0: bn one lower, 1: one higher, 2: either) and akfl lets ranks wrap between king and ace;
	 * every call here passes 0 and false. For example, nn 12 (rank 12, suit 0) and bn 24 (rank 11,
	 * suit 1) match on rank, so stfl 1 or 3 allows the move and stfl 0 or 2 refuses it.
	 */
	public boolean checkset(int nn, int bn, int ud, boolean akfl){
		boolean flg = false, ofl = false;
		// A bn of 0 never fits.
		if(bn > 0){
			int nc = (nn-1)%13+1;
			int ns = (nn-1)/13;
			int bc = (bn-1)%13+1;
			int bs = (bn-1)/13;
			if(nn==0){
				switch(bafl){
					case 1:
						if(bc == 13){ flg = true; }
						break;
					case 2:
						flg = true;
						break;
				}
			}
			else if(bc > 0){
				switch(ud){
				case 0:
					if(akfl && nc == 1) { nc = 14; }
					if(bc+1 == nc){ ofl = true; }
					break;
				case 1:
					if(akfl && nc == 13){ nc = 0; }
					if(bc-1 == nc){ ofl = true; }
					break;
				case 2:
					if(akfl){
						if((bc == 1 && nc == 13) || (bc == 13 && nc == 1)){ ofl = true; }
					}
					if(!ofl){
						if(bc-1 == nc || bc+1 == nc){ ofl = true; } 
					}
					break;
				}
				if(ofl){
					switch(stfl){
					case 0:
						if(bs == ns){ flg = true; }
						break;
					case 1:
						if(bs%2 != ns%2){ flg = true; }
						break;
					case 2:
						if(bs%2 == ns%2){ flg = true; }
						break;
					case 3:
						flg = true;
						break;
					}
				}
			}
		}
		return flg;
	}

	/**
	 * Walks up from the bottom card while each card above is one rank higher. sq also checks stfl,
	 * and mv requires the same suit. Each ends at the last row that still matched and is then
	 * raised to op. For example, ranks 9, 8, 7 of one suit in rows 2..4 over a rank-4 card give sq
	 * = mv = 2.
	 */
	public void sqncheck(int x){
		int bfnum,bfcd,bfst,nxnum,nxcd,nxst,num = ba[0][x];
		sq[x] = 1; mv[x] = 1;
		if(num > 1){
			bfnum = ba[num][x];
			bfcd = (bfnum-1)%13+1;
			bfst = (bfnum-1)/13;
			for(int i=num-1;i>0;i--){
				nxnum = ba[i][x];
				nxcd = (nxnum-1)%13+1;
				nxst = (nxnum-1)/13;
				if(bfcd+1 == nxcd){
					boolean fl = false;
					if(stfl == 0){
						if(bfst == nxst) { fl = true; }
					} else if(stfl == 1){
						if(bfst%2 != nxst%2) { fl = true; }
					} else if(stfl == 2){
						if(bfst%2 == nxst%2) { fl = true; }
					} else if(stfl == 3){
						fl = true;
					}
					if(fl){
						bfcd = nxcd; bfst = nxst;
					} else {
						sq[x] = i+1; break;
					}
				} else {
					sq[x] = i+1; break;
				}
			}
			bfnum = ba[num][x];
			bfcd = (bfnum-1)%13+1;
			bfst = (bfnum-1)/13;
			for(int i=num-1;i>0;i--){
				nxnum = ba[i][x];
				nxcd = (nxnum-1)%13+1;
				nxst = (nxnum-1)/13;
				if(bfcd+1 == nxcd){
					if(bfst == nxst){
						bfcd = nxcd; bfst = nxst;
					} else {
						mv[x] = i+1; break;
					}
				} else {
					mv[x] = i+1; break;
				}
			}
			if(sq[x] < op[x]) { sq[x] = op[x]; }
			if(mv[x] < op[x]) { mv[x] = op[x]; }
		} else {
			// One card leaves both at 1; an empty column gets 0.
			if(num == 0){ sq[x] = 0; mv[x] = 0; }
		}
	}
	
	/**
	 * Searches each target column for a move from another column. When one is found and hntfl is
	 * set, it stores that move as the selection. An empty target succeeds at once if bafl is 2;
	 * otherwise the bottom, mv and sq cards of columns with more than one card are tried.
	 */
	public boolean cardcheck(){
		boolean chkfl = false;
		l1:
		for(int i=0;i<7;i++){
			int mai = ba[0][i];
			int bfnum = ba[mai][i];
			int bfst = (bfnum-1)/13;
			// For an empty column bfnum reads the count 0, so checkset uses the empty-column rule.
			if(mai == 0){
				if(bafl == 2){ chkfl = true; break; }
				for(int j=0;j<7;j++){
					if(i==j){ continue; }
					int num = ba[0][j];
					if(num>1){
						int nxnum = ba[num][j];
						int nxst = (nxnum-1)/13;
						if(checkset(bfnum, nxnum, 0, false)){
							if(hntfl){
								bfx = j; bfy = num; bfpl = 2;
								chofl = true;
							}
							chkfl = true;
							break l1;
						}
						if(mv[j]>1){
							nxnum = ba[mv[j]][j];
							nxst = (nxnum-1)/13;
							if(checkset(bfnum, nxnum, 0, false)){
								if(hntfl){
									bfx = j; bfy = mv[j]; bfpl = 2;
									chofl = true;
								}
								chkfl = true;
								break l1;
							}
						}
						if(sqfl==1 && sq[j]>1){
							nxnum = ba[sq[j]][j];
							nxst = (nxnum-1)/13;
							if(checkset(bfnum, nxnum, 0, false)){
								if(hntfl){
									bfx = j; bfy = sq[j]; bfpl = 2;
									chofl = true;
								}
								chkfl = true;
								break l1;
							}
						}
					}
				}
			} else {
				for(int j=0;j<7;j++){
					if(i==j){ continue; }
					int num = ba[0][j];
					if(num>0){
						int nxnum = ba[num][j];
						int nxst = (nxnum-1)/13;
						if(checkset(bfnum, nxnum, 0, false)){
							// A bottom card counts only if it matches the target's suit, is alone
							// in its column, or the card above it differs in rank from the target.
							if(mai<30){
								if(nxst == bfst){
									if(hntfl){
										bfx = j; bfy = num; bfpl = 2;
										chofl = true;
									}
									chkfl = true;
									break l1;
								} else if(num==1){
									if(hntfl){
										bfx = j; bfy = num; bfpl = 2;
										chofl = true;
									}
									chkfl = true;
									break l1;
								} else {
									int nnum = (ba[num-1][j]-1)%13+1;
									int bnum = (bfnum-1)%13+1;
									if(nnum != bnum){
										if(hntfl){
											bfx = j; bfy = num; bfpl = 2;
											chofl = true;
										}
										chkfl = true;
										break l1;
									}
								}
							}
						}
						// The same test applies to the mv run, and the length limit counts the
						// whole run.
						nxnum = ba[mv[j]][j];
						nxst = (nxnum-1)/13;
						if(checkset(bfnum, nxnum, 0, false)){
							if((mai+num-mv[j]<30)){
								if(nxst == bfst || mv[j]==1){
									if(hntfl){
										bfx = j; bfy = mv[j]; bfpl = 2;
										chofl = true;
									}
									chkfl = true;
									break l1;
								}
								else if(mv[j]>1){
									int nnum = (ba[mv[j]-1][j]-1)%13+1;
									int bnum = (bfnum-1)%13+1;
									if(nnum != bnum){
										if(hntfl){
											bfx = j; bfy = mv[j]; bfpl = 2;
											chofl = true;
										}
										chkfl = true;
										break l1;
									}
								}
							}
						}
						if(sqfl==1){
							nxnum = ba[sq[j]][j];
							nxst = (nxnum-1)/13;
							if(checkset(bfnum, nxnum, 0, false)){
								if(hntfl){
									bfx = j; bfy = sq[j]; bfpl = 2;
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
		// With msgfl set, a non-empty stock or a won game also counts as a move; with it cleared,
		// the result is always true.
		if(msgfl){
			if(tenum>0 || dinum==52) { chkfl = true; }
		} else {
			chkfl = true;
		}
		return chkfl;
	}

	/**
	 * dinum counts, in each column, the face-up adjacent pairs of one suit where the upper card is
	 * one rank higher. A 13-card column with 12 such pairs counts 13, so four complete king-to-ace
	 * suits give 52, the win.
	 */
	public void fnschk(){
		dinum = 0;
		for(int i=0;i<7;i++){
			int mai = ba[0][i];
			int cnt = 0;
			if(mai>1 && op[i]<mai){
				for(int j=op[i];j<mai;j++){
					int bfnum = ba[j][i];
					int bfcd = (bfnum-1)%13+1;
					int bfst = (bfnum-1)/13;
					int nxnum = ba[j+1][i];
					int nxcd = (nxnum-1)%13+1;
					int nxst = (nxnum-1)/13;
					if(bfst == nxst && bfcd == nxcd+1) { cnt++; }
				}
			}
			if(cnt==12 && mai==13){ cnt = 13; }
			dinum += cnt;
		}
	}

	/**
	 * Walks up the parent chain to the first Frame, the owner for the settings dialog; returns
	 * null if there is none.
	 */
	public Frame getFrame()
	{
		Container cont;
		for(cont = this.getParent(); !(cont instanceof Frame) && cont != null; cont = cont.getParent())
		{
		}
		return (Frame) cont;
	}

}
