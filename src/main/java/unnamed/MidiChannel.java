package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * ByteChannel over MIDP's media API, one Player per track. SoundManager creates it by name. Where
 * the phone cannot play a track, the track stays silent and the game goes on.
 */
public final class MidiChannel implements ByteChannel {
    private Player[] players;

    public final void prepare(int count) {
        this.players = new Player[count];
    }

    public final void load(InputStream stream, int track) {
        try {
            Player player = Manager.createPlayer(stream, "audio/midi");
            player.prefetch();
            this.players[track] = player;
        } catch (Exception e) {
        }
    }

    /** A player that closed itself at the end of its track counts as not loaded. */
    public final int getState(int track) {
        return this.players[track] == null || this.players[track].getState() == Player.CLOSED ? -1 : 0;
    }

    public final void start(int track) {
        try {
            this.players[track].start();
        } catch (Exception e) {
        }
    }

    public final void stop(int track) {
        try {
            this.players[track].stop();
        } catch (Exception e) {
        }
    }

    public final void close(int track) {
        if (this.players[track] != null) {
            this.players[track].close();
            this.players[track] = null;
        }
    }

    public final void flush() {
    }
}
