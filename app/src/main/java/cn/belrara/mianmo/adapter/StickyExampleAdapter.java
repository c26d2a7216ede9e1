/*
 * Binds browsing-history goods to rows, each with an optional section header taken from the item's
 * sticky value. A header is shown on the first row and wherever the sticky value differs from the
 * previous entry of dataList. Each row's itemView is tagged with one of the three public constants
 * and gets the sticky text as its content description, so code outside the adapter can read
 * section boundaries from the views. dataList must hold the same items, in the same order, as the
 * adapter's own data. Otherwise the comparison uses the wrong neighbour or runs past the list's
 * end.
 */
package cn.belrara.mianmo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrara.mianmo.R;
import cn.belrara.mianmo.activity.GoodsInfoActivity;
import cn.belrara.mianmo.myretrofit.bean.FOOTBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

/**
 * 带分组吸顶标题的RecyclerView适配器
 */
public class StickyExampleAdapter extends BaseQuickAdapter<FOOTBean.DataBean.ListBean, BaseViewHolder> {
    /**
     * Tag values on itemView: the first row, a row that starts a new section, and a row that
     * continues the previous section.
     */
    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    private ArrayList<FOOTBean.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Held as Context and used for both Glide and startActivity. The constructor only ever stores
     * the Activity it is given.
     */
    private Context activity;

    public StickyExampleAdapter(int layoutResId, ArrayList<FOOTBean.DataBean.ListBean> dataList, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FOOTBean.DataBean.ListBean item) {
        TextView tvStickyHeader = helper.getView(R.id.section);
        Glide.with(activity).load(item.getImgUrl()).into((ImageView) helper.getView(R.id.image));

        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.introduction, item.getSubtitle());
        helper.setText(R.id.sold, "已售： " + item.getSellnums());
        // Plain price first; type "3" replaces it with the points text and hides the symbol.
        helper.setText(R.id.author_read, item.getPrice());
        if (item.getType().equals("3")) {
            helper.getView(R.id.author).setVisibility(View.GONE);
            helper.setText(R.id.author_read, item.getPrice() + "积分");
        } else {
            helper.getView(R.id.author).setVisibility(View.VISIBLE);
        }
        // 分组标题与上一项不同时显示标题
        if (helper.getPosition() == 0) {
            tvStickyHeader.setVisibility(View.VISIBLE);
            tvStickyHeader.setText(item.getSticky());
            helper.itemView.setTag(FIRST_STICKY_VIEW);
        } else {
            // TextUtils.equals treats two nulls as equal. With stickies "A", "A", "B", rows get
            // the tags FIRST, NONE, HAS, and headers show at positions 0 and 2.
            if (!TextUtils.equals(item.getSticky(), dataList.get(helper.getPosition() - 1).getSticky())) {
                tvStickyHeader.setVisibility(View.VISIBLE);
                tvStickyHeader.setText(item.getSticky());
                helper.itemView.setTag(HAS_STICKY_VIEW);
            } else {
                tvStickyHeader.setVisibility(View.GONE);
                helper.itemView.setTag(NONE_STICKY_VIEW);
            }
        }
        // Set on every row, including those whose header is hidden, so each row's section title
        // can be read from its view.
        helper.itemView.setContentDescription(item.getSticky());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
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
     * 设置用于比较分组标题的数据集
     *
     * @param dataList 数据集
     */
    public void setDataList(ArrayList<FOOTBean.DataBean.ListBean> dataList) {
        // Stores the reference as given. Later changes to that list are seen by the next bind
        // without calling this again.
        this.dataList = dataList;
    }
}
