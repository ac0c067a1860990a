/*
 * Base fragment that gives subclasses a RequestController bound to the host activity, a single
 * reusable loading dialog, and onVisible/onHidden hooks. Those hooks are driven by resume, pause,
 * hidden-state and user-visible-hint changes. The loading dialog is dismissed and dropped in
 * onDestroyView, and onDestroy detaches drawable callbacks from the view tree.
 */
package test.liruimin.utils.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import test.liruimin.utils.http.RequestController;

public abstract class BaseFragment extends Fragment implements RequestController.RequestListener {

	public  String TAG="test";

	protected Context context;

	protected JSONObject json = new JSONObject();

	protected JSONArray jsonArray = new JSONArray();

	public RequestController request;

	private ProgressDialog loadingDialog;

	public Activity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		mActivity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		if (request == null) {
			// Created once per fragment instance with this fragment as listener, so the default
			// request callbacks below log results and errors.
			request = new RequestController(this, getActivity());
		}
	}

	/**
	 * 设置加载进度视图
	 * @param msg 显示的消息
	 */
	public void showLoadingDialog(String msg) {
		// The dialog is built once; each call shows its own message.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(requireContext());
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(msg);

		if (!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}

	/**
	 * 关闭加载进度视图
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog !=null && loadingDialog.isShowing()){
			if (loadingDialog.getWindow() != null && loadingDialog.getWindow().isActive()){
				loadingDialog.dismiss();
			}
		}
		// Dismisses any existing dialog even when the checks above skipped it, for example when
		// its window is not active.
		if (loadingDialog != null){
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissLoadingDialog();
		// Dropping the reference lets the next showLoadingDialog build a new dialog on the current
		// context.
		loadingDialog = null;
	}

	protected void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestStart(int requestCode) {
	}

	@Override
	public void requestSuccess(String result, int requestCode) {
		Log.e("test", ""+result);
	}

	@Override
	public void requestError(String errorResult, int requestCode) {
		Log.e("test", ""+errorResult);

	}

	/*****************控制Fragment可见性回调***********************************/
	@Override
	public void onResume() {
		super.onResume();
		// onVisible can come from onResume, setUserVisibleHint and onHiddenChanged, so a single
		// showing may trigger it more than once. Hooks should tolerate repeated calls.
		if (isAdded() && !isHidden()) {
			onVisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isAdded() && !isHidden() && isVisibleToUser) {
			onVisible();
		}
	}

	@Override
	public void onPause() {
		if (isVisible()) {
			onHidden();
		}
		super.onPause();
	}

	/**
	 * 根据fragment的隐藏和显示来控制子类对外接口方法的调用
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onVisible();
		} else {
			onHidden();
		}
	}

	protected void onVisible() {

	}

	protected void onHidden() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(getView());
	}

	// 释放背景资源
	private void unbindDrawables(View view) {
		// Returns at once when getView() gives null. Otherwise it walks the tree depth first and
		// clears each background's callback, so those drawables no longer refer to their views.
		if (view == null) {
			return;
		}

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		// 释放ViewGroup下所有View的背景
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
