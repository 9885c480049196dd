package com.weldanix.bridge.model;

/**
 * Not Serializable, unlike the other models here. Fields are primitive and start at 0. The getters
 * return stored values unclamped, unlike the matching getters in User.
 */
public class UserAlarmCount {

    private int unreadComment;            //unread 댓글 카운트
    private int unreadFollow;             //unread 팔로잉 카운트
    private int unreadLike;               //unread 좋아요 카운트
    private int unreadUserboard;          //unread 답글 카운트

    public int getUnreadComment() {
        return unreadComment;
    }

    public void setUnreadComment(int unreadComment) {
        this.unreadComment = unreadComment;
    }

    public int getUnreadUserboard() {
        return unreadUserboard;
    }

    public void setUnreadUserboard(int unreadUserboard) {
        this.unreadUserboard = unreadUserboard;
    }

    public int getUnreadFollow() {
        return unreadFollow;
    }

    public void setUnreadFollow(int unreadFollow) {
        this.unreadFollow = unreadFollow;
    }

    public int getUnreadLike() {
        return unreadLike;
    }

    public void setUnreadLike(int unreadLike) {
        this.unreadLike = unreadLike;
    }
}
