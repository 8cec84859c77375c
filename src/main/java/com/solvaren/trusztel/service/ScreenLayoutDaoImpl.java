/*
 * Implements the layout DAO by handing each call to the helper's layout DAO from LoadContext.
 * Per-screen reads and deletes filter on the screen_id column and pass the Screen object itself as
 * the value.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.ScreenLayout;

import java.util.ArrayList;
import java.util.List;

public class ScreenLayoutDaoImpl implements ScreenLayoutDao{

	@Override
	public void insert(ScreenLayout layout) throws Exception {
			
			LoadContext.getHelper().getScreenLayoutDao().create(layout);
	}

	@Override
	public void update(ScreenLayout layout) throws Exception {
		LoadContext.getHelper().getScreenLayoutDao().update(layout);
	}

	@Override
	public void delete(ScreenLayout layout) throws Exception {
		LoadContext.getHelper().getScreenLayoutDao().delete(layout);
	}

	@Override
	public void deleteAll() throws Exception {
		List<ScreenLayout> layouts=new ArrayList<ScreenLayout>();
		
		layouts=LoadContext.getHelper().getScreenLayoutDao().queryForAll();
		
		// Rows are removed one at a time through delete, not in a single batch.
		for(ScreenLayout layout:layouts){
			
			delete(layout);
		}
	}

	@Override
	public List<ScreenLayout> getAllLayoutsByScreen(Screen screen)
			throws Exception {
		List<ScreenLayout> layouts=new ArrayList<ScreenLayout>();
		
		// Sorted by ascending id, so layouts come back in the order they were stored;
		// ScreenDaoImpl sets this list on the screen.
		layouts=LoadContext.getHelper().getScreenLayoutDao().queryBuilder().orderBy("id",true).where().eq("screen_id", screen).query();
		System.out.println("SCREEN LAYOUTS SIZE ARE "+layouts.size());
		return layouts;
	}

	@Override
	public void deleteLayoutsByScreen(Screen screen) throws Exception {
		
		List<ScreenLayout> layouts=new ArrayList<ScreenLayout>();
		
		// Uses the same filter as getAllLayoutsByScreen, and an empty result deletes nothing.
		layouts=LoadContext.getHelper().getScreenLayoutDao().queryBuilder().orderBy("id",true).where().eq("screen_id", screen).query();
		
		for(ScreenLayout layout:layouts){
			
			delete(layout);
		}
	}

}
