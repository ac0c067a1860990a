/*
 * Shows one photo-size spec passed in through the "data" extra: its background colour tags in a
 * horizontal list, its size, pixel dimensions and file-size range. The two buttons lead to
 * onClick, which checks the storage or camera permission, asks for it through getPermission if
 * missing, then runs photo or camera. Both send the chosen image's path, with the same spec, on to
 * EditActivity.
 */
package com.velretix.identification.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.velretix.identification.photo.adapter.TagsAdapter;
import com.velretix.identification.photo.bean.Spec;
import com.velretix.identification.photo.bean.Tag;

import java.util.ArrayList;
import java.util.List;

import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.permission.PermissionInterceptor;
import test.liruimin.utils.utils.RecyclerSpace;

public class SpecDetailActivity extends BaseActivity {

    Spec spec;

    TextView tv_spec,tv_pixel,tv_file_size;

    MaterialButton mb_camera,mb_photo;

    TagsAdapter tagsAdapter;
    RecyclerView recyclerView;

     /**
      * Colour tags shown by recyclerView; initData clears it before refilling, so a second call
      * does not duplicate entries.
      */
     List<Tag>tags=new ArrayList<Tag>();

    @Override
    public void initView() {

        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));

        tagsAdapter=new TagsAdapter(this, R.layout.item_bg,tags);

        // This horizontal manager replaces the three-column grid set above, so the tags sit in one
        // scrolling row.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerSpace(10));
        recyclerView.setAdapter(tagsAdapter);

        tv_spec=findViewById(R.id.tv_spec);
       tv_pixel=findViewById(R.id.tv_pixel);
       tv_file_size=findViewById(R.id.tv_file_size);

       mb_photo=findViewById(R.id.mb_photo);
       mb_camera=findViewById(R.id.mb_camera);

        mb_photo.setOnClickListener(this);
        mb_camera.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spec_detail);

        // Callers must put a Spec under "data", since onCreate and initData read it directly.
        spec= (Spec) getIntent().getSerializableExtra("data");

        setTitle(spec.getTitle(),true);

        // setContentView must come first so initView can find its views, and initView must precede
        // initData, which writes into those views and the adapter.
        initView();

        initData();

    }



    private void initData() {

        // Each known colour key maps to a drawable and label, and unknown keys are skipped; order
        // follows the spec, e.g. ["white","red"] gives the white tag, then the red one.
        List<String> color=spec.getColor();
        tags.clear();
        for (int i = 0; i < color.size(); i++) {
            String col=color.get(i);
            if (col.equals("blue")){
                tags.add(new Tag(R.drawable.color_blue,"蓝底"));
            }else if (col.equals("red")){
                tags.add(new Tag(R.drawable.color_red,"红底"));

            }else if (col.equals("white")){
                tags.add(new Tag(R.drawable.color_white,"白底"));

            }else if (col.equals("blue_grey")){
                tags.add(new Tag(R.drawable.color_blue_grey,"蓝灰色"));

            }else if (col.equals("blue_gradual")){
                tags.add(new Tag(R.drawable.color_blue_gradual,"蓝渐变"));

            }else if (col.equals("gray_gradual")){
                tags.add(new Tag(R.drawable.color_gray_gradual,"灰渐变"));
            }
        }

        // Tells the adapter that the list it was given in initView has new contents.
        tagsAdapter.notifyDataSetChanged();

        tv_spec.setText("尺寸："+spec.getSpec());

        List<Integer> size=spec.getSize();
        // Needs two entries and a nonzero width, e.g. [295, 413] shows 像素：295x413px; otherwise the
        // view keeps its layout text.
        if (size.size()>1&&size.get(0)!=0){
            tv_pixel.setText("像素："+size.get(0)+"x"+size.get(1)+"px");
        }

        List<Integer> file_size=spec.getFile_size();
        // Shown only with two entries and a nonzero upper bound, e.g. [10, 30] reads 文件大小：10-30kb,
        // while [0, 0] hides the row.
        if (file_size.size()>1&&file_size.get(1)!=0){
            tv_file_size.setText("文件大小："+file_size.get(0)+"-"+file_size.get(1)+"kb");
            tv_file_size.setVisibility(View.VISIBLE);
        }else {
            tv_file_size.setVisibility(View.GONE);
        }

    }

    //拍照
    public void  camera(){

        // On a result, the first item's real path goes to EditActivity under "path"; cancelling
        // leaves the user here.
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {

                        String path= result.get(0).getRealPath();

                        Intent intent=new Intent(SpecDetailActivity.this, EditActivity.class);
                        intent.putExtra("path",path);
                        intent.putExtra("data",spec);

                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    //相册
    public void photo(){

        // Limited to one pick, so result.get(0) is the only image, forwarded as in camera.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setMaxSelectNum(1).setImageEngine(
                        GlideEngine.createGlideEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {

                        String path=result.get(0).getRealPath();

                        Intent intent=new Intent(SpecDetailActivity.this, EditActivity.class);
                        intent.putExtra("path",path);
                        intent.putExtra("data",spec);

                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    @Override
    public void onClick(View v) {

         // Opens the picker at once if its permission is already granted, otherwise asks through
         // getPermission.
         int id = v.getId();
         if (id == R.id.mb_photo) {
                 if(XXPermissions.isGrantedPermission(getApplicationContext(), PermissionLists.getReadExternalStoragePermission())){
                     photo();
                 }else {
                     getPermission(PermissionLists.getReadExternalStoragePermission());
                 }

         } else if (id == R.id.mb_camera) {
                 if(XXPermissions.isGrantedPermission(getApplicationContext(),PermissionLists.getCameraPermission())){
                     camera();
                 }else {
                     getPermission(PermissionLists.getCameraPermission());
                 }

         }
    }

    private void getPermission(IPermission permission) {
        // Only one permission is requested per call, so whichever was granted decides between
        // camera and photo; if none is granted, nothing opens.
        XXPermissions.with(this).permission(permission).interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {

                        if (granted.contains(PermissionLists.getCameraPermission())){
                            camera();
                        }else if ( granted.contains(PermissionLists.getReadExternalStoragePermission())){
                            photo();
                        }
                    }
                });
    }




}
