/*
 * Keeps one SoundManager per MIDI track in tracks, each storing its own index, all sharing one
 * static ByteChannel. init must run first: it creates the channel through reflection, prepares one
 * slot per track and fills tracks. The sound flag lives in SettingsStore.settings[1] and is
 * checked before every playback action. play remembers currentTrack, and resume starts it later
 * and clears it.
 */
package unnamed;

import java.io.InputStream;

public final class SoundManager {
    private static ByteChannel midi;
    private static String[] midiFiles;
    private static byte trackCount;
    /**
     * This initializer sets midiFiles and trackCount while sizing the array. It works because
     * static fields initialize in text order and the two earlier declarations have no initializer
     * of their own to overwrite these values.
     */
    private static final SoundManager[] tracks = new SoundManager[trackCount = (byte)(midiFiles = new String[]{"MENU1", "GANAR", "PERDER", "CHUT"}).length];

    private static byte currentTrack = -1;
    private byte trackIndex = -1;

    private byte startTrack(byte track) {
        if (!isSoundOn()) return -1;
        // Builds "/" + name + ".MID", for example "/CHUT.MID" for track 3, and hands the stream to
        // the channel slot of that track.
        InputStream midiStream = this.getClass().getResourceAsStream( new StringBuffer().append("/").append(midiFiles[track]).append(".MID").toString());
        midi.load(midiStream, tracks[track].trackIndex);
        return track;
    }

    public static final boolean isSoundOn() {
        return SettingsStore.settings[1] != 0;
    }

    public static final void enableSound() {
        SettingsStore.settings[1] = 1;
    }

    public final void disableSound() {
        pauseAll();
        SettingsStore.settings[1] = 0;
    }

    public static boolean isTrackFinished(byte track) {
        return midi.getState(tracks[track].trackIndex) == 2;
    }

    public static boolean init() {
        try {
            // Any failure, in loading the class or in prepare, ends in false and can leave midi
            // null for later calls.
            midi = (ByteChannel)Class.forName("unnamed.MidiChannel").newInstance();
            midi.prepare(trackCount);

            for (int i = 0; i < trackCount; i++) {
                if (tracks[i] == null) {
                    tracks[i] = new SoundManager();
                }
                tracks[i].trackIndex = (byte)i;
            }
            return true;
        } catch (Exception ex) {}
        return false;
    }

    public final void play(byte track) {
        if (isSoundOn()) {
            pauseAll();
            // A channel state of -1 means the track is not loaded yet, so only then is the file
            // read.
            boolean trackEnabled = midi.getState(tracks[track].trackIndex) != -1;
            if (!trackEnabled) startTrack(track);
            currentTrack = track;
        }
    }

    public final void stop(byte track) {
        startTrack((byte)0);
        midi.flush();
    }

    public final void resume() {
        if (!isSoundOn()) return;
        if (currentTrack >= 0) {
            // Other tracks are paused first only for a track above 0, and currentTrack is cleared
            // so a second resume does nothing.
            if (currentTrack > 0) pauseAll();
            midi.start(tracks[currentTrack].trackIndex);
            currentTrack = -1;
        }
    }

    public final void pauseAll() {
        for (byte i = 0; i < trackCount; i++) {
            if (isSoundOn()) midi.stop(tracks[i].trackIndex);
        }
    }

    public final void resumeAll() {
        for (byte i = 0; i < trackCount; i++) {
            if (isSoundOn()) midi.close(tracks[i].trackIndex);
        }
    }
}
