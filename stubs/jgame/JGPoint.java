// Plain stand-in for the JGame engine's JGPoint, written for this game from its callers; not the engine itself.
package jgame;

/**
 * A point in whole pixels or tiles.
 */
public class JGPoint {
	public int x;
	public int y;

	public JGPoint(int p_nX, int p_nY) {
		x = p_nX;
		y = p_nY;
	}
}
