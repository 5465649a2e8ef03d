/*
 * Collects small helpers: RecyclerView layout setup, the current student and preview address read
 * from string resources, time and density conversions, url escaping, and the icon and colour
 * choice for 成长 menu entries by function_id.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.UserConfigModel;
import cn.alvarel.alvarel2cv3.yibin.R;

public class Utils {

    public static void initRecyclerView(Context context, RecyclerView recyclerView) {
        // Vertical and not reversed, so items run from top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public static void initGridRecyclerView(Context context, RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    /**
     * 当前学生, from settings.xml (signing in is not part of this app)
     */
    public static PersonalModel getPersonalModel(Context context) {
        return new PersonalModel(new PersonalModel.DetailsEntity(context.getString(R.string.student_id),
                context.getString(R.string.student_name), context.getString(R.string.student_easemob_account)));
    }

    public static UserConfigModel getUserConfig(Context context) {
        return new UserConfigModel(context.getString(R.string.preview_url));
    }

    /**
     * Seconds as the last {@code fields} of hh:mm:ss, e.g. ("65", 3) gives "00:01:05".
     */
    public static String formatTime(String seconds, int fields) {
        // Throws NumberFormatException for null or non-numeric input.
        long left = Long.parseLong(seconds);
        StringBuilder time = new StringBuilder();
        // Works from the largest unit down, and the first field isn't capped: ("3725", 3) gives
        // "01:02:05", but ("3725", 2) gives "62:05".
        for (int i = fields - 1; i >= 0; i--) {
            long unit = (long) Math.pow(60, i);
            time.append(String.format("%02d", left / unit)).append(i > 0 ? ":" : "");
            left %= unit;
        }
        return time.toString();
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 5 dp at density 1.5 is 7.5 and becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Escapes what a url may not hold as it is (spaces, Chinese file names), keeping its structure.
     */
    public static String formatUrl(String url) {
        // '%' is in the allowed set, so sequences that are already escaped pass through unchanged.
        // A space becomes %20, and Chinese characters become their UTF-8 bytes in %XX form.
        return Uri.encode(url, ":/?&=#%@+;,$!*'()~");
    }

    /**
     * 成长 menu icons by function_id
     */
    public static CharSequence getFunctionIcon(Context context, int functionId) {
        switch (functionId) {
            case 21:
                return context.getString(R.string.icon_activity);
            case 22:
                return context.getString(R.string.icon_subject);
            case 23:
                return context.getString(R.string.icon_body_report);
            case 26:
                return context.getString(R.string.icon_menu_evaluate);
            default:
                return context.getString(R.string.icon_resources);
        }
    }

    /**
     * 成长 menu icon colours by function_id
     */
    public static int getFunctionColor(int functionId) {
        // Returns a colour resource id, not a colour value, so callers still resolve it through
        // the resources; unknown ids get the default.
        switch (functionId) {
            case 21:
                return R.color.blue;
            case 22:
                return R.color.purple;
            case 23:
                return R.color.orange;
            case 26:
                return R.color.icon_color_guiding;
            default:
                return R.color.icon_color_exam;
        }
    }
}
