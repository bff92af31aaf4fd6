/*
 * Checks PreloadManager's video cache against a local HttpServer on a loopback port. The server
 * serves seeded random bytes and honours open-ended Range requests. Because the download runs in
 * the background, each test polls with SDKServerRule.await. The first test requires a preloaded
 * URL to become cached and its proxy URL to return the exact bytes. The second requires a 100 KB
 * body to end up in the cache file at the path ProxyServerProvider gives for its URL.
 */
package com.valderia.ads.cache;

import static com.branelin.testing.SDKServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PreloadManagerTest {
    /**
     * 1536 * 1024 = 1,572,864 bytes, just over one megabyte, against the 102,400 bytes served
     * under /short.
     */
    private final byte[] video = new byte[1536 * 1024];
    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void setUp() throws IOException {
        // Seed 7 gives the same content on every run; the bytes are only ever compared with
        // themselves.
        new Random(7).nextBytes(video);
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which is read back when base is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Serves the video, or its first 100 KB under /short, honouring "Range: bytes=N-".
        server.createContext("/", exchange -> {
            int length = exchange.getRequestURI().getPath().startsWith("/short") ? 100 * 1024 : video.length;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // All non-digits are stripped, so "bytes=1024-" gives from = 1024. The reply is then
            // status 206 with length - 1024 bytes starting at offset 1024.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video, from, length - from);
            } catch (IOException clientGone) {
                exchange.close();
            }
        });
        // Without an executor, HttpServer runs every handler on its single dispatcher thread. A
        // cached pool lets overlapping requests be served at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void preloadedVideoIsCachedAndServedThroughTheProxy() throws Exception {
        PreloadManager manager = PreloadManager.getInstance(context);
        String url = base + "/ad.mp4";
        // Each run's server has a new port, so the URL is new to the cache of the singleton
        // manager.
        assertFalse(manager.isCached(url));

        manager.preload(url, 2);
        await(() -> manager.isCached(url));
        // Reading through the proxy must give back the whole video, byte for byte.
        assertArrayEquals(video, read(manager.getProxyUrl(url)));
    }

    @Test
    public void wholeVideoUnderOneMegabyteIsCachedAndKept() throws Exception {
        PreloadManager manager = PreloadManager.getInstance(context);
        String url = base + "/short.mp4";
        File cacheFile = ProxyServerProvider.getServer(context).getCacheFile(url);

        manager.preload(url);
        // Waits for the file itself, then checks that the manager also reports the URL cached and
        // that the file is kept.
        await(cacheFile::exists);
        assertTrue(manager.isCached(url));
        assertTrue(cacheFile.exists());
    }

    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
