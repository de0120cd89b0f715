/*
 * Uses the same text-only pattern as the load-more footer. A centred TextView shows a refreshing
 * label while SpringView animates and a done label when it finishes, and it keeps no other state.
 */
package refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tiger.spring.widget.SpringView;

/**
 * The pull-to-refresh header.
 */
public class RefreshHeader implements SpringView.DragHander {

    public final TextView textView;

    public RefreshHeader(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF8A8F99);
    }

    @Override
    public View getView(SpringView parent) {
        return textView;
    }

    @Override
    public void onStartAnim() {
        textView.setText("正在刷新…");
    }

    @Override
    public void onFinishAnim() {
        textView.setText("刷新完成");
    }
}
