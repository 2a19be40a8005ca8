/*
 * Shows and keeps the top-five score tables for three game modes and takes a name when a new
 * record is set. The constructor binds the current* aliases to the tables for currentMode, loads
 * every mode from a record store, and starts name entry only when pendingScore beats rank 1. paint
 * renders into a shared off-screen buffer and picks the view from screenState: 3 for the table or
 * name entry, 4 to 6 for validation hints. keyPressed moves a cursor over a letter grid, checks
 * and inserts the name, or resets the current table; each change is written back by saveScores.
 * timer counts painted frames and gates key handling.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import game.TrickSoccer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class HighScoreCanvas extends Canvas
{
    /**
     * Incremented once per drawn frame; key handlers ignore input until it reaches 10 and reset it
     * after acting, so each screen swallows early presses.
     */
    public int timer = 0;
    /**
     * Each table is ranked best first, with five entries per mode. The kickoff, penalty and footbag
     * sets belong to modes 0, 1 and 2.
     */
    public static int[] kickoffScores = { 0, 0, 0, 0, 0 };
    public static int[] penaltyScores = { 0, 0, 0, 0, 0 };
    public static int[] footbagScores = { 0, 0, 0, 0, 0 };
    /**
     * Names are padded to 10 characters because saveScores copies exactly 10 bytes per name and
     * drawHighScores cuts to substring(0, 10).
     */
    public static String[] kickoffNames = { "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    " };
    public static String[] penaltyNames = { "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    " };
    public static String[] footbagNames = { "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    " };
	
	/**
	 * Break ties between equal scores when a new entry is inserted; each is stored in the last
	 * byte of its 15-byte slot.
	 */
	public static byte[] kickoffDifficulties = { 0,0,0,0,0 };
	public static byte[] penaltyDifficulties = { 0,0,0,0,0 };
	public static byte[] footbagDifficulties = { 0,0,0,0,0 };
	
    private final static String[] difficultyLabels = { Strings.get("EASY"), Strings.get("NORMAL"), Strings.get("HARD") };
    public final static String kickoffLabel = Strings.get("KICKOFF_STR");
    public final static String penaltyLabel = Strings.get("PENALTY_STR");
    public final static String footbagLabel = Strings.get("FOOTBAG_STR");
    public final static String resetLabel = Strings.get("RESET_STR");
    public final static String newHighLabel = Strings.get("NEWHIGH_STR");
    public final static String enterNameLabel = Strings.get("ENTERNAME_STR");
    public final static String okLabel = Strings.get("OK_STR");
    public final static String deleteLabel = Strings.get("DEL_STR");
    private final static String scoreLabel = Strings.get("SCORE_STR") + " ";
    private final static String nameLabel = Strings.get("NAME_STR") + " ";
    public final static String notLongLine1 = Strings.get("NOT_LONG1");
    public final static String notLongLine2 = Strings.get("NOT_LONG2");
    public final static String notLongLine3 = Strings.get("NOT_LONG3");
    public final static String tooManyLine1 = Strings.get("TOO_MANY1");
    public final static String tooManyLine2 = Strings.get("TOO_MANY2");
    public final static String tooManyLine3 = Strings.get("TOO_MANY3");
    public final static String oneWordLine1 = Strings.get("ONE_WORD1");
    public final static String oneWordLine2 = Strings.get("ONE_WORD2");
    public final static String oneWordLine3 = Strings.get("ONE_WORD3");
    /**
     * Appended to the mode label to form the heading of the table.
     */
    public final static String topScoreSuffix = " " + Strings.get("TOPSCORE_STR");
    /**
     * Aliases to one mode's arrays, set in the constructor; writes through them change the static
     * tables that saveScores serialises.
     */
    public static int[] currentScores;
    public static String[] currentNames;
	public static byte[] currentDifficulties;
    public static String currentModeLabel;
    public String enteredName;
    /**
     * Must be set before construction; 0, 1 and 2 select kickoff, penalty and footbag, and any
     * other value keeps the previous aliases.
     */
    public static int currentMode;
    /**
     * Score waiting to be ranked; after insertion it holds the score pushed off the bottom of the
     * table.
     */
    public static int pendingScore;
    public static boolean nameEntryActive;
    /**
     * Highlighted cell: a letter, a digit, '(' for OK or ')' for DEL.
     */
    public char cursorChar;
    /**
     * Shared index reused by the drawing, insertion and record loops; drawNameChar also uses it as
     * the column counter.
     */
    public int charIndex = 0;
    /**
     * 3 shows the table or name entry; 4, 5 and 6 show the too-short, too-many-digits and one-word
     * hints; 1 and 2 only clear nameEntryActive when drawn.
     */
    public static int screenState;
    public static RecordStore recordStore;
    public byte[] recordBuffer;
    public int byteIndex;
    /**
     * Last accepted name; it pre-fills the next entry and is kept in the final 10 bytes of the
     * record.
     */
    public String savedName = "";
    
    public HighScoreCanvas() {
        this.timer = 0;
        this.savedName = "";
        this.setFullScreenMode(true);
        try {
            Image.createImage("/main.png");
        }
        catch (Exception ex) {
            System.out.println("exception: " + ex);
        }
        // Any other mode value leaves the current* aliases as they were.
        switch (currentMode) {
            default: {
                break;
            }
            case 0: {
                currentModeLabel = kickoffLabel;
                currentScores = kickoffScores;
                currentNames = kickoffNames;
				currentDifficulties = kickoffDifficulties;
                break;
            }
            case 1: {
                currentModeLabel = penaltyLabel;
                currentScores = penaltyScores;
                currentNames = penaltyNames;
				currentDifficulties = penaltyDifficulties;
                break;
            }
            case 2: {
                currentModeLabel = footbagLabel;
                currentScores = footbagScores;
                currentNames = footbagNames;
				currentDifficulties = footbagDifficulties;
                break;
            }
        }
        // loadScores overwrites array elements in place, so the aliases bound above still point at
        // the freshly loaded values.
        loadScores();
        HighScoreCanvas.nameEntryActive = true;
        // nameEntryActive was just set true, so only a null table takes this branch.
        if (!HighScoreCanvas.nameEntryActive || currentScores == null) {
            HighScoreCanvas.nameEntryActive = false;
        }
        else if (pendingScore > currentScores[0]) {
            this.cursorChar = 'A';
            this.enteredName = new String(this.savedName);
            HighScoreCanvas.screenState = 3;
        }
        else {
            HighScoreCanvas.nameEntryActive = false;
            // Without a record, the table is shown unless state 1 was already set.
            if (HighScoreCanvas.screenState != 1) {
                HighScoreCanvas.screenState = 3;
            }
        }
        this.updateRankings();
        this.timer = 0;
    }
    
    public final void paint(final Graphics graphics) {
        // Drawing into TrickSoccer.buffer and blitting it in one call means the screen only ever
        // shows a finished frame.
        final Image buffer = TrickSoccer.buffer;
        this.drawScreen(buffer.getGraphics());
        graphics.drawImage(buffer, 0, 0, 0);
    }
    
    private void drawScreen(final Graphics graphics) {
        graphics.translate(0, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setClip(0, 0, 240, 320);
        // Darkens the whole screen with a translucent ARGB fill over the polygon whose corners
        // TrickSoccer supplies, then draws a yellow border.
        DirectUtils.getDirectGraphics(graphics).fillPolygon(TrickSoccer.xPointsFull, 0, TrickSoccer.yPointsFull, 0, 4, 0xC0606060);
        graphics.setColor(0xFFFF00);
        graphics.drawRect(0, 0, 239, 318);
        // In state 3, nameEntryActive decides between the table and the name-entry grid.
        if (HighScoreCanvas.screenState == 3) {
            if (!HighScoreCanvas.nameEntryActive) {
                drawHighScores(graphics);
            }
            else {
                this.drawNameEntry(graphics);
            }
        }
        else if (HighScoreCanvas.screenState == 4) {
            drawNotLongHint(graphics);
        }
        else if (HighScoreCanvas.screenState == 5) {
            drawTooManyHint(graphics);
        }
        else if (HighScoreCanvas.screenState == 6) {
            drawOneWordHint(graphics);
        }
        else if (HighScoreCanvas.screenState == 1) {
            HighScoreCanvas.nameEntryActive = false;
        }
        else if (HighScoreCanvas.screenState == 2) {
            HighScoreCanvas.nameEntryActive = false;
        }
        else if (HighScoreCanvas.screenState == 3) {
            HighScoreCanvas.nameEntryActive = false;
            drawHighScores(graphics);
        }
        ++this.timer;
        graphics.translate(0, 0);
    }
    
    private static void drawNotLongHint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.setColor(255, 255, 255);
        // Anchor 17 is TOP|HCENTER, so each of the three lines is centred, 24 pixels below the one
        // before.
        graphics.drawString(HighScoreCanvas.notLongLine1, 118, 23, 17);
        graphics.drawString(HighScoreCanvas.notLongLine2, 118, 47, 17);
        graphics.drawString(HighScoreCanvas.notLongLine3, 118, 71, 17);
    }
    
    private static void drawTooManyHint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.setColor(255, 255, 255);
        graphics.drawString(HighScoreCanvas.tooManyLine1, 118, 23, 17);
        graphics.drawString(HighScoreCanvas.tooManyLine2, 118, 47, 17);
        graphics.drawString(HighScoreCanvas.tooManyLine3, 118, 71, 17);
    }
    
    private static void drawOneWordHint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.setColor(255, 255, 255);
        graphics.drawString(HighScoreCanvas.oneWordLine1, 118, 23, 17);
        graphics.drawString(HighScoreCanvas.oneWordLine2, 118, 47, 17);
        graphics.drawString(HighScoreCanvas.oneWordLine3, 118, 71, 17);
    }
    
    private static void drawHighScores(final Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.drawString(HighScoreCanvas.currentModeLabel + HighScoreCanvas.topScoreSuffix, 120, 10, 17);
        int shown = 0;
        // The loop runs once, so only rank 1 of the current table is shown.
        for (int i = 0; i < 1; ++i) {
            HighScoreCanvas.currentNames[0] = HighScoreCanvas.currentNames[0].substring(0, 10);
            // A name still equal to the default padding counts as empty, and "-----" is drawn in
            // its place.
            if (HighScoreCanvas.currentNames[0].compareTo("PLAYER    ") != 0) {
                ++shown;
                graphics.setColor(0xFFFFFF);
                graphics.drawString(HighScoreCanvas.currentNames[0].trim(), 120, 48, 17);
                graphics.drawString(Integer.toString(HighScoreCanvas.currentScores[0]), 120, 68, 17);
            }
        }
        if (shown == 0) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString("-----", 120, 48, 17);
        }
        graphics.setColor(0xFFFFFF);
        // Anchor 40 is BOTTOM|RIGHT, so the reset hint sits in the bottom-right corner.
        graphics.drawString(HighScoreCanvas.resetLabel, 233, 315, 40);
    }
    
    // '(' selects OK and ')' selects DEL
    private void drawNameEntry(final Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.drawString(HighScoreCanvas.newHighLabel, 120, 58, 17);
        graphics.drawString(HighScoreCanvas.enterNameLabel, 120, 84, 17);
        this.charIndex = 0;
        // Each row resets charIndex so its first cell starts at x = 48; digits start at index 1,
        // so '0' is drawn at x = 60.
        for (char c = 'A'; c <= 'M'; ++c) {
            this.drawNameChar(graphics, c, 122);
        }
        this.charIndex = 0;
        for (char c = 'N'; c <= 'Z'; ++c) {
            this.drawNameChar(graphics, c, 146);
        }
        this.charIndex = 1;
        for (char c = '0'; c <= '9'; ++c) {
            this.drawNameChar(graphics, c, 170);
        }
        if (this.cursorChar == '(') {
            graphics.setColor(0xFFA000);
        }
        else {
            graphics.setColor(0xFFFFFF);
        }
        graphics.drawString(HighScoreCanvas.okLabel, 78, 192, 17);
        if (this.cursorChar == ')') {
            graphics.setColor(0xFFA000);
        }
        else {
            graphics.setColor(0xFFFFFF);
        }
        // DEL is moved left by its own width so it ends short of x = 162 and balances OK at x =
        // 78.
        graphics.drawString(HighScoreCanvas.deleteLabel, 162 - graphics.getFont().stringWidth(HighScoreCanvas.deleteLabel), 192, 17);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(this.enteredName, 120, 218, 17);
    }
    
    private void drawNameChar(Graphics graphics, final char c, final int y) {
        char shown = c;
        if (c == ':') {
            shown = '.';
        }
        if (c == ';') {
            shown = '_';
        }
        if (c == '<') {
            shown = '!';
        }
        if (this.cursorChar == c) {
            graphics.setColor(0xFFA000);
        }
        else {
            graphics.setColor(0xFFFFFF);
        }
        graphics.drawString(String.valueOf(shown), 48 + this.charIndex * 12, y - 2, 17);
        // Each call moves the next cell 12 pixels right.
        ++this.charIndex;
    }
    
    public final void keyPressed(final int key) {
        // On a hint screen, any key after 10 frames returns to state 3, and because
        // nameEntryActive is unchanged the entry grid reappears.
        if (HighScoreCanvas.screenState == 5 || HighScoreCanvas.screenState == 6 || HighScoreCanvas.screenState == 4) {
            if (this.timer < 10) {
                return;
            }
            this.timer = 0;
            HighScoreCanvas.screenState = 3;
        }
        else if (!HighScoreCanvas.nameEntryActive) {
            if (this.timer < 10) {
                return;
            }
            switch (HighScoreCanvas.screenState) {
                case 3: {
                    if (this.timer < 10) {
                        return;
                    }
                    // Any key other than -7 leaves the table.
                    if (HighScoreCanvas.nameEntryActive || key != -7) {
                        TrickSoccer.setAppState(TrickSoccer.STATE_STOP_HISCORE);
                        return;
                    }
                    // Key -7 resets all five ranks of the current mode to the default name and 0,
                    // then saves.
                    this.timer = 0;
                    final int[] clearedScores = { 0, 0, 0, 0, 0 };
                    for (this.charIndex = 0; this.charIndex < 5; ++this.charIndex) {
                        switch (currentMode) {
                            default: {
                                continue;
                            }
                            case 0: {
                                kickoffNames[this.charIndex] = new String("PLAYER    ");
                                kickoffScores[this.charIndex] = clearedScores[this.charIndex];
                                continue;
                            }
                            case 1: {
                                penaltyNames[this.charIndex] = new String("PLAYER    ");
                                penaltyScores[this.charIndex] = clearedScores[this.charIndex];
                                continue;
                            }
                            case 2: {
                                footbagNames[this.charIndex] = new String("PLAYER    ");
                                footbagScores[this.charIndex] = clearedScores[this.charIndex];
                                continue;
                            }
                        }
                    }
                    // With no break, control falls into case 1; timer was just reset to 0, so that
                    // check returns and the cleared table stays on screen.
                    this.saveScores();
                }
                case 1: {
                    if (this.timer < 10) {
                        return;
                    }
                }
                // States 1 and 2 leave the high-score screen once 10 frames have passed.
                case 2: {
                    if (this.timer < 10) {
                        return;
                    }
                    TrickSoccer.setAppState(TrickSoccer.STATE_STOP_HISCORE);
                }
                default: {}
            }
        }
        else {
            // Each negative key code is paired with a keypad digit: 5 selects, 4 and 6 move left
            // and right, 2 and 8 move up and down.
            switch (key) {
                default: {
                    return;
                }
                case -5:
                case Canvas.KEY_NUM5: {
                    if (this.timer < 10) {
                        return;
                    }
                    if (!HighScoreCanvas.nameEntryActive) {
                        TrickSoccer.setAppState(TrickSoccer.STATE_STOP_HISCORE);
                    }
                    // OK runs three checks in order. A non-space after a space gives state 6, as
                    // in "AB CD". A first word shorter than 4 gives state 4, as in "ABC". More
                    // than 6 digits gives state 5. Resetting timer keeps each hint up for at least
                    // 10 frames.
                    if (this.cursorChar == '(') {
                        this.timer = 0;
                        int spaces = 0;
                        for (this.charIndex = 0; this.charIndex < this.enteredName.length(); ++this.charIndex) {
                            if (this.enteredName.charAt(this.charIndex) == ' ') {
                                ++spaces;
                            }
                            else if (spaces != 0) {
                                HighScoreCanvas.screenState = 6;
                                return;
                            }
                        }
                        int digits = 0;
                        for (this.charIndex = 0; this.charIndex < this.enteredName.length() && this.enteredName.charAt(this.charIndex) != ' '; ++this.charIndex) {}
                        if (this.charIndex < 4) {
                            HighScoreCanvas.screenState = 4;
                            return;
                        }
                        for (this.charIndex = 0; this.charIndex < this.enteredName.length(); ++this.charIndex) {
                            if (this.enteredName.charAt(this.charIndex) >= '0' && this.enteredName.charAt(this.charIndex) <= '9') {
                                ++digits;
                            }
                        }
                        if (digits > 6) {
                            HighScoreCanvas.screenState = 5;
                            return;
                        }
                        this.savedName = null;
                        System.gc();
                        this.savedName = new String(this.enteredName);
                        // A valid name has at least 4 characters, so six spaces of padding make it
                        // at least 10 long, which saveScores needs when it copies 10 bytes.
                        this.enteredName += "      ";
                        byte entryDifficulty = TrickSoccer.difficulty;
                        // insert the new entry, shifting the lower ones down
                        for (this.charIndex = 0; this.charIndex < 5; ++this.charIndex) {
                            // enteredName, pendingScore and entryDifficulty carry the entry
                            // being inserted. Each swap puts the displaced rank into them so it
                            // moves down one place. After rank 5 they hold the entry that fell off
                            // the end. An equal score goes above entries with a lower difficulty.
                            if (pendingScore > currentScores[this.charIndex] || (pendingScore == currentScores[this.charIndex] && entryDifficulty > currentDifficulties[this.charIndex])) {
                                // For example, with scores 90, 70, 50, 30, 10 and pendingScore 60,
                                // ranks 3 to 5 are displaced in turn, giving 90, 70, 60, 50, 30
                                // with 10 dropped.
                                final String displacedName = currentNames[this.charIndex];
                                final int displacedScore = currentScores[this.charIndex];
								final byte displacedDifficulty = currentDifficulties[this.charIndex];
                                currentNames[this.charIndex] = this.enteredName;
                                currentScores[this.charIndex] = pendingScore;
								currentDifficulties[this.charIndex] = entryDifficulty;
                                this.enteredName = displacedName;
                                pendingScore = displacedScore;
								entryDifficulty = displacedDifficulty;
                            }
                        }
                        // The loop leaves the dropped entry's name in enteredName, so it is
                        // cleared before the table is saved and shown.
                        this.enteredName = "";
                        this.saveScores();
                        HighScoreCanvas.nameEntryActive = false;
                        HighScoreCanvas.screenState = 3;
                        return;
                    }
                    if (this.cursorChar == ')') {
                        // DEL on an empty name does nothing.
                        if (this.enteredName.length() > 0) {
                            this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);
                        }
                        return;
                    }
                    if (this.enteredName.length() < 10) {
                        if (this.cursorChar == ':') {
                            this.enteredName += '.';
                            return;
                        }
                        if (this.cursorChar == ';') {
                            this.enteredName += ' ';
                            return;
                        }
                        if (this.cursorChar == '<') {
                            this.enteredName += '!';
                            return;
                        }
                        this.enteredName += this.cursorChar;
                        return;
                    }
                    return;
                }
                case -3:
                case Canvas.KEY_NUM4: {
                    // Left wraps within each row (A to M, N to Z, 0 to 9), and between OK and DEL
                    // it simply toggles.
                    if (this.cursorChar == 'A') {
                        this.cursorChar = 'M';
                        return;
                    }
                    if (this.cursorChar == 'N') {
                        this.cursorChar = 'Z';
                        return;
                    }
                    if (this.cursorChar == '0') {
                        this.cursorChar = '9';
                        return;
                    }
                    if (this.cursorChar == '(') {
                        this.cursorChar = ')';
                        return;
                    }
                    if (this.cursorChar == ')') {
                        this.cursorChar = '(';
                        return;
                    }
                    --this.cursorChar;
                    return;
                }
                case -4:
                case Canvas.KEY_NUM6: {
                    // Right wraps within each row the same way, and again toggles between OK and
                    // DEL.
                    if (this.cursorChar == 'M') {
                        this.cursorChar = 'A';
                        return;
                    }
                    if (this.cursorChar == 'Z') {
                        this.cursorChar = 'N';
                        return;
                    }
                    if (this.cursorChar == '9') {
                        this.cursorChar = '0';
                        return;
                    }
                    if (this.cursorChar == '(') {
                        this.cursorChar = ')';
                        return;
                    }
                    if (this.cursorChar == ')') {
                        this.cursorChar = '(';
                        return;
                    }
                    ++this.cursorChar;
                    return;
                }
                case -1:
                case Canvas.KEY_NUM2: {
                    // Up from OK lands on '3' and from DEL on '9'; the top row goes to OK for A–G
                    // and to DEL for H–M.
                    if (this.cursorChar == '(') {
                        this.cursorChar = '3';
                    }
                    else if (this.cursorChar == ')') {
                        this.cursorChar = '9';
                    }
                    else if (this.cursorChar >= 'A' && this.cursorChar <= 'G') {
                        this.cursorChar = '(';
                    }
                    else if (this.cursorChar >= 'H' && this.cursorChar <= 'M') {
                        this.cursorChar = ')';
                    }
                    else if (this.cursorChar >= 'N' && this.cursorChar <= 'Z') {
                        // 13 is the row width, so this moves straight up one row, e.g. 'P'
                        // to 'C'.
                        this.cursorChar -= 13;
                    }
                    else {
                        // A digit moves up to the letter at the same offset, so '4' becomes 'R'.
                        this.cursorChar = (char)('N' + (this.cursorChar - '0'));
                    }
                    // Clamps any code between '9' and '=' back to '9'.
                    if (this.cursorChar > '9' && this.cursorChar < '=') {
                        this.cursorChar = '9';
                        return;
                    }
                    break;
                }
                case Canvas.KEY_NUM8:
                case -2: {
                    // Down from OK lands on 'D' and from DEL on 'J'; A–M move to the next row.
                    if (this.cursorChar == '(') {
                        this.cursorChar = 'D';
                    }
                    else if (this.cursorChar == ')') {
                        this.cursorChar = 'J';
                    }
                    else if (this.cursorChar >= 'A' && this.cursorChar <= 'M') {
                        this.cursorChar += 13;
                    }
                    else if (this.cursorChar >= 'N' && this.cursorChar <= 'Z') {
                        // 'N' to 'W' map to '0' to '9', while 'X', 'Y' and 'Z' give ':', ';' and
                        // '<', which the check below clamps to '9'.
                        this.cursorChar = (char)('0' + (this.cursorChar - 'N'));
                    }
                    else if (this.cursorChar >= '0' && this.cursorChar <= '6') {
                        // Digits '0' to '6' go down to OK, and '7' to '9' go to DEL.
                        this.cursorChar = '(';
                    }
                    else {
                        this.cursorChar = ')';
                    }
                    if (this.cursorChar > '9' && this.cursorChar < '=') {
                        this.cursorChar = '9';
                        return;
                    }
                }
            }
        }
    }
    
    // Record layout: 45 bytes per rank, 15 per mode (score as two 7-bit bytes,
    // 10 name bytes, difficulty); the last 10 bytes hold the last entered name.
    private void saveScores() {
        // The five ranks fill bytes 0 to 224, the saved name fills the last 10 bytes, and bytes
        // 225 to 229 stay zero.
        this.recordBuffer = new byte[240];
        for (this.charIndex = 0; this.charIndex < 5; ++this.charIndex) {
            // Bits 7 to 13 go in the first byte and the low 7 bits in the second, so 300 is stored
            // as 2 and 44. Scores up to 16383 round-trip, and both bytes stay non-negative for
            // loadScores.
            this.recordBuffer[45 * this.charIndex] = (byte)((kickoffScores[this.charIndex] & 0x3F80) >> 7);
            this.recordBuffer[45 * this.charIndex + 1] = (byte)(kickoffScores[this.charIndex] & 0x7F);
            // Only the first 10 bytes of the name are copied, which relies on names being at least
            // 10 characters long.
            final byte[] kickoffNameBytes = kickoffNames[this.charIndex].getBytes();
            for (this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                this.recordBuffer[45 * this.charIndex + 2 + this.byteIndex] = kickoffNameBytes[this.byteIndex];
            }
			// Bytes 12 and 13 of each slot stay zero, and byte 14 holds the difficulty.
			this.recordBuffer[45*this.charIndex + 14] = kickoffDifficulties[this.charIndex];
			this.recordBuffer[15 + 45 * this.charIndex] = (byte)((penaltyScores[this.charIndex] & 0x3F80) >> 7);
            this.recordBuffer[15 + 45 * this.charIndex + 1] = (byte)(penaltyScores[this.charIndex] & 0x7F);
            final byte[] penaltyNameBytes = penaltyNames[this.charIndex].getBytes();
            for (this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                this.recordBuffer[15 + 45 * this.charIndex + 2 + this.byteIndex] = penaltyNameBytes[this.byteIndex];
            }
			this.recordBuffer[15 + 45*this.charIndex + 14] = penaltyDifficulties[this.charIndex];
            this.recordBuffer[30 + 45 * this.charIndex] = (byte)((footbagScores[this.charIndex] & 0x3F80) >> 7);
            this.recordBuffer[30 + 45 * this.charIndex + 1] = (byte)(footbagScores[this.charIndex] & 0x7F);
            final byte[] footbagNameBytes = footbagNames[this.charIndex].getBytes();
            for (this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                this.recordBuffer[30 + 45 * this.charIndex + 2 + this.byteIndex] = footbagNameBytes[this.byteIndex];
            }
			this.recordBuffer[30 + 45*this.charIndex + 14] = footbagDifficulties[this.charIndex];
        }
        final byte[] savedNameBytes = this.savedName.getBytes();
        for (this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
            // A saved name shorter than 10 bytes is padded with spaces.
            if (this.byteIndex >= savedNameBytes.length) {
                this.recordBuffer[this.recordBuffer.length - 10 + this.byteIndex] = ' ';
            }
            else {
                this.recordBuffer[this.recordBuffer.length - 10 + this.byteIndex] = savedNameBytes[this.byteIndex];
            }
        }
        try {
            // The store keeps a single record: record 1 is overwritten if it exists, otherwise it
            // is added. Any exception is swallowed, so a failed save changes only memory.
            HighScoreCanvas.recordStore = RecordStore.openRecordStore("TrickSoccer2008HiScores", true);
            if (HighScoreCanvas.recordStore.getNumRecords() > 0) {
                HighScoreCanvas.recordStore.setRecord(1, this.recordBuffer, 0, 240);
            }
            else {
                HighScoreCanvas.recordStore.addRecord(this.recordBuffer, 0, 240);
            }
            HighScoreCanvas.recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    private void loadScores() {
        try {
            HighScoreCanvas.recordStore = RecordStore.openRecordStore("TrickSoccer2008HiScores", true);
            if (HighScoreCanvas.recordStore.getNumRecords() > 0) {
                this.recordBuffer = HighScoreCanvas.recordStore.getRecord(1);
                if (this.recordBuffer != null) {
                    // Bytes 10 and 11 stay zero, so each rebuilt name has two trailing zero
                    // characters; drawHighScores cuts them off with substring(0, 10).
                    final byte[] nameBytes = new byte[12];
                    for (this.charIndex = 0; this.charIndex < 5; ++this.charIndex) {
                        // Reverses the 7-bit split: 2 and 44 give (2 << 7) + 44 = 300.
                        kickoffScores[this.charIndex] = (this.recordBuffer[45 * this.charIndex] << 7) + this.recordBuffer[45 * this.charIndex + 1];
                        for (this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                            nameBytes[this.byteIndex] = this.recordBuffer[45 * this.charIndex + 2 + this.byteIndex];
                        }
                        kickoffNames[this.charIndex] = new String(nameBytes);
						kickoffDifficulties[this.charIndex] = this.recordBuffer[45*this.charIndex + 14];
                        penaltyScores[this.charIndex] = (this.recordBuffer[15 + 45 * this.charIndex] << 7) + this.recordBuffer[15 + 45 * this.charIndex + 1];
                        for (this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                            nameBytes[this.byteIndex] = this.recordBuffer[15 + 45 * this.charIndex + 2 + this.byteIndex];
                        }
                        penaltyNames[this.charIndex] = new String(nameBytes);
						penaltyDifficulties[this.charIndex] = this.recordBuffer[15 + 45*this.charIndex + 14];
                        footbagScores[this.charIndex] = (this.recordBuffer[30 + 45 * this.charIndex] << 7) + this.recordBuffer[30 + 45 * this.charIndex + 1];
                        for (this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                            nameBytes[this.byteIndex] = this.recordBuffer[30 + 45 * this.charIndex + 2 + this.byteIndex];
                        }
                        footbagNames[this.charIndex] = new String(nameBytes);
						footbagDifficulties[this.charIndex] = this.recordBuffer[30 + 45*this.charIndex + 14];
                    }
                    for (this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                        nameBytes[this.byteIndex] = this.recordBuffer[this.recordBuffer.length - 10 + this.byteIndex];
                    }
                    final int index;
                    // The saved name ends at its first space, so "ABCD      " loads as "ABCD";
                    // with no space all 10 bytes are kept.
                    if ((index = new String(nameBytes).indexOf(' ')) == -1) {
                        this.savedName = new String(nameBytes).substring(0, 10);
                    }
                    else {
                        this.savedName = new String(nameBytes).substring(0, index);
                    }
                }
                else {
                    // An empty store, or a null record, gets the current default tables written so
                    // that record 1 exists.
                    this.saveScores();
                }
            }
            else {
                this.saveScores();
            }
            HighScoreCanvas.recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Adds to the penalty leader's score the footbag score listed under the same name, does the
     * same the other way round, then compares the two totals.
     */
    private void updateRankings() {
        final String penaltyLeader = penaltyNames[0];
        int penaltyLeaderTotal = penaltyScores[0];
        for (int i = 0; i < footbagNames.length; ++i) {
            if (penaltyLeader.compareTo(footbagNames[i]) == 0) {
                penaltyLeaderTotal += footbagScores[i];
                // Setting i to 1000 ends the loop at the first match.
                i = 1000;
            }
        }
        final String footbagLeader = footbagNames[0];
        int footbagLeaderTotal = footbagScores[0];
        for (int j = 0; j < penaltyNames.length; ++j) {
            if (footbagLeader.compareTo(penaltyNames[j]) == 0) {
                footbagLeaderTotal += penaltyScores[j];
                j = 1000;
            }
        }
        // On equal totals the penalty leader is chosen.
        if (penaltyLeaderTotal >= footbagLeaderTotal) {
            penaltyNames[0].substring(0, 10);
        }
        else {
            footbagNames[0].substring(0, 10);
        }
    }
    
    static {
        // Name entry starts off and screenState starts at 0 until a constructor sets them.
        HighScoreCanvas.nameEntryActive = false;
        HighScoreCanvas.screenState = 0;
    }
}
