package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * Every field is boxed or a reference, so any of them may be null until set. Only the fields
 * relevant to a given alarmType are expected to be filled.
 */
public class UserAlarm implements Serializable {
    /* member fields */
    private static final long serialVersionUID = 8434558338564182945L;

    private Integer userAlarmSeq;
    private Integer alarmType; /* 알람 타입   1 = 사진 좋아요, 2 = 사진 댓글, 3 = 댓글 댓글, 4 = 유저 보드 좋아요, 5 = 유저보드 댓글, 6 = 유저보드 팔로우 */
    private Integer boardSeq;
    private Integer boardCommentSeq;
    private Integer boardCommentReplySeq;
    private Integer userBoardSeq;
    private Integer userBoardCommentSeq;
    private Integer userSeq;
    private Long createdAt;
    private Integer ownerUserSeq;               //알람 생성의 근원제 ex) boardSeq로 생긴 alarm이면 board Owner
    private String alarmTypeName;               //알람타입별 명칭
    private Integer reportCount;               /* 해당 보드가 신고 됬는지 */
    private String content;                    /* 코멘트 content */
    /**
     * Boxed, so null means not yet set. It does not mean unread.
     */
    private Integer isRead;

    public Integer getUserAlarmSeq() {
        return userAlarmSeq;
    }

    public void setUserAlarmSeq(Integer userAlarmSeq) {
        this.userAlarmSeq = userAlarmSeq;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public Integer getBoardSeq() {
        return boardSeq;
    }

    public void setBoardSeq(Integer boardSeq) {
        this.boardSeq = boardSeq;
    }

    public Integer getBoardCommentSeq() {
        return boardCommentSeq;
    }

    public void setBoardCommentSeq(Integer boardCommentSeq) {
        this.boardCommentSeq = boardCommentSeq;
    }

    public Integer getBoardCommentReplySeq() {
        return boardCommentReplySeq;
    }

    public void setBoardCommentReplySeq(Integer boardCommentReplySeq) {
        this.boardCommentReplySeq = boardCommentReplySeq;
    }

    public Integer getUserBoardSeq() {
        return userBoardSeq;
    }

    public void setUserBoardSeq(Integer userBoardSeq) {
        this.userBoardSeq = userBoardSeq;
    }

    public Integer getUserBoardCommentSeq() {
        return userBoardCommentSeq;
    }

    public void setUserBoardCommentSeq(Integer userBoardCommentSeq) {
        this.userBoardCommentSeq = userBoardCommentSeq;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    /**
     * Declared after its accessors; field order has no effect in Java. User is Serializable, so
     * serializing an alarm also writes the referenced User.
     */
    private User targetUser;

    /* getter and setter methods */

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public Integer getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(Integer userSeq) {
        this.userSeq = userSeq;
    }

    public Integer getOwnerUserSeq() {
        return ownerUserSeq;
    }

    public void setOwnerUserSeq(Integer ownerUserSeq) {
        this.ownerUserSeq = ownerUserSeq;
    }

    public Integer getReportCount() {
        return reportCount;
    }

    public void setReportCount(Integer reportCount) {
        this.reportCount = reportCount;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Serialized together with the alarm, like targetUser.
     */
    private User fromUser;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }
}
