/*
 * Runs a kickoff minigame: the player pans along a strip of pylons, sets a kick angle and charges
 * power, and the ball's landing zone is scored. Key handlers only set flags, speeds and steps,
 * while each paint call advances that state one frame through renderFrame and the shared
 * BallSprite statics. A round runs from resetRound through aiming, a kick animation counted by
 * phase, flight and scoring. The game ends once all kicks are used or the score budget runs out.
 */
package unnamed;

import game.TrickSoccer;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KickoffCanvas extends Canvas {

   /**
    * Pylon x positions per difficulty in world pixels, in ascending order; nine boundaries mark
    * eight scoring zones, and zone i runs from pylonX[i] to pylonX[i+1].
    */
   public static final int[] easyPylonX = {0, 400, 600, 700, 800, 875, 1000, 1200, 1600};
   public static final int[] mediumPylonX = {0, 400, 700, 800, 1000, 1100, 1300, 1375, 1600};
   public static final int[] hardPylonX = {0, 400, 700, 850, 1000, 1100, 1175, 1375, 1600};
   public static int[] pylonX;

   /**
    * Score for landing in each zone, indexed like the pylonX arrays; a ball that has passed no
    * pylon falls in zone 0.
    */
   public static final byte[] easyPylonScores = {0, 25, 50, -25, 100, -50, 25, 10, 0};
   public static final byte[] mediumPylonScores = {0, 0, 10, 50, -25, 10, 100, -50, 0};
   public static final byte[] hardPylonScores = {0, 0, 0, 50, -25, 100, -50, -50, 0};
   public static byte[] pylonScores;

   /**
    * One entry per allowed kick, holding -1 until that kick has been scored.
    */
   public static int[] kickScores;
   /**
    * Vertical offsets into manImage indexed by phase >> 1; phase never exceeds 17, so the index
    * stays within 0..8.
    */
   public static final int[] manYOffsets = {0, -82, -82, 0, -164, -164, -164, 0, 0};

   public Image backgroundImage;
   public Image foregroundImage;
   public Image manImage;
   public Image pylonImage;
   /**
    * False while a held key owns the input; keyPressed ignores every key but the results exit
    * until a release or a finished pan sets it back.
    */
   public boolean ready = true;
   public int phase = 0;
   public boolean roundEnded = false;
   public int kickCount = 0;
   public int kicksAllowed = 0;
   public int totalScore = 0;
   public int lastKickScore = 0;
   /**
    * Falls by each positive kick score and rises by each negative one; reaching zero or less ends
    * the game early.
    */
   public int scoreBudget = 0;
   public int arcAngle;
   public int arcAngleStep;
   public int kickPower;
   public int powerRate;
   public int redLevel;
   public int greenLevel;
   public int arcIndex;
   public int scrollSpeed = 0;
   /**
    * Scroll values are fixed point with 8 fractional bits; the pylon layer moves twice as fast as
    * the background.
    */
   public int backgroundScroll;
   public int pylonScroll;
   public boolean showResults = false;
   public int frameCounter;
   /**
    * Pairs of (dx, dy) for the aim arc centre, read at arcIndex * 2 and arcIndex * 2 + 1; sixteen
    * pairs match arcIndex 0..15.
    */
   public byte[] kickerArcOffsets = {-3, 1, -4, -1, -5, -4, -6, -7, -7, -10, -8, -13, -9, -15, -11, -17, -13, -19, -16, -22, -19,
      -24, -19, -27, -23, -28, -25, -29, -28, -30, -30, -32};

   /**
    * Difficulty decides how many kicks are allowed, which pylon layout is used and how large the
    * score budget is; the pylon arrays are static, so the last canvas built sets them for all.
    */
   public KickoffCanvas() throws IOException {
      setFullScreenMode(true);
      backgroundImage = Image.createImage("/kickoff_bg.png");
      foregroundImage = Image.createImage("/kickoff_fg.png");
      manImage = Image.createImage("/kickoff_man.png");
      pylonImage = Image.createImage("/pylon.png");
      totalScore = 0;
      lastKickScore = 0;
      kickCount = 0;
      if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_EASY) {
         scoreBudget = 125;
         kicksAllowed = 4;
         pylonX = easyPylonX;
         pylonScores = easyPylonScores;
      } else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_NORMAL) {
         scoreBudget = 250;
         kicksAllowed = 5;
         pylonX = mediumPylonX;
         pylonScores = mediumPylonScores;
      } else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_HARD) {
         scoreBudget = 400;
         kicksAllowed = 6;
         pylonX = hardPylonX;
         pylonScores = hardPylonScores;
      }
      kickScores = new int[kicksAllowed];
      for (int i = 0; i < kicksAllowed; i++) {
         kickScores[i] = -1;
      }
   }

   public final void paint(Graphics g) {
      Image offscreen = TrickSoccer.buffer;
      renderFrame(offscreen.getGraphics());
      g.drawImage(offscreen, 0, 0, 0);
   }

   /**
    * Draws and advances one frame; the state changes here are the game's only clock, so the speeds
    * set by key handlers take effect per repaint.
    */
   private void renderFrame(Graphics g) {
      g.translate(0, 0);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      TrickSoccer.drawStats(g, kicksAllowed, kickCount, totalScore, scoreBudget);

      // After a scored kick the next frame pauses 1.5 seconds, resets the ball and skips drawing;
      // each unused kick then adds 100, e.g. an easy game ended after 2 of 4 kicks gains 200.
      if (roundEnded) {
         try {
            roundEnded = false;
            Thread.sleep(1500);
            resetRound();
            if (kickCount == kicksAllowed || scoreBudget <= 0) {
               showResults = true;
               totalScore += 100 * (kicksAllowed - kickCount);
            }
            return;
         } catch (Exception ex) {
         }
      }

      // Keeps the field below the 26-pixel stats strip drawn above.
      g.setClip(0, 26, 240, 294);

      // Each layer is drawn twice, one tile width apart (328 and 352), so the wrapped scroll
      // always covers the screen.
      g.drawImage(backgroundImage, (backgroundScroll >> 8) % 328, 26, 20);
      g.drawImage(foregroundImage, (pylonScroll >> 8) % 352, 115, 20);
      g.drawImage(backgroundImage, (backgroundScroll >> 8) % 328 + 328, 26, 20);
      g.drawImage(foregroundImage, (pylonScroll >> 8) % 352 + 352, 115, 20);

      if (showResults) {
         // Display results
         TrickSoccer.drawResults(g, kicksAllowed, kickCount, totalScore, kickScores);
      } else {
         if (phase == 0) {
            // Colour shifts from green to red as power grows, e.g. kickPower 20 gives red 127 and
            // green 128.
            redLevel = (255 * kickPower) / 40;
            greenLevel = 255 - redLevel;

            g.setColor(redLevel / 2, greenLevel / 2, 0);
            g.fillArc(20 + kickerArcOffsets[arcIndex * 2], 20 + kickerArcOffsets[arcIndex * 2 + 1], 92, 92, arcAngle - 2, 3);
            g.setColor(redLevel / 4, greenLevel / 4, 0);
            g.fillArc(20 + kickerArcOffsets[arcIndex * 2], 20 + kickerArcOffsets[arcIndex * 2 + 1], 92, 92, arcAngle + 8, 3);
            g.setColor(redLevel, greenLevel, 0);
            g.fillArc(20 + kickerArcOffsets[arcIndex * 2], 20 + kickerArcOffsets[arcIndex * 2 + 1], 92, 92, arcAngle, 9);
            // The angle only moves inside 186..246 in steps of 4, so arcIndex = (angle - 186) / 4
            // stays within 0..15.
            if (arcAngle > 186 && arcAngleStep < 0) {
               arcAngle += arcAngleStep;
               arcIndex = (arcAngle - 186) / 4;
            }
            if (arcAngle < 246 && arcAngleStep > 0) {
               arcAngle += arcAngleStep;
               arcIndex = (arcAngle - 186) / 4;
            }
         }

         g.setColor(0xFFFF00);
         // Each label sits midway between two pylons, showing the score of that zone.
         for (int i = 0; i < 8; i++) {
            g.drawString(Integer.toString(pylonScores[i]), 10 + (pylonScroll >> 8) + (pylonX[i] + pylonX[i + 1]) / 2, 195, 20);
         }
         g.setClip(0, 160, 240, 28);

         for (int i = 1; i <= 8; i++) {
            g.drawImage(pylonImage, (pylonScroll >> 8) + pylonX[i] + 25, 160, 20);
         }

         // Clips around the kicker so only one frame of the vertical sprite strip shows.
         g.setClip((pylonScroll >> 8) % 352 + 50, 140, 68, 82);

         g.drawImage(manImage, (pylonScroll >> 8) + 50, 140 + manYOffsets[phase >> 1], 20);

         // Launch happens on the sixth animation frame. At full power 40 and arcIndex 0, velX =
         // 55*17*5/3 = 1558 and velY = -55; at arcIndex 15, velX = 183 and velY = -880, so a
         // higher arc trades distance for height.
         if (phase == 6) {
            BallSprite.spinSpeed = kickPower / 3;
            BallSprite.ballVelX = (kickPower + 15) * (17 - arcIndex) * 5 / 3;
            BallSprite.ballVelY = -(kickPower + 15) * (arcIndex + 1);
         }

         // Phase counts animation frames from 1 up to 17 and then holds.
         if (phase > 0 && phase <= 16) {
            phase++;
         }

         // A resting ball is scored only once phase reaches 16, so a ball still at rest before
         // launch is never scored.
         if (BallSprite.ballVelY == 0 && BallSprite.ballY == BallSprite.groundY) {
            BallSprite.ballVelX = 0;
            if (phase >= 16) {
               lastKickScore = 0;
               for (int i = 1; i <= 8; i++) {
                  // Pylons ascend, so the last one passed by more than 5 pixels wins; on easy a
                  // ball at x 650 passes 400 and 600 and scores 50.
                  if (BallSprite.ballX >> 8 > pylonX[i] + 5) {
                     lastKickScore = pylonScores[i];
                  }
               }

               totalScore += lastKickScore;
               if (lastKickScore > 0) {
                  TrickSoccer.playSfx(TrickSoccer.SOUND_WIN);
               } else {
                  TrickSoccer.playSfx(TrickSoccer.SOUND_LOSE);
               }
               kickScores[kickCount] = lastKickScore;
               scoreBudget -= lastKickScore;
               kickCount++;

               // The stats strip is redrawn at once so the new totals show during the pause.
               g.setClip(0, 0, 240, 26);
               TrickSoccer.drawStats(g, kicksAllowed, kickCount, totalScore, scoreBudget);

               roundEnded = true;
            }
         } else {
            BallSprite.updateBall();
         }

         if (kickPower < 40) {
            kickPower += powerRate;
         }

         // In aiming, the power marker slides from (15, 70) at zero power to the arc centre plus
         // (58, 63) at power 40.
         if (phase == 0) {
            BallSprite.drawBall(g, (15 * (40 - kickPower) + (58 + kickerArcOffsets[arcIndex * 2]) * kickPower) / 40,
                    (70 * (40 - kickPower) + (63 + kickerArcOffsets[arcIndex * 2 + 1]) * kickPower) / 40);
         }

         if (phase == 0) {
            BallSprite.drawBall(g, ((70 << 8) + pylonScroll) >> 8, BallSprite.ballY >> 8);
         } else {
            BallSprite.drawBall(g, 70, BallSprite.ballY >> 8);
         }

         g.setClip(0, 220, 240, 36);

         for (int i = 1; i <= 8; i++) {
            g.drawImage(pylonImage, (pylonScroll >> 8) + pylonX[i], 191, 20);
         }

         // While the ball is right of its start, the view follows it; otherwise a manual pan runs
         // until pylonScroll is back at 0 or reaches its lower limit.
         if (BallSprite.ballX > 70 << 8) {
            backgroundScroll -= BallSprite.ballVelX * 3;
            pylonScroll -= BallSprite.ballVelX * 6;
         } else if (pylonScroll < 0 && scrollSpeed > 0 || pylonScroll > -369152 && scrollSpeed < 0) {
            backgroundScroll += scrollSpeed / 2;
            pylonScroll += scrollSpeed;
         } else {
            // A pan that reaches its limit frees input again.
            if (scrollSpeed != 0) {
               ready = true;
            }
            scrollSpeed = 0;
         }
         frameCounter++;
      }
      g.translate(0, 0);
   }

   /**
    * Puts the view, aim, power, ball and phase back to the start of a kick; kick counts and scores
    * are kept.
    */
   public final void resetRound() {
      showResults = false;
      backgroundScroll = 0;
      pylonScroll = 0;
      ready = true;
      arcAngle = 186;
      arcAngleStep = 0;
      arcIndex = 0;
      kickPower = 0;
      powerRate = 0;
      BallSprite.ballX = 70 << 8;
      BallSprite.ballY = 180 << 8;
      BallSprite.ballVelX = 0;
      BallSprite.ballVelY = 0;
      BallSprite.spinSpeed = 0;
      BallSprite.animPhase = 0;
      BallSprite.groundY = 210 << 8;
      phase = 0;
   }

   /**
    * Negative key codes are handled alongside the numeric keys as the same actions.
    */
   public final void keyPressed(int key) {
      if (showResults) {
         HighScoreCanvas.pendingScore = totalScore;
         HighScoreCanvas.nameEntryActive = true;
         HighScoreCanvas.screenState = 3;
         // Any key on the results screen hands the total to name entry.
         TrickSoccer.setAppState(TrickSoccer.STATE_STOP_KICKOFF);
         return;
      }
      if (!ready) {
         return;
      }
      switch (key) {
         case Canvas.KEY_NUM5:
         case -5:
            // Fire works only when the ball is not moving sideways. At the start view it begins
            // charging power; after a pan it first pans back to the start view.
            if (BallSprite.ballVelX == 0) {
               ready = false;
               if (pylonScroll == 0) {
                  powerRate = 2;
                  return;
               }
               scrollSpeed = 512 * 4;
            }
            return;
         case Canvas.KEY_NUM4:
         case -3:
            // Panning and aiming are refused once power charging has begun.
            if (phase == 0 && powerRate == 0) {
               ready = false;
               scrollSpeed = 512 * 4;
            }
            return;
         case Canvas.KEY_NUM6:
         case -4:
            if (phase == 0 && powerRate == 0) {
               ready = false;
               scrollSpeed = 512 * -4;
            }
            return;
         case Canvas.KEY_NUM2:
         case -1:
            if (phase == 0 && powerRate == 0) {
               ready = false;
               arcAngleStep = 4;
            }
            return;
         case Canvas.KEY_NUM8:
         case -2:
            if (phase == 0 && powerRate == 0) {
               ready = false;
               arcAngleStep = -4;
            }
            return;
         // The soft keys leave without a score, passing -1 to name entry.
         case -6:
         case -7:
            HighScoreCanvas.nameEntryActive = true;
            HighScoreCanvas.pendingScore = -1;
            HighScoreCanvas.screenState = 3;
            TrickSoccer.setAppState(TrickSoccer.STATE_STOP_KICKOFF);
      }
   }

   /**
    * Releasing a key re-enables input; releasing the pan-back key leaves its pan running to the
    * limit.
    */
   public final void keyReleased(int key) {
      switch (key) {
         case Canvas.KEY_NUM5:
         case -5:
            // Releasing fire during a charge at the start view freezes the power and starts the
            // kick animation.
            if (pylonScroll == 0 && phase == 0 && !ready) {
               powerRate = 0;
               phase = 1;
            }
            return;
         case Canvas.KEY_NUM4:
         case -3:
            ready = true;
            return;
         case Canvas.KEY_NUM6:
         case -4:
            ready = true;
            if (phase == 0) {
               scrollSpeed = 0;
            }
            return;
         case Canvas.KEY_NUM2:
         case Canvas.KEY_NUM8:
         case -2:
         case -1:
            ready = true;
            arcAngleStep = 0;
      }
   }
}
