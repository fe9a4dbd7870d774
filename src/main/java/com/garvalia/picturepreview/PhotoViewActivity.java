/*
 * Shows the images in the urls string list extra as swipeable pages. The ViewPager's adapter
 * builds an ImageView for each position on demand, has Glide load that position's address into it,
 * and removes the view when the pager drops the page. The list is read once in onCreate and
 * captured by the adapter, so its size fixes the page count.
 */
package com.garvalia.picturepreview;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvalia.R;
import com.garvalia.base.BaseActivity;

import java.util.ArrayList;

/**
 * 图片预览，左右滑动切换
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // Declared final so the anonymous adapter can capture it. The extra must be present,
        // because getCount calls size on it.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoViewActivity.this);
                // Glide loads in the background, bound to this activity's lifecycle, and fills the
                // view when the image arrives.
                Glide.with(PhotoViewActivity.this).load(urls.get(position)).into(imageView);
                // The pager does not add the page itself, so the view must be attached to the
                // container here.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView from instantiateItem, so pages swiped far away leave the
                // container.
                container.removeView((View) object);
            }
        });
    }
}
