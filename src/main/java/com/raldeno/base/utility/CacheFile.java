/*
 * Reads and writes a named text entry by passing both calls straight to FileUtil; it keeps no
 * state or copy of its own.
 */
package com.raldeno.base.utility;

import android.content.Context;

import com.raldeno.base.file.FileUtil;

/**
 * 文本缓存（如搜索历史），存于应用私有文件
 */
public class CacheFile {

    public static String readCache(Context context, String name) {
        return FileUtil.readFileData(context, name);
    }

    public static void writeCache(Context context, String name, String content) {
        FileUtil.writeFileData(context, name, content);
    }
}
