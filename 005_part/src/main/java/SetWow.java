/*
 * Builds a modal-capable settings dialog whose choices mirror static fields of wowisp: one back
 * image picked by stepping through wowisp.backimg, and four radio groups for the integer flags
 * bafl, stfl and sqfl and the boolean msgfl. The constructor copies the current values into the
 * controls and centres the window. The preview repaints through an off-screen image. Only the
 * execute and default buttons write back to wowisp, and both set chngfl so the caller can see that
 * something changed; cancel and the window close button leave every field as it was.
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

					// ダイアログボックス

class SetWow extends Dialog implements ActionListener , ItemListener
		{
		private static final long serialVersionUID = 1L;wowisp parent;

		private Button btok,btcan,btkt;
		private Button btnx,btbf;

		private CheckboxGroup bagrp;private Checkbox cbba0,cbba1,cbba2;
		private CheckboxGroup msgrp;private Checkbox msgno,msgys;
		private CheckboxGroup stgrp;private Checkbox cbst0,cbst1,cbst2,cbst3;
		private CheckboxGroup sqgrp;private Checkbox cbsq0,cbsq1,cbsq2;

						// パネルバッファ用

		private Dimension stdsz;
		private Graphics stgbf;private Image stimgbf;

		/**
		 * bango is the back image index being previewed; it reaches wowisp.backnum only when
		 * execute is pressed.
		 */
		private int bango,picw,pich;

		public SetWow( Frame oya,String msg,boolean bl )
			{
			super( oya,msg,bl );

			setSize( 490,430 );
			setResizable( false );


			picw=wowisp.cdw;
			pich=wowisp.cdh;

			bango=wowisp.backnum;

			setBackground( Color.lightGray );
			setForeground( Color.black );setLayout( null );

			stgrp=new CheckboxGroup();
			add( cbst0=new Checkbox( "同スート数下がり",stgrp,true ));
				cbst0.setBounds(  170, 190, 115, 20 );
			add( cbst1=new Checkbox( "赤黒数下がり",stgrp,false ));
				cbst1.setBounds( 300, 190, 110, 20 );
			add( cbst2=new Checkbox( "同色数下がり",stgrp,false ));
				cbst2.setBounds( 170, 220, 115, 20 );
			add( cbst3=new Checkbox( "数下がりのみ",stgrp,false ));
				cbst3.setBounds( 300, 220, 110, 20 );
			cbst0.addItemListener( this );
			cbst1.addItemListener( this );
			cbst2.addItemListener( this );
			cbst3.addItemListener( this );

			bagrp=new CheckboxGroup();
			add( cbba0=new Checkbox( "不　可　能",bagrp, true));
				cbba0.setBounds( 300, 250, 100, 20 );
			add( cbba1=new Checkbox( "Ｋ（１３）",bagrp, false));
				cbba1.setBounds( 170, 280, 100, 20 );
			add( cbba2=new Checkbox( "何でも可能",bagrp, false));
				cbba2.setBounds( 300, 280, 100, 20 );
			cbba0.addItemListener( this );
			cbba1.addItemListener( this );
			cbba2.addItemListener( this );

			sqgrp=new CheckboxGroup();
			add( cbsq0=new Checkbox( "最上枚のみ",sqgrp,true ));
				cbsq0.setBounds( 300, 310, 100, 20 );
			add( cbsq1=new Checkbox( "シークエンス全体",sqgrp,false ));
				cbsq1.setBounds( 170, 340, 120, 20 );
			add( cbsq2=new Checkbox( "同スートシークエンス全体",sqgrp,false ));
				cbsq2.setBounds( 300, 340, 160, 20 );
			cbsq0.addItemListener( this );
			cbsq1.addItemListener( this );
			cbsq2.addItemListener( this );

			msgrp=new CheckboxGroup();
			add( msgno=new Checkbox( "表示しない",msgrp,true ));
				msgno.setBounds( 170, 370, 100, 20 );
			add( msgys=new Checkbox( "表示する",msgrp,false ));
				msgys.setBounds( 300, 370, 100, 20 );
			msgno.addItemListener( this );
			msgys.addItemListener( this );

						// ボタン配置

			add( btok=new Button( "実　　　行" ));
				btok.setBounds( 300, 60, 80, 20 );
			add( btkt=new Button( "既定値" ));
				btkt.setBounds( 300, 95, 80, 20 );
			add( btcan=new Button( "キャンセル" ));
				btcan.setBounds( 300, 130, 80, 20 );

			btok.addActionListener( this );
			btkt.addActionListener( this );
			btcan.addActionListener( this );

			add( btnx=new Button( "進　む" ));
				// Both step buttons sit pich/2+60 down and flank the preview drawn at
				// x=150-picw/2, so a wider card pushes them apart; with picw=80 the image starts
				// at 110, back at 30 and next at 210.
				btnx.setBounds( 170+picw/2, pich/2+60, 60, 20 );
			add( btbf=new Button( "戻　る" ));
				btbf.setBounds( 70-picw/2, pich/2+60, 60, 20 );
			btnx.addActionListener( this );
			btbf.addActionListener( this );

			// Each checkbox group already has its first box set on construction, so a flag outside
			// the listed values leaves that first choice shown.
			if( wowisp.bafl==0 ) cbba0.setState(true);
			else if( wowisp.bafl==1 ) cbba1.setState(true);
			else if( wowisp.bafl==2 ) cbba2.setState(true);
			if( wowisp.stfl==0 ) cbst0.setState(true);
			else if( wowisp.stfl==1 ) cbst1.setState(true);
			else if( wowisp.stfl==2 ) cbst2.setState(true);
			else if( wowisp.stfl==3 ) cbst3.setState(true);
			if( wowisp.sqfl==0 ) cbsq0.setState(true);
			else if( wowisp.sqfl==1 ) cbsq1.setState(true);
			else if( wowisp.sqfl==2 ) cbsq2.setState(true);
			if( wowisp.msgfl==false ) msgno.setState(true);
			else if( wowisp.msgfl==true ) msgys.setState(true);

			addWindowListener( new DlDispose() );
					// 画面中央に配置

			stdsz=Toolkit.getDefaultToolkit().getScreenSize();
			// Centres using the fixed 490x430 size set above; on a 1280x1024 screen this gives
			// (395, 297).
			setLocation(( stdsz.width-getSize().width )/2,
					( stdsz.height-getSize().height )/2 );
			}
						// 表示

		public void paint( Graphics gg )
			{
			// Buffer is rebuilt at the current dialog size on every paint and fully redrawn, so
			// nothing from an earlier frame survives.
			stdsz=getSize();
			stimgbf=createImage( stdsz.width, stdsz.height );
			stgbf=stimgbf.getGraphics();
									// 白枠描画

			stgbf.setColor( Color.lightGray );
			stgbf.fillRect( 0, 0, stdsz.width, stdsz.height );
			stgbf.setColor( Color.white );
			stgbf.drawRect( 6, 30, stdsz.width-13, stdsz.height-60 );

			stgbf.drawRect( 25, 242, 446, 1 );
			stgbf.drawRect( 25, 302, 446, 1 );
			stgbf.drawRect( 25, 362, 446, 1 );
			stgbf.drawRect( 25, 392, 446, 1 );
			stgbf.setColor( new Color( 128,128,128 ));
			stgbf.drawLine( 160, 212, 465, 212 );
			stgbf.drawLine( 160, 272, 465, 272 );
			stgbf.drawLine( 160, 332, 465, 332 );

			stgbf.setColor( Color.black );
			stgbf.setFont( new Font( "TimesRoman", Font.BOLD, 14 ));
			stgbf.drawString( "裏 面 選 択", 150-picw/2, 50 );
			stgbf.setFont( new Font( "TimesRoman", Font.PLAIN, 13 ));

			stgbf.drawString( "場札シークエンス", 35, 220 );
			stgbf.drawString( "場札空白への移動", 35, 280 );
			stgbf.drawString( "場 　内 　移 　動", 35, 340 );
			stgbf.drawString( "終 了 判 定 表 示", 35, 385 );

			// Draws the currently previewed back, so stepping with the arrow buttons only needs a
			// repaint.
			stgbf.drawImage( wowisp.backimg[bango] , 150-picw/2, 60, this );

			gg.drawImage( stimgbf,0,0,this );
			}
		/**
		 * Skipping the default clear-then-paint avoids flicker, since paint covers the whole area
		 * itself.
		 */
		public void update( Graphics gg )
			{
			paint(gg);
			}
		public void actionPerformed( ActionEvent e )
			{
			boolean endfl=false;
			// Reads every group at once here because itemStateChanged ignores clicks; a checkbox
			// click alone changes nothing in wowisp.
			if( e.getSource()== btok ){
					if( cbba0.getState() ) wowisp.bafl=0;
					else if( cbba1.getState() ) wowisp.bafl=1;
					else if( cbba2.getState() ) wowisp.bafl=2;
					if( cbsq0.getState() ) wowisp.sqfl=0;
					else if( cbsq1.getState() ) wowisp.sqfl=1;
					else if( cbsq2.getState() ) wowisp.sqfl=2;
					if( cbst0.getState() ) wowisp.stfl=0;
					else if( cbst1.getState() ) wowisp.stfl=1;
					else if( cbst2.getState() ) wowisp.stfl=2;
					else if( cbst3.getState() ) wowisp.stfl=3;
					if( msgno.getState() ) wowisp.msgfl=false;
					else if( msgys.getState() ) wowisp.msgfl=true;
					wowisp.backnum=bango;
					endfl=true;wowisp.chngfl=true;
					}
					else if( e.getSource()==btkt ){
					// Defaults are written straight to wowisp without updating the checkboxes,
					// which is harmless only because the dialog closes right after; msgfl is left
					// unchanged.
					wowisp.backnum=1;
					endfl=true;wowisp.chngfl=true;
					wowisp.bafl=2;wowisp.stfl=3;wowisp.sqfl=1;
					}
					else if( e.getSource()==btcan ){
					endfl=true;
					}
					else if( e.getSource()==btnx ){
					bango++;
					// Wraps forward within 0..backmax-1: with backmax=4, index 3 becomes 4 and
					// then 0.
					if( bango==wowisp.backmax ) bango=0;
					}
					else if( e.getSource()==btbf ){
					bango--;
					// Wraps backward the same way: with backmax=4, index 0 becomes -1 and then 3.
					if( bango<0 ) bango=wowisp.backmax-1;
					}
			// Step buttons keep the dialog open and only redraw the preview; the other three close
			// and release it.
			if( endfl==true ){ setVisible(false);dispose(); }
			else repaint();
			}

		public void itemStateChanged( ItemEvent e ){}
		public void destroy(){ stgbf.dispose(); }

		/**
		 * Closing from the title bar disposes without copying any selection, so it acts like
		 * cancel and leaves chngfl untouched.
		 */
		class DlDispose extends WindowAdapter {
			public void windowClosing(WindowEvent e){
				dispose();
				}
			}
		}
