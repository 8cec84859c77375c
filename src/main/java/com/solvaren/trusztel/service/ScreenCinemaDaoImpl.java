/*
 * Wraps the ORMLite screen DAO held by LoadContext, adding bulk deletion and a
 * name-to-reference-id lookup.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ScreenCinema;

import java.util.ArrayList;
import java.util.List;

public class ScreenCinemaDaoImpl implements ScreenCinemaDao {

	@Override
	public void insert(ScreenCinema screenCinemas) throws Exception {
		LoadContext.getHelper().getScreenCinemaDao()
				.create(screenCinemas);

	}

	@Override
	public void update(ScreenCinema screenCinemas) throws Exception {
		LoadContext.getHelper().getScreenCinemaDao()
				.update(screenCinemas);
	}

	@Override
	public void delete(ScreenCinema screenCinemas) throws Exception {
		LoadContext.getHelper().getScreenCinemaDao()
				.delete(screenCinemas);

	}

	/**
	 * Loads every row and deletes them one at a time through delete; an empty table does nothing.
	 */
	@Override
	public void deleteAll() throws Exception {

		List<ScreenCinema> sc = new ArrayList<ScreenCinema>();
		sc = LoadContext.getHelper().getScreenCinemaDao()
				.queryForAll();
		for (ScreenCinema screenCinemas : sc) {
			delete(screenCinemas);
		}

	}

	@Override
	public List<ScreenCinema> findAllScreens() throws Exception {
		List<ScreenCinema> screenCinemas = new ArrayList<ScreenCinema>();

		screenCinemas = LoadContext.getHelper()
				.getScreenCinemaDao().queryForAll();

		return screenCinemas;
	}

	/**
	 * Matches the screen column exactly and returns the first match's refId as a string, for
	 * example refId 12 gives "12". Returns null when no row matches.
	 */
	@Override
	public String getScreenIdByName(String name) throws Exception {
		List<ScreenCinema> screenCinemas = new ArrayList<ScreenCinema>();

		screenCinemas = LoadContext.getHelper()
				.getScreenCinemaDao().queryBuilder()
				.where().eq("screen",name).query();
		if (screenCinemas.size() > 0) {
			return (screenCinemas.get(0).getRefId() + "");
		}


		return null;
	}

}
