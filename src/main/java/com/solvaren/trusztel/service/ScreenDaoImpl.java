/*
 * Saves a screen together with its seat matrix and layouts, and loads or deletes them as a group,
 * through the DAOs reached via LoadContext. insert writes the screen row first, then points each
 * child back at the screen before inserting it. The two lookup methods query on the screen_id
 * column, attach the matrix and the ordered layouts to the first match, and return it.
 * deleteScreenByScreenId removes the children before the screen row.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.ScreenLayout;
import com.solvaren.trusztel.domain.SeatMatrix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScreenDaoImpl implements ScreenDao{

	@Override
	public void insert(Screen screen) throws Exception {
	
		// The screen is created before its children so that the reference each child stores points
		// at a saved screen.
		LoadContext.getHelper().getScreenDao().create(screen);
		SeatMatrix rc = screen.getRc();
		if(rc!=null){
			// Sets the back-reference that getSeatMatrixByScreen later matches through its
			// screen_id column.
			rc.setScreen(screen);
			
			LoadContext.getSeatMatrixDao().insert(rc);
		}else{
			System.out.println("MATRIX IS NULL.....");
		}
		Collection<ScreenLayout> layout = screen.getLayout();
		
		// A null or empty layout collection skips the loop and prints a message; no exception is
		// raised.
		if(layout!=null && layout.size()>0){
			for(ScreenLayout layout1:layout){
				layout1.setScreen(screen);
				
				LoadContext.getScreenLayoutDao().insert(layout1);
			}
		}else{
			System.out.println("LAYOUT IS NULL OR EMPTY");
		}
	}

	@Override
	public void update(Screen screen) throws Exception {
		LoadContext.getHelper().getScreenDao().update(screen);
	}

	@Override
	public void delete(Screen screen) throws Exception {
		LoadContext.getHelper().getScreenDao().delete(screen);
	}

	@Override
	public void deleteAll() throws Exception {
		
		List<Screen> screens=new ArrayList<Screen>();
		
		// The empty list made above is replaced by the query result.
		screens=LoadContext.getHelper().getScreenDao().queryForAll();
		
		// Only screen rows are removed here, one at a time through delete; matrices and layouts
		// stay in place.
		for(Screen screen:screens){
			
			delete(screen);
		}
	}

	@Override
	public Screen getLayoutByScreenId(String screenId) throws Exception {
		List<Screen> screens=new ArrayList<Screen>();
		
		screens=LoadContext.getHelper().getScreenDao().queryBuilder().where().eq("screen_id", screenId).query();
		System.out.println("SCREENS SIZE  "+screens.size());
		// The method returns inside the first pass, so only the first matching screen is filled
		// and returned, and null comes back when none match.
		for(Screen screen:screens){
			
			SeatMatrix seatMatrix = LoadContext.getSeatMatrixDao().getSeatMatrixByScreen(screen);
			
			screen.setRc(seatMatrix);
			
			Collection<ScreenLayout> layoutsByScreen = LoadContext.getScreenLayoutDao().getAllLayoutsByScreen(screen);
			
			screen.setLayout(layoutsByScreen);
			
			return screen;
		}
		return null;
	}

	@Override
	public void deleteScreenByScreenId(String screenId) throws Exception {
		
		List<Screen> screens=new ArrayList<Screen>();
		
		screens=LoadContext.getHelper().getScreenDao().queryBuilder().where().eq("screen_id", screenId).query();
		
		// Children go first: the seat matrix, then the layouts, then the screen row itself.
		for(Screen screen:screens){
			
			LoadContext.getSeatMatrixDao().deleteSeatMatryxByScreen(screen);
			
			LoadContext.getScreenLayoutDao().deleteLayoutsByScreen(screen);
			
			delete(screen);
		}
	}

	
	@Override
	public Screen getLayoutByScreenName(String screenName) throws Exception {
		
		List<Screen> screens=new ArrayList<Screen>();
		
		// The name is turned into an id through the screen-cinema DAO, and an unknown name returns
		// null before any screen query runs.
		String screenId = LoadContext.getScreenCinemaDao().getScreenIdByName(screenName);
		
		if(screenId==null){
			return null;
		}
		
		System.out.println(screenName+"     "+screenId);
		
		screens=LoadContext.getHelper().getScreenDao().queryBuilder().where().eq("screen_id", screenId).query();
		
		System.out.println("SCREENS SIZE  "+screens.size());
		
		for(Screen screen:screens){
			
			SeatMatrix seatMatrix = LoadContext.getSeatMatrixDao().getSeatMatrixByScreen(screen);
			
			screen.setRc(seatMatrix);
			
			Collection<ScreenLayout> layoutsByScreen = LoadContext.getScreenLayoutDao().getAllLayoutsByScreen(screen);
			
			screen.setLayout(layoutsByScreen);
			
			return screen;
		}
		return null;
	}

}
