package com.solvaren.trusztel;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side, registered for every run in robolectric.properties: Robolectric's own TabHost and
 * TabSpec shadows replace TabHost's code, so a TabHost inside a dialog has no tab bar and adds no
 * tab. These two implement nothing, so TabHost's own code runs.
 */
public class TabHostShadows {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
