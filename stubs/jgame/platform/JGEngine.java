// Plain stand-in for the JGame engine, written for this game from its callers; not the engine itself.
// It draws labelled boxes instead of art and prints what is asked of audio instead of playing it.
package jgame.platform;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import jgame.JGColor;
import jgame.JGFont;
import jgame.JGObject;
import jgame.JGRectangle;

/**
 * The engine: a tile playfield seen through a view, the game objects, input, drawing, audio and
 * the frame loop, which calls doFrame() and then draws the frame, all on its one thread. AWT
 * input events only record state.
 */
public abstract class JGEngine extends Applet {
	public static final int KeyLeft = KeyEvent.VK_LEFT;
	public static final int KeyRight = KeyEvent.VK_RIGHT;
	public static final int KeyUp = KeyEvent.VK_UP;
	public static final int KeyDown = KeyEvent.VK_DOWN;

	private int m_nViewTilesX;
	private int m_nViewTilesY;
	private int m_nTileWidth;
	private int m_nTileHeight;
	private int m_nViewX = 0;
	private int m_nViewY = 0;
	private String[][] m_tiles = new String[0][0];
	private final Map<String, Integer> m_tileCids = new HashMap<String, Integer>();
	private String m_strOutTile = "";
	private int m_nOutCid = 0;

	private final List<JGObject> m_objects = new ArrayList<JGObject>();

	private final Set<Integer> m_keys = ConcurrentHashMap.newKeySet();
	private final Set<Integer> m_mouseButtons = ConcurrentHashMap.newKeySet();
	private volatile int m_nMouseX = 0;
	private volatile int m_nMouseY = 0;

	private boolean m_bAudioEnabled = true;

	private double m_dFrameRate = 35;
	private Thread m_loop;
	private volatile boolean m_bRunning = false;
	private volatile boolean m_bDestroyed = false;
	private BufferedImage m_buffer;
	private Graphics2D m_g;

	public JGEngine() {
		JGObject.default_engine = this;
		setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				m_keys.add(e.getKeyCode());
			}

			public void keyReleased(KeyEvent e) {
				m_keys.remove(e.getKeyCode());
			}
		});
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mouseMoved(e);
				m_mouseButtons.add(e.getButton());
				requestFocusInWindow();
			}

			public void mouseReleased(MouseEvent e) {
				mouseMoved(e);
				m_mouseButtons.remove(e.getButton());
			}

			public void mouseMoved(MouseEvent e) {
				m_nMouseX = e.getX();
				m_nMouseY = e.getY();
			}

			public void mouseDragged(MouseEvent e) {
				mouseMoved(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public abstract void initCanvas();

	public abstract void initGame();

	public void doFrame() {
	}

	public void paintFrame() {
	}

	/**
	 * Application start: a window of the given size holding the engine, then the game starts.
	 * Closing the window destroys the engine and ends the program.
	 */
	public void initEngine(int p_nWidth, int p_nHeight) {
		Frame frame = new Frame(getClass().getSimpleName());
		setPreferredSize(new Dimension(p_nWidth, p_nHeight));
		frame.add(this);
		frame.pack();
		frame.setResizable(false);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				destroy();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		requestFocusInWindow();
		initCanvas();
		initGame();
		start();
	}

	/**
	 * Applet start: the applet host calls init() and start() later.
	 */
	public void initEngineApplet() {
	}

	public void init() {
		initCanvas();
		initGame();
	}

	/**
	 * Runs the frame loop, or resumes it after stop().
	 */
	public void start() {
		m_bRunning = true;
		if (m_loop == null) {
			m_loop = new Thread(this::runFrames, "frame loop");
			m_loop.start();
		}
	}

	public void stop() {
		m_bRunning = false;
	}

	public void destroy() {
		m_bRunning = false;
		m_bDestroyed = true;
	}

	private void runFrames() {
		while (!m_bDestroyed) {
			long nNext = System.nanoTime() + (long) (1e9 / m_dFrameRate);
			if (m_bRunning) {
				doFrame();
				drawFrame();
			}
			long nWait = (nNext - System.nanoTime()) / 1000000;
			try {
				Thread.sleep(Math.max(1, nWait));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * The maximum frame skip is ignored, and every frame run is drawn. JGame instead skips drawing
	 * up to that many frames to keep the rate.
	 */
	public void setFrameRate(double p_dFps, double p_dMaxFrameSkip) {
		m_dFrameRate = p_dFps;
	}

	public void setBlendMode(int p_nSrc, int p_nDst) {
	}

	public void setCanvasSettings(int p_nTilesX, int p_nTilesY, int p_nTileWidth, int p_nTileHeight, JGColor p_fgColor,
			JGColor p_bgColor, JGFont p_msgFont) {
		// The colours and font are ignored here. JGame keeps them as the default drawing colours
		// and message font.
		m_nViewTilesX = p_nTilesX;
		m_nViewTilesY = p_nTilesY;
		m_nTileWidth = p_nTileWidth;
		m_nTileHeight = p_nTileHeight;
	}

	/**
	 * Reads the media table from the classpath. Image lines have four tab-separated fields: name,
	 * tile name ("-" for none), collision id and image file; audio lines two: clip id and sound
	 * file. Only the tiles' collision ids are kept: nothing is loaded.
	 */
	public void defineMedia(String p_strFile) {
		InputStream in = getClass().getClassLoader().getResourceAsStream(p_strFile);
		if (in == null) {
			throw new IllegalArgumentException("media table not found: " + p_strFile);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String strLine;
			while ((strLine = reader.readLine()) != null) {
				String[] fields = strLine.split("\t");
				if (fields.length == 4 && !fields[1].equals("-")) {
					m_tileCids.put(fields[1], Integer.parseInt(fields[2]));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Sets the tile name and collision id that every cell outside the playfield reads as.
	 */
	public void setTileSettings(String p_strOutTile, int p_nOutCid, int p_nPreserveCids) {
		// The preserve mask is ignored here. JGame keeps those collision-id bits of a cell when a
		// new tile is set over it.
		m_strOutTile = p_strOutTile;
		m_nOutCid = p_nOutCid;
	}

	public void setPFSize(int p_nTilesX, int p_nTilesY) {
		m_tiles = new String[p_nTilesX][p_nTilesY];
		for (String[] column : m_tiles) {
			Arrays.fill(column, "");
		}
	}

	/**
	 * Sets one tile a character; row index is y.
	 */
	public void setTiles(int p_nX, int p_nY, String[] p_rows) {
		for (int y = 0; y < p_rows.length; y++) {
			for (int x = 0; x < p_rows[y].length(); x++) {
				setTile(p_nX + x, p_nY + y, p_rows[y].substring(x, x + 1));
			}
		}
	}

	public void setTile(int p_nX, int p_nY, String p_strTile) {
		if (inPlayfield(p_nX, p_nY)) {
			m_tiles[p_nX][p_nY] = p_strTile;
		}
	}

	public String getTileStr(int p_nX, int p_nY) {
		return inPlayfield(p_nX, p_nY) ? m_tiles[p_nX][p_nY] : m_strOutTile;
	}

	public int getTileCid(int p_nX, int p_nY) {
		return inPlayfield(p_nX, p_nY) ? m_tileCids.getOrDefault(m_tiles[p_nX][p_nY], 0) : m_nOutCid;
	}

	private boolean inPlayfield(int p_nX, int p_nY) {
		return p_nX >= 0 && p_nY >= 0 && p_nX < m_tiles.length && p_nY < m_tiles[p_nX].length;
	}

	public int tileWidth() {
		return m_nTileWidth;
	}

	public int tileHeight() {
		return m_nTileHeight;
	}

	public int viewTilesX() {
		return m_nViewTilesX;
	}

	public int viewTilesY() {
		return m_nViewTilesY;
	}

	public int viewWidth() {
		return m_nViewTilesX * m_nTileWidth;
	}

	public int viewHeight() {
		return m_nViewTilesY * m_nTileHeight;
	}

	public int pfTilesX() {
		return m_tiles.length;
	}

	public int pfTilesY() {
		return m_tiles.length == 0 ? 0 : m_tiles[0].length;
	}

	public int pfWidth() {
		return pfTilesX() * m_nTileWidth;
	}

	public int pfHeight() {
		return pfTilesY() * m_nTileHeight;
	}

	/**
	 * Sets the playfield pixel shown at the view's top left, or at its centre.
	 */
	public void setViewOffset(int p_nX, int p_nY, boolean p_bCentred) {
		m_nViewX = p_bCentred ? p_nX - viewWidth() / 2 : p_nX;
		m_nViewY = p_bCentred ? p_nY - viewHeight() / 2 : p_nY;
	}

	/**
	 * Registers a new object; called by the JGObject constructor.
	 */
	public void addObject(JGObject p_obj) {
		m_objects.add(p_obj);
	}

	/**
	 * The live objects, in creation order, whose name starts with the prefix (null: any), whose
	 * collision id shares a bit with the mask (0: any) and whose tile-sized box overlaps the
	 * rectangle (null: any); touching edges don't count.
	 */
	public Vector getObjects(String p_strPrefix, int p_nCidMask, boolean p_bSuspended, JGRectangle p_rect) {
		// p_bSuspended is ignored, since no object here is ever suspended. JGame leaves suspended
		// objects out unless it is true.
		Vector<JGObject> result = new Vector<JGObject>();
		for (JGObject obj : m_objects) {
			if (matches(obj, p_strPrefix, p_nCidMask)
					&& (p_rect == null || overlaps(obj, p_rect.x, p_rect.y, p_rect.width, p_rect.height))) {
				result.add(obj);
			}
		}
		return result;
	}

	private boolean matches(JGObject p_obj, String p_strPrefix, int p_nCidMask) {
		return p_obj.isAlive() && (p_strPrefix == null || p_obj.name.startsWith(p_strPrefix))
				&& (p_nCidMask == 0 || (p_obj.colid & p_nCidMask) != 0);
	}

	private boolean overlaps(JGObject p_obj, double p_dX, double p_dY, double p_dWidth, double p_dHeight) {
		// Every object counts as one tile square here. JGame uses each object's own collision box.
		return p_obj.x < p_dX + p_dWidth && p_dX < p_obj.x + m_nTileWidth && p_obj.y < p_dY + p_dHeight
				&& p_dY < p_obj.y + m_nTileHeight;
	}

	public void moveObjects() {
		moveObjects(null, 0);
	}

	/**
	 * Calls move() of each matching object, then adds its speed times its direction, and removes
	 * it when its expiry runs out.
	 */
	public void moveObjects(String p_strPrefix, int p_nCidMask) {
		for (JGObject obj : new ArrayList<JGObject>(m_objects)) {
			if (matches(obj, p_strPrefix, p_nCidMask)) {
				obj.move();
				obj.x += obj.xspeed * obj.xdir;
				obj.y += obj.yspeed * obj.ydir;
				if (obj.expiry > 0 && --obj.expiry == 0) {
					obj.remove();
				}
			}
		}
		m_objects.removeIf(obj -> !obj.isAlive());
	}

	/**
	 * Calls dst.hit(src) for each overlapping pair of live objects.
	 */
	public void checkCollision(int p_nSrcMask, int p_nDstMask) {
		List<JGObject> objects = new ArrayList<JGObject>(m_objects);
		for (JGObject dst : objects) {
			for (JGObject src : objects) {
				if (src != dst && matches(src, null, p_nSrcMask) && matches(dst, null, p_nDstMask)
						&& overlaps(src, dst.x, dst.y, m_nTileWidth, m_nTileHeight)) {
					dst.hit(src);
				}
			}
		}
		m_objects.removeIf(obj -> !obj.isAlive());
	}

	/**
	 * True while the key with this AWT key code is held.
	 */
	public boolean getKey(int p_nKey) {
		return m_keys.contains(p_nKey);
	}

	/**
	 * Releases the key until it is pressed again.
	 */
	public void clearKey(int p_nKey) {
		m_keys.remove(p_nKey);
	}

	public boolean getMouseButton(int p_nButton) {
		return m_mouseButtons.contains(p_nButton);
	}

	public int getMouseX() {
		return m_nMouseX;
	}

	public int getMouseY() {
		return m_nMouseY;
	}

	/**
	 * Uniform in [p_dLow, p_dHigh).
	 */
	public double random(double p_dLow, double p_dHigh) {
		return p_dLow + Math.random() * (p_dHigh - p_dLow);
	}

	/**
	 * Draws the tiles in view, each live object as a box labelled with its graphic, then
	 * paintFrame(), and shows the result.
	 */
	private void drawFrame() {
		if (m_buffer == null) {
			m_buffer = new BufferedImage(viewWidth(), viewHeight(), BufferedImage.TYPE_INT_RGB);
		}
		m_g = m_buffer.createGraphics();
		m_g.setFont(getFont());
		m_g.setColor(Color.black);
		m_g.fillRect(0, 0, viewWidth(), viewHeight());
		for (int ty = Math.floorDiv(m_nViewY, m_nTileHeight); ty * m_nTileHeight < m_nViewY + viewHeight(); ty++) {
			for (int tx = Math.floorDiv(m_nViewX, m_nTileWidth); tx * m_nTileWidth < m_nViewX + viewWidth(); tx++) {
				int x = tx * m_nTileWidth - m_nViewX;
				int y = ty * m_nTileHeight - m_nViewY;
				m_g.setColor(getTileCid(tx, ty) != 0 ? Color.darkGray : new Color(40, 90, 40));
				m_g.fillRect(x, y, m_nTileWidth, m_nTileHeight);
				m_g.setColor(Color.gray);
				m_g.drawRect(x, y, m_nTileWidth - 1, m_nTileHeight - 1);
				m_g.drawString(getTileStr(tx, ty), x + 3, y + m_nTileHeight - 4);
			}
		}
		for (JGObject obj : new ArrayList<JGObject>(m_objects)) {
			if (obj.getGraphic() != null) {
				drawBox((int) obj.x - m_nViewX, (int) obj.y - m_nViewY, m_nTileWidth, obj.getGraphic());
			}
			obj.paint();
		}
		paintFrame();
		m_g.dispose();
		Graphics g = getGraphics();
		if (g != null) {
			g.drawImage(m_buffer, 0, 0, null);
			g.dispose();
		}
	}

	private void drawBox(int p_nX, int p_nY, int p_nSize, String p_strLabel) {
		Graphics box = m_g.create(p_nX, p_nY, p_nSize, p_nSize);
		box.setColor(Color.white);
		box.setFont(getFont().deriveFont(9f));
		box.drawRect(0, 0, p_nSize - 1, p_nSize - 1);
		box.drawString(p_strLabel, 2, box.getFontMetrics().getAscent());
		box.dispose();
	}

	public void paint(Graphics p_g) {
		if (m_buffer != null) {
			p_g.drawImage(m_buffer, 0, 0, null);
		}
	}

	public void update(Graphics p_g) {
		paint(p_g);
	}

	public void setColor(JGColor p_color) {
		m_g.setColor(new Color(p_color.r, p_color.g, p_color.b));
	}

	public void setFont(JGFont p_font) {
		m_g.setFont(toFont(p_font));
	}

	private Font toFont(JGFont p_font) {
		return new Font(p_font.name, p_font.style, (int) p_font.size);
	}

	public double getFontHeight(JGFont p_font) {
		return getFontMetrics(toFont(p_font)).getHeight();
	}

	/**
	 * Draws text at a view pixel; p_nAlign -1 left, 0 centre, 1 right.
	 */
	public void drawString(String p_strText, double p_dX, double p_dY, int p_nAlign) {
		FontMetrics metrics = m_g.getFontMetrics();
		int nWidth = metrics.stringWidth(p_strText);
		m_g.drawString(p_strText, (int) p_dX - nWidth * (p_nAlign + 1) / 2, (int) p_dY + metrics.getAscent());
	}

	/**
	 * As drawString, at a playfield pixel when p_bPfRelative is true.
	 */
	public void drawString(String p_strText, double p_dX, double p_dY, int p_nAlign, boolean p_bPfRelative) {
		drawString(p_strText, p_bPfRelative ? p_dX - m_nViewX : p_dX, p_bPfRelative ? p_dY - m_nViewY : p_dY, p_nAlign);
	}

	/**
	 * Draws the named image at a playfield pixel as a small labelled box.
	 */
	public void drawImage(double p_dX, double p_dY, String p_strImage) {
		drawBox((int) p_dX - m_nViewX, (int) p_dY - m_nViewY, 32, p_strImage);
	}

	public void playAudio(String p_strClip) {
		if (m_bAudioEnabled) {
			System.out.println("audio: play " + p_strClip);
		}
	}

	public void playAudio(String p_strChannel, String p_strClip, boolean p_bLoop) {
		if (m_bAudioEnabled) {
			System.out.println("audio: play " + p_strClip + " on " + p_strChannel + (p_bLoop ? ", looping" : ""));
		}
	}

	public void stopAudio(String p_strChannel) {
		System.out.println("audio: stop " + p_strChannel);
	}

	public void enableAudio() {
		m_bAudioEnabled = true;
		System.out.println("audio: enabled");
	}

	public void disableAudio() {
		m_bAudioEnabled = false;
		System.out.println("audio: disabled");
	}
}
