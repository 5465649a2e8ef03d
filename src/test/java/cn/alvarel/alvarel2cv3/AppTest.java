/*
 * Base for the Robolectric tests. Before each test it starts a local HTTP server on the port that
 * api_base_url names, and stops it afterwards, so every test sees fresh server state. It also
 * offers helpers that drive the main looper until a condition holds and that walk view trees. A
 * subclass may swap in a server from replying, but must store it in server so stopServer still
 * closes it.
 */
package cn.alvarel.alvarel2cv3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.yibin.R;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolapi.SchoolApiServer;

/**
 * Runs each test against a fresh stand-in school API on the port of settings.xml's api_base_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolApiServer.start(port());
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, which frees the port for the next test.
        server.stop(0);
    }

    /** A server on the API's port that answers each request path with the body reply gives it. */
    protected static HttpServer replying(Function<String, String> reply) throws Exception {
        // Binds only the loopback address; a backlog of 0 leaves the queue length to the system
        // default.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        s.createContext("/", ex -> {
            // The body is encoded first so the declared length counts bytes rather than chars; a
            // CJK character takes 3 bytes in UTF-8.
            byte[] body = reply.apply(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        s.start();
        return s;
    }

    protected static int port() {
        // The URL must name a port, because Uri.getPort returns -1 when there is none.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    /**
     * Runs the main looper, its clock included, until done holds; fails after ten seconds.
     */
    protected static void await(String what, BooleanSupplier done) {
        // The deadline is measured in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round moves the looper clock 20ms, then sleeps 10ms of real time so that work
            // on other threads, such as a server reply, can arrive. Ten real seconds therefore
            // allow up to about 20 seconds of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One final idle runs anything already due once the condition holds, without moving the
        // clock any further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        // Each call removes and returns the next recorded start, or returns null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The texts of the shown TextViews under view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views, whether INVISIBLE or GONE, are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, while buttons count because they are TextViews. The order is
        // depth-first, with a parent's text before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The first shown view under root whose text is text; taps go to it.
     */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact and is checked before the children, so the first match in depth-first
        // order wins; hidden subtrees are never searched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
