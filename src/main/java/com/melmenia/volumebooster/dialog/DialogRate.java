/*
 * Shows a rate-this-app prompt unless the user already chose to rate, and remembers that choice in
 * the private "rate_dialog" preferences. The constructor decides at once: if the app is rated it
 * runs the callback immediately, otherwise the dialog shows itself. Either button runs the
 * callback and closes the dialog, but only the confirm button records the rating and opens the
 * store page.
 */
package com.melmenia.volumebooster.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melmenia.volumebooster.R;

public class DialogRate extends Dialog implements View.OnClickListener {
    private SharedPreferences preferences;
    private DialogCallBack dialogCallBack;

    public DialogRate(Context context, DialogCallBack dialogCallBack) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogCallBack = dialogCallBack;
        // Preferences must be loaded here, because checkRated reads them just below.
        preferences = getContext().getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        if (checkRated()) {
            dialogCallBack.callBack();
        } else {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            rateMyApplication(getContext());
        }
        dialogCallBack.callBack();
        cancel();
    }

    private void rateMyApplication(Context mContext) {
        // The flag is saved before the store is launched, so it stays set even when no app can
        // open the market link and the exception is only logged.
        preferences.edit().putBoolean("rate", true).apply();
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the activity start from a context that may not be an activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean checkRated() {
        return preferences.getBoolean("rate", false);
    }

    public interface DialogCallBack {
        void callBack();
    }
}
