/*
 * Plays levels 2, 3, 4 and 8, and a saved level of 9, all from one MIDlet start, each through
 * Phone.playLevel. Each test then forces fuel, time, coins or boxes to decide the outcome. A lost
 * level leaves through backToTheMenu. A won one goes on to the next story instead of the menu, so
 * onAndOut walks through that story and quits the level it starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules that decide a level won or lost (jobs 5, 7 and 8). Each test starts and ends at the menu.
public class LevelGoalRulesTest
{
    @BeforeClass
    public static void startToMenu() throws Exception
    {
        Phone.startToMenu("SOFT1");
    }

    /**
     * Used after a lost level, whose score screen returns to the menu on one select.
     */
    private static void backToTheMenu() throws Exception
    {
        Phone.tap("SELECT");
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
    }

    // From a won level's score screen: on through the next story, then out of that level.
    private static void onAndOut() throws Exception
    {
        Phone.tap("SELECT");
        Phone.framesUntil("the next story", () -> Game.nextScreen == 3);
        Phone.tap("SELECT");
        Phone.framesUntil("the level", () -> Game.nextScreen == 7);
        // SOFT2 asks whether to leave the race, and SOFT1 answers yes.
        Phone.tap("SOFT2");
        Phone.tap("SOFT1");
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
    }

    @Test
    public void aHitOnATypeTwoLevelCostsFourAndNoFuelLoses() throws Exception
    {
        Phone.playLevel(2);
        // On this level a hit costs 4: the full fuel of 8 drops to 4.
        Game.player.hitCooldown = 0;
        Phone.putUnderCar(3);
        Game.updateGame();
        assertEquals(4, Game.player.fuel);
        Phone.putUnderCar(2); // fuel 5: the next hit leaves 1, less than a hit costs
        Game.updateGame();
        Game.player.hitCooldown = 0;
        Phone.putUnderCar(3);
        Game.updateGame();
        assertEquals(1, Game.player.fuel);
        // A hit with only 1 fuel left takes it to 0, not below, and empty fuel ends the level
        // lost. The reached level stays 2.
        Game.player.hitCooldown = 0;
        Phone.putUnderCar(3);
        Game.updateGame();
        assertEquals(0, Game.player.fuel);
        Phone.framesUntil("the level's end", () -> Game.state == 0);
        assertFalse(Game.levelWon);
        assertTrue(Phone.seen().contains("You lost\n"));
        backToTheMenu();
        assertEquals(2, Game.level);
    }

    @Test
    public void aTimedLevelRunsUntilItsTimeIsUp() throws Exception
    {
        Phone.playLevel(3);
        int column = Game.column;
        // After eight columns the level is still in driving state 3. Running the clock out then
        // ends it lost while column is still above 2, short of the road's end.
        Phone.framesUntil("eight columns", () -> Game.column <= column - 8);
        assertEquals(3, Game.state);
        Game.player.time = 1;
        Phone.framesUntil("the level's end", () -> Game.state == 0);
        assertFalse(Game.levelWon);
        assertTrue(Game.column > 2);
        backToTheMenu();
    }

    @Test
    public void aCoinLevelNeedsTenCoins() throws Exception
    {
        Phone.playLevel(4);
        // Nine coins at the road's end lose; ten win.
        Game.player.coins = 9;
        Phone.driveToTheEnd();
        assertFalse(Game.levelWon);
        backToTheMenu();

        Phone.playLevel(4);
        Game.player.coins = 10;
        Phone.driveToTheEnd();
        assertTrue(Game.levelWon);
        onAndOut();
    }

    @Test
    public void theLastLevelNeedsTenCoinsAndEveryBoxThenClosesTheStory() throws Exception
    {
        Phone.playLevel(9);
        // A saved level of 9 continues at level 8.
        assertEquals(8, Game.level);
        Phone.tap("SELECT");
        assertEquals(7, Game.nextScreen); // a select goes on driving, as on the other levels
        Game.player.coins = 10;
        Game.player.boxes = 1;
        Phone.driveToTheEnd();
        // Ten coins are not enough while one box is left.
        assertFalse(Game.levelWon);
        backToTheMenu();

        Phone.playLevel(8);
        Game.player.coins = 10;
        Game.player.boxes = 0;
        Phone.driveToTheEnd();
        assertTrue(Game.levelWon);
        Phone.tap("SELECT");
        Phone.tap("SELECT");
        // Two selects after the win lead to the closing story on screen 10, with 9 saved as the
        // reached level.
        Phone.framesUntil("the closing story", () -> Game.nextScreen == 10);
        assertTrue(Phone.seen().contains("The end\n"));
        assertEquals(9, Game.saveData[3]);
        Phone.tap("SELECT");
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
    }
}
