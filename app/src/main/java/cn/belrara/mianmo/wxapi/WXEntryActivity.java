package cn.belrara.mianmo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.belrara.mianmo.util.Constants;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:微信登录回调
 * WeChat opens this screen with the answer to SendAuth.Req (login in LoginActivity, binding in
 * SettingActivity). An accepted authorization leaves its code in Constants.CODE, which the asking
 * screen reads and clears in onResume. The screen has no layout and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

   private IWXAPI api;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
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
      if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
         Constants.CODE = ((SendAuth.Resp) resp).code;
      }
      finish();
   }
}
