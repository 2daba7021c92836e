/*
 * Lets the user choose the lysiege game's rule codes and card back. The constructor seeds four
 * radio groups from the static fields stfl, bafl, sqfl and msgfl and takes backnum into bango. The
 * arrow buttons cycle bango, and paint previews lysiege.backimg[bango] between them. On OK the
 * groups and bango are copied back to lysiege, while the default button writes a fixed set; both
 * raise lysiege.chngfl. Cancel and the window's close box dispose the dialog and leave every
 * static field as it was.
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

/*********************************
 *	裏面画像・ルールの設定 - SetLys
 *********************************/
class SetLys extends Dialog implements ActionListener, ItemListener {

	private static final long serialVersionUID = 1L;

	lysiege parent;					// 親

	private Button	btok,btcan,btkt,	// OK・キャンセル・既定値ボタン
						btnx,btbf;			// 進むボタン・前ボタン

	private CheckboxGroup bagrp;
	private Checkbox cbba0, cbba1, cbba2;		// 不可能・Ｋのみ・何でも可能
	private CheckboxGroup sqgrp;
	private Checkbox cbsq0, cbsq1, cbsq2;		// シークエンス中上位枚のみ・シークエンス全体・シークエンス内
	private CheckboxGroup stgrp;
	private Checkbox cbst0, cbst1, cbst2, cbst3;// 同スート数下がり・赤黒数下がり・同色数下がり・数下がりのみ
	private CheckboxGroup msgrp;
	private Checkbox msgno, msgys;				// 終了表示なし・終了表示あり

	private Dimension stdsz;
	private Graphics stgbf;
	private Image stimgbf;

	/**
	 * Kept between 0 and backmax-1 by actionPerformed and saved to lysiege.backnum only on OK, so
	 * stepping through backs changes nothing until then.
	 */
	private int bango;							// 裏面画像番号
	private int picw,pich;						// 裏面画像サイズ

	/*********************
	 *		コンストラクタ
	 *********************/
	public SetLys(Frame oya, String str, boolean modal) {
				//親のウインドウ，タイトル，モーダル
		super(oya, str, modal);

		// Fixed, non-resizable size: with the null layout set below, every component and line uses
		// absolute coordinates laid out for 440x430.
		setSize(440,430);
		setResizable(false);
		picw = lysiege.cdw;
		pich = lysiege.cdh;
		bango = lysiege.backnum;

		setBackground(Color.lightGray);
		setForeground(Color.black);

		setLayout(null);

		// Each group begins with its first box selected; the restore block after the buttons moves
		// the selection to the stored code.
		stgrp = new CheckboxGroup();			// 場札シークエンスの指定
		cbst0 = new Checkbox("同スート数下がり",stgrp,true);
		add(cbst0);
		cbst0.setBounds(170,190,115,20);
		cbst1 = new Checkbox("赤黒数下がり",stgrp,false);
		add(cbst1);
		cbst1.setBounds(300,190,110,20);
		cbst2 = new Checkbox("同色数下がり",stgrp,false);
		add(cbst2);
		cbst2.setBounds(170,220,115,20);
		cbst3 = new Checkbox("数下がりのみ",stgrp,false);
		add(cbst3);
		cbst3.setBounds(300,220,110,20);
		cbst0.addItemListener(this);
		cbst1.addItemListener(this);
		cbst2.addItemListener(this);
		cbst3.addItemListener(this);

		bagrp = new CheckboxGroup();			// 場札の空白への移動指定
		cbba0 = new Checkbox("不　可　能",bagrp,true);
		add(cbba0);
		cbba0.setBounds(300,250,100,20);
		cbba1 = new Checkbox("Ｋ（１３）",bagrp,false);
		add(cbba1);
		cbba1.setBounds(170,280,100,20);
		cbba2 = new Checkbox("何でも可能",bagrp,false);
		add(cbba2);
		cbba2.setBounds(300,280,100,20);
		cbba0.addItemListener(this);
		cbba1.addItemListener(this);
		cbba2.addItemListener(this);

		sqgrp = new CheckboxGroup();			// シークエンスによる移動指定
		cbsq0 = new Checkbox("最上枚のみ",sqgrp,true);
		add(cbsq0);
		cbsq0.setBounds(300,310,100,20);
		cbsq1 = new Checkbox("シークエンス全体",sqgrp,false);
		add(cbsq1);
		cbsq1.setBounds(170,340,120,20);
		cbsq2 = new Checkbox("シークエンス内",sqgrp,false);
		add(cbsq2);
		cbsq2.setBounds(300,340,120,20);
		cbsq0.addItemListener(this);
		cbsq1.addItemListener(this);
		cbsq2.addItemListener(this);

		msgrp = new CheckboxGroup();			// 終了メッセージ表示指定
		msgno = new Checkbox("表示しない",msgrp,true);
		add(msgno);
		msgno.setBounds(170,370,100,20);
		msgys = new Checkbox("表示する",msgrp,false);
		add(msgys);
		msgys.setBounds(300,370,100,20);
		msgno.addItemListener(this);
		msgys.addItemListener(this);

		add(btok  = new Button("実　　　行"));
		btok.setBounds(300,60,80,20);
		add(btkt  = new Button("既定値"));
		btkt.setBounds(300,95,80,20);
		add(btcan = new Button("キャンセル"));
		btcan.setBounds(300,130,80,20);
		btok.addActionListener(this);
		btkt.addActionListener(this);
		btcan.addActionListener(this);

		add(btnx  = new Button("進　む"));
		// The arrows sit 20 pixels outside the preview, whose left edge is 150-picw/2: back ends
		// at 130-picw/2 and next starts at 170+picw/2, both with their top at the preview's
		// vertical middle, pich/2+60.
		btnx.setBounds(170+picw/2,pich/2+60,60,20);
		add(btbf = new Button("戻　る"));
		btbf.setBounds(70-picw/2,pich/2+60,60,20);
		btnx.addActionListener(this);
		btbf.addActionListener(this);

		// Setting a box true clears the rest of its group; if a stored code is out of range, no
		// branch fires and the first box stays selected, so pressing OK would then save code 0.
		if (lysiege.bafl == 0) cbba0.setState(true);			// cbba0
		else if (lysiege.bafl == 1) cbba1.setState(true);	// cbba1
		else if (lysiege.bafl == 2) cbba2.setState(true);	// cbba2

		if (lysiege.sqfl == 0) cbsq0.setState(true);			// cbsq0
		else if (lysiege.sqfl == 1) cbsq1.setState(true);	// cbsq1
		else if (lysiege.sqfl == 2) cbsq2.setState(true);	// cbsq2

		if (lysiege.stfl == 0) cbst0.setState(true);			// cbst0
		else if (lysiege.stfl == 1) cbst1.setState(true);	// cbst1
		else if (lysiege.stfl == 2) cbst2.setState(true);	// cbst2
		else if (lysiege.stfl == 3) cbst3.setState(true);	// cbst3

		if (!lysiege.msgfl) msgno.setState(true);			// msgno
		else if (lysiege.msgfl) msgys.setState(true);		// msgys

		addWindowListener(new DlDispose());

		stdsz = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1600x900 screen this gives (580,235).
		setLocation((stdsz.width-getSize().width)/2,
						(stdsz.height-getSize().height)/2);
		}

	/*********************
	 *		ペイント処理
	 *********************/
	public void paint(Graphics gg) {

		// Recreates the off-screen buffer at the current window size on every paint and draws the
		// full dialog into it before one copy to the screen.
		stdsz = getSize();
		stimgbf = createImage(stdsz.width,stdsz.height);
		stgbf = stimgbf.getGraphics();

		stgbf.setColor(Color.lightGray);
		stgbf.fillRect(0,0,stdsz.width,stdsz.height);

		stgbf.setColor(Color.white);
		stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);
		// Two-row-high white bands separate the groups; each y lies between checkbox rows, for
		// example 242 between the cbst rows ending at 240 and the cbba0 row at 250.
		stgbf.drawRect( 25,242,396,1 );
		stgbf.drawRect( 25,302,396,1 );
		stgbf.drawRect( 25,362,396,1 );
		stgbf.drawRect( 25,392,396,1 );

		stgbf.setColor(new Color(128,128,128));
		// Grey lines at 212, 272 and 332 divide the two rows within each of the first three
		// groups.
		stgbf.drawLine(160, 212, 420, 212);
		stgbf.drawLine(160, 272, 420, 272);
		stgbf.drawLine(160, 332, 420, 332);


		stgbf.setColor(Color.black);
		stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
		stgbf.drawString("裏 面 選 択",150-picw/2,50);

		stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));

		stgbf.drawString("場札シークエンス",35, 220);

		stgbf.drawString("場札空白への移動",35, 280);

		stgbf.drawString("場 　内 　移 　動",35, 340);

		stgbf.drawString("終 了 判 定 表 示",35, 385);

		// Shows the unsaved bango, not lysiege.backnum.
		stgbf.drawImage(lysiege.backimg[bango],150-picw/2,60,this);

		gg.drawImage(stimgbf,0,0,this);
	}

	/*********************
	 *	アップデート処理
	 *********************/
	public void update(Graphics gg) {
		// Calls paint without the default background clear, so the off-screen copy replaces the
		// window contents without flicker.
		paint(gg);
	}

	/******************************
	 *	メモリーイメージの解放処理
	 ******************************/
	public void destroy() {
		// Disposes the Graphics from the most recent paint.
		stgbf.dispose();
	}

	/****************************
	 *	アクションイベント処理
	 ****************************/
	public void actionPerformed(ActionEvent e) {

		boolean endfl = false;							// SetLys 終了フラグ

		if (e.getSource() == btok) {				// OKボタン
			// Saving happens only here; every group has one selected box, so each chain writes one
			// code.
			lysiege.backnum = bango;
			endfl = true;									// SetLys 終了
			lysiege.chngfl = true;						// 変更フラグセット

			// 場札の空白への移動ボタン
			if (cbba0.getState()) lysiege.bafl = 0;		// 不可能
			else if (cbba1.getState()) lysiege.bafl = 1;	// Ｋ
			else if (cbba2.getState()) lysiege.bafl = 2;	// 何でも

			// シークエンスによる移動制限ボタン
			if (cbsq0.getState()) lysiege.sqfl = 0;		// 最上枚のみ
			else if (cbsq1.getState()) lysiege.sqfl = 1;	// シークエンス全体
			else if (cbsq2.getState()) lysiege.sqfl = 2;	// シークエンス内

			// 場札シークエンス指定ボタン
			if (cbst0.getState()) lysiege.stfl = 0;			// 同スート数下がり
			else if (cbst1.getState()) lysiege.stfl = 1;	// 赤黒数下がり
			else if (cbst2.getState()) lysiege.stfl = 2;	// 同色数下がり
			else if (cbst3.getState()) lysiege.stfl = 3;	// 数下がりのみ

			if (msgno.getState()) lysiege.msgfl = false;	// 表示しない
			else if (msgys.getState()) lysiege.msgfl = true;// 表示する
		}
		else if (e.getSource() == btkt) {
			// Default ignores the boxes and the previewed back, writing back index 1 and a fixed
			// rule set that differs from the constructor's placeholder selection (stfl 3 rather
			// than cbst0's 0).
			lysiege.backnum = 1;
			endfl = true;
			lysiege.chngfl = true;
			lysiege.msgfl = true;

			lysiege.stfl = 3;
			lysiege.bafl = 2;
			lysiege.sqfl = 0;
		}
		else if (e.getSource() == btcan) {
			endfl = true;
		}
		else if (e.getSource() == btnx) {		// 進むボタン
			// With backmax 4, next from 3 gives 4 and wraps to 0.
			bango++;
			if (bango==lysiege.backmax) bango=0;
		}
		else if (e.getSource() == btbf) {		// 戻るボタン
			// Back from 0 gives -1 and wraps to backmax-1.
			bango--;
			if (bango<0) bango=lysiege.backmax-1;
		}
		// Only OK, default and cancel close the dialog; the arrows keep it open and repaint.
		if (endfl) {											// SetLys 終了
			setVisible(false);
			dispose();
		}
		else {
			repaint();
		}
	}

	/****************************
	 *	アイテムイベント処理
	 ****************************/
	public void itemStateChanged(ItemEvent e) {
	}

	/**********************************
	 *		終了用ウインドウリスナ	内部クラス
	 **********************************/
	class DlDispose extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			// Same outcome as cancel: nothing is saved and chngfl is untouched.
			dispose();									// SetLys dispose
		}
	}
}
