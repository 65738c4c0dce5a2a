package unnamed;

import java.io.InputStream;

/**
 * Numbered sound tracks, as SoundManager plays them.
 */
public interface ByteChannel {
    /** Sets up count tracks, none of them loaded. */
    void send(int count);

    /** Loads the track from its MIDI stream. */
    void receive(InputStream stream, int track);

    /** Returns -1 while the track is not loaded. */
    int transform(int track);

    /** Starts the track. */
    void canAccept(int track);

    /** Stops the track. */
    void isReady(int track);

    /** Closes the track. */
    void hasPending(int track);

    void flush();
}
