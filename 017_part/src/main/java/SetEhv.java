/*
 * Lets the user edit the esthaven game's rules and card back. The constructor loads the static
 * fields tefl, stfl, bafl, sqfl and msgfl into five radio groups and loads backnum into the local
 * bango. The arrow buttons step bango through esthaven.backimg with wrap-around, and paint draws
 * the current preview. On OK every group is read back into the static fields together with bango;
 * the default button writes a fixed set instead, and both set esthaven.chngfl true. Cancel and the
 * close box leave all static settings as they were.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SetEhv extends Dialog implements ActionListener,ItemListener{	// ダイアログ
	private static final long serialVersionUID = 1L;
	esthaven parent;								// 親
	private Button btok,btcan;					// 決定,キャンセル
	private Button btkt,btnx,btbf;
	private CheckboxGroup tegrp;			// 場札使用制限
	private Checkbox cbteno,cbteyes;
	private CheckboxGroup bagrp;
	private Checkbox cbba0,cbba1,cbba2;
	private CheckboxGroup sqgrp;
	private Checkbox cbsq0,cbsq1,cbsq2;
	private CheckboxGroup stgrp;
	private Checkbox cbst0,cbst1,cbst2,cbst3;
	private CheckboxGroup msgrp;
	private Checkbox msgno,msgys;
	private Dimension stdsz;					// 枠サイズ
	private Graphics stgbf;					// 枠のグラフィックス
	private Image stimgbf;					// 枠のオフ画面
	/**
	 * bango stays within 0..backmax-1 through the wrap checks in actionPerformed, so
	 * backimg[bango] in paint stays in range provided backmax does not exceed that array's length.
	 */
	private int bango,picw,pich;			// 背景画像番号,カード幅,カード高さ
	// コンストラクタ oya=親フレーム、title=タイトル、modal=モーダル指定
	public SetEhv(Frame oya,String title,boolean modal){
		super(oya,title,modal);
		// The 460 height leaves room for five group rows from y=190 to y=400 plus the separators
		// drawn in paint down to y=422.
		setSize(440,460);
		setResizable(false);
		picw = esthaven.cdw;
		pich = esthaven.cdh;
		bango = esthaven.backnum;
		setBackground(Color.lightGray);
		setForeground(Color.black);
		setLayout(null);
		// The first box in each group is created selected as a placeholder; the restore block
		// after the buttons replaces it with the stored setting.
		tegrp = new CheckboxGroup();	// 場札使用制限
		cbteno = new Checkbox("１回のみ",tegrp,true);
		add(cbteno);
		cbteno.setBounds(170,190,100,20);
		cbteyes = new Checkbox("制限なし",tegrp,false);
		add(cbteyes);
		cbteyes.setBounds(300,190,100,20);
		cbteno.addItemListener(this);
		cbteyes.addItemListener(this);
		stgrp = new CheckboxGroup();	// 場札シークエンス
		cbst0 = new Checkbox("同スート数下がり",stgrp,true);
		add(cbst0);
		cbst0.setBounds(170,220,115,20);
		cbst1 = new Checkbox("赤黒数下がり",stgrp,false);
		add(cbst1);
		cbst1.setBounds(300,220,110,20);
		cbst2 = new Checkbox("同色数下がり",stgrp,false);
		add(cbst2);
		cbst2.setBounds(170,250,115,20);
		cbst3 = new Checkbox("数下がりのみ",stgrp,false);
		add(cbst3);
		cbst3.setBounds(300,250,110,20);
		cbst0.addItemListener(this);
		cbst1.addItemListener(this);
		cbst2.addItemListener(this);
		cbst3.addItemListener(this);
		bagrp = new CheckboxGroup();	// 場札受け入れ
		cbba0 = new Checkbox("不　可　能",bagrp,true);
		add(cbba0);
		cbba0.setBounds(300,280,100,20);
		cbba1 = new Checkbox("Ｋ（１３）",bagrp,false);
		add(cbba1);
		cbba1.setBounds(170,310,100,20);
		cbba2 = new Checkbox("何でも可能",bagrp,false);
		add(cbba2);
		cbba2.setBounds(300,310,100,20);
		cbba0.addItemListener(this);
		cbba1.addItemListener(this);
		cbba2.addItemListener(this);
		sqgrp = new CheckboxGroup();	// 場内移動
		cbsq0 = new Checkbox("最上枚のみ",sqgrp,true);
		add(cbsq0);
		cbsq0.setBounds(300,340,100,20);
		cbsq1 = new Checkbox("シークエンス全体",sqgrp,false);
		add(cbsq1);
		cbsq1.setBounds(170,370,120,20);
		cbsq2 = new Checkbox("シークエンス内",sqgrp,false);
		add(cbsq2);
		cbsq2.setBounds(300,370,120,20);
		cbsq0.addItemListener(this);
		cbsq1.addItemListener(this);
		cbsq2.addItemListener(this);
		msgrp = new CheckboxGroup();	// メッセージ
		msgno = new Checkbox("表示しない",msgrp,true);
		add(msgno);
		msgno.setBounds(170,400,100,20);
		msgys = new Checkbox("表示する",msgrp,false);
		add(msgys);
		msgys.setBounds(300,400,100,20);
		msgno.addItemListener(this);
		msgys.addItemListener(this);
		add(btok = new Button("実　　　行"));				// 決定
		btok.setBounds(300,60,80,20);
		add(btkt = new Button("既定値"));				// 既定値
		btkt.setBounds(300,95,80,20);
		add(btcan = new Button("キャンセル"));			// キャンセル
		btcan.setBounds(300,130,80,20);
		btok.addActionListener(this);
		btkt.addActionListener(this);
		btcan.addActionListener(this);
		add(btnx = new Button("進　む"));				// 次
		// With picw 72 and pich 96, the next button sits at (206,108) and the back button at
		// (34,108), each 20 pixels clear of the 72-wide preview at x 114..186 and level with its
		// middle.
		btnx.setBounds(170+picw/2,pich/2+60,60,20);
		add(btbf = new Button("戻　る"));				// 前
		btbf.setBounds(70-picw/2,pich/2+60,60,20);
		btnx.addActionListener(this);
		btbf.addActionListener(this);
		// Restore order does not matter since each chain touches only its own group; a code
		// outside the expected range selects nothing new and leaves the placeholder.
		if(esthaven.bafl == 0){	// 不可能
			cbba0.setState(true);
		}
		else if(esthaven.bafl == 1){	// Ｋのみ
			cbba1.setState(true);
		}
		else if(esthaven.bafl == 2){	// 何でも
			cbba2.setState(true);
		}
		if(esthaven.sqfl == 0){	// 最上枚
			cbsq0.setState(true);
		}
		else if(esthaven.sqfl == 1){	// シークエンス全体
			cbsq1.setState(true);
		}
		else if(esthaven.sqfl == 2){	// シークエンス内
			cbsq2.setState(true);
		}
		if(esthaven.stfl == 0){
			cbst0.setState(true);
		}
		else if(esthaven.stfl == 1){
			cbst1.setState(true);
		}
		else if(esthaven.stfl == 2){
			cbst2.setState(true);
		}
		else if(esthaven.stfl == 3){
			cbst3.setState(true);
		}
		// tefl false maps to cbteno and true to cbteyes; the same mapping is used when writing
		// back on OK.
		if(!esthaven.tefl){
			cbteno.setState(true);
		}
		else if(esthaven.tefl){
			cbteyes.setState(true);
		}
		if(!esthaven.msgfl){
			msgno.setState(true);
		}
		else if(esthaven.msgfl){
			msgys.setState(true);
		}
		addWindowListener(new DlDispose());			// ×ボタン終了準備
		stdsz = Toolkit.getDefaultToolkit().getScreenSize();	// 画面サイズ取得
		// Screen-centered: the 440x460 dialog on a 1366x768 screen lands at (463,154).
		setLocation((stdsz.width-getSize().width)/2,(stdsz.height-getSize().height)/2);	// 中央表示
	}		// SetEhvの終了
	public void paint(Graphics gg){
		 stdsz = getSize();
		 // A new off-screen image of the current size is built on every paint, so the whole window
		 // is composed before one drawImage shows it.
		 stimgbf = createImage(stdsz.width,stdsz.height);
		 stgbf = stimgbf.getGraphics();		// オフ画面描画開始
		 stgbf.setColor(Color.lightGray);
		 stgbf.fillRect(0,0,stdsz.width,stdsz.height);
		 stgbf.setColor(Color.white);	// 枠線と区切り線
		 stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);
		 // White separators divide the five groups; the grey lines at 242, 302 and 362 split
		 // two-row groups, for example rows 220 and 250 of the suit group.
		 stgbf.drawRect(25,212,396,1);
		 stgbf.drawRect(25,272,396,1);
		 stgbf.drawRect(25,332,396,1);
		 stgbf.drawRect(25,392,396,1);
		 stgbf.drawRect(25,422,396,1);
		stgbf.setColor(new Color(128,128,128));
		 stgbf.drawLine(160,242,420,242);
		 stgbf.drawLine(160,302,420,302);
		 stgbf.drawLine(160,362,420,362);
		 stgbf.setColor(Color.black);
		 stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
		 stgbf.drawString("裏 面 選 択",150-picw/2,50);
		 stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
		 stgbf.drawString("場 札 使 用 回 数",35,205);
		 stgbf.drawString("場札シークエンス",35,250);
		 stgbf.drawString("場札空白への移動",35,310);
		 stgbf.drawString("場 　内 　移 　動",35,370);
		 stgbf.drawString("終 了 判 定 表 示",35,415);
		 // Previews the unsaved bango, so each arrow press shows a different back before anything
		 // is stored.
		 stgbf.drawImage(esthaven.backimg[bango],150-picw/2,60,this);
		 gg.drawImage(stimgbf,0,0,this);
	}		// paintの終了
	public void update(Graphics gg){	// ちらつき防止
		paint(gg);
	}		// updateの終了
	/**
	 * Releases the Graphics taken from the off-screen image in the most recent paint.
	 */
	public void destroy(){
		stgbf.dispose();				// オフ画面グラフィックス解放
	}		// destroyの終了
	public void actionPerformed(ActionEvent e){
		boolean endfl=false;
		// OK copies every group into esthaven's static fields; a group always has one box
		// selected, so each chain writes exactly one value.
		if(e.getSource()==btok){		// 実行
			if(cbteno.getState())esthaven.tefl = false;
			else if(cbteyes.getState())esthaven.tefl = true;
			if(cbba0.getState())esthaven.bafl = 0;
			else if(cbba1.getState())esthaven.bafl = 1;
			else if(cbba2.getState())esthaven.bafl = 2;
			if(cbsq0.getState())esthaven.sqfl = 0;
			else if(cbsq1.getState())esthaven.sqfl = 1;
			else if(cbsq2.getState())esthaven.sqfl = 2;
			if(cbst0.getState())esthaven.stfl = 0;
			else if(cbst1.getState())esthaven.stfl = 1;
			else if(cbst2.getState())esthaven.stfl = 2;
			else if(cbst3.getState())esthaven.stfl = 3;
			if(msgno.getState())esthaven.msgfl = false;
			else if(msgys.getState())esthaven.msgfl = true;
			esthaven.backnum = bango;
			endfl = true;
			esthaven.chngfl = true;
		}
		else if(e.getSource()==btkt){
			// Default writes a fixed rule set straight to the static fields without reading any
			// checkbox, and resets the back to index 1 rather than the one being previewed.
			esthaven.backnum = 1;
			endfl = true;
			esthaven.chngfl = true;
			esthaven.bafl = 2;
			esthaven.stfl = 1;
			esthaven.sqfl = 2;
			esthaven.tefl = false;
			esthaven.msgfl = true;
		}
		else if(e.getSource()==btcan){	// キャンセル
			endfl = true;
		}
		else if(e.getSource()==btnx){	// 進む
			// With backmax 3, pressing next at bango 2 gives 3, which equals backmax and wraps to
			// 0.
			bango++;
			if(bango==esthaven.backmax)bango=0;
		}
		else if(e.getSource()==btbf){	// 戻る
			// Pressing back at bango 0 gives -1 and wraps to the last index, backmax-1.
			bango--;
			if(bango<0)bango=esthaven.backmax-1;
		}
		// Only OK, default and cancel close the dialog; the arrows leave it open and repaint.
		if(endfl){
			this.setVisible(false);
			dispose();
		}
		else{
			repaint();
		}
	}		// actionPerformedの終了
	public void itemStateChanged(ItemEvent e){	// ラジオボタンとチェックボックスにより発生
	}		// itemStateChangedの終了
	class DlDispose extends WindowAdapter{		// 枠終了の受付
		public void windowClosing(WindowEvent e){
			// Closing from the title bar disposes without saving, the same outcome as cancel.
			dispose();
		}
	}
}		// Dialog の終了
