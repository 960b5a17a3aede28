/*
 * Runs a one-button runner game on a fixed 240 by 320 area, drawing every frame into the shared
 * static graphics, which paint then shows through buffer. launch resets all state, loads the
 * images, sets starting positions, shows a two-second splash and enters start. start is the title
 * loop and calls game while the held key maps to FIRE. game loops frame by frame until life drops
 * below 1, then restores the starting positions and returns to the title loop. All state lives in
 * static fields shared by these loops and the key callbacks.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class M
        extends GameCanvas
        implements Runnable {
    public static Random RNG;
    public static Image buffer;
    public static M canvas;
    public static Graphics graphics;
    public static int lastKey;
    public static int heldKey;
    public static int[] counters;
    public static int w;
    public static int h;
    public static int runFrame;
    /**
     * bx and by give the top-left corner of the 40 by 40 obstacle box, which moves 5 px left per
     * frame.
     */
    public static int bx;
    public static Image obstacle;
    public static int by;
    public static Image prompt;
    public static Image gameover;
    /**
     * px and py give the top-left corner of the player sprite. While on the ground, py is h minus
     * the height of a run frame.
     */
    public static int px;
    public static int i;
    /**
     * mx and mx2 are the x offsets of two background copies kept 240 px apart, so one fills the
     * screen while the other scrolls off.
     */
    public static int mx;
    public static int life;
    public static Image lifeIcon;
    public static Image jump;
    public static Image title;
    public static Image background;
    public static int mx2;
    public static Image[] runFrames;
    public static int py;
    public static int sp;
    // jump state: 0 = running, 1 = rising, 2 = falling
    public static int jumpState;
    public static int score;
    public static int blink;

    public M() {
        // Passing false keeps key events on, so keyPressed and keyReleased are called.
        super(false);
        setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        // Anchor 20 is TOP | LEFT, so the buffer's top-left corner lands at the origin.
        g.drawImage(buffer, 0, 0, 20);
    }

    public void run() {
        try {
            // Any exception from launch, such as an image resource that cannot load, ends this
            // thread's work here.
            launch();
        } catch (Exception ex) {}
    }

    public void keyPressed(int keyCode) {
        // heldKey holds the key only while it is down; lastKey keeps the last key pressed.
        lastKey = keyCode;
        heldKey = keyCode;
    }

    public void keyReleased(int keyCode) {
        heldKey = 0;
    }

    public static void start()
            throws Exception {
        while (true) {
            graphics.drawImage(title, 0, 0, 20);
            // The prompt blinks: blink runs 1 to 21, so it shows for 11 frames and hides for 10.
            if (blink > 10) {
                graphics.drawImage(prompt, w / 2 - prompt.getWidth() / 2, h - prompt.getHeight(), 20);
            }
            if (blink > 20) {
                blink = 0;
            }
            int key = heldKey;
            // getGameAction is called only for a nonzero code, because 0 means no key is held. The
            // call to game returns only at game over.
            if ((key != 0 ? canvas.getGameAction(key) : 0) == FIRE) {
                game();
            }
            blink += 1;
            canvas.repaint();
            canvas.serviceRepaints();
            Thread.sleep(20L);
        }
    }

    public static void game()
            throws Exception {
        while (true) {
            // These reset values match the ones launch sets, so the next game starts with five
            // lives and the obstacle off the right edge at x 300.
            if (life < 1) {
                runFrame = 1;
                sp = 1;
                mx = 0;
                mx2 = 240;
                bx = 300;
                by = h - 60;
                life = 5;
                graphics.drawImage(gameover, 0, 0, 20);
                canvas.repaint();
                canvas.serviceRepaints();
                Thread.sleep(2000L);
                // Game over returns to the title loop that started this game.
                return;
            }
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, w, h);
            graphics.drawImage(background, mx, 0, 20);
            graphics.drawImage(background, mx2, 0, 20);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(bx, by, 40, 40);
            graphics.drawImage(obstacle, bx, by, 20);
            bx -= 5;
            // The obstacle comes back in at x 240, the right edge, once it is more than 100 px
            // past the left edge.
            if (bx < -100) {
                bx = 240;
            }
            // One hit costs one life, and the obstacle then jumps 100 px left so the next frame
            // does not hit again: with px 120, a hit needs bx between 80 and 140, and after the
            // shift bx + 40 is at most 80.
            if ((px > bx - 20) & (px < bx + 40) & (py > by - 50) & (py < by + 40)) {
                life -= 1;

                bx -= 100;
            }
            mx -= 5;
            mx2 -= 5;
            // Both copies move 5 px per frame and jump from -240 to 240. Starting from 0 and 240,
            // mx reaches -240 after 48 frames and jumps to 240 just as mx2 reaches 0.
            if (mx < -235) {
                mx = 240;
            }
            if (mx2 < -235) {
                mx2 = 240;
            }
            // The run animation cycles runFrame through 1 to 4, indexing runFrames[0] to runFrames[3].
            if (runFrame > 4) {
                runFrame = 1;
            }
            // A run frame is drawn only on the ground; during a jump the jump image is drawn
            // instead.
            if (jumpState == 0) {
                graphics.drawImage(runFrames[runFrame - 1], px, py, 20);
            }
            runFrame += 1;
            int key = heldKey;
            // A jump can start only from the ground, so holding the key does not retrigger it in
            // mid-air.
            if ((jumpState == 0) & ((key != 0 ? canvas.getGameAction(key) : 0) == FIRE)) {
                jumpState = 1;
            }
            if (jumpState == 1) {
                graphics.drawImage(jump, px, py, 20);
                py -= 10;
                // Rising stops once the player is more than one frame height plus 50 px above the
                // ground. With a frame height of 40, ground py is 280 and rising ends when py
                // drops below 190.
                if (py < h - runFrames[0].getHeight() * 2 - 50) {
                    jumpState = 2;
                }
            }
            if (jumpState == 2) {
                py += 10;
                graphics.drawImage(jump, px, py, 20);
                // Landing sets py back to the ground line, because the 10 px steps can carry it
                // past.
                if (py > h - runFrames[0].getHeight()) {
                    py = h - runFrames[0].getHeight();
                    jumpState = 0;
                }
            }
            i = 0;
            // One icon is drawn per remaining life, 20 px apart from the top left. With life at 5,
            // they sit at x 0, 20, 40, 60 and 80.
            while (life - 1 >= i) {
                graphics.drawImage(lifeIcon, 20 * i, 0, 20);
                i += 1;
            }
            graphics.setColor(255, 255, 255);
            // These white fills cover everything right of x 240 and below y 320, which limits the
            // visible scene to the play area.
            graphics.fillRect(240, 0, 400, 400);
            graphics.fillRect(0, 320, 400, 400);
            canvas.repaint();
            canvas.serviceRepaints();
            Thread.sleep(20L);
        }
    }

    public static void launch()
            throws Exception {
        RNG = new Random();
        counters = new int[25];
        lastKey = 0;
        heldKey = 0;
        w = 0;
        h = 0;
        px = 0;
        py = 0;
        runFrame = 0;
        i = 0;
        sp = 0;
        blink = 0;
        jumpState = 0;
        mx = 0;
        mx2 = 0;
        life = 0;
        score = 0;
        bx = 0;
        by = 0;
        runFrames = new Image[4];
        counters[0] = 0;
        // counters[0] counts from 0 to 3 and gives each of the four runFrames slots a 1 by 1
        // image.
        do {
            runFrames[counters[0]] = Image.createImage(1, 1);
            counters[0] += 1;
        } while (counters[0] <= 3);
        title = Image.createImage(1, 1);
        prompt = Image.createImage(1, 1);
        background = Image.createImage(1, 1);
        lifeIcon = Image.createImage(1, 1);
        gameover = Image.createImage(1, 1);
        obstacle = Image.createImage(1, 1);
        jump = Image.createImage(1, 1);
        i = 1;
        while (4 >= i) {
            // i runs from 1 to 4, so the resource /i.png goes into slot i - 1.
            runFrames[i - 1] = Image.createImage("/" + i + ".png");
            i += 1;
        }
        title = Image.createImage("/main.png");
        jump = Image.createImage("/jump.png");
        gameover = Image.createImage("/gameover.png");
        obstacle = Image.createImage("/b1.png");
        lifeIcon = Image.createImage("/life.png");
        background = Image.createImage("/mc.png");
        prompt = Image.createImage("/press_five_to_start.png");

        // The play area is fixed at 240 by 320. px becomes 120, the value the hit test in game
        // relies on.
        w = 240;
        h = 320;
        py = h - runFrames[0].getHeight();
        px = w / 2;
        runFrame = 1;
        sp = 1;
        mx = 0;
        mx2 = 240;
        bx = 300;
        by = h - 60;
        life = 5;
        // The string is centred horizontally on the bottom text line and stays up for the
        // two-second sleep before the title loop.
        graphics.drawString("Powered by games.example", w / 2 - graphics.getFont().stringWidth("Powered by games.example") / 2, h - graphics.getFont().getHeight(), 20);

        canvas.repaint();
        canvas.serviceRepaints();
        Thread.sleep(2000L);
        start();
        FW.fw.destroyApp(true);
    }
}
