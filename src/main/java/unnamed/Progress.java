package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One player's record: name, lineup, category (variant, 0 to 2), the levels unlocked and chosen,
 * the history of won rounds and the rounds won in each category.
 */
public final class Progress {
    public String name;
    public byte lineup;
    public byte variant;
    /**
     * Raised by each won round; the tier lists open at 6, 12 and 18. (Lists hold five levels, so a
     * rank that followed the levels won would stop short of the next list.)
     */
    public int rank;
    /** The tier list chosen. */
    public byte index;
    /** The level to play. */
    public int level;
    /** Won rounds recorded; history keeps the last 20 of them. */
    public int count;
    public short[] history = new short[20];
    private int[] counts = new int[3];
    public int langIndex;

    public Progress(String name) {
        this.name = name;
    }

    Progress(DataInputStream in) throws IOException {
        this.name = in.readUTF();
        this.lineup = in.readByte();
        this.variant = in.readByte();
        this.rank = in.readInt();
        this.index = in.readByte();
        this.level = in.readInt();
        this.count = in.readInt();
        for (int i = 0; i < this.history.length; i++) {
            this.history[i] = in.readShort();
        }
        for (int i = 0; i < this.counts.length; i++) {
            this.counts[i] = in.readInt();
        }
    }

    final void write(DataOutputStream out) throws IOException {
        out.writeUTF(this.name);
        out.writeByte(this.lineup);
        out.writeByte(this.variant);
        out.writeInt(this.rank);
        out.writeByte(this.index);
        out.writeInt(this.level);
        out.writeInt(this.count);
        for (int i = 0; i < this.history.length; i++) {
            out.writeShort(this.history[i]);
        }
        for (int i = 0; i < this.counts.length; i++) {
            out.writeInt(this.counts[i]);
        }
    }

    public final int countOf(byte category) {
        return this.counts[category];
    }

    /**
     * Sets the level to play from the tier list and the cursor: five levels a list, or on Quick
     * game, where the cursor is also the list, the first level of each speed tier (0, 6, 12, 18).
     */
    public final void choose(byte cursor) {
        this.level = this.index * 5 + cursor;
    }

    /** Records a won round: its history value, the count of its category, the rank, the next level. */
    final void addWin(short value) {
        if (this.count >= this.history.length) {
            System.arraycopy(this.history, 1, this.history, 0, this.history.length - 1);
        }
        this.history[Math.min(this.count, this.history.length - 1)] = value;
        this.count++;
        this.counts[this.variant]++;
        this.rank++;
        this.level++;
    }
}
