/*
 * Stores, updates and deletes goods notes through the goods notes DAO from
 * LoadContext.getHelper(), letting its exceptions reach the caller.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.GoodsNotes;

public class GoodsNotesDaoImpl implements GoodsNotesDao {

	@Override
	public void insert(GoodsNotes goodsNotes) throws Exception {
		LoadContext.getHelper().getGoodsNotesDao().create(goodsNotes);
	}

	@Override
	public void update(GoodsNotes goodsNotes) throws Exception {
		LoadContext.getHelper().getGoodsNotesDao().update(goodsNotes);		
	}

	@Override
	public void delete(GoodsNotes goodsNotes) throws Exception {
		LoadContext.getHelper().getGoodsNotesDao().delete(goodsNotes);
	}

	

}
