/*
 * Checks, on one run of level 1 shared by all three tests, what each item type does when
 * updateGame finds it under the car, and what hits cost. Each test first sets the player fields it
 * relies on, such as fuel, hitCooldown and coins, because the level's state carries over from
 * whichever test ran before.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules of a level that job 5 rests on: what each item under the car does, and what a hit costs.
public class DrivingRulesTest
{
    @BeforeClass
    public static void driveLevelOne() throws Exception
    {
        Phone.startToMenu("SOFT1");
        Phone.playLevel(1);
    }

    @Test
    public void itemsUnderTheCar()
    {
        Game.player.hitCooldown = 25; // just hit: no further hit costs fuel for now
        int score = Game.score;
        int coins = Game.player.coins;
        Phone.putUnderCar(1);
        Game.updateGame();
        assertEquals(score + 5, Game.score);
        assertEquals(coins + 1, Game.player.coins);

        // Fuel 7 plus one fuel item gives 8, and a second item leaves it at 8, so fuel is capped
        // there.
        Game.player.fuel = 7;
        Phone.putUnderCar(2);
        Game.updateGame();
        assertEquals(8, Game.player.fuel);
        Phone.putUnderCar(2);
        Game.updateGame();
        assertEquals(8, Game.player.fuel);

        Game.player.time = 20;
        Phone.putUnderCar(4);
        Game.updateGame();
        assertEquals(24, Game.player.time);

        int boxes = Game.player.boxes;
        score = Game.score;
        Phone.putUnderCar(100);
        Game.updateGame();
        assertEquals(boxes - 1, Game.player.boxes);
        assertEquals(score + 6, Game.score);

        // With the cooldown cleared, item type 3 counts as a hit: fuel goes from 8 to 7 and the
        // score drops by 2.
        Game.player.hitCooldown = 0;
        score = Game.score;
        Phone.putUnderCar(3);
        Game.updateGame();
        assertEquals(7, Game.player.fuel);
        assertEquals(score - 2, Game.score);
    }

    @Test
    public void theCarShowsWhateverItsCoinCount()
    {
        Game.player.coins = 5;
        Image screen = Image.createImage(128, 127);
        Game.paintGame(screen.getGraphics());
        int[] pixel = new int[1];
        // Reads the one pixel 4 right of and 2 below the car's drawn position, inside the car's
        // body.
        screen.getRGB(pixel, 0, 1, Game.player.iconX + 4, Game.player.iconY + 2, 1, 1);
        assertEquals(0xDC1E1E, pixel[0] & 0xFFFFFF); // the placeholder car's red
    }

    @Test
    public void hitsCostFuelOncePer25Frames() throws Exception
    {
        Game.player.fuel = 8;
        Game.player.hitCooldown = 0;
        Phone.hold("LEFT");
        // Holding LEFT steers into the road's edge. The first hit takes fuel from 8 to 7 and
        // starts the cooldown, so 24 more frames cost nothing and only a later hit brings fuel to
        // 6.
        Phone.framesUntil("a hit on the road's edge", () -> Game.player.fuel == 7);
        Phone.frames(24);
        assertEquals(7, Game.player.fuel);
        Phone.framesUntil("the next hit", () -> Game.player.fuel == 6);
        Phone.release("LEFT");

        Game.player.hitCooldown = 0;
        // A monster in row 2, placed 14 pixels right of the car on its line, collides on the next
        // updateMonsters and costs one more fuel (6 to 5). Its row is then reset.
        Game.monsters[0].row = 2;
        Game.monsters[0].x = Game.player.iconX + 14;
        Game.monsters[0].y = Game.player.iconY;
        Game.updateMonsters();
        assertEquals(5, Game.player.fuel);
        Game.monsters[0].row = 0;
    }
}
