/*
 * Declares persistence for screen layouts: single-row writes, removal of all rows or of one screen
 * by id, and layout lookup by screen id or by name.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Screen;

public interface ScreenDao {

    public void insert(Screen screen) throws Exception;

    public void update(Screen screen) throws Exception;

    public void delete(Screen screen) throws Exception;

    public void deleteAll() throws Exception;

    public Screen getLayoutByScreenId(String id) throws Exception;

    public Screen getLayoutByScreenName(String name) throws Exception;

    public void deleteScreenByScreenId(String screenId) throws Exception;
}
