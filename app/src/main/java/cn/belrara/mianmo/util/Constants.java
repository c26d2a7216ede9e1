package cn.belrara.mianmo.util;

/**
 * Description:常量和当前登录用户
 * The user fields hold the logged-in user for the running process; ADSActivity restores them from
 * SharePrefesUtil at start and the login screens fill and save them. "" means not set.
 */
public class Constants {

   /**
    * Salt of the request sign (MyPresenter) and of the password digests; the shop server uses the
    * same value.
    */
   public static final String RequestKey = "mianmo_request_key";

   public static final String APP_ID = "wx0000000000000000";//微信开放平台AppID
   public static final String APP_SECRET_WX = "00000000000000000000000000000000";//微信AppSecret
   /**
    * WeChat app id of the current payment; OrderPayActivity sets it from the server's answer.
    */
   public static String APP_PAY_ID = APP_ID;

   /**
    * "login_in" when logged in, "login_out" after log out; "" before any login.
    */
   public static String LOGIN_SATE = "";

   public static String USER_ID = "";//用户uid
   public static String USER_NAME = "";//用户昵称
   public static String USER_IMG = "";//头像
   public static String USER_LEVEL = "";//等级
   public static String USER_STORENAME = "";//店铺名
   public static String USER_STANDNUMS = "";//所需消费额度
   public static String USER_NOWNUMS = "";//当前消费额度
   public static String PARENTSTORENAME = "";//上级店铺名
   public static String ID = "";//ID
   public static String IsBind = "";//是否绑定微信 "1"

   /**
    * What the pending WeChat request is for: "WXLogin" or "WXPay".
    */
   public static String RESULT_STATE = "";
   /**
    * Authorization code from the last WeChat login answer (WXEntryActivity); "" when none.
    */
   public static String CODE = "";
   /**
    * WeChat pay answer from WXPayEntryActivity: 0 paid, -1 failed, -2 cancelled; 1 = nothing
    * pending.
    */
   public static int resultcode = 1;

   /**
    * Set when an order was just placed or paid; MainActivity then shows the orders tab once.
    */
   public static boolean buyGoods = false;

   /**
    * Description:列表请求状态
    */
   public interface RefreshState {
      int STATE_REFRESH = 0;//下拉刷新
      int STATE_LOADMORE = 1;//加载更多
   }
}
