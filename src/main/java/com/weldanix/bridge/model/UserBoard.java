package com.weldanix.bridge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBoard implements Serializable {
    /**
     * Changing this value makes previously serialized UserBoard instances fail to deserialize.
     */
    private static final long serialVersionUID = -2036335765091256334L;

    private Integer userBoardSeq;
    private String filename;
    private String content;
    private Integer fromUserSeq;
    private Integer toUserSeq;
    private Long createdAt;

    /**
     * Null unless set.
     */
    private Long adminDeletedAt;
    /**
     * Defaults to 0 when not set.
     */
    private Integer boardType = 0;      /* 기존 type = 0, 공지사항 type = 3 */

    private User fromUser;

    /**
     * Starts as an empty list, so getCommentList returns null only after setCommentList(null). The
     * getter returns this same list, so callers that add to it change this board.
     */
    private List<UserBoardComment> commentList = new ArrayList<>();

    private boolean isNew = false;

    public Integer getUserBoardSeq() {
        return userBoardSeq;
    }

    public void setUserBoardSeq(Integer userBoardSeq) {
        this.userBoardSeq = userBoardSeq;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public Integer getFromUserSeq() {
        return fromUserSeq;
    }

    public void setFromUserSeq(Integer fromUserSeq) {
        this.fromUserSeq = fromUserSeq;
    }

    public Integer getToUserSeq() {
        return toUserSeq;
    }

    public void setToUserSeq(Integer toUserSeq) {
        this.toUserSeq = toUserSeq;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getAdminDeletedAt() {
        return adminDeletedAt;
    }

    public void setAdminDeletedAt(Long adminDeletedAt) {
        this.adminDeletedAt = adminDeletedAt;
    }

    public Integer getBoardType() {
        return boardType;
    }

    public void setBoardType(Integer boardType) {
        this.boardType = boardType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public List<UserBoardComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<UserBoardComment> commentList) {
        this.commentList = commentList;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The isNew/setNew pair exposes a bean property named "new", not "isNew".
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
