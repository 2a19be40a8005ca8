/*
 * Plays penalty rounds in the running game, in name order on one game. Two hard games check the
 * target sizes before each shot, then an easy game is checked shot by shot through to the hand-off
 * to the high scores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PenaltyTest {

    @Test
    public void a_hardTargetsStayTenSmallerShotAfterShotAndGameAfterGame() throws Exception {
        Phone.mainMenu();
        for (int game = 0; game < 2; game++) {
            // Play, penalty, then the third difficulty, hard.
            Phone.choose(0, 1, 2);
            Phone.waitFor(() -> Phone.screen() instanceof PenaltyCanvas);
            PenaltyCanvas penalty = Phone.midlet.penaltyCanvas;
            for (int shot = 1; shot <= 2; shot++) {
                // 10, 25, 50 and 75 points have radii 80, 70, 60 and 50, each 10 less on hard
                for (int i = 0; i < 5; i++) {
                    // (points + 5) / 25 gives 0, 1, 2 and 3 for 10, 25, 50 and 75, so the hard
                    // radii are 70, 60, 50 and 40; the check repeats after each shuffle and in a
                    // second game.
                    assertEquals(70 - 10 * ((PenaltyCanvas.targetPoints[i] + 5) / 25), PenaltyCanvas.targetRadius[i]);
                }
                // Two fires stop the horizontal arrow, then the vertical one, and shoot.
                Phone.press(Phone.FIRE);
                Phone.press(Phone.FIRE);
                // A final copy for the lambda to compare attempt against.
                int shots = shot;
                Phone.waitFor(() -> penalty.attempt == shots && penalty.kickFrame == 0);
                // the targets are shuffled just after kickFrame is cleared
                Phone.ticks(1);
            }
            // Right soft leaves mid-game and hands on -1 as the score.
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitFor(() -> Phone.screen() instanceof HighScoreCanvas);
            assertEquals(-1, HighScoreCanvas.pendingScore);
            Phone.tableToMenu();
            // past the press-key screen of the rebuilt menu
            Phone.press(Phone.FIRE);
        }
    }

    @Test
    public void b_aHitScoresItsTargetAMissScoresNothingThenResultsHandOnToModeOne() throws Exception {
        // Easy gives four shots and a budget of 125.
        Phone.choose(0, 1, 0);
        Phone.waitFor(() -> Phone.screen() instanceof PenaltyCanvas);
        PenaltyCanvas penalty = Phone.midlet.penaltyCanvas;
        Phone.ballIconsShow(4);

        // stop both arrows over the middle target
        Phone.waitFor(() -> Math.abs(penalty.arrowX + 6 - PenaltyCanvas.targetX[2]) <= 1);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Math.abs(penalty.arrowY + 6 - PenaltyCanvas.targetY[2]) <= 1);
        Phone.press(Phone.FIRE);
        // A hit records the index of the target struck; -1 means a miss.
        assertTrue(penalty.targetIndex >= 0);
        int points = PenaltyCanvas.targetPoints[penalty.targetIndex];
        Phone.ballIconsShow(3);
        Phone.waitFor(() -> penalty.kickFrame == 0);
        assertEquals(points, PenaltyCanvas.attemptScores[0]);
        assertEquals(points, penalty.totalScore);
        // The budget falls by each shot's points.
        assertEquals(125 - points, penalty.bonusLeft);

        // stopped at the left end, the crossing is clear of every target
        Phone.waitFor(() -> penalty.arrowX < 64 && penalty.arrowDx > 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(-1, penalty.targetIndex);
        Phone.waitFor(() -> penalty.kickFrame == 0);
        assertEquals(0, PenaltyCanvas.attemptScores[1]);
        assertEquals(points, penalty.totalScore);

        // Shoots wherever the arrows are until four attempts are used or the budget is spent.
        while (penalty.attempt < 4 && penalty.bonusLeft > 0) {
            Phone.press(Phone.FIRE);
            Phone.press(Phone.FIRE);
            Phone.waitFor(() -> penalty.kickFrame == 0);
        }
        Phone.waitFor(() -> penalty.showResults);
        // The points scored equal 125 minus the budget left, plus 100 for each unused attempt.
        assertEquals(125 - penalty.bonusLeft + 100 * (4 - penalty.attempt), penalty.totalScore);

        // any key hands the total on, a soft key too
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.screen() instanceof HighScoreCanvas);
        // Mode 1 is the penalty table.
        assertEquals(1, HighScoreCanvas.currentMode);
        assertEquals(penalty.totalScore, HighScoreCanvas.pendingScore);
        assertTrue(HighScoreCanvas.nameEntryActive);
    }
}
