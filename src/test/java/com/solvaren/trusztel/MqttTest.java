/*
 * Exercises the MQTT path end to end on the JVM. setUp starts an embedded Moquette broker on a
 * free local port, points the app's MQ preferences at it, registers the status and message
 * receivers, connects a Paho client that plays the order server, and starts MqttService by hand.
 * The peer collects what the POS publishes on POS_ORDER and answers on POS_RESP with
 * comma-separated "code,ACTION,RESULT" strings, while status broadcasts land in statuses.
 * Robolectric only records startService calls, so each test hands the recorded intent to the
 * service controller itself. waitFor drains the main looper while polling, since broadcasts are
 * delivered there.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.mqttservice.MqttService;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import net.sf.ezmorph.bean.MorphDynaBean;
import net.sf.json.JSONObject;
import net.sf.json.util.DynaBeanToBeanMorpher;
import net.sf.json.util.JSONUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.synovel.JavaObjectsConverter;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class MqttTest {

    private Application app;
    private Server broker;
    private int port;
    private MqttClient peer;
    private ServiceController<MqttService> service;
    /**
     * Both lists are appended from callbacks, among them the Paho subscription running on the
     * client's own thread, while the test thread reads them in waitFor; hence copy-on-write lists.
     */
    private final List<MqttService.ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
    private final List<String> orders = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Opening and closing a socket on port 0 borrows a free port number, which the broker then
        // binds.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("websocket_port", "disabled");
        broker = new Server();
        broker.startServer(new MemoryConfig(p));

        // enableMQ, mqIP and mqPort point the service at this broker; commit writes them
        // synchronously, before the service is started below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableMQ", true)
                .putString("mqIP", "127.0.0.1").putInt("mqPort", port).commit();
        DeviceUtil.init(app);
        LoadContext.init(app, "DEMO.sqlite");

        // The status receiver appends every reported status in arrival order, so tests can check
        // the newest entry and not just whether a status ever came.
        MessagingServiceHandler.StatusReceiver statusReceiver = new MessagingServiceHandler.StatusReceiver();
        statusReceiver.registerHandler((status, info) -> statuses.add(status));
        app.registerReceiver(statusReceiver, new IntentFilter("com.erpdirect.services.mqtt.STATUS"));
        // The handler registered for received messages is what the reply tests depend on to update
        // local sales.
        app.registerReceiver(new MessagingServiceHandler.MessageReceiver(), new IntentFilter("com.erpdirect.services.mqtt.MSGRECVD"));

        peer = new MqttClient("tcp://127.0.0.1:" + port, "test-server", new MemoryPersistence());
        peer.connect();
        // QoS 1 subscription; payloads are decoded as UTF-8 and kept in arrival order, which the
        // table test checks.
        peer.subscribe("POS_ORDER", 1, (topic, msg) -> orders.add(new String(msg.getPayload(), StandardCharsets.UTF_8)));

        // Under Robolectric startService is only recorded; getNextStartedService pulls that intent
        // back, and the controller runs onCreate and onStartCommand with it.
        MessagingServiceHandler.startService(app);
        service = Robolectric.buildService(MqttService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed before the broker stops. Sticky events are cleared because the
        // payment test posts a sticky Sale that would otherwise reach later tests. The peer is
        // disconnected only if still connected, since tests that stop the broker leave it dropped.
        service.destroy();
        EventBus.getDefault().removeAllStickyEvents();
        if (peer.isConnected()) {
            peer.disconnect();
        }
        peer.close();
        broker.stopServer();
    }

    @Test
    public void serviceReportsOnlineWhenConnectedAndOfflineWhenBrokerGoes() {
        waitFor(() -> statuses.contains(MqttService.ConnectionStatus.CONNECTED));
        broker.stopServer();
        // Only the newest entry counts here: it must turn to NOT_CONNECTED once the broker has
        // stopped.
        waitFor(() -> statuses.get(statuses.size() - 1) == MqttService.ConnectionStatus.NOT_CONNECTED);
    }

    @Test
    public void homeScreenShowsOnlineWhenServiceConnectsAndOfflineWhenBrokerGoes() {
        PosToast.init(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A start command with a plain intent (no action) makes the service report its status
        // again; the home screen, created only now, hears this repeat.
        service.withIntent(new Intent(app, MqttService.class)).startCommand(0, 3);
        // The icon is checked through the drawable resource it was created from:
        // R.drawable.online, then R.drawable.offline after the broker stops.
        waitFor(() -> shadowOf(((ImageView) home.findViewById(R.id.mq_status)).getDrawable()).getCreatedFromResId() == R.drawable.online);
        broker.stopServer();
        waitFor(() -> shadowOf(((ImageView) home.findViewById(R.id.mq_status)).getDrawable()).getCreatedFromResId() == R.drawable.offline);
    }

    @Test
    public void settlingInMqModePublishesTheOrderAndAnInsertReplyMarksTheLocalSale() throws Exception {
        waitFor(() -> statuses.contains(MqttService.ConnectionStatus.CONNECTED));
        PosToast.init(app);
        SaleItems line = new SaleItems();
        line.setItemCode("COF01");
        line.setItemName("Coffee");
        line.setQty(1);
        line.setUnitPrice(60);
        line.setAmount(60);
        Sale order = new Sale();
        order.setProfitCenter("DINEIN");
        order.setSaleItems(new ArrayList<>(Collections.singletonList(line)));
        // The order is posted as a sticky EventBus event before PaymentActivity is built, so the
        // activity can pick it up during setup.
        EventBus.getDefault().postSticky(order);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.button15).performClick();
        pay.findViewById(R.id.done_button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cash_mode).performClick();
        String receiptNo = ((TextView) pay.findViewById(R.id.pay_receipt_no)).getText().toString();
        // Settling in cash left a start request for the publish; handing it to the service sends
        // the order to POS_ORDER.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> orders.size() == 1);
        // The published JSON carries the sale's receipt number in its parkCode field.
        assertEquals(receiptNo, new ObjectMapper().readTree(orders.get(0)).get("parkCode").asText());
        reply(receiptNo + ",INSERT,SUCCESS");
        // An INSERT SUCCESS reply sets statusFlag to SUCCESS and the handshake flag on the sale
        // matched by that code.
        waitFor(() -> "SUCCESS".equals(statusFlag(receiptNo)));
        assertTrue(LoadContext.getSaleDao().getSaleByParkCode(receiptNo).isHandShake());
    }

    @Test
    public void tableHoldAndReleaseArePublishedToTheOrderTopic() {
        waitFor(() -> statuses.contains(MqttService.ConnectionStatus.CONNECTED));
        // Raw table messages go out on POS_ORDER unchanged, both the B and the R variant.
        send("Table,T1,B,C01".getBytes());
        send("Table,T1,R,C01".getBytes());
        waitFor(() -> orders.size() == 2);
        assertEquals("Table,T1,B,C01", orders.get(0));
        assertEquals("Table,T1,R,C01", orders.get(1));
    }

    @Test
    public void deleteReplyRemovesParkedSaleAndAcknowledges() throws Exception {
        parkedSale("P1");
        waitFor(() -> statuses.contains(MqttService.ConnectionStatus.CONNECTED));
        reply("P1,DELETE,SUCCESS");
        waitFor(() -> saleGone("P1"));
        // After deleting the sale, the handler asks for an acknowledgement with a SENDMSG start;
        // the test relays it to the service, which publishes "OK,P1".
        Intent ack = shadowOf(app).getNextStartedService();
        assertEquals("com.erpdirect.services.mqtt.SENDMSG", ack.getAction());
        service.withIntent(ack).startCommand(0, 2);
        waitFor(() -> orders.contains("OK,P1"));
    }

    @Test
    public void insertSuccessAndUpdateFailedRepliesSetTheStatusFlag() throws Exception {
        parkedSale("P2");
        parkedSale("P3");
        waitFor(() -> statuses.contains(MqttService.ConnectionStatus.CONNECTED));
        reply("P2,INSERT,SUCCESS");
        reply("P3,UPDATE,FAILED");
        // Waits on P3, replied second, before reading P2. Unlike DELETE, neither reply starts the
        // service for an acknowledgement, so no start is recorded.
        waitFor(() -> "FAILED".equals(statusFlag("P3")));
        Sale p2 = LoadContext.getSaleDao().getSaleByParkCode("P2");
        assertEquals("SUCCESS", p2.getStatusFlag());
        assertTrue(p2.isHandShake());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void requestsWhileBrokerIsDownReportOfflineAgain() {
        waitFor(() -> statuses.contains(MqttService.ConnectionStatus.CONNECTED));
        broker.stopServer();
        waitFor(() -> statuses.get(statuses.size() - 1) == MqttService.ConnectionStatus.NOT_CONNECTED);
        send("Table,T9,B,C01".getBytes());
        // The count is taken before the plain start command, so the wait notices a new report;
        // while the broker is down, that report must still be NOT_CONNECTED.
        int reports = statuses.size();
        service.withIntent(new Intent(app, MqttService.class)).startCommand(0, 3);
        waitFor(() -> statuses.size() > reports);
        assertEquals(MqttService.ConnectionStatus.NOT_CONNECTED, statuses.get(statuses.size() - 1));
    }

    @Test
    public void convertersWriteJsonAndXmlThatReadBack() throws Exception {
        Item item = new Item();
        item.setName("Masala <Tea>");
        item.setQty(2);
        item.setPrice(12.5);

        String json = JavaObjectsConverter.toJson(item);
        // json-lib reads the JSON into a MorphDynaBean, and DynaBeanToBeanMorpher turns it back
        // into an Item; the name keeps its angle brackets and qty comes back as Integer 2.
        MorphDynaBean dyna = (MorphDynaBean) JSONObject.toBean(JSONObject.fromObject(json));
        Item fromJson = (Item) new DynaBeanToBeanMorpher(Item.class, JSONUtils.getMorpherRegistry()).morph(dyna);
        assertEquals("Masala <Tea>", fromJson.getName());
        assertEquals(Integer.valueOf(2), fromJson.getQty());
        assertEquals(12.5, fromJson.getPrice(), 0.001);

        Item plain = new Item();
        plain.setName("Tea");
        plain.setQty(3);
        // The XML root takes the simple class name "Item". price, left null on this Item, gets no
        // element at all, while name and qty read back as text.
        String xml = JavaObjectsConverter.convert(plain, JavaObjectsConverter.Format.XML);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("Item", doc.getDocumentElement().getTagName());
        assertEquals("Tea", doc.getElementsByTagName("name").item(0).getTextContent());
        assertEquals("3", doc.getElementsByTagName("qty").item(0).getTextContent());
        assertEquals(0, doc.getElementsByTagName("price").getLength());
    }

    public static class Item {
        private String name;
        private Integer qty;
        private Double price;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getQty() { return qty; }
        public void setQty(Integer qty) { this.qty = qty; }
        public Double getPrice() { return price; }
        public void setPrice(Double price) { this.price = price; }
    }

    /**
     * publish only records a start of MqttService; handing that intent to the controller is what
     * makes the message go out.
     */
    private void send(byte[] message) {
        MessagingServiceHandler.publish(app, message);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    /**
     * QoS 1 and not retained, on the topic the service reads replies from.
     */
    private void reply(String message) throws Exception {
        peer.publish("POS_RESP", message.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /**
     * A parked order in PENDING state, the flag that the replies are expected to change.
     */
    private static void parkedSale(String code) throws Exception {
        Sale sale = new Sale();
        sale.setParkCode(code);
        sale.setParkOrder(true);
        sale.setStatusFlag("PENDING");
        sale.setBusinessDate("2026-12-17");
        LoadContext.getSaleDao().insert(sale);
    }

    /**
     * The DAO's checked exception becomes an AssertionError so this fits a BooleanSupplier lambda.
     */
    private static boolean saleGone(String code) {
        try {
            return LoadContext.getSaleDao().getSaleByParkCode(code) == null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same wrapping as saleGone; the sale with this park code is expected to exist.
     */
    private static String statusFlag(String code) {
        try {
            return LoadContext.getSaleDao().getSaleByParkCode(code).getStatusFlag();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls every 20 ms for up to 10 s. Each round drains the main looper first, because
     * broadcasts and posted UI work run only when the test idles it. Missing the deadline fails
     * with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
