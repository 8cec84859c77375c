/*
 * Stores MenuOption rows through the LoadContext helper's option DAO. Lookups filter by menuId or
 * itemCode, and deleteAll removes every row individually.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuOption;

import java.util.ArrayList;
import java.util.List;

public class MenuOptionDaoImpl implements MenuOptionDao {

	@Override
	public void insert(MenuOption menuOption) throws Exception {
		LoadContext.getHelper().getMenuOptionDao().create(menuOption);
	}

	@Override
	public void update(MenuOption menuOption) throws Exception {

	}

	@Override
	public void delete(MenuOption menuOption) throws Exception {

	}

	@Override
	public void deleteAll() throws Exception {
		List<MenuOption> menuOptions = new ArrayList<MenuOption>();
		menuOptions = LoadContext.getHelper().getMenuOptionDao()
				.queryForAll();
		if (menuOptions.size() > 0) {
			// Issues one delete per option, so clearing n rows makes n database calls.
			for (MenuOption menuOption : menuOptions) {
				LoadContext.getHelper().getMenuOptionDao()
						.delete(menuOption);
			}
		}
	}

	@Override
	public List<MenuOption> findByMenuId(long id) throws Exception {
		List<MenuOption> options = new ArrayList<MenuOption>();
		options = LoadContext.getHelper().getMenuOptionDao().queryBuilder()
				.where().eq("menuId", id).query();
		return options;
	}

	@Override
	public List<MenuOption> findAllMenuOptions() throws Exception {
		List<MenuOption> options = new ArrayList<MenuOption>();
		options = LoadContext.getHelper().getMenuOptionDao().queryForAll();
		return options;
	}

	@Override
	public MenuOption findbyItemCode(String itemCode) throws Exception {
		List<MenuOption> options = new ArrayList<MenuOption>();
		options = LoadContext.getHelper().getMenuOptionDao().queryBuilder()
				.where().eq("itemCode", itemCode).query();
		for (MenuOption menuOption : options) {
			// Returns on the first pass, so when several options share a code only the first one
			// yielded is used.
			return menuOption;
		}
		return null;
	}

}
