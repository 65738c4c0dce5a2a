/*
 * Runs a shooting round. The player sets a side, a spin, an aim and a power in turn. The ball then
 * flies along a three-point curve toward a goal split into six scoring cells, past an optional
 * wall and an optional diving keeper that the level picks. tick moves a phase machine on from key
 * bits and steps the ball and keeper one curve sample per call. paint draws the scene in depth
 * order, and it also sets kickReached when the kicker shows frame 6; tick waits for that before
 * launching the ball. resultFlags and delayTimer decide whether a shot leads to another try or to
 * the end-of-round menu.
 */
package unnamed;

import app.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Works through flags and pressed, which come from Overlay. tick reads key bits and usually zeroes
 * flags at its end. paint draws only from the state that tick leaves, except for kickReached,
 * which paint sets itself.
 */
public final class PlayScreen extends Overlay {
    /**
     * Picked from the parity of the clock at construction. It chooses between the shot and dribble
     * asset sets, background 34 or 35, and title text style 8 or 7.
     */
    private boolean altScene;
    /**
     * Misses in the current round, shown as icons. It is reset only by startLevel, so the count
     * carries over between shots of one round.
     */
    private byte missCount;
    /**
     * Set by startLevel: 5 for levels 0 to 4 and 3 for every later level.
     */
    private byte maxMisses;
    /**
     * 0 selects kicker sprite 32 and 1 selects sprite 33. resetShot does not clear it, so the
     * previous choice is used when the next shot's kicker animation is reset.
     */
    private byte side;
    /**
     * Frame index into anim 17, kept in 0 to frameCount-1 with wraparound. Values 1 and 3 bend the
     * endpoint one way or the other, 0 continues the kick line, and any other value lands straight
     * below the peak.
     */
    private byte spinType;
    /**
     * Kept in 1 to 100 by phase 3. It starts at 100 and is never reset between shots, so the bar
     * resumes at the last value.
     */
    private byte power;
    /**
     * Bits 1 and 2 are the two horizontal aims and bits 4 and 8 the two vertical aims. The input
     * code never lets both bits of one axis be set at once. No bits set means centre on both axes.
     */
    private short aimFlags;
    private int level;
    /**
     * Once nonzero, every tick performs only the chosen transition (1 to 3 start a track, 4 enters
     * state 1) and skips input and play. Only startLevel sets it back to 0.
     */
    private byte exitAction = 0;
    /**
     * Top of the goal image: the screen height less the ground image height and a quarter of the
     * height of image 36.
     */
    private int goalY;
    /**
     * Each triple is x, y and depth. Depth falls toward the goal: the ball starts at 240 (wall
     * depth plus 70), the wall is at 170, the keeper at 30 and the goal at 0.
     */
    private short[] ballStart = {0, 0, 0};
    private short[] ballPos = {0, 0, 0};
    private short[] wallPos = {0, 0, 0};
    private short[] keeperPos = {0, 0, 0};
    private short[] goalPos = {0, 0, 0};
    /**
     * Tile width of image 44 times wallSize. It is 0 when there is no wall, which makes the wall
     * hit test always fail.
     */
    private int wallWidth;
    /**
     * The next obstacle to test: 0 is the wall, 1 the keeper, 2 the goal cells. paint also uses it
     * to layer the ball behind or in front of the keeper and the wall.
     */
    private byte stage;
    /**
     * Sampled once per tick while the ball is in flight. ballPath holds the three control points
     * it was loaded from.
     */
    private CurveSampler ballCurve = new CurveSampler();
    private PathBuilder ballPath = new PathBuilder();
    /**
     * Index of the current ball sample. Reaching getSampleCount without scoring counts as a miss.
     */
    private int ballStep;
    /**
     * 1 means a keeper is drawn and tested. It is only ever 0 or 1.
     */
    private int hasKeeper;
    /**
     * Number of wall tiles. Levels 10 to 19 give 1 to 5, and level 20 and later give
     * (level-19)>>1.
     */
    private int wallSize;
    /**
     * Phase of one shot: 0 chooses side, 1 spin, 2 aim, 3 power and firing, 4 flight and result.
     * resetShot sets it back to 0.
     */
    private byte phase;
    /**
     * Set on the tick the curve is built. The phase only advances on a later tick where key bit 16
     * is no longer seen.
     */
    private boolean shotFired;
    /**
     * False until the kick frame has been reached. While false in phase 4, neither the ball nor
     * the keeper moves.
     */
    private boolean ballMoving;
    /**
     * Time left before the next shot or the result menu. tick subtracts its argument from it, and
     * paint freezes the sprites through drawAt while it is nonzero.
     */
    private int delayTimer;
    /**
     * Set by paint when the kicker shows frame 6. tick clears it as it starts the flight.
     */
    private boolean kickReached = false;
    /**
     * Bit 1 marks a lost round, bit 2 a scored round, bit 4 shows the result message and bit 8
     * shows the end-of-round menu. A goal stores 6 and a final miss stores 5. Bit 8 is added when
     * the delay ends.
     */
    private byte resultFlags;
    private boolean paused;
    /**
     * Adds the points of each scored cell. Nothing in this class resets it; it is handed to
     * GameState.enter after each goal.
     */
    private int score;
    // per target: x, y, width, height, points, hit state
    private short[][] targets = {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}};
    /**
     * With these sizes and offsets, the six cells lie 10 px in and 6 px down from the goal corner:
     * two 26x25 cells stacked on the left, two 42x50 cells in the middle, and two stacked 26x25
     * cells on the right. That spans 136 px.
     */
    private int targetsOffsetX = 10;
    private int targetsOffsetY = 6;
    private int smallTargetWidth = 26;
    private int smallTargetHeight = 25;
    private int largeTargetWidth = 42;
    private int largeTargetHeight = 50;
    private int spare = 0;
    /**
     * Recomputed by every constructor from the screen size. On a 240x320 screen, minDiveDx is 2,
     * maxDiveDx 30, diveHeight 20 and keeperReach 25.
     */
    private static byte minDiveDx;
    private static byte maxDiveDx;
    private static byte diveHeight;
    private static byte keeperReach;
    /**
     * 2 means idle and not diving. 0 means diving, bit 1 means the dive curve has ended, and bit 4
     * means the ball is held. paint uses the value without bit 4 as the dive frame.
     */
    private byte keeperState;
    /**
     * True when the ball was left of the keeper as the dive began (a zero offset counts as right).
     * It selects anim 35 over 36.
     */
    private boolean keeperDivesLeft;
    /**
     * Built once per shot when the dive starts. keeperStep walks it in step with the ball.
     */
    private CurveSampler keeperCurve = new CurveSampler();
    private PathBuilder keeperPath = new PathBuilder();
    private int keeperStep;
    // per level: spin, aim mask, power, target for left aim, target otherwise
    private static final byte[][] PERFECT_SHOTS = {{2, 4, 50, 1, 5}, {1, 3, 20, 2, 3}, {2, 3, 80, 2, 3},
            {1, 3, 80, 0, 4}, {2, 8, 80, 0, 4}, {1, 8, 80, 0, 4}, {3, 3, 80, 2, 3}, {3, 8, 70, 2, 3},
            {1, 8, 50, 0, 4}, {2, 8, 50, 1, 5}, {2, 3, 80, 2, 3}, {2, 3, 50, 2, 3}, {1, 8, 70, 0, 4},
            {0, 8, 80, 2, 3}, {0, 3, 80, 1, 5}, {0, 8, 50, 0, 4}, {3, 3, 50, 1, 5}, {2, 8, 20, 2, 3},
            {0, 3, 50, 2, 3}, {0, 4, 50, 0, 4}};
    /**
     * Set when the inputs match the level's row in PERFECT_SHOTS. It aims the curve at a target
     * cell and disables the wall and keeper collisions, so the ball always reaches the goal test.
     */
    private boolean perfectShot;

    public PlayScreen() {
        // Even milliseconds pick the alternate scene, so the choice is effectively random per
        // construction.
        this.altScene = System.currentTimeMillis() % 2L == 0L;
        this.spinType = 0;
        this.power = 100;
        // On a 240x320 screen these give a dive offset of 2 to 30 px, a 20 px dive arc and a 25 px
        // catch reach. Scaling by width keeps them proportional on other screens.
        minDiveDx = (byte) ((GameCanvas.screenWidth << 1) / 240);
        maxDiveDx = (byte) (GameCanvas.screenWidth * 30 / 240);
        diveHeight = (byte) (GameCanvas.screenHeight * 20 / 320);
        keeperReach = (byte) (GameCanvas.screenWidth * 25 / 240);
        Assets.loadGroup(this.altScene ? Assets.shotAssets : Assets.dribbleAssets);
        Assets.loadGroup(Assets.goalAssets);
        // Anim 34 is the idle keeper sprite that paint draws while keeperState is 2.
        Assets.getAnim(34).stopAnimation();
        // Goal images must be loaded before this line, because peekImage reads their sizes here.
        this.goalY = GameCanvas.screenHeight - Assets.peekImage(33).getHeight() - (Assets.peekImage(36).getHeight() >> 2);
        // Shifting the difference right by one centres the goal image: on a 240-wide screen with a
        // 140-wide goal, x is 50.
        this.goalPos[0] = (short) (GameCanvas.screenWidth - Assets.peekImage(45).getWidth() >> 1);
        this.goalPos[1] = (short) this.goalY;
        this.goalPos[2] = 0;
        // Each cell gets x, y, width, height and points. Index 5, the hit state, stays 0 until a
        // goal. The small cells are worth 10 at the top and 8 at the bottom, and the large cells
        // 4.
        this.targets[0][0] = (short) (this.goalPos[0] + this.targetsOffsetX);
        this.targets[0][1] = (short) (this.goalPos[1] + this.targetsOffsetY);
        this.targets[0][2] = (short) this.smallTargetWidth;
        this.targets[0][3] = (short) this.smallTargetHeight;
        this.targets[0][4] = 10;
        this.targets[1][0] = (short) (this.goalPos[0] + this.targetsOffsetX);
        this.targets[1][1] = (short) (this.goalPos[1] + this.smallTargetHeight + this.targetsOffsetY);
        this.targets[1][2] = (short) this.smallTargetWidth;
        this.targets[1][3] = (short) this.smallTargetHeight;
        this.targets[1][4] = 8;
        this.targets[2][0] = (short) (this.goalPos[0] + this.targetsOffsetX + this.smallTargetWidth);
        this.targets[2][1] = (short) (this.goalPos[1] + this.targetsOffsetY);
        this.targets[2][2] = (short) this.largeTargetWidth;
        this.targets[2][3] = (short) this.largeTargetHeight;
        this.targets[2][4] = 4;
        this.targets[3][0] = (short) (this.goalPos[0] + this.targetsOffsetX + this.smallTargetWidth + this.largeTargetWidth);
        this.targets[3][1] = (short) (this.goalPos[1] + this.targetsOffsetY);
        this.targets[3][2] = (short) this.largeTargetWidth;
        this.targets[3][3] = (short) this.largeTargetHeight;
        this.targets[3][4] = 4;
        this.targets[4][0] = (short) (this.goalPos[0] + this.targetsOffsetX + this.smallTargetWidth + (this.largeTargetWidth << 1));
        this.targets[4][1] = (short) (this.goalPos[1] + this.targetsOffsetY);
        this.targets[4][2] = (short) this.smallTargetWidth;
        this.targets[4][3] = (short) this.smallTargetHeight;
        this.targets[4][4] = 10;
        this.targets[5][0] = (short) (this.goalPos[0] + this.targetsOffsetX + this.smallTargetWidth + (this.largeTargetWidth << 1));
        this.targets[5][1] = (short) (this.goalPos[1] + this.targetsOffsetY + this.smallTargetHeight);
        this.targets[5][2] = (short) this.smallTargetWidth;
        this.targets[5][3] = (short) this.smallTargetHeight;
        this.targets[5][4] = 8;
        // resetShot must run first. It places keeperPos[0] at the centre, and startLevel then uses
        // that to centre the wall between the keeper and the ball.
        this.resetShot();
        this.startLevel();
    }

    /**
     * Reads the current level and sets up a fresh round: the obstacles, a random kick spot, the
     * wall placement and a zero miss count. It is also what a retry calls.
     */
    private void startLevel() {
        this.exitAction = 0;
        this.level = GameState.getLevel();
        // Levels 0 to 4 have no obstacles, 5 to 9 a keeper only, 10 to 14 a wall only and 15 to 19
        // both. From level 20 both are present; for example, level 25 gives a 3-tile wall.
        if (this.level >= 0 && this.level < 5) {
            this.hasKeeper = 0;
            this.wallSize = 0;
            this.maxMisses = 5;
        } else if (this.level >= 5 && this.level < 10) {
            this.hasKeeper = 1;
            this.wallSize = 0;
            this.maxMisses = 3;
        } else if (this.level >= 10 && this.level < 15) {
            this.hasKeeper = 0;
            this.wallSize = this.level - 9;
            this.maxMisses = 3;
        } else if (this.level >= 15 && this.level < 20) {
            this.hasKeeper = 1;
            this.wallSize = this.level - 14;
            this.maxMisses = 3;
        } else {
            this.hasKeeper = 1;
            this.wallSize = this.level - 19 >> 1;
            this.maxMisses = 3;
        }
        // Keeps the kicker sprite, which is centred on ballStart[0], fully on screen by excluding
        // half its width at each edge.
        this.ballStart[0] = (short) Utils.randomInRange(0 + (Assets.getAnim(32).getWidth2() >> 1), GameCanvas.screenWidth - (Assets.getAnim(32).getWidth2() >> 1));
        // Random y between 260/320 and 310/320 of the screen height: on a 320-high screen, 260 to
        // 310 px.
        this.ballStart[1] = (short) (GameCanvas.screenHeight * Utils.randomInRange(260, 310) / 320);
        this.wallWidth = Assets.peekImage(44).getWidth() * this.wallSize;
        // Centres the wall on the midpoint between the keeper x and the ball x. With the keeper at
        // 120, the ball at 60 and two 20 px tiles, x is 90 - 20 = 70.
        this.wallPos[0] = (short) ((this.keeperPos[0] + this.ballStart[0] >> 1) - (this.wallWidth >> 1));
        // Bottom edge of the wall, 30/320 of the screen height above the ball. paint anchors the
        // tiles by their bottom at this y.
        this.wallPos[1] = (short) (this.ballStart[1] - GameCanvas.screenHeight * 30 / 320);
        this.keeperPos[2] = 30;
        this.wallPos[2] = 170;
        this.ballStart[2] = (short) (this.wallPos[2] + 70);
        // Runs again after ballStart changes so that ballPos copies the new kick spot.
        this.resetShot();
        this.missCount = 0;
    }

    /**
     * Prepares the next shot of the same round. It resets the keeper to idle at the centre, puts
     * the ball on the kick spot and clears the flight flags, result and cell marks. spin, aim and
     * power keep their values.
     */
    private void resetShot() {
        this.keeperPos[0] = (short) GameCanvas.centerX;
        this.keeperPos[1] = (short) (GameCanvas.screenHeight * 150 / 320);
        this.keeperDivesLeft = false;
        // 2 is the idle state, which lets the dive start in stage 1.
        this.keeperState = 2;
        this.keeperStep = 0;
        this.ballMoving = false;
        this.shotFired = false;
        this.perfectShot = false;
        this.resultFlags = 0;
        this.kickReached = false;
        this.ballPos[0] = this.ballStart[0];
        this.ballPos[1] = this.ballStart[1];
        // One below the start depth, so the first tick already lies below 240. Each flight tick
        // then lowers it by 10, which takes 7 ticks to pass the wall, 14 to trigger the dive, 21
        // to reach the keeper and 24 to reach the goal.
        this.ballPos[2] = (short) (this.ballStart[2] - 1);
        this.phase = 0;
        // the first obstacle the ball meets
        if (this.wallSize != 0) {
            this.stage = 0;
        } else if (this.hasKeeper != 0) {
            this.stage = 1;
        } else {
            this.stage = 2;
        }
        for (int i = 0; i < this.targets.length; i++) {
            this.targets[i][5] = 0;
        }
        // Restarting the kicker animation means frame 6 has to play again before kickReached can
        // start the next flight.
        Assets.getAnim(this.side == 0 ? 32 : 33).getAnimation().reset();
    }

    /**
     * Ends the round with a 2000 delay and a restarted ball animation. A goal plays sound 1,
     * reports the score to GameState and stores 6; running out of misses plays sound 2 and stores
     * 5.
     */
    private void resetRound(boolean scored) {
        this.delayTimer = 2000;
        Assets.getAnim(18).getAnimation().reset();
        if (scored) {
            GameCanvas.engine.play((byte) 1);
            GameState.enter(GameManager.display, this.score);
            this.resultFlags = 6;
            return;
        }
        GameCanvas.engine.play((byte) 2);
        this.resultFlags = 5;
    }

    /**
     * Unloads both scene asset sets and the goal set. This covers whichever scene the constructor
     * loaded.
     */
    public final void stop() {
        Assets.unloadGroup(Assets.shotAssets);
        Assets.unloadGroup(Assets.dribbleAssets);
        Assets.unloadGroup(Assets.goalAssets);
    }

    /**
     * Input and simulation for one frame; n is subtracted from delayTimer. The order is: pending
     * exits, then key bits 64 and 128, then pause, then the phase switch. At the end the key flags
     * are cleared unless a power key is held.
     */
    public final void tick(int n) {
        if (this.exitAction != 0) {
            switch (this.exitAction) {
                case 1:
                    GameManager.display.enterMenu((byte) 1);
                    return;
                case 2:
                    GameManager.display.enterMenu((byte) 3);
                    return;
                case 3:
                    GameManager.display.enterMenu((byte) 2);
                    return;
                case 4:
                    GameManager.display.setState(1);
                    break;
                default:
                    break;
            }
            return;
        }
        // Stays true unless phase 3 changed power. In that case flags are not zeroed at the end,
        // which leaves the held key state for the next tick.
        boolean clearKeys = true;
        // Key bit 64 always leaves the screen. In the end menu below level 20, a lost round leads
        // to action 2 and a won round to action 3; level 20 and later, or any time outside the
        // menu, leads to action 1.
        if (this.pressed((short) 64)) {
            this.flags = 0;
            GameManager.heldKeys = 0;
            if ((this.resultFlags & 8) != 0) {
                if (this.level < 20) {
                    if ((this.resultFlags & 1) != 0) {
                        this.exitAction = 2;
                    } else {
                        this.exitAction = 3;
                    }
                } else if ((this.resultFlags & 1) == 0) {
                    this.exitAction = 1;
                } else {
                    this.exitAction = 1;
                }
            } else {
                this.exitAction = 1;
            }
        } else if (this.pressed((short) 128)) {
            // Key bit 128 acts as the menu's second choice, or as pause during play. Below level
            // 20, a loss retries the level and a win leads to action 2. From level 20, a loss
            // retries and a win leads to action 4.
            this.flags = 0;
            GameManager.heldKeys = 0;
            if ((this.resultFlags & 8) != 0) {
                if (this.level < 20) {
                    if ((this.resultFlags & 1) != 0) {
                        this.startLevel();
                    } else {
                        this.exitAction = 2;
                    }
                } else if ((this.resultFlags & 1) != 0) {
                    this.startLevel();
                } else {
                    this.exitAction = 4;
                }
            } else {
                this.paused = !this.paused;
            }
        }
        // Returning here freezes the phases, the flight and the delay timer until key bit 128
        // toggles pause off.
        if (this.paused) {
            return;
        }
        switch (this.phase) {
            case 0:
                // Key bit 8 picks side 0 and key bit 4 side 1. Either one moves on to the spin
                // phase.
                if (this.pressed((short) 8)) {
                    this.side = 0;
                    this.phase++;
                    break;
                }
                if (this.pressed((short) 4)) {
                    this.side = 1;
                    this.phase++;
                }
                break;
            case 1:
                // Bits 8 and 4 step spinType down and up through anim 17's frames with wraparound;
                // bit 16 confirms. The breaks mean one key is handled per tick.
                if (this.pressed((short) 8) && --this.spinType < 0) {
                    this.spinType = (byte) (Assets.getAnim(17).getFrameCount() - 1);
                    break;
                }
                if (this.pressed((short) 4) && ++this.spinType >= Assets.getAnim(17).getFrameCount()) {
                    this.spinType = 0;
                    break;
                }
                if (this.pressed((short) 16)) {
                    this.phase++;
                }
                break;
            case 2:
                // Each press moves one step along its axis: a set opposite bit is cleared first,
                // otherwise this side's bit is set. For example, bit 8 pressed twice from aim bit
                // 2 gives centre, then aim bit 1.
                if (this.pressed((short) 8)) {
                    if ((2 & this.aimFlags) != 0) {
                        this.aimFlags &= ~2;
                        break;
                    }
                    this.aimFlags |= 1;
                    break;
                }
                if (this.pressed((short) 4)) {
                    if ((1 & this.aimFlags) != 0) {
                        this.aimFlags &= ~1;
                        break;
                    }
                    this.aimFlags |= 2;
                    break;
                }
                if (this.pressed((short) 1)) {
                    if ((8 & this.aimFlags) != 0) {
                        this.aimFlags &= ~8;
                        break;
                    }
                    this.aimFlags |= 4;
                    break;
                }
                if (this.pressed((short) 2)) {
                    if ((4 & this.aimFlags) != 0) {
                        this.aimFlags &= ~4;
                        break;
                    }
                    this.aimFlags |= 8;
                    break;
                }
                if (this.pressed((short) 16)) {
                    this.phase++;
                }
                break;
            case 3:
                // Power keys take priority: 8 or 2 lowers power and 4 or 1 raises it. Only when
                // none of them is seen does bit 16 fire the shot or a pending shot move on to
                // flight.
                if (!this.pressed((short) 8) && !this.pressed((short) 2)) {
                    if (!this.pressed((short) 4) && !this.pressed((short) 1)) {
                        if (this.pressed((short) 16)) {
                            int targetX = 0;
                            int targetY = 0;
                            // the level's intended shot lands in a target cell
                            if (this.level < 20 && this.spinType == PERFECT_SHOTS[this.level][0]
                                    && (this.aimFlags & PERFECT_SHOTS[this.level][1]) != 0
                                    && this.power >= PERFECT_SHOTS[this.level][2] - 10
                                    && this.power <= PERFECT_SHOTS[this.level][2] + 10) {
                                // The row's fourth entry picks the cell for aim bit 2 and the
                                // fifth for any other aim. For example, level 0 needs spin 2,
                                // vertical aim bit 4 and power 40 to 60, and it aims at cell 1 or
                                // cell 5.
                                this.perfectShot = true;
                                if ((this.aimFlags & 2) != 0) {
                                    targetY = this.targets[PERFECT_SHOTS[this.level][3]][1] + (this.targets[PERFECT_SHOTS[this.level][3]][3] >> 1);
                                    targetX = this.targets[PERFECT_SHOTS[this.level][3]][0] + (this.targets[PERFECT_SHOTS[this.level][3]][2] >> 1);
                                } else {
                                    targetY = this.targets[PERFECT_SHOTS[this.level][4]][1] + (this.targets[PERFECT_SHOTS[this.level][4]][3] >> 1);
                                    targetX = this.targets[PERFECT_SHOTS[this.level][4]][0] + (this.targets[PERFECT_SHOTS[this.level][4]][2] >> 1);
                                }
                            }
                            // The curve runs through three points: the kick spot, a peak, and the
                            // end point.
                            this.ballPath.clear();
                            this.ballPath.addPoint(this.ballStart[0], this.ballStart[1]);
                            if (!this.perfectShot) {
                                // Without a matching row, the end height depends only on power. On
                                // a 320-high screen with the keeper line at 150 and power 50,
                                // targetY is 100.
                                targetY = this.keeperPos[1] - GameCanvas.screenHeight * this.power / 320;
                            }
                            // The peak starts halfway between the kick height and the end height.
                            // Vertical aim then lifts it: with start 290, end 100 and power 50,
                            // the midpoint 195 drops to 130 for bit 8, to 178 with no vertical
                            // bit, and stays at 195 for bit 4.
                            int peakY = this.ballStart[1] + targetY >> 1;
                            if ((this.aimFlags & 8) != 0) {
                                peakY -= GameCanvas.screenHeight * (80 + this.power >> 1) / 320;
                            } else if ((this.aimFlags & 4) == 0) {
                                peakY -= GameCanvas.screenHeight * (20 + this.power >> 2) / 320;
                            }
                            // Horizontal aim shifts the peak by (30+power)/2 scaled to width. At
                            // power 50 on a 240-wide screen, bit 1 adds 40 and bit 2 subtracts 40.
                            int peakX = this.ballStart[0];
                            if ((this.aimFlags & 1) != 0) {
                                peakX += GameCanvas.screenWidth * (30 + this.power >> 1) / 240;
                            } else if ((this.aimFlags & 2) != 0) {
                                peakX -= GameCanvas.screenWidth * (30 + this.power >> 1) / 240;
                            }
                            if (!this.perfectShot) {
                                // Spin 0 mirrors the start about the peak so the line continues
                                // straight. Spins 1 and 3 move the end by (130-power)/2 scaled to
                                // width, 40 px at power 50, so low power bends more. Other spins
                                // end below the peak.
                                switch (this.spinType) {
                                    case 0:
                                        targetX = (peakX << 1) - this.ballStart[0];
                                        break;
                                    case 1:
                                        targetX = peakX - GameCanvas.screenWidth * (30 + (100 - this.power) >> 1) / 240;
                                        break;
                                    case 3:
                                        targetX = peakX + GameCanvas.screenWidth * (30 + (100 - this.power) >> 1) / 240;
                                        break;
                                    default:
                                        targetX = peakX;
                                        break;
                                }
                            }
                            this.ballPath.addPoint(peakX, peakY);
                            this.ballPath.addPoint(targetX, targetY);
                            this.ballCurve.load(this.ballPath);
                            this.ballStep = 0;
                            this.shotFired = true;
                            break;
                        }
                        // This runs on a tick after the firing one, once bit 16 is no longer seen,
                        // and moves the shot into flight.
                        if (this.shotFired) {
                            this.shotFired = false;
                            this.phase++;
                            Assets.getAnim(this.side == 0 ? 32 : 33).stopAnimation();
                        }
                        break;
                    }
                    // Power rises by one per tick while the key state lasts, and stops at 100.
                    if (this.power < 100) {
                        this.power++;
                        clearKeys = false;
                    }
                    break;
                }
                // Falls by one per tick and never goes below 1.
                if (this.power > 1) {
                    this.power--;
                    clearKeys = false;
                }
                break;
            case 4: {
                // Once the end menu is showing, play stops and only the menu keys above act.
                if ((this.resultFlags & 8) != 0) {
                    return;
                }
                // During the post-shot delay nothing moves. When it runs out, a shot with no
                // result gets a new try; otherwise bit 8 opens the menu.
                if (this.delayTimer != 0) {
                    if (this.delayTimer > n) {
                        this.delayTimer -= n;
                        break;
                    }
                    this.delayTimer = 0;
                    if (this.resultFlags == 0) {
                        this.resetShot();
                        break;
                    }
                    this.resultFlags |= 8;
                    break;
                }
                // The ball waits on the kicker. Launch happens only after paint has seen frame 6,
                // and it stops anim 18 and plays sound 3.
                if (!this.ballMoving) {
                    if (this.kickReached) {
                        this.kickReached = false;
                        this.ballMoving = true;
                        Assets.getAnim(18).stopAnimation();
                        GameCanvas.engine.play((byte) 3);
                    }
                    break;
                }
                // A dive in progress advances one sample per tick. When the samples run out, bit 1
                // marks the dive as done, and if the ball is held that counts as a miss.
                if (this.keeperState != 2) {
                    this.keeperStep++;
                    if (this.keeperStep < this.keeperCurve.getSampleCount()) {
                        int[] points = this.keeperCurve.samplePoint(this.keeperStep);
                        this.keeperPos[0] = (short) points[0];
                        this.keeperPos[1] = (short) points[1];
                    } else {
                        this.keeperState |= 1;
                        if ((this.keeperState & 4) != 0) {
                            this.addMiss();
                        }
                    }
                    // the keeper holds the ball
                    if ((this.keeperState & 4) != 0) {
                        this.ballPos[0] = this.keeperPos[0];
                        this.ballPos[1] = this.keeperPos[1];
                        break;
                    }
                }
                // The ball always loses 10 depth per tick, while its x and y follow the curve
                // samples. The depth reaching each obstacle's value is what triggers that
                // obstacle's test.
                this.ballPos[2] -= 10;
                this.ballStep++;
                if (this.ballStep < this.ballCurve.getSampleCount()) {
                    int[] points = this.ballCurve.samplePoint(this.ballStep);
                    this.ballPos[0] = (short) points[0];
                    this.ballPos[1] = (short) points[1];
                    switch (this.stage) {
                        case 0:
                            // The test happens once, on the first tick past wall depth. A ball
                            // inside the wall's rectangle (bottom at wallPos[1], one tile high,
                            // strictly within wallWidth) is a miss, and otherwise the test moves
                            // on.
                            if (this.ballPos[2] < this.wallPos[2]) {
                                if (!this.perfectShot && this.ballPos[1] < this.wallPos[1]
                                        && this.ballPos[1] > this.wallPos[1] - Assets.peekImage(44).getHeight()
                                        && this.ballPos[0] - this.wallPos[0] > 0
                                        && this.ballPos[0] - this.wallPos[0] < this.wallWidth) {
                                    this.addMiss();
                                } else {
                                    // The keeper stage is skipped when there is no keeper, so the
                                    // ball goes straight to the goal test.
                                    this.stage++;
                                    if (this.hasKeeper == 0) {
                                        this.stage++;
                                    }
                                }
                            }
                            break;
                        case 1:
                            // Past keeper depth, a ball within keeperReach above the keeper's feet
                            // and horizontally close is caught. Bits 4 and 1 make the keeper hold
                            // the ball and show the end-of-dive frame.
                            if (this.ballPos[2] < this.keeperPos[2]) {
                                if (!this.perfectShot && this.ballPos[1] < this.keeperPos[1]
                                        && this.ballPos[1] > this.keeperPos[1] - keeperReach
                                        && Math.abs(this.ballPos[0] - this.keeperPos[0]) < keeperReach) {
                                    this.keeperState |= 5;
                                    break;
                                }
                                this.stage++;
                                break;
                            }
                            // the keeper starts a dive towards the ball
                            if (this.keeperState == 2 && this.ballPos[2] < this.keeperPos[2] + 70) {
                                this.keeperPath.clear();
                                this.keeperPath.addPoint(this.keeperPos[0], this.keeperPos[1]);
                                // The dive offset is the ball's x distance, with its size clamped
                                // between minDiveDx and maxDiveDx. On 240 wide, a ball 50 px to
                                // the right gives 30, and a ball 1 px away gives 2.
                                int diveDx = this.ballPos[0] - this.keeperPos[0];
                                this.keeperDivesLeft = diveDx < 0;
                                if (Math.abs(diveDx) < minDiveDx) {
                                    diveDx = this.keeperDivesLeft ? -minDiveDx : minDiveDx;
                                } else if (Math.abs(diveDx) > maxDiveDx) {
                                    diveDx = this.keeperDivesLeft ? -maxDiveDx : maxDiveDx;
                                }
                                // An arc that rises diveHeight at the halfway point and lands
                                // twice the offset away. With offset 30, the keeper ends 60 px
                                // across.
                                this.keeperPath.addPoint(this.keeperPos[0] + diveDx, this.keeperPos[1] - diveHeight);
                                this.keeperPath.addPoint(this.keeperPos[0] + (diveDx << 1), this.keeperPos[1]);
                                this.keeperCurve.load(this.keeperPath);
                                this.keeperStep = 0;
                                this.keeperState = 0;
                            }
                            break;
                        case 2:
                            // Past goal depth, every tick checks the ball against each cell with
                            // strict bounds. A ball that passes through without hitting one flies
                            // on until its samples run out and counts as a miss.
                            if (this.ballPos[2] < this.goalPos[2]) {
                                for (int i = 0; i < this.targets.length; i++) {
                                    if (this.ballPos[0] > this.targets[i][0] && this.ballPos[0] < this.targets[i][0] + this.targets[i][2]
                                            && this.ballPos[1] > this.targets[i][1]
                                            && this.ballPos[1] < this.targets[i][1] + this.targets[i][3]) {
                                        // The mark records the cell's size: 1 for cells as wide as
                                        // cell 0, 2 for the large cells.
                                        this.targets[i][5] = this.targets[i][2] == this.targets[0][2] ? (short) 1 : (short) 2;
                                        this.score += this.targets[i][4];
                                        // The break leaves only the cell loop. The delay set by
                                        // resetRound then holds the ball still on later ticks.
                                        this.resetRound(true);
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // The curve ended without a goal or a catch.
                this.addMiss();
                break;
            }
            default:
                break;
        }
        // On power ticks the key state is kept so that the bar goes on moving on the next tick.
        if (clearKeys) {
            this.flags = 0;
        }
    }

    /**
     * Draws from back to front: ground, sky, goal area, HUD, cells, goal frame, then the ball,
     * keeper and wall ordered by stage, then the kicker, phase widgets, result text and pause
     * text. It also sets kickReached, which tick depends on.
     */
    public final void paint(Graphics graphics) {
        // Anchor values are MIDP Graphics flags: 36 is bottom-left, 20 top-left, 17 top-centre, 33
        // bottom-centre and 3 centred.
        graphics.drawImage(Assets.peekImage(33), 0, GameCanvas.screenHeight, 36);
        graphics.drawImage(Assets.peekImage(this.altScene ? 34 : 35), 0, 0, 20);
        graphics.drawImage(Assets.peekImage(38), 0, GameCanvas.screenHeight - Assets.peekImage(33).getHeight() + 1, 36);
        graphics.drawImage(Assets.peekImage(36), 0, this.goalY, 0);
        TextRenderer.setStyle(this.altScene ? 8 : 7);
        // Halfway between the left edge and the left side of the centred banner image 37.
        int titleX = GameCanvas.centerX - (Assets.peekImage(37).getWidth() >> 1) >> 1;
        TextRenderer.drawString(graphics, GameState.current().name, titleX, 2, 1);
        int y = 2 + (TextRenderer.getLineHeight() + 2);
        TextRenderer.setStyle(9);
        TextRenderer.drawString(graphics, "" + this.score, 2, y, 0);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int iconX = 2;
        int iconY = y + (TextRenderer.getFontHeight(9) + 2);
        // One icon per allowed miss: image 30 for each miss already used and image 29 for the
        // rest, laid out left to right.
        for (int i = 0; i < this.maxMisses; i++) {
            graphics.drawImage(this.missCount > i ? Assets.peekImage(30) : Assets.peekImage(29), iconX, iconY, 20);
            iconX += Assets.peekImage(29).getWidth();
        }
        TextRenderer.setStyle(8);
        // Cells that were hit get a filled background and sprite 38; the others get sprite 37.
        for (int i = 0; i < this.targets.length; i++) {
            FrameSprite anim;
            if (this.targets[i][5] != 0) {
                graphics.setColor(16759586);
                graphics.fillRect(this.targets[i][0], this.targets[i][1], this.targets[i][2], this.targets[i][3]);
                anim = Assets.getAnim(38);
            } else {
                anim = Assets.getAnim(37);
            }
            // Centred in the cell. The frame is points>>1, so 10, 8 and 4 points give frames 5, 4
            // and 2.
            anim.drawFrame(graphics, Utils.imageHook, (short) (this.targets[i][0] + (this.targets[i][2] - anim.getWidth2() >> 1)),
                    (short) (this.targets[i][1] + (this.targets[i][3] - anim.getHeight2() >> 1)), (byte) (this.targets[i][4] >> 1), (byte) 0);
        }
        graphics.drawImage(Assets.peekImage(45), this.goalPos[0], this.goalPos[1], 0);
        // At stage 2 the ball is drawn before the keeper and the wall so that it appears behind
        // them. Stage 1 puts it between them, and stage 0 puts it in front of both.
        if (this.stage == 2) {
            FrameSprite ball = Assets.getAnim(18);
            // draw is used only while the ball is in flight and not paused or waiting; drawAt is
            // used otherwise.
            if (this.ballMoving && !this.paused && this.delayTimer == 0) {
                ball.draw(graphics, Utils.imageHook, (short) (this.ballPos[0] - (ball.getWidth2() >> 1)), (short) (this.ballPos[1] - (ball.getHeight2() >> 1)), (byte) 0);
            } else {
                ball.drawAt(graphics, Utils.imageHook, (short) (this.ballPos[0] - (ball.getWidth2() >> 1)), (short) (this.ballPos[1] - (ball.getHeight2() >> 1)), (byte) 0);
            }
        }
        // An idle keeper uses anim 34. A diving one uses anim 35 or 36 by direction, with frame 0
        // during the dive and frame 1 once it has ended or caught.
        if (this.hasKeeper == 1) {
            if (this.keeperState == 2) {
                FrameSprite keeper;
                (keeper = Assets.getAnim(34))
                        .draw(graphics, Utils.imageHook, (short) (this.keeperPos[0] - (keeper.getWidth2() >> 1)), (short) (this.keeperPos[1] - keeper.getHeight2()), (byte) 0);
            } else {
                FrameSprite keeper;
                (keeper = this.keeperDivesLeft ? Assets.getAnim(35) : Assets.getAnim(36))
                        .drawFrame(graphics, Utils.imageHook, (short) (this.keeperPos[0] - (keeper.getWidth2() >> 1)), (short) (this.keeperPos[1] - keeper.getHeight2()),
                        (byte) (this.keeperState & ~4), (byte) 0);
            }
        }
        if (this.stage == 1) {
            FrameSprite ball = Assets.getAnim(18);
            if (this.ballMoving && !this.paused && this.delayTimer == 0) {
                ball.draw(graphics, Utils.imageHook, (short) (this.ballPos[0] - (ball.getWidth2() >> 1)), (short) (this.ballPos[1] - (ball.getHeight2() >> 1)), (byte) 0);
            } else {
                ball.drawAt(graphics, Utils.imageHook, (short) (this.ballPos[0] - (ball.getWidth2() >> 1)), (short) (this.ballPos[1] - (ball.getHeight2() >> 1)), (byte) 0);
            }
        }
        Image image = Assets.peekImage(44);
        // Tiles are laid side by side from wallPos[0], anchored by their bottom at wallPos[1], the
        // same box the hit test uses.
        for (int i = 0; i < this.wallSize; i++) {
            graphics.drawImage(image, this.wallPos[0] + i * image.getWidth(), this.wallPos[1], 36);
        }
        if (this.stage == 0) {
            FrameSprite ball = Assets.getAnim(18);
            if (this.ballMoving && !this.paused && this.delayTimer == 0) {
                ball.draw(graphics, Utils.imageHook, (short) (this.ballPos[0] - (ball.getWidth2() >> 1)), (short) (this.ballPos[1] - (ball.getHeight2() >> 1)), (byte) 0);
            } else {
                ball.drawAt(graphics, Utils.imageHook, (short) (this.ballPos[0] - (ball.getWidth2() >> 1)), (short) (this.ballPos[1] - (ball.getHeight2() >> 1)), (byte) 0);
            }
        }
        // The sprite is placed so that the ball spot sits three quarters of the way down it. tick
        // will not start a flight until this paint pass has seen frame 6.
        FrameSprite kicker;
        // the kick frame releases the ball
        if ((kicker = this.side == 0 ? Assets.getAnim(32) : Assets.getAnim(33)).getAnimation().counter == 6) {
            this.kickReached = true;
        }
        // The kicker uses draw while play runs and drawAt while paused or waiting.
        if (!this.paused && this.delayTimer == 0) {
            kicker.draw(graphics, Utils.imageHook, (short) (this.ballStart[0] - (kicker.getWidth2() >> 1)), (short) (this.ballStart[1] - (3 * kicker.getHeight2() >> 2)), (byte) 0);
        } else {
            kicker.drawAt(graphics, Utils.imageHook, (short) (this.ballStart[0] - (kicker.getWidth2() >> 1)), (short) (this.ballStart[1] - (3 * kicker.getHeight2() >> 2)), (byte) 0);
        }
        // The top banner shows the widget for the current phase; it is hidden during flight.
        if (this.phase != 4) {
            graphics.drawImage(Assets.peekImage(37), GameCanvas.centerX, 1, 17);
            switch (this.phase) {
                case 0:
                    graphics.drawImage(Assets.peekImage(39), GameCanvas.centerX, 3, 17);
                    Assets.getAnim(16)
                            .drawFrame(graphics, Utils.imageHook, (short) (GameCanvas.centerX - Assets.peekImage(39).getWidth()),
                            (short) (Assets.peekImage(39).getHeight() >> 1), (byte) 7, (byte) 0);
                    Assets.getAnim(16)
                            .drawFrame(graphics, Utils.imageHook, (short) (GameCanvas.centerX + (Assets.peekImage(39).getWidth() >> 1)),
                            (short) (Assets.peekImage(39).getHeight() >> 1), (byte) 6, (byte) 0);
                    break;
                case 1:
                    Assets.getAnim(17).drawFrame(graphics, Utils.imageHook, (short) (GameCanvas.centerX - (Assets.getAnim(17).getWidth2() >> 1)), (short) 3, this.spinType, (byte) 0);
                    Assets.getAnim(16)
                            .drawFrame(graphics, Utils.imageHook, (short) (GameCanvas.centerX - (Assets.peekImage(37).getWidth() >> 1) + 3),
                            (short) (Assets.getAnim(17).getHeight2() >> 1), (byte) 7, (byte) 0);
                    Assets.getAnim(16)
                            .drawFrame(graphics, Utils.imageHook, (short) (GameCanvas.centerX + (Assets.getAnim(17).getWidth2() >> 1)),
                            (short) (Assets.getAnim(17).getHeight2() >> 1), (byte) 6, (byte) 0);
                    break;
                case 2: {
                    graphics.drawImage(Assets.peekImage(41), GameCanvas.centerX, Assets.peekImage(37).getHeight(), 33);
                    int dx = 0;
                    int dy = 0;
                    // The marker moves three quarters of the width or height of image 40 per set
                    // aim bit: right for bit 2, left for bit 1, up for bit 4 and down for bit 8.
                    if ((2 & this.aimFlags) != 0) {
                        dx = 0 + ((Assets.peekImage(40).getWidth() >> 2) + (Assets.peekImage(40).getWidth() >> 1));
                    } else if ((1 & this.aimFlags) != 0) {
                        dx = 0 - ((Assets.peekImage(40).getWidth() >> 2) + (Assets.peekImage(40).getWidth() >> 1));
                    }
                    if ((4 & this.aimFlags) != 0) {
                        dy = 0 - ((Assets.peekImage(40).getHeight() >> 2) + (Assets.peekImage(40).getHeight() >> 1));
                    } else if ((8 & this.aimFlags) != 0) {
                        dy = 0 + ((Assets.peekImage(40).getHeight() >> 2) + (Assets.peekImage(40).getHeight() >> 1));
                    }
                    graphics.drawImage(Assets.peekImage(40), GameCanvas.centerX + dx,
                            Assets.peekImage(37).getHeight() - (Assets.peekImage(41).getHeight() >> 1) + dy, 3);
                    break;
                }
                case 3:
                    graphics.drawImage(Assets.peekImage(42), GameCanvas.centerX, 8, 17);
                    // The clip shows power percent of bar 43 from its left edge. Power 50 on a
                    // 100-wide bar shows 50 px, and the clip is restored straight after.
                    graphics.setClip(GameCanvas.centerX - (Assets.peekImage(43).getWidth() >> 1),
                            Assets.peekImage(37).getHeight() - Assets.peekImage(43).getHeight() - 1, this.power * Assets.peekImage(43).getWidth() / 100,
                            Assets.peekImage(43).getHeight());
                    graphics.drawImage(Assets.peekImage(43), GameCanvas.centerX, Assets.peekImage(37).getHeight() - 1, 33);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    break;
                default:
                    break;
            }
        }
        // Default labels for the two soft keys during play.
        String leftLabel = StringTable.getString(15);
        String rightLabel = StringTable.getString(64);
        // Bit 4 shows the result message: string 48 for a lost round and 47 for a goal.
        if ((this.resultFlags & 4) != 0) {
            TextRenderer.setStyle(1);
            TextRenderer.drawTextBox(graphics, (this.resultFlags & 1) != 0 ? StringTable.getString(48) : StringTable.getString(47), 0, GameCanvas.centerY, GameCanvas.screenWidth - 10, 1);
        }
        // End-menu labels follow the same win and loss split as the key handling in tick, and
        // differ below level 20 and from level 20.
        if ((this.resultFlags & 8) != 0) {
            if (this.level < 20) {
                if ((this.resultFlags & 1) != 0) {
                    leftLabel = StringTable.getString(43);
                    rightLabel = StringTable.getString(42);
                } else {
                    leftLabel = StringTable.getString(44);
                    rightLabel = StringTable.getString(43);
                }
            } else if ((this.resultFlags & 1) != 0) {
                leftLabel = StringTable.getString(15);
                rightLabel = StringTable.getString(42);
            } else {
                leftLabel = StringTable.getString(15);
                rightLabel = StringTable.getString(41);
            }
        }
        drawLabels(graphics, leftLabel, rightLabel);
        if (this.paused) {
            TextRenderer.setStyle(6);
            TextRenderer.drawString(graphics, StringTable.getString(63), GameCanvas.centerX, GameCanvas.centerY >> 1, 1);
        }
    }

    /**
     * Counts a failed shot. Reaching exactly maxMisses ends the round; any earlier miss waits 1000
     * and then lets resetShot give another try. With maxMisses 3, the third miss ends the round.
     */
    private void addMiss() {
        this.missCount++;
        if (this.missCount == this.maxMisses) {
            this.resetRound(false);
            return;
        }
        this.delayTimer = 1000;
    }
}
