/*
 * Robolectric tests of CalcListTips in its two modes. Onboarding comes from the editor's first
 * start or its repeat menu item: three pages, a Skip button, and a final Start that opens the
 * editor. Info tips come from the info menu item: five pages, a Dismiss button, and Finish that
 * just closes. state condenses page count, checked radio and left button text into one string so
 * each step is checked with one comparison. Every click is followed by settle, so pager scrolls
 * have ended before state is read.
 */
package com.torvoria.calculatorapp.tips;

import static com.torvoria.calculatorapp.list_calc.EditorScreen.follow;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.open;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.prefs;
import static com.torvoria.calculatorapp.list_calc.EditorScreen.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.calculatorapp.R;
import com.torvoria.calculatorapp.list_calc.ListCalcActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalcListTipsTest {

    /** Lets the pager scroll and settle. */
    private static void settle() {
        // Advances the main looper's clock by two seconds, running the scroll steps scheduled in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(CalcListTips tips, int id) {
        tips.findViewById(id).performClick();
        settle();
    }

    /** Page count, checked radio and the left button: "3 radioFive Next". */
    private static String state(CalcListTips tips) {
        RecyclerView pages = tips.findViewById(R.id.modeRecyclerView);
        // With no radio checked this is -1 and the name lookup below throws, so each state check
        // needs a checked radio.
        int radio = ((RadioGroup) tips.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
        return pages.getAdapter().getItemCount() + " " + tips.getResources().getResourceEntryName(radio) + " "
                + ((TextView) tips.findViewById(R.id.leftButton)).getText();
    }

    /** The editor's first start (no calculation, onboarding not done) hands over to the onboarding. */
    private static CalcListTips firstStart() {
        // Only create is run: with no calculation and onboarding not done, the editor already
        // finishes there.
        ListCalcActivity editor = Robolectric.buildActivity(ListCalcActivity.class).create().get();
        assertTrue(editor.isFinishing());
        CalcListTips tips = follow(editor, CalcListTips.class);
        // The Skip label marks onboarding mode; the info tips show Dismiss.
        assertEquals("Skip", ((TextView) tips.findViewById(R.id.rightButton)).getText().toString());
        return tips;
    }

    private static CalcListTips fromEditorMenu(int itemId) {
        // Opening a stored calculation avoids the first-start handover, so the menu item is what
        // starts the tips.
        ListCalcActivity editor = open(store("Home", "Flat", "+500 Rent")).activity;
        shadowOf(editor).clickMenuItem(itemId);
        return follow(editor, CalcListTips.class);
    }

    @Test
    public void onboardingPagesLeadToTheEditorOnANewCalculationOnce() {
        CalcListTips tips = firstStart();
        // Onboarding starts on radioFour and goes Four, Five, One, the left button reading Start
        // on the last page; radioTwo stays hidden.
        assertEquals("3 radioFour Next", state(tips));
        assertEquals(View.GONE, tips.findViewById(R.id.radioTwo).getVisibility());
        click(tips, R.id.leftButton);
        assertEquals("3 radioFive Next", state(tips));
        click(tips, R.id.leftButton);
        assertEquals("3 radioOne Start", state(tips));
        click(tips, R.id.leftButton);
        assertTrue(tips.isFinishing());

        ListCalcActivity editor = follow(tips, ListCalcActivity.class);
        assertFalse(editor.isFinishing());
        // An empty name means the editor opened on a new calculation.
        assertEquals("", ((TextView) editor.findViewById(R.id.list_calc_name)).getText().toString());
        // No further start, with the stored flag set, means onboarding is not shown again.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(prefs().getBoolean("alreadyBoarded2", false));
    }

    @Test
    public void skippingOnboardingStartsTheEditor() {
        CalcListTips tips = firstStart();
        click(tips, R.id.rightButton);
        assertTrue(tips.isFinishing());
        assertFalse(follow(tips, ListCalcActivity.class).isFinishing());
    }

    @Test
    public void infoMenuShowsTheTipsToSwipeAndPickByRadio() {
        CalcListTips tips = fromEditorMenu(R.id.menu_action_info);
        // Info mode has five pages and also opens on radioFour.
        assertEquals("5 radioFour Next", state(tips));
        assertEquals("Dismiss", ((TextView) tips.findViewById(R.id.rightButton)).getText().toString());

        RecyclerView pages = tips.findViewById(R.id.modeRecyclerView);
        long t = SystemClock.uptimeMillis();
        // A left swipe: down at x 300, then ten moves of 25 px every 10 ms reaching x 50, then up
        // at 110 ms, which moves the pager one page on.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 25, 100, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 100, 0));
        settle();
        assertEquals("5 radioFive Next", state(tips));

        click(tips, R.id.radioThree);
        // Picking radioThree jumps straight to its page, where the left button reads Finish.
        assertEquals("5 radioThree Finish", state(tips));
        click(tips, R.id.leftButton);
        assertTrue(tips.isFinishing());
        // The tips close without starting anything, returning to the editor beneath.
        assertNull(shadowOf(tips).getNextStartedActivity());
    }

    @Test
    public void dismissClosesTheTips() {
        CalcListTips tips = fromEditorMenu(R.id.menu_action_info);
        click(tips, R.id.rightButton);
        assertTrue(tips.isFinishing());
        assertNull(shadowOf(tips).getNextStartedActivity());
    }

    @Test
    public void repeatOnboardingMenuShowsTheOnboardingAgain() {
        CalcListTips tips = fromEditorMenu(R.id.menu_action_repeat_boarding);
        // The repeat menu item opens onboarding mode again, with its three pages.
        assertEquals("3 radioFour Next", state(tips));
        click(tips, R.id.rightButton);
        assertTrue(tips.isFinishing());
        follow(tips, ListCalcActivity.class);
    }

    @Test
    public void iconsFollowTheSelectedTheme() {
        CalcListTips light = fromEditorMenu(R.id.menu_action_info);
        // The light screen is opened before the theme is changed, so the two screens are built
        // under different themes.
        prefs().edit().putInt("selectedTheme", 1).commit();
        CalcListTips dark = fromEditorMenu(R.id.menu_action_info);
        assertEquals(ContextCompat.getColor(light, R.color.tipOneIconColor), iconColor(light));
        assertEquals(ContextCompat.getColor(dark, R.color.tipOneIconAltColor), iconColor(dark));
    }

    private static int iconColor(CalcListTips tips) {
        RecyclerView pages = tips.findViewById(R.id.modeRecyclerView);
        ImageView icon = pages.getChildAt(0).findViewById(R.id.tipIcon);
        // The icon drawable must be a GradientDrawable; its colour is read as the default colour
        // of its colour state list.
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }
}
