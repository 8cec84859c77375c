/*
 * Contract for persisting custom menu modifiers, clearing them all, and listing them. Every
 * operation may throw, which leaves error handling to callers.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CustomMenuModifier;

import java.util.List;

public interface CustomMenuModifierDao {
	void insert(CustomMenuModifier customMenuModifier) throws Exception;

	void update(CustomMenuModifier customMenuModifier) throws Exception;

	void delete(CustomMenuModifier customMenuModifier) throws Exception;
	
	void deleteAllCustomModifier() throws Exception;
	
	List<CustomMenuModifier> getAllMenuModifiers() throws Exception;
	 
}
