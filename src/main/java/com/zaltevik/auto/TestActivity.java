package com.zaltevik.auto;

import android.os.Bundle;

/**
 * The level game: the puzzle played at the level given as LEVEL_GAME. Winning a round at the saved
 * level opens the next one.
 */
public class TestActivity extends PuzzleActivity {
    int levelGame = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without the extra the game plays level 1, the same default as the saved level.
        this.levelGame = getIntent().getIntExtra("LEVEL_GAME", 1);
    }

    @Override
    public void onRoundWon() {
        super.onRoundWon();
        // Only a win at the saved level unlocks, and 4 is the last level, so this never saves a
        // level above 4.
        if (this.levelGame == this.prefs.getInt("currentlevelgame", 1) && this.levelGame < 4) {
            this.prefsEditor.putInt("currentlevelgame", this.levelGame + 1);
            this.prefsEditor.apply();
        }
    }
}
