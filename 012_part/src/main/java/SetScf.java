/*
 * A settings dialog that edits static game options held in spcanfld: the card back image index, a
 * count from 1 to 3, and four choice flags. The constructor copies the current values into its
 * controls and private fields, and changes stay local until a button ends the dialog. Only the OK
 * button copies the checkbox states, the chosen count and the browsed back image into spcanfld.
 * The default button writes a fixed set of values instead, while cancel or closing the window
 * writes nothing. The next and previous buttons cycle the previewed back image and repaint it
 * through an off-screen buffer.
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

class SetScf extends Dialog implements ActionListener ,ItemListener {

	private static final long serialVersionUID = 1L;

	spcanfld     parent;

    private Button  btok;
    private Button  btcan ;
   private Button  btkt ;
    private Button  btnx ;
    private Button  btbf ;

    private CheckboxGroup stgrp  ;
    private Checkbox cbst0  ;
    private Checkbox cbst1  ;
    private Checkbox cbst2  ;
    private Checkbox cbst3  ;

    private CheckboxGroup bagrp  ;
    private Checkbox cbba0  ;
    private Checkbox cbba1  ;
    private Checkbox cbba2  ;
    private Checkbox cbba3  ;

    private CheckboxGroup sqgrp  ;
    private Checkbox cbsq0  ;
    private Checkbox cbsq1  ;
    private Checkbox cbsq2  ;

    private CheckboxGroup msgrp  ;
    private Checkbox msgno  ;
    private Checkbox msgys  ;

    /**
     * stdsz first holds the screen size for centering; paint later reuses it for the dialog size.
     */
    private Dimension stdsz ;
    private Graphics  stgbf ;
    private Image stimgbf ;

    /**
     * Index into spcanfld.backimg of the previewed back image; it goes back to spcanfld.backnum
     * only on OK.
     */
    private  int bango;

    private  int picw;
    private  int pich;

    private   Choice  chnum;
    /**
     * Count chosen in chnum, from 1 to 3; it is stored as spcanfld.stpnum only on OK.
     */
    private   int     stp;


    public SetScf(Frame oya,String txt,boolean moda){
    
        super(oya, txt,moda);
        setSize(440,460);
        setResizable(false);
        // The card size sets where the preview image and its next and previous buttons are placed.
        picw=spcanfld.cdw;
        pich=spcanfld.cdh;
        bango=spcanfld.backnum;
        stp=spcanfld.stpnum;
        setBackground(Color.lightGray);
        setForeground(Color.black);
        setLayout(null);
    

        chnum=new Choice();
        // Item at index i holds the count i+1, so index 0 is "1" and index 2 is "3".
        for(int i=0;i<3;i++){
            chnum.addItem(Integer.toString(i+1));
        }
        add(chnum);
        chnum.setBounds(170,190,45, 15);
        chnum.addItemListener(this);
        // stpnum must be 1 to 3; any other value gives an index outside the three items, and
        // Choice.select throws IllegalArgumentException.
        chnum.select(stp-1);



      stgrp=new CheckboxGroup();
      // The first box of each group starts checked; the blocks below the buttons then check the
      // box that matches the stored flag.
      cbst0=new Checkbox("同スート数下がり",stgrp,true);
      add(cbst0);
      cbst0.setBounds(170,220,115, 20);
      cbst1=new Checkbox("赤黒数下がり",stgrp,false);
      add(cbst1);
      cbst1.setBounds(300,220,110 ,20);
      cbst2=new Checkbox("同色数下がり",stgrp,false);
      add(cbst2);
      cbst2.setBounds(170,250,115, 20);
      cbst3=new Checkbox("数下がりのみ",stgrp,false);
      add(cbst3);
      cbst3.setBounds(300,250,110 ,20);
      cbst0.addItemListener(this);
      cbst1.addItemListener(this);
      cbst2.addItemListener(this);
      cbst3.addItemListener(this);

      bagrp=new CheckboxGroup();
      cbba0=new Checkbox("移動不可",bagrp,true);
      add(cbba0);
      cbba0.setBounds(170,280,115, 20);
      cbba1=new Checkbox("Ｋ（１３）のみ",bagrp,false);
      add(cbba1);
      cbba1.setBounds(300,280,110, 20);
      cbba2=new Checkbox("任　　　意",bagrp,false);
      add(cbba2);
      cbba2.setBounds(170,310,115, 20);
      cbba3=new Checkbox("初期値－１",bagrp,false);
      add(cbba3);
      cbba3.setBounds(300,310,110, 20);
      cbba0.addItemListener(this);
      cbba1.addItemListener(this);
      cbba2.addItemListener(this);
      cbba3.addItemListener(this);

      sqgrp=new CheckboxGroup();
      cbsq0=new Checkbox("最上枚のみ",sqgrp,true);
      add(cbsq0);
      cbsq0.setBounds(300,340,100, 20);
      cbsq1=new Checkbox("シークエンス全体",sqgrp,false);
      add(cbsq1);
      cbsq1.setBounds(170,370,120, 20);
      cbsq2=new Checkbox("シークエンス内",sqgrp,false);
      add(cbsq2);
      cbsq2.setBounds(300,370,120, 20);
      cbsq0.addItemListener(this);
      cbsq1.addItemListener(this);
      cbsq2.addItemListener(this);

      msgrp=new CheckboxGroup();
      msgno=new Checkbox("表示しない",msgrp,true);
      add(msgno);
      msgno.setBounds(170,400,100, 20);
      msgys=new Checkbox("表示する",msgrp,false);
      add(msgys);
      msgys.setBounds(300,400,100,20);
      msgno.addItemListener(this);
      msgys.addItemListener(this);


      add(btok   = new Button("実　　　行"));
      btok.setBounds(300,60, 80,20);
      add(btkt   = new Button("既定値"));
      btkt.setBounds(300,95, 80,20);
      add(btcan = new Button("キャンセル"));
      btcan.setBounds(300,130, 80,20);
      btok.addActionListener(this);
      btkt.addActionListener(this);
      btcan.addActionListener(this);

      add(btnx   = new Button("進　む"));
      // The buttons sit on either side of the image drawn at 150-picw/2; with picw 72 the image is
      // at x 114, the previous button at 34 and the next button at 206.
      btnx.setBounds(170+picw/2,60+pich/2, 60,20);
      add(btbf  = new Button("戻　る"));
      btbf.setBounds(70-picw/2,60+pich/2, 60,20);
      btnx.addActionListener(this);
      btbf.addActionListener(this);



        // A flag outside the handled values leaves the first box checked, so pressing OK would
        // then store 0.
        if (spcanfld.stfl ==0){
            cbst0.setState(true);
        }else if(spcanfld.stfl ==1){
              cbst1.setState(true);
        }else if(spcanfld.stfl ==2){
              cbst2.setState(true);
        }else if(spcanfld.stfl ==3){
              cbst3.setState(true);
        }

        if (spcanfld.bafl ==0){
            cbba0.setState(true);
        }else if(spcanfld.bafl ==1){
              cbba1.setState(true);
        }else if(spcanfld.bafl ==2){
              cbba2.setState(true);
        }else if(spcanfld.bafl ==3){
              cbba3.setState(true);
        }

        if (spcanfld.sqfl ==0){
              cbsq0.setState(true);
        }else if(spcanfld.sqfl ==1){
              cbsq1.setState(true);
        }else if(spcanfld.sqfl ==2){
              cbsq2.setState(true);
        }

        if (spcanfld.msgfl ==false){
              msgno.setState(true);
        }else if(spcanfld.msgfl ==true){
              msgys.setState(true);
        }



       addWindowListener(new DlDispose());
                 //表示座標の設定
       stdsz  = Toolkit.getDefaultToolkit().getScreenSize();
       // Centers the dialog; on a 1024x768 screen the 440x460 dialog goes to (292, 154).
       setLocation((stdsz.width  - getSize().width)  / 2,
                   (stdsz.height - getSize().height) / 2);




    }
 
    public void paint(Graphics g){
        stdsz= getSize();
        // イメージを描画するためのグラフィックスオブジェクトの取得
        stimgbf  = createImage(stdsz.width,stdsz.height);
        stgbf = stimgbf.getGraphics();
   
        stgbf.setColor(Color.lightGray);
        stgbf.fillRect(0,0,stdsz.width,stdsz.height);
        stgbf.setColor(Color.white);
        stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);
        stgbf.drawRect(25,212,396,1);
        stgbf.drawRect(25,272,396,1);
        stgbf.drawRect(25,332,396,1);
        stgbf.drawRect(25,392,396,1);
        stgbf.drawRect(25,422,396,1);
       
        stgbf.setColor(new Color(128,128,128));  // グレー
        stgbf.drawLine(160,242,420,242);
        stgbf.drawLine(160,302,420,302);
        stgbf.drawLine(160,362,420,362);
        stgbf.setColor(Color.black);

        stgbf.setFont(new Font("TimesRoman", Font.BOLD, 14));
        stgbf.drawString("裏 面 選 択",150-picw/2,50);
        stgbf.setFont(new Font("TimesRoman", Font.PLAIN, 13));
        stgbf.drawString("捨 　札 　枚 　数",35,200);
        stgbf.drawString("場札シークエンス",35,250);
        stgbf.drawString("場札空白への移動",35,310);
        stgbf.drawString("場 　内 　移 　動",35,370);
        stgbf.drawString("終 了 判 定 表 示",35,415);


        // bango must be a valid index; the next and previous buttons keep it in 0 to backmax-1 as
        // long as backnum starts in that range.
        stgbf.drawImage(spcanfld.backimg[bango], 150-picw/2 ,60 , this);

        // The finished frame is copied in one step so the screen never shows a half-drawn picture.
        g.drawImage(stimgbf,0,0,this);  

    }


   public void update(Graphics g){
  
        // Calls paint directly instead of the default update, which clears the background first
        // and causes flicker.
        paint(g);

   }


   public  void  destroy(){

     // stgbf exists only after paint has run at least once.
     stgbf.dispose();

   }


   public void actionPerformed(ActionEvent e){

      boolean endfl=false;

      // Each group maps its checked box to a number by order; because each group has a checked
      // box, exactly one branch applies.
      if (e.getSource()==btok) {
          if (cbst0.getState()){
           spcanfld.stfl=0;
          }else if(cbst1.getState()){
              spcanfld.stfl=1 ;
          }else if (cbst2.getState()){
              spcanfld.stfl=2 ;
          }else if(cbst3.getState()){
              spcanfld.stfl=3 ;
          }

          if(cbba0.getState()){
           spcanfld.bafl=0;
          }else if(cbba1.getState()){
              spcanfld.bafl=1 ;
          }else if (cbba2.getState()){
              spcanfld.bafl=2 ;
          }else if(cbba3.getState()){
              spcanfld.bafl=3 ;
          }

          if(cbsq0.getState()){
           spcanfld.sqfl=0;
          }else if(cbsq1.getState()){
              spcanfld.sqfl=1 ;
          }else if(cbsq2.getState()){
              spcanfld.sqfl=2 ;
          }

          if(msgno.getState()){
           spcanfld.msgfl=false;
          }else if(msgys.getState()){
              spcanfld.msgfl=true ;
          }


           // The browsed image and the count are committed only here, so cancel drops them.
           spcanfld.backnum=bango;
           endfl=true;
           spcanfld.chngfl=true;
           spcanfld.stpnum=stp;

      }else if(e.getSource()==btkt){
              // The default button ignores every control and writes fixed values directly.
              spcanfld.backnum=1;  //裏面
              endfl=true;
              spcanfld.chngfl=true;
              spcanfld.bafl=2; //場札空白への移動は任意
              spcanfld.stfl=1; //赤黒数下がり
              spcanfld.sqfl=1; //シークエンス全体
              spcanfld.stpnum=3;  //捨札枚数
              spcanfld.msgfl=true;
      }else if(e.getSource()==btcan){
             // Cancel closes the dialog without changing any static value or chngfl.
             endfl=true;
      }else if (e.getSource() ==btnx) {
               // Wraps forward; with backmax 4 and bango 3 the index goes to 4 and is reset to 0.
               bango++;
               if(bango==spcanfld.backmax){
               bango=0;
               }
      }else if(e.getSource()==btbf){
               // Wraps backward; with backmax 4 and bango 0 the index goes to -1 and is set to 3.
               bango--;
               if(bango<0){
               bango=spcanfld.backmax-1;
               }
      }   

    // OK, default and cancel close the dialog; next and previous keep it open and redraw the
    // preview.
    if (endfl)
      {
        setVisible(false);
        dispose();
      }    //  再表示
      else 
      {    
          repaint();

      }

   }


   public void itemStateChanged(ItemEvent e){


    // Only the count choice is tracked live; the checkbox groups are read when OK is pressed.
    if(e.getSource()==chnum){
      stp=chnum.getSelectedIndex()+1; 
    }


   }


    class DlDispose extends WindowAdapter
	{
      public void windowClosing(WindowEvent e)
	{
       // Closing the window acts like cancel: it disposes the dialog without storing anything.
       dispose();
      }
	}



}
