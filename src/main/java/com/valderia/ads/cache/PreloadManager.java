/*
 * Decides whether a video URL still needs preloading and, if so, queues a download through a
 * shared HTTP proxy cache. getInstance builds one manager around the server from
 * ProxyServerProvider. preload first asks isCached, which inspects the proxy's finished and
 * temporary cache files, then records a PreloadTask keyed by URL and starts it on a background
 * thread. getProxyUrl gives the player an address on the same server, so playback and preloading
 * share one cache.
 */
package com.valderia.ads.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.valderia.ads.common.LManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.doikki.videoplayer.util.L;

public class PreloadManager {
    /**
     * One worker thread, so started tasks run one after another rather than in parallel.
     */
    private ExecutorService executor;
    private boolean preloadEnabled;
    private HttpProxyCacheServer proxyServer;
    private LinkedHashMap<String,PreloadTask> tasks;

    private static PreloadManager instance;

    private PreloadManager(Context context){
        executor= Executors.newSingleThreadExecutor();
        tasks=new LinkedHashMap<>();
        preloadEnabled=true;
        proxyServer= ProxyServerProvider.getServer(context);
    }

    public static PreloadManager getInstance(Context context){
        if(instance==null){
            synchronized(PreloadManager.class){
                if(instance==null){
                    // Keeps the application context so the singleton does not hold an activity;
                    // the context passed on later calls is ignored.
                    instance=new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void preload(String url){
        preload(url,0);
    }

    public void preload(String url, int priority){
        L.setDebug(true);
        if(isCached(url)){
            LManager.ilog("PreloadManager已经预加载"+url);
            return;
        }
        PreloadTask task=new PreloadTask();
        task.url = url;
        task.priority = priority;
        task.proxy = proxyServer;
        L.i("addPreloadTask: "+priority);
        // Keyed by URL, so preloading the same URL again replaces the earlier task in the map.
        tasks.put(url,task);
        if(preloadEnabled){
            LManager.ilog("添加预加载队列:"+url);
            task.start(executor);
        }
    }

    public String getProxyUrl(String url){
        LManager.ilog("已经预加载："+url);
        return proxyServer.getProxyUrl(url);
    }

    // A file counts as preloaded once at least 1 MB of it is cached, or once it is cached whole; a
    // whole file under 1 KB is a broken download and is discarded.
    public boolean isCached(String url){
        File cacheFile=proxyServer.getCacheFile(url);
        if(cacheFile.exists()){
            if(cacheFile.length()<1024){
                cacheFile.delete();
                return false;
            }
            return true;
        }else {
            File tmpCacheFile=proxyServer.getTempCacheFile(url);
            if(tmpCacheFile.exists()){
                // A partial download of 600 KB gives false, so preload queues the URL again; a 2
                // MB partial gives true and preload returns early.
                return tmpCacheFile.length() >= 1024 * 1024;
            }
        }
        return false;
    }
}
