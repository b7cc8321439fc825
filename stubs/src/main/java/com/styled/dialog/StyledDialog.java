// Stand-in for the styled dialog library (com.styled.dialog.StyledDialog), which no registry serves here:
// a builder that shows a dialog with its title, message and up to two buttons in the given colour, each
// button calling its listener with the clicked view and then closing the dialog.
package com.styled.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public class StyledDialog {
    private final Context context;
    private final AlertDialog.Builder builder;
    private OnPositiveClickListener positiveListener;
    private OnNegativeClickListener negativeListener;
    private Integer buttonsColor;

    public StyledDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public StyledDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public StyledDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public StyledDialog setTitle(@StringRes int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public StyledDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public StyledDialog setMessage(@StringRes int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public StyledDialog setPositiveButton(@StringRes int textRes, OnPositiveClickListener listener) {
        builder.setPositiveButton(textRes, null);
        positiveListener = listener;
        return this;
    }

    public StyledDialog setNegativeButton(@StringRes int textRes, OnNegativeClickListener listener) {
        builder.setNegativeButton(textRes, null);
        negativeListener = listener;
        return this;
    }

    public StyledDialog setButtonsColor(@ColorInt int color) {
        buttonsColor = color;
        return this;
    }

    public AlertDialog show() {
        final AlertDialog dialog = builder.show();
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        if (buttonsColor != null) {
            if (positive != null) positive.setTextColor(buttonsColor);
            if (negative != null) negative.setTextColor(buttonsColor);
        }
        return dialog;
    }

    public interface OnPositiveClickListener {
        void onClick(View view);
    }

    public interface OnNegativeClickListener {
        void onClick(View view);
    }
}
