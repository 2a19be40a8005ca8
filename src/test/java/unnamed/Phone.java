package unnamed;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import game.TrickSoccer;

/**
 * Runs game.TrickSoccer in MicroEmulator inside the test JVM, as the phone does: a headless 240x320
 * device with RMS in memory. Keys go through the emulator's key dispatch to the current screen; the
 * game's own loop ticks every 50 ms. Surefire gives each test class a JVM, so each class starts
 * the game afresh.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static TrickSoccer midlet;

    // Starts the MIDlet once per JVM and returns it, showing the splash
    static synchronized TrickSoccer start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                "--appclassloader", "system", "game.TrickSoccer"});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof TrickSoccer);
            midlet = (TrickSoccer) MIDletBridge.getCurrentMIDlet();
            waitFor(() -> midlet.menuCanvas != null && screen() == midlet.menuCanvas);
        }
        return midlet;
    }

    // Starts the game and keys through the splash and press-key screens to the main menu
    static MenuCanvas mainMenu() throws Exception {
        MenuCanvas menu = start().menuCanvas;
        // a key before the first frame would push the fade past black, so wait for the logo
        waitFor(() -> menu.fadeLevel == 0);
        press(FIRE);
        waitFor(() -> menu.state == -1);
        press(FIRE);
        waitFor(() -> menu.state == 0);
        return menu;
    }

    // Picks each item in turn, by index, in the menus that open one after another
    static void choose(int... items) throws Exception {
        for (int item : items) {
            for (int i = 0; i < item; i++) {
                press(DOWN);
            }
            press(FIRE);
        }
    }

    // A key on the high-score table, once its delay has passed, returns to the menu
    static void tableToMenu() throws Exception {
        ticks(10);
        press(FIRE);
        waitFor(() -> screen() instanceof MenuCanvas);
    }

    static Displayable screen() {
        return midlet.display.getCurrent();
    }

    static DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    // Presses and releases a key, then lets the loop run
    static void press(int key) throws InterruptedException {
        keys().keyPressed(key);
        keys().keyReleased(key);
        ticks(3);
    }

    // Holds a key down for n ticks of the loop
    static void hold(int key, int n) throws InterruptedException {
        keys().keyPressed(key);
        ticks(n);
        keys().keyReleased(key);
        ticks(3);
    }

    static void ticks(int n) throws InterruptedException {
        Thread.sleep(50L * n);
    }

    // Waits up to 30 s for the condition
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(2);
        }
    }

    // Waits for the stats bar of the shared frame to show n white ball icons; the loop draws the
    // frame while it is read, so a half-drawn bar is read again
    static void ballIconsShow(int n) throws Exception {
        waitFor(() -> {
            int icons = 0;
            int[] pixel = new int[1];
            for (int left = 1; left <= 6; left++) {
                TrickSoccer.buffer.getRGB(pixel, 0, 1, 236 - left * 15 + 6, 13, 1, 1);
                if ((pixel[0] & 0xFFFFFF) == 0xFFFFFF) {
                    icons++;
                }
            }
            return icons == n;
        });
    }
}
