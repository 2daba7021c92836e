/*
 * Builds a settings dialog for the cslspain game. The constructor copies the game's static rule
 * codes (stfl, bafl, sqfl, msgfl) into four radio groups and copies backnum into the local bango.
 * The two arrow buttons cycle bango, and paint shows the matching backimg entry. actionPerformed
 * then does one of three things: writes every selection back to the static fields, writes a fixed
 * default set, or discards the edits. Writes happen only on the OK and default buttons, and each
 * of those also sets cslspain.chngfl to true; cancel and the window's close box leave the static
 * fields untouched.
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

class SetCis extends Dialog implements ActionListener,ItemListener{
	private static final long serialVersionUID = 1L;
    cslspain   parent;
    private CheckboxGroup bagrp;
    private Checkbox cbba0,cbba1,cbba2;
    private CheckboxGroup sqgrp;
    private Checkbox cbsq0,cbsq1,cbsq2;
    private CheckboxGroup stgrp;
    private Checkbox cbst0,cbst1,cbst2,cbst3;
    private CheckboxGroup msgrp;
    private Checkbox msgno,msgys;
    private Button   btok,btcan,btkt,btnx,btbf;
    private Dimension stdsz;
    private Graphics  stgbf;
    private Image     stimgbf;
    /**
     * bango is the working card-back index, kept in 0..backmax-1 by the wrap-around in
     * actionPerformed and copied to cslspain.backnum only on OK; picw and pich are the card size
     * used to place the preview and its arrow buttons.
     */
    private int       bango,picw,pich;

    public SetCis(Frame f,String message, boolean tf){
        super(f,message,tf);
        setSize(440,430);
        setResizable(false);
        // The card size is read once here, so the arrow-button positions set below stay fixed for
        // the dialog's lifetime.
        picw=cslspain.cdw;pich=cslspain.cdh;
        bango=cslspain.backnum;
        setBackground(Color.lightGray);
        setForeground(Color.black);
        // With a null layout every component needs explicit setBounds coordinates, and these must
        // stay in step with the separator lines and labels drawn in paint.
        setLayout(null);

        // suit type Group
        stgrp= new CheckboxGroup();
        // Each group starts with its first box true; the restore block further down then moves the
        // selection to match the stored code.
        cbst0=new Checkbox("同スート数下がり",stgrp,true);
        add(cbst0);cbst0.setBounds(170,190,115,20);
        cbst1=new Checkbox("赤黒数下がり",stgrp,false);
        add(cbst1);cbst1.setBounds(300,190,110,20);
        cbst2=new Checkbox("同色数下がり",stgrp,false);
        add(cbst2);cbst2.setBounds(170,220,115,20);
        cbst3=new Checkbox("数下がりのみ",stgrp,false);
        add(cbst3);cbst3.setBounds(300,220,110,20);
        cbst0.addItemListener(this);cbst1.addItemListener(this);
        cbst2.addItemListener(this);cbst3.addItemListener(this);

        // empty space move type Group
        bagrp= new CheckboxGroup();
        cbba0=new Checkbox("不　可　能",bagrp,true);
        add(cbba0);cbba0.setBounds(300,250,100,20);
        cbba1=new Checkbox("Ｋ（１３）",bagrp,false);
        add(cbba1);cbba1.setBounds(170,280,100,20);
        cbba2=new Checkbox("何でも可能",bagrp,false);
        add(cbba2);cbba2.setBounds(300,280,100,20);
        cbba0.addItemListener(this);cbba1.addItemListener(this);
        cbba2.addItemListener(this);

        // sequence move type Group
        sqgrp= new CheckboxGroup();
        cbsq0=new Checkbox("最上枚のみ",sqgrp,true);
        add(cbsq0);cbsq0.setBounds(300,310,100,20);
        cbsq1=new Checkbox("シークエンス全体",sqgrp,false);
        add(cbsq1);cbsq1.setBounds(170,340,120,20);
        cbsq2=new Checkbox("シークエンス内",sqgrp,false);
        add(cbsq2);cbsq2.setBounds(300,340,120,20);
        cbsq0.addItemListener(this);cbsq1.addItemListener(this);
        cbsq2.addItemListener(this);

        // message type Group
        msgrp= new CheckboxGroup();
        msgno=new Checkbox("表示しない",msgrp,true);
        add(msgno);msgno.setBounds(170,370,100,20);
        msgys=new Checkbox("表示する",msgrp,false);
        add(msgys);msgys.setBounds(300,370,100,20);
        msgno.addItemListener(this);msgys.addItemListener(this);

        // OK,DEFAULT,CANCEL Button
        add(btok =new Button("実　　　行"));btok.setBounds(300,60,80,20);
        add(btkt =new Button("既定値"));   btkt.setBounds(300,95,80,20);
        add(btcan=new Button("キャンセル"));btcan.setBounds(300,130,80,20);
        btok.addActionListener(this);btkt.addActionListener(this);
        btcan.addActionListener(this);

        // Next & Back card back selection
        add(btnx=new Button("進　む"));btnx.setBounds(170+picw/2,pich/2+60,60,20);
        add(btbf=new Button("戻　る"));btbf.setBounds(70- picw/2,pich/2+60,60,20);
        btnx.addActionListener(this);btbf.addActionListener(this);

        // set init condition
        if(cslspain.stfl==0) cbst0.setState(true);
        else if(cslspain.stfl==1)cbst1.setState(true);
        else if(cslspain.stfl==2)cbst2.setState(true);
        else if(cslspain.stfl==3)cbst3.setState(true);
        // Selecting one box of a CheckboxGroup clears the others, so each chain leaves exactly one
        // selected; a stored code outside the listed values, such as bafl 3, matches no branch and
        // the box created as true stays selected.
        if(cslspain.bafl==0) cbba0.setState(true);
        else if(cslspain.bafl==1)cbba1.setState(true);
        else if(cslspain.bafl==2)cbba2.setState(true);
        if(cslspain.sqfl==0) cbsq0.setState(true);
        else if(cslspain.sqfl==1)cbsq1.setState(true);
        else if(cslspain.sqfl==2)cbsq2.setState(true);
        if(!cslspain.msgfl) msgno.setState(true);
        else if(cslspain.msgfl) msgys.setState(true);

        addWindowListener(new DlDispose());
        // Centers the dialog on screen: for a 1920x1080 screen and the 440x430 size set above, the
        // location is (740,325).
        stdsz= Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((stdsz.width-getSize().width)/2,(stdsz.height-getSize().height)/2);
    }

    /**
     * Redraws the whole dialog into a freshly created off-screen image the size of the window,
     * then copies it to the screen in one drawImage call, so labels, separators and the preview
     * never appear half drawn.
     */
    public void paint(Graphics g){
        stdsz=getSize();
        stimgbf=createImage(stdsz.width,stdsz.height);
        stgbf=stimgbf.getGraphics();
        stgbf.setColor(Color.lightGray);
        stgbf.fillRect(0,0,stdsz.width,stdsz.height);
        stgbf.setColor(Color.white);
        // With the 440x430 size this outer frame spans x 6..433 and y 30..400.
        stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);
        // A drawRect of height 1 covers two pixel rows, giving a thicker white separator between
        // setting groups; each y sits between the checkbox rows placed in the constructor.
        stgbf.drawRect(25,242,396,1);
        stgbf.drawRect(25,302,396,1);
        stgbf.drawRect(25,362,396,1);
        stgbf.drawRect(25,392,396,1);
        // The grey lines split the two rows inside a group, such as y=212 between the suit rows at
        // 190 and 220.
        stgbf.setColor(new Color(128,128,128));
        stgbf.drawLine(160,212,420,212);
        stgbf.drawLine(160,272,420,272);
        stgbf.drawLine(160,332,420,332);
        stgbf.setColor(Color.black);
        stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
        stgbf.drawString("裏 面 選 択",150-picw/2,50);
        stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
        stgbf.drawString("場札シークエンス",35,220);
        stgbf.drawString("場札空白への移動",35,280);
        stgbf.drawString("場 　内 　移 　動",35,340);
        stgbf.drawString("終 了 判 定 表 示",35,385);
        // The preview uses the local bango, not cslspain.backnum, so the image changes as the
        // arrows are pressed even though nothing is saved yet.
        stgbf.drawImage(cslspain.backimg[bango],150-picw/2,60,this);

        g.drawImage(stimgbf,0,0,this);
    }

    /**
     * AWT's default update clears the component before calling paint; calling paint directly skips
     * that clear, which together with the off-screen image avoids flicker.
     */
    public void update(Graphics g){
        paint(g);
    }

    public void destroy(){
        stgbf.dispose();
    }

    /**
     * Handles all five buttons; endfl records whether the dialog should close, and only OK and
     * default set cslspain.chngfl.
     */
    public void actionPerformed(ActionEvent e){
        boolean endfl=false;
        if(e.getSource() == btok){
            // Each group is read with a chain of getState checks; because one box per group is
            // always selected, each chain assigns exactly one code.
            if(cbba0.getState()) cslspain.bafl=0;
            else if(cbba1.getState()) cslspain.bafl=1;
            else if(cbba2.getState()) cslspain.bafl=2;
            if(msgno.getState()) cslspain.msgfl=false;
            else if(msgys.getState()) cslspain.msgfl=true;
            if(cbsq0.getState()) cslspain.sqfl=0;
            else if(cbsq1.getState()) cslspain.sqfl=1;
            else if(cbsq2.getState()) cslspain.sqfl=2;
            if(cbst0.getState()) cslspain.stfl=0;
            else if(cbst1.getState()) cslspain.stfl=1;
            else if(cbst2.getState()) cslspain.stfl=2;
            else if(cbst3.getState()) cslspain.stfl=3;
            // The previewed back index is saved together with the rules.
            cslspain.backnum=bango;
            endfl=true;cslspain.chngfl=true;
        }
        else if(e.getSource() == btkt){
            // Default restores a fixed rule set and back index 1 regardless of the boxes on screen
            // and of the previewed bango.
            cslspain.backnum=1;
            cslspain.msgfl=true;
            cslspain.bafl=2;
            cslspain.stfl=1;
            cslspain.sqfl=0;
            endfl=true;cslspain.chngfl=true;
        }
        else if(e.getSource() == btcan){
            endfl=true;
        }
        else if(e.getSource() == btnx){
            // Wraps forward: with backmax 4, bango 3 becomes 4 and is reset to 0.
            bango++;
            if(bango==cslspain.backmax) bango=0;
        }
        else if(e.getSource() == btbf){
            // Wraps backward: bango 0 becomes -1 and is reset to backmax-1, such as 3 when backmax
            // is 4.
            bango--;
            if(bango<0) bango=cslspain.backmax-1;
        }

        // Closing hides and disposes the dialog; arrow presses instead repaint to show the new
        // preview.
        if(endfl){
            setVisible(false);
            dispose();
        }
        else repaint();
    }
    /**
     * Checkbox changes need no handling here because the OK branch of actionPerformed reads every
     * group's state when it runs.
     */
    public void itemStateChanged(ItemEvent e){}
    
    class DlDispose extends WindowAdapter{
        /**
         * The close box only disposes, so it behaves like cancel: no static setting and no chngfl
         * are written.
         */
        public void  windowClosing(WindowEvent e){
            dispose();
        }
    }
}
