/*
 * Finds a shortest route between two grid cells by exhaustive depth-first search with
 * backtracking, returning a stack of points from start to target. Cells hold 0 for free and 1 for
 * blocked; cells on the current route are marked 2 and reset to 0 when backtracked. Each point's
 * state field records which of eight neighbours to try next, so the stack alone holds the search's
 * progress.
 */
package pathfinder;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public class PathFinder {

	/**
	 * Ищет все возможные пути и возвращает кратчайший
	 * 
	 * @param a
	 * @param p_nStartX
	 * @param p_nStartY
	 * @param p_nTargetX
	 * @param p_nTargetY
	 * @return
	 * @throws NoPathException 
	 */
	public Stack<PathPoint> findPath(int[][] a, int p_nStartX, int p_nStartY, int p_nTargetX, int p_nTargetY) throws NoPathException {
		// A target marked 1 fails at once, before any search is done.
		if (a[p_nTargetX][p_nTargetY] == 1) { throw new NoPathException(); }

		// Результаты
		Stack<PathPoint> lstCurr = new Stack<PathPoint>();
		lstCurr.ensureCapacity(10);
		Stack<PathPoint> lstBest = null;

		// nCurrSteps stays equal to the stack size minus one, that is, the number of moves on the
		// current route.
		int nCurrSteps = 0;
		int nBestSteps = Integer.MAX_VALUE;
		PathPoint curPos = new PathPoint(p_nStartX, p_nStartY, 0);
		// Marking the start 2 stops routes from looping back through it.
		a[p_nStartX][p_nStartY] = 2;

		boolean bEnd = false;

		lstCurr.add(curPos);

		int xmax = a.length - 1;
		int ymax = a[0].length - 1;
		while (!bEnd) {
			int nx = curPos.x;
			int ny = curPos.y;
			
			
			/**
			 * Если дошли до цели то запоминаем текущие шаги как самые лучшие
			 */
			if (nx == p_nTargetX && ny == p_nTargetY) {
				// Strict comparison keeps the first route found among those of equal length.
				if (nBestSteps > nCurrSteps) {
					nBestSteps = nCurrSteps;
					
					lstBest = new Stack<PathPoint>();
					Iterator<PathPoint> it = lstCurr.iterator();
					while (it.hasNext()) {
						PathPoint p = it.next();
						try {
							// Copies are needed because points left in lstCurr keep changing state
							// and are popped as the search goes on.
							lstBest.add((PathPoint) p.clone());
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// States 0 to 3 try up, right, down and left, and 4 to 7 try the diagonals; an edge or
			// a non-free cell advances the state, and 8 backtracks.
			switch (curPos.state) {
			case 0: {
				if (ny == 0) {
					curPos.state++;
					break;
				}

				ny--;
				if (a[nx][ny] == 0) {
					curPos = new PathPoint(nx, ny, 0);
					lstCurr.add(curPos);

					a[nx][ny] = 2;
					nCurrSteps++;
				} else {
					curPos.state++;
				}

				break;
			}
			case 1: {
				if (nx == (xmax)) {
					curPos.state++;
					break;
				}

				nx++;
				if (a[nx][ny] == 0) {
					curPos = new PathPoint(nx, ny, 0);
					lstCurr.add(curPos);

					a[nx][ny] = 2;
					nCurrSteps++;
				} else {
					curPos.state++;
				}

				break;
			}
			case 2: {
				if (ny == (ymax)) {
					curPos.state++;
					break;
				}

				ny++;
				if (a[nx][ny] == 0) {
					curPos = new PathPoint(nx, ny, 0);
					lstCurr.add(curPos);

					a[nx][ny] = 2;
					nCurrSteps++;
				} else {
					curPos.state++;
				}

				break;
			}
			case 3: {
				if (nx == 0) {
					curPos.state++;
					break;
				}

				nx--;
				if (a[nx][ny] == 0) {
					curPos = new PathPoint(nx, ny, 0);
					lstCurr.add(curPos);

					a[nx][ny] = 2;
					nCurrSteps++;
				} else {
					curPos.state++;
				}

				break;
			}
			case 4: {
				if (ny == 0 || nx == (xmax)) {
					curPos.state++;
					break;
				}

				nx++;
				ny--;
				// A diagonal step needs both orthogonal cells it passes between to be 0, so routes
				// never cut a blocked corner; a cell marked 2 blocks it too.
				if (a[nx][ny] == 0 && a[nx - 1][ny] == 0 && a[nx][ny + 1] == 0) {
					curPos = new PathPoint(nx, ny, 0);
					lstCurr.add(curPos);

					a[nx][ny] = 2;
					nCurrSteps++;
				} else {
					curPos.state++;
				}

				break;
			}
			case 5: {
				if (nx == (xmax) || ny == (ymax)) {
					curPos.state++;
					break;
				}

				nx++;
				ny++;
				if (a[nx][ny] == 0 && a[nx][ny - 1] == 0 && a[nx - 1][ny] == 0) {
					curPos = new PathPoint(nx, ny, 0);
					lstCurr.add(curPos);

					a[nx][ny] = 2;
					nCurrSteps++;
				} else {
					curPos.state++;
				}

				break;
			}
			case 6: {
				if (nx == 0 || ny == (ymax)) {
					curPos.state++;
					break;
				}

				nx--;
				ny++;
				if (a[nx][ny] == 0 && a[nx][ny - 1] == 0 && a[nx + 1][ny] == 0) {
					curPos = new PathPoint(nx, ny, 0);
					lstCurr.add(curPos);

					a[nx][ny] = 2;
					nCurrSteps++;
				} else {
					curPos.state++;
				}

				break;
			}
			case 7: {
				if (nx == 0 || ny == 0) {
					curPos.state++;
					break;
				}

				nx--;
				ny--;
				if (a[nx][ny] == 0 && a[nx + 1][ny] == 0 && a[nx][ny + 1] == 0) {
					curPos = new PathPoint(nx, ny, 0);
					lstCurr.add(curPos);

					a[nx][ny] = 2;
					nCurrSteps++;
				} else {
					curPos.state++;
				}

				break;
			}
			case 8: {
				// Unmarking lets other routes reuse this cell; the parent then resumes with its
				// next direction.
				a[nx][ny] = 0;
				lstCurr.remove(curPos);
				nCurrSteps--;

				try {
					curPos = lstCurr.lastElement();
				} catch (NoSuchElementException ex) {
					// An empty stack means the start itself was popped, so every route has been
					// tried.
					if(lstBest == null) {
						throw new NoPathException();
					}
					
					return lstBest;
				}

				curPos.state++;

				break;
			}

			}
		}

		return lstBest;
	}
}
