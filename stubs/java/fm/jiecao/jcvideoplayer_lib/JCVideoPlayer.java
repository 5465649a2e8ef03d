// Small stand-in for the JieCao video player library's base view, written for this app's calls:
// one current player, a fullscreen state that back leaves, and release. No media decoding.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public abstract class JCVideoPlayer extends FrameLayout {

    private static WeakReference<JCVideoPlayer> current = new WeakReference<>(null);

    protected String url;
    protected String title;
    protected boolean fullscreen;
    private int inlineWidth;
    private int inlineHeight;

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Leaves fullscreen if a player is in it (true), else false. */
    public static boolean backPress() {
        JCVideoPlayer player = current.get();
        if (player != null && player.fullscreen) {
            player.exitFullscreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        JCVideoPlayer player = current.get();
        if (player != null) {
            player.release();
        }
    }

    /** Holds the url and title and makes this the current player; screen != 0 opens fullscreen. */
    public boolean setUp(String url, int screen, String title) {
        JCVideoPlayer old = current.get();
        if (old != null && old != this) {
            old.release();
        }
        this.url = url;
        this.title = title;
        current = new WeakReference<>(this);
        onUp();
        if (screen != 0) {
            enterFullscreen();
        }
        return true;
    }

    /** Stops the player: inline again, no longer current. */
    public void release() {
        exitFullscreen();
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
    }

    // fullscreen fills the parent; the parent's own params type is kept
    protected void enterFullscreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (fullscreen || lp == null) {
            return;
        }
        inlineWidth = lp.width;
        inlineHeight = lp.height;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fullscreen = true;
        setLayoutParams(lp);
        onFullscreenChanged();
    }

    protected void exitFullscreen() {
        if (!fullscreen) {
            return;
        }
        fullscreen = false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = inlineWidth;
        lp.height = inlineHeight;
        setLayoutParams(lp);
        onFullscreenChanged();
    }

    /** url and title were set. */
    protected abstract void onUp();

    protected abstract void onFullscreenChanged();
}
