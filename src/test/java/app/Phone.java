package app;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.Node;

/**
 * Starts the game on MicroEmulator's device, as the README's start command does, once per test JVM
 * (surefire forks one for each test class).
 */
public final class Phone {
    private static GameCanvas canvas;

    /** Starts app.MainMIDlet and waits until it shows the menu (state 2). */
    public static synchronized GameCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "app.MainMIDlet" });
            canvas = GameCanvas.midlet.canvas;
            waitFor(new Condition() {
                public boolean met() throws Exception {
                    return state() == 2;
                }
            });
        }
        return canvas;
    }

    /** Starts the game and pauses its loop, so that a test drives the parts as GameCanvas does. */
    public static GameCanvas quiet() throws Exception {
        start().hideNotify();
        return canvas;
    }

    public static int state() throws Exception {
        return ((Integer) field(canvas, "state")).intValue();
    }

    public static MenuScreen menu() throws Exception {
        return (MenuScreen) field(canvas, "menu");
    }

    /** The screen the menu shows. */
    public static MenuItem current() throws Exception {
        return ((Node) field(menu(), "currentNode")).content;
    }

    /** Hands the menu the game actions, as GameCanvas does in state 2. */
    public static void press(int... gameActions) throws Exception {
        for (int i = 0; i < gameActions.length; i++) {
            menu().handleKey(gameActions[i], 0);
        }
    }

    public static Graphics screen() {
        return Image.createImage(240, 320).getGraphics();
    }

    public static Object field(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Waits up to 30 s for the condition. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
