/*
 * Checks start-up, sound and pause handling in the running game, in name order on one game: the
 * splash, the press-key screen and the menu's wrapping selection, the intro stopping when play
 * begins, and pauseApp and startApp leaving exactly one game loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import game.TrickSoccer;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void a_splashFadesToPressKeyThenMenuWithWrappingSelection() throws Exception {
        TrickSoccer midlet = Phone.start();
        MenuCanvas menu = midlet.menuCanvas;
        // State -3 is the splash, and the intro sound is playing.
        assertEquals(-3, menu.state);
        assertEquals(Player.STARTED, SoundManager.players[0].getState());

        // once the logo has faded in, a key fades it out to the press-key screen; the next opens the menu
        Phone.waitFor(() -> menu.fadeLevel == 0);
        Phone.press(Phone.FIRE);
        // The key starts the fade out, so the state is still -3 straight after.
        assertEquals(-3, menu.state);
        Phone.waitFor(() -> menu.state == -1);
        Phone.press(Phone.FIRE);
        assertEquals(0, menu.state);

        // Up from the first of five items wraps to the last, and down wraps back.
        Phone.press(Phone.UP);
        assertEquals(4, menu.selectedIndex);
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.selectedIndex);
    }

    @Test
    public void b_startingAGameStopsTheIntro() throws Exception {
        assertEquals(Player.STARTED, SoundManager.players[0].getState());
        Phone.choose(0, 0, 0);
        Phone.waitFor(() -> Phone.screen() instanceof KickoffCanvas);
        // A stopped player returns to PREFETCHED in the media API.
        assertEquals(Player.PREFETCHED, SoundManager.players[0].getState());
    }

    @Test
    public void c_pauseStopsLoopAndSoundAndResumeStartsOneLoop() throws Exception {
        TrickSoccer midlet = Phone.midlet;
        KickoffCanvas kickoff = midlet.kickoffCanvas;
        Phone.hold(Phone.FIRE, 10);
        Phone.waitFor(() -> kickoff.kickCount == 1);
        // Player 1 is the win sound and player 2 the lose sound, chosen by whether the kick
        // scored.
        int sound = kickoff.kickScores[0] > 0 ? 1 : 2;
        assertEquals(Player.STARTED, SoundManager.players[sound].getState());

        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        Phone.ticks(40);
        // Two seconds after pauseApp, no loop thread runs and the sound is stopped.
        assertEquals(0, loops());
        assertEquals(Player.PREFETCHED, SoundManager.players[sound].getState());

        MIDletBridge.getMIDletAccess(midlet).startApp();
        Phone.ticks(3);
        assertEquals(1, loops());
        // a resume within the paused loop's tick replaces that loop once the tick is over; the
        // tick that ends a round holds the loop for 1.5 s
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        Phone.ticks(40);
        assertEquals(1, loops());
        // the round goes on to the next kick
        Phone.waitFor(() -> kickoff.ready && kickoff.phase == 0 && kickoff.kickCount == 1);
    }

    /**
     * Counts the frames of TrickSoccer.run in every live thread's stack, one per running loop.
     */
    private static int loops() {
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("game.TrickSoccer") && frame.getMethodName().equals("run")) {
                    loops++;
                }
            }
        }
        return loops;
    }
}
