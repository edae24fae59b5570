/*
 * Runs the path search on a fully free 5x5 grid from (2,2) to (4,1) and prints each point's x, y
 * and state.
 */
package pathfinder;

import java.util.Iterator;
import java.util.Stack;

public class PathFinderTest {
	public static void main(String[] args) {
		int a[][] = new int[5][5];
		for (int n = 0; n < 5; n++) {
			for (int m = 0; m < 5; m++) {
				a[n][m] = 0;
			}
		}
		
		PathFinder f = new PathFinder();
		try {
			// With diagonals allowed, the best route has two moves, so three points print, start
			// included.
			Stack<PathPoint> s = f.findPath(a,2,2,4,1);
			Iterator<PathPoint> it = s.iterator();
			System.out.println("RESULT");
			while(it.hasNext()) {
				PathPoint p = it.next();
				System.out.println("x="+Integer.toString(p.x));	
				System.out.println("y="+Integer.toString(p.y));	
				System.out.println("state="+Integer.toString(p.state));	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
