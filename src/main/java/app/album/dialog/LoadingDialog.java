/*
 * A dialog whose only content is a ProgressBar built in code; setCancelable(false) keeps the back
 * key from closing it, so only a dismiss call does.
 */
package app.album.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import me.solvoro.album.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.NoDimDialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
