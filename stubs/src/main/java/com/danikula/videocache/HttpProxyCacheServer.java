// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served here): a
// small working proxy on loopback. A proxy URL is answered from the cache, then from the source, whose
// bytes are kept in the url's ".download" file as they pass; a finished download takes the cache file's
// name and the cache folder is trimmed to maxCacheSize, least recently used first.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final long maxCacheSize;
    private final ServerSocket serverSocket;
    private final Map<String, Object> locks = new HashMap<>();

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        daemon(this::acceptLoop);
    }

    /**
     * A fully cached video is answered with its file's URI, any other with a URL on the proxy.
     */
    public String getProxyUrl(String url) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            cacheFile.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cacheFile).toString();
        }
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    public File getCacheFile(String url) {
        return new File(cacheDir, fileName(url));
    }

    public File getTempCacheFile(String url) {
        return new File(cacheDir, fileName(url) + ".download");
    }

    // The url's MD5, keeping an extension of up to 4 characters, as the library names its files.
    private static String fileName(String url) {
        String last = url.substring(url.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        String extension = dot != -1 && last.length() - dot <= 5 ? last.substring(dot) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                Log.e(TAG, "accept failed", e);
                return;
            }
        }
    }

    private synchronized Object lockFor(String url) {
        return locks.computeIfAbsent(url, k -> new Object());
    }

    // One request per connection: "GET /<encoded source url> HTTP/1.1".
    private void serve(Socket socket) {
        try (Socket s = socket) {
            // Only the request line is read, so a player's Range header is ignored and every
            // answer is a 200 from the first byte, unlike the library, which answers a range
            // request with 206 from that offset.
            String requestLine = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), StandardCharsets.UTF_8);
            // A second request for the same URL waits here until the first has been fully served,
            // whereas the library lets its clients of one URL share a single source and cache.
            synchronized (lockFor(url)) {
                respond(url, s.getOutputStream());
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "proxy request ended: " + e);
        }
    }

    private void respond(String url, OutputStream out) throws IOException {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            writeHead(out, "200 OK");
            copy(new FileInputStream(cacheFile), out, null);
            return;
        }
        File tempFile = getTempCacheFile(url);
        long cached = tempFile.length();
        HttpURLConnection source = (HttpURLConnection) new URL(url).openConnection();
        if (cached > 0) {
            source.setRequestProperty("Range", "bytes=" + cached + "-");
        }
        int code = source.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            source.disconnect();
            writeHead(out, "502 Bad Gateway");
            return;
        }
        writeHead(out, "200 OK");
        if (cached > 0) {
            copy(new FileInputStream(tempFile), out, null);
        }
        cacheDir.mkdirs();
        try (InputStream in = source.getInputStream(); FileOutputStream file = new FileOutputStream(tempFile, true)) {
            if (code == HttpURLConnection.HTTP_OK) {
                in.skipNBytes(cached);
            }
            copy(in, out, file);
        }
        if (tempFile.renameTo(cacheFile)) {
            trim();
        }
    }

    private static void writeHead(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    }

    // Each chunk reaches the cache file before the client.
    private static void copy(InputStream in, OutputStream out, FileOutputStream file) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (file != null) {
                    file.write(buffer, 0, read);
                }
                out.write(buffer, 0, read);
            }
            out.flush();
        }
    }

    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; i < files.length - 1 && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}
