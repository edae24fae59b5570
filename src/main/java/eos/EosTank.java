/*
 * Medium unit type with five life points, attack 1, no defence and level 0. Each frame it runs the
 * base movement, then a firing countdown started by attack(); at zero the tank holds its position,
 * damages its target and clears it. The sprite then follows xdir and ydir, using fire frames while
 * firing and plain frames otherwise.
 */
package eos;

public class EosTank extends EosUnit
{
	EosTank( EosMain pEngine,int pX,int pY)
	{
		super(pEngine, pX, pY );	

		this.xspeed = 0;
		this.yspeed = 0;
		
		m_nLife=5;
		m_nMaxLife=5;
		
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

				target.decLife( this, m_nAttack );
				
				m_bFire = false;
					
				target=null;
			}		
		}

		// Checked again after the countdown, so the frame in which damage lands already shows a
		// plain sprite.
		if (m_bFire)
		{					
			if (xdir != 0 || ydir != 0)
			{
				if (xdir == 0)
				{
					if (ydir>0)
						setGraphic("tankanim_df1");
					else
						if (ydir<0)
							setGraphic("tankanim_uf1");
				}
				else
					if (xdir > 0)
					{
						if (ydir > 0)
							setGraphic("tankanim_rdf1");
						else
							if (ydir < 0)
								setGraphic("tankanim_ruf1");

							else
								if (ydir == 0)
									setGraphic("tankanim_rf1");
					}
					else
						if (xdir < 0)
						{
							if (ydir > 0)
								setGraphic("tankanim_ldf1");
							else
								if (ydir < 0)
									setGraphic("tankanim_luf1");
								else
									if (ydir == 0)
										setGraphic("tankanim_lf1");
						}
			}
		}
		else
		{	
			// With both directions zero the previous frame is kept.
			if (xdir != 0 || ydir != 0)
			{
				if (xdir == 0)
				{
					if (ydir>0)
						setGraphic("tankanim_d1");
					else
						if (ydir<0)
							setGraphic("tankanim_u1");
				}
				else
					if (xdir > 0)
					{
						if (ydir > 0)
							setGraphic("tankanim_rd1");
						else
							if (ydir < 0)
								setGraphic("tankanim_ru1");

							else
								if (ydir == 0)
									setGraphic("tankanim_r1");
					}
					else
						if (xdir < 0)
						{
							if (ydir > 0)
								setGraphic("tankanim_ld1");
							else
								if (ydir < 0)
									setGraphic("tankanim_lu1");
								else
									if (ydir == 0)
										setGraphic("tankanim_l1");
						}
			}
		}		
	}

	public void attack(EosUnit p_unit) throws CanNotFireException 
	{
		// Twenty move() calls pass between the attack order and the damage.
		m_nAnimation=20;
		super.attack( p_unit );	
	}
}
