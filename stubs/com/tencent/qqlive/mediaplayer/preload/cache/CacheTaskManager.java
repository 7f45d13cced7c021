// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the preload cache. It keeps each service's folder and its tasks but downloads nothing: a file
// counts as cached only by what lies in the service folder (or the task's save path) under its key.
package com.tencent.qqlive.mediaplayer.preload.cache;

import android.content.Context;
import android.text.TextUtils;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheTaskManager {
    private static final CacheTaskManager INSTANCE = new CacheTaskManager();
    private final Map<Integer, File> folders = new HashMap<>();
    private final Map<Integer, Task> tasks = new HashMap<>();
    private int nextTaskId = 1;

    private static final class Task {
        final int serviceType;
        final String key;
        final long fileSize;
        final File folder;
        String url;
        int state;
        int preloadSeconds;

        Task(int serviceType, String key, long fileSize, File folder) {
            this.serviceType = serviceType;
            this.key = key;
            this.fileSize = fileSize;
            this.folder = folder;
        }
    }

    public static CacheTaskManager getInstance() { return INSTANCE; }

    public synchronized int init(Context context, int serviceType, String folder) {
        folders.put(serviceType, TextUtils.isEmpty(folder) ? new File(context.getCacheDir(), "tvk_cache_" + serviceType) : new File(folder));
        return 0;
    }

    public synchronized void deinit(int serviceType) {
        folders.remove(serviceType);
        for (Iterator<Task> it = tasks.values().iterator(); it.hasNext(); ) {
            if (it.next().serviceType == serviceType) it.remove();
        }
    }

    public synchronized int createTask(int serviceType, int fileType, String key, boolean isPreload, int extra) {
        return add(new Task(serviceType, key, 0, folders.get(serviceType)));
    }

    public synchronized int createUrlTask(int serviceType, String url, String key, long fileSize, int duration, String savePath, int fileType) {
        Task task = new Task(serviceType, key, fileSize, TextUtils.isEmpty(savePath) ? folders.get(serviceType) : new File(savePath));
        task.url = url;
        return add(task);
    }

    public synchronized int createUrlTaskWithDuration(int serviceType, String url, String key, long fileSize, int duration, String savePath, int fileType, int preloadSeconds) {
        int id = createUrlTask(serviceType, url, key, fileSize, duration, savePath, fileType);
        tasks.get(id).preloadSeconds = preloadSeconds;
        return id;
    }

    public synchronized void setTaskUrl(int taskId, int fileType, String url, int a, int b) {
        Task task = tasks.get(taskId);
        if (task != null) task.url = url;
    }

    public synchronized void setTaskState(int serviceType, int taskId, int state) {
        Task task = tasks.get(taskId);
        if (task != null) task.state = state;
    }

    public synchronized void startPreload(int serviceType, int taskId, int fileType, int preloadSeconds, boolean isPreload, int extra) {
        Task task = tasks.get(taskId);
        if (task != null) task.preloadSeconds = preloadSeconds;
    }

    public synchronized void stopTask(int taskId) { tasks.remove(taskId); }

    public synchronized long getCachedSize(int serviceType, String key, int fileType) {
        for (Task task : tasks.values()) {
            if (task.serviceType == serviceType && task.key.equals(key) && task.folder != null) return new File(task.folder, key).length();
        }
        File folder = folders.get(serviceType);
        return folder == null ? 0 : new File(folder, key).length();
    }

    // Fully cached: the file is at least the size its task expects.
    public synchronized boolean isFileCached(int serviceType, String key, int fileType) {
        long cached = getCachedSize(serviceType, key, fileType);
        for (Task task : tasks.values()) {
            if (task.serviceType == serviceType && task.key.equals(key) && task.fileSize > 0) return cached >= task.fileSize;
        }
        return false;
    }

    private int add(Task task) {
        int id = nextTaskId++;
        tasks.put(id, task);
        return id;
    }
}
