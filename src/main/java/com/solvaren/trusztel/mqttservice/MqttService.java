/*
 * Service callbacks drive one worker thread: onCreate makes it, onStartCommand hands each request
 * (publish or connect) to it through submit, and onDestroy queues a disconnect before shutting it
 * down, so broker calls run in submission order and never overlap. connect is the one place that
 * builds a client; publish and the scheduled retry both go through it, and it stores a client only
 * once that client is connected and subscribed. The client callback runs on the client library's
 * own threads and shares state with the worker through the volatile fields and through
 * reportStatus and scheduleReconnect, both synchronized on the service.
 */
package com.solvaren.trusztel.mqttservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.solvaren.trusztel.protocols.mqtt.impl.MqttConnectOptions;
import com.solvaren.trusztel.protocols.mqtt.impl.MqttException;
import com.solvaren.trusztel.protocols.mqtt.impl.MqttMessage;
import com.solvaren.trusztel.protocols.mqtt.impl.MqttPersistenceException;
import com.solvaren.trusztel.protocols.mqtt.impl.MqttTopic;
import com.solvaren.trusztel.protocols.mqtt.impl.paho.PahoMqttClientFactory;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttCallback;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttClient;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttClientFactory;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttMessage;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttTopic;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one MQTT connection to the broker MessagingServiceHandler stores in the
 * "com.erpdirect.services.mqtt" preferences (port from DeviceUtil.getMqPort()), subscribes to
 * "sub_topic" and broadcasts each message received (MSGRECVD) and the connection status (STATUS,
 * code = ConnectionStatus ordinal). A SENDMSG intent publishes its message. Broker work runs on one
 * background thread; a lost connection is retried every RECONNECT_SECONDS, and a status is broadcast
 * on every start request and whenever it changes.
 */
public class MqttService extends Service {

    /**
     * Sent as its ordinal in the STATUS code extra, so CONNECTED is 0 and NOT_CONNECTED is 1;
     * reordering the constants changes the codes receivers get.
     */
    public enum ConnectionStatus {
        CONNECTED, NOT_CONNECTED
    }

    private static final String TAG = "MqttService";
    private static final String PREFS = "com.erpdirect.services.mqtt";
    private static final String ACTION_SENDMSG = "com.erpdirect.services.mqtt.SENDMSG";
    private static final String EXTRA_SENDMSG_TOPIC = "com.erpdirect.services.mqtt.SENDMSG_TOPIC";
    private static final String EXTRA_SENDMSG_MSG = "com.erpdirect.services.mqtt.SENDMSG_MSG";
    private static final String ACTION_MSGRECVD = "com.erpdirect.services.mqtt.MSGRECVD";
    private static final String EXTRA_MSGRECVD_TOPIC = "com.erpdirect.services.mqtt.MSGRECVD_TOPIC";
    private static final String EXTRA_MSGRECVD_MSG = "com.erpdirect.services.mqtt.MSGRECVD_MSG";
    private static final String ACTION_STATUS = "com.erpdirect.services.mqtt.STATUS";
    private static final String EXTRA_STATUS_CODE = "com.erpdirect.services.mqtt.STATUS_CODE";
    private static final String EXTRA_STATUS_MSG = "com.erpdirect.services.mqtt.STATUS_MSG";
    /**
     * Used both for the subscription and for every published message.
     */
    private static final int QOS = 1;
    /**
     * Delay before one retry after a failed connect or a lost connection; scheduleReconnect keeps
     * at most one retry pending.
     */
    private static final int RECONNECT_SECONDS = 10;

    private final IMqttClientFactory clientFactory = new PahoMqttClientFactory();
    /**
     * "pos-" plus the first 18 characters of a random UUID gives 22 characters; the id is fixed
     * for this service instance and reused by every reconnect.
     */
    private final String clientId = "pos-" + UUID.randomUUID().toString().substring(0, 18);
    /**
     * A single thread, so connect, publish, disconnect and retries run one at a time in the order
     * they were queued.
     */
    private ScheduledExecutorService worker;
    /**
     * Pending retry, read and written only under the service's lock; null or done means no retry
     * is waiting.
     */
    private ScheduledFuture<?> reconnect;
    /**
     * Written only by the worker after a successful connect and subscribe, and by disconnect;
     * volatile because callback threads can run while it changes.
     */
    private volatile IMqttClient client;
    /**
     * Last status broadcast; null until the first report, so the first report is sent even when
     * its always flag is false.
     */
    private volatile ConnectionStatus status;
    /**
     * Set first thing in onDestroy so that a connection loss during shutdown schedules no new
     * retry.
     */
    private volatile boolean stopped;

    private final IMqttCallback callback = new IMqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            // Reported without announce, so a second loss while already NOT_CONNECTED broadcasts
            // nothing; the old client stays in the field, and the next connect sees it
            // disconnected and builds a new one.
            reportStatus(ConnectionStatus.NOT_CONNECTED, "Connection lost: " + describe(cause), false);
            scheduleReconnect();
        }

        @Override
        public void messageArrived(IMqttTopic topic, IMqttMessage message) {
            try {
                // setPackage keeps the broadcast inside this app; the payload goes out as raw
                // bytes, and a message whose payload cannot be read is logged and dropped.
                Intent intent = new Intent(ACTION_MSGRECVD);
                intent.setPackage(getPackageName());
                intent.putExtra(EXTRA_MSGRECVD_TOPIC, topic.getName());
                intent.putExtra(EXTRA_MSGRECVD_MSG, message.getPayload());
                sendBroadcast(intent);
            } catch (MqttException e) {
                Log.e(TAG, "Unreadable message on " + topic.getName(), e);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onStartCommand or onDestroy, so submit and scheduleReconnect
        // always find the worker set.
        worker = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any intent other than SENDMSG, including the null intent of a sticky restart, queues a
        // connect with announce true, so every start request gets a STATUS broadcast.
        if (intent != null && ACTION_SENDMSG.equals(intent.getAction())) {
            // Extras are read here on the main thread and captured; a missing extra arrives as
            // null, and publish then drops the request.
            final String topic = intent.getStringExtra(EXTRA_SENDMSG_TOPIC);
            final byte[] payload = intent.getByteArrayExtra(EXTRA_SENDMSG_MSG);
            submit(new Runnable() {
                @Override
                public void run() {
                    publish(topic, payload);
                }
            });
        } else {
            submit(new Runnable() {
                @Override
                public void run() {
                    connect(true);
                }
            });
        }
        // After the system kills the service it restarts it with a null intent, which takes the
        // connect branch above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: callers use intents to send and broadcasts to listen.
        return null;
    }

    @Override
    public void onDestroy() {
        // stopped is set and any pending retry cancelled under the lock before anything else, so
        // scheduleReconnect cannot add a retry after this point; cancel(false) lets a retry that
        // is already running finish.
        stopped = true;
        synchronized (this) {
            if (reconnect != null) {
                reconnect.cancel(false);
            }
        }
        // The disconnect is queued behind work already submitted; shutdown still runs queued tasks
        // but rejects later submissions, which submit and scheduleReconnect only log.
        submit(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
        worker.shutdown();
        super.onDestroy();
    }

    private void connect(boolean announce) {
        // Already connected: only the status is reported, and with announce false nothing is
        // broadcast when it is unchanged, so publish can call connect before each message at
        // little cost.
        if (client != null && client.isConnected()) {
            reportStatus(ConnectionStatus.CONNECTED, "Connected", announce);
            return;
        }
        // Settings are read on every attempt, so a changed broker or topic takes effect at the
        // next connect or retry; an empty broker reports NOT_CONNECTED and schedules no retry.
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String broker = prefs.getString("broker", "");
        String subTopic = prefs.getString("sub_topic", "");
        int port = DeviceUtil.getInstance().getMqPort();
        if (broker.isEmpty()) {
            reportStatus(ConnectionStatus.NOT_CONNECTED, "No broker set", announce);
            return;
        }
        String address = broker + ":" + port;
        IMqttClient newClient = null;
        try {
            newClient = clientFactory.create(broker, port, clientId, null);
            // The callback is set before connecting so that a loss or message right after the
            // connect is not missed.
            newClient.setCallback(callback);
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker keeps no subscription between connections, which is
            // why every successful connect subscribes again.
            options.setCleanSession(true);
            newClient.connect(options);
            // An empty sub_topic connects without subscribing and still reports CONNECTED.
            if (!subTopic.isEmpty()) {
                newClient.subscribe(new MqttTopic(subTopic, QOS));
            }
            // Assigned only after connect and subscribe both succeed; a failure in either leaves
            // the field as it was and closes the new client below.
            client = newClient;
            reportStatus(ConnectionStatus.CONNECTED, "Connected to " + address, announce);
        } catch (MqttException | RuntimeException e) {
            Log.w(TAG, "Cannot connect to " + address, e);
            close(newClient);
            reportStatus(ConnectionStatus.NOT_CONNECTED, "Cannot connect to " + address + ": " + describe(e), announce);
            scheduleReconnect();
        }
    }

    private void publish(String topic, byte[] payload) {
        // A request missing its topic or payload is dropped without a log line.
        if (topic == null || payload == null) {
            return;
        }
        // A message sent while disconnected triggers one connect attempt; if that fails, a retry
        // is scheduled but this message is logged and not kept for later.
        connect(false);
        // Read once so that the check and the publish use the same client instance.
        IMqttClient current = client;
        if (current == null || !current.isConnected()) {
            Log.w(TAG, "Not connected, message to " + topic + " not sent");
            return;
        }
        MqttMessage message = new MqttMessage(payload);
        message.setQoS(QOS);
        try {
            current.publish(new MqttTopic(topic, QOS), message);
        } catch (MqttException | RuntimeException e) {
            Log.w(TAG, "Message to " + topic + " not sent", e);
        }
    }

    private void disconnect() {
        // Clearing the field makes a later connect build a new client instead of reusing this one.
        close(client);
        client = null;
    }

    /**
     * Failures are only logged so that cleanup in connect and disconnect continues; a null target
     * (factory failed, or never connected) does nothing.
     */
    private static void close(IMqttClient target) {
        if (target == null) {
            return;
        }
        try {
            target.disconnect();
        } catch (MqttException | MqttPersistenceException | RuntimeException e) {
            Log.w(TAG, "Disconnect failed", e);
        }
    }

    /**
     * Synchronized because both the worker (failed connect) and a callback thread (lost
     * connection) call it; a loss followed quickly by a failed connect still leaves only one retry
     * pending.
     */
    private synchronized void scheduleReconnect() {
        if (stopped || (reconnect != null && !reconnect.isDone())) {
            return;
        }
        try {
            reconnect = worker.schedule(new Runnable() {
                @Override
                public void run() {
                    // Cleared before connecting because this task's own future is not yet done
                    // while it runs; without this, a failed connect here could not schedule the
                    // next retry, and retries would stop after the first.
                    synchronized (MqttService.this) {
                        reconnect = null;
                    }
                    connect(false);
                }
            }, RECONNECT_SECONDS, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            // Happens only after the worker has been shut down.
            Log.w(TAG, "Reconnect not scheduled", e);
        }
    }

    private void submit(Runnable task) {
        try {
            // After shutdown execute throws instead of queueing, and the request is logged and
            // dropped.
            worker.execute(task);
        } catch (RejectedExecutionException e) {
            Log.w(TAG, "Service stopped, request dropped", e);
        }
    }

    /**
     * Synchronized so that the compare, the update and the broadcast stay in one order between the
     * worker and callback threads; e.g. two NOT_CONNECTED reports with always false broadcast only
     * the first.
     */
    private synchronized void reportStatus(ConnectionStatus newStatus, String info, boolean always) {
        if (!always && newStatus == status) {
            return;
        }
        status = newStatus;
        Intent intent = new Intent(ACTION_STATUS);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_STATUS_CODE, newStatus.ordinal());
        intent.putExtra(EXTRA_STATUS_MSG, info);
        sendBroadcast(intent);
    }

    /**
     * Connection errors usually arrive wrapped, so the cause's message is preferred; a cause
     * without a message falls back to toString, and a null throwable, which connectionLost can
     * pass, gives "unknown cause".
     */
    private static String describe(Throwable t) {
        if (t == null) {
            return "unknown cause";
        }
        Throwable cause = t.getCause() != null ? t.getCause() : t;
        return cause.getMessage() != null ? cause.getMessage() : cause.toString();
    }
}
