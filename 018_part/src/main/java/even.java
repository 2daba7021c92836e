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
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

public class even extends Applet implements ActionListener, MouseListener, Runnable {

	private static final long	serialVersionUID	= 1L;

	Image					cardimg[]			= new Image[54];				// Image-Data	[54]
	Image					darkimg[]			= new Image[54];				// Image-Data	[54]
	static Image			backimg[]			= new Image[13];				// Background Image-Data

	Image					cdimg;										// trump-Data
	Image					bkimg;
	Image					dkimg;										// Darkened trump-Data

	Graphics				gfix, gbf, gdr;
	Image					imgfix, imgbf, imgdr;

	MediaTracker 			mt;
	Thread					th = null;
	int						mtnum;											// 0 = Image Data Load ,1 = Cutting cards,2 = Ready
	int						ba[]				= new int[41];				// Number Array Data
	int						chonum;
	int						cho[][]				= new int[2][4];				// cho[0][]=Value, cho[1][]=Address

	static int				cdw, cdh;										// Card Size W,H
	static int				backmax;										// Number of effectting Background
	static int				backnum;
	static boolean			chngfl;
	static boolean			bafl;
	static boolean			msgfl;

	int w, h;																// Horizontal and Vertical of the card
	int banum;																// Number of cards on the board
	Button trybt, setbt;
	int bax, bay;
	int chox, choy;															// move Card's x,y
	boolean prsfl;															// The Card is Pressing,
	int dr1stx, dr1sty;														// Pushed  x,y
	boolean dspfl;															// Toggles the flashing loading message
	boolean finishfl;														// false when no more cards can be removed
	boolean hntfl;
	int hntcnt;

	final int zx = 8, zy = 38;												// Constant of far of origin
	int allx, ally;															// Value deducting zx, zy from whole Size

	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	String kans = "CONGRATULATION!";
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	public void init() {
		setLayout(null);

		// Leaves zx on each side, plus zy at the top and 23 pixels at the bottom for the title and
		// footer text.
		allx = getSize().width - zx * 2;
		ally = getSize().height - (zy + 23);								// displays Fit Size Window

		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width, getSize().height);
		gfix = imgfix.getGraphics();

		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();

		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();

		dspfl = true;
		mtnum = 0;
		bafl = true;
		msgfl = true;

		add(trybt = new Button("開　始"));									// buttonBase Data Output
		trybt.setBounds(50, 10, 60, 20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130, 10, 60, 20);

		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);

		mt = new MediaTracker(this);
		cdimg = getImage(getCodeBase(), "trump.gif");						// Data Input from trump.gif
		mt.addImage(cdimg, 0);
		bkimg = getImage(getCodeBase(), "back.gif");						// Data Input from back.gif
		mt.addImage(bkimg, 0);
		backnum = 1;

		dspset(gfix);
	}

	public void cardini() {
		mt = new MediaTracker(this);
		ImageFilter filter = new DarkFilter();							// Darkened copy of the card sheet

		ImageProducer producer = new FilteredImageSource(cdimg.getSource(), filter);

		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);

		for (int i = 0; i < 4; ++i) {										// Trump Image-Data from trump.gif
			for (int j = 0; j < 13; ++j) {									// cardimg[] are assigne.
				// Index 0 is left free so a ba value of 0 can mark an empty slot.
				int k = i * 13 + j + 1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(), new CropImageFilter(j * cdw, i * cdh, cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}
		}
		for (int i = 0; i < backmax; ++i) {								// Background Image-Data from back.gif
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(), new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}

		// Gap between cards: 11 gaps around 10 columns. For example, allx=600 and cdw=50 give w=9
		// and bax=(600-590+9)/2=9, which centres the 581-pixel row.
		w = (allx - cdw * 10) / 11;
		h = (ally - cdh * 4) / 5;
		bax = (allx - (cdw + w) * 10 + w) / 2;							// Positions of Initially Cards
		bay = (ally - (cdh + h) * 4 + h) / 2;

		restart();
	}

	public void restart() {												// Set up of Game
		for (int i = 0; i < 41; ++i) ba[i] = 0;

		finishfl = true;
		banum = 40;
		prsfl = false;
		chonum = 0;
		mtnum = 2;
		hntfl = false;
		hntcnt = 0;
		// Deals again until cardcheck finds at least one removable set; this only filters deals
		// while msgfl is on.
		while (true) {
			cardset();
			if (cardcheck()) { break; }									// Restart, 
		}																// until a solution shows up.
	}

	public void cardset() {												// a Random Array maker
		int num = 0;
		// Keeps ranks 1 to 10 of each suit: values 1-10, 14-23, 27-36 and 40-49, 40 cards in all.
		// Each value is a cardimg index.
		for (int i = 0; i < 52; ++i) {
			if (i % 13 < 10) { ba[num] = i + 1; num++; }
		}																// insert Number Array ,generates.
		// Swaps slot i with a random slot from i to 39, so every slot gets a card chosen uniformly
		// from those left. The last slot keeps what remains.
		for (int i = 0; i < 39; ++i) {										// Rondom a thirty-nine cards
			num = (int) (Math.random() * (40 - i));
			int es = ba[num + i];
			ba[num + i] = ba[i];
			ba[i] = es;
		}
	}

	public void paint(Graphics g) {
		// gbf holds the board. It is copied into the framed backdrop imgfix at offset zx, zy
		// before going to the screen.
		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

	/**
	 * Skips the default clear before paint, because the buffers cover the whole area.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void start() {
		if (th == null && mtnum < 2) {
			th = new Thread(this);
			th.start();
		}
		repaint();
	}

	public void stop() {
		// Clearing th only once loading is done lets playgame start the message thread later.
		// While loading, the loader keeps its reference.
		if (th != null && mtnum >= 2) th = null;
	}

	public void destroy() {
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
	}

	public void run() {
		if (mtnum < 2) {													// 0 = Image Data Load ,
			dspfl = true;													// 1 = Complete
			while (true) {
				if (mt.checkID(0, true)) { break; } else {
					openwait(gbf);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {}
				}
			}
			// The card sheet is 13 columns by 4 rows. The +1 lets a sheet one pixel short still
			// divide, so a width of 649 gives 50.
			cdw = (cdimg.getWidth(this) + 1) / 13;							// Parse cutting from trump.gif
			cdh = (cdimg.getHeight(this) + 1) / 4;
			backmax = (bkimg.getWidth(this) + 1) / cdw;
			// backimg holds only 13 images.
			if (backmax > 13) backmax = 13;
			mtnum = 1;
			openwait(gbf);
			cardini();
			while (true) {
				if (mt.checkID(1, true)) {
					mtnum = 2;
					break;
				} else {
					openwait(gbf);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {}
				}
			}
			stop();
			playgame(gbf);
		} else if (mtnum == 2) {
			// Raises mtnum from 3 to 17 so kansei shows one more letter of the 15-letter message
			// every 150 ms.
			for (int i = 0; i < 15; ++i) {
				mtnum++;
				kansei(gbf);
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {}
			}
			stop();
		}
	}

	public void erasewait() {
		try {																		// Eliminate specified
			Thread.sleep(200);															// cards from Array
		} catch (InterruptedException e) {}												// ,when four choiced.
		fnschk();
		stop();
	}

	public void openwait(Graphics g) {													// display the progress,
		g.setColor(getBackground());													// Waiting image loading...
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255, 255, 0));
		// Each call flips dspfl, so the message shows on every other call, about once a second
		// with the 500 ms wait.
		if (!dspfl)
			dspfl = true;
		else { 
			dspfl = false;
			if(mtnum == 0)  g.drawString("Loading .....", (allx-130)/2, (ally-120)/2 );
			else  g.drawString("Setting .....", (allx-130)/2, (ally-120)/2 );
		}		// on the message flashing
		repaint();
	}

	public void kansei(Graphics g) {													// display the congratulations message
		g.drawString(kans.substring(0, mtnum-2), (allx - kanlen) / 2, ally / 2);		// with shining...
		repaint();
	}

	// display gaming  board
	public void dspset(Graphics g) {
		g.setColor(new Color(208, 158, 0));
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.setColor(Color.black);
		g.drawRect(zx - 3, zx - 3, getSize().width - 11, getSize().height - 26);
		g.drawLine(zx - 3, zy - 3, allx + zx + 2, zy - 3);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.drawString("E   V   E   N", allx - 485, zy - 8);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("E  V  E  N  Ver1.2", zx + 7, ally + zy + 16);
		g.drawString("Copyright (c) 2002- Kenji  All rights reserved", allx - 235, ally + zy + 16);
		g.setColor(new Color(0, 96, 0));
		g.drawLine(zx - 2, zy - 2, allx + zx + 1, zy - 2);
		g.drawLine(zx - 2, zy - 1, allx + zx, zy - 1);
		g.drawLine(zx - 2, zy, zx - 2, ally + zy + 1);
		g.drawLine(zx - 1, zy, zx - 1, ally + zy);
		g.setColor(new Color(0, 158, 0));
		g.drawLine(allx + zx + 1, zy - 1, allx + zx + 1, ally + zy + 1);
		g.drawLine(allx + zx, zy, allx + zx, ally + zy + 1);
		g.drawLine(zx, ally + zy, allx + zx - 1, ally + zy);
		g.drawLine(zx - 1, ally + zy + 1, allx + zx - 1, ally + zy + 1);
	}

	// Draw the game board
	public void playgame(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		if (banum < 40) { 
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("残り枚数：" + banum, bax + (cdw+w)*8 , bay + 3 * (cdh + h) + 40);
		}
		g.setColor(new Color(0, 158, 0));
		for (int i = 0; i < banum; ++i) {									// Card displayed in the loop
			int y = (i / 10);
			int x = (i % 10);
			int prx = bax + x * (cdw + w);
			int pry = bay + y * (cdh + h);
			if (chonum > 0) {
				boolean fl = false;
				for (int j = 0; j < chonum; ++j) {
					if (cho[1][j] == i) { fl = true; break; }
				}
				if (fl)
					g.drawImage(darkimg[ba[i]], prx, pry, this);
				else
					g.drawImage(cardimg[ba[i]], prx, pry, this);

			} else {
				g.drawImage(cardimg[ba[i]], prx, pry, this);
			}
		}

		if (!finishfl) {													// Shown when no more cards can be removed.
			
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、", bax + (cdw+w)*8 , bay + 3 * (cdh + h) + 70);
			g.drawString("除けません。", bax + (cdw+w)*8 , bay + 3 * (cdh + h) + 90);
		}
		if (banum == 0) { 
			g.setColor(Color.black);
			g.setFont(f1);
			// mtnum is 2 only until the message thread has run. Later redraws print the whole
			// message at once.
			if( mtnum == 2 ){
				th = new Thread(this);
				th.start();
			}else{
				g.drawString( kans , (allx - kanlen) / 2, ally / 2);
			}
			finishfl = true;
		}
		repaint();
	}

	// button 
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == trybt) {										// start Buttpointer(try)
			restart();
			playgame(gbf);
		} else if (e.getSource() == setbt) {								// settings button
			chngfl = false;
			SetEvn setei = new SetEvn(this.getFrame(), "設　　定　　変　　更", true);
			setei.setVisible(true);
			if (chngfl) {
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	// For mouse button Drag
	public void mousePressed(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		prsfl = false;
		int sitenx = 0, siteny = 0;

		chox = 0;															// Initiating the choice
		choy = 0;
		dr1stx = x;
		dr1sty = y;

		for (int i = 0; i < 4; ++i) {										// Controlling all ,
			for (int j = 0; j < 10; ++j) {									// whether it is the right position or not
				sitenx = bax + j * (cdw + w);									// The Range of choice
				siteny = bay + i * (cdh + h);
				if (x >= sitenx && x < sitenx + cdw && y >= siteny && y < siteny + cdh && ba[i * 10 + j] > 0) {
					chox = j;
					choy = i;
					prsfl = true;
					break;
				}
			}
			if (prsfl) { break; }
		}
	}

	public void mouseReleased(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int canx = 0, cany = 0;														// Loop in the whole screen
		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 10; ++j) {
				int sitenx = bax + j * (cdw + w);									// The Range of Release
				int siteny = bay + i * (cdh + h);
				if (x >= sitenx && x < sitenx + cdw && y >= siteny && y < siteny + cdh && ba[i * 10 + j] > 0) {
					canx = j;
					cany = i;
					break;
				}
			}
			// A card at row 0, column 0 leaves both values at 0, so the scan goes on. No later
			// slot can match the same point.
			if (canx > 0 || cany > 0) { break; }								// Stop once the released card is found.
		}
		int sitenx = Math.abs(x - dr1stx);
		int siteny = Math.abs(y - dr1sty);
		// A press and release 7 or more pixels apart on either axis is a drag, not a click, and
		// changes no selection.
		if (sitenx < 7 && siteny < 7) {
			if (prsfl) {														// " Pushed card.-
				if (chox == canx && choy == cany) {								// Same as the card pushetd.
					int num = canx + cany * 10;

					switch (chonum) {												// The initialized zero
					case 0:														// Data insert the first
						// Maps an image index to its rank: 14 gives 13 % 13 + 1 = 1, and 23 gives
						// 10.
						cho[0][0] = (ba[num] - 1) % 13 + 1;						// on the grid
						cho[1][0] = num;
						chonum++;
						break;
					// The second card must sit right before or after the first in board order.
					// With bafl, the first and last cards also count as neighbours. Clicking the
					// first card again unselects it.
					case 1:														// Selected one card			

						int n0,bnum,fnum;
						n0 = cho[1][0];
						bnum = n0 - 1;
						fnum = n0 + 1;
						if(bafl){
							if(n0 == 0) bnum = banum - 1;
							if(n0 == banum - 1) fnum = 0;
						}
						
						if (num != n0  && ( ( bnum == num) || ( fnum == num ) )) {
							cho[0][1] = (ba[num] - 1) % 13 + 1;							// Two cards ,its position and its number
							cho[1][1] = num;
							chonum++;
						} else if( num == n0) { 
							cho[0][0] = 0;
							cho[1][0] = 0;
							chonum--;
						}
						break;
					// The third card may be any card not yet chosen. Clicking the first drops it
					// and the second moves into its place.
					case 2:
						int bnum0 = cho[1][0];
						int fnum0 = cho[1][1];
						
						if (num != bnum0 && num != fnum0) {
							cho[0][2] = (ba[num] - 1) % 13 + 1;						// Three cards ,its position and its number
							cho[1][2] = num;
							chonum++;												// Plus 1 chonum
						} else if ( num == bnum0 ) {
							cho[0][0] = cho[0][1];
							cho[1][0] = cho[1][1];
							cho[0][1] = 0;
							cho[1][1] = 0;
							chonum--;
						} else if ( num == fnum0 ) {
							cho[0][1] = 0;
							cho[1][1] = 0;
							chonum--;
						}
						break;
						
					// The fourth card must neighbour the third. Clicking the third unselects it;
					// clicking the first or second clears the whole choice.
					case 3:
						int n00 = cho[1][0];
						int n01 = cho[1][1];
						int n02 = cho[1][2];
						
						if (num == n02) {
							cho[0][2] = 0;
							cho[1][2] = 0;
							chonum--;
						}else if ( (num != n00) && (num != n01) && (num != n02 ) ) {
							int bn, fn;
							bn = n02 -1;
							fn = n02 + 1;
							if(bafl){
								if(n02==0) bn = banum-1;
								if(n02==banum-1) fn=0;
    						}
							if( bn == num || fn == num ){
								cho[0][3] = (ba[num] - 1) % 13 + 1;						// Four cards ,its position and its number
								cho[1][3] = num;
								chonum++;

								// Checks and removes the set right after the fourth pick. chonum
								// goes back to 0 there.
								erasewait();												// Check and eliminate the four cards,
																							// once the fourth one is chosen.

							
							}
						} else {
							for(int i=0;i<4;i++){
								cho[0][i] = 0;
								cho[1][i] = 0;
							}
						chonum = 0;
						} 
						break;
					}

				}

			}
		}
		playgame(gbf);
	}

	public void mouseClicked(MouseEvent e) {									// Hidden hint: two right-clicks at the top-right corner
		int x = e.getX();
		int y = e.getY();
		int p = e.getButton();
		if (( x > allx + 10 ) && (y < 10 )&& p == 3) {
			hntcnt++;
			if(hntcnt == 2){
				hntcnt = 0;
				hntfl = true;
				chonum = 0;
				cardcheck();
				playgame(gbf);
			}
		}
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	public void fnschk() {														// Test of equal
		int n0 = cho[0][0];
		int n1 = cho[0][1];
		int n2 = cho[0][2];
		int n3 = cho[0][3];
		// Removes the four cards only when the first pair and the second pair have the same rank
		// sum. Otherwise only the selection is cleared.
		if( n0 + n1 == n2 + n3 ){ 
			
			ba[cho[1][0]] = 0;
			ba[cho[1][1]] = 0;
			ba[cho[1][2]] = 0;
			ba[cho[1][3]] = 0;

			// Shifts the remaining cards down over the emptied slots, keeping their order, so the
			// cards always fill slots 0 to banum-1.
			for (int i = 0; i < banum - 1; ++i) {
				if (ba[i] == 0) {
					for (int j = i+1; j < banum; ++j) {
						if (ba[j] > 0) {
							ba[i] = ba[j];
							ba[j] = 0;
							break;
						}
					}
				}
			}
			banum -= 4;
		}
		finishfl = cardcheck();
		chonum = 0;															// reset the data of choiced card
		playgame(gbf);
	}

	public boolean cardcheck() {											// Scanning of the Card
		boolean chkfl = false;
		// Looks for two adjacent pairs whose ranks add up to the same sum. j starts at i+2 so the
		// two pairs never share a card, and j stays below banum-1 so j+1 is still a card on the
		// board.
		for (int i = 0; i < banum - 3; ++i) {								// Number of Pointer	
			int n0 = (ba[i] - 1) % 13 + 1;									// 1st Card
			int n1 = (ba[i + 1] - 1) % 13 + 1;								// 2nd Card
			for (int j = i + 2; j < banum - 1; ++j) {						// Number of the following pointer
				int n2 = (ba[j] - 1) % 13 + 1;								// 3rd Card
				int n3 = (ba[j + 1] - 1) % 13 + 1;							// 4th Card
				if (n0 + n1 == n2 + n3) {

					if (hntfl) {												// To indicate the Hint button
						int rw = i / 10;
						int cl = i - rw * 10;
						// it always equals i. The hint darkens the first pair of the found set.
						int it = rw * 10 + cl;
						chonum = 2;
						cho[0][0] = n0;
						cho[1][0] = it;
						cho[0][1] = n1;
						cho[1][1] = it + 1;

					}
					chkfl = true;
					break;
				}
			}
			if (chkfl) { break; }
		}

		if (chkfl) { return chkfl; }

		if (bafl) { 															// calculating the last three cards and 
			// With wraparound on, the first card is copied into the spare slot ba[banum] so the
			// pair (last, first) can be read as ba[j], ba[j+1]. ba has 41 entries, so this slot
			// exists even with 40 cards.
			ba[banum] = ba[0];													// the first card section.
		}

		// Only the wrapping pair (banum-1, 0) is tested here. i starts at 1 so the other pair
		// never includes the first card.
		for (int i = 1; bafl && i < banum - 2; ++i) {

			int n0 = (ba[i] - 1) % 13 + 1;									// 1st Card
			int n1 = (ba[i + 1] - 1) % 13 + 1;								// 2nd Card
			for (int j = banum - 1; j < banum; ++j) {						// Number of the following pointer
				int n2 = (ba[j] - 1) % 13 + 1;								// 3rd Card
				int n3 = (ba[j + 1] - 1) % 13 + 1;							// 4th Card
				if (n0 + n1 == n2 + n3) {

					if (hntfl) {												// To indicate the Hint button
						int rw = i / 10;
						int cl = i - rw * 10;
						int it = rw * 10 + cl;
						chonum = 2;
						cho[0][0] = n0;
						cho[1][0] = it;
						cho[0][1] = n1;
						cho[1][1] = it + 1;

					}
					chkfl = true;
					break;
				}
			}
			if (chkfl) { break; }
		}
		// Empties the spare slot again so nothing is left past the last card.
		ba[banum] = 0;

		if (chkfl) { return chkfl; }

		// With msgfl off, a board with no move still reports true, so restart accepts any deal and
		// the "no more" message never shows. With it on, only an empty board counts as finished.
		if (msgfl) {
			if( banum == 0 ) chkfl = true;
		} else {
			chkfl = true;
		}

		return chkfl;
	}

	public Frame getFrame() {
		Container parent = getParent();
		while (true) {
			if (parent instanceof Frame) break;
			// Returns null when no Frame encloses the applet.
			if (parent == null)          break;
			parent = parent.getParent();
		} 
		return (Frame)parent;
	}
}
