import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list of MenuItems in a box. UP and DOWN move the current item, wrapping at both ends; LEFT and
 * RIGHT cycle the value of a many-valued item, wrapping too.
 */
public class Menu
{
	private MenuConfig config;
	private int currentItem;
	private int firstVisible;

	public void setMenuConfig(MenuConfig config)
	{
		this.config = config;
		currentItem = 0;
		firstVisible = 0;
	}

	public MenuItem getItem(int i)
	{
		return config.items[i];
	}

	public int getCurrentItemIdex()
	{
		return currentItem;
	}

	public void keyPressed(int gameAction, int keyCode)
	{
		int count = config.items.length;
		MenuItem item = config.items[currentItem];

		switch(gameAction)
		{
			case Canvas.UP:
					currentItem = (currentItem+count-1)%count;
				break;

			case Canvas.DOWN:
					currentItem = (currentItem+1)%count;
				break;

			case Canvas.LEFT:
					item.changeValue(-1);
				break;

			case Canvas.RIGHT:
					item.changeValue(1);
				break;

			case Canvas.FIRE:
					if(!item.fireSelect)
					{
						item.changeValue(1);
					}
				break;

			default:
				break;
		}

		// The visible window follows the current item.
		int visible = getNumVisible();
		if(currentItem<firstVisible)
		{
			firstVisible = currentItem;
		}
		if(currentItem>=firstVisible+visible)
		{
			firstVisible = currentItem-visible+1;
		}
	}

	private int getNumVisible()
	{
		int count = config.items.length;
		return (config.numItemsVisible>0 && config.numItemsVisible<count)?config.numItemsVisible:count;
	}

	/**
	 * Draws the box, its border, the header image or the title, then the visible items with a
	 * frame round the current one. The box's position is its top left corner.
	 */
	public void paint(Graphics g, int anchor)
	{
		if(config==null || !config.show)
		{
			return;
		}

		int edge = (config.border!=null)?config.border.thickness:0;
		int y = config.yPos+edge;

		if(config.background_Color!=-1)
		{
			g.setColor(config.background_Color);
			g.fillRect(config.xPos, config.yPos, config.width, config.height);
		}
		if(config.border!=null)
		{
			config.border.paint(g, config.xPos, config.yPos, config.width, config.height);
		}
		if(config.header_Image!=null)
		{
			g.drawImage(config.header_Image, config.xPos+config.width/2, y, Graphics.TOP|Graphics.HCENTER);
			y += config.header_Image.getHeight();
		}
		if(config.title!=null && config.titleFont!=null)
		{
			config.titleFont.drawString(g, config.title, config.xPos+config.width/2, y+2, Graphics.TOP|Graphics.HCENTER);
			y += config.titleFont.getHeight()+2+config.item_Offset;
		}
		y += config.item_yPos;

		int x = config.xPos+edge+2+config.item_xPos;
		int last = firstVisible+getNumVisible();
		for(int i=firstVisible; i<last; i++)
		{
			MenuItem item = config.items[i];
			int itemHeight = item.getHeight();
			if(i==currentItem)
			{
				g.setColor(config.rect_Color);
				for(int t=0; t<config.rect_Thickness; t++)
				{
					g.drawRect(config.xPos+edge+1+t, y-2+t, config.width-(edge*2)-3-(t*2), itemHeight+3-(t*2));
				}
				if(config.selector!=null)
				{
					g.drawImage(config.selector, x-1, y+itemHeight/2, Graphics.VCENTER|Graphics.RIGHT);
				}
			}
			item.paint(g, x, y, i==currentItem);
			y += itemHeight+config.item_Offset;
		}
	}
}
