/*
 * Runs a calculator screen that keeps the expression as text in one view and the running result in
 * a second view. Key presses reach clicked, which reads the key's tag, edits the expression and
 * calls solveEquation after most edits so the result updates while the user types. solveEquation
 * clears bracket groups one at a time through checkAndSolve. calculate reduces one operator per
 * call, and plain writes each result back as digits. The bracket counters are shared by clicked,
 * the backspace listener and solveEquation, so any edit that adds or removes a bracket must adjust
 * them.
 */
package com.pelrenia.smcalci;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

/**
 * Key views reach clicked, which dispatches on the tag text of each view, so a key's tag must
 * match one of the strings tested there.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * feed holds the expression being typed, and solution holds the live result, which the "=" key
     * copies into feed. SGST and IGST are the two tax labels: every key press hides them and only
     * the percentage keys show them.
     */
    private TextView feed , solution,SGST,IGST;
    /**
     * allNumber holds the digit key tags, and the scans in calculate also use it to test single
     * characters, where only the ten one-character entries can match. fourOperator holds the four
     * operator tags, with "x" as the multiply sign in the expression text.
     */
    private List<String> allNumber,fourOperator;
    /**
     * Same text that solveEquation tests for to mean "read the expression from feed" instead of
     * evaluating its argument.
     */
    public static final String Solve = "Solve";
    /**
     * Loaded once in onCreate and started on each pressed key.
     */
    private Animation button_animation;
    /**
     * Created on the main thread in onCreate, so posted runnables run there; startAds chains on it
     * and onDestroy clears it.
     */
    private Handler handler;
    /**
     * Request code passed to the update flow and matched again in onActivityResult.
     */
    private final int REQUEST_CODE = 11;


    /**
     * Wires the views, the backspace key and the link to the other calculator, and fills the key
     * lists that clicked and calculate depend on. It then asks the Play Core update service
     * whether an immediate update is available.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        feed = findViewById(R.id.textView);
        solution = findViewById(R.id.textView2);
        ImageView interest_cal = findViewById(R.id.imageView4);
        ImageView backspace = findViewById(R.id.imageView3);
        SGST = findViewById(R.id.textView3);
        IGST = findViewById(R.id.textView4);
        handler = new Handler();
        button_animation = AnimationUtils.loadAnimation(this, R.anim.up_animation);
        allNumber = new ArrayList<>();
        fourOperator = new ArrayList<>();



        // Digit keys and the four operator keys

        String[] allNum = {"1","2","3","4","5","6","7","8","9","0","00"};
        String[] four_operator_main = {"/","x","+","-"};
        // The lists are filled before any key can be pressed, and clicked and calculate read them
        // on every call.
        allNumber.addAll(Arrays.asList(allNum));
        fourOperator.addAll(Arrays.asList(four_operator_main));

        // Opens the interest screen and finishes this one, so the expression and bracket counters
        // are lost with this instance.
        interest_cal.setOnClickListener(v -> {
            v.startAnimation(button_animation);
                startActivity(new Intent(MainActivity.this, Interest_calculator.class));
                finish();
            });
        // Deletes the last character. The live result is recomputed only when the shortened text
        // still ends in a number; otherwise it is cleared.
        backspace.setOnClickListener(v -> {
            v.startAnimation(button_animation);
            String func = feed.getText().toString();
                if (!func.isEmpty()){
                    String last_digit_side = func.substring(func.length()-1);
                    // A removed bracket is no longer counted, so the bracket key opens and closes
                    // brackets by what the text still holds.
                    if (last_digit_side.equals("(")) {
                        openBrackets = openBrackets - 1;
                    } else if (last_digit_side.equals(")")) {
                        closedBrackets = closedBrackets - 1;
                    }
                    // A lone number, where a "-" at position 0 is only its sign. Nothing is left
                    // to compute, so both branches drop the character and clear the result.
                    if (!func.contains("+") && func.lastIndexOf("-") <= 0 && !func.contains("x") && !func.contains("/") && !func.contains("(") && !func.contains(")")){
                        if (last_digit_side.equals("%")){
                            String text = func.substring(0,func.length()-1);
                            feed.setText(text);
                            solution.setText(""); // Set Empty
                        }else {
                            String text = func.substring(0,func.length()-1);
                            feed.setText(text);
                            solution.setText(""); // Set Empty
                        }
                    }else {
                        // Looks at the character that becomes the last one once the deletion is
                        // done.
                        String checkSecondLastChar = func.substring(func.length() - 2, func.length() - 1);
                        // Example: "12+3" becomes "12+", which ends in an operator and cannot be
                        // solved, so the result is blanked. "12+34" becomes "12+3" and is solved
                        // again.
                        if (fourOperator.contains(checkSecondLastChar) || checkSecondLastChar.equals("(") || checkSecondLastChar.equals(")")) {
                            String text = func.substring(0, func.length() - 1);
                            feed.setText(text);
                            solution.setText(""); // Set Empty
                        } else {
                            String text = func.substring(0, func.length() - 1);
                            feed.setText(text);
                            solveEquation("Solve"); // Solve Text
                        }
                    }
                }
            });

        // The listener runs only when the info request succeeds; a failed request is not handled
        // here.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // The flow starts only when an update exists and the store allows the full-screen
            // immediate type.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
                try {
                    // Passing this activity and REQUEST_CODE makes the outcome arrive in
                    // onActivityResult.
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            IMMEDIATE,
                            MainActivity.this,
                            REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // A failure to launch the flow is only printed, and the calculator stays
                    // usable.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Called when the update flow returns; the toast shows for any result code as long as the
     * request code matches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            Toast.makeText(this,"Start Download ",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * openBrackets counts opening brackets typed and closedBrackets counts closing ones. When they
     * are equal, every open bracket is closed. "C" and a completed "=" reset both.
     */
    private int openBrackets=0,closedBrackets=0;
    /**
     * Handles every calculator key. The view's tag selects the action, and the expression in feed
     * is edited so that two operators are not typed in a row and one number does not get a second
     * dot, while the bracket counters follow the brackets in the text. Edits that end the text in
     * a digit inside a larger expression, a percent sign or a closing bracket call solveEquation
     * to refresh the live result.
     */
    @SuppressLint("SetTextI18n")
    public void clicked(View view){
        view.startAnimation(button_animation);
        // The tax labels belong to the last percentage-key result, so any key press hides them.
        IGST.setVisibility(View.GONE);
        SGST.setVisibility(View.GONE);
        // The tag text is a digit, "00", an operator, ".", "%", "( )", "C", "=" or a percentage
        // key such as "+18%". Any other tag changes nothing.
        String number = view.getTag().toString();
        String func = feed.getText().toString();
        // Only a digit, a dot (written as "0.") or a bracket can start the expression. An
        // operator, "%", "=" or a percentage key is turned into "" and leaves the text empty.
        if (func.isEmpty()){
            if (number.equals(".")){
                number = "0.";
            }else if (number.equals("( )")){
                openBrackets = openBrackets + 1; // count the opening bracket
                number = "1x(";
            }else if (!allNumber.contains(number)){
                number = "";
            }
            feed.setText(number);
        }else {

            String last_digit_side = func.substring(func.length() - 1);
            if (fourOperator.contains(number)) {
                // An operator pressed right after another replaces it: "7+" then "x" gives "7x".
                if (fourOperator.contains(last_digit_side)) {
                    String function = func.substring(0, func.length() - 1) + number;
                    feed.setText(function);
                } else if (last_digit_side.equals("(")) {
                    if (!number.equals("x") && !number.equals("/")) {
                        String add_bracket = func + number;
                        feed.setText(add_bracket);
                    }

                } else {
                    String function = func + number;
                    feed.setText(function);
                }

            } else if (number.equals("%")) {
                // A percent sign is accepted only after a digit or a dot, and the text is solved
                // at once, so "50%" gives the value 0.5.
                if (allNumber.contains(last_digit_side) || last_digit_side.equals(".")) {
                    String function = func + number;
                    feed.setText(function);
                    solveEquation("Solve"); // Solve Text

                }
            } else if (number.equals("( )")) {
                // After a number, the single bracket key opens or closes according to the
                // counters. Equal counts mean nothing is open, so "x(" is added as an implied
                // multiply; otherwise one open group is closed and the result refreshed. Example:
                // "3" gives "3x(", then "4" gives "3x(4", then the key gives "3x(4)" and shows 12.
                if (allNumber.contains(last_digit_side) || last_digit_side.equals(".")) {
                    if (openBrackets == closedBrackets) {
                        openBrackets = openBrackets + 1;
                        String function = func + "x" + "(";
                        feed.setText(function);
                        // Add X before
                    } else {
                        closedBrackets = closedBrackets + 1;
                        String function = func + ")";
                        feed.setText(function);
                        solveEquation("Solve"); // Solve Text

                    }

                }
                else if (last_digit_side.equals("(")){
                    openBrackets = openBrackets + 1;
                    String function = func + "(";
                    feed.setText(function);
                }
                else if (last_digit_side.equals(")")){
                    openBrackets = openBrackets + 1;
                    String function = func + "x" + "(";
                    feed.setText(function);
                }


            } else if (number.equals(".")) {
                // A number takes one dot; a second dot in the same number is ignored.
                String[] numbers = func.split("[-+x/%()]", -1);
                // The -1 limit keeps a trailing empty piece, so after "3.5+" the last piece is ""
                // and the dot is allowed. Without the limit the split would drop that piece, test
                // "3.5" and refuse the dot. On "3.5" itself the last piece is "3.5", so the dot is
                // ignored.
                if (!numbers[numbers.length - 1].contains(".")) {
                    String function = func + number;
                    feed.setText(function);
                }

            } else if (allNumber.contains(number)) {
                // Once the text holds an operator or bracket, each digit is appended and the live
                // result recomputed. A text whose only operator is "%" goes to the else branch.
                if (func.contains("+") || func.contains("-") || func.contains("x") || func.contains("/") || func.contains("(") || func.contains(")")) {
                    String function = func + number;
                    feed.setText(function);
                    solveEquation("Solve"); // Solve Text

                } else {
                    // A digit straight after a percent sign gets an implied multiply: "50%" then
                    // "2" gives "50%x2", which is solved to 1.
                    if (last_digit_side.equals("%")) {
                        String newFunc = func + "x" + number;
                        feed.setText(newFunc);
                        solveEquation("Solve"); // Solve Text
                    } else {
                        // A lone number has nothing to solve, so the result view is left as it is.
                        String newFunc = func + number;
                        feed.setText(newFunc);
                    }
                }
            } else if (number.equals("C")) {
                feed.setText("");
                solution.setText(""); // Set Empty
                openBrackets = 0;
                closedBrackets = 0;

            } else if (number.equals("=")) {
                // "=" acts only when the text holds an operator past the first character or a
                // percent sign, so a lone number, negative or not, stays as typed.
                if (func.contains("+") || func.lastIndexOf("-") > 0 || func.contains("x") || func.contains("/") || func.contains("%")) {
                    // With a dangling operator, "=" does nothing; the operator must be finished or
                    // deleted first.
                    if (fourOperator.contains(last_digit_side) || last_digit_side.equals("(")) {
                        // A trailing "(" is dropped along with the character before it, normally
                        // the implied "x". closedBrackets is raised so the counts stay balanced.
                        if (last_digit_side.equals("(")) {
                            String function;
                            if (func.length() >= 2) {
                                function = func.substring(0, func.length() - 2);
                            } else {
                                function = "";
                            }
                            feed.setText(function);
                            closedBrackets = closedBrackets + 1;
                        }

                    } else {
                        // "=" takes the live result that solveEquation already wrote instead of
                        // evaluating again. It then clears that result so the next edit starts
                        // from this value with no brackets open.
                        String function = solution.getText().toString();
                        feed.setText(function);
                        solution.setText(""); // Set Empty
                        openBrackets = 0;
                        closedBrackets = 0;
                    }
                }

            }else {
                // The percentage keys apply only to one plain amount. The text must end in a digit
                // or dot and hold no operator, percent sign or bracket, so a negative amount is
                // refused because its "-" fails the test.
                if (allNumber.contains(last_digit_side) || last_digit_side.equals(".")) {
                    if (!func.contains("+") && !func.contains("-") && !func.contains("x") && !func.contains("/") && !func.contains("%")) {
                        if (!func.contains(")") && !func.contains("(")) {
                            switch (number) {
                                // "+N%" keys add the tax: the new amount is amount × (1 + N/100),
                                // and the tax is amount × N/100, split into two equal halves. With
                                // 1000 and "+5%": 1050, tax 50, halves 25 and 25.
                                case "+5%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 1.05;
                                        // Locale.US fixes the dot as the decimal separator on any
                                        // device, so the rewritten amount can be parsed and
                                        // scanned again. "##.##" keeps at most two decimals and
                                        // writes 1050.0 as "1050".
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));
                                        double IGst = Double.parseDouble(func_for_prcnt) * 0.05;
                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // "-N%" keys take the tax back out of an amount that includes it:
                                // the new amount is amount × 100 / (100 + N), and the tax is
                                // amount − new amount. With 1050 and "-5%": 1000, tax 50, halves
                                // 25.
                                case "-5%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 100 / 105;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));

                                        // The tax is taken as the difference, so it is exactly
                                        // what was removed from the amount entered.
                                        double IGst = Double.parseDouble(func_for_prcnt) - newAmount;


                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // Example: 101 gives 100, tax 1, halves 0.5 each.
                                case "-1%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 100 / 101;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));

                                        double IGst = Double.parseDouble(func_for_prcnt) - newAmount;


                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // Example: 200 gives 202, tax 2, halves 1 each.
                                case "+1%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 1.01;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));
                                        double IGst = Double.parseDouble(func_for_prcnt) * 0.01;
                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // Example: 250 gives 280, tax 30, halves 15 each.
                                case "+12%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 1.12;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));
                                        double IGst = Double.parseDouble(func_for_prcnt) * 0.12;
                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // Example: 280 gives 250, tax 30, halves 15 each.
                                case "-12%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 100 / 112;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));

                                        double IGst = Double.parseDouble(func_for_prcnt) - newAmount;


                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // Example: 1180 gives 1000, tax 180, halves 90 each.
                                case "-18%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 100 / 118;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));

                                        double IGst = Double.parseDouble(func_for_prcnt) - newAmount;


                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // Example: 1000 gives 1180, tax 180, halves 90 each.
                                case "+18%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 1.18;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));
                                        double IGst = Double.parseDouble(func_for_prcnt) * 0.18;
                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // Example: 1280 gives 1000, tax 280, halves 140 each.
                                case "-28%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 100 / 128;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));

                                        double IGst = Double.parseDouble(func_for_prcnt) - newAmount;


                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                // Example: 1000 gives 1280, tax 280, halves 140 each.
                                case "+28%": {
                                    String func_for_prcnt = feed.getText().toString();
                                    if (!func_for_prcnt.equals("")) {
                                        double newAmount = Double.parseDouble(func_for_prcnt) * 1.28;
                                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                        feed.setText(df.format(newAmount));
                                        double IGst = Double.parseDouble(func_for_prcnt) * 0.28;
                                        double CGST_SGST = IGst / 2;
                                        String CGST = "SGST = " + df.format(CGST_SGST) + "       CGST = " + df.format(CGST_SGST);
                                        IGST.setText("IGST = " + df.format(IGst));
                                        SGST.setText(CGST);
                                        IGST.setVisibility(View.VISIBLE);
                                        SGST.setVisibility(View.VISIBLE);

                                    }
                                    break;
                                }
                                // A tag with no matching case leaves the text as it is.
                                default:
                                    break;
                            }

                        }

                    }
                }



            }


        }
    }

    /**
     * Evaluates the expression and writes the live result. Without brackets, calculate is applied
     * until no operator is left, and the value is shown with at most four decimals, so 10/3 gives
     * 3.3333. With brackets and at least one closed, the text from the first "(" up to the next
     * ")" is reduced by checkAndSolve and spliced back before recursing. When no bracket is
     * closed, the "(" marks are dropped and the rest is evaluated flat.
     */
    @SuppressLint("SetTextI18n")
    private void solveEquation(String s){
        String text = s;
        // "Solve" means read the current expression; any other string is a partly reduced
        // expression passed down by the recursion.
        if (text.equals("Solve")){
            text = feed.getText().toString();
        }
        if (!text.contains("(") && !text.contains(")")){
            String function = calculate(text);
            // A "-" at index 0 is a sign on a finished value, so only one further along means
            // there is work left.
            if (function.contains("+") || function.lastIndexOf("-") > 0 || function.contains("x") || function.contains("/") || function.contains("%")){
                solveEquation(function);
            }else {
                // With Locale.US the separator is a dot, and the pattern allows up to four
                // decimals with no trailing zeros, so "14.0" shows as "14".
                DecimalFormat df = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US));
                solution.setText(df.format(Double.parseDouble(function)));
            }

        }else {
            // Example: "1x(1+2)x(3+4" with one bracket closed. The first group "(1+2)" becomes
            // "3.0", giving "1x3.0x(3+4". The next pass finds no ")" after "(", replaces "(3+4" by
            // "7.0", and "1x3.0x7.0" reduces to 21.
            if (closedBrackets != 0){
                int index = text.indexOf("(");
                StringBuilder function1 = new StringBuilder();
                // stays true when no closing bracket follows
                boolean noClosingBracket = true;
                // Collects the characters after the first "(" up to, but not including, the next
                // ")" or the end of the text.
                for (int h=index+1; h<text.length();h++){
                    String digits = String.valueOf(text.charAt(h));
                    if (digits.equals(")")){
                        noClosingBracket = false;
                        break;
                    }else {
                        function1.append(digits);
                    }
                }
                String function = checkAndSolve(function1.toString());
                String total;
                // An open group has no ")" to remove, so only "(" and its contents are replaced.
                // replace acts on every identical copy of that text.
                if (noClosingBracket){
                    total = text.replace("("+function1.toString(),function);
                }else {
                    total = text.replace("("+function1.toString()+")",function);
                }
                solveEquation(total);

            }else {
                // Example: "2x(3+4" with no bracket closed becomes "2x3+4", which gives 10 under
                // the usual precedence. The first pass already removes every "(" because replace
                // acts on all copies.
                for (int i=1; i<=openBrackets;i++){
                    text = text.replace("(","");
                }
                solveEquation(text);
            }
        }

    }

    /**
     * Reduces the bracket contents until no operator is left and returns that value. The caller
     * then runs solveEquation on the spliced text.
     */
    private String checkAndSolve(String text){
        // Example: "3+4x2" gives "3+8.0" and then "11.0", which is returned.
        String total = calculate(text);
        if (total.contains("+") || total.lastIndexOf("-") > 0 || total.contains("x") || total.contains("/") || total.contains("%")){
            total = checkAndSolve(total);
        }
        return total;
    }

    /**
     * Reduces one operator per call, in the fixed order %, /, x, then + and - from left to right.
     * That order gives % and / and x precedence over + and -. For example, "2+3x4" becomes
     * "2+12.0" on one call and "14.0" on the next. A "-" at the start or right after an operator is
     * the sign of a number.
     */
    private String calculate(String equation){
        // Position of the first "-" past index 0. A "-" at index 0 is the sign of the first
        // number, so it is never taken as a subtraction here.
        int minus = equation.indexOf("-", 1);
        if (equation.contains("%")){
            int indexOfOperator=equation.indexOf("%");
            StringBuilder function= new StringBuilder();
            // The left scan takes only digits and dots, so in "-50%" the "-" stays in front and
            // the text becomes "-0.5".
            for (int j=indexOfOperator-1; j>=0;j--){
                String digits = String.valueOf(equation.charAt(j));
                if (allNumber.contains(digits) || digits.equals(".")){
                    function.insert(0,digits);
                }else {
                    break;
                }
            }
            String first = function.toString();
            double first_number= Double.parseDouble(first);
            String equ=first+"%";
            // Example: "200x10%" becomes "200x0.1" here and 20 on the following passes.
            function = new StringBuilder(plain(first_number / 100));
            // Only the operation at the found index is replaced, not every copy of its text.
            equation= equation.substring(0, indexOfOperator-first.length()) + function + equation.substring(indexOfOperator-first.length()+equ.length());

        }
        else if (equation.contains("/")){
            // Division is taken before any "x", whatever their order. "8x2/4" becomes "8x0.5" and
            // then 4.0, the same value as working left to right. With the sign rule below, "-6/2"
            // reads the left operand as -6 and gives "-3.0".
            int indexOfOperator=equation.indexOf("/");
            StringBuilder function= new StringBuilder();
            StringBuilder function1= new StringBuilder();
            // A "-" at the start or right after another operator is the sign of the left operand,
            // and one right after this operator is the sign of the right operand.
            for (int j=indexOfOperator-1; j>=0;j--){
                String digits = String.valueOf(equation.charAt(j));
                if (allNumber.contains(digits) || digits.equals(".") || (digits.equals("-") && (j == 0 || "+-x/".indexOf(equation.charAt(j - 1)) >= 0))){
                    function.insert(0,digits);
                }else {
                    break;
                }
            }

            // The right scan stops at the first character that is not a digit or dot, except a "-"
            // directly after the operator.
            for (int i=indexOfOperator+1;i<=equation.length()-1;i++){
                String digits = String.valueOf(equation.charAt(i));
                if (allNumber.contains(digits) || digits.equals(".") || (i == indexOfOperator+1 && digits.equals("-"))){
                    function1.append(digits);
                }else {
                    break;
                }
            }
            String first =function.toString();
            String second=function1.toString();
            double first_number= Double.parseDouble(first);
            double second_number= Double.parseDouble(second);
            String equ=first+"/"+second;
            // The result is written back in plain digits, such as "12.0" or "0.00050", never in
            // exponent form. Because the operand scans accept dots, the next pass reads it as one
            // number.
            function = new StringBuilder(plain(first_number / second_number));
            // The slice starts at the operator index minus the left operand's length and runs for
            // the length of "first/second". In "1+6/2" that is index 2 to 5, giving "1+3.0".
            equation= equation.substring(0, indexOfOperator-first.length()) + function + equation.substring(indexOfOperator-first.length()+equ.length());


        }else if (equation.contains("x")) {
            // Multiplication runs after every "/" is gone and before any "+" or "-".
            int indexOfOperator=equation.indexOf("x");
            StringBuilder function= new StringBuilder();
            StringBuilder function1= new StringBuilder();
            // A "-" at the start or right after another operator is the sign of the left operand,
            // and one right after this operator is the sign of the right operand.
            for (int j=indexOfOperator-1; j>=0;j--){
                String digits = String.valueOf(equation.charAt(j));
                if (allNumber.contains(digits) || digits.equals(".") || (digits.equals("-") && (j == 0 || "+-x/".indexOf(equation.charAt(j - 1)) >= 0))){
                    function.insert(0,digits);
                }else {
                    break;
                }
            }

            for (int i=indexOfOperator+1;i<=equation.length()-1;i++){
                String digits = String.valueOf(equation.charAt(i));
                if (allNumber.contains(digits) || digits.equals(".") || (i == indexOfOperator+1 && digits.equals("-"))){
                    function1.append(digits);
                }else {
                    break;
                }
            }
            String first =function.toString();
            String second=function1.toString();
            double first_number= Double.parseDouble(first);
            double second_number= Double.parseDouble(second);
            String equ=first+"x"+second;
            function = new StringBuilder(plain(first_number * second_number));
            equation= equation.substring(0, indexOfOperator-first.length()) + function + equation.substring(indexOfOperator-first.length()+equ.length());


        }else if (equation.contains("+") && (minus < 0 || equation.indexOf("+") < minus)) {
            // "+" goes first only when there is no subtracting "-" or the "+" comes earlier, so
            // "+" and "-" run left to right: "10-2+3" becomes "8.0+3" and then 11.0.
            int indexOfOperator=equation.indexOf("+");
            StringBuilder function= new StringBuilder();
            StringBuilder function1= new StringBuilder();
            // A "-" at the start is the sign of the left operand, and one right after this operator
            // is the sign of the right operand.
            for (int j=indexOfOperator-1; j>=0;j--){
                String digits = String.valueOf(equation.charAt(j));
                // Here the left scan accepts "-" only at index 0; a "-" anywhere else ends the
                // operand.
                if (allNumber.contains(digits) || digits.equals(".") || (j == 0 && digits.equals("-"))){
                    function.insert(0,digits);
                }else {
                    break;
                }
            }

            for (int i=indexOfOperator+1;i<=equation.length()-1;i++){
                String digits = String.valueOf(equation.charAt(i));
                if (allNumber.contains(digits) || digits.equals(".") || (i == indexOfOperator+1 && digits.equals("-"))){
                    function1.append(digits);
                }else {
                    break;
                }
            }
            String first =function.toString();
            String second=function1.toString();
            double first_number= Double.parseDouble(first);
            double second_number= Double.parseDouble(second);
            String equ=first+"+"+second;
            function = new StringBuilder(plain(first_number + second_number));
            equation= equation.substring(0, indexOfOperator-first.length()) + function + equation.substring(indexOfOperator-first.length()+equ.length());


        }else if (minus > 0) {
            // The first "-" past index 0 is the subtraction. "5--3" reads 5 and -3 and gives 8.0.
            int indexOfOperator=minus;
            StringBuilder function= new StringBuilder();
            StringBuilder function1= new StringBuilder();
            // A "-" at the start is the sign of the left operand, and one right after this operator
            // is the sign of the right operand.
            for (int j=indexOfOperator-1; j>=0;j--){
                String digits = String.valueOf(equation.charAt(j));
                if (allNumber.contains(digits) || digits.equals(".") || (j == 0 && digits.equals("-"))){
                    function.insert(0,digits);
                }else {
                    break;
                }
            }

            for (int i=indexOfOperator+1;i<=equation.length()-1;i++){
                String digits = String.valueOf(equation.charAt(i));
                if (allNumber.contains(digits) || digits.equals(".") || (i == indexOfOperator+1 && digits.equals("-"))){
                    function1.append(digits);
                }else {
                    break;
                }
            }
            String first =function.toString();
            String second=function1.toString();
            double first_number= Double.parseDouble(first);
            double second_number= Double.parseDouble(second);
            String equ=first+"-"+second;
            function = new StringBuilder(plain(first_number - second_number));
            equation= equation.substring(0, indexOfOperator-first.length()) + function + equation.substring(indexOfOperator-first.length()+equ.length());


        }


        // When no operator is found, the text comes back unchanged, as for "7" or "-7".
        return equation;
    }

    /** A value in plain digits, as the operand scans read it. Infinity and NaN stay as they are. */
    private String plain(double value) {
        // Example: 1e10 gives "10000000000", where Double.toString would write "1.0E10", which the
        // operand scans would not read as one number.
        return Double.isInfinite(value) || Double.isNaN(value) ? String.valueOf(value) : BigDecimal.valueOf(value).toPlainString();
    }

    /**
     * Back asks before leaving. The dialog cannot be dismissed by tapping outside or by Back, so
     * one of the two buttons must be chosen.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // "Yes" finishes this activity and those below it in the task before Back is passed on.
        builder.setMessage("Do you want to quit").setPositiveButton("Yes", (dialog, which) -> {
                finishAffinity();
                super.onBackPressed();
            }).setNegativeButton("No", (dialog, which) -> dialog.dismiss()).setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Removes every pending callback, which ends the startAds chain when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules the chain to run first three minutes (180000 ms) after each resume.
        startAds(180000);



    }

    /**
     * Each run schedules the next with the delay one minute longer, so runs fall 3, then 4, then 5
     * minutes apart. Only clearing the handler in onDestroy stops the chain.
     */
    private void startAds(int delay) {
        handler.postDelayed(() -> {
            startAds(delay + 60000);
        }, delay);
    }
}
