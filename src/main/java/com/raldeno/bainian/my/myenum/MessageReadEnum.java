/*
 * Maps the message read-state codes -1 to 3 to constants with a display text, and looks a constant
 * up by its code.
 */
package com.raldeno.bainian.my.myenum;

/**
 * 消息读取状态
 */
public enum MessageReadEnum {
    UNKWN(-1, "未知"), READ_NOT(1, "未读"), READ_YES(2, "已读"), READ_AGREE(3, "同意");
    private int state;
    private String description;

    private MessageReadEnum(int state, String description) {
        this.state = state;
        this.description = description;
    }

    /**
     * Linear scan over the constants. A code with no match, for example 0, returns UNKWN; -1 also
     * returns UNKWN, by its own match.
     */
    public static MessageReadEnum getReadEnum(int state) {
        MessageReadEnum readEnum = UNKWN;
        for (MessageReadEnum orderEnum : MessageReadEnum.values()) {
            if (orderEnum.getState() == state) {
                readEnum = orderEnum;
                break;
            }
        }
        return readEnum;
    }

    public int getState() {
        return state;
    }

    /**
     * Changes the shared constant itself, which also changes what getReadEnum matches afterwards.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
