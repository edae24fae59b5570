package eos;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

import jgame.JGColor;
import jgame.JGObject;
import jgame.JGPoint;
import jgame.JGRectangle;

import pathfinder.NoPathException;
import pathfinder.PathFinder;
import pathfinder.PathPoint;

/**
 * Общий класс для всех юнитов
 */
class EosUnit extends JGObject {
	/**
	 * Жизни
	 */
	protected int m_nLife;
	/**
	 * Максимальное число жизней
	 */
	protected int m_nMaxLife;
	/**
	 * Опыт
	 */
	protected int m_nExperience;
	/**
	 * Необходимый опыт для повышения уровня
	 */
	protected int m_nRequaredExperience;
	/**
	 * Уровень
	 */
	protected int m_nLevel;
	/**
	 * Аттака
	 */
	protected int m_nAttack;
	/**
	 * Защита
	 */
	protected int m_nDefence;
	/**
	 * Сила (чья команда)
	 */
	protected int m_nForce;
	/**
	 * Время, оставшееся до конца хода
	 */
	protected int m_nTime = 2;

	/**
	 * Координаты, куда нужно перейти во время движения
	 */
	protected double m_dTargetX;
	protected double m_dTargetY;

	/**
	 * Цель для атаки
	 */
	protected EosUnit target;
	/**
	 * Находится ли сейчас в режиме атаки
	 */
	protected boolean m_bFire = false;
	/**
	 * Номер кадра анимации
	 */
	protected int m_nAnimation;
	/**
	 * Путь движения
	 */
	protected Stack<PathPoint> m_movePoints;
	/**
	 * Сдвиг смещения пути движения
	 */
	protected JGPoint m_movePointsSm = new JGPoint(0, 0);

	protected boolean m_bExplode = true;
	
	/**
	 * Конструктор юнита
	 * @param p_engine - указатель на игровой двигатель
	 * @param p_nX - координаты x
	 * @param p_nY - координаты y
	 */
	EosUnit(EosMain p_engine, int p_nX, int p_nY) {
		super("EosUnit", true, p_nX, p_nY, EosMain.EOS_UNIT_COLLISION_ID, "tankanim_u1");

		xspeed = 0;
		yspeed = 0;
		
		setTarget(p_nX, p_nY);
	}

	/**
	 * Конструктор юнита
	 * @param p_engine - указатель на игровой двигатель
	 * @param p_nX - координаты x
	 * @param p_nY - координаты y
	 * @param p_nCollisionId - идентификатор столкновения
	 * @param p_strAnimation - тайловая картинка юнита
	 */
	EosUnit(EosMain p_engine, int p_nX, int p_nY, int p_nCollisionId, String p_strAnimation) {
		super("EosUnit", true, p_nX, p_nY, p_nCollisionId, p_strAnimation);

		xspeed = 0;
		yspeed = 0;
		
		setTarget(p_nX, p_nY);
	}
	
	/**
	 * Устанавливает цель для перемещения (с учетом тайлов)
	 * @param p_nx
	 * @param p_ny
	 */
	public void setTargetInTiles(int p_nx, int p_ny) {
		setTarget(p_nx * eng.tileWidth(), p_ny * eng.tileHeight());
	}

	/**
	 * Установка точки назначения движения
	 * @param p_dTargetX
	 * @param p_dTargetY
	 */
	public void setTarget(double p_dTargetX, double p_dTargetY) {
		
		m_dTargetX = p_dTargetX;
		m_dTargetY = p_dTargetY;
		
		// Если юнит уже стоит в клетке цели, путь не нужен
		if (x != (((int) p_dTargetX)/eng.tileWidth())*eng.tileWidth() || y != (((int) p_dTargetY)/eng.tileHeight())*eng.tileHeight()) {
			// The move target is reset to the current position so move() starts by popping the
			// first path point instead of heading straight to the goal.
			m_dTargetX = x;
			m_dTargetY = y;
		} else {
			return;
		}

		int nx = (int) (x / eng.tileWidth());
		int ny = (int) (y / eng.tileHeight());

		// Target offset in tiles relative to the unit, shifted by 2 so the unit sits at the centre
		// (2,2) of the 5x5 grid; e.g. a target two tiles right gives tx = 4. A target more than
		// two tiles away gives an index outside the grid.
		int tx = (int) ((p_dTargetX - x) / eng.tileWidth());
		int ty = (int) ((p_dTargetY - y) / eng.tileHeight());
		
		tx += 2;
		ty += 2;

		// nx, ny become the map tile of grid cell (0,0); path points are added back to this offset
		// in move().
		nx -= 2;
		ny -= 2;

		// Карта непроходимых тайлов 5x5 вокруг юнита
		int a[][] = new int[5][5];
		for (int n = 0; n < 5; n++) {
			for (int m = 0; m < 5; m++) {
				int cid = eng.getTileCid(nx + n, ny + m);
				if (cid != 0) {
					a[n][m] = 1;
				} else {
					a[n][m] = 0;
				}
			}
		}

		//Отмечаем клетки, занятые другими юнитами
		Vector<EosUnit> vctObjects = eng.getObjects("EosUnit", EosMain.EOS_UNIT_COLLISION_ID, false, new JGRectangle(0, 0, eng.pfWidth(), eng.pfHeight()));
		Iterator itObjects = vctObjects.iterator();
		while (itObjects.hasNext()) {
			EosUnit u = (EosUnit) itObjects.next();
			// Units are placed by rounding here, while the grid origin above uses truncation.
			int nux = (int) Math.round((u.x / eng.tileWidth()));
			int nuy = (int) Math.round((u.y / eng.tileHeight()));

			if (u != this) {
				int x1 = nux - nx;
				int y1 = nuy - ny;
				if (x1 >= 0 && x1 < 5 && y1 >= 0 && y1 < 5) {
					a[x1][y1] = 1;
				}
			}
		}

		PathFinder f = new PathFinder();
		try {
			// findPath marks visited cells in a, so the grid is consumed by this call.
			m_movePoints = f.findPath(a, 2, 2, tx, ty);
			m_movePointsSm = new JGPoint(nx, ny);
			
			//Предварительный расчет
			if (getForce() == 0) {
				m_nTime--;
			}
		} catch (NoPathException e) {
			m_movePoints = null;
			m_movePointsSm = new JGPoint(0, 0);
		}

		//Предварительный расчет
		if (getForce() != 0) {
			m_nTime--;
		}
	}

	/**
	 * Движение юнита
	 */
	public void move() {
		double xStep = (double) eng.tileWidth() / 10;
		double yStep = (double) eng.tileHeight() / 10;

		// Стоит на метте.
		double x1 = (int) x / eng.tileWidth() * eng.tileWidth();
		double y1 = (int) y / eng.tileHeight() * eng.tileHeight();
		if (x <= x1 + 0.5 && x >= x1 - 0.5) {
			x = x1;
		}
		if (y <= y1 + 0.5 && y >= y1 - 0.5) {
			y = y1;
		}

		// Перешел или находится в точке назначения
		if (x <= m_dTargetX + xStep && x >= m_dTargetX - xStep && y <= m_dTargetY + yStep && y >= m_dTargetY - yStep) {
			x = (int) m_dTargetX / eng.tileWidth() * eng.tileWidth();
			y = (int) m_dTargetY / eng.tileHeight() * eng.tileHeight();

			if (m_movePoints != null) {
				try {
					// firstElement takes the bottom of the stack, so points are consumed in the
					// order the search pushed them, start first.
					PathPoint p = m_movePoints.firstElement();
					m_dTargetX = (p.x + m_movePointsSm.x) * eng.tileWidth();
					m_dTargetY = (p.y + m_movePointsSm.y) * eng.tileHeight();

					m_movePoints.remove(p);
				} catch (NoSuchElementException nose) {
					m_movePoints = null;
					m_movePointsSm = new JGPoint(0, 0);
				}
			}
		} else if (target == null) {
			xspeed = xStep;
			yspeed = yStep;
		}

		xdir = 0;
		ydir = 0;
		// Direction comes from the truncated position, so a unit a fraction of a pixel past the
		// target still counts as being on it.
		if ((int) x < m_dTargetX) {
			xdir = 1;
		} else if ((int) x > m_dTargetX) {
			xdir = -1;
		} else {
			xdir = 0;
		}

		if ((int) y < m_dTargetY) {
			ydir = 1;
		} else if ((int) y > m_dTargetY) {
			ydir = -1;
		} else {
			ydir = 0;
		}
		
		//Проверка столкновений юнитов
		((EosMain)eng).checkUnitCollisions();
	}

	/**
	 * Получение жизней юнита
	 * @return
	 */
	public int getLife() {
		return m_nLife;
	}

	/**
	 * Получение опыта юнита
	 * @return
	 */
	public int getExperience() {
		return m_nExperience;
	}

	/**
	 * Необходимый опыт для повышения уровня 
	 * @return
	 */
	public int getRequaredExperience() {
		return m_nRequaredExperience;
	}

	/**
	 * Получение уровня юнита
	 * @return
	 */
	public int getLevel() {
		return m_nLevel;
	}

	/**
	 * Получение атаки юнита
	 * @return
	 */
	public int getAttack() {
		return m_nAttack;
	}

	/**
	 * Получение защиты юнита
	 * @return
	 */
	public int getDefence() {
		return m_nDefence;
	}

	/**
	 * Максимальное число жизней
	 * @return
	 */
	public int getMaxLife() {
		return m_nMaxLife;
	}

	/**
	 * Сила (чей юнит)
	 * @return
	 */
	public int getForce() {
		return m_nForce;
	}

	/**
	 * Устанавливает силу 
	 * @param p_nForce
	 */
	public void setForce(int p_nForce) {
		m_nForce = p_nForce;
	}
	
	/**
	 * Проверка возможности атаки
	 * @param p_unit
	 * @return
	 */
	public boolean checkAttack(EosUnit p_unit) {
		int nx = (int) (x / eng.tileWidth());
		int ny = (int) (y / eng.tileHeight());

		int a[][] = new int[5][5];
		for (int n = 0; n < 5; n++) {
			for (int m = 0; m < 5; m++) {
				// Same 5x5 obstacle grid as in setTarget, with the unit at cell (2,2).
				int cid = eng.getTileCid(nx + n - 2, ny + m - 2);
				if (cid != 0) {
					a[n][m] = 1;
				} else {
					a[n][m] = 0;
				}
			}
		}

		int tx = (int) (p_unit.x / eng.tileWidth());
		int ty = (int) (p_unit.y / eng.tileHeight());

		int rx = tx - nx;
		int ry = ty - ny;		
		// Only a target more than one tile away on some axis is checked, and only the one
		// neighbour cell in its direction; a blocked neighbour forbids the shot.
		if(Math.abs(rx)>1 || Math.abs(ry)>1) {
			int dx = (int) Math.signum(rx);
			int dy = (int) Math.signum(ry);
			if (a[2 + dx][2 + dy] == 1) { return false; }
		}
		return true;
	}
	
	/**
	 * Атака
	 * @param p_unit
	 * @throws CanNotFireException 
	 */
	public void attack(EosUnit p_unit) throws CanNotFireException {
		if(!checkAttack(p_unit)) {
			throw (new CanNotFireException());
		}
		
		m_dTargetX = p_unit.x;
		m_dTargetY = p_unit.y;
		target = p_unit;
		xspeed = 0;
		yspeed = 0;
		// Firing spends all remaining time, so isMoved, isFired and isTimeOver all become true.
		m_nTime = 0;
		m_bFire = true;
		eng.playAudio("fire", "fire_sound", false);
	}

	/**
	 * Проверка прошло ли уже перемещение или еще можно переместиться
	 * @return <code>true</code> если перемещение прошло и <code>false</code> иначе
	 */
	public boolean isMoved() {
		// Time starts at 2 each round: below 2 the move is spent, below 1 the attack is spent.
		if (m_nTime < 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Проверка прошла ли уже атака или еще можно атаковать
	 * @return <code>true</code> если атака прошла и <code>false</code> иначе
	 */
	public boolean isFired() {
		if (m_nTime < 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Время закончилось
	 * @return
	 */
	public boolean isTimeOver() {
		if (m_nTime == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Получение оставшегося времени
	 * @return
	 */
	public int getTime() {
		return m_nTime;
	}
	
	/**
	 * Проверка движется ли юнит сейчас
	 * @return
	 */
	public boolean isMove()
	{
		// A unit standing on its target still counts as moving while path points remain.
		if(m_dTargetX == x && m_dTargetY == y) {			
			if(m_movePoints == null || m_movePoints.empty()) {
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Сброс состояния
	 */
	public void roundEnd() {
		m_nTime = 2;
		m_dTargetX = x;
		m_dTargetY = y;
		target = null;
		m_bFire = false;
	}

	/**
	 * Уменьшение жизней 
	 * @param p_attacker
	 * @param p_nAttack
	 */
	public void decLife(EosUnit p_attacker, int p_nAttack) {
		if (m_nLife > 0) {
			// Damage is attack minus defence, at least 1; e.g. attack 3 against defence 5 deals 1.
			int nAttack = p_nAttack - m_nDefence;
			if (nAttack <= 0) {
				nAttack = 1;
			}
			m_nLife -= nAttack;
			new EosScoring((x + eng.tileWidth() / 2), (y + eng.tileHeight() / 2), "-" + nAttack, JGColor.red);
			// The attacker gains XP equal to this unit's maximum life; with no attacker no XP is
			// given.
			if (m_nLife <= 0) {
				if(p_attacker != null)
				{
					int nExp = getMaxLife();
					p_attacker.addExperience(nExp);
					new EosScoring((p_attacker.x + eng.tileWidth() / 2), (p_attacker.y + eng.tileHeight() / 2), "+" + nExp + "XP", JGColor.yellow);
				}
				
				eng.playAudio("explosion", "explosion_sound", false);
				new EosExplosion(x, y);
				remove();
			}
		}
	}

	/**
	 * Устанавливает путь движения
	 * @param p_movePoints
	 * @param p_movePointsSm
	 */
	public void setMovePoints(Stack<PathPoint> p_movePoints, JGPoint p_movePointsSm) {
		m_movePoints = p_movePoints;
		m_movePointsSm = p_movePointsSm;
	}

	/**
	 * Добавляет опыт и вычисляет повышение уровня
	 * @param p_nExp
	 */
	public void addExperience(int p_nExp) {
		m_nExperience += p_nExp;
		// At most one level is gained per call even if the gain covers several thresholds; the
		// threshold doubles each level.
		if(m_nExperience >= m_nRequaredExperience) {			
			new EosScoring((x + eng.tileWidth() / 2), (y + eng.tileHeight()), "LEVEL UP!", JGColor.blue);

			m_nLevel++;
			m_nRequaredExperience *= 2;

			m_nAttack++;
			m_nDefence++;

			m_nMaxLife++;	
			m_nLife = m_nMaxLife;
		}
	}
}
