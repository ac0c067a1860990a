/*
 * Base activity that places each subclass screen inside a shared layout with a toolbar and a
 * content container, so subclass layouts fill the container instead of the whole window. onCreate
 * builds that layout, a RequestController with this activity as listener, and one spinner
 * ProgressDialog that the loading helpers reuse. Subclasses should call setContentView, setTitle
 * and setSubtitle only after super.onCreate, because those need the container, toolbar and support
 * action bar that init sets up.
 */
package test.liruimin.utils.base;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;

import test.liruimin.utils.R;
import test.liruimin.utils.http.RequestController;
import test.liruimin.utils.utils.StringUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, RequestController.RequestListener {

    public String TAG = "test";

    protected JSONObject json = new JSONObject();

    protected JSONArray jsonArray = new JSONArray();

    protected RequestController request;

    protected Toolbar toolbar;

    private ProgressDialog pd;

    private FrameLayout container;

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call goes to the override below. The container is still null at this point, so the
        // override runs init, which inflates the base layout through super.setContentView. The
        // explicit init call that follows repeats the view lookup and toolbar setup, and the null
        // check inside init keeps a single RequestController.
        setContentView(R.layout.baseactivity);
        //初始化
        init();
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    // 显示加载进度视图
    public void showLoading(String message) {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(message);
        } else {
            pd.setMessage(message);
            pd.show();
        }
    }

    /**
     * Switches the dialog to a horizontal bar with the given maximum, and setProgressUpdate then
     * moves it. For example, max 100 with progress 40 fills 40 percent.
     */
    public void setProgressMax(int max) {
        if (pd != null) {
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMax(max);
        }
    }

    public void setProgressUpdate(int progress) {
        if (pd != null) {
            pd.setProgress(progress);
        }
    }

    // 隐藏加载进度视图
    public void dismissLoading() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void requestStart(int requestId) {
    }

    @Override
    public void requestSuccess(String result, int requestId) {
    }

    @Override
    public void requestError(String errorResult, int requestId) {
        Log.e("requestError", String.valueOf(errorResult));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the default font scale before the framework handles the change, so a user
        // font-size change does not enlarge this screen's text.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // When the configuration's font scale is not 1 (say 1.3), a default Configuration with
        // fontScale 1 is pushed into these Resources. Every later lookup and layout then uses
        // unscaled text sizes.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值为1
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    private void init() {
        super.setContentView(R.layout.baseactivity);
        if (request == null) {
            request = new RequestController(this, this);
        }
        container = findViewById(R.id.container);
        toolbar = findViewById(R.id.toolbar);
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 返回键
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    /**
     * getSupportActionBar is non-null only after initToolbar has called setSupportActionBar, so
     * call this after onCreate. With isShow true, it also sets the back icon, and taps on that
     * icon finish the activity.
     */
    public void setTitle(String title, boolean isShow) {
        getSupportActionBar().setTitle(title);
        //show再写下面2行代码
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShow);
        getSupportActionBar().setDisplayShowHomeEnabled(isShow);
        if (isShow) {
            //显示返回图标，才写
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
    }

    public void setSubtitle(String subtitle) {
        toolbar.setSubtitle(subtitle);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces only the container's children and keeps the toolbar. onContentChanged tells the
        // activity that its content view changed.
        if (container != null) {
            container.removeAllViews();
            View.inflate(this, layoutResID, container);
            onContentChanged();
        } else {
            init();
        }
    }

    @Override
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
        onContentChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void toast(String text) {
        if (!StringUtils.isEmpty(text))
            ToastUtils.showLong(text);
    }
}
