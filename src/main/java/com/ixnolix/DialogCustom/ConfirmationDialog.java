/*
 * Shows a full-screen confirmation dialog that cannot be cancelled, with a title, a message and up
 * to two buttons, and routes button taps to two abstract callbacks. The constructor only stores
 * the four texts. onCreate, which runs when the dialog is first shown, loads the fonts, inflates
 * the layout and applies the texts. A subclass supplies onPositiveClick and onNegativeClick.
 */
package com.ixnolix.DialogCustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixnolix.R;
import com.ixnolix.utils.AppConfig;

abstract public class ConfirmationDialog extends Dialog implements View.OnClickListener {

    private String titleText, messageText, okText, cancelText;
    private Typeface typeface;
    private Typeface typefaceBold;


    public ConfirmationDialog(Context context, String title, String message,
                              String ok, String cancel) {
        super(context, R.style.full_screen_dialog);
        titleText = title;
        messageText = message;
        okText = ok;
        cancelText = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(getContext().getAssets(), AppConfig.fontFamily);
        typefaceBold = Typeface.createFromAsset(getContext().getAssets(), AppConfig.fontFamilyBold);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.confirmation_dialog);
        // A transparent window background lets only the layout's own shapes show around the dialog
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        // Set title text.
        TextView messgetitle = (TextView) findViewById(R.id.messgetitle);
        messgetitle.setTypeface(typeface);
        // TextUtils.isEmpty treats null and "" alike. An empty title uses INVISIBLE rather than
        // GONE, so the header keeps its space and the layout does not shift.
        if (!TextUtils.isEmpty(titleText)) {
            messgetitle.setText(titleText);
            messgetitle.setVisibility(View.VISIBLE);
        } else {
            messgetitle.setVisibility(View.INVISIBLE);
        }

        // Set message/body text.
        TextView txtViewMessage = (TextView) findViewById(R.id.messgetext);
        txtViewMessage.setText(messageText);
        txtViewMessage.setTypeface(typeface);

        // Set 'OK' button.
        Button confirmBtn = (Button) findViewById(R.id.confirm);
        confirmBtn.setTypeface(typeface);
        // An empty or null button text removes the button with GONE and frees its space. This lets
        // a caller build a one-button dialog by passing an empty cancel text.
        if (TextUtils.isEmpty(okText)) {
            confirmBtn.setVisibility(View.GONE);
        } else {
            confirmBtn.setText(okText);
        }
        confirmBtn.setOnClickListener(this);

        // Set 'Cancel' button.
        Button cancelBtn = (Button) findViewById(R.id.cancel);
        cancelBtn.setTypeface(typeface);
        if (TextUtils.isEmpty(cancelText)) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(cancelText);
        }
        cancelBtn.setOnClickListener(this);

        // Back presses and outside taps cannot close the dialog. Neither onClick branch dismisses
        // it, so closing it is left to the callbacks.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Taps on views other than the two buttons are ignored.
        if (v.getId() == R.id.confirm) {
            onPositiveClick();
        } else if (v.getId() == R.id.cancel) {
            onNegativeClick();
        }
    }

    /**
     * abstract method for 'Ok' button.
     */
    public abstract void onPositiveClick();

    /**
     * abstract method for 'Cancel' button.
     */
    public abstract void onNegativeClick();
}
