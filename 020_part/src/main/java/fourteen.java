/*
 * Runs a solitaire inside an applet. Fifty-two cards are dealt face up into two rows of six
 * columns, and the player removes pairs of exposed top cards whose ranks add up to 14. init draws
 * the frame and queues two sprite sheets. A background thread in run waits for them, cuts the card
 * images and sets the layout in cardini, deals through restart, then draws with playgame. Drawing
 * goes to off-screen images: gbf holds the board, gfix the frame around it and gdr a drag
 * snapshot, and paint copies them to the screen. Mouse press and release hit-test only each
 * column's top card: a still click selects or pairs, and a drag moves a card into an empty column
 * when bafl is set.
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

/**
 * The applet is its own button, mouse and thread target, so the event handlers and run share all
 * the fields below with no locking.
 */
public class fourteen extends Applet
        implements ActionListener, MouseListener, MouseMotionListener, Runnable {

    private static final long serialVersionUID = 1L;

    /**
     * Indexed by card number 1..52: card n has rank (n-1)%13+1 and comes from sheet row (n-1)/13;
     * cardini never fills index 0.
     */
    Image cardimg[] = new Image[54];
    /**
     * Same indexing as cardimg, but cut from the DarkFilter copy of the sheet; playgame draws the
     * selected top card from here.
     */
    Image darkimg[] = new Image[54];
    /**
     * Holds up to backmax tiles cut left to right from back.gif, each cdw by cdh.
     */
    static Image backimg[] = new Image[13];
    /**
     * Full sheets: cdimg holds 13 by 4 card faces, bkimg holds backs in one row, and dkimg is the
     * filtered copy of cdimg.
     */
    Image cdimg, bkimg, dkimg;
    /**
     * gfix draws into imgfix, which is applet-sized and holds the frame; gbf draws into imgbf, the
     * playfield; gdr draws into imgdr, the board behind a dragged card.
     */
    Graphics gfix, gbf, gdr;
    Image imgfix, imgbf, imgdr;
    MediaTracker mt;
    Thread th = null;
    /**
     * 0 while the sheets load, 1 while the cut images load, 2 once play can start; during the win
     * animation it counts from 3 to 17, one step per letter drawn.
     */
    int mtnum;
    // row 0 of each layout holds the card count of the column, rows 1.. hold the cards
    int ba1[][] = new int[6][6];
    /**
     * Same layout as ba1, but columns hold at most four cards, so rows 1..4.
     */
    int ba2[][] = new int[5][6];
    /**
     * The two cards of the last removed pair, drawn on the two pile spots; both are 0 before the
     * first removal.
     */
    int st[] = new int[2];
    /**
     * Card width and height in pixels, measured from the sheet in run.
     */
    static int cdw, cdh;
    /**
     * w is the gap between columns; h is the vertical step between stacked cards in a column.
     */
    int w, h;
    /**
     * Cards removed so far, from 0 to 52 in steps of 2.
     */
    int dinum;
    Button trybt, setbt;
    int ba1x, ba1y, ba2x, ba2y;
    int stx, sty;
    static int backmax, backnum;
    /**
     * Press target: prspl is 0 for none, 1 for ba1 and 2 for ba2; chox is the column and choy the
     * top card's row, which stays 0 for an empty column.
     */
    int prspl, chox, choy;
    /**
     * True while one card is selected and waiting for a second click.
     */
    boolean chofl;
    /**
     * Layout, column and row of the selected card, valid while chofl is true.
     */
    int bfpl, bfx, bfy;
    /**
     * Set on press and cleared by the first drag event, so the drag snapshot is built once per
     * press.
     */
    boolean drgst;
    /**
     * drx and dry give the dragged card's top-left corner; distx and disty give where it was
     * grabbed inside the card.
     */
    int drx, dry, distx, disty;
    /**
     * Press point, used on release to tell a click (under 5 pixels of movement) from a drag.
     */
    int dr1stx, dr1sty;
    /**
     * dspfl drives the blinking text in openwait; finishfl false means no pair is left and shows
     * the red warning.
     */
    boolean dspfl, finishfl;
    /**
     * chngfl is checked after the settings dialog closes; bafl allows moving cards into empty
     * columns; when msgfl is false, cardcheck always returns true.
     */
    static boolean chngfl, bafl, msgfl;
    /**
     * Offset of the playfield inside the applet; every mouse handler subtracts it to get board
     * coordinates.
     */
    final int zx = 8, zy = 38;
    int allx, ally;
    Font f1 = new Font("TimesRoman", Font.BOLD, 30);
    String kans = "CONGRATULATION!";
    /**
     * Pixel width of kans in f1, used to center the win text.
     */
    int kanlen = getFontMetrics(f1).stringWidth(kans);

    public void init() {

        setLayout(null);
        // The playfield leaves 8 pixels on each side, 38 above for the buttons and title, and 23
        // below for the footer.
        allx = getSize().width - 16;
        ally = getSize().height - 61;

        // Background colour of the frame; dspset paints it into imgfix explicitly.
        setBackground(new Color(208, 158, 0));
        setForeground(Color.black);
        imgfix = createImage(getSize().width, getSize().height);
        gfix = imgfix.getGraphics();

        // This green is what getBackground returns from now on, so openwait, playgame and dragimg0
        // clear the playfield with it.
        setBackground(new Color(0, 128, 0));
        setForeground(Color.black);
        imgbf = createImage(allx, ally);
        gbf = imgbf.getGraphics();

        imgdr = createImage(allx, ally);
        gdr = imgdr.getGraphics();

        // With dspfl true, the first openwait call draws the text.
        dspfl = true;
        mtnum = 0;
        bafl = false;
        msgfl = true;

        add(trybt = new Button("開　始"));
        trybt.setBounds(50, 10, 60, 20);
        add(setbt = new Button("設　定"));
        setbt.setBounds(130, 10, 60, 20);
        trybt.addActionListener(this);
        setbt.addActionListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);

        // Both sheets are queued under ID 0, and run waits for that ID before it measures card
        // size.
        mt = new MediaTracker(this);
        cdimg = getImage(getCodeBase(), "trump.gif");
        mt.addImage(cdimg, 0);
        bkimg = getImage(getCodeBase(), "back.gif");
        mt.addImage(bkimg, 0);
        backnum = 1;
        // The frame is drawn only once; afterwards paint overlays just the board onto it.
        dspset(gfix);

    }

    /**
     * Must run after run has set cdw, cdh and backmax, because every crop and the layout depend on
     * them.
     */
    public void cardini() {

        // A fresh tracker so that ID 1 covers only the images created here.
        mt = new MediaTracker(this);
        ImageFilter filter = new DarkFilter();
        ImageProducer producer = new FilteredImageSource(cdimg.getSource(), filter);
        dkimg = createImage(producer);
        mt.addImage(dkimg, 1);
        int i;

        for (i = 0; i < 4; i++) {
            for (int j = 0; j < 13; j++) {
                // Example: suit row i=2 and column j=0 give card 27, cropped at x=0, y=2*cdh.
                int k = i * 13 + j + 1;
                cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(),
                        new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
                darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(),
                        new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
                mt.addImage(cardimg[k], 1);
                mt.addImage(darkimg[k], 1);
            }
        }

        for (i = 0; i < backmax; i++) {
            backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
                    new CropImageFilter(i * cdw, 0, cdw, cdh)));
            mt.addImage(backimg[i], 1);
        }

        // Worked example with allx 624 and cdw 71: (624-426-50)/5 = 29, which is under the cap of
        // 30.
        w = (allx - 6 * cdw - 50) / 5;
        if (w > 30) w = 30;
        // Example with ally 439 and cdh 96: (439-32-288)/7 = 17.
        h = (ally - 32 - cdh * 3) / 7;
        if (h > 20) h = 20;
        // Centers the 6*cdw+5*w block; with the numbers above, (624-426-145)/2 = 26.
        ba1x = (allx - 6 * cdw - 5 * w) / 2;
        ba2x = ba1x;
        // Total height is 3*cdh+7*h+16: the pile row, a gap of 8, ba1 up to cdh+4h, another gap of
        // 8, and ba2 up to cdh+3h. With the numbers above, (439-288-119-16)/2 = 8.
        sty = (ally - cdh * 3 - 7 * h - 16) / 2;
        // The two pile spots sit over the third and fourth columns.
        stx = ba1x + 2 * (cdw + w);
        ba1y = sty + cdh + 8;
        ba2y = ba1y + cdh + h * 4 + 8;

        restart();

    }

    /**
     * Clears both layouts, resets counters and selection, and deals until the opening position has
     * a move.
     */
    public void restart() {

        for (int i = 0; i < 6; i++) {
            int j;
            // Zeroes every row of the column, including cells left over from the last game.
            for (j = 0; j < 6; j++) ba1[j][i] = 0;
            for (j = 0; j < 5; j++) ba2[j][i] = 0;
            // Counts of 5,5,5,5,4,4 in ba1 and 4 in each ba2 column make 28+24 = 52, matching the
            // deal in cardset.
            if (i < 4) {
                ba1[0][i] = 5;
                ba2[0][i] = 4;
            } else {
                ba1[0][i] = 4;
                ba2[0][i] = 4;
            }
        }

        st[0] = 0;
        st[1] = 0;
        prspl = 0;
        finishfl = true;
        // Back to 2, so winning again starts a fresh animation thread in playgame.
        mtnum = 2;
        chofl = false;
        dinum = 0;

        // Redeals until cardcheck passes. With all 12 columns full, that means some pair of top
        // cards sums to 14, unless msgfl is false.
        do {
            cardset();
        } while (!cardcheck());

    }

    public void cardset() {

        int rd[] = new int[52];
        int x = 0, y = 1;
        int i;

        for (i = 0; i < 52; i++) rd[i] = i + 1;

        // Shuffles in place: step i swaps rd[i] with a random entry from i to 51, so each card
        // number appears once.
        for (i = 0; i < 51; i++) {
            int num = (int) (Math.random() * (52 - i));
            int es = rd[num + i];
            rd[num + i] = rd[i];
            rd[i] = es;
        }

        // Deals row by row across 12 columns: x 0..5 go to ba1 and 6..11 to ba2 at x-6. Rows 1..4
        // take 48 cards, and the last four land in ba1 row 5, columns 0..3.
        for (i = 0; i < 52; i++) {
            if (x < 6) ba1[y][x] = rd[i];
            else if (x < 12) ba2[y][x - 6] = rd[i];
            if (x == 11) {
                x = 0;
                y++;
            } else x++;
        }

    }

    public void paint(Graphics g) {

        // The board is copied into the frame image first, so the screen gets both in a single
        // draw.
        gfix.drawImage(imgbf, zx, zy, this);
        g.drawImage(imgfix, 0, 0, this);

    }

    public void update(Graphics g) {

        // Calls paint directly, so the screen is not cleared before the full-size image covers it.
        paint(g);

    }

    public void start() {

        // A thread starts only while loading is unfinished; after that, start just repaints.
        if (th == null && mtnum < 2) {
            th = new Thread(this);
            th.start();
        }
        repaint();

    }

    public void stop() {

        // Once the game is ready, the reference is dropped; a running thread still ends when run
        // returns.
        if (th != null && mtnum >= 2) th = null;

    }

    public void destroy() {

        gfix.dispose();
        gbf.dispose();
        gdr.dispose();
        removeMouseListener(this);
        removeMouseMotionListener(this);

    }

    public void run() {

        // Two jobs: loading, when started from start, or the win animation, when playgame starts
        // it with mtnum at 2.
        if (mtnum != 2) {
            dspfl = true;
            // checkID with true starts loading ID 0 and returns true once it has finished; until
            // then the message blinks every 500 ms.
            while (!mt.checkID(0, true)) {
                openwait(gbf);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            // The +1 tolerates a sheet one pixel short of 13 full cards: a width of 922 or 923
            // both give 71.
            cdw = (cdimg.getWidth(this) + 1) / 13;
            cdh = (cdimg.getHeight(this) + 1) / 4;
            // Number of back tiles that fit across the sheet, capped at 13, the length of backimg.
            backmax = (bkimg.getWidth(this) + 1) / cdw;
            if (backmax > 13) backmax = 13;
            openwait(gbf);
            // Set before cardini so that openwait switches to the second message.
            mtnum = 1;
            cardini();
            while (!mt.checkID(1, true)) {
                openwait(gbf);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            // Set to 2 before stop so that stop clears th, and so that restart's state matches.
            mtnum = 2;
            stop();
            playgame(gbf);

        } else if (mtnum == 2) {
            // Fifteen frames take mtnum from 3 to 17, and kansei draws the first mtnum-2 letters,
            // so the last frame shows all 15 letters of kans.
            for (int i = 0; i < 15; i++) {
                mtnum++;
                kansei(gbf);
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                }
            }
            // mtnum stays at 17, so later playgame calls with 52 removed draw the text at once
            // instead of starting another thread.
            stop();

        }

    }

    public void erasewait() {

        // Sleeps 200 ms on the calling thread; mouseReleased calls it just before a pair leaves
        // the board, and an interruption only shortens the pause.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

    }

    public void openwait(Graphics g) {

        // Clears the playfield every call but draws the text only on alternate calls, toggling
        // dspfl; with run's 500 ms sleeps this makes the text blink.
        g.setColor(getBackground());
        g.fillRect(0, 0, allx, ally);
        g.setFont(new Font("TimesRoman", Font.BOLD, 26));
        g.setColor(new Color(255, 255, 0));

        if (!dspfl) {
            dspfl = true;
        } else {
            dspfl = false;
            if (mtnum == 0) {
                g.drawString("Loading .....", (allx - 130) / 2, (ally - 120) / 2);
            } else {
                g.drawString("Setting .....", (allx - 130) / 2, (ally - 120) / 2);
            }
        }

        repaint();

    }

    public void kansei(Graphics g) {

        // Draws over the existing board without clearing; for example, mtnum 5 draws the first
        // three letters. The font f1 was set by playgame before the thread started.
        g.drawString(kans.substring(0, mtnum - 2), (allx - kanlen) / 2, ally / 2);
        repaint();

    }

    public void dspset(Graphics g) {

        // Paints the frame: fill, outer border, header rule, title and footer. The title's x
        // position is allx-485, so it shifts with applet width.
        g.setColor(new Color(208, 158, 0));
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(Color.black);
        g.drawRect(5, 5, getSize().width - 11, getSize().height - 26);
        g.drawLine(5, 35, allx + 10, 35);
        g.setFont(new Font("TimesRoman", Font.BOLD, 26));
        g.drawString("F O U R T E E N  O U T", allx - 485, 30);
        g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        g.drawString("F O U R T E E N  O U T Ver1.3", 15, ally + 54);
        g.drawString("Copyright (c) 2001- Kenta  All rights reserved", allx - 235, ally + 54);
        // Two dark lines on the top and left and two lighter ones on the bottom and right outline
        // the playfield at zx, zy, giving a bevelled edge.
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
     * Redraws the whole board into gbf and then repaints; every move, button press and drop ends
     * here.
     */
    public void playgame(Graphics g) {

        int i, j, mai, prx, pry;
        g.setColor(getBackground());
        g.fillRect(0, 0, allx, ally);
        g.setColor(Color.black);
        g.setFont(new Font("TimesRoman", Font.BOLD, 14));
        // The label is followed by the number of cards still on the board, 52-dinum.
        g.drawString("残り枚数　：　" + (52 - dinum), ba1x, sty + 20);
        g.setColor(new Color(0, 158, 0));

        // Before the first removal, the pile shows two empty outlines.
        if (dinum == 0) {
            g.drawRect(stx, sty, cdw, cdh);
            g.drawRect(stx + cdw + w, sty, cdw, cdh);
        } else {
            g.drawImage(cardimg[st[0]], stx, sty, this);
            g.drawImage(cardimg[st[1]], stx + cdw + w, sty, this);
        }

        for (i = 0; i < 6; i++) {
            mai = ba1[0][i];
            prx = ba1x + i * (cdw + w);
            if (mai != 0) {
                for (j = 1; j <= mai; j++) {
                    // Card j sits (j-1)*h below the column top, so later cards overlap earlier
                    // ones and the top card is fully visible.
                    pry = ba1y + j * h - h;
                    // Only the top card of the selected column is drawn from darkimg.
                    if (chofl && bfpl == 1 && bfx == i && j == mai)
                        g.drawImage(darkimg[ba1[j][i]], prx, pry, this);
                    else
                        g.drawImage(cardimg[ba1[j][i]], prx, pry, this);
                }
            } else g.drawRect(prx, ba1y, cdw, cdh);
            mai = ba2[0][i];
            prx = ba2x + i * (cdw + w);
            if (mai != 0) {
                for (j = 1; j <= mai; j++) {
                    pry = ba2y + j * h - h;
                    if (chofl && bfpl == 2 && bfx == i && j == mai)
                        g.drawImage(darkimg[ba2[j][i]], prx, pry, this);
                    else
                        g.drawImage(cardimg[ba2[j][i]], prx, pry, this);
                }
            } else g.drawRect(prx, ba2y, cdw, cdh);
        }

        if (!finishfl) {
            g.setColor(Color.red);
            g.setFont(new Font("TimesRoman", Font.BOLD, 14));
            g.drawString("これ以上、除けません。", ba1x, sty + 50);
        }

        // On a win, the animation thread starts only while mtnum is 2; after it has run, the full
        // text is drawn directly.
        if (dinum == 52) {
            g.setColor(Color.black);
            g.setFont(f1);
            if (mtnum == 2) {
                th = new Thread(this);
                th.start();
            } else {
                g.drawString(kans, (allx - kanlen) / 2, ally / 2);
            }
            // Hides the warning once the board is empty.
            finishfl = true;
        }

        repaint();

    }

    public void dragimg0(Graphics g) {

        // Background layer of the drag snapshot: cleared board, remaining count and warning, with
        // no cards.
        g.setColor(getBackground());
        g.fillRect(0, 0, allx, ally);
        g.setColor(Color.black);
        g.setFont(new Font("TimesRoman", Font.BOLD, 14));
        g.drawString("残り枚数　：　" + (52 - dinum), ba1x, sty + 20);

        if (!finishfl) {
            g.setColor(Color.red);
            g.drawString("これ以上、除けません。", ba1x, sty + 50);
        }

    }

    /**
     * Draws both layouts and the pile into the drag snapshot, leaving out the top card of ba1
     * column chox. An outline stands in if that card was the column's only one. No dark highlight
     * is needed, because dragging needs no selection.
     */
    public void dragimg1(Graphics g) {

        int i, j, mai, prx, pry;
        g.setColor(new Color(0, 158, 0));

        if (dinum == 0) {
            g.drawRect(stx, sty, cdw, cdh);
            g.drawRect(stx + cdw + w, sty, cdw, cdh);
        } else {
            g.drawImage(cardimg[st[0]], stx, sty, this);
            g.drawImage(cardimg[st[1]], stx + cdw + w, sty, this);
        }

        for (i = 0; i < 6; i++) {
            mai = ba1[0][i];
            prx = ba1x + i * (cdw + w);
            if (mai != 0) {
                for (j = 1; j <= mai; j++) {
                    pry = ba1y + j * h - h;
                    if (chox != i) g.drawImage(cardimg[ba1[j][i]], prx, pry, this);
                    else if (mai == 1) g.drawRect(prx, ba1y, cdw, cdh);
                    else if (j != mai) g.drawImage(cardimg[ba1[j][i]], prx, pry, this);
                }
            } else g.drawRect(prx, ba1y, cdw, cdh);
            mai = ba2[0][i];
            prx = ba2x + i * (cdw + w);
            if (mai != 0) {
                for (j = 1; j <= mai; j++) {
                    pry = ba2y + j * h - h;
                    g.drawImage(cardimg[ba2[j][i]], prx, pry, this);
                }
            } else g.drawRect(prx, ba2y, cdw, cdh);
        }

    }

    /**
     * Mirror of dragimg1 that leaves out the top card of ba2 column chox instead.
     */
    public void dragimg2(Graphics g) {

        int i, j, mai, prx, pry;
        g.setColor(new Color(0, 158, 0));

        if (dinum == 0) {
            g.drawRect(stx, sty, cdw, cdh);
            g.drawRect(stx + cdw + w, sty, cdw, cdh);
        } else {
            g.drawImage(cardimg[st[0]], stx, sty, this);
            g.drawImage(cardimg[st[1]], stx + cdw + w, sty, this);
        }

        for (i = 0; i < 6; i++) {
            mai = ba1[0][i];
            prx = ba1x + i * (cdw + w);
            if (mai != 0) {
                for (j = 1; j <= mai; j++) {
                    pry = ba1y + j * h - h;
                    g.drawImage(cardimg[ba1[j][i]], prx, pry, this);
                }
            } else g.drawRect(prx, ba1y, cdw, cdh);
            mai = ba2[0][i];
            prx = ba2x + i * (cdw + w);
            if (mai != 0) {
                for (j = 1; j <= mai; j++) {
                    pry = ba2y + j * h - h;
                    if (chox != i) g.drawImage(cardimg[ba2[j][i]], prx, pry, this);
                    else if (mai == 1) g.drawRect(prx, ba2y, cdw, cdh);
                    else if (j != mai) g.drawImage(cardimg[ba2[j][i]], prx, pry, this);
                }
            } else g.drawRect(prx, ba2y, cdw, cdh);
        }

    }

    public void dragame1(Graphics g) {

        // Stamps the snapshot over the board, then the pressed ba1 card at the pointer; paint then
        // shows both.
        g.drawImage(imgdr, 0, 0, this);
        g.drawImage(cardimg[ba1[choy][chox]], drx, dry, this);

    }

    public void dragame2(Graphics g) {

        // Same as dragame1 for a card pressed in ba2.
        g.drawImage(imgdr, 0, 0, this);
        g.drawImage(cardimg[ba2[choy][chox]], drx, dry, this);

    }

    public void actionPerformed(ActionEvent e) {

        // The first button deals a new game and redraws it straight away.
        if (e.getSource() == trybt) {
            restart();
            playgame(gbf);
        } else if (e.getSource() == setbt) {
            // Cleared first, so only a change made while the dialog is open triggers a redeal.
            chngfl = false;
            // Passes the enclosing Frame, which getFrame returns as null when the applet has no
            // Frame ancestor.
            FrtnSet setei = new FrtnSet(getFrame(), "設　　定　　変　　更", true);
            setei.setVisible(true);
            if (chngfl) {
                chngfl = false;
                restart();
                playgame(gbf);
            }
        }

    }

    public void mousePressed(MouseEvent e) {

        // Converts to playfield coordinates, the same space the layout fields use.
        int x = e.getX() - zx, y = e.getY() - zy;
        int sitenx = 0;
        int siteny;
        // Resets all press state, so a press that hits nothing leaves prspl at 0 and the release
        // does nothing.
        drgst = true;
        prspl = 0;
        chox = 0;
        choy = 0;
        dr1stx = x;
        dr1sty = y;

        // The ba1 band is 4h+cdh tall, enough for a five-card column.
        if (x >= ba1x && x < ba1x + 6 * cdw + 5 * w && y >= ba1y && y < ba1y + 4 * h + cdh) {
            for (int i = 0; i < 6; i++) {
                int mai = ba1[0][i];
                sitenx = ba1x + (cdw + w) * i;
                // An empty column is a valid press target only when bafl is on and a card is
                // already selected, as the move destination; choy stays 0.
                if (mai == 0) {
                    if (x >= sitenx && x <= sitenx + cdw &&
                            y >= ba1y && y <= ba1y + cdh && bafl && chofl) {
                        prspl = 1;
                        chox = i;
                        break;
                    }
                } else {
                    // Only the top card's full rectangle is tested; the exposed strips of lower
                    // cards are not. Example: with three cards and h 17, the hit area starts at
                    // ba1y+34.
                    siteny = ba1y + mai * h - h;
                    if (x >= sitenx && x <= sitenx + cdw &&
                            y >= siteny && y <= siteny + cdh) {
                        prspl = 1;
                        chox = i;
                        choy = mai;
                        // Grab offset inside the card, kept so the dragged image does not jump to
                        // the pointer.
                        distx = x - sitenx;
                        disty = y - siteny;
                        break;
                    }
                }
            }
        } else if (x >= ba2x && x < ba2x + 6 * cdw + 5 * w && y >= ba2y && y < ba2y + 3 * h + cdh) {
            for (int i = 0; i < 6; i++) {
                int mai = ba2[0][i];
                sitenx = ba2x + (cdw + w) * i;
                if (mai == 0) {
                    if (x >= sitenx && x <= sitenx + cdw &&
                            y >= ba2y && y <= ba2y + cdh && bafl && chofl) {
                        prspl = 2;
                        chox = i;
                        break;
                    }
                } else {
                    siteny = ba2y + mai * h - h;
                    if (x >= sitenx && x <= sitenx + cdw &&
                            y >= siteny && y <= siteny + cdh) {
                        prspl = 2;
                        chox = i;
                        choy = mai;
                        distx = x - sitenx;
                        disty = y - siteny;
                        break;
                    }
                }
            }
        }

    }

    public void mouseReleased(MouseEvent e) {

        int x = e.getX() - zx, y = e.getY() - zy;
        int rlspl = 0, canx = 0, cany = 0, sitenx;
        int siteny;
        int mai, bfnum, bfcd, nxcd, nxnum;

        // A release target is looked up only if the press hit something; otherwise rlspl stays 0.
        if (prspl > 0) {
            if (x >= ba1x && x < ba1x + 6 * cdw + 5 * w &&
                    y >= ba1y && y < ba1y + 4 * h + cdh) {
                for (int i = 0; i < 6; i++) {
                    mai = ba1[0][i];
                    sitenx = ba1x + (cdw + w) * i;
                    if (mai == 0) {
                        // An empty column counts as a release target whatever bafl is; bafl is
                        // checked when the move is made.
                        if (x >= sitenx && x <= sitenx + cdw &&
                                y >= ba1y && y <= ba1y + cdh) {
                            rlspl = 1;
                            canx = i;
                            break;
                        }
                    } else {
                        siteny = ba1y + mai * h - h;
                        if (x >= sitenx && x <= sitenx + cdw &&
                                y >= siteny && y <= siteny + cdh) {
                            rlspl = 1;
                            canx = i;
                            cany = mai;
                            break;
                        }
                    }
                }
            } else if (x >= ba2x && x < ba2x + 6 * cdw + 5 * w &&
                    y >= ba2y && y < ba2y + 3 * h + cdh) {
                for (int i = 0; i < 6; i++) {
                    mai = ba2[0][i];
                    sitenx = ba2x + (cdw + w) * i;
                    if (mai == 0) {
                        if (x >= sitenx && x <= sitenx + cdw &&
                                y >= ba2y && y <= ba2y + cdh) {
                            rlspl = 2;
                            canx = i;
                            break;
                        }
                    } else {
                        siteny = ba2y + mai * h - h;
                        if (x >= sitenx && x <= sitenx + cdw &&
                                y >= siteny && y <= siteny + cdh) {
                            rlspl = 2;
                            canx = i;
                            cany = mai;
                            break;
                        }
                    }
                }
            }
        }

        // Reuses sitenx and siteny to hold the movement since the press.
        sitenx = Math.abs(x - dr1stx);
        siteny = Math.abs(y - dr1sty);

        // a click without moving selects a card, or pairs it with the selected one
        if (sitenx < 5 && siteny < 5 && prspl == rlspl && prspl > 0 &&
                chox == canx && choy == cany) {
            // The first click selects the column's top card, storing its row in bfy.
            if (!chofl) {
                switch (rlspl) {
                    case 1:
                        mai = ba1[0][canx];
                        if (mai > 0) {
                            chofl = true;
                            bfpl = 1;
                            bfx = chox;
                            bfy = mai;
                        }
                        break;
                    case 2:
                        mai = ba2[0][canx];
                        if (mai > 0) {
                            chofl = true;
                            bfpl = 2;
                            bfx = chox;
                            bfy = mai;
                        }
                        break;
                }
            } else {
                // The second click always clears the selection, then tries a pair or a move.
                chofl = false;
                switch (rlspl) {
                    case 1:
                        mai = ba1[0][canx];
                        if (mai > 0) {
                            nxnum = ba1[mai][canx];
                            // Rank from the card number. Example: card 27 has rank 26%13+1 = 1,
                            // and card 13 has rank 13, so 1+13 = 14 removes both.
                            nxcd = (nxnum - 1) % 13 + 1;
                            switch (bfpl) {
                                case 1:
                                    // The same column in the same layout can only be the selected
                                    // card itself, so no pair is tested.
                                    if (canx != bfx) {
                                        bfnum = ba1[bfy][bfx];
                                        bfcd = (bfnum - 1) % 13 + 1;
                                        if (bfcd + nxcd == 14) {
                                            erasewait();
                                            // Both cards go to the pile; their cells are zeroed
                                            // and the counts drop, so the card below each becomes
                                            // the new top.
                                            st[0] = bfnum;
                                            st[1] = nxnum;
                                            dinum += 2;
                                            ba1[0][canx]--;
                                            ba1[mai][canx] = 0;
                                            ba1[0][bfx]--;
                                            ba1[bfy][bfx] = 0;
                                        }
                                    }
                                    break;
                                case 2:
                                    bfnum = ba2[bfy][bfx];
                                    bfcd = (bfnum - 1) % 13 + 1;
                                    if (bfcd + nxcd == 14) {
                                        erasewait();
                                        st[0] = bfnum;
                                        st[1] = nxnum;
                                        dinum += 2;
                                        ba1[0][canx]--;
                                        ba1[mai][canx] = 0;
                                        ba2[0][bfx]--;
                                        ba2[bfy][bfx] = 0;
                                    }
                                    break;
                            }
                        } else {
                            // An empty target with bafl on moves the selected card into row 1 of
                            // that column.
                            if (bafl) {
                                switch (bfpl) {
                                    case 1:
                                        ba1[0][canx]++;
                                        ba1[1][canx] = ba1[bfy][bfx];
                                        ba1[0][bfx]--;
                                        ba1[bfy][bfx] = 0;
                                        break;
                                    case 2:
                                        ba1[0][canx]++;
                                        ba1[1][canx] = ba2[bfy][bfx];
                                        ba2[0][bfx]--;
                                        ba2[bfy][bfx] = 0;
                                        break;
                                }
                            }
                        }
                        break;
                    case 2:
                        mai = ba2[0][canx];
                        if (mai > 0) {
                            nxnum = ba2[mai][canx];
                            nxcd = (nxnum - 1) % 13 + 1;
                            switch (bfpl) {
                                case 1:
                                    bfnum = ba1[bfy][bfx];
                                    bfcd = (bfnum - 1) % 13 + 1;
                                    if (bfcd + nxcd == 14) {
                                        erasewait();
                                        st[0] = bfnum;
                                        st[1] = nxnum;
                                        dinum += 2;
                                        ba2[0][canx]--;
                                        ba2[mai][canx] = 0;
                                        ba1[0][bfx]--;
                                        ba1[bfy][bfx] = 0;
                                    }
                                    break;
                                case 2:
                                    if (canx != bfx) {
                                        bfnum = ba2[bfy][bfx];
                                        bfcd = (bfnum - 1) % 13 + 1;
                                        if (bfcd + nxcd == 14) {
                                            erasewait();
                                            st[0] = bfnum;
                                            st[1] = nxnum;
                                            dinum += 2;
                                            ba2[0][canx]--;
                                            ba2[mai][canx] = 0;
                                            ba2[0][bfx]--;
                                            ba2[bfy][bfx] = 0;
                                        }
                                    }
                                    break;
                            }
                        } else {
                            if (bafl) {
                                switch (bfpl) {
                                    case 1:
                                        ba2[0][canx]++;
                                        ba2[1][canx] = ba1[bfy][bfx];
                                        ba1[0][bfx]--;
                                        ba1[bfy][bfx] = 0;
                                        break;
                                    case 2:
                                        ba2[0][canx]++;
                                        ba2[1][canx] = ba2[bfy][bfx];
                                        ba2[0][bfx]--;
                                        ba2[bfy][bfx] = 0;
                                        break;
                                }
                            }
                        }
                        break;
                }
            }
        } else {
            // The drag branch: with no selection and bafl on, the pressed card is dropped into an
            // empty target column; drops on non-empty columns change nothing.
            if (bafl && !chofl) {
                switch (rlspl) {
                    case 1:
                        mai = ba1[0][canx];
                        if (mai == 0) {
                            if (prspl == 1) {
                                // The pressed cell must still hold a card before it is moved.
                                if (ba1[choy][chox] > 0) {
                                    ba1[0][canx]++;
                                    ba1[1][canx] = ba1[choy][chox];
                                    ba1[0][chox]--;
                                    ba1[choy][chox] = 0;
                                }
                            } else if (prspl == 2) {
                                if (ba2[choy][chox] > 0) {
                                    ba1[0][canx]++;
                                    ba1[1][canx] = ba2[choy][chox];
                                    ba2[0][chox]--;
                                    ba2[choy][chox] = 0;
                                }
                            }
                        }
                        break;
                    case 2:
                        mai = ba2[0][canx];
                        if (mai == 0) {
                            if (prspl == 1) {
                                if (ba1[choy][chox] > 0) {
                                    ba2[0][canx]++;
                                    ba2[1][canx] = ba1[choy][chox];
                                    ba1[0][chox]--;
                                    ba1[choy][chox] = 0;
                                }
                            } else if (prspl == 2) {
                                if (ba2[choy][chox] > 0) {
                                    ba2[0][canx]++;
                                    ba2[1][canx] = ba2[choy][chox];
                                    ba2[0][chox]--;
                                    ba2[choy][chox] = 0;
                                }
                            }
                        }
                        break;
                }
            }
        }

        // Recomputes whether any move is left, then redraws; the redraw also erases any dragged
        // card image.
        finishfl = cardcheck();
        playgame(gbf);

    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {

        int x = e.getX() - zx, y = e.getY() - zy;

        // Dragging works only when bafl is on and no card is selected.
        if (bafl && !chofl) {
            drx = x - distx;
            dry = y - disty;
            // The snapshot without the dragged card is built once per press, on the first drag
            // event.
            if (drgst) {
                drgst = false;
                dragimg0(gdr);
                switch (prspl) {
                    case 1:
                        if (ba1[0][chox] > 0) dragimg1(gdr);
                        break;
                    case 2:
                        if (ba2[0][chox] > 0) dragimg2(gdr);
                        break;
                }
            }
            // Each later move restamps the snapshot and the card; nothing is drawn when the press
            // hit no card.
            switch (prspl) {
                case 1:
                    if (ba1[0][chox] > 0) dragame1(gbf);
                    break;
                case 2:
                    if (ba2[0][chox] > 0) dragame2(gbf);
                    break;
            }
            repaint();
        }

    }

    // true while two exposed cards still add up to 14
    public boolean cardcheck() {

        // Collects the ranks of the top cards of non-empty columns, with num counting those
        // columns.
        int chk[] = new int[12];
        boolean chkfl = false;
        int num = 0, mai, bfcd, nxcd;
        int i;

        for (i = 0; i < 12; i++) {
            if (i < 6) {
                mai = ba1[0][i];
                if (mai > 0) {
                    chk[num] = (ba1[mai][i] - 1) % 13 + 1;
                    num++;
                }
            } else {
                mai = ba2[0][i - 6];
                if (mai > 0) {
                    chk[num] = (ba2[mai][i - 6] - 1) % 13 + 1;
                    num++;
                }
            }
        }

        // Searches for a pair only when all 12 columns hold cards or bafl is off. Otherwise an
        // empty column with bafl on counts as a move left. Example: top ranks 3 and 11 sum to 14,
        // so the result is true.
        if (num >= 12 || !bafl) {
            l1:
            for (i = 0; i < num - 1; i++) {
                bfcd = chk[i];
                for (int j = i + 1; j < num; j++) {
                    nxcd = chk[j];
                    if (nxcd + bfcd == 14) {
                        chkfl = true;
                        break l1;
                    }
                }
            }
        } else {
            chkfl = true;
        }

        // Turning msgfl off, or an empty board, forces true, which hides the red warning.
        if (!msgfl || dinum == 52) chkfl = true;

        return chkfl;

    }

    public Frame getFrame() {

        // Walks up the parent chain to the first Frame, returning null if none is found.
        Container parent = getParent();
        while ((!(parent instanceof Frame)) && (parent != null)) parent = parent.getParent();
        return (Frame) parent;

    }

}
