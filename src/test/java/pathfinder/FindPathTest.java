/*
 * Tests the path finder on 5 x 5 int grids indexed [x][y], where 1 marks a blocked cell. It checks
 * the demo's printed result, a path that must not cut a blocked cell's corner, and targets that
 * are blocked or walled in. Paths are compared as strings of (x,y) pairs in the stack's own order.
 */
package pathfinder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Stack;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FindPathTest {
	/**
	 * A Stack iterates from index 0 upward.
	 */
	private static String path(Stack<PathPoint> p_path) {
		StringBuilder result = new StringBuilder();
		for (PathPoint p : p_path) {
			result.append("(").append(p.x).append(",").append(p.y).append(")");
		}
		return result.toString();
	}

	@Test
	void theDemoPrintsTheShortestPathOnAnOpenGrid() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			// The demo's whole output is captured and compared line by line.
			PathFinderTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString().replace("\r", "");
		assertEquals("RESULT\nx=2\ny=2\nstate=1\nx=3\ny=2\nstate=4\nx=4\ny=1\nstate=0\n", printed);
	}

	@Test
	void aPathNeverCutsABarriersCorner() throws NoPathException {
		int[][] a = new int[5][5];
		// The diagonal from (2, 2) to (3, 3) would pass the corner of (3, 2), so the path goes
		// through (2, 3).
		a[3][2] = 1;
		assertEquals("(2,2)(2,3)(3,3)", path(new PathFinder().findPath(a, 2, 2, 3, 3)));
	}

	@Test
	void aBlockedOrEnclosedTargetHasNoPath() {
		int[][] blocked = new int[5][5];
		blocked[4][4] = 1;
		assertThrows(NoPathException.class, () -> new PathFinder().findPath(blocked, 2, 2, 4, 4));
		int[][] enclosed = new int[5][5];
		// These three cells are all the neighbours of corner (4, 4), so the corner cannot be
		// reached.
		enclosed[3][4] = 1;
		enclosed[3][3] = 1;
		enclosed[4][3] = 1;
		assertThrows(NoPathException.class, () -> new PathFinder().findPath(enclosed, 2, 2, 4, 4));
	}
}
