import javax.microedition.lcdui.Image;

/**
 * How a Menu looks and where it stands. Positions of the items are relative to the menu's box.
 */
public class MenuConfig
{
	public int xPos;
	public int yPos;
	public int width;
	public int height;
	/**
	 * -1 leaves the box unfilled.
	 */
	public int background_Color;
	public Border border;
	public int item_xPos;
	public int item_yPos;
	public MenuItem[] items;
	/**
	 * Drawn beside the current item when given.
	 */
	public Image selector;
	public String title;
	public MFont titleFont;

	/**
	 * Drawn centred at the top of the box, with the items below it.
	 */
	public Image header_Image;
	/**
	 * The gap in px between two items.
	 */
	public int item_Offset;
	/**
	 * The frame round the current item.
	 */
	public int rect_Color;
	public int rect_Thickness;
	/**
	 * 0 shows every item; otherwise the list scrolls to keep the current item in view.
	 */
	public int numItemsVisible;
	public boolean show;
	public int leftSoftKey;
	public int rightSoftKey;
	public int bkColor;

	public MenuConfig(int width, int height, int background_Color, Border border, int item_xPos, int item_yPos, MenuItem[] items, Image selector, String title, MFont titleFont)
	{
		this(0, 0, width, height, background_Color, border, item_xPos, item_yPos, items, selector, title, titleFont);
	}

	public MenuConfig(int xPos, int yPos, int width, int height, int background_Color, Border border, int item_xPos, int item_yPos, MenuItem[] items, Image selector, String title, MFont titleFont)
	{
		this.xPos = xPos;
		this.yPos = yPos;
		this.width = width;
		this.height = height;
		this.background_Color = background_Color;
		this.border = border;
		this.item_xPos = item_xPos;
		this.item_yPos = item_yPos;
		this.items = items;
		this.selector = selector;
		this.title = title;
		this.titleFont = titleFont;
	}
}
