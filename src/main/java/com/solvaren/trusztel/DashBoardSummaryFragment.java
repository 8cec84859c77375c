/*
 * Fragment that only inflates the dashboard summary layout, without attaching it to the container,
 * and holds no state.
 */
package com.solvaren.trusztel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DashBoardSummaryFragment extends Fragment {

	
    public View onCreateView( LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		View rootView = inflater.inflate(
                R.layout.activity_dashboard_summary, container, false);
		return rootView;
	}
}
