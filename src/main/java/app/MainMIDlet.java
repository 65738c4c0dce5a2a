package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {
    
    public final GameCanvas canvas;
    
    public MainMIDlet() {
        canvas = new GameCanvas(this);
        // Runs during construction, before the platform has called startApp.
        resumeRequest();
    }
    
    public void startApp() {
        GameCanvas.display = Display.getDisplay(this);
        // Coming back from pauseApp the canvas is still current. Setting it again would have
        // MicroEmulator hide it right after showing it, so it is resumed directly.
        if (GameCanvas.display.getCurrent() == canvas) {
            canvas.showNotify();
        } else {
            GameCanvas.display.setCurrent(canvas);
        }
    }
    
    public void pauseApp() {
        // Stops sound and shows the paused screen before the platform is told the app is paused.
        canvas.hideNotify();
        notifyPaused();
    }
    
    public void destroyApp(boolean force) {
        notifyDestroyed();
    }
}
