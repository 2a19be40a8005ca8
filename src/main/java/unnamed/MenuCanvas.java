/*
 * Draws a full-screen front end with a splash logo, a press-key prompt, nested menus, scrolling
 * help text and credits, all keyed by the byte field state. Each paint call renders into the
 * shared TrickSoccer.buffer and also advances the fade overlay and the help scroll, so every
 * repaint is one animation tick. keyPressed moves the state machine, and leaves the canvas through
 * TrickSoccer.setAppState to start a game, open high scores or quit. The fade fields, state and
 * startTime are written by both paint and key handling, and the help line vectors are static
 * caches filled lazily while drawing.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import game.TrickSoccer;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * States: -3 splash, -1 press-key prompt, 0 main menu, 1 mode choice, 2 difficulty, 3 help topics,
 * 4 wait notice, 5 high-score mode, 7 credits, 8 to 10 help pages.
 */
public final class MenuCanvas extends Canvas {

    /**
     * Each row is indexed by a menu state from 0 to 5, and each column by selectedIndex.
     */
    public static final String[][] menuLabels = {
        {Strings.get("PLAY"), Strings.get("HISCORE"), Strings.get("HELP"), Strings.get("CREDIT"), Strings.get("QUIT")},
        {Strings.get("KICKOFF_STR"), Strings.get("PENALTY_STR"), Strings.get("FOOTBAG_STR"), Strings.get("BACK")},
        {Strings.get("EASY"), Strings.get("NORMAL"), Strings.get("HARD"), Strings.get("BACK")},
        {Strings.get("KICKOFF_STR"), Strings.get("PENALTY_STR"), Strings.get("FOOTBAG_STR"), Strings.get("BACK")},
        {"Please Wait", "", "", ""},
        {Strings.get("KICKOFF_STR"), Strings.get("PENALTY_STR"), Strings.get("FOOTBAG_STR"), Strings.get("BACK")}
    };

    public static final String helpKickoff = Strings.get("HELP_KICKOFF");
    public static final String helpPenalty = Strings.get("HELP_PENALTY");
    public static final String helpFootbag = Strings.get("HELP_FOOTBAG");

    public static final String easyStr = Strings.get("EASY");
    public static final String normalStr = Strings.get("NORMAL");
    public static final String hardStr = Strings.get("HARD");

    /**
     * Visible row count per menu state, which also sets the box height and the selection wrap
     * point; state 4 shows only its first label.
     */
    public final byte[] itemCounts = {5, 4, 4, 4, 1, 4};

    /**
     * Set from the help state just before wrapping, so they always name the page being drawn.
     */
    public static String currentTitle;
    public static Vector currentItems;

    /**
     * Wrapped help lines, filled once on first display and reused afterwards because wrapText
     * skips non-empty vectors.
     */
    public static Vector kickoffLines;
    public static Vector penaltyLines;
    public static Vector footbagLines;

    private static final String creditLine0 = Strings.get("CREDIT1LINE0");
    private static final String creditLine1 = Strings.get("CREDIT1LINE1");
    private static final String creditLine2 = Strings.get("CREDIT1LINE2");
    private static final String creditLine3 = Strings.get("CREDIT1LINE3");

    public byte selectedIndex;
    /**
     * Cleared on each handled press and set again on release, so a held key acts once.
     */
    public boolean keyArmed;

    public byte state = 0;
    /**
     * Game mode chosen in state 1, kept until a difficulty is picked in state 2.
     */
    public byte modeIndex = 0;

    public Image backgroundImage;
    public Image logoImage;

    public DirectGraphics directGraphics;

    public int menuTop;
    /**
     * Help text offset in pixels, at most 0; scrollSpeed is added once per frame while a scroll
     * key is held.
     */
    public int scrollOffset = 0;
    public int scrollSpeed = 0;
    public int lineHeight = 0;
    public int lineIndex = 0;
    /**
     * Working cursor for wrapText: start index and length of the line being measured.
     */
    public int wrapStart = 0;
    public int wrapLength = 0;
    /**
     * Alpha nibble of the black overlay, from 0 (clear) to 15 (opaque); fadeStep moves it by one
     * per frame, and 0 means no fade is running.
     */
    public int fadeLevel = 15;
    public int fadeStep = -1;

    /**
     * Corner arrays for the menu box; drawFrame overwrites them to fit each menu's height.
     */
    public int[] menuXPoints = {0, 0, 240, 240};
    public int[] menuYPoints = {0, 300, 300, 0};
    public int[] xPoints;
    public int[] yPoints;

    /**
     * Time the press-key state began; the prompt stays hidden for the first 3000 ms.
     */
    public long startTime;

    /**
     * Replaces the static help caches, so the help text is wrapped again after a new canvas is
     * built.
     */
    public MenuCanvas() throws IOException {
        setFullScreenMode(true);
        selectedIndex = 0;
        keyArmed = true;
        backgroundImage = Image.createImage("/main.png");
        logoImage = Image.createImage("/logoaim.png");
        kickoffLines = new Vector(5, 1);
        penaltyLines = new Vector(5, 1);
        footbagLines = new Vector(5, 1);
    }

    /**
     * Only switches the drawing to the logo; any key then starts the fade-out handled in
     * keyPressed.
     */
    public final void showSplash() {
        state = -3;
    }

    // Splits text into lines narrower than 230 pixels; only fills an empty vector
    private void wrapText(Graphics g, String text, Vector out) {
        // Expects text with at least one non-space character, because the leading-space skip has
        // no bounds check.
        if (out.size() != 0) return;

        wrapStart = -1;
        wrapLength = 0;

        // wrapStart begins at -1, so the pre-increment checks index 0 first and stops on the first
        // non-space.
        while (text.charAt(++wrapStart) == ' ') { }

        while (wrapStart < text.length()) {
            // Grows the line one word at a time: indexOf finds the next space, and -1 means the
            // rest of the text is taken.
            while (g.getFont().substringWidth(text, wrapStart, wrapLength) < 230 && wrapStart + wrapLength < text.length()) {
                wrapLength = text.indexOf(' ', wrapStart + wrapLength + 1) - wrapStart;
                if (wrapLength < 0) {
                    wrapLength = text.length() - wrapStart;
                }
            }
            // The last word pushed the line to 230 pixels or more, so it is cut back to the space
            // before that word.
            if (g.getFont().substringWidth(text, wrapStart, wrapLength) >= 230) {
                wrapLength = text.lastIndexOf(' ', wrapStart + wrapLength - 1) - wrapStart;
            }
            out.addElement(text.substring(wrapStart, wrapStart + wrapLength));
            // Moves past the space that ended the line. For "aa bb" that fits, the first line is 5
            // characters, wrapStart becomes 6 and the loop ends.
            wrapStart += wrapLength + 1;
            wrapLength = 0;
        }
    }

    /**
     * Draws off-screen and copies the result in one step.
     */
    public final void paint(Graphics screenG) {
        Image buffer = TrickSoccer.buffer;
        drawFrame(buffer.getGraphics());
        screenG.drawImage(buffer, 0, 0, 0);
    }

    private void drawFrame(Graphics g) {
        g.translate(0, 0);
        g.setClip(0, 0, 240, 320);
        this.directGraphics = DirectUtils.getDirectGraphics(g);
        // The fade overlay uses these full-screen corners unless a menu box replaces them further
        // down.
        this.xPoints = TrickSoccer.xPointsFull;
        this.yPoints = TrickSoccer.yPointsFull;

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Anchor 20 is TOP|LEFT and 17 is HCENTER|TOP in MIDP Graphics.
        if (state == -3) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xFFFFFF);
            g.drawImage(logoImage,
                (240 - logoImage.getWidth()) >> 1,
                (320 - logoImage.getHeight()) >> 1, 20);
        } else {
            g.drawImage(backgroundImage, 0, 0, 20);

            if (state >= 8) {
                // State 8+ = help screen (3 total help states)
                if (state == 8) { currentItems = kickoffLines; currentTitle = helpKickoff; }
                if (state == 9) { currentItems = penaltyLines; currentTitle = helpPenalty; }
                if (state == 10) { currentItems = footbagLines; currentTitle = helpFootbag; }

                wrapText(g, currentTitle, currentItems);

                // Two triangles cover the 240 by 320 screen with translucent grey (alpha 0xC0).
                directGraphics.fillTriangle(0, 0, 240, 0, 0, 320, 0xC0606060);
                directGraphics.fillTriangle(240, 320, 240, 0, 0, 320, 0xC0606060);
                g.setColor(0xFFFF00);
                g.drawRect(0, 0, 239, 319);
                g.setClip(2, 3, 238, 313);
                g.setColor(0xFF, 0xFF, 0xFF);

                // Line pitch is the small font height plus 4. Lines are drawn at 5 + i * pitch +
                // scrollOffset, and the clip keeps them inside the frame.
                lineHeight = g.getFont().getHeight() + 4;
                lineIndex = 0;
                while (lineIndex < currentItems.size()) {
                    g.drawString((String) currentItems.elementAt(lineIndex), 5, 5 + lineIndex * lineHeight + scrollOffset, 20);
                    lineIndex++;
                }
                // Example with pitch 18 and 20 lines: the text bottom is 365 + offset, so the
                // offset can reach -64 but not -68, and text that fits on screen never scrolls.
                scrollOffset += scrollSpeed;
                // Undo the scroll step when it would move past the top or bottom of the text
                if (scrollOffset > 0 || 5 + lineIndex * lineHeight + scrollOffset < 300) {
                    scrollOffset -= scrollSpeed;
                }
            } else if (state != -1 && state != 7 && state != -7) {
                // Menu box for every state but -1 (press key), 7 (credits) and -7
                menuTop = 172 - 12 * itemCounts[state];

                xPoints = menuXPoints;
                yPoints = menuYPoints;
                menuXPoints[0] = 30;
                menuXPoints[1] = 30;
                menuXPoints[2] = 210;
                menuXPoints[3] = 210;
                menuYPoints[0] = menuTop - 10;
                menuYPoints[1] = menuTop + itemCounts[state] * 25 + 4;
                menuYPoints[2] = menuTop + itemCounts[state] * 25 + 4;
                menuYPoints[3] = menuTop - 10;

                // After this, xPoints and yPoints point at the box corners, so this frame's fade
                // overlay covers the box and not the whole screen.
                directGraphics.fillPolygon(xPoints, 0, yPoints, 0, 4, 0xC0606060);

                g.setColor(0xFFFF00);
                g.drawRect(30, menuTop - 10, 180, itemCounts[state] * 25 + 14);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                // Each label gets a black shadow one pixel right and down, and the selected one is
                // then redrawn in orange.
                for (int i = 0; i < itemCounts[state]; i++) {
                    g.setColor(0);
                    g.drawString(menuLabels[state][i], 121, menuTop + 25 * i + 1, 17);
                    g.setColor(0xFFFFFF);
                    g.drawString(menuLabels[state][i], 120, menuTop + 25 * i, 17);
                }
                g.setColor(0xFFA000);
                g.drawString(menuLabels[state][selectedIndex], 120, menuTop + 25 * selectedIndex, 17);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            }

            // State 7 = credits
            if (state == 7) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                directGraphics.fillTriangle(0, 0, 240, 0, 0, 320, 0xC0606060);
                directGraphics.fillTriangle(240, 320, 240, 0, 0, 320, 0xC0606060);
                g.setColor(0xFFFF00);
                g.drawRect(0, 0, 239, 319);
                g.setColor(0xFFFFFF);
                drawCredits(g, 0);
            }
        }

        // Each frame moves the alpha by one step and stops at either end, so a full fade takes 15
        // frames. For example, level 14 gives color 0xE0000000.
        if (fadeStep != 0) {
            fadeLevel += fadeStep;
            directGraphics.fillPolygon(xPoints, 0, yPoints, 0, 4, fadeLevel << 28);
            if (fadeLevel == 15 || fadeLevel == 0) {
                fadeStep = 0;
            }
        }

        // Reached only after a fade-out ends at 15. The next frames then fade back in over the
        // press-key state and restart its timer.
        if (fadeLevel == 15) {
            fadeStep = -1;
            state = -1;
            startTime = System.currentTimeMillis();
        }

        // Four black copies offset by one pixel outline the red prompt.
        if (state == -1 && System.currentTimeMillis() - startTime > 3000) {
            g.setColor(0);
            g.drawString(TrickSoccer.pressKeyStr, 119, 160, 17);
            g.drawString(TrickSoccer.pressKeyStr, 121, 160, 17);
            g.drawString(TrickSoccer.pressKeyStr, 120, 159, 17);
            g.drawString(TrickSoccer.pressKeyStr, 120, 161, 17);
            g.setColor(255, 50, 50);
            g.drawString(TrickSoccer.pressKeyStr, 120, 160, 17);
        }

        g.translate(0, 0);
    }

    /**
     * yOffset is taken from both x and y. With 0, the lines are centred at x 120 with tops at 124,
     * 160, 178 and 196.
     */
    private static void drawCredits(Graphics g, int yOffset) {
        g.drawString(creditLine0, 120 - yOffset, 124 - yOffset, 17);
        g.drawString(creditLine1, 120 - yOffset, 160 - yOffset, 17);
        g.drawString(creditLine2, 120 - yOffset, 178 - yOffset, 17);
        g.drawString(creditLine3, 120 - yOffset, 196 - yOffset, 17);
    }

    public final void keyPressed(int key) {
        if (!keyArmed) return;
        keyArmed = false;

        // Any key dismisses credits
        if (state == 7) {
            state = 0;
            selectedIndex = 0;
            return;
        }

        if (state == -3) {
            // A second key while the splash is fading out skips the rest of the fade and goes
            // straight to the clear press-key state.
            if (fadeStep == 1) {
                state = -1;
                startTime = System.currentTimeMillis();
                fadeLevel = 0;
                fadeStep = 0;
                return;
            }
            // Starts the fade-out; drawFrame switches to state -1 once the level reaches 15.
            fadeStep = 1;
            return;
        }

        if (state == -1) {
            state = 0;
            fadeStep = 0;
            fadeLevel = 0;
            return;
        }

        // On help pages, -1/2 and -2/8 only set the scroll direction until release, and any other
        // key goes back to the topic list with its selection kept.
        if (state >= 8) {
            switch (key) {
                case -2:
                case Canvas.KEY_NUM8:
                    scrollSpeed = -4;
                    return;
                case -1:
                case Canvas.KEY_NUM2:
                    scrollSpeed = 4;
                    return;
                default:
                    state = 3;
            }
            return;
        }

        switch (key) {
            case -7:
                if (state == 7) {
                    state = 0;
                }
                return;

            case -1:
            case Canvas.KEY_NUM2:
                // Moving up from row 0 wraps to the last row of the current menu.
                if (--selectedIndex < 0) {
                    selectedIndex = (byte) (itemCounts[state] - 1);
                }
                return;

            case -2:
            case Canvas.KEY_NUM8:
                // Moving down past the last row falls through to the reset below, which wraps the
                // selection to row 0.
                if (++selectedIndex <= itemCounts[state] - 1) return;
                break;

            case -5:
            case -4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
                // In every menu with a "BACK" row, that row is index 3, and choosing it returns to
                // the parent menu.
                switch (state) {
                    case 0:
                        if (selectedIndex == 0) state = 1;
                        else if (selectedIndex == 1) state = 5;
                        else if (selectedIndex == 2) state = 3;
                        else if (selectedIndex == 3) state = 7;
                        else if (selectedIndex == 4) TrickSoccer.setAppState(TrickSoccer.STATE_QUIT);
                        break;

                    // Saves the mode and asks for difficulty. The mode is used only once a
                    // difficulty is chosen.
                    case 1:
                        if (selectedIndex == 3) { state = 0; break; }
                        state = 2;
                        modeIndex = selectedIndex;
                        break;

                    case 2:
                        if (selectedIndex == 3) { state = 1; break; }
                        // Shows the one-row wait notice, stores the difficulty and its label, then
                        // starts the game for the saved mode.
                        state = 4;
                        TrickSoccer.difficulty = selectedIndex;
                        switch (selectedIndex) {
                            case 0: TrickSoccer.difficultyName = easyStr; break;
                            case 1: TrickSoccer.difficultyName = normalStr; break;
                            case 2: TrickSoccer.difficultyName = hardStr; break;
                        }
                        if (modeIndex == 2) TrickSoccer.setAppState(TrickSoccer.STATE_START_FOOTBAG);
                        if (modeIndex == 0) TrickSoccer.setAppState(TrickSoccer.STATE_START_KICKOFF);
                        if (modeIndex == 1) TrickSoccer.setAppState(TrickSoccer.STATE_START_PENALTY);
                        break;

                    case 3:
                        if (selectedIndex == 3) { state = 0; break; }
                        // Help pages are states 8 to 10 in menu order, and each opens at the top
                        // with scrolling stopped.
                        state = (byte) (8 + selectedIndex);
                        scrollSpeed = 0;
                        scrollOffset = 0;
                        break;

                    case 5:
                        if (selectedIndex == 3) { state = 0; break; }
                        // Configures the static HighScoreCanvas fields before handing over the
                        // screen.
                        HighScoreCanvas.currentMode = selectedIndex;
                        HighScoreCanvas.nameEntryActive = false;
                        HighScoreCanvas.screenState = 3;
                        TrickSoccer.setAppState(TrickSoccer.STATE_START_HISCORE);
                        break;

                    default:
                        break;
                }
                break;

            default:
                return;
        }
        // Reached after a selection or a down-wrap, so the next menu opens on its first row.
        selectedIndex = 0;
    }

    public final void keyReleased(int key) {
        // Releasing any key re-arms input. Releasing an up or down key on a help page also stops
        // the scroll.
        keyArmed = true;
        if (state >= 8) {
            switch (key) {
                case -2:
                case -1:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM8:
                    scrollSpeed = 0;
                    break;
                default:
                    break;
            }
        }
    }

    public final void hideNotify() {
        // Re-arms input, because a key release that happens while the canvas is hidden may not be
        // delivered.
        keyArmed = true;
        super.hideNotify();
    }
}
