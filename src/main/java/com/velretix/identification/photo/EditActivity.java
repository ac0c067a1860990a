/*
 * Builds an ID photo from a local image and lets the user restyle it before ordering. The image at
 * the intent's path is uploaded with the spec id, background and beauty degree. The reply's
 * preview and print URLs become background tags that switch the preview locally. Picking an outfit
 * sends a second request that uses the returned photoKey. All callbacks share bk, photoKey,
 * currPrintUrl and dressCode, and save passes them on to the order screen. getClothesData must run
 * before initClothesRecycleView, which copies the men's list as the first category.
 */
package com.velretix.identification.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.velretix.identification.photo.adapter.ClothesAdapter;
import com.velretix.identification.photo.adapter.TagsAdapter;
import com.velretix.identification.photo.bean.Clothes;
import com.velretix.identification.photo.bean.DressResult;
import com.velretix.identification.photo.bean.PhotoResult;
import com.velretix.identification.photo.bean.PreviewUrls;
import com.velretix.identification.photo.bean.PrintPreviewUrls;
import com.velretix.identification.photo.bean.Spec;
import com.velretix.identification.photo.bean.Tag;
import com.velretix.identification.photo.utils.RotateTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.utils.GlideUtil;
import test.liruimin.utils.utils.RecyclerSpace;
import test.liruimin.utils.utils.UIUtil;

/**
 * Also listens for clicks on the beauty panel and the preview image. The request callbacks, tab
 * listeners and dialogs all read and write the fields below, so a field changed in one path is
 * what the next request or the order screen sees.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read again on every requestPicture, so each beauty change or retry re-reads and re-uploads
     * the whole image.
     */
    String realPath;
    /**
     * Comes from the "data" extra. Its id is sent as "spec" and its title is shown and forwarded
     * on save.
     */
    Spec spec;
    String specId;
    LinearLayout ll_bottom;
    Switch sw;
    AppCompatSeekBar sb;
    /**
     * Current background title. It starts null, becomes a tag title after the first good reply,
     * and is replaced by the server's value after dressing. It is sent as bk_list and bk and used
     * to keep the same color selected when tags are rebuilt.
     */
    String bk;
    /**
     * Print-layout URL shown by the see dialog. It is set on background selection, on each good
     * photo reply and after dressing.
     */
    String currPrintUrl;
    /**
     * Server key of the processed photo. It stays null until the first good reply and decides
     * whether back or navigation asks for confirmation. It is also sent with dressing and with the
     * order.
     */
    String photoKey;
    RecyclerView recyclerView;
    TagsAdapter tagsAdapter;

    /**
     * Shared by reference with tagsAdapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    List<Tag> tags = new ArrayList<>();
    /**
     * Beauty degree sent to the server. The seek bar maps progress p to p / 2.0, so progress 3
     * gives 1.5.
     */
    double beauty = 2.5;
    ImageView iv;
    LinearLayout ll_beauty;

    TabLayout tab_clothes;
    /**
     * List bound to clothesAdapter. It holds one category at a time and is refilled in place when
     * the clothes tab changes.
     */
    List<Clothes> clothesList = new ArrayList<>();
    List<Clothes> ladyList = new ArrayList<>();
    List<Clothes> menList = new ArrayList<>();
    List<Clothes> kidList = new ArrayList<>();

    /**
     * Order matters. initView must run before requestPicture, whose reply uses tagsAdapter, iv, sw
     * and ll_bottom. getClothesData must fill menList before initClothesRecycleView copies it, or
     * the first category shows empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Intent intent = getIntent();
        realPath = intent.getStringExtra("path");
        // The caller must pass a Spec under "data"; it is dereferenced on the next line.
        spec = (Spec) intent.getSerializableExtra("data");
        setTitle(spec.getTitle(),true);
        specId = spec.getId();
        initView();
        setToolbar();
        initTabLayout();
        initTabLayoutClothes();
        requestPicture();
        getClothesData();
        initClothesRecycleView();
    }

    /**
     * dressCode is added only when non-empty, so after the switch is turned off the order carries
     * no outfit. bk and photoKey go as they are, which is null if no photo reply has succeeded
     * yet.
     */
    public void save(View view){
        Intent intent = new Intent(this, CreateOrderActivity.class);
        if(!StringUtils.isEmpty(dressCode)){
            intent.putExtra("dressCode",dressCode);
        }
        intent.putExtra("bk",bk);
        intent.putExtra("photoKey",photoKey);
        intent.putExtra("spec",spec.getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar is the support action bar, which clears a menu inflated into it and refills it from here.
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    /**
     * The menu item opens the print preview. The navigation icon shows the exit dialog only once
     * photoKey exists; before that, a press does nothing.
     */
    public void setToolbar(){
        toolbar.inflateMenu(R.menu.edit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.action_see){
                    showSeeDialog();
                }
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isEmpty(photoKey)){
                    showBackDialog();
                }
            }
        });
    }

    /**
     * Shows currPrintUrl, rotated 90 degrees and not cached in memory, in a full-width dialog
     * docked at the bottom. The image loads asynchronously, so the dialog appears first and the
     * image view is resized when the drawable arrives.
     */
    private void showSeeDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_see, null);
        ImageView iv = view.findViewById(R.id.iv);

        Glide.with(this).load(currPrintUrl)
                .skipMemoryCache(true)
                .transform(new RotateTransformation(this,90))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        iv.setImageDrawable(resource);
                        ViewGroup.LayoutParams lp = iv.getLayoutParams();
                        // The view's height keeps the drawable's aspect ratio at window width. For
                        // example, a 400x600 drawable gives ratio 1.5, so a width of 1080 becomes
                        // a height of 1620.
                        double ratio = (double) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                        lp.width = UIUtil.getWindowWidth(EditActivity.this);
                        lp.height = (int) (lp.width * ratio);
                        iv.setLayoutParams(lp);
                    }
                });


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
               .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
               });
        // Window attributes are changed after show(). Zero decor padding plus MATCH_PARENT width
        // makes the dialog span the whole screen width.
        Window window = builder.show().getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        window.getDecorView().setBackgroundColor(Color.WHITE);
    }

    ClothesAdapter clothesAdapter;
    RecyclerView recyclerViewClothes;

    /**
     * The starting category is men's, which matches position 0 of tab_clothes.
     */
    private void initClothesRecycleView(){
        clothesList.addAll(menList);
        recyclerViewClothes = findViewById(R.id.recyclerViewClothes);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewClothes.setLayoutManager(layoutManager);

        clothesAdapter = new ClothesAdapter(this,R.layout.item_clothes,clothesList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerViewClothes.setLayoutManager(linearLayoutManager);
        recyclerViewClothes.addItemDecoration(new RecyclerSpace(5));
        recyclerViewClothes.setAdapter(clothesAdapter);

        // The switch is turned on before the reply arrives. The switch listener acts only on
        // unchecking, so this has no side effect. If dressing fails, its callback unchecks the
        // switch, which clears dressCode and restores the plain background.
        clothesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Clothes clothes = clothesList.get(position);
                updateClothesItem(clothes);
                dressCode = clothes.getCode();
                dressPro();
                sw.setChecked(true);
            }
        });
    }

    /**
     * Outfit code sent as dress_code. An empty or null value means no outfit is applied.
     */
    String dressCode;

    /**
     * Asks the server to dress the current photo, identified by photoKey, with the chosen outfit
     * on the current background. On success it replaces the preview, the print URL and bk with the
     * server's values. On any failure the switch is turned off, which drops the outfit and goes back
     * to the plain preview; a failure reply also shows a toast.
     */
    private void dressPro(){
        Map<String,Object> map = new HashMap<>();
        map.put("dress_code",dressCode);
        map.put("bk",bk);
        map.put("photo_key",photoKey);
        // The Content-MD5 header is computed over this exact JSON string, and upJson sends the
        // same string, so the two must stay identical. If hashing throws, the header is sent as
        // null.
        String json = GsonUtils.toJson(map);
        String content_MD5 = null;
        try {
            content_MD5 = base64(md5Hash(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostRequest<String> request = OkGo.post(Url.dressPro);
        request.headers("Authorization","APPCODE "+"YOUR_APPCODE");
        request.headers("Content-MD5",content_MD5);
        request.upJson(json);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DressResult result = GsonUtils.fromJson(response.body(), DressResult.class);
                // Status 0 means success; any other status is shown as the server's errmsg.
                if(result.getStatus() == 0){
                    DressResult.Data data = result.getData();
                    String result_url = data.getResult_url();
                    GlideUtil.setImage(EditActivity.this,result_url,iv,0);
                    currPrintUrl = data.getPrint_url();
                    // Later dressing requests send this server-returned bk, not the tag title.
                    bk = data.getBk();
                }else {
                    ToastUtils.showShort(result.getErrmsg());
                    sw.setChecked(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                sw.setChecked(false);
            }
        });
    }

    /**
     * Fills three categories of ten outfits each. The second argument, such as "man003", is the
     * code sent as dress_code; the third is a mipmap resource. The method runs once from onCreate;
     * a second call would duplicate every entry.
     */
    private void getClothesData(){
        ladyList.add(new Clothes("女装01","lady001", R.mipmap.lady1));
        ladyList.add(new Clothes("女装02","lady002", R.mipmap.lady2));
        ladyList.add(new Clothes("女装03","lady003", R.mipmap.lady3));
        ladyList.add(new Clothes("女装04","lady004", R.mipmap.lady4));
        ladyList.add(new Clothes("女装05","lady005", R.mipmap.lady5));
        ladyList.add(new Clothes("女装06","lady006", R.mipmap.lady6));
        ladyList.add(new Clothes("女装07","lady007", R.mipmap.lady7));
        ladyList.add(new Clothes("女装08","lady008", R.mipmap.lady8));
        ladyList.add(new Clothes("女装09","lady009", R.mipmap.lady9));
        ladyList.add(new Clothes("女装10","lady010", R.mipmap.lady10));


        menList.add(new Clothes("男装01","man001", R.mipmap.man1));
        menList.add(new Clothes("男装02","man002", R.mipmap.man2));
        menList.add(new Clothes("男装03","man003", R.mipmap.man3));
        menList.add(new Clothes("男装04","man004", R.mipmap.man4));
        menList.add(new Clothes("男装05","man005", R.mipmap.man5));
        menList.add(new Clothes("男装06","man006", R.mipmap.man6));
        menList.add(new Clothes("男装07","man007", R.mipmap.man7));
        menList.add(new Clothes("男装08","man008", R.mipmap.man8));
        menList.add(new Clothes("男装09","man009", R.mipmap.man9));
        menList.add(new Clothes("男装10","man010", R.mipmap.man10));

        kidList.add(new Clothes("童装01","kid001", R.mipmap.kid1));
        kidList.add(new Clothes("童装02","kid002", R.mipmap.kid2));
        kidList.add(new Clothes("童装03","kid003", R.mipmap.kid3));
        kidList.add(new Clothes("童装04","kid004", R.mipmap.kid4));
        kidList.add(new Clothes("童装05","kid005", R.mipmap.kid5));
        kidList.add(new Clothes("童装06","kid006", R.mipmap.kid6));
        kidList.add(new Clothes("童装07","kid007", R.mipmap.kid7));
        kidList.add(new Clothes("童装08","kid008", R.mipmap.kid8));
        kidList.add(new Clothes("童装09","kid009", R.mipmap.kid9));
        kidList.add(new Clothes("童装10","kid010", R.mipmap.kid10));
    }

    TabLayout tab_title;
    LinearLayout ll_bg,ll_clothes;

    /**
     * Tab positions 0, 1 and 2 show ll_bg, ll_beauty and ll_clothes. Each selection hides all
     * three panels, then shows one. The tabs are added before the listener is attached, so
     * selecting the first tab automatically does not fire the listener, and the starting
     * visibility comes from the layout.
     */
    private void initTabLayout(){
        tab_title = findViewById(R.id.tab_title);
        tab_title.setTabMode(TabLayout.MODE_FIXED);
        String[] title = new String[]{"背景色","美颜","服装"};
        for (int i=0;i<title.length;i++) {
            tab_title.addTab(tab_title.newTab().setText(title[i]));
        }
        tab_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ll_bg.setVisibility(View.GONE);
                ll_beauty.setVisibility(View.GONE);
                ll_clothes.setVisibility(View.GONE);
                int position = tab.getPosition();
                switch (position){
                    case 0:
                        ll_bg.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ll_beauty.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ll_clothes.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Positions 0, 1 and 2 load men's, ladies' and kids' outfits into clothesList in place. Check
     * flags live on the shared Clothes objects, so they survive switching categories.
     */
    private void initTabLayoutClothes(){
        tab_clothes = findViewById(R.id.tab_clothes);
        tab_clothes.setTabMode(TabLayout.MODE_SCROLLABLE);
        String[] title = new String[]{"男装","女装","童装"};
        for (int i=0;i<title.length;i++) {
            tab_clothes.addTab(tab_clothes.newTab().setText(title[i]));
        }
        tab_clothes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                clothesList.clear();
                int position = tab.getPosition();
                switch (position){
                    case 0:
                        clothesList.addAll(menList);
                        break;
                    case 1:
                        clothesList.addAll(ladyList);
                        break;
                    case 2:
                        clothesList.addAll(kidList);
                        break;
                }
                clothesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initView() {
        ll_bottom = findViewById(R.id.ll_bottom);
        sw = findViewById(R.id.sw);
        sb = findViewById(R.id.sb);
        ll_beauty = findViewById(R.id.ll_beauty);
        ll_clothes = findViewById(R.id.ll_clothes);
        ll_bg = findViewById(R.id.ll_bg);
        ll_beauty.setOnClickListener(this);
        iv = findViewById(R.id.iv);
        iv.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        tagsAdapter = new TagsAdapter(this,R.layout.item_tag_2,tags);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerSpace(20));
        recyclerView.setAdapter(tagsAdapter);

        tagsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectBackground(position);
            }
        });

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The request fires only when the thumb is released, so dragging does not send
            // requests. Each release re-uploads the photo and rebuilds the tags. For example,
            // progress 5 gives beauty 2.5, and 0 gives 0.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                beauty = progress == 0 ? 0 : progress / 2.0;
                requestPicture();
            }
        });

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking acts. It clears dressCode and the outfit checks, then re-applies
                // the selected background. That restores the plain preview URL, the print URL and
                // bk as the tag title.
                if(!isChecked){
                    dressCode = "";
                    updateClothesItem(null);
                    selectBackground(getSelectPosition());
                }
            }
        });
    }

    /**
     * position must index tags. When an outfit is on, setChecked(false) fires the switch listener,
     * which re-applies this newly selected tag once more. The second call finds the switch already
     * off, so the listener does not fire again.
     */
    private void selectBackground(int position){
        Tag tag = tags.get(position);
        updateTagSelectStatus(tag);
        String url = tag.getUrl();
        GlideUtil.setImage(EditActivity.this,url,iv,0);
        currPrintUrl = tag.getPrintUrl();
        bk = tag.getTitle();
        sw.setChecked(false);
    }

    /**
     * Returns the first selected index, or 0 when no tag is selected.
     */
    private int getSelectPosition(){
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isSelect()){
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps at most one tag selected: all flags are cleared, then one is set.
     */
    private void updateTagSelectStatus(Tag tag){
        for (int i = 0; i < tags.size(); i++) {
            Tag t = tags.get(i);
            t.setSelect(false);
        }
        tag.setSelect(true);
        tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Passing null clears every check in the current category.
     */
    private void updateClothesItem(Clothes obj){
        for (int i = 0; i < clothesList.size(); i++) {
            clothesList.get(i).setCheck(false);
        }
        if(obj != null){
            obj.setCheck(true);
        }
        clothesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 使用Java自带的java.util.Base64类，可用于Android API版本大于等于26
     **/
    static String base64(byte[] b) {
        // Below API 26, android.util.Base64 with NO_WRAP gives the same padded, single-line
        // standard encoding as the Java encoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getEncoder().encodeToString(b);
        } else {
            return android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP);
        }
    }

    /**
     * The 16-byte digest of the UTF-8 bytes becomes a 24-character Base64 string ending in "==".
     */
    static byte[] md5Hash(String message) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return md.digest(message.getBytes("UTF8"));
    }

    private void requestPicture(){
        byte[] read = new byte[0];
        try {
            read = resizeAndReadImage(realPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null from resizeAndReadImage stops here, with no request, loading dialog or failure
        // dialog.
        if(read == null){
            return;
        }
        String photoBase64 = base64(read);
        Map<String,Object> map = new HashMap<>();
        map.put("photo",photoBase64);
        map.put("spec",specId);
        map.put("bk_list",bk);
        map.put("beauty_degree",beauty);
        String json = GsonUtils.toJson(map);
        String content_MD5 = null;
        try {
            content_MD5 = base64(md5Hash(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> request = OkGo.post(Url.idphotohq);
        request.headers("Authorization","APPCODE "+"YOUR_APPCODE");
        request.headers("Content-MD5",content_MD5);
        request.upJson(json);
        // onStart shows the loading dialog, and both onSuccess and onError dismiss it.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoading();
                PhotoResult result = GsonUtils.fromJson(response.body(), PhotoResult.class);
                if(result.getStatus() == 0){
                    PhotoResult.Data data = result.getData();
                    photoKey = data.getPhoto_key();
                    PreviewUrls previewUrls = data.getPreview_urls();
                    PrintPreviewUrls printPreviewUrls = data.getPrint_preview_urls();

                    String print_blue = printPreviewUrls.getBlue();
                    String print_red = printPreviewUrls.getRed();
                    String print_white = printPreviewUrls.getWhite();
                    String print_blueGrey = printPreviewUrls.getBlue_grey();
                    String print_blueGradual = printPreviewUrls.getBlue_gradual();
                    String print_grayGradual = printPreviewUrls.getGray_gradual();

                    data.getSize();

                    String blue = previewUrls.getBlue();
                    String red = previewUrls.getRed();
                    String white = previewUrls.getWhite();
                    String blueGrey = previewUrls.getBlue_grey();
                    String blueGradual = previewUrls.getBlue_gradual();
                    String grayGradual = previewUrls.getGray_gradual();

                    // Tags are rebuilt in a fixed order: blue, red, white, blue_grey,
                    // blue_gradual, gray_gradual. Colors with an empty preview URL are skipped, so
                    // a color's index depends on what the server returned. Each title doubles as
                    // the bk value.
                    tags.clear();

                    if(!StringUtils.isEmpty(blue)) {
                        tags.add(new Tag(R.drawable.color_blue,"blue",blue, print_blue));
                    }
                    if(!StringUtils.isEmpty(red)) {
                        tags.add(new Tag(R.drawable.color_red,"red",red, print_red));
                    }
                    if(!StringUtils.isEmpty(white)) {
                        tags.add(new Tag(R.drawable.color_white,"white",white, print_white));
                    }
                    if(!StringUtils.isEmpty(blueGrey)) {
                        tags.add(new Tag(R.drawable.color_blue_grey,"blue_grey",blueGrey, print_blueGrey));
                    }
                    if(!StringUtils.isEmpty(blueGradual)) {
                        tags.add(new Tag(R.drawable.color_blue_gradual,"blue_gradual",blueGradual, print_blueGradual));
                    }
                    if(!StringUtils.isEmpty(grayGradual)) {
                        tags.add(new Tag(R.drawable.color_gray_gradual,"gray_gradual",grayGradual, print_grayGradual));
                    }
                    tagsAdapter.notifyDataSetChanged();

                    // The tag whose title equals bk is kept, otherwise the first one. For example,
                    // bk "red" with blue and red returned keeps red; a bk not among the titles
                    // falls back to blue. The titles are distinct, so at most one matches.
                    if(tags.size()>0){
                        Tag tag = tags.get(0);
                        if(!StringUtils.isEmpty(bk)){
                            for (int i = 0; i < tags.size(); i++) {
                                if(bk.equals(tags.get(i).getTitle())) {
                                    tag = tags.get(i);
                                }
                            }
                        }
                        GlideUtil.setImage(EditActivity.this,tag.getUrl(),iv,0);
                        currPrintUrl = tag.getPrintUrl();
                        bk = tag.getTitle();
                        updateTagSelectStatus(tag);
                        // With no tags, photoKey is still stored, but the preview and bottom panel
                        // do not change.
                        showBottomLayout();
                    }
                }else {
                    // A non-zero status offers retry or reselect with the server's message.
                    showFailDialog(result.getErrmsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissLoading();
                // The HTTP response code is appended to the message.
                showFailDialog("该图片无法生成合格证件照。代码"+response.code());
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading("加速制作中");
            }
        });
    }

    /**
     * Slides the panel up from 500 px below over 300 ms. Only the first call animates, because
     * later calls find it already visible.
     */
    private void showBottomLayout(){
        if(ll_bottom.getVisibility() == View.GONE){
            TranslateAnimation animation = new TranslateAnimation(0, 0, 500, 0);
            animation.setDuration(300);
            ll_bottom.startAnimation(animation);
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is intercepted on key up only after a photo has been processed; before that, the
        // default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && !StringUtils.isEmpty(photoKey)){
            showBackDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Not cancelable, so the user must pick a button. "退出" finishes the activity.
     */
    private void showBackDialog(){
        new AlertDialog.Builder(this)
                .setMessage("是否退出编辑？")
                .setNegativeButton("不退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Longest edge, in pixels, above which the photo is downsampled before upload.
     */
    private final int MAX_PHOTO_EDGE = 2000;

    /**
     * Retry repeats requestPicture with the same path, bk and beauty. "重新选择" finishes the
     * activity.
     */
    private void showFailDialog(String msg){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPicture();
                    }
                })
                .setPositiveButton("重新选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Returns the file's own bytes when the longer edge is at most MAX_PHOTO_EDGE. Larger images are
     * downsampled and re-encoded as JPEG at quality 100. Any failure during decoding, for example
     * a null bitmap from an unreadable path, makes this return null.
     */
    public byte[] resizeAndReadImage(String path) throws IOException{
        ByteArrayOutputStream out = null;
        try {
            // This full decode is used only to read the dimensions. A null bitmap throws here and
            // leads to the null return.
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // Images within the limit are sent as the original file bytes, in their original
            // format.
            if (Math.max(w,h) <= MAX_PHOTO_EDGE) {
                File file = new File(path);
                FileInputStream inputStream = new FileInputStream(file);
                byte[] bytes = new byte[(int) file.length()];
                inputStream.read(bytes);
                inputStream.close();
                return bytes;

            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                //RGB565表示、16位图
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
                // calculateSampleSize needs those values.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                Log.d("log", "原始图片的宽width：" + options.outWidth + "原始图片的高height：" + options.outHeight);

                // For example, 4000x3000 gives ceil(4000 / 2000) = 2, which decodes at 2000x1500.
                options.inSampleSize = calculateSampleSize(options, MAX_PHOTO_EDGE, MAX_PHOTO_EDGE);
                options.inJustDecodeBounds = false;
                Bitmap sampledBitmap = BitmapFactory.decodeFile(path, options);
                Log.d("log", "压缩后图片的宽width：" + options.outWidth + "压缩后图片的高height：" + options.outHeight);
                Log.d("log", "bitmap压缩后图片内存大小：" + sampledBitmap.getByteCount());

                out = new ByteArrayOutputStream();
                // RGB_565 keeps no alpha channel, and quality 100 keeps JPEG loss to a minimum.
                sampledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                return out.toByteArray();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every return path, so the byte stream is closed even after toByteArray has
            // been returned.
            if (out != null) {
                out.close();
            }
        }
        return null;
    }

    /**
     * 计算合适的图片采样率
     */
    public int calculateSampleSize(BitmapFactory.Options options, int trueWidth, int trueHeight) {
        // The size is chosen from the edge in the image's orientation: height if portrait, width
        // otherwise. For example, a 3000x5000 image gives ceil(5000 / 2000) = 3, then
        // highestOneBit(5) = 4, so it decodes at 750x1250. Inputs of 1, 2 and 4 map to themselves.
        int initialSize = 1;
        int picWidth = options.outWidth;
        int picHeight = options.outHeight;
        if (picWidth > trueWidth || picHeight > trueHeight) {
            if (picHeight > picWidth) {
                initialSize = (int) Math.ceil(picHeight / (float) trueHeight);
            } else {
                initialSize = (int) Math.ceil(picWidth / (float) trueWidth);
            }
        }
        // the decoder rounds inSampleSize down to a power of two, so round up to one here
        return Integer.highestOneBit(initialSize * 2 - 1);
    }
}
