import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 5: in a level the road scrolls, Left and Right steer, Up speeds up, Down brakes, the score grows.
public class DriveTest
{
    @Test
    public void driveALevel() throws Exception
    {
        Phone.startToMenu("SOFT1");
        Phone.playLevel(1);
        int column = Game.column;
        int score = Game.score;
        int x = Game.player.iconX;
        // Each check needs a move of more than 6 pixels, so one frame of drift does not pass for a
        // steer.
        Phone.holdUntil("LEFT", "a steer to the left", () -> Game.player.iconX < x - 6);
        int left = Game.player.iconX;
        Phone.holdUntil("RIGHT", "a steer to the right", () -> Game.player.iconX > left + 6);
        int y = Game.player.iconY;
        Phone.holdUntil("UP", "a speed-up", () -> Game.player.iconY < y - 6);
        int up = Game.player.iconY;
        Phone.holdUntil("DOWN", "a brake", () -> Game.player.iconY > up + 6);
        // The column falls as the road scrolls, so 80 more frames must leave it more than 10 below
        // its start.
        Phone.frames(80);
        assertTrue(Game.column < column - 10);
        assertTrue(Game.score > score);
    }
}
