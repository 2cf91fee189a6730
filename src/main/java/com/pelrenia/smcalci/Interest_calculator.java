/*
 * Computes simple or compound interest on an amount between two picked dates and shows the
 * principal, interest, total and the span in years, months and days. onCreate finds the views,
 * fills both spinners and attaches every listener. The spinner listeners store their choices in
 * selectedRateType and selectedCompounding, which calculateResult reads along with the text fields
 * and date labels. radioChecked shows or hides the compounding controls, and calculateResult picks
 * the formula from that visibility. Until a date is picked, each date label holds the placeholder
 * dateFormat, which is how a missing date is detected.
 */
package com.pelrenia.smcalci;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public class Interest_calculator extends AppCompatActivity {
    private EditText amount,interestRate;
    private Spinner interestType,compoundRate;
    private ConstraintLayout sp2,resultShower;
    private RadioGroup radioGroup;
    private TextView date1,date2,compoundInterval;
    private TextView principleAmount,interestAmount,totalAmount,timePeriod;
    private DatePickerDialog.OnDateSetListener dateSetListener1,dateSetListener2;
    /**
     * Placeholder text put in both date labels when no date is chosen; calculateResult treats a
     * label equal to it as missing. It is not the pattern used to parse dates, which is
     * "dd/MM/yyyy".
     */
    public static final String dateFormat="dd/mm/yyyy";
    /**
     * Labels last chosen in the two spinners, written by their listeners. Both start empty, and
     * calculateResult then treats them like the first entries: rupees, and compounding once a
     * year.
     */
    private String selectedRateType,selectedCompounding;
    private Animation button_animation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_calculator);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        selectedRateType="";
        selectedCompounding="";

        radioGroup = findViewById(R.id.radioGroup);
        amount = findViewById(R.id.enteredAmount);
        interestRate = findViewById(R.id.interestRate);
        interestType = findViewById(R.id.spinnerMain);

        compoundRate = findViewById(R.id.spinner2main);
        sp2 = findViewById(R.id.spinner2);

        ConstraintLayout pickDate1 = findViewById(R.id.dateChanger1);
        ConstraintLayout pickDate2 = findViewById(R.id.dateChanger2);
        resultShower = findViewById(R.id.resultShower);
        Button clear = findViewById(R.id.clearField);
        Button calculateInterest = findViewById(R.id.calculateInterest);

        principleAmount = findViewById(R.id.principleAmount);
        interestAmount = findViewById(R.id.interestAmount);
        totalAmount = findViewById(R.id.totalAmountAfterInterest);

        timePeriod = findViewById(R.id.timePeriod);
        date1 = findViewById(R.id.toDate1);
        date2 = findViewById(R.id.toDate2);
        compoundInterval = findViewById(R.id.compoundRate);
        ImageView gotoMainMenu =findViewById(R.id.imageView);

        // One animation is shared by every button, and each click starts it on the tapped view
        // before running its action.
        button_animation = AnimationUtils.loadAnimation(Interest_calculator.this,R.anim.up_animation);


        // The entry strings are compared literally in calculateResult ("%(percentage)", "Half
        // Yearly", "Quarterly", "Monthly"), so renaming an entry here changes the result.
        List<String> rateType = new ArrayList<>();
        rateType.add("rupees");
        rateType.add("%(percentage)");
        List<String> compoundRateType = new ArrayList<>();
        compoundRateType.add("Yearly");
        compoundRateType.add("Half Yearly");
        compoundRateType.add("Quarterly");
        compoundRateType.add("Monthly");
        ArrayAdapter<String> dataAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,rateType);
        ArrayAdapter<String> comAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,compoundRateType);
        interestType.setAdapter(dataAdapter);
        compoundRate.setAdapter(comAdapter);
        calculateInterest.setOnClickListener(v -> {
            v.startAnimation(button_animation);
            closeKeyboard();
            calculateResult();
        });
        // Setting the adapters again returns each spinner to its first entry, so the rate type and
        // compounding start over along with the text fields and dates.
        clear.setOnClickListener(v -> {
            v.startAnimation(button_animation);
            amount.setText("");
            interestRate.setText("");
            date2.setText(dateFormat);
            date1.setText(dateFormat);
            interestType.setAdapter(dataAdapter);
            compoundRate.setAdapter(comAdapter);
            resultShower.setVisibility(View.GONE);
            closeKeyboard();
        });

        gotoMainMenu.setOnClickListener(v -> {
            v.startAnimation(button_animation);
            startActivity(new Intent(Interest_calculator.this, MainActivity.class));
            finish();
        });

        interestType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
             selectedRateType = String.valueOf(interestType.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
             selectedRateType="rupees";
            }
        });
        compoundRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCompounding = String.valueOf(compoundRate.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedCompounding="Yearly";
            }
        });

        //date picker section
        Calendar cal = Calendar.getInstance();
        // The date is read once in onCreate, so both pickers open on the day this screen was
        // created.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The lambda reads dateSetListener1 when clicked, not when it is built, so assigning the
        // listeners further down still works: onCreate finishes before any click can happen.
        pickDate1.setOnClickListener(v -> {
            DatePickerDialog dialog = new DatePickerDialog(
                    Interest_calculator.this,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    dateSetListener1,
                    year, month, day);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });

        pickDate2.setOnClickListener(v -> {
            DatePickerDialog dialog = new DatePickerDialog(
                    Interest_calculator.this,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    dateSetListener2,
                    year, month, day);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });

        dateSetListener1 = (view, year1, month1, day1) ->
        {
            // The picker counts months from 0, so one is added; picking day 5 of March gives
            // month1 2 and a label starting "5/3/". Days and months are not zero-padded, and the
            // "dd/MM/yyyy" parser in calculateResult still reads single digits.
            month1 = month1 + 1;
            String d = day1 + "/" + month1 + "/" + year1;
            date1.setText(d);
            // Clears the "Field required" mark that calculateResult may have set on this label.
            date1.setError(null);
        };
        dateSetListener2 = (view, year12, month12, day12) ->
        {
            month12 = month12 + 1;
            String d = day12 + "/" + month12 + "/" + year12;
            date2.setText(d);
            date2.setError(null);
        };
    }

    /**
     * Checks run in order, and only the first missing input is reported: start date, then end
     * date, then amount, then rate. Date errors are marked on the label; missing numbers show a
     * toast.
     */
    private void calculateResult() {
        String amtPayable = amount.getText().toString().trim();
        String interest_rate = interestRate.getText().toString().trim();
        String startDate = date1.getText().toString();
        String endDate = date2.getText().toString();
        if (startDate.equals(dateFormat)) {
            date1.setError("Field required");
        } else if (endDate.equals(dateFormat)) {
            date2.setError("Field required");
        } else if (amtPayable.isEmpty()) {
            Toast.makeText(Interest_calculator.this, "All fields required", Toast.LENGTH_SHORT).show();
        } else if (interest_rate.isEmpty()) {
            Toast.makeText(Interest_calculator.this, "All fields required", Toast.LENGTH_SHORT).show();
        } else {
            // If parsing fails, the exception is only printed and difference stays 0. The
            // calculation still runs: simple interest comes out 0, and the compound total equals
            // the principal because any base to the power 0 is 1. The period label then keeps its
            // earlier text.
            int difference = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date dFrom = sdf.parse(startDate);
                Date dTo = sdf.parse(endDate);
                long diff = dTo.getTime() - dFrom.getTime();
                // 86,400,000 ms per day, rounded to whole days so that a daylight saving hour
                // neither drops nor adds a day. It is negative when the end date comes before the
                // start date.
                difference = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
                // The period label shows only a non-negative range. Otherwise it is cleared, so no
                // earlier period stays beside the new result.
                if ((dFrom.getTime()) <= (dTo.getTime())) {
                    // Period splits the span by the calendar into years, months and leftover days,
                    // while difference counts plain days.
                    Period period = new Period(dFrom.getTime(), dTo.getTime(), PeriodType.yearMonthDay());
                    String tme = period.getYears() + "Years " + period.getMonths() + "Months " + period.getDays() + "Days";
                    timePeriod.setText(tme);
                } else {
                    timePeriod.setText("");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A rate in rupees is rupees per 100 a month, so it counts 12 times over as a yearly
            // percentage. Anything but "%(percentage)", including the initial empty string, is the
            // first entry, rupees.
            double rate = Double.parseDouble(interest_rate) * (selectedRateType.equals("%(percentage)") ? 1 : 12);
            // The mode follows the visibility of compoundInterval, which radioChecked toggles, so
            // the layout's initial visibility decides the mode before any radio button is tapped.
            if (compoundInterval.getVisibility()==View.GONE) {//simple interest
                // Simple interest counted per day, as P * R * days / (100 * 365). For example,
                // 1000 at 10 % for 365 days gives 1000 * 10 * 365 / 36500 = 100.
                double interestAccumulated=(Double.parseDouble(amtPayable) * (rate * difference)) / 36500;
                double totalAmount1=Double.parseDouble(amtPayable)+interestAccumulated;
                // "##.###" prints at most three decimals and no grouping; for example,
                // 1103.8128906 becomes "1103.813".
                principleAmount.setText(new DecimalFormat("##.###").format(Double.parseDouble(amtPayable)));
                interestAmount.setText(new DecimalFormat("##.###").format(interestAccumulated));
                totalAmount.setText(new DecimalFormat("##.###").format(totalAmount1));
            }else{//compound interest
                // n is kept as text and parsed wherever it is used. Anything but the three named
                // choices, including "Yearly" and the initial empty string, means once a year.
                String n;
                switch(selectedCompounding){
                    case "Half Yearly":
                        n="2";
                        break;
                    case "Quarterly":
                        n="4";
                        break;
                    case"Monthly":
                        n="12";
                        break;
                    default:
                        n="1";
                }
                // The years are days / 365 as a decimal, so part of a year counts too. For example,
                // 500 days gives about 1.37 years, and Monthly then gives about 16.4 periods.
                double numOfPeriods=(difference/365.0)*Double.parseDouble(n);
                // Compound amount is P * (1 + R / (100 n)) to the power of the periods. For
                // example, 1000 at 10 % Quarterly for 365 days gives 4 periods and 1000 * 1.025^4
                // ≈ 1103.81.
                double totalAmount1=Double.parseDouble(amtPayable)*(Math.pow((1+(rate/(Double.parseDouble(n)*100))),numOfPeriods));
                // When the end date is before the start date, the periods are negative, so the
                // total falls below the principal and the interest is negative.
                double interestAccumulated=totalAmount1-Double.parseDouble(amtPayable);
                principleAmount.setText(new DecimalFormat("##.###").format(Double.parseDouble(amtPayable)));
                interestAmount.setText(new DecimalFormat("##.###").format(interestAccumulated));
                totalAmount.setText(new DecimalFormat("##.###").format(totalAmount1));
            }
           resultShower.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The passed view is not used. Only the label of the group's checked button matters, and any
     * label other than "Simple Interest" shows the compounding controls. Amount, rate and dates
     * are cleared and the result hidden, so an old result never sits beside a switched mode. The
     * spinners keep their choices.
     */
    public void radioChecked(View v) {
        String checkedLabel = ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
        if (checkedLabel.equals("Simple Interest")) {
            compoundInterval.setVisibility(View.GONE);
            sp2.setVisibility(View.GONE);
        } else {
            compoundInterval.setVisibility(View.VISIBLE);
            sp2.setVisibility(View.VISIBLE);
        }
        amount.setText("");
        interestRate.setText("");
        date2.setText(dateFormat);
        date1.setText(dateFormat);
        resultShower.setVisibility(View.GONE);
    }
    private void closeKeyboard() {
        // Hides the soft keyboard for whichever view holds focus; with no focused view there is
        // nothing to hide.
        View view=this.getCurrentFocus();
        if(view!=null){
            InputMethodManager imm=(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. The dialog cannot be cancelled, so only Yes or No
        // closes it. Yes finishes every activity in this task through finishAffinity and then runs
        // the normal back handling. No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to quit")
                .setPositiveButton("Yes", (dialog, id) -> {
                    this.finishAffinity();
                    super.onBackPressed();
                }).setNegativeButton("No", (dialog, id) -> {
            //  Action for 'NO' Button
            dialog.dismiss();
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onPause() {
        // Only the base class handling runs here.
        super.onPause();
    }
}
