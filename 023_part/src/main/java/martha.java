/*
 * Runs a one-deck solitaire applet: once the card sheets load on a background thread, the 48
 * non-ace cards are dealt into twelve columns of four, and the aces start four foundations. The
 * player moves runs between columns, and cards to foundations, by dragging or by two clicks. All
 * drawing goes to the offscreen image gbf, which paint copies into the framed image imgfix. Every
 * mouse handler edits the shared arrays ba, sq, op and di and then redraws through playgame. After
 * each release, cardcheck searches for any legal move, both to flag a stuck game and, on the hint
 * gesture, to preselect that move.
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

public class martha extends Applet implements ActionListener,MouseListener,MouseMotionListener,Runnable {
	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by card number 1 to 52, where number n has rank (n-1)%13+1 and suit (n-1)/13; for
	 * example 27 gives rank 1, suit 2. darkimg holds the same faces filtered from dkimg and is
	 * drawn for the selected run.
	 */
	Image cardimg[]=new Image[54];
	Image darkimg[]=new Image[54];
    /**
     * Holds backmax back designs cut from bkimg; backnum picks the one drawn on hidden rows.
     */
    static Image backimg[]=new Image[13];
	Image cdimg,bkimg,dkimg;
	Graphics gfix,gbf,gdr;
	Image imgfix,imgbf,imgdr;
	MediaTracker mt;
	Thread th=null;
    /**
     * Loading and animation stage: 0 while the two sheets load, 1 while the cut images load, 2
     * when ready, and 3 to 17 while the congratulation text is spelled out; start and stop compare
     * it with 2.
     */
    int mtnum;
	/**
	 * Per foundation i: di[0][i] is the suit, di[1][i] the rank and di[2][i] the card number of
	 * its top card.
	 */
	int di[][]=new int[3][4];
	/**
	 * ba[0][c] is the card count of column c and ba[1..20][c] its cards from the top; every move
	 * checks that the count stays at or below 20.
	 */
	int ba[][]=new int[21][12];
	/**
	 * First row of the ordered run at the bottom of each column, kept by sqncheck; only cards from
	 * this row down can be picked.
	 */
	int sq[]=new int[12];
	/**
	 * Rows from op down are drawn face up; rows 1 and 3 above it show a back. It starts at 4, and
	 * each time the card at op leaves it drops to 2, then to 1, then to 0.
	 */
	int op[]=new int[12];
	static int backmax,backnum;
	static boolean chngfl;
	/**
	 * stfl is the suit rule, bafl the empty-column rule and sqfl how much of a run may be picked;
	 * checkset, sqncheck and cardcheck switch on them.
	 */
	static int bafl,sqfl,stfl;
	static boolean msgfl;
	/**
	 * Card size in pixels, measured from the sheets in run before anything is cut.
	 */
	static int cdw,cdh;
	/**
	 * w is the gap between columns, h the vertical step between overlapped cards, hh the top of
	 * the lower row of columns, hd the gap between foundations and dinum the number of cards on
	 * the foundations.
	 */
	int difst,w,h,hh,hd,dinum;
	Button trybt,setbt;
	/**
	 * bax and bay place the first column; dix and diy place the first foundation; disth is the
	 * height a column may span; dsh is the step actually used for the column being drawn or
	 * tested.
	 */
	int bax,bay,dix,diy,disth,dsh;
	/**
	 * dspm is the most cards a column shows at step h before it is compressed. prspl is the kind
	 * of spot pressed (1 card, 2 empty column, 3 foundation) and chox/choy its column and row.
	 * bfx/bfy/bfpl are the selection made by a click or a hint.
	 */
	int dspm=16,prspl,chox,choy,bfx,bfy,bfpl;
	boolean drgst;
	int drx,dry,distx,disty;
	int dr1stx,dr1sty;
	/**
	 * chofl means a selection is pending and is drawn dark; finishfl false shows the no-move
	 * message; hntfl makes cardcheck store the move it finds.
	 */
	boolean dspfl,finishfl,chofl,hntfl;
	int hntcnt;
	/**
	 * Offset of the play area inside the applet; mouse handlers subtract it to get gbf
	 * coordinates.
	 */
	final int zx=8,zy=38; 
	int allx,ally;
	Font f1=new Font("TimesRoman",Font.BOLD,30);
	String kans="CONGRATULATION!";
	/**
	 * Pixel width of the final message in f1, used to centre it in playgame and kansei.
	 */
	int kanlen=getFontMetrics(f1).stringWidth(kans);
	public void init(){
	  setLayout(null);
	  // Play area size, leaving the frame and title band drawn by dspset around it.
	  allx=getSize().width-16;
	  ally=getSize().height-61;
	  setBackground(new Color(208,158,0));
	  setForeground(Color.black);
	  imgfix=createImage(getSize().width,getSize().height);
	  gfix=imgfix.getGraphics();
	  // This second colour is the one getBackground returns later, so the play area is cleared in
	  // green.
	  setBackground(new Color(0,128,0));
	  setForeground(Color.black);
	  imgbf=createImage(allx,ally);
	  gbf=imgbf.getGraphics();
	  imgdr=createImage(allx,ally);
	  gdr=imgdr.getGraphics();
	  dspfl=true;
	  mtnum=0;
	  add(trybt=new Button("開　始"));
	  trybt.setBounds(50,10,60,20);
	  add(setbt=new Button("設　定"));
	  setbt.setBounds(130,10,60,20);
	  trybt.addActionListener(this);
	  setbt.addActionListener(this);
      addMouseListener(this);
      addMouseMotionListener(this);
      mt=new MediaTracker(this);
	  // Both sheets go under tracker ID 0, so run can wait for them together before measuring
	  // them.
	  cdimg=getImage(getCodeBase(),"trump.gif");
      mt.addImage(cdimg,0);
	  bkimg=getImage(getCodeBase(),"back.gif");
      mt.addImage(bkimg,0);
      backnum=1;
	  // The frame is drawn into imgfix once; paint only overwrites the play area inside it.
	  dspset(gfix);
	}
	/**
	 * Cuts the face and back sheets into single-card images once cdw, cdh and backmax are known,
	 * computes the layout from the play-area size, sets the default rules, and deals the first
	 * game. It is called only from run, after the ID 0 images have loaded.
	 */
	public void cardini(){
      // A fresh tracker holds only the derived images under ID 1, which run then waits on.
      mt=new MediaTracker(this);
      ImageFilter filter=new DarkFilter();
      ImageProducer producer=new FilteredImageSource(cdimg.getSource(),filter);
      dkimg=createImage(producer);
      mt.addImage(dkimg,1);
      int i,j,k;
      for(i=0;i<4;i++){
        for(j=0;j<13;j++){
          k=i*13+j+1;
          // The face sheet is 13 ranks across and 4 suits down, so card k=i*13+j+1 is cut at
          // (j*cdw, i*cdh); for example the 5 of suit 1 is k=18 at (4*cdw, cdh).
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
      // Width is split among six columns, the foundation column and a 105-pixel gap. Example:
      // allx=784 and cdw=71 give w=26, bax=26 and dix=687, so the foundations end 26 pixels from
      // the right edge, matching the left margin.
      w=(allx-cdw*7-105)/7;
      h=(ally-cdh*2-10)/(dspm-1);
      // Keeps the overlap step between cdh/6.4 and cdh/5+1; for cdh=96 that is 15 to 20 pixels.
      if(h<(int)(cdh/6.4)){
        h=(int)(cdh/6.4);
      }else if(h>cdh/5+1){
        h=cdh/5+1;
      }
      bax=(allx-cdw*7-w*5-105)/2;
      bay=5;
      dix=bax+6*(cdw+w)-w+105;
      diy=bay;
      hh=(ally-bay)/2+bay;
      hd=(ally-cdh*4-10)/3;
      // Default rules. They are set only here, so rule changes survive later calls to restart.
      stfl=1;
      bafl=2;
      difst=1;
      sqfl=2;
      msgfl=true;
      disth=ally-hh-cdh;
      // Recomputes dspm from the real space. Example: ally=400 and cdh=96 give hh=202 and
      // disth=102, so with h=15, dspm=7.
      dspm=disth/h+1;
      restart();
	}
	/**
	 * Clears the columns, foundations, hint and selection, then deals again until cardcheck finds
	 * at least one move.
	 */
	public void restart(){
      int i,j;
      for(i=0;i<12;i++){
        for(j=0;j<21;j++){
          ba[j][i]=0;
        }
        sq[i]=4;
        op[i]=4;
      }
      hntfl=false;
      hntcnt=0;
      for(i=0;i<4;i++){
        for(j=0;j<3;j++){
          di[j][i]=0;
        }
      }
      prspl=0;
      // finishfl true hides the no-move message until the next check; mtnum=2 lets a finished game
      // start the message animation.
      finishfl=true;
      chofl=false;
      mtnum=2;
      do{
        cardset();
      }while(cardcheck()==false);
	}
	/**
	 * Places the four aces (card numbers 1, 14, 27, 40) on the foundations in suit order, then
	 * shuffles the other 48 cards and deals them four rows deep across twelve columns.
	 */
	public void cardset(){
      int i,j,num,rd[]=new int[52],es;
      for(i=0;i<52;i++){
        rd[i]=i+1;
      }
      j=0;
      num=0;
      // aces go to the foundations, the rest is packed to the front
      for(i=0;i<52;i++){
        if(i%13==0){
          di[2][j]=rd[i];
          di[1][j]=i%13+1;
          di[0][j]=i/13;
          j++;
        }else{
          rd[num]=rd[i];
          num++;
        }
      }
      // Fisher-Yates shuffle: step i swaps rd[i] with a random entry from i to 47, so every order
      // of the 48 cards can result.
      for(i=0;i<47;i++){
        num=(int)(Math.random()*(48-i));
        es=rd[num+i];
        rd[num+i]=rd[i];
        rd[i]=es;
      }
      num=0;
      // Column j gets rd[j], rd[12+j], rd[24+j] and rd[36+j] in rows 1 to 4.
      for(i=0;i<4;i++){
        for(j=0;j<12;j++){
          ba[i+1][j]=rd[num];
          num++;
        }
      }
      for(i=0;i<12;i++){
        ba[0][i]=4;
      }
      dinum=4;
	}
	/**
	 * Copies the play-area buffer into the framed image, then the whole frame to the screen.
	 */
	public void paint(Graphics g){
 	  gfix.drawImage(imgbf,zx,zy,this);
      g.drawImage(imgfix,0,0,this);
    }
	/**
	 * Overriding update skips the default background clear, so each frame is drawn without a blank
	 * flash.
	 */
	public void update(Graphics g){
 	  paint(g);
    }
	public String getAppletInfo(){
	  return "Solitaire Martha  Written by Kenji Sato";
	}
	/**
	 * A loader thread is started only before loading has finished; repaint alone covers later
	 * restarts of the applet.
	 */
	public void start(){
	  if(th==null&&mtnum<2){
	    th=new Thread(this);
	    th.start();
	  }
	  repaint();
	}
	/**
	 * Drops the thread reference only after loading; the running loop is not interrupted.
	 */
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
	 * With mtnum below 2, loads the sheets, cuts the cards and draws the first deal. With mtnum at
	 * 2, spells out the final message one letter at a time. playgame starts it again for the
	 * animation.
	 */
	public void run(){
      if(mtnum<2){
        dspfl=true;
        while(!mt.checkID(0,true)){
          openwait(gbf);
          try{
            Thread.sleep(500);
          }catch(InterruptedException e){
          }
        }
        // The sheet holds 13 card widths and 4 heights; for example a 935x383 sheet gives 72x96
        // cards.
        cdw=(cdimg.getWidth(this)+1)/13;
        cdh=(cdimg.getHeight(this)+1)/4;
        backmax=(bkimg.getWidth(this)+1)/cdw;
        if(backmax>13){
          backmax=13;
        }
        openwait(gbf);
        mtnum=1;
        cardini();
        // openwait is called every 500 ms while waiting, which makes the status text blink.
        while(!mt.checkID(1,true)){
          openwait(gbf);
          try{
            Thread.sleep(500);
          }catch(InterruptedException e){
          }
        }
        mtnum=2;
        // stop clears th so that playgame can later start a new thread for the final animation.
        stop();
        playgame(gbf);
		return;
      }else if(mtnum==2){
        // congratulation message appears letter by letter
        for(int i=0;i<15;i++){
          // mtnum runs 3 to 17, so kansei shows 1 to 15 characters of the 15-character message.
          mtnum++;
          kansei(gbf);
          try{
            Thread.sleep(150);
          }catch(InterruptedException e){
          }
        }
        stop();
      }
	}
	/**
	 * Clears the play area and, on every other call, draws the loading or setting text, selected
	 * by mtnum; the alternation comes from toggling dspfl.
	 */
	public void openwait(Graphics g){
      g.setColor(getBackground());
      g.fillRect(0,0,allx,ally);
      g.setFont(new Font("TimesRoman",Font.BOLD,26));
      g.setColor(new Color(255,255,0));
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
	/**
	 * Draws the first mtnum-2 characters of the message. It relies on playgame having already set
	 * f1 and black on the same gbf.
	 */
	public void kansei(Graphics g){
      g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2,ally/2);
      repaint();
	}  
	/**
	 * Paints the fixed frame around the play area: title band, labels and a two-tone bevel edge at
	 * offsets matching zx and zy.
	 */
	public void dspset(Graphics g){
	  g.setColor(new Color(208,158,0));
      g.fillRect(0,0,getSize().width,getSize().height);
	  g.setColor(Color.black);
	  g.drawRect(5,5,getSize().width-11,getSize().height-26);
	  g.drawLine(5,35,allx+10,35);
      g.setFont(new Font("TimesRoman",Font.BOLD,26));
	  g.drawString("M   A   R   T   H   A",allx-485,30);
      g.setFont(new Font("TimesRoman",Font.PLAIN,12));
      g.drawString("MARTHA  Ver1.1",15,ally+54);
      g.drawString("Copyright (c) 2003- Kenji  All rights reserved",allx-235,ally+54);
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
	 * Redraws the whole table into g: cards left, foundation tops, column outlines, and each
	 * column's cards stacked at step dsh. It also draws the no-move message and, when all 52 cards
	 * are home, the final message.
	 */
	public void playgame(Graphics g){
      int i,j,pry,prx,yb,mai;
      g.setColor(getBackground());
      g.fillRect(0,0,allx,ally);
      g.setColor(Color.black);
      g.setFont(new Font("TimesRoman",Font.BOLD,14));
      g.drawString("残り枚数",dix-85,diy+20);
      g.drawString("："+(52-dinum),dix-85,diy+40);
      g.setColor(new Color(0,158,0));
      for(i=0;i<4;i++){
        pry=diy+i*(cdh+hd);
        g.drawImage(cardimg[di[2][i]],dix,pry,this);
      }
      for(i=0;i<12;i++){
        if(i>5){
          prx=bax+(i-6)*(cdw+w);
          yb=hh;
        }else{
          prx=bax+i*(cdw+w);
          yb=bay;
        }
        g.drawRect(prx,yb,cdw,cdh);
      }
      for(i=0;i<12;i++){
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
          // A long column is squeezed to fit disth. For example, with disth=102 and 10 cards,
          // dsh=11, so the last card's top sits 99 pixels below the first.
          if(mai>dspm){
            dsh=disth/(mai-1);
          }
          for(j=1;j<=mai;j++){
            pry=yb+j*dsh-dsh;
            if(j>=op[i]){
              // Cards of the selected run (column bfx from row bfy down) are drawn dark, including
              // the move found by a hint.
              if(chofl==true&&j>=bfy&&bfx==i){
                g.drawImage(darkimg[ba[j][i]],prx,pry,this);
              }else{
                g.drawImage(cardimg[ba[j][i]],prx,pry,this);
              }
            }else{
              if(j==1||j==3){
                g.drawImage(backimg[backnum],prx,pry,this);
              }else{
                g.drawImage(cardimg[ba[j][i]],prx,pry,this);
              }
            }
          }
        }
      }
      if(finishfl==false){
	    g.setColor(Color.red);
        g.setFont(new Font("TimesRoman",Font.BOLD,14));
	    g.drawString("これ以上、",dix-90,hh);
	    g.drawString("置けません。",dix-90,hh+20);
      }
      if(dinum==52){
	    g.setColor(Color.black);
        g.setFont(f1);
        // The first time the game completes, a thread is started to animate the message; once
        // mtnum has moved past 2 the full text is drawn directly.
        if(mtnum==2){
          th=new Thread(this);
          th.start();
        }else{
          g.drawString(kans, (allx-kanlen)/2, ally/2);
        }
        finishfl=true;
      }
      repaint();
    }  
	/**
	 * Background part of the drag snapshot: clears gdr and draws the counter and the no-move
	 * message. dragimgba then adds the cards.
	 */
	public void dragimgfx(Graphics g){
      g.setColor(getBackground());
      g.fillRect(0,0,allx,ally);
      g.setColor(Color.black);
      g.setFont(new Font("TimesRoman",Font.BOLD,14));
      g.drawString("残り枚数",dix-85,diy+20);
      g.drawString("："+(52-dinum),dix-85,diy+40);
      if(finishfl==false){
	    g.setColor(Color.red);
	    g.drawString("これ以上、",dix-90,hh);
	    g.drawString("置けません。",dix-90,hh+20);
      }
    }  
	/**
	 * Draws every column into the drag snapshot, except that the dragged column shows only the
	 * rows above choy, so the lifted cards can be drawn over it at the pointer.
	 */
	public void dragimgba(Graphics g){
      int i,j,pry,prx,yb,mai;
      g.setColor(new Color(0,158,0));
      for(i=0;i<4;i++){
        pry=diy+i*(cdh+hd);
        g.drawImage(cardimg[di[2][i]],dix,pry,this);
      }
      for(i=0;i<12;i++){
        if(i>5){
          prx=bax+(i-6)*(cdw+w);
          yb=hh;
        }else{
          prx=bax+i*(cdw+w);
          yb=bay;
        }
        g.drawRect(prx,yb,cdw,cdh);
      }
      for(i=0;i<12;i++){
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
          if(mai>dspm){
            dsh=disth/(mai-1);
          }
          if(chox==i){
            // the dragged column is drawn only above the picked card
            if(choy>1||mai>1){
              for(j=1;j<choy;j++){
                pry=yb+j*dsh-dsh;
                if(j>=op[i]){
                  g.drawImage(cardimg[ba[j][i]],prx,pry,this);
                }else{
                  if(j==1||j==3){
                    g.drawImage(backimg[backnum],prx,pry,this);
                  }else{
                    g.drawImage(cardimg[ba[j][i]],prx,pry,this);
                  }
                }
              }
            }
          }else{
            for(j=1;j<=mai;j++){
              pry=yb+j*dsh-dsh;
              if(j>=op[i]){
                g.drawImage(cardimg[ba[j][i]],prx,pry,this);
              }else{
                if(j==1||j==3){
                  g.drawImage(backimg[backnum],prx,pry,this);
                }else{
                  g.drawImage(cardimg[ba[j][i]],prx,pry,this);
                }
              }
            }
          }
        }
      }
    }  
	/**
	 * Per drag event: copies the snapshot into g, then draws the lifted cards from row choy down
	 * at the pointer position drx, dry, at the column's current step.
	 */
	public void dragameba(Graphics g){
      int i,mai;
      g.drawImage(imgdr,0,0,this);
      mai=ba[0][chox];
      dsh=h;
      if(mai>dspm){
        dsh=disth/(mai-1);
      }
      for(i=choy;i<=mai;i++){
        g.drawImage(cardimg[ba[i][chox]],drx,dry+(i-choy)*dsh,this);
      }
    }
	/**
	 * The start button deals a new game. The settings button opens a modal dialog; chngfl is
	 * cleared before it and checked after setVisible returns, and if it is true a new game is
	 * dealt. chngfl is static, so code outside this instance can set it.
	 */
	public void actionPerformed(ActionEvent e){
      if(e.getSource()==trybt){
	    restart();
	    playgame(gbf);
      }else if(e.getSource()==setbt){
	    chngfl=false;
	    SetMrt setei=new SetMrt(getFrame(),"設　　定　　変　　更",true);
	    setei.setVisible(true);
	    if(chngfl==true){
		  chngfl=false;
		  restart();
		  playgame(gbf);
	    }
      }
	}
	/**
	 * Records what the press hit, in play-area coordinates: a foundation (prspl=3, choy is its
	 * index), an empty column (prspl=2) or a card inside a column's movable run (prspl=1, with the
	 * grab offset in distx, disty). Anything else leaves prspl at 0, and the release then moves
	 * nothing.
	 */
	public void mousePressed(MouseEvent e){
      int i,j,mai,pry,prx,yb,sa,taka,dai;
      int x=e.getX()-zx,y=e.getY()-zy;
      drgst=true;
      prx=0;
      pry=0;
      prspl=0;
      chox=0;
      choy=0;
      hntfl=false;
      dr1stx=x;
      dr1sty=y;
      // The foundation band is four card heights plus three gaps of hd.
      if(x>=dix&&x<dix+cdw&&y>=diy&&y<diy+(cdh+hd)*4-hd){
        for(i=0;i<4;i++){
          pry=diy+i*(cdh+hd);
          if(y>=pry&&y<pry+cdh){
            choy=i;
            prspl=3;
            break;
          }
        }
      }else{
        for(i=0;i<6;i++){
          prx=bax+i*(cdw+w);
          if(x>=prx&&x<prx+cdw){
            if(y>=bay){
              sa=0;
              yb=bay;
              // Presses below hh fall on the lower row, columns 6 to 11.
              if(y>=hh){
                sa=6;
                yb=hh;
              }
              mai=ba[0][i+sa];
              if(mai==0){
                if(y>=yb&&y<yb+cdh){
                  chox=i+sa;
                  choy=0;
                  prspl=2;
                  break;
                }
              }else{
                dsh=h;
                if(mai>dspm){
                  dsh=disth/(mai-1);
                }
                // Only face-up rows are tested. Each card's band is dsh high, except that the last
                // card takes its full height, so the bands never overlap.
                dai=op[i+sa];
                for(j=dai;j<=mai;j++){
                  taka=dsh;
                  if(j==mai){
                    taka=cdh;
                  }
                  pry=yb+j*dsh-dsh;
                  if(y>=pry&&y<pry+taka){
                    if(j>=sq[i+sa]){
                      prspl=1;
                      chox=i+sa;
                      choy=j;
                      distx=x-prx;
                      disty=y-pry;
                      return;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
	/**
	 * Finds the spot under the release, as mousePressed does, into rlspl, canx and cany. If the
	 * pointer moved under 7 pixels on the same spot, the release is handled as a click (select,
	 * then move on a second click); otherwise it is handled as a drop of the pressed run. In both
	 * cases it then rechecks for moves and redraws.
	 */
	public void mouseReleased(MouseEvent e){
      int x=e.getX()-zx,y=e.getY()-zy,i,j,sa,yb,dai,cd,st;
      int prx,pry,mai,taka,rlspl=0,canx=0,cany=0;
      boolean fl;
      if(x>=dix&&x<dix+cdw&&y>=diy&&y<diy+(cdh+hd)*4-hd){
        for(i=0;i<4;i++){
          pry=diy+i*(cdh+hd);
          if(y>=pry&&y<pry+cdh){
            cany=i;
            rlspl=3;
            break;
          }
        }
      }else{
        columns:
        for(i=0;i<6;i++){
          prx=bax+i*(cdw+w);
          if(x>=prx&&x<prx+cdw){
            if(y>=bay){
              sa=0;
              yb=bay;
              if(y>=hh){
                sa=6;
                yb=hh;
              }
              mai=ba[0][i+sa];
              if(mai==0){
                if(y>=yb&&y<yb+cdh){
                  canx=i+sa;
                  cany=0;
                  rlspl=2;
                  break;
                }
              }else{
                dsh=h;
                if(mai>dspm){
                  dsh=disth/(mai-1);
                }
                dai=op[i+sa];
                for(j=dai;j<=mai;j++){
                  taka=dsh;
                  if(j==mai){
                    taka=cdh;
                  }
                  pry=yb+j*dsh-dsh;
                  if(y>=pry&&y<pry+taka){
                    if(j>=sq[i+sa]){
                      rlspl=1;
                      canx=i+sa;
                      cany=j;
                      break columns;
                    }
                  }
                }
              }
            }
          }
        }
      }
      // The differences are stored in reused locals; both must stay under 7 for a click.
      pry=Math.abs(x-dr1stx);
      prx=Math.abs(y-dr1sty);
      // a release close to the press point counts as a click
      if(pry<7&&prx<7&&prspl>0&&chox==canx&&choy==cany){
          switch(rlspl){
            case 1:
              // Second click: the selected run from bfy in bfx goes onto the bottom card of the
              // clicked column if checkset allows it and the result fits in 20 rows. The selection
              // is cleared either way.
              if(chofl==true){
                mai=ba[0][canx];
                cd=ba[mai][canx];
                if(bfpl==1&&bfx!=canx){
                  st=ba[bfy][bfx];
                  sa=ba[0][bfx]-bfy+1;
                  if(checkset(cd,st,0,false)==true&&mai+sa<=20){
                    for(i=0;i<sa;i++){
                      ba[mai+i+1][canx]=ba[bfy+i][bfx];
                      ba[bfy+i][bfx]=0;
                    }
                    ba[0][canx]+=sa;
                    ba[0][bfx]-=sa;
                    // When the moved run started at the first face-up row, op steps up so that row
                    // above turns face up (4 to 2, else down by 1).
                    if(bfy==op[bfx]){
                      if(op[bfx]==4){
                        op[bfx]--;
                      }
                      op[bfx]--;
                    }
                    sqncheck(bfx);
                  }
                }
                chofl=false;
                break;
              }
              // First click: a lone bottom card goes straight to any foundation that takes it and
              // is selected only when none does; a deeper card is selected only when sqfl permits
              // picking at that row.
              if(sq[chox]<=choy){
                mai=ba[0][chox];
                if(mai==choy){
                  st=ba[mai][chox];
                  fl=daiken(st,1,canx,true,0);
                  if(fl==false){
                    bfx=canx;
                    bfy=cany;
                    bfpl=1;
                    chofl=true;
                  }
                  break;
                }
                fl=false;
                if(choy==mai){
                  fl=true;
                }else if(sqfl==1){
                  if(choy==sq[chox]){
                    fl=true;
                  }
                }else if(sqfl==2){
                  if(choy>=sq[chox]){
                    fl=true;
                  }
                }
                if(fl==true){
                  bfx=canx;
                  bfy=cany;
                  bfpl=1;
                  chofl=true;
                }
              }
              break;
            case 2:
              // Moving to an empty column leaves it holding just the moved run, so that column's
              // sq and op become 1.
              if(chofl==true&&bfpl==1){
                st=ba[bfy][bfx];
                sa=ba[0][bfx]-bfy+1;
                if(checkset(0,st,0,false)==true){
                  for(i=0;i<sa;i++){
                    ba[choy+i+1][chox]=ba[bfy+i][bfx];
                    ba[bfy+i][bfx]=0;
                  }
                  ba[0][chox]+=sa;
                  ba[0][bfx]-=sa;
                  if(bfy==op[bfx]){
                    if(op[bfx]==4){
                      op[bfx]--;
                    }
                    op[bfx]--;
                  }
                  sq[chox]=1;
                  op[chox]=1;
                  sqncheck(bfx);
                }
              }
              chofl=false;
              break;
            case 3:
              // Clicking a foundation plays the selected card to that foundation (dp is cany+1)
              // only when it is a bottom card.
              if(chofl==true){
                mai=ba[0][bfx];
                cd=ba[mai][bfx];
                if(mai==bfy){
                  chofl=daiken(cd,1,bfx,true,cany+1);
                }
              }
              chofl=false;
              break;
          }
      }else if(prspl>0&&!chofl){
        switch(rlspl){
          case 1:
            if(prspl==1&&choy>=sq[chox]){
              if(chox!=canx){
                fl=false;
                if(choy==ba[0][chox]){
                  fl=true;
                }else if(sqfl==1){
                  if(choy==sq[chox]){
                    fl=true;
                  }
                }else if(sqfl==2){
                  if(choy>=sq[chox]){
                    fl=true;
                  }
                }
                st=ba[choy][chox];
                if(fl==true&&st>0){
                  sa=ba[0][chox]-choy+1;
                  mai=ba[0][canx];
                  cd=ba[mai][canx];
                  // Example with stfl=1: dropping card 17 (rank 4, suit 1) on card 5 (rank 5, suit
                  // 0) passes, because ranks step down by one and suit parities differ.
                  if(checkset(cd,st,0,false)==true&&mai+sa<=20){
                    for(i=0;i<sa;i++){
                      ba[mai+i+1][canx]=ba[choy+i][chox];
                      ba[choy+i][chox]=0;
                    }
                    ba[0][canx]+=sa;
                    if(choy==op[chox]){
                      if(op[chox]==4){
                        op[chox]--;
                      }
                      op[chox]--;
                    }
                    ba[0][chox]-=sa;
                    sqncheck(chox);
                  }
                }
              }
            }
            break;
          case 2:
            if(prspl==1&&choy>=sq[chox]){
              fl=false;
              if(choy==ba[0][chox]){
                fl=true;
              }else if(sqfl==1){
                if(choy==sq[chox]){
                  fl=true;
                }
              }else if(sqfl==2){
                if(choy>=sq[chox]){
                  fl=true;
                }
              }
              st=ba[choy][chox];
              if(fl==true&&st>0){
                sa=ba[0][chox]-choy+1;
                if(checkset(0,st,0,false)==true){
                  sa=ba[0][chox]-choy+1;
                  for(i=0;i<sa;i++){
                    ba[cany+i+1][canx]=ba[choy+i][chox];
                    ba[choy+i][chox]=0;
                  }
                  ba[0][canx]+=sa;
                  ba[0][chox]-=sa;
                  if(choy==op[chox]){
                    if(op[chox]==4){
                      op[chox]--;
                    }
                    op[chox]--;
                  }
                  sq[canx]=1;
                  op[canx]=1;
                  sqncheck(chox);
                }
              }
            }
            break;
          // Dropping a lone bottom card on a foundation targets that foundation only; chofl is
          // then cleared.
          case 3:
            if(prspl==1){
              mai=ba[0][chox];
              st=ba[mai][chox];
              if(mai==choy&&mai>0){
                chofl=daiken(st,1,chox,true,cany+1);
                chofl=false;
              }
            }
            break;
        }
        drgst=true;
      }
      finishfl=cardcheck();
      playgame(gbf);
    }
	/**
	 * Uses raw applet coordinates: a right click in the strip right of the play area and above
	 * y=10 counts. A second such click with no mouse move between them turns on hints, so
	 * cardcheck preselects a found move and playgame draws it dark.
	 */
	public void mouseClicked(MouseEvent e){
      int x=e.getX(),y=e.getY(),p=e.getButton();
      // a second right click in the top right corner shows a hint
      if(x>allx+10&&y<10&&p==3){
        hntcnt++;
        if(hntcnt==2){
          chofl=false;
          bfx=0;
          bfy=0;
          bfpl=0;
          hntcnt=0;
          hntfl=true;
          finishfl=cardcheck();
          playgame(gbf);
        }
      }
    }
	public void mouseEntered(MouseEvent e){
    }
	public void mouseExited(MouseEvent e){
    }
	/**
	 * Any movement resets the hint click count and hides the hint.
	 */
	public void mouseMoved(MouseEvent e){
      hntcnt=0;
      hntfl=false;
    }
	/**
	 * Drags only a run pressed with no selection pending. The first event of a drag (drgst true,
	 * set again by each press) renders the static snapshot into gdr; each event then redraws from
	 * it.
	 */
	public void mouseDragged(MouseEvent e){
      int x=e.getX()-zx,y=e.getY()-zy;
      if(prspl==1&&chofl==false){
        drx=x-distx;
        dry=y-disty;
        if(op[chox]<=choy&&choy>0){
          if(drgst==true){
            drgst=false;
            dragimgfx(gdr);
            dragimgba(gdr);
          }
          dragameba(gbf);
		  repaint();
        }
      }
	}
	/**
	 * Tells whether card bn may be placed on card nn, or on an empty column when nn is 0. ud gives
	 * the rank direction (0 one lower, 1 one higher, 2 either), akfl lets ace and king wrap, and
	 * stfl gives the suit rule. A bn of 0 or less is never accepted.
	 */
	public boolean checkset(int nn,int bn,int ud,boolean akfl){
      boolean flg=false,ofl=false;
      int nc,ns,bc,bs;
      if(bn>0){
        nc=(nn-1)%13+1;
        ns=(nn-1)/13;
        bc=(bn-1)%13+1;
        bs=(bn-1)/13;
        // Empty column under bafl: 1 takes a king, 2 takes anything, 3 takes the rank one below
        // difst (a king when difst is 1), and 0 takes nothing.
        if(nn==0){
	      switch(bafl){
            case 1:
              if(bc==13){
                flg=true;
              }
              break;
            case 2:
              flg=true;
		      break;
            case 3:
              if(difst==1){
                if(bc==13){
                  flg=true;
                }
			  }else{
                if(bc==difst-1){
                  flg=true;
                }
              }
              break;
          }
        }else if(bc>0){
          // Example for ud 0 with akfl: nc=1 becomes 14, so a king (bc 13) fits on an ace.
          switch(ud){
            case 0:
              if(akfl==true&&nc==1){
                nc=14;
              }
              if(bc+1==nc){
                ofl=true;
              }
              break;
            case 1:
              if(akfl==true&&nc==13){
                nc=0;
              }
              if(bc-1==nc){
                ofl=true;
              }
              break;
            case 2:
              if(akfl==true&&((bc==1&&nc==13)||(bc==13&&nc==1))){
                ofl=true;
              }
              if(ofl==false&&(bc-1==nc||bc+1==nc)){
                ofl=true;
              }
              break;
          }
	      if(ofl==true){
            // Suit rule: 0 needs the same suit, 1 different suit parity, 2 equal parity, 3 any
            // suit.
            switch(stfl){
              case 0:
                if(bs==ns){
                  flg=true;
                }
                break;
              case 1:
                if(bs%2!=ns%2){
                  flg=true;
                }
                break;
              case 2:
                if(bs%2==ns%2){
                  flg=true;
                }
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
	/**
	 * Checks whether card num can go on a foundation: the first matching one when dp is 0 or less,
	 * else foundation dp-1. A foundation takes the next rank in its suit, or rank difst when its
	 * rank is 0. With ff true the card is also placed, and pl 1 removes it from the bottom of
	 * column xx. cardcheck passes ff false, so nothing changes.
	 */
	public boolean daiken(int num,int pl,int xx,boolean ff,int dp){
      int ncd,nst,dai,bst,bcd;
	  boolean sfl=false;
      if(num>0){
        ncd=(num-1)%13+1;
        nst=(num-1)/13;
	    int stn=0;
        if(dp<=0){
          for(int i=0;i<4;i++){
            bst=di[0][i];
            bcd=di[1][i];
            stn=i;
            if(bcd==0){
              if(ncd==difst){
                sfl=true;
                break;
              }
            }else{
              if(bcd+1==ncd&&bst==nst){
                sfl=true;
                break;
              }
            }
          }
		}else{
		  dp--;
          stn=dp;
          dai=dp;
          bst=di[0][dai];
          bcd=di[1][dai];
          if(bcd==0){
            if(ncd==difst){
              sfl=true;
            }
          }else{
            if(bcd+1==ncd&&bst==nst){
              sfl=true;
            }
		  }
        }
        if(sfl==true&&ff==true){
		  di[1][stn]=ncd;
		  di[2][stn]=num;
		  dinum++;
		  di[0][stn]=nst;
          switch(pl){
            case 1:
              int mai=ba[0][xx];
              ba[mai][xx]=0;
              ba[0][xx]--;
              // If the removed card was the whole run, the run start moves up one row.
              if(sq[xx]==mai){
                sq[xx]=mai-1;
              }
              // Uncovering the top face-up row turns the row above face up, as in mouseReleased,
              // and the run is recomputed.
              if(mai==op[xx]){
                if(op[xx]==4){
                  op[xx]--;
                }
                op[xx]--;
                if(mai>1){
                  sqncheck(xx);
                }
              }
              break;
          }
        }
      }
      return sfl;
	}
	/**
	 * Recomputes sq[x] by walking up from the bottom card while each card above is one rank higher
	 * and meets stfl; it stops at op[x]. Example with stfl=3 and op=1: a column of ranks 9, 7, 6
	 * from the top gives sq=2.
	 */
	public void sqncheck(int x){
      int num=ba[0][x];
      if(num==0){
        sq[x]=0;
      }else if(num==1){
        sq[x]=1;
      }else if(op[x]==num){
        sq[x]=num;
      }else if(num>op[x]){
        sq[x]=op[x];
        int bfnum=ba[num][x];
        int bfcd=(bfnum-1)%13+1;
        int bfst=(bfnum-1)/13;
        for(int i=num-1;i>=op[x];i--){
          int nxnum=ba[i][x];
          int nxcd=(nxnum-1)%13+1;
          int nxst=(nxnum-1)/13;
          if(bfcd+1!=nxcd){
            sq[x]=i+1;
            return;
          }
          boolean fl=false;
          switch(stfl){
            case 0:
              if(bfst==nxst){
                fl=true;
              }
              break;
            case 1:
              if(bfst%2!=nxst%2){
                fl=true;
              }
              break;
            case 2:
              if(bfst%2==nxst%2){
                fl=true;
              }
              break;
            case 3:
              fl=true;
              break;
          }
          if(fl==false){
            sq[x]=i+1;
            return;
          }
          bfcd=nxcd;
          bfst=nxst;
        }
	  }
	}
	/**
	 * Returns whether any move exists, trying in order: a bottom card to a foundation; a run onto
	 * another bottom card, or into an empty column; a move that uncovers a card playable to a
	 * foundation; and, with sqfl 2, a partial run that does so. With hntfl set, the first move
	 * found becomes the selection. Returns true regardless when msgfl is false or the game is won.
	 */
	public boolean cardcheck(){
      int i,j,mai,bfcd,bfnum,nxnum,nmai,num,bnum;
      boolean chkfl=false,fl;
      for(i=0;i<12;i++){
        mai=ba[0][i];
        if(mai>0){
          bfnum=ba[mai][i];
          fl=daiken(bfnum,1,1,false,0);
          if(fl==true){
            if(hntfl==true){
              bfx=i;
              bfy=mai;
              bfpl=1;
              chofl=true;
            }
            chkfl=true;
            break;
          }
        }
      }
      if(chkfl==false){
        for(i=0;i<12;i++){
          mai=ba[0][i];
          if(mai>0){
            nxnum=ba[mai][i];
            for(j=0;j<12;j++){
              if(i!=j){
                // With sqfl 0, only a column whose run is its single bottom card counts as
                // movable.
                if(sqfl>0){
                  nmai=sq[j];
                }else{
                  nmai=ba[0][j];
                }
                if(nmai>0){
                  bfnum=ba[nmai][j];
                  num=ba[0][j]-nmai+1;
                  fl=checkset(nxnum,bfnum,0,false);
                  if(fl==true&&mai+num<=20){
                    if(sqfl==0){
                      if(nmai==sq[j]){
                        if(hntfl==true){
                          bfx=j;
                          bfy=nmai;
                          bfpl=1;
                          chofl=true;
                        }
                        chkfl=true;
                        break;
                      }
                    }else{
                      if(hntfl==true){
                        bfx=j;
                        bfy=nmai;
                        bfpl=1;
                        chofl=true;
                      }
                      chkfl=true;
                      break;
                    }
                  }
                }
              }
            }
            if(chkfl==true){
              break;
            }
          }else if(bafl>0){
            for(j=0;j<12;j++){
              if(i!=j){
                if(bafl==2){
                  if(hntfl==true){
                    bfx=j;
                    bfy=ba[0][j];
                    bfpl=1;
                    chofl=true;
                  }
                  chkfl=true;
                  break;
                }else{
                  num=ba[0][j];
                  if(sqfl==0){
                    nxnum=ba[num][j];
                    bfcd=(nxnum-1)%13+1;
                    if(bfcd==13&&num>1){
                      if(hntfl==true){
                        bfx=j;
                        bfy=num;
                        bfpl=1;
                        chofl=true;
                      }
                      chkfl=true;
                      break;
                    }
                  }else{
                    nxnum=ba[sq[j]][j];
                    bfcd=(nxnum-1)%13+1;
                    if(bfcd==13&&sq[j]>1){
                      if(hntfl==true){
                        bfx=j;
                        bfy=sq[j];
                        bfpl=1;
                        chofl=true;
                      }
                      chkfl=true;
                      break;
                    }
                  }
                }
              }
            }
            if(chkfl==true){
              break;
            }
          }
        }
      }
      // These moves need not free a foundation play directly: the card left on top of column j
      // must itself fit a foundation.
      if(chkfl==false){
        for(i=0;i<12;i++){
          mai=ba[0][i];
          if(mai>0){
            nxnum=ba[mai][i];
            for(j=0;j<12;j++){
              if(i!=j){
                num=ba[0][j];
                if(num>1){
                  bfnum=ba[num][j];
                  fl=checkset(nxnum,bfnum,0,false);
                  if(fl==true&&mai<20){
                    bnum=ba[num-1][j];
                    fl=daiken(bnum,1,1,false,0);
                    if(fl==true){
                      if(hntfl==true){
                        bfx=j;
                        bfy=num;
                        bfpl=1;
                        chofl=true;
                      }
                      chkfl=true;
                      break;
                    }
                  }
                  nmai=sq[j];
                  if(sqfl>0){
                    if(nmai>1){
                      bfnum=ba[nmai][j];
                      fl=checkset(nxnum,bfnum,0,false);
                      if(fl==true&&mai+num-nmai+1<=20){
                        bnum=ba[nmai-1][j];
                        fl=daiken(bnum,1,1,false,0);
                        if(fl==true){
                          if(hntfl==true){
                            bfx=j;
                            bfy=nmai;
                            bfpl=1;
                            chofl=true;
                          }
                          chkfl=true;
                          break;
                        }
                      }
                    }
                  }
                }
              }
            }
            if(chkfl==true){
              break;
            }
          }
        }
        // Tests every row inside column j's run below sq, since sqfl 2 lets a run be picked up
        // from any of them.
        if(chkfl==false&&sqfl==2){
          for(i=0;i<12;i++){
            mai=ba[0][i];
            if(mai>0){
              nxnum=ba[mai][i];
              for(j=0;j<12;j++){
                if(i!=j){
                  num=ba[0][j];
                  nmai=sq[j];
                  if(num-nmai+1>1&&num>nmai){
                    for(int k=num;k>nmai;k--){
                      bfnum=ba[k][j];
                      fl=checkset(nxnum,bfnum,0,false);
                      if(fl==true&&mai+k-num+1<=20){
                        bnum=ba[k-1][j];
                        fl=daiken(bnum,1,1,false,0);
                        if(fl==true){
                          if(hntfl==true){
                            bfx=j;
                            bfy=k;
                            bfpl=1;
                            chofl=true;
                          }
                          chkfl=true;
                          break;
                        }
                      }
                    }
                  }
                }
              }
              if(chkfl==true){
                break;
              }
            }
          }
        }
      }
      // With msgfl false the no-move message never appears, and a finished game is never flagged
      // as stuck.
      if(msgfl==false||dinum==52){
        chkfl=true;
      }
      return chkfl;
    }
    /**
     * Walks up the container chain to the enclosing Frame for the dialog's owner; returns null if
     * there is none.
     */
    public Frame getFrame(){
        Container parent;
        for(parent=getParent(); !(parent instanceof Frame) && parent!=null;
                  parent=parent.getParent());
        return (Frame)parent;
    }
}
