/**
 * How a Dialog looks, where it stands and the text it shows.
 */
public class DialogConfig
{
	public int width;
	public int height;
	public int xPos;
	public int yPos;
	/**
	 * -1 leaves the box unfilled; any other value is the fill colour.
	 */
	public int background_Color;
	/**
	 * null draws no frame and makes the edge 0 in Dialog's layout.
	 */
	public Border border;
	/**
	 * item_xPos is the text's inset on each side inside the border, and item_yPos is the gap above
	 * the title or the text.
	 */
	public int item_xPos;
	public int item_yPos;
	public String text;
	public String title;
	public MFont font;
	/**
	 * The px that one UP or DOWN scrolls.
	 */
	public int scroll_Rate;
	/**
	 * Always taken off the text width, but the bar is drawn only when this is above 0 and the text
	 * is taller than its area.
	 */
	public int scrollbar_Thickness;
	/**
	 * The gap in px between two lines.
	 */
	public int item_Offset;
	/**
	 * Neither constructor sets show, so a Dialog draws nothing until it is set.
	 */
	public boolean show;
	public boolean autoScroll;

	public DialogConfig(int width, int height, int background_Color, Border border, int item_xPos, int item_yPos, String text, String title, MFont font, int scroll_Rate, int scrollbar_Thickness)
	{
		this(width, height, 0, 0, background_Color, border, item_xPos, item_yPos, text, title, font, scroll_Rate, scrollbar_Thickness);
	}

	public DialogConfig(int width, int height, int xPos, int yPos, int background_Color, Border border, int item_xPos, int item_yPos, String text, String title, MFont font, int scroll_Rate, int scrollbar_Thickness)
	{
		this.width = width;
		this.height = height;
		this.xPos = xPos;
		this.yPos = yPos;
		this.background_Color = background_Color;
		this.border = border;
		this.item_xPos = item_xPos;
		this.item_yPos = item_yPos;
		this.text = text;
		this.title = title;
		this.font = font;
		this.scroll_Rate = scroll_Rate;
		this.scrollbar_Thickness = scrollbar_Thickness;
	}

	/**
	 * Only stores the text; a Dialog rewraps its lines only in its own setText or setDialogConfig.
	 */
	public void setText(String text)
	{
		this.text = text;
	}
}
