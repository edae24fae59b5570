/*
 * Strongest unit type: ten life points, attack 3, defence 1 and level 2, starting on an upward
 * still frame. Each frame it runs the base movement, then a firing countdown set by attack(); at
 * zero the spider halts, damages the target and drops it. The sprite then follows xdir and ydir:
 * fire frames while firing, walking frames while isMove() is true, and still frames otherwise.
 */
package eos;

public class EosSpider extends EosUnit
{
	EosSpider( EosMain pEngine,int pX,int pY)
	{
		super(pEngine, pX, pY );	

		this.xspeed = 0;
		this.yspeed = 0;
		
		m_nLife=10;
		m_nMaxLife=10;
		
		m_nAttack=3;
		
		m_nExperience=0;
		m_nRequaredExperience=10;
		
		m_nDefence=1;
		
		m_nLevel=2;		
		
		setGraphic("spideranim_u1");
	}
	
	public void move()
	{		
		super.move();
		
		// m_nAnimation drops by one per move() call while firing; starting from the 20 set in
		// attack(), damage lands on the twentieth call.
		if (m_bFire)
		{
			m_nAnimation--;

			if (m_nAnimation<=0)
			{
				// Pins the movement target to the current position.
				m_dTargetX=x;
				m_dTargetY=y;

				// decLife receives this unit as the attacker along with the attack value 3; target
				// must still be set here, so it is cleared only afterwards.
				target.decLife( this, m_nAttack );
				
				m_bFire = false;
					
				target=null;
			}		
		}

		// Re-checked after the countdown, so in the frame the damage lands the non-firing branch
		// picks the sprite.
		if (m_bFire)
		{					
			if (xdir != 0 || ydir != 0)
			{
				if (xdir == 0)
				{
					if (ydir>0)
						setGraphic("spideranim_df1");
					else
						if (ydir<0)
							setGraphic("spideranim_uf1");
				}
				else
					if (xdir > 0)
					{
						if (ydir > 0)
							setGraphic("spideranim_rdf1");
						else
							if (ydir < 0)
								setGraphic("spideranim_ruf1");

							else
								if (ydir == 0)
									setGraphic("spideranim_rf1");
					}
					else
						if (xdir < 0)
						{
							if (ydir > 0)
								setGraphic("spideranim_ldf1");
							else
								if (ydir < 0)
									setGraphic("spideranim_luf1");
								else
									if (ydir == 0)
										setGraphic("spideranim_lf1");
						}
			}
		}
		else
		{	
			// With no direction set, the still frame is chosen from the current graphic name: each
			// walking or firing frame maps to the still frame facing the same way.
			if (xdir == 0 && ydir == 0)
			{						
				String strGraphic=getGraphic();

				if (strGraphic=="spideranim_up"||strGraphic=="spideranim_uf1")
					setGraphic("spideranim_u1");
				else
					if (strGraphic=="spideranim_rightup"||strGraphic=="spideranim_ruf1")
						setGraphic("spideranim_ru1");
					else
						if (strGraphic=="spideranim_right"||strGraphic=="spideranim_rf1")
							setGraphic("spideranim_r1");
						else
							if (strGraphic=="spideranim_rightdown"||strGraphic=="spideranim_rdf1")
								setGraphic("spideranim_rd1");					
							else
								if (strGraphic=="spideranim_down"||strGraphic=="spideranim_df1")
									setGraphic("spideranim_d1");
								else
									if (strGraphic=="spideranim_leftdown"||strGraphic=="spideranim_ldf1")
										setGraphic("spideranim_ld1");						
									else
										if (strGraphic=="spideranim_left"||strGraphic=="spideranim_lf1")
											setGraphic("spideranim_l1");							
										else
											if (strGraphic=="spideranim_leftup"||strGraphic=="spideranim_luf1")
												setGraphic("spideranim_lu1");											
			}
			else
				if( xdir == 0 )
				{
					// isMove() chooses between the walking animation and the still frame for the
					// same direction.
					if( ydir > 0 )
					{
						if( isMove())
							setGraphic("spideranim_down");
						else
							setGraphic("spideranim_d1");
					}
					else
						if( ydir < 0 )
						{
							if( isMove())
								setGraphic("spideranim_up");
							else
								setGraphic("spideranim_u1");
						}
				}
				else
					if( xdir > 0 )
					{
						if( ydir > 0 )
						{
							if( isMove())
								setGraphic("spideranim_rightdown");
							else
								setGraphic("spideranim_rd1");
						}
						else
							if( ydir < 0 )
							{
								if( isMove())
									setGraphic("spideranim_rightup");
								else
									setGraphic("spideranim_ru1");
							}							
							else
								if( ydir == 0 )
									if( isMove())
										setGraphic("spideranim_right");
									else
										setGraphic("spideranim_r1");
					}
					else
						if( xdir < 0 )
						{
							if( ydir > 0 )
							{
								if( isMove())
									setGraphic("spideranim_leftdown");
								else
									setGraphic("spideranim_ld1");
							}
							else
								if( ydir < 0 )
								{
									if( isMove())
										setGraphic("spideranim_leftup");
									else
										setGraphic("spideranim_lu1");
								}
								else
									if( ydir == 0 )
										if( isMove())
											setGraphic("spideranim_left");
										else
											setGraphic("spideranim_l1");
						}
		}		
	}

	public void attack(EosUnit p_unit) throws CanNotFireException 
	{
		m_nAnimation=20;
		super.attack( p_unit );	
	}
}
