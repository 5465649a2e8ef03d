/*
 * Receives an ApiRequest's outcome and declares the type its body is parsed into. getType reads
 * the type argument from the runtime class's generic superclass. Callbacks must therefore be
 * anonymous or direct subclasses with a concrete argument, such as new
 * NormalCallBack<GuideStudyModel>() {}; otherwise the cast in getType throws.
 */
package cn.alvarel.alvarel2cv3.response;

import android.jiang.com.library.ws_ret;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of an ApiRequest, on the main thread: onBefore, then onSuccess, onNoData or onFail, then
 * onAfter. The body is parsed into T, the type argument of the subclass.
 */
public abstract class NormalCallBack<T> {

    public void onBefore() {
    }

    public abstract void onSuccess(T t);

    public void onAfter() {
    }

    public void onFail(ws_ret ws_ret) {
    }

    /**
     * A caller that has nothing to show for an empty answer takes it as a failure.
     */
    public void onNoData(ws_ret ws_ret) {
        onFail(ws_ret);
    }

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
