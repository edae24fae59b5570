// Plain stand-in for the JGame engine's JGFont, written for this game from its callers; not the engine itself.
package jgame;

/**
 * A font by name, style and size; the style values are those of java.awt.Font.
 */
public class JGFont {
	public static final int PLAIN = 0;

	public String name;
	public int style;
	public double size;

	public JGFont(String p_strName, int p_nStyle, double p_dSize) {
		name = p_strName;
		style = p_nStyle;
		size = p_dSize;
	}
}
