/*
 * Contract for inserting, updating and deleting goods notes.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.GoodsNotes;

public interface GoodsNotesDao {

	 void insert(GoodsNotes goodsNotes) throws Exception;

	 void update(GoodsNotes goodsNotes) throws Exception;

	 void delete(GoodsNotes goodsNotes) throws Exception;
	 
}
