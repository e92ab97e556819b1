/*
 * Starts a new game from the menu, then checks level 1's story, its one-line scroll, and that
 * select starts driving.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 4: New game opens level 1's story; Up and Down scroll it, select starts the level.
public class NewGameTest
{
    @Test
    public void newGame() throws Exception
    {
        Phone.startToMenu("SOFT1");
        Phone.tap("DOWN");
        // Clears the menu's texts so the next check sees only the story.
        Phone.seen();
        Phone.tap("SELECT");
        Phone.framesUntil("the story", () -> Game.nextScreen == 3);
        assertEquals(1, Game.level);
        assertTrue(Phone.seen().contains("Chapter 1\nThe race starts at dawn."));
        assertTrue(Game.lineInfo[0] > Game.visibleLines);
        // Scrolling down one line drops "Chapter 1" from the top of the drawn text.
        Phone.tap("DOWN");
        assertEquals(1, Game.scrollOffset);
        assertTrue(Phone.seen().startsWith("The race starts at dawn."));
        Phone.tap("UP");
        assertEquals(0, Game.scrollOffset);
        Phone.tap("SELECT");
        Phone.framesUntil("the level", () -> Game.nextScreen == 7);
        assertEquals(1, Game.level);
        assertTrue(Game.column < 220);
    }
}
