/*
 * Settings dialog that loads the current values from static fields of triangle into radio groups
 * and a repeat-count choice, and lets the user step through the back images with the forward and
 * back buttons. Only the OK and default buttons write back to triangle's static fields and set its
 * change flag; cancel and the window's close box close the dialog without writing. Painting goes
 * through an offscreen image rebuilt on each paint.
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

//設定ダイアログ
class TriSet extends Dialog implements ActionListener, ItemListener {

    /**
     * Dialog is Serializable, so a fixed id is declared.
     */
    private static final long serialVersionUID = 1L;

    triangle parent; //親へのコネクタ
    //チェックボックス
    private Checkbox cbteno, cbteyes, cbteyn; //捨札使用表示
    private Checkbox cbbano, cbbayes; //場札表示
    private CheckboxGroup tegrp, bagrp;//セットのグループ
    private CheckboxGroup msgrp; //メッセージ表示
    private Checkbox msgno, msgys; //非表示/表示
    /**
     * Holds the entries "1" to "16", so the selected index is always the repeat count minus one.
     */
    private Choice chnum; //繰り返し回数
    //押下ボタン
    private Button btok, btcan, btkt; //実行、キャンセル、既定値
    private Button btnx, btbf; //進む、戻る
    
    /**
     * Holds the screen size in the constructor for centering, then the dialog size in paint.
     */
    private Dimension stdsz; //ウィンドウのサイズ

    private Graphics stgbf; //イメージバッファグラフィック
    private Image stimgbf; //イメージバッファイメージ
    /**
     * Zero-based index from chnum; OK stores kaisu + 1 as the count.
     */
    private int kaisu; //回数
    /**
     * Index into triangle.backimg of the back image being previewed; it stays between 0 and
     * backmax - 1 and is committed only on OK.
     */
    private int bango; //背表紙番号
    private int picw, pich;
    

    public TriSet(Frame oya, String str, boolean modal) {
        super(oya,str,modal);
        setSize(480,370);
        setResizable(false);

        picw = triangle.cdw;  //カードの幅 一応定数
        pich = triangle.cdh; //カードの高さ 一応定数
        bango = triangle.backnum; //背表紙の現在位置
        setBackground(Color.lightGray);
        setForeground(Color.black);
        // With no layout manager, every control is placed by the absolute setBounds calls below.
        setLayout(null);
        tegrp = new CheckboxGroup();
        cbteno = new Checkbox("２枚ずつ開き",tegrp, true);
        add(cbteno); cbteno.setBounds(170, 190, 85, 23);
        cbteyn = new Checkbox("1枚ずつ開き",tegrp,false);
        add(cbteyn); cbteyn.setBounds(270, 190, 85, 23);
        cbteyes = new Checkbox("１枚ずつ開き",tegrp,false);
        add(cbteyes); cbteyes.setBounds(370, 190, 85, 23);

        cbteno.addItemListener(this);
        cbteyes.addItemListener(this);

        bagrp = new CheckboxGroup();
        cbbano = new Checkbox("非表示", bagrp, true);
        add(cbbano); cbbano.setBounds(170, 250, 60, 20);
        cbbayes = new Checkbox("表 示", bagrp, false);
        add(cbbayes); cbbayes.setBounds(270, 250, 60, 20);

        cbbano.addItemListener(this);
        cbbayes.addItemListener(this);

        chnum = new Choice();
        for (int i = 0; i < 16; i++) {
            chnum.addItem(Integer.toString(i+1));
        }
        add(chnum); chnum.setBounds(170, 278, 40, 15);
        chnum.addItemListener(this);
        // Maps the stored count of 1 to 16 onto index 0 to 15, e.g. cntnumh 3 selects index 2; a
        // count outside that range makes Choice.select throw IllegalArgumentException.
        chnum.select(triangle.cntnumh-1);
        // Seeded from the choice so that OK without touching it writes the same count back.
        kaisu = chnum.getSelectedIndex();

        msgrp = new CheckboxGroup();
        msgno = new Checkbox("表示しない", msgrp, true);
        add(msgno); msgno.setBounds(170, 310, 100, 20);
        msgys = new Checkbox("表示する", msgrp, false);
        add(msgys); msgys.setBounds(270, 310, 100, 20);

        msgno.addItemListener(this);
        msgys.addItemListener(this);

        add(btok = new Button("実　　　行")); btok.setBounds(300,60,80,20);
        add(btkt = new Button("既定値")); btkt.setBounds(300,95,80,20);
        add(btcan = new Button("キャンセル")); btcan.setBounds(300,130,80,20);
        btok.addActionListener(this);
        btkt.addActionListener(this);
        btcan.addActionListener(this);

        // The card is drawn at x 150 - picw/2 and y 60, so each button sits 20 px from a card edge
        // (back ends at 130 - picw/2), level with the card's middle.
        add(btnx = new Button("進　む")); btnx.setBounds(170+picw/2, pich/2+60, 60, 20);
        add(btbf = new Button("戻　る")); btbf.setBounds(70-picw/2, pich/2+60, 60, 20);
        btnx.addActionListener(this);
        btbf.addActionListener(this);

        // For an stfl outside 0 to 2 the group keeps its initial choice, the first button.
        switch(triangle.stfl) {
            case 0: cbteno.setState(true); break;
            case 1: cbteyn.setState(true); break;
            case 2: cbteyes.setState(true); break;
            default : break;
        }
        if (triangle.dpfl) {
            cbbayes.setState(true);
        } else if (!triangle.dpfl) {
           cbbano.setState(true);
        }
        if (triangle.msgfl) {
            msgys.setState(true);
        } else if (!triangle.msgfl) {
            msgno.setState(true);
        }

        // The close box disposes the dialog without saving anything.
        addWindowListener(new DlDispose());

        // Centers the dialog, e.g. screen 1920 wide gives x (1920 - 480) / 2 = 720.
        stdsz = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((stdsz.width-getSize().width)/2,
                     (stdsz.height-getSize().height)/2);
    }

    /**
     * Draws everything into a fresh offscreen image of the dialog's size, then copies it to the
     * screen in one call.
     */
    public void paint(Graphics gg) {
        stdsz = getSize();
        stimgbf = createImage(stdsz.width,stdsz.height);
        stgbf = stimgbf.getGraphics();

        stgbf.setFont(new Font("TimesRoman",Font.PLAIN, 13));
        stgbf.setColor(Color.lightGray);
        stgbf.fillRect(0,0,stdsz.width,stdsz.height);

        stgbf.setColor(Color.white);
        stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);

        // Separator lines between the rows of settings controls.
        stgbf.drawRect(25,242,435,1);
        stgbf.drawRect(25,272,435,1);
        stgbf.drawRect(25,302,435,1);
        stgbf.drawRect(25,332,435,1);

        stgbf.setColor(Color.black);
        stgbf.drawString("２枚表示", 185 , 227);
        stgbf.drawString("２枚表示", 285 , 227);
        stgbf.drawString("１枚表示", 385 , 227);

        stgbf.setFont(new Font("TimesRoman",Font.BOLD, 14));
        stgbf.drawString("裏 面 選 択", 110, 50);
        stgbf.setFont(new Font("TimesRoman", Font.PLAIN, 13));
        stgbf.drawString("捨 札 使 用 表 示", 30, 205);
        stgbf.drawString("場　 札　 表　 示", 30, 265);
        stgbf.drawString("繰 り 返 し 回 数", 30, 295);
        stgbf.drawString("回", 215, 295);
        stgbf.drawString("終 了 判 定 表 示", 30, 325);

        // Shows the image being browsed (bango), not the committed triangle.backnum.
        stgbf.drawImage(triangle.backimg[bango], 150-picw/2, 60, this);

        gg.drawImage(stimgbf,0,0,this);
    }

    /**
     * Skips the default background clear and paints straight from the buffer.
     */
    public void update(Graphics gg){
        paint(gg);
    }

    public void destroy() {
        // stgbf is null until paint has run once, so this needs a prior paint.
        stgbf.dispose();
    }

    public void actionPerformed( ActionEvent e) {
        boolean endfl = false; //終了フラグ
        if ( e.getSource() == btok ) {
            
            // Radio states are read only here, at OK time; item events only track the choice.
            if (cbteno.getState()) {
                triangle.stfl = 0;
            } else if (cbteyn.getState()) {
                triangle.stfl = 1;
            } else if (cbteyes.getState()) {
                triangle.stfl = 2;
            }

            if (cbbano.getState()) {
                triangle.dpfl = false;
            } else if (cbbayes.getState()) {
               triangle.dpfl = true;
            }

            if (msgno.getState()) {
                triangle.msgfl = false;
            } else if (msgys.getState()) {
                triangle.msgfl = true;
            }

            triangle.cntnumh = kaisu + 1;
            triangle.backnum = bango;
            endfl = true;
            // Tells triangle that the settings were changed.
            triangle.chngfl = true;
        } else if ( e.getSource() == btkt ) {
            // Default values; the controls are not reset because the dialog closes at once.
            triangle.stfl = 0;
            triangle.dpfl = false;
            triangle.cntnumh = 1;
            triangle.backnum = 1;
            endfl = true;
            triangle.chngfl = true;
            triangle.msgfl = true;
        } else if ( e.getSource() == btcan ) {
            endfl = true;
        } else if ( e.getSource() == btnx ) {
            // Wraps forward, e.g. with backmax 4, index 3 goes to 0.
            bango++;
            if (bango==triangle.backmax) bango = 0;
        } else if ( e.getSource() == btbf ) {
            bango--;
            // Wraps backward, e.g. index 0 becomes backmax - 1.
            if (bango < 0) bango = triangle.backmax - 1;
        }
        // OK, default and cancel close the dialog; the browse buttons only repaint to show the new
        // image.
        if (endfl) {
            setVisible(false);
            this.dispose();
        } else {
            this.repaint();
        }
    }

    public void itemStateChanged(ItemEvent e) {
        if ( e.getSource() == chnum ) {
            // Keeps the choice's index so that OK can turn it into a count.
            kaisu = chnum.getSelectedIndex();
        }
    }

    class DlDispose extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            // Disposes the dialog; the listener is registered by the constructor.
            dispose();
        }
    }
}
