package com.weldanix.bridge.model;

import java.io.Serializable;
import java.util.List;

import unnamed.AppConfig;

public class User implements Serializable {

    /**
     * Changing this value makes previously serialized User instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1732699089650842220L;

    /**
     * Folder bucket size for profile image paths. Changing it moves every computed image URL to a
     * different folder, e.g. user 12345 goes from folder 12 to another.
     */
    public static final int FILE_DIVIDER = 1000;

    /* 유저 기본 정보 */
    private Integer userSeq; //현재 유저 고유번호
    private String email;
    private String passwd;
    private String snsId;
    private String phone;
    private String name;
    private String description;
    /**
     * Defaults to 1 until a setter overrides it.
     */
    private Integer gender = 1;        //남 1 여 2
    private String accessToken;
    private String tempPicture;         //임시 사진 세션
    private Integer snsType = 0;
    /**
     * Defaults to 18 until a setter overrides it.
     */
    private Integer age = 18;
    private Integer isOwner = 0;
    private Integer channelId;

    private Integer imgExist;           //프로필 이미지 유무

    private Integer rank;               //등급
    private Integer point;              //포인트

    /* 유저 프로필에서 필요한 count */
    private Integer likedCount;         //현재 유저의 전체 좋아요 개수
    private Integer friendCount;         //현재 유저가 친구로 설정한 유저수
    private Integer visitCount;         //현재 유저의 전체 방문자 개수
    private Integer todayVisitCount;     //현재 유저의 금일 방문자 개수
    private Integer hasLiked;       //현재 유저의 사진에 current user liked 카운트
    private Integer hasCut;         //현재 유저의 사진에 current user cutted 카운트

    private Long createdAt;
    /**
     * Also used as the query value of the profile image URLs.
     */
    private Long modifiedAt;

    //friendSetting
    private Integer isFollowing;       //현재 로그인된 유저가 보고있는 유저를 팔로우 했는지 안했는지 1:팔로잉 2:팔로잉요청중
    private Integer followers;         //현재 유저를 팔로워하는 유저수
    private Integer followings;         //현재 유저가 팔로워하는 유저수

    //메모 세팅
    private Integer userState;      //유저 타입(0: login 유저, 1: 소셜 유저, 2:게스트 유저)
    private Integer memoSetting;    //지인 환경 설정 ( 0: 지인만 허용 / 1: 차단 (스크랩x) / 2:기본)

    private Integer isFollower;       //현재 보고있는 유저가 로그인된 유저를 팔로우 했는지 안했는지 1:팔로잉 0:미팔로잉 2:팔로잉요청중

    private Integer userBrit;    //User Manage 유저검색에 사용 (1: 블랙)

    //채팅차단
    private boolean chatBlocked;    //유저검색에서 사용 (true : 채팅차단된 유저)
    private Long blockDate;         //채팅 차단 날짜

    //마이페이지 미복구 메모
    private int unreadMemoCount;            //미복구 메모 카운트


    /**
     * These counters are primitive ints, so they start at 0. The Integer counts above start as
     * null until set.
     */
    private int unreadComment;            //unread 댓글 카운트
    private int unreadFollow;             //unread 팔로잉 카운트
    private int unreadLike;               //unread 좋아요 카운트
    private int unreadUserboard;          //unread 답글 카운트

    /**
     * No initializer, so this stays null until setCouponList is called.
     */
    private List<Coupon> couponList;

    public Integer getUserSeq() {
        return userSeq;
    }

    /**
     * Overload for primitive callers. A null argument can only reach the Integer overload further
     * down.
     */
    public void setUserSeq(int userSeq) {
        this.userSeq = userSeq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setUserSeq(Integer userSeq) {
        this.userSeq = userSeq;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTempPicture() {
        return tempPicture;
    }

    public void setTempPicture(String tempPicture) {
        this.tempPicture = tempPicture;
    }

    public String getSnsId() {
        return snsId;
    }

    public void setSnsId(String snsId) {
        this.snsId = snsId;
    }

    public Integer getSnsType() {
        return snsType;
    }

    public void setSnsType(Integer snsType) {
        this.snsType = snsType;
    }

    /**
     * userSeq must be set before calling this, because the division unboxes it and a null throws
     * NullPointerException. Images sit in folders of FILE_DIVIDER users each. With userSeq 12345
     * and modifiedAt 42 the result is base + "user/small/12/12345.png?42". The query value changes
     * whenever modifiedAt changes, so a new URL is produced. A null modifiedAt gives "?null".
     */
    public String getSmallProfileImage() {
        return AppConfig.getBaseUrl() + "user/small/" + userSeq / FILE_DIVIDER + "/" + userSeq + ".png?" + modifiedAt;
    }

    /**
     * Same path scheme and null rule as the small image, under "medium".
     */
    public String getMediumProfileImage() {
        return AppConfig.getBaseUrl() + "user/medium/" + userSeq / FILE_DIVIDER + "/" + userSeq + ".png?" + modifiedAt;
    }

    /**
     * Same path scheme and null rule as the small image, under "large".
     */
    public String getLargeProfileImage() {
        return AppConfig.getBaseUrl() + "user/large/" + userSeq / FILE_DIVIDER + "/" + userSeq + ".png?" + modifiedAt;
    }

    public Integer getIsOwner() {
        return isOwner;
    }

    public Integer getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(Integer likedCount) {
        this.likedCount = likedCount;
    }

    public Integer getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(Integer friendCount) {
        this.friendCount = friendCount;
    }

    public Integer getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }

    public Integer getTodayVisitCount() {
        return todayVisitCount;
    }

    public void setTodayVisitCount(Integer todayVisitCount) {
        this.todayVisitCount = todayVisitCount;
    }

    public void setIsOwner(Integer isOwner) {
        this.isOwner = isOwner;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(Integer hasLiked) {
        this.hasLiked = hasLiked;
    }

    public Integer getHasCut() {
        return hasCut;
    }

    public void setHasCut(Integer hasCut) {
        this.hasCut = hasCut;
    }

    public Integer getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(Integer isFollowing) {
        this.isFollowing = isFollowing;
    }

    public Integer getFollowings() {
        return followings;
    }

    public void setFollowings(Integer followings) {
        this.followings = followings;
    }

    public Integer getFollowers() {
        return followers;
    }

    public void setFollowers(Integer followers) {
        this.followers = followers;
    }

    @Override
    public String toString() {
        // Only the basic profile fields are listed. Counts, follow state, unread counters,
        // coupons and the password and access token do not appear in the output.
        return "User [userSeq=" + userSeq + ", name=" + name +
                ", snsId=" + snsId + ", email=" + email +
                ", phone=" + phone +
                ", gender=" + gender +
                ", description=" + description + ", snsType=" + snsType +
                ", age=" + age + ", isOwner=" + isOwner +
                ", channelId=" + channelId + ", tempPicture=" + tempPicture +
                ", createdAt=" + createdAt + ", modifiedAt=" + modifiedAt + "]";
    }

    public Integer getImgExist() {
        return imgExist;
    }

    public void setImgExist(Integer imgExist) {
        this.imgExist = imgExist;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public Integer getUserState() {
        return userState;
    }

    public void setUserState(Integer userState) {
        this.userState = userState;
    }

    public Integer getMemoSetting() {
        return memoSetting;
    }

    public void setMemoSetting(Integer memoSetting) {
        this.memoSetting = memoSetting;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.couponList = couponList;
    }

    public Integer getUserBrit() {
        return userBrit;
    }

    public void setUserBrit(Integer userBrit) {
        this.userBrit = userBrit;
    }

    public boolean isChatBlocked() {
        return chatBlocked;
    }

    public void setChatBlocked(boolean chatBlocked) {
        this.chatBlocked = chatBlocked;
    }

    public Integer getIsFollower() {
        return isFollower;
    }

    public void setIsFollower(Integer isFollower) {
        this.isFollower = isFollower;
    }

    public Long getBlockDate() {
        return blockDate;
    }

    public void setBlockDate(Long blockDate) {
        this.blockDate = blockDate;
    }

    public int getUnreadMemoCount() {
        return unreadMemoCount;
    }

    public void setUnreadMemoCount(int unreadMemoCount) {
        this.unreadMemoCount = unreadMemoCount;
    }

    /**
     * The clamp applies only on read. The setter stores negatives as given, and the field keeps
     * them.
     */
    public int getUnreadComment() {
        // 음수 값일 경우에 0 으로 변환한다.
        if (unreadComment < 0)
            return 0;
        else
            return unreadComment;
    }

    public void setUnreadComment(int unreadComment) {
        this.unreadComment = unreadComment;
    }

    public int getUnreadFollow() {
        // 음수 값일 경우에 0 으로 변환한다.
        if (unreadFollow < 0)
            return 0;
        else
            return unreadFollow;
    }

    public void setUnreadFollow(int unreadFollow) {
        this.unreadFollow = unreadFollow;
    }

    public int getUnreadLike() {
        // 음수 값일 경우에 0 으로 변환한다.
        if (unreadLike < 0)
            return 0;
        else
            return unreadLike;
    }

    public void setUnreadLike(int unreadLike) {
        this.unreadLike = unreadLike;
    }

    /**
     * Unlike the three unread getters above, this one returns the stored value as is, so a
     * negative stored value comes back negative.
     */
    public int getUnreadUserboard() {
        return unreadUserboard;
    }

    public void setUnreadUserboard(int unreadUserboard) {
        this.unreadUserboard = unreadUserboard;
    }
}
