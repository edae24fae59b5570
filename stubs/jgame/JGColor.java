// Plain stand-in for the JGame engine's JGColor, written for this game from its callers; not the engine itself.
package jgame;

/**
 * An RGB colour with the constants the game uses.
 */
public class JGColor {
	public static final JGColor red = new JGColor(255, 0, 0);
	public static final JGColor yellow = new JGColor(255, 255, 0);
	public static final JGColor blue = new JGColor(0, 0, 255);
	public static final JGColor white = new JGColor(255, 255, 255);

	public int r;
	public int g;
	public int b;

	public JGColor(int p_nR, int p_nG, int p_nB) {
		r = p_nR;
		g = p_nG;
		b = p_nB;
	}
}
