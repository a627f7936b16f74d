/*
 * Fetches URLs over HTTP with an optional on-disk cache keyed by the MD5 of the URL, and posts
 * form data. The constructor rebuilds the in-memory index of cached ids from the files already in
 * the cache directory, so entries survive restarts. httpGet consults that index and reads the file
 * synchronously; when needed it schedules a network fetch on a worker thread, whose success writes
 * the file and reports to the main thread. httpGet and httpPost share one AsyncHttpClient, and
 * filePath is the single place that maps an id to its file.
 */
package com.brarario.android.vl;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;

public class VLHttpEngine {

    private AsyncHttpClient mHttpClient;
    /**
     * Maps a cache id to itself. The stored String object doubles as the lock around reads and
     * writes of that id's file, so every caller touching the same id synchronizes on the same
     * instance.
     */
    private HashMap<String, String> mCacheStore;
    private String mCacheStoreDir;

    public VLHttpEngine() {
        mHttpClient = new AsyncHttpClient();
        mCacheStore = new HashMap<>();
        mCacheStoreDir = VLApplication.instance().appExternalHome() + "/HttpCacheStore";
        File homeDir = new File(mCacheStoreDir);
        homeDir.mkdirs();
        // listFiles returns null when the directory can't be read, hence the check; subdirectories
        // are skipped so only plain files become cache entries.
        File[] files = homeDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    mCacheStore.put(file.getName(), file.getName());
                }
            }
        }
    }

    /**
     * Returns the cached bytes immediately, or null when caching is off or nothing is cached. A
     * network request starts when no cached bytes were read or when forced is true. With useCache
     * and forced both set, the caller gets the old bytes now and the fresh ones later through
     * asyncHandler.
     */
    public byte[] httpGet(final String url, final boolean saveCache, final boolean useCache, boolean forced, final VLAsyncHandler<byte[]> asyncHandler) {
        byte[] res = null;
        final String id = VLUtils.stringMd5(url);
        if (useCache) {
            String key;
            synchronized (mCacheStore) {
                key = mCacheStore.get(id);
            }
            if (key != null) {
                // Locking on the map's value rather than on the map lets reads of different ids
                // proceed in parallel while still excluding a concurrent write of the same file.
                synchronized (key) {
                    res = VLUtils.fileRead(filePath(id));
                }
            }
        }
        if (res == null || forced) {
            VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
                @Override
                protected void process(boolean canceled) {
                    mHttpClient.get(url, new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable throwable) {
                            if (asyncHandler != null) {
                                asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, null);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, final byte[] content) {
                            // Only status 200 with a body counts as success; anything else goes to
                            // onFailure with a null throwable, so the handler receives the same
                            // failed result either way.
                            if (statusCode == 200 && content != null) {
                                if (saveCache) {
                                    String key;
                                    // The id is inserted under the map lock before the write, so a
                                    // concurrent writer for the same URL gets the same lock
                                    // object.
                                    synchronized (mCacheStore) {
                                        key = mCacheStore.get(id);
                                        if (key == null) {
                                            key = id;
                                            mCacheStore.put(id, key);
                                        }
                                    }
                                    synchronized (key) {
                                        VLUtils.fileWrite(filePath(id), content);
                                    }
                                }
                                // The success callback is moved to the main thread; failure
                                // callbacks are called directly from the response handler.
                                VLScheduler.instance.schedule(0, VLScheduler.THREAD_MAIN, new VLBlock() {
                                    @Override
                                    protected void process(boolean canceled) {
                                        if (asyncHandler != null) {
                                            asyncHandler.handlerSuccess(content);
                                        }
                                    }
                                });
                            } else {
                                onFailure(statusCode, headers, content, null);
                            }
                        }
                    });
                }
            });
        }
        return res;
    }

    /**
     * Follows the same success and failure rules as httpGet, with no caching and no worker-thread
     * hop before calling the client.
     */
    public void httpPost(String url, RequestParams params, final VLAsyncHandler<byte[]> asyncHandler) {
        mHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable throwable) {
                if (asyncHandler != null) {
                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] content) {
                if (statusCode == 200 && content != null) {
                    VLScheduler.instance.schedule(0, VLScheduler.THREAD_MAIN, new VLBlock() {
                        @Override
                        protected void process(boolean canceled) {
                            if (asyncHandler != null) {
                                asyncHandler.handlerSuccess(content);
                            }
                        }
                    });
                } else {
                    onFailure(statusCode, headers, content, null);
                }
            }
        });
    }

    public String filePath(String id) {
        return mCacheStoreDir + "/" + id;
    }

    public static final void urlAddParam(StringBuffer url, String name, String value) {
        if (url.indexOf("?") >= 0) {
            url.append('&');// new param
        } else {
            url.append('?');// first param
        }
        url.append(VLUtils.stringUrlEncode(name, "UTF-8"));
        url.append('=');
        url.append(VLUtils.stringUrlEncode(value, "UTF-8"));
    }
}
