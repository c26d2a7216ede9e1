package cn.belrara.mianmo;

import android.app.Application;

import cn.belrara.mianmo.activity.CollectionActivity;
import cn.belrara.mianmo.activity.ConfirmOrderActivity;
import cn.belrara.mianmo.activity.FootActivity;
import cn.belrara.mianmo.activity.GoodsInfoActivity;
import cn.belrara.mianmo.activity.LoginActivity;
import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.activity.OrderInfoActivity;
import cn.belrara.mianmo.activity.SearchActivity;

import com.blankj.utilcode.util.Utils;

/**
 * Description:应用入口
 * Screens register themselves in the static fields below so that a later screen can close them
 * (after an order is paid, after a login, at log out). A field keeps its last screen until another
 * one of the same kind replaces it; finish() on a screen already closed does nothing.
 */
public class MyApplication extends Application {

   /**
    * The running application; the Retrofit client reads its resources (base_url) through it.
    */
   public static MyApplication instance;

   /**
    * -1 until ADSActivity (the splash) has run in this process, 0 after. A screen that starts
    * while it is still -1 was rebuilt by the system in a new process: BaseActivty then calls
    * protectApp().
    */
   public static int flag = -1;

   public static MainActivity mainActivity;//首页
   public static LoginActivity loginActivity;//登录
   public static GoodsInfoActivity goodsInfoActivity;//商品详情
   public static SearchActivity searchActivity;//搜索
   public static OrderInfoActivity orderInfoActivity;//订单详情
   public static CollectionActivity collectionActivity;//收藏
   public static FootActivity footActivity;//足迹
   public static ConfirmOrderActivity confirmOrderActivity;//确认订单

   @Override
   public void onCreate() {
      super.onCreate();
      instance = this;
      // ToastUtils and ScreenUtils work on the application.
      Utils.init(this);
   }
}
