import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 10: Help shows the wrapped help text, Up and Down scroll it, select returns to the menu.
public class HelpTest
{
    @Test
    public void help() throws Exception
    {
        Phone.startToMenu("SOFT1");
        // Four Downs move the bar from Continue, item 0, to Help, item 4.
        for (int i = 0; i < 4; i++)
        {
            Phone.tap("DOWN");
        }
        // Clears the texts so far, so the checks below see only the help.
        Phone.seen();
        Phone.tap("SELECT");
        assertEquals(25, Game.nextScreen);
        assertTrue(Phone.seen().contains("Arrows or 2, 4,\n6, 8: steer, Up\n"));
        // The help has more lines than fit, so it can scroll.
        assertTrue(Game.lineInfo[0] > Game.visibleLines);
        Phone.tap("DOWN");
        assertEquals(1, Game.scrollOffset);
        Phone.tap("UP");
        assertEquals(0, Game.scrollOffset);
        Phone.tap("SELECT");
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
    }
}
