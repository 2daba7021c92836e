/*
 * Runs a one-player card game as an AWT applet: 28 shuffled cards are laid out in seven
 * overlapping rows, the other 24 form a draw pile, and cards are removed alone when their rank is
 * 13 or in pairs whose ranks add to 13. A background thread waits for the two sheet images, slices
 * them into per-card images, sizes the layout and deals; mtnum tracks that progress and later
 * drives the win animation. Each accepted mouse click updates the arrays ba, te and st. cardcheck
 * then decides whether any move remains, and playgame redraws everything into the offscreen image
 * imgbf, which paint copies to the screen through the framed image imgfix.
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
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

public class triangle extends Applet implements ActionListener, MouseListener, Runnable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by card number 1 to 52 as filled by cardini, so slots 0 and 53 stay null; darkimg
	 * holds the same cuts taken from the DarkFilter copy of the sheet and is drawn for the picked
	 * card.
	 */
	Image  cardimg[]  = new Image[54];
	Image  darkimg[]  = new Image[54];
	/**
	 * Card backs cut from back.gif, at most 13; backnum picks the one drawn for face-down layout
	 * cards and the draw pile.
	 */
	static Image  backimg[] = new Image[13];
	Image  cdimg, bkimg;

	/**
	 * imgfix is the whole applet surface with the frame drawn once by dspset; imgbf is only the
	 * play area, redrawn by playgame and openwait and pasted into imgfix at (zx, zy).
	 */
	Graphics  gfix,  gbf;
	Image     imgfix,  imgbf;
	MediaTracker  mt;
	int      mtnum;

	Thread  th = null;

	/**
	 * Draw pile with the bottom at index 0 and the top at te[tenum - 1]; slots that have been
	 * drawn are reset to 0.
	 */
	int      te[] = new int[52];	 //テイクのカード
	/**
	 * Layout cells ba[row][col]: row r holds columns 1 to 7 - r, 28 cards in all, and every other
	 * cell, including column 0 and all of row 7, holds 60 as the empty marker. A card at (r, c) is
	 * free only when (r + 1, c) and (r + 1, c - 1) are both empty, which is why card tests use <
	 * 55 and > 55.
	 */
	int      ba[][] = new int[8][8];
	/**
	 * The top of stack k is st[k][count - 1]; 25 slots hold all 24 draw cards.
	 */
	int      st[][] = new int[2][25];	//左重ね 0 ・右重ね 1
	/**
	 * di[0] and di[1] show the card or pair removed most recently; 0 draws an empty outline
	 * instead.
	 */
	int      di[] = new int[2];	//台紙のカード
	/**
	 * Screen x and y of each layout card, indexed [row][col - 1] because ba columns start at 1.
	 */
	int      cdpos[][][] = new int[7][7][2];
	static   int  cdw, cdh;  //カードの幅・高さ
	int      w, h;  //重ね間隔
	int      tenum;	//テイク枚数
	boolean  tefst;	//テイクステップ用
	int      dinum;  //台紙枚数
	int      st0num, st1num;	//左重ね・右重ね枚数
	/**
	 * True while one card is picked and waits for a partner; bfpl then says where it is: 2 left
	 * stack, 3 right stack, 4 layout cell (bfx, bfy).
	 */
	boolean  chofl;

	/**
	 * Rank, 1 to 12, of the picked card.
	 */
	int      chonum;	//選択カード
	int      x1st, y1st;	//初期位置
	int      tex, tey;	//テイクの位置
	int      stx, sty;	//左重ねの位置
	int      dix, diy;	//台紙位置
	/**
	 * Target under the press: 0 none, 1 draw pile, 2 left stack, 3 right stack, 4 layout card at
	 * (chox, choy).
	 */
	int      prspl;	//マウスＰＲ時の対象
	int      bfx, bfy, bfpl;	//下覧選択情報記憶
	int      chox, choy;		//選択カード情報
	int      msclx, mscly;	//マウスクリック用
	Button   trybt, setbt;    //やりなおし・設定ボタンコントロール
	int      dr1stx, dr1sty;
	int      cntnum;
	/**
	 * backmax is how many backs fit across back.gif, capped at 13 by run.
	 */
	static   int  backmax,  backnum;
	/**
	 * Draw mode read by the take click and by cardcheck: 0 deals two cards, one to each stack; 1
	 * alternates single cards between the stacks using tefst; 2 deals single cards to the left
	 * stack only, and the right stack is not drawn.
	 */
	static   int  stfl;
	/**
	 * When true, covered layout cards are drawn face up.
	 */
	static   boolean  dpfl;
	/**
	 * Passes through the draw pile allowed per deal; restart copies it into cntnum, which drops by
	 * one each time the pile runs out.
	 */
	static   int  cntnumh;
	/**
	 * When false, cardcheck always reports a move, so deals are never repeated and the no-move
	 * message never shows.
	 */
	static   boolean  msgfl;

	boolean  dspfl;
	/**
	 * Read and cleared after the settings dialog closes; when set, a new deal starts.
	 */
	static   boolean  chngfl;
	boolean  finishfl;
	
	/**
	 * Offset of the play area inside the applet; mouse coordinates are shifted by it before any
	 * hit test.
	 */
	final int  zx = 8,  zy = 38;
	
	int      allx, ally; // スクリーンのサイズ

    Font     f1 = new Font("TimesRoman", Font.BOLD, 30);
    String   kans = "CONGRATULATION!";
	/**
	 * Computed when the object is built, from the win-message font, to centre that message.
	 */
	int		 kanlen = this.getFontMetrics(f1).stringWidth(kans);


	//============================================================= 初期設定
	public void init(){

		setLayout(null);

		//画面内部のサイズを求める
		allx = this.getSize().width  - zx * 2;
		ally = this.getSize().height - zy * 2 + 15;  //奥行き「TRIANGLE～」分 加算

		// The first colour is the frame colour; the green set next is what getBackground returns
		// afterwards, and playgame and openwait clear the play area with it.
		setBackground(new Color(0xd0, 0x9e, 0x00));
	    setForeground(Color.black);
	    imgfix = createImage( getSize().width, getSize().height);
 		gfix   = imgfix.getGraphics();
 		setBackground(new Color(0, 128 ,0));
		setForeground(Color.black);
		imgbf  = createImage( allx, ally );
 		gbf = imgbf.getGraphics();

 		// Labels are escaped Unicode text; as actionPerformed shows, trybt starts a new deal and
 		// setbt opens the TriSet dialog.
 		add(trybt = new Button("\u958b\u3000\u59cb"));
  		trybt.setBounds(50, 10, 60, 20);
 		add(setbt = new Button("\u8a2d\u3000\u5b9a"));
  		setbt.setBounds(130, 10, 60, 20);

 		trybt.addActionListener(this);
 		setbt.addActionListener(this);
 		addMouseListener(this);

 		dspfl  = true;
 		mtnum  = 0;
		mt = new MediaTracker(this);
 		cdimg = getImage(getCodeBase(), "trump.gif");	//トランプ画像
		// Both sheets share tracker ID 0, which run waits on before measuring the card size.
		mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(), "back.gif");	//カードの裏画像
		mt.addImage(bkimg, 0);

 		stfl  = 0;
 		dpfl  = false;
 		cntnumh = 1;
 		chngfl = false;
		backnum = 1;

 		// Only the static frame is drawn here; the play area is filled once run has loaded the
 		// images.
 		dspset(gfix);

	}	//初期設定完了
	


	//============================================================= 各カードに分割
	public void cardini(){

		Image  dkimg;
		// A new tracker gathers every derived image under ID 1, so run can wait for all of them at
		// once.
		mt = new MediaTracker(this);
		ImageFilter  filter = new DarkFilter();
		ImageProducer  producer = new FilteredImageSource(cdimg.getSource(), filter);
		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);

		int k;
		for (int i = 0; i < 4; i++){
			for (int j = 0; j < 13; j++){
				// Sheet row i is a suit and column j a rank, so card k = i * 13 + j + 1; for
				// example row 2, column 4 gives card 31, whose rank (31 - 1) % 13 + 1 is 5.
				k = i * 13 + j + 1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}
		for(int i = 0; i < backmax; i++){
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(), new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}

		//各エリアを定義
		w = (allx - 40 - cdw * 9) / 6;  //カード重ねの幅
		// w is the gap between layout columns: nine card widths (draw column, seven layout
		// columns, removed column) and six gaps share the width less 40 pixels of margin. h is the
		// row step, so seven rows span cdh + 6 * h.
		h = (  ally - 20 - cdh  ) / 6;	//表向きの場合の幅・高さ
		// Centres the block horizontally; for example allx 800 and cdw 72 give w = 112 / 6 = 18
		// and tex = (800 - 20 - 648 - 108) / 2 = 12.
		tex = (allx - 20 - cdw * 9 - w * 6) / 2;
		int  bax = tex + cdw + 10;
		stx = tex;  //左重ねはテイクと同じ列
		// The removed-card column sits 10 pixels right of the end of layout row 0, which starts at
		// bax and spans 7 cards and 6 gaps.
		dix = tex + cdw * 8 + 6 * w + 20;
		tey = (ally - cdh - h * 6) / 2;	//上下の中央に
		int  bay = tey;
		// The draw pile is then moved down one row step, so the stacks start cdh + h below it.
		sty = tey + cdh + 2 * h;
		diy = tey + h;
		// Half a column step; each row is shifted right by it so a card in row r + 1 sits between
		// the two cards of row r that it covers.
		int  wh = (cdw + w) / 2;
		tey += h;
		for(int i = 0; i < 7; i++){
			int  sz = bax + wh * i;
			for(int j = 1; j <= 7-i; j++){
				cdpos[i][j-1][0] = sz + (j-1) * (cdw + w);
				cdpos[i][j-1][1] = bay + i * h;
			}
		}

		// Set before restart so that the first deal is checked for a playable move.
		msgfl = true;
		restart();

	}	//カード分割完了
	


	//============================================================= やり直し
	public void restart()
	{
		//データ初期化
		for(int i = 0; i < 8; i++){
			for(int j = 0; j < 8; j++){
				// 60 marks an empty cell; row 7 and column 0 stay empty, so the free-card test
				// never leaves the array.
				ba[i][j] = 60;
			}
		}
		for(int i = 0; i < 52; i++){
			te[i] = 0;
		}
		for (int i = 0; i < 25; i++){
			for (int j = 0; j < 2; j++){
				st[j][i]=0;
			}
		}
		di[0] = 0;
		di[1] = 0;
		st0num = 0;
		st1num = 0;
		chofl  = false;
		prspl  = 0;
		cntnum = cntnumh;

		// mtnum 2 means loading is done; it also rearms the win animation, which counts mtnum
		// upward.
		mtnum  = 2;
		// Deals again until cardcheck finds at least one move.
		do {
			cardset();
		} while (!cardcheck());

		// Cleared by mouseReleased when no move is left, which makes playgame show the red
		// message.
		finishfl = true;

	}	//リスタート完了
	


	//============================================================ カードセット
	public void cardset()
	{
		int rd[] = new int[52];
		//カードセット
		for(int i = 0;i < 52; i++){
			rd[i] = i + 1;
		}
		int  num;
		int  es;
		// Shuffle: each position i swaps with a random index from i to 51, so rd ends as a random
		// order of 1 to 52.
		for(int i = 0;i < 51; i++){
			num = (int)(Math.random() * (52 - i));
			es = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = es;
		}

		// dwn is the row and mvn the column; a row ends when dwn + mvn reaches 7, so rows get 7,
		// 6, ..., 1 cards, and cards 28 to 51 of the shuffle go to the draw pile in order.
		int  dwn = 0, mvn = 1;
		tenum  = 0;	//テイク枚数

		//トランプを並べる＆デッキにセット
		for (int i = 0;i < 52; i++){
			if (i < 28){
				ba[dwn][mvn] = rd[i];
				if (dwn + mvn == 7){
					dwn += 1;
					mvn =  1;
				} else {
					mvn += 1;
				}
			} else {
				te[tenum] = rd[i];
				tenum++;
			}
		}

		dinum = 0;  //得点カード枚数

		tefst = true;	//テイクの呼出しをステップで行う

	}	//カードセットおわり
	


	//============================================================ 画面制御
	public void paint(Graphics  g)
	{
	    //画面内部のイメージ
 		gfix.drawImage(imgbf, zx, zy, this);
		//画面へ表示
 		g.drawImage(imgfix,0,0,this);

 	}	//画面制御完了


	/**
	 * Overridden to skip the default clear before painting, since the offscreen image covers the
	 * whole area.
	 */
	public void update(Graphics  g)
	{
		paint(g);
	 }


	//============================================================ スレッド処理
	public void start()
	{
		// A thread is created here only while loading (mtnum below 2); the win animation gets its
		// own thread from playgame.
		if (th == null && mtnum < 2){
			th = new Thread(this);
			th.start();	//スレッド開始
		}
	}

	public void stop()
	{
		// Only drops the reference; run ends by itself when its branch finishes.
		if (th != null && mtnum >= 2){
			th = null;
		}
	}

	public void destroy()
	{
		gfix.dispose();
		gbf.dispose();
		removeMouseListener(this);
	}

	//スレッド本体
	public void run()
	{
		// Loading branch; the else branch is the win animation started by playgame.
		if (mtnum < 2) {  //初期化メッセージ処理

			dspfl = true;
			//カード画像の読み込みを待つ
			while (!mt.checkID(0, true)) {

				openwait(gbf);
				try { Thread.sleep(500); }
				catch (InterruptedException  e) {};

			}

			// Sheets hold 13 columns and 4 rows of cards; for example a 935 by 391 sheet gives cdw
			// = 936 / 13 = 72 and cdh = 392 / 4 = 98.
			cdw = (cdimg.getWidth(this) + 1) / 13;  //カードの幅
			cdh = (cdimg.getHeight(this) + 1) / 4;  //カードの高さ

			backmax = (bkimg.getWidth(this) + 1) / cdw;
			if (backmax > 13)  backmax = 13;

			//ゲーム開始の表示
			openwait(gbf);

			// mtnum 1 switches the text openwait shows.
			mtnum = 1;

			cardini();  // カードデータ準備
 			//カード読み込みを待つ
			while (!mt.checkID(1, true)) {
				openwait(gbf);
				try { Thread.sleep(500); }
				catch (InterruptedException  e) {};
			}
			mtnum = 2;

			//thread停止
 			stop();

			playgame(gbf);


		} else if (mtnum == 2){  //完成

			// Each pass raises mtnum from 3 up to 17 and kansei shows mtnum - 2 letters, so the
			// 15-letter message appears one letter every 150 ms; mtnum stays at 17 until restart
			// resets it.
			int  i = 0;

			do {

 				mtnum += 1;
 				kansei(gbf);

				i++;

				try { Thread.sleep(150);  }
				catch (InterruptedException  e) {};

			} while (i < 15);

			stop();


		}

	}	//スレッドおわり
	
	
	
	//============================================================ 動作待ち
	public void erasewait()
	{
		// Blocks the calling thread for 200 ms; mouseReleased calls it before applying a removal.
		try { Thread.sleep(200); }
		catch (InterruptedException  e) {};
	}



	//============================================================ 初期化中
	public void openwait(Graphics g)
	{
		//ゲーム開始の表示
 		g.setColor(getBackground());
	 	g.fillRect(0, 0, allx, ally);

  		g.setFont(new Font("TimesRoman",  Font.BOLD,  26));
		g.setColor(new Color(0xff, 0xff, 0));
 		// Text is drawn on every other call only, so with the 500 ms sleeps in run it blinks.
 		if (!dspfl) { 	//点滅
 			dspfl = true;
 		} else {
 			dspfl = false;
 			if (mtnum == 0){
 				g.drawString("Loading .....", (allx - 130) / 2, (ally - 120) / 2);
 			} else {
 				g.drawString("Setting .....", (allx - 130) / 2, (ally - 120) / 2);
 			}
 		}

 		repaint();

	}	//完了の表示



	//============================================================ 完成
	public void kansei(Graphics  g)
	{
		//完成の文字を一文字ずつ表示
		g.drawString(kans.substring(0, mtnum - 2), (allx - kanlen) / 2, ally / 2);

		// Draws over the previous frame without clearing, using the font and colour playgame set
		// just before starting this thread.
		repaint();
	}


	
	//============================================================ パネルの構成			
	public void dspset(Graphics  g)
	{
  		// Paints the frame around the play area: title, footer text, then darker green lines on
  		// the top and left edges and lighter ones on the right and bottom.
  		g.setColor(new Color(0xd0, 0x9e, 0x00));
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);
 		g.setColor(Color.black);
		g.drawRect(5, 5, this.getSize().width - 11, this.getSize().height - 26);  //外枠線
		g.drawLine(5, 35, allx + 10, 35);  //タイトル線
		g.setFont(new Font("TimesRoman",  Font.BOLD,  26));
 		g.drawString("T  R  I  A  N  G  L  E",  allx - 485, 30);
  		g.setFont(new Font("TimesRoman",  Font.PLAIN,  12));
  		g.drawString("T R I A N G L E  Ver.1.5", 15, ally + 54);
 		g.drawString("Copyright (c) 2001- Kenta  All rights reserved", allx - 235, ally + 54);
		g.setColor(new Color(0, 96, 0));
 		g.drawLine(6, 36, allx + 9, 36);
 		g.drawLine(6, 37, allx + 8, 37);
 		g.drawLine(6, 38, 6, ally + 39);
 		g.drawLine(7, 38, 7, ally + 38);  //左の外影
		g.setColor(new Color(0, 158, 0));
 		g.drawLine(allx + 9, 37, allx + 9, ally + 39);
 		g.drawLine(allx + 8, 38, allx + 8, ally + 39);
 		g.drawLine(8, ally + 38, allx + 7, ally + 38);
 		g.drawLine(7, ally + 39, allx + 7, ally + 39);  //右の内影
 	}



	//============================================================ 再表示
	//ゲーム画面を構成
	public void playgame(Graphics g){

		g.setColor(getBackground());
 		g.fillRect(0,0,allx,ally);
 		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",  Font.BOLD,  14));
		// The label is followed by 52 minus the removed-card count.
		g.drawString("\u6b8b\u308a\u679a\u6570\u3000\uff1a\u3000" + (52 - dinum), stx, sty + cdh + 30);
 		g.setColor(new Color(0, 158, 0));  //カードの影用色
		
		int  num;
		int  prx, pry;
		//カードおく
		for(int i=0;i<7;i++){
			for(int j=1;j<=7-i;j++){
				num = ba[i][j];
				prx = cdpos[i][j - 1][0];
				pry = cdpos[i][j - 1][1];
				// num < 55 skips empty cells, which hold 60.
				if (num < 55){
					if (chofl && bfpl == 4 && j == bfx && i == bfy){  //選択カード状態
						g.drawImage(darkimg[num], prx, pry, this);
					} else {
						// Face up only when both cells of the next row that cover it are empty.
						if ((ba[i+1][j] > 55 && ba[i+1][j-1] > 55) || dpfl){
							g.drawImage(cardimg[num], prx, pry, this);
						} else {
							g.drawImage(backimg[backnum], prx, pry, this);
						}
					}
				}
			}
		}


 		if (di[0] == 0){
 			g.drawRect(dix, diy, cdw, cdh);
 		} else {
			g.drawImage(cardimg[di[0]], dix, diy, this);
  		}
  		if (di[1] == 0){
  			g.drawRect(dix, diy + cdh, cdw, cdh);
  		} else {
			g.drawImage(cardimg[di[1]], dix, diy + cdh, this);
		}

		if (st0num == 0){
             //空のとき
			g.drawRect(stx, sty, cdw, cdh);
		} else if(chofl && bfpl == 2){
			g.drawImage(darkimg[st[0][st0num-1]], stx, sty, this);  //選択カード状態
		} else {
			g.drawImage(cardimg[st[0][st0num-1]], stx, sty, this);
		}
  		// The right stack is not drawn in mode 2, where it never gets cards.
  		if (stfl < 2){
 			if (st1num == 0){
 	 			//空のとき
 	 			g.drawRect(stx + w + cdw, sty, cdw, cdh);
 			} else if(chofl && bfpl == 3){
 				g.drawImage(darkimg[st[1][st1num - 1]], stx + w + cdw, sty, this);  //選択カード状態
 			} else {
 				g.drawImage(cardimg[st[1][st1num - 1]], stx + w + cdw, sty, this);
 			}
  		}
		// An empty draw pile shows a red cross when no pass is left or the game is won, a yellow
		// ring when one pass is left and a green ring otherwise; with cntnumh 1, cntnum drops to 0
		// when the pile first runs out and the cross appears.
		if (tenum == 0){
			g.drawRect(tex, tey, cdw, cdh);
			if (cntnum < 1 || dinum == 52){
				g.setColor(Color.red);
				int  xx1, yy1, xx2, yy2;
				xx1 = tex + 10;
				yy1 = tey + 10 + cdh / 2 - cdw / 2;
				xx2 = tex + cdw - 16;
				yy2 = tey + cdh / 2 + cdw / 2 - 10;
	 			g.drawLine(xx1, yy1, xx2, yy2);
	 			g.drawLine(xx1 + 1, yy1, xx2 + 1, yy2);
	 			g.drawLine(xx1 + 2, yy1, xx2 + 2, yy2);
	 			g.drawLine(xx1 + 3, yy1, xx2 + 3, yy2);
	 			g.drawLine(xx1 + 4, yy1, xx2 + 4, yy2);
   				g.drawLine(xx1 + 5, yy1, xx2 + 5, yy2);
   				g.drawLine(xx1 + 6, yy1, xx2 + 6, yy2);
   				
	 			g.drawLine(xx1, yy2, xx2, yy1);
	 			g.drawLine(xx1 + 1, yy2, xx2 + 1, yy1);
	 			g.drawLine(xx1 + 2, yy2, xx2 + 2, yy1);
	 			g.drawLine(xx1 + 3, yy2, xx2 + 3, yy1);
	 			g.drawLine(xx1 + 4, yy2, xx2 + 4, yy1);
   				g.drawLine(xx1 + 5, yy2, xx2 + 5, yy1);
   				g.drawLine(xx1 + 6, yy2, xx2 + 6, yy1);
			} else if (cntnum == 1){
				g.setColor(new Color(0xff, 0xff, 0));
				g.fillOval(tex + 10, tey + 10 + cdh / 2 - cdw / 2, cdw - 20, cdw - 20);
				g.setColor(new Color(0, 0x80, 0));
				g.fillOval(tex + 15, tey + 15 + cdh / 2 - cdw / 2, cdw - 30, cdw - 30);
			} else {
				g.setColor(new Color(0, 0xff, 0));
				g.fillOval(tex + 10, tey + 10 + cdh / 2 - cdw / 2, cdw - 20, cdw - 20);
				g.setColor(new Color(0, 0x80, 0));
				g.fillOval(tex + 15, tey + 15 + cdh / 2 - cdw / 2, cdw - 30, cdw - 30);
			}
		} else {
			g.drawImage(backimg[backnum], tex, tey, this);
		}
		
		// finishfl false means cardcheck found no move.
		if (!finishfl){
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("\u3053\u308c\u4ee5\u4e0a\u3001\u9664\u3051\u307e\u305b\u3093\u3002", stx, sty + cdh + 60);
		}

		// A won game starts the letter-by-letter thread the first time (mtnum 2) and prints the
		// whole message on later redraws.
		if (dinum == 52){
	       	//完成の表示
			g.setColor(Color.black);
  			g.setFont(f1);

  			if (mtnum == 2){
				th = new Thread(this);
				th.start();	//スレッド開始
  			} else {
  				g.drawString(kans, (allx - kanlen) / 2, ally / 2);
  			}
	 		finishfl = true;
		}



 		//画面へ表示
 		repaint();

	}	//カード表示完了



	//============================================================ ボタン制御		
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == trybt){  	//リスタート

 			restart();
 			playgame(gbf);

		} else if (e.getSource() == setbt){  //設定

			//STフレーム
			TriSet  setei = new TriSet(getFrame(),
					//モーダル
					"\u8a2d\u3000\u3000\u5b9a\u3000\u3000\u5909\u3000\u3000\u66f4",true);
				// The dialog is modal, so setVisible blocks until it closes and chngfl can be read
				// right after.
				setei.setVisible(true);
			if (chngfl){
				chngfl = false;
	 			restart();
	 			playgame(gbf);
			}
		}	
	}



	//============================================================ マウス制御		
	//マウス情報
	public void mousePressed(MouseEvent  evnt)
	{
		int  x = evnt.getX() - zx;
		int  y = evnt.getY() - zy;

		// Press position kept so mouseReleased can reject drags.
		dr1stx = x;
		dr1sty = y;

		prspl = 0;  //ＰＲクリック位置はなしに
		chox = 0;
		choy = 0;
		prspl = 0;  //ＰＲクリック位置はなしに
		// The draw pile is tested first; outside the band of the two stacks the free layout cards
		// are scanned and the first hit returns at once; inside the band the x range picks the
		// left or right stack.
		if (x >= tex && x <= tex + cdw && y >= tey && y <= tey + cdh){
			prspl = 1;
		} else if (y < sty || y > sty + cdh || x < stx || x > stx + cdw * 2 + w){

			for (int i = 0; i < 7; i++){
				for (int j = 1; j <= 7-i; j++){
					if (ba[i + 1][j] > 55 && ba[i + 1][j-1] > 55){
						int  sitenx = cdpos[i][j - 1][0];
						int  siteny = cdpos[i][j - 1][1];
						if (x >= sitenx && x <= sitenx + cdw && y >= siteny && y <= siteny + cdh){
							chox = j;
							choy = i;
							prspl = 4;
							return;
						}
					}
				}
			}
		} else if (x >= stx && x <= stx + cdw){
			prspl = 2;
		}
		else if (x >= stx + cdw + w && x <= stx + cdw * 2 + w){
			prspl = 3;
		}
	}

	public void mouseReleased(MouseEvent  evnt)
	{
		int  x = evnt.getX() - zx;
		int  y = evnt.getY() - zy;

		int  num;
		int  cd;
		int  rlspl = 0;  //ＲＬクリック位置はなしに
		int  canx = 0;
		int  cany = 0;
		if (x >= tex && x <= tex + cdw && y >= tey && y <= tey + cdh){
			rlspl = 1;
		} else if (y < sty || y > sty + cdh || x < stx || x > stx + cdw * 2 + w){

			l1:
			for (int i = 0; i < 7; i++){
				for (int j = 1; j <= 7-i; j++){
					// Unlike the press scan, this one also needs a card in the cell.
					if (ba[i + 1][j] > 55 && ba[i + 1][j-1] > 55 && ba[i][j] < 55){
						int  sitenx = cdpos[i][j - 1][0];
						int  siteny = cdpos[i][j - 1][1];
						if (x >= sitenx && x <= sitenx + cdw && y >= siteny && y <= siteny + cdh){
							canx = j;
							cany = i;
							rlspl = 4;
		    				break l1;
						}
					}
				}
			}
		} else if (x >= stx && x <= stx + cdw){
		    rlspl = 2;
		} else if (x >= stx + cdw + w && x <= stx + cdw * 2 + w){
			rlspl = 3;
		}

		// A release counts as a click only when it is less than 7 pixels from the press on each
		// axis and on the same target; a press at (100, 200) with release at (106, 203) counts,
		// one at (107, 200) does not.
		int  sitenx = Math.abs(x - dr1stx);
		int  siteny = Math.abs(y - dr1sty);
		//カード選択

		if (sitenx < 7 && siteny < 7 && prspl > 0){  //選択状態の判断
			if (prspl == rlspl && chox == canx && choy == cany){
				switch (prspl){
				case 1:	//テイク
         			if (!chofl && tenum > 0){
      					//カードを引く
          				switch (stfl){
         				// Two cards, the second only if one is left, so an odd pile ends with a
         				// single card on the left stack.
         				case 0:
         					tenum--;
         					st[0][st0num] = te[tenum];
         					st0num++;
         					te[tenum] = 0;
              		  		if (tenum > 0){
              		  			tenum--;
     							st[1][st1num] = te[tenum];
     							st1num++;
     					  		te[tenum] = 0;
              		  		}
         					break;
         				case 1:
         					if (tefst){
             					tenum--;
             					st[0][st0num] = te[tenum];
             					st0num++;
             					te[tenum] = 0;
             					tefst = false;
         					} else {
             					tenum--;
             					st[1][st1num] = te[tenum];
             					st1num++;
             					te[tenum] = 0;
                  		    	tefst = true;
                  		    }
         					break;
         				case 2:
             				tenum--;
             				st[0][st0num] = te[tenum];
             				st0num++;
             				te[tenum] = 0;
                  		  	break;
         				}
         				if (tenum == 0)  cntnum--;  //最後まできたらカウントダウン
	            	} else if (tenum > 0){  //選択を外すだけ
	            	    chofl = false;
	            	} else {
	            	    chofl = false;
	            	  //キロクを戻す
	            	    tefst = true;
	            		// If passes remain, both stacks go back into the pile, each read from its
	            		// top down, left stack first, so the old left top becomes te[0], the
	            		// bottom of the new pile.
	            		if (cntnum > 0){  //テイクカードの戻し
	            			tenum = 0;
	            			if (st0num > 0){
	            				for (int i = st0num - 1; i >= 0; i--){
	            					te[tenum] = st[0][i];
	            					tenum++;
	            				}
	            			}
	            			if (st1num > 0){
	            				for (int i = st1num - 1; i >= 0; i--){
	            					te[tenum] = st[1][i];
	            					tenum++;
	            				}
	            			}
	            			st0num = 0;
	            			st1num = 0;
	            		}
	            	}
	            	break;
				case 2:	//左の重ね
					if (st0num == 0)  break;  //空のときは何もしない
         			num = st[0][st0num - 1];
         			// Rank from card number; for example card 40 gives 39 % 13 + 1 = 1.
         			cd = (num - 1) % 13 + 1;
         			if (!chofl){
         				// A 13 goes alone to di[0], and di[1] keeps the card shown before.
         				if (cd == 13){  //一枚でセット
         					erasewait();
         					st0num--;
         					st[0][st0num] = 0;
         					dinum++;
         					di[0] = num;
         				} else { //ペア探し
                            chofl = true;
                            bfpl = 2;
                            chonum = cd;
         				}
         			} else {
         				// Any second click cancels the pick; only a rank sum of 13 removes both,
         				// showing the picked card in di[0] and this one in di[1]. Clicking the
         				// picked card again can never sum to 13, so it only cancels.
         				chofl = false;
         				if (cd + chonum == 13){  //ペアが見つかった
         					erasewait();
         					st0num--;
         					st[0][st0num] = 0;
         					di[1] = num;
         					dinum += 2;
         					if (bfpl == 3){
     	  						st1num--;
       							di[0] = st[1][st1num];
       							st[1][st1num] = 0;
         					} else if (bfpl == 4){
         						di[0] = ba[bfy][bfx];
         						ba[bfy][bfx] = 60;
         					}
         				}
         			}
         			break;
				case 3:	//右の重ね
					if (st1num == 0)  break;  //空のときは何もしない
				    num = st[1][st1num - 1];
         			cd = (num - 1) % 13 + 1;
         			if (!chofl){
         				if (cd == 13){  //一枚でセット
         					erasewait();
         					st1num--;
         					st[1][st1num] = 0;
         					dinum++;
         					di[0] = num;
         				} else { //ペア探し
                            chofl = true;
                            bfpl = 3;
                            chonum = cd;
         				}
         			} else {
         				chofl = false;
         				if (cd + chonum == 13){  //ペアが見つかった
         					erasewait();
         					st1num--;
         					st[1][st1num] = 0;
         					di[1] = num;
         					dinum += 2;
         					if (bfpl == 2){
    	  						st0num--;
       							di[0] = st[0][st0num];
       							st[0][st0num] = 0;
         					} else if (bfpl == 4){
         						di[0] = ba[bfy][bfx];
         						ba[bfy][bfx] = 60;
         					}
         				}
         			}
         			break;
				case 4:	//並べた
				    // canx and cany come from the release scan, which only matches a free,
				    // non-empty cell.
				    num = ba[cany][canx];
         			cd = (num - 1) % 13 + 1;
         			if (!chofl){
         				if (cd == 13){  //一枚でセット
         					erasewait();
         					ba[cany][canx] = 60;
         					dinum++;
         					di[0] = num;
         				} else { //ペア探し
         					chofl = true;
                            bfpl = 4;
                            bfx = canx;
                            bfy = cany;
                            chonum = cd;
         				}
         			} else {
         				chofl = false;
         				if (cd + chonum == 13){  //ペアが見つかった
         					erasewait();
         					ba[cany][canx] = 60;
         					di[1] = num;
         					dinum += 2;
         					switch (bfpl){
         					case 2:
               			        st0num--;
               			        di[0] = st[0][st0num];
               			        st[0][st0num] = 0;
         						break;
         					case 3:
         						st1num--;
         						di[0] = st[1][st1num];
         						st[1][st1num] = 0;
         						break;
         					case 4:
         						di[0] = ba[bfy][bfx];
         						ba[bfy][bfx] = 60;
         						break;
         					}
         				}
         			}
         			break;
				// Any other target cancels the pick.
				default:
					chofl = false;
					break;
				}
			}

		}

 		// Recomputed after every accepted or rejected release.
 		finishfl = cardcheck();

    	//表示
 		playgame(gbf);

	}



	public void mouseClicked(MouseEvent  evnt)
	{
	}
	public void mouseEntered(MouseEvent  evnt)
	{
	}
	public void mouseExited(MouseEvent  evnt)
	{
	}



	//============================================================ カード削除チェック
	public boolean cardcheck()
	{
		// Returns true when some removal can be reached: a free 13, two free cards or stack tops
		// summing to 13, a draw card against a free layout card, two draw cards that will lie side
		// by side under the current mode, or the same checks after one more pass.
		int  chkte[] = new int[25];
		int  chkba[] = new int[7];
		int  chkdp[] = new int[10];  //並べた札と重ねの一番上
		int  numba = 0;
		int  numte = 0;
        int  numdp = 0;
		int  st0 = 0, st1 = 0;
		boolean  chkfl = false;
		l9:
		for (int i = 0; i < 7; i++){
			for (int j = 1; j <= 7 - i; j++){
				// chkba gets the free layout ranks and chkdp the same plus the stack tops; a free
				// 13 ends the search at once.
				if (ba[i + 1][j] > 55 && ba[i + 1][j - 1] > 55){
					if (ba[i][j] < 55){
						chkba[numba] = (ba[i][j] - 1) % 13 + 1;
						chkdp[numdp] = chkba[numba];
						if (chkba[numba] != 13){
							numba++;
							numdp++;
						} else {
							chkfl = true;
							break l9;
						}
					}
				}
			}
		}
		if (!chkfl){  //ポイント確認
			if (st0num > 0){
				st0 = (st[0][st0num - 1] - 1) % 13 + 1;
				chkdp[numdp] = st0;
				numdp++;
				if (st0 == 13){
					chkfl = true;
				}
			}
			if (st1num > 0){
				st1 = (st[1][st1num - 1] - 1) % 13 + 1;
				chkdp[numdp] = st1;
				numdp++;
				if (st1 == 13){
					chkfl = true;
				}
			}
			// An empty stack counts as 0 here, and a lone 13 on top was already caught above.
			if (st0 + st1 == 13){
				chkfl = true;
			}
		}
		if (!chkfl && numdp > 1){  //ポイントの組み合わせ確認
			l6:
			for (int i = 0; i < numdp-1; i++){
				for (int j = i + 1; j < numdp; j++){
					if (chkdp[i] + chkdp[j] == 13){
						chkfl = true;
						break l6;
					}
				}
			}
		}
		// Each draw card is tried alone and against the free layout ranks; chkte keeps their ranks
		// bottom first, and when nothing matches numte ends equal to tenum.
		if (!chkfl && tenum > 0){
			l3:
			for (int i = 0; i < tenum; i++){
				chkte[numte] = (te[i] - 1) % 13 + 1;
				if (chkte[numte] == 13){
					chkfl = true;
					break;
				}
				for (int j = 0; j < numba; j++){
					if (chkte[numte] + chkba[j] == 13){
						chkfl = true;
						break l3;
					}
				}
				numte++;
			}
		}
		int  i = 0;
		if (!chkfl && numte > 1){		//テイクカード確認
			// Mode 2 has no case, because with one stack two draw cards never show together.
			switch (stfl){
			case 0:
				// Cards leave in twos from the top, so only index pairs (numte - 1, numte - 2),
				// (numte - 3, numte - 4) and so on land side by side.
				i = numte - 1;
				while (i > 0){
					if (chkte[i] + chkte[i - 1] == 13){
						chkfl = true;
						break;
					}
					i -= 2;
				}
				break;
			case 1:
				// The next card goes left when tefst is set and so lies beside the right top st1,
				// otherwise beside st0; after that, any two cards next to each other in the pile
				// can meet.
				if (tefst){
					if (chkte[numte - 1] + st1 == 13){
						chkfl = true;
					}
				} else {
					if (chkte[numte - 1] + st0 == 13){
						chkfl = true;
					}
				}
				if (!chkfl){
					i = numte;
					while (i > 1){
						if (chkte[i - 1] + chkte[i - 2] == 13){
							chkfl = true;
							break;
						}
						i--;
					}
				}
				break;
			}
		}


		// With a pass left, the pile is rebuilt in the order the take click uses, and the same
		// layout and pair checks run against it.
		if (!chkfl && cntnum > 0){  //引き直し後
			numte = 0;
			if (st0num > 0){
				for (i = st0num - 1; i >= 0; i--){
					chkte[numte] = (st[0][i] - 1) % 13 + 1;
					numte++;
				}
			}
			if (st1num > 0){
				for (i = st1num - 1; i >= 0; i--){
					chkte[numte] = (st[1][i] - 1) % 13 + 1;
					numte++;
				}
			}
			i = 0;
			l9:
			while (i < numte){
				for (int j = 0; j < numba; j++){
					if (chkte[i] + chkba[j] == 13){
						chkfl = true;
						break l9;
					}
				}
				i++;
			}
			if (!chkfl && numte > 1){
				switch (stfl){
				case 0:
					i = numte - 1;
					while (i > 0){
						if (chkte[i] + chkte[i - 1] == 13){
							chkfl = true;
							break;
						}
						i -= 2;
					}
					break;
				case 1:
					i = numte;
					while (i > 1){
						if (chkte[i - 1] + chkte[i - 2] == 13){
							chkfl = true;
							break;
						}
						i--;
					}
					break;
				}
			}
			
		}

	    // A finished game always counts as playable, so the no-move message stays hidden.
	    if (!msgfl || dinum == 52)  chkfl = true;

	    return chkfl;
	}



	// 親のフレーム表示
	public Frame getFrame() {
	    Container  p;
	    // Walks up the containers to the first Frame, returning null if the chain ends without
	    // one.
	    for( p=getParent(); !(p instanceof Frame); p=p.getParent())
	      if( p == null ) return null;
	    return (Frame)p;
	  }

}
