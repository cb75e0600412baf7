/*
 * Fragment where a driver adds a plate number, vehicle type and note to the current order and
 * submits them. onCreateView binds the inputs, attaches suggestion lists, reads the order number
 * and sets isInSupple in the orderinfo store. A tap on the commit button checks the plate and
 * calls DriverApi.updateCarInfo with this fragment as the listener. The reply comes back through
 * onStatusUpdate or onStatusReset, and a result of "1" clears orderinfo and switches to the main
 * page fragment.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.pelveno.data.AppUtils;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.peldetix.android.navi.UiHelper;

public class SupplementaryInfo_Activity extends BaseFragment{

    // 车牌号输入框
    private AutoCompleteTextView carNumberInput = null;
    // 车辆类型（车型）
    private AutoCompleteTextView carTypeInput = null;
    // 补充信息提交按钮
    private Button commitButton = null;
    // 司机备注
    private EditText noteInput = null;
    // 司机补充的信息（车牌号、车型、备注）
    private String carNumber = null, carType = null, note = null;

    /**
     * Read once in onCreateView from orderinfo, and an empty string when none is stored. It is
     * sent as-is, so an order stored after the view was created is not picked up.
     */
    private String orderNum = null;

    private ArrayAdapter carNumberAdapter = null;
    private ArrayAdapter carTypeAdapter = null;

    /**
     * Handles the submit reply. Null shows a failure toast, "1" counts as success, and any other
     * string has no visible effect here beyond what the base class does.
     */
    @Override
    public void onStatusUpdate(int api, String result) {
        super.onStatusUpdate(api, result);
        if(result == null) {
            Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
        }else {
            if(result.equals("1")) {
                // Calls clearPreferences on the same orderinfo store that holds order_num and the
                // isInSupple flag before leaving this screen.
                PrefsStore.getInstance().clearPreferences(getActivity(), "orderinfo",Context.MODE_PRIVATE);
                Driver_MainPageFragment mainFragment = new Driver_MainPageFragment();
                Navigator.getInstance().replaceFragment(getActivity(), mainFragment, R.id.mainlayout);
            }
        }
    }

    @Override
    public void onStatusReset(int api, String result) {
        super.onStatusReset(api, result);
        Toast.makeText(getActivity(), "网络异常",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the commit button is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.infoCommintButton:
                carNumber = carNumberInput.getText().toString();
                carType = carTypeInput.getText().toString();
                note = noteInput.getText().toString();
                // Only the plate number is required. carType and note may be empty and are then
                // sent as empty strings.
                if(carNumber == null || carNumber.equals("")) {
                    Toast.makeText(getActivity(), "请输入车牌号后再提交", Toast.LENGTH_SHORT).show();
                }else {
                    // The dialog opens before the request. The reply arrives later in
                    // onStatusUpdate or onStatusReset.
                    UiHelper.getInstance().showLoadingDialog(getActivity(), "正在提交信息...");
                    DriverApi.getInstance().updateCarInfo(getActivity(),orderNum,carNumber,carType,note,this);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.supplementaryinfo_layout, container, false);
        // Sets isInSupple in orderinfo each time the view is created, before any submit.
        PrefsManager.getInstance().putBoolean(getActivity(), "orderinfo", "isInSupple", true);

        carNumberInput = (AutoCompleteTextView) view.findViewById(R.id.carNumber);
        carTypeInput = (AutoCompleteTextView) view.findViewById(R.id.cartype);

        commitButton = (Button) view.findViewById(R.id.infoCommintButton);
        noteInput = (EditText) view.findViewById(R.id.notEditText);

        AppUtils.setButtonSelector(commitButton, R.drawable.wd_infocommint_in,
                R.drawable.wd_infocommint_on);
        orderNum = PrefsManager.getInstance().getString(getActivity(),"orderinfo","order_num","");

        // Plate suggestions with seven prefix entries, which the AutoCompleteTextView filters by
        // what the driver types.
        carNumberAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_dropdown_item_1line);
        carNumberAdapter.add("川A");
        carNumberAdapter.add("川B");
        carNumberAdapter.add("贵A");
        carNumberAdapter.add("贵B");
        carNumberAdapter.add("渝A");
        carNumberAdapter.add("渝B");
        carNumberAdapter.add("渝C");
        carNumberInput.setAdapter(carNumberAdapter);

        // Vehicle type suggestions with 24 fixed entries, filtered the same way.
        carTypeAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_dropdown_item_1line);
        carTypeAdapter.add("大众");
        carTypeAdapter.add("现代");
        carTypeAdapter.add("吉利");
        carTypeAdapter.add("福特");
        carTypeAdapter.add("奔驰");
        carTypeAdapter.add("宝马");
        carTypeAdapter.add("奥迪");
        carTypeAdapter.add("标致");
        carTypeAdapter.add("路虎");
        carTypeAdapter.add("别克");
        carTypeAdapter.add("道奇");
        carTypeAdapter.add("长安");
        carTypeAdapter.add("马自达");
        carTypeAdapter.add("长城");
        carTypeAdapter.add("奇瑞");
        carTypeAdapter.add("丰田");
        carTypeAdapter.add("捷豹");
        carTypeAdapter.add("三菱");
        carTypeAdapter.add("凯迪拉克");
        carTypeAdapter.add("力帆");
        carTypeAdapter.add("名爵");
        carTypeAdapter.add("帝豪");
        carTypeAdapter.add("起亚");
        carTypeAdapter.add("比亚迪");
        carTypeInput.setAdapter(carTypeAdapter);
        // The fragment itself is the click listener, so taps go to onClick above.
        commitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
