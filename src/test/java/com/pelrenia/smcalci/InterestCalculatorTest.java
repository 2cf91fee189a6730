/*
 * Drives the interest calculator screen under Robolectric the way a user would: it types into the
 * amount and rate fields, picks spinner positions, sets dates through each row's date picker,
 * presses calculate, and then reads the result views. Each test gets a fresh activity from start.
 * The click, choose and pickDate helpers drain the main looper after acting, so work posted by
 * listeners has run before any assertion. enter fixes the order of input, with the rate type
 * chosen before both dates and calculate pressed last. assertResult checks that the result panel
 * is visible before comparing its three amounts.
 */
package com.pelrenia.smcalci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterestCalculatorTest {
    /**
     * Spinner positions passed to choose: RUPEES and PERCENT index the rate-type spinner, and
     * MONTHLY indexes the compounding spinner.
     */
    private static final int RUPEES = 0, PERCENT = 1, MONTHLY = 3;
    private Interest_calculator activity;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume, so its views are inflated and
        // listeners attached before any test touches them.
        activity = Robolectric.buildActivity(Interest_calculator.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Robolectric's main looper is paused, so anything the click posts runs only when it is
        // idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's date picker and sets the date d/m/yyyy in it. */
    private void pickDate(int row, String date) {
        // The date is day/month/year, so "5/3/2021" splits into [5, 3, 2021].
        String[] dmy = date.split("/");
        click(row);
        // getLatestDialog returns the most recently shown dialog, and the cast fails if clicking
        // the row did not show a DatePickerDialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so "5/3/2021" becomes updateDate(2021, 2, 5).
        dialog.updateDate(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]) - 1, Integer.parseInt(dmy[0]));
        // The positive button hands the date to the activity's listener, which is expected to fill
        // the row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enter(String amount, String rate, int rateType, String from, String to) {
        ((TextView) activity.findViewById(R.id.enteredAmount)).setText(amount);
        ((TextView) activity.findViewById(R.id.interestRate)).setText(rate);
        choose(R.id.spinnerMain, rateType);
        pickDate(R.id.dateChanger1, from);
        pickDate(R.id.dateChanger2, to);
        click(R.id.calculateInterest);
    }

    private void assertResult(String principle, String interest, String total) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultShower).getVisibility());
        assertEquals(principle, text(R.id.principleAmount));
        assertEquals(interest, text(R.id.interestAmount));
        assertEquals(total, text(R.id.totalAmountAfterInterest));
    }

    @Test
    public void simpleInterestForAYear() {
        enter("1000", "10", PERCENT, "1/1/2021", "1/1/2022");
        // 1000 at 10 percent for one whole year gives 1000 x 10 / 100 = 100 interest.
        assertResult("1000", "100", "1100");
        assertEquals("1Years 0Months 0Days", text(R.id.timePeriod));
    }

    @Test
    public void compoundInterestMonthlyForAYear() {
        click(R.id.compoundInterest);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner2).getVisibility());
        // Compounding is chosen before enter, so the compound option is already set when calculate
        // is pressed.
        choose(R.id.spinner2main, MONTHLY);
        enter("1000", "12", PERCENT, "1/1/2021", "1/1/2022");
        // Monthly compounding at 12 / 12 = 1 percent per month gives 1000 x 1.01^12 = 1126.825...,
        // and the expected text keeps three decimals.
        assertEquals("1126.825", text(R.id.totalAmountAfterInterest));
    }

    @Test
    public void compoundInterestCountsPartOfAYear() {
        click(R.id.compoundInterest);
        choose(R.id.spinner2main, MONTHLY);
        enter("1000", "12", PERCENT, "1/1/2021", "1/7/2021");
        // Six months of the same compounding are expected to give 60.999 interest, well under the
        // full year's 126.825.
        assertResult("1000", "60.999", "1060.999");
    }

    @Test
    public void rateInRupeesIsMonthlyPerHundred() {
        enter("1000", "2", RUPEES, "1/1/2021", "1/1/2022");
        // A rupee rate reads as rupees per hundred per month: 1000 / 100 x 2 x 12 months = 240.
        assertResult("1000", "240", "1240");
        // This reuses the same activity, so it also checks that a new calculation replaces the
        // earlier result.
        enter("1000", "2", PERCENT, "1/1/2021", "1/1/2022");
        assertResult("1000", "20", "1020");
    }

    @Test
    public void radioButtonsSwitchCompoundViewsAndClearInputs() {
        enter("1000", "10", PERCENT, "1/1/2021", "1/1/2022");
        // Switching to compound after a result is expected to wipe every input and hide the result
        // panel.
        click(R.id.compoundInterest);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compoundRate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner2).getVisibility());
        assertEquals("", text(R.id.enteredAmount));
        assertEquals("", text(R.id.interestRate));
        // dd/mm/yyyy is the placeholder text an empty date row shows.
        assertEquals("dd/mm/yyyy", text(R.id.toDate1));
        assertEquals("dd/mm/yyyy", text(R.id.toDate2));
        assertEquals(View.GONE, activity.findViewById(R.id.resultShower).getVisibility());
        click(R.id.simpleInterest);
        assertEquals(View.GONE, activity.findViewById(R.id.compoundRate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinner2).getVisibility());
    }

    @Test
    public void datePickersFillTheRowsAndClearTheirErrors() {
        // Calculating with no dates marks the first date row; the second row's error is checked
        // only after the first row is filled.
        click(R.id.calculateInterest);
        TextView date1 = activity.findViewById(R.id.toDate1), date2 = activity.findViewById(R.id.toDate2);
        assertEquals("Field required", date1.getError().toString());
        pickDate(R.id.dateChanger1, "5/3/2021");
        assertEquals("5/3/2021", date1.getText().toString());
        // Picking a date must clear the error left by the failed calculation.
        assertNull(date1.getError());
        click(R.id.calculateInterest);
        assertEquals("Field required", date2.getError().toString());
        pickDate(R.id.dateChanger2, "6/4/2021");
        assertEquals("6/4/2021", date2.getText().toString());
        assertNull(date2.getError());
    }

    @Test
    public void missingAmountOrRateCalculatesNothing() {
        enter("", "10", PERCENT, "1/1/2021", "1/1/2022");
        // An empty amount shows a toast instead of a result.
        assertEquals("All fields required", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees the toast from the second attempt rather than the
        // leftover one.
        ShadowToast.reset();
        enter("1000", "", PERCENT, "1/1/2021", "1/1/2022");
        assertEquals("All fields required", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.resultShower).getVisibility());
    }

    @Test
    public void clearResetsEveryField() {
        click(R.id.compoundInterest);
        choose(R.id.spinner2main, MONTHLY);
        enter("1000", "12", PERCENT, "1/1/2021", "1/1/2022");
        click(R.id.clearField);
        assertEquals("", text(R.id.enteredAmount));
        assertEquals("", text(R.id.interestRate));
        assertEquals("dd/mm/yyyy", text(R.id.toDate1));
        assertEquals("dd/mm/yyyy", text(R.id.toDate2));
        // Clear returns both spinners to position 0, which for the rate spinner is RUPEES.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerMain)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner2main)).getSelectedItemPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.resultShower).getVisibility());
    }
}
