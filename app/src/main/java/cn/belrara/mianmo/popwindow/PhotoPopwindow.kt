/*
 * Shows a screen-wide popup with take-photo, choose-from-album and cancel buttons. The owner is
 * told the choice by an empty Handler message: 110 for the camera and 111 for the album. The popup
 * then dismisses itself, and cancel only dismisses.
 */
package cn.belrara.mianmo.popwindow

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.belrara.mianmo.R

import com.blankj.utilcode.util.ScreenUtils

/**
 * The owner's Handler must act on what codes 110 and 111 in its handleMessage.
 */
class PhotoPopwindow(mContext: Context, val mHandler: Handler) : PopupWindow(), View.OnClickListener {
    /**
     * 照相
     */
    override fun onClick(v: View) {
        // Each button sends its code before dismissing, so the message is queued even though the
        // window closes at once.
        when (v.id) {
            R.id.btnTakePhoto -> {
                mHandler.sendEmptyMessage(110)
                dismiss()
            }
            R.id.btnChooseFromAlbum -> {
                mHandler.sendEmptyMessage(111)
                dismiss()
            }
            R.id.btnCancle -> dismiss()
        }
    }

    init {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.popwindow_takephoto, LinearLayout(mContext), false)
        setContentView(view)
        val btnTakePhoto = view.findViewById(R.id.btnTakePhoto) as TextView
        val btnChooseFromAlbum = view.findViewById(R.id.btnChooseFromAlbum) as TextView
        val btnCancle = view.findViewById(R.id.btnCancle) as TextView
        btnTakePhoto.setOnClickListener(this)
        btnChooseFromAlbum.setOnClickListener(this)
        btnCancle.setOnClickListener(this)
        // Width is the full screen width and height fits the inflated layout.
        width = ScreenUtils.getScreenWidth()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(BitmapDrawable())
        // Being outside-touchable and focusable lets a touch outside the window close it.
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.take_photo_anim
        val dw = ColorDrawable(-0x50000000)
        // This ColorDrawable replaces the BitmapDrawable set above as the window background.
        setBackgroundDrawable(dw)
    }

}
