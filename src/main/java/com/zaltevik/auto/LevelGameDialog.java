/*
 * Builds a level picker of four image buttons with labels. It greys out and disables every level
 * above the current one, and hides levels 3 and 4 when the ISSNG argument is false. All buttons
 * share one click handler. It turns the pressed id into a level from 1 to 4, puts it as LEVEL_GAME
 * in an Intent for TestActivity, passes that to f1 and then calls i1.
 */
package com.zaltevik.auto;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class LevelGameDialog extends b.e.a.c_2 implements View.OnClickListener {
    private ImageButton level1Button;
    private ImageButton level2Button;
    private ImageButton level3Button;
    private ImageButton level4Button;
    private TextView level2Text;
    private TextView level3Text;
    private TextView level4Text;
    /**
     * Stays 1 when l() gives no bundle, so only level 1 is open. A bundle without currentlevelgame
     * yields 0 from getInt, which matches none of the lock checks below and leaves all four open.
     */
    private int currentLevel = 1;


    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // True keeps levels 3 and 4 visible when there is no bundle; with a bundle, a missing
        // ISSNG key reads as false and hides them.
        boolean isLevelGameSNG = true;

        if (l() != null) {
            isLevelGameSNG = l().getBoolean("ISSNG");
            currentLevel = l().getInt("currentlevelgame");
        }
        k1().setTitle(D(R.string.title_level_game));
        View view = inflater.inflate(R.layout.dialoglevelgame, null);

        level1Button = view.findViewById(R.id.btnLevel1);
        level2Button = view.findViewById(R.id.btnLevel2);
        level3Button = view.findViewById(R.id.btnLevel3);
        level4Button = view.findViewById(R.id.btnLevel4);

        TextView level1Text = view.findViewById(R.id.txtLevel1);
        level2Text = view.findViewById(R.id.txtLevel2);
        level3Text = view.findViewById(R.id.txtLevel3);
        level4Text = view.findViewById(R.id.txtLevel4);

        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
        level4Button.setOnClickListener(this);

        // Must come after the setOnClickListener calls, since setting a listener makes a view
        // clickable again and would undo setClickable(false). Locks cascade: level N stays locked
        // while currentLevel is below N, e.g. currentLevel 2 locks 3 and 4 but keeps 2 open.
        if(currentLevel == 1 || currentLevel == 2 || currentLevel == 3 ) {
            level4Button.setImageResource(R.drawable.button_level4_bw);
            level4Button.setClickable(false);
            level4Text.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if(currentLevel == 1 || currentLevel == 2) {
            level3Button.setImageResource(R.drawable.button_level3_bw);
            level3Button.setClickable(false);
            level3Text.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if(currentLevel == 1) {
            level2Button.setImageResource(R.drawable.button_level2_bw);
            level2Button.setClickable(false);
            level2Text.setTextColor(Color.parseColor("#7d7d7d"));
        }

        if (!isLevelGameSNG ) {
            level3Button.setVisibility(View.GONE);
            level4Button.setVisibility(View.GONE);
            level3Text.setVisibility(View.GONE);
            level4Text.setVisibility(View.GONE);
        }

        return view;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {

        // Only the four level buttons use this listener, so one case always matches; the initial 1
        // applies only to an unknown id.
        int levelGame = 1;

        switch (view.getId()) {
            case R.id.btnLevel1:
                levelGame = 1;
                break;
            case R.id.btnLevel2:
                levelGame = 2;
                break;
            case R.id.btnLevel3:
                levelGame = 3;
                break;
            case R.id.btnLevel4:
                levelGame = 4;
                break;
        }
        Intent levelGameActivity = new Intent(g(), TestActivity.class);
        levelGameActivity.putExtra("LEVEL_GAME", levelGame);
        f1(levelGameActivity);
        i1();

    }

}
