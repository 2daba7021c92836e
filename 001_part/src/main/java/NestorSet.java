/*
 * Builds a fixed-layout modal-capable settings dialog that edits static fields of nestor: a back
 * image picked by cycling, show/hide and allow/deny radio pairs, a drag count from 0 to 4, and an
 * end message toggle. The constructor copies the current nestor values into the controls.
 * actionPerformed writes them back only on OK or Default, sets nestor.chngfl, and closes the
 * dialog. Cancel and the window close box discard the edits. paint draws labels and the chosen
 * image into an offscreen buffer, then copies it to the screen.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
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

/*****
 私用ダイアログ　表示面選択ダイアログ
 *****/

class NestorSet extends Dialog implements ActionListener, ItemListener {
	
	private static final long serialVersionUID = 1L;

	nestor	parent;
	private Checkbox	cbbano, cbbayes;
	private Checkbox	cbmvno, cbmvyes;
	private CheckboxGroup	bagrp,mvgrp;
	private CheckboxGroup	msgrp;
	private Checkbox	msgno, msgys;
	private Choice	chnum;
	private Button	btok, btcan;
	private Button	btkt, btnx, btbf;
	private Dimension	stdsz;
	private Graphics	stgbf;
	private Image	stimgbf;
	/**
	 * bango is the back-image index shown while editing, copied to nestor.backnum only on OK.
	 * kasyo mirrors the drag-count choice index.
	 */
	private int bango, kasyo;
	private int picw, pich;
	
	public NestorSet(Frame oya, String str, boolean flg) {
		super(oya, str, flg);
		setSize(440, 340);
		setResizable(false);
		picw = nestor.cdw;	//裏面絵
		pich = nestor.cdh;
		bango = nestor.backnum;	//裏面絵図番

		setBackground(Color.lightGray);
		setForeground(Color.black);
		setLayout(null);

		//	裏面表示
		bagrp = new CheckboxGroup();
		cbbano = new Checkbox("非表示", bagrp, true);
		add(cbbano);
		cbbano.setBounds(170, 190, 60, 20);
		cbbayes = new Checkbox("表　示", bagrp, false);
		add(cbbayes);
		cbbayes.setBounds(300, 190, 60, 20);
		cbbano.addItemListener(this);
		cbbayes.addItemListener(this);

		//	場所選択移動可能
		mvgrp = new CheckboxGroup();
		cbmvno = new Checkbox("不可能", mvgrp, true);
		add(cbmvno);
		cbmvno.setBounds(170, 220, 60, 20);
		cbmvyes = new Checkbox("可　能", mvgrp, false);
		add(cbmvyes);
		cbmvyes.setBounds(300, 220, 60, 20);
		cbmvno.addItemListener(this);
		cbmvyes.addItemListener(this);

		//	ドラッグ可能数
		chnum = new Choice();
		for (int i = 0; i < 5; i++) chnum.addItem(Integer.toString(i));
		add(chnum);
		chnum.setBounds(170, 248, 45, 16);
		chnum.addItemListener(this);
		// Choice.select(int) throws IllegalArgumentException outside 0..4, so nestor.drgnum must
		// lie in that range. Selecting from code fires no ItemEvent, which is why kasyo is read
		// here by hand.
		chnum.select(nestor.drgnum);
		kasyo = chnum.getSelectedIndex();

		//	終了判定メッセージ
		msgrp = new CheckboxGroup();
		msgno = new Checkbox("表示しない", msgrp, true);
		add(msgno);
		msgno.setBounds(170, 280, 100, 20);
		msgys = new Checkbox("表示する", msgrp, false);
		add(msgys);
		msgys.setBounds(300, 280, 100, 20);
		msgno.addItemListener(this);
		msgys.addItemListener(this);

		//　ボタン類
		add(btok = new Button("実　　　行"));
		btok.setBounds(300, 60, 80, 20);
		add(btkt = new Button("既定値"));
		btkt.setBounds(300, 95, 80, 20);
		add(btcan = new Button("キャンセル"));
		btcan.setBounds(300, 130, 80, 20);
		btok.addActionListener(this);
		btkt.addActionListener(this);
		btcan.addActionListener(this);

		//	裏面絵
		add(btnx = new Button("進　む"));
		// The buttons sit either side of the image drawn at x = 150 - picw/2. With picw 70 the
		// image spans 115..185, "next" starts at 205 and "back" at 35.
		btnx.setBounds(170 + picw / 2, pich / 2 + 60, 60, 20);
		add(btbf = new Button("戻　る"));
		btbf.setBounds(70 - picw / 2, pich / 2 + 60, 60, 20);
		btnx.addActionListener(this);
		btbf.addActionListener(this);

		if (nestor.dsfl == false)
			cbbano.setState(true);
		else if (nestor.dsfl == true)
			cbbayes.setState(true);
		if (nestor.tefl == false)
			cbmvno.setState(true);
		else if (nestor.tefl == true)
			cbmvyes.setState(true);
		if (nestor.msgfl == false)
			msgno.setState(true);
		else if (nestor.msgfl == true)
			msgys.setState(true);

		addWindowListener(new DlDispose());
		
		stdsz = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on the screen. A 1920-pixel-wide screen gives x = (1920 - 440) / 2 =
		// 740.
		this.setLocation((stdsz.width - this.getSize().width) / 2, (stdsz.height - this.getSize().height) / 2);

	}

	public void paint(Graphics g) {
		stdsz = getSize();
		// A new full-size offscreen image is built on each paint, so the whole dialog is composed
		// before one drawImage call.
		stgbf = (stimgbf = createImage(stdsz.width, stdsz.height)).getGraphics();
		stgbf.setColor(Color.lightGray);
		stgbf.fillRect(0, 0, stdsz.width, stdsz.height);
		stgbf.setColor(Color.white);
		stgbf.drawRect(6, 30, stdsz.width - 13, stdsz.height - 60);
		stgbf.drawRect(25, 212, 396, 1);
		stgbf.drawRect(25, 242, 396, 1);
		stgbf.drawRect(25, 272, 396, 1);
		stgbf.drawRect(25, 302, 396, 1);

		stgbf.setColor(Color.black);
		stgbf.setFont(new Font("TimesRoman", Font.BOLD, 14));
		stgbf.drawString("裏 面 選 択", 110, 50);
		stgbf.setFont(new Font("TimesRoman", Font.PLAIN, 13));
		stgbf.drawString("場 　札 　表 　示", 35, 205);
		stgbf.drawString("移 　動 　選 　択", 35, 235);
		stgbf.drawString("ドラッグ可能数", 35, 265);
		stgbf.drawString("ヶ所", 225, 265);
		stgbf.drawString("終 了 判 定 表 示", 35, 295);
		stgbf.drawImage(nestor.backimg[bango], 150 - picw / 2, 60, this);
		g.drawImage(stimgbf, 0, 0, this);
	}
	
	/**
	 * Goes straight to paint without clearing first, since paint covers the whole area itself.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	
	public void destroy() {
		stgbf.dispose();
	}

	public void actionPerformed(ActionEvent ae) {
		boolean endfl = false;

		if (ae.getSource() == btok) {	//　実行(OK-Button)
			if (cbbano.getState() == true)
				nestor.dsfl = false;
			else if (cbbayes.getState() == true)
				nestor.dsfl = true;
			if (cbmvno.getState() == true)
				nestor.tefl = false;
			else if (cbmvyes.getState() == true) {
				nestor.tefl = true;
				if (kasyo > 0)
					nestor.drgnum = kasyo;
				else {
					chnum.select(1);
					nestor.drgnum = 1;
				}
			}
			if (msgno.getState() == true)
				nestor.msgfl = false;
			else if (msgys.getState() == true)
				nestor.msgfl = true;
			nestor.backnum = bango;
			endfl = true;
			// chngfl is set on both OK and Default so that other code can tell the settings were
			// replaced.
			nestor.chngfl = true;
		} else if (ae.getSource() == btkt) {	//　既定値設定(Default-Button)
			nestor.dsfl = false;
			nestor.tefl = false;
			nestor.chngfl = true;
			nestor.backnum = 1;
			endfl = true;
			nestor.drgnum = 0;
			nestor.msgfl = true;
		} else if (ae.getSource() == btcan)	//　キャンセル(cancel-Button)
			endfl = true;
		else if (ae.getSource() == btnx) {	//　進む(next-Button)
			// Wraps the index. With backmax 4, pressing next at 3 gives 0, and pressing back at 0
			// gives 3.
			bango++;
			if (bango == nestor.backmax)
				bango = 0;
		} else if (ae.getSource() == btbf) {	//　戻る(Back-Button)
			bango--;
			if (bango < 0)
				bango = nestor.backmax - 1;
		}

		if (endfl == true) {
			setVisible(false);
			dispose();
		} else
			repaint();
	}

	public void itemStateChanged(ItemEvent ie) {
		// Keeps the movement radio pair in step with the drag count. A nonzero count selects
		// "possible" and 0 selects "not possible". Events from the checkboxes themselves are
		// ignored.
		if (ie.getSource() == chnum) {	//　場の移動可能数
			kasyo = chnum.getSelectedIndex();
			if (kasyo > 0)
				cbmvyes.setState(true);
			else
				cbmvno.setState(true);
		}
	}
	
	class DlDispose extends WindowAdapter {
		public void windowClosing(WindowEvent we) {
			// Closing the window disposes the dialog without copying anything back, just like
			// Cancel.
			dispose();
		}
	}

}
