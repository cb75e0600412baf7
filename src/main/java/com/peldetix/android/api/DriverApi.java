/*
 * Builds form-encoded POST requests for the driver app's server endpoints and sends them through
 * one shared AsyncHttpClient, filling many parameters from values saved under the "driverInfo" and
 * "orderinfo" preference groups. Every request method except registerPush first stores the
 * caller's StatusCallback in the shared listener field and then posts with a small handler.
 * Handlers such as LoginHandler read that field only once the response arrives and report a fixed
 * numeric code with the trimmed body or the HTTP status. getInstance hands out one lazily created
 * object, so callers using it share the same client, listener and pushResult.
 */
package com.peldetix.android.api;

import android.content.Context;
import com.cn.pelveno.data.AppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;

public class DriverApi {
    /**
     * Carries every request in this class; its posts are asynchronous, so each method returns
     * before the matching handler runs.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    private AsyncHttpClient jsonClient = new AsyncHttpClient();
    /**
     * Callback for the most recent request: each request method overwrites it before posting, and
     * handlers read it only when their response arrives, so when two requests overlap both results
     * go to the callback stored last.
     */
    StatusCallback listener;
    /**
     * Null until the first getInstance call creates the object; this class never resets it
     * afterwards.
     */
    private static DriverApi instance = null;
    /**
     * Set by PushIdHandler to "true" when the push-id upload succeeds and "false" when it fails;
     * null before any such response has arrived.
     */
    String pushResult;

    
    /** 
     * 上传推送 clientId
     * */ 
    public String registerPush(Context context, String clientId )
    {
        // The driver id defaults to "0" here, unlike the empty-string default other methods use,
        // so an unsaved id still sends a value. This method leaves listener untouched because its
        // handler records the outcome in pushResult instead.
        RequestParams p = new RequestParams();
        p.put("driverid", PrefsManager.getInstance().getString(context, "driverInfo", "driverID", "0"));
        p.put("token", clientId);
        client.post("http://www.app-server.example/index.php/Phone/Operadriver/operapushid", p, new PushIdHandler(this));
        
        // post returns before the server answers, so this returns whatever pushResult held at call
        // time: null until an earlier registration's response has arrived, otherwise "true" or
        // "false" from the latest one.
        return pushResult;
    }
    
    
    /**
     * 报单提交接口
     * @param context
     * @param infoPay
     * @param endAddress
     * @param listener
     */
    public void reportOrderCost(Context context,  int totalMoney, int relMoney, double infoPay, String endAddress,boolean invoice , StatusCallback listener)
    {
        // Assembles the order report from the money arguments, order and driver fields saved in
        // preferences, and the current time from AppUtils. Missing order values fall back to empty
        // strings or zero, so the request is still sent when no order is stored.
        this.listener = listener;
        RequestParams params = new RequestParams();

        params.put("orderid", PrefsManager.getInstance().getString(context, "orderinfo", "orderid", ""));
        params.put("ordernum", PrefsManager.getInstance().getString(context, "orderinfo", "order_num", ""));
        params.put("report_time", AppUtils.getCurrentTime());
        // Integer amounts are turned into plain decimal text, so a totalMoney of 58 sends "58".
        params.put("report_totalcost", "" + totalMoney);
        params.put("report_relcost", "" + relMoney);
        params.put("report_licheng", PrefsManager.getInstance().getString(
                context, "orderinfo", "sun", ""));
        params.put("driverid", PrefsManager.getInstance().getString(context,
                "driverInfo", "driverID", ""));
        params.put("driver_num", PrefsManager.getInstance()
                .getString(context, "driverInfo", "driverJob",
                        ""));
        params.put("phone", PrefsManager.getInstance()
                .getString(context, "orderinfo", "from_phonenum", ""));
        // The stored waiting time is divided by 60 with integer division: 150 becomes 2, anything
        // under 60 becomes 0, and a missing value sends 0.
        params.put("wating_time", PrefsManager.getInstance().getInt(context, "orderinfo", "time", 0)/60);
        params.put("wating_value", PrefsManager.getInstance().getInt(context, "orderinfo", "waitMoney", 0));
        params.put("prebalance", PrefsManager.getInstance().getString(context,
                "driverInfo", "balance",""));
        // Always sent as "0"; no argument or preference feeds this field.
        params.put("daijinquan","0");
        // infoPay is a double, so its text always carries a decimal part: 12 becomes "12.0", and
        // values of ten million or more switch to exponent form such as "1.0E7".
        params.put("infopay", infoPay+"");

        // The saved VIP flag is sent as "1" or "0"; an absent flag counts as false and sends "0".
        if (PrefsManager.getInstance().getBoolean(context, "orderinfo", "isVip", false)) {
            params.put("isVip", "1");
        } else {
            params.put("isVip", "0");
        }

        params.put("vipBanLan", PrefsManager.getInstance().getString(context, "orderinfo", "banlan","0"));
        // Coupon amount and coupon id are stored as ints and sent as text, each defaulting to "0"
        // when nothing is saved.
        params.put("coupon_value", PrefsManager.getInstance().getInt(context, "orderinfo", "coupon_value", 0)+"");
        params.put("coupon_id",PrefsManager.getInstance().getInt(context, "orderinfo", "coupon_fk", 0)+"");
        params.put("endAddress", endAddress);
        // The invoice flag follows the same "1"/"0" encoding as isVip.
        if(invoice)
        {
        	params.put("invoice","1");
        }
        else
        {
        	params.put("invoice","0");
        }
        client.post(
                "http://www.app-server.example/index.php/AdminAdd/Interface/baodan",
                params, new ReportCostHandler(this));
    }


    /**
     * 获取每月订单
     * @param pager
     */
    public void getMonthOrders(Context context, int pager,StatusCallback listener)
    {
        // The page number is sent as text, so pager 3 posts "3"; the driver is identified by the
        // saved id with an empty default.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driverid",  PrefsManager.getInstance().getString(context,
                "driverInfo", "driverID",""));
        params.put("page", pager+"");

        client.post(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/monthOrder",
                params, new MonthOrderHandler(this));

    }

	/**
	 * 查询司机收益
	 */
	public void queryIncome(Context context,StatusCallback listener) {

		// Sends only the saved driver id, under the key driver_fk rather than driverid; the answer
		// goes to IncomeHandler.
		this.listener = listener;
		RequestParams params = new RequestParams();
		params.put("driver_fk", PrefsStore.getInstance().getString(
				context, "driverInfo", "driverID", "",0));

		client.post(
				"http://www.app-server.example/index.php/Phone/Operadriver/queryShouru",
				params, new IncomeHandler(this));
	}

    /**
     * 查询推送信息
     * @param context
     */
    public void getPushList(Context context,String index,StatusCallback listener) {

        // Pushes are listed per saved city id, and index is passed through unchanged as the page
        // value.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("city_fk", PrefsStore.getInstance().getString(
                context, "driverInfo", "cityID", "",0));
        params.put("page",index);
        client.post(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/pushlist",
                params, new PushListHandler(this));
    }

    /**
     * 刷新附近司机
     * @param context
     */
    public void findDrivers(Context context,String latitude,String longitude,StatusCallback listener) {

        // The caller's coordinate strings are sent as given, next to the saved driver id under the
        // key did.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("did", PrefsStore.getInstance().getString(
                context, "driverInfo", "driverID", "",0));
        params.put("lat",latitude);
		params.put("lon", longitude);

        client.post(
                "http://www.app-server.example/index.php/Phone/FindDriver/DriverFind",
                params, new DriverFindHandler(this));

    }

    /**
     * 上传车辆信息
     * @param orderNumber
     * @param context
     */
    public void updateCarInfo(Context context,String orderNumber,String carNumber,String carType,String mark,StatusCallback listener)
    {
        // Every value comes from the arguments; context is accepted but not read.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("ordernum",orderNumber);
        params.put("car_num",carNumber);
        params.put("car_type",carType);
        params.put("comment",mark);

        client.post(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/carinfo",
                params, new CarInfoHandler(this));

    }

    /**
     * 手机端创建订单
     * @param context
     */
    public void createOrderByDriver(Context context,String area,String custPhone,String startPlace,String lon , String lat ,StatusCallback listener)
    {
        // Binds the new order to the saved driver id and sends the caller's city, customer phone,
        // start place and coordinates.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driverid", PrefsStore.getInstance().getString(
                context, "driverInfo", "driverID", "",0));
        params.put("city",area);
        // The order number is made on the device from the clock in milliseconds plus a "c" suffix,
        // e.g. 1234567 ms gives "1234567c"; two orders created in the same millisecond get the
        // same number.
        params.put("order_num",System.currentTimeMillis()+"c");
        params.put("consumer_phone",custPhone);
        params.put("start_place",startPlace);
        params.put("lon",lon);
        params.put("lat",lat);
        client.post(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/createOrderByDriver",
                params, new CreateOrderHandler(this));

    }

    /**
     * 获取司机的id和name
     * @param driverAcc
     */
    public void getDriverIdName( String driverAcc,StatusCallback listener)
    {
        // Needs no Context because the account to look up comes from the caller.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driver_account", driverAcc);
        client.post(
                "http://www.app-server.example/index.php/AdminAdd/Interface/getIdName",
                params, new DriverIdNameHandler(this));
    }
    
    /**
     * 司机登陆接口
     * @param driverNum
     * @param password
     * @param listener
     */
    public void loginDriver(String driverNum, String password, String imei, StatusCallback listener)
    {
        // Every value comes from the arguments rather than preferences; the device IMEI goes under
        // the key iemnum.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("dnum", driverNum);
        params.put("pwd", password);
        params.put("iemnum", imei);
        client.post(
                "http://www.app-server.example/index.php/Phone/Operadriver/driverlogin",
                params, new LoginHandler(this));
        
    }
    
    /**
     * 司机等级排行榜接口
     * @param context
     * @param listener
     */
    public void getRanking(Context context, StatusCallback listener)
    {
        // The ranking is requested for the saved city id, which defaults to an empty string.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("city_id", PrefsStore.getInstance().getString(context, "driverInfo", "cityID", "",0));
        client.post(
                "http://www.app-server.example/index.php/Phone/Operadriver/paihang",
                params, new PaihangHandler(this));
    }
    
    
    /**
     * 查询城际占有调费
     * @param context
     * @param listener
     */
    public void getCityToll(Context context, String cityName, StatusCallback listener)
    {
        // Looks up by the city name the caller passes, not by the saved city id other methods use.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("cityname", cityName);
        client.post(
                "http://www.app-server.example/index.php/Phone/CityToll/city_charge_now",
                params, new CityTollHandler(this));
    }
    
    
    /**
     * 上传司机地址
     * @param context
     * @param listener
     */
    public void addAddress(Context context,String lat, String lon, StatusCallback listener)
    {
        // Longitude is sent under the key "lonitude"; the server receives exactly this spelling,
        // so changing it changes the request.
        this.listener = listener;
        RequestParams params = new RequestParams();

        params.put("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        params.put("latitude", lat);
        params.put("lonitude", lon);
        client.post(
                "http://www.app-server.example/index.php/Phone/Address/addNewAddress",
                params, new AddAddressHandler(this));
    }
    
    /**
     * 司机工作中记录接口
     * @param listener
     */
    public void addWorkDate(String driverId, StatusCallback listener)
    {
        // Takes the driver id as an argument instead of reading preferences, and stamps the
        // request with AppUtils.getCurrentDate rather than the full time that addOutWorkDate
        // sends.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driverid", driverId);
        params.put("inworking_date", AppUtils.getCurrentDate());
        client.post(
                "http://www.app-server.example/index.php/Phone/Date/addWorkDate",
                params, new WorkDateHandler(this));
    }
    
    
    /**
     * 获取未读数
     * @param context
     * @param listener
     */
    public void getUnreadCount(Context context, StatusCallback listener)
    {
        // Sends the read-time marker saved in the "LOGIN" group, "0" when none was stored,
        // together with the saved city id.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("time", PrefsStore.getInstance().getString(context, "LOGIN", "readtime","0",0));
        params.put("cityid", PrefsStore.getInstance().getString(context, "driverInfo", "cityID", "",0));
        client.post(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/getNoRead",
                params, new NoReadHandler(this));
    }
    
    /**
     * 审单
     * @param context
     * @param listener
     */
    public void auditOrder(Context context,String reason, StatusCallback listener)
    {
        // Combines the current order's id, call time and customer phone with the driver's name and
        // id, the caller's reason and the current time.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("orderid", PrefsStore.getInstance().getString(context, "orderinfo", "orderid", "",0));
        params.put("call_time", PrefsStore.getInstance().getString(context, "orderinfo", "call_time", "",0));
        params.put("reason", reason);
        params.put("dnam", PrefsStore.getInstance().getString(context, "driverInfo", "driverName", "",0));
        params.put("aud_time", AppUtils.getCurrentTime());
        params.put("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        params.put("phone", PrefsStore.getInstance().getString(context, "orderinfo", "from_phonenum", "",0));
        client.post(
                "http://www.app-server.example/index.php/Phone/Operatorder/auditingOrder",
                params, new AuditOrderHandler(this));
    }
    
    /**
     * 司机向服务器发送自己的位置
     * @param context
     * @param listener
     */
    public void uploadDriverLocation(Context context,String lat, String lon, StatusCallback listener)
    {
        // Reads the job number through PrefsStore but the order number through PrefsManager; the
        // job number is sent as driver_account and longitude under the key "logitude".
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driver_account", PrefsStore.getInstance().getString(context, "driverInfo", "driverJob", "",0));
        params.put("order_num", PrefsManager.getInstance().getString(context, "orderinfo", "order_num", ""));
        params.put("latitude", lat);
        params.put("logitude", lon);
        
        client.post(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/addDriverLocation",
                params, new DriverLocationHandler(this));
    }
    
    
    /**
     * 下班时间统计
     * @param context
     * @param listener
     */
    public void addOutWorkDate(Context context, StatusCallback listener)
    {
        // Stamps the request with AppUtils.getCurrentTime, the same helper reportOrderCost uses
        // for report_time.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        params.put("ow_date", AppUtils.getCurrentTime());
        client.post(
                "http://www.app-server.example/index.php/Phone/Date/addOutWorkDate",
                params, new OutWorkDateHandler(this));
    }
    
    /**
     * 向服务器提交订单信息
     * @param context
     * @param listener
     */
    public void submitOrderInfo(Context context, String infos, String orderNum, StatusCallback listener)
    {
        // infos and orderNum are sent unchanged, and this request goes to the payPhone.php path
        // instead of index.php.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driver_account", PrefsManager.getInstance().getString(
                context, "driverInfo", "driverJob", ""));
        params.put("order_info", infos);
        params.put("order_num", orderNum);
        client.post(
                "http://www.app-server.example/payPhone.php/Index/orderinfo",
                params, new OrderInfoHandler(this));
    }
    
    
    
    /**
     * 查询订单是否完成
     * @param context
     * @param listener
     */
    public void queryOrderFinished(Context context,StatusCallback listener)
    {
        // index is always "0"; only the saved driver id varies between calls.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        params.put("index", "0");
        client.post(
                "http://www.app-server.example/index.php/Phone/Operatorder/queryOrderIsFinish",
                params, new OrderFinishHandler(this));
    }
    
    
    /**
     * 删除司机地址表
     * @param context
     * @param listener
     */
    public void deleteAddress(Context context,StatusCallback listener)
    {
        // Rows to remove are identified only by the saved driver id, the same value addAddress
        // sends.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        client.post(
                "http://www.app-server.example/index.php/Phone/Address/deleteNewAddress",
                params, new DeleteAddressHandler(this));
    }
    
    
    /**
     * 查询司机状态
     * @param context
     * @param listener
     */
    public void getDriverStatus(Context context,StatusCallback listener)
    {
        // Status is looked up by the saved job number sent as driver_account, not by the driver
        // id.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("driver_account",  PrefsStore.getInstance().getString(context, "driverInfo", "driverJob", "",0));
        client.post(
                "http://www.app-server.example/index.php/Phone/Operadriver/getDriverStatus",
                params, new DriverStatusHandler(this));
    }
    
    /**
     * 查询司机订单
     * @param context
     * @param listener
     */
    public void queryOrders(Context context, StatusCallback listener)
    {
        this.listener = listener;
        RequestParams params = new RequestParams();
        // Only the saved driver id is sent, with an empty string when none is stored.
        params.put("driverid",  PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        client.post(
                "http://www.app-server.example/index.php/Phone/Operatorder/queryOrderByPhone1",
                params, new QueryOrdersHandler(this));
    }
    
    /**
     * 获取城市相关数据
     * @param context
     * @param listener
     */
    public void getNorm(Context context,StatusCallback listener)
    {
        this.listener = listener;
        RequestParams params = new RequestParams();
        // Only the saved city id is sent; NormHandler reports the answer.
        params.put("cityid",  PrefsStore.getInstance().getString(context, "driverInfo", "cityID", "",0));
        client.post(
                "http://www.app-server.example/index.php/Phone/Other/queryNorm",
                params, new NormHandler(this));
    }
    
    /**
     * 记录司机到达时间
     */
    public void addInHereDate(Context context,StatusCallback listener)
    {
        // Sends the same two fields as addDriverDate, including the key driving_time; only the
        // endpoint and the handler, and so the reported code, differ.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("order_num",  PrefsStore.getInstance().getString(context, "orderinfo", "order_num", "",0));
        params.put("driving_time", AppUtils.getCurrentTime());
       
        client.post(
                "http://www.app-server.example/index.php/Phone/Operatorder/addInHereDate",
                params, new InHereDateHandler(this));
    }
    
    /**
     * 记录司机开车时间
     */
    public void addDriverDate(Context context,StatusCallback listener)
    {
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("order_num",   PrefsStore.getInstance().getString(context, "orderinfo", "order_num", "",0));
        params.put("driving_time", AppUtils.getCurrentTime());
        
        client.post(
                "http://www.app-server.example/index.php/Phone/Operatorder/addDriverDate",
                params, new DriverDateHandler(this));
    }
    
    /**
     * 查询订单的接单操作
     * @param context
     * @param listener
     */
    public void getDriverOp(Context context,StatusCallback listener)
    {
        // isJieDan is always the string "true", paired with the current order number.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("order_num", PrefsManager.getInstance().getString(context, "orderinfo", "order_num", ""));
        params.put("isJieDan", "true");
        client.post(
                "http://www.app-server.example/index.php/Phone/InsertOrder/getDriverOp",
                params, new DriverOpHandler(this));
    }
    
    /**
     * 查询接单接口
     * @param context
     * @param listener
     */
    public void moveOrder(Context context,StatusCallback listener)
    {
        // Sends the current order number and the saved driver name, each defaulting to an empty
        // string.
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("order_num", PrefsManager.getInstance().getString(context, "orderinfo", "order_num", ""));
        params.put("dname",  PrefsManager.getInstance().getString(context, "driverInfo", "driverName", ""));
        
        client.post(
                "http://www.app-server.example/index.php/Phone/InsertOrder/MobilOrderMove",
               
                params, new MoveOrderHandler(this));
    }
    


    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static DriverApi getInstance() {
        if (instance == null) {
            instance = new DriverApi();
        }
        return instance;
    }
 
}
