/*
 * Runs a one-deck patience game inside an applet. A background thread loads the card sheet and the
 * back sheet, cuts them into per-card images, lays out the table and deals; mouse and button
 * handlers then take over. Cards are ints 1..52 held in arrays for four foundations (di), eight
 * wings (ba), a face-down trunk (ho), a stock (te) and a waste (st), each with a count field.
 * Plays to a foundation go through daiken, cardcheck then decides whether any move remains, and
 * playgame redraws the whole table into gbf. paint copies gbf into the framed imgfix buffer and
 * then to the screen, so drawing code touches only buffers and calls repaint.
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
 * Shared codes: prspl and rlspl use 0 for none, 1 for a wing, 2 for the stock, 3 for the waste and
 * 4 for a foundation, and chox or canx hold 10 when no indexed pile was hit.
 */
public class eglwing extends Applet implements ActionListener,MouseListener,MouseMotionListener,Runnable{
    private static final long serialVersionUID = 1L;
    /**
     * Indexed by card number 1..52, so slots 0 and 53 stay null. darkimg holds the same crops
     * taken from the DarkFilter output and is drawn for a selected waste card.
     */
    Image[] cardimg = new Image[54];
    Image[] darkimg = new Image[54];
    /**
     * Back designs cut from back.gif, at most 13 (backmax is capped to match). backnum picks the
     * one drawn for the trunk and the stock.
     */
    static Image[] backimg = new Image[13];
    Image cdimg,bkimg,dkimg;
    /**
     * gfix/imgfix cover the whole applet with frame and titles, gbf/imgbf is the play area drawn
     * at (zx, zy), and gdr/imgdr holds the still table behind a dragged card.
     */
    Graphics gfix,gbf,gdr;
    Image imgfix,imgbf,imgdr;
    MediaTracker mt;
    Thread th = null;
    /**
     * mtnum is 0 while sheets load, 1 while cards are cut, and 2 once play can start. The finish
     * animation then raises it to 17.
     */
    int mtnum;
    /**
     * Stock and waste are stacks with the top at index count-1. Thirty slots are enough because
     * cards enter them only from each other, starting from 30 in the stock.
     */
    int te[] = new int[30];
    /**
     * For foundation i, di[0][i] is the suit 0..3, di[1][i] the rank 1..13 (0 means empty) and
     * di[2][i] the card number.
     */
    int di[][] = new int[3][4];
    int ba[] = new int[8];
    /**
     * The trunk: 13 face-down cards whose top ho[honum-1] refills an emptied wing before the waste
     * or stock do.
     */
    int ho[] = new int[13];
    int st[] = new int[30];
    static int cdw,cdh,backmax,backnum;
    /**
     * With tefl true the stock may be redealt only twice. With msgfl false cardcheck always
     * succeeds, so the red no-move message never appears. chngfl is read after the settings dialog
     * closes.
     */
    static boolean chngfl,tefl,msgfl;
    /**
     * w and h are the column gap and the fan step. tenum, stnum, dinum and honum count stock,
     * waste, foundation and trunk cards. difst is the rank every foundation must start with, and
     * teset counts redeals.
     */
    int w,h,tenum,stnum,dinum,honum,difst,teset;
    Button trybt,setbt;
    int tex,tey,dix,diy,stx,sty,hox,hoy;
    /**
     * chofl stays true while a card is selected, waiting for the next click to place it.
     */
    int prspl,chox,choy;
    boolean chofl,drgst;
    /**
     * drx, dry are the dragged card's top-left. distx, disty keep the grab offset inside the card.
     * dr1stx, dr1sty hold the press point used to tell clicks from drags.
     */
    int drx,dry,distx,disty,dr1stx,dr1sty;
    boolean dspfl,finishfl;
    /**
     * baxy[0][i] and baxy[1][i] are the x and y of wing i in play-area coordinates.
     */
    int baxy[][] = new int[2][8];
    /**
     * bfx and bfpl give the selected card's wing index and source (1 wing, 3 waste). hntcnt counts
     * corner right-clicks.
     */
    int bfx,bfy,bfpl,hntcnt;
    boolean hntfl;
    /**
     * zx, zy place the play area inside the applet. allx, ally are its size.
     */
    final int zx = 8,zy = 38;
    int allx,ally;
    Font f1 = new Font("TimesRoman", Font.BOLD, 30);
    String kans = "CONGRATULATION!";
    /**
     * Measured once at construction so the finish text can be centred in the play area.
     */
    int kanlen = getFontMetrics(f1).stringWidth(kans);

	public void init(){
		setLayout(null);
		// The play area is inset zx on both sides, zy at the top and 23 pixels at the bottom for
		// the footer line.
		allx = getSize().width - 2 * zx;
		ally = getSize().height - 1 * zy - 23;
		setBackground(new Color(0xd0,0x9e,0x00));
        setForeground(Color.black);
		// オフスクリーンを作成
        imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();
		// The component background is left green, and play-area clears use getBackground(), so
		// this is the table colour.
		setBackground(new Color(0x00,0x80,0x00));
        setForeground(Color.black);
		// オフスクリーンを作成
        imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		// オフスクリーンを作成
        imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
        dspfl = true;
        mtnum = 0;
        msgfl = true;
        tefl = true;
        add(trybt = new Button("開　始"));
        trybt.setBounds( 50, 10, 60, 20);
        add(setbt = new Button("設　定"));
        setbt.setBounds(130, 10, 60, 20);
        trybt.addActionListener(this);
        setbt.addActionListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
		mt = new MediaTracker(this);
		// Both sheets share tracker ID 0, which run waits on before it can measure the card size.
		cdimg = getImage(getCodeBase(),"trump.gif");
        mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(),"back.gif");
        mt.addImage(bkimg, 0);
		backnum = 1;
        // The frame, title and footer are drawn once into gfix; paint later overwrites only its
        // play-area part.
        dspset(gfix);
	}
  
  	/**
  	 * Runs on the loader thread once cdw, cdh and backmax are known: builds every card image,
  	 * computes the layout from the play-area size, then deals.
  	 */
  	public void cardini(){
		mt = new MediaTracker(this);
        ImageFilter filter = new DarkFilter();
        ImageProducer producer = new FilteredImageSource(cdimg.getSource(),filter);
		// The whole sheet passed through DarkFilter, cropped below exactly like the normal sheet.
		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);
		int i,j,k;
		for(i=0;i<4;i++){
			for(j=0;j<13;j++){
				// Sheet rows are suits and columns are ranks, matching the (num-1)%13+1 and
				// (num-1)/13 decoding in daiken. For example, row 1, column 4 is card 18: rank 5,
				// suit 1.
				k =13*i+j+1;
				cardimg[k] = createImage( new FilteredImageSource(cdimg.getSource(), new CropImageFilter(j*cdw, i*cdh, cdw, cdh) ) );
				darkimg[k] = createImage( new FilteredImageSource(dkimg.getSource(), new CropImageFilter(j*cdw, i*cdh, cdw, cdh) ) );
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}
		// Back designs lie side by side in one row, one card width each.
		for(i=0;i<backmax;i++){
			backimg[i] = createImage( new FilteredImageSource(bkimg.getSource(), new CropImageFilter(i*cdw, 0, cdw, cdh) ) );
			mt.addImage(backimg[i], 1);
		}
        // Nine card columns with eight gaps of w. For example, allx 700 and cdw 71 give w =
        // (700-639-10)/8 = 6.
        w = ( allx-9*cdw-10)/8;
        // Vertical step for the 13-card trunk fan, leaving two card heights and 20 pixels. For
        // example, ally 500 and cdh 96 give h = (500-192-20)/13 = 22.
        h = ( ally-2*cdh-20)/13;
        int bax,bay;
        // Left margin that centres the nine columns.
        bax = ( allx-9*cdw-8*w)/2;
        // Works out to about bax+2.5*(cdw+w), so the four foundations, cdw+w apart, are centred
        // over the trunk column up to integer rounding.
        dix = bax+3*(cdw+w)-cdw+cdw/2-w/2;
        // Stock in column 3, trunk in column 4 and waste in column 5, with stock and waste sitting
        // below wings 3 and 4.
        tex = bax+3*(cdw+w);
        hox = tex+cdw+w;

        stx = hox+cdw+w;
        // Centres the block made of the foundation row, a 10-pixel gap and the trunk fan of 13
        // steps plus one card.
        diy = (ally-2*cdh-13*h-10)/2;
        bay = diy+cdh+10;
        hoy = bay;
        // Stock and waste sit 13 steps below the trunk top, where a 14th fanned trunk card would
        // go.
        tey = hoy+13*h;
        sty = tey;

    	// Wings 0..3 take columns 0..3, stepping up toward the centre (wing 0 lowest at bay+3h).
    	// Wings 4..7 take columns 5..8 stepping down, skipping the trunk column.
    	for(i=0;i<8;i++){
			if(i<4){
				baxy[0][i]=bax+i*(cdw+w);
				baxy[1][i]=bay+(3-i)*h;
			}
			else{
				baxy[0][i]=bax+(i+1)*(cdw+w);
				baxy[1][i]=bay+(i-4)*h;
			}
        }
		restart();
	}

	/**
	 * Clears every pile, the selection and the hint state, and sets mtnum to 2 so a finished game
	 * can replay its animation. It then redeals until cardcheck reports a move.
	 */
	public void restart(){
  		int i,j;
    	for(i=0;i<4;i++) for(j=0;j<3;j++) di[j][i] = 0;
    	for(i=0;i<30;i++){ te[i] = 0; st[i] = 0;}
    	for(i=0;i<8;i++) ba[i] = 0;
    	for(i=0;i<13;i++) ho[i] = 0;
		prspl = 0;
		finishfl = true;
		chofl = false;
		hntfl = false;
		hntcnt = 0;
		mtnum =  2;
		do {
			cardset();
		} while (cardcheck() == false);
	} 
	public void cardset(){
		int i,j,num,es;
		int rd[] = new int[52];
		for(i=0;i<52;i++) rd[i] = i+1;
		// Fisher–Yates shuffle: step i swaps rd[i] with a random element of rd[i..51].
		for(i=0;i<51;i++){
        	j = (int)(Math.random()*(52-i));
			es = rd[j+i]; rd[j+i] = rd[i]; rd[i] = es;
		}
		// The first card starts foundation 0, and its rank becomes difst. For example, card 30
		// gives rank 4, suit 2.
		num =rd[0]; di[2][0] = num ; difst = (num-1)%13+1;di[1][0] = difst ; di[0][0] = (num-1)/13;
		// The other 51 cards go rd[1..8] to the wings, rd[9..21] to the trunk and rd[22..51] to
		// the stock.
		for(i=0;i<8;i++) ba[i] = rd[i+1];
		for(i=0;i<13;i++) ho[i] = rd[i+9];
		for(i=0;i<30;i++) te[i] = rd[i+22];
		tenum = 30; honum = 13; stnum = 0; teset = 0; dinum = 1;
	}

  	/**
  	 * Copies the play buffer into the framed buffer at (zx, zy), then the framed buffer to the
  	 * screen.
  	 */
  	public void paint(Graphics g){
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

  	/**
  	 * Skips the default background clear, since paint covers the whole area.
  	 */
  	public void update(Graphics g){
		paint(g);
	}  
  
	/**
	 * Starts the loader thread only while images are not ready; afterwards start just repaints.
	 */
	public void start(){
		if(th ==null && mtnum < 2){
			th = new Thread(this);
			th.start();
		}
		repaint();
	}  
 
	/**
	 * Only drops the thread reference, and only once loading has finished; the running thread is
	 * not interrupted.
	 */
	public void stop(){
		if(th != null && mtnum >= 2){
			th =null;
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
	 * mtnum picks the job: below 2 it loads and prepares images, and at 2 it plays the
	 * letter-by-letter finish animation.
	 */
	public void run(){
		if(mtnum < 2){
			dspfl = true;
			// checkID with true also starts loading. Each 500 ms poll redraws the blinking wait
			// text.
			while(!mt.checkID(0, true)){
            	openwait(gbf);
            	try{
					Thread.sleep(500);
            	}catch(InterruptedException e){}
			}
			// The card sheet is 13 columns by 4 rows. For example, a 935-pixel-wide sheet gives
			// (935+1)/13 = 72.
			cdw=(cdimg.getWidth(this)+1)/13;
			cdh=(cdimg.getHeight(this)+1)/4;
			// backmax is the number of whole card widths in the back sheet, capped at the 13 slots
			// of backimg.
			backmax=(bkimg.getWidth(this)+1)/cdw;
			if(backmax > 13) backmax=13;
            openwait(gbf);
            mtnum = 1;
			cardini();
			while(!mt.checkID(1, true)){
            	openwait(gbf);
            	try{
					Thread.sleep(500);
            	}catch(InterruptedException e){}
			}
            // mtnum is now 2, so stop clears th, and playgame draws the first deal.
            mtnum = 2;
            stop();
            playgame(gbf);
		}
		else if(mtnum == 2){
        	// Fifteen steps, one per letter of kans. mtnum goes 3..17 and kansei draws the first
        	// mtnum-2 letters, 150 ms apart. Because mtnum ends at 17, a later playgame draws the
        	// full text instead of starting a thread.
        	for(int i = 0; i < 15; i++){
                mtnum++; kansei(gbf);
                try{
					Thread.sleep(150);
                }catch(InterruptedException e){}
			}
			stop();
		}
	}

    /**
     * Clears the play area and toggles dspfl on each call, drawing text only on every other call
     * so it blinks. mtnum 0 selects the loading text, otherwise the setting text.
     */
    public void openwait(Graphics g){
		g.setColor(getBackground());
        g.fillRect(0, 0,allx,ally);
		g.setFont(new java.awt.Font("TimesRoman", Font.BOLD, 26));
        g.setColor(new Color(0xff,0xff,0x00));
    	if(!dspfl){
    		dspfl = true;
		}
		else{
    		dspfl = false;
        	if(mtnum == 0) g.drawString("Loading .....", (allx-130)/2, (ally-120)/2);
        	else	g.drawString("Setting .....", (allx-130)/2, (ally-120)/2);
		}
		repaint();
	}

    /**
     * Draws without clearing; each longer prefix covers the previous one at the same position.
     */
    public void kansei(Graphics g){
		g.drawString(kans.substring(0, mtnum - 2), (allx-kanlen)/2, ally/2);
		repaint();
	}    

    /**
     * Paints the fixed frame into gfix: gold background, outline, title, footer and a two-pixel
     * bevel around the play area, darker on top and left, lighter on bottom and right.
     */
    public void dspset(Graphics g){
		g.setColor(new Color(0xd0,0x9e,0x00));
        g.fillRect(0, 0,getSize().width,getSize().height);
		g.setColor(Color.black);
		g.drawRect(5, 5,getSize().width-11,getSize().height-26);
        g.drawLine(5, zy-3, allx + zx + 2, zy-3);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
        g.drawString("E   A   G   L   E   W   I   N   G", allx-485, 30);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        g.drawString("E a g l e W i n g  Ver1.1", 15, ally+54);
        g.drawString("Copyright (c) 2006- Sakura  All rights reserved", allx-235, ally+54);
		g.setColor(new Color(0x00,0x60,0x00));
    	g.drawLine(zx-2, zy-2, allx + zx + 1, zy-2);
    	g.drawLine(zx-2, zy-1, allx + zx + 0, zy-1);
    	g.drawLine(zx-2, zy+0, zx-2, ally + zy + 1);
    	g.drawLine(zx-1, zy+0, zx-1, ally + zy+0);
		g.setColor(new Color(0x00,0x9e,0x00));
    	g.drawLine(allx + zx +1, zy-1, allx + zx + 1, ally + zy + 1);
    	g.drawLine(allx + zx +0, zy+0, allx + zx + 0, ally + zy + 1);
    	g.drawLine(zx+0, ally + zy +0, allx + zx - 1, ally + zy +0);
    	g.drawLine(zx-1, ally + zy +1, allx + zx - 1, ally + zy +1);
    }

    /**
     * Rebuilds the whole table in g from the pile arrays; called after every change and ends with
     * repaint.
     */
    public void playgame(Graphics g){
		int i,prx,pry;
		g.setColor(getBackground());
        g.fillRect(0, 0,allx,ally);
		g.setColor(Color.black); g.setFont(new Font("TimesRoman", Font.BOLD, 14));
        g.drawString("残り枚数："+(52-dinum), dix+4*(cdw+w)+10, diy+20);
		g.setColor(new Color(0x00,0x9e,0x00));
        for(i=0;i<4;i++){
            prx = dix+i*(cdw+w);
            // Empty piles are drawn as green outlines. A foundation counts as empty when di[1][i]
            // is 0.
            if(di[1][i] == 0) g.drawRect(prx, diy, cdw-1, cdh-1);
            else g.drawImage(cardimg[di[2][i]], prx, diy, this);
        }
        for(i=0;i<8;i++){
            prx = baxy[0][i]; pry = baxy[1][i];
            if(ba[i] == 0) g.drawRect(prx, pry, cdw-1, cdh-1);
            else g.drawImage(cardimg[ba[i]], prx, pry, this);
        }
        // The trunk is fanned downward, one back per card, h apart.
        if(honum != 0){
            for(i=0;i<honum;i++){
            	pry = hoy+i*h;
            	g.drawImage(backimg[backnum], hox, pry, this);
			}
        }
        else g.drawRect(hox, hoy, cdw-1, cdh-1);
        // An empty stock shows whether clicking can redeal. It shows a red cross when all cards
        // are home, when redeals are limited and two are used, or when they are unlimited and the
        // waste is empty; otherwise it shows a ring.
        if(tenum == 0){
        	g.drawRect(tex, tey, cdw-1, cdh-1);
			if(dinum == 52) batu(g);
			else if(tefl){
				if(teset >= 2) batu(g);
				else maru(g);
			}
			else{
				if(stnum > 0) maru(g);
				else batu(g);
			}
        }
        else g.drawImage(backimg[backnum], tex, tey, this);
		// A waste card selected by a click (chofl with a press on the waste) is drawn from
		// darkimg.
		if(stnum == 0) g.drawRect(stx, sty, cdw-1, cdh-1);
		else if(chofl == true && prspl == 3) g.drawImage(darkimg[st[stnum-1]], stx, sty, this);
		else g.drawImage(cardimg[st[stnum-1]], stx, sty, this);
   		// finishfl is false when cardcheck found no move, and then the red message is shown.
   		if(finishfl == false){
        	g.setColor(Color.red);
       		g.drawString("これ以上、置けません。", dix+4*(cdw+w)+10, diy+50);
   		}
		// All 52 cards are home. While mtnum is 2 a new thread runs the animation; after it, mtnum
		// is 17 and the full text is drawn directly.
		if(dinum == 52){
       		g.setColor(Color.black); g.setFont(f1);
       		if(mtnum == 2) {
       			th = new Thread(this);
       			th.start();
       		}
       		else g.drawString(kans, (allx-kanlen)/2, ally/2);
       		finishfl = true;
       	}
		repaint();
	}

	/**
	 * Red cross over the stock slot, seven one-pixel lines per stroke. It ends by restoring the
	 * outline green that the next drawRect calls rely on.
	 */
	public void batu(Graphics g){
	    int xx1,yy1,xx2,yy2;
        g.setColor(Color.red);
    	xx1 = tex+10+0; yy1 = tey+10+cdh/2-cdw/2;
    	xx2 = tex+cdw-16; yy2 = tey+cdh/2+cdw/2-10;
        g.drawLine(xx1,yy1,xx2,yy2); g.drawLine(xx1+1,yy1,xx2+1,yy2);
        g.drawLine(xx1+2,yy1,xx2+2,yy2); g.drawLine(xx1+3,yy1,xx2+3,yy2);
        g.drawLine(xx1+4,yy1,xx2+4,yy2); g.drawLine(xx1+5,yy1,xx2+5,yy2);
        g.drawLine(xx1+6,yy1,xx2+6,yy2);
        g.drawLine(xx1+0,yy2,xx2+0,yy1); g.drawLine(xx1+1,yy2,xx2+1,yy1);
        g.drawLine(xx1+2,yy2,xx2+2,yy1); g.drawLine(xx1+3,yy2,xx2+3,yy1);
        g.drawLine(xx1+4,yy2,xx2+4,yy1); g.drawLine(xx1+5,yy2,xx2+5,yy1);
        g.drawLine(xx1+6,yy2,xx2+6,yy1);
		g.setColor(new Color(0x00,0x9e,0x00));
	}
  
	/**
	 * A disc cdw-20 wide with a disc 10 pixels smaller, offset 5, in the table green on top,
	 * leaving a 5-pixel ring. The ring is yellow once a limited redeal has been used, green
	 * otherwise.
	 */
	public void maru(Graphics g){
		if(tefl == true && teset >= 1) g.setColor(new Color(255,255,0));
			else g.setColor(new Color(0,255,0));
       	g.fillOval(tex+10, tey+10+cdh/2-cdw/2, cdw-20, cdw-20);
		g.setColor(new Color(0,128,0));
       	g.fillOval(tex+15, tey+15+cdh/2-cdw/2, cdw-30, cdw-30);
		g.setColor(new Color(0x00,0x9e,0x00));
	}

    /**
     * Drag background: like playgame but without wings, waste, the all-home cross and repaint.
     * dragimgba or dragimgst add the wings and waste afterwards.
     */
    public void dragimgfx(Graphics g){
		int i,prx,pry;
		g.setColor(getBackground());
        g.fillRect(0, 0,allx,ally);
		g.setColor(Color.black); g.setFont(new Font("TimesRoman", Font.BOLD, 14));
        g.drawString("残り枚数："+(52-dinum), dix+4*(cdw+w)+10, diy+20);
		g.setColor(new Color(0x00,0x9e,0x00));
        for(i=0;i<4;i++){
            prx = dix+i*(cdw+w);
            if(di[1][i] == 0) g.drawRect(prx, diy, cdw-1, cdh-1);
            else g.drawImage(cardimg[di[2][i]], prx, diy, this);
        }
        if(honum != 0){
            for(i=0;i<honum;i++){
            	pry = hoy+i*h;
            	g.drawImage(backimg[backnum], hox, pry, this);
			}
        }
        else g.drawRect(hox, hoy, cdw-1, cdh-1);
        if(tenum == 0){
        	g.drawRect(tex, tey, cdw-1, cdh-1);
			if(tefl){
				if(teset >= 2) batu(g);
				else maru(g);
			}
			else{
				if(stnum > 0) maru(g);
				else batu(g);
			}
        }
        else g.drawImage(backimg[backnum], tex, tey, this);
   		if(finishfl == false){
	        g.setColor(Color.red);
       		g.drawString("これ以上、置けません。", dix+4*(cdw+w)+10, diy+50);
   		}
    }
    
    /**
     * Wings with the dragged wing chox drawn empty, plus the waste top.
     */
    public void dragimgba(Graphics g){
		int i,prx,pry;
		g.setColor(new Color(0x00,0x9e,0x00));
        for(i=0;i<8;i++){
            prx = baxy[0][i]; pry = baxy[1][i];
            if(ba[i] == 0 || i == chox) g.drawRect(prx, pry, cdw-1, cdh-1);
            else g.drawImage(cardimg[ba[i]], prx, pry, this);
        }
		if(stnum == 0) g.drawRect(stx, sty, cdw-1, cdh-1);
		else g.drawImage(cardimg[st[stnum-1]], stx, sty, this);
    }
    
	/**
	 * Wings, plus the waste as it looks without its top card: the card below, or an outline when
	 * one or none remain.
	 */
	public void dragimgst(Graphics g){
		int i,prx,pry;
		g.setColor(new Color(0x00,0x9e,0x00));
        for(i=0;i<8;i++){
            prx = baxy[0][i]; pry = baxy[1][i];
            if(ba[i] == 0) g.drawRect(prx, pry, cdw-1, cdh-1);
            else g.drawImage(cardimg[ba[i]], prx, pry, this);
        }
		if(stnum == 0) g.drawRect(stx, sty, cdw-1, cdh-1);
		else if(stnum == 1) g.drawRect(stx, sty, cdw-1, cdh-1);
		else g.drawImage(cardimg[st[stnum-2]], stx, sty, this);
    }

	/**
	 * On each drag event, restores the background from imgdr into gbf and draws the moving card at
	 * drx, dry.
	 */
	public void dragameba(Graphics g){
		g.drawImage(imgdr, 0, 0, this);
		g.drawImage(cardimg[ba[chox]], drx, dry, this);
	}

	public void dragamest(Graphics g){
		g.drawImage(imgdr, 0, 0, this);
		g.drawImage(cardimg[st[stnum-1]], drx, dry, this);
	}
      
  	/**
  	 * trybt deals a new game. setbt opens a modal SetEwg dialog, so setVisible blocks until it
  	 * closes, and a new deal follows only if chngfl is true by then.
  	 */
  	public void actionPerformed(ActionEvent e){
		if(e.getSource() == trybt){
			restart();
            playgame(gbf);
		}
		else if(e.getSource() == setbt){
			chngfl = false;
			SetEwg setei = new SetEwg(getFrame(),"設　　定　　変　　更",true);
			setei.setVisible(true);
			if(chngfl){
				chngfl = false;
				restart();
                playgame(gbf);
			}
		}
	}  
  
    /**
     * Records what was pressed, in play-area coordinates: wings first, then stock, waste and
     * foundations. It also stores the grab offset and start point used by drag and release.
     */
    public void mousePressed(MouseEvent e){
		int x = e.getX()-zx;
		int y = e.getY()-zy;
		int i,sitenx=0,siteny=0;
        drgst = true;
        prspl = 0;
		// choy is always 10 and is only compared with cany, which is also always 10.
		chox = 10; choy = 10;
		dr1stx = x; dr1sty = y;
    	for(i = 0; i < 8; i++){
            sitenx = baxy[0][i]; siteny = baxy[1][i];
            if(x >= sitenx && x < sitenx + cdw && y > siteny && y < siteny + cdh){
            	distx = x - sitenx; disty = y - siteny;
                chox = i; prspl = 1;
				break;
            }
		}
		if(prspl == 0){
            if(x >= tex && x < tex + cdw && y >= tey && y < tey + cdh) prspl = 2;
            else if(x >= stx && x < stx + cdw && y >= sty && y < sty + cdh){
            	distx = x - stx; disty = y - sty;
        		prspl = 3;
        	}
        	else if(x >= dix && x < dix + 4*cdw+ 3*w && y >= diy && y < diy + cdh){
            	for(i = 0; i < 4; i++){
            		sitenx = dix+i*(cdw+w);
            		if(x >= sitenx && x < sitenx + cdw){
						prspl = 4;
						chox = i;
            			break;
            		}
            	}
            }
        }
	}
    
    /**
     * Hit-tests the release point like mousePressed, then treats it as a click (under 7 pixels of
     * movement both ways, same index) or as a drop. It applies the move, recomputes finishfl and
     * redraws.
     */
    public void mouseReleased(MouseEvent e){
		int x = e.getX()-zx;
		int y = e.getY()-zy;
		int i,canx=10,cany=10,rlspl =0 ,sitenx=0,siteny=0;
    	for(i = 0; i < 8; i++){
            sitenx = baxy[0][i]; siteny = baxy[1][i];
            if(x >= sitenx && x < sitenx + cdw && y > siteny && y < siteny + cdh){
                canx = i; rlspl = 1;
				break;
            }
		}
		if(rlspl == 0){
            if(x >= tex && x < tex + cdw && y >= tey && y < tey +cdh) rlspl = 2;
            else if(x >= stx && x < stx + cdw && y >= sty && y < sty +cdh) rlspl = 3;
        	else if(x >= dix && x < dix + 4*cdw+ 3*w && y >= diy && y < diy + cdh){
            	for(i = 0; i < 4; i++){
            		sitenx = dix+i*(cdw+w);
            		if(x >= sitenx && x < sitenx + cdw){
						rlspl = 4;
						canx = i;
            			break;
            		}
            	}
            }
        }
		sitenx = Math.abs(x - dr1stx); siteny = Math.abs(y - dr1sty);
		// chox and canx are both 10 for stock and waste, so those two are told apart only by
		// rlspl.
		if(sitenx < 7 && siteny < 7 && prspl > 0 && chox == canx && choy == cany){
			if(chofl == false){
				switch(rlspl){
                // Clicking a wing plays its card to whichever foundation accepts it.
                case 1: if(ba[canx] > 0){ int num = ba[canx]; daiken(num,1,canx,true,0); } break;
                case 2:
                    // Deals one: the stock top te[tenum-1] goes onto the waste.
                    if(tenum > 0){
                        tenum--; st[stnum] = te[tenum]; stnum++;
                    }
                    else{
                        // With unlimited redeals teset is reset here, so it never reaches 2.
                        if(tefl == false) teset = 0;
         				if(teset < 2){
          					// The waste returns to the stock reversed. For example, waste [A,B,C]
          					// becomes te[2]=A, te[1]=B, te[0]=C, so A is dealt first again.
          					for(i=0;i<stnum;i++){ te[stnum-i-1] = st[i]; st[i] = 0;}
          					tenum = stnum;
          					stnum = 0;
        	  				teset++;
         				}
                    }
            	break;
                case 3:
                    if(stnum > 0){
                    	int num = st[stnum-1];
                    	// If no foundation takes the waste top, it becomes selected, and bfpl 3
                    	// records its source for the next click.
                    	if(daiken(num,3,3,true,0) == false) { chofl = true; bfpl = 3;}
                    }
                    else if(stnum == 0 && tenum > 0){
                        tenum--; st[stnum] = te[tenum] ; stnum++;
                    }
				break; }
			}
			else{
				switch(rlspl){
				// With a card selected, an empty wing takes the waste top only once the trunk is
				// empty. A foundation takes the selected card only if it fits that foundation (dp
				// = canx+1). Any click clears the selection.
				case 1: if(ba[canx] == 0 && honum == 0 && bfpl == 3 && stnum > 0){ stnum--; ba[canx] = st[stnum]; st[stnum] = 0;} break;
				case 4: switch(bfpl){
					// num is declared in case 1 and assigned in case 3, since switch cases share
					// one scope.
					case 1: int num = ba[bfx]; daiken(num,1,bfx,true,canx+1); break;
					case 3: num = st[stnum-1]; daiken(num,3,3,true,canx+1); break;
            	}break; }
				chofl = false;
			}
        }
        else{
		    switch(rlspl){
            // On a drop, a waste card fills an empty wing only when the trunk is empty. A wing or
            // waste card dropped on a foundation is tried against that foundation only.
            case 1: if(ba[canx] == 0 && honum == 0 && prspl == 3 && stnum > 0){ stnum--; ba[canx] = st[stnum]; st[stnum] = 0;} break;
            case 4:
                switch(prspl){
                case 1:
                	int num = ba[chox];
                	if(num > 0) daiken(num,1,chox,true,canx+1);
                break;                	
                case 3:
                	// Avoids reading st[-1] when the waste is empty.
                	num = stnum > 0 ? st[stnum-1] : 0;
                	if(num > 0) daiken(num,3,3,true,canx+1);
                break;
            } break; }
        }
		// Recomputed after every release, so the no-move message appears or clears at once.
		finishfl = cardcheck();
        playgame(gbf);
    }

	/**
	 * Two right-button clicks (button 3) in the top-right corner, in raw applet coordinates and
	 * without mouse movement between them, set hntfl. cardcheck then selects the first wing it
	 * finds movable (bfpl 1, bfx), and the next click on a foundation plays it.
	 */
	public void mouseClicked(MouseEvent e){
        int x = e.getX();
		int y = e.getY();
		int p = e.getButton();
        if(x > allx+10 && y < 10 && p == 3){
        	hntcnt++;
        	if(hntcnt == 2){
            	hntcnt = 0;
            	hntfl = true;
				chofl = false;
				bfpl = 0; bfx = 0; bfy = 0;
				cardcheck(); playgame(gbf);
			}
        }
	}

	/**
	 * Any motion cancels the hint count and the hint flag.
	 */
	public void mouseMoved(MouseEvent e){
		hntcnt=0;
		hntfl = false;
	}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}

    /**
     * Acts only for a pressed pile with no selection. The first event after a press renders the
     * still background into gdr once; each event then composites it with the card into gbf. Stock
     * and foundation presses just repaint.
     */
    public void mouseDragged(MouseEvent e){
		int x = e.getX()-zx;
		int y = e.getY()-zy;
    	if(prspl > 0 && chofl == false){
			// The card keeps the same offset from the cursor as at the press.
			drx = x-distx; dry = y-disty;
	        if(drgst){
            	drgst = false;
            	dragimgfx(gdr);
            	switch(prspl){
                case 1: if(ba[chox] > 0) dragimgba(gdr); break;
                case 3: if(stnum > 0) dragimgst(gdr); break;
            	}
            }
            switch(prspl){
            case 1: if(ba[chox] > 0) dragameba(gbf); break;
            case 3: if(stnum > 0) dragamest(gbf); break;
        	}
            repaint();
        }
    }
    
	/**
	 * Tests whether card num fits a foundation and, when ff is true, moves it there. dp 0 searches
	 * the four foundations in order; dp k tries only foundation k-1. pl 1 removes the card from
	 * wing xx and refills it, pl 3 pops the waste, and other values remove nothing. Returns
	 * whether it fits.
	 */
	public boolean daiken(int num,int pl,int xx,boolean ff,int dp){
		int i,bcd,bst,ncd,nst,stn=0;
		boolean sfl = false;
		if(num > 0){
			// Rank 1..13 and suit 0..3. For example, num 27 gives rank 1, suit 2.
			ncd = (num -1)%13+1; nst = (num -1)/13;
    		if(dp > 0){
    			dp--; bst = di[0][dp]; bcd = di[1][dp];
				// An empty foundation accepts only rank difst; if difst is 0, any card sets it.
				if(bcd == 0){
					if(difst == 0){
                		sfl = true; difst = ncd;
                	}
                	else if(ncd == difst){ sfl = true; stn = dp; }
                }
    			else{
        			// Needs the same suit and one rank higher, and a 13 is followed by a 1. With
        			// difst 5 a foundation runs 5..13 then 1..4.
        			if(bcd == 13) bcd = 0;
					if(bcd+1 == ncd && bst == nst){
        				sfl = true; stn = dp;
					}
				}
    		}
    		else{
    			if(difst != 0){
    				for(i=0;i<4;i++){
        				bst = di[0][i]; bcd = di[1][i]; stn = i;
		        		if(bcd == 0){
		        			if(ncd == difst){ sfl = true; break; }
        				}
		        		else{
        					if(bcd == 13) bcd = 0;
        					if(bcd+1 == ncd && bst == nst) { sfl = true; break; }
		        		}
		        	}
        		}
        		else{ sfl = true; difst = ncd;}
        	}
        	// Records the card on foundation stn and counts it. A wing is refilled from the trunk
        	// top, else the waste top, else the stock top.
        	if(sfl && ff){
            	di[1][stn] = ncd; di[2][stn] = num; di[0][stn] = nst;
                dinum++;
				if(pl == 1){
					ba[xx] = 0;
                    if(honum > 0){ honum--; ba[xx] = ho[honum]; ho[honum] = 0;}
                    else if(stnum > 0){ stnum--; ba[xx] = st[stnum]; st[stnum] = 0;}
                    else if(tenum > 0){ tenum--; ba[xx] = te[tenum]; te[tenum] = 0;}
    			}
				else if(pl == 3){
					stnum--;
					st[stnum] = 0;
				}
			}
		}
		return sfl;
	}
      
	/**
	 * Reports whether a move remains. restart uses it to reject deals, and mouseReleased uses it
	 * to set finishfl. daiken is called with ff false, so no card moves. When hntfl is set it also
	 * selects the wing it finds.
	 */
	public boolean cardcheck(){
		int i,bnum;
		boolean chkfl = false;
		// Stops at the first wing that gives a move. That is a wing whose card fits a foundation,
		// or an empty wing that the trunk or waste, or the stock within the redeal limit, could
		// fill. A wing whose card does not fit passes on to the next.
		for(i=0;i<8;i++){
			bnum = ba[i];
			if(bnum > 0){
				if(daiken(bnum,1,i,false,0) == true){
					if(hntfl){ bfx = i; bfpl = 1; chofl = true;}
					chkfl = true; break;
				}
			}
			else if(honum > 0){
				if(hntfl){ bfx = i; bfpl = 1; chofl = true;}
				chkfl = true; break;
			}
			else if(stnum > 0){
				chkfl = true; break;
			}
			else{
        		if(tefl == false){
					if(tenum > 0){ chkfl = true; break;}
				}
				else{
					if(teset < 2 && tenum > 0){ chkfl = true; break;}
        		}
        	}
		}
		// Otherwise counts any waste or stock card, at any depth, that fits a foundation. After
		// both limited redeals are used, it still checks all stock cards but only the waste top.
		if(chkfl == false){
			if(tefl == false){
				if(stnum > 0){
					for(i=0;i<stnum;i++){
						if(daiken(st[i],3,i,false,0) == true) { chkfl = true; break;}
					}
				}
				if(chkfl == false && tenum > 0){
					for(i=0;i<tenum;i++){
						if(daiken(te[i],2,i,false,0) == true) { chkfl = true; break;}	
					}
				}
			}
			else{
				if(teset < 2){
					if(tenum > 0){
						for(i=0;i<tenum;i++){
							if(daiken(te[i],2,i,false,0) == true) { chkfl = true; break;}
						}
					}
					if(stnum > 0){
						for(i=0;i<stnum;i++){
							if(daiken(st[i],3,i,false,0) == true) { chkfl = true; break;}
						}
					}
				}
				else if(teset == 2 ){
					if(tenum > 0){
						for(i=0;i<tenum;i++){
							if(daiken(te[i],2,i,false,0) == true) { chkfl = true; break;}	
						}
					}
					if(stnum > 0){
						if(daiken(st[stnum-1],3,i,false,0) == true) chkfl = true;
					}
				}
			}
		}
		// msgfl false or a finished game forces true, so no message shows and restart accepts the
		// first deal.
		if(!msgfl || dinum == 52) chkfl = true;
		return chkfl;
	}

   	/**
   	 * Walks up the parent chain to the first Frame, used as the dialog owner; returns null when
   	 * there is none.
   	 */
   	public Frame getFrame(){
       	Container c = getParent();
       	while( !(c instanceof Frame) && c != null )
           	c = c.getParent();
       	return (Frame)c;
   	}
}
