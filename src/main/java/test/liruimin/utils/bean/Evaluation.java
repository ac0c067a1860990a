/*
 * Serializable holder for one user review, with a no-argument constructor and setters so a JSON
 * parser can fill each field by name.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 用户评价：昵称、评价内容和头像地址。
 */
public class Evaluation implements Serializable {
    private String nickName;
    private String commentText;
    /**
     * avatar holds an image address.
     */
    private String avatar;

    public Evaluation() {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
