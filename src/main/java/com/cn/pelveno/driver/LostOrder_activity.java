/*
 * Fragment listing lost orders kept as a JSON object under LOSTORDER/time in preferences. Opening
 * it marks the orders as seen and broadcasts com.peldetix.driver.lostOrder; destroying it clears
 * the LOSTORDER group, so a stored batch is listed until the screen closes.
 */
package com.cn.pelveno.driver;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cn.pelveno.adapter.LostOrderAdapter;
import com.peldetix.android.broadcast.BroadcastManager;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class LostOrder_activity extends Fragment {

    private ListView lostOrderList;

    private LostOrderAdapter lostOrderAdapter;

    private JSONObject orders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The seen flag and broadcast go out before parsing, so they happen even if the stored
        // text cannot be read.
        PrefsManager.getInstance().putBoolean(getActivity(), "LOSTORDER", "isLook", true);
        BroadcastManager.getInstance().sendBroadcast("com.peldetix.driver.lostOrder", getActivity(), null);
        try {
            // If parsing fails the exception is only printed and the adapter receives orders as it
            // was, null on first creation.
            orders = new JSONObject(PrefsManager.getInstance().getString(getActivity(), "LOSTORDER", "time", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        View rootView = inflater.inflate(R.layout.lostorder_layout, container, false);
        lostOrderList = (ListView) rootView.findViewById(R.id.lostOrderList);
        lostOrderAdapter = new LostOrderAdapter(getActivity(), orders);
        lostOrderList.setAdapter(lostOrderAdapter);
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.lostback);
        backButton.setOnClickListener(new LostOrderClickListener(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the LOSTORDER preferences through PrefsStore, so the list read on creation is
        // gone once this screen is destroyed.
        PrefsStore.getInstance().clearPreferences(getActivity(), "LOSTORDER", Context.MODE_PRIVATE);
        super.onDestroy();
    }
}
