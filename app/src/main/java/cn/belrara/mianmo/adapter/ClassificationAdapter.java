/*
 * Binds catalogue goods to rows with image, title, subtitle, sold count and price, and opens the
 * goods detail screen on a row click. Type "3" shows the price as points and hides the currency
 * symbol view. Every other type shows the plain price with the symbol visible. Each bind sets both
 * visibility states, so a recycled row never keeps the previous item's symbol state.
 */
package cn.belrara.mianmo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.mianmo.R;
import cn.belrara.mianmo.activity.GoodsInfoActivity;
import cn.belrara.mianmo.myretrofit.bean.ClassificationBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ClassificationAdapter extends BaseQuickAdapter<ClassificationBean.Data, BaseViewHolder> {
    private Activity activity;
    private String type;

    public ClassificationAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassificationBean.Data item) {
        ImageView image = helper.getView(R.id.image);
        // Glide.with(activity) ties the image request to that Activity's lifecycle, so loads stop
        // when it is destroyed.
        Glide.with(activity).load(item.getImg()).into(image);

        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.introduction, item.getSubtitle());
        helper.setText(R.id.sold, "已售：  " + item.getSellnums());
        // The field is overwritten on every bind and only ever holds the type of the row bound
        // last.
        type = item.getType();
        // 积分商品隐藏价格符号并显示积分
        if (type.equals("3")) {
            helper.getView(R.id.author).setVisibility(View.GONE);
            helper.setText(R.id.author_read, item.getPrice() + "积分");
        } else {
            helper.getView(R.id.author).setVisibility(View.VISIBLE);
            helper.setText(R.id.author_read, item.getPrice());
        }

        helper.getView(R.id.item_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the goods id and its type, so it can tell points
                // goods from priced ones.
                Intent intent = new Intent(activity, GoodsInfoActivity.class);
                intent.putExtra("type", item.getType());
                intent.putExtra("id", item.getGid());
                activity.startActivity(intent);
            }
        });

    }


}
