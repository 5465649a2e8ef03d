/*
 * Binds the views of DaoXueDetailActivity and offers a builder that starts this subclass. onCreate
 * makes the class's own notifier current, registers the activity with it, runs the parent's
 * onCreate, and then restores the previous notifier. It then sets the layout. Each setContentView
 * form tells the notifier, which calls onViewChanged. That method looks up five views by id,
 * stores them in the parent's fields and only then calls init(). The nested IntentBuilder picks
 * the host that launches the activity: a fragment, an Activity or a plain Context.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DaoXueDetailActivity_
  extends DaoXueDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * This notifier collects this activity as its view-change listener; it is the current notifier
   * only during onCreate, so the registration in injectExtras lands on it.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  /**
   * Starting through this builder targets DaoXueDetailActivity_ itself, so the view binding in
   * this class takes effect.
   */
  public static IntentBuilder intent(Context context)
  {
    return new IntentBuilder(context);
  }
  
  /**
   * No extras are read here; it only registers this activity with whatever notifier is current,
   * and onCreate has just made that helper.
   */
  private void injectExtras(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below ECLAIR (API 5) the platform does not call onBackPressed itself, so a first,
    // non-repeated press of the back key forwards it here.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous notifier is put back after the parent's onCreate, so later registrations go to
    // it rather than to helper.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after super.onCreate, so the parent's onCreate runs before any of its
    // view fields are assigned.
    setContentView(R.layout.activity_guiding_detail_layout);
  }
  
  /**
   * Every setContentView form calls the platform first and then notifies helper, so a new content
   * view rebinds the fields and runs init() again.
   */
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.helper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.helper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.helper.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each view is found by id in the current content and cast to its field's type; init() is
    // called only once all five fields are set.
    this.videoLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.videoLayout));
    this.guidDetailList = ((RecyclerView)hasViews.internalFindViewById(R.id.rlvGuidDetail));
    this.videoPlayer = ((JCVideoPlayerStandard)hasViews.internalFindViewById(R.id.videoView));
    this.stateView = ((MultiStateView)hasViews.internalFindViewById(R.id.multiStateView));
    this.bottomNumList = ((RecyclerView)hasViews.internalFindViewById(R.id.rlvBottomNum));
    init();
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, DaoXueDetailActivity_.class);
    }
    
    /**
     * The intent is started from the most specific host: a support fragment first, then a platform
     * fragment, then an Activity context. With a plain Context no result can come back, so the
     * intent is just started and requestCode is dropped.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      }
      else if (this.fragment != null)
      {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
          // Launch options are passed only from JELLY_BEAN (API 16) on, where this overload with a
          // Bundle exists; the support fragment call carries no options.
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        }
        else
        {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      }
      else if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      }
      else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      else
      {
        this.context.startActivity(this.intent);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
