/*
 * Launches MainActivity against the local server that AppTest starts, then handles each bottom tab
 * in turn. For each one it clicks the tab, waits until the content container shows a non-empty
 * list, prints the visible texts and writes a PNG of the whole window. tabs and names are parallel
 * arrays; names gives both the printed label and the file name.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.activity.MainActivity;
import cn.alvarel.alvarel2cv3.yibin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README runs it (mvn -B test -Dtest=Start): the stand-in school API, then
 * MainActivity; prints each tab's texts once its menu has loaded and saves a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tab_navigation, R.id.tab_feature, R.id.tab_record};
        String[] names = {"studies", "feature", "record"};
        // The path is relative to the working directory, and mkdirs leaves an existing directory
        // as it is.
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            final View tab = main.findViewById(R.id.main_container);
            await("menu " + names[i], () -> menuShown(tab));
            // One more second of looper time after the menu appears, so that later posted work
            // runs before the texts and picture are taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View screen = main.getWindow().getDecorView();
            System.out.println("== " + names[i] + ": " + texts(screen));
            // The bitmap is sized to the decor view, so the picture covers the whole window.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, names[i] + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("screenshots in " + screens.getAbsolutePath());
    }

    private static boolean menuShown(View tab) {
        // Only views returned by getFocusables are checked. The list must therefore be focusable,
        // shown, and hold at least one child.
        for (View view : tab.getFocusables(View.FOCUS_FORWARD)) {
            if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
                return true;
            }
        }
        return false;
    }
}
