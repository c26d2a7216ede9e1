/*
 * Binds favourited goods to rows with image, price, title, subtitle and sold count, plus a
 * selection checkbox for a multi-select mode. The isShow flag, set through setShow, decides
 * whether every row's checkbox is visible. Each row's checked state is restored from the item's
 * select flag. Every change is reported through OnChechedListener with the holder position. A row
 * click opens the goods detail screen with type and gid.
 */
package cn.belrara.mianmo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.belrara.mianmo.R;
import cn.belrara.mianmo.activity.GoodsInfoActivity;
import cn.belrara.mianmo.myretrofit.bean.CollectionBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CollectionAdapter extends BaseQuickAdapter<CollectionBean.DataBean, BaseViewHolder> {
    private Activity activity;
    /**
     * Shared by all rows. setShow only assigns it, so rows already on screen change only when they
     * are bound again, for example after the owner notifies the adapter.
     */
    private Boolean isShow = false;
    private OnChechedListener listener;

    public CollectionAdapter(int layoutResId, Activity activity, OnChechedListener listener) {
        super(layoutResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CollectionBean.DataBean item) {
        ImageView image = helper.getView(R.id.image);
        CheckBox checkBox = helper.getView(R.id.checkbox);
        if (isShow) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Runs before this bind's listener is attached. On a recycled holder, the listener from
        // its earlier bind is still in place here and receives the change if the restored state
        // differs.
        checkBox.setChecked(item.getSelect());
        Glide.with(activity).load(item.getImgUrl()).into(image);
        // Type "3" is a points item: e.g. price "200" shows as "200积分". Unlike the other adapters,
        // the currency symbol view is left untouched here.
        if (item.getType().equals("3")) {
            helper.setText(R.id.author_read, item.getPrice() + "积分");
        } else {
            helper.setText(R.id.author_read, item.getPrice());
        }
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.introduction, item.getSubtitle());
        helper.setText(R.id.sold, "已售：   " + item.getSellnums());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both checking and unchecking are forwarded, carrying the holder's current
                // position rather than the item.
                listener.cheched(helper.getPosition(), isChecked);
            }
        });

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

    /**
     * Takes a boxed Boolean, so passing null would fail when convert unboxes it in the if test.
     */
    public void setShow(Boolean show) {
        isShow = show;
    }

    public interface OnChechedListener {
        void cheched(int position, boolean isChecked);
    }
}
