/*
 * Modal AWT dialog for editing the game's shared settings, which live in static fields of bisley.
 * The constructor copies those fields into four radio groups and the card-back index, and the user
 * can step through back images with the next and back buttons without changing any setting. OK
 * writes every group and the chosen back into bisley and sets chngfl; the defaults button writes
 * fixed values instead; cancel and the window close box only dispose. paint draws the labels and
 * the current back image through an offscreen image.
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

class SetBsl extends Dialog implements ActionListener, ItemListener
{
	private static final long serialVersionUID=1L;
	bisley parent;
	private Button btok,btcan,btkt,btnx,btbf;
	private CheckboxGroup bagrp;
	private Checkbox cbbano,cbbayes;
	private CheckboxGroup sqgrp;
	private Checkbox cbsq0,cbsq1,cbsq2;
	private CheckboxGroup stgrp;
	private Checkbox cbst0,cbst1,cbst2,cbst3;
	private CheckboxGroup msgrp;
	private Checkbox msgno,msgys;
	private Dimension stdsz;
	private Graphics stgbf;
	private Image stimgbf;
	/**
	 * Index into bisley.backimg of the back shown in the preview; it is copied to bisley.backnum
	 * only when OK is pressed.
	 */
	private int bango;
	private int picw,pich;

	public SetBsl(Frame owner,String title,boolean modal){
		super(owner,title,modal);
		setSize(440,400);
		setResizable(false);
		picw=bisley.cdw;
		pich=bisley.cdh;
		bango=bisley.backnum;
		setBackground(Color.lightGray);
		setForeground(Color.black);
		setLayout(null);
		stgrp=new CheckboxGroup();
		cbst0=new Checkbox("同スート上下",stgrp,true);
		add(cbst0);
		cbst0.setBounds(170,190,115,20);
		cbst1=new Checkbox("赤黒数上下",stgrp,false);
		add(cbst1);
		cbst1.setBounds(300,190,110,20);
		cbst2=new Checkbox("同色数上下",stgrp,false);
		add(cbst2);
		cbst2.setBounds(170,220,115,20);
		cbst3=new Checkbox("数上下のみ",stgrp,false);
		add(cbst3);
		cbst3.setBounds(300,220,110,20);
		cbst0.addItemListener(this);
		cbst1.addItemListener(this);
		cbst2.addItemListener(this);
		cbst3.addItemListener(this);
		bagrp=new CheckboxGroup();
		cbbano=new Checkbox("不可能",bagrp,true);
		add(cbbano);
		cbbano.setBounds(170,250,100,20);
		cbbayes=new Checkbox("何でも可能",bagrp,false);
		add(cbbayes);
		cbbayes.setBounds(300,250,100,20);
		cbbano.addItemListener(this);
		cbbayes.addItemListener(this);
		sqgrp=new CheckboxGroup();
		cbsq0=new Checkbox("最上枚のみ",sqgrp,true);
		add(cbsq0);
		cbsq0.setBounds(300,280,100,20);
		cbsq1=new Checkbox("シークエンス全体",sqgrp,false);
		add(cbsq1);
		cbsq1.setBounds(170,310,120,20);
		cbsq2=new Checkbox("シークエンス内",sqgrp,false);
		add(cbsq2);
		cbsq2.setBounds(300,310,120,20);
		cbsq0.addItemListener(this);
		cbsq1.addItemListener(this);
		cbsq2.addItemListener(this);
		msgrp=new CheckboxGroup();
		msgno=new Checkbox("表示しない",msgrp,true);
		add(msgno);
		msgno.setBounds(170,340,100,20);
		msgys=new Checkbox("表示する",msgrp,false);
		add(msgys);
		msgys.setBounds(300,340,100,20);
		msgno.addItemListener(this);
		msgys.addItemListener(this);
		add(btok=new Button("実　　　行"));
		btok.setBounds(300,60,80,20);
		add(btkt=new Button("既定値"));
		btkt.setBounds(300,95,80,20);
		add(btcan=new Button("キャンセル"));
		btcan.setBounds(300,130,80,20);
		btok.addActionListener(this);
		btkt.addActionListener(this);
		btcan.addActionListener(this);
		add(btnx=new Button("進　む"));
		// The next and back buttons sit either side of the preview image drawn at x=150-picw/2;
		// for a card width of 70 the image starts at 115, the back button at 35 and the next
		// button at 205.
		btnx.setBounds(170+picw/2,pich/2+60,60,20);
		add(btbf=new Button("戻　る"));
		btbf.setBounds(70-picw/2,pich/2+60,60,20);
		btnx.addActionListener(this);
		btbf.addActionListener(this);
		// reflect the current settings in the checkboxes
		if(bisley.bafl==0){
			cbbano.setState(true);
		}else if(bisley.bafl==2){
			cbbayes.setState(true);
		}
		if(bisley.sqfl==0){
			cbsq0.setState(true);
		}else if(bisley.sqfl==1){
			cbsq1.setState(true);
		}else if(bisley.sqfl==2){
			cbsq2.setState(true);
		}
		if(bisley.stfl==0){
			cbst0.setState(true);
		}else if(bisley.stfl==1){
			cbst1.setState(true);
		}else if(bisley.stfl==2){
			cbst2.setState(true);
		}else if(bisley.stfl==3){
			cbst3.setState(true);
		}
		if(!bisley.msgfl){
			msgno.setState(true);
		}else if(bisley.msgfl){
			msgys.setState(true);
		}
		addWindowListener(new DlDispose());
		// center the dialog on the screen
		stdsz=Toolkit.getDefaultToolkit().getScreenSize();
		// After setSize(440,400), a 1920x1080 screen places the dialog at (740,340).
		setLocation((stdsz.width-getSize().width)/2,(stdsz.height-getSize().height)/2);
	}

	public void paint(Graphics g){
		// draw into an offscreen buffer, then copy it to the screen
		stdsz=getSize();
		// A new buffer is created on each paint, so it always matches the dialog's current size.
		stimgbf=createImage(stdsz.width,stdsz.height);
		stgbf=stimgbf.getGraphics();
		stgbf.setColor(Color.lightGray);
		stgbf.fillRect(0,0,stdsz.width,stdsz.height);
		stgbf.setColor(Color.white);
		stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);
		stgbf.drawRect(25,242,396,1);
		stgbf.drawRect(25,272,396,1);
		stgbf.drawRect(25,332,396,1);
		stgbf.drawRect(25,362,396,1);
		stgbf.setColor(new Color(128,128,128));
		stgbf.drawLine(160,212,420,212);
		stgbf.drawLine(160,302,420,302);
		stgbf.setColor(Color.black);
		stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
		stgbf.drawString("裏 面 選 択",150-picw/2,50);
		stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
		stgbf.drawString("場札シークエンス",35,220);
		stgbf.drawString("場札空白への移動",35,265);
		stgbf.drawString("場 　内 　移 　動",35,310);
		stgbf.drawString("終 了 判 定 表 示",35,355);
		// The preview follows bango, which the arrow buttons change before calling repaint.
		stgbf.drawImage(bisley.backimg[bango],150-picw/2,60,this);
		g.drawImage(stimgbf,0,0,this);
	}

	/**
	 * Calls paint directly so the background is not cleared first; the buffer copy covers the
	 * whole dialog anyway.
	 */
	public void update(Graphics g){
		paint(g);
	}

	public void actionPerformed(ActionEvent e){
		boolean endfl=false;
		// Each group is read in a fixed order and the first checked box wins; CheckboxGroup keeps
		// exactly one checked, so one branch per group applies.
		if(e.getSource()==btok){
			if(cbbano.getState()){
				bisley.bafl=0;
			}else if(cbbayes.getState()){
				bisley.bafl=2;
			}
			if(cbsq0.getState()){
				bisley.sqfl=0;
			}else if(cbsq1.getState()){
				bisley.sqfl=1;
			}else if(cbsq2.getState()){
				bisley.sqfl=2;
			}
			if(cbst0.getState()){
				bisley.stfl=0;
			}else if(cbst1.getState()){
				bisley.stfl=1;
			}else if(cbst2.getState()){
				bisley.stfl=2;
			}else if(cbst3.getState()){
				bisley.stfl=3;
			}
			if(msgno.getState()){
				bisley.msgfl=false;
			}else if(msgys.getState()){
				bisley.msgfl=true;
			}
			bisley.backnum=bango;
			endfl=true;
			// chngfl tells bisley that the settings were applied through this dialog.
			bisley.chngfl=true;
		}else if(e.getSource()==btkt){
			// restore the default settings
			bisley.backnum=1;
			endfl=true;
			bisley.chngfl=true;
			bisley.bafl=0;
			bisley.stfl=0;
			bisley.sqfl=0;
			bisley.msgfl=true;
		}else if(e.getSource()==btcan){
			endfl=true;
		}else if(e.getSource()==btnx){
			// Wraps forward: with backmax 4, index 3 goes to 4 and is reset to 0.
			bango++;
			if(bango==bisley.backmax)bango=0;
		}else if(e.getSource()==btbf){
			bango--;
			// Wraps backward: index 0 goes to -1 and becomes backmax-1, so 3 when backmax is 4.
			if(bango<0)bango=bisley.backmax-1;
		}
		// Only OK, defaults and cancel close the dialog; the arrow buttons just redraw the
		// preview.
		if(endfl){
			setVisible(false);
			dispose();
		}else{
			repaint();
		}
	}

	public void itemStateChanged(ItemEvent e){
	}

	public void destroy(){
		stgbf.dispose();
	}

	class DlDispose extends WindowAdapter{
		/**
		 * Closing the window by its close box disposes the dialog the same way cancel does,
		 * leaving every bisley setting unchanged.
		 */
		public void windowClosing(WindowEvent e){
			dispose();
		}
	}
}
