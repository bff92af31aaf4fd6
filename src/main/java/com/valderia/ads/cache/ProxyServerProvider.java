/*
 * Lazily creates one shared HttpProxyCacheServer capped at 512 MB of cache (512*1024*1024 bytes)
 * and returns that same instance on later calls.
 */
package com.valderia.ads.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyServerProvider {
    private static HttpProxyCacheServer server;

    public static HttpProxyCacheServer getServer(Context context){
        if(server==null){
            server=createServer(context);
        }
        return server;
    }

    private static HttpProxyCacheServer createServer(Context context){
        return new HttpProxyCacheServer.Builder(context).maxCacheSize(512*1024*1024).build();
    }

}
