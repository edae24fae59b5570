// Plain stand-in for the JGame engine's JGRectangle, written for this game from its callers; not the engine itself.
package jgame;

/**
 * A rectangle in pixels: top left corner and size.
 */
public class JGRectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public JGRectangle(int p_nX, int p_nY, int p_nWidth, int p_nHeight) {
		x = p_nX;
		y = p_nY;
		width = p_nWidth;
		height = p_nHeight;
	}
}
