/*
 * Schedules PeriodicClass on a single-thread scheduler and later stops it. doBackgroundSync starts
 * the schedule only once and only with a non-empty tenant. A static flag records that it has
 * started. That flag is shared by all instances, but each instance owns its scheduler, so shutdown
 * affects only the scheduler of the instance it is called on.
 */
package com.solvaren.trusztel.utils;

import android.content.Context;

import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PeriodicSyncService {

	InventoryService inventoryService;
	ScheduledExecutorService scheduler;
    private Context context;
    String tenant;

    /**
     * Static, so once any instance starts the schedule, doBackgroundSync on every instance does
     * nothing until a shutdown clears it.
     */
    static boolean isBackgroundTaskInitialized;

    public  PeriodicSyncService(Context context) {
        System.out.println("Background task Initializing..." + isBackgroundTaskInitialized);
        this.context = context;
        System.out.println("Service Initiated..");
        // One thread means passes never overlap; a pass longer than the period delays the next
        // one.
        scheduler = Executors.newScheduledThreadPool(1);
	inventoryService = new InventoryServiceImpl();
    }

    public  void doBackgroundSync() {
        if (!isBackgroundTaskInitialized) {
            // The tenant is read once at start and stays fixed for the life of the schedule.
            tenant = DeviceUtil.getInstance().getTenant();
            if (tenant != null && !tenant.isEmpty() && inventoryService !=null && context!=null) {
            	PeriodicClass pc = new PeriodicClass(context, inventoryService, tenant);
		// First pass one minute after scheduling, then every two minutes, for example at minutes
		// 1, 3 and 5.
		scheduler.scheduleAtFixedRate(pc, 1, 2, TimeUnit.MINUTES);
                // Set only after scheduling, so a call made while the tenant is empty leaves the
                // flag false and a later call can try again.
                isBackgroundTaskInitialized = true;
                System.out.println("Background service started...");            
            } else {
                System.out.println("Background service not started... tenant is empty");

            }

        }
    }

           
    public void shutdownAndAwaitTermination() {
        System.out.println("Shutting down Service.....");

        if(isBackgroundTaskInitialized) {
            // Interrupts any running pass and drops pending ones.
            scheduler.shutdownNow();
            try {
                // Waits up to five seconds; if the scheduler has not terminated by then, the flag
                // stays true.
                if (!scheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                } else {
                    System.out.println("SERVICE IS IN SHUTDOWN STATE...");
                    isBackgroundTaskInitialized = false;
                }
            } catch (InterruptedException ie) {
                scheduler.shutdownNow();
                // Restores the interrupt status; the flag also stays true on this path.
                Thread.currentThread().interrupt();
            }
        }
        // Printed even when nothing was started, so it can show false for a scheduler that was
        // never shut down.
        System.out.println("SCHEDULER STATE Shutdown "+scheduler.isShutdown());
    }
}
