/*
 * Draws one 12x12 cell of an icon sheet, column tile and row frame, then resets the clip to the
 * 128x127 screen so later drawing is not cut off.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconSprite
        implements Drawable
{
    public Image image;

    public IconSprite(String resource)
    {
        this.image = LodeMIDlet.createImage(resource);
    }

    public final void draw(Graphics g, int x, int y, int tile, int frame)
    {
        g.setClip(x, y, 12, 12);
        g.drawImage(this.image, x - 12 * tile, y - 12 * frame, 0);
        g.setClip(0, 0, 128, 127);
    }
}
