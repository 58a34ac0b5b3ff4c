/*
 * Builds a swipeable intro from image resources supplied by a subclass, turning each resource into
 * a stretched ImageView that GuidePagerAdapter hands to the ViewPager. Each page change slides a
 * dot indicator by a pixel step measured before drawing. It also posts delayed Handler messages
 * that show the open button on the last page and hide it again when leaving that page.
 * getGuideImageRes is called again on every page change, so it must keep returning an array of the
 * same length.
 */
package com.elterel.finhelpers.base.client.business.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.elterel.finhelpers.base.R;

import java.util.ArrayList;
import java.util.List;

public abstract  class AbsGuidePagerAcvitity extends Activity {

    /**
     * Message codes for handler: reaching the last page shows the open button, and leaving the
     * last page hides it.
     */
    private static final int TO_THE_END = 0;
    private static final int LEAVE_FROM_END = 1;
    private List<View> guides = new ArrayList<View>();
    private ImageView open;
    /**
     * Index of the previously selected page; moveCursorTo uses it as the animation start, and
     * onPageSelected uses it to detect leaving the last page.
     */
    private int curPos = 0;
    /**
     * Pixel distance between adjacent dots (off-dot width plus 5); it stays 0 until the first
     * pre-draw pass sets it.
     */
    private int offset;
    private ViewPager pager;
    private ImageView curDot;

    /**
     * Runs on the main thread, so the posted messages can change the open button's visibility
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TO_THE_END)
                open.setVisibility(View.VISIBLE);
            else if (msg.what == LEAVE_FROM_END)
                open.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in initView, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        setContentView(R.layout.guide_main);

        int[] ids = getGuideImageRes();
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(ids[i]);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            iv.setLayoutParams(params);
            // FIT_XY together with FILL_PARENT stretches each image to fill the whole page,
            // ignoring its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            guides.add(iv);
        }

        open = (ImageView) findViewById(R.id.guide_open);
        open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpToLoginPage();
            }
        });
        curDot = (ImageView) findViewById(R.id.guide_cur_dot);
        final ImageView curDotOff = (ImageView) findViewById(R.id.guide_cur_dot_off);
        // onPreDraw fires before every draw, so offset is recomputed whenever the dot row is
        // drawn; returning true lets that draw continue.
        curDot.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        offset = curDotOff.getWidth() + 5;
                        return true;
                    }
                });

        GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
        pager = (ViewPager) findViewById(R.id.guide_content_pager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {

                int[] ids = getGuideImageRes();
                // Must run before curPos is updated, because the animation starts from the old
                // position.
                moveCursorTo(pos);
                // Example with 4 images: selecting page 3 shows the button after 500 ms; then
                // moving to page 2 finds curPos still 3, so the button is hidden after 100 ms.
                if (pos == ids.length - 1) {
                    handler.sendEmptyMessageDelayed(TO_THE_END, 500);
                }else if (curPos == ids.length - 1) {
                    handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
                }
                curPos = pos;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Example: with offset 20, going from page 1 to page 2 slides the dot from x=20 to x=40 over
     * 300 ms; fillAfter keeps it drawn at 40, since the animation does not move the view's layout.
     */
    private void moveCursorTo(int toPos) {
        TranslateAnimation anim = new TranslateAnimation(offset * curPos, offset
                * toPos, 0, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        curDot.startAnimation(anim);
    }

    /**
     * Called when the open button on the last page is tapped.
     */
    protected abstract void jumpToLoginPage();

    /**
     * Image resource ids, one guide page per entry, in order.
     */
    protected abstract int[] getGuideImageRes();
}
