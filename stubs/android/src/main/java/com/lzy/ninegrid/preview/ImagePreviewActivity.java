/*
 * Pages are plain ImageViews made per position, with no pinch zoom and no enter or exit animation,
 * where the library's preview uses zoomable views and animates from the tapped thumbnail.
 */
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;

import java.util.List;

/**
 * Stand-in for NineGridView's ImagePreviewActivity: no registry serves its support-library build.
 * Shows the images of the IMAGE_INFO list (a Serializable List of ImageInfo) full screen in a
 * ViewPager, starting at CURRENT_ITEM, with an "n/total" line on top; tapping an image closes it.
 * Views are built in code.
 */
public class ImagePreviewActivity extends Activity {

   public static final String IMAGE_INFO = "IMAGE_INFO";
   public static final String CURRENT_ITEM = "CURRENT_ITEM";

   private List<ImageInfo> imageInfo;
   private TextView tvPager;

   @Override
   @SuppressWarnings("unchecked")
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
      int currentItem = getIntent().getIntExtra(CURRENT_ITEM, 0);

      FrameLayout root = new FrameLayout(this);
      root.setBackgroundColor(Color.BLACK);
      ViewPager viewPager = new ViewPager(this);
      root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      tvPager = new TextView(this);
      tvPager.setTextColor(Color.WHITE);
      tvPager.setTextSize(16);
      int pad = (int) (24 * getResources().getDisplayMetrics().density);
      tvPager.setPadding(0, pad, 0, 0);
      root.addView(tvPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
      setContentView(root);

      viewPager.setAdapter(new PagerAdapter() {
         @Override
         public int getCount() {
            return imageInfo.size();
         }

         @Override
         public boolean isViewFromObject(View view, Object object) {
            return view == object;
         }

         @Override
         public Object instantiateItem(ViewGroup container, int position) {
            ImageInfo info = imageInfo.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = info.getBigImageUrl() != null ? info.getBigImageUrl() : info.getThumbnailUrl();
            // Images load through Glide directly, not through the image loader set on NineGridView
            // as in the library.
            Glide.with(ImagePreviewActivity.this).load(url).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  finish();
               }
            });
            container.addView(imageView);
            return imageView;
         }

         @Override
         public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
         }
      });
      viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
         @Override
         public void onPageSelected(int position) {
            showPager(position);
         }
      });
      viewPager.setCurrentItem(currentItem, false);
      showPager(currentItem);
   }

   private void showPager(int position) {
      tvPager.setText((position + 1) + "/" + imageInfo.size());
   }

   @Override
   public void finish() {
      super.finish();
      overridePendingTransition(0, 0);
   }
}
