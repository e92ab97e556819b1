import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

// Runs LodeMIDlet in MicroEmulator's headless host, in this JVM, and presses the phone's buttons.
// After the start, the test runs the canvas's frames itself (its tick, then its paint), as fast as
// they go, on a screen that keeps the texts drawn on it.
public final class Phone
{
    /**
     * Every drawn text is followed by a newline, which is why the tests look for "...\n".
     */
    private static final StringBuffer shown = new StringBuffer();
    /**
     * Only drawChars is overridden, so shown holds texts only.
     */
    private static final Graphics screen = new Graphics()
    {
        public void drawChars(char[] data, int offset, int length, int x, int y, int anchor)
        {
            shown.append(data, offset, length).append('\n');
        }
    };
    private static GameCanvas canvas;
    private static Method tick;

    public interface Condition
    {
        boolean holds() throws Exception;
    }

    // Starts the MIDlet and waits for the sound question, then runs the frames itself.
    public static void start() throws Exception
    {
        Headless.main(new String[] {"--usesystemclassloader", "LodeMIDlet"});
        long end = System.currentTimeMillis() + 20000;
        // Waits until the canvas is current and past its third frame before taking over.
        while (!(GameCanvas.display != null && GameCanvas.display.getCurrent() instanceof GameCanvas && Game.animFrame > 3))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("the MIDlet did not show its canvas");
            }
            Thread.sleep(20);
        }
        canvas = (GameCanvas) GameCanvas.display.getCurrent();
        // With the thread field cleared, frames run from frames() here, one per call.
        canvas.thread = null;
        Game.scoreClient.random.setSeed(7); // the same roads and cars every run
        // the emulator puts the commands on the soft buttons a moment after the canvas is shown
        Thread.sleep(1000);
        // tick is not public, so it is reached by reflection.
        tick = GameCanvas.class.getDeclaredMethod("tick");
        tick.setAccessible(true);
    }

    // Starts the MIDlet, answers the sound question (SOFT1 yes, SOFT2 no) and goes on to the menu.
    public static void startToMenu(String soundAnswer) throws Exception
    {
        start();
        tap(soundAnswer);
        framesUntil("the menu", () -> Game.nextScreen == 0);
    }

    // From the menu: Continue at the given level, through its story, into the level.
    public static void playLevel(int level) throws Exception
    {
        Game.saveData[3] = (byte) level; // the reached level, as winning the level before saves it
        openMenuItem(0);
        framesUntil("the story", () -> Game.nextScreen == 3);
        tap("SELECT");
        framesUntil("the level", () -> Game.nextScreen == 7);
    }

    // From the menu: moves the bar to the item and selects it.
    public static void openMenuItem(int item) throws Exception
    {
        // item must be 0 to 5. Otherwise the bar stops at an end and this loop never returns.
        while (Game.menuSelection != item)
        {
            tap(Game.menuSelection > item ? "UP" : "DOWN");
        }
        // Clears the texts so far, so the caller sees only what the item opens.
        seen();
        tap("SELECT");
    }

    private static J2SEButton button(String name)
    {
        // Soft buttons are searched after the other buttons. A name that matches neither throws.
        Vector<?> all = new Vector<Object>(DeviceFactory.getDevice().getButtons());
        all.addAll(DeviceFactory.getDevice().getSoftButtons());
        for (Object b : all)
        {
            if (((J2SEButton) b).getName().equals(name))
            {
                return (J2SEButton) b;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static boolean anyKey()
    {
        return Game.keyUp || Game.keyDown || Game.keyLeft || Game.keyRight || Game.keyFire || Game.keyBack || Game.keyConfirm || Game.keyPause;
    }

    // Waits until the canvas has the key's press (held is true) or its release (held is false).
    private static void awaitKeys(boolean held) throws Exception
    {
        // Polls every 5 ms, giving up after about 400 polls, some 2 seconds.
        for (int i = 0; anyKey() != held; i++)
        {
            if (i > 400)
            {
                throw new AssertionError("the canvas did not get the key's " + (held ? "press" : "release"));
            }
            Thread.sleep(5);
        }
    }

    public static void hold(String name) throws Exception
    {
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(button(name), '\0');
        awaitKeys(true);
    }

    // the emulator hands a release to the canvas 50 ms after the button's
    public static void release(String name) throws Exception
    {
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonReleased(button(name), '\0');
        awaitKeys(false);
    }

    // A tap: held for two frames, then released, then one more frame.
    public static void tap(String name) throws Exception
    {
        // Holding for two frames lets at least one tick see the press.
        hold(name);
        frames(2);
        release(name);
        frames(1);
    }

    public static void frames(int count) throws Exception
    {
        for (int i = 0; i < count; i++)
        {
            tick.invoke(canvas);
            canvas.paint(screen);
        }
    }

    public static void framesUntil(String what, Condition condition) throws Exception
    {
        // The condition is checked before each frame, so one that already holds runs no frame.
        // Gives up after 5001 frames.
        for (int i = 0; !condition.holds(); i++)
        {
            if (i > 5000)
            {
                throw new AssertionError("no " + what + " after 5000 frames (screen " + Game.nextScreen + ")");
            }
            frames(1);
        }
    }

    // In a level: holds a button until the condition holds.
    public static void holdUntil(String name, String what, Condition condition) throws Exception
    {
        hold(name);
        framesUntil(what, condition);
        release(name);
    }

    // In a level: drives from near the road's end to the score screen.
    public static void driveToTheEnd() throws Exception
    {
        Game.column = 6; // near the road's end, as driving the level there would leave it
        framesUntil("the level's end", () -> Game.state == 0);
    }

    // In a level: drives into the road's left edge with the last of the fuel, on to the score screen.
    public static void loseLevel(int score) throws Exception
    {
        Game.score = score; // what driving the level this far counts
        Game.player.fuel = 4; // the fuel left after four hits, or one on a level where each costs 4
        // A state below 3 marks the crash.
        holdUntil("LEFT", "the crash", () -> Game.state < 3);
        framesUntil("the score screen", () -> Game.state == 0);
    }

    // Puts an item of the given type on the road under the car's front, where updateGame picks it up.
    public static void putUnderCar(int type)
    {
        // Rows are 12 pixels tall, counted 4 rows in. For example, scroll 0 and iconY 90 give row
        // 4 + 96 / 12 = 12.
        int row = 4 + (Game.scroll + Game.player.iconY + 6) / 12;
        // The column is found from the car's middle, iconX + 7, less the row's offset, in 12-pixel
        // tiles.
        Game.tileTypes[(Game.player.iconX + 7 - Game.rowOffsets[row]) / 12][row] = (byte) type;
    }

    // The texts drawn since the last call.
    public static String seen()
    {
        String texts = shown.toString();
        // Reading clears the texts, so each call sees only what came after the last.
        shown.setLength(0);
        return texts;
    }
}
