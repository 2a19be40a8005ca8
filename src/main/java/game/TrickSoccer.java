/*
 * Runs the MIDlet lifecycle and one game-loop thread that drives a screen state machine, and
 * provides static drawing helpers that the game canvases share. Canvases ask for a transition
 * through setAppState. On each tick the loop reads the static state: a START_ state builds the
 * matching canvas, makes it current and moves to the running state, and the running state repaints
 * that canvas about every 50 ms. STOP_ states drop the game canvas, tag
 * HighScoreCanvas.currentMode and open the high-score screen, whose stop state returns to the
 * menu. The offscreen buffer, strings and difficulty fields are static, so every canvas reads the
 * same copies.
 */
package game;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BallSprite;
import unnamed.FootbagCanvas;
import unnamed.HighScoreCanvas;
import unnamed.KickoffCanvas;
import unnamed.MenuCanvas;
import unnamed.PenaltyCanvas;
import unnamed.SoundManager;
import unnamed.Strings;

public class TrickSoccer extends MIDlet implements Runnable {

    // shared strings
    public static final String resultStr = Strings.get("RESULT_STR");
    public static final String bonusStr = Strings.get("BONUS_STR");
    public static final String ballsLeftStr = Strings.get("BALLS_LEFT_STR");
    public static final String totalStr = Strings.get("TOTAL_STR");
    /**
     * The trailing space separates the attempt number that drawResults appends to this label.
     */
    public static final String attemptStr = Strings.get("ATTEMPT_STR") + " ";
    public static final String pressKeyStr = Strings.get("PRESSKEY_STR");

    // displays and canvases
    public Display display;
    public MenuCanvas menuCanvas;

    public FootbagCanvas footbagCanvas;
    public KickoffCanvas kickoffCanvas;
    public PenaltyCanvas penaltyCanvas;
    public HighScoreCanvas hiscoreCanvas;

    // game states
    public static final int STATE_MENU = 0;
    public static final int STATE_FOOTBAG = 1;
    public static final int STATE_START_MENU = 2;
    public static final int STATE_START_FOOTBAG = 3;
    public static final int STATE_STOP_FOOTBAG = 4;
    public static final int STATE_START_KICKOFF = 5;
    public static final int STATE_STOP_KICKOFF = 6;
    public static final int STATE_KICKOFF = 7;
    public static final int STATE_START_PENALTY = 8;
    public static final int STATE_STOP_PENALTY = 9;
    public static final int STATE_PENALTY = 10;
    public static final int STATE_HISCORE = 11;
    public static final int STATE_START_HISCORE = 12;
    public static final int STATE_STOP_HISCORE = 13;
    public static final int STATE_QUIT = 14;

    // difficulty levels
    public static final byte DIFFICULTY_EASY = 0;
    public static final byte DIFFICULTY_NORMAL = 1;
    public static final byte DIFFICULTY_HARD = 2;

    // sound effects
    public static final int SOUND_INTRO = 0;
    public static final int SOUND_WIN = 1;
    public static final int SOUND_LOSE = 2;
    
    // current difficulty level
    public static byte difficulty;
    public static String difficultyName;
    
    // current application state
    private static int state;
    
    // game execution flag
    private boolean running;
    // the current game loop thread
    private Thread loop;

    /**
     * The screen is a fixed 240x320; ox, oy, ow and oh give the full-screen rectangle whose
     * corners xPointsFull and yPointsFull list for the dimming polygon in drawResults.
     */
    public static final int scr_width = 240, scr_height = 320, ox = 0, oy = 0, ow = scr_width, oh = scr_height;
    /**
     * Created once when the class loads; canvases such as PenaltyCanvas render a frame into it in
     * paint and then copy it to the screen.
     */
    public static final Image buffer = Image.createImage(scr_width, scr_height);
    public static final int[] xPointsFull = {ox, ox, ow, ow}, yPointsFull = {oy, oh, oh, oy};

    /**
     * Scratch pixels for drawTransparentRect: 240 * 80 = 19200 ints, enough for 80 full-width
     * rows, so taller areas are drawn in bands.
     */
    private static int[] rgbBuffer = new int[scr_width * 80];

    // Displays a fatal error and halts execution
    private void showFatalError(Throwable t) {
        // Runs collection before building the form, giving it room when memory is low.
        System.gc();

        Form form = new Form("FATAL ERROR");
        form.append(t.toString());
        Display.getDisplay(this).setCurrent(form);

        t.printStackTrace();
        // Never returns: the calling thread spins here, so the caller's remaining work, including
        // the game loop, stops for good.
        while (true) {
            Thread.yield();
        }
    }

    // Constructor
    public TrickSoccer() {
        try {
            // Starting in STATE_MENU is what lets the first-start branch in startApp run.
            state = STATE_MENU;

            // load the ball image
            BallSprite.loadBallImage();
        } catch (Throwable t) {
            showFatalError(t);
        }
    }

    // Starts up the application
    public void startApp() throws MIDletStateChangeException {
        try {
            // initialize for first startup
            if (menuCanvas == null && state == STATE_MENU) {
                SoundManager.init();
                menuCanvas = new MenuCanvas();
                menuCanvas.showSplash();

                display = Display.getDisplay(this);
                display.setCurrent(menuCanvas);
                
                playSfx(SOUND_INTRO);
            }

            // Prevents a second loop thread on resume. pauseApp clears the flag, and a new loop
            // replaces the old one, so the old loop ends after its current tick.
            if (!running) {
                running = true;
                loop = new Thread(this);
                loop.start();
            }
        } catch (Throwable t) {
            showFatalError(t);
        }
    }

    // Pauses the application
    public void pauseApp() {
        // The loop thread sees the cleared flag at its next condition check and ends after that
        // tick.
        running = false;
        SoundManager.pause();
    }

    // Terminates the application
    public void destroyApp(boolean unconditional) {
        try {
            // Stops the loop and pauses sound before the sound resources are released.
            pauseApp();
            SoundManager.release();
            notifyDestroyed();
        } catch (Throwable t) {
            showFatalError(t);
        }
    }

    // Exits the application
    public void exit() {
        // Reached from STATE_QUIT; destroyApp clears running, so the loop ends after the tick that
        // called it.
        destroyApp(true);
    }

    // Main game loop
    public void run() {
        try {
            while (running && loop == Thread.currentThread()) {
                long time = System.currentTimeMillis();

                // State can be changed by key handlers outside this thread; a transition set here
                // is handled on the next tick.
                switch (state) {
                    // Menu screens
                    case STATE_MENU:
                        if (menuCanvas != null) {
                            menuCanvas.repaint();
                            menuCanvas.serviceRepaints();
                        }
                        break;
                    case STATE_START_MENU:
                        {
                            // menuCanvas is set to null whenever a game starts, so returning from
                            // the high-score screen builds a new one; its state field is set to -1
                            // before it is shown.
                            if (menuCanvas == null) {
                                menuCanvas = new MenuCanvas();
                                menuCanvas.state = -1;
                            }
                            display.setCurrent(menuCanvas);
                            state = STATE_MENU;
                            break;
                        }

                    // Footbag game
                    case STATE_FOOTBAG:
                        if (footbagCanvas != null) {
                            footbagCanvas.repaint();
                            footbagCanvas.serviceRepaints();
                        }
                        break;
                    case STATE_START_FOOTBAG:
                        {
                            // Drops the menu canvas and runs collection before the game canvas
                            // loads its images, so both screens are not held at once.
                            menuCanvas = null;
                            SoundManager.pause();
                            System.gc();

                            footbagCanvas = new FootbagCanvas();
                            // init runs before the canvas becomes current, so its first paint
                            // already has a prepared game.
                            footbagCanvas.init();
                            display.setCurrent(footbagCanvas);
                            state = STATE_FOOTBAG;
                            break;
                        }
                    case STATE_STOP_FOOTBAG:
                        {
                            footbagCanvas = null;
                            // Tags which game ended for the high-score screen (kickoff 0, penalty
                            // 1, footbag 2); it is set before STATE_START_HISCORE builds the
                            // HighScoreCanvas.
                            HighScoreCanvas.currentMode = 2;
                            System.gc();
                            state = STATE_START_HISCORE;
                            break;
                        }

                    // Kick-off game
                    case STATE_KICKOFF:
                        if (kickoffCanvas != null) {
                            kickoffCanvas.repaint();
                            kickoffCanvas.serviceRepaints();
                        }
                        break;
                    case STATE_START_KICKOFF:
                        {
                            menuCanvas = null;
                            SoundManager.pause();
                            System.gc();

                            kickoffCanvas = new KickoffCanvas();
                            kickoffCanvas.resetRound();
                            display.setCurrent(kickoffCanvas);
                            state = STATE_KICKOFF;
                            break;
                        }
                    case STATE_STOP_KICKOFF:
                        {
                            kickoffCanvas = null;
                            HighScoreCanvas.currentMode = 0;
                            System.gc();
                            state = STATE_START_HISCORE;
                            break;
                        }
                        
                    // Penalty game
                    case STATE_PENALTY:
                        if (penaltyCanvas != null) {
                            penaltyCanvas.repaint();
                            penaltyCanvas.serviceRepaints();
                        }
                        break;
                    case STATE_START_PENALTY:
                        {
                            menuCanvas = null;
                            SoundManager.pause();
                            System.gc();

                            penaltyCanvas = new PenaltyCanvas();
                            penaltyCanvas.reset();
                            display.setCurrent(penaltyCanvas);
                            state = STATE_PENALTY;
                            break;
                        }
                    case STATE_STOP_PENALTY:
                        {
                            penaltyCanvas = null;
                            HighScoreCanvas.currentMode = 1;
                            System.gc();
                            state = STATE_START_HISCORE;
                            break;
                        }
                        
                    case STATE_HISCORE:
                        if (hiscoreCanvas != null) {
                            hiscoreCanvas.repaint();
                            hiscoreCanvas.serviceRepaints();
                        }
                        break;
                    case STATE_START_HISCORE:
                        {
                            // A fresh HighScoreCanvas is built on each visit, after the stop state
                            // of the finished game has set currentMode.
                            hiscoreCanvas = new HighScoreCanvas();
                            display.setCurrent(hiscoreCanvas);
                            state = STATE_HISCORE;
                            break;
                        }
                    case STATE_STOP_HISCORE:
                        {
                            // Clears the score that the finished game left for the table before
                            // returning to the menu.
                            HighScoreCanvas.pendingScore = 0;
                            hiscoreCanvas = null;
                            System.gc();
                            state = STATE_START_MENU;
                            break;
                        }
                    case STATE_QUIT:
                        exit();
                        break;
                }

                // Frame pacing: a 20 ms tick sleeps 30 ms, keeping about 20 ticks per second; a
                // tick over 50 ms skips the sleep, so the game slows down instead of dropping
                // ticks.
                time = 50 - (System.currentTimeMillis() - time);
                if (time > 0) {
                    Thread.sleep(time);
                }
            }
        } catch (Throwable t) {
            showFatalError(t);
        }
    }

    // Sets the next screen to display
    public static void setAppState(int s) {
        state = s;
    }

    // Draws the upper info bar
    public static void drawStats(Graphics g, int maxAttempts, int kicked, int totalScore, int bonusLeft) {
        // Three bands form a 26-pixel header: rows 0-3 lighter, rows 4-21 the main colour, rows
        // 22-25 darker.
        g.setColor(0x90CBFF);
        g.fillRect(0, 4, 240, 18);
        g.setColor(0xA4DFFF);
        g.fillRect(0, 0, 240, 4);
        g.setColor(0x7CB7FF);
        g.fillRect(0, 22, 240, 4);
        g.setColor(0xFFFF00);
        // Shows score over target; e.g. totalScore 50 with bonusLeft 150 reads 50/200.
        g.drawString("" + totalScore + "/" + (bonusLeft + totalScore), 8, 6, Graphics.TOP | Graphics.LEFT);
        // leftkick
        int ballsLeft = maxAttempts - kicked;
        int savedPhase = BallSprite.animPhase;
        // animPhase is shared BallSprite state, so it is switched to 64 for the icons and then
        // restored, leaving the in-play ball's animation unchanged.
        BallSprite.animPhase = 64;
        for (; ballsLeft > 0; ballsLeft--) {
            // Icons are placed 15 px apart ending at x 221: with 3 left they land at 191, 206 and
            // 221.
            BallSprite.drawBall(g, 236 - ballsLeft * 15, 7);
        }
        BallSprite.animPhase = savedPhase;
    }

    public static void drawResults(Graphics g, int maxAttempts, int attempt, int totalScore, int[] attemptScores) {
        // Callers may leave a narrow clip set; widening it lets the overlay cover the whole
        // screen.
        g.setClip(0, 0, scr_width, scr_height);
        // Nokia DirectGraphics fills the whole screen with ARGB 0xC0606060, a gray at alpha 192 of
        // 255 that dims the game drawn beneath.
        DirectUtils.getDirectGraphics(g).fillPolygon(xPointsFull, 0, yPointsFull, 0, 4, 0xC0606060);
        g.setColor(0x90CBFF);
        g.fillRect(0, 4, 240, 18);
        g.setColor(0xA4DFFF);
        g.fillRect(0, 0, 240, 4);
        g.setColor(0x7CB7FF);
        g.fillRect(0, 22, 240, 4);
        g.setColor(0x00000000);

        g.drawString(resultStr + difficultyName, 120, 6, Graphics.TOP | Graphics.HCENTER);

        // One row per attempt, 22 px apart from y 80, so with 6 attempts the last row sits at y
        // 190. Each text is drawn first in black one pixel right and down, then in colour on top
        // as a drop shadow.
        for (int i = 0; i < maxAttempts; i++) {
            g.setColor(0x00000000);
            g.drawString(attemptStr + (i + 1), 31, 81 + (i * 22), Graphics.TOP | Graphics.LEFT);
            // -1 marks an attempt not yet taken, which shows as --.
            if (attemptScores[i] != -1) {
                g.drawString(Integer.toString(attemptScores[i]), 211, 81 + (i * 22), Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawString("--", 211, 81 + (i * 22), Graphics.TOP | Graphics.RIGHT);
            }

            g.setColor(0xFFA000);
            g.drawString(attemptStr + (i + 1), 30, 80 + (i * 22), Graphics.TOP | Graphics.LEFT);
            if (attemptScores[i] != -1) {
                g.drawString("" + attemptScores[i], 210, 80 + (i * 22), Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawString("--", 210, 80 + (i * 22), Graphics.TOP | Graphics.RIGHT);
            }
        }

        g.setColor(0x00000000);
        g.drawString(ballsLeftStr, 31, 192, Graphics.TOP | Graphics.LEFT);
        // The bonus is 100 per unused attempt: maxAttempts 5 with attempt 3 shows + 200.
        g.drawString("+ " + (100 * (maxAttempts - attempt)), 211, 192, Graphics.TOP | Graphics.RIGHT);
        g.drawString(totalStr, 31, 239, Graphics.TOP | Graphics.LEFT);
        g.drawString(Integer.toString(totalScore), 211, 239, Graphics.TOP | Graphics.RIGHT);

        g.setColor(0xFFA000);
        g.drawString(ballsLeftStr, 30, 191, Graphics.TOP | Graphics.LEFT);
        g.drawString("+ " + (100 * (maxAttempts - attempt)), 210, 191, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0x00FFFFFF);
        g.drawString(totalStr, 30, 238, Graphics.TOP | Graphics.LEFT);
        g.drawString(Integer.toString(totalScore), 210, 238, Graphics.TOP | Graphics.RIGHT);
    }

    // Fills area with color, using alpha
    public static void drawTransparentRect(Graphics g, int x, int y, int w, int h, int argb) {
        // Rows per band: as many full rows of width w as fit in rgbBuffer, capped at h. E.g. w 240
        // and h 200 give 80 rows, drawn as bands of 80, 80 and 40.
        int pixels = Math.min(h, rgbBuffer.length / w);

        // Only the first w * pixels entries are filled, which is the part each band reads.
        fillPixels(argb, rgbBuffer, 0, w * pixels);

        // draw rgb pattern
        for (int j = 0, i; j < h; j += i) {
            i = Math.min(pixels, h - j);
            // Scanline length w and processAlpha true make each pixel's alpha blend with what is
            // already drawn.
            g.drawRGB(rgbBuffer, 0, w, x, y + j, w, i, true);
        }
    }

    private static void fillPixels(int color, int[] tmp, int index, int len) {
        // Writes at most 128 entries one by one, then copies that block forward with
        // System.arraycopy; e.g. len 300 writes 0-127, copies into 128-255, then copies a 44-entry
        // tail into 256-299.
        int chunk = Math.min(len, 128);

        // write pixels directly
        for (int i = chunk; i-- > 0;) {
            tmp[i] = color;
        }

        // copy written pixels with System.arraycopy()
        for (int i = chunk; i < len; i += chunk) {
            // Only the last copy is shortened, to the remaining length.
            chunk = Math.min(chunk, len - i);
            System.arraycopy(tmp, index, tmp, index + i, chunk);
        }
    }

    // play a sound effect
    public static void playSfx( int id ) {
        // Maps the public SOUND_ ids to SoundManager track numbers; any other id plays nothing.
        switch ( id ) {
            case SOUND_INTRO:
                SoundManager.play(0);
                break;
            case SOUND_WIN:
                SoundManager.play(1);
                break;
            case SOUND_LOSE:
                SoundManager.play(2);
                break;
        }
    }
    
}
