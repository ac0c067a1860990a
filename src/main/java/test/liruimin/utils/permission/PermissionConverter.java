/*
 * Builds a short, "、"-joined list of permission names for display, for example for permissions
 * that were denied. Each name is cut out of the full explanation that PermissionDescriptionConvert
 * returns, and the default explanation resource is the fallback when no name can be cut out.
 */
package test.liruimin.utils.permission;

import android.content.Context;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

import test.liruimin.utils.R;

/**
 *content: 权限转换工具类
 */
public final class PermissionConverter {

    /**
     * 将权限列表转换为以“、”分隔的权限简称
     */
    public static String getNickNamesByPermissions(Context context, List<IPermission> failList) {
        StringBuilder nickNames = new StringBuilder();
        // The separator is added only between items, so one permission gives no "、" and an empty
        // list gives "".
        for (int i = 0; i < failList.size(); i++) {
            IPermission permission = failList.get(i);
            String nickName = getPermissionNickName(context, permission.getPermissionName());
            nickNames.append(nickName);
            if (i < failList.size() - 1) {
                nickNames.append("、");
            }
        }
        return nickNames.toString();
    }

    /**
     * 从权限描述中提取权限简称
     */
    private static String getPermissionNickName(Context context, String permissionName) {
        String explanation = PermissionDescriptionConvert.getPermissionExplanation(context, permissionName);
        // First rule: keep the text before "，目的" and drop "需要" and "权限", so an explanation shaped
        // like "需要相机权限，目的…" yields "相机".
        if(explanation.contains("，目的")){
            String nickName = explanation.substring(0, explanation.indexOf("，目的"));
            nickName = nickName.replace("需要", "").replace("权限", "").trim();
            if(!nickName.isEmpty()){
                return nickName;
            }
        }
        // Second rule: keep the text before the first "权限" and drop "需要"; idx > 0 rejects
        // explanations that start with "权限".
        if(explanation.contains("权限")){
            int idx = explanation.indexOf("权限");
            if(idx > 0){
                String nickName = explanation.substring(0, idx);
                nickName = nickName.replace("需要", "").trim();
                if(!nickName.isEmpty()){
                    return nickName;
                }
            }
        }
        // Reached when neither rule matches or both leave an empty name.
        return context.getString(R.string.default_permission_explanation);
    }

}
