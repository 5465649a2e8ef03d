/*
 * Binds the three views of GuideStudyActivity and provides a builder that starts this subclass.
 * During onCreate its notifier is current: the activity registers with it and the parent's
 * onCreate runs. The previous notifier is then restored and the guide-study layout is set. Every
 * setContentView then calls onViewChanged, which assigns the refresh layout, the state view and
 * the list, and then calls init.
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

import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideStudyActivity_
  extends GuideStudyActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * This notifier receives the registration made in injectExtras, because onCreate makes it
   * current first.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  public static IntentBuilder intent(Context context)
  {
    return new IntentBuilder(context);
  }
  
  /**
   * Only the listener is registered here; no extras are read, and init reads "function_name" from
   * the intent itself.
   */
  private void injectExtras(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below ECLAIR (API 5) a first press of the back key is routed to onBackPressed by hand; the
    // key still goes to super afterwards.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The parent's onCreate runs while helper is current, so EventBus registration happens before
    // any view is bound.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last triggers onViewChanged and then init, which starts the delayed
    // automatic refresh.
    setContentView(R.layout.activity_guidestudy);
  }
  
  /**
   * Each setContentView form notifies helper after the platform call, so a new content view
   * rebinds the fields and runs init again.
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
    // All three fields are assigned before init runs, because init and setupRefresh use
    // refreshLayout right away.
    this.refreshLayout = ((MaterialRefreshLayout)hasViews.internalFindViewById(R.id.mGuideStudyRefresh));
    this.stateView = ((MultiStateView)hasViews.internalFindViewById(R.id.multiStateView));
    this.recyclerView = ((RecyclerView)hasViews.internalFindViewById(R.id.mRecycle));
    init();
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, GuideStudyActivity_.class);
    }
    
    /**
     * A support fragment is tried first, then a platform fragment, then an Activity context. A
     * plain Context cannot receive a result, so the intent is just started and requestCode is
     * dropped. Launch options go along only on JELLY_BEAN or later.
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
