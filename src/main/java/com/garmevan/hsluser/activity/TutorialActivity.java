/*
 * Steps through a fixed sequence of full-screen tutorial images, moving on with each tap on the
 * image and closing after the last one. The screen height read in initViews chooses between two
 * sets of drawables. The four listed heights use the plain set, and initViews also sets that set's
 * first image. Any other height uses the "_new" set, and initViews sets no image for it.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.ImageView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

public class TutorialActivity extends BaseActivity {


    /**
     * Number of the image now shown, starting at 1. Taps at steps 1 to 4 show images 2 to 5, and
     * the tap at step 5 closes the screen, so five images are shown in all.
     */
    private int step = 1;
    private int screenHeight;
    private ImageView tutorialImage;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView:
                    showNextPage();
                    break;
            }
        }
    };
    private void showNextPage() {
        // This list of heights must match the one in initViews, or the first image and the
        // following ones would come from different sets.
        if(screenHeight==1920||screenHeight==1280||screenHeight==800||screenHeight==1776) {
            switch (step) {
                case 1:
                    tutorialImage.setImageResource(R.drawable.ic_tutorial2);
                    break;
                case 2:
                    tutorialImage.setImageResource(R.drawable.ic_tutorial3);
                    break;
                case 3:
                    tutorialImage.setImageResource(R.drawable.ic_tutorial4);
                    break;
                case 4:
                    tutorialImage.setImageResource(R.drawable.ic_tutorial5);
                    break;
                case 5:
                    // Resets to 0 and returns without incrementing. A later tap would fall into
                    // default and do nothing.
                    step = 0;
                    finish();
                    return;
                default:
                    return;
            }
        }else{
            switch (step) {
                case 1:
                    tutorialImage.setImageResource(R.drawable.ic_tutorial2_new);
                    break;
                case 2:
                    tutorialImage.setImageResource(R.drawable.ic_tutorial3_new);
                    break;
                case 3:
                    tutorialImage.setImageResource(R.drawable.ic_tutorial4_new);
                    break;
                case 4:
                    tutorialImage.setImageResource(R.drawable.ic_tutorial5_new);
                    break;
                case 5:
                    step = 0;
                    finish();
                    return;
                default:
                    return;
            }
        }
        // Reached only after a new image has been set, because case 5 and default both return
        // early.
        step++;


    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected void initViews() {
        tutorialImage =findViewById(R.id.imageView);
        // Read once here. showNextPage uses the stored value and does not measure the screen
        // again.
        screenHeight = ViewUtils.getScreenHeight();
        LogUtil.logInfo("--screenHeight--",String.valueOf(screenHeight));
        if(screenHeight==1920||screenHeight==1280||screenHeight==800||screenHeight==1776) {
            tutorialImage.setImageResource(R.drawable.ic_tutorial);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        tutorialImage.setOnClickListener(clickListener);
    }
}
