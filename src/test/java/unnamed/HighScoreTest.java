/*
 * Plays name entry and the high-score tables through the running game, in name order on one game,
 * so each test starts from the tables and RMS records the one before left. handOff sets the
 * statics a results screen sets and waits for the high-score canvas, keys and hint drive the
 * on-screen keyboard, and the tests save, rank, reload, refuse and clear entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import game.TrickSoccer;

/**
 * Name order a_ to d_ is needed because each test relies on the screen and stored scores the
 * previous one left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoreTest {

    /**
     * Key codes the emulator sends for left and right; Phone defines only up, down, fire and the
     * soft keys.
     */
    private static final int LEFT = -3, RIGHT = -4;

    // Hands a score on to the high scores as a game's results screen does
    private static HighScoreCanvas handOff(int stopState, int score) throws Exception {
        // The same four steps FootbagCanvas.keyPressed takes on its results screen; screenState 3
        // is the state hint returns to after each refusal.
        HighScoreCanvas.pendingScore = score;
        HighScoreCanvas.nameEntryActive = true;
        HighScoreCanvas.screenState = 3;
        TrickSoccer.setAppState(stopState);
        Phone.waitFor(() -> Phone.midlet.hiscoreCanvas != null && Phone.screen() == Phone.midlet.hiscoreCanvas);
        // Ten ticks, 500 ms, let the entry screen's key delay pass before the first press.
        Phone.ticks(10);
        return Phone.midlet.hiscoreCanvas;
    }

    /**
     * Presses each key once and checks the cursor after each, so cursor needs one character per
     * key: in test a, RIGHT from A gives B, then LEFT twice wraps through A to M.
     */
    private static void keys(HighScoreCanvas entry, int[] keys, String cursor) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
            assertEquals(cursor.charAt(i), entry.cursorChar);
        }
    }

    // OK shows a hint, and a key after the delay returns to name entry, where fire waits again
    private static void hint(int screenState) throws Exception {
        // With the cursor on OK, fire refuses the name and shows the given hint state.
        Phone.press(Phone.FIRE);
        assertEquals(screenState, HighScoreCanvas.screenState);
        Phone.ticks(10);
        Phone.press(Phone.FIRE);
        assertEquals(3, HighScoreCanvas.screenState);
        assertTrue(HighScoreCanvas.nameEntryActive);
        Phone.ticks(10);
    }

    @Test
    public void a_nameEntryChecksTheNameThenRanksAndSavesIt() throws Exception {
        Phone.mainMenu();
        // Difficulty 1 is what the saved entry must record in kickoffDifficulties[0].
        TrickSoccer.difficulty = 1;
        HighScoreCanvas entry = handOff(TrickSoccer.STATE_STOP_KICKOFF, 300);
        assertTrue(HighScoreCanvas.nameEntryActive);
        assertEquals("", entry.enteredName);

        // rows A-M, N-Z and 0-9 wrap left and right; OK is '(' and DEL ')'
        keys(entry, new int[] {RIGHT, LEFT, LEFT, RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, RIGHT,
            Phone.UP, Phone.UP, Phone.UP, Phone.UP, LEFT, Phone.DOWN}, "BAMAN0()9WJ)(D");

        // The cursor was left on D: fire types it, left moves to C, and fire types C.
        Phone.press(Phone.FIRE);
        Phone.press(LEFT);
        Phone.press(Phone.FIRE);
        assertEquals("DC", entry.enteredName);
        // Up from C reaches OK, and OK on the two-letter name shows hint 4.
        Phone.press(Phone.UP);
        hint(4);

        // Up from OK lands on 3, and seven fires type it to make a nine-character name.
        Phone.press(Phone.UP);
        for (int i = 0; i < 7; i++) {
            Phone.press(Phone.FIRE);
        }
        assertEquals("DC3333333", entry.enteredName);
        Phone.press(Phone.DOWN);
        hint(5);

        // the keyboard has no space; a name of two words is refused all the same
        entry.enteredName = "ABCD EF";
        hint(6);

        // Right moves from OK to DEL, three deletes strip F, E and the space to leave ABCD, and
        // left returns to OK.
        Phone.press(RIGHT);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.FIRE);
        }
        Phone.press(LEFT);
        Phone.press(Phone.FIRE);
        assertFalse(HighScoreCanvas.nameEntryActive);
        assertEquals("ABCD      ", HighScoreCanvas.kickoffNames[0]);
        assertEquals(300, HighScoreCanvas.kickoffScores[0]);
        assertEquals(1, HighScoreCanvas.kickoffDifficulties[0]);
        // the entry that falls off the table leaves the game's difficulty as it was
        assertEquals(1, TrickSoccer.difficulty);

        RecordStore store = RecordStore.openRecordStore("TrickSoccer2008HiScores", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // The score is held in the first two bytes with the high part shifted by 7: 300 is 2 << 7
        // plus 44.
        assertEquals(300, (record[0] << 7) + record[1]);
        assertEquals("ABCD      ", new String(record, 2, 10));
        // The same padded name appears again 230 bytes in.
        assertEquals("ABCD      ", new String(record, 230, 10));
    }

    @Test
    public void b_aHigherScoreRanksAboveAndANewCanvasReadsTheTableBack() throws Exception {
        Phone.tableToMenu();
        TrickSoccer.difficulty = 0;
        // Difficulty 0 this time, and 400 beats the stored 300.
        HighScoreCanvas entry = handOff(TrickSoccer.STATE_STOP_KICKOFF, 400);
        // the last saved name is offered again
        assertEquals("ABCD", entry.enteredName);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertFalse(HighScoreCanvas.nameEntryActive);

        // as after a restart, the tables come back from RMS
        HighScoreCanvas.kickoffScores = new int[5];
        HighScoreCanvas.kickoffNames = new String[] {"", "", "", "", ""};
        Phone.tableToMenu();
        // Menu item 1 then item 0 opens the kickoff table for viewing, not for entry.
        Phone.choose(1, 0);
        Phone.waitFor(() -> Phone.screen() instanceof HighScoreCanvas);
        assertFalse(HighScoreCanvas.nameEntryActive);
        assertEquals(400, HighScoreCanvas.kickoffScores[0]);
        assertEquals(300, HighScoreCanvas.kickoffScores[1]);
        assertEquals("ABCD", HighScoreCanvas.kickoffNames[1].trim());
        assertEquals(0, HighScoreCanvas.kickoffScores[2]);
    }

    @Test
    public void c_aScoreNotAboveTheTopGoesStraightToTheTable() throws Exception {
        Phone.tableToMenu();
        handOff(TrickSoccer.STATE_STOP_KICKOFF, 400);
        // Equalling the top score opens no entry, and 300 staying second shows nothing went in
        // above it.
        assertFalse(HighScoreCanvas.nameEntryActive);
        assertEquals(300, HighScoreCanvas.kickoffScores[1]);
    }

    @Test
    public void d_theRightSoftKeyClearsOnlyTheShownGame() throws Exception {
        Phone.tableToMenu();
        handOff(TrickSoccer.STATE_STOP_PENALTY, 50);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(50, HighScoreCanvas.penaltyScores[0]);
        Phone.tableToMenu();

        Phone.choose(0);
        Phone.waitFor(() -> Phone.screen() instanceof HighScoreCanvas);
        Phone.ticks(10);
        // Right soft resets only the kickoff table to zeros and the default name; the penalty row
        // and the screen stay.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, HighScoreCanvas.kickoffScores[0]);
        assertEquals("PLAYER    ", HighScoreCanvas.kickoffNames[0]);
        assertEquals(50, HighScoreCanvas.penaltyScores[0]);
        assertTrue(Phone.screen() instanceof HighScoreCanvas);

        Phone.tableToMenu();
    }
}
