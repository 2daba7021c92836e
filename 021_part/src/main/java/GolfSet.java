/*
 * Edits two boolean options of the golf game, bafl and msgfl, and its card back. The constructor
 * copies golf's static values into two radio groups and a local bango. The arrows step bango
 * through golf.backimg, and paint shows the chosen back. OK saves both groups and bango; default
 * saves a fixed pair with back index 1; both set golf.chngfl true. Cancel and the close box save
 * nothing.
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

// 裏面選択用フレーム
class GolfSet extends Dialog implements ActionListener, ItemListener {
private static final long serialVersionUID = 1L;
golf parent; 						// 親フレームの指定
private	Button btok, btcan, btkt, btnx, btbf;
private	Checkbox cbbano, cbbayes;
private	CheckboxGroup bagrp, msgrp;
private	Checkbox msgno, msgys;
private	Dimension stdsz;
private	Graphics stgbf;
private	Image stimgbf;
/**
 * bango is the previewed back index, kept in 0..backmax-1 by the wrap logic; picw and pich
 * position the preview and arrows.
 */
private	int bango, picw, pich;

	public GolfSet(Frame oya, String title, boolean modal){
	super( oya, title, modal );

		// A 280 pixel height leaves room for just two option rows at y 190 and 220.
		setSize( 440, 280 );
		setResizable( false );

		picw = golf.cdw;
		pich = golf.cdh;
		bango = golf.backnum;

		setBackground( Color.lightGray );
      	setForeground( Color.black );
		setLayout( null );

		//  非表示ボタン
		bagrp=new CheckboxGroup();
		cbbano = new Checkbox( "非表示", bagrp, true );
      	add( cbbano );
		cbbano.setBounds( 170, 190, 60, 20 );

		//  表示ボタン
      	cbbayes = new Checkbox( "表 示", bagrp, false );
      	add( cbbayes );
      	cbbayes.setBounds( 300, 190, 60, 20 );

		//  選択状況分岐用
		cbbano.addItemListener( this );
		cbbayes.addItemListener( this );

		//  表示しないボタン
		msgrp=new CheckboxGroup();
		msgno = new Checkbox( "表示しない", msgrp, true );
      	add( msgno );
		msgno.setBounds( 170, 220, 100, 20 );

		//  表示するボタン
      	msgys = new Checkbox( "表示する", msgrp, false );
      	add( msgys );
      	msgys.setBounds( 300, 220, 100, 20 );

		//  選択状況分岐用
		msgno.addItemListener( this );
		msgys.addItemListener( this );

		//  実行ボタン
		add( btok = new Button( "実　　　行" ) );
		btok.setBounds( 300, 60, 80, 20 );

		//  既定値ボタンの設定
		add( btkt = new Button( "既定値" ) );
		btkt.setBounds( 300, 95, 80, 20 );

		//  キャンセルボタン
		add( btcan = new Button( "キャンセル" ) );
		btcan.setBounds( 300, 130, 80, 20 );

		//  動作クラスの追加
		btok.addActionListener( this );
		btkt.addActionListener( this );
		btcan.addActionListener( this );

		//  次へボタンの設定
		add( btnx  = new Button( "進　む" ) );
		btnx.setBounds( 170 + picw/2, pich/2+60, 60, 20 );

      	//  戻るボタンの設定
		add( btbf = new Button( "戻　る" ) );
		// With picw 72 the back button spans x 34..94 and next starts at 206, each 20 pixels from
		// the preview drawn at 114..186.
		btbf.setBounds( 70 - picw/2, pich/2+60, 60, 20 );

		//  動作クラスの追加
		btnx.addActionListener( this );
		btbf.addActionListener( this );

		//  ボタンの状態初期設定
		if( !golf.bafl ){
			// bafl false selects cbbano and true selects cbbayes; msgfl follows the same pattern
			// with msgno and msgys.
			cbbano.setState( true );
		}
		else{
			if( golf.bafl ){
				cbbayes.setState( true );
			}
		}

		if( !golf.msgfl ){
			msgno.setState( true );
		}
		else{
			if( golf.msgfl ){
				msgys.setState( true );
			}
		}

		//  ウィンドウを閉じる
        addWindowListener( new DlDispose() );

		//  自動センタリング
        stdsz = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog: on a 1024x768 screen the 440x280 dialog is placed at (292,244).
		setLocation( (stdsz.width  - getSize().width)  / 2,
					 (stdsz.height - getSize().height) / 2 );

	}

	// paintメソッドのオーバーライド(フレーム描画用)
	public void paint( Graphics g ){

		// オフスクリーン用のイメージ作成
		stdsz = getSize();
		// A new window-sized off-screen image is made on each paint and copied in one call, so no
		// partial drawing shows.
		stimgbf = createImage( stdsz.width, stdsz.height );
		stgbf = stimgbf.getGraphics();

		//  背景を描画(塗りつぶし)
		stgbf.setColor( Color.lightGray );
		stgbf.fillRect( 0, 0, stdsz.width, stdsz.height );

		// 枠線の描画
      	stgbf.setColor( Color.white );
		stgbf.drawRect( 6, 30, stdsz.width-13, stdsz.height-60 );

		//  選択欄のラインセパレータ
		stgbf.drawRect( 25, 212, 396, 1 );
		stgbf.drawRect( 25, 242, 396, 1 );

		// 見出し・文字列の描画
		stgbf.setColor( Color.black );
		stgbf.setFont( new Font( "TimesRoman", Font.BOLD, 14 ) );
		// Unlike the preview, the heading uses a fixed x of 110 and does not move with picw.
		stgbf.drawString( "裏 面 選 択", 110, 50 );
		stgbf.setFont( new Font( "TimesRoman", Font.PLAIN, 13) );
		stgbf.drawString( "場 　札 　表 　示", 35, 205 );
		stgbf.drawString( "終 了 判 定 表 示", 35, 235 );
		
		//  裏面の描画
		stgbf.drawImage( golf.backimg[bango], 150-picw/2, 60, this );

		// オフスクリーン画像を転送
		g.drawImage( stimgbf, 0, 0, this );
	}

	// updateメソッドのオーバーライド
	public void update( Graphics g ){
		// Skips the default clear before painting, which with the off-screen image avoids flicker.
		paint(g);
	}
	
	// 終了処理
	public void destroy(){
		// リソースの開放
		stgbf.dispose();
	}

    // ボタンのイベントを処理するリスナ
	public void actionPerformed( ActionEvent e ){
	boolean endfl;

		endfl = false;
		// OK reads the boxes only now, saving bango along with both flags.
		if(e.getSource() == btok){		//  実行ボタン
			golf.backnum = bango;
			endfl = true;
			golf.chngfl = true;
			if( cbbano.getState() ){
				golf.bafl = false;
			}
			else{
				if( cbbayes.getState() ){
					golf.bafl = true;
				}
			}

			if( msgno.getState() ){
				golf.msgfl = false;
			}
			else{
				if( msgys.getState() ){
					golf.msgfl = true;
				}
			}
		}
		else{
			if(e.getSource() == btkt){	//  既定値ボタン
				// Default saves back 1 and the flags without looking at the boxes or the previewed
				// back.
				golf.backnum = 1;
				endfl = true;
				golf.chngfl = true;
				//  初期値は場札非表示,終了判定表示あり
				golf.bafl = false;
				golf.msgfl = true;
			}
			else{
				//キャンセルボタン
				if(e.getSource() == btcan){
					endfl = true;
				}
				else{
					//進むボタン
					if(e.getSource() == btnx){
						// With backmax 4, next at bango 3 gives 4 and wraps to 0; back at 0 wraps
						// to 3.
						bango = bango+1;
						if( bango == golf.backmax )
							bango = 0;
					}
					else{
					//戻るボタン
						if(e.getSource() == btbf){
							bango = bango-1;
							if( bango < 0 )
								bango = golf.backmax -1;
						}
					}
				}
			}
		}
		//  フレームの切り替え
		if( endfl ){
			// The closing buttons hide and dispose; the arrows repaint to show the new back.
			setVisible( false );
			dispose();
		}
		else{
			repaint();
		}
	}
	
	public void itemStateChanged( ItemEvent e ){
		
	}

	//  ウィンドウを閉じる
    class DlDispose extends WindowAdapter{
        public void windowClosing( WindowEvent e ){
            // Title-bar close disposes without saving, like cancel.
            dispose();
		}
    }
}
