/*
 * Plays kick-off rounds in the running game, in name order on one game. A soft key leaves without
 * a score, then a normal round checks each kick's score against where the ball stopped and the
 * pylon table, ending with the hand-off to the high scores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import game.TrickSoccer;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KickoffTest {

    @Test
    public void a_softKeyLeavesWithoutAScore() throws Exception {
        Phone.mainMenu();
        Phone.choose(0, 0, 0);
        Phone.waitFor(() -> Phone.screen() instanceof KickoffCanvas);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.screen() instanceof HighScoreCanvas);
        assertEquals(-1, HighScoreCanvas.pendingScore);
        assertEquals(false, HighScoreCanvas.nameEntryActive);
        // Choosing the first difficulty sets difficulty 0.
        assertEquals(0, TrickSoccer.difficulty);
        Phone.tableToMenu();
        // past the press-key screen of the rebuilt menu
        Phone.press(Phone.FIRE);
    }

    @Test
    public void b_kicksScoreTheFarthestPylonPassedThenResultsHandOnToModeZero() throws Exception {
        // The second difficulty gives five kicks against the medium pylons.
        Phone.choose(0, 0, 1);
        Phone.waitFor(() -> Phone.screen() instanceof KickoffCanvas);
        KickoffCanvas kickoff = Phone.midlet.kickoffCanvas;
        assertEquals(5, kickoff.kicksAllowed);
        assertTrue(KickoffCanvas.pylonX == KickoffCanvas.mediumPylonX);
        Phone.ballIconsShow(5);

        // up raises the arc
        Phone.hold(Phone.UP, 4);
        assertTrue(kickoff.arcIndex > 0);

        int total = 0;
        for (int kick = 0; kick < 5 && kickoff.scoreBudget > 0; kick++) {
            // A copy the lambda can capture, since kick changes.
            int before = kick;
            Phone.waitFor(() -> kickoff.ready && kickoff.phase == 0);
            // Each kick holds fire three ticks longer than the last, from 5 to 17, so the shots
            // differ.
            Phone.hold(Phone.FIRE, 5 + 3 * kick);
            Phone.waitFor(() -> kickoff.kickCount == before + 1);
            int expected = 0;
            for (int i = 1; i <= 8; i++) {
                // The ball's x is fixed point with 8 fraction bits; the last pylon whose x plus 5
                // the ball passed sets the kick's score.
                if (BallSprite.ballX >> 8 > KickoffCanvas.mediumPylonX[i] + 5) {
                    expected = KickoffCanvas.mediumPylonScores[i];
                }
            }
            total += expected;
            assertEquals(expected, KickoffCanvas.kickScores[kick]);
            assertEquals(total, kickoff.totalScore);
            // The budget starts at 250 and loses every point scored, and the loop stops early once
            // it is spent.
            assertEquals(250 - total, kickoff.scoreBudget);
            Phone.ballIconsShow(4 - before);
        }
        Phone.waitFor(() -> kickoff.showResults);
        // 100 for every kick left when the target was reached
        assertTrue(kickoff.kickCount == 5 || kickoff.scoreBudget <= 0);
        assertEquals(total + 100 * (5 - kickoff.kickCount), kickoff.totalScore);

        // any key hands the total on, a soft key too
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.screen() instanceof HighScoreCanvas);
        assertEquals(0, HighScoreCanvas.currentMode);
        assertEquals(kickoff.totalScore, HighScoreCanvas.pendingScore);
        // Name entry opens only for a positive total.
        assertEquals(kickoff.totalScore > 0, HighScoreCanvas.nameEntryActive);
    }
}
