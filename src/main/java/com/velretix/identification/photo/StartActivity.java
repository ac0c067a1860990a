/*
 * Launch screen that runs fullscreen, then either waits one second and moves to MainActivity or,
 * while the stored "agree" flag is false, first shows a terms and privacy dialog. Tapping the
 * agree button stores the flag as true, so later launches take the timer path. Every exit goes
 * through the overridden finish, which adds a fade.
 */
package com.velretix.identification.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import test.liruimin.utils.activity.WebViewActivity;
import test.liruimin.utils.utils.RichTextUtil;

/**
 * @Description 启动页
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * One 1000 ms countdown whose only effect is calling skip when it ends; ticks do nothing.
     */
    CountDownTimer timer=new CountDownTimer(1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

           skip();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView, since requestWindowFeature must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);


        if (SPUtils.getInstance().getBoolean("agree", false)) {
            timer.start();
        } else {
            showXyDialog();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every exit, after skip or after declining the dialog.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending countdown so skip is not called after this activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    private void skip(){
        // Finishing afterwards keeps Back from returning to this screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){



        }

    }


    //协议弹窗
    private void showXyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_yszc, null, false);
        builder.setView(dialogView);

        TextView mContent = dialogView.findViewById(R.id.tv_content);

        // Each keyword gets a listener opening its page; RichTextUtil receives the text, keywords,
        // a highlight colour and these listeners.
        List<String>keywords=new ArrayList<>();
        keywords.add("《服务协议》");
        keywords.add("《隐私政策》");

        Map<String, View.OnClickListener>listMap=new HashMap<String, View.OnClickListener>();
        listMap.put(keywords.get(0), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startWeb(keywords.get(0), Url.userAgreement);

            }
        });

        listMap.put(keywords.get(1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeb(keywords.get(1), Url.privacyPolicy);

            }
        });

        CharSequence content=RichTextUtil.getColorString(getResources().getString(R.string.dialog),keywords,getResources().getColor(R.color.blue_600),listMap);


        // Lets the clickable keyword spans receive taps.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        mContent.setText(content);


        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Consent is stored and initSDK runs only after the user agrees.
                SPUtils.getInstance().put("agree", true);
                MyApplication.getInstance().initSDK();

                dialog.dismiss();
                skip();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining stores nothing, so the dialog appears again on the next launch.
                dialog.dismiss();
                finish();

            }
        });

        AlertDialog mDialog = builder.create();
        mDialog.show();
        // Neither outside taps nor Back dismiss it, so one of the two buttons must be chosen.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    private void startWeb(String title,String url){

        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }


}
