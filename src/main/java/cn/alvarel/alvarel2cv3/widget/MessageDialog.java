/*
 * Collects dialog settings through chained calls and builds a fresh AlertDialog on each show. init
 * must come first, since show needs its context. Each getInstance returns a new object, so
 * settings are never shared.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Confirm / notice dialog: init, setButtons, setListener, show. An empty cancel text gives
 * a one-button dialog; ok calls the listener.
 */
public class MessageDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private Context context;
    private String title;
    private String msg;
    private String okText = "确定";
    private String cancelText = "取消";
    private OnConfirmListener listener;

    public static MessageDialog getInstance() {
        return new MessageDialog();
    }

    public MessageDialog init(Context context, String title, String msg) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        return this;
    }

    public MessageDialog setButtons(String ok, String cancel) {
        // A null or empty ok falls back to 确定, while cancel is kept as given, so null or ""
        // removes the cancel button.
        okText = TextUtils.isEmpty(ok) ? "确定" : ok;
        cancelText = cancel;
        return this;
    }

    public MessageDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener, ok only dismisses the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        if (!TextUtils.isEmpty(cancelText)) {
            // A null click listener still dismisses the dialog.
            builder.setNegativeButton(cancelText, null);
        }
        builder.show();
    }
}
