/*
 * Starts with sound off, then toggles the menu's Sound item twice. After each toggle it checks
 * saveData[1], the flag in the record store and the menu tune's player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

// Job 3: the menu's Sound item flips the sound, saves the flag and starts or stops the menu tune.
public class SoundTest
{
    /**
     * Reads byte 1 of record 1 in the game's store, where the sound flag is saved.
     */
    private static byte savedFlag() throws Exception
    {
        RecordStore store = RecordStore.openRecordStore("C0SK2save_array", false);
        byte flag = store.getRecord(1)[1];
        store.closeRecordStore();
        return flag;
    }

    @Test
    public void soundFromTheMenu() throws Exception
    {
        Phone.startToMenu("SOFT2");
        assertEquals(0, Game.saveData[1]);
        assertTrue(Phone.seen().contains("Sound off"));
        Phone.tap("DOWN");
        Phone.tap("DOWN");
        Phone.tap("SELECT");
        assertEquals(1, Game.saveData[1]);
        assertEquals(1, savedFlag());
        // 400 is MMAPI's Player.STARTED, so the menu tune is playing.
        assertEquals(400, Game.sounds[0].player.getState());
        Phone.seen();
        // The menu text is drawn in paint, so one frame must run before Sound on shows.
        Phone.frames(1);
        assertTrue(Phone.seen().contains("Sound on"));
        Phone.tap("SELECT");
        assertEquals(0, Game.saveData[1]);
        assertEquals(0, savedFlag());
        assertNotEquals(400, Game.sounds[0].player.getState());
    }
}
