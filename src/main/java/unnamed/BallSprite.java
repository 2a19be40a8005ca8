/*
 * Moves and draws one bouncing, spinning ball through static state shared by all callers.
 * Positions and velocities carry 8 fractional bits, since drawing shifts ballX and ballY right by
 * 8 to get pixels. updateBall applies motion, spin, gravity and bounce damping, and uses
 * getHeightLevel to tell airborne, resting and below-ground cases apart. drawBall and
 * drawBallClipped show the 12×12 frame that animPhase selects, so loadBallImage must run before
 * any drawing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BallSprite
{
    /**
     * Ground line in the same fixed-point units as ballY; a larger ballY is lower, and a bounce
     * snaps ballY back to this value.
     */
    public static int groundY;
    public static int ballX;
    public static int ballY;
    public static int ballVelX;
    public static int ballVelY;
	/**
	 * Spin accumulator; the bits above the low five pick the sprite frame, 0 to 15.
	 */
	public static int animPhase;
    public static int spinSpeed;
    public static Image ballImage;
    
    static {
        BallSprite.groundY = 47104;
        BallSprite.ballX = 0;
        BallSprite.ballY = 0;
        BallSprite.ballVelX = 0;
        BallSprite.ballVelY = 0;
        BallSprite.animPhase = 0;
    }
    
    public static void loadBallImage() {
        try {
            // A load failure is swallowed and leaves ballImage null.
            BallSprite.ballImage = Image.createImage("/ball.png");
        }
        catch (IOException ex) {}
    }
    
    /**
     * If both x and y are negative, the ball is drawn at its own position; otherwise it is drawn
     * at pixel (x, y). The frame is animPhase >> 5, stepping 12 pixels per frame along the strip.
     */
    public static void drawBall(final Graphics graphics, final int x, final int y) {
        if (x < 0 && y < 0) {
            graphics.setClip(BallSprite.ballX >> 8, BallSprite.ballY >> 8, 12, 12);
            // The strip is shifted up by frame × 12 inside the clip, so animPhase 100 gives frame
            // 3 and offset 36; anchor 20 is TOP|LEFT.
            graphics.drawImage(BallSprite.ballImage, BallSprite.ballX >> 8, (BallSprite.ballY >> 8) - (BallSprite.animPhase >> 5 & 0xF) * 12, 20);
        }
        else {
            graphics.setClip(x, y, 12, 12);
            // Here the frame is not masked, so the offset stays inside the strip only while
            // animPhase is below 512, which updateBall maintains.
            graphics.drawImage(BallSprite.ballImage, x, y - (BallSprite.animPhase >> 5) * 12, 20);
        }
    }
    
    public static void drawBallClipped(final Graphics graphics, final int x, final int y) {
        // clipRect intersects with the caller's clip instead of replacing it.
        graphics.clipRect(x, y, 12, 12);
        graphics.drawImage(BallSprite.ballImage, x, y - (BallSprite.animPhase >> 5) * 12, 20);
    }
    
    public static void updateBall() {
        // Height and spin advance only while ballVelY is nonzero, so a settled ball stops
        // rotating.
        if (BallSprite.ballVelY != 0) {
            BallSprite.ballY += BallSprite.ballVelY * 5;
            BallSprite.animPhase += 3 * BallSprite.spinSpeed;
            if (BallSprite.animPhase >> 5 >= 16) {
                // Masking with 480 keeps bits 5 to 8 and wraps the frame: 530 gives frame 16, and
                // 530 & 480 = 0, which is frame 0.
                BallSprite.animPhase &= 480;
            }
        }
        final int heightLevel;
        // Above ground, gravity adds 20 to ballVelY on each update and x moves by six times
        // ballVelX; at level 0 nothing changes.
        if ((heightLevel = getHeightLevel()) > 0) {
            BallSprite.ballVelY += 20;
            BallSprite.ballX += BallSprite.ballVelX * 6;
        }
        else if (heightLevel < 0) {
            // A ball below ground rebounds at half speed, so 100 becomes -50; a rebound between
            // -20 and 0, such as 30 giving -15, is zeroed so the ball settles.
            BallSprite.ballVelY = -(BallSprite.ballVelY >> 1);
            if (BallSprite.ballVelY < 0 && BallSprite.ballVelY > -20) {
                BallSprite.ballVelY = 0;
            }
            BallSprite.ballY = BallSprite.groundY;
            BallSprite.ballVelX /= 2;
            BallSprite.spinSpeed /= 2;
        }
    }
    
    /**
     * Thresholds are tested from the largest ballY down, and the first match wins; updateBall uses
     * only the sign of the result.
     */
    public static int getHeightLevel() {
        if (BallSprite.ballY > BallSprite.groundY) {
            return -1;
        }
        if (BallSprite.ballY == BallSprite.groundY) {
            return 0;
        }
        if (BallSprite.ballY >= 65792) {
            return 1;
        }
        if (BallSprite.ballY >= 64512) {
            return 2;
        }
        if (BallSprite.ballY >= 61952) {
            return 3;
        }
        if (BallSprite.ballY >= 57856) {
            return 4;
        }
        if (BallSprite.ballY >= 53760) {
            return 5;
        }
        if (BallSprite.ballY >= 52480) {
            return 6;
        }
        if (BallSprite.ballY >= 48896) {
            return 7;
        }
        if (BallSprite.ballY >= 48128) {
            return 8;
        }
        if (BallSprite.ballY >= 47616) {
            return 9;
        }
        if (BallSprite.ballY >= 44800) {
            return 10;
        }
        return 11;
    }
}
