package cn.belrara.mianmo.alipay;

import java.util.Map;

/**
 * Description:支付宝支付结果
 * Reads the map that PayTask.payV2 returns: resultStatus (e.g. "9000" paid, "6001" cancelled),
 * result and memo. A missing key reads as null.
 */
public class PayResult {
   private String resultStatus;
   private String result;
   private String memo;

   public PayResult(Map<String, String> rawResult) {
      if (rawResult == null) {
         return;
      }
      resultStatus = rawResult.get("resultStatus");
      result = rawResult.get("result");
      memo = rawResult.get("memo");
   }

   public String getResultStatus() {
      return resultStatus;
   }

   public String getResult() {
      return result;
   }

   public String getMemo() {
      return memo;
   }

   @Override
   public String toString() {
      return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
   }
}
