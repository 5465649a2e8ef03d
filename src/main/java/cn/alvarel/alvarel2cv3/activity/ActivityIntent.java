/*
 * Starts a target screen for a result from whatever it was built with: a support fragment, an
 * activity, or a plain context. The choice is made in startForResult by checking these in that
 * order.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The intent builder that WebViewActivity_ and the plain screens' X_ classes return from intent(...):
 * extra(...) comes from IntentBuilder, start() from ActivityIntentBuilder. Built with a support
 * fragment, it starts from that fragment; otherwise from the context.
 */
public class ActivityIntent extends ActivityIntentBuilder<ActivityIntent> {
    private Fragment fragment;

    public ActivityIntent(Context context, Class<?> target) {
        super(context, target);
    }

    public ActivityIntent(Fragment fragment, Class<?> target) {
        // The builder keeps the fragment's activity as its context, so getActivity() must be
        // non-null when this is built, that is, the fragment must be attached.
        super(fragment.getActivity(), target);
        this.fragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
        // Going through the fragment sends the result back to that fragment's onActivityResult,
        // not to its activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else if (context instanceof Activity) {
            // ActivityCompat takes the launch options as well, so the options passed to the
            // builder still reach the launch.
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        } else {
            // A plain context cannot take a result, so requestCode is dropped and the screen is
            // just started.
            context.startActivity(intent, lastOptions);
        }
        return new PostActivityStarter(context);
    }
}
