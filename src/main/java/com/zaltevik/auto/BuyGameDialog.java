/*
 * Builds a two-button alert for a locked picture. The positive button passes this fragment to the
 * listener interface below, and the negative button calls i1 on the fragment. The listener is
 * reached by casting the result of g(), so that object must implement DialogBuyFullGameListener,
 * or the click throws ClassCastException.
 */
package com.zaltevik.auto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Offers the full game when a locked picture is tapped; Buy hands the choice to the host activity.
 */
public class BuyGameDialog extends b.e.a.c_2 {

    public interface DialogBuyFullGameListener {
        /**
         * Receives the fragment whose Buy button was pressed.
         */
        void onBuyClicked(b.e.a.c_2 dialogFragment);
    }

    @Override
    public Dialog m1(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(g());

        builder.setTitle(R.string.title_buy_game)
                .setMessage(R.string.text_buy_game)
                .setPositiveButton(R.string.buy_game, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((DialogBuyFullGameListener) g()).onBuyClicked(BuyGameDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BuyGameDialog.this.i1();
                    }
                });

        return builder.create();
    }
}
