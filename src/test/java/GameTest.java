/*
 * Runs the game in a headless emulator with a 240 by 320 screen, presses keys on its canvas and
 * checks M's static fields and buffer pixels. Cases run in name order and share one game.
 */
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The game runs once in this JVM as the host starts it; each case goes on from the one before.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    static void waitFor(String what, BooleanSupplier condition)
            throws InterruptedException {
        // Each wait fails after 60 seconds; a condition already true returns at once.
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(1);
        }
    }

    /**
     * Returns once M.blink differs from its value on entry.
     */
    static void titleFrame()
            throws InterruptedException {
        int blink = M.blink;
        waitFor("a title frame", () -> M.blink != blink);
    }

    static int fire() {
        return M.canvas.getKeyCode(Canvas.FIRE);
    }

    /**
     * Compares only the centre pixel, (120, 160) on a 240 by 320 screen, of the buffer and the
     * image.
     */
    static boolean shows(Image image) {
        int[] screen = new int[1];
        int[] art = new int[1];
        M.buffer.getRGB(screen, 0, 1, 120, 160, 1, 1);
        image.getRGB(art, 0, 1, 120, 160, 1, 1);
        return screen[0] == art[0];
    }

    @Test
    public void test1Start()
            throws Exception {
        // Set before the emulator starts, so AWT needs no display.
        System.setProperty("java.awt.headless", "true");
        // The device is 240 by 320, the size the title art is checked against below.
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "FW"});
        waitFor("the art", () -> M.title != null && M.title.getWidth() == 240);
        titleFrame();
        assertEquals(5, M.life);
    }

    @Test
    public void test2Title()
            throws Exception {
        // KEY_NUM1 held over two frames must leave bx at 300, so no run has started.
        M.canvas.keyPressed(Canvas.KEY_NUM1);
        titleFrame();
        titleFrame();
        M.canvas.keyReleased(Canvas.KEY_NUM1);
        assertEquals(300, M.bx);
        M.canvas.keyPressed(fire());
        // Fire starts the run: bx falls below 300 and mx turns negative.
        waitFor("the run", () -> M.bx < 300 && M.mx < 0);
        M.canvas.keyReleased(fire());
    }

    @Test
    public void test3Jump()
            throws Exception {
        // jumpState 0 is on the ground, 1 rising and 2 falling.
        waitFor("the ground", () -> M.jumpState == 0);
        M.canvas.keyPressed(fire());
        waitFor("rising", () -> M.jumpState == 1);
        M.canvas.keyReleased(fire());
        waitFor("falling", () -> M.jumpState == 2);
        waitFor("landing", () -> M.jumpState == 0);
        // A landing puts py at h - 40.
        assertEquals(M.h - 40, M.py);
    }

    @Test
    public void test4Hit()
            throws Exception {
        int lives = M.life;
        waitFor("a hit", () -> M.life != lives);
        // a runner on the ground is hit with the obstacle under x 140
        assertTrue(M.bx < 40);
        // One hit costs one life across the whole pass.
        waitFor("the obstacle passing", () -> M.bx < 0);
        assertEquals(lives - 1, M.life);
    }

    @Test
    public void test5GameOver()
            throws Exception {
        // Game over shows with life already reset to 5 and bx back at 300.
        waitFor("game over", () -> M.life == 5 && shows(M.gameover));
        assertEquals(300, M.bx);
        waitFor("the title", () -> shows(M.title));
        // the game thread is back in its one title loop, not in a new one on top of the game
        assertEquals(1, Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .filter(frame -> frame.getClassName().equals("M") && frame.getMethodName().equals("start")).count());
        M.canvas.keyPressed(fire());
        waitFor("a new run", () -> M.bx < 300);
        M.canvas.keyReleased(fire());
    }

    @Test
    public void test6Exit()
            throws Exception {
        // destroyApp calls notifyDestroyed, after which the emulator holds no context for the
        // MIDlet.
        FW.fw.destroyApp(true);
        assertNull(MIDletBridge.getMIDletContext(FW.fw));
    }
}
