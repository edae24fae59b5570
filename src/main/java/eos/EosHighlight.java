/*
 * Motionless marker for a unit's move target that removes itself once an object with collision id
 * 1 touches it.
 */
package eos;

import jgame.JGObject;

/**
 * Highlight moving target of the unit
 */
public class EosHighlight extends JGObject
{
	EosHighlight( EosMain pEngine,int pX,int pY)
	{
		super("highlight", true, pX, pY, EosMain.EOS_HIGHLIGHT_COLLISION_ID, "highlight");

		this.xspeed = 0;
		this.yspeed = 0;
	}

	@Override
	public void hit( JGObject pObject )
	{
		if( pObject.colid == 1 )
			remove();
	}
}
