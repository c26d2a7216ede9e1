package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in for Alipay's PayTask: answers unpaid. No payment is ever made: every payV2
 * returns resultStatus "4000" (order not paid), memo "订单支付失败" and an empty result, and nothing
 * in app code can make it pay. The app then asks the server whether the order is paid.
 */
public class PayTask {

   public PayTask(Activity activity) {
   }

   public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
      Map<String, String> result = new HashMap<>();
      result.put("resultStatus", "4000");
      result.put("result", "");
      result.put("memo", "订单支付失败");
      return result;
   }
}
