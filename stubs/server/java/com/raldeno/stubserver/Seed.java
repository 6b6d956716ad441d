// Stand-in for the app's backend: the catalogue seed (seed.json), read once, one top-level key per kind.
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Seed {
    private static String text;

    private Seed() {
    }

    static synchronized String text() {
        if (text == null) {
            try (InputStream in = Seed.class.getResourceAsStream("/stubserver/seed.json")) {
                byte[] b = in != null ? in.readAllBytes()
                        : Files.readAllBytes(Paths.get("stubs/server/resources/stubserver/seed.json"));
                text = new String(b, StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalStateException("seed.json not found", e);
            }
        }
        return text;
    }

    /** A fresh, mutable copy of the seed (one per server). */
    public static JSONObject fresh() {
        return JSON.parseObject(text());
    }
}
