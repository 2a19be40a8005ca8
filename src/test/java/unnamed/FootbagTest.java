package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FootbagTest {

    private static FootbagCanvas footbag;

    // Waits for the falling ball to enter the given height bands, then presses the kick key
    private static void kickAt(int key, int low, int high) throws Exception {
        Phone.waitFor(() -> BallSprite.ballVelY > 0 && BallSprite.getHeightLevel() >= low
            && BallSprite.getHeightLevel() <= high);
        Phone.keys().keyPressed(key);
        Phone.keys().keyReleased(key);
    }

    // A kick connects: the ball goes back up and the ball's score grows by the kick's points
    private static void kickConnects(int key, int low, int high, int points) throws Exception {
        int before = footbag.ballPoints;
        kickAt(key, low, high);
        Phone.waitFor(() -> BallSprite.ballVelY < 0);
        assertEquals(before + points, footbag.ballPoints);
    }

    @Test
    public void kicksAtTheRightHeightsKeepTheBallUpAndScoreUntilTheResults() throws Exception {
        Phone.mainMenu();
        Phone.choose(0, 2, 0);
        Phone.waitFor(() -> Phone.screen() instanceof FootbagCanvas);
        footbag = Phone.midlet.footbagCanvas;
        assertEquals(4, footbag.balls);
        Phone.ballIconsShow(4);

        kickConnects(Phone.UP, 7, 10, 5);
        kickConnects(Phone.FIRE, 4, 6, 10);
        kickConnects(Phone.DOWN, 1, 3, 15);
        kickConnects(Phone.UP, 7, 10, 5);

        // a header at knee height and a knee kick at foot height miss
        kickAt(Phone.UP, 4, 6);
        Phone.ticks(1);
        assertTrue(BallSprite.ballVelY > 0);
        kickAt(Phone.FIRE, 1, 3);
        Phone.waitFor(() -> footbag.ballsUsed == 1);
        assertEquals(35, FootbagCanvas.ballScores[0]);
        assertEquals(35, footbag.totalScore);
        assertEquals(90, footbag.bonusLeft);
        Phone.ballIconsShow(3);

        // the other balls drop untouched and score nothing
        Phone.waitFor(() -> footbag.showResults);
        assertEquals(4, footbag.ballsUsed);
        assertEquals(0, FootbagCanvas.ballScores[3]);
        assertEquals(35, footbag.totalScore);

        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() instanceof HighScoreCanvas);
        assertEquals(2, HighScoreCanvas.currentMode);
        assertEquals(35, HighScoreCanvas.pendingScore);
        assertTrue(HighScoreCanvas.nameEntryActive);
    }
}
