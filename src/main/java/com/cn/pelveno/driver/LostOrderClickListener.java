/*
 * Click handler that puts a newly created Driver_Order fragment into the mainlayoutchild container
 * of the host activity on every click.
 */
package com.cn.pelveno.driver;

import android.view.View;

import com.peldetix.android.navi.Navigator;

class LostOrderClickListener implements View.OnClickListener {
    final LostOrder_activity activity;

    LostOrderClickListener(LostOrder_activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Driver_Order order = new Driver_Order();
        Navigator.getInstance().replaceFragment(activity.getActivity(), order, R.id.mainlayoutchild);
    }


}
