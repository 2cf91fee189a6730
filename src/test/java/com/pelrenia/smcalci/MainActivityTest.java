/*
 * Drives the calculator screen by clicking its keys, which it finds by their view tags, and checks
 * the input line, the live result line and the tax lines after each key sequence. The tests cover
 * operator precedence, brackets with an implied multiply, repeated operands, number formatting in
 * a comma locale, switching to the interest screen, the quit dialog on back, and the in-app update
 * check. Each test builds a fresh MainActivity in start. The update tests idle the main looper
 * first, so work queued while the activity was created has finished before anything is asserted.
 */
package com.pelrenia.smcalci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each string must equal a key's tag exactly, such as "x" for multiply or "( )" for the
     * bracket key; an unknown tag makes findViewWithTag return null and the click throw a
     * NullPointerException.
     */
    private void press(String... keys) {
        for (String key : keys) {
            activity.getWindow().getDecorView().findViewWithTag(key).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * textView holds the typed expression and textView2 the live result.
     */
    private void assertShown(String input, String result) {
        assertEquals(input, text(R.id.textView));
        assertEquals(result, text(R.id.textView2));
    }

    @Test
    public void keysShowLiveResultThenEqualsAndClear() {
        press("7", "x", "8");
        // The result updates after every key, before equals is pressed.
        assertShown("7x8", "56");
        press("=");
        // Equals moves the result into the input line and empties the result line.
        assertShown("56", "");
        press("C");
        assertShown("", "");
    }

    @Test
    public void percentKeyTakesAHundredth() {
        // 200 x 10% = 200 x 0.1 = 20.
        press("2", "0", "0", "x", "1", "0", "%");
        assertEquals("20", text(R.id.textView2));
    }

    @Test
    public void backspaceImageRemovesLastCharacterAndSolvesAgain() {
        press("7", "x", "8", "5");
        activity.findViewById(R.id.imageView3).performClick();
        assertShown("7x8", "56");
    }

    @Test
    public void taxKeysAddOrTakeOutGstAndHideOnNextKey() {
        // Adding 18% to 100 puts 118 in the input line, shows 18 as IGST and splits it 9 and 9
        // between SGST and CGST.
        press("1", "0", "0", "+18%");
        assertEquals("118", text(R.id.textView));
        assertEquals("IGST = 18", text(R.id.textView4));
        // The regex allows one or more spaces between the two halves of the line.
        assertTrue(text(R.id.textView3).matches("SGST = 9 +CGST = 9"));
        // Taking 18% out of 118 gives 118 / 1.18 = 100, while the tax line still shows 18.
        press("-18%");
        assertEquals("100", text(R.id.textView));
        assertEquals("IGST = 18", text(R.id.textView4));
        // Any ordinary key after a tax key hides both tax lines.
        press("5");
        assertEquals(View.GONE, activity.findViewById(R.id.textView4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textView3).getVisibility());
    }

    @Test
    public void signsOrderBracketsAndRepeatedOperandsSolveRight() {
        press("2", "-", "5");
        // 2 - 5 = -3, so a leading minus must carry into later sums.
        assertEquals("-3", text(R.id.textView2));
        // Repeated equals keep -3 rather than applying the last operation again.
        press("=", "=", "x", "2");
        assertShown("-3x2", "-6");
        // The negative result carries into the next sum: -3 - 2 = -5, and below, -3 + 5 = 2.
        press("C", "2", "-", "5", "=", "-", "2");
        assertEquals("-5", text(R.id.textView2));
        press("C", "2", "-", "5", "=", "+", "5");
        assertEquals("2", text(R.id.textView2));
        // The input is -3+5, which is four characters, so the fifth backspace runs on an empty
        // line and must leave both lines empty.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.imageView3).performClick();
        }
        assertShown("", "");
        // Operators of equal precedence go left to right: (10 - 2) + 3 = 11, not 10 - (2 + 3) = 5.
        press("1", "0", "-", "2", "+", "3");
        assertEquals("11", text(R.id.textView2));
        // The bracket key after a number opens a bracket with an implied multiply, and a second
        // press closes it: 2x(3+4) = 14.
        press("C", "2", "( )", "3", "+", "4", "( )");
        assertEquals("14", text(R.id.textView2));
        press("=");
        assertEquals("14", text(R.id.textView));
        // Multiplication binds tighter inside the bracket: 2x(3+4x5)+1 = 2x23+1 = 47.
        press("C", "2", "( )", "3", "+", "4", "x", "5", "( )", "+", "1");
        assertEquals("47", text(R.id.textView2));
        // Multi-digit operands after an operator: 1x2 + 21x2 = 2 + 42 = 44.
        press("C", "1", "x", "2", "+", "2", "1", "x", "2");
        assertEquals("44", text(R.id.textView2));
        // Two bracket presses in a row close one group and open the next with an x between them:
        // 3+2x(-2)x(-2) = 11.
        press("C", "3", "+", "2", "( )", "1", "-", "3", "( )", "( )", "1", "-", "3", "( )");
        assertShown("3+2x(1-3)x(1-3)", "11");
        // Deleting the bracket just opened must leave nothing that upsets the later input, which
        // ends as 5+3x(2) = 11.
        press("C", "5", "( )");
        activity.findViewById(R.id.imageView3).performClick();
        press("+", "3", "( )", "2", "( )");
        assertShown("5+3x(2)", "11");
    }

    @Test
    public void secondDotIsIgnoredAndTinyOrHugeValuesStayReadable() {
        // A second dot within one number is dropped, so 1.5 stays a single operand.
        press("1", ".", "5", ".", "+", "1");
        assertShown("1.5+1", "2.5");
        press("C", "1", "/", "2", "0", "0", "0");
        // 1/2000 must read 0.0005, not the 5.0E-4 that Double.toString would give.
        assertEquals("0.0005", text(R.id.textView2));
        press("+", "1");
        assertEquals("1.0005", text(R.id.textView2));
        press("C", "5", "0", "0", "0", "x", "2", "0", "0", "0", "+", "1");
        // 5000x2000+1 must read 10000001, not 1.0000001E7.
        assertEquals("10000001", text(R.id.textView2));
    }

    @Test
    public void resultsKeepADotInACommaLocale() {
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as its decimal separator, so default-locale formatting
        // would print 2,5; the finally block restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            press("5", "/", "2", "=", "+", "1");
            assertShown("2.5+1", "3.5");
            // 101 plus 5% is 106.05, and taking 5% out divides by 1.05 back to 101, with a dot
            // throughout.
            press("C", "1", "0", "1", "+5%", "-5%");
            assertEquals("101", text(R.id.textView));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void imagesSwitchBetweenTheTwoScreens() {
        activity.findViewById(R.id.imageView4).performClick();
        // getNextStartedActivity returns the intent the click started, and the calculator must
        // also finish itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Interest_calculator.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The interest screen is built from that same intent, as the system would start it.
        Activity interest = Robolectric.buildActivity(Interest_calculator.class, intent).setup().get();
        interest.findViewById(R.id.imageView).performClick();
        intent = shadowOf(interest).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(interest.isFinishing());
    }

    @Test
    public void backOnEitherScreenAsksBeforeQuitting() {
        Activity interest = Robolectric.buildActivity(Interest_calculator.class).setup().get();
        // The same quit dialog flow is checked on both screens.
        for (Activity screen : new Activity[] {activity, interest}) {
            screen.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Do you want to quit",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The negative button must only dismiss the dialog.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(screen.isFinishing());

            screen.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void updateCheckWithoutPlayStoreStartsNoFlow() {
        // With the real update factory and no Play Store in the test environment, no activity for
        // result has been started once queued work runs, and the screen keeps running.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isFinishing());
    }

    /** Hands MainActivity the library's own fake update manager, with an update available. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowAppUpdateManagerFactory {
        /**
         * Static so the test can reach the fake that MainActivity got from the factory during
         * setup.
         */
        static FakeAppUpdateManager fake;

        @Implementation
        public static AppUpdateManager create(Context context) {
            fake = new FakeAppUpdateManager(context);
            // The fake reports an update as available, which the test expects to trigger the
            // immediate flow.
            fake.setUpdateAvailable(2);
            return fake;
        }
    }

    @Test
    @Config(shadows = ShadowAppUpdateManagerFactory.class,
            instrumentedPackages = "com.google.android.play.core.appupdate")
    public void availableUpdateStartsImmediateFlow() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAppUpdateManagerFactory.fake.isImmediateFlowVisible());
        // Delivers a cancelled result, as if the user left the update flow; the toast text is
        // compared exactly, including its trailing space.
        activity.onActivityResult(11, Activity.RESULT_CANCELED, null);
        assertEquals("Start Download ", ShadowToast.getTextOfLatestToast());
    }
}
