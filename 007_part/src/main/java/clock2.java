/*
 * Runs a card solitaire game as an applet. Forty shuffled cards are dealt into eight columns, and
 * twelve fixed cards start twelve foundation piles that cards climb by suit. A loader thread waits
 * on the MediaTracker, slices the sheet images into one image per card and draws the first deal.
 * After that, mouse and button handlers edit the ba, sq and di arrays and call playgame to redraw
 * into off-screen buffers, which paint copies to the screen. Move rules read the static stfl, bafl
 * and sqfl fields, and cardcheck decides whether any move remains.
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

public class clock2 extends Applet implements ActionListener,MouseListener,MouseMotionListener, Runnable {
	/**
	 * Indexed by card number 1 to 52. Card n has rank (n-1)%13+1 and suit index (n-1)/13, the same
	 * encoding used in ba and di, where 0 means no card.
	 */
	Image cardimg[] = new Image[54],darkimg[] = new Image[54];
	static Image backimg[] = new Image[13];
	Graphics gfix,gbf,gdr;
	Image imgfix, imgbf, imgdr;
	static int backnum,backmax;
	static boolean chngfl,msgfl;
	boolean dspfl;
	Thread th = null;
	static int cdw,cdh;
	/**
	 * hh is the top of the lower row of columns and disth the height a column may spread over. dsh
	 * is the current step between cards, and dspm is how many cards fit at the normal step h
	 * before the step is squeezed.
	 */
	int hh,bax,bay,dix,diy,disth,dsh,dspm=8,dinum;
	/**
	 * ba[0][c] holds the card count of column c, and ba[1..count][c] holds its cards from top to
	 * bottom; 21 rows allow counts up to 20. di[0], di[1] and di[2] hold suit, rank and card
	 * number of the top of foundations 1 to 12.
	 */
	int ba[][] = new int[21][8],di[][] = new int[3][13];
	/**
	 * sq[c] is the row where the ordered run at the bottom of column c starts, or 0 for an empty
	 * column.
	 */
	int sq[] = new int[8];
	/**
	 * Clicked selection: bfpl 1 marks a column card at column bfx, row bfy, and chofl says a
	 * selection is active.
	 */
	int bfpl,bfx,bfy;
	boolean chofl;
	int pos[][] = new int[2][13];
	Image cdimg,bkimg;
	MediaTracker mt;
	/**
	 * Phase counter: 0 while the sheets load, 1 while the slices load, 2 in play, and 3 to 17
	 * while the congratulation text is spelled out.
	 */
	int mtnum;
	Button trybt,setbt;
	boolean finishfl;
	/**
	 * prspl records what a press hit (0 nothing, 1 column, 2 foundation) at chox, choy. distx,
	 * disty is the grab offset, dr1stx, dr1sty the press point, and drx, dry where dragged cards
	 * are drawn.
	 */
	int prspl,chox,choy,drx,dry,distx,disty,dr1stx,dr1sty;
	boolean prsfl,drgst;
	/**
	 * Rules: stfl is the suit rule for stacking, bafl what may go onto an empty column, and sqfl
	 * how much of a run may move. cardini resets them to 3, 2 and 0.
	 */
	static int stfl,bafl,sqfl;
	boolean fstfl,hntfl;
	int hntcnt;
	/**
	 * Offset of the play area in the applet; mouse handlers subtract it so their coordinates match
	 * the buffers.
	 */
	final int zx = 8,zy = 38;
	int allx,ally;
	Font f1 = new Font("TimesRoman",Font.BOLD,30);
	String kans = "CONGRATULATION!";
	int kansa;
	/**
	 * Builds the buffers and buttons and queues both sheet images under tracker ID 0. The green
	 * background set after imgfix exists is the one that openwait, playgame and dragimgfx read
	 * back to fill the play area.
	 */
	@Override
	public void init() {
		setLayout(null);
		allx = getSize().width-16; ally = getSize().height-61;
		setBackground(new Color(208,158,0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width,getSize().height);
		gfix = imgfix.getGraphics();
		setBackground(new Color(0,128,0));
		setForeground(Color.black);
		imgbf = createImage(allx,ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx,ally);
		gdr = imgdr.getGraphics();
		add(trybt = new Button("開　始"));
		trybt.setBounds(50, 10, 60, 20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130,10,60,20);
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
		mt.addImage(cdimg = getImage(getCodeBase(),"trump.gif"),0);
		mt.addImage(bkimg = getImage(getCodeBase(),"back.gif"),0);
		dspset(gfix);
	}
	/**
	 * Runs on the loader thread once cdw and cdh are known. It queues every slice under tracker ID
	 * 1, then derives the layout from the card size and deals.
	 */
	public void cardini(){
		int zax[] = new int[] { 1,1,1,-1,-1,-1,-1,-1,-1,1,1 };
		int zay[] = new int[] { 1,1,1,1,1,1,-1,-1,-1,-1,-1,-1 };
		int fontl = getFontMetrics(f1).stringWidth(kans);
		mt = new MediaTracker(this);
		// The sheet is filtered once through DarkFilter, and the darkimg slices are cut from that
		// copy; playgame draws a selected run with them.
		ImageFilter filter = new DarkFilter();
		ImageProducer producer = new FilteredImageSource(cdimg.getSource(),filter);
		Image image = createImage(producer);
 		mt.addImage(image,1);
		for(int i = 0;i < 4;i++) {
			for(int j=0;j<13;j++) {
				// Sheet row i is suit i and column j is rank j+1, so each slice lands at card
				// number i*13+j+1.
				cardimg[i*13+j+1] = createImage(new FilteredImageSource(cdimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				darkimg[i*13+j+1] = createImage(new FilteredImageSource(image.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				mt.addImage(cardimg[i*13+j+1],1);
				mt.addImage(darkimg[i*13+j+1],1);
			}
		}
		for(int i=0;i<backmax;i++) {
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),new CropImageFilter(i*cdw,0,cdw,cdh)));
			mt.addImage(backimg[i], 1);
		}
		stfl = 3; bafl = 2; sqfl = 0;
		h = (ally-9-cdh)/6;
		// Eleven card widths plus ten gaps fill the width with 4 pixels to spare, and bax centres
		// that span.
		w = (allx-11*cdw-4)/10;
		bax = (allx-11*cdw-10*w)/2;
		bay = 5;
		// the twelve foundation piles are laid out in a ring
		pos[0][12] = pos[0][0] = bax+(cdw+w)*7;pos[1][12] = pos[1][0] = bay;
		// Each slot steps one card width plus gap sideways and h vertically from the previous one,
		// by the signs in zax and zay. Slot 12 keeps slot 0's start position.
		for(int i=1;i<12;i++) {
			pos[0][i] = pos[0][i-1]+zax[i-1]*(cdw+w);
			pos[1][i] = pos[1][i-1]+zay[i-1]*h;
		}
		hh = (ally-bay)/2+bay;
		disth = ally-hh-cdh;
		// h is reused as the card step in a column and clamped between cdh/6.4 and cdh/5+1. With
		// cdh 96 and disth 200, 200/7 = 28 clamps to 20, so dspm becomes 200/20+1 = 11.
		h = disth/(dspm-1);
		if(h < (int)(cdh/6.4)) h = (int)(cdh/6.4);
		else if(h > cdh/5+1) h = cdh/5+1;
		dspm = disth/h+1;
		// Centres the congratulation text over seven cards and six gaps starting at slot 9.
		kansa = pos[0][9]+(cdw*7+w*6-fontl)/2;
		restart();
	}
	/**
	 * With msgfl set, the loop redeals until cardcheck finds a move. With msgfl clear, cardcheck
	 * always returns true, so the first deal is kept.
	 */
	public void restart() {
		for(int i=0;i<8;i++) {
			for(int j=0;j<13;j++) ba[j][i] = 0;
			ba[0][i] = 5;
			sq[i] = 0;
		}
		for(int i=0;i<12;i++) {
			for(int j=0;j<3;j++) di[j][i] = 0;
		}
		prspl = 0;
		finishfl = true;
		chofl = hntfl = false; hntcnt = 0;
		// Resetting mtnum to 2 lets a later win start the congratulation thread again.
		mtnum = 2;
		do {
			cardset();
		} while(!cardcheck());
	}
	/**
	 * Puts the twelve indexes in cd on foundations 1 to 12 and deals the other 40 cards into the
	 * columns.
	 */
	public void cardset(){
		int num = 0,rd[] = new int[52],cd[] = new int[] { 9,23,37,51,1,15,29,43,5,19,33,47 };
		boolean ncfl;
		for(int i=0;i<52;i++) {
			ncfl = false;
			for(int j=0;j<12;j++) {
				if(i == cd[j]) {
					// Index i means suit i/13 and rank i%13+1; the foundation stores card number
					// i+1.
					di[2][j+1] = i+1; di[0][j+1] = i/13; di[1][j+1] = i%13+1;
					ncfl = true;
					break;
				}
			}
			if(!ncfl) {
				rd[num] = i+1;
				num++;
			}
		}
		// Fisher-Yates shuffle: position i swaps with a random one of positions i to 39.
		for(int i=0;i<39;i++) {
			num = (int)(Math.random()*(40-i));
			int es = rd[num+i];
			rd[num+i] = rd[i];
			rd[i] = es;
		}
		// Eight cards per row fill rows 1 to 5, matching the count of 5 that restart set.
		for(int i=0,x=0,y=1;i<40;i++) {
			ba[y][x] = rd[i];
			if(++x == 8) {
				x = 0;y++;
			}
		}
		// dinum counts cards on foundations; it is 12 after the deal and 52 at a win.
		dinum = 12;
		for(int i=0;i<8;i++) sqncheck(i);
	}
	/**
	 * Copies the play buffer into the framed buffer at zx, zy, then shows the frame. update calls
	 * paint directly, so the screen is not cleared between frames.
	 */
	@Override
	public void paint(Graphics g) {
		gfix.drawImage(imgbf,zx,zy,this);
		g.drawImage(imgfix,0,0,this);
	}

	public void update(Graphics g){
		paint(g);
	}
	/**
	 * Starts the loader only before loading has finished; later, a restart of the applet just
	 * repaints.
	 */
	@Override
	public void start() {
		if(th == null && mtnum < 2) {
			th = new Thread(this);
			th.start();
		}
		repaint();
	}
	@Override
	public void stop() {
		if(th != null && mtnum >= 2) th = null;
	}
	@Override
	public void destroy() {
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}
	/**
	 * Chosen by mtnum. Below 2, it polls the tracker every 500 ms while blinking a message, slices
	 * the images and draws the first game. At 2, it adds one letter of the congratulation text
	 * every 150 ms.
	 */
	@Override
	public void run() {
		if(mtnum != 2) {
			dspfl = true;
			while(!mt.checkID(0, true)){
				openwait(gbf);
				try { Thread.sleep(500); } catch(InterruptedException e){};
			}
			// Sheets are 13 cards across and 4 down. The +1 lets a width one pixel short still
			// divide, so 935 gives 936/13 = 72.
			cdw = (cdimg.getWidth(this)+1)/13;cdh = (cdimg.getHeight(this)+1)/4;
			backmax = (bkimg.getWidth(this)+1)/cdw;
			if(backmax > 13 ) backmax = 13;
			mtnum = 1; openwait(gbf);
			cardini();
			while(!mt.checkID(1, true)){
				openwait(gbf);
				try { Thread.sleep(500); } catch(InterruptedException e){};
			}
			mtnum = 2;
			stop();
			playgame(gbf);
			return;
		}
		if(mtnum == 2) {
			// mtnum climbs from 3 to 17, so kansei draws 1 to 15 letters of the 15-letter text.
			// Afterwards playgame sees mtnum above 2 and draws it whole.
			for(int i=0;i<15;i++){
				mtnum++;
				kansei(gbf);
				try { Thread.sleep(150); } catch(InterruptedException e){};
			}
			stop();
			return;
		}
	}
	/**
	 * Clears the area on every call but draws the text only on every other call, so it blinks.
	 * dspfl holds the on/off state between calls.
	 */
	public void openwait(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0,allx,ally);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.setColor(new Color(255,255,0));
		if(!dspfl) dspfl = true;
		else  {
			dspfl = false;
			if(mtnum == 0) g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
			else g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
		}
		repaint();
	}
	/**
	 * Draws over the earlier letters without clearing, in the font f1 and the colour black that
	 * playgame set before starting the thread.
	 */
	public void kansei(Graphics g) {
		g.drawString(kans.substring(0,mtnum-2),kansa,ally/2+10);
		repaint();
	}
	public void dspset(Graphics g){
		g.setColor(new Color(208,158,0));
		g.fillRect(0,0,getSize().width,getSize().height);
		g.setColor(Color.black);
		g.drawRect(5,5,getSize().width-11,getSize().height-11-15);
		g.drawLine(5,35,allx+10,35);
		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.drawString("C     L     O     C     K     2",allx-485,30);
		g.setFont(new Font("TimesRoman",Font.PLAIN,12));
		g.drawString("C   L   O   C   K   2  Ver1.2",15,ally+54);
		g.drawString("Copyright (c) 2003- Rin  All rights reserved",allx-235,ally+54);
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
	 * Redraws everything from ba, di and the selection. The count of cards not yet on foundations
	 * comes first, then foundations and columns, then the no-move message when finishfl is false,
	 * and finally the win text.
	 */
	public void playgame(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数　：　"+(52-dinum),bax+4*(cdw+w)+10,bay+15);
		g.setColor(new Color(0,158,0));
		for(int i=1;i<13;i++) g.drawImage(cardimg[di[2][i]],pos[0][i],pos[1][i],this);
		for(int i=0;i<8;i++) {
			int prx,pry;
			if(i < 4) {
				prx = bax+(cdw+w)*i;
				pry = bay;
			} else {
				prx = bax+(cdw+w)*(i-4);
				pry = hh;
			}
			int mai = ba[0][i];
			if(mai != 0) {
				// Columns longer than dspm squeeze the step so the last card ends within disth.
				// With 15 cards and disth 200, the step is 200/14+1 = 15.
				dsh = mai > dspm ? disth/(mai-1)+1 : h;
				if(bfx == i && chofl && bfpl == 1) {
					for(int j=1;j<=mai;j++) {
						if(bfy <= j) g.drawImage(darkimg[ba[j][i]],prx,pry+j*dsh-dsh,this);
						else g.drawImage(cardimg[ba[j][i]],prx,pry+j*dsh-dsh,this);
					}
				}
				else for(int j=1;j<=mai;j++) g.drawImage(cardimg[ba[j][i]],prx,pry+j*dsh-dsh,this);
			} else g.drawRect(prx,pry,cdw,cdh);
		}
		if(!finishfl) {
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman",Font.BOLD,14));
			g.drawString("これ以上、置けません。",bax+4*(cdw+w)+10,bay+45);
		}
		// In phase 2, a win starts the animation thread; in later phases, the full text is drawn
		// at once.
		if(dinum == 52) {
			g.setColor(Color.black);
			g.setFont(f1);
			if(mtnum == 2) {
				th = new Thread(this);
				th.start();
			}else g.drawString(kans,kansa,ally/2+10);
			finishfl = true;
		}
		repaint();
	}
	/**
	 * When a drag starts, this and dragimgba build a snapshot in imgdr of the table without the
	 * lifted cards.
	 */
	public void dragimgfx(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数　：　"+(52-dinum),bax+4*(cdw+w)+10,bay+15);
		g.setColor(new Color(0,158,0));
		if(!finishfl) {
			g.setColor(Color.red);
			g.drawString("これ以上、置けません。",bax+4*(cdw+w)+10,bay+45);
		}
	}
	public void dragimgba(Graphics g) {
		g.setColor(new Color(0,158,0));
		for(int i=1;i<13;i++) g.drawImage(cardimg[di[2][i]],pos[0][i],pos[1][i],this);
		for(int i=0;i<8;i++) {
			int prx,pry,mai;
			if(i < 4) {
				prx = bax+(cdw+w)*i;
				pry = bay;
			} else {
				prx = bax+(cdw+w)*(i-4);
				pry = hh;
			}
			if((mai = ba[0][i]) == 0) g.drawRect(prx,pry,cdw,cdh);
			else {
				dsh = mai > dspm ? disth/(mai-1)+1 : h;
				if(chox != i) for(int j=1;j<=mai;j++) g.drawImage(cardimg[ba[j][i]],prx,pry+j*dsh-dsh,this);
				else {
					// Only rows above choy stay in place. Lifting from row 1 empties the column,
					// so its outline is drawn.
					if(choy != 1) for(int j=1;j<choy;j++) {
						g.drawImage(cardimg[ba[j][i]],prx,pry+j*dsh-dsh,this);
					} else g.drawRect(prx,pry,cdw,cdh);
				}
			}
		}
	}
	/**
	 * On each drag event, restores the snapshot into gbf, then draws the lifted cards at the
	 * pointer less the grab offset.
	 */
	public void dragameba(Graphics g) {
		g.drawImage(imgdr,0,0,this);
		int mai = ba[0][chox];
		dsh = mai > dspm ? disth/(mai-1)+1 : h;
		for(int j=choy;j<=mai;j++) g.drawImage(cardimg[ba[j][chox]],drx,dry+(j-choy)*dsh,this);
	}
	/**
	 * If chngfl is set when setVisible returns, it is cleared and a new game is dealt.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == trybt) {
			restart();
			playgame(gbf);
		} else if(e.getSource() == setbt) {
			SetClk2 setei = new SetClk2(getFrame(),"設　　定　　変　　更",true);
			setei.setVisible(true);
			if(chngfl) {
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}
	/**
	 * Only records the press, for mouseDragged and mouseReleased; no cards change here.
	 */
	@Override
	public void mousePressed(MouseEvent e){
		int x=e.getX()-zx,y=e.getY()-zy;
		drgst = true;
		hntfl = false;
		int posx = 0,posy = 0;
		prspl = 0;
		chox = choy = 0;
		dr1stx = x; dr1sty = y;
		int pry = 0;
		outer:
		for(int i=0;i<8;i++){
			if(i < 4) {
				posx = bax+(cdw+w)*i;
				posy = bay;
			} else {
				posx = bax+(cdw+w)*(i-4);
				posy = hh;
			}
			if(x >= posx && x<posx+cdw) {
				int taka,mai = ba[0][i];
				if(mai > 0) {
					dsh = mai > dspm ? disth/(mai-1)+1 : h;
					for(int j=1;j<=mai;j++) {
						pry = posy+j*dsh-dsh;
						// A covered card is hit only on its visible strip of dsh pixels; the last
						// card has its full height.
						taka = j < mai ? dsh : cdh;
						if(y >= pry && y<pry+taka) {
							distx = x - posx; disty = y - pry;
							chox = i; choy = j;
							prspl = 1; break outer;
						}
					}
				} else {
					if(y >=  posy && y<posy+cdh) {
						 chox = i;
						 prspl = 1;
						 break;
					}
				}
			}
		}
		// not on a column: check the foundation piles
		if(prspl == 0) for(int i=1;i<13;i++) {
			if(x >= pos[0][i] && x<pos[0][i]+cdw && y >=  pos[1][i] && y<pos[1][i]+cdh) {
				chox = i; prspl = 2;break;
			}
		}
	}
	/**
	 * Finds the release target the same way mousePressed found the source, handles a click or a
	 * drag, then recomputes finishfl and redraws.
	 */
	@Override
	public void mouseReleased(MouseEvent e){
		int x=e.getX()-zx,y=e.getY()-zy,pry = 0;
		int relpl = 0;
		int posx = 0,posy = 0,revx = 0,revy = 0;
		outer:
		for(int i=0;i<8;i++){
			if(i < 4) {
				posx = bax+(cdw+w)*i;
				posy = bay;
			} else {
				posx = bax+(cdw+w)*(i-4);
				posy = hh;
			}
			if(x >= posx && x<posx+cdw) {
				int taka,mai = ba[0][i];
				if(mai > 0) {
					dsh = mai > dspm ? disth/(mai-1)+1 : h;
					for(int j=1;j<=mai;j++) {
						pry = posy+j*dsh-dsh;
						taka = j < mai ? dsh : cdh;
						if(y >= pry && y<pry+taka) {
							revx = i; revy = j;
							relpl = 1; break outer;
						}
					}
				} else {
					if(y >=  posy  && y<posy+cdh) {
						revx = i;
						relpl = 1;
						break;
					}
				}
			}
		}
		if(relpl == 0) {
			for(int i=1;i<13;i++) {
				if(x >= pos[0][i] && x<pos[0][i]+cdw && y >=  pos[1][i] && y<pos[1][i]+cdh){
					revx = i; relpl = 2;break;
				}
			}
		}
		// a click without dragging selects a card, or moves the selected one
		if(Math.abs(x-dr1stx) < 7 && Math.abs(y-dr1sty) < 7 && prspl == relpl && prspl > 0 && chox == revx) {
			if(!chofl) {
				if(prspl == 1) {
					int mai = ba[0][revx];
					if(mai>0) {
						// A click on a last card first tries every foundation. daiken moves the
						// card at once if it fits, and only a card that fits nowhere becomes
						// selected.
						if(mai == revy) {
							int bfnum = ba[mai][revx];
							if(!daiken(bfnum,1,revx,true,0)) {
								chofl = true;
								bfx = revx; bfy = revy;
								bfpl = 1;
							}
						} else if(sqfl == 1) {
							if(sq[revx] == revy) {
								chofl = true;
								bfpl = 1;
								bfx = revx; bfy = revy;
							}
						} else if(sqfl == 2) {
							if(revy >= sq[revx]) {
								chofl = true;
								bfpl = 1;
								bfx = revx; bfy = revy;
							}
						}
					}
				}
			} else {
				int num,nxnum,bfnum;
				// The second click clears the selection whether or not the move succeeds.
				chofl = false;
				switch(relpl) {
				case 1:
					if(bfpl == 1 && bfx != revx) {
						int mai = ba[0][revx];
						nxnum = ba[mai][revx];
						num = ba[0][bfx];
						bfnum = ba[bfy][bfx];
						// The new count mai+num-bfy+1 must stay at most 20, the rows ba has.
						// Moving rows 4 to 6 under a column of 3 gives 3+6-4+1 = 6.
						if(checkset(nxnum,bfnum,0,true) && mai+num-bfy < 20) {
							for(int i=bfy,j=1;i<=num;i++,j++) {
								ba[mai+j][revx] = ba[i][bfx];
								ba[i][bfx] = 0;
							}
							ba[0][revx] = mai+num-bfy+1;
							ba[0][bfx] = bfy-1;
							// The source's run start is recomputed only if the cut was at it. The
							// target's run start still holds because the moved cards fit under its
							// last card; an empty target gets 1.
							if(sq[bfx] == bfy) sqncheck(bfx);
							if(sq[revx] == 0) sq[revx] = 1;
						}
					}
					break;
				case 2:
					if(bfpl == 1) {
						int mai = ba[0][bfx];
						if(mai == bfy) {
							// revx + 1 because daiken decrements dp and treats 0 as searching
							// every foundation.
							daiken(ba[mai][bfx],1,bfx,true,revx + 1);
						}
					}
					break;
				default:
					break;
				}
			}
		} else if(prspl == 1 && !chofl) {
			boolean dpfl;
			int mai,num,nxnum,bfnum;
			switch(relpl) {
			case 1:
				if(chox == revx || choy <= 0);
				else {
					dpfl = false;
					num = ba[0][chox];
					if(num > 0) {
						if(num == choy) dpfl = true;
						else if(sqfl == 1) {
							if(sq[chox] == choy) dpfl = true;
						} else if(sqfl == 2) {
							if(choy >= sq[chox]) dpfl = true;
						}
						if(dpfl) {
							mai = ba[0][revx];
							nxnum = ba[mai][revx];
							bfnum = ba[choy][chox];
							if(checkset(nxnum,bfnum,0,true) && mai+num-choy < 20) {
								for(int i=choy,j=1;i<=num;i++,j++) {
									ba[mai+j][revx] = ba[i][chox];
									ba[i][chox] = 0;
								}
								ba[0][revx] = mai+num-choy+1;
								ba[0][chox] = choy-1;
								if(sq[chox] == choy) sqncheck(chox);
								if(sq[revx] == 0) sq[revx] = 1;
							}
						}
					}
				}
				break;
			case 2:
				mai = ba[0][chox];
				if(mai == choy) {
					daiken(ba[mai][chox],1,chox,true,revx + 1);
				}
				break;
			default:
				break;
			}
		}
		// hntfl was cleared by mousePressed, so cardcheck here only decides whether the no-move
		// message shows.
		finishfl = cardcheck();
		playgame(gbf);
	}
	/**
	 * Uses raw applet coordinates, so the spot is at the top right of the frame, outside the play
	 * area.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		int x=e.getX(),y=e.getY(),p=e.getButton();
		// two right clicks in the top right corner show a hint
		if(x > allx+10&& y < 10 && p == MouseEvent.BUTTON3) {
			// Any mouse movement resets hntcnt in mouseMoved, so the two right clicks must come
			// without moving.
			hntcnt++;
			if(hntcnt == 2) {
				hntcnt = 0;
				hntfl = true;
				chofl = false;
				bfpl = bfx = bfy =  0;
				// With hntfl set, cardcheck marks the move it finds as the selection, which
				// playgame draws dark.
				cardcheck();
				playgame(gbf);
			}
		}
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		hntcnt = 0;hntfl = false;
	}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	/**
	 * drgst is set by mousePressed and cleared on the first drag event, so the snapshot is built
	 * once per press.
	 */
	@Override
	public void mouseDragged(MouseEvent e){
		int x=e.getX()-zx,y=e.getY()-zy;
		if(prspl == 1 && !chofl && ba[0][chox] > 0) {
			drx = x -distx;dry = y - disty;
			if(drgst) {
				drgst = false;
				dragimgfx(gdr);
				dragimgba(gdr);
			}
			dragameba(gbf);
			repaint();
		}
	}
	/**
	 * Tells whether card bn may go under card nn. ud 0 wants bn one rank below nn, 1 one rank
	 * above, and 2 either. akfl lets ranks wrap. bn 0 never fits.
	 */
	public boolean checkset(int nn, int bn,int ud, boolean akfl) {
		boolean flg = false,ofl = false;
		int nc,ns,bc,bs;
		if(bn > 0) {
			nc = (nn-1)%13+1;ns = (nn-1)/13;
			bc = (bn-1)%13+1;bs = (bn-1)/13;
			// nn 0 is an empty column: bafl 1 takes only kings, bafl 2 anything, and other values
			// nothing.
			if(nn == 0) {
				switch(bafl) {
				case 1:
					if(bc == 13) flg = true;
					break;
				case 2:
					 flg = true;
					break;
				}
			} else if(bc > 0) {
				switch(ud) {
				case 0:
					// With wrapping, an ace target counts as 14, so a king fits under it: 13+1 ==
					// 14.
					if(akfl && nc == 1) nc = 14;
					if(bc+1  == nc) ofl = true;
					break;
				case 1:
					if(akfl && nc == 13) nc = 0;
					if(bc-1  == nc) ofl = true;
					break;
				case 2:
					if(akfl && ((bc == 1 && nc == 13) || (bc == 13 && nc == 1))) ofl = true;
					if(!ofl && (bc-1 == nc || bc+1 == nc)) ofl = true;
					break;
				}
				if(ofl) {
					// stfl 0 needs the same suit index, 1 suit indexes of different parity, 2 the
					// same parity, and 3 allows any suit.
					switch(stfl) {
					case 0:
						if(bs == ns) flg = true;
						break;
					case 1:
						if(bs %2 != ns %2) flg = true;
						break;
					case 2:
						if(bs %2 == ns %2) flg = true;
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
	 * Card num fits a foundation with its suit and rank one above the top, where a king top counts
	 * as 0 so an ace follows it. dp 0 takes the first match of 1 to 12; dp k checks only k. With
	 * ff, the card is placed and dinum grows; with pl 1, the last card of column xx is removed, so
	 * callers pass that card.
	 */
	public boolean daiken(int num, int pl,int xx , boolean ff,int dp) {
		boolean sfl = false; int nst,ncd,bst,bcd,stn = 0;
		if(num > 0) {
			ncd = (num-1)%13+1;nst = (num-1)/13;
			if(dp <= 0) {
				for(int i=1;i<=12;i++) {
					bst = di[0][i]; bcd = di[1][i]; stn = i;
					if(bcd == 13) bcd = 0;
					if(bcd+1 == ncd && bst == nst) {
						sfl = true;
						break;
					}
				}
			} else {
				dp--;stn = dp;
				bst = di[0][dp]; bcd = di[1][dp];
				if(bcd == 13) bcd = 0;
				if(bcd+1 == ncd && bst == nst) {
					sfl = true;
				}
			}
			if(sfl && ff) {
				di[0][stn] = nst;
				di[1][stn] = ncd;
				di[2][stn] = num;
				dinum++;
				if(pl == 1) {
					int mai = ba[0][xx];
					ba[mai][xx] = 0;
					ba[0][xx]--;
					// If the run began at the removed card, the run start is recomputed.
					if(sq[xx] == mai) {
						sqncheck(xx);
					}
				}
			}
		}
		return sfl;
	}
	/**
	 * Walks up from the last card while each upper card is one rank higher and meets stfl, setting
	 * sq[x] to the first row of that run. Ranks 3, 9, 8, 7 in one suit with stfl 0 give sq 2.
	 */
	public void sqncheck(int  x) {
		int num = ba[0][x],nxnum,bfnum,nxst,nxcd,bfst,bfcd;
		boolean fl;
		sq[x] = 1;
		if(num > 1) {
			bfnum = ba[num][x];
			bfcd = (bfnum-1)%13+1; bfst = (bfnum-1)/13;
			for(int i=num-1;i>0;i--) {
				nxnum = ba[i][x];
				nxcd = (nxnum-1)%13+1; nxst = (nxnum-1)/13;
				// A king below counts as 0, so an ace above it continues the run.
				if(bfcd == 13) bfcd = 0;
				if(bfcd+1 != nxcd) {
					sq[x] = i+1;
					break;
				}
				fl = false;
				switch(stfl) {
				case 0:
					if(bfst == nxst) fl = true;
					break;
				case 1:
					if(bfst %2 != nxst %2) fl = true;
					break;
				case 2:
					if(bfst %2 == nxst %2) fl = true;
					break;
				case 3:
					fl = true;
					break;
				}
				if(!fl) {
					sq[x] = i+1;
					break;
				}
				bfcd = nxcd; bfst = nxst;
			}
		} else if(num == 0) sq[x] = 0;
	}
	// returns whether any move is still possible; with the hint flag set, marks that move
	public boolean cardcheck() {
		boolean chkfl = false;
		int mai,num,nxnum,bnum,mm,blk=0,mvcd = 0;
		// Only with an empty column. mvcd is the triangular number of empty columns, so 3 empty
		// gives 1+2+3 = 6, and it bounds how many cards count as movable.
		if(bafl > 0) {
			for(int i=0;i<8;i++) if(ba[0][i] == 0) blk++;
			if(blk > 0) {
				for(int i=1;i<=blk;i++)  mvcd += i;
				for(int i=0;i<8;i++) {
					mai = ba[0][i];
					if(mai > 0) {
					 		// With bafl 1, a run starting with a king below other cards can move:
					 		// as a whole if sqfl allows runs, or else only when the king is the
					 		// last card.
					 		if(bafl == 1) {
								num = ba[sq[i]][i];
								if((num-1)%13+1 == 13 && sq[i] > 1) {
									if(sqfl != 0) {
										if(hntfl) {
											bfx = i; bfy = sq[i];
											bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										return chkfl;
									} else if(mai == sq[i]) {
										if(hntfl) {
											bfx = i; bfy = mai;
											bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										return chkfl;
									}
								}
							} else if(bafl == 2) {
								// With bafl 2, a run not at the top can move if it is at most mvcd
								// long with sqfl 0, or at any length when runs move.
								if(sqfl == 0) {
									if(mai-sq[i]+1 <= mvcd && sq[i] > 1) {
										if(hntfl) {
											bfx = i; bfy = mai;
											bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										return chkfl;
									}
								} else if(sq[i] > 1) {
									if(hntfl) {
										bfx = i; bfy = sq[i];
										bfpl = 1;
										chofl = true;
									}
									chkfl = true;
									return chkfl;
								}
							}
							// For a run longer than mvcd, checks whether any of the mvcd cards
							// above the last could reach a foundation once the cards below it are
							// spread out. When exactly mvcd cards sit below the run start, it also
							// checks whether that start fits under another column.
							if(!chkfl && mai-sq[i]+1 > mvcd) {
								for (int j=mai-1;j>=mai-mvcd;j--) {
									bnum = ba[j][i];
									if(daiken(bnum, 1,i,false,0)) {
										if(hntfl) {
											bfx = i; bfy = mai;
											bfpl = 1;
											chofl = true;
										}
										chkfl = true;
										return chkfl;
									}
								}
								if(mai-sq[i] == mvcd) {
									bnum = ba[sq[i]][i];
									for(int j=0;j<8;j++) {
										mm = ba[0][j];
										if(mm > 0 && i != j) {
											nxnum = ba[mm][j];
											if(checkset(nxnum,bnum,0,true) && mm < 20) {
												if(hntfl) {
													bfx = i; bfy = mai;
													bfpl = 1;
													chofl = true;
												}
												chkfl = true;
												return chkfl;
											}
										}
									}
								}
							}
					}
				}
			}
		}
		if(!chkfl) {
				for(int i=0;i<8;i++) {
					mai = ba[0][i];
					// For an empty column this reads ba[0][i], which is 0, so checkset sees an
					// empty target.
					bnum = ba[mai][i];
					if(mai > 0 && daiken(bnum, 1, i, false,0 )) {
						chkfl = true;
						if(hntfl) {
							bfx = i; bfy = mai;
							bfpl = 1;
							chofl = true;
						}
						return chkfl;
					} else {
						for(int j=0;j<8;j++) {
							if(i != j) {
									num = ba[0][j]; nxnum = ba[num][j];
									if(num > 0) {
										if(checkset(bnum,nxnum,0,true) && mai < 20) {
											// If j's last card continues a run, moving it counts
											// only when the card it uncovers can reach a
											// foundation. If it is a lone run start, it counts
											// unless one single card would just shift into an
											// empty column.
											if(sq[j] != num) {
												if(num > 1) {
													nxnum = ba[num-1][j];
													if(daiken(nxnum, 1, i, false,0 )) {
														chkfl = true;
														if(hntfl) {
															bfx = j; bfy = num;
															bfpl = 1;
															chofl = true;
														}
														return chkfl;
													}
 												}
											} else {
												if(mai != 0) {
													chkfl = true;
													if(hntfl) {
														bfx = j; bfy = num;
														bfpl = 1;
														chofl = true;
													}
													return chkfl;
												} else if(num > 1) {
													chkfl = true;
													if(hntfl) {
														bfx = j; bfy = num;
														bfpl = 1;
														chofl = true;
													}
													return chkfl;
												}
											}
										}
										// When runs move, also tests j's whole run under i, with
										// the same exception for an empty target.
										if(sqfl > 0) {
											nxnum = ba[sq[j]][j];
											if(checkset(bnum,nxnum,0,true) && mai+num-sq[j] < 20) {
												if(mai != 0) {
													chkfl = true;
													if(hntfl) {
														bfx = j; bfy = sq[j];
														bfpl = 1;
														chofl = true;
													}
													return chkfl;
												} else if(sq[j] > 1) {
													chkfl = true;
													if(hntfl) {
														bfx = j; bfy = sq[j];
														bfpl = 1;
														chofl = true;
													}
													return chkfl;
												}
											}
											// sqfl 2 also tries each cut k inside the run whose
											// upper neighbour could then reach a foundation.
											if(sqfl == 2) {
												if(num > sq[j]) {
													for(int k=num;k>sq[j];k--) {
														nxnum = ba[k][j];
														if(checkset(bnum,nxnum,0,true) && mai+num-k < 20 && k > 1) {
															nxnum = ba[k-1][j];
															if(daiken(nxnum,1,i,false,0)) {
																chkfl = true;
																if(hntfl) {
																	bfx = j; bfy = k;
																	bfpl = 1;
																	chofl = true;
																}
																return chkfl;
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
		// No move was found. With msgfl set, the result is true only for a finished game; with it
		// clear, it is always true and the message never shows.
		if(msgfl) {
			if(dinum != 52) chkfl = false;
			else chkfl = true;
		} else chkfl = true;
		return chkfl;
	 }
	/**
	 * Walks the parent chain to the first Frame to own the dialog, and returns null when there is
	 * none.
	 */
	public Frame getFrame() {
  		Container parent = getParent();
  		while(!(parent instanceof Frame) && (parent != null))
			parent = parent.getParent();
		return (Frame)parent;
	}
	/**
	 * w is the horizontal gap between cards. h is the ring step in cardini until it is reused as
	 * the card step inside a column.
	 */
	int w,h;
	private static final long serialVersionUID = 1L;
}
