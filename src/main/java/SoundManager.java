/*
 * Plays at most one SoundClip at a time and listens for end of media to loop it or park it. A
 * stopped clip whose player is still PREFETCHED goes into pending, so a following play of that
 * same clip reuses the player, while a different pending player is closed and dropped. looping
 * decides whether END_OF_MEDIA restarts the current clip.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager
        implements PlayerListener
{
    private SoundClip current;
    private SoundClip pending;
    private boolean looping;

    public final void play(int enabled, SoundClip clip, boolean loop)
    {
        // Only 1 enables sound; any other value makes play do nothing.
        if (enabled != 1) {
            return;
        }
        // Stops whatever is playing first; current is null after this block, so the check below
        // returns only when clip is null.
        if (this.current != null)
        {
            try
            {
                this.current.player.stop();
                if (this.current.player.getState() == Player.PREFETCHED) {
                    this.pending = this.current;
                }
            }
            catch (Exception e) {}
            this.current = null;
        }
        if ((this.current != null) || (clip == null)) {
            return;
        }
        this.current = clip;
        // A parked clip that is the one requested is reused as it is; otherwise its player is
        // closed and cleared so that clip reloads next time.
        if (this.pending != null)
        {
            if (this.pending != clip)
            {
                this.pending.player.close();
                this.pending.player = null;
            }
            this.pending = null;
        }
        // Loads lazily; if loading fails, play returns with current already set to clip.
        if (this.current.player == null) {
            this.current.load();
        }
        if (this.current.player == null) {
            return;
        }
        try
        {
            this.current.player.addPlayerListener(this);
            this.current.player.start();
            this.looping = loop;
        }
        catch (Exception e)
        {
            // A start failure closes the player and clears state, so the next play of this clip
            // loads it again.
            if (this.current.player != null)
            {
                this.current.player.close();
                this.current.player = null;
            }
            this.current = null;
            this.looping = false;
        }
    }

    public final void stopCurrent()
    {
        // Same stop-and-park step as the start of play, without starting anything else.
        if (this.current != null)
        {
            try
            {
                this.current.player.stop();
                if (this.current.player.getState() == Player.PREFETCHED) {
                    this.pending = this.current;
                }
            }
            catch (Exception e) {}
            this.current = null;
        }
    }

    public final void playerUpdate(Player player, String event, Object data)
    {
        // Compares by reference, so it matches only when the player passes the END_OF_MEDIA
        // constant itself.
        if (event == END_OF_MEDIA) {
            // A player that is no longer current is stopped and deallocated to release its
            // resources.
            if ((this.current == null) || (this.current.player != player))
            {
                try
                {
                    player.stop();
                }
                catch (Exception e) {}
                player.deallocate();
            }
            else if (this.looping)
            {
                try
                {
                    // A looping clip is started again; a failure ends looping and clears current.
                    player.start();
                }
                catch (Exception e)
                {
                    this.current = null;
                    this.looping = false;
                }
            }
            else
            {
                try
                {
                    // A one-shot clip is prefetched again and parked in pending, so the next play
                    // of it can skip loading.
                    player.stop();
                    player.prefetch();
                    this.pending = this.current;
                }
                catch (Exception ex) {}
                this.current = null;
            }
        }
    }
}
