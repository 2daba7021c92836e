/*
 * Runs a game applet, named by its class on the command line, inside a plain Frame. Launcher
 * itself serves as the applet's stub and context. Document and code base both point at the
 * directory holding trump.gif, so relative resources resolve there. Most context services answer
 * null, empty or nothing; only image loading does real work.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/*****
 アプレット起動　ブラウザの Java プラグインの代わりに一つのゲームを窓に表示する
 java -jar solitaire.jar GAME [WIDTH HEIGHT]
 *****/

public class Launcher implements AppletStub, AppletContext {

	URL base;

	public static void main(String[] args) throws Exception {
		int w = 800, h = 600;
		// Size arguments count only when exactly three are given; otherwise the default is
		// 800x600.
		if (args.length == 3) {
			w = Integer.parseInt(args[1]);
			h = Integer.parseInt(args[2]);
		}
		// Short-circuit evaluation calls open only for one or three arguments. A null result, from
		// an unknown class or one that is not an Applet, prints the usage text and exits with
		// status 1.
		if ((args.length != 1 && args.length != 3) || open(args[0], w, h) == null) {
			System.err.println("usage: java -jar solitaire.jar GAME [WIDTH HEIGHT]");
			System.exit(1);
		}
	}

	// creates the game's applet, inits it while hidden, shows it and starts it
	public static Applet open(String game, int w, int h) throws Exception {
		Object obj;
		try {
			// Needs a public no-argument constructor; any reflective or linkage failure is
			// reported as null.
			obj = Class.forName(game).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | LinkageError e) {
			return null;
		}
		if (!(obj instanceof Applet))
			return null;
		final Applet applet = (Applet) obj;
		Launcher host = new Launcher();
		host.base = new URL(Launcher.class.getResource("trump.gif"), "./");
		applet.setStub(host);
		Frame frame = new Frame(game);
		applet.setVisible(false);
		applet.setSize(w, h);
		applet.setPreferredSize(new Dimension(w, h));
		frame.add(applet);
		// Packing first makes the applet displayable, so createImage calls during init can
		// succeed. The second pack accounts for components init may add.
		frame.pack();
		applet.init();
		applet.setVisible(true);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// Stops and then destroys the applet before the process exits.
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		applet.start();
		return applet;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * Resize requests are ignored; the size is fixed by the launch arguments.
	 */
	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		// Image loading goes through the default Toolkit.
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
