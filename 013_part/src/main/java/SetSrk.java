/*
 * A settings dialog for four game rule flags and a card-back picture, all kept as static fields of
 * shamrock. The constructor copies those fields into four radio-style checkbox groups and a local
 * back-image index. The forward and back buttons change only that local index and repaint the
 * preview. The run button writes every choice back and sets shamrock.chngfl, the defaults button
 * writes fixed values instead, and cancel or the window close button leave the fields untouched.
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

class SetSrk extends Dialog
						implements ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;
	shamrock parent;
	private Button btok;		// 実行ボタン
	private Button btcan;		// キャンセルボタン
	private Button btkt;		// 既定値ボタン
	private Button btnx;		// 次の背景へボタン
	private Button btbf;		// 前の背景へボタン
	private CheckboxGroup bagrp;	// 場札空白への移動選択チェックボックス
	private Checkbox cbba0;		//   不可能
	private Checkbox cbba1;		//   Ｋ（１３）
	private Checkbox cbba2;		//   何でも可能
	private CheckboxGroup sqgrp;	// 場内移動選択チェックボックス
	private Checkbox cbsq0;		//   最上枚のみ
	private Checkbox cbsq1;		//   シークエンス全体
	private Checkbox cbsq2;		//   シークエンス内
	private CheckboxGroup stgrp;	// 場札シークエンス選択チェックボックス
	private Checkbox cbst0;		//   同スート数
	private Checkbox cbst1;		//   赤黒数
	private Checkbox cbst2;		//   同色数
	private Checkbox cbst3;		//   数のみ
	private CheckboxGroup msgrp;	// 終了判定表示チェックボックス
	private Checkbox msgno;		//   表示しない
	private Checkbox msgys;		//   表示する
	private	Dimension	stdsz;	// ダイアログの大きさ
	private	Graphics	stgbf;	// ダブルバッファグラフィック
	private	Image		stimgbf;	// ダブルバッファ用イメージ
	/**
	 * Local copy of shamrock.backnum; browsing changes only this copy, so the choice is discarded
	 * unless the run button stores it.
	 */
	private	int			bango;		// 背景番号
	private int			picw;	// カードの幅
	private	int			pich;	// カードの高さ

	/**
	 * Layout is null, so every setBounds value is an absolute pixel position inside the fixed
	 * 465x430 window.
	 */
	public SetSrk(Frame oya, String title, boolean modal){
		super(oya, title, modal);		// ベースクラスの呼び出し
		setSize(465,430);			// ダイアログサイズの設定
		setResizable(false);		// サイズを固定
		picw = shamrock.cdw;
		pich = shamrock.cdh;
		bango = shamrock.backnum;

		setBackground(Color.lightGray);	// 背景を灰色
		setForeground(Color.black);		// 文字色を黒
		setLayout(null);			// レイアウト固定

		// チェックボックス場札シークエンス選択
		stgrp = new CheckboxGroup();
		cbst0 = new Checkbox("同スート数上・下がり", stgrp, true);
		add(cbst0);
		cbst0.setBounds(170,  190, 140, 20);
		cbst1 = new Checkbox("赤黒数上・下がり", stgrp, false);
		add(cbst1);
		cbst1.setBounds(325, 190, 110, 20);
		cbst2 = new Checkbox("同色数上・下がり", stgrp, false);
		add(cbst2);
		cbst2.setBounds(170, 220, 140, 20);
		cbst3 = new Checkbox("数上・下がりのみ", stgrp, false);
		add(cbst3);
		cbst3.setBounds(325, 220, 110, 20);

		cbst0.addItemListener(this);	// リスナーをセット
		cbst1.addItemListener(this);
		cbst2.addItemListener(this);
		cbst3.addItemListener(this);

		// チェックボックス場札空白への移動選択
		bagrp = new CheckboxGroup();
		cbba0 = new Checkbox("不　可　能", bagrp, true);
		add(cbba0);
		cbba0.setBounds(325, 250, 100, 20);
		cbba1 = new Checkbox("Ｋ（１３）", bagrp, false);
		add(cbba1);
		cbba1.setBounds(170, 280, 100, 20);
		cbba2 = new Checkbox("何でも可能", bagrp, false);
		add(cbba2);
		cbba2.setBounds(325, 280, 100, 20);

		cbba0.addItemListener(this);	// リスナーをセット
		cbba1.addItemListener(this);
		cbba2.addItemListener(this);

		// チェックボックス場内移動選択
		sqgrp = new CheckboxGroup();
		cbsq0 = new Checkbox("最上枚のみ", sqgrp, true);
		add(cbsq0);
		cbsq0.setBounds(325, 310, 100, 20);
		cbsq1 = new Checkbox("シークエンス全体", sqgrp, false);
		add(cbsq1);
		cbsq1.setBounds(170, 340, 120, 20);
		cbsq2 = new Checkbox("シークエンス内", sqgrp, false);
		add(cbsq2);
		cbsq2.setBounds(325, 340, 120, 20);

		cbsq0.addItemListener(this);	// リスナーをセット
		cbsq1.addItemListener(this);
		cbsq2.addItemListener(this);

		// チェックボックス終了判定表示選択
		msgrp = new CheckboxGroup();
		msgno = new Checkbox("表示しない", msgrp, true);
		add(msgno);
		msgno.setBounds(170, 370, 100, 20);
		msgys = new Checkbox("表示する", msgrp, false);
		add(msgys);
		msgys.setBounds(325, 370, 100, 20);

		msgno.addItemListener(this);	// リスナーをセット
		msgys.addItemListener(this);

		add(btok = new Button("実　　　行"));
		btok.setBounds( 325, 60, 80, 20);
		add(btkt = new Button("既定値"));
		btkt.setBounds( 325, 95, 80, 20);
		add(btcan = new Button("キャンセル"));
		btcan.setBounds(325, 130, 80, 20);
		btok.addActionListener(this);
		btkt.addActionListener(this);
		btcan.addActionListener(this);

		add(btnx = new Button("進　む"));
		// The preview image spans x from 150-picw/2 to 150+picw/2 starting at y=60, so this button
		// sits 20 px right of the card and level with its vertical middle, pich/2+60.
		btnx.setBounds(170+picw/2, pich/2 + 60, 60, 20);
		add(btbf = new Button("戻　る"));
		// Width 60 from x=70-picw/2 ends at 130-picw/2, leaving a 20 px gap to the card's left
		// edge.
		btbf.setBounds( 70+(-picw/2), pich/2 + 60, 60, 20);
		btnx.addActionListener(this);
		btbf.addActionListener(this);

		// A flag value outside the listed cases matches no branch, so the box created with true in
		// its group stays selected.
		if(shamrock.bafl==0) cbba0.setState(true);
		else if(shamrock.bafl==1) cbba1.setState(true);
		else if(shamrock.bafl==2) cbba2.setState(true);
		if(shamrock.msgfl==false) msgno.setState(true);
		else if(shamrock.msgfl==true) msgys.setState(true);
		if(shamrock.sqfl==0) cbsq0.setState(true);
		else if(shamrock.sqfl==1) cbsq1.setState(true);
		else if(shamrock.sqfl==2) cbsq2.setState(true);
		if(shamrock.stfl==0) cbst0.setState(true);
		else if(shamrock.stfl==1) cbst1.setState(true);
		else if(shamrock.stfl==2) cbst2.setState(true);
		else if(shamrock.stfl==3) cbst3.setState(true);
		
		// Closing the window disposes without writing any setting, just like the cancel button.
		addWindowListener(new DlDispose());

		// Centres the dialog on screen; for example, on a 1920 px wide screen x = (1920-465)/2 =
		// 727.
		stdsz = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((stdsz.width-getSize().width)/2,
					(stdsz.height-getSize().height)/2);

	} // public SetSrk
	
	// 画面の書き換え Overrided from Component
	public void paint(Graphics gg){
		// Each paint allocates a fresh offscreen image of the current size, draws everything into
		// it, then copies it to the screen in one drawImage, so the preview does not flicker.
		stdsz = getSize();

		stimgbf = createImage(stdsz.width, stdsz.height);
		stgbf = stimgbf.getGraphics();
		stgbf.setColor(Color.lightGray);
		stgbf.fillRect(0, 0, stdsz.width, stdsz.height);

		// 枠線
		stgbf.setColor(Color.white);
		stgbf.drawRect(6, 30, stdsz.width-13, stdsz.height-60);

		stgbf.drawRect(25, 242, 420, 1);
		stgbf.drawRect(25, 302, 420, 1);
		stgbf.drawRect(25, 362, 420, 1);
		stgbf.drawRect(25, 392, 420, 1);
		stgbf.setColor(new Color(128,128,128));
		stgbf.drawLine(160, 212, 445, 212);
		stgbf.drawLine(160, 272, 445, 272);
		stgbf.drawLine(160, 332, 445, 332);

		stgbf.setColor(Color.black);
		stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
		stgbf.drawString("裏 面 選 択", (150)-picw/2, 50);

		stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
		stgbf.drawString("場札シークエンス", 35, 220);
		stgbf.drawString("場札空白への移動", 35, 280);
		stgbf.drawString("場 　内 　移 　動", 35, 340);
		stgbf.drawString("終 了 判 定 表 示", 35, 385);

		// Draws the back at the locally chosen index, at the same x as the heading above it.
		stgbf.drawImage(shamrock.backimg[bango], (150)-picw/2,  60, this);
		gg.drawImage(stimgbf, 0, 0, this);
	} // public void paint

	/**
	 * Skipping the default background clear lets repaint go straight to the double-buffered paint.
	 */
	public void update(Graphics gg){
		paint(gg);
	} // public void update

    // ボタンが押された Implemented from ActionListener
	public void actionPerformed(ActionEvent e){
		// Only the run, defaults and cancel buttons set this; the two browse buttons keep the
		// dialog open.
		boolean	endfl = false;

		// Each CheckboxGroup holds one selected box, so exactly one branch per chain assigns its
		// flag.
		if(e.getSource()==btok){
			if(cbba0.getState()) shamrock.bafl = 0;
			else if(cbba1.getState()) shamrock.bafl = 1;
			else if(cbba2.getState()) shamrock.bafl = 2;
			if(msgno.getState()) shamrock.msgfl = false;
			else if(msgys.getState()) shamrock.msgfl = true;
			if(cbsq0.getState()) shamrock.sqfl = 0;
			else if(cbsq1.getState()) shamrock.sqfl = 1;
			else if(cbsq2.getState()) shamrock.sqfl = 2;
			if(cbst0.getState()) shamrock.stfl = 0;
			else if(cbst1.getState()) shamrock.stfl = 1;
			else if(cbst2.getState()) shamrock.stfl = 2;
			else if(cbst3.getState()) shamrock.stfl = 3;
			shamrock.backnum = bango;
			endfl = true;
			// Marks the shamrock settings as changed; cancel leaves this flag unset.
			shamrock.chngfl = true;
		} else if(e.getSource()==btkt){
			// The defaults button closes at once with back 1, bafl 0, msgfl true, stfl 3 and sqfl
			// 0, ignoring what the boxes show.
			shamrock.backnum = 1;
			endfl = true;
			shamrock.chngfl = true;

			shamrock.bafl = 0;
			shamrock.msgfl = true;
			shamrock.stfl = 3;
			shamrock.sqfl = 0;
		} else if(e.getSource()==btcan){
			endfl = true;
		} else if(e.getSource()==btnx){
			// Wraps forward: with backmax 4, index 3 becomes 4 and is reset to 0.
			if(++bango==shamrock.backmax) bango = 0;
		} else if(e.getSource()==btbf){
			// Wraps backward: index 0 becomes -1 and is reset to backmax-1.
			if(--bango<0) bango = shamrock.backmax-1;
		} // if(e.getSource()==btok)

		if(endfl){
			setVisible(false);
			dispose();
		} else {
			// Redraws the preview so the newly chosen back image shows.
			repaint();
		}
	} // public void actionPerformed

    // チェックボックスが選択された Implemented from ItemListener
	public void itemStateChanged(ItemEvent e){
	} // public void itemStateChanged

	// 画面を消す
	public void destroy(){
		// Releases the graphics context of the most recently created offscreen image.
		stgbf.dispose();
	} // public void destroy

	// ウィンドウが閉じられた
	class DlDispose extends WindowAdapter{
		/**
		 * Handles the title-bar close button by disposing of the dialog.
		 */
		public void windowClosing(WindowEvent e){
			dispose();
		} // public void windowClosing
	} // class DlDispose
} // class SetSrk
