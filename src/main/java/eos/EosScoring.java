/*
 * Floating text sprite: the base constructor gives it a y speed of -1 and an expiry of 30, so it
 * rises and then disappears.
 */
package eos;

import jgame.JGColor;
import jgame.JGFont;
import jgame.JGObject;

/**
 * Class for drawing moving text
 */
public class EosScoring extends JGObject
{
	String msg;
	JGColor color;
	int cycletimer=0;
	int cyclespeed;

	JGFont font;

	public EosScoring(double x, double y,String message,JGColor p_color)
	{
		super("EosScoring", true, x, y, 0, null, 0.0, -1.0, 30);

		color=p_color;	
		
		msg=message;
		
		font=new JGFont("Helvetica",JGFont.PLAIN,20);

	}

	@Override
	public void paint()
	{
		cycletimer++;
	}

	public void drawMessage()
	{
		eng.setColor(color);
		eng.setFont(font);

		// Alignment 0 centres the text on x.
		eng.drawString(msg, (int)x, (int)y, 0, true);
	}
}
