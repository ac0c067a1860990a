/*
 * A full-width dialog pinned near the top of the window that shows a permission description text.
 * showPermissionPrompt sets the text and shows the dialog; dismissFloatingWindow closes it.
 */
package test.liruimin.utils.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import test.liruimin.utils.R;

/**
 * 权限弹窗
 */
public class TopDialog extends Dialog {

    private Context context;

    public TopDialog(Context context) {
        // The TopDialogStyle theme is applied before init configures the window.
        super(context, R.style.TopDialogStyle);
        this.context = context;
        init();
    }

    private void init() {
        // The layout must be inflated here, before showPermissionPrompt looks up
        // permissionNameTextView in it.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_top, null));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // Offsets the dialog 120 pixels down from the top edge chosen by Gravity.TOP.
        params.y = 120;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Touches outside the dialog are ignored; cancelable is left at its default, so Back can
        // still close it.
        setCanceledOnTouchOutside(false);
    }

    public void showPermissionPrompt(String description) {
        TextView permissionNameTextView = findViewById(R.id.permissionNameTextView);
        permissionNameTextView.setText(description);
        show();
    }

    public void dismissFloatingWindow() {
        dismiss();
    }


}
