package unnamed;

import java.io.InputStream;

/**
 * Numbered sound tracks, as SoundManager plays them.
 */
public interface ByteChannel {
    /** Sets up count tracks, none of them loaded. */
    void prepare(int count);

    /** Loads the track from its MIDI stream. */
    void load(InputStream stream, int track);

    /** Returns -1 while the track is not loaded. */
    int getState(int track);

    /** Starts the track. */
    void start(int track);

    /** Stops the track. */
    void stop(int track);

    /** Closes the track. */
    void close(int track);

    void flush();
}
