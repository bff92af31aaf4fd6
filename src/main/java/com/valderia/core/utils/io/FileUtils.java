package com.valderia.core.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers. Text is read and written as UTF-8; the streams are left open for the caller to
 * close.
 */
public class FileUtils {
    /**
     * Creates the folder that will hold the file at filePath (not filePath itself).
     */
    public static void makeDirs(String filePath) {
        new File(filePath).getParentFile().mkdirs();
    }

    public static String readFileAsString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void writeStringToFile(OutputStream out, String content) throws IOException {
        out.write(content.getBytes(StandardCharsets.UTF_8));
    }
}
