import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import eos.EosMain;

/**
 * Does the applet host's part for the game's applet start, as a browser once did: creates the
 * applet, shows it in a 690 x 552 area, calls init() and start(), and on closing stop() and
 * destroy().
 *
 * Run against the built classes: java -cp target/classes examples/AppletHost.java
 */
public class AppletHost {
	public static void main(String[] args) {
		EosMain applet = new EosMain();
		Frame frame = new Frame("Eos applet");
		applet.setPreferredSize(new Dimension(690, 552));
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.pack();
		frame.setVisible(true);
		// start() begins the frame loop, which draws what init() set up, so init() has to come
		// first.
		applet.init();
		applet.start();
	}
}
