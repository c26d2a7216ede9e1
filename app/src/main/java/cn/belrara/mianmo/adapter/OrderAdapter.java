/*
 * Renders one order per row: image, order number, title, unit and total price in cash or points,
 * freight, item count, a status label and its colour, and the action buttons allowed in that
 * state. Buttons either open other screens (payment for unpaid orders, the order detail on a row
 * click) or call back through CallServiceListener. editOrder always receives the order id plus a
 * code chosen by the button pressed. The bound item's state string, captured once per bind, drives
 * both the visible buttons and the extras sent to the detail screen.
 */
package cn.belrara.mianmo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrara.mianmo.R;
import cn.belrara.mianmo.activity.OrderInfoActivity;
import cn.belrara.mianmo.activity.OrderPayActivity;
import cn.belrara.mianmo.myretrofit.bean.OrderListBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OrderAdapter extends BaseQuickAdapter<OrderListBean.DataBean, BaseViewHolder> {
    private Activity activity;
    private CallServiceListener listener;

    public OrderAdapter(int layoutResId, Activity activity, CallServiceListener listener) {
        super(layoutResId);
        this.activity = activity;
        this.listener = listener;

    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderListBean.DataBean item) {
        ImageView image = helper.getView(R.id.image);
        // Kept final because the click handler reads its current label to decide between paying
        // and confirming receipt.
        final TextView confirm_goods = helper.getView(R.id.confirm_goods);
        TextView order_state = helper.getView(R.id.order_state);
        Glide.with(activity).load(item.getImg()).into(image);

        helper.setText(R.id.order_is, "订单号：" + item.getOrder_no());
        helper.setText(R.id.title, item.getTitle());

        // For points orders the total is computed locally from price and count. With price "50"
        // and sellnums "3", the total is 150积分. Both values must parse as ints, or parseInt throws
        // NumberFormatException during binding. Cash orders show paymoney as the total instead.
        if (item.getType().equals("3")){
            helper.setText(R.id.order_price,item.getPrice()+"积分");
            int allPoint=Integer.parseInt(item.getPrice()) * Integer.parseInt(item.getSellnums());
            helper.setText(R.id.order_totalPrice,  allPoint +"积分");
        }else {
            helper.setText(R.id.order_price, "￥" + item.getPrice());
            helper.setText(R.id.order_totalPrice, "￥" + item.getPaymoney());
        }
        // Freight is shown with a yen sign even for points orders.
        helper.setText(R.id.order_freight, "  (含运费￥" + item.getFreight() + ")");
        helper.setText(R.id.order_number, "X" + item.getSellnums());
        helper.setText(R.id.goods_num, "共" + item.getSellnums() + "件商品");

        //初始状态设置
        helper.getView(R.id.call_service).setVisibility(View.GONE);
        // The four optional buttons are hidden before the state branches run. On a recycled row,
        // each branch then only turns on its own buttons and never has to hide any.
        helper.getView(R.id.delete_order).setVisibility(View.GONE);
        helper.getView(R.id.confirm_goods).setVisibility(View.GONE);
        helper.getView(R.id.order_evaluate).setVisibility(View.GONE);

        // Only "1" to "6" are handled. Any other value sets no label or colour, so the row keeps
        // the status text and colour it last showed.
        final String state = item.getOrderstate();

        //待付款
        if (state.equals("1")) {
            helper.setText(R.id.order_state, "待付款");
            order_state.setTextColor(activity.getResources().getColor(R.color.theme));
            helper.getView(R.id.call_service).setVisibility(View.VISIBLE);
            helper.getView(R.id.delete_order).setVisibility(View.VISIBLE);
            helper.getView(R.id.confirm_goods).setVisibility(View.VISIBLE);
            helper.setText(R.id.confirm_goods, "去付款");
        } else if (state.equals("2")) { //待发货
            helper.setText(R.id.order_state, "待发货");
            order_state.setTextColor(activity.getResources().getColor(R.color.theme));
            helper.getView(R.id.call_service).setVisibility(View.VISIBLE);
        } else if (state.equals("3")) { //待收货
            helper.setText(R.id.order_state, "待收货");
            order_state.setTextColor(activity.getResources().getColor(R.color.theme));
            helper.getView(R.id.call_service).setVisibility(View.VISIBLE);
            helper.getView(R.id.confirm_goods).setVisibility(View.VISIBLE);
            helper.setText(R.id.confirm_goods, "确认收货");
        } else if (state.equals("4")) { //已完成
            helper.setText(R.id.order_state, "已完成");
            order_state.setTextColor(activity.getResources().getColor(R.color.text_two));
            helper.getView(R.id.order_evaluate).setVisibility(View.VISIBLE);
        } else if (state.equals("5")) { //已取消
            helper.setText(R.id.order_state, "已取消");
            order_state.setTextColor(activity.getResources().getColor(R.color.text_two));
            helper.getView(R.id.order_evaluate).setVisibility(View.VISIBLE);
        } else if (state.equals("6")) { //已删除
            helper.setText(R.id.order_state, "已删除");
            order_state.setTextColor(activity.getResources().getColor(R.color.text_two));
        }

        confirm_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the label set above. "去付款" (state "1") opens payment.
                // Any other label, i.e. "确认收货" in state "3", calls editOrder with "2".
                if (confirm_goods.getText().toString().equals("去付款")) {
                    Intent intent = new Intent(activity, OrderPayActivity.class);
                    // The payment screen gets only the amount and order id. Its outcome does not
                    // flow back through this adapter.
                    intent.putExtra("money", item.getPaymoney());
                    intent.putExtra("orderId", item.getOid());
                    activity.startActivity(intent);
                } else {
                    listener.editOrder(item.getOid(),"2");
                }
            }
        });
        helper.getView(R.id.item_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides id and amount, the detail screen receives the state string captured at
                // bind time.
                Intent intent = new Intent(activity, OrderInfoActivity.class);
                intent.putExtra("oid", item.getOid());
                intent.putExtra("money", item.getPaymoney());
                intent.putExtra("state", state);
                activity.startActivity(intent);
            }
        });
        helper.getView(R.id.call_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries no order data. The receiver decides how to reach customer service.
                listener.callService();
            }
        });
        helper.getView(R.id.order_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The evaluate button, visible in states "4" and "5", calls editOrder with "1".
                // The delete button below uses "0".
                listener.editOrder(item.getOid(),"1");
            }
        });
        helper.getView(R.id.delete_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown only in state "1", so the delete code is sent only for unpaid orders.
                listener.editOrder(item.getOid(),"0");
            }
        });
    }


    /**
     * The codes passed as editType are "0" from delete, "1" from evaluate and "2" from the confirm
     * button when its label is not "去付款".
     */
    public interface CallServiceListener {
        void callService();

        void editOrder(String oid,String editType);
    }


}
