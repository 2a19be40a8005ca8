package unnamed;

import game.TrickSoccer;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Footbag mini-game. A ball drops onto the juggler, who keeps it up with foot, knee and head kicks.
 * Each kick connects only while the falling ball is in that kick's height bands of
 * BallSprite.getHeightLevel(); a ball ends when it reaches the ground.
 */
public final class FootbagCanvas extends Canvas {

   // Indexed by kick: 1 foot, 2 knee, 3 head.
   public static final int[] kickLowLevels = {0, 1, 4, 7};
   public static final int[] kickHighLevels = {0, 3, 6, 10};
   /**
    * Each speed sends the ball from its band back up to about y 160, above band 10, so every kick
    * can follow. The foot band is crossed in 3 frames, the head band in 6, so the foot scores most.
    */
   public static final int[] kickSpeeds = {0, -440, -340, -240};
   public static final int[] kickPoints = {0, 15, 10, 5};
   public static final int[] manYOffsets = {0, -82, -164, 0};

   public static int[] ballScores;

   public Image backgroundImage;
   public Image foregroundImage;
   public Image manImage;
   public int balls = 0;
   public int ballsUsed = 0;
   public int totalScore = 0;
   public int bonusLeft = 0;
   public int ballPoints = 0;
   public int kick = 0;
   public int kickFrame = 0;
   public boolean ballDropped = false;
   public boolean showResults = false;

   public FootbagCanvas() throws IOException {
      setFullScreenMode(true);
      backgroundImage = Image.createImage("/kickoff_bg.png");
      foregroundImage = Image.createImage("/kickoff_fg.png");
      manImage = Image.createImage("/kickoff_man.png");
      if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_EASY) {
         bonusLeft = 125;
         balls = 4;
      } else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_NORMAL) {
         bonusLeft = 250;
         balls = 5;
      } else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_HARD) {
         bonusLeft = 400;
         balls = 6;
      }
      // Balls not yet played stay -1 for the results screen.
      ballScores = new int[balls];
      for (int i = 0; i < balls; i++) {
         ballScores[i] = -1;
      }
   }

   // Drops a new ball from above onto the juggler
   public final void init() {
      showResults = false;
      ballPoints = 0;
      kick = 0;
      kickFrame = 0;
      BallSprite.ballX = 114 << 8;
      BallSprite.ballY = 150 << 8;
      BallSprite.ballVelX = 0;
      BallSprite.ballVelY = 0;
      BallSprite.spinSpeed = 0;
      BallSprite.animPhase = 0;
      // 68608 / 256 puts the ground at row 268, below band 1, which starts at row 257.
      BallSprite.groundY = 268 << 8;
   }

   public final void paint(Graphics g) {
      Image offscreen = TrickSoccer.buffer;
      renderFrame(offscreen.getGraphics());
      g.drawImage(offscreen, 0, 0, 0);
   }

   private void renderFrame(Graphics g) {
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      TrickSoccer.drawStats(g, balls, ballsUsed, totalScore, bonusLeft);

      if (ballDropped) {
         try {
            // Holds the last frame for a moment, then drops the next ball or shows the results.
            ballDropped = false;
            Thread.sleep(1000);
            init();
            if (ballsUsed == balls || bonusLeft <= 0) {
               showResults = true;
               totalScore += 100 * (balls - ballsUsed);
            }
            return;
         } catch (Exception ex) {
         }
      }

      g.setClip(0, 26, 240, 294);
      g.drawImage(backgroundImage, 0, 26, 20);
      g.drawImage(foregroundImage, 0, 115, 20);

      if (showResults) {
         TrickSoccer.drawResults(g, balls, ballsUsed, totalScore, ballScores);
         return;
      }

      g.setClip(86, 186, 68, 82);
      g.drawImage(manImage, 86, 186 + manYOffsets[kickFrame > 0 ? kick : 0], 20);
      if (kickFrame > 0) {
         kickFrame--;
      }

      BallSprite.updateBall();
      BallSprite.drawBall(g, -1, -1);

      g.setClip(0, 26, 240, 294);
      if (ballPoints > 0) {
         g.setColor(0x00DD00);
         g.drawString("+" + ballPoints, 120, 40, Graphics.TOP | Graphics.HCENTER);
      }

      if (BallSprite.getHeightLevel() <= 0) {
         // The ball is down: its kicks' points count like a kick-off ball's.
         ballScores[ballsUsed] = ballPoints;
         totalScore += ballPoints;
         bonusLeft -= ballPoints;
         ballsUsed++;
         TrickSoccer.playSfx(ballPoints > 0 ? TrickSoccer.SOUND_WIN : TrickSoccer.SOUND_LOSE);
         ballDropped = true;
      }
   }

   // Kicks the falling ball back up if it is in the bands of kick k
   private void kick(int k) {
      int level = BallSprite.getHeightLevel();
      if (BallSprite.ballVelY <= 0 || level < kickLowLevels[k] || level > kickHighLevels[k]) {
         return;
      }
      BallSprite.ballVelY = kickSpeeds[k];
      ballPoints += kickPoints[k];
      kick = k;
      kickFrame = 6;
   }

   public final void keyPressed(int key) {
      if (showResults) {
         // Any key on the results screen hands the total to name entry.
         HighScoreCanvas.pendingScore = totalScore;
         HighScoreCanvas.nameEntryActive = true;
         HighScoreCanvas.screenState = 3;
         TrickSoccer.setAppState(TrickSoccer.STATE_STOP_FOOTBAG);
         return;
      }
      switch (key) {
         case Canvas.KEY_NUM8:
         case -2:
            kick(1);
            return;
         case Canvas.KEY_NUM5:
         case -5:
            kick(2);
            return;
         case Canvas.KEY_NUM2:
         case -1:
            kick(3);
            return;
         case -6:
         case -7:
            HighScoreCanvas.nameEntryActive = true;
            // -1 marks leaving without a score.
            HighScoreCanvas.pendingScore = -1;
            HighScoreCanvas.screenState = 3;
            TrickSoccer.setAppState(TrickSoccer.STATE_STOP_FOOTBAG);
      }
   }
}
