package eos;

import java.util.Iterator;
import java.util.Vector;

import jgame.JGRectangle;

/**
 * AI performs the calculation of the machine moves for the computer players
 */
public class EosAI
{
	private EosMain m_eosMain; // Main program class

	private EosUnit m_compUnit; // Unit own player computer

	private EosSelected m_compSelected; // Selected unit of the computer player
	
	public EosAI( EosMain p_eosMain )
	{
		super();
		
		m_eosMain=p_eosMain;
	}

	/**
	 * Main loop function
	 */
	public void stepAI() 
	{
		// The marker is created lazily and dropped again when no computer unit is left, so each
		// turn starts with a fresh one.
		if (m_compSelected==null)
			m_compSelected=new EosSelected( m_eosMain, 0, 0 );

		if (m_compUnit==null)
		{//set unit if not set
			Vector<EosUnit> vctObjects = m_eosMain.getObjects("EosUnit",EosMain.EOS_UNIT_COLLISION_ID,false,new JGRectangle (0,0,m_eosMain.pfWidth(),m_eosMain.pfHeight()));

			Iterator<EosUnit> itObjects= vctObjects.iterator();			

			while(itObjects.hasNext())
			{//search computer unit (force not 0) that has not moved
				EosUnit u=itObjects.next();

				if (!u.isMoved()&&u.getForce()!=0)
				{
					m_compUnit=u;

					m_compSelected.x=m_compUnit.x;			
					m_compSelected.y=m_compUnit.y;				
				}
			}

			// No unit left to act ends the computer turn; SITUATION_PLAYER_STEP hands control back
			// to player 1.
			if (m_compUnit==null)
			{//player 1 move
				m_compSelected.remove();
				m_compSelected=null;

				m_eosMain.Situation=EosMain.SITUATION_PLAYER_STEP;			
			}
		}
		else
		{//move or fire
			// Wait until the current move animation finishes before deciding again.
			if (m_compUnit.isMove())		
				//unit moving
				return;
	
			EosUnit target=null;
	
			// Starts at the largest double so the first attackable enemy always becomes the
			// target.
			double  r=Double.MAX_VALUE;
			
				if (! m_compUnit.isMove()&&!m_compUnit.isFired())
				{//search and fire near enemy			
					Vector<EosUnit> vctObjects = m_eosMain.getObjects("EosUnit",EosMain.EOS_UNIT_COLLISION_ID,false,new JGRectangle (0,0,m_eosMain.pfWidth(),m_eosMain.pfHeight()));
		
					Iterator<EosUnit> itObjects= vctObjects.iterator();
		
					while(itObjects.hasNext())
					{//search nearest unit
						EosUnit u=itObjects.next();
						
						// Any unit with a different force counts as an enemy, including other
						// computer sides.
						if (u.getForce()!=m_compUnit.getForce())
						{
							double nr=Math.sqrt( Math.pow(u.x-m_compUnit.x, 2)+Math.pow(u.y-m_compUnit.y, 2) );
		
							if (nr<r&&m_compUnit.checkAttack(u))
							{
								target=u;
								r=nr;
							}
						}
					}
		
					if (target==null)
						//move to random position
						randomStep();
					else
					{
						// Fire only when the target lies within two tiles plus one pixel on both
						// axes; otherwise wander instead.
						if (Math.abs(target.x-m_compUnit.x)<=2*m_eosMain.tileWidth()+1&&Math.abs(target.y-m_compUnit.y)<=2*m_eosMain.tileHeight()+1)
						{//close to enemy - fire									
							try
							{
								m_compUnit.attack(target);
							} catch (CanNotFireException e)
							{
								// A refused attack is only logged; the unit stays selected and is
								// retried next step.
								e.printStackTrace();
							}
						}					
						else			
							//move to random position					
							randomStep();
					}
				}
				else	
				{
					// After firing the unit is released so the next step picks another unmoved
					// unit.
					if (m_compUnit.isFired())
						m_compUnit=null;
				}		
		}
	}

	/**
	 * Move to random position
	 */
	public void randomStep() 
	{
		// A unit that has already moved cannot step again, so it is released.
		if (m_compUnit.isMoved())
		{
			m_compUnit=null;
		}
		else
		{
			// Converts pixels to tiles and adds an offset of -2..2 tiles; signum of
			// random(-2,2) picks the direction, e.g. tile 3 with offset 2 and sign -1 gives 1.
			int x=(int)Math.round( m_compUnit.x / m_eosMain.tileWidth() )+(int)(Math.round( m_eosMain.random(0, 2.4) )*(int)Math.signum(m_eosMain.random(-2, 2)));

			int y=(int)Math.round( m_compUnit.y / m_eosMain.tileHeight() )+(int)(Math.round( m_eosMain.random(0, 2.4) )*(int)Math.signum(m_eosMain.random(-2, 2)));

			if( x < 0 )
				x = 0;
			if( y < 0 )
				y = 0;

			if( x >= m_eosMain.pfTilesX())
				x = m_eosMain.pfTilesX()-1;
			if( y >= m_eosMain.pfTilesY() )
				y = m_eosMain.pfTilesY()-1;		

			m_compUnit.setTargetInTiles( x, y );
		}
	}


}
