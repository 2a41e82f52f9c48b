/*
 * Keeps one shared set of app audio players in static fields, and every static method acts on
 * those fields. The constructor creates a looping background track, a looping gameplay track, a
 * one-shot click sound and a single-stream SoundPool for the found sound. Starting the gameplay
 * track pauses the background track first, and pausing the background also pauses gameplay, so
 * these calls keep the two looping tracks from playing together. stopMusic stops and releases
 * everything and sets a released flag. After that, the play, pause and playing-check calls do
 * nothing until the constructor runs again.
 */
package com.lorsanex.lostinjungle.free.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lorsanex.lostinjungle.free.logmanager.DUMP_TO;
import com.lorsanex.lostinjungle.free.logmanager.LOG_TYPE;
import com.lorsanex.lostinjungle.free.logmanager.MyLogController;

public class MusicPlayer {

    private static final String TAG = MusicPlayer.class.getSimpleName();
    private static final boolean DEBUG = false; 

    /**
     * Gates only playMusic and playGameMusic; the click and found sounds ignore it.
     */
    public static boolean shouldPlayMusic = true; 
    public static MediaPlayer music;
    public static MediaPlayer clickMusic;
    public static MediaPlayer gamePlayMusic;
    public static SoundPool objFoundSoundPool;
    private static int objFoundSoundPoolId;
    public static AudioManager audioManager;
    public static final int MAX_VOLUME = 5;
    /**
     * Read by updateVolume, which acts only on values from 0 through MAX_VOLUME.
     */
    public static int volumeCOunter;
    
    /**
     * Stays null until isMusicPlaying first finds both looping players non-null.
     */
    public static Boolean lastMusicPlayingState; 
    /**
     * Set by stopMusic once the players are released and cleared by the constructor; it is checked
     * before each player call that would fail on a released player.
     */
    private static boolean resourceReleased = false; 
    
    /**
     * Must run before any static method, since the player fields are assigned only here; each new
     * instance replaces the shared players and clears the released flag.
     */
    public MusicPlayer(Context context, int idBeginMusic, int idClickMusic, int idObjFoundSound, int idGamePlayMusic) {
        resourceReleased = false;
        music = MediaPlayer.create(context, idBeginMusic);
        clickMusic = MediaPlayer.create(context, idClickMusic);
        gamePlayMusic = MediaPlayer.create(context, idGamePlayMusic);
        // The background and gameplay tracks loop until paused or stopped, while the click plays
        // once per start.
        music.setLooping(true);
        gamePlayMusic.setLooping(true);
        clickMusic.setLooping(false);
        // Max streams 1, so only one found-sound stream plays at a time.
        objFoundSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // load returns the sound ID that onObjFoundMusic and stopMusic pass back to the pool.
        objFoundSoundPoolId = objFoundSoundPool.load(context, idObjFoundSound, 1);
    }
    
    public static void updateVolume() {
     try {
        // Out-of-range counters leave all three volumes unchanged. The players take a volume
        // from 0 to 1, so the counter is passed as its share of MAX_VOLUME.
        if ((volumeCOunter >= 0) && (volumeCOunter <= MAX_VOLUME)) {
            // Cast before dividing, since integer division would give 0 for every counter below 5;
            // for example counter 3 gives 0.6 and 5 gives full volume 1.0.
            float volume = (float) volumeCOunter / MAX_VOLUME;
            music.setVolume(volume, volume);
            clickMusic.setVolume(volume, volume);
            gamePlayMusic.setVolume(volume, volume);
        }
     }catch (NullPointerException ne) {
    	  // players not created yet; ignore
     }catch (Exception e) {
    	 // Do nothing.
     }
    }

    public static void playMusic() {
        if (shouldPlayMusic) {
        	// isMusicPlaying covers both looping tracks, so the background is not started while
        	// gameplay music is running.
        	if (!resourceReleased && !isMusicPlaying()) {
        	    if (DEBUG)
                    MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
                            "playMusic().....started.");
        	    if (music != null)
        	    	music.start();
            }
        }
    }

    public static void playGameMusic() {
        if (shouldPlayMusic) {
            pauseMusic(); // pause the main background music
            if (gamePlayMusic != null) {
                if (!resourceReleased && !gamePlayMusic.isPlaying()) {
                    if (DEBUG)
                        MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
                                "playGameMusic().....started.");
                    gamePlayMusic.start();
                }
            }
        }
    }

    public static void onClickMusic() {
        if (clickMusic != null) {
            // A tap while the click is still sounding starts nothing extra.
            if (!resourceReleased && !clickMusic.isPlaying()) {
                if (DEBUG)
                    MyLogController.processLog(DUMP_TO.CONSOLE, LOG_TYPE.DEBUG, TAG,
                            "onClickMusic.....started.");
                clickMusic.start();
            }
        }
    }

    public static void onObjFoundMusic() {
    	if (!resourceReleased) {
	    	// The current music-stream volume level is passed as both left and right volume;
	    	// priority 1, loop 0 plays once, rate 1f is normal speed.
	    	int stream_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        objFoundSoundPool.play(objFoundSoundPoolId, stream_volume, stream_volume, 1, 0, 1f);
        }
    }
    
    /**
     * The result is kept in lastMusicPlayingState; when either player is null, the value from the
     * last successful check is returned.
     */
    public static Boolean isMusicPlaying () {
    	if (!resourceReleased) {
    		try {
	    		if ((music != null) && (gamePlayMusic != null))
	    			lastMusicPlayingState = (music.isPlaying() || gamePlayMusic.isPlaying());
    		}catch (NullPointerException npe) {
    			npe.printStackTrace();
    		}catch (Exception e) {
    			e.printStackTrace();
    		}
    		return lastMusicPlayingState;
    	}else {
    		return false;
    	}
    }

    
    public static void pauseGamePlayMusic() {
        if (gamePlayMusic != null) {
            if (!resourceReleased && gamePlayMusic.isPlaying()) {
                gamePlayMusic.pause();
            }
        }
    }

    public static void pauseMusic() {
        if (!resourceReleased && music.isPlaying()) {
            music.pause();
        }
        // Pausing the background always pauses gameplay music too, and playGameMusic relies on
        // that before it starts its own track.
        pauseGamePlayMusic();
    }

    public static void stopMusic() {
        
    	if (music != null) {
            // Every playing player is stopped before any of them is released below.
            if ((!resourceReleased) && music.isPlaying()) {
                music.stop();
            }
        }
    	
    	if (gamePlayMusic != null) {
            if ((!resourceReleased) && gamePlayMusic.isPlaying()) {
                gamePlayMusic.stop();
            }
        }
    	
        if (clickMusic != null) {
            if ((!resourceReleased) && clickMusic.isPlaying()) {
                clickMusic.stop();
            }
        }

        objFoundSoundPool.stop(objFoundSoundPoolId);

        if (music != null) {
            music.release();
        }
        if (gamePlayMusic != null) {
            gamePlayMusic.release();
        }
        
        if (clickMusic != null) {
            clickMusic.release();
        }

        objFoundSoundPool.release();
        
        // Set last so the stop checks above still run; afterwards the play, pause and
        // isMusicPlaying calls do nothing.
        resourceReleased = true;
    }
    
}
