import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 8: Continue starts at the saved level, with its story.
public class ContinueTest
{
    @Test
    public void continueAtTheSavedLevel() throws Exception
    {
        Phone.startToMenu("SOFT1");
        Game.saveData[3] = 3; // the reached level, as winning level 2 saves it
        Phone.tap("SELECT");
        // Continue leads to the level's story, screen 3, and only then into the level itself.
        Phone.framesUntil("the story", () -> Game.nextScreen == 3);
        // Continue takes its level from saveData[3], so the level is 3 here.
        assertEquals(3, Game.level);
        assertTrue(Phone.seen().contains("Chapter 3\n"));
    }
}
