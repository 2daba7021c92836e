/*
 * A modal settings dialog for the clock that lets the user browse the images in clock.backimg and
 * choose whether the end-of-run message is shown. The constructor copies clock's static values
 * into a local image index and builds absolutely positioned controls. The next and back buttons
 * only change that local index and repaint a preview. The execute and default buttons write back
 * into clock's shared static fields (backnum, msgfl, chngfl) and close the dialog, while cancel
 * and the window's close box close it without writing anything.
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

class SetClk extends Dialog implements ActionListener,ItemListener {
    private final static long serialVersionUID = 1L;
    
    clock parent;  //親plet
    private Button btok,btcan,    //右側ｵﾌﾞｼﾞｪｸﾄ
                    btkt,
           btnx,btbf;            //左
    private CheckboxGroup msgrp;                      //終了判定表示の選択
    private Checkbox msgno, msgys;


    //----このダイアログ画面の書き込み用パラメーター
    private Dimension stdsz;        //元の大きさ
    private Graphics stgbf;         //元の画像Grphic.
    private Image stimgbf;
    /**
     * Working copy of the image index: clock.backnum changes only when the execute button is
     * pressed, so cancelling keeps the old choice.
     */
    private int bango;               //背景画像ﾊﾟﾗﾒ↓ﾀをもらう．
    private int picw,pich;
        
    
    public SetClk(Frame oya,String title, boolean modal) {  //コンストラクタ
        super(oya, title, modal);
        setSize(440, 250);
        setResizable(false);

        // Preview size, read once here, places both the preview image and the next/back buttons.
        picw = clock.cdw;
        pich = clock.cdh;
        bango=clock.backnum;
        //-----
        setBackground(Color.lightGray);   setForeground(Color.black);
        // With no layout manager, every control needs the explicit setBounds call that follows it.
        setLayout(null); 

        //----右下
        msgrp = new CheckboxGroup();
        msgno = new Checkbox("表示しない",msgrp,true); add(msgno); msgno.setBounds(170,190,100,20);
        msgys = new Checkbox("表示する",  msgrp,false);add(msgys); msgys.setBounds(300,190,100,20);
        msgno.addItemListener(this);    msgys.addItemListener(this);
        //----右側ボタン
        add(btok  = new Button("実　　　行"));   btok.setBounds(300,60,80,20);
        add(btkt  = new Button("既定値")); btkt.setBounds(300,95,80,20);
        add(btcan = new Button("キャンセル"));  btcan.setBounds(300,130,80,20);
        btok.addActionListener(this);   btkt.addActionListener(this);btcan.addActionListener(this);
        
        //----進む、戻る　ボタン
        add(btnx=new Button("進　む")); btnx.setBounds( 170+picw/2, pich/2+60, 60, 20);
        add(btbf=new Button("戻　る")); btbf.setBounds(  70-picw/2, pich/2+60, 60, 20);
        btnx.addActionListener(this);   btbf.addActionListener(this);

        //----右下初期値
        if(clock.msgfl ==false){                   msgno.setState(true);            }
        else if(clock.msgfl ==true) { msgys.setState(true);            }
        
        //----閉じるボタンを有効にする．
        addWindowListener(new DlDispose());
        //------初期値，中央へ
        stdsz = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on screen: on 1280x1024 the position is ((1280-440)/2, (1024-250)/2)
        // = (420, 387).
        setLocation((stdsz.width-getSize().width)/2,(stdsz.height-getSize().height)/2);
    }
    
    public void paint(Graphics gg) { //リペイント
        stdsz = getSize();
        // Each paint builds a fresh off-screen buffer of the current size, draws the frame, labels
        // and the preview for bango into it, then copies it to the screen in one step.
        stimgbf = createImage(stdsz.width,stdsz.height);
        stgbf = stimgbf.getGraphics();
        stgbf.setColor(Color.lightGray);  stgbf.fillRect(0,0,stdsz.width,stdsz.height);
        stgbf.setColor(Color.white);      stgbf.drawRect(6,30,stdsz.width-13, stdsz.height-60);
        stgbf.drawRect(25, 212, 396, 1);//堺線
        stgbf.setColor(Color.black);   
        stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
        stgbf.drawString("裏 面 選 択",150-picw/2,50);
        stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
        stgbf.drawString("終 了 判 定 表 示",35,205);
        stgbf.drawImage(clock.backimg[bango],150-picw/2,60,this);
        gg.drawImage(stimgbf,0,0,this);
    }
    
    
    /**
     * Skips the default background clear, since paint already covers every pixel through the
     * buffer.
     */
    public void update(Graphics gg) {
        paint(gg);    }
    
    /**
     * Releases only the graphics of the most recent buffer made by paint.
     */
    public void destroy(){  stgbf.dispose();   }
    
    
    public void actionPerformed(ActionEvent e) {
        boolean endfl=false;
        if(e.getSource() == btok) {   //SET ｸﾘｯｸ時----------------
            {clock.backnum=bango;  clock.chngfl=true;
                endfl=true;
                if(msgno.getState() ==true)    {clock.msgfl =false;}
                else if(msgys.getState() ==true)  {clock.msgfl =true;}
                }
                }
            
            
            else if(e.getSource() == btkt) { //ｽﾍﾟｯｸ復元--------------------------- 
                {clock.backnum=1;  clock.chngfl=true; clock.msgfl=true;   
                    // The defaults are fixed: image 1, message shown.
                    endfl=true;}
                    }

                else if(e.getSource() == btcan) { 
                    endfl=true; //閉じる
                    }
                
                else if(e.getSource() == btnx) { //画像変更

                    // Wraps forward: with backmax=4 the index goes 3 → 4 → 0, so it stays in
                    // 0..backmax-1.
                    bango++;
                    if(bango==clock.backmax){bango=0;}   }
                
                else if(e.getSource() == btbf) { //画像変更
                    
                    // Wraps backward: 0 → -1 → backmax-1.
                    bango--;
                    if(bango<0){bango=clock.backmax-1;}
                    }
                    
                // Execute, default and cancel set endfl and close the dialog; next and back only
                // repaint to show the new preview.
                if(endfl){
                    setVisible(false);
                    dispose();    }
                else{
                    repaint();  }
                    }
                    
                    
            /**
             * Left empty because the checkboxes are read only when execute is pressed.
             */
            public void itemStateChanged(ItemEvent e) {
                }
                
                
                /**
                 * Closing the window disposes the dialog without writing any settings, like
                 * cancel.
                 */
                class DlDispose extends WindowAdapter {//  閉じるを有効に
                    public void windowClosing(WindowEvent e) {
                        dispose();   }   }
                        
       }
