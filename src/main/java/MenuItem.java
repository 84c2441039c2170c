import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One line of a Menu. text holds numValues option strings of equal length joined together; the
 * item shows the slice at value_Index, trimmed. For example, "Easy  MediumHard  " with 3 values
 * shows "Medium" at value_Index 1. A one-value item shows its whole text.
 */
public class MenuItem
{
	public String text;
	public MFont font;
	public MFont selectedFont;
	public Image leftEnd;
	public Image rightEnd;
	/**
	 * The menu id that the canvas switches on, not the item's position.
	 */
	public int index;
	public int numValues;
	public int value_Index;
	/**
	 * Drawn before the value on the same line, or on its own line above it when labelPos is 2.
	 */
	public String label;
	public int labelPos;
	/**
	 * Set, FIRE selects the item; clear, FIRE moves a many-valued item to its next value.
	 */
	public boolean fireSelect;

	public MenuItem(String text, MFont font, MFont selectedFont, Image leftEnd, Image rightEnd, int index, int numValues)
	{
		this.text = text;
		this.font = font;
		this.selectedFont = selectedFont;
		this.leftEnd = leftEnd;
		this.rightEnd = rightEnd;
		this.index = index;
		this.numValues = numValues;
	}

	public String getValue()
	{
		if(numValues<=1)
		{
			return text;
		}
		int length = text.length()/numValues;
		return text.substring(value_Index*length, (value_Index+1)*length).trim();
	}

	/**
	 * Moves value_Index by delta, wrapping within 0..numValues-1.
	 */
	public void changeValue(int delta)
	{
		if(numValues>1)
		{
			value_Index = (value_Index+delta+numValues)%numValues;
		}
	}

	public int getHeight()
	{
		return font.getHeight()*((label!=null && labelPos==2)?2:1);
	}

	/**
	 * Draws the item with its top left corner at x, y: the label, then the value between the end
	 * images when there are many values.
	 */
	public void paint(Graphics g, int x, int y, boolean selected)
	{
		MFont valueFont = (selected && selectedFont!=null)?selectedFont:font;
		if(label!=null)
		{
			font.drawString(g, label, x, y, Graphics.TOP|Graphics.LEFT);
			if(labelPos==2)
			{
				y += font.getHeight();
			}
			else
			{
				x += font.stringWidth(label)+font.spaceWidth();
			}
		}
		if(numValues>1 && leftEnd!=null)
		{
			g.drawImage(leftEnd, x, y, Graphics.TOP|Graphics.LEFT);
			x += leftEnd.getWidth()+1;
		}
		x += valueFont.drawString(g, getValue(), x, y, Graphics.TOP|Graphics.LEFT);
		if(numValues>1 && rightEnd!=null)
		{
			g.drawImage(rightEnd, x+1, y, Graphics.TOP|Graphics.LEFT);
		}
	}
}
