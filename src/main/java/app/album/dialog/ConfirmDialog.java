/*
 * Builds a confirm dialog from the dialog_confirm layout and wires its four text views once, in
 * the constructor. The setters return the dialog so they can be chained before show(), and one
 * listener receives both buttons. When a listener is set, closing the dialog is its job, and the
 * listeners shown here call dismiss themselves.
 */
package app.album.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.solvoro.album.R;

/**
 * A message with a confirm button; a title and a cancel button show only when set. Without a
 * listener, confirm just closes the dialog.
 */
public class ConfirmDialog extends Dialog {

    public TextView textViewTitle;
    public TextView textViewMessage;
    public TextView textViewCancel;
    public TextView textViewConfirm;
    public ConfirmDialogListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.NoDimDialog);
        setContentView(R.layout.dialog_confirm);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewMessage = findViewById(R.id.textViewMessage);
        textViewCancel = findViewById(R.id.textViewCancel);
        textViewConfirm = findViewById(R.id.textViewConfirm);
        // The click handlers read listener at click time, so a listener set after construction
        // still takes effect.
        textViewConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        });
        textViewCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(this);
            } else {
                dismiss();
            }
        });
    }

    public ConfirmDialog setTitle(String title) {
        textViewTitle.setText(title);
        textViewTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Message and confirm text only change the text. Their visibility comes from the layout.
     */
    public ConfirmDialog setMessage(String message) {
        textViewMessage.setText(message);
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        textViewCancel.setText(text);
        textViewCancel.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        textViewConfirm.setText(text);
        return this;
    }

    /**
     * Replaces any earlier listener. Passing null brings back the plain dismiss on both buttons.
     */
    public ConfirmDialog setOnConfirmListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ConfirmDialogListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }
}
