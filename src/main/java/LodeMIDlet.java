/*
 * Entry point that owns one GameCanvas, starting its loop in startApp and stopping it in
 * destroyApp; createImage is the shared loader the sprite classes use.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class LodeMIDlet
        extends MIDlet
{
    private GameCanvas canvas;

    public LodeMIDlet()
    {
        if (this.canvas != null)
        {
            quit();
            return;
        }
        this.canvas = new GameCanvas(this, Display.getDisplay(this));
    }

    public void startApp()
    {
        this.canvas.start();
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        this.canvas.stop();
    }

    public final void quit()
    {
        // notifyDestroyed does not call destroyApp, so quit calls it first to stop the loop
        // thread.
        destroyApp(false);
        notifyDestroyed();
    }

    public static final Image createImage(String resource)
    {
        Image image = null;
        try
        {
            // An IOException leaves image null, so callers get null for a missing or unreadable
            // resource.
            image = Image.createImage(resource);
        }
        catch (IOException e) {}
        return image;
    }
}
