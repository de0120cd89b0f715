/*
 * A plain centred TextView serves as the SpringView footer. While the drag animation runs, its
 * text depends on hasMore, which the caller has to update after each page so the footer shows
 * either loading or no more. The text is cleared when the animation finishes.
 */
package refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tiger.spring.widget.SpringView;

/**
 * The load-more footer; it knows whether there is a next page.
 */
public class LoadMoreFooter implements SpringView.DragHander {

    public final TextView textView;
    /**
     * Starts as true, so the first pull shows the loading text.
     */
    public boolean hasMore = true;

    public LoadMoreFooter(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF8A8F99);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public View getView(SpringView parent) {
        return textView;
    }

    @Override
    public void onStartAnim() {
        textView.setText(hasMore ? "正在加载…" : "没有更多了");
    }

    @Override
    public void onFinishAnim() {
        textView.setText("");
    }
}
