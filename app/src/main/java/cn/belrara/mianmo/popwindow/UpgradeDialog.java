package cn.belrara.mianmo.popwindow;

import android.app.Dialog;
import android.content.Context;

/**
 * Description:版本更新对话框
 * MainActivity keeps a field of this type; the upgrade prompt itself is built with AlertDialog
 * there.
 */
public class UpgradeDialog extends Dialog {

   public UpgradeDialog(Context context) {
      super(context);
   }
}
