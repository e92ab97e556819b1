/*
 * Pauses and resumes a level with *, then answers the leave question with No and, on the next try,
 * Yes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 6: * pauses and resumes; the right soft button asks whether to leave, No drives on, Yes leaves.
public class PauseQuitTest
{
    @Test
    public void pauseAndQuit() throws Exception
    {
        Phone.startToMenu("SOFT1");
        Phone.playLevel(1);
        Phone.tap("ASTERISK");
        assertTrue(Game.paused);
        int column = Game.column;
        Phone.seen();
        // Forty paused frames leave column where it was, while the Paused text is drawn.
        Phone.frames(40);
        assertEquals(column, Game.column);
        assertTrue(Phone.seen().contains("Paused"));
        Phone.tap("ASTERISK");
        assertFalse(Game.paused);

        Phone.tap("SOFT2");
        assertTrue(Game.askingLeave);
        assertTrue(Phone.seen().contains("Leave the race?\nYes\nNo\n"));
        // At the question, SOFT2 means No and the level drives on; SOFT1 means Yes and leads to
        // the menu.
        Phone.tap("SOFT2");
        assertFalse(Game.askingLeave);
        assertFalse(Game.paused);
        Phone.frames(40);
        assertTrue(Game.column < column);

        Phone.tap("SOFT2");
        Phone.tap("SOFT1");
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
    }
}
