import javax.microedition.lcdui.Graphics;

/**
 * The frame drawn round a menu or a dialog box: a rounded rectangle thickness px wide in color,
 * with corners of the given arc. A thickness of 0 draws nothing.
 */
public class Border
{
	public int color;
	public int thickness;
	public int arc;

	public Border(int color, int thickness, int arc)
	{
		this.color = color;
		this.thickness = thickness;
		this.arc = arc;
	}

	/**
	 * Draws the frame inside the box at x, y of the given size, one rounded outline per pixel of
	 * thickness, from the outer edge inwards.
	 */
	public void paint(Graphics g, int x, int y, int width, int height)
	{
		g.setColor(color);
		for(int i=0; i<thickness; i++)
		{
			g.drawRoundRect(x+i, y+i, width-1-(i*2), height-1-(i*2), arc, arc);
		}
	}
}
