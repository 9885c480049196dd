/*
 * Holds the running app's process-wide state in one instance reached through getInstance: the
 * logged-in user, the server Setting, and a navigation target a push asked for before login ended.
 * AppUtils reads the user for the block guard and the Setting for the version check. The pending
 * fields are plain slots that are written together, pendingAction plus the matching seq or user,
 * and read later by another screen. Nothing here clears them, so they keep their values until
 * pendingAction is set back to -1.
 */
package unnamed;

import com.weldanix.bridge.model.Setting;
import com.weldanix.bridge.model.User;

/**
 * In-memory state of the running app: the logged-in user, the server setting and the navigation
 * a push asked for before the login finished.
 */
public class AppSession {

    /**
     * Created when the class loads, so getInstance never returns null; the state lasts only as
     * long as the process.
     */
    private static final AppSession instance = new AppSession();

    private User user;
    private Setting setting;

    /** -1 none, 0 a user's home, 1 a memo, 2 a board comment, 3 a comment reply. */
    private int pendingAction = -1;
    /**
     * Integer, so null means no user was given; it goes with pendingAction 0.
     */
    private Integer pendingUserSeq;
    private User pendingMemoUser;
    private Integer pendingMemoSeq;
    /**
     * Board targets for pending actions 2 and 3; as plain ints they read 0 until set, so 0 cannot
     * be told apart from unset.
     */
    private int boardSeq;
    private int boardCommentSeq;
    private int boardCommentReplySeq;

    public static AppSession getInstance() {
        return instance;
    }

    /** null while nobody is logged in. */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    /** Whether userSeq is the logged-in user's seq; false for null. */
    public boolean isCurrentUser(Integer userSeq) {
        // Compares intValue rather than the Integer objects with ==, since two boxed values above
        // the small cache can be distinct objects; e.g. 1000 and 1000 still match here.
        return userSeq != null && user != null && user.getUserSeq() != null
                && user.getUserSeq().intValue() == userSeq.intValue();
    }

    public int getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    /** The user whose home a push opened (IntroActivity, pending action 0). */
    public Integer getPendingUserSeq() {
        return pendingUserSeq;
    }

    public void setPendingUserSeq(Integer userSeq) {
        this.pendingUserSeq = userSeq;
    }

    /** The memo partner a push opened, not the logged-in user. */
    public void setPendingMemoUser(User user) {
        this.pendingMemoUser = user;
    }

    public User getPendingMemoUser() {
        return pendingMemoUser;
    }

    /**
     * The int is boxed on assignment, so getPendingMemoSeq returns null only until the first call.
     */
    public void setPendingMemoSeq(int memoSeq) {
        this.pendingMemoSeq = memoSeq;
    }

    public Integer getPendingMemoSeq() {
        return pendingMemoSeq;
    }

    public int getBoardSeq() {
        return boardSeq;
    }

    public int getBoardCommentSeq() {
        return boardCommentSeq;
    }

    public int getBoardCommentReplySeq() {
        return boardCommentReplySeq;
    }

    public void setBoardSeq(int boardSeq) {
        this.boardSeq = boardSeq;
    }

    public void setBoardCommentSeq(int boardCommentSeq) {
        this.boardCommentSeq = boardCommentSeq;
    }

    public void setBoardCommentReplySeq(int boardCommentReplySeq) {
        this.boardCommentReplySeq = boardCommentReplySeq;
    }
}
