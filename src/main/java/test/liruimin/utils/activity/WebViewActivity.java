/*
 * Shows a web page in an AgentWeb view. The URL and an optional title come from the intent. The
 * page's own title and load progress update the toolbar and the progress indicator. Back presses
 * and the toolbar arrow first step back through web history, and the activity closes only when
 * there is none. pause, resume and destroy are passed on to the web view's lifecycle.
 */
package test.liruimin.utils.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;

import test.liruimin.utils.R;
import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.utils.StringUtils;

public class WebViewActivity extends BaseActivity {

    private AgentWeb agentWeb;
    private LinearLayout ll;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String title = getIntent().getStringExtra("title");
        // The url is read before initView because initView loads it right away.
        url = getIntent().getStringExtra("url");
        initView();
        if (!StringUtils.isEmpty(title)) setTitle(title, true);
        // agentWeb.back() returns false when there is no page to go back to, and only then does
        // the arrow close the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!agentWeb.back()){
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void initView() {
        ll = findViewById(R.id.ll);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(R.color.colorPrimary))
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // Runs after go(url) has already started, clearing cached data from earlier sessions.
        agentWeb.clearWebCache();
    }

    /**
     * Instance initializers run when the activity is constructed, before onCreate. So this client
     * already exists when initView passes it in, even though it is declared below.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            agentWeb.getIndicatorController().setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Replaces any title from the intent with the loaded page's title.
            setTitle(title, true);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, so back navigates web history; unhandled keys fall through
        // to the normal activity behavior.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause work.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity is destroyed, releasing its resources
        // while the activity is still valid.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
