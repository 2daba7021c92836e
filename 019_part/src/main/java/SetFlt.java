/*
 * Presents the florentn game's settings as three two-choice radio groups (tefl, rbfl, msgfl) plus
 * a card-back preview. The constructor loads those static booleans and backnum. The arrows cycle a
 * local bango, which paint draws from florentn.backimg. actionPerformed then commits, resets or
 * drops the choices. OK and default both set florentn.chngfl true, while cancel and closing the
 * window write nothing.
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

class SetFlt extends Dialog implements ActionListener, ItemListener {

	private static final long serialVersionUID = 1L;

	// 親クラスの参照
    florentn         parent;

    // 対象となるチェックボックス
    private CheckboxGroup  tegrp,rbgrp;
    private Checkbox       cbteno,cbteyes,cbrbno,cbrbyes;

    // 終了判定の表示(する・しない)
    private CheckboxGroup  msgrp;
    private Checkbox       msgno,msgys;

    // コマンドボタン
    private Button    btok,btcan,btkt,btnx,btbf;

    // フォームの大きさ
    private Dimension stdsz;

    // ダブルバッファー用のオブジェクト
    private Graphics  stgbf;
    private Image     stimgbf;

    // 裏面画像の番号と札の大きさ
    private int bango;
    /**
     * picw and pich are copied from florentn's card size and fix where the preview and arrow
     * buttons sit.
     */
    private int picw,pich;

    public SetFlt(Frame oya,String title,boolean modal){

        super(oya,title,modal);

        // 初期設定
        this.setSize(440,310);
        this.setResizable(false);

        picw=florentn.cdw;
        pich=florentn.cdh;

        bango=florentn.backnum;

        this.setBackground(Color.lightGray);
        this.setForeground(Color.black);
        this.setLayout(null);

        // 場札使用回数設定グループ
        tegrp=new CheckboxGroup();
        // Each group's first box starts selected and is overridden by the restore block below once
        // the stored flags are known.
        this.add(cbteno=new Checkbox("１回のみ",tegrp,true));
        cbteno.setBounds(170,190,100,20);
        this.add(cbteyes=new Checkbox("制限なし",tegrp,false));
        cbteyes.setBounds(300,190,100,20);
        cbteno.addItemListener(this);
        cbteyes.addItemListener(this);

        // 場札シークエンス設定グループ
        rbgrp=new CheckboxGroup();
        this.add(cbrbno=new Checkbox("数下がりのみ",rbgrp,true));
        cbrbno.setBounds(170,220,115,20);
        this.add(cbrbyes=new Checkbox("赤黒数下がり",rbgrp,false));
        cbrbyes.setBounds(300,220,110,20);
        cbrbno.addItemListener(this);
        cbrbyes.addItemListener(this);

        // 終了判定の表示設定グループ
        msgrp=new CheckboxGroup();
        this.add(msgno=new Checkbox("表示しない",msgrp,true));
        msgno.setBounds(170,250,100,20);
        this.add(msgys=new Checkbox("表示する",msgrp,false));
        msgys.setBounds(300,250,100,20);
        msgno.addItemListener(this);
        msgys.addItemListener(this);

        // オプション変更用ボタン
        this.add(btok=new Button("実　　　行"));
        btok.setBounds(320,60,80,20);

        // 既定値ボタン
        this.add(btkt=new Button("既定値"));
        btkt.setBounds(320,95,80,20);

        // キャンセル用ボタン
        this.add(btcan=new Button("キャンセル"));
        btcan.setBounds(320,130,80,20);

        btok.addActionListener(this);
        btkt.addActionListener(this);
        btcan.addActionListener(this);

        // 裏面画像の選択用ボタン
        btnx=new Button("進　む");
        // The preview is drawn at 160-picw/2, so next at 180+picw/2 and back ending at 140-picw/2
        // each leave a 20 pixel gap beside it; with picw 72 that is next at 216 and back spanning
        // 44..104 around an image at 124..196.
        btnx.setBounds(180+picw/2,pich/2+60,60,20);
        this.add(btnx);
        btbf=new Button("戻　る");
        btbf.setBounds(80-picw/2,pich/2+60,60,20);
        this.add(btbf);
        btnx.addActionListener(this);
        btbf.addActionListener(this);

        // 初期状態を画面に反映
        if(florentn.tefl){
            cbteyes.setState(true);
        }else{
            if(florentn.tefl==false){
                cbteno.setState(true);
            }
        }
        if(florentn.rbfl){
            cbrbyes.setState(true);
        }else{
            if(florentn.rbfl==false){
                cbrbno.setState(true);
            }
        }
        if(florentn.msgfl){
            msgys.setState(true);
        }else{
            if(florentn.msgfl==false){
                msgno.setState(true);
            }
        }

        // ウインドウが閉じられるときの処理
        this.addWindowListener(new DlDispose());

        // 画面表示位置
        stdsz=Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the screen: a 440x310 dialog on a 1280x800 screen is placed at (420,245).
        this.setLocation( (stdsz.width - this.getSize().width) / 2,(stdsz.height - this.getSize().height) / 2);

    }

    /**
     * Composes the dialog in an off-screen image recreated at the window size on each call, then
     * copies it in one step; update calls this directly so the window is never cleared first.
     */
    public void paint(Graphics g){

        // イメージ生成
        stdsz=getSize();
        stimgbf=createImage(stdsz.width,stdsz.height);
        stgbf=stimgbf.getGraphics();

        stgbf.setColor(Color.lightGray);
        stgbf.fillRect(0,0,stdsz.width,stdsz.height);

        stgbf.setColor(Color.white);

        // With the 440x310 size the frame spans x 6..433 and y 30..280, enclosing the three
        // separators at 212, 242 and 272.
        stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);

        stgbf.drawRect(25,212,396,1);
        stgbf.drawRect(25,242,396,1);
        stgbf.drawRect(25,272,396,1);

        stgbf.setColor(Color.black);

        //　タイトルの描画
        stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
        // The heading and the preview image both start at x=160-picw/2; the preview shows the
        // unsaved bango, so it changes with the arrows before OK is pressed.
        stgbf.drawString("裏 面 選 択",160-picw/2,50);

        stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
        stgbf.drawString("場 札 使 用 回 数",35,205);
        stgbf.drawString("場札シークエンス",35,235);
        stgbf.drawString("終 了 判 定 表 示",35,265);

        // プレビュー画像の描画
        stgbf.drawImage(florentn.backimg[bango],160-picw/2,60,this);

        // ダブルバッファー描画
        g.drawImage(stimgbf,0,0,this);

    }

    public void update(Graphics g){
        paint(g);
    }

    // Dispose時の処理
    public void destroy(){

        // Uses the Graphics obtained in paint, which belongs to the last off-screen image drawn.
        stgbf.dispose();

    }

    public void actionPerformed(ActionEvent e){

        boolean endfl=false;

        // Selections are read only here; the yes and no checks map each group to true or false.
        if(e.getSource()==btok){
            // 設定変更
            if(cbteyes.getState()){
                florentn.tefl=true;
            }else if (cbteno.getState()){
                florentn.tefl=false;
            }
            if(cbrbyes.getState()){
                florentn.rbfl=true;
            }else if (cbrbno.getState()){
                florentn.rbfl=false;
            }
            if(msgno.getState()){
                florentn.msgfl=false;
            }else if (msgys.getState()){
                florentn.msgfl=true;
            }
            florentn.backnum=bango;
            endfl=true;
            florentn.chngfl=true;
        }else if(e.getSource()==btkt){
            // 既定値へ戻す
            florentn.tefl=false;
            // Default writes the flags directly without reading the boxes and picks back index 1
            // regardless of the preview.
            florentn.rbfl=false;
            endfl=true;
            florentn.chngfl=true;
            florentn.backnum=1;
            florentn.msgfl=true;
        }else if(e.getSource()==btcan){
            // キャンセル
            endfl=true;
        }else if(e.getSource()==btnx){
            // 裏面画像を進める
            bango++;
            // Forward wrap: with backmax 5, bango 4 steps to 5 and returns to 0.
            if(bango==florentn.backmax){
                bango=0;
            }
        }else if(e.getSource()==btbf){
            // 裏面画像を戻す
            bango--;
            // Backward wrap: bango 0 steps to -1 and becomes backmax-1.
            if(bango<0){
                bango=florentn.backmax-1;
            }
        }

        // The closing buttons hide and dispose; arrow presses keep the dialog open and repaint the
        // preview.
        if(endfl){
            // ウインドウが終了するときの処理
            setVisible(false);
            dispose();
        }else{
            // 改めて描画
            repaint();
        }

    }

    public void itemStateChanged(ItemEvent e){
    }

    // ダイアログを閉じる
    class DlDispose extends WindowAdapter{

        public void windowClosing(WindowEvent e){
            // The qualified SetFlt.this disposes the dialog rather than the adapter; no settings
            // are saved, matching cancel.
            SetFlt.this.dispose();
        }

    }

}
