import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A box of wrapped text with an optional title line. UP and DOWN scroll the text by the config's
 * scroll_Rate, and a scroll bar shows when the text is taller than the box.
 */
public class Dialog
{
	private DialogConfig config;
	private Vector lines = new Vector();
	private int textPos;

	public void setDialogConfig(DialogConfig config)
	{
		this.config = config;
		setText(config.text);
	}

	/**
	 * Wraps text with the config's font to the inner width of the box and goes back to the top.
	 */
	public void setText(String text)
	{
		config.text = text;
		lines = config.font.wrap(text, getInnerWidth());
		resetTextPos();
	}

	public void resetTextPos()
	{
		textPos = 0;
	}

	public void keyPressed(int gameAction, int keyCode)
	{
		if(gameAction==Canvas.UP)
		{
			textPos -= config.scroll_Rate;
		}
		else if(gameAction==Canvas.DOWN)
		{
			textPos += config.scroll_Rate;
		}
		textPos = Math.max(0, Math.min(textPos, getTextHeight()-getTextAreaHeight()));
	}

	private int getEdge()
	{
		return (config.border!=null)?config.border.thickness:0;
	}

	private int getInnerWidth()
	{
		return config.width-(getEdge()+config.item_xPos)*2-config.scrollbar_Thickness;
	}

	private int getLineHeight()
	{
		return config.font.getHeight()+config.item_Offset;
	}

	private int getTitleHeight()
	{
		return (config.title!=null)?getLineHeight()+2:0;
	}

	private int getTextHeight()
	{
		return lines.size()*getLineHeight();
	}

	private int getTextAreaHeight()
	{
		return config.height-getEdge()*2-config.item_yPos-getTitleHeight();
	}

	/**
	 * Draws the box, its border, the title line, the lines in view and the scroll bar. The box's
	 * position is its top left corner.
	 */
	public void paint(Graphics g, int anchor)
	{
		if(config==null || !config.show)
		{
			return;
		}

		int edge = getEdge();
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		if(config.background_Color!=-1)
		{
			g.setColor(config.background_Color);
			g.fillRect(config.xPos, config.yPos, config.width, config.height);
		}
		if(config.border!=null)
		{
			config.border.paint(g, config.xPos, config.yPos, config.width, config.height);
		}

		int y = config.yPos+edge+config.item_yPos;
		if(config.title!=null)
		{
			config.font.drawString(g, config.title, config.xPos+config.width/2, y+1, Graphics.TOP|Graphics.HCENTER);
			y += getTitleHeight();
		}

		int areaHeight = getTextAreaHeight();
		g.clipRect(config.xPos+edge, y, config.width-edge*2, areaHeight);
		int x = config.xPos+edge+config.item_xPos;
		int lineY = y-textPos;
		for(int i=0; i<lines.size(); i++)
		{
			if(lineY+getLineHeight()>y && lineY<y+areaHeight)
			{
				config.font.drawString(g, (String)lines.elementAt(i), x, lineY, Graphics.TOP|Graphics.LEFT);
			}
			lineY += getLineHeight();
		}

		int textHeight = getTextHeight();
		if(textHeight>areaHeight && config.scrollbar_Thickness>0)
		{
			int barX = config.xPos+config.width-edge-config.scrollbar_Thickness-1;
			int barHeight = Math.max(4, areaHeight*areaHeight/textHeight);
			int barY = y+(areaHeight-barHeight)*textPos/(textHeight-areaHeight);
			g.setColor(config.border!=null?config.border.color:0);
			g.fillRect(barX, barY, config.scrollbar_Thickness, barHeight);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
