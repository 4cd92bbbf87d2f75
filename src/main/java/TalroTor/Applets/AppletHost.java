package TalroTor.Applets;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web page that hosted the applets: no browser or applet viewer runs applets on
 * Java 17, so this class does the page's part and no more. It creates the applet, answers
 * getParameter from name=value arguments, puts the applet in a window, calls init() and start(),
 * and stop() and destroy() when the window closes.
 *
 * Usage: AppletHost TalroTor.Applets.FrequencyMatrixApplet [name=value ...]; width and height
 * size the window, as the applet tag's attributes did.
 */
public class AppletHost implements AppletStub {

	/**
	 * Keys are stored lower-cased, so parameter names match in any case; a repeated name keeps its
	 * last value.
	 */
	Map<String, String> parameters = new HashMap<String, String>();
	Frame frame;
	Applet applet;
	boolean active;

	public static void main(String[] args) throws Exception {
		start(args);
	}

	/**
	 * Starts the applet named by args[0] with the parameters that follow, and returns it.
	 */
	public static Applet start(String[] args) throws Exception {
		final AppletHost host = new AppletHost();
		for (int i = 1; i < args.length; i++) {
			// Every argument after the class name must contain '=': without one, indexOf gives -1
			// and substring throws.
			int equals = args[i].indexOf('=');
			// Only the first '=' splits, so "title=a=b" gives the value "a=b".
			host.parameters.put(args[i].substring(0, equals).toLowerCase(), args[i].substring(equals + 1));
		}
		host.applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		// The stub is set before init() so that getParameter answers inside init().
		host.applet.setStub(host);
		host.frame = new Frame(host.applet.getAppletInfo());
		host.frame.add(host.applet);
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.active = false;
				host.applet.stop();
				host.applet.destroy();
				host.frame.dispose();
				System.exit(0);
			}
		});
		// Runs before init(); a width or height that is not a whole number throws
		// NumberFormatException.
		host.appletResize(host.size("width", 400), host.size("height", 480));
		host.applet.init();
		// isActive() stays false until start() has returned.
		host.frame.setVisible(true);
		host.applet.start();
		host.active = true;
		return host.applet;
	}

	int size(String name, int byDefault) {
		String value = getParameter(name);
		return (value == null) ? byDefault : Integer.parseInt(value);
	}

	public String getParameter(String name) {
		return parameters.get(name.toLowerCase());
	}

	public boolean isActive() {
		return active;
	}

	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		// pack() sizes the window to the applet's preferred size plus the frame's insets.
		frame.pack();
	}

	/**
	 * The three methods below return null, so an applet must not depend on a page, code base or
	 * context.
	 */
	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}
}
