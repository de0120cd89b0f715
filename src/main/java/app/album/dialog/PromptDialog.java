package app.album.dialog;

import android.content.Context;

/**
 * The space and VIP dialogs of BaseActivity: a title, a message and one button.
 */
public class PromptDialog extends ConfirmDialog {

    public PromptDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setButtonText(String text) {
        setConfirmText(text);
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        setOnConfirmListener(listener);
    }
}
