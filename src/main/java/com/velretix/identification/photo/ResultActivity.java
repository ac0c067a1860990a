/*
 * Reads the PhotoBean passed under the "data" extra and fills the image, name and creation-time
 * views from it; clicks do nothing.
 */
package com.velretix.identification.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velretix.identification.photo.bean.PhotoBean;

import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.utils.GlideUtil;
import test.liruimin.utils.utils.StringUtils;

/**
 * Shows a finished ID photo passed as the "data" extra: the image, its name and its time.
 */
public class ResultActivity extends BaseActivity {

    private PhotoBean photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        setTitle("证件照", true);
        // The extra must be present, because initView reads photo without a null check.
        photo = (PhotoBean) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    public void initView() {
        ImageView iv = findViewById(R.id.iv);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_time = findViewById(R.id.tv_time);
        // placeholder_rec is passed as the placeholder image for the load.
        GlideUtil.setImage(this, photo.getUrl(), iv, R.drawable.placeholder_rec);
        tv_title.setText(photo.getName());
        // createTime is epoch milliseconds, formatted by the library's getDate.
        tv_time.setText("创建时间：" + StringUtils.getDate(photo.getCreateTime()));
    }

    @Override
    public void onClick(View v) {
    }
}
