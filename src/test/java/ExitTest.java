import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Job 11: Exit saves and ends the MIDlet.
public class ExitTest
{
    @Test
    public void exitSavesAndEnds() throws Exception
    {
        Phone.startToMenu("SOFT1");
        Game.highScores[0] = 1234; // a new best score, as name entry keeps it until it is saved
        Phone.openMenuItem(5);
        Phone.framesUntil("the end", () -> MIDletBridge.getCurrentMIDlet() != GameCanvas.midlet);
        // The save is the store's first record, and it must match saveData byte for byte.
        RecordStore store = RecordStore.openRecordStore("C0SK2save_array", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        assertArrayEquals(Game.saveData, saved);
        // 1234 is kept as two bytes, 12 and 34, in saveData[5] and [6].
        assertEquals(12, saved[5]);
        assertEquals(34, saved[6]);
    }
}
