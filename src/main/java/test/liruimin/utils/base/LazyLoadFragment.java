/*
 * Fragment base that calls lazyLoad when it resumes while not hidden and has not loaded since its
 * last visible pause. Otherwise it offers empty request callbacks and loading hooks for subclasses
 * to override.
 */
package test.liruimin.utils.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;

import test.liruimin.utils.http.RequestController;

public class LazyLoadFragment extends Fragment implements
        RequestController.RequestListener {

    protected Context context;

    protected JSONObject json = new JSONObject();
    protected JSONArray jsonArray = new JSONArray();

    public RequestController request;

    private boolean isLoad=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        if (request==null) {
            request = new RequestController(this, getActivity());
        }
    }

    /**
     * No-op hooks; subclasses that need a loading view override both.
     */
    public void showLoading(String text){}

    public void dismissLoading(){}

    protected void toast(String text) {
        ToastUtils.showLong(text);
    }

    @Override
    public void requestStart(int requestId) {

    }

    @Override
    public void requestSuccess(String result, int requestId) {
    }

    @Override
    public void requestError(String errorResult, int requestId) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoad is cleared when the fragment pauses while visible and when its view is destroyed,
        // so each such pause followed by a resume runs lazyLoad again. A fragment that paused
        // while hidden keeps isLoad true and does not reload on resume.
        if (!isLoad && !isHidden()){
            lazyLoad();
            isLoad=true;
        }
    }

    /**
     * 没数据的时候加载
     */
    protected void lazyLoad() {

    }

    /**
     * 根据fragment的隐藏和显示来控制子类对外接口方法的调用
     */
    protected void onHidden() {

    }

    @Override
    public void onPause() {
        if (isVisible()){
            onHidden();
            isLoad=false;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoad=false;
    }
}
