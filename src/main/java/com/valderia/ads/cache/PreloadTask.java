/*
 * Each task is queued on the caller's executor and, on a worker thread, pulls bytes through the
 * proxy URL and throws them away. The package-private fields must be set before start is called.
 */
package com.valderia.ads.cache;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;

import xyz.doikki.videoplayer.util.L;

/**
 * Reads the start of a video through the cache proxy, which keeps what passes, so that
 * PreloadManager.isCached turns true.
 */
public class PreloadTask implements Runnable {
    // isCached counts a partly cached video as preloaded from 1 MB on.
    private static final int PRELOAD_LENGTH = 1024 * 1024;

    String url;
    int priority;
    HttpProxyCacheServer proxy;

    public void start(ExecutorService executor) {
        executor.submit(this);
    }

    @Override
    public void run() {
        L.i("startPreload: " + priority + " " + url);
        try (InputStream in = new URL(proxy.getProxyUrl(url)).openStream()) {
            byte[] buffer = new byte[8192];
            int total = 0;
            int read;
            // The cap is checked before each read, so total can pass 1 MB by up to one buffer.
            // With full 8192-byte reads, 127 reads give 1040384 bytes, and the 128th reaches
            // 1048576 and ends the loop.
            while (total < PRELOAD_LENGTH && (read = in.read(buffer)) != -1) {
                total += read;
            }
            L.i("preloaded " + total + " bytes: " + url);
        } catch (Exception e) {
            // Any failure, including a network error, is only logged; the task ends and nothing is
            // retried.
            L.i("preload failed: " + url + " " + e);
        }
    }
}
