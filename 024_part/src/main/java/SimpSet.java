/*
 * Settings dialog for the simplicity game. The constructor copies the static fields stfl, bafl and
 * backnum of simplicity into two four-way radio groups and a local back-image index. The next and
 * back buttons cycle that index and repaint a preview of the card back. The OK button copies the
 * radio choices and the previewed index into those static fields and sets chngfl. The defaults
 * button writes fixed values instead. Cancel or the window close button leaves the fields as they
 * were.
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

class SimpSet extends Dialog implements ActionListener ,ItemListener {

	private static final long serialVersionUID = 1L;

	simplicity     parent;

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

    /**
     * Reused: it holds the screen size in the constructor, then the dialog size in each paint.
     */
    private Dimension stdsz ;
    private Graphics  stgbf ;
    private Image stimgbf ;

    /**
     * Index into simplicity.backimg of the previewed back, kept locally so cancelling leaves
     * simplicity.backnum untouched.
     */
    private  int bango;

    private  int picw;
    private  int pich;


    public SimpSet(Frame oya,String txt,boolean moda){
    
        super(oya, txt,moda);
        setSize(440,340);
        setResizable(false);
        // Card size, used to centre the preview around x=150 and to place the next and back
        // buttons beside it.
        picw=simplicity.cdw;
        pich=simplicity.cdh;
        bango=simplicity.backnum;
        setBackground(Color.lightGray);
        setForeground(Color.black);
        // No layout manager, so every component is placed by its absolute setBounds rectangle.
        setLayout(null);


      // Option index 0 to 3 in each group matches the value stored in stfl or bafl.
      stgrp=new CheckboxGroup();
      cbst0=new Checkbox("同スート数下がり",stgrp,true);
      add(cbst0);
      cbst0.setBounds(170,190,115, 20);
      cbst1=new Checkbox("赤黒数下がり",stgrp,false);
      add(cbst1);
      cbst1.setBounds(300,190,110 ,20);
      cbst2=new Checkbox("同色数下がり",stgrp,false);
      add(cbst2);
      cbst2.setBounds(170,220,115, 20);
      cbst3=new Checkbox("数下がりのみ",stgrp,false);
      add(cbst3);
      cbst3.setBounds(300,220,110 ,20);
      cbst0.addItemListener(this);
      cbst1.addItemListener(this);
      cbst2.addItemListener(this);
      cbst3.addItemListener(this);

      bagrp=new CheckboxGroup();
      cbba0=new Checkbox("移動不可",bagrp,true);
      add(cbba0);
      cbba0.setBounds(170,250,115, 20);
      cbba1=new Checkbox("Ｋ（１３）のみ",bagrp,false);
      add(cbba1);
      cbba1.setBounds(300,250,110, 20);
      cbba2=new Checkbox("任　　　意",bagrp,false);
      add(cbba2);
      cbba2.setBounds(170,280,115, 20);
      cbba3=new Checkbox("初期値－１",bagrp,false);
      add(cbba3);
      cbba3.setBounds(300,280,110, 20);
      cbba0.addItemListener(this);
      cbba1.addItemListener(this);
      cbba2.addItemListener(this);
      cbba3.addItemListener(this);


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
      // With a card width of 80, the preview spans x=110 to 190; next starts at 210 and back ends
      // at 130-40=90, leaving a 20-pixel gap on each side.
      btnx.setBounds(170+picw/2,60+pich/2, 60,20);
      add(btbf  = new Button("戻　る"));
      btbf.setBounds(70-picw/2,60+pich/2, 60,20);
      btnx.addActionListener(this);
      btbf.addActionListener(this);



        // A stored value outside 0 to 3 leaves the first option checked by the group default.
        if (simplicity.stfl ==0){
            cbst0.setState(true);
        }else if(simplicity.stfl ==1){
              cbst1.setState(true);
        }else if(simplicity.stfl ==2){
              cbst2.setState(true);
        }else if(simplicity.stfl ==3){
              cbst3.setState(true);
        }

        if (simplicity.bafl ==0){
            cbba0.setState(true);
        }else if(simplicity.bafl ==1){
              cbba1.setState(true);
        }else if(simplicity.bafl ==2){
              cbba2.setState(true);
        }else if(simplicity.bafl ==3){
              cbba3.setState(true);
        }



       // Closing from the title bar disposes without writing anything, the same as cancel.
       addWindowListener(new DlDispose());
                 //表示座標の設定
       stdsz  = Toolkit.getDefaultToolkit().getScreenSize();
       // Centres the dialog on screen, e.g. a 1920x1080 screen gives (740, 370).
       setLocation((stdsz.width  - getSize().width)  / 2,
                   (stdsz.height - getSize().height) / 2);




    }
 
    /**
     * Draws everything into an off-screen image, then copies it to the screen in one call. A new
     * buffer is created on every paint.
     */
    public void paint(Graphics g){
        stdsz= getSize();
        // イメージを描画するためのグラフィックスオブジェクトの取得
        stimgbf  = createImage(stdsz.width,stdsz.height);
        stgbf = stimgbf.getGraphics();
   
        stgbf.setColor(Color.lightGray);
        stgbf.fillRect(0,0,stdsz.width,stdsz.height);
        stgbf.setColor(Color.white);
        stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);
        stgbf.drawRect(25,242,396,1);
        stgbf.drawRect(25,302,396,1);
       
        stgbf.setColor(new Color(128,128,128));  // グレー
        stgbf.drawLine(160,212,420,212);
        stgbf.drawLine(160,272,420,272);
        stgbf.setColor(Color.black);

        stgbf.setFont(new Font("TimesRoman", Font.BOLD, 14));
        stgbf.drawString("裏 面 選 択",150-picw/2,50);
        stgbf.setFont(new Font("TimesRoman", Font.PLAIN, 13));
        stgbf.drawString("場札シークエンス",35,220);
        stgbf.drawString("場札空白への移動",35,280);


        // Shows the back selected by bango, which next and back change before repainting.
        stgbf.drawImage(simplicity.backimg[bango], 150-picw/2 ,60 , this);

        g.drawImage(stimgbf,0,0,this);  

    }


   /**
    * Skips the default background clear so the buffered image replaces the content in one step
    * without flicker.
    */
   public void update(Graphics g){
  
        paint(g);

   }


   public  void  destroy(){

     // Releases the Graphics of the buffer made by the latest paint.
     stgbf.dispose();

   }


   public void actionPerformed(ActionEvent e){

      boolean endfl=false;

      // The selected radio index in each group becomes stfl and bafl. The previewed back becomes
      // backnum, and chngfl tells the game that settings changed.
      if (e.getSource()==btok) {
          if (cbst0.getState()){
           simplicity.stfl=0;
          }else if(cbst1.getState()){
              simplicity.stfl=1 ;
          }else if (cbst2.getState()){
              simplicity.stfl=2 ;
          }else if(cbst3.getState()){
              simplicity.stfl=3 ;
          }

          if(cbba0.getState()){
           simplicity.bafl=0;
          }else if(cbba1.getState()){
              simplicity.bafl=1 ;
          }else if (cbba2.getState()){
              simplicity.bafl=2 ;
          }else if(cbba3.getState()){
              simplicity.bafl=3 ;
          }


           simplicity.backnum=bango;
           endfl=true;
           simplicity.chngfl=true;

      }else if(e.getSource()==btkt){
              // Defaults ignore the current dialog selections entirely.
              simplicity.backnum=1;  //裏面
              endfl=true;
              simplicity.chngfl=true;
              simplicity.bafl=2; //場札空白への移動は任意
              simplicity.stfl=1; //赤黒数下がり
      }else if(e.getSource()==btcan){
             endfl=true;
      }else if (e.getSource() ==btnx) {
               // Wraps around: with backmax 4, index 3 goes to 4 and then 0; going back from 0
               // gives -1 and then 3.
               bango++;
               if(bango==simplicity.backmax){
               bango=0;
               }
      }else if(e.getSource()==btbf){
               bango--;
               if(bango<0){
               bango=simplicity.backmax-1;
               }
      }   

    // Closing buttons hide and release the dialog; next and back only repaint to show the new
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


   /**
    * Radio states are read only when OK is pressed, so changes need no handling here.
    */
   public void itemStateChanged(ItemEvent e){

   }


    class DlDispose extends WindowAdapter
	{
      public void windowClosing(WindowEvent e)
	{
       dispose();
      }
	}



}
