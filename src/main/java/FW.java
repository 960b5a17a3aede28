/*
 * Starts the game: keeps the running MIDlet in fw, shows a new M canvas and runs it on its own
 * thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FW
        extends MIDlet {
    public static FW fw;

    public void startApp() {
        fw = this;
        M.canvas = new M();
        // The offscreen buffer matches the canvas size.
        M.buffer = Image.createImage(M.canvas.getWidth(), M.canvas.getHeight());
        M.graphics = M.buffer.getGraphics();
        Display.getDisplay(this).setCurrent(M.canvas);
        new Thread(M.canvas).start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
