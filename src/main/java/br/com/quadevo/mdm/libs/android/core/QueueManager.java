/*
 * Keeps one process-wide queue of pending API requests in a static cache, loaded lazily from
 * FileStorage's MDMQueue JSON file. enqueue and getQueue both fill the cache on first use. enqueue
 * and setQueue write the whole queue back as JSON after each change. All three methods synchronize
 * on the class, so loading, adding and saving do not interleave.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.content.Context;

import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueue;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueueData;

import java.util.Date;

import org.json.JSONObject;

/**
 * Gerencia a fila de itens a serem enviado a API;
 */
public final class QueueManager {

    /**
     * Null until the first call. getQueue hands out this same instance, so changes made through it
     * are only persisted by a later enqueue or setQueue.
     */
    private static MDMQueue queue;

    public static synchronized void enqueue(final String url,
                                            final String json,
                                            final String method,
                                            final Date date,
                                            boolean priority,
                                            Context context) {

        if (queue == null) {
            String queueString = FileStorage.loadJson(context, MDMQueue.class);
            JSONObject queueJson = null;
            // loadJson gives an empty string, never null, when nothing is stored. Unparsable text
            // is swallowed and the queue starts empty, and the next save then overwrites that
            // file.
            if (!queueString.isEmpty()) {
                try {
                    queueJson = new JSONObject(queueString);
                } catch (Throwable ignored) {
                }
            }

            queue = new MDMQueue();
            if (queueJson != null) queue.fromJson(queueJson);
        }

        queue.addData(new MDMQueueData(date, json, url, method, priority));
        FileStorage.saveJson(context, queue.toJson().toString(), MDMQueue.class);
    }

    public static synchronized MDMQueue getQueue(Context context) {
        if (queue == null) {
            String queueString = FileStorage.loadJson(context, MDMQueue.class);
            JSONObject queueJson = null;
            if (!queueString.isEmpty()) {
                try {
                    queueJson = new JSONObject(queueString);
                } catch (Throwable ignored) {
                }
            }

            queue = new MDMQueue();
            if (queueJson != null) queue.fromJson(queueJson);
        }
        return queue;
    }

    public static synchronized void setQueue(MDMQueue queue, Context context) {
        QueueManager.queue = queue;
        FileStorage.saveJson(context, QueueManager.queue.toJson().toString(), MDMQueue.class);
    }
}
