/*
 * Drives the league help slides under Robolectric. The help button on the main screen must start
 * LigaIntroActivity, and that same intent is then used to build the intro. For each slide the test
 * checks the position and that its title is visible, then clicks "Siguiente". After the last click
 * the intro must be finishing with RESULT_OK. The find helper searches the live view tree by exact
 * text.
 */
package torraria.rapbattle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The league help slides, opened from the Explore tab, paged with "next" until they close. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LigaIntroActivityTest {

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null. Callers dereference the result, so a missing label fails the test with a
     * NullPointerException.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pagesThroughSlides() {
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        main.findViewById(R.id.ivBtnAyuda).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LigaIntroActivity.class.getName(), intent.getComponent().getClassName());

        LigaIntroActivity intro = Robolectric.buildActivity(LigaIntroActivity.class, intent).setup().get();
        String[] titles = {"Tu freestyle", "Liga mensual", "Ranking general"};
        for (int slide = 0; slide < titles.length; slide++) {
            // Lets the pager settle after the previous click before the slide position is read.
            ShadowLooper.idleMainLooper();
            assertEquals(slide, intro.getCurrentSlidePosition());
            assertTrue(find(intro.getSlide(slide).getFragment().requireView(), titles[slide]).isShown());
            find(intro.getWindow().getDecorView(), "Siguiente").performClick();
        }
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
    }
}
