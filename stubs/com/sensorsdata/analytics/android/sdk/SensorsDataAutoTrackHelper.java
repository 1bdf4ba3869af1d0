// Stand-in for the Sensors Data analytics SDK: auto-track probes, dropped.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

public class SensorsDataAutoTrackHelper {

    /**
     * Sends nothing here, while Sensors Data records an $AppClick event for the clicked view.
     */
    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialogInterface, int which) {
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
    }

    public static void trackExpandableListViewOnGroupClick(ExpandableListView listView, View view, int groupPosition) {
    }

    public static void trackExpandableListViewOnChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }
}
