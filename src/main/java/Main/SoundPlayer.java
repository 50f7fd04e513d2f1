/*
 * Wraps two MMAPI players made from resources in the jar: looping music and a one-shot blast. Both
 * are realized and prefetched in the constructor. play and stop drive the music, and playEffect
 * and stopEffect drive the blast. Each MediaException or IOException is printed and then ignored.
 */
package Main;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Loads both sounds at construction and prefetches them so start() can begin without loading.
 */
public final class SoundPlayer {

    private Player musicPlayer;
    private Player blastPlayer;

    public SoundPlayer() {
        try {
            // Both players are built from a resource stream with the audio/mpeg content type.
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/bg.mp3"), "audio/mpeg");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }

        // -1 loops the music without end; the blast plays once. A player that could not be
        // created stays null, and this class skips it from then on.
        if (musicPlayer != null) {
            // MMAPI accepts setLoopCount only while the player is not started, so it is set before
            // any start.
            musicPlayer.setLoopCount(-1);
            try {
                musicPlayer.realize();
            } catch (MediaException e) {
                e.printStackTrace();
            }

            try {
                // prefetch is tried even if realize failed, since MMAPI's prefetch realizes an
                // unrealized player itself.
                musicPlayer.prefetch();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

        try {
            blastPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/blast.mp3"), "audio/mpeg");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }

        if (blastPlayer != null) {
            // A count of 1 plays the blast once per start.
            blastPlayer.setLoopCount(1);
            try {
                blastPlayer.realize();
            } catch (MediaException e) {
                e.printStackTrace();
            }

            try {
                blastPlayer.prefetch();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void play() {
        if (musicPlayer == null) {
            return;
        }
        try {
            // Under MMAPI, start on a player that is already started has no effect, so repeated
            // calls do not restart the music.
            musicPlayer.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop pauses playback; the next start continues from there.
     */
    public final void stop() {
        if (musicPlayer == null) {
            return;
        }
        try {
            musicPlayer.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void playEffect() {
        if (blastPlayer == null) {
            return;
        }
        try {
            // A blast that is still playing is not restarted by a second call.
            blastPlayer.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stopEffect() {
        if (blastPlayer == null) {
            return;
        }
        try {
            // Stopping keeps the media time, so a later playEffect carries on from there.
            blastPlayer.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
