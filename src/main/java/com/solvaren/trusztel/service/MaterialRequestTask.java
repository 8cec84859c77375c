package com.solvaren.trusztel.service;

import android.os.Handler;

import com.solvaren.trusztel.domain.MaterialRequest;
import com.solvaren.trusztel.utils.DeviceUtil;

/**
 * Reports progress only through the given handler's empty messages.
 */
public class MaterialRequestTask implements Runnable {

	private MaterialRequest materialRequest;
	private InventoryService inventoryService;
	private Handler handler;

	public MaterialRequestTask(MaterialRequest materialRequest, Handler handler) {
		this.materialRequest = materialRequest;
		this.handler = handler;
	}


	@Override
	public void run() {
		inventoryService = new InventoryServiceImpl();
		try {
			// Message 1 is sent before the upload, 2 after a successful upload and 3 when the
			// service returns false or the upload throws.
			handler.sendEmptyMessage(1);
			boolean flag = inventoryService.uploadMaterialRequestOrder(materialRequest, DeviceUtil.getInstance().getTenant());
			if(flag) {
				handler.sendEmptyMessage(2);
			}else {
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}
}
