/*
 * Maps a broadcast action string back to its constant by comparing it with the className stored on
 * each constant. With one constant, every lookup returns PAY_SUCCESS, matched or not.
 */
package com.raldeno.base.bnytbroad;

/**
 * 广播类型；action 为发送方 Activity 的类名（MkBroadSend 设置）。
 */
public enum MkBroadIntent {
    PAY_SUCCESS;

    /**
     * Enum constants are single shared instances, so setClassName changes the value for every user
     * of PAY_SUCCESS in the process.
     */
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /** 按 action 找到广播类型，找不到时为 PAY_SUCCESS（不返回 null） */
    public static MkBroadIntent getBroadIntent(String action) {
        for (MkBroadIntent b : values()) {
            if (b.className != null && b.className.equals(action)) {
                return b;
            }
        }
        return PAY_SUCCESS;
    }
}
