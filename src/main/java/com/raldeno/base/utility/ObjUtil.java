/*
 * Stores one serialized object per key as a private app file and reads it back, so keys must be
 * valid file names. Writing a non-Serializable value, null or an empty string deletes the entry
 * instead.
 */
package com.raldeno.base.utility;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象序列化到应用私有文件（文件名即 key）
 */
public class ObjUtil {

    public static void saveObject(Context context, String key, Object obj) {
        // 非 Serializable（如 ""）表示清除
        if (!(obj instanceof Serializable) || obj instanceof String && ((String) obj).length() == 0) {
            context.deleteFile(key);
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject(obj);
        } catch (Exception e) {
            // A failed write removes the half-written file so readObject later sees no file and
            // returns null rather than broken data.
            context.deleteFile(key);
        }
    }

    /**
     * 读取保存的对象，没有或读不出时为 null
     */
    public static Object readObject(Context context, String key) {
        // Any failure, such as a missing file or a class that no longer matches the stored form,
        // becomes null; callers must cast the result.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
