import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 2: Up and Down move the bar over the menu's items, select opens the item under the bar.
public class MainMenuTest
{
    @Test
    public void mainMenu() throws Exception
    {
        Phone.startToMenu("SOFT1");
        assertEquals(0, Game.menuSelection);
        // Up at item 0 and Down at item 5 leave the bar where it is.
        Phone.tap("UP");
        assertEquals(0, Game.menuSelection);
        for (int i = 1; i <= 5; i++)
        {
            Phone.tap("DOWN");
            assertEquals(i, Game.menuSelection);
        }
        Phone.tap("DOWN");
        assertEquals(5, Game.menuSelection);
        Phone.tap("UP");
        assertEquals(4, Game.menuSelection);
        // The 5 key selects like SELECT does. The bar is on item 4, Help, which is screen 25.
        Phone.tap("5");
        Phone.frames(2);
        assertEquals(25, Game.nextScreen);
    }
}
