package com.weldanix.bridge.model;

import java.io.Serializable;

public class UserBoardComment implements Serializable {
    /* member fields */
    private static final long serialVersionUID = -1828634813960347231L;
    /**
     * Changing serialVersionUID above breaks deserialization of stored comments. All boxed fields
     * below may be null until set.
     */
    private Integer userBoardCommentSeq;
    private String content;                    /* 코멘트 content */
    private Long createdAt;                 /* 코멘트 등록 date */
    private Integer userSeq;                  /* 코멘트 작성자 seq */
    private Integer userBoardSeq;              /* 코멘트 commenting 하고있는 photo object의 seq */
    /**
     * User is Serializable, so the author is written along with the comment when serialized.
     */
    private User user;

    /**
     * Null unless set.
     */
    private Long adminDeletedAt;            /* 관리자가 삭제한 date */

    private boolean isNew = false;

    public Integer getUserBoardCommentSeq() {
        return userBoardCommentSeq;
    }

    public void setUserBoardCommentSeq(Integer userBoardCommentSeq) {
        this.userBoardCommentSeq = userBoardCommentSeq;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(Integer userSeq) {
        this.userSeq = userSeq;
    }

    public Integer getUserBoardSeq() {
        return userBoardSeq;
    }

    public void setUserBoardSeq(Integer userBoardSeq) {
        this.userBoardSeq = userBoardSeq;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Long getAdminDeletedAt() {
        return adminDeletedAt;
    }

    public void setAdminDeletedAt(Long adminDeletedAt) {
        this.adminDeletedAt = adminDeletedAt;
    }

    /**
     * The isNew/setNew pair exposes a bean property named "new", not "isNew".
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
