/*
 * Lightest unit type: two life points, attack 1, no defence, level 0. Each frame it runs the base
 * movement, then counts down a firing delay started by attack(). When the delay ends it holds its
 * position and deals its attack to the target. The sprite shows a directional firing frame while
 * firing and a single standing frame otherwise.
 */
package eos;

public class EosExplorer extends EosUnit
{
	EosExplorer( EosMain pEngine,int pX,int pY)
	{
		super(pEngine, pX, pY );		
		
		m_nLife=2;
		m_nMaxLife=2;
		
		m_nAttack=1;
		
		m_nExperience=0;
		m_nRequaredExperience=10;
		
		m_nDefence=0;
		
		m_nLevel=0;		
	}
	
	public void move()
	{
		super.move();
		
		if (m_bFire)
		{
			m_nAnimation--;

			if (m_nAnimation<=0)
			{
				m_dTargetX=x;
				m_dTargetY=y;

				// Damage is applied before target is cleared, since target is read here.
				target.decLife( this, m_nAttack );
				
				m_bFire = false;
					
				target=null;
			}		
		}
		
		if (m_bFire)
		{					
			if (xdir != 0 || ydir != 0)
			{
				if (xdir == 0)
				{
					if (ydir>0)
						setGraphic("exploreranim_df1");

					else
						if (ydir<0)
							setGraphic("exploreranim_uf1");
				}
				else
					if (xdir > 0)
					{
						if (ydir > 0)
							setGraphic("exploreranim_rdf1");
						else
							if (ydir < 0)
								setGraphic("exploreranim_ruf1");

							else
								if (ydir == 0)
									setGraphic("exploreranim_rf1");
					}
					else
						if (xdir < 0)
						{
							if (ydir > 0)
								setGraphic("exploreranim_ldf1");
							else
								if (ydir < 0)
									setGraphic("exploreranim_luf1");
								else
									if (ydir == 0)
										setGraphic("exploreranim_lf1");
						}
			}
		}
		else
		{	
			setGraphic("exploreranim_stand");	
		}		
	}	

	public void attack(EosUnit p_unit) throws CanNotFireException 
	{
		m_nAnimation=20;
		super.attack( p_unit );	
	}
}
