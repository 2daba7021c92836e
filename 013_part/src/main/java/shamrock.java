/*
 * Plays a solitaire applet: 52 cards are dealt into 18 piles of up to three cards and built onto
 * four foundations by sheet row, starting from rank difst. A background thread waits for the
 * sprite sheets and slices them. Then playgame redraws the table into imgbf, which paint places at
 * zx, zy inside the framed imgfix. Mouse handlers hit-test the layout set up in cardini, treating
 * a short click as select-then-move and a longer press-release as a drag. checkset, daiken and
 * sqncheck hold the placement rules, cardcheck finds a remaining move or marks a hint, and mtnum
 * tracks loading, play and the win animation.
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
 * Card numbers 1 to 52 encode rank as (n-1)%13+1 and sheet row as (n-1)/13, so card 27 is rank 1
 * in row 2. A value of 0 marks an empty slot in ba and di.
 */
public class shamrock extends Applet implements ActionListener,MouseListener,MouseMotionListener,Runnable {
	private static final long serialVersionUID = 1L;

    /**
     * Indexed by card number, so slot 0 stays unset; cardini crops each entry from cdimg.
     */
    Image cardimg[]=new Image[54];		//カード（シャムロック）のイメージを格納
    /**
     * Same cells as cardimg, cut from the DarkFilter output dkimg; playgame draws from it to mark
     * the selected pile.
     */
    Image darkimg[]=new Image[54];		//カード（シャムロック）色薄めのイメージ
    /**
     * cardini fills the first backmax entries, capped at 13, cropping bkimg left to right.
     */
    static Image backimg[]=new Image[13];	//カード背景イメージ

    Image cdimg;					//【カード】全てのイメージ
    Image bkimg;					//全てのカードの【背景】イメージ
    Image dkimg;					//【ダークカード】全てのイメージ

    /**
     * gfix draws on the whole applet frame, gbf on the play area that paint copies into it, and
     * gdr on a still snapshot of the table used during a drag.
     */
    Graphics gfix,gbf,gdr;				//　Off Screen用の描画コンテキスト
    Image imgfix,imgbf,imgdr;           	//　Off Screen用のイメージ

    MediaTracker mt;
    Thread th=null;
    /**
     * Phase: 0 while sheets load, 1 while card images are built, 2 in play, and 3 to 17 while the
     * win text animates.
     */
    int mtnum;
    
    /**
     * di[0][i] is the sheet row of foundation i's top card, di[1][i] its rank and di[2][i] its
     * card number. A rank of 0 means the foundation is empty and waits for difst.
     */
    int di[][]=new int[3][4];						//場データ	(台のカード)[階段種類][階段位置][その時のカード]
    /**
     * ba[0][i] is the card count of pile i and ba[1..3][i] its cards from bottom to top, so the
     * top card is ba[ba[0][i]][i].
     */
    int ba[][]=new int[4][18];				//場データ	枚数,カード台札１、２、３
    /**
     * Built by sqncheck: sq[i] is the position of the lowest card in the run that ends at pile i's
     * top. It equals the count when the top card stands alone, and is 0 for an empty pile.
     */
    int sq[]=new int[18];								//階段の枚数のデータ格納

    /**
     * Computed in run from the card sheet size; every layout and crop size derives from them.
     */
    static int cdw,cdh;
    static int backmax;                     //カード背景の種類数
    static  int backnum;                    //カード背景のタイプ
    static boolean chngfl;                  //設定画面で変更したかの判断
    static boolean msgfl;                   //メッセージを表示するか
    static int stfl;                        //階段の判断用（０同色、１異色、２同色异番号、３なし）
    static int bafl;                        //台のカードの置き場の条件
    static int sqfl;                        //置き場につけたカードの階段の有無（０ない、１ある、２一部有り）
    
    /**
     * dinum counts cards placed on foundations, with 52 meaning a win. difst is the rank an empty
     * foundation accepts.
     */
    int w,ww,h,dinum,difst;			//w=台と台の隙間/4,h=台と台の隙間/3，dinum=台のカードの枚数
    Button trybt,setbt;			    //開始bt　設定bt
    int bax,bay,dix,diy;			//台と台の最初の位置
    /**
     * baxy[0][i] and baxy[1][i] are the top-left corner of pile i in play-area coordinates.
     */
    int baxy[][]=new int[2][18];		//枠の位置
    /**
     * prspl holds what the press hit: 0 nothing, 1 a pile card, 2 an empty pile, 3 a foundation.
     * chox is that pile or foundation index and choy the card position.
     */
    int prspl,chox,choy;			//押した台、椅子、カード
    /**
     * While chofl is true a selection exists. bfpl 1 marks it as a pile card, with bfx the pile
     * and bfy the position; the run from bfy to the top is what moves.
     */
    boolean chofl;					//画像表示関係の判断
    int bfx,bfy,bfpl;				//押した場所と位置（一時配列用）
    boolean drgst;                  //ドラッグ処理関係の判断（常時か、それとも最初だけ）
    int drx,dry;            		//ドラッグ処理用　カードの位置
    int distx,disty;            	//ドラッグ処理用　カードとマウス間差
    int dr1stx,dr1sty;              //ドラッグ時のｘ、ｙ保存（２度押しの確認用）
    /**
     * Offset at which imgbf sits inside imgfix; the mouse handlers subtract it to get play-area
     * coordinates.
     */
    final int zx=8;             	//ズレ位置X、Y
    final int zy=38;                //ズレ位置X、Y
    int allx;                       //画面幅
    int ally;                       //画面高さ
    boolean dspfl;                  //画面のちらつき防止用
    boolean finishfl;               //山のカード残り確認(残りカードの表示)
    /**
     * While true, cardcheck stores the move it finds as the selection; mouseMoved clears it.
     */
    boolean hntfl;                  //ヒントの判断
    /**
     * Counts right-clicks in the hint corner; a second one in a row triggers the hint.
     */
    int hntcnt;                     //ヒントbt一回だけ
    Font f1=new Font("TimesRoman",Font.BOLD,30);
    String kans="CONGRATULATION!";
    /**
     * Measured once so the win text can be centred in run and playgame.
     */
    int kanlen=getFontMetrics(f1).stringWidth(kans);
    
	/**
	 * Sizes the play area 16 px narrower and 61 px shorter than the applet so it fits inside the
	 * frame that dspset draws. Creates the three off-screen buffers, sets rule defaults and queues
	 * both sheets under tracker ID 0, which run waits on.
	 */
	public void init() {

		setLayout(null);

		allx=getSize().width-16;
		ally=getSize().height-61;
		
		//画面用バッファを作成
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();

		// This green remains the component background, which openwait, playgame and dragimgfx read
		// back to clear the play area.
		setBackground(new Color(0,128,0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		
		imgdr = createImage(allx, ally);			//カードを動かす際にのみ
		gdr = imgdr.getGraphics();

		dspfl = true;
		mtnum=0;
        difst=1;                                //初期値（第一階段）
        msgfl=true;					            //メッセージ表示するか
        sqfl=0;					                //置き場につけたカードの階段の有無
        stfl=3;                                 //階段条件なし
        bafl=0;                                 //置き場条件なし
		//ボタン表示
		add(trybt = new Button("開　始"));
		trybt.setBounds(50, 10, 60, 20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130, 10, 60, 20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		
		//イベント処理
		addMouseListener(this);
		addMouseMotionListener(this);
		
		//画像読み込み
		mt = new MediaTracker(this);
		// getImage returns before the pixels arrive, so nothing may read the sheet sizes until run
		// has seen ID 0 complete.
		cdimg = getImage(getCodeBase(), "trump.gif");
		mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);
	    backnum=1;                              //初期のカードの背景
		// The frame is painted once; afterwards paint only lays imgbf over its inner area.
		dspset(gfix);
	}
	
	/**
	 * Called from run once ID 0 has loaded and cdw, cdh and backmax are known. A new tracker holds
	 * the derived images under ID 1.
	 */
	public void cardini() {				//カードのイメージ作成	
		mt = new MediaTracker(this);
		ImageFilter flt = new DarkFilter();
		ImageProducer ip = new FilteredImageSource(cdimg.getSource(),flt);
		dkimg = createImage(ip);
		mt.addImage(dkimg, 1);
		
		//カードトランプ
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				int k = i * 13 + j + 1;
				// Column j and row i of the sheet hold card i*13+j+1, which matches the decoding
				// in checkset and daiken; card 15, for example, is column 1, row 1.
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}

		//カード背景
		for (int i = 0; i < backmax; i++)	{
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(), new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}

        //場のカードの位置
        ww=15;                                                 //カードの重なり幅（半分）
		// A pile column is cdw+2*ww wide, for three cards spaced ww apart. Four such columns with
		// gaps w, a fifth column and the foundation 30 px further span 6*cdw+10*ww+4*w+30, so this
		// w leaves about 30 px each side. With allx 784, cdw 72 and ww 15, w=(784-432-150-90)/4=28
		// and bax=30.
		w = (allx-6*cdw-10*ww-90)/4;                           //台間幅/4
		// Four rows of cdh with three gaps h plus 20 px spare; bay splits what is left above and
		// below.
		h = (ally-4*cdh-20)/3;                                 //てい間幅/3
		bax = (allx-6*cdw-4*w-10*ww-30)/2;                     //場　初期ｘ位置
		bay = (ally-cdh*4-h*3)/2;                              //場　初期ｙ位置
		dix = bax+5*cdw+4*w+10*ww+30;                          //台　初期ｘ位置
		diy = bay;                                             //台　初期ｙ位置
        // Piles 0 to 15 form a 4 by 4 grid with index row*4+column.
        for (int j=0;j<4;j++) {                               //4*4
    		for (int i=0;i<4;i++) {
               baxy[0][j*4+i]=bax+i*(cdw+ww*2+w);              //ｘ位置																        
               baxy[1][j*4+i]=bay+j*(cdh+h);                   //ｙ位置
    		}
        }
        // Piles 16 and 17 sit in the fifth column beside rows 1 and 2. Row 0 of that column is
        // kept for the remaining-count and no-move text in playgame.
        baxy[0][16]=baxy[0][3]+cdw+ww*2+w;
        baxy[0][17]=baxy[0][16];
        baxy[1][16]=baxy[1][4];
        baxy[1][17]=baxy[1][8];                               //(1,1),(1,2),(1,3)の後の位置
        
		restart();
	}

	/**
	 * Clears piles, foundations, selection, hint and win state. Setting mtnum to 2 lets a later
	 * win start the animation again. The loop redeals until cardcheck reports a move, or until
	 * msgfl is off, because then cardcheck returns true.
	 */
	public void restart() {				//ゲーム開始、２回目用
        for (int j=0;j<18;j++) {
        	for (int i=0;i<4;i++) {
               ba[i][j]=0;
            }
		}
        for (int j=0;j<4;j++) {
        	for (int i=0;i<3;i++) {
               di[i][j]=0;
            }
		}
		prspl=0;                                  //押した場所
        finishfl=true;                            //山のカード残り確認(残りカードの表示)
		chofl=false;                              //選ばれたカードの場所（画像表示関係）
		hntfl=false;	                          //ヒント表示か
		hntcnt=0;                                 //ＨＩＮＴボタン未使用フラグ
        mtnum=2;                                  //ゲーム開始
		do{
			cardset();
		}while(cardcheck()==false);
	}

	public void cardset() {				//カード取得	
		int rd[] = new int[52];					//トランプ配列
		int es, num;

		//トランプ読込
		for (int i=0; i<52; i++) {
			rd[i] = i+1;
		}

		//カードをランダムに並べる	
		for (int i=0; i<51; i++) {
			// Swaps position i with a random position from i to 51, a Fisher-Yates shuffle;
			// position 51 needs no draw.
			num = (int)(Math.random()*(52-i));
			es = rd[num+i];
			rd[num+i] = rd[i];
			rd[i] = es;
		}
 
		num = 0;
		// カードの配置
		for(int i=0;i<18;i++) {
		    for (int j=0; j<3; j++) {		//1*3
			    if (num< 52){
			        ba[j+1][i] = rd[num];		//ウインドウに表示
				    num++;
			    }
			}
			if (i< 17){
				ba[0][i]=3;//３枚
			}
            else{
				ba[0][i]=1;//場のカードの数
            }
		}
                            
        dinum=0;                                //台のカード枚数
        
        //カードの並びチェック
        for (int i=0;i<18;i++){
			// sq must be filled before restart's loop calls cardcheck, which reads it.
			sqncheck(i,2,false);
	    }


	}

	/**
	 * The play buffer is laid onto the framed buffer before one blit, so each call puts a complete
	 * image on screen.
	 */
	public void paint(Graphics g) {		//画面表示イベント	
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

	/**
	 * Skips the default clear of the component, which would flicker between frames.
	 */
	public void update(Graphics g) {	//更新イベント	
		paint(g);
	}

	/**
	 * Starts the loader thread only while mtnum is below 2. The win animation thread is started
	 * from playgame instead.
	 */
	public void start() {				//スレッド開始	
		if(th == null && mtnum < 2){
			th = new Thread(this);
			th.start();
		}
		repaint();
	}

	/**
	 * Does not interrupt anything. It clears th once mtnum is 2 or more, and run calls it at the
	 * end of both phases.
	 */
	public void stop() {				//スレッド休止	
		if(th != null && mtnum >= 2){
			th = null;
		}
	}

	public void destroy() {				//終了イベント	
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

    /**
     * mtnum selects the job: below 2 it loads and slices images, and at exactly 2 it plays the win
     * animation started by playgame.
     */
    public void run(){
        if(mtnum<2){                       	    //イメージ読込
			dspfl = true;
			// checkID with true also starts the loading. It polls every 500 ms and redraws the
			// blinking wait text each time.
			while(mt.checkID(0, true) != true){
			    openwait(gbf);
			    try{
			        Thread.sleep(500);
                }catch(InterruptedException e){}
			}
    	    // The sheet is 13 cards wide and 4 rows high; the +1 tolerates a sheet one pixel
    	    // short, so a width of 935 gives (935+1)/13=72.
    	    cdw=(cdimg.getWidth(this)+1)/13;	        //トランプ幅取得
	   		cdh=(cdimg.getHeight(this)+1)/4;	        //トランプ高さ取得
	   		// Capped so the count fits backimg's 13 slots.
	   		backmax=(bkimg.getWidth(this)+1)/cdw;	    //背景タイプ
    	    if(backmax>13){
		        backmax=13;
	        }
			openwait(gbf);
			mtnum=1;                           //イメージ作成
			cardini();
			while(mt.checkID(1, true) != true)	{	//イメージ確認
			    openwait(gbf);
			    try{
			        Thread.sleep(500);
                }catch(InterruptedException e){}
			}
			// Set before stop, so stop clears th, and before playgame, so a later win takes the
			// animation branch.
			mtnum=2;
			stop();
			playgame(gbf);
	    }else if(mtnum==2){			                //congratulation
	   		// Each of the 15 steps raises mtnum from 3 to 17 and draws one more letter, 150 ms
	   		// apart. mtnum then stays above 2, so playgame draws the whole text until restart
	   		// resets it.
	   		for(int cong=0;cong<15;cong++){
			    mtnum++;
			    kansei(gbf);
			    try{
			        Thread.sleep(150);
                }catch(InterruptedException e){}
			}
    		stop();
	    }
    }
 
	/**
	 * dspfl flips on every call and the text is drawn only on alternate calls, which makes it
	 * blink at the 500 ms polling rate. Phase 0 shows the loading text; later phases show the
	 * setting text.
	 */
	public void openwait(Graphics g) {     			//待ち時間
        g.setColor(getBackground());                    //背景表示
        g.fillRect(0,0,allx,ally);
        g.setFont(new Font("TimesRoman",Font.BOLD,26)); //表示サイズ
        g.setColor(new Color(255,255,0));           //Yellow
		if (dspfl!=true){                           //ちらつき防止
		    dspfl=true;
	    }
		else{
		    dspfl = false;
            if(mtnum==0){
			    g.drawString("Loading .....", (allx-130)/2,(ally-120)/2);
    		}
            else{
			    g.drawString("Setting .....", (allx-130)/2,(ally-120)/2);
    		}
		}
		repaint();
	}

	/**
	 * Draws the first mtnum-2 letters, 1 to 15, over the last frame without clearing, using the
	 * font and colour that playgame last set on gbf.
	 */
	public void kansei(Graphics g){
        g.drawString(kans.substring(0,mtnum-2), (allx-kanlen)/2, ally/2);
		repaint();
	}
    /**
     * Paints the frame, title bar and footer into gfix. The two green line pairs form a bevel just
     * around the area where paint places imgbf.
     */
    public void dspset(Graphics g){
        g.setColor(new Color(208, 158, 0));
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(Color.black);
        g.drawRect(5,5,getSize().width-11,getSize().height-26);
        g.drawLine(5,35,allx+10,35);
        g.setFont(new Font("TimesRoman",Font.BOLD,26));
        g.drawString ("S   H   A   M   R   O   C   K   S", allx-485, 30);
        g.setFont(new Font("TimesRoman",Font.PLAIN,12));
        g.drawString ("S h a m r o c k s  Ver1.1", 15, ally+54);
        g.drawString ("Copyright (c) 2007- Taro  All rights reserved",
            allx-235, ally+54);
        g.setColor(new Color(0, 96, 0));
        g.drawLine(6,36,allx+9,36);
        g.drawLine(6,37,allx+8,37);
        g.drawLine(6,38,6,ally+39);
        g.drawLine(7,38,7,ally+38);
        g.setColor(new Color(0, 158, 0));
        g.drawLine(allx+9,37,allx+9,ally+39);
        g.drawLine(allx+8,38,allx+8,ally+39);
        g.drawLine(8,ally+38,allx+7,ally+38);
        g.drawLine(7,ally+39,allx+7,ally+39);
    }

	/**
	 * Full redraw of the play buffer from ba, di and the selection fields, called after each state
	 * change.
	 */
	public void playgame(Graphics g) {				            	//ゲーム画面表示	
        g.setColor(getBackground());
        g.fillRect(0,0,allx,ally);

        int prx,pry;
        
        g.setColor(Color.black);
        g.setFont(new Font("TimesRoman",Font.BOLD,14));
        // Cards not yet on a foundation: 52 minus dinum.
        g.drawString("残り枚数："+(52-dinum),baxy[0][16],diy+10);
        
        g.setColor(new Color(0, 158, 0));

		//台の表示（４枚重ね）
		for (int i=0;i<4;i++){
	    	pry = diy+i*(cdh+h);
            if (di[2][i]==0){
    			g.drawRect(dix,pry,cdw-1,cdh-1);	//空欄
            }
            else{
       			g.drawImage(cardimg[di[2][i]], dix,pry,this);	//選択カード
            }
		}
        
		//場の表示
		for (int i=0;i<18;i++){
			prx=baxy[0][i];
			pry=baxy[1][i];
			int mai=ba[0][i];
			if (mai>0){
				// When this pile holds the selection, cards below bfy are drawn normally and the
				// top card is drawn from darkimg.
				if (chofl==true&&bfx==i&&bfpl==1){//選ばれたカードの場所（暗く表示）
					if(bfy>1){
						for (int j=1;j<bfy;j++) {
       						g.drawImage(cardimg[ba[j][i]], prx+ww*j-ww,pry, this);
						}
					}
       				g.drawImage(darkimg[ba[mai][i]], prx+ww*mai-ww,pry, this);
    			}
    			else{
					for (int j=1;j<=mai;j++) {
       					g.drawImage(cardimg[ba[j][i]], prx+ww*j-ww,pry, this);
					}
				}
    		}
    		else{
				g.drawRect(prx,pry,cdw-1,cdh-1);
    		}
		}
        
        // finishfl is false when mouseReleased's cardcheck found no move.
        if(finishfl==false&&dinum!=52){
		    g.setColor(Color.red);
		    g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		    g.drawString("これ以上、",baxy[0][16],diy+40);
		    g.drawString("置けません。",baxy[0][16],diy+60);
        }
        
        if(dinum==52){

		    g.setColor(Color.black);
			g.setFont(f1);                          //CONGRATULATION!
			// mtnum is exactly 2 only on the first redraw after the win, so the animation thread
			// starts once. Later redraws, after run has raised mtnum, draw the whole text.
			if(mtnum==2){
				th = new Thread(this);
				th.start();                         //THREAD SELECT
			}
			else{
				g.drawString(kans,(allx-kanlen)/2,ally/2);//congratulation!
			}
            finishfl=true;
		}
		repaint();
	}
    
    /**
     * With dragimgba, builds the table snapshot in gdr once per drag: the background and the count
     * text here, the cards there.
     */
    public void dragimgfx(Graphics g){
        //カードを移動する際、場、台、山のカードを表示
        g.setColor(getBackground());
        g.fillRect(0,0,allx,ally);
        
        g.setColor(Color.black);
        g.setFont(new Font("TimesRoman",Font.BOLD,14));
        g.drawString("残り枚数："+(52-dinum),baxy[0][16],diy+10);
        
        if(finishfl==false&&dinum!=52){
		    g.setColor(Color.red);
		    g.drawString("これ以上、",baxy[0][16],diy+40);
		    g.drawString("置けません。",baxy[0][16],diy+60);
        }
    }

    /**
     * Draws every card except the dragged run, meaning cards choy and above of pile chox. A
     * one-card source pile shows its empty outline instead.
     */
    public void dragimgba (Graphics g){
        //図形を移動する際、台分、場を表示
        g.setColor(new Color(0, 158, 0));
		//台の表示（４枚重ね）
		for (int i=0;i<4;i++){
	    	int pry = diy+i*(cdh+h);
            if (di[2][i]==0){
    			g.drawRect(dix,pry,cdw-1,cdh-1);	//空欄
            }
            else{
       			g.drawImage(cardimg[di[2][i]], dix,pry,this);	//選択カード
            }
		}
        
		//場の表示
		for (int i=0;i<18;i++){
       		int prx=baxy[0][i];
    		int pry=baxy[1][i];
    		int p=ba[0][i];
    		if(chox==i){//押した場所を０にする。
				if (p>1){
       				for (int j=1;j<choy;j++) {
       					g.drawImage(cardimg[ba[j][i]], prx+ww*j-ww,pry, this);
    				}
        		}
        		else{
       			    g.drawRect(prx,pry,cdw-1,cdh-1);
        		}
    		}
			else if(p>0){
				//場の表示（複数の場合、左右に重ねている）
				for (int j=1;j<=p;j++) {
       				g.drawImage(cardimg[ba[j][i]], prx+ww*j-ww,pry, this);
				}
    		}
    		else{
				g.drawRect(prx,pry,cdw-1,cdh-1);
    		}
		}
    }
    
    /**
     * Runs for each drag event. It restores gbf from the gdr snapshot, then draws the run from
     * choy to the top at drx, dry, so the table is not rebuilt every time.
     */
    public void dragameba(Graphics g){
        //ドラッグする際のカード表示
		g.drawImage(imgdr, 0,0,this);
		int mai=ba[0][chox];
		for (int j=choy;j<=mai;j++)
			g.drawImage(cardimg[ba[j][chox]], drx+ww*(j-choy),dry,this);
    }

	public void actionPerformed(ActionEvent e) {
		//ボタン　再　設
		if (e.getSource() == trybt) {
			restart();
			// A new deal needs a full redraw, since restart does not paint.
			playgame(gbf);
		}
		else if (e.getSource() == setbt) {
		    chngfl=false;
		    // chngfl is cleared first and read again once setVisible returns; a true value
		    // restarts the game.
		    SetSrk setei = new SetSrk(getFrame(),"設　　定　　変　　更",true);
            setei.setVisible(true);
            
		    if (chngfl==true){
    		    chngfl=false;
			    restart();
			    playgame(gbf);
		    }
		}
	}
	
	/**
	 * Records the press for mouseReleased and mouseDragged. The foundation column is tested first,
	 * then each pile's card area.
	 */
	public void mousePressed(MouseEvent e){		//マウス　押す
        //prspl             押した場所
        //chox,choy         　押したカードのX、Y
        //distx,disty       ドロップする為,ドロップカードの場所と押した場所の差        

		int x = e.getX()-zx;    //ズレを調節
		int y = e.getY()-zy;    //ズレを調節
        int mai=0;			    //左右移動カード枚数
        int stx,sty,wa,haba;        
        drgst=true;			    //ドラッグ押す最初だけ
        prspl=0;               		//押した場所、０　押さない
        chox=0;		        		//押した場所の場のカード直前位置
        // The press point lets mouseReleased tell a click, moved under 7 px, from a drag.
        dr1stx=x;                   //第一押す
        dr1sty=y;                   //第一押す

		// Tests the foundation column's bounding box, then each slot. A press in a gap h between
		// slots matches nothing and leaves prspl at 0.
		if (x>=dix&&x<dix+cdw&&y>=diy&&y<diy+(cdh+h)*4-h){  //台の押す位置チェック
        	for (int i=0;i<4;i++) {
       			stx=dix;
            	sty=diy+i*(cdh+h);
       			wa=cdw;
       			if (x>=stx&&x<stx+wa&&y>=sty&&y<sty+cdh) {
       				prspl=3;
            		chox=i;
	       			return;
				}
			}
		}
		else{											//場のチェック
       		for (int i=0;i<18;i++) {
   				stx=baxy[0][i];
       			sty=baxy[1][i];
       			mai=ba[0][i];//このカードの枚数
       			// A pile of mai cards covers (mai-1)*ww+cdw. Lower cards expose a ww strip and the
       			// top card its full width. With ww 15, cdw 72 and three cards, a press 20 px from
       			// the left edge falls in [15,30) and picks card 2.
       			wa=mai*ww+cdw-ww;
               	if(mai==0)wa=cdw;
               	if (x>=stx&&x<stx+wa&&y>=sty&&y<sty+cdh) {
                   	if(mai>0){
    					for(int j=1;j<=mai;j++){//複数の場合
    						stx=baxy[0][i]+ww*j-ww;
    						if(j==mai)haba=cdw;
    						else haba=ww;
    						if(x>=stx&&x<stx+haba){
    							prspl=1;//場選び
    							// Keeps the grip offset so the dragged card does not jump under
    							// the pointer.
    							distx=x-stx;//カードとマウス間差
    							disty=y-sty;//カードとマウス間差
	    						choy=j;
		    					chox=i;//置く直前位置	
		    					return;
							}
						}
					}
					else{//枚数ない点
    					prspl=2;//場選ぶ、但し空き注意
	    				chox=i;		    				
	    				break;
					}
				}
			}
    	}
    }

	/**
	 * Hit-tests the release point like mousePressed into rlspl, canx and cany. It then treats the
	 * pair as a click or as a drag, and finally refreshes finishfl and redraws.
	 */
	public void mouseReleased(MouseEvent e) {//マウス　外す
        //mai               場のカードの枚数
        //chofl = false;	 親の選びを取る
        //chox              押した場所直前位置
        //rlspl  0 なし、1 場（カード有り）、2 場（カード無し）、3 台
        
		int x = e.getX()-zx;    //ズレを調節
		int y = e.getY()-zy;    //ズレを調節
        int mai=0;			    //左右移動カード枚数
        int stx,sty,wa,haba;
        int rlspl=0;            //外すと位置、０　押さない、１ずっぱり、 
		int canx=0,cany=0;      //最前位置
        int nxnum;              //カード
        
		if (x>=dix&&x<dix+cdw&&y>=diy&&y<diy+(cdh+h)*4-h){			//台の外す位置チェック
        	for (int i=0;i<4;i++) {
       			stx=dix;
            	sty=diy+i*(cdh+h);
       			wa=cdw;
       			if (x>=stx&&x<stx+wa&&y>=sty&&y<sty+cdh) {
       				rlspl=3;
            		canx=i;
            		break;
				}
			}
		}                   
		else{										//場のチェック
lp2:		for(int i=0;i<18;i++){
				mai=ba[0][i];
				stx=baxy[0][i];
				sty=baxy[1][i];
				wa=mai*ww+cdw-ww;
                if(mai==0)wa=cdw;
				if (x>=stx&&x<stx+wa&&y>=sty&&y<sty+cdh){
                   	if(mai>0){
    					for(int j=1;j<=mai;j++){//複数の場合
    						stx=baxy[0][i]+ww*j-ww;
    						if(j==mai)haba=cdw;
    						else haba=ww;
    						if(x>=stx&&x<stx+haba){
    							rlspl=1;//ずっぱり
		    					cany=j;
		    					canx=i;//ドロップ位置
    							break lp2;
							}
						}
					}
					else{
    					rlspl=2;
	    				canx=i;	//重ね位置			    				
	    				break;
					}
				}
			}

    	}
        int ax=Math.abs(x-dr1stx);
        int ay=Math.abs(y-dr1sty);
		// A click means the release is on the same kind and index as the press, with under 7 px of
		// movement on each axis.
		if (ax<7&&ay<7&&prspl>0&&chox==canx&&prspl==rlspl){//２度クリック
			switch(rlspl){
				// With a selection, a click on another pile's card tries to move the selected run
				// there. Any card click with a selection clears it, so clicking the selected pile
				// again deselects.
				case 1:if(chofl==true){
                            //先ず選ばれたカードの有無
                            //次に選ばれたカードと押したカードの位置が同じの
					        if(bfpl==1&&canx!=bfx){				//場	
    					    	mai=ba[0][canx];
                                nxnum=ba[mai][canx];
	    				    	int num=ba[0][bfx];
                                boolean fl=false;
			    				// The run from bfy may move when bfy is the top card, when sqfl is
			    				// 1 and bfy is exactly the run start sq, or when sqfl is 2 and bfy
			    				// lies anywhere in that run.
			    				if(num==bfy)//最後
    					    	    fl=true;
                                else if(sqfl==1){
                                    if(bfy==sq[bfx]){
                                        fl=true;        //完成型階段
    			    				}
    			    		    }
                                else if(sqfl==2&&bfy>=sq[bfx]){
                                    fl=true;            //未完成型階段
    			    			}
    					    	if(!fl){
    	                		}    
                	    		else{
		    	            		//選んでいる階段の種類チェック
									int bfnum=ba[bfy][bfx];
		    	            		// checkset gets the target's top card and the moving run's
		    	            		// bottom card, and the result must fit in three slots. Moving
		    	            		// from a 3-card pile onto a 1-card pile gives 1+3-2+1=3,
		    	            		// allowed, for bfy 2, but 4, refused, for bfy 1.
		    	            		if(checkset(nxnum,bfnum,2,false)){
    			    	        		if(mai+num-bfy+1>3){//選んで入れないチェック
					    	        	}
                                    	else{//置けます
    	    				            	// Copies bottom-up so the run keeps its order, zeroing
    	    				            	// source slots and adjusting both counts; sq is then
    	    				            	// rebuilt for both piles.
    	    				            	for(int i=0;i<num-bfy+1;i++){
        			    			    		ba[mai+i+1][canx]=ba[bfy+i][bfx];
            				    				ba[bfy+i][bfx]=0;
                					    		ba[0][canx]++;
    	    							    	ba[0][bfx]--;
                            				}
                            				sqncheck(canx,2,false);
                            				sqncheck(bfx,2,false);
                        				}			                		
    	    	            	    }
	    	                    }
                    	    }
                            chofl=false;
                            break;
				        }
			            // Without a selection, a clicked top card first tries the first fitting
			            // foundation and becomes the selection if none fits. A lower card can be
			            // selected only as a run start allowed by sqfl.
			            mai=ba[0][canx];
		    		    if(mai>0){
        				    int bfnum=ba[mai][canx];
		    	        	if(mai==cany){			//最後
					            if(!daiken(bfnum,1,canx,true,0)){//選択
        					        chofl=true;
        					        bfpl=1;
	        				        bfx=canx;
		        			        bfy=cany;
					            }//選んだカードは出来ない時、選択
					        }
             	    		else if(sqfl==1){
                                if(cany==sq[canx]){
					                chofl=true;
	    					        bfpl=1;
					                bfx=canx;
					                bfy=cany;
     							}
                    		}
                            else if(sqfl==2&&cany>=sq[canx]){
                                chofl=true;
                                bfpl=1;
                                bfx=canx;
                                bfy=cany;			                            
    	            		}
	    	            }
				        break;
		case 2://場にドロップ
                        // Moves the selected run to the clicked empty pile if its bottom card
                        // passes the bafl rule through checkset(0, …).
                        if(chofl==true&&bfpl==1){		    //選ばれたカードは場にドロップ、注意はみ出し
				            int num=ba[0][bfx];
                            boolean fl=false;
			    		    if(num==bfy)fl=true;
                            else if(sqfl==1){
                                if(bfy==sq[bfx]){
                                    fl=true;
            					}
            				}
		    		    	else if(sqfl==2&&bfy>=sq[bfx]){
                                fl=true;
		    	    		}

                            if(!fl){
		    	    		}
					    	else{
		        	    		//選んでいる　階段の種類チェック
							    int bfnum=ba[bfy][bfx];
								if(checkset(0,bfnum,2,false)){
					    	    	mai=ba[0][bfx];
    								for(int i=0;i<num-bfy+1;i++){
	    								ba[i+1][canx]=ba[bfy+i][bfx];//１・・・
	        							ba[bfy+i][bfx]=0;
		        						ba[0][canx]++;
			        					ba[0][bfx]--;
				        			}
                					// The moved cards are either one top card or the tail of a
                					// run, so the new pile is one run and sq is set to 1 directly.
                					sq[canx]=1;
                					sqncheck(bfx,2,false);
		            			}
    		            	}
	    	            }
				        chofl=false;
				        break;
		// canx+1 is passed because daiken treats dp 0 as a search of all foundations; only the
		// pile's top card qualifies.
		case 3:if(bfpl==1&&chofl==true){//ダイケン
    				    mai=ba[0][bfx];
	    			    if(mai>0){
					        if(bfy==mai){
							    int bfnum=ba[mai][bfx];
	        					daiken(bfnum,1,bfx,true,canx+1);
							}
						}
					}	        
				    chofl=false;
        }
        }
        else if(prspl==1){
			switch(rlspl){
			case 1:
				if(canx!=chox){			//場	
                    mai=ba[0][canx];
                    nxnum=ba[mai][canx];
			    	int num=ba[0][chox];
                    boolean fl=false;
			    	if(num==choy)//最後
    			    	fl=true;
                    else if(sqfl==1){
                        if(choy==sq[chox]){
                            fl=true;//完成型階段
    			    	}
    			    }
                    else if(sqfl==2&&choy>=sq[chox]){
                        fl=true;//未完成型階段
    				}
                    int bfnum=ba[choy][chox];
 					// bfnum below 1 would be an empty slot, which checkset would reject anyway.
 					if(!fl||bfnum<1){
	    			}    
                	else{
		            	if(checkset(nxnum,bfnum,2,false)){
    			        	if(mai+num-choy+1>3){//選んで入れないチェック
					    	}
                            else{//置けます
					        	for(int i=0;i<num-choy+1;i++){
                			    	ba[mai+i+1][canx]=ba[choy+i][chox];
				    				ba[choy+i][chox]=0;
		        					ba[0][canx]++;
    	    						ba[0][chox]--;
	                            }
                        	    sqncheck(canx,2,false);
                        	    sqncheck(chox,2,false);
                    	    }			                		
    		           }
	    	    	}
	    	    }
				break;
			case 2:{//場にドロップ
			    int num=ba[0][chox];
                boolean fl=false;
			   	if(num==choy)//最後
    				fl=true;
                else if(sqfl==1){
                    if(choy==sq[chox]){
                        fl=true;
    				}
    		    }
                else if(sqfl==2&&choy>=sq[chox]){
                    fl=true;
				}
				int bfnum=ba[choy][chox];
 				if(!fl||bfnum<1){}
					else{
		            	if(checkset(0,bfnum,2,false)){
					    	mai=ba[0][chox];
    						for(int i=0;i<num-choy+1;i++){
	    						ba[i+1][canx]=ba[choy+i][chox];
	        					ba[choy+i][chox]=0;
		        				ba[0][canx]++;
			        			ba[0][chox]--;
				        	}
                			sq[canx]=1;
                			sqncheck(chox,2,false);
		            	}
    		       }
						break;
			}
			// Only the pile's top card may go onto the chosen foundation.
			case 3://ダイケン
				mai=ba[0][chox];
				if(mai>0){
					if(mai==choy){
						int bfnum=ba[mai][chox];
        				daiken(bfnum,1,chox,true,canx+1);
					}
				}
			}
				chofl=false;
		}
		// If hntfl is still set, this call also leaves a hint selection behind.
		if(cardcheck())
		    finishfl=true;
		else
		    finishfl=false;

        playgame(gbf);// ゲーム画面描く
    }
 
 	/**
 	 * A hint needs two right-clicks in the applet's top-right corner, tested in raw coordinates,
 	 * with no movement between them, since mouseMoved resets hntcnt. The hint is an ordinary
 	 * selection set by cardcheck, so it stays after movement clears hntfl.
 	 */
 	public void mouseClicked(MouseEvent e) {//マウス　クリック
 		
         int x=e.getX();
         int y=e.getY();
         int p=e.getButton();
         
         if(x>allx+10&&y<10&&p==MouseEvent.BUTTON3){
            hntcnt++;
            if(hntcnt==2){
		        chofl=false;				//画像表示関係
        		bfpl=0;
        		bfx=0;
        		bfy=0;                              //バッファ
        		hntcnt=0;
        		hntfl=true;
        		cardcheck();
		        playgame(gbf);
            }
         }
     }

		public void mouseMoved(MouseEvent e) {	//マウス　動く
			hntcnt=0;
			hntfl = false;

			}
		
 		public void mouseEntered(MouseEvent e) {}//マウス　入る
		public void mouseExited(MouseEvent e) {}//マウス　出る
		/**
		 * Drags only a card press with no pending selection. The first event builds the snapshot
		 * in gdr, and every event then paints the moving run over it.
		 */
		public void mouseDragged(MouseEvent e) {//ドラッグ

        	int x = e.getX()-zx;              //ズレを調節
        	int y = e.getY()-zy;              //ズレを調節
			if(prspl==1&&!chofl){
				drx=x-distx;//カードの位置
				dry=y-disty;//カードの位置

				if (ba[0][chox]>0){//表だけ取れ
					if(drgst){
						drgst=false;
				        dragimgfx(gdr);//図形移動する際、山、台、場カードイメージを作成
				        dragimgba (gdr);//図形移動する際、台、場カードイメージを作成
					}
			        dragameba(gbf);//図形移動する際のカード表示
			        repaint();
    			}
    		}

	}
    
    //汎用関数（ミニ）　※わかりやすいように********を付く
    //game関数
    public boolean checkset(int nn,int bn,int ud,boolean akfl){
    	//********
    	//押した椅子	x[nn]番号,押した箱	y[bn]番号
        //ud        並びのタイプ  0　上へ　　1 下へ  2 上下両方
        //nc,ns     押した椅子のカード番号、カードタイプ
        //bc,bs     箱のカード番号、カードタイプ
        //akfl  ＳＥＴ1とＫＩＮＧの繋がかを判断
        boolean flg=false;            //get返りチェック結果
        // Tells whether card nn may lie next to card bn; the result is false when bn is 0. nn 0
        // asks whether bn may start an empty pile, decided by bafl: 1 needs rank 13, 2 allows any
        // card, 3 needs rank difst-1 (13 when difst is 1), and other values refuse.
        if(bn>0){//箱のカード有
        	int nc=(nn-1)%13+1;
            int ns=(nn-1)/13;
        	int bc=(bn-1)%13+1;
            int bs=(bn-1)/13;  
            if(nn==0){     			   //***********階段の設定
                switch(bafl){
                    case 1://貯め場　Ace      0
                	    if(bc==13)flg=true;
                    	break;  
                    case 2://何でも          0                                   //***********階段はOFF
    	                flg=true;
            	      	break;
                    case 3://小さいの         0
                    	if(difst==1){
                        	if(bc==13)flg=true;
						}
                    	else{
                        	if(bc==difst-1)flg=true;
                        }
               	        break;
    			}  
			}                                                            
            else if(bc>0){
            	boolean ofl=false;
    		    // ud 2, the only value passed in this class, accepts ranks one apart either way,
    		    // so the check is symmetric in nn and bn; akfl adds the 1-and-13 wrap.
    		    switch(ud){
                	case 0://一方向の階段
    					if(akfl==true&&nc==1)nc=14;                        //***********ACEとKINGの繋がかをチェック
                    	if(bc+1==nc)ofl=true;
    	                break;          
                	case 1://一方向の階段
						if(akfl==true&&nc==13)nc=0;                        //***********ACEとKINGの繋がかをチェック
                    	if(bc-1==nc)ofl=true;
    	                break;
                	case 2://両方向の階段
						if(akfl==true&&(bc==1&&nc==13||bc==13&&nc==1)){
					    	ofl=true;
                        }
                        if(ofl==false&&(bc-1==nc||bc+1==nc))ofl=true;   //上と下ok
    	                break;
            	}                   

            	// Once the rank fits, stfl compares sheet rows: 0 needs the same row, 1 different
            	// parity, 2 equal parity, and 3 ignores rows. With stfl 1, cards 5 (rank 5, row 0)
            	// and 17 (rank 4, row 1) fit.
            	if(ofl==true){
                	switch(stfl){
                    	case 0://同じ色の階段
                    		if(bs==ns)flg=true;
    	                    break;          
                    	case 1://違う色の階段
                    		if(bs%2!=ns%2)flg=true;
        	                break;          
                    	case 2://同じ色系の階段
                    		if(bs%2==ns%2)flg=true;
        	                break;          
                        case 3://色関係無しの階段
                        	flg=true;
    	                    break;
                	}                       
            	}
            }
        }
        return flg;
    }

    /**
     * An empty foundation accepts rank difst; otherwise it takes only the next rank of the same
     * sheet row, so a foundation ends at rank 13. dp 0 or less scans foundations 0 to 3 and takes
     * the first fit, while dp k checks only foundation k-1.
     */
    public boolean daiken(int num,int pl,int xx,boolean ff,int dp){
         //台のカードにカードを置く
         //num     押した　カード
         //pl,xx   押した場所の種類（1 場）と場の位置
         //ff true   台に移す 
         //ff false  判断だけ
         //dp      ドロップ上の位置（0以下なら全ての台をチェック）
         //sfl     カードをはめる判断(さし)
         //ncd     押し椅子のカード
         //nst     押し椅子のカードタイプ 0-3
         //bcd     台のカード
         //bst     台のカードタイプ   0-3
        boolean sfl=false;						//返りチェック
        if(num>0){
            int ncd=(num-1)%13+1;
            int nst=(num-1)/13;
            int stn=0;
            if(dp<=0){		  		//チェック
   				for(int i=0;i<4;i++){
  					stn=i;
       	   			int bst=di[0][i];
           			int bcd=di[1][i];
	               	if(bcd==0){   //***********台のカードが始まりのカード
    	                if(ncd==difst){                           //***********始まりのカードをチェック                
         	       				sfl=true;
	                			break;
             	   		}       
    	            }
                   	else if(bcd+1==ncd&&bst==nst){
	                	sfl=true;
        	            break;
                	}
	            }
   			}
           	else{
               	dp--;
            	stn=dp;
            	int bst=di[0][dp];
            	int bcd=di[1][dp];
            	if(bcd==0){												//***********始まりのカードをチェック 
               		if(ncd==difst){
               			sfl=true;
           			}       
            	}
               	else if(bcd+1==ncd&&bst==nst){
                	sfl=true;
                }
			}

    		// With ff true the card is stored on foundation stn and dinum grows; with difst 1 and
    		// foundation 0 empty, card 14 is stored as row 1, rank 1. For pl 1 the top card of
    		// pile xx is removed, and callers with ff true pass that top card.
    		if(sfl==true&&ff==true){	
				di[1][stn]=ncd;					//台
                di[2][stn]=num;
        		dinum++;
                di[0][stn]=nst;					//カードタイプ
			    switch(pl){
        		case 1:				//場Num,xx
                    int mai=ba[0][xx];
                    ba[mai][xx]=0;
                    ba[0][xx]--;
                    // If the run started below the top, the remaining cards still form a run from
                    // the same position; only a lone top card needs a rescan.
                    if(sq[xx]==mai){
                    	//階段チェック
                    	sqncheck(xx,2,false);
                    }
                    break;
       		}

            }				        
        }
        return sfl;
    }
    
    /**
     * Walks down from the top card, comparing neighbours with the same rank and stfl rules as
     * checkset. Bottom-to-top ranks 3,4,5 with stfl 3 leave sq at 1, while 5,4,7 break at position
     * 2 and give sq 3.
     */
    public void sqncheck(int x,int ud,boolean akfl){
        //置き場の階段の並びについて
        //x            占う場の位置  
        //ud		   占うタイプ  0上
        //                        1下
        //                        2上下
        //bfst  箱のカードタイプ
        //bfcd  箱のカード
        //nxst  椅子のカードタイプ
        //nxcd  椅子のカード
        //akfl  ＳＥＴ1とＫＩＮＧの繋がかを判断    
        int num=ba[0][x];
        // The default covers a single card and a run that reaches the bottom.
        sq[x]=1;
        if(num>1){
            int bfnum=ba[num][x];
            int bfcd=(bfnum-1)%13+1;
	        int bfst=(bfnum-1)/13;			//カードタイプ
            for(int i=num-1;i>0;i--){
	            boolean fl=false;
    	        int nxnum=ba[i][x];
        	    int nxcd=(nxnum-1)%13+1;
	            int nxst=(nxnum-1)/13;		//カードタイプ
				switch(ud){
                	case 0://一方向の階段
						if(akfl==true&&nxcd==1)nxcd=14;    //***********ACEとKINGの繋がかをチェック
    	                if(bfcd+1==nxcd){
							fl=true;
						}
    	                break;          
               		case 1://一方向の階段
						if(akfl==true&&nxcd==13)nxcd=0;    //***********ACEとKINGの繋がかをチェック
        	            if(bfcd-1==nxcd){
							fl=true;
						}
    	                break;
                	case 2://両方向の階段
						if(akfl==true&&(bfcd==1&&nxcd==13||bfcd==13&&nxcd==1)){
							fl=true;
	                    }
   	                    if(fl==false&&(bfcd-1==nxcd||bfcd+1==nxcd)){
							fl=true;
                    	}
    	                break;
				}
            	if(fl==true){
		            switch(stfl){            //***********階段の設定
    		            case 0://同じ色の階段
                            if(bfst!=nxst){
								fl=false;
							}
							break;          
            	        case 1://違う色の階段
			                if(bfst%2==nxst%2){
    	                        fl=false;
							}
							break;          
       	            	case 2://同じ色系の階段
           		            if(bfst%2!=nxst%2){
                                fl=false;
                            }
                      		break;          
					}                       
				}
				if(fl==false){
    				sq[x]=i+1;
    				break;
    			}
				// The card just accepted becomes the reference for the next one down.
				bfcd=nxcd;       	            
				bfst=nxst;       	            
			}
        }else if(num==0){
        	sq[x]=0;
		}
	}

    /**
     * Returns true at the first useful move found. Its daiken calls pass ff false, so no cards
     * change. With hntfl set, the card to move is stored as the selection (bfx, bfy, bfpl 1,
     * chofl) for playgame to darken.
     */
    public boolean cardcheck(){
        //カード並びチェック、打つかるかチェック
        //mai 場のカード枚数
        //chkfl  ok or ng チェック結果
        //ヒントモードの場合、動かせるカードを選択状態にする
        
        int mai;			   				//椅子のカード枚数
        int num;						    //椅子のカード枚数
        int nxnum;						    //カード
        int nxcd;			  			    //カードNUMBER
        int bfnum;			   				//Back椅子
        int bfcd;			   				//カードNUMBER
        int nbcd;                           //一つ前のカード
        int nm;                             //他の椅子のカード枚数
        int nnum;                           //他の椅子のカード
        boolean chkfl=false; 
lp2:    for(int i=0;i<18;i++){//置き場ｃｓｐへ
       		mai=ba[0][i];
        	// For an empty pile i, when bafl allows filling, another pile's top card counts as a
        	// move if it passes checkset(0, …). Depending on sqfl, its run start or any card of
        	// its run may count instead.
        	if(mai==0){  //****カードは無い場合
                if(bafl>0){                        
                	for(int j=0;j<18;j++){//ｃｓｐ置き場へ？
		    			num=ba[0][j];
		  				if(i!=j&&num>0){//一緒に拾う場所や置く場所判断
                            if(checkset(0,ba[num][j],2,false)){
    	                    	chkfl=true;//置けます
    	    	                if(hntfl){//ヒントモードの場合
    	    	                    bfx=j;
                                    bfy=num;//箱のカード位置
    	             	            bfpl=1;
    	             	            chofl=true;
    	    	                }
                                break lp2;                       
 							}
                        	if(chkfl!=true){
	   							if(sqfl==1){
       	    						if(checkset(0,ba[sq[j]][j],2,false)){
    	                    	    	chkfl=true;//置けます
    		    	                	if(hntfl){//ヒントモードの場合
    		    	                    	bfx=j;
            	                        	bfy=sq[j];//箱のカード位置
    			         	                bfpl=1;
    			         	                chofl=true;
    			    	                }
            	                        break lp2;
 	                      			}
					    	    }
        	            		else if(sqfl==2&&num>=sq[j]){//未完成型階段巻き込み
    	                    		for(int k=num;k>=sq[j];k--){//場チェック
		    			        		if(checkset(0,ba[k][j],2,false)){
			    	            	    	chkfl=true;//置けます
				        	            	if(hntfl){//ヒントモードの場合
	    				            		    bfx=j;
    			        		                bfy=k;//箱のカード位置
		    			                    	bfpl=1;
		            			        		chofl=true;
				                    	    }
		        		            	    break lp2;
						            	}
					                }
				                }
                        	}
            	        }
					}
                }
			}
            else{
				nxnum=ba[mai][i];                             //場の最後カード
		       	// A top card that fits a foundation is a move.
		       	if(daiken(nxnum,1,i,false,0)==true){ //台にセットチェック
                    chkfl=true;
    				if(hntfl){											//ヒントモードの場合
    					bfx=i;
    					bfy=mai;
	    				bfpl=1;
    					chofl=true;
				    }
				    break;
                }        		
				else{
					if(chkfl!=true){//パス済み
   						// Pile i has room, so pile j's top card bfnum may join it when checkset
   						// passes; the tests below decide whether that move helps.
   						if(mai<3){
			    	        //置き場ｃｓｐへ              			
		    				nxcd=(nxnum-1)%13+1;
							for(int j=0;j<18;j++){
		    					num=ba[0][j];
		      					if(i!=j&&num>0){
			    					bfnum=ba[num][j];
				    				if(checkset(nxnum,bfnum,2,false)){
						    			// A one-card pile j would be emptied.
						    			if(num==1){
									    	chkfl=true;//置けます
	       	    		            	    if(hntfl){//ヒントモードの場合
    		       	                	    	bfx=j;
    				        			        bfy=num;
                			    			    bfpl=1;
		            					        chofl=true;
					                	    }
        	            			        break lp2;                       
		            					}
    	                    	    	// nbcd is the card that moving bfnum would expose. If it
    	                    	    	// has the same rank as i's top card, the move counts only
    	                    	    	// when nbcd can then reach a foundation.
    	                    	    	nbcd=ba[num-1][j];
		    	    	            	bfcd=(nbcd-1)%13+1;			//セット待ち？
				    				   	if(nxcd==bfcd){
			    		               		if(daiken(nbcd,1,j,false,0)==true){
											    chkfl=true;
    						            		if(hntfl){//ヒントモードの場合
	    					            			bfx=j;
    					                    		bfy=num;
    	                    						bfpl=1;
		    			            		    	chofl=true;
            				            		}
	    			            	        	break lp2;
										}
    	    			            }    
			        				else{	
    		                            // With different ranks, the move counts in three cases:
    		                            // j's top is not in a run with the card beneath it, the
    		                            // exposed nbcd fits another pile's top card, or pile i
    		                            // holds one card and bfnum fits a third pile.
    		                            if(num==sq[j]){
	                	                   	chkfl=true;//完成チェック
	    	                    	        if(hntfl){//ヒントモードの場合
	    	                        			bfx=j;
    	                        				bfy=num;
		                   						bfpl=1;
		                    					chofl=true;
	    		                    		}
    	                    		       	break lp2;
        	            		      	}
										for(int k=0;k<18;k++){
	        			                	if(i!=k&&j!=k){
	        			                		nm=ba[0][k];	//２枚チェック
	        			            	    	if(nm>0&&nm<3){	//第一カード位置の次の位置
    	        			                	    nnum=ba[nm][k];	//第一カード
    	        			                   		if(checkset(nnum,nbcd,2,false)==true){
		        				                   		chkfl=true;//チェック済み
											           	if(hntfl){//ヒントモードの場合
					    			                		bfx=j;
						    			                	bfy=num;
            	                                			bfpl=1;
                					                        chofl=true;
                            	    	                }
		        				                    	break lp2;
							       			        }
	                     			   			}
		                    			   	}
	        			                }
			        		            for(int k=0;k<18;k++){//次枚のチェック
	        			                	if(i!=k&&j!=k){//一緒に置く椅子以外
	        			                		nm=ba[0][k];
	        			                		if(nm>0){
        	        			               		nnum=ba[nm][k];
        	        			               		if(checkset(nbcd,nnum,2,false)==true){
		        				                   		chkfl=true;//チェック済み
											           	if(hntfl){
	            	    	 			    			    bfx=j;
						    	        	        		bfy=num;
    	                    								bfpl=1;
                        	    	        				chofl=true;
        	            					       		}
		        				               			break lp2;
											       	}
	        			                		}
		                    			   	}
	        			                }
        		        	          	if(mai==1){
						        			for(int k=0;k<18;k++){//上枚のチェック
			        				            if(i!=k&&j!=k){//一緒に置く椅子以外
													nm=ba[0][k];
		        			                    	if(nm>0){
        	        			                    	nnum=ba[nm][k];
            	            				           	if(checkset(bfnum,nnum,2,false)==true){
		        				                   			chkfl=true;//チェック済み
									               		 	if(hntfl){
						                            			bfx=j;
				            	            	   				bfy=num;
				                            					bfpl=1;
                	            		            			chofl=true;
        	            		    			           	}
		        				                			break lp2;
													    }
													}
												}
			       		      				}
		  	                    		}
				        			}
								}
                            	// sqfl 1 tries moving j's whole run onto i within three slots. A
                            	// run starting at 1 would empty j; otherwise sq[j] can only be 2
                            	// in a full pile, so ba[1][j] is the card beneath it and the same
                            	// rank rule applies.
                            	if(sqfl==1){
    								if(sq[j]!=num){          //階段巻き込み
	        	              			bfnum=ba[sq[j]][j];
				                    	if(checkset(nxnum,bfnum,2,false)==true&&mai+num-sq[j]+1<=3){//置けます
									    	if(sq[j]==1){
	        	            			  		chkfl=true;//まったり
	    			                			if(hntfl){//ヒントモードの場合
		                		           			bfx=j;
	    			        	        			bfy=sq[j];
	                            					bfpl=1;
	                                 				chofl=true;
		            		    	        	}
        	            		    	    	break lp2;
											}
	                       					else{
    			    		                	nbcd=ba[1][j];
		    			    	            	bfcd=(nbcd-1)%13+1;
				    				   			if(nxcd==bfcd){
								                	if(daiken(nbcd,1,i,false,0)==true){
														chkfl=true;//まったり
    				    	            		 		if(hntfl){//ヒントモードの場合
					    		             				bfx=j;
	    					        	        			bfy=sq[j];
                    										bfpl=1;
                                							chofl=true;
            		        				    		}
        	            			        			break lp2;
											 		}
	    			            	        	}
												else{
    	    			    	            		chkfl=true;//纏まったり
		    	            			    		if(hntfl){//ヒントモードの場合
	            		    				    		bfx=j;
	    				    	            			bfy=sq[j];
    					    	                		bfpl=1;
    				    		                		chofl=true;
		            		    		        	}
	    			            	    	    	break lp2;
												}
											}
                                		}
									}
								}
								else if(sqfl==2&&num>sq[j]){
									for(int k=num;k>=sq[j];k--){
       						    		if(checkset(nxnum,ba[k][j],2,false)&&mai+num-k+1<=3){
                            				if(k==1){
										    	chkfl=true;//浮いたカード纏まり
	        	    		            		if(hntfl){
					    	        				bfx=j;
	        			            				bfy=k;
	            			    					bfpl=1;
	            				    				chofl=true;
            	        				     	}
        	    	        					break lp2;
								      		}
											else if(k>1){
       			        	                	nbcd=ba[k-1][j];
           			    	                	bfcd=(nbcd-1)%13+1;
 			    		            	    	if(nxcd!=bfcd){
    												chkfl=true;//置けます
                						    		if(hntfl){//ヒントモードの場合
		            	        						bfx=j;
    		            	        					bfy=k;
    		                    						bfpl=1;
    			                    					chofl=true;
		    	                	    			}
			                				    	break lp2;
												}
	                        					else if(daiken(nbcd,1,i,false,0)==true){
            	        							chkfl=true;//cker
					                		    	if(hntfl){
	        	            				    		bfx=j;
    	            	            					bfy=k;
        	            		            			bfpl=1;
            		        		            		chofl=true;
	            	            			    	}
    	            		        		    	break lp2;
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
        // With msgfl off the search result is overridden, so the no-move message is not shown and
        // restart accepts the first deal; a won game also returns true.
        if(msgfl==false||dinum==52){						//メッセージなし、又はゲーム終了
            chkfl=true;
        }
        return chkfl;
    }
    
    /**
     * Climbs the container chain to the enclosing Frame, which owns the settings dialog; it
     * returns null when no ancestor is a Frame.
     */
    public Frame getFrame() {
		Container parent = getParent();
		while (!(parent instanceof Frame) && parent != null)
			parent = parent.getParent();
		return (Frame) parent;
	}

}
