/*
 * Ties a dialog to an activity's lifecycle so the dialog is dismissed when the activity is
 * destroyed. Binding happens only when the activity implements LifecycleOwner, as AndroidX
 * activities do; other activities are skipped without any error.
 */
package test.liruimin.utils.permission;

import android.app.Activity;
import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 *content: 生命周期管理
 */
public final class WindowLifecycleManager {

    public static void bindDialogLifecycle(Activity activity, Dialog dialog) {
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            // Each call adds a new observer, so binding the same dialog twice registers two
            // observers.
            lifecycle.addObserver(new DialogLifecycleObserver(dialog));
        }
    }

    private static class DialogLifecycleObserver implements LifecycleObserver {

        private final Dialog dialog;

        DialogLifecycleObserver(Dialog dialog){
            this.dialog = dialog;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause() {
            // 无需处理
        }

        /**
         * The dialog stays open through pause and stop; only ON_DESTROY closes it.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            // The isShowing check makes this a no-op when the dialog was already dismissed.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }

}
