/*
 * Runs a penalty mini-game: a horizontal and then a vertical arrow sweep the aim area, the player
 * stops each with the centre key, and the aim point picks a target and the ball's launch velocity.
 * Game logic advances inside paint, so each repaint from the TrickSoccer loop is one tick; after a
 * shot, pausePending makes the next tick wait, reset and check for the end. Ball position and
 * velocity are fixed point with 8 fraction bits, read as pixels with >> 8. Target values sit in
 * static parallel arrays that are rebuilt per game and shuffled each round.
 */
package unnamed;

import game.TrickSoccer;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PenaltyCanvas extends Canvas {

    /**
     * Set by the constructor for the difficulty: 4, 5 or 6.
     */
    public static int maxAttempts = 0;
    public int scoreY = 0, scoreX = 0;
    public boolean showScore = false;
    /**
     * Fixed pixel centres of the five targets. The three arrays below are shuffled together, so
     * each points, radius and bounce triple moves as a unit across these positions.
     */
    public static final int[] targetX = new int[]{81, 91, 112, 140, 161}, targetY = new int[]{91, 112, 97, 104, 87};
    public static int[] targetPoints = new int[]{10, 25, 25, 50, 75};
    /**
     * Compared against a squared distance in isInTarget, so 80 means within about 8.9 px of the
     * centre.
     */
    public static int[] targetRadius = new int[]{80, 70, 70, 60, 50};
    /**
     * Vertical shift of the board sheet in drawTargets, which picks the 8-pixel-high part shown at
     * each target.
     */
    public static int[] targetBounce = new int[]{0, 10, 10, 20, 30};
    public static int[] attemptScores;
    /**
     * Vertical offsets into the kicker sheet at 76 px per frame, indexed by kickFrame / 2.
     */
    public static final int[] manOffsets = new int[]{0, -76, -152, -228, -304, -228, -76, -380};
    public Image bgImage, fgImage, manImage, arrowImage, boardImage;
    public int arrowX, arrowY, arrowDx, arrowDy, arrowSpeed, difficultyBonus;
    public boolean canShoot = true, pausePending = false;
    /**
     * kicked becomes 1 when the ball leaves the foot. attempt counts shots taken and indexes
     * attemptScores as attempt - 1. bonusLeft is the points still needed and drops by each score.
     */
    public int kicked = 0, attempt = 0, totalScore = 0, lastPoints = 0, bonusLeft = 0, kickFrame = 0;
    /**
     * bestDist holds the closest squared ball-to-target distance so far, or -1 once the ball has
     * passed that point.
     */
    public int targetIndex = 0, distSq = 0, bestDist = 0, swapIndex = 50;
    /**
     * Fixed point: 34304 >> 8 = 134 and 57600 >> 8 = 225 give the ball's resting spot in pixels.
     */
    public int ballX, ballY, ballVx, ballVy;
    public Random r;

    public boolean showResults = false;
    public int frameCount;

    public PenaltyCanvas() throws IOException {
        setFullScreenMode(true);
        bgImage = Image.createImage("/kickoff_bg.png");
        fgImage = Image.createImage("/kickoff_fg.png");
        boardImage = Image.createImage("/board.png");
        arrowImage = Image.createImage("/arrow.png");
        manImage = Image.createImage("/penalty_man.png");
        totalScore = 0;
        lastPoints = 0;
        kicked = 0;
        attempt = 0;
        r = new Random();
        // Every game starts from the first targets, their radii made smaller once by the difficulty.
        targetPoints = new int[]{10, 25, 25, 50, 75};
        targetRadius = new int[]{80, 70, 70, 60, 50};
        targetBounce = new int[]{0, 10, 10, 20, 30};
        // Harder levels sweep the arrows faster, shrink the targets more, raise the score target
        // and allow more attempts.
        if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_EASY) {
            arrowSpeed = 3;
            difficultyBonus = 0;
            bonusLeft = 125;
            maxAttempts = 4;
        } else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_NORMAL) {
            arrowSpeed = 4;
            difficultyBonus = 5;
            bonusLeft = 200;
            maxAttempts = 5;
        } else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_HARD) {
            arrowSpeed = 5;
            difficultyBonus = 10;
            bonusLeft = 300;
            maxAttempts = 6;
        }
        for (int i = 0; i < 5; i++) {
            // E.g. normal turns the radius value 80 into 75, about 8.7 px; hard turns 50 into 40,
            // about 6.3 px.
            targetRadius[i] -= difficultyBonus;
        }

        attemptScores = new int[maxAttempts];
        for (int i = 0; i < maxAttempts; ++i) {
            attemptScores[i] = -1;
        }
    }

    private void shuffleTargets() {
        for (int i = 0, swap; i < 5; i++) {
            // Random index in i..4: the remainder of nextInt by 5 - i lies in -(4 - i)..(4 - i),
            // and abs maps it into 0..(4 - i). E.g. i 2 gives 2, 3 or 4.
            swapIndex = Math.abs(r.nextInt() % (5 - i)) + i;

            // All three arrays swap at the same index, so each target's values stay together.
            swap = targetPoints[i];
            targetPoints[i] = targetPoints[swapIndex];
            targetPoints[swapIndex] = swap;

            swap = targetBounce[i];
            targetBounce[i] = targetBounce[swapIndex];
            targetBounce[swapIndex] = swap;

            swap = targetRadius[i];
            targetRadius[i] = targetRadius[swapIndex];
            targetRadius[swapIndex] = swap;
        }
    }

    private void drawTargets(Graphics g) {
        // Each 10x8 clip shows one part of boardImage at a target, and the bounce value raises the
        // sheet so a different part appears.
        g.setClip(90, 85, 10, 8);
        g.drawImage(boardImage, -16, 85 - targetBounce[0], Graphics.TOP | Graphics.LEFT);
        g.setClip(72, 108, 10, 8);
        g.drawImage(boardImage, -34, 108 - targetBounce[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(122, 89, 10, 8);
        g.drawImage(boardImage, 16, 89 - targetBounce[2], Graphics.TOP | Graphics.LEFT);
        g.setClip(148, 112, 10, 8);
        g.drawImage(boardImage, 42, 112 - targetBounce[3], Graphics.TOP | Graphics.LEFT);
        g.setClip(161, 98, 10, 8);
        g.drawImage(boardImage, 55, 98 - targetBounce[4], Graphics.TOP | Graphics.LEFT);
    }

    // Paints the indicated portion of this Canvas object.
    public final void paint(Graphics g) {
		// The frame is built in the shared TrickSoccer.buffer and then copied, so nothing is drawn
		// directly with the screen's Graphics.
		Image buffer = TrickSoccer.buffer;
		drawScreen(buffer.getGraphics());
		g.drawImage(buffer, 0, 0, 0);
	}
	
	private void drawScreen(Graphics g){
        g.translate(0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        TrickSoccer.drawStats(g, maxAttempts, attempt, totalScore, bonusLeft);

        // A shot ended on the last tick: this tick blocks paint for 500 ms, resets the round and
        // redraws only the stats bar.
        if (pausePending) {
            try {
                pausePending = false;
                Thread.sleep(500);

                reset();

                // All attempts used gives results with no bonus. Reaching the target early
                // (bonusLeft at or below 0) adds 100 per unused shot, e.g. 200 when normal's
                // target is met after 3 of 5 shots.
                if (attempt == maxAttempts) {
                    showResults = true;
                    return;
                } else if (bonusLeft <= 0) {
                    showResults = true;
                    totalScore += 100 * (maxAttempts - attempt);
                    return;
                }
                return;
            } catch (Exception ex) {
            }
        }
        g.setClip(0, 26, TrickSoccer.scr_width, 70);
        g.drawImage(bgImage, -88, 0, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 90, TrickSoccer.scr_width, 32);
        g.drawImage(fgImage, 0, 90, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 122, TrickSoccer.scr_width, 198);
        g.drawImage(fgImage, 0, 112, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, TrickSoccer.scr_width, TrickSoccer.scr_height);
        // While results are shown, the playfield stays drawn behind the dimmed overlay and no game
        // logic runs.
        if (showResults) {
            TrickSoccer.drawResults(g, maxAttempts, attempt, totalScore, attemptScores);
        } else {
            // Guide tracks for the two arrows: the horizontal one along y 41-44, the vertical one
            // along x 194-197.
            g.setColor(0x90CBFF);
            g.fillRect(53, 42, 132, 2);
            g.fillRect(195, 60, 2, 75);
            g.setColor(0xA4DFFF);
            g.fillRect(53, 41, 132, 1);
            g.fillRect(194, 60, 1, 75);
            g.setColor(0x7CB7FF);
            g.fillRect(53, 44, 132, 1);
            g.fillRect(197, 60, 1, 75);

            // The horizontal arrow is clipped to rows 35-52 while the image is drawn from y 23, so
            // only a lower part of arrowImage shows.
            g.setClip(arrowX, 35, 12, 18);
            g.drawImage(arrowImage, arrowX, 23, Graphics.TOP | Graphics.LEFT);
            g.setClip(186, arrowY, 18, 12);
            g.drawImage(arrowImage, 186, arrowY, Graphics.TOP | Graphics.LEFT);

            // Arrows move first and reverse only after leaving their range, so they can pass a
            // bound by one step; e.g. at speed 4, x 164 reaches 168 before turning back.
            arrowX += arrowDx;
            arrowY += arrowDy;
            if (arrowX > 167 || arrowX < 60) {
                arrowDx = -arrowDx;
            }
            if (arrowY > 118 || arrowY < 66) {
                arrowDy = -arrowDy;
            }

            // Below y 130 the phase steps 20 per tick in the direction of travel, after being
            // pulled to 480 if it is 512 or more. Between y 90 and 130 an unscored ball gets 512,
            // 544 or 576 by height band; above y 90, or after scoring, it gets 608.
            if (kicked > 0) { //ball is in flight
                if (ballY >> 8 >= 130) {
                    if (BallSprite.animPhase >> 5 > 15) {
                        BallSprite.animPhase = 480;
                    }
                    if (ballVy < 0) {
                        BallSprite.animPhase += 20;
                    } else {
                        BallSprite.animPhase -= 20;
                    }
                } else if (ballY >> 8 >= 90 && lastPoints == 0) {
                    if (ballY >> 8 < 100) {
                        BallSprite.animPhase = 576;
                    } else if (ballY >> 8 < 115) {
                        BallSprite.animPhase = 544;
                    } else if (ballY >> 8 < 130) {
                        BallSprite.animPhase = 512;
                    }
                } else {
                    BallSprite.animPhase = 608;
                }

                // Gravity adds 42 to ballVy each tick in the air. At the ground line of 225 px the
                // ball stops moving sideways and vy halves each tick toward 0, e.g. 300, 150, 75,
                // 37.
                ballX += ballVx;
                ballY += ballVy;

                if (ballY >> 8 < 225) {
                    ballVy += 42;
                } else {
                    ballVx = 0;
                    ballVy /= 2;
                    BallSprite.animPhase = 0;
                }
                // A target was aimed at. While the distance keeps shrinking, the ball is drawn
                // over the board. Once the distance grows, the ball has passed its closest point,
                // so it is drawn behind the board and targets, and the target's points are awarded
                // once, guarded by lastPoints being 0.
                if (targetIndex > -1)
                {
                    distSq = (targetX[targetIndex] - (ballX >> 8)) * (targetX[targetIndex] - (ballX >> 8)) + (targetY[targetIndex] - (ballY >> 8)) * (targetY[targetIndex] - (ballY >> 8));
                    scoreY = targetY[targetIndex];
                    scoreX = targetX[targetIndex];

                    if (distSq <= bestDist && bestDist != -1) {
                        g.setClip(67, 78, 105, 45);
                        g.drawImage(boardImage, 67, 77, Graphics.TOP | Graphics.LEFT);
                        drawTargets(g);
                        BallSprite.drawBall(g, (ballX >> 8) - 6, (ballY >> 8) - 6);
                        bestDist = distSq;
                    } else {
                        g.setClip(35, 78, 105, 45);
                        BallSprite.drawBallClipped(g, (ballX >> 8) - 6, (ballY >> 8) - 6);
                        g.setClip(67, 78, 105, 45);
                        g.drawImage(boardImage, 67, 77, Graphics.TOP | Graphics.LEFT);
                        drawTargets(g);

                        if (lastPoints == 0) {
                            lastPoints = targetPoints[targetIndex];
                            totalScore += lastPoints;
                            bonusLeft -= lastPoints;
                            attemptScores[attempt - 1] = lastPoints;
                            showScore = true;
                            TrickSoccer.playSfx(TrickSoccer.SOUND_WIN);
                        }
                        // -1 keeps later ticks in this branch, and once the ball drops below y 123
                        // it ends the shot.
                        bestDist = -1;
                    }
                } else if (ballY >> 8 < (arrowY + 6) && ballVy < 0) {
                    ballVy = -ballVy;
                    TrickSoccer.playSfx(TrickSoccer.SOUND_LOSE);
                    attemptScores[attempt - 1] = 0;
                }
            }

            // With the ball idle or on a miss, the ball is drawn over the board in the normal
            // order.
            if (kicked == 0 || (targetIndex == -1)) {
                g.setClip(67, 78, 105, 46);
                g.drawImage(boardImage, 67, 77, Graphics.TOP | Graphics.LEFT);
                drawTargets(g);
                BallSprite.drawBall(g, (ballX >> 8) - 6, (ballY >> 8) - 6);
            }

            // A shot ends when the ball rests below the ground line or a scored ball drops below y
            // 123. The idle ball sits at exactly 225, so the strict > keeps it from ending a shot
            // before the kick.
            if ((ballY >> 8 > 225 && ballVy == 0) || (ballY >> 8 > 123 && bestDist == -1)) {
                arrowDx = arrowSpeed;
                // Same resting spot as in reset: (134, 225) px.
                ballX = 34304;
                ballY = 57600;
                ballVx = 0;
                ballVy = 0;
                arrowX = 60;
                arrowY = 66;
                kicked = 0;
                bestDist = 99999;
                BallSprite.animPhase = 0;
                pausePending = true;
            }
            // kickFrame counts from 1 to 15 and stops there; the ball launches on the third tick
            // after the key press, when kickFrame reaches 4.
            if (kickFrame > 0 && kickFrame <= 14) {
                kickFrame++;
            }
            if (kickFrame == 4) {
                kicked = 1;
            }

            g.setClip(100, 160, 38, 76);
            // kickFrame / 2 picks frames 0-7; frame 0 is shown whenever no kick is under way.
            g.drawImage(manImage, 100, 160 + manOffsets[kickFrame / 2], Graphics.TOP | Graphics.LEFT);

            // The +points label rises 5 px per tick from the target until it passes the screen
            // top; from y 91 it is drawn 19 times.
            if (showScore && lastPoints != 0) {
                g.setClip(scoreX, scoreY, 32, 32);
                g.setColor(0x00DD00);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("+" + lastPoints, scoreX, scoreY, Graphics.TOP | Graphics.LEFT);
                scoreY -= 5;
                if (scoreY < 0) {
                    showScore = false;
                }
            }
            ++frameCount;
        }
        g.translate(0, 0);
	}
	
    private boolean isInTarget(int i) {
        boolean hit = false;
        // The aim point is the arrows' centre (arrowX + 6, arrowY + 6), and a hit needs its
        // squared distance to be below the target's radius value; e.g. aim (82, 92) against target
        // 0 at (81, 91) gives 1 + 1 = 2.
        int distSq = (targetX[i] - (arrowX + 6)) * (targetX[i] - (arrowX + 6)) + (targetY[i] - (arrowY + 6)) * (targetY[i] - (arrowY + 6));
        if (distSq < targetRadius[i]) {
            hit = true;
        }
        return hit;
    }

    public final void reset() {
        showResults = false;
        pausePending = false;
        canShoot = true;

        // BallSprite keeps static state shared across screens, so it is put back to fixed values
        // each round.
        BallSprite.ballX = 17920;
        BallSprite.ballY = 38400;
        BallSprite.animPhase = 0;
        BallSprite.spinSpeed = 0;
        BallSprite.groundY = 40960;

        // Arrows restart at the low end of their ranges, with only the horizontal arrow moving.
        arrowX = 60;
        arrowY = 66;
        arrowDx = arrowSpeed;
        arrowDy = 0;

        ballX = 34304;
        ballY = 57600;

        // No target is chosen and the kicker stays on frame 0 until the next shot; reshuffling
        // moves the target values between positions each round.
        targetIndex = -1;
        kickFrame = 0;
        shuffleTargets();
    }

    // Called when a key is pressed.
    public final void keyPressed(int keycode) {
        // Any key on the results screen submits totalScore for name entry and leaves the game.
        if (showResults) {
            HighScoreCanvas.pendingScore = totalScore;
            HighScoreCanvas.nameEntryActive = true;
            HighScoreCanvas.screenState = 3;
            TrickSoccer.setAppState(TrickSoccer.STATE_STOP_PENALTY);
            return;
        }

        if (!canShoot) {
            return;
        }

        switch (keycode) {
            // Codes -6 and -7 leave without a score, handing HighScoreCanvas a pendingScore of -1.
            case -6:
            case -7:
                HighScoreCanvas.pendingScore = -1;
                HighScoreCanvas.screenState = 3;
                TrickSoccer.setAppState( TrickSoccer.STATE_STOP_PENALTY );
                break;
            // Two-step aim: the first press freezes the horizontal arrow and starts the vertical
            // one, and the second press fires. While both arrows are stopped (ball in flight),
            // presses are ignored.
            case -5:
            case Canvas.KEY_NUM5:
                if (arrowDx == 0 && arrowDy == 0) {
                    return;
                }
                if (arrowDx != 0) {
                    arrowDx = 0;
                    arrowDy = arrowSpeed;
                    return;
                } else {
                    // attempt is incremented before the shot, so attemptScores[attempt - 1] is
                    // this shot's slot.
                    attempt++;

                    arrowDy = 0;
                    lastPoints = 0;
                    distSq = 0;
                    // A large start value makes the first distance check count as the ball
                    // approaching.
                    bestDist = 9999999;
                    kickFrame = 1;
                    targetIndex = -1;

                    ballX = 34304;
                    ballY = 57600;

                    // If the aim point lies inside several targets, the highest index wins.
                    for (int i = 0; i < 5; i++) {
                        if (isInTarget(i)) {
                            targetIndex = i;
                        }
                    }

                    if (targetIndex > -1) {
                        // Launch velocity aims at the target centre: 17 * 62 = 1054, so target x
                        // 81 gives 648 - 1054 = -406 (about 1.6 px per tick left), and target y 91
                        // gives -(1812 - 88) = -1724 upward.
                        ballVx = -(17 * 62 - targetX[targetIndex] * 8);
                        ballVy = -(1812 - (targetY[targetIndex] - 80) * 8);
                    } else {
                        // A miss is aimed from the arrows instead; e.g. aim (66, 72) gives 792 -
                        // 1522 = -730 and -(2000 + 64) = -2064.
                        ballVx = -(1522 - (arrowX + 6) * 12);
                        ballVy = -(2000 - (arrowY + 6 - 80) * 8);
                    }

                    for (int i = 0; i < 5; i++) {
                        if (isInTarget(i)) {
                            targetIndex = i;
                        }
                    }
                }
                break;
        }
    }
}
