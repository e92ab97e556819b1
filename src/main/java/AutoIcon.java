/*
 * Holds the player vehicle's sprite strip and its counters in static fields, so every instance
 * shares one set and the latest constructor's values win; drawIcon shows one 18-pixel-wide frame
 * chosen by tilt.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AutoIcon
        implements Drawable
{
    public static Image image;
    public static int iconX;
    public static int iconY;
    public static boolean lowFuel;
    public static int hitCooldown;
    public static int coins;
    public static int fuel;
    public static int phase;
    public static int speed;
    public static int offset;
    public static int index;
    public static int time;
    public static int height;
    public static int boxes;
    public static int tilt;

    public AutoIcon(int id)
    {
        // Builds the path from the id, so id 3 loads "/auto_03.png"; a missing resource leaves
        // image null, because createImage returns null on IOException.
        image = LodeMIDlet.createImage("/auto_0" + id + ".png");

        iconX = 42;
        iconY = 79;
        lowFuel = false;
        hitCooldown = 0;
        coins = 1;
        fuel = 8;
        height = 24;
        time = 24;
        boxes = 9;
        phase = 0;
        speed = 4;
    }

    public static final void drawIcon(Graphics g)
    {
        g.setClip(iconX + 2, iconY, 18, 20);
        // Shifts the strip left 18 pixels per tilt step so the clip window shows frame tilt; with
        // iconX 42 and tilt 1 the image starts at x 26.
        g.drawImage(image, iconX + 2 - 18 * tilt, iconY, 0);
    }
}
