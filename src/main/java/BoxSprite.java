/*
 * Draws one 18-pixel-wide frame of a box sprite strip; the strip is a single static image shared
 * by all boxes, which loadImage sets and unloadImage clears.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoxSprite
        implements Drawable
{
    public static Image image;
    public static int counter = 0;
    public int frame = 1;
    public int x = 0;
    public int y = 0;
    public int height = 16;
    public int offset = 0;
    public int speedX = 0;
    public int speedY = 0;
    public int row = 0;
    public boolean visible = false;

    public static void loadImage()
    {
        image = LodeMIDlet.createImage("/c.png");
    }

    public static void unloadImage()
    {
        image = null;
    }

    public final void draw(Graphics g)
    {
        g.setClip(this.x, this.y, 18, this.height);
        // Offset picks the frame: the strip moves left 18 pixels per step, so offset 2 shows strip
        // pixels 36 to 53 inside the clip.
        g.drawImage(image, this.x - 18 * this.offset, this.y, 0);
    }
}
