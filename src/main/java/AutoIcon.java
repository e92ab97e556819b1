import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AutoIcon
        implements Drawable
{
    public static Image image;
    public static int iconX;
    public static int iconY;
    public static boolean active;
    public static int frame;
    public static int step;
    public static int count;
    public static int phase;
    public static int speed;
    public static int offset;
    public static int index;
    public static int delay;
    public static int height;
    public static int width;
    public static int tilt;

    public AutoIcon(int id)
    {
        image = LodeMIDlet.createImage("/auto_0" + id + ".png");

        iconX = 42;
        iconY = 79;
        active = false;
        frame = 0;
        step = 1;
        count = 8;
        height = 24;
        delay = 24;
        width = 9;
        phase = 0;
        speed = 4;
    }

    public static final void drawIcon(Graphics g)
    {
        g.setClip(iconX + 2, iconY, 18, 20);
        g.drawImage(image, iconX + 2 - 18 * tilt, iconY, 0);
    }
}
