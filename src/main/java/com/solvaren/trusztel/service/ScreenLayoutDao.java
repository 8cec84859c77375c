/*
 * Declares storage for screen layouts: insert, update and delete, clearing all rows, and listing
 * or removing the layouts that belong to one screen.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.ScreenLayout;

import java.util.List;

public interface ScreenLayoutDao {

	public void insert(ScreenLayout layout)throws Exception;
	
	public void update(ScreenLayout layout)throws Exception;
	
	public void delete(ScreenLayout layout)throws Exception;
	
	public void deleteAll()throws Exception;
	
	public List<ScreenLayout> getAllLayoutsByScreen(Screen screen) throws Exception;
	
	public void deleteLayoutsByScreen(Screen screen) throws Exception;
}
