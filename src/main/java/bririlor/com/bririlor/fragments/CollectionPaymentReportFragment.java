/*
 * Shows collections and payments for a date range as a chart with two stacked bars, each split
 * into six payment channels, plus the two totals as text. onCreateView binds the views, sets the
 * dates to today, styles the chart and starts GetReportsTask. The task fetches a summary with
 * OCHttp off the UI thread, and onPostExecute sums both sides, writes the totals and rebuilds the
 * chart. The date fields and the calendar are static, and each date picked here is also pushed to
 * IncomeOutgoingReportFragment; the static updaters let other code set this page's dates in the
 * same way. setMenuVisibility reloads only when the shown dates differ from the last pair it
 * loaded.
 */
package bririlor.com.bririlor.fragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.CollectPaymentSummary;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.utils.SessionManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CollectionPaymentReportFragment extends Fragment {
    private BarChart barChart;
    private TextView txtViewCollection, txtViewPayment;
    /**
     * These are static so the static updateLabelFrom and updateLabelTo can write to them without
     * an instance; they hold the views of whichever instance last ran onCreateView.
     */
    private static EditText dateFrom, dateTo;
    /**
     * Both date pickers share one calendar, so each dialog opens on the last date chosen in either
     * field, not on its own field's date.
     */
    private static Calendar calendar;
    private ProgressBar progressBarCollection;
    private BarDataSet set1;
    private ArrayList<BarEntry> yVals1;
    private String today;
    private Float totalCollect, totalPayment;
    private Button buttonReport;
    /**
     * This is the date pair last loaded by setMenuVisibility. onCreateView and the button do not
     * update it, so the first time the page becomes visible it loads again even when the dates are
     * unchanged, because "" differs from today's date.
     */
    private String dateFromText = "";
    private String dateToText = "";
    private SessionManager mSession;

    /**
     * Creates a page for a pager and stores the page number in the arguments under "position".
     */
    public static CollectionPaymentReportFragment newInstance(int pageNumber) {
        CollectionPaymentReportFragment fragmentFirst = new CollectionPaymentReportFragment();
        Bundle args = new Bundle();
        args.putInt("position", pageNumber);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Labels the stacked segments with grouping and two decimals, so 1234.5 shows as "1,234.50";
     * zero and negative values return an empty string, which leaves empty segments unlabelled.
     */
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // The pattern always keeps at least one integer digit and two fraction digits, so 0.5
            // prints as "0.50".
            mFormat = new DecimalFormat("###,###,##0.00");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,ViewPortHandler viewPortHandler) {
            if (value > 0.0f) {
                return mFormat.format(value);
            } else {
                return "";
            }
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            // This reads the static date fields, so an onCreateView must already have run; the
            // comparison skips a reload when the page is shown again with the same dates.
            if(!dateFromText.equals(dateFrom.getText().toString()) || !dateToText.equals(dateTo.getText().toString())) {
                dateFromText = dateFrom.getText().toString();
                dateToText = dateTo.getText().toString();
                new GetReportsTask().execute(dateFrom.getText().toString(), dateTo.getText().toString());
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mCollectionPaymentView = inflater.inflate(R.layout.fragment_reports_collection_payment, container, false);
        // The cast requires the host to be a BaseActivity; the same cast is used for the colour
        // helpers below.
        mSession = ((BaseActivity)getActivity()).mSession;
        calendar = Calendar.getInstance();
        barChart = (BarChart) mCollectionPaymentView.findViewById(R.id.collectionPaymentChart);
        txtViewCollection = (TextView) mCollectionPaymentView.findViewById(R.id.txtViewCollection);
        txtViewPayment = (TextView) mCollectionPaymentView.findViewById(R.id.txtViewPayment);
        dateFrom = (EditText) mCollectionPaymentView.findViewById(R.id.fromDateCollectionPayment);
        dateTo = (EditText) mCollectionPaymentView.findViewById(R.id.toDateCollectionPayment);
        ((BaseActivity)getActivity()).setEditTextColour(dateFrom);
        ((BaseActivity)getActivity()).setEditTextColour(dateTo);
        buttonReport = (Button)mCollectionPaymentView.findViewById(R.id.buttonReportCollectionPayment);
        ((BaseActivity)getActivity()).setButtonColour(buttonReport);
        progressBarCollection = (ProgressBar) mCollectionPaymentView.findViewById(R.id.progressBarCollection);
        // The yyyy-MM-dd format is what the task sends to the server and what the static updaters
        // split on "-".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(calendar.getTime());
        dateFrom.setText(today);
        dateTo.setText(today);

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateFromPicker, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateToPicker, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always reloads with the current field text, even when the dates are
                // unchanged, and leaves dateFromText and dateToText as they were.
                new GetReportsTask().execute(dateFrom.getText().toString(), dateTo.getText().toString());
            }
        });

        // The chart is styled before the first load starts, so the data arrives on a chart that is
        // already configured.
        setBarChart();
        new GetReportsTask().execute(dateFrom.getText().toString(), dateTo.getText().toString());
        return mCollectionPaymentView;
    }

    public class GetReportsTask extends AsyncTask<String, Void, CollectPaymentSummary> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarCollection.setVisibility(View.VISIBLE);
        }

        @Override
        protected CollectPaymentSummary doInBackground(String... params) {
            // The two params are the from date and the to date, in that order, and the token comes
            // from the SessionManager singleton. A null result marks a failure, and the error text
            // is then taken from OCHttp.getMessage().
            return OCHttp.getCollectPaymentSummary(params[0], params[1], SessionManager.getInstance().getToken());
        }

        @Override
        protected void onPostExecute(CollectPaymentSummary collectPaymentSummary) {
            if(collectPaymentSummary == null) {
                progressBarCollection.setVisibility(View.GONE);
                // A task can finish after the fragment has been detached, when getActivity()
                // returns null, so the toast is skipped in that case.
                if(getActivity()!=null) {
                new CT.Builder(getActivity().getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)//Text color
                        .backCol(Color.WHITE)//background color
                        .borderCol(Color.BLACK)//Border Color
                        .borderWidth(20)//Border width
                        .image(R.drawable.failed)//Image
                        .gravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
                }
            } else {
                // On success the chart is drawn only while the fragment is attached; when it is
                // detached the progress bar is not hidden.
                if(getActivity()!=null) {
                    progressBarCollection.setVisibility(View.GONE);
                    yVals1 = new ArrayList<>();
                    // Each channel amount arrives as a string and is parsed as a double. For
                    // example, cash "100", check "50.5" and the rest "0" give a collect sum of
                    // 150.5, which is shown as "150.50".
                    double collectSum = Double.valueOf(collectPaymentSummary.cash.collect) + Double.valueOf(collectPaymentSummary.check.collect)
                                + Double.valueOf(collectPaymentSummary.bond.collect) + Double.valueOf(collectPaymentSummary.coupon.collect)
                                + Double.valueOf(collectPaymentSummary.creditCard.collect) + Double.valueOf(collectPaymentSummary.bank.collect);
                    double paymentSum = Double.valueOf(collectPaymentSummary.cash.payment) + Double.valueOf(collectPaymentSummary.check.payment)
                                + Double.valueOf(collectPaymentSummary.bond.payment) + Double.valueOf(collectPaymentSummary.coupon.payment)
                                + Double.valueOf(collectPaymentSummary.creditCard.payment) + Double.valueOf(collectPaymentSummary.bank.payment);
                    totalCollect = (float) collectSum;
                    totalPayment = (float) paymentSum;

                    // X index 0 is the collections bar and index 1 is the payments bar. Their six
                    // stack values follow the order cash, credit card, bank, check, bond, coupon,
                    // which must match the stack labels and the six colours from getColors.
                    yVals1.add(new BarEntry(0,new float[]{Float.valueOf(collectPaymentSummary.cash.collect),
                                                                    Float.valueOf(collectPaymentSummary.creditCard.collect),
                                                                    Float.valueOf(collectPaymentSummary.bank.collect),
                                                                    Float.valueOf(collectPaymentSummary.check.collect),
                                                                    Float.valueOf(collectPaymentSummary.bond.collect),
                                                                    Float.valueOf(collectPaymentSummary.coupon.collect)}));
                    yVals1.add(new BarEntry(1,new float[]{Float.valueOf(collectPaymentSummary.cash.payment),
                                                                    Float.valueOf(collectPaymentSummary.creditCard.payment),
                                                                    Float.valueOf(collectPaymentSummary.bank.payment),
                                                                    Float.valueOf(collectPaymentSummary.check.payment),
                                                                    Float.valueOf(collectPaymentSummary.bond.payment),
                                                                    Float.valueOf(collectPaymentSummary.coupon.payment)}));

                    MyValueFormatter myValueFormatter = new MyValueFormatter();

                    // The totals reuse the formatter's DecimalFormat directly on the double sums,
                    // so a zero total prints as "0.00" instead of the blank that getFormattedValue
                    // returns.
                    txtViewCollection.setText(getString(R.string.collection).toUpperCase() + "\n" + myValueFormatter.mFormat.format(collectSum));
                    txtViewPayment.setText(getString(R.string.payment).toUpperCase() + "\n" + myValueFormatter.mFormat.format(paymentSum));

                    // The data set has no label of its own; the legend takes its six entries from
                    // the stack labels set below.
                    set1 = new BarDataSet(yVals1, null);
                    set1.setColors(getColors());
                    set1.setStackLabels(new String[] {   getString(R.string.cash),
                                                    getString(R.string.credit_card),
                                                    getString(R.string.bank),
                                                    getString(R.string.check),
                                                    getString(R.string.bond),
                                                    getString(R.string.couponChart)
                    });

                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);
                    BarData data = new BarData(dataSets);
                    data.setValueTextColor(Color.BLACK);
                    data.setValueTextSize(12f);
                    data.setValueFormatter(new MyValueFormatter());
                    barChart.setData(data);
                    // The chart is told its data changed and is then invalidated so it
                    // recalculates and redraws, and animateY replays the bars growing over 1000
                    // ms.
                    barChart.notifyDataSetChanged();
                    barChart.invalidate();
                    barChart.animateY(1000);
                }
            }
        }
    }

    /**
     * This returns one colour per stack segment, indexes 0 to 5 in channel order: the first four
     * come from the library's material palette and the last two are parsed from hex.
     */
    private int[] getColors() {
        int[] mMaterialColors = new int[6];
        for (int i=0;i<4;i++) {
            mMaterialColors[i] = ColorTemplate.MATERIAL_COLORS[i];
        }
        mMaterialColors[4] = rgb("#CE93D8");
        mMaterialColors[5] = CollectionPaymentReportFragment.rgb("#FF7043");
        return mMaterialColors;
    }

    private void setBarChart() {
        barChart.getDescription().setEnabled(false);
        // Value labels are drawn only while fewer than 40 values are visible; two bars of six
        // segments give 12.
        barChart.setMaxVisibleValueCount(40);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setHighlightFullBarEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        // The left axis starts at zero with 10 labels, and the right axis is turned off so only
        // one scale is shown.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(10);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xLabels = barChart.getXAxis();
        xLabels.setGranularity(1f);
        xLabels.setGranularityEnabled(true);
        // The x axis is hidden, and granularity 1 keeps the bars on the whole indexes 0 and 1.
        xLabels.setEnabled(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
    }

    DatePickerDialog.OnDateSetListener dateFromPicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The chosen date is written into the shared calendar before the label is formatted;
            // monthOfYear is zero-based, just like Calendar.MONTH.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelFrom();
        }

    };

    private void updateLabelFrom() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        dateFrom.setText(sdf.format(calendar.getTime()));
        // The same date is pushed to IncomeOutgoingReportFragment so that both report pages show
        // the same start date.
        IncomeOutgoingReportFragment.updateLabelFrom(sdf.format(calendar.getTime()));
    }

    /**
     * This takes a yyyy-MM-dd string and sets this page's field and calendar without calling the
     * other fragment back, so updates don't bounce between them. A month part of "03" becomes
     * Calendar.MONTH 2, and a string without three dash-separated numbers throws.
     */
    public static void updateLabelFrom(String date) {
        dateFrom.setText(date);
        String[] datePart = date.split("-");
        calendar.set(Calendar.YEAR, Integer.parseInt(datePart[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(datePart[1])-1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datePart[2]));
    }

    DatePickerDialog.OnDateSetListener dateToPicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelTo();
        }

    };

    private void updateLabelTo() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        dateTo.setText(sdf.format(calendar.getTime()));
        // As with the start date, the end date is mirrored to IncomeOutgoingReportFragment.
        IncomeOutgoingReportFragment.updateLabelTo(sdf.format(calendar.getTime()));
    }

    /**
     * This is the end-date counterpart of updateLabelFrom, with the same format and the same
     * zero-based month conversion.
     */
    public static void updateLabelTo(String date) {
        dateTo.setText(date);
        String[] datePart = date.split("-");
        calendar.set(Calendar.YEAR, Integer.parseInt(datePart[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(datePart[1])-1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datePart[2]));
    }

    /**
     * This parses "#RRGGBB" as hex and takes each byte, so "#FF7043" gives r 255, g 112, b 67;
     * Color.rgb returns it fully opaque, and any alpha byte in the input is masked off.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }
}
