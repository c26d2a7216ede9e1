package cn.belrara.mianmo.widget.province;

/**
 * Description:滚轮选中项变化监听
 */
public interface OnWheelChangedListener {
   /**
    * Called each time the wheel's current item changes, while scrolling too.
    */
   void onChanged(WheelView wheel, int oldValue, int newValue);
}
