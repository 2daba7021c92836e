/*
 * Runs a patience card game in an applet. A background thread loads a 13-by-4 card sheet and a
 * sheet of card backs through a MediaTracker, cuts them into one image per card, and then play
 * begins. Game state lives in the integer arrays te, st, ba, di and sq, where each card is a
 * number from 1 to 52 and 0 marks an empty slot. Mouse handlers turn presses, drags and clicks
 * into moves, which checkset and daiken test for legality. After each change, cardcheck looks for
 * any remaining move and playgame redraws the off-screen board gbf, which paint copies inside the
 * border drawn by dspset.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

public class esthaven
  extends    Applet
  implements ActionListener,
             MouseListener,
             MouseMotionListener,
             Runnable {
	private static final long serialVersionUID = 1L;
	//  Instance Variables
    Image[] cardimg = new Image[54];
    Image[] darkimg = new Image[54];
    /**
     * Card backs cut from back.gif; only the first backmax entries are filled, and backnum picks
     * the one drawn for face-down cards.
     */
    static Image[] backimg = new Image[13];
    Image cdimg, bkimg, dkimg;
    Graphics gfix, gbf, gdr;
    Image imgfix, imgbf, imgdr;
    MediaTracker mt;
    Thread th = null;
    /**
     * Load and play phase: 0 while the sheets load, 1 while cards are cut, 2 during play, and 3–17
     * while the congratulation text is animated; it stays above 2 until restart sets it back.
     */
    int mtnum;
    /**
     * Column i keeps its card count in ba[0][i] and its cards, from top of screen downward, in
     * ba[1..count][i]; with 31 rows a column holds at most 30 cards, which is why moves are
     * checked against 30.
     */
    int[][] ba = new int[31][7];
    /**
     * Face-down draw pile: te[0..tenum-1] holds cards, and te[tenum-1] is the one shown and taken.
     */
    int[] te = new int[32];
    /**
     * Face-up pile of drawn cards, filled like te, with st[stnum-1] on top.
     */
    int[] st = new int[32];
    /**
     * One column per foundation: di[0] holds the suit index, di[1] the rank and di[2] the card
     * number of its top card; all three are 0 while the foundation is empty.
     */
    int[][] di = new int[3][4];
    /**
     * Row in ba of the first face-up card of each column; rows above it are drawn as backs, and
     * only rows from it downward can be picked.
     */
    int[] sq = new int[7];
    static int cdw, cdh, backmax, backnum;
    /**
     * chngfl is cleared before the settings dialog opens and read after it returns; tefl allows st
     * to be turned back into te once te is empty.
     */
    static boolean chngfl, tefl;
    /**
     * stfl selects the suit rule in checkset and bafl what an empty column accepts. sqfl decides
     * which face-up cards can be picked up: 1 allows the first face-up card, 2 any face-up card,
     * and the last card can always be moved.
     */
    static int stfl, bafl, sqfl;
    /**
     * When false, cardcheck always reports a move, so the no-move message never shows.
     */
    static boolean msgfl;
    /**
     * w is the horizontal gap between piles and h the vertical step between fanned cards. difst is
     * the rank that starts a foundation, and tenum, stnum and dinum are the card counts of te, st
     * and all foundations together.
     */
    int w, h, dinum, tenum, stnum, difst, teuse;
    Button trybt, setbt;
    /**
     * Pixel origins of the column row, te, the foundations and st. disth is the height left for
     * fanning a column, and dspm is how many cards fit at step h before the step is shrunk.
     */
    int bax, bay, tex, tey, dix, diy, stx, sty, disth, dsh, dspm = 21;
    /**
     * chox and choy are the column (or foundation) and row hit by the last press, and prspl the
     * area it hit (1 te, 2 st, 3 column, 4 foundation). dr1stx and dr1sty keep the press point so
     * release can tell a click from a drag.
     */
    int chox, choy, prspl, bfpl, dr1stx, dr1sty;
    /**
     * finishfl false shows the no-move message. drgst is set by a press on a card that can be
     * lifted and cleared on the first drag event, when the board without the lifted cards is
     * rendered once.
     */
    boolean dspfl, finishfl, drgst;
    int drx, dry, distx, disty;
    /**
     * chofl marks a card selected by a click. bfpl says where that card lies (1 te, 2 st, 3 column
     * bfx at row bfy), and playgame draws it darkened.
     */
    boolean kanfl, chofl;
    int bfx, bfy;
    /**
     * Hint mode flag and the count of right clicks that arm it; mouseMoved clears both.
     */
    boolean hntfl;
    int hntcnt;
    /**
     * Offset of the board image inside the applet; mouse coordinates are shifted by it so they
     * match board coordinates.
     */
    final int zx = 8, zy = 38;
    int allx, ally;
    Font f1 = new Font("TimesRoman", Font.BOLD, 30);
    String kans = "CONGRATULATION!";
    /**
     * Pixel width of the congratulation text in f1, used to centre it.
     */
    int kanlen = getFontMetrics(f1).stringWidth(kans);

    /**
     * Sizes the play area, creates three off-screen images, adds the two buttons and listeners,
     * and registers both sheets with tracker ID 0 so run can wait for them. imgfix covers the
     * whole applet, imgbf holds the board, and imgdr holds the board behind a dragged card.
     */
    public void init() {
        setLayout(null);
	    // Play area size: 8 pixels of border on each side, plus 38 pixels above and 23 below for
	    // the title bar and footer.
	    allx = getSize().width  - 16;
	    ally = getSize().height - 61;
        setBackground(new Color(208, 158, 0));
        setForeground(Color.black);
        imgfix = createImage(getSize().width, getSize().height);
        gfix = imgfix.getGraphics();
        // The background set last, a dark green, is what getBackground() returns for every board
        // fill.
        setBackground(new Color(0, 128, 0));
        setForeground(Color.black);
        imgbf = createImage(allx, ally);
        gbf = imgbf.getGraphics();
        imgdr = createImage(allx, ally);
        gdr = imgdr.getGraphics();
        dspfl = true; mtnum = 0; difst = 1; msgfl = true;
        this.add(trybt = new Button("開　始")); 
        trybt.setBounds(50, 10, 60, 20);
        this.add(setbt = new Button("設　定")); 
        setbt.setBounds(130, 10, 60, 20);
        trybt.addActionListener(this); 
        setbt.addActionListener(this); 
        this.addMouseListener(this); 
        this.addMouseMotionListener(this); 
        mt = new MediaTracker(this);
        // Both sheets are requested relative to the applet's code base.
        cdimg = getImage(getCodeBase(), "trump.gif");
        mt.addImage(cdimg, 0);
        bkimg = getImage(getCodeBase(), "back.gif");
        mt.addImage(bkimg, 0);
        // The frame and texts are drawn once into imgfix; paint only overlays the board on top of
        // them.
        backnum = 1; dspset(gfix);
    }
    
    /**
     * Builds all card images once the sheets are loaded, then derives the layout from the card
     * size cdw by cdh. Each card is cut from the sheet and from its darkened copy, and each crop
     * goes to tracker ID 1 so run can wait for them before play starts.
     */
    public void cardini() {
        int i, j, k;
        mt = new MediaTracker(this);
        // dkimg is the whole sheet passed through DarkFilter; its crops become darkimg.
        ImageFilter filter = new DarkFilter();
        ImageProducer producer =
            new FilteredImageSource(cdimg.getSource(), filter);
        dkimg = createImage(producer);
        mt.addImage(dkimg, 1);
        for (i = 0; i < 4; ++i) {
            for (j = 0; j < 13; ++j) {
                // Row i of the sheet is the suit and column j the rank, so card number k = i*13 +
                // j + 1. For example, the fourth card of the second row is 1*13 + 3 + 1 = 17,
                // which checkset reads back as rank 4, suit 1.
                k = i * 13 + j + 1;
                cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(),
                    new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
    		    darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(),
                    new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
		        mt.addImage(cardimg[k], 1);
		        mt.addImage(darkimg[k], 1);
            }
        }
        // Backs sit side by side in back.gif, one card width apart.
        for (i = 0; i < backmax; ++i) {
            backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
                new CropImageFilter(i * cdw, 0, cdw, cdh)));
            mt.addImage(backimg[i], 1);
        }
        // Eight card widths (te and the seven columns) plus 55 pixels of margin are taken from the
        // width, and the rest is split into six gaps.
        w = (allx - 8 * cdw - 55) / 6;
        // The height below two card rows is divided into dspm-1 steps, then clamped between
        // cdh/6.4 and cdh/5+1. With cdh = 96 and 300 free pixels, h = 300/20 = 15, which lies
        // inside 15..20.
        h = (ally - cdh * 2 - 10) / (dspm - 1); 
        if (h < (int)(cdh / 6.4)) {
            h = (int)(cdh / 6.4);
        }
        else if (h > cdh / 5 + 1) {
            h = cdh / 5 + 1;
        }
        // dspm becomes the number of cards that fit at the clamped step; with the numbers above,
        // 300/15 + 1 = 21.
        dspm = (ally - cdh * 2 - 10) / h + 1;
	    // te sits at the left and the columns start one card width plus 25 pixels to its right.
	    // The foundations start above the second column, and st lies below te.
	    tex = (allx - 8 * cdw - 25 - 6 * w) / 2; diy = 5; bax = tex + cdw + 25; 
        bay = diy + cdh + 5; dix = bax + cdw + w; tey = bay; stx = tex; 
	    sty = tey + cdh + w; disth = ally - bay - cdh;
	    // Default rules: any card may go on an empty column, st cannot be turned back, suits
	    // alternate by parity, and any face-up card can be moved.
	    bafl = 2; tefl = false; stfl = 1; sqfl = 2; restart();
    }
    
    /**
     * Clears every pile and counter and deals a new game; setting mtnum to 2 ends a finished
     * game's congratulation state.
     */
    public void restart() {
        int i, j;
        for (i = 0; i < 7; ++i) {
            for (j = 0; j < 31; ++j) {
                ba[j][i] = 0;
            }
        }
        for (i = 0; i < 4; ++i) {
            for (j = 0; j < 3; ++j) {
                di[j][i] = 0;
            }
        }
	    for (i = 0; i < 32; ++i) {
            te[i] = 0; st[i] = 0;
	    }
	    tenum = 31; dinum = 0; stnum = 0;
        chofl = false; finishfl = true; kanfl = false;
	    teuse = 0; hntfl = false; hntcnt = 0; mtnum = 2;
	    // cardcheck returns true while te holds cards, so with 31 cards in te the first deal is
	    // kept.
	    do {
            cardset();
	    } while (!cardcheck());
    }
    
    /**
     * Shuffles card numbers 1–52 and deals them: three to each column, all face-down except the
     * third, and the remaining 31 into te.
     */
    public void cardset() {
        int[] rd = new int[52];
        int i, j, num, es;
        for (i = 0; i < 52; ++i) {
            rd[i] = i + 1;
        }
        // Each step swaps rd[i] with a random entry from rd[i..51], so every order of the deck is
        // equally likely.
        for (i = 0; i < 51; ++i) {
            num = (int)(Math.random() * (52 - i));
            es = rd[num + i];
            rd[num + i] = rd[i];
            rd[i] = es;
        }
        num = 0;
        for (i = 0; i < 7; ++i) {
            for (j = 0; j < 3; ++j) {
                ba[j + 1][i] = rd[num]; ++num;
            }
            // Count and first face-up row are both 3, so only the bottom card of each column
            // shows.
            ba[0][i] = 3; sq[i] = 3;
        }
	    for (i = 0; i < 31; ++i) {
            te[i] = rd[num]; ++num;
	    }
    }

    /**
     * Overlays the current board onto the framed image and shows the result; every drawing method
     * renders into gbf and calls repaint to get here.
     */
    public void paint(Graphics g) {
        gfix.drawImage(imgbf, zx, zy, this);
	    g.drawImage(imgfix, 0, 0, this);
    }
    
    /**
     * Skips the default clearing of the applet, so the full-size image is drawn without flicker.
     */
    public void update(Graphics g) {
	    paint(g);
    }
    
    /**
     * Starts the loading thread only before play begins; from phase 2 on, run is started by
     * playgame instead.
     */
    public void start() {
        if (th == null && mtnum < 2) {
	      th = new Thread(this);
	      th.start();
	    }
        repaint();
    }
    
    /**
     * Keeps th set while loading, so start does not launch a second loader.
     */
    public void stop() {
        if (th != null && mtnum >= 2) {
            th = null;
        }
    }

    public void destroy() {
        gfix.dispose(); gbf.dispose(); gdr.dispose();
	    removeMouseListener(this);
	    removeMouseMotionListener(this);
    }

    /**
     * In phases 0 and 1, polls the tracker every 500 ms while openwait blinks a message, then cuts
     * the cards and starts play. In phase 2 it plays the congratulation animation instead,
     * revealing one more letter every 150 ms.
     */
    public void run() {
        int i;
        if (mtnum < 2) {
            dspfl = true;
            while (true) {
                // checkID with true also starts loading any ID 0 images not yet requested.
                if (mt.checkID(0, true)) {
                    break;
                }
                openwait(gbf); 
                try {
                    Thread.sleep(500);
		        } catch(InterruptedException e) {}
            }
            // The sheet holds 13 cards across and 4 down; the +1 keeps the size right if the sheet
            // is one pixel short, e.g. a width of 935 gives 936/13 = 72.
            cdw = (cdimg.getWidth(this) + 1) / 13;
            cdh = (cdimg.getHeight(this) + 1) / 4;
            // backmax is capped at 13 so it fits backimg.
            backmax = (bkimg.getWidth(this) + 1) / cdw;
            if (backmax > 13) {
                backmax = 13;
            }
            // mtnum 1 switches openwait's text; cardini then lays out the board and deals the
            // first game.
            mtnum = 1; openwait(gbf); cardini();
            while (true) {
        		if (mt.checkID(1, true)) {
                    break;
                }
                openwait(gbf); 
                try {
                    Thread.sleep(500);
        		} catch(InterruptedException e) {}
            }
            // stop() clears th so later starts do not reload, and playgame draws the first deal.
            mtnum = 2; stop(); playgame(gbf); return;
        }
        // Each step raises mtnum from 3 up to 17, so kansei shows 1 to 15 letters of the 15-letter
        // text. mtnum stays at 17, which makes later redraws show the whole text at once.
        if (mtnum == 2) {
            for (i = 0; i < 15; ++i) {
                ++mtnum; kansei(gbf); 
                try {
                    Thread.sleep(150);
        		} catch(InterruptedException e) {}
            }
            stop();
        }
    }

    /**
     * Clears the board but draws the wait message only on every other call, so calls every 500 ms
     * make it blink; the text shows whether images are loading or being cut.
     */
    public void openwait(Graphics g) {
        g.setColor(getBackground()); g.fillRect(0, 0, allx, ally);
        g.setFont(new Font("TimesRoman", Font.BOLD, 26));
        g.setColor(new Color(255, 255, 0));
        if (!dspfl) {
            dspfl = true;
        }
        else {
            dspfl = false;
    	    if (mtnum == 0) {
        		g.drawString("Loading .....", (allx - 130) / 2, (ally - 120) / 2);
    	    }
    	    else {
        		g.drawString("Setting .....", (allx - 130) / 2, (ally - 120) / 2);
    	    }
        }
        repaint();
    }

    /**
     * Draws the first mtnum-2 letters of the congratulation text over the board without clearing,
     * so each call extends the text already shown.
     */
    public void kansei(Graphics g) {
        g.drawString(kans.substring(0, mtnum - 2), (allx - kanlen)/ 2, ally / 2);
	    repaint();
    }

    /**
     * Paints the gold surround, the outer frame, the title bar line, the title and footer texts,
     * and a two-pixel bevel around the play area at zx, zy.
     */
    public void dspset(Graphics g) {
        g.setColor(new Color(208, 158, 0));
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(Color.black); 
        g.drawRect(5, 5, getSize().width - 11, getSize().height - 26);
        g.drawLine(5, 35, allx + 10, 35);
        g.setFont(new Font("TimesRoman", Font.BOLD, 26));
        g.drawString("E  A  S  T  H  A  V  E  N", allx - 485, 30);
        g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        g.drawString("E a s t h a v e n  Ver1.0", 15, ally + 54);
        g.drawString("Copyright (c) 2006- Taro  All rights reserved", allx - 235, ally + 54);
        g.setColor(new Color(0, 96, 0));
        g.drawLine(6, 36, allx + 9, 36); 
        g.drawLine(6, 37, allx + 8, 37); 
        g.drawLine(6, 38, 6, ally + 39); 
        g.drawLine(7, 38, 7, ally + 38);
        g.setColor(new Color(0, 158, 0));
        g.drawLine(allx + 9, 37, allx + 9, ally + 39);
        g.drawLine(allx + 8, 38, allx + 8, ally + 39);
        g.drawLine(8, ally + 38, allx + 7, ally + 38);
        g.drawLine(7, ally + 39, allx + 7, ally + 39);
    }

    /**
     * Redraws the whole board into gbf from the game arrays: the counter, foundation tops, te, st
     * and the seven columns, plus the no-move message and the finish text. A card selected through
     * chofl is drawn from darkimg; in a column, each card from row bfy down is darkened.
     */
    public void playgame(Graphics g) {
        g.setColor(getBackground());
	    g.fillRect(0, 0, allx, ally);
	    g.setColor(Color.black);
        int i, j, prx, pry, mai;
        g.setFont(new Font("TimesRoman", Font.BOLD, 14));
        // Count of cards not yet on a foundation.
        g.drawString("残り枚数：" + (52 - dinum), dix + (cdw + w) * 4, diy + 20);
        g.setColor(new Color(0, 158, 0));
        for (i = 0; i < 4; ++i) {
    	    prx = dix + i * (cdw + w);
    	    if (di[2][i] == 0) {
                g.drawRect(prx, diy, cdw - 1, cdh - 1);
    	    }
    	    else {
                g.drawImage(cardimg[di[2][i]], prx, diy, this);
    	    }
        }
        // With te empty, its slot shows an X, or a ring when st can be turned back (tefl set, st
        // not empty, game not finished).
        if (tenum == 0) {
            g.drawRect(tex, tey, cdw - 1, cdh - 1);
            if (!tefl || dinum == 52) {
                batu(g);
            }
            else {
        		if (stnum > 0) {
                    maru(g);
        		}
        		else {
                    batu(g);
        		}
            }
            g.setColor(new Color(0, 158, 0));
        }
        else {
            // The back is drawn first and then covered by the face of te's top card.
            g.drawImage(backimg[backnum], tex, tey, this);
            if (chofl && bfpl == 1) {
                g.drawImage(darkimg[te[tenum - 1]], tex, tey, this);
            }
            else {
    		    g.drawImage(cardimg[te[tenum - 1]], tex, tey, this);
        	}
        }
        if (stnum == 0) {
            g.drawRect(stx, sty, cdw - 1, cdh - 1);
        }
        else {
            if (chofl && bfpl == 2) {
                g.drawImage(darkimg[st[stnum - 1]], stx, sty, this);
    		}
            else {
        		g.drawImage(cardimg[st[stnum - 1]], stx, sty, this);
    		}
        }
        for (i = 0; i < 7; ++i) {
            prx = bax + i * (cdw + w);
            mai = ba[0][i];
            if (mai > 0) {
                dsh = h;
    		    // Columns longer than dspm are squeezed to fit in disth: with disth = 300 and 25
    		    // cards, the step is 300/24 + 1 = 13.
    		    if (mai > dspm) {
                    dsh = disth / (mai - 1)  + 1;
                }
    		    if (chofl && bfpl == 3 && bfx == i) {
                    for (j = 1; j <= mai; ++j) {
        		        pry = bay + j * dsh - dsh;
                        if (j >= bfy) {
            			    g.drawImage(darkimg[ba[j][i]], prx, pry, this);
                        }
                        else if (j >= sq[i]) {
            			    g.drawImage(cardimg[ba[j][i]], prx, pry, this);
                        }
            		    else {
                            g.drawImage(backimg[backnum], prx, pry, this);
            		    }
                    }
                }
                else {
                    for (j = 1; j <= mai; ++j) {
        		        pry = bay + j * dsh - dsh;
                        if (j >= sq[i]) {
            			    g.drawImage(cardimg[ba[j][i]], prx, pry, this);
                        }
                        else {
                            g.drawImage(backimg[backnum], prx, pry, this);
        		        }
            	    }
                }
            }
            else {
                g.drawRect(prx, bay, cdw - 1, cdh - 1);
    		}
        }
        if (!finishfl) {
            g.setColor(Color.red);
            g.setFont(new Font("TimesRoman", Font.BOLD, 14));
            g.drawString("これ以上、置けません。", dix + (cdw + w) * 4, diy + 50);
        }
        // Once every card is on a foundation, the first redraw in phase 2 starts run to animate
        // the text; later redraws, with mtnum above 2, draw it whole.
        if (dinum == 52) {
            g.setColor(Color.black);
            g.setFont(f1);
            if (mtnum == 2) {
                th = new Thread(this); th.start();
            }
            else {
                g.drawString(kans, (allx - kanlen) / 2, ally / 2);
            }
    	    finishfl = true;
        }
	    repaint();
    }

    /**
     * Draws a red X, inset 10 pixels, across the te slot, centred vertically; each stroke is seven
     * one-pixel lines side by side.
     */
    public void batu(Graphics g) {
        g.setColor(Color.red);
        int xx1 = tex + 10, yy1 = tey + 10 + cdh / 2 - cdw / 2, 
        xx2 = tex + cdw - 16, yy2 = tey + cdh / 2 + cdw / 2 - 10;
        g.drawLine(xx1, yy1, xx2, yy2);
        g.drawLine(xx1 + 1, yy1, xx2 + 1, yy2);
        g.drawLine(xx1 + 2, yy1, xx2 + 2, yy2);
        g.drawLine(xx1 + 3, yy1, xx2 + 3, yy2);
        g.drawLine(xx1 + 4, yy1, xx2 + 4, yy2);
        g.drawLine(xx1 + 5, yy1, xx2 + 5, yy2);
        g.drawLine(xx1 + 6, yy1, xx2 + 6, yy2);
        g.drawLine(xx1, yy2, xx2, yy1);
        g.drawLine(xx1 + 1, yy2, xx2 + 1, yy1);
        g.drawLine(xx1 + 2, yy2, xx2 + 2, yy1);
        g.drawLine(xx1 + 3, yy2, xx2 + 3, yy1);
        g.drawLine(xx1 + 4, yy2, xx2 + 4, yy1);
        g.drawLine(xx1 + 5, yy2, xx2 + 5, yy1);
        g.drawLine(xx1 + 6, yy2, xx2 + 6, yy1);
    }

    /**
     * Draws a green ring in the te slot: a filled disc of diameter cdw-20, with a disc 10 pixels
     * smaller in the board's background green laid on top.
     */
    public void maru(Graphics g) {
        g.setColor(new Color(0, 255, 0));
        g.fillOval(tex + 10, tey + 10 + cdh / 2 - cdw / 2, 
	        cdw - 20, cdw - 20);
        g.setColor(new Color(0, 128, 0));
        g.fillOval(tex + 15, tey + 15 + cdh / 2 - cdw / 2, 
            cdw - 30, cdw - 30);
    }

    /**
     * Starts the image shown behind a dragged card: background, counter, foundations and the
     * no-move message. One of the three methods below adds the piles.
     */
    public void dragimgfx(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, allx, ally);
        g.setColor(Color.black);
	    int i, prx;
        g.setFont(new Font("TimesRoman", Font.BOLD, 14));
        g.drawString("残り枚数：" + (52 - dinum), dix + (cdw + w) * 4, diy + 20);
        g.setColor(new Color(0, 158, 0));
        for (i = 0; i < 4; ++i) {
            prx = dix + i * (cdw + w);
            if (di[2][i] == 0) {
                g.drawRect(prx, diy, cdw - 1, cdh - 1);
        	}
        	else {
                g.drawImage(cardimg[di[2][i]], prx, diy, this);
        	}
        }
        if (!finishfl) {
            g.setColor(Color.red);
            g.drawString("これ以上、置けません。", dix + (cdw + w) * 4, diy + 50);
        }
    }

    /**
     * Draws te, st and the columns as they look with te's top card lifted. te shows its second
     * card, or an empty slot with its X or ring when fewer than two cards remain.
     */
    public void dragimgte(Graphics g) {
        g.setColor(new Color(0, 158, 0));
        int i, j, prx, pry, mai;
        if (tenum < 2) {
            g.drawRect(tex, tey, cdw - 1, cdh - 1);
            if (!tefl) {
        		batu(g);
            }
            else if (stnum > 0) {
                maru(g);
            }
            else {
                batu(g);
    		}
            g.setColor(new Color(0, 158, 0));
        }
        else {
            g.drawImage(cardimg[te[tenum - 2]], tex, tey, this);
        }
        if (stnum == 0) {
            g.drawRect(stx, sty, cdw - 1, cdh - 1);
        }
        else {
            g.drawImage(cardimg[st[stnum - 1]], stx, sty, this);
        }
        for (i = 0; i < 7; ++i) {
            prx = bax + i * (cdw + w);
            mai = ba[0][i];
    	    if (mai > 0) {
                dsh = h;
        		if (mai > dspm) {
                    dsh = disth / (mai - 1)  + 1;
        		}
                for (j = 1; j <= mai; ++j) {
                    pry = bay + j * dsh - dsh;
                    if (j >= sq[i]) {
            			g.drawImage(cardimg[ba[j][i]], prx, pry, this);
    				}
                    else {
            			g.drawImage(backimg[backnum], prx, pry, this);
                    }
                }
            }
            else {
                g.drawRect(prx, bay, cdw - 1, cdh - 1);
    		}
        }
    }

    /**
     * Same for a run lifted from column chox: rows from choy down are left out, and when choy is 1
     * the column is drawn as an empty slot.
     */
    public void dragimgba(Graphics g) {
        g.setColor(new Color(0, 158, 0));
        int i, j, prx, pry, mai;
        if (tenum == 0) {
            g.drawRect(tex, tey, cdw - 1, cdh - 1);
            if (!tefl) {
        		batu(g);
            }
            else {
                if (stnum > 0) {
                    maru(g);
    			}
                else {
                    batu(g);
    			}
            }
            g.setColor(new Color(0, 158, 0));
        }
        else {
            g.drawImage(cardimg[te[tenum - 1]], tex, tey, this);
        }
        if (stnum == 0) {
            g.drawRect(stx, sty, cdw - 1, cdh - 1);
        }
        else {
            g.drawImage(cardimg[st[stnum - 1]], stx, sty, this);
    	}
        for (i = 0; i < 7; ++i) {
            prx = bax + i * (cdw + w);
            mai = ba[0][i];
    	    if (mai > 0) {
                dsh = h;
        		if (mai > dspm) {
                    dsh = disth / (mai - 1)  + 1;
        		}
                if (chox != i) {
    		        for (j = 1; j <= mai; ++j) {
            		    pry = bay + j * dsh - dsh;
                        if (j >= sq[i]) {
                            g.drawImage(cardimg[ba[j][i]], prx, pry, this);
    					}
    	                else {
            			    g.drawImage(backimg[backnum], prx, pry, this);
    					}
                    }
                }
                else {
                    if (choy != 1) {
        		        for (j = 1; j < choy; ++j) {
                		    pry = bay + j * dsh - dsh;
                            if (j >= sq[i]) {
                                g.drawImage(cardimg[ba[j][i]], prx, pry, this);
        					}
        	                else {
            				    g.drawImage(backimg[backnum], prx, pry, this);
    						}
                        }
                    }
                    else {
                    	g.drawRect(prx, bay, cdw - 1, cdh - 1);
                    }
                }
            }
            else {
                g.drawRect(prx, bay, cdw - 1, cdh - 1);
    		}
        }
    }

    /**
     * Same for st's top card lifted: st shows its second card, or an empty slot.
     */
    public void dragimgst(Graphics g) {
        g.setColor(new Color(0, 158, 0));
        int i, j, prx, pry, mai;
        if (tenum == 0) {
            g.drawRect(tex, tey, cdw - 1, cdh - 1);
            if (!tefl) {
        		batu(g);
            }
            else {
        		if (stnum > 0) {
                    maru(g);
    			}
                else {
                    batu(g);
    			}
            }
            g.setColor(new Color(0, 158, 0));
        }
        else {
            g.drawImage(cardimg[te[tenum - 1]], tex, tey, this);
    	}
        if (stnum <= 1) {
            g.drawRect(stx, sty, cdw - 1, cdh - 1);
        }
        else {
            g.drawImage(cardimg[st[stnum - 2]], stx, sty, this);
        }
        for (i = 0; i < 7; ++i) {
            prx = bax + i * (cdw + w);
            mai = ba[0][i];
    	    if (mai > 0) {
                dsh = h;
        		if (mai > dspm) {
                    dsh = disth / (mai - 1)  + 1;
        		}
                for (j = 1; j <= mai; ++j) {
                    pry = bay + j * dsh - dsh;
    	            if(j >= sq[i]) {
            		    g.drawImage(cardimg[ba[j][i]], prx, pry, this);
    	            }
        	        else {
            		    g.drawImage(backimg[backnum], prx, pry, this);
    	            }
                }
            }
            else {
                g.drawRect(prx, bay, cdw - 1, cdh - 1);
    		}
        }
    }

    /**
     * Each drag event restores gbf from imgdr and draws the lifted card at drx, dry, so no trail
     * is left behind.
     */
    public void dragamete(Graphics g) {
	    g.drawImage(imgdr, 0, 0, this);
        g.drawImage(cardimg[te[tenum - 1]], drx, dry, this);
    }

    /**
     * Draws the lifted run from row choy to the column's last card, using the column's own fanning
     * step so the cards keep their spacing.
     */
    public void dragameba(Graphics g) {
	    g.drawImage(imgdr, 0, 0, this);
        int i;
        int mai = ba[0][chox];
        dsh = h;
        if (mai > dspm) {
            dsh = disth / (mai - 1) + 1;
        }
        for (i = choy; i <= mai; ++i) {
            g.drawImage(cardimg[ba[i][chox]], drx, dry + (i - choy) * dsh, this);
        }
    }

    /**
     * As dragamete, for st's top card.
     */
    public void dragamest(Graphics g) {
	    g.drawImage(imgdr, 0, 0, this);
        g.drawImage(cardimg[st[stnum - 1]], drx, dry, this);
    }

    /**
     * Start deals a new game at once. Settings opens SetEhv, and a new game is dealt only if
     * chngfl is set by the time setVisible returns.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == trybt) {
    	    restart(); playgame(gbf);
    	}
    	else if (e.getSource() == setbt) {
    	    chngfl = false;
    	    SetEhv setei = new SetEhv(getFrame(), "設　　定　　変　　更", true);
    	    setei.setVisible(true);
    	    if (chngfl) {
                chngfl = false; restart(); playgame(gbf);
    	    }
    	}
    }

    /**
     * Records where a press lands so release and drag can act on it. prspl gives the area, chox
     * and choy the column and row (or the foundation index in chox), and distx, disty the grab
     * offset inside the card. drgst is set only when a card that can be lifted was hit.
     */
    public void mousePressed(MouseEvent e) {
        int x = e.getX() - zx, y = e.getY() - zy;
        drgst = false;
        int i, j, mai, sitenx = 0, siteny = 0, taka = 0; 
        chox = 0; choy = 0; prspl = 0; dr1stx = x; dr1sty = y;
        // Hit boxes include both edges, so a point on a shared border goes to the first test that
        // matches.
        if (x >= tex && x <= tex + cdw
        && y >= tey && y <= tey + cdh) {
            prspl = 1; distx = x - tex; disty = y - tey; drgst = true;
    	}
    	else if (x >= stx && x <= stx + cdw
        && y >= sty && y <= sty + cdh) {
            prspl = 2; distx = x - stx; disty = y - sty; drgst = true;
    	}
    	else if (x >= bax && x <= bax + cdw * 7 + w * 6
        && y >= bay && y <= bay + 17 * h + cdh) { 
            // Only face-up rows from sq[i] down are tested. Each covers one fanning step, except
            // the last, which covers a whole card height.
            for (i = 0; i < 7; ++i) {
                sitenx = bax + i * (cdw + w);
                if (x >= sitenx && x <= sitenx + cdw) {
                    mai = ba[0][i]; chox = i;
                    if (mai == 0) {
                        if (y >= bay && y <= bay + cdh) {
                            // An empty column records prspl 3 with choy 0, which later lets it act
                            // as a target but not as a source.
                            prspl = 3; return;
                        }
                    }
                    else if (mai > 0) {
                        dsh = h;
                        if (mai > dspm) {
        			        dsh = disth / (mai - 1)  + 1;
        		        }
                        for (j = sq[i]; j <= mai; ++j) {
                            taka = dsh;
                            if (j == mai) {
                                taka = cdh;
                            }
        	                siteny = bay + j * dsh - dsh;
        	                if (y >= siteny && y < siteny + taka) {
        	                    drgst = true; choy = j; distx = x - sitenx; 
                                disty = y - siteny; prspl = 3; return;
                            }
                        }
                    }
                }
            }
        }
        else if (x > dix && x <= dix + 3 * (cdw + w) + cdw
        && y > diy && y <= diy + cdh) {
            // A press on a foundation is recorded, but no branch lifts a card from one.
            for (i = 0; i < 4; ++i) {
                sitenx = dix + i * (cdw + w);
                if (x >= sitenx && x <= sitenx + cdw) {
                    chox = i; prspl = 4; return;
                }
            }
        }
    }

    /**
     * Finds the target area the same way as mousePressed, into rlspl, canx and cany, then handles
     * either a click or a drop. A release within 6 pixels of the press, on the same pile and row,
     * is a click. The first click on a top or last card sends it to a foundation if it fits,
     * otherwise selects it; a second click moves the selection to the clicked place.
     */
    public void mouseReleased(MouseEvent e) {
        int x = e.getX() - zx, y = e.getY() - zy;
        int rlspl = 0, i, j, taka = 0, siteny = 0, sitenx = 0, canx = 0, 
            cany = 0, num, bfnum, mai, nxnum;
        if (x >= tex && x <= tex + cdw
    	&& y >= tey && y <= tey + cdh) {
            rlspl = 1;
        }
        else if (x >= stx && x <= stx + cdw
        && y >= sty && y <= sty + cdh) {
            rlspl = 2;
        }
        else if (x >= bax && x <= bax + cdw * 7 + w * 6
        && y >= bay && y <= bay + 17 * h + cdh) { 
            l1: for (i = 0; i < 7; ++i) {
                sitenx = bax + i * (cdw + w);
                if (x >= sitenx && x <= sitenx + cdw) {
                    mai = ba[0][i]; canx = i;
                    if (mai == 0) {
                        if (y >= bay && y <= bay + cdh) {
                            rlspl = 3; break l1;
                        }
                    }
                    else if (mai > 0) {
                        dsh = h;
                        if (mai > dspm) {
        			        dsh = disth / (mai - 1)  + 1;
        		        }
                        for (j = sq[i]; j <= mai; ++j) {
                            taka = dsh;
                            if (j == mai) {
                                taka = cdh;
                            }
        	                siteny = bay + j * dsh - dsh;
        	                if (y >= siteny && y < siteny + taka) {
        	                    rlspl = 3; cany = j; break l1;
                            }
                        }
                    }
                }
            }
        }
        else if (x > dix && x <= dix + 3 * (cdw + w) + cdw
        && y > diy && y <= diy + cdh) {
            l2: for (i = 0; i < 4; ++i) {
                sitenx = dix + i * (cdw + w);
                if (x >= sitenx && x <= sitenx + cdw) {
                    canx = i; rlspl = 4; break l2;
                }
            }
        }
        // Distance moved since the press.
        int sitx = Math.abs(x - dr1stx);
        int sity = Math.abs(y - dr1sty);
        if (sitx < 7 && sity < 7 && prspl > 0
        && chox == canx && choy == cany) {
            if (!chofl) {
	            switch (rlspl) {
	            case 1:
	                if (tenum > 0) {
		                num = te[tenum - 1];
            	        if (!daiken(num, 1, 1, true, 0)) {
                            chofl = true; bfpl = 1;
		                }
	                }
	                else if (tefl && stnum > 0) {
                        // With te empty and turning back allowed, a click on te reverses st into
                        // it. st[0], st[1] and st[2] become te[2], te[1] and te[0], so the first
                        // card put on st is drawn first again.
                        for (i = 0; i < stnum; ++i) {
	                        te[stnum - i - 1] = st[i]; st[i] = 0;
                        }
                        tenum = stnum; stnum = 0;
                    }
    	            break;
	            case 2: 
                    if (stnum > 0) {
	                    num = st[stnum - 1];
        		        if (!daiken(num, 2, 2, true, 0)) {
        	                chofl = true; bfpl = 2;
		                }
                    }
    	            break;
                case 3: 
                    // A column card goes straight to a foundation only if it is the last one;
                    // other rows are selected only when sqfl allows picking them.
                    mai = ba[0][canx];
                    if (mai > 0 && choy > 0) {
                        if (mai == cany) {
                            bfnum = ba[mai][canx];
                            if (!daiken(bfnum, 3, canx, true, 0)) {
                                chofl = true; bfpl = 3; bfx = canx; bfy = cany;
		                    }
                        }
                        else if (sqfl == 1) {
                            if (sq[canx] == cany) {
                                chofl = true; bfpl = 3; bfx = canx; bfy = cany;
                            }
                        }
                        else if (sqfl == 2) {
                            if (cany >= sq[canx]) {
                                chofl = true; bfpl = 3; bfx = canx; bfy = cany;
                            }
                        }
                    }
	                break;
	            }
            }
            else {
	            // Second click: the selected card or run moves to the clicked place if the move is
	            // legal; the selection is cleared either way.
	            switch (rlspl) {
	            case 2: 
                    if (bfpl == 1) {
                        if (tenum > 0) {
                            st[stnum] = te[tenum - 1]; --tenum; ++stnum;
                            te[tenum] = 0;
                            if (tenum == 0) {
                        	    ++teuse;
                            }
                        }
                    }
    	            break;
	            case 3:
                    // For an empty column mai is 0, so ba[0][canx], itself 0, is read and checkset
                    // treats the target as empty.
                    mai = ba[0][canx];
                    nxnum = ba[mai][canx];
                    switch (bfpl) {
                    case 1: 
                        if (checkset(nxnum, te[tenum - 1], 0, false)) {
                            if (mai < 30) {
                                --tenum; ++ba[0][canx];
                                ba[mai + 1][canx] = te[tenum];
                                te[tenum] = 0;
                                if (tenum == 0) {
                        	        ++teuse;
                                }
                                if (mai == 0) {
                                    sq[canx] = 1;
                                }
                            }
                        }
                        break;
                    case 2:
                        if (checkset(nxnum, st[stnum - 1], 0, false)) {
                            if (mai < 30) {
                                --stnum; ++ba[0][canx];
                                ba[mai + 1][canx] = st[stnum];
                                st[stnum] = 0;
                                if (mai == 0) {
                                    sq[canx] = 1;
                                }
                            }
                        }
                        break;
                    case 3:
                        // A run from row bfy to the end of column bfx is appended below the
                        // target's last card. If it started at the first face-up row, the card
                        // above it becomes the new first face-up card; row 0 means the column is
                        // now empty.
                        if (bfx != canx) {
                            if (checkset(nxnum, ba[bfy][bfx], 0, false)) {
                                num = ba[0][bfx];
                                // Run length is num - bfy + 1; for example, moving rows 4–6 onto a
                                // column of 10 cards needs 10 + 6 - 4 + 1 = 13 rows.
                                if (mai + num - bfy + 1 < 30) {
                                    for (i = bfy; i <= num; ++i) {
                                        ba[mai + i - bfy + 1][canx] = ba[i][bfx];
                                        ba[i][bfx] = 0;
                                    }
                                    if (sq[bfx] == bfy) {
                                        sq[bfx] = bfy - 1;
                                    }
                                    ba[0][canx] = mai + num - bfy + 1;
                                    ba[0][bfx] = bfy - 1;
                                    if (mai == 0) {
                                        sq[canx] = 1;
                                    }
                                }
                            }
                        }
                        break;
	                }
	                break;
	            // Clicking a foundation after selecting st or a column's last card tries only that
	            // foundation (dp = canx + 1).
	            case 4:
                    if (bfpl == 2) {
                        num = st[stnum - 1];
                        daiken(num, 2, stnum, true, canx + 1);
                    }
                    else if (bfpl == 3) {
                        if (ba[0][bfx] == bfy) {
                            num = ba[bfy][bfx];
                            daiken(num, 3, bfx, true, canx + 1);
                        }
                    }
        	        break;
	            }
                chofl = false;
            }
            // After each click action, the board is checked for remaining moves and redrawn.
            finishfl = cardcheck(); 
            playgame(gbf);
            return;
        }
        // Drop: prspl is the source and rlspl the destination; nothing happens while a click
        // selection is pending.
        if (prspl > 0 && !chofl) {
            switch (rlspl) {
            case 2:
                if (prspl == 1) {
                    if (tenum > 0) {
                        st[stnum] = te[tenum - 1]; ++stnum; --tenum;
                        te[tenum] = 0;
                        if (tenum == 0) {
                            ++teuse;
                        }
                    }
                }
	            break;
            case 3: 
                mai = ba[0][canx];
                nxnum = ba[mai][canx];
                switch (prspl) {
                case 1:
                    if (tenum > 0) {
                        if (checkset(nxnum, te[tenum - 1], 0, false)) {
                            if (mai < 30) {
                        		--tenum; ++ba[0][canx];
                                ba[mai + 1][canx] = te[tenum]; te[tenum] = 0;
                                if (tenum == 0) {
                        	        ++teuse;
                                }
                                if (mai == 0) {
                                    sq[canx] = 1;
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    if (stnum > 0) {
                        if (checkset(nxnum, st[stnum - 1], 0, false)) {
                            if (mai < 30) {
                        		--stnum; ++ba[0][canx];
                                ba[mai + 1][canx] = st[stnum]; st[stnum] = 0;
                                if (mai == 0) {
                                    sq[canx] = 1;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    // num is the source column's count and bfnum the lifted card. A run can always
                    // be moved from the last card, from the first face-up row under sqfl 1, or
                    // from any face-up row under sqfl 2.
                    num = ba[0][chox];
                    bfnum = ba[choy][chox];
                    if (chox != canx && bfnum > 0) {
                        boolean okfl = false;
                        if (choy == num) {
                            okfl = true;
                        }
                        else if (sqfl == 1) {
                            if (sq[chox] == choy) {
                                okfl = true;
                            }
                        }
                        else if (sqfl == 2) {
                            if (choy >= sq[chox]) {
                                okfl = true;
                            }
                        }
                        if (okfl && choy > 0) {
                            if (checkset(nxnum, bfnum, 0, false)) {
                                if (mai + num - choy + 1 <= 30) {
                                    for (i = choy; i <= num; ++i) {
                                        ba[mai + i - choy + 1][canx] = ba[i][chox];
                                        ba[i][chox] = 0;
                                    }
                                    ba[0][canx] = mai + num - choy + 1;
                                    ba[0][chox] = choy - 1;
                                    // Lifting the whole face-up part turns the card above it face
                                    // up.
                                    if (sq[chox] == choy) {
                                        sq[chox] = choy - 1;
                                    }
                                    if (mai == 0) {
                                        sq[canx] = 1;
                                    }
                                }
                            }
                        }
                    }
    	            break;
	            }
	            break;
	        // Dropping on a foundation tries only that foundation.
	        case 4:
                switch (prspl) {
                case 1:
                    if (tenum > 0) {
                        num = te[tenum - 1];
                        daiken(num, 1, 1, true, canx + 1);
                        if (tenum == 0) {
                        	++teuse;
                        }
                    }
                    break;
                case 2:
                    if (stnum > 0) {
                        num = st[stnum - 1];
                        daiken(num, 2, 2, true, canx + 1);
                    }
                    break;
                case 3:
                    mai = ba[0][chox];
                    if (mai == choy && mai > 0) {
                        num = ba[choy][chox];
                        daiken(num, 3, chox, true, canx + 1);
                    }
                    break;
                }
                break;
	        }
	    }
	    finishfl = cardcheck();
        playgame(gbf);
    }

    /**
     * Two right-button clicks in the strip above the right end of the board, with no mouse motion
     * between them, turn on hint mode; cardcheck then stores the move it finds as a selection,
     * which playgame darkens. Coordinates here are not shifted by zx and zy.
     */
    public void mouseClicked(MouseEvent e) {
        int x = e.getX(), y = e.getY(), p = e.getButton();
        if (x > allx + 10 && y < 10) {
            if (p == 3) {
                ++hntcnt;
                if (hntcnt == 2) {
                    hntcnt = 0; hntfl = true; chofl = false;
                    bfpl = 0; bfx = 0; bfy = 0; cardcheck();
                    playgame(gbf);
                }
            }
        }
    }

    /**
     * Any motion ends hint mode and restarts the click count; the hint selection itself is not
     * cleared here.
     */
    public void mouseMoved(MouseEvent e) {
        hntcnt = 0; hntfl = false;
    }

    public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) { }

    /**
     * While a card is lifted and no click selection is pending, moves it with the pointer, keeping
     * the grab offset. On the first drag event after a press, the board without the lifted cards
     * is rendered once into imgdr; later events only paste that image and draw the cards on top.
     */
    public void mouseDragged(MouseEvent e) {
        int x = e.getX() - zx, y = e.getY() - zy;
        if (prspl > 0 && !chofl) {
            drx = x - distx; dry = y - disty;
            if (drgst) {
                drgst = false;
	            dragimgfx(gdr);
	            switch (prspl) {
    	        case 1:
        	        if (tenum > 0) {
                        dragimgte(gdr);
        	        }
		            break;
	            case 2:
	                if (stnum > 0) {
                        dragimgst(gdr);
        	        }
		            break;
	            case 3: 
			        if (choy > 0) {
                        dragimgba(gdr);
        	        }
		            break;
	            }
            }
	        switch (prspl) {
    	    case 1:
        	    if (tenum > 0) {
                    dragamete(gbf);
        	    }
		        break;
	        case 2:
	            if (stnum > 0) {
                    dragamest(gbf);
        	    }
		        break;
	        case 3:
			    if (choy > 0) {
                    dragameba(gbf);
        	    }
		        break;
	        }
            repaint();
	    }
    }

    /**
     * Tells whether card bn may be placed under card nn in a column, with nn 0 meaning an empty
     * column. Ranks are (n-1)%13+1 and suits (n-1)/13. ud picks the rank step (0: one lower than
     * nn, 1: one higher, 2: either), akfl lets ranks wrap between king and ace, and stfl then
     * picks the suit rule. Example: nn = 25 (rank 12, suit 1) and bn = 11 (rank 11, suit 0) pass
     * with ud 0 and stfl 1, since suits 0 and 1 differ in parity.
     */
    public boolean checkset(int nn, int bn, int ud, boolean akfl) {
        boolean flg = false, ofl = false;
        if (bn > 0) {
            int nc = (nn - 1) % 13 + 1;
            int ns = (nn - 1) / 13;
            int bc = (bn - 1) % 13 + 1;
            int bs = (bn - 1) / 13;
            // Empty column: bafl 1 takes only kings and 2 takes anything. bafl 3 takes the rank
            // just below difst, or a king when difst is 1.
            if (nn == 0) {
                switch (bafl) {
                case 1:
                    if (bc == 13) {
                        flg = true;
                    }
                    break;
                case 2:
                    flg = true;
                    break;
                case 3:
                    if (difst == 1) {
                        if (bc == 13) {
                            flg = true;
                        }
                    }
                    else if (bc == difst - 1) {
                        flg = true;
                    }
                    break;
                }
            }
            else if (bc > 0) {
	            switch (ud) {
                case 0:
	                // With akfl, an ace counts as 14, so a king may go under it.
	                if (akfl) {
                        if (nc == 1) {
                            nc = 14;
                        }
                    }
                    if (bc + 1 == nc) {
                        ofl = true;
                    }
	                break;
                case 1:
                    if (akfl) {
                        if (nc == 13) {
                            nc = 0;
                        }
	                }
	                if (bc - 1 == nc) {
	                    ofl = true;
	                }
	                break;
                case 2:
	                if (akfl) {
                        if (bc == 1 && nc == 13
                        || bc == 13 && nc == 1) {
                            ofl = true;
                        }
	                }
	                if (!ofl) {
	                    if (bc - 1 == nc || bc + 1 == nc) {
                            ofl = true;
	                    }
	                }
	                break;
	            }
                if (ofl) {
                    // Suit rule: 0 same suit, 1 suit indexes of different parity, 2 same parity, 3
                    // any.
                    switch (stfl) {
                    case 0:
                        if (bs == ns) {
                            flg = true;
                        }
                        break;
                    case 1:
                        if (bs % 2 != ns % 2) {
                            flg = true;
                        }
                        break;
                    case 2:
                        if (bs % 2 == ns % 2) {
                            flg = true;
                        }
                        break;
                    case 3:
                        flg = true;
                        break;
                    }
                }
            }
        }
        return(flg);
    }

    /**
     * Tells whether card num can go onto a foundation; when ff is set, it also puts it there and
     * removes it from its source (pl 1 top of te, 2 top of st, 3 last card of column xx). dp 0
     * searches the four foundations in order and takes the first that fits; dp above 0 tests only
     * foundation dp-1. An empty foundation takes rank difst; otherwise the card must be the next
     * rank of the same suit.
     */
    public boolean daiken(int num, int pl, int xx, boolean ff, int dp) {
        int ncd = (num - 1) % 13 + 1;
        int nst = (num - 1) / 13;
        boolean sfl = false;
        int bst, bcd, stn = 0;
	    if (dp <= 0) {
        	for (int i = 0; i < 4; ++i) {
                bst = di[0][i];
                bcd = di[1][i];
        	    stn = i;
                // With difst 1, only aces open an empty foundation.
                if (bcd == 0) {
                    if (ncd == difst) {
                        sfl = true;break;
                    }
        	    }
        	    else {
                    if (bcd + 1 == ncd) {
                        if (bst == nst) {
                	        sfl = true;break;
                        }
                    }
                }
            }
	    }
        else {
        	// dp counts from 1 so that 0 can mean "search all".
        	--dp;
        	stn = dp;
	        bst = di[0][dp];
            bcd = di[1][dp];
	        if (bcd == 0) {
                if (ncd == difst) {
                    sfl = true;
                }
            }
            else if (bcd + 1 == ncd) {
                if (bst == nst) {
            	    sfl = true;
                }
            }
        }
	    // stn is the chosen foundation; the card's suit, rank and number become its new top, and
	    // dinum counts the card.
	    if (sfl && ff) {
            di[1][stn] = ncd; di[2][stn] = num; ++dinum;
	        di[0][stn] = nst;
            switch (pl) {
            case 1:
                te[tenum - 1] = 0; --tenum;
                if (tenum == 0) {
                    teuse++;
                }
                break;
            case 2:
                st[stnum - 1] = 0; --stnum;
                break;
            case 3:
                int mai = ba[0][xx];
                ba[mai][xx] = 0;
                ba[0][xx]--;
                // Removing a column's only face-up card turns the one above it face up.
                if (sq[xx] == mai) {
                    sq[xx] = mai - 1;
                }
                break;
	        }
	    }
	    return(sfl);
    }

    /**
     * Reports whether any move is left, without moving anything. It tries, in order, every te
     * card, the top of st, the columns and, if turning back is allowed, every st card. Each
     * candidate is tested against the foundations with daiken and against the columns' last cards
     * with checkset. In hint mode, the first move found from st or a column is stored as the
     * selection in chofl, bfpl, bfx and bfy.
     */
    public boolean cardcheck() {
        boolean chkfl = false;
        int i, j, bfnum, nxnum, mai, k, num;
        if (tenum > 0) {
            // Every te card is tried, not only the top one, and te cards are not marked as hints.
            l1: for (i = 0; i < tenum; ++i) {
                bfnum = te[i];
                if (daiken(bfnum, 1, i, false, 0)) {
                    chkfl = true;break;
                }
                for (j = 0; j < 7; ++j) {
                    mai = ba[0][j];
                    nxnum = ba[mai][j];
                    if (checkset(nxnum, bfnum, 0, false)) {
                        if (mai < 30) {
                    		chkfl = true;break l1;
                        }
                    }
                }
    	    }
	    }
        if (!chkfl) {
	        if (stnum > 0) {
                bfnum = st[stnum - 1];
                if (daiken(bfnum, 2, 0, false, 0)) {
	            	if (hntfl) {
                    	bfpl = 2; chofl = true; 
	            	}
                    chkfl = true;
        	    }
                else {
            		for (j = 0; j < 7; ++j) {
                        mai = ba[0][j];
                        nxnum = ba[mai][j];
                        if (checkset(nxnum, bfnum, 0, false)) {
                            if (mai < 30) {
                				if (hntfl) {
                    				bfpl = 2; chofl = true; 
	                			}
                    			chkfl = true;break;
                    		}
                        }
            		}
                }
            }
	    }
        // Column i's last card is tried on the foundations. Then column j's last card is tried
        // below column i's last card, and with sqfl set so is j's first face-up card, or under
        // sqfl 2 any face-up card.
        if (!chkfl) {
            l3: for (i = 0; i < 7; ++i) {
                mai = ba[0][i];
                nxnum = ba[mai][i];
                if (mai > 0 && daiken(nxnum, 3, i, false, 0)) {
                	if (hntfl) {
	                    bfx = i; bfy = mai; bfpl = 3; chofl = true; 
                    }
                    chkfl = true;break;
                }
                for (j = 0; j < 7; ++j) {
                    num = ba[0][j];
                   	bfnum = ba[num][j];
                    if (checkset(nxnum, bfnum, 0, false)) {
                        if (mai < 30) {
                            // A single face-up card counts only onto a non-empty column, or onto
                            // an empty one when a face-down card lies above it. The last card of a
                            // longer face-up run counts only if the card above it can then go to a
                            // foundation.
                            if (num == sq[j]) {
                                if (mai != 0) {
                                    if (hntfl) {
        	                            chofl = true; bfpl = 3; bfx = j; bfy = num;
            	                    }
                                    chkfl = true;break l3;
                                }
                                else if (num > 1) {
                                    if (hntfl) {
        	                            chofl = true; bfpl = 3; bfx = j; bfy = num;
            	                    }
                                    chkfl = true;break l3;
                                }
                            }
                            else if (num > 1) {
                                if (daiken(ba[num - 1][j], 3, j, false, 0)) {
                                	if (hntfl) {
	                                    chofl = true; bfpl = 3; bfx = j; bfy = num;
            		                }
                                    chkfl = true;break l3;
                                }
                            }
                        }
                    }
                    // The whole face-up run of column j counts onto a non-empty column, or onto an
                    // empty one when face-down cards lie above it.
                    if (sqfl > 0) {
                    	bfnum = ba[sq[j]][j];
                    	if (checkset(nxnum, bfnum, 0, false)) {
                   			if (mai + num - sq[j] < 30) {
                        		if (mai != 0) {
                            		if (hntfl) {
	            		                chofl = true; bfpl = 3; bfx = j; bfy = sq[j];
            			            }
                            		chkfl = true;break l3;
                        		}
                           		else if (sq[j] > 1) {
                               		if (hntfl) {
	                                	chofl = true; bfpl = 3; bfx = j; bfy = sq[j];
            			           	}
                               		chkfl = true;break l3;
                            	}
                        	}
	                    }
                    	// Under sqfl 2, a run starting inside the face-up part counts if it fits
                    	// below the target with king-on-ace wrapping and the card it uncovers can
                    	// go to a foundation.
                    	if (sqfl == 2) {
                        	if (num > sq[j]) {
                           		for (k = num; k > sq[j]; --k) {
                                	bfnum = ba[k][j];
                                	if (checkset(nxnum, bfnum, 0, true)) {
                                    	if (mai + num - k < 30) {
                                        	if (k > 1) {
                                        		if (daiken(ba[k - 1][j], 3, j, false, 0)) {
			                                        if (hntfl) {
    						                            chofl = true; bfpl = 3; bfx = j; bfy = k;
        					                        }
                                        			chkfl = true;break l3;
                                    			}
                                        	}
                                    	}
                                    }
                                }
                            }
                        }
                    }
                }
            }
	    }
        // If st can be turned back, every st card is also tried.
        if (!chkfl && tefl) {
        	if (stnum > 0) {
            	l4: for (i = 0; i < stnum; ++i) {
                	bfnum = st[i];
                	if (daiken(bfnum, 2, i, false, 0)) {
                    	chkfl = true;break;
                	}
                	for (j = 0; j < 7; ++j) {
                    	mai = ba[0][j];
                    	nxnum = ba[mai][j];
                    	if (checkset(nxnum, bfnum, 0, false)) {
                        	if (mai < 30) {
                            	chkfl = true;break l4;
                        	}
                    	}
                	}
            	}
	    	}
        }
	    // The result is forced true when msgfl is false, when te still holds cards, or when all 52
	    // cards are on the foundations, so the no-move message can only appear once te is empty.
	    if (!msgfl || tenum > 0 || dinum == 52) {
            chkfl = true;
        }
	    return(chkfl);
    }

    /**
     * Walks up the container chain to the enclosing Frame used as the dialog owner; returns null
     * if there is none.
     */
    public Frame getFrame()
    {
        Container parent = getParent();
        while(!(parent instanceof Frame)
            && parent != null)
        {
            parent = parent.getParent();
        }
        return (Frame)parent;
    }
    
}
