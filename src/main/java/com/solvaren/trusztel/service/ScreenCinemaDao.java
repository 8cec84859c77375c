/*
 * Declares persistence for screen records: single-row writes, removal of all rows, listing of all
 * rows, and lookup of a screen's reference id by its name.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ScreenCinema;

import java.util.List;

public interface ScreenCinemaDao {

	void insert(ScreenCinema screenCinemas) throws Exception;

	void update(ScreenCinema screenCinemas) throws Exception;

	void delete(ScreenCinema screenCinemas) throws Exception;

	void deleteAll() throws Exception;

	List<ScreenCinema> findAllScreens() throws Exception;
	
	String getScreenIdByName(String name) throws Exception;
}
