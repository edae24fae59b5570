// Plain stand-in for the JGame engine's JGObject, written for this game from its callers; not the engine itself.
package jgame;

import jgame.platform.JGEngine;

/**
 * A game object: position, speed and direction, collision id and graphic name. A new object
 * registers itself with the engine that was created last.
 */
public class JGObject {
	/**
	 * The engine new objects belong to; set by the JGEngine constructor.
	 */
	public static JGEngine default_engine;
	private static int m_nNextId = 0;

	public JGEngine eng;
	public String name;
	public double x;
	public double y;
	public double xspeed;
	public double yspeed;
	public int xdir = 1;
	public int ydir = 1;
	public int colid;
	/**
	 * Frames left before the engine removes the object; negative means never.
	 */
	public int expiry;

	private String m_strGraphic;
	private boolean m_bAlive = true;

	public JGObject(String p_strName, boolean p_bUniqueId, double p_dX, double p_dY, int p_nCollisionId, String p_strGraphic) {
		this(p_strName, p_bUniqueId, p_dX, p_dY, p_nCollisionId, p_strGraphic, 0, 0, -1);
	}

	public JGObject(String p_strName, boolean p_bUniqueId, double p_dX, double p_dY, int p_nCollisionId, String p_strGraphic,
			double p_dXSpeed, double p_dYSpeed, int p_nExpiry) {
		name = p_bUniqueId ? p_strName + (m_nNextId++) : p_strName;
		x = p_dX;
		y = p_dY;
		colid = p_nCollisionId;
		m_strGraphic = p_strGraphic;
		xspeed = p_dXSpeed;
		yspeed = p_dYSpeed;
		expiry = p_nExpiry;
		eng = default_engine;
		eng.addObject(this);
	}

	public void setGraphic(String p_strGraphic) {
		m_strGraphic = p_strGraphic;
	}

	public String getGraphic() {
		return m_strGraphic;
	}

	public boolean isAlive() {
		return m_bAlive;
	}

	public void remove() {
		m_bAlive = false;
	}

	/**
	 * Called once a frame by moveObjects, before the speed is applied.
	 */
	public void move() {
	}

	/**
	 * Called by checkCollision when p_obj overlaps this object.
	 */
	public void hit(JGObject p_obj) {
	}

	/**
	 * Called after the object is drawn.
	 */
	public void paint() {
	}
}
