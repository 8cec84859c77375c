/*
 * Contract for saving devices and reading them by id or all at once.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Device;

import java.util.List;

public interface DeviceDao
{
	void insert(Device device) throws Exception;
	
	void update(Device device) throws Exception;

	void delete(Device device) throws Exception;

	List<Device> getDeviceByID(long deviceId) throws Exception;
	
	List<Device> findAllDevices() throws Exception;
}
