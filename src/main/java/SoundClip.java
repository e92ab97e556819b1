/*
 * Wraps a media Player for one bundled sound; load reads the resource fully into memory and builds
 * the player with a content type taken from the file extension.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundClip
{
    public Player player;
    public String path;

    public SoundClip(String resource)
    {
        this.path = resource;
    }

    public final boolean load()
    {
        // Cleared first so a failed load reports false instead of leaving an old player in place.
        this.player = null;
        try
        {
            InputStream in = getClass().getResourceAsStream(this.path);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Copies the whole resource into memory one byte at a time, so the player reads from
            // its own byte stream and the resource stream can be closed right away.
            for (int b = in.read(); b >= 0; b = in.read()) {
                buffer.write(b);
            }
            byte[] data = buffer.toByteArray();
            in.close();

            String type = null;
            // .wav, .amr and .mix get their own types; any other extension is treated as MIDI.
            if (this.path.endsWith(".wav"))
            {
                type = "audio/X-wav";
            }
            else if (this.path.endsWith(".amr")) {
                type = "audio/amr";
            } else if (this.path.endsWith(".mix")) {
                type = "audio/x-mid";
            } else {
                type = "audio/midi";
            }
            this.player = Manager.createPlayer(new ByteArrayInputStream(data), type);
        }
        catch (Exception e) {}
        return this.player != null;
    }
}
