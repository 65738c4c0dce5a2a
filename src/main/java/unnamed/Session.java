package unnamed;

import javax.microedition.lcdui.Graphics;

import app.GameCanvas;

/**
 * The rhythm round (category 0): hosts a RhythmGame and hands it the keys; key bits 64 and 128
 * stay the host's, to leave and to pause, as in PlayScreen. A used-up sequence is followed by a
 * longer one, whose first note waits in the hit window until the player hits it. The round ends
 * when the game has no lives left. It is won when the score reached 20 points (one hit) for each
 * of 5 + level notes; GameState.enter then gets the number of notes that scored.
 */
public final class Session extends Overlay {
    private RhythmGame game;
    private int length;
    private int level;
    private boolean paused;
    /** As in PlayScreen: bit 1 a lost round, 2 a won one, 4 shows the result, 8 the end menu. */
    private byte resultFlags;
    private int delayTimer;

    public Session() {
        this.startRound();
    }

    private void startRound() {
        this.level = GameState.getLevel();
        this.game = new RhythmGame(false, this.level);
        this.game.waiting = true;
        this.length = 1;
        this.resultFlags = 0;
    }

    public final void tick(int n) {
        boolean ended = (this.resultFlags & 8) != 0;
        boolean lost = (this.resultFlags & 1) != 0;
        if (this.pressed((short) 64)) {
            this.flags = 0;
            GameManager.heldKeys = 0;
            GameManager.display.enterMenu((byte) (!ended || this.level >= 20 ? 1 : lost ? 3 : 2));
            return;
        }
        if (this.pressed((short) 128)) {
            this.flags = 0;
            GameManager.heldKeys = 0;
            if (!ended) {
                this.paused = !this.paused;
            } else if (lost) {
                this.game.stop();
                this.startRound();
            } else if (this.level < 20) {
                GameManager.display.enterMenu((byte) 3);
                return;
            } else {
                GameManager.display.setState(1);
                return;
            }
        }
        if (this.paused) {
            return;
        }
        if (this.resultFlags != 0) {
            if ((this.delayTimer -= n) <= 0) {
                this.resultFlags |= 8;
            }
            return;
        }
        if (this.game.topIndex < 0) {
            this.game.start(++this.length);
        }
        if ((this.flags & 0x3F) != 0) {
            this.game.flags = this.flags & 0x3F;
        }
        this.flags = 0;
        this.game.tick(n);
        if (this.game.isFinished()) {
            this.delayTimer = 2000;
            if (this.game.score >= 20 * (5 + this.level)) {
                GameCanvas.engine.play((byte) 1);
                this.resultFlags = 6;
                GameState.enter(GameManager.display, this.game.score / 20);
            } else {
                GameCanvas.engine.play((byte) 2);
                this.resultFlags = 5;
            }
        }
    }

    public final void paint(Graphics g) {
        this.game.paint(g);
        String left = StringTable.getString(15);
        String right = StringTable.getString(64);
        if ((this.resultFlags & 4) != 0) {
            TextRenderer.setStyle(1);
            TextRenderer.drawTextBox(g, StringTable.getString((this.resultFlags & 1) != 0 ? 48 : 47), 0, GameCanvas.centerY,
                    GameCanvas.screenWidth - 10, 1);
        }
        if ((this.resultFlags & 8) != 0) {
            boolean lost = (this.resultFlags & 1) != 0;
            left = StringTable.getString(this.level >= 20 ? 15 : lost ? 43 : 44);
            right = StringTable.getString(lost ? 42 : this.level >= 20 ? 41 : 43);
        }
        this.drawLabels(g, left, right);
        if (this.paused) {
            TextRenderer.setStyle(6);
            TextRenderer.drawString(g, StringTable.getString(63), GameCanvas.centerX, GameCanvas.centerY >> 1, 1);
        }
    }

    public final void stop() {
        this.game.stop();
    }
}
