package eos;

import jgame.JGObject;

/**
 * Selected player object and stable position of all players for computer
 */
public class EosSelected extends JGObject
{
	/**
	 * A stationary marker shown over the selected unit.
	 */
	EosSelected( EosMain pEngine,double pX,double pY)
	{
		super("selected", true, pX, pY, EosMain.EOS_SELECTED_COLLISION_ID, "selected_anim");

		this.xspeed = 0;
		this.yspeed = 0;
	}
}
