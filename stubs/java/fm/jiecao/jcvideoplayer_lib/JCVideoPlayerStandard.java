// Small stand-in for the JieCao video player library's standard player, written for this app's
// calls: a black player box with its title, a 关闭 control calling the close listener and a 全屏
// button. It holds the url and title; no media decoding.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public interface onCloseListener {
        void closed();
    }

    public View fullscreenButton;
    private TextView titleView;
    private TextView closeView;
    private onCloseListener closeListener;

    public JCVideoPlayerStandard(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        titleView = control(context, "", Gravity.TOP | Gravity.START);
        closeView = control(context, "关闭", Gravity.TOP | Gravity.END);
        fullscreenButton = control(context, "全屏", Gravity.BOTTOM | Gravity.END);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.closed();
                }
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    exitFullscreen();
                } else {
                    // Fullscreen here only stretches this view to its parent's size, whereas the
                    // JieCao library moves a player into the window's content view and turns the
                    // screen to landscape.
                    enterFullscreen();
                }
            }
        });
    }

    private TextView control(Context context, String text, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    public void setCloseListener(onCloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected void onUp() {
        titleView.setText(title);
    }

    @Override
    protected void onFullscreenChanged() {
        ((TextView) fullscreenButton).setText(fullscreen ? "退出全屏" : "全屏");
    }
}
