import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 1: the sound question with its soft-key hints, the splash with the intro tune, then the menu;
// an arrow on the splash skips on to the menu.
public class StartTest
{
    @Test
    public void start() throws Exception
    {
        Phone.start();
        Phone.frames(1);
        // Screen -21 is the sound question.
        assertEquals(-21, Game.nextScreen);
        assertEquals("Play with sound?\nYes\nNo\n", Phone.seen());
        Phone.tap("SOFT1");
        assertEquals(1, Game.saveData[1]);
        Phone.framesUntil("the splash", () -> Game.nextScreen == -18);
        // The intro tune, sounds[1], plays on the splash.
        assertEquals(400, Game.sounds[1].player.getState());
        Phone.framesUntil("the splash's 21st frame", () -> Game.animFrame > 20);
        // An arrow after the splash's 21st frame skips on towards the menu.
        Phone.tap("DOWN");
        // The skip goes to screen -17 and then on to the menu.
        assertEquals(-17, Game.nextScreen);
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
        assertTrue(Phone.seen().contains("Continue\nNew game\nSound on\nScore\nHelp\nExit\n"));
        assertEquals(400, Game.sounds[0].player.getState());
    }
}
