/*
 * Plays all game audio through one shared instance. Short effects come from a SoundPool; looping
 * tracks come from two MediaPlayers, one for background music and one for songs. init must run
 * first: it stores the context, builds the pool and loads eleven effects under keys 1 to 11, which
 * the play methods pass to playSound. Before init, effect calls and the context-checking music
 * calls do nothing. The enabled flags gate new playback, and pauseMusic saves a position that the
 * next playBackgroundMusic resumes from.
 */
package com.brivetec.phonicsfun.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.brivetec.phonicsfun.R;

import java.util.HashMap;

/**
 * Manages all sounds in the game.
 */
public class SoundManager {

    /**
     * Created when the class loads, and shared by every caller through getInstance.
     */
    private static final SoundManager instance = new SoundManager();

    private boolean musicEnabled = true, soundEffectsEnabled = true;
    /**
     * Stream of the most recent effect. pauseSounds and resumeSounds act only on this stream, so
     * earlier effects that are still playing are not affected.
     */
    private int lastStreamId = 0;
    /**
     * Set by pauseMusic and cleared by clearMusicPaused, by release or by the next
     * playBackgroundMusic. While it is set, that next start seeks to pausePosition.
     */
    private boolean musicPaused = false;
    private int pausePosition = 0;

    private AudioManager audioManager;
    private Context context;
    private SoundPool soundPool;
    private MediaPlayer backgroundPlayer, songPlayer;
    /**
     * Maps the fixed keys 1 to 11 used by the play methods to the ids returned by SoundPool.load.
     */
    private HashMap<Integer, Integer> soundIds;

    /**
     * Private constructor since we're using a Singleton design pattern.
     */
    private SoundManager() {
    }

    /**
     * Loads a sound.
     *
     * @param soundName   Name of the sound, start with 1 incrementing up.
     * @param soundRaw    The raw file containing the sound.
     */
    private void loadSound(int soundName, int soundRaw) {
        // SoundPool loads asynchronously, so playing a key before its load finishes may give no
        // sound.
        int soundId = soundPool.load(context, soundRaw, 1);
        soundIds.put(soundName, Integer.valueOf(soundId));
    }

    /**
     * Creates a sound pool with audio attributes (API 21+).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createSoundPoolWithAttributes() {
        AudioAttributes attrs;
        attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(attrs).build();
    }

    @SuppressWarnings("deprecation")
    private void createLegacySoundPool() {
        // Argument 3 is reserved for future use, and should always be set to 0.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
    }

    private void createSoundPool() {
        // API 21+ classes are only used in a separate method,
        // which is called on API 21+ only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolWithAttributes();
        } else {
            createLegacySoundPool();
        }
    }

    public static SoundManager getInstance() {
        return instance;
    }

    private void playSound(int soundName) {
        if (soundEffectsEnabled && audioManager != null) {
            // Volume is the music stream's current level divided by its maximum, applied to both
            // channels. Example: 6 of 15 gives 0.4.
            float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            streamVolume = streamVolume / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (soundPool != null && soundIds != null) {
                // Unboxing throws if the key was never loaded, so any key used must be registered
                // in init.
                int soundId = soundIds.get(soundName);
                // Plays at priority 1, with no loop (0) and at normal rate 1.0.
                lastStreamId = soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0f);
            }
        }
    }

    public void clearMusicPaused() {
        musicPaused = false;
    }
    /**
     * Audio Enabling Methods
     */
    public void setMusicEnabled(boolean enabled) {
        // Turning music on starts the background track right away; turning it off stops it. The
        // song player is not touched either way.
        musicEnabled = enabled;
        if (musicEnabled) {
            playBackgroundMusic();
        } else {
            stopBackgroundMusic();
        }
    }

    public void setSoundEnabled(boolean enabled) {
        soundEffectsEnabled = enabled;
    }

    /**
     * Music Playing Methods
     */
    public void stopBackgroundMusic() {
        // Only a playing player is stopped. A paused one stays paused until playBackgroundMusic
        // releases it and resumes at the saved position.
        if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            backgroundPlayer.stop();
            backgroundPlayer.reset();
        }
    }

    /**
     * A playing song is stopped and reset but kept. A song that is not playing is released and
     * set to null.
     */
    public void stopSong() {
        if (songPlayer != null) {
            if(songPlayer.isPlaying()) {
                songPlayer.stop();
                songPlayer.reset();
            } else {
                songPlayer.release();
                songPlayer = null;
            }
        }
    }

    /**
     * Frees both music players and clears the pause flag. The SoundPool and its effects are kept,
     * so effects still play afterwards and the next music call creates new players.
     */
    public void release() {
        if (songPlayer != null) {
            if (songPlayer.isPlaying()) {
                songPlayer.stop();
            }
            songPlayer.release();
            songPlayer = null;
        }

        if (backgroundPlayer != null) {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }

            backgroundPlayer.release();
            backgroundPlayer = null;
        }
        musicPaused = false;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEffectsEnabled;
    }

    /**
     * Basic Methods
     */
    public void init(Context context) {
        this.context = context;
        createSoundPool();

        soundIds = new HashMap<Integer, Integer>();
        audioManager = (AudioManager)  this.context.getSystemService(Context.AUDIO_SERVICE);

        // These keys are the numbers the play methods pass to playSound. A new effect needs a key
        // here and a method that plays it.
        loadSound(1, R.raw.happy1);
        loadSound(2, R.raw.sad2);
        loadSound(3, R.raw.chimes);
        loadSound(4, R.raw.yum_yum_h);
        loadSound(5, R.raw.button);
        loadSound(6, R.raw.splat);
        loadSound(7, R.raw.wee);
        loadSound(8, R.raw.help);
        loadSound(9, R.raw.ghost);
        loadSound(10, R.raw.yum_yum_spring);
        loadSound(11, R.raw.hello);
    }

    public void pauseSounds() {
        // Does nothing if effects are disabled or init has not run.
        if (soundEffectsEnabled && audioManager != null && soundPool != null) {
            soundPool.pause(lastStreamId);
        }
    }

    public void resumeSounds() {
        if (soundEffectsEnabled && audioManager != null && soundPool != null) {
            soundPool.resume(lastStreamId);
        }
    }

    public void pauseMusic() {
        if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            // The position is saved before pausing so that playBackgroundMusic can resume the
            // track where it stopped.
            pausePosition = backgroundPlayer.getCurrentPosition();
            musicPaused = true;
            backgroundPlayer.pause();
        }
    }

    public void playButtonSound() {
        playSound(5);
    }

    public void playChimes() {
        playSound(3);
    }

    /**
     * Each call releases the previous song and creates a new looping player.
     */
    public void playSong() {
        // Unlike background music, a song restarts from the beginning even while one is playing,
        // because the old player is released and replaced.
        if(musicEnabled && context != null) {
            if (songPlayer != null) {
                songPlayer.release();
            }
            songPlayer = MediaPlayer.create(context, R.raw.easy_lemon);
            songPlayer.setLooping(true);
            songPlayer.start();
        }
    }

    public void playGhostSound() {
        playSound(9);
    }

    public void playHappySound() {
        playSound(1);
    }

    public void playHelloSound() {
        playSound(11);
    }

    public void playHelpSound() {
        playSound(8);
    }

    public void playBackgroundMusic() {
        // A new player is created on every start, and a paused or stopped one is released first.
        // evilPlanMode takes priority over housetopMode.
        if (musicEnabled && context != null && (backgroundPlayer == null || !backgroundPlayer.isPlaying())) {
            if (backgroundPlayer != null) {
                backgroundPlayer.release();
            }
            if(GameSettings.evilPlanMode) {
                backgroundPlayer = MediaPlayer.create(context, R.raw.evil_plan);
            } else if(GameSettings.housetopMode) {
                backgroundPlayer = MediaPlayer.create(context, R.raw.housetop);
            } else {
                backgroundPlayer = MediaPlayer.create(context, R.raw.amazing_plan);
            }
            backgroundPlayer.setLooping(true);
            // The saved position is applied to whichever track is chosen now. If the mode changed
            // between pause and resume, the new track starts at the old track's offset.
            if (musicPaused) {
                backgroundPlayer.seekTo(pausePosition);
                musicPaused = false;
                pausePosition = 0;
            }
            backgroundPlayer.start();
        }
    }

    public void playSadSound() {
        playSound(2);
    }

    public void playSeasonalMusic() {
        // There is no context check here, so init is expected to have run. housetopMode selects
        // one seasonal track; otherwise the other one plays.
        if(musicEnabled) {
            if (songPlayer != null) {
                songPlayer.release();
            }
            if(GameSettings.housetopMode) {
                songPlayer = MediaPlayer.create(context, R.raw.jinglebells);
            } else {
                songPlayer = MediaPlayer.create(context, R.raw.merry_go);
            }
            songPlayer.setLooping(true);
            songPlayer.start();
        }
    }

    public void playSplatSound() {
        playSound(6);
    }

    public void playWeeSound() {
        playSound(7);
    }

    public void playYumSound() {
        playSound(4);
    }

    public void playYumSpringSound() {
        playSound(10);
    }
}
