package com.cn.pelveno.driver;

import android.view.View;

/**
 * Dismisses whichever dialog noticeDialog holds at the moment the close button is clicked.
 */
class DialogDismissListener implements View.OnClickListener {
    final NoticeItemClickListener owner;

    DialogDismissListener(NoticeItemClickListener owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.activity.noticeDialog.dismiss();
    }

}
