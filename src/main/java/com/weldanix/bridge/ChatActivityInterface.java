/*
 * Defines what a chat activity exposes: unread memo sequence, memo requests, chats, extra-view
 * hiding.
 */
package com.weldanix.bridge;

import com.weldanix.bridge.model.Chat;

import java.util.List;

public interface ChatActivityInterface {
    int getUnreadMemoSeq();
    void requestMemoList(Integer seq);
    List<Chat> getChatList();
    void hideExtraView();

}
