/*
 * Reads and writes whole UTF-8 text files in app-private storage, reads assets, and deletes
 * directory trees. read and copy are the shared core. copy streams in 8 KB chunks and closes the
 * input even on error, and read buffers all bytes and then decodes them.
 */
package com.raldeno.base.file;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** 读应用私有文件，没有时为 null */
    public static String readFileData(Context context, String fileName) {
        // A missing file throws FileNotFoundException, which is an IOException, so it returns null
        // like any other read error.
        try {
            return read(context.openFileInput(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /** 写应用私有文件（覆盖）；null 内容不写 */
    public static void writeFileData(Context context, String fileName, String content) {
        if (content == null) {
            return;
        }
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write deletes the file, so a half-written file is not read back later.
            context.deleteFile(fileName);
        }
    }

    /** 读 assets 下的文件，没有时为 null */
    public static String readFileFromAssets(Context context, String fileName) {
        try {
            return read(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /** 删除目录及其中全部文件 */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there and
        // file.delete() handles the leaf.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. Only the delete of the top path decides the return
                // value, and it is false if any child remains.
                delete(child);
            }
        }
        return file.delete();
    }

    /** Reads the stream to its end as UTF-8 text, and closes it. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decoding only after the whole stream is buffered keeps a multi-byte character intact
        // when it is split across two 8 KB reads.
        return out.toString("UTF-8");
    }

    /** Copies the stream into out, and closes the stream. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
