package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the codbking date picker's DatePickDialog: no registry serves it. Only the members
 * this app calls. A title, an android.widget.DatePicker for year / month / day (years limited to
 * the start date's year plus or minus the year limit), a line with the chosen date in the message format,
 * and cancel / confirm buttons; confirm hands the date (at 00:00) to the OnSureLisener. Views are
 * built in code.
 */
public class DatePickDialog extends Dialog {

   private CharSequence title;
   private int yearLimt = 10;
   private DateType type = DateType.TYPE_YMD;
   private String messageFormat = "yyyy-MM-dd";
   private OnSureLisener onSureLisener;
   private TextView titleView;
   private TextView messageView;
   private DatePicker datePicker;
   private Date startDate;

   public DatePickDialog(Context context) {
      super(context);
   }

   //年份范围：开始日期前后各yearLimt年
   public void setYearLimt(int yearLimt) {
      this.yearLimt = yearLimt;
   }

   @Override
   public void setTitle(CharSequence title) {
      this.title = title;
      if (titleView != null) {
         titleView.setText(title);
      }
   }

   /**
    * Only DateType.TYPE_YMD exists, which is what the picker shows.
    */
   public void setType(DateType type) {
      // The stored type is never read in this stub, which always shows year, month and day; the
      // library's dialog chooses its date and time columns from the type.
      this.type = type;
   }

   public void setMessageFormat(String messageFormat) {
      this.messageFormat = messageFormat;
   }

   /** The date the picker opens at (today when never set). */
   public void setStartDate(Date startDate) {
      this.startDate = startDate;
      if (datePicker != null) {
         Calendar start = Calendar.getInstance();
         start.setTime(startDate);
         limitYears(start);
         datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
      }
   }

   public void setOnSureLisener(OnSureLisener onSureLisener) {
      this.onSureLisener = onSureLisener;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      Context context = getContext();
      int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
      LinearLayout root = new LinearLayout(context);
      root.setOrientation(LinearLayout.VERTICAL);
      root.setPadding(pad, pad, pad, pad);

      titleView = new TextView(context);
      titleView.setText(title);
      titleView.setTextSize(18);
      titleView.setGravity(Gravity.CENTER);
      root.addView(titleView);

      datePicker = new DatePicker(context);
      Calendar start = Calendar.getInstance();
      if (startDate != null) {
         start.setTime(startDate);
      }
      limitYears(start);
      datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
         @Override
         public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            showMessage();
         }
      });
      root.addView(datePicker);

      messageView = new TextView(context);
      messageView.setGravity(Gravity.CENTER);
      root.addView(messageView);
      showMessage();

      LinearLayout buttons = new LinearLayout(context);
      buttons.setOrientation(LinearLayout.HORIZONTAL);
      Button cancel = new Button(context);
      cancel.setText("取消");
      cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
      Button sure = new Button(context);
      sure.setText("确定");
      sure.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (onSureLisener != null) {
               onSureLisener.onSure(getSelectDate());
            }
            dismiss();
         }
      });
      buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
      root.addView(buttons);
      setContentView(root);
   }

   private void limitYears(Calendar start) {
      Calendar min = Calendar.getInstance();
      min.set(start.get(Calendar.YEAR) - yearLimt, Calendar.JANUARY, 1);
      Calendar max = Calendar.getInstance();
      max.set(start.get(Calendar.YEAR) + yearLimt, Calendar.DECEMBER, 31);
      datePicker.setMinDate(min.getTimeInMillis());
      datePicker.setMaxDate(max.getTimeInMillis());
   }

   private Date getSelectDate() {
      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
      return calendar.getTime();
   }

   private void showMessage() {
      messageView.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(getSelectDate()));
   }
}
