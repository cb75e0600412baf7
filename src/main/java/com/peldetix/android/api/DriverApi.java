package com.peldetix.android.api;

import android.content.Context;
import com.a.a.a.a_2;
import com.a.a.a.ab;
import com.a.a.a.u;
import com.cn.pelveno.data.AppUtils;
import com.peldetix.android.callback.StatusCallback;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;

public class DriverApi {
    private a_2 client = new a_2();
    private ab jsonClient = new ab();
    StatusCallback listener;
    private static DriverApi instance = null;
    String pushResult;

    
    /** 
     * 上传推送 clientId
     * */ 
    public String registerPush(Context context, String clientId )
    {
        u p = new u();
        p.a("driverid", PrefsManager.getInstance().getString(context, "driverInfo", "driverID", "0"));
        p.a("token", clientId);
        client.a("http://www.app-server.example/index.php/Phone/Operadriver/operapushid", p, new PushIdHandler(this));
        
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
        this.listener = listener;
        u params = new u();

        params.a("orderid", PrefsManager.getInstance().getString(context, "orderinfo", "orderid", ""));
        params.a("ordernum", PrefsManager.getInstance().getString(context, "orderinfo", "order_num", ""));
        params.a("report_time", AppUtils.getCurrentTime());
        params.a("report_totalcost", "" + totalMoney);
        params.a("report_relcost", "" + relMoney);
        params.a("report_licheng", PrefsManager.getInstance().getString(
                context, "orderinfo", "sun", ""));
        params.a("driverid", PrefsManager.getInstance().getString(context,
                "driverInfo", "driverID", ""));
        params.a("driver_num", PrefsManager.getInstance()
                .getString(context, "driverInfo", "driverJob",
                        ""));
        params.a("phone", PrefsManager.getInstance()
                .getString(context, "orderinfo", "from_phonenum", ""));
        params.a("wating_time", PrefsManager.getInstance().getInt(context, "orderinfo", "time", 0)/60);
        params.a("wating_value", PrefsManager.getInstance().getInt(context, "orderinfo", "waitMoney", 0));
        params.a("prebalance", PrefsManager.getInstance().getString(context,
                "driverInfo", "balance",""));
        params.a("daijinquan","0");
        params.a("infopay", infoPay+"");

        if (PrefsManager.getInstance().getBoolean(context, "orderinfo", "isVip", false)) {
            params.a("isVip", "1");
        } else {
            params.a("isVip", "0");
        }

        params.a("vipBanLan", PrefsManager.getInstance().getString(context, "orderinfo", "banlan","0"));
        params.a("coupon_value", PrefsManager.getInstance().getInt(context, "orderinfo", "coupon_value", 0)+"");
        params.a("coupon_id",PrefsManager.getInstance().getInt(context, "orderinfo", "coupon_fk", 0)+"");
        params.a("endAddress", endAddress);
        if(invoice)
        {
        	params.a("invoice","1");
        }
        else
        {
        	params.a("invoice","0");
        }
        client.a(
                "http://www.app-server.example/index.php/AdminAdd/Interface/baodan",
                params, new ResultHandler8001001(this));
    }


    /**
     * 获取每月订单
     * @param pager
     */
    public void getMonthOrders(Context context, int pager,StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("driverid",  PrefsManager.getInstance().getString(context,
                "driverInfo", "driverID",""));
        params.a("page", pager+"");

        client.a(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/monthOrder",
                params, new ResultHandler4001002(this));

    }

	/**
	 * 查询司机收益
	 */
	public void queryIncome(Context context,StatusCallback listener) {

		this.listener = listener;
		u params = new u();
		params.a("driver_fk", PrefsStore.getInstance().getString(
				context, "driverInfo", "driverID", "",0));

		client.a(
				"http://www.app-server.example/index.php/Phone/Operadriver/queryShouru",
				params, new ResultHandler1002001(this));
	}

    /**
     * 查询推送信息
     * @param context
     */
    public void getPushList(Context context,String index,StatusCallback listener) {

        this.listener = listener;
        u params = new u();
        params.a("city_fk", PrefsStore.getInstance().getString(
                context, "driverInfo", "cityID", "",0));
        params.a("page",index);
        client.a(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/pushlist",
                params, new PushListHandler(this));
    }

    /**
     * 刷新附近司机
     * @param context
     */
    public void findDrivers(Context context,String latitude,String logitude,StatusCallback listener) {

        this.listener = listener;
        u params = new u();
        params.a("did", PrefsStore.getInstance().getString(
                context, "driverInfo", "driverID", "",0));
        params.a("lat",latitude);
		params.a("lon", logitude);

        client.a(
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
        this.listener = listener;
        u params = new u();
        params.a("ordernum",orderNumber);
        params.a("car_num",carNumber);
        params.a("car_type",carType);
        params.a("comment",mark);

        client.a(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/carinfo",
                params, new ResultHandler9001001(this));

    }

    /**
     * 手机端创建订单
     * @param context
     */
    public void createOrderByDriver(Context context,String area,String custPhone,String startPlace,String lon , String lat ,StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("driverid", PrefsStore.getInstance().getString(
                context, "driverInfo", "driverID", "",0));
        params.a("city",area);
        params.a("order_num",System.currentTimeMillis()+"c");
        params.a("consumer_phone",custPhone);
        params.a("start_place",startPlace);
        params.a("lon",lon);
        params.a("lat",lat);
        client.a(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/createOrderByDriver",
                params, new CreateOrderHandler(this));

    }

    /**
     * 获取司机的id和name
     * @param driverAcc
     */
    public void getDriverIdName( String driverAcc,StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("driver_account", driverAcc);
        client.a(
                "http://www.app-server.example/index.php/AdminAdd/Interface/getIdName",
                params, new ResultHandler1001003(this));
    }
    
    /**
     * 司机登陆接口
     * @param driverNum
     * @param password
     * @param listener
     */
    public void loginDriver(String driverNum, String password, String imei, StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("dnum", driverNum);
        params.a("pwd", password);
        params.a("iemnum", imei);
        client.a(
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
        this.listener = listener;
        u params = new u();
        params.a("city_id", PrefsStore.getInstance().getString(context, "driverInfo", "cityID", "",0));
        client.a(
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
        this.listener = listener;
        u params = new u();
        params.a("cityname", cityName);
        client.a(
                "http://www.app-server.example/index.php/Phone/CityToll/city_charge_now",
                params, new ResultHandler2001003(this));
    }
    
    
    /**
     * 上传司机地址
     * @param context
     * @param listener
     */
    public void addAddress(Context context,String lat, String lon, StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();

        params.a("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        params.a("latitude", lat);
        params.a("lonitude", lon);
        client.a(
                "http://www.app-server.example/index.php/Phone/Address/addNewAddress",
                params, new DefaultResultHandler(this));
    }
    
    /**
     * 司机工作中记录接口
     * @param listener
     */
    public void addWorkDate(String driverId, StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("driverid", driverId);
        params.a("inworking_date", AppUtils.getCurrentDate());
        client.a(
                "http://www.app-server.example/index.php/Phone/Date/addWorkDate",
                params, new ResultHandler1001004(this));
    }
    
    
    /**
     * 获取未读数
     * @param context
     * @param listener
     */
    public void getUnreadCount(Context context, StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("time", PrefsStore.getInstance().getString(context, "LOGIN", "readtime","0",0));
        params.a("cityid", PrefsStore.getInstance().getString(context, "driverInfo", "cityID", "",0));
        client.a(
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
        this.listener = listener;
        u params = new u();
        params.a("orderid", PrefsStore.getInstance().getString(context, "orderinfo", "orderid", "",0));
        params.a("call_time", PrefsStore.getInstance().getString(context, "orderinfo", "call_time", "",0));
        params.a("reason", reason);
        params.a("dnam", PrefsStore.getInstance().getString(context, "driverInfo", "driverName", "",0));
        params.a("aud_time", AppUtils.getCurrentTime());
        params.a("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        params.a("phone", PrefsStore.getInstance().getString(context, "orderinfo", "from_phonenum", "",0));
        client.a(
                "http://www.app-server.example/index.php/Phone/Operatorder/auditingOrder",
                params, new ResultHandler2001004(this));
    }
    
    /**
     * 司机向服务器发送自己的位置
     * @param context
     * @param listener
     */
    public void uploadDriverLocation(Context context,String lat, String lon, StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("driver_account", PrefsStore.getInstance().getString(context, "driverInfo", "driverJob", "",0));
        params.a("order_num", PrefsManager.getInstance().getString(context, "orderinfo", "order_num", ""));
        params.a("latitude", lat);
        params.a("logitude", lon);
        
        client.a(
                "http://www.app-server.example/index.php/AdminAdd/DriverInterface/addDriverLocation",
                params, new FallbackResultHandler(this));
    }
    
    
    /**
     * 下班时间统计
     * @param context
     * @param listener
     */
    public void addOutWorkDate(Context context, StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        params.a("ow_date", AppUtils.getCurrentTime());
        client.a(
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
        this.listener = listener;
        u params = new u();
        params.a("driver_account", PrefsManager.getInstance().getString(
                context, "driverInfo", "driverJob", ""));
        params.a("order_info", infos);
        params.a("order_num", orderNum);
        client.a(
                "http://www.app-server.example/payPhone.php/Index/orderinfo",
                params, new ResultHandler4001004(this));
    }
    
    
    
    /**
     * 查询订单是否完成
     * @param context
     * @param listener
     */
    public void queryOrderFinished(Context context,StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        params.a("index", "0");
        client.a(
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
        this.listener = listener;
        u params = new u();
        params.a("driverid", PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        client.a(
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
        this.listener = listener;
        u params = new u();
        params.a("driver_account",  PrefsStore.getInstance().getString(context, "driverInfo", "driverJob", "",0));
        client.a(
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
        u params = new u();
        params.a("driverid",  PrefsStore.getInstance().getString(context, "driverInfo", "driverID", "",0));
        client.a(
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
        u params = new u();
        params.a("cityid",  PrefsStore.getInstance().getString(context, "driverInfo", "cityID", "",0));
        client.a(
                "http://www.app-server.example/index.php/Phone/Other/queryNorm",
                params, new NormHandler(this));
    }
    
    /**
     * 记录司机到达时间
     */
    public void addInHereDate(Context context,StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("order_num",  PrefsStore.getInstance().getString(context, "orderinfo", "order_num", "",0));
        params.a("driving_time", AppUtils.getCurrentTime());
       
        client.a(
                "http://www.app-server.example/index.php/Phone/Operatorder/addInHereDate",
                params, new InHereDateHandler(this));
    }
    
    /**
     * 记录司机开车时间
     */
    public void addDriverDate(Context context,StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("order_num",   PrefsStore.getInstance().getString(context, "orderinfo", "order_num", "",0));
        params.a("driving_time", AppUtils.getCurrentTime());
        
        client.a(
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
        this.listener = listener;
        u params = new u();
        params.a("order_num", PrefsManager.getInstance().getString(context, "orderinfo", "order_num", ""));
        params.a("isJieDan", "true");
        client.a(
                "http://www.app-server.example/index.php/Phone/InsertOrder/getDriverOp",
                params, new ResultHandler100010002(this));
    }
    
    /**
     * 查询接单接口
     * @param context
     * @param listener
     */
    public void moveOrder(Context context,StatusCallback listener)
    {
        this.listener = listener;
        u params = new u();
        params.a("order_num", PrefsManager.getInstance().getString(context, "orderinfo", "order_num", ""));
        params.a("dname",  PrefsManager.getInstance().getString(context, "driverInfo", "driverName", ""));
        
        client.a(
                "http://www.app-server.example/index.php/Phone/InsertOrder/MobilOrderMove",
               
                params, new ResultHandler100010001(this));
    }
    


    public static DriverApi getInstance() {
        if (instance == null) {
            instance = new DriverApi();
        }
        return instance;
    }
 
}
