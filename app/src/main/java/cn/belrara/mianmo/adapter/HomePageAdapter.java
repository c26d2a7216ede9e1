/*
 * Binds home page goods to rows with image, title, subtitle, sold count and price, and opens the
 * goods detail screen on a row click. The price text depends on the item type: type "1" always
 * shows "0", type "3" shows points with the currency symbol hidden, and every other type shows the
 * raw price. The type branch runs after the plain price is set and replaces that text when it
 * matches.
 */
package cn.belrara.mianmo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.mianmo.R;
import cn.belrara.mianmo.activity.GoodsInfoActivity;
import cn.belrara.mianmo.myretrofit.bean.HomeBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomePageAdapter extends BaseQuickAdapter<HomeBean.Data.Goods, BaseViewHolder> {
    private Activity activity;
    private String type;

    public HomePageAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeBean.Data.Goods item) {
        ImageView image = helper.getView(R.id.image);
        Glide.with(activity).load(item.getImg()).into(image);
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.introduction, item.getSubtitle());
        helper.setText(R.id.sold, "已售：  " + item.getSellnums());
        // Default text. The type checks below may overwrite it.
        helper.setText(R.id.author_read, item.getPrice());
        // Instance field reused across binds, holding only the last bound row's type.
        type = item.getType();
        // A recycled row may come from a points item, which hid the symbol.
        helper.getView(R.id.author).setVisibility(View.VISIBLE);
        // With type "1" and price "39", the row shows "0" and the symbol stays visible. With type
        // "3" and price "39", it shows "39积分" and the symbol is hidden.
        if (type.equals("1")) {
            helper.setText(R.id.author_read, "0");
        } else if (type.equals("3")) {
            helper.getView(R.id.author).setVisibility(View.GONE);
            helper.setText(R.id.author_read, item.getPrice() + "积分");
        }

        helper.getView(R.id.item_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodsInfoActivity.class);
                intent.putExtra("type", item.getType());
                intent.putExtra("id", item.getGid());
                activity.startActivity(intent);
            }
        });

    }


}
