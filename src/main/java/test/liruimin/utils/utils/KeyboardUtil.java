/*
 * Shows, hides and checks the soft keyboard through the InputMethodManager system service.
 */
package test.liruimin.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void openKeybord(EditText mEditText, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        // 切换键盘可见性和不可见性
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeybord(EditText mEditText, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the window token of the EditText's window, with no hide flags.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public static boolean isSoftInputShow(Activity activity) {
        // peekDecorView returns null before the window's decor view exists, and in that case the
        // keyboard is reported as hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Visibility is inferred from an active input method and a focused view; this does not
            // measure the keyboard itself.
            return imm.isActive() && activity.getWindow().getCurrentFocus() != null;
        }
        return false;
    }
}
