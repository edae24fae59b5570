/*
 * Short-lived explosion sprite that shows seven frames, one per move() call, then removes itself
 * and replaces the tile beneath it with one of the ae tiles.
 */
package eos;

import jgame.JGObject;

/**
 * Explosion after exploit object 
 */
public class EosExplosion extends JGObject
{		
	public EosExplosion( double x,double y)
	{		
		super("EosExplode", true, x, y, 0, "explosion_anim");
	}

	private int m_nAnimation=7;

	@Override
	public void move()
	{
		switch(m_nAnimation)
		{
			case 0:
				remove();

				int rnd=(int)eng.random(1, 5);

				// (int)x is divided by the tile width in integer arithmetic, e.g. x=70 with
				// 32-pixel tiles gives column 2.
				eng.setTile( (int)x/eng.tileWidth(), (int)y/eng.tileHeight(), "ae"+rnd);

				break;

			case 1:
				setGraphic("explosion7");
				break;
			case 2:
				setGraphic("explosion6");
				break;
			case 3:
				setGraphic("explosion5");
				break;
			case 4:
				setGraphic("explosion4");
				break;
			case 5:
				setGraphic("explosion3");
				break;
			case 6:
				setGraphic("explosion2");
				break;
			case 7:
				setGraphic("explosion1");
				break;
		}

		m_nAnimation--;
	}
}
