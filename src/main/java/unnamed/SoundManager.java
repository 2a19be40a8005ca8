package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The three game sounds, one prefetched MIDI player each: 0 intro, 1 win, 2 lose. Where the media
 * layer fails, the game goes on silent.
 */
public final class SoundManager {

    static final Player[] players = new Player[3];
    private static final String[] files = {"/intro.mid", "/win.mid", "/lose.mid"};

    // Creates and prefetches the players
    public static void init() {
        for (int i = 0; i < players.length; i++) {
            try {
                players[i] = Manager.createPlayer(SoundManager.class.getResourceAsStream(files[i]), "audio/midi");
                players[i].prefetch();
            } catch (Exception ex) {
                players[i] = null;
            }
        }
    }

    // Stops whatever plays and starts sound i from its beginning
    public static void play(int i) {
        pause();
        try {
            if (players[i] != null) {
                players[i].setMediaTime(0);
                players[i].start();
            }
        } catch (Exception ex) {
        }
    }

    // Stops whatever plays
    public static void pause() {
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null && players[i].getState() == Player.STARTED) {
                    players[i].stop();
                }
            } catch (Exception ex) {
            }
        }
    }

    // Closes the players
    public static void release() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }
}
