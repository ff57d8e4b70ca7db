// Stands in for material-intro's com.heinrichreimersoftware.materialintro.app.IntroActivity: pages its
// slides in a ViewPager (built in code) over each slide's background colour, with back and next
// buttons. A slide that can't be left holds the user on it and calls the navigation-blocked
// listeners; "next" on the last slide finishes with RESULT_OK.
package com.heinrichreimersoftware.materialintro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.heinrichreimersoftware.materialintro.slide.Slide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    public static final int BUTTON_NEXT_FUNCTION_NEXT = 1;
    public static final int BUTTON_NEXT_FUNCTION_NEXT_FINISH = 2;
    public static final int BUTTON_BACK_FUNCTION_BACK = 1;
    public static final int BUTTON_BACK_FUNCTION_SKIP = 2;

    /** Fixed, so fragments restored after a re-creation find their pager again. */
    private static final int PAGER_ID = 0x00ff1001;

    private final List<Slide> slides = new ArrayList<>();
    private final List<OnNavigationBlockedListener> navigationBlockedListeners = new ArrayList<>();
    private LinearLayout root;
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private Button buttonBack;
    private Button buttonNext;
    private boolean buttonBackVisible = true;
    private boolean buttonNextVisible = true;
    private int buttonBackFunction = BUTTON_BACK_FUNCTION_SKIP;
    private int buttonNextFunction = BUTTON_NEXT_FUNCTION_NEXT_FINISH;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public Fragment getItem(int i) {
                return slides.get(i).getFragment();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int newPosition) {
                int allowed = allowedPosition(newPosition);
                position = allowed;
                if (allowed != newPosition) {
                    // Put back once the other listeners have seen this selection.
                    pager.post(() -> pager.setCurrentItem(allowed));
                }
                update();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        buttonBack = new Button(this);
        // Fixed text labels here, where material-intro shows icon buttons for back, skip, next and
        // finish.
        buttonBack.setText("Atrás");
        buttonBack.setOnClickListener(v -> pager.setCurrentItem(buttonBackFunction == BUTTON_BACK_FUNCTION_SKIP ? slides.size() - 1 : position - 1));
        buttonNext = new Button(this);
        buttonNext.setText("Siguiente");
        buttonNext.setOnClickListener(v -> next());
        bar.addView(buttonBack, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(buttonNext, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        setContentView(root);
    }

    /** The furthest slide towards target that the slides in between let the user reach. */
    private int allowedPosition(int target) {
        int step = target > position ? 1 : -1;
        for (int i = position; i != target; i += step) {
            Slide slide = slides.get(i);
            if (step > 0 ? !slide.canGoForward() : !slide.canGoBackward()) {
                for (OnNavigationBlockedListener listener : navigationBlockedListeners) {
                    listener.onNavigationBlocked(i, step > 0 ? OnNavigationBlockedListener.DIRECTION_FORWARD : OnNavigationBlockedListener.DIRECTION_BACKWARD);
                }
                return i;
            }
        }
        return target;
    }

    private void next() {
        if (position < slides.size() - 1) {
            pager.setCurrentItem(position + 1);
        } else if (buttonNextFunction == BUTTON_NEXT_FUNCTION_NEXT_FINISH && allowedPosition(slides.size()) == slides.size()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void update() {
        int last = slides.size() - 1;
        boolean backUseful = buttonBackFunction == BUTTON_BACK_FUNCTION_SKIP ? position < last : position > 0;
        buttonBack.setVisibility(buttonBackVisible && backUseful ? View.VISIBLE : View.INVISIBLE);
        boolean nextUseful = position < last || buttonNextFunction == BUTTON_NEXT_FUNCTION_NEXT_FINISH;
        buttonNext.setVisibility(buttonNextVisible && nextUseful ? View.VISIBLE : View.INVISIBLE);
        if (position <= last) {
            Slide slide = slides.get(position);
            // Colours change all at once when a page is selected, whereas material-intro blends
            // the two slides' colours while the pager scrolls.
            if (slide.getBackground() != 0) {
                root.setBackgroundColor(ContextCompat.getColor(this, slide.getBackground()));
            }
            if (slide.getBackgroundDark() != 0) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.getBackgroundDark()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (position > 0) {
            pager.setCurrentItem(position - 1);
        } else {
            super.onBackPressed();
        }
    }

    public boolean addSlide(Slide slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        update();
        return true;
    }

    public Slide getSlide(int position) {
        return slides.get(position);
    }

    public int getCurrentSlidePosition() {
        return position;
    }

    public void setFullscreen(boolean fullscreen) {
        getWindow().getDecorView().setSystemUiVisibility(fullscreen
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0);
    }

    /** Paging keeps the ViewPager's own scroll speed. */
    public void setPageScrollDuration(long duration) {
    }

    public void setButtonBackVisible(boolean visible) {
        buttonBackVisible = visible;
        update();
    }

    public void setButtonBackFunction(int function) {
        buttonBackFunction = function;
        update();
    }

    public void setButtonNextVisible(boolean visible) {
        buttonNextVisible = visible;
        update();
    }

    public void setButtonNextFunction(int function) {
        buttonNextFunction = function;
        update();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void addOnNavigationBlockedListener(OnNavigationBlockedListener listener) {
        navigationBlockedListeners.add(listener);
    }
}
