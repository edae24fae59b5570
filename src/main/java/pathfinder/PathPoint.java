/*
 * A grid cell on a search route plus the next direction index to try.
 */
package pathfinder;

/**
 * Точка движения
 */
public class PathPoint implements Cloneable {
	public int x;
	public int y;
	public int state;

	public PathPoint(int p_nx, int p_ny, int p_nState) {
		x = p_nx;
		y = p_ny;
		state = p_nState;
	}

	public Object clone() throws CloneNotSupportedException {
		return new PathPoint(x, y, state);
	}
}
