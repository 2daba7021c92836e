/*
 * Plays a patience card game in an applet. A background thread loads two sprite sheets and crops
 * them into 52 faces, 52 darkened faces and card backs, then deals 52 shuffled cards into ten
 * overlapping columns. The player moves cards between columns, by dragging or by clicking the card
 * and then the target, and onto four foundation piles that build upward by suit from rank difst.
 * All drawing goes to buffer gbf; paint copies it into the frame buffer gfix and then to the
 * screen. After every mouse release, cardcheck looks for any legal move, and once 52 cards are on
 * the foundations the thread is started again to spell out the congratulation text.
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
 * Acts as listener for both buttons and for mouse presses, clicks, moves and drags, and as the
 * Runnable for the loading and animation thread.
 */
public class somerset extends Applet implements ActionListener,MouseListener,MouseMotionListener,Runnable {

    private static final long serialVersionUID = 1L;
    /**
     * Indexed by card number, where number n has suit (n-1)/13 and rank (n-1)%13+1; cardini fills
     * indices 1 to 52.
     */
    Image cardimg[]=new Image[54];
    Image darkimg[]=new Image[54];
    static Image backimg[]=new Image[13];
    Image cdimg,bkimg;
    Graphics gfix,gbf,gdr;
    Image imgfix,imgbf,imgdr;
    MediaTracker mt;
    Thread th=null;
    /**
     * Stage counter: 0 while the sheets load, 1 while cropped images load, 2 when play is ready,
     * and 3 to 17 while the congratulation text is spelled out.
     */
    int mtnum;
    /**
     * Column i of di is foundation pile i; a rank of 0 in di[1][i] marks the pile as empty.
     */
    int di[][]=new int[3][4];//di[0]=マーク、di[1]=数字、di[2]=カード番号
    /**
     * ba[0][c] holds the card count of column c and ba[1..count][c] its card numbers from top to
     * bottom; with 31 rows a column holds at most 30 cards, which the move checks keep with their
     * "<30" limits.
     */
    int ba[][]=new int[31][10];
    /**
     * sq[c] is the row where the ordered run ending at the bottom of column c starts, or 0 for an
     * empty column.
     */
    int sq[]=new int[10];
    /**
     * Card width and height in pixels, taken from the sprite sheet size; static so every instance
     * shares them.
     */
    static int cdw,cdh;
    /**
     * w is the horizontal gap between columns, h the normal vertical step between overlapping
     * cards, and dinum the number of cards already on the foundations.
     */
    int w,h,dinum;
    static int backmax,backnum;
    Button trybt,setbt;
    /**
     * bafl decides what an empty column accepts (1 only rank 13, 2 anything), stfl the suit rule
     * for stacking, and sqfl whether runs may move (0 no, 1 whole run only, 2 any part); msgfl
     * false turns the stuck check off.
     */
    static int bafl,stfl,sqfl; static boolean msgfl;
    /**
     * Play-area positions: left and top of the columns, left and top of the foundation row, and
     * disth, the height left for a compressed column.
     */
    int bax,bay,dix,diy,disth,dsh=0;
    /**
     * Most cards a column can show at step h before the step is shrunk; recomputed in cardini.
     */
    int dspm=19;
    /**
     * chox and choy hold the column (or pile) and row under the last press; chofl is true while a
     * card picked by a first click waits for its target.
     */
    int chox,choy; boolean chofl;
    /**
     * drx and dry give where the dragged cards are drawn, and distx and disty the grab offset
     * inside the pressed card; drgst marks the first drag event after a press.
     */
    boolean drgst; int drx,dry,distx,disty; boolean dspfl;
    boolean finishfl;
    int dr1stx,dr1sty;
    static boolean chngfl;
    /**
     * bfx, bfy and bfpl hold the card chosen by a first click or a hint, and prspl the area
     * pressed (1 column, 2 foundation, 0 none).
     */
    int bfpl,bfx,bfy,prspl;
    boolean hntfl; int hntcnt;
    /**
     * zx and zy offset the play area inside the applet, so mouse coordinates are shifted by them
     * before hit tests.
     */
    final int zx=8,zy=38,difst=1; int allx,ally;
    
    Font f1=new Font("TimesRoman",Font.BOLD,30);
    String kans="CONGRATULATION!";
    /**
     * Width of the congratulation text, used to centre it horizontally.
     */
    int kanlen=getFontMetrics(f1).stringWidth(kans);

    public void init(){
        setLayout(null);

        // The play area is the applet size less the frame margins drawn by dspset.
        allx=getSize().width-zx-8; ally=getSize().height-zy-23;
        setBackground(new Color(208,158,0));
        setForeground(Color.black);
        // imgfix holds the frame and title; paint draws the play buffer onto it and then sends it
        // to the screen.
        imgfix=createImage(getSize().width,getSize().height);
        gfix=imgfix.getGraphics();

        // (背景+カード)の中継用
        setBackground(new Color(0,128,0));
        // The green set just above is what getBackground returns to every routine that clears the
        // play area.
        setForeground(Color.black);
        imgbf=createImage(allx,ally);
        gbf=imgbf.getGraphics();
 
        // ドラッグ用
        imgdr=createImage(allx,ally);
        gdr=imgdr.getGraphics();
        
        add(trybt=new Button("開　始"));
        trybt.setBounds(50,10,60,20);
        add(setbt=new Button("設　定"));
        setbt.setBounds(130,10,60,20);
        trybt.addActionListener(this);
        setbt.addActionListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
           
        dspfl=true; mtnum=0;
        mt=new MediaTracker(this);
        // Only starts the downloads; run waits on tracker ID 0 before reading their sizes.
        cdimg=getImage(getCodeBase(),"trump.gif");
        mt.addImage(cdimg,0);
        bkimg=getImage(getCodeBase(),"back.gif");
        mt.addImage(bkimg,0);
        // Default options: one card back, no run moves, alternating suit parity, and any card
        // allowed on an empty column.
        backnum=1; sqfl=0; stfl=1; bafl=2;
        msgfl=true;
        dspset(gfix);
    }

    //カードの初期処理
    public void cardini(){
        // A fresh tracker, so run's wait on ID 1 covers only the images cropped here.
        mt=new MediaTracker(this);
        ImageFilter filter=new DarkFilter();
        ImageProducer producer=new FilteredImageSource(cdimg.getSource(),filter);
        Image dkimg=createImage(producer);
        mt.addImage(dkimg,1);
        
        int i,j,k;
        for (i=0;i<4;i++) // カード画像と暗いカード画像を1枚ずつ切り出す
            for (j=0;j<13;j++) {
                // Row i of the sheet is the suit and column j the rank, so for example i=2, j=0
                // gives card 27.
                k=i*13+j+1;
                cardimg[k]=createImage(new FilteredImageSource(cdimg.getSource(),
                      new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
                darkimg[k]=createImage(new FilteredImageSource(dkimg.getSource(),
                      new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
                mt.addImage(cardimg[k],1);
                mt.addImage(darkimg[k],1);
            }
        for (i=0;i<backmax;i++) {
            backimg[i]=createImage(new FilteredImageSource(bkimg.getSource(),new CropImageFilter(i*cdw,0,cdw,cdh)));
            mt.addImage(backimg[i],1); }

        // Ten card widths plus nine gaps share the width; for allx 800 and cdw 72,
        // w=(800-720-6)/9=8.
        w=(allx-10*cdw-6)/9;
        h=(ally-cdh*2-10)/(dspm-1);
        // The step is kept between cdh/6.4 and cdh/5+1; for cdh 96 and ally 400 the raw step
        // 198/18=11 is raised to 15, and dspm becomes 198/15+1=14.
        if (h<(int)(cdh/6.4)) h=(int)(cdh/6.4); else if (h>cdh/5+1) h=cdh/5+1;
        dspm=(ally-cdh*2-10)/h+1;

        // ba[][]=ずらして重ねる場所、di[][]=デカップリングエリア
        bax=(allx-10*cdw-9*w)/2; diy=(ally-2*cdh-(dspm-1)*h-5)/2;
        // The foundation row starts above column 3, and the columns start 8 pixels below it.
        bay=diy+cdh+8; dix=bax+3*(cdw+w); disth=ally-bay-cdh;
 
        restart();
    }
    
    //開始(＋Replay)
    public void restart(){
        int i,j;
        // ba,diを初期化
        for (i=0;i<10;i++)
            for (j=0;j<31;j++) ba[j][i]=0; 
        for (i=0;i<4;i++)
            di[2][i]=di[1][i]=di[0][i]=0;
        // Setting mtnum to 2 allows the congratulation animation to run again after a new deal.
        finishfl=true; chofl=false; mtnum=2;
        dinum=0; chofl=false; hntfl=false; hntcnt=0;
        // 手詰まりでない配置になるまで配り直す
        do cardset(); while (!cardcheck());
    }
     
    //カードセット
    public void cardset(){
        int[] rd=new int[52];
        int i,j,es,num,x=0,y=0;
        for (i=0;i<52;i++) rd[i]=i+1; //rd=ランダム数字
        // Swaps each position i with a random one from i to 51, giving a uniform shuffle of cards
        // 1 to 52.
        for (i=0;i<51;i++) {
            num=(int)(Math.random()*(52-i)); // ランダムで取り出し
            es=rd[num+i]; rd[num+i]=rd[i]; rd[i]=es;
        }
        // Columns 0 to 7 get 1 to 8 cards and columns 8 and 9 get 8 each, 36+16=52 cards in all.
        for (i=0;i<10;i++) {
            if (i>7) y=8; else y=i+1;
            for (j=1;j<=y;j++) { ba[j][i]=rd[x]; x++; }
            ba[0][i]=y;
            // The initial run start depends on stfl, so a deal is checked with the current suit
            // rule.
            sqncheck(i);
        }
    }
    
    //再描画
    public void paint(Graphics g){
        // Adds the play buffer into the frame buffer at the play-area offset before one copy to
        // the screen.
        gfix.drawImage(imgbf,zx,zy,this);
        g.drawImage(imgfix,0,0,this);        
    }

    /**
     * Skips the default clear of update, so each frame is drawn in one piece without flicker.
     */
    public void update(Graphics g){
        paint(g);
    }

    //アプレット開始
    public void start(){
        // The thread only loads images here; the animation thread is started from playgame.
        if(th==null&&mtnum<2){
            th=new Thread(this);
            th.start();
        }
        repaint();
    }

    //アプレット停止
    public void stop(){
        // Once loading is done, dropping the reference lets start create a new thread later.
        if (th!=null&&mtnum>=2) th=null;
    }

    //アプレット破棄
    public void destroy(){
        gfix.dispose();
        gbf.dispose();
        gdr.dispose();
        removeMouseListener(this);
        removeMouseMotionListener(this);
    }

    //スレッド処理
    public void run(){
        int i;
        if (mtnum<2) {
            dspfl=true;
            // Each pass redraws the loading text and repaints, so the text blinks every 500 ms
            // until both sheets are loaded.
            while (!mt.checkID(0,true)) { //イメージの読み込み待ち処理
                openwait(gbf);
                try { Thread.sleep(500); } catch (InterruptedException e) {}
            }            
            // The sheet is 13 cards wide and 4 high; for a width of 935, cdw=(935+1)/13=72.
            cdw=(cdimg.getWidth(this)+1)/13;
            cdh=(cdimg.getHeight(this)+1)/4;
            // Counts how many back images fit in the back sheet, at most 13 to match backimg.
            backmax=(bkimg.getWidth(this)+1)/cdw; if (backmax>13) backmax=13;
            openwait(gbf);
            mtnum=1;
            cardini();  //カードの初期処理
            while (!mt.checkID(1,true)) {
                openwait(gbf);
                try { Thread.sleep(500); } catch (InterruptedException e) {}
            }
            // Play starts only after every cropped face and dark face has loaded.
            mtnum=2;
            stop();
            playgame(gbf);
            return;
        } else if (mtnum==2) {
            // Fifteen steps raise mtnum from 3 to 17, so kansei shows 1 to 15 characters of the
            // 15-letter text.
            for (i=0;i<15;i++) {
                mtnum++;
                kansei(gbf);
                try { Thread.sleep(150); } catch (InterruptedException e) {}
            }
            stop();
            return;
        }
    }
    
    //イメージの読み込み待ち状態画面
    public void openwait(Graphics g){
        g.setColor(getBackground());
        g.fillRect(0,0,allx,ally);
        g.setFont(new Font("TimesRoman",Font.BOLD,26));
        g.setColor(new Color(255,255,0));
        // Draws the text only on every other call, which gives the blink.
        if (!dspfl) dspfl=true;
        else {
            dspfl=false;
            if (mtnum==0) g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
                else g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);        
        }
        repaint();
    }

    //CONGRATULATION!の再描画処理
    public void kansei(Graphics g){
        // Draws the first mtnum-2 characters over what is already in the buffer, adding one letter
        // per step.
        g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2,ally/2);
        repaint();
    }

    //外枠の描画
    public void dspset(Graphics g){
        g.setColor(new Color(208,158,0));
        g.fillRect(0,0,getSize().width,getSize().height);
        g.setColor(Color.black);
        // The outer box and the green bevel lines surround the play area at offset zx, zy.
        g.drawRect(5,5,getSize().width-11,getSize().height-26);
        g.drawLine(5,35,allx+10,35);
        g.setFont(new Font("TimesRoman",Font.BOLD,26));
        g.drawString("S  O  M  E  R  S  E  T",allx-485,30);
        g.setFont(new Font("TimesRoman",Font.PLAIN,12));
        g.drawString("S O M E R S E T  Ver1.5",15,ally+54);
        g.drawString("Copyright (c) 2001- Mori  All rights reserved",allx-235,ally+54);
        g.setColor(new Color(0,96,0)); //dark green
        g.drawLine(6,36,allx+9,36); g.drawLine(6,37,allx+8,37); g.drawLine(6,38,6,ally+39); g.drawLine(7,38,7,ally+38);
        g.setColor(new Color(0,158,0)); //lite green
        g.drawLine(allx+9,37,allx+9,ally+39); g.drawLine(allx+8,38,allx+8,ally+39); g.drawLine(8,ally+38,allx+7,ally+38);g.drawLine(7,ally+39,allx+7,ally+39);
    }

    //ゲーム画面再描画処理
    public void playgame(Graphics g){
        int i,j,prx,pry,num;
        g.setColor(getBackground());
        g.fillRect(0,0,allx,ally);
        
        g.setColor(Color.black);
        g.setFont(new Font("TimesRoman",Font.BOLD,14));
        // Shows how many cards are not yet on the foundations.
        g.drawString("残り枚数　：　"+(52-dinum),bax+10,diy+30);
        g.setColor(new Color(0,158,0));
        for (i=0;i<4;i++) {
            // Piles share the column spacing so they line up over columns 3 to 6.
            prx=dix+i*(cdw+w); num=di[1][i];
            if (num==0) g.drawRect(prx,diy,cdw,cdh);
            else g.drawImage(cardimg[di[2][i]],prx,diy,this); }
        for (i=0;i<10;i++) {
            num=ba[0][i]; prx=bax+i*(cdw+w);
            if (num>0) {
                // When a column holds more than dspm cards, the step shrinks so they fit in disth;
                // for disth 250 and 20 cards the step is 250/19+1=14.
                dsh=h; if (num>dspm) dsh=disth/(num-1)+1;
                // A selected card and all cards below it in its column are drawn dark to show the
                // pending move.
                if (chofl&&bfx==i&&bfpl==1) {
                    for (j=1;j<=num;j++) {
                        pry=bay+j*dsh-dsh;
                        if (j>=bfy) g.drawImage(darkimg[ba[j][i]],prx,pry,this);
                        else g.drawImage(cardimg[ba[j][i]],prx,pry,this);
                    }
                } else {
                    for (j=1;j<=num;j++) {
                        pry=bay+j*dsh-dsh;
                        g.drawImage(cardimg[ba[j][i]],prx,pry,this);
                    }
                }
            } else g.drawRect(prx,bay,cdw,cdh);
        }
        if (!finishfl) { g.setColor(Color.red); g.setFont(new Font("TimesRoman",Font.BOLD,14)); g.drawString("これ以上置けません。",bax+10,diy+60); }
        // When all cards are home, the first call starts the animation thread; later calls, with
        // mtnum past 2, draw the whole text at once.
        if (dinum==52) {
            g.setColor(Color.black); g.setFont(f1);
            if (mtnum==2) { th=new Thread(this); th.start(); } else g.drawString(kans,(allx-kanlen)/2,ally/2); 
            finishfl=true;
        }
        repaint();
    }
    
    //ドラッグ時のイメージ投影処理 その１（共通部分）
    public void dragimgfx(Graphics g){
        // Clears and redraws the counter and stuck message, the parts common to every drag frame.
        g.setColor(getBackground());
        g.fillRect(0,0,allx,ally);
        g.setColor(Color.black);
        g.setFont(new Font("TimesRoman",Font.BOLD,14));
        g.drawString("残り枚数　：　"+(52-dinum),bax+10,diy+30);
        if (!finishfl) { g.setColor(Color.red); g.drawString("これ以上置けません。",bax+10,diy+60); }
    }

    //ドラッグ時のイメージ投影処理 その２（バックエリア部分）
    public void dragimgba(Graphics g){
        int i,j,prx,pry,num;
        g.setColor(new Color(0,158,0));
        for (i=0;i<4;i++) {
            prx=dix+i*(cdw+w); num=di[1][i];
            if (num==0) g.drawRect(prx,diy,cdw,cdh);
            else g.drawImage(cardimg[di[2][i]],prx,diy,this); }
        for (i=0;i<10;i++) {
            num=ba[0][i]; prx=bax+i*(cdw+w);
            if (num>0) {
                dsh=h; if (num>dspm) dsh=disth/(num-1)+1;
                // The pressed column is drawn only down to the row above the grabbed card, since
                // the rest moves with the pointer.
                if (chox!=i) {
                    for (j=1;j<=num;j++) {
                        pry=bay+j*dsh-dsh;
                        g.drawImage(cardimg[ba[j][i]],prx,pry,this);
                    }
                } else {
                    if (num!=1) {
                        for (j=1;j<choy;j++) {
                            pry=bay+j*dsh-dsh;
                            g.drawImage(cardimg[ba[j][i]],prx,pry,this);
                        }
                    } else g.drawRect(prx,bay,cdw,cdh);
                }
            } else g.drawRect(prx,bay,cdw,cdh);
        }
    }

    //ドラッグ時のイメージ投影処理 その３（ドラッグされる部分のみ）
    public void dragameba(Graphics g){
        int i,mai;
        // imgdr holds the layout without the grabbed cards, so each drag event only pastes it and
        // draws the moving cards on top.
        g.drawImage(imgdr,0,0,this);
        mai=ba[0][chox];
        // Uses the same step as playgame so the dragged run keeps its spacing.
        dsh=h; if (mai>dspm) dsh=disth/(mai-1)+1;
        for (i=choy;i<=mai;i++)
            g.drawImage(cardimg[ba[i][chox]],drx,dry+(i-choy)*dsh,this);
    }

    // ボタンを押したときの処理
    public void actionPerformed(ActionEvent e){
        if(e.getSource()==trybt){
            restart();
            playgame(gbf);
        } else if(e.getSource()==setbt){
            // The dialog is modal, so chngfl is read after it closes.
            SomSet setei=new SomSet(getFrame(),"設　　定　　変　　更",true);
            setei.setVisible(true);
            // chngfl is static and is cleared here; when true the game is dealt again with the new
            // options.
            if(chngfl){
                chngfl=false;
                restart();
                playgame(gbf);
            }
        }
    }

    // マウスを押したときの処理
    public void mousePressed(MouseEvent e){
        // Coordinates are made relative to the play area.
        int x=e.getX()-zx,y=e.getY()-zy;
        int sitenx=0,siteny=0;
 
        // A new press clears the hint flag and the last hit; prspl stays 0 when nothing is hit.
        drgst=true; hntfl=false; chox=choy=prspl=0;
        dr1stx=x; dr1sty=y;

        // The column band reaches 17 steps plus one card height below bay.
        if (x>=bax&&x<bax+cdw*10+w*9&&y>=bay&&y<bay+17*h+cdh) {
            for (int i=0;i<10;i++) {
                sitenx=bax+i*(cdw+w);
                if (x>=sitenx&&x<=sitenx+cdw) { // x座標 OK
                    int mai=ba[0][i];
                    // An empty column can be hit only in its top card-sized outline, recorded with
                    // row 0.
                    if (mai==0) { // バックエリアにカードがない時
                        if (y>=bay&&y<bay+cdh) { chox=i; prspl=1; return; }
                        continue;
                    }
                    dsh=h; if (mai>dspm) dsh=disth/(mai-1)+1;
                     // y座標 OK （これをクリック）
                    for (int j=1;j<=mai;j++) {
                        // Each overlapped card is hit only in its visible strip of dsh pixels; the
                        // bottom card uses its full height.
                        int taka=dsh;
                        if (j==mai) taka=cdh;
                        siteny=bay+j*dsh-dsh;
                        if (y>=siteny&&y<siteny+taka) {
                            // Records the grab offset so dragged cards stay under the pointer at
                            // the same spot.
                            chox=i; choy=j; prspl=1; distx=x-sitenx; disty=y-siteny;
                            return;
                        }
                    }
                }
            }
        } else if (x>=dix&&x<dix+cdw*4+w*3&&y>=diy&&y<diy+cdh) {
            // A foundation hit records only the pile index.
            for (int i=0;i<4;i++) { // デカップリングエリアのx座標チェック
                sitenx=dix+i*(cdw+w);
                if (x>=sitenx&&x<=sitenx+cdw) { chox=i; prspl=2; break; }
            }
        }   
    }

    // マウスを離した時の処理
    public void mouseReleased(MouseEvent e){
        int x=e.getX()-zx,y=e.getY()-zy;
        int rlspl=0,sitenx=0,siteny=0,canx=0,cany=0,mai,num,bfnum,nxnum;
        boolean mvfl;

        // Finds the target of the release with the same hit rules as mousePressed.
        if (x>=bax&&x<bax+cdw*10+w*9&&y>=bay&&y<bay+17*h+cdh) {
            search: for (int i=0;i<10;i++) {
                sitenx=bax+i*(cdw+w);
                if (x>=sitenx&&x<=sitenx+cdw) { // x座標 OK
                    mai=ba[0][i];
                    if (mai==0) { // バックエリアにカードがない時
                        if (y>=bay&&y<bay+cdh) { canx=i; rlspl=1; break; }
                        continue;
                    }
                    dsh=h; if (mai>dspm) dsh=disth/(mai-1)+1;
                     // y座標 OK （これにcanx,cany格納）
                    for (int j=1;j<=mai;j++) {
                        int taka=dsh;
                        if (j==mai) taka=cdh;
                        siteny=bay+j*dsh-dsh;
                        if (y>=siteny&&y<siteny+taka) {
                            canx=i; cany=j; rlspl=1; break search;
                        }
                    }
                }
            }
        } else if (x>=dix&&x<dix+cdw*4+w*3&&y>=diy&&y<diy+cdh) {
            for (int i=0;i<4;i++) { // デカップリングエリアのx座標チェック
                sitenx=dix+i*(cdw+w);
                if (x>=sitenx&&x<=sitenx+cdw) { canx=i; rlspl=2; break; }
            }
        }

        // A release within 7 pixels of the press, on the same area, column and row, counts as a
        // click; otherwise it is a drag.
        sitenx=Math.abs(x-dr1stx); siteny=Math.abs(y-dr1sty);
        if (sitenx<7&&siteny<7&&prspl>0&&prspl==rlspl&&chox==canx&&choy==cany) {
            if (!chofl) { // 第１次活性化
                switch (rlspl) {
                case 1: // バックエリア
                    mai=ba[0][canx]; mvfl=false;
                    if (mai>0) {
                        // Clicking a bottom card sends it straight to a foundation when one
                        // accepts it; only if none does is it selected.
                        if (mai==choy) {
                            num=ba[choy][chox];
                            if (!daiken(num,1,chox,true,0)) mvfl=true;
                        } else if (sqfl==1) {
                            if (choy==sq[chox]) mvfl=true;
                        } else if (sqfl==2) {
                            if (choy>=sq[chox]) mvfl=true;
                        }
                    }
                    // A card that meets none of these rules is not selected, so the next click is
                    // again a first click.
                    if (mvfl) { bfx=chox; bfy=choy; bfpl=1; chofl=true; }
                    break;
                case 2: // デカップリングエリア   
                    break;
                } 
            } else { // chofl==true; 第２次活性化
                switch (rlspl) {
                case 1:
                    // nxnum is the bottom card of the target, or ba[0] which is 0 when the column
                    // is empty, so checkset applies the empty-column rule.
                    mai=ba[0][canx]; nxnum=ba[mai][canx]; num=ba[0][bfx];
                    bfnum=ba[bfy][bfx];
                    // Moving rows bfy to num adds num-bfy+1 cards, so this limit keeps the target
                    // at 30 cards or fewer.
                    if (checkset(nxnum,bfnum,0,false)&&mai+num-bfy<30) {
                        // Copies the run in order under the target and zeroes the source rows,
                        // then fixes both counts and the source run start.
                        int sa=num-bfy+1;
                        for (int i=0;i<sa;i++) {
                            ba[mai+i+1][canx]=ba[bfy+i][bfx];
                            ba[bfy+i][bfx]=0;
                        }
                        ba[0][canx]+=sa; ba[0][bfx]-=sa;
                        sqncheck(bfx);
                        if (mai==0) sq[canx]=1;
                    }
                    break;
                case 2:
                    // Only the bottom card of the selection may go to the clicked pile.
                    if (bfpl==1&&bfy==ba[0][bfx]) {
                        num=ba[bfy][bfx];
                        daiken(num,1,bfx,true,canx+1);
                    }
                    break;
                }
                // Any second click clears the selection, whether or not the move was made.
                chofl=false;
            }
        } else if (prspl==1&&!chofl) { //ドラッグ＆ドロップ処理
            // A drag moves cards only when no card is selected by a click.
            switch (rlspl) {
            case 1: // ドロップ先＝バックエリア
                mai=ba[0][canx]; nxnum=ba[mai][canx];
                num=ba[0][chox]; bfnum=ba[choy][chox];
                mvfl=false;
                // The bottom card can always be dragged; a card higher up follows the same sqfl
                // rules as a click selection.
                if (num==choy) {
                    mvfl=true; // 一番下のカード
                } else if (sqfl==1) {
                    if (choy==sq[chox]) mvfl=true;
                } else if (sqfl==2) {
                    if (choy>=sq[chox]) mvfl=true;
                }
                // bfnum is 0 when an empty column was pressed, which rejects the drop.
                if (mvfl&&bfnum>0&&checkset(nxnum,bfnum,0,false)&&mai+num-choy<30) {
                    int sa=num-choy+1;
                    for (int i=0;i<sa;i++) {
                        ba[mai+i+1][canx]=ba[choy+i][chox];
                        ba[choy+i][chox]=0;
                    }
                    ba[0][canx]+=sa; ba[0][chox]-=sa;
                    sqncheck(chox);
                    if (mai==0) sq[canx]=1;
                }
                break;
            case 2:
                num=ba[choy][chox];
                // Only the bottom card can be dropped on a foundation, and only onto the pile it
                // was dropped on.
                if (num>0&&choy==ba[0][chox])
                    daiken(num,1,chox,true,canx+1);
                break;
            }
        }
        // Rechecks for any legal move after every release so the stuck message matches the board.
        finishfl=cardcheck();
        playgame(gbf);  
    }

    //マウスをクリックした時の処理
    public void mouseClicked(MouseEvent e){
        int x=e.getX(), y=e.getY(), p=e.getButton();
        // Raw coordinates: button 3 clicks in the strip above the top-right corner of the play
        // area count toward a hint.
        if (x>allx+10&&y<10&&p==MouseEvent.BUTTON3) {
            hntcnt++;
            // Two such clicks without moving the mouse in between run cardcheck in hint mode,
            // which selects and darkens a movable card.
            if (hntcnt==2) {
                chofl=false; bfx=bfy=bfpl=hntcnt=0; hntfl=true;
                finishfl=cardcheck();
                playgame(gbf);
            }
        }
    }

    //マウス移動の処理
    public void mouseMoved(MouseEvent e){hntcnt=0; hntfl=false;}
    
    //マウスがコンポーネントに来た時の処理
    public void mouseEntered(MouseEvent e){}
    
    //マウスがコンポーネントから出た時の処理
    public void mouseExited(MouseEvent e){}

    //マウスをドラッグした時の処理
    public void mouseDragged(MouseEvent e){
        int x=e.getX()-zx,y=e.getY()-zy;
        // Drags are drawn only for presses on a non-empty column and while no click selection is
        // pending.
        if (prspl==1&&!chofl&&ba[0][chox]>0) {
            drx=x-distx; dry=y-disty;
            // The layout under the drag is captured only once per press.
            if (drgst) { drgst=false; dragimgfx(gdr); dragimgba(gdr); }
            dragameba(gbf);
            repaint();
        }
    }

    //「直前カードがその上にセットできるか」チェック処理
    public boolean checkset(int nn,int bn,int ud,boolean akfl){
        // nn is the card to be covered (0 for an empty column) and bn the card to be placed;
        // returns true when bn may go on nn.
        boolean flg=false,ofl=false;
        if (bn>0) {
            // Example: nn=20 gives rank 7, suit 1, and bn=45 gives rank 6, suit 3; the ranks fit
            // for ud 0, but with stfl 1 both suits are odd, so the move is refused.
            int nc=(nn-1)%13+1, ns=(nn-1)/13;
            int bc=(bn-1)%13+1, bs=(bn-1)/13;
            // Any bafl other than 1 or 2 makes an empty column refuse every card.
            if (nn==0) {
                switch (bafl) {
                case 1: if (bc==13) flg=true; break;
                case 2: flg=true; break;
                }
            } else {
                if (bc>0) {
                    switch (ud) {
                    // ud 0 needs bn one rank below nn, ud 1 one above, and ud 2 either; akfl lets
                    // ranks wrap between 13 and 1.
                    case 0: if (akfl&&nc==1) nc=14;
                                if (bc+1==nc) ofl=true; break;
                    case 1: if (akfl&&nc==13) nc=0;
                                if (bc-1==nc) ofl=true; break;
                    case 2: if (akfl&&((bc==1&&nc==13)||(bc==13&&nc==1))) ofl=true;
                                if (!ofl&&(bc-1==nc||bc+1==nc)) ofl=true; break;
                    }
                    if (ofl) {
                        // stfl 0 needs the same suit, 1 suit indices of different parity, 2 of the
                        // same parity, and 3 none.
                        switch (stfl) {
                        case 0: if (bs==ns) flg=true; break;
                        case 1: if (bs%2!=ns%2) flg=true; break;
                        case 2: if (bs%2==ns%2) flg=true; break;
                        case 3: flg=true; break;
                        } 
                    }
                }
            }
        }
        return flg;
    }

    //「対象カードがデカップリングエリアに移せる」チェック処理
    public boolean daiken(int num,int pl,int xx,boolean ff,int dp){
        int ncd,nst,bcd,bst,stn;
        boolean sfl=false;
        // num is the card to place, pl its source (1 column), xx the source column, ff whether to
        // actually move it, and dp 0 to search piles or pile index plus one.
        if (num>0) {
            ncd=(num-1)%13+1;
            nst=(num-1)/13;
            stn=0;
            // Takes the first pile, in order 0 to 3, that is empty when the card has rank difst,
            // or whose top is one rank lower in the same suit.
            if (dp<=0) {
                for (int i=0;i<4;i++) {
                    bst=di[0][i]; bcd=di[1][i]; stn=i;
                    if (bcd==0) {
                        if (ncd==difst) { sfl=true; break; }
                    } else if (bcd+1==ncd&&bst==nst) { sfl=true; break; }
                } 
            } else {
                dp--; stn=dp; bst=di[0][dp]; bcd=di[1][dp];
                if (bcd==0) {
                    if (ncd==difst) sfl=true;
                } else if (bcd+1==ncd&&bst==nst) sfl=true;
            }
            // Placing assumes num is the bottom card of column xx, since that slot is the one
            // cleared.
            if (sfl&&ff) {
                di[1][stn]=ncd; di[2][stn]=num;
                dinum++; di[0][stn]=nst;
                switch (pl) {
                case 1: // カード移し元はバックエリア
                    int mai=ba[0][xx];
                    ba[mai][xx]=0;
                    ba[0][xx]--;
                    // The run start only needs recomputing when the removed card was the whole
                    // run; removing one card from a longer run leaves its start valid.
                    if (sq[xx]==mai) sqncheck(xx);
                    break;
                }
            }
        }
        return sfl;
    }

    //バックエリアxの末尾から続く並びの開始位置をsq[x]に設定
    public void sqncheck(int x){
        // Walks up from the bottom card while each card is one rank higher than the one below it
        // and passes the suit rule of stfl.
        int i,num=ba[0][x];
        boolean fl;
        // A column of one card is its own run starting at row 1; an empty column ends with sq 0.
        sq[x]=1;
        if (num>1) {
            int bfnum=ba[num][x],bfcd=(bfnum-1)%13+1,bfst=(bfnum-1)/13;
            for (i=num-1;i>0;i--) {
                int nxnum=ba[i][x],nxcd=(nxnum-1)%13+1,nxst=(nxnum-1)/13;
                // Example: ranks from the top 9, 6, 5, 4 with matching suits give sq=2, since 9
                // does not follow 6.
                if (bfcd+1!=nxcd) { sq[x]=i+1; return; }
                else {
                    fl=false;
                    if (stfl==0) {
                        if (bfst==nxst) fl=true;
                    } else if (stfl==1) {
                        if (bfst%2!=nxst%2) fl=true;
                    } else if (stfl==2) {
                        if (bfst%2==nxst%2) fl=true;
                    } else if (stfl==3) fl=true; // 無視の場合
                    if (!fl) { sq[x]=i+1; return; }
                    else { bfcd=nxcd; bfst=nxst; }
                }
            }
        } else if (num==0) sq[x]=0;
    }
    
    //「カード操作はこれ以上無理か」チェック処理
    public boolean cardcheck(){
        // Returns true when some move exists; in hint mode it also selects the source of the first
        // move found.
        int i,j,k,mai,nxnum,num,bfnum;        
        boolean chkfl=false;
        for (i=0;i<10;i++) {
            // For an empty column mai is 0, so nxnum reads the count cell and is 0, the
            // empty-target value checkset expects.
            mai=ba[0][i]; nxnum=ba[mai][i];
            // Any bottom card that a foundation accepts is a move.
            if (mai>0&&daiken(nxnum,1,i,false,0)) {
                if (hntfl) { bfx=i; bfy=mai; bfpl=1; chofl=true; }
                chkfl=true; break;
            } else {
                for (j=0;j<10;j++) {
                    if (i!=j) {
                        num=ba[0][j];
                        if (num>0) {
                            bfnum=ba[num][j];
                            // Tests putting the bottom card of column j under the bottom of column
                            // i.
                            if (checkset(nxnum,bfnum,0,false)&&mai<30) {
                                // When that card is a single-card run, the move counts unless it
                                // only shifts a lone card to an empty column.
                                if (num==sq[j]) {
                                    if (mai!=0) {
                                        if (hntfl) { bfx=j; bfy=num; bfpl=1; chofl=true; }
                                        chkfl=true; break;
                                    } else if (num>1) {
                                        if (hntfl) { bfx=j; bfy=num; bfpl=1; chofl=true; }
                                        chkfl=true; break;
                                    }
                                } else if (num>1&&daiken(ba[num-1][j],1,j,false,0)) {
                                    if (hntfl) { bfx=j; bfy=num; bfpl=1; chofl=true; }
                                    chkfl=true; break;
                                }
                            }
                            // With run moves allowed, tests moving the whole run of column j,
                            // again ignoring a whole column moved to an empty one.
                            if (sqfl>0) {
                                bfnum=ba[sq[j]][j];
                                if (checkset(nxnum,bfnum,0,false)&&mai+num-sq[j]<30) {
                                    if (mai!=0) {
                                        if (hntfl) { bfx=j; bfy=sq[j]; bfpl=1; chofl=true; }
                                        chkfl=true; break;
                                    } else if (sq[j]>1) {
                                        if (hntfl) { bfx=j; bfy=sq[j]; bfpl=1; chofl=true; }
                                        chkfl=true; break;
                                    }
                                }
                                // With partial runs allowed, a part starting at row k counts only
                                // if the card left above it could go to a foundation.
                                if (sqfl==2&&num>sq[j]) {
                                    for (k=num;k>sq[j];k--) {
                                        bfnum=ba[k][j];
                                        if (checkset(nxnum,bfnum,0,false)&&mai+num-k<30) {
                                            if (k>1&&daiken(ba[k-1][j],1,j,false,0)) {
                                                if (hntfl) { bfx=j; bfy=k; bfpl=1; chofl=true; }
                                                chkfl=true; break;
                                            }
                                        }
                                    }
                                    if (chkfl) break;
                                }
                            }
                        }
                    }
                }
                if (chkfl) break;
            }
        }
        // With msgfl off, or with the game won, the board is always reported as playable, which
        // also ends restart's redeal loop at once.
        if (!msgfl||dinum==52) chkfl=true;
        return chkfl;
    }

    // コンポーネントの親フレームを取得
	public Frame getFrame(){
		Container parent;
		// Climbs the container chain to the nearest Frame; it stops at null if no Frame is found.
		for (parent=getParent(); !(parent instanceof Frame); parent=parent.getParent()) {
			if(parent==null) break;
		}
		// Returns null when the applet is not inside any Frame.
		return (Frame)parent;
	}


}  // somerset
