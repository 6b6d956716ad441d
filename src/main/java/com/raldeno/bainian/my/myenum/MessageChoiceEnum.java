package com.raldeno.bainian.my.myenum;

/**
 * 消息页签: 系统消息 / 聊天
 */
public enum MessageChoiceEnum {
    MSG_SYS, MSG_CHAT
}
