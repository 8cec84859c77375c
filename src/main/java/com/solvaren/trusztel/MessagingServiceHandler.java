/*
 * Starts, stops and sends through an MQTT service, and turns that service's broadcasts into app
 * actions. startService reads the device settings, stores the broker and both topics in private
 * preferences, and starts MqttService. publish sends bytes on the POS_ORDER topic by starting the
 * same service with a send action. MessageReceiver hands each incoming message to its registered
 * handlers, then either updates the dining screen or routes a comma-separated reply to
 * MessageControllerImpl. StatusReceiver forwards connection status to its own handlers, and the
 * static BROKER_URL and context are shared by all these paths.
 */
package com.solvaren.trusztel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solvaren.trusztel.mqttservice.MqttService;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessagingServiceHandler {

    private static final String PUB_TOPIC = "POS_ORDER";
    private static final String SUB_TOPIC = "POS_RESP";

    /**
     * Empty means messaging is off, and stopService and publish check it before touching the
     * service. It only becomes non-empty in startService, right after context is assigned, so a
     * non-empty URL means context is already set.
     */
    private static String BROKER_URL="";
    /**
     * Package-visible so MessageControllerImpl can publish replies without holding its own
     * Context.
     */
    static Context context;

    public static void startService(Context paramContext) {
        context = paramContext;

        // The service runs only when the enable flag is set and the address is non-empty;
        // otherwise any running service is stopped.
        if(DeviceUtil.getInstance().isEnableMQ() && !DeviceUtil.getInstance().getMqIP().isEmpty()){
            BROKER_URL = DeviceUtil.getInstance().getMqIP();
        }else{
            // stopService runs before BROKER_URL is cleared, so it still sees the previous URL and
            // stops a service that an earlier call started.
            stopService(paramContext);
            BROKER_URL = "";
        }

        if(!BROKER_URL.isEmpty()){
            Intent localIntent = new Intent(paramContext, MqttService.class);
            SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.erpdirect.services.mqtt", Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putString("broker", BROKER_URL);
            localEditor.putString("sub_topic", SUB_TOPIC);
            localEditor.putString("pub_topic", PUB_TOPIC);
            // commit writes synchronously, so the broker and topics are saved before startService
            // below is called.
            localEditor.commit();
            paramContext.startService(localIntent);
        }

    }

    public static void stopService(Context paramContext) {

        if(!BROKER_URL.isEmpty()){
            Intent localIntent = new Intent(paramContext, MqttService.class);
            paramContext.stopService(localIntent);
        }

    }

    public static void publish(Context paramContext, byte[] paramArrayOfByte) {

        if(!BROKER_URL.isEmpty()){
            Intent localIntent = new Intent(paramContext, MqttService.class);
            // A send is a startService call that carries this action, with the topic and the bytes
            // as extras.
            localIntent.setAction("com.erpdirect.services.mqtt.SENDMSG");
            localIntent.putExtra("com.erpdirect.services.mqtt.SENDMSG_TOPIC", PUB_TOPIC);
            localIntent.putExtra("com.erpdirect.services.mqtt.SENDMSG_MSG", paramArrayOfByte);
            paramContext.startService(localIntent);
        }


    }


    public static class MessageReceiver extends BroadcastReceiver {
        private MessageController messageController;

        /**
         * registerHandler skips duplicates, so each handler is called at most once per message.
         */
        private List<MessageHandler> messageHandlers = new ArrayList();

        public void registerHandler(MessageHandler paramMessageHandler) {
            if (!this.messageHandlers.contains(paramMessageHandler))
                this.messageHandlers.add(paramMessageHandler);
        }

        public void unregisterHandler(MessageHandler paramMessageHandler) {
            if (this.messageHandlers.contains(paramMessageHandler))
                this.messageHandlers.remove(paramMessageHandler);
        }

        public void clearHandlers() {
            this.messageHandlers.clear();
        }

        public boolean hasHandlers() {
            return this.messageHandlers.size() > 0;
        }

        public void onReceive(Context paramContext, Intent paramIntent) {
            Bundle localBundle = paramIntent.getExtras();
            String topic = localBundle.getString("com.erpdirect.services.mqtt.MSGRECVD_TOPIC");
            byte[] payload = localBundle.getByteArray("com.erpdirect.services.mqtt.MSGRECVD_MSG");
            // Handlers get the raw topic and bytes for every message, whatever its format, before
            // the built-in parsing below.
            Iterator localIterator = this.messageHandlers.iterator();
            while (localIterator.hasNext())
                ((MessageHandler) localIterator.next()).handleMessage(topic, payload);
            String message = new String(payload);
            System.out.println("Data received... "+message);
            // Dining format: "DINING_TABLE~T5~OPEN~FREE" splits into four parts, giving tableCode
            // T5, action OPEN and status FREE; with three or fewer parts nothing happens. Note
            // that the call takes action first and tableCode second.
            if(message.contains("DINING_TABLE~")){
                String[] parts = message.split("~");
                if(parts!=null && parts.length > 3){
                    String tableCode = parts[1];
                    String action = parts[2];
                    String status = parts[3];
                    DiningView.updateDiningScreen(action,tableCode,status);
                }
            }else{
			
				// Other messages are read as parkCode,requestType,statusFlag, so
				// "P12,DELETE,SUCCESS" removes sale P12. With fewer than three fields the index
				// reads throw, the catch below swallows the exception, and nothing changes.
				String[] parts = message.split(",");
				try{
					if(parts.length > 0){
						messageController = new MessageControllerImpl();
						String parkCode = parts[0];
						String requestType = parts[1];
						String statusFlag = parts[2];

						if(parkCode!=null && !parkCode.isEmpty()) {
							try {
								// Runs for every non-empty park code before the branches below,
								// whatever the request type or status. A failure here is printed
								// and the branches still run.
								LoadContext.getSaleDao().updateParkedSaleState(parkCode);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Matching ignores case, and the order of the tests matters. FAILED is
						// tested before PRINTED, so "P12,PRINTED,FAILED" marks the sale failed
						// rather than removing it. DELETE and PRINTED with SUCCESS both remove the
						// sale, and any combination not listed is ignored.
						if (requestType.equalsIgnoreCase("INSERT") && statusFlag.equalsIgnoreCase("SUCCESS")) {
							messageController.updateSuccessStatus(parkCode);
						}else if (requestType.equalsIgnoreCase("UPDATE") && statusFlag.equalsIgnoreCase("SUCCESS")) {
							messageController.updateSuccessStatus(parkCode);
						}else if (requestType.equalsIgnoreCase("DELETE") && statusFlag.equalsIgnoreCase("SUCCESS")) {
							messageController.removeParkedOrder(parkCode);
						}else if(statusFlag.equalsIgnoreCase("FAILED")){
							messageController.updateFailedStatus(parkCode);
						}else if(requestType.equalsIgnoreCase("PRINTED") && statusFlag.equalsIgnoreCase("SUCCESS")){
							messageController.removeParkedOrder(parkCode);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

        }

    }

    public static class StatusReceiver extends BroadcastReceiver {
        private List<StatusHandler> statusHandlers = new ArrayList();

        public void registerHandler(StatusHandler paramStatusHandler) {
            if (!this.statusHandlers.contains(paramStatusHandler))
                this.statusHandlers.add(paramStatusHandler);
        }

        public void unregisterHandler(StatusHandler paramStatusHandler) {
            if (this.statusHandlers.contains(paramStatusHandler))
                this.statusHandlers.remove(paramStatusHandler);
        }

        public void clearHandlers() {
            this.statusHandlers.clear();
        }

        public boolean hasHandlers() {
            return this.statusHandlers.size() > 0;
        }

        public void onReceive(Context paramContext, Intent paramIntent) {
            Bundle localBundle = paramIntent.getExtras();
            // The status code is used as an enum ordinal that indexes the ConnectionStatus
            // constants. A missing key reads as 0, which selects the first constant, and an
            // out-of-range value throws.
            MqttService.ConnectionStatus localConnectionStatus = MqttService.ConnectionStatus.class
                    .getEnumConstants()[localBundle
                    .getInt("com.erpdirect.services.mqtt.STATUS_CODE")];
            String statusMessage = localBundle
                    .getString("com.erpdirect.services.mqtt.STATUS_MSG");
            // Every registered handler gets the same status and message, in registration order.
            Iterator localIterator = this.statusHandlers.iterator();
            while (localIterator.hasNext())
                ((StatusHandler) localIterator.next()).handleStatus(
                        localConnectionStatus, statusMessage);
        }
    }

    public interface MessageHandler {
        public void handleMessage(String paramString, byte[] paramArrayOfByte);
    }

    public interface StatusHandler {
        public void handleStatus(MqttService.ConnectionStatus paramConnectionStatus, String paramString);
    }
}
