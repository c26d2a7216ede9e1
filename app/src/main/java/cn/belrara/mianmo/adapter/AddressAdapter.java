/*
 * Binds address records to list rows: name and phone joined by spaces, province, city and detail
 * concatenated without separators, a checkbox for the default address, and edit and delete
 * buttons. Row events leave through DeleteListener as holder positions, so the receiver must map a
 * position back to its own data. Editing copies the record's fields into an Intent and starts the
 * detail screen for a result. The Activity passed in both launches that screen and receives its
 * result under request code 1001.
 */
package cn.belrara.mianmo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.belrara.mianmo.R;
import cn.belrara.mianmo.activity.AddressDetialActivity;
import cn.belrara.mianmo.myretrofit.bean.AddressBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AddressAdapter extends BaseQuickAdapter<AddressBean.DataBean, BaseViewHolder> {
    private Activity activity;
    private DeleteListener listener;

    public AddressAdapter(int layoutResId, Activity activity, DeleteListener listener) {
        super(layoutResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AddressBean.DataBean item) {
        final CheckBox checkBox = helper.getView(R.id.checkBox);
        helper.setText(R.id.name,item.getName() + "        " + item.getPhone());
        helper.setText(R.id.address, item.getProvince() + item.getCity() + item.getDetailAddress());

        // Only the exact string "1" marks the default address, and getIsDefault() must not be
        // null. The listener of the item this recycled row showed before is dropped first.
        checkBox.setOnCheckedChangeListener(null);
        if (item.getIsDefault().equals("1")) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 默认地址不能直接取消选中
                if (item.getIsDefault().equals("1") && isChecked == false) {
                    // Re-checking from inside the listener fires it again with isChecked true.
                    // That nested call takes the branch below, so reverting the default row also
                    // reports cheched(position, true).
                    checkBox.setChecked(true);
                } else if (isChecked) {
                    // Only checks are forwarded. Unchecking a non-default row is not reported, so
                    // the receiver never sees a false value from this listener.
                    listener.cheched(helper.getPosition(), isChecked);
                }

            }
        });

        helper.setOnClickListener(R.id.edt_address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field of the record travels as a String extra, including the id and the
                // default flag. The detail screen gets the whole record and needs no lookup.
                Intent intent = new Intent(activity, AddressDetialActivity.class);
                intent.putExtra("title", "编辑地址");
                intent.putExtra("contact", item.getName());
                intent.putExtra("addressID", item.getId());
                intent.putExtra("phone", item.getPhone());
                intent.putExtra("province", item.getProvince());
                intent.putExtra("city", item.getCity());
                intent.putExtra("isDefault", item.getIsDefault());
                intent.putExtra("address", item.getDetailAddress());
                activity.startActivityForResult(intent, 1001);
            }
        });

        helper.setOnClickListener(R.id.delete_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed, so the receiver removes the item from its own list
                // and server side.
                listener.delete(helper.getPosition());
            }
        });
    }


    /**
     * The two callbacks are the adapter's only path back to its owner. Position values come from
     * the holder at click time, not from when the row was bound.
     */
    public interface DeleteListener {
        void cheched(int postion, boolean isChecked);

        void delete(int position);
    }


}
