package com.velretix.identification.photo.bean;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A finished ID photo: name, image address and creation time (epoch ms). Passed to ResultActivity
 * as the "data" extra, so it is Serializable. The making history is kept on the device as a JSON
 * list under KEY, newest first.
 */
public class PhotoBean implements Serializable {

    public static final String KEY = "photos";

    private String name;
    private String url;
    private long createTime;

    public PhotoBean() {
    }

    public PhotoBean(String name, String url, long createTime) {
        this.name = name;
        this.url = url;
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * The kept photos, newest first; an empty list when none are kept.
     */
    public static List<PhotoBean> getList() {
        List<PhotoBean> list = GsonUtils.fromJson(SPUtils.getInstance().getString(KEY),
                new TypeToken<List<PhotoBean>>() {
                }.getType());
        return list == null ? new ArrayList<PhotoBean>() : list;
    }

    /**
     * Keeps a photo at the head of the history.
     */
    public static void add(PhotoBean bean) {
        List<PhotoBean> list = getList();
        list.add(0, bean);
        SPUtils.getInstance().put(KEY, GsonUtils.toJson(list));
    }
}
