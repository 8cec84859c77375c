/*
 * Contract for storing menu options, looking them up by owning menu id or item code, and clearing
 * them all.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuOption;

import java.util.List;

public interface MenuOptionDao {

	void insert(MenuOption extraOption) throws Exception;

	void update(MenuOption extraOption) throws Exception;

	void delete(MenuOption extraOption) throws Exception;

	List<MenuOption> findByMenuId(long menuId) throws Exception;

	List<MenuOption> findAllMenuOptions() throws Exception;

	void deleteAll() throws Exception;
	
	/**
	 * Returns one option for the code, or null when none matches.
	 */
	MenuOption findbyItemCode(String code) throws Exception;

}
