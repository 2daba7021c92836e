/*
 * Lets the player view and change game options held in static fields of pyramid: discard use,
 * layout card display, repeat count, end message and card back. The constructor copies the current
 * values into the controls, which then only change local state. Execute writes every selection
 * back and sets pyramid.chngfl, the default button writes fixed values, and cancel or closing the
 * window discards the choices. The next and back buttons only move the previewed back and repaint.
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

//      設定ダイアログ
class PyraSet extends Dialog implements ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;
	pyramid parent;

	// -- 部品変数
	private Checkbox cbteno;
	private Checkbox cbteyes;
	private Checkbox cbteyn;
	private Checkbox cbbano;
	private Checkbox cbbayes;
	private CheckboxGroup tegrp;
	private CheckboxGroup bagrp;
	private CheckboxGroup msgrp;
	private Checkbox msgno;
	private Checkbox msgys;
	private Choice chnum;
	private Button btok;
	private Button btcan;
	private Button btkt;
	private Button btnx;
	private Button btbf;

	// -- 初期設定・選択中変数
	private Dimension stdsz;
	private Graphics stgbf;
	private Image stimgbf;
	private int kaisu;
	/**
	 * Index into pyramid.backimg of the previewed back; it reaches pyramid.backnum only on
	 * execute.
	 */
	private int bango;
	private int picw;		// カード幅
	private int pich;		//	カード高さ

	// --- 初期設定・コンストラクタ
	public PyraSet(Frame owner, String title, boolean modal) {
		super(owner, title, modal);

		this.setSize(440, 370);
		this.setResizable(false);

		// The card size places the preview image and the next and back buttons beside it.
		picw = pyramid.cdw;
		pich = pyramid.cdh;
		bango = pyramid.backnum;

		this.setBackground(Color.lightGray);
		this.setForeground(Color.black);
		this.setLayout(null);

		// 捨札使用オプション
		tegrp = new CheckboxGroup();
		cbteno = new Checkbox("不使用", tegrp, false);
		this.add(cbteno);
		cbteno.setBounds(300, 190, 60, 20);

		cbteyn = new Checkbox("制限付", tegrp, false);
		this.add(cbteyn);
		cbteyn.setBounds(170, 220, 60, 20);

		cbteyes = new Checkbox("使 用", tegrp, true);
		this.add(cbteyes);
		cbteyes.setBounds(300, 220, 60, 20);

		cbteno.addItemListener(this);
		cbteyes.addItemListener(this);

		// 場札表示オプション
		bagrp = new CheckboxGroup();
		cbbano = new Checkbox("非表示", bagrp, true);
		this.add(cbbano);
		cbbano.setBounds(170, 250, 60, 20);

		cbbayes = new Checkbox("表 示", bagrp, false);
		this.add(cbbayes);
		cbbayes.setBounds(300, 250, 60, 20);

		cbbano.addItemListener(this);
		cbbayes.addItemListener(this);

		//	繰り返し回数指定
		chnum = new Choice();
		// Item index i shows the count i + 1, so the range is 1 to 16.
		for (int i = 0; i < 16; i++) {
			chnum.addItem(Integer.toString(i + 1));
		}
		this.add(chnum);
		chnum.setBounds(170, 278, 45, 16);
		chnum.addItemListener(this);

		// 終了メッセージ表示・非表示
		msgrp = new CheckboxGroup();
		msgno = new Checkbox("表示しない", msgrp, true);
		this.add(msgno);
		msgno.setBounds(170, 310, 100, 20);

		msgys = new Checkbox("表示する", msgrp, false);
		this.add(msgys);
		msgys.setBounds(300, 310, 100, 20);

		msgno.addItemListener(this);
		msgys.addItemListener(this);

		// 各ボタンの設定
		chnum.select((pyramid.cntnumh - 1));
		kaisu = chnum.getSelectedIndex();

		btok = new Button("実　　　行");
		this.add(btok);
		btok.setBounds(300, 60, 80, 20);

		btkt = new Button("既定値");
		this.add(btkt);
		btkt.setBounds(300, 95, 80, 20);

		btcan = new Button("キャンセル");
		this.add(btcan);
		btcan.setBounds(300, 130, 80, 20);

		btok.addActionListener(this);
		btkt.addActionListener(this);
		btcan.addActionListener(this);

		btnx = new Button("進　む");
		this.add(btnx);
		btnx.setBounds(170 + picw / 2, pich / 2 + 60, 60, 20);

		btbf = new Button("戻　る");
		this.add(btbf);
		btbf.setBounds(70 - picw / 2, pich / 2 + 60, 60, 20);

		btnx.addActionListener(this);
		btbf.addActionListener(this);

		// 変数状態による各オプション設定
		if (pyramid.bafl == false) {
			cbbano.setState(true);
		} else if (pyramid.bafl == true) {
			cbbayes.setState(true);
		}
		if (pyramid.msgfl == false) {
			msgno.setState(true);
		} else if (pyramid.msgfl == true) {
			msgys.setState(true);
		}
		// Codes are 0 for use, 1 for limited and 2 for no use; any other value keeps the default
		// of use.
		switch (pyramid.stfl) {
		case 0:
			cbteyes.setState(true);
			break;
		case 1:
			cbteyn.setState(true);
			break;
		case 2:
			cbteno.setState(true);
			break;
		default:
			break;
		}

		// ウインドウイベント設定
		this.addWindowListener(new DlDispose());

		// ウインドウの表示位置を決定します。
		stdsz = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog: on a 1280 by 1024 screen the 440 by 370 dialog goes to (420, 327).
		setLocation((stdsz.width - getSize().width) / 2, (stdsz.height - getSize().height) / 2);
	}

	// ---- 画面処理
	public void paint(Graphics g) {

		stdsz = this.getSize();
		// Drawing into a fresh offscreen image, then copying it in one drawImage, keeps half-drawn
		// frames off the screen.
		stimgbf = createImage(stdsz.width, stdsz.height);
		stgbf = stimgbf.getGraphics();
		stgbf.setFont(new Font("TimesRoman", Font.PLAIN, 13));

		// 背景処理
		stgbf.setColor(Color.lightGray);
		stgbf.fillRect(0, 0, stdsz.width, stdsz.height);
		stgbf.setColor(Color.white);
		stgbf.drawRect(6, 30, stdsz.width - 13, stdsz.height - 60);
		stgbf.drawRect(25, 242, 396, 1);
		stgbf.drawRect(25, 272, 396, 1);
		stgbf.drawRect(25, 302, 396, 1);
		stgbf.drawRect(25, 332, 396, 1);

		stgbf.setColor(new Color(128, 128, 128));
		stgbf.drawLine(160, 212, 420, 212);
		stgbf.setColor(Color.black);

		// 表示文字表示
		stgbf.setFont(new Font("TimesRoman", Font.BOLD, 14));
		stgbf.drawString("裏 面 選 択", 110, 50);
		stgbf.setFont(new Font("TimesRoman", Font.PLAIN, 13));
		stgbf.drawString("捨 　札 　使 　用", 35, 220);
		stgbf.drawString("場 　札 　表 　示", 35, 265);
		stgbf.drawString("繰 り 返 し 回 数", 35, 295);
		stgbf.drawString("回", 230, 295);
		stgbf.drawString("終 了 判 定 表 示", 35, 325);
		stgbf.drawImage(pyramid.backimg[bango], 150 - picw / 2, 60, this);

		g.drawImage(stimgbf, 0, 0, this);

	}

	/**
	 * Calling paint directly skips AWT's background clear, which would flicker; the buffer covers
	 * the whole area anyway.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Needs paint to have run first, since stgbf is only set there.
	 */
	public void destroy() {
		stgbf.dispose();
	}

	// -- ボタン処理
	public void actionPerformed(ActionEvent e) {
		// Only execute, default and cancel end the dialog; the arrow buttons fall through to a
		// repaint.
		boolean endfl = false;
		if (e.getSource() == btok) {
			// No use gives 2, limited 1 and use 0, the same codes the constructor reads.
			if (cbteno.getState() == true) {
				pyramid.stfl = 2;
			} else if (cbteyn.getState() == true) {
				pyramid.stfl = 1;
			} else if (cbteyes.getState() == true) {
				pyramid.stfl = 0;
			}
			if (cbbano.getState() == true) {
				pyramid.bafl = false;
			} else if (cbbayes.getState() == true) {
				pyramid.bafl = true;
			}
			if (msgno.getState() == true) {
				pyramid.msgfl = false;
			} else if (msgys.getState() == true) {
				pyramid.msgfl = true;
			}
			// kaisu is zero-based, so item "3" at index 2 stores 3.
			pyramid.cntnumh = (kaisu + 1);
			pyramid.backnum = bango;
			endfl = true;
			pyramid.chngfl = true;
		} else if (e.getSource() == btkt) {
			// Defaults ignore the controls: discards used, layout cards hidden, three repeats,
			// back 1, end message shown.
			pyramid.stfl = 0;
			pyramid.bafl = false;
			pyramid.cntnumh = 3;
			pyramid.backnum = 1;
			endfl = true;
			pyramid.chngfl = true;
			pyramid.msgfl = true;
		} else if (e.getSource() == btcan) {
			endfl = true;
		} else if (e.getSource() == btnx) {
			// Wraps forward: with backmax 5, index 4 becomes 5 and resets to 0.
			bango++;
			if (bango == pyramid.backmax) {
				bango = 0;
			}
		} else if (e.getSource() == btbf) {
			// Wraps backward: from 0 it goes to backmax - 1.
			bango--;
			if (bango < 0) {
				bango = pyramid.backmax - 1;
			}
		}
		if (endfl) {
			this.setVisible(false);
			this.dispose();
		} else {
			this.repaint();
		}
	}

	// -- チェックイベント処理
	public void itemStateChanged(ItemEvent e) {
		// The checkbox groups are read directly on execute, so only the choice index is kept here.
		if (e.getSource() == chnum) {
			kaisu = chnum.getSelectedIndex();
		}
	}

	// -- ウインドウの破棄処理
	class DlDispose extends WindowAdapter {
		/**
		 * Closing the window acts as cancel, writing nothing back to pyramid.
		 */
		public void windowClosing(WindowEvent e) {
			dispose();
		}
	}
}
