/*
 * Runs the paid step of making a photo: it loads the purchase options, creates an order for the
 * checked one, gets WeChat pay parameters for that order and hands them to WeChat. Each server
 * call goes through the shared request helper with a request id, and requestSuccess routes each
 * reply by that id, so the calls form a chain: options, then saveOrder, then weChatPay. When the
 * screen comes back, onResume asks for the order's state, and a paid order triggers take. orderId
 * and taking are the state that links these steps across lifecycle calls.
 */
package com.velretix.identification.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.button.MaterialButton;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velretix.identification.photo.adapter.PayAdapter;
import com.velretix.identification.photo.bean.DressResult;
import com.velretix.identification.photo.bean.OrderBean;
import com.velretix.identification.photo.bean.PayBean;
import com.velretix.identification.photo.bean.PhotoBean;
import com.velretix.identification.photo.bean.SpBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.bean.BaseResult;

/**
 * Order screen for the photo made in EditActivity: shows the purchase options,
 * creates the order and starts WeChat pay. Back on screen it asks the order's state; a paid order
 * fetches the finished photo, keeps it in the history and opens ResultActivity.
 */
public class CreateOrderActivity extends BaseActivity {

    /**
     * Request ids passed to request.get and request.post; requestSuccess switches on them to tell
     * the replies apart, so each must be distinct.
     */
    private static final int VIP_PACKAGE = 1;
    private static final int SAVE_ORDER = 2;
    private static final int WECHAT_PAY = 3;
    private static final int SELECT_ORDER = 4;

    /**
     * Extras from the launching screen: an empty dressCode means no outfit and picks the ID-photo
     * service in take, bk is the background key, photoKey names the preview, and specTitle is both
     * the order title and the saved photo's name.
     */
    String dressCode;
    String bk;
    String photoKey;
    String specTitle;
    /**
     * Empty until saveOrder replies; onResume takes a non-empty value as the sign that there is an
     * order to poll.
     */
    String orderId;
    // True while the finished photo is being fetched, so onResume does not fetch it twice.
    boolean taking;

    RecyclerView recyclerView;
    PayAdapter payAdapter;
    /**
     * Backs payAdapter; the options reply refills this same list in place, so the adapter never
     * needs a new list.
     */
    List<PayBean> payBeans = new ArrayList<>();
    MaterialButton mb_pay;
    /**
     * Created with the same app id that MyApplication registers; used to check for WeChat and to
     * send the pay request.
     */
    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        setTitle("确认订单", true);
        Intent intent = getIntent();
        dressCode = intent.getStringExtra("dressCode");
        bk = intent.getStringExtra("bk");
        photoKey = intent.getStringExtra("photoKey");
        specTitle = intent.getStringExtra("spec");
        api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID);
        initView();
        // initView must run first, because the options reply fills payBeans and then notifies
        // payAdapter.
        request.get(null, Url.getVipPackage, token(), VIP_PACKAGE);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        payAdapter = new PayAdapter(this, R.layout.item_create_order_pay, payBeans);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull fails at once if the divider drawable cannot be loaded, instead of later
        // inside the decoration.
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider_light)));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(payAdapter);
        payAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                select(payBeans.get(position));
            }
        });

        mb_pay = findViewById(R.id.mb_pay);
        mb_pay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from WeChat (or any other screen): once an order exists, ask whether it is paid.
        if (!StringUtils.isEmpty(orderId) && !taking) {
            Map<String, String> params = new HashMap<>();
            params.put("orderId", orderId);
            request.post(params, Url.selectOrderByOrderId, token(), SELECT_ORDER);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mb_pay) {
            pay();
        }
    }

    /**
     * Exactly one option stays checked, the one passed in.
     */
    private void select(PayBean bean) {
        for (PayBean b : payBeans) {
            b.setCheck(false);
        }
        bean.setCheck(true);
        // Whole-list refresh, since the check state of any row may have changed.
        payAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first checked option, or null when the list is empty or nothing is checked;
     * select keeps at most one checked.
     */
    private PayBean getSelected() {
        for (PayBean b : payBeans) {
            if (b.isCheck()) {
                return b;
            }
        }
        return null;
    }

    /**
     * Creates the order for the checked option; its reply leads on to the WeChat pay parameters.
     */
    private void pay() {
        // Without photoKey, take would have no photo to fetch once the order is paid.
        if (StringUtils.isEmpty(photoKey)) {
            ToastUtils.showShort("照片还未制作完成");
            return;
        }
        PayBean bean = getSelected();
        if (bean == null) {
            ToastUtils.showShort("请选择套餐");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageId", bean.getId());
        params.put("title", specTitle);
        // Each press creates a new order; its reply overwrites orderId, so polling follows only
        // the latest order.
        request.post(params, Url.saveOrder, token(), SAVE_ORDER);
    }

    @Override
    public void requestSuccess(String content, int id) {
        super.requestSuccess(content, id);
        BaseResult result = JSONObject.parseObject(content, BaseResult.class);
        if (result == null || result.getCode() != 0) {
            // A failed state query leaves the order as it is; the others say why.
            if (id != SELECT_ORDER) {
                toast(result == null ? "请求失败" : result.getMsg());
            }
            return;
        }
        // data is a JSONArray for the options and a JSONObject for the pay parameters and the
        // order state, as the casts below expect; for saveOrder it becomes the order id through
        // String.valueOf.
        Object data = result.getData();
        switch (id) {
            case VIP_PACKAGE:
                payBeans.clear();
                payBeans.addAll(JSONArray.parseArray(((JSONArray) data).toJSONString(), PayBean.class));
                if (payBeans.size() > 0) {
                    // The first option is checked by default, so pay works without a tap; for
                    // example, when three options arrive, the first is checked and pay sends its
                    // id.
                    payBeans.get(0).setCheck(true);
                }
                payAdapter.notifyDataSetChanged();
                break;
            case SAVE_ORDER:
                // Set before the pay request, so onResume, which runs when the user returns from
                // WeChat, already has an order to query.
                orderId = String.valueOf(data);
                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                request.post(params, Url.weChatPay, token(), WECHAT_PAY);
                break;
            case WECHAT_PAY:
                startWeChatPay((JSONObject) data);
                break;
            case SELECT_ORDER:
                OrderBean order = ((JSONObject) data).toJavaObject(OrderBean.class);
                // An unpaid order keeps the user on this screen.
                if (order.getStatus() == OrderBean.STATUS_PAID && !taking) {
                    take();
                }
                break;
        }
    }

    /**
     * Hands the server's pay parameters to WeChat; WXPayEntryActivity receives its answer.
     */
    private void startWeChatPay(JSONObject data) {
        // The order stays created and unpaid here; orderId is kept, so onResume still polls it.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.packageValue = data.getString("package");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.sign = data.getString("sign");
        // extData carries the order id through WeChat and back with the pay answer.
        req.extData = orderId;
        api.sendReq(req);
    }

    /**
     * Fetches the finished photo of the paid order: with an outfit from the outfit service,
     * otherwise from the ID-photo service. Sent like EditActivity's requests, with the Content-MD5
     * of the exact JSON body.
     */
    private void take() {
        // Set first, so neither onResume nor another paid reply starts a second fetch while this
        // one runs; both callbacks clear it.
        taking = true;
        Map<String, Object> map = new HashMap<>();
        map.put("photo_key", photoKey);
        map.put("bk", bk);
        boolean dress = !StringUtils.isEmpty(dressCode);
        if (dress) {
            map.put("dress_code", dressCode);
        }
        // The body is serialised once, and that same string is both hashed and uploaded, because
        // the Content-MD5 header must match the bytes that are sent.
        String json = GsonUtils.toJson(map);
        String content_MD5 = null;
        try {
            content_MD5 = EditActivity.base64(EditActivity.md5Hash(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> post = OkGo.post(dress ? Url.dressProTake : Url.idphotohq_take);
        post.headers("Authorization", "APPCODE " + "YOUR_APPCODE");
        post.headers("Content-MD5", content_MD5);
        post.upJson(json);
        showLoading("正在生成证件照");
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoading();
                // Cleared on either outcome, so a later onResume polls again and, if the order is
                // paid, retries the fetch.
                taking = false;
                DressResult result = GsonUtils.fromJson(response.body(), DressResult.class);
                // Success needs status 0 and a data block; result_url becomes the photo's address.
                if (result != null && result.getStatus() == 0 && result.getData() != null) {
                    PhotoBean photo = new PhotoBean(specTitle, result.getData().getResult_url(), System.currentTimeMillis());
                    // Stored at the head of the history before leaving, so the history page lists
                    // it first.
                    PhotoBean.add(photo);
                    Intent intent = new Intent(CreateOrderActivity.this, ResultActivity.class);
                    intent.putExtra("data", photo);
                    startActivity(intent);
                    // finish drops this screen, so Back from the result does not return to an
                    // order that is already paid.
                    finish();
                } else {
                    ToastUtils.showShort(result == null ? "获取证件照失败" : result.getErrmsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissLoading();
                taking = false;
                ToastUtils.showShort("获取证件照失败，代码" + response.code());
            }
        });
    }

    /**
     * Reads the token that MainActivity's login stores; the value is empty until that login has
     * succeeded.
     */
    private String token() {
        return SPUtils.getInstance().getString(SpBean.token);
    }
}
