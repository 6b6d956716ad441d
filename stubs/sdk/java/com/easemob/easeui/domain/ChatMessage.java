// Stand-in for the project's EaseUI module (not served here): the chat partners handed to the chat screen.
package com.easemob.easeui.domain;

import java.io.Serializable;

/**
 * Holds the id, nickname and avatar path of two chat users: the plain fields for one and the To
 * fields for the other.
 */
public class ChatMessage implements Serializable {
    private String userId, nickname, avatarURLPath;
    private String userIdTo, nicknameTo, avatarURLPathTo;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatarURLPath() { return avatarURLPath; }
    public void setAvatarURLPath(String avatarURLPath) { this.avatarURLPath = avatarURLPath; }
    public String getUserIdTo() { return userIdTo; }
    public void setUserIdTo(String userIdTo) { this.userIdTo = userIdTo; }
    public String getNicknameTo() { return nicknameTo; }
    public void setNicknameTo(String nicknameTo) { this.nicknameTo = nicknameTo; }
    public String getAvatarURLPathTo() { return avatarURLPathTo; }
    public void setAvatarURLPathTo(String avatarURLPathTo) { this.avatarURLPathTo = avatarURLPathTo; }
}
