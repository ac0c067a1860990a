/*
 * Lets the user withdraw privacy-policy consent through a button that opens a confirmation dialog.
 * Confirming clears the SecurePreferencesUtil store, stores false under "agree" in SPUtils, posts
 * a sticky logout event on the default EventBus and closes the screen. Cancelling only dismisses
 * the dialog.
 */
package com.velretix.identification.photo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.button.MaterialButton;
import com.velretix.identification.photo.R;

import org.greenrobot.eventbus.EventBus;

import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.bean.EventBusMsgBean;
import test.liruimin.utils.utils.SecurePreferencesUtil;

/**
 * 隐私政策撤回
 */
public class PrivacyPolicyRevokeActivity extends BaseActivity {
   private  MaterialButton mb ;

    @Override
    public void initView() {
      mb = findViewById(R.id.mb);
        // The activity itself is the listener, so taps reach onClick, which opens the dialog only
        // for this button's id.
        mb.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_revoke);
        setTitle("撤回隐私政策同意",true);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mb) {
            showExitDialog();
        }
    }
    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PrivacyPolicyRevokeActivity.this);
        builder.setMessage("确定撤回隐私政策同意吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SecurePreferencesUtil.clearData(PrivacyPolicyRevokeActivity.this);
                SPUtils.getInstance().put("agree", false);
                // The event is posted sticky, so a subscriber that registers after this screen has
                // finished still receives the logout message. It is posted before finish.
                EventBus.getDefault().postSticky(new EventBusMsgBean("logout", 0));
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
