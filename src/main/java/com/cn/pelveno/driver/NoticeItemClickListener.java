/*
 * Opens a dialog for the tapped notice using the url field of that notice's JSON entry, and sets
 * its close button to dismiss the dialog.
 */
package com.cn.pelveno.driver;

import android.view.View;
import android.widget.AdapterView;

import com.cn.pelveno.view.NoticeDialog;

import org.json.JSONObject;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    final Notice_Activtiy activity;

    NoticeItemClickListener(Notice_Activtiy activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        try {
            if (activity.noticeDialog != null) {
                activity.noticeDialog = null;
            }

            // getString throws when the url key is absent. The catch then returns without showing
            // anything.
            activity.noticeDialog = new NoticeDialog(activity.getActivity(), R.style.dialog, ((JSONObject) activity.noticeList.get(position)).getString("url"));
            activity.noticeDialog.show();
            activity.noticeDialog.setCloseListener(new DialogDismissListener(this));
            return;
        } catch (Exception exception) {
            return;
        }
    }


}
