package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.GameCanvas;

/**
 * The menus that GameCanvas shows in state 2. The soft keys and the menu's own entries are string
 * ids of /t: 202 Back, 203 Select, 204 Play, 205 the main menu's title, 206 Continue, 207
 * Exercises, 208 Statistics, 209 the player menu's title, 210 the notice that no slot is free.
 */
public final class MenuScreen extends GameScreen {
    /** The main menu's node; a status of 49 on it starts play. */
    public static Node menuRoot;
    /** The player menu that Continue opens. */
    public static Node startScreen;
    /** The exercise list the player came from. */
    public static Node focusNode;
    /** The id of the soft key pressed last, drawn pressed while MessageBox's press lasts. */
    public static int focusedId;
    /** The label of the key that starts play. */
    public static short itemMarginY = 204;
    public static final short noFreeSlot = 210;

    public MenuScreen(Canvas canvas) {
        super(canvas);
        leftSoftKey = 203;
        rightSoftKey = 202;
    }

    /** Builds the menu tree unless one stands, opens the main menu and starts the menu music. */
    public final void show() {
        if (this.initRoot()) {
            MenuItem.activeHandler = new MessageBox();
            menuRoot = Node.link(this.rootNode, null, new ModeScreen(205, 0));
            menuRoot.content.marginX = noValueMarker;
            Node play = menuRoot.addChild(new ModeScreen(204, 0));
            startScreen = addPlayerMenu(play.addChild(new ModeScreen(206, 3)));
            if (focusNode == null) {
                // Until a tier list has been opened, a round goes back to the exercises.
                focusNode = startScreen.children[0];
            }
            Node newPlayer = play.addChild(new ModeScreen(17, 1));
            addPlayerMenu(newPlayer.addChild(new ModeScreen(29, 2)));
            addPlayerMenu(newPlayer.addChild(new ModeScreen(31, 2)));
            play.addChild(new ModeScreen(52, 3));
            menuRoot.addChild(new ModeScreen(19, 0)).addChild(new MenuButton(22, 23, SoundManager.isSoundOn()));
            menuRoot.addChild(new GameScene(20, 198, (byte) 0));
            menuRoot.addChild(new GameScene(21));
            menuRoot.addChild(new GameScene(24));
            menuRoot.addChild(new MenuButton(15));
        }
        this.setCurrentNode(menuRoot);
        GameCanvas.engine.play((byte) 0);
    }

    private static Node addPlayerMenu(Node parent) {
        Node playerMenu = parent.addChild(new ModeScreen(209, 0));
        playerMenu.addChild(new ModeScreen(207, 6));
        playerMenu.addChild(new ModeScreen(5, 5));
        playerMenu.addChild(new GameScene(208, (byte) 2));
        playerMenu.addChild(new GameScene(25, (byte) 5));
        return playerMenu;
    }

    /**
     * GameCanvas maps the soft keys to -50 (select) and -51 (back). The back key goes on as the
     * item's back id, which the screens compare with rightSoftKey; the select key of an item
     * labelled Play starts play.
     */
    public final void handleKey(int key, int keyCode) {
        MenuItem content = this.currentNode.content;
        if (key == -50 || key == -51) {
            focusedId = key == -50 ? content.marginY : content.marginX;
            MessageBox.startPress();
        }
        if (key == -50 && content.marginY == itemMarginY) {
            menuRoot.setStatus(1);
            return;
        }
        if (key == -51 && content.marginX != noValueMarker) {
            key = content.marginX;
        }
        super.handleKey(key, keyCode);
    }

    public final void paint(Graphics g) {
        MessageBox.consumeLongPress();
        super.paint(g);
        if (menuRoot.content.selection == 49) {
            menuRoot.content.selection = -1;
            TextRenderer.setStyle(7);
            TextRenderer.drawTextBox(g, StringTable.getString(49), cellWidth, 0, screenWidth - (cellWidth << 1), 33);
            GameManager.display.setState(1);
        }
    }
}
