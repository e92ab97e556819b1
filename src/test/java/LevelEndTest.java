import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 7: a won level ends on the score screen, then goes on to the next level's story and saves it.
public class LevelEndTest
{
    @Test
    public void wonLevelGoesOnToTheNextStory() throws Exception
    {
        Phone.startToMenu("SOFT1");
        Phone.playLevel(1);
        Phone.driveToTheEnd();
        String shown = Phone.seen();
        // The score screen shows ten times Game.score, which is why a 0 is added to it.
        assertTrue(shown.contains("Score: " + Game.score + "0\nYou won!\n"));
        Phone.tap("SELECT");
        Phone.framesUntil("the next story", () -> Game.nextScreen == 3);
        assertEquals(2, Game.level);
        // Winning level 1 saves 2 as the reached level.
        assertEquals(2, Game.saveData[3]);
        assertTrue(Phone.seen().contains("Chapter 2\n"));
    }
}
