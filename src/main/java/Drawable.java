import javax.microedition.lcdui.Command;

// The game's constants.
public interface Drawable
{
    // the letters of a high-score name
    byte[] letters = "abcdefghijklmnopqrstuvwxyz".getBytes();

    // the left soft button fires commandSelect (keyFire), the right one commandBack (keyBack)
    Command commandSelect = new Command(" ", Command.BACK, 1);
    Command commandBack = new Command(" ", Command.OK, 1);

    // the roadside scenery: cell column 5 of a level's sheet, frames 0..7
    byte[] tileIds = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    byte[] tileFrames = {0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1};
}
