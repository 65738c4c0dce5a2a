/*
 * Runs the game's single canvas: a thread started in showNotify ticks the scene and requests
 * repaints, and paint draws whatever the current state shows. The states are an intro image (4), a
 * splash with a loading bar (16), a timed message (32), the menu (2) and play (1). setState and
 * enterMenu move between them. The needsRender flag passes control back and forth: run sets it and
 * repaints, and paint clears it after drawing. Key events become bits in GameManager.heldKeys
 * during play and are passed to MenuScreen in the menu; a pause blocks input and swaps the frame
 * for a pause message.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameHook;
import unnamed.MenuScreen;
import unnamed.LangTable;
import unnamed.GameState;
import unnamed.GameManager;
import unnamed.Polynomial;
import unnamed.GameScreen;
import unnamed.Utils;
import unnamed.Assets;
import unnamed.StringTable;
import unnamed.SoundManager;
import unnamed.TextRenderer;
import unnamed.SettingsStore;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    
    public static Display display;
    public static MainMIDlet midlet;
    private Thread thread;
    private long stateStartTime;
    private long prevTickTime;
    /**
     * Milliseconds since the previous loop pass; it starts at 1 so the first frames never divide
     * or scale by zero-length time.
     */
    private static int tickDelta;
    private boolean paused;
    public static boolean exiting;
    /**
     * Set by run once a frame is due and cleared by paint after drawing; while it is set, run
     * neither ticks the scene nor asks for another frame.
     */
    private boolean needsRender;
    private long splashTimer;
    private long logoTimer;
    private boolean blinkToggle;
    /**
     * Accumulates tickDelta on the splash; each time it passes 1250 it resets and advances
     * logoStep.
     */
    private int logoElapsed;
    private byte logoStep;
    private MenuScreen menu;
    /**
     * One of 1, 2, 4, 16 or 32, chosen by setState or enterMenu and tested in run, paint and both
     * key handlers.
     */
    private int state;
    private long stateTimer;
    /**
     * Compared directly with raw key codes, which works because Canvas.KEY_NUM0 to KEY_NUM9 equal
     * the character codes of '0' to '9'.
     */
    private static char[] cheatCode;
    private static boolean cheatActive;
    private int cheatIndex;
    public static int defaultLang;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    private static int halfHeight;
    private static int canvasHeight;
    private static int halfWidth;
    public static SoundManager engine;
    
    static {
        GameCanvas.tickDelta = 1;
        GameCanvas.cheatCode = new char[]{'5', '4', '8', '6', '2', '5', '3', '7'};
        GameCanvas.cheatActive = false;
        GameCanvas.defaultLang = -1;
    }
    
    public GameCanvas(final MainMIDlet midlet) {
        this.thread = null;
        this.splashTimer = System.currentTimeMillis();
        this.logoTimer = 0L;
        this.blinkToggle = false;
        this.logoElapsed = 0;
        this.logoStep = 0;
        this.setFullScreenMode(true);
        GameManager.display = this;
        GameCanvas.midlet = midlet;
        GameCanvas.exiting = false;
        GameCanvas.cheatActive = false;
        GameCanvas.defaultLang = -1;
        GameCanvas.tickDelta = 1;
        try {
            if (GameCanvas.midlet.getAppProperty("MIDlet-Version") != null) {
                GameCanvas.midlet.getAppProperty("MIDlet-Version");
            }
            // A missing property leaves -1, which the next check lifts to 0. If parseInt throws,
            // the catch skips that check and -1 remains.
            if (GameCanvas.midlet.getAppProperty("default-lang") != null) {
                GameCanvas.defaultLang = Integer.parseInt(GameCanvas.midlet.getAppProperty("default-lang"));
            }
            if (GameCanvas.defaultLang < 0) {
                GameCanvas.defaultLang = 0;
            }
        } catch (Exception ex) {}
        // Called by hand because the static sizes and GameScreen must be set before anything below
        // measures the screen.
        this.sizeChanged(this.getWidth(), this.getHeight());
        Utils.setSeed(System.currentTimeMillis());
        try {
            Class.forName("ab").newInstance();
        } catch (Exception ex2) {}
        GameCanvas.engine = new SoundManager();
        SoundManager.init();
        // The hook is created reflectively; if the class cannot be loaded, Utils.imageHook is left
        // as it was.
        try {
            Utils.imageHook = (GameHook)Class.forName("unnamed.Midp2Hook").newInstance();
        } catch (Exception ex3) {}
        // Settings must load first, since entry 0 picks the string table, and MenuScreen and the
        // splash both read strings.
        SettingsStore.load();
        StringTable.load(SettingsStore.settings[0]);
        this.menu = new MenuScreen(this);
        this.setState(4);
    }
    
    protected final void sizeChanged(final int width, final int height) {
        GameCanvas.screenHeight = height;
        GameCanvas.canvasHeight = height;
        GameCanvas.screenWidth = width;
        // Halving is done by shift, so with width 240 both centerX and halfWidth become 120; odd
        // sizes round down.
        GameCanvas.halfWidth = (GameCanvas.centerX = width >> 1);
        GameCanvas.halfHeight = (GameCanvas.centerY = GameCanvas.screenHeight >> 1);
        GameScreen.setScreenSize(width, height);
    }
    
    protected final void showNotify() {
        this.paused = false;
        // The loop thread is created only once, so later shows just clear the pause.
        if (this.thread == null) {
            (this.thread = new Thread(this)).start();
        }
        // Resetting the tick clock stops the first tickDelta after a resume from counting the
        // whole time spent hidden.
        this.prevTickTime = System.currentTimeMillis();
        if (this.state == 2) {
            GameCanvas.engine.play((byte)0);
        }
        this.needsRender = false;
    }
    
    protected final void hideNotify() {
        if (!this.paused) {
            this.paused = true;
            GameCanvas.engine.pauseAll();
            this.hideNotify();
            // With paused already set, this repaint goes through paint's pause branch and shows
            // the pause message at once.
            this.repaint();
            this.serviceRepaints();
        }
        // Clearing heldKeys drops every held key, so no movement stays stuck after a pause.
        GameManager.heldKeys = 0;
    }
    
    public final void run() {
        while (!GameCanvas.exiting) {
            // The interval includes the previous sleep, so it measures the full frame time and not
            // just the work.
            GameCanvas.tickDelta = (int)(System.currentTimeMillis() - this.prevTickTime);
            this.prevTickTime = System.currentTimeMillis();
            if (!this.needsRender) {
                if (!this.paused && this.state == 1 && GameManager.getInstance() != null) {
                    // Capping at 250 ms keeps one long stall from moving the scene a huge step in
                    // a single tick.
                    if (GameCanvas.tickDelta > 250) {
                        GameCanvas.tickDelta = 250;
                    }
                    GameManager.scene.tick(GameCanvas.tickDelta);
                }
                GameCanvas.engine.resume();
                this.needsRender = true;
                this.repaint();
                this.serviceRepaints();
            }
            Thread.yield();
            try {
                // Aims at a 50 ms frame: a 20 ms interval sleeps 30 ms, while 45 ms or more sleeps
                // only 5 ms.
                Thread.sleep((GameCanvas.tickDelta < 45) ? (50 - GameCanvas.tickDelta) : 5L);
            } catch (InterruptedException ex) {}
        }
        // Reached only after exiting is set elsewhere; settings are saved before the MIDlet is
        // destroyed.
        GameCanvas.engine.resumeAll();
        SettingsStore.save(false);
        GameCanvas.exiting = true;
        GameCanvas.midlet.destroyApp(false);
    }
    
    public final void paint(final Graphics graphics) {
        // The pause screen replaces all state drawing and leaves needsRender untouched, so the
        // loop waits until showNotify clears it.
        if (this.paused) {
            TextRenderer.setStyle(7);
            Utils.clearScreen(graphics, 0);
            TextRenderer.drawTextPage(graphics, StringTable.getString(13), GameCanvas.halfWidth, GameCanvas.halfHeight, GameCanvas.canvasHeight, GameCanvas.halfHeight, GameCanvas.halfHeight, 37);
            TextRenderer.setStyle(0);
            return;
        }
        try {
            if (this.needsRender) {
                if (this.state == 1) {
                    try {
                        // Scene paint errors are swallowed here, so a bad frame still falls
                        // through to clear needsRender.
                        GameManager.scene.paint(graphics);
                    } catch (Exception ex) {}
                } else if (this.state == 2) {
                    this.menu.paint(graphics);
                } else if (this.state == 32) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    TextRenderer.setStyle(0);
                    // A language index equal to the table length shows string 40 instead of the
                    // speed-tier message.
                    if (GameState.current().langIndex == LangTable.languages.length) {
                        TextRenderer.drawTextBox(graphics, StringTable.getString(40), GameScreen.cellWidth, 0, GameCanvas.screenWidth - (GameScreen.cellWidth << 1), 33);
                    }
                    else if (StringTable.getString(61).equals("es")) {
                        String s = " ";
                        if (Polynomial.getSpeedTier() == 9) {
                            s = "A ";
                        }
                        TextRenderer.drawTextBox(graphics, String.valueOf(StringTable.getString(39)) + s + StringTable.getString(Polynomial.getSpeedTier()), GameScreen.cellWidth, 0, GameCanvas.screenWidth - (GameScreen.cellWidth << 1), 33);
                    }
                    else {
                        TextRenderer.drawTextBox(graphics, String.valueOf(StringTable.getString(39)) + " " + StringTable.getString(Polynomial.getSpeedTier()), GameScreen.cellWidth, 0, GameCanvas.screenWidth - (GameScreen.cellWidth << 1), 33);
                    }
                    // After 4000 ms the layout assets load and the menu takes over.
                    if (System.currentTimeMillis() - this.stateTimer >= 4000L) {
                        Assets.loadGroup(Assets.layoutAssets);
                        this.setState(2);
                    }
                } else if (this.state == 4) {
                    final Image image = Assets.getImage(12);
                    graphics.drawImage(image, GameCanvas.centerX - (image.getWidth() >> 1), GameCanvas.centerY - (image.getHeight() >> 1), 0);
                    // The intro image stays for 5000 ms from stateStartTime, then its image is
                    // freed before the splash starts.
                    if (System.currentTimeMillis() - this.stateStartTime > 5000L) {
                        Assets.unloadImage(12);
                        this.setState(16);
                    }
                } else if (this.state == 16) {
                    graphics.drawImage(Assets.getImage(13), 0, 0, 0);
                    // The prompt flips visibility every 125 ms, so it blinks about four times a
                    // second.
                    if (System.currentTimeMillis() - this.splashTimer > 125L) {
                        this.blinkToggle = !this.blinkToggle;
                        this.splashTimer = System.currentTimeMillis();
                    }
                    TextRenderer.setStyle(0);
                    final String text = StringTable.getString(60);
                    final int textWidth = TextRenderer.textWidth(text);
                    final int margin = GameCanvas.screenWidth / 25;
                    if (this.blinkToggle) {
                        TextRenderer.drawString(graphics, text, GameCanvas.screenWidth - textWidth - margin, GameCanvas.screenHeight - GameCanvas.centerY / 3, 2);
                    }
                    // loading bar grows outwards from the centre of the text
                    final int barCenterX = GameCanvas.screenWidth - (textWidth >> 1) - margin;
                    this.logoElapsed += GameCanvas.tickDelta;
                    // The half width grows linearly over 5000 ms from logoTimer; with textWidth
                    // 80, after 2500 ms it is 2500 * 40 / 5000 = 20 pixels on each side.
                    final int barHalfWidth = (int)(System.currentTimeMillis() - this.logoTimer) * (textWidth >> 1) / 5000;
                    final int barY = GameCanvas.screenHeight - GameCanvas.centerY / 6;
                    final int barHeight = GameCanvas.screenHeight / 50;
                    // Resets the clip to the whole screen so an earlier clip cannot cut the bar.
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.setColor(16711680);
                    graphics.fillRect(barCenterX - barHalfWidth, barY, barHalfWidth, barHeight);
                    graphics.fillRect(barCenterX, barY, barHalfWidth, barHeight);
                    graphics.setColor(8323072);
                    graphics.drawRect(barCenterX, barY, barHalfWidth, barHeight);
                    graphics.drawRect(barCenterX - barHalfWidth, barY, barHalfWidth, barHeight);
                    graphics.setColor(16711680);
                    graphics.drawLine(barCenterX, barY + 1, barCenterX, barY + barHeight - 1);
                    // loading is spread over several frames, one step per odd logoStep
                    if (this.logoStep == 1) {
                        Assets.loadGroup(Assets.layoutAssets);
                        ++this.logoStep;
                    }
                    // Odd steps do one loading task and step to even, and the 1250 ms timer
                    // reaches the next odd step; steps 1, 3, 5 and 7 therefore fall about 1250,
                    // 3750, 6250 and 8750 ms in.
                    if (this.logoStep == 3) {
                        GameState.prepare();
                        ++this.logoStep;
                    }
                    if (this.logoStep == 5) {
                        this.menu.show();
                        ++this.logoStep;
                    }
                    if (this.logoStep == 7) {
                        Assets.unloadImage(13);
                        this.setState(2);
                    }
                    if (this.logoElapsed > 1250) {
                        this.logoElapsed = 0;
                        ++this.logoStep;
                    }
                }
                // Clearing the flag lets run tick and request the next frame; any exception above
                // skips this line.
                this.needsRender = false;
            }
        }
        catch (Exception ex2) {
        }
    }
    
    public final void setState(final int state) {
        switch (state) {
            case 1: {
                // A partly typed cheat sequence from before is dropped when play starts.
                this.cheatIndex = 0;
                this.menu.reset();
                // The old game is destroyed and memory collected before the new one is created, so
                // both never coexist.
                GameManager.destroy();
                System.gc();
                GameManager.create();
                break;
            }
            case 2: {
                GameManager.destroy();
                System.gc();
                this.menu.show();
                break;
            }
            case 4: {
                GameCanvas.engine.stop((byte)0);
                this.stateStartTime = System.currentTimeMillis();
                break;
            }
            case 16: {
                this.logoStep = 0;
                this.logoTimer = System.currentTimeMillis();
                break;
            }
            case 32: {
                this.stateTimer = System.currentTimeMillis();
                break;
            }
        }
        // Every state change restarts the tick clock and asks for a fresh frame on the next loop
        // pass.
        this.prevTickTime = System.currentTimeMillis();
        this.state = state;
        this.needsRender = false;
    }
    
    /**
     * Jumps straight to the menu, skipping setState, and optionally opens the start subscreen for
     * screen value 2 or, for 3, MenuScreen.focusNode, the exercise list the player came from.
     */
    public final void enterMenu(final byte screen) {
        GameManager.destroy();
        System.gc();
        // Layout assets are loaded here because this path skips the splash and the message screen
        // that normally load them.
        Assets.loadGroup(Assets.layoutAssets);
        this.menu.show();
        switch (screen) {
            case 2: {
                this.menu.setCurrentNode(MenuScreen.startScreen);
                break;
            }
            case 3: {
                this.menu.setCurrentNode(MenuScreen.focusNode);
                break;
            }
        }
        // The state is set directly, so setState's case 2 work is not run a second time.
        this.state = 2;
        this.prevTickTime = System.currentTimeMillis();
        this.needsRender = false;
    }
    
    protected final synchronized void keyPressed(final int keyCode) {
        if (this.paused) {
            return;
        }
        int gameAction = this.getGameAction(keyCode);
        // Raw codes are checked after getGameAction and override it; the codes -11, -7, 7, -6 and
        // 6 map to the private actions -50 and -51, which lie outside the positive game-action
        // values.
        switch (keyCode) {
            case -11:
            case -7:
            case 7: {
                gameAction = -50;
                break;
            }
            case -6:
            case 6: {
                gameAction = -51;
                break;
            }
            case KEY_NUM2: {
                gameAction = UP;
                break;
            }
            case KEY_NUM4: {
                gameAction = LEFT;
                break;
            }
            case KEY_NUM5: {
                gameAction = FIRE;
                break;
            }
            case KEY_NUM6: {
                gameAction = RIGHT;
                break;
            }
            case KEY_NUM8: {
                gameAction = DOWN;
                break;
            }
        }
        if (this.state == 1) {
            // entering the full key sequence toggles cheat mode; a wrong key restarts it
            this.cheatIndex += ((keyCode == GameCanvas.cheatCode[this.cheatIndex]) ? 1 : (-this.cheatIndex));
            if (this.cheatIndex == GameCanvas.cheatCode.length) {
                GameCanvas.cheatActive = !GameCanvas.cheatActive;
                this.cheatIndex = 0;
            }
            switch (gameAction) {
                case -50: {
                    // Every action sets its own bit in heldKeys, which keyReleased clears with the
                    // matching mask, so several keys can be held at once.
                    GameManager.heldKeys |= 0x80;
                    break;
                }
                case -51: {
                    GameManager.heldKeys |= 0x40;
                    break;
                }
                case KEY_NUM0: {
                    GameManager.heldKeys |= 0x20;
                    break;
                }
                case UP: {
                    GameManager.heldKeys |= 0x1;
                    break;
                }
                case LEFT: {
                    GameManager.heldKeys |= 0x8;
                    break;
                }
                case KEY_NUM1: {
                    // Value 9 sets the bits of both UP (0x1) and LEFT (0x8), so this key
                    // counts as a diagonal; 0x5, 0xA and 0x6 below work the same way.
                    GameManager.heldKeys |= 0x9;
                    break;
                }
                case KEY_NUM3: {
                    GameManager.heldKeys |= 0x5;
                    break;
                }
                case RIGHT: {
                    GameManager.heldKeys |= 0x4;
                    break;
                }
                case FIRE: {
                    GameManager.heldKeys |= 0x10;
                    break;
                }
                case KEY_NUM7: {
                    GameManager.heldKeys |= 0xA;
                    break;
                }
                case KEY_NUM9: {
                    GameManager.heldKeys |= 0x6;
                    break;
                }
                case DOWN: {
                    GameManager.heldKeys |= 0x2;
                    break;
                }
            }
            // The scene's flags mirror heldKeys after each change; the null check covers a press
            // before the scene exists.
            if (GameManager.scene != null) {
                GameManager.scene.flags = GameManager.heldKeys;
            }
            return;
        }
        if (this.state == 2) {
            this.menu.handleKey(gameAction, keyCode);
        }
    }
    
    protected final synchronized void keyReleased(final int keyCode) {
        if (this.paused) {
            return;
        }
        int gameAction = this.getGameAction(keyCode);
        switch (keyCode) {
            case KEY_NUM2: {
                gameAction = UP;
                break;
            }
            case KEY_NUM4: {
                gameAction = LEFT;
                break;
            }
            case KEY_NUM5: {
                gameAction = FIRE;
                break;
            }
            case KEY_NUM6: {
                gameAction = RIGHT;
                break;
            }
            case KEY_NUM8: {
                gameAction = DOWN;
                break;
            }
        }
        if (this.state == 1) {
            switch (gameAction) {
                case -50: {
                    // Each mask is the complement of the bits keyPressed set for the same action;
                    // for example 0xFFFFFFF6 below clears the 0x9 diagonal.
                    GameManager.heldKeys &= 0xFFFFFF7F;
                    break;
                }
                case -51: {
                    GameManager.heldKeys &= 0xFFFFFFBF;
                    break;
                }
                case KEY_NUM0: {
                    GameManager.heldKeys &= 0xFFFFFFDF;
                    break;
                }
                case UP: {
                    GameManager.heldKeys &= 0xFFFFFFFE;
                    break;
                }
                case LEFT: {
                    GameManager.heldKeys &= 0xFFFFFFF7;
                    break;
                }
                case KEY_NUM1: {
                    GameManager.heldKeys &= 0xFFFFFFF6;
                    break;
                }
                case KEY_NUM3: {
                    GameManager.heldKeys &= 0xFFFFFFFA;
                    break;
                }
                case RIGHT: {
                    GameManager.heldKeys &= 0xFFFFFFFB;
                    break;
                }
                case FIRE: {
                    GameManager.heldKeys &= 0xFFFFFFEF;
                    break;
                }
                case KEY_NUM7: {
                    GameManager.heldKeys &= 0xFFFFFFF5;
                    break;
                }
                case KEY_NUM9: {
                    GameManager.heldKeys &= 0xFFFFFFF9;
                    break;
                }
                case DOWN: {
                    GameManager.heldKeys &= 0xFFFFFFFD;
                    break;
                }
            }
            if (GameManager.scene != null) {
                GameManager.scene.flags = GameManager.heldKeys;
            }
            return;
        }
        // In the menu, releases go to forwardKey, while presses go to handleKey.
        if (this.state == 2) {
            this.menu.forwardKey(gameAction, keyCode);
        }
    }
    
    /**
     * Commands are ignored; all input arrives through keyPressed and keyReleased.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
    }
}
