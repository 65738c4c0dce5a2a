package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.GameCanvas;

/**
 * The players: slotCount slots of Progress records (null where a slot is empty), kept in a record
 * store, and the slot of the one who plays.
 */
public final class GameState {
    public static final int slotCount = 3;
    public static Progress[] slots = new Progress[slotCount];
    public static byte selectedSlot;
    /** Set while Delete player waits for the second pick on a slot. */
    public static boolean confirming;

    public static final Progress current() {
        return slots[selectedSlot];
    }

    public static final int getLevel() {
        return current().level;
    }

    /** Which of a category's 20 level texts belongs to the level. */
    public static final int levelOffset() {
        return current().level;
    }

    public static final int filledCount() {
        int filled = 0;
        for (int i = 0; i < slotCount; i++) {
            if (slots[i] != null) {
                filled++;
            }
        }
        return filled;
    }

    /** Makes a player in the first free slot and makes it current; false where no slot is free. */
    public static final boolean newPlayer() {
        for (byte i = 0; i < slotCount; i++) {
            if (slots[i] == null) {
                slots[i] = new Progress("Player " + (i + 1));
                selectedSlot = i;
                save();
                return true;
            }
        }
        return false;
    }

    /** Empties the slot; the pick that asks for it saves the players (BaseScreen.selectNode). */
    public static final void selectSlot(byte slot) {
        slots[slot] = null;
    }

    public static final void clearSelection() {
        confirming = false;
    }

    /**
     * Records a won round of the current player. The history value is the score times 100, at most
     * 1000, so a goal's points (4 to 10) give 400 to 1000. When the next level starts a higher
     * speed tier, the canvas says so (state 32).
     */
    public static final void enter(GameCanvas display, int score) {
        byte tier = Polynomial.getSpeedTier();
        current().addWin((short) Math.min(score * 100, 1000));
        save();
        if (Polynomial.getSpeedTier() > tier) {
            display.setState(32);
        }
    }

    /** Loads the players kept by save. */
    public static final void prepare() {
        byte[] data = SettingsStore.read("players");
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = 0; i < slotCount; i++) {
                slots[i] = in.readBoolean() ? new Progress(in) : null;
            }
        } catch (Exception e) {
        }
    }

    public static final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < slotCount; i++) {
                out.writeBoolean(slots[i] != null);
                if (slots[i] != null) {
                    slots[i].write(out);
                }
            }
            SettingsStore.write("players", bytes.toByteArray());
        } catch (Exception e) {
        }
    }
}
