/*
 * Persists devices through the device DAO from LoadContext.getHelper(), passing exceptions to
 * callers.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceDaoImpl implements DeviceDao
{

	@Override
	public void insert(Device category) throws Exception
	{
		LoadContext.getHelper().getDeviceDao().create(category);
	}

	@Override
	public void update(Device category) throws Exception
	{
		LoadContext.getHelper().getDeviceDao().update(category);
	}

	@Override
	public void delete(Device category) throws Exception
	{
		LoadContext.getHelper().getDeviceDao().delete(category);
	}

	@Override
	public List<Device> getDeviceByID(long customerId) throws Exception {
		List<Device> devices = new ArrayList<Device>();
		// Returns a list rather than a single device, so callers get an empty list when the id is
		// unknown.
		devices = LoadContext.getHelper().getDeviceDao().queryBuilder().where().eq("id", customerId).query();
		return devices;
	}

	@Override
	public List<Device> findAllDevices() throws Exception
	{
		List<Device> powerDevices = new ArrayList<Device>();
		powerDevices =LoadContext.getHelper().getDeviceDao().queryForAll();
		// Returns null instead of an empty list when no devices are stored, so callers must check
		// for null before iterating.
		if(powerDevices != null && powerDevices.size() > 0){
			return powerDevices;
		}
		return null;
	}

	
}
