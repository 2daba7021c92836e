import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.function.BooleanSupplier;

/*****
 テスト用　ゲームを Launcher で開き、その窓・ボタン・マウスに事象を送る
 座標は盤面座標 (zx = 8, zy = 38 を引いた後の値) で渡す
 *****/

class Drive {

	/**
	 * Board point (10, 10) is sent as (18, 48).
	 */
	static final int ZX = 8, ZY = 38;
	/**
	 * This holds the thread pressing the settings button. The press blocks until the modal dialog
	 * closes, and closeWith joins it.
	 */
	static Thread waiting;

	// opens the game and waits until its own loading thread has dealt and drawn the table
	static Applet open(String game) throws Exception {
		// Taking a snapshot first means only threads started by the game are waited for.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Applet a = Launcher.open(game, 800, 600);
		joinNew(before);
		return a;
	}

	// the host leaves the page and comes back to it: stop, then start
	static void revisit(Applet a) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		a.stop();
		a.start();
		joinNew(before);
	}

	private static void joinNew(Set<Thread> before) throws Exception {
		// Only new threads with the default "Thread-" names are joined, which leaves AWT and JUnit
		// threads alone. Each wait is capped at 15 s and does not fail if a thread outlives it.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join(15000);
	}

	static void close(Applet a) {
		a.stop();
		// This assumes the launcher put the applet straight into a Window.
		Window w = (Window) a.getParent();
		w.dispose();
	}

	/**
	 * Polls every 20 ms and fails the test after 15 seconds.
	 */
	static void until(BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	static void onEdt(Runnable r) {
		try {
			// invokeAndWait returns only after the handler has run, so the test can read the
			// fields it changed right away.
			EventQueue.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void mouse(Component c, int id, int bx, int by, int button) {
		MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), 0,
				bx + ZX, by + ZY, 1, false, button);
		onEdt(() -> c.dispatchEvent(e));
	}

	// press and release on the same spot
	static void click(Component c, int bx, int by) {
		click(c, bx, by, MouseEvent.BUTTON1);
	}

	static void click(Component c, int bx, int by, int button) {
		// All three events are sent, since the game may act on any one of them.
		mouse(c, MouseEvent.MOUSE_PRESSED, bx, by, button);
		mouse(c, MouseEvent.MOUSE_RELEASED, bx, by, button);
		mouse(c, MouseEvent.MOUSE_CLICKED, bx, by, button);
	}

	// press at one spot, drag and release at another
	static void drag(Component c, int fx, int fy, int tx, int ty) {
		mouse(c, MouseEvent.MOUSE_PRESSED, fx, fy, MouseEvent.BUTTON1);
		// Dragged events carry NOBUTTON, and the midpoint adds one step between the ends: (10, 10)
		// to (110, 50) passes (60, 30).
		mouse(c, MouseEvent.MOUSE_DRAGGED, (fx + tx) / 2, (fy + ty) / 2, MouseEvent.NOBUTTON);
		mouse(c, MouseEvent.MOUSE_DRAGGED, tx, ty, MouseEvent.NOBUTTON);
		mouse(c, MouseEvent.MOUSE_RELEASED, tx, ty, MouseEvent.BUTTON1);
	}

	static void press(Button b) {
		onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	// presses 設　定 from another thread and returns the modal dialog it opens
	static Dialog settings(Button setbt) throws Exception {
		// Pressing on this thread would block in invokeAndWait until the dialog closed, so the
		// press runs on its own thread.
		waiting = new Thread(() -> press(setbt));
		waiting.start();
		Dialog[] found = new Dialog[1];
		until(() -> {
			// If more than one dialog shows, the last one found wins.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					found[0] = (Dialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	// opens the dialog, ticks or presses each label, closes with the last
	static void apply(Button setbt, String... steps) throws Exception {
		Dialog d = settings(setbt);
		// Every step but the last is applied to every checkbox or button with that label. A label
		// that matches nothing is skipped without failing.
		for (int i = 0; i < steps.length - 1; ++i)
			for (Component k : d.getComponents())
				if (k instanceof Checkbox && ((Checkbox) k).getLabel().equals(steps[i]))
					pick((Checkbox) k);
				else if (k instanceof Button && ((Button) k).getLabel().equals(steps[i]))
					press((Button) k);
		closeWith(d, steps[steps.length - 1]);
	}

	// presses a button that closes the dialog, then waits for the game to go on
	static void closeWith(Dialog d, String label) throws Exception {
		press(button(d, label));
		// The pressing thread ends only once the dialog has closed and the game has gone on.
		waiting.join(15000);
		assertTrue(!waiting.isAlive() && !d.isShowing());
	}

	static Button button(Container c, String label) {
		for (Component k : c.getComponents())
			if (k instanceof Button && ((Button) k).getLabel().equals(label))
				return (Button) k;
		throw new AssertionError("no button " + label);
	}

	static Checkbox checkbox(Container c, String label) {
		return checkbox(c, label, 0);
	}

	// the n-th checkbox with this label
	static Checkbox checkbox(Container c, String label, int n) {
		for (Component k : c.getComponents())
			if (k instanceof Checkbox && ((Checkbox) k).getLabel().equals(label) && n-- == 0)
				return (Checkbox) k;
		throw new AssertionError("no checkbox " + label);
	}

	static Choice choice(Container c) {
		for (Component k : c.getComponents())
			if (k instanceof Choice)
				return (Choice) k;
		throw new AssertionError("no choice");
	}

	// ticks a checkbox as a user would, so that its item listeners run
	static void pick(Checkbox cb) {
		onEdt(() -> {
			// setState alone fires no item listeners, so the event is dispatched by hand. It is
			// always SELECTED, even for a box already ticked.
			cb.setState(true);
			cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb.getLabel(), ItemEvent.SELECTED));
		});
	}

	static void choose(Choice ch, int i) {
		onEdt(() -> {
			ch.select(i);
			ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, ch.getItem(i), ItemEvent.SELECTED));
		});
	}

	// true when the picture holds a pixel of this colour
	static boolean shows(Image img, Color c) {
		int w = img.getWidth(null), h = img.getHeight(null);
		// Copying into TYPE_INT_RGB makes getRGB return opaque values comparable to Color.getRGB,
		// for example 0xFFFF0000 for red.
		BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(img, 0, 0, null);
		for (int y = 0; y < h; ++y)
			for (int x = 0; x < w; ++x)
				if (copy.getRGB(x, y) == c.getRGB())
					return true;
		return false;
	}
}
