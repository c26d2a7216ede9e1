package cn.belrara.mianmo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.belrara.mianmo.util.Constants;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:微信支付回调
 * WeChat opens this screen with the answer to the PayReq sent by OrderPayActivity. Its errCode
 * (0 paid, -1 failed, -2 cancelled) is left in Constants.resultcode, which OrderPayActivity reads
 * in onResume. The screen has no layout and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

   private IWXAPI api;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      api = WXAPIFactory.createWXAPI(this, Constants.APP_PAY_ID);
      if (!api.handleIntent(getIntent(), this)) {
         finish();
      }
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      setIntent(intent);
      if (!api.handleIntent(intent, this)) {
         finish();
      }
   }

   @Override
   public void onReq(BaseReq req) {
      finish();
   }

   @Override
   public void onResp(BaseResp resp) {
      if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
         Constants.resultcode = resp.errCode;
      }
      finish();
   }
}
