/*
 * Builds the settings AlertDialog from the dialogsetting layout. One button passes the ad-free SKU
 * to MainActivity.launchPurchase. Another hands f1 an ACTION_VIEW intent for a URL taken from a
 * string resource, and the negative button calls i1. The row holding the ad-free button is hidden
 * when the flag already says ad-free.
 */
package com.zaltevik.auto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class SettingsDialog extends b.e.a.c_2 {
    AdFreeState purchaseState;
    private ImageButton adFreeButton;
    private ImageButton ourAppButton;

    @Override
    public Dialog m1(Bundle savedInstanceState) {

        purchaseState = AdFreeState.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(g());
        LayoutInflater inflater = g().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogsetting, null);

        adFreeButton = view.findViewById(R.id.btnAdFree);
        ourAppButton = view.findViewById(R.id.btnOurApp);

        final LinearLayout layout = view.findViewById(R.id.linearlayout_adfree);

        adFreeButton.setOnClickListener(new View.OnClickListener() {
            // g() has to return a MainActivity here, or the cast throws ClassCastException.
            public void onClick(View v) {
                ((MainActivity)g()).launchPurchase(purchaseState.getSku());
            }
        });

        ourAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(D(R.string.address_zaltevik)));
                f1(browserIntent);
            }
        });

        builder.setView(view)
                .setTitle(R.string.title_settings)
                .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsDialog.this.i1();
                    }
                });
        // Checked once when the dialog is built, so a purchase made while it is open does not hide
        // the row until the dialog is created again.
        if(purchaseState.isAdFree()) {
            layout.setVisibility(View.GONE);
        }

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
