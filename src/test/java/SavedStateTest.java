import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Job 12: the sound flag, the reached level and the score table survive a restart.
public class SavedStateTest
{
    @Test
    public void savedStateSurvivesARestart() throws Exception
    {
        Phone.startToMenu("SOFT1");
        // Item 2 is Sound. Selecting it turns the flag from 1 to 0.
        Phone.openMenuItem(2);
        assertEquals(0, Game.saveData[1]);
        Phone.playLevel(1);
        Phone.driveToTheEnd();
        Phone.tap("SELECT");
        Phone.framesUntil("the next story", () -> Game.nextScreen == 3);
        Phone.tap("SELECT");
        Phone.framesUntil("the level", () -> Game.nextScreen == 7);
        // A score of 60 puts an entry in the score table.
        Phone.loseLevel(60);
        // Down turns the name's first letter from a to z, so the name is saved as "zaaa".
        Phone.tap("DOWN");
        Phone.tap("SELECT");
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
        int score = Game.highScores[0];
        Phone.openMenuItem(5);
        Phone.framesUntil("the end", () -> MIDletBridge.getCurrentMIDlet() != GameCanvas.midlet);

        // the restart: the game's state is read from the record store, as the MIDlet's Game does at its start
        Game.saveData = new byte[40];
        Game.highScores = new int[5];
        // A new Game reads the state back from the record store.
        new Game();
        assertEquals(0, Game.saveData[1]);
        assertEquals(2, Game.saveData[3]);
        assertEquals(score, Game.highScores[0]);
        assertEquals("zaaa", new String(Game.saveData, 7, 4));
        assertEquals(5, Game.highScores[1]);
    }
}
