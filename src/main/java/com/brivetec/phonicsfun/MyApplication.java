package com.brivetec.phonicsfun;

import android.app.Application;

import com.brivetec.phonicsfun.helper.PhonicsWordBank;
import com.brivetec.phonicsfun.helper.SoundManager;

/**
 * Sets up the shared sound and word singletons once per process, before any activity runs.
 */
public class MyApplication extends Application {

    // Holds the SoundManager singleton instance
    private static SoundManager soundManager;

    // Holds the PhonicsWordBank singleton instance
    private static PhonicsWordBank wordBank;

    @Override
    public void onCreate() {
        super.onCreate();

        // Get the SoundManager singleton instance
        soundManager = SoundManager.getInstance();
        // Get the PhonicsWordBank singleton instance
        wordBank = PhonicsWordBank.getInstance();

        // Initialize the SoundManager with application context
        soundManager.init(this);
        // Each singleton is initialised with this context before any words are loaded.
        wordBank.init(this);

        wordBank.loadAllWords();
    }
}
