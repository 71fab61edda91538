/*
 * Shows an income-versus-outgoing summary for a date range as a two-bar stacked chart, with totals
 * in text views. Two date fields open pickers that write into one shared static Calendar and
 * mirror each chosen date into CollectionPaymentReportFragment; the public static updateLabel
 * methods set a date from outside. GetReportsTask fetches the period summary off the UI thread,
 * then builds the stacks and totals; it runs for today on creation and again on each tap of the
 * report button. Tapping a stack segment starts GetReceiptsTask, which requests the receipt types
 * behind that segment and opens ReceiptListActivity with the result.
 */
package bririlor.com.bririlor.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.ReceiptListResponse;
import bririlor.com.bririlor.models.Report;
import bririlor.com.bririlor.ui.BaseActivity;
import bririlor.com.bririlor.ui.ReceiptListActivity;
import bririlor.com.bririlor.utils.SessionManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeOutgoingReportFragment extends Fragment {
    private BarChart barChart;
    private BarDataSet set1;
    private ArrayList<BarEntry> yVals1;
    private TextView txtViewIncome;
    private TextView txtViewOutgoing;
    private Report report;
    /**
     * These are static, so the date fields and calendar belong to the most recently created view,
     * and the static updateLabelFrom and updateLabelTo can set them without an instance.
     */
    private static EditText dateFrom;
    private static EditText dateTo;
    private String today;
    private Button buttonReport;
    private ProgressBar progressBarIncoming;
    /**
     * One Calendar serves both pickers, so each dialog opens at whichever date was last picked or
     * set, in either field.
     */
    private static Calendar calendar;
    private SessionManager mSession;

    /**
     * Stores the section number under the "position" argument key.
     */
    public static IncomeOutgoingReportFragment newInstance(int sectionNumber) {
        IncomeOutgoingReportFragment fragment = new IncomeOutgoingReportFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_reports_income_outgoing, container, false);

        // Casts the host activity to BaseActivity, so this fragment may only be hosted by a
        // BaseActivity. The colour helpers below rely on the same cast.
        mSession = ((BaseActivity) getActivity()).mSession;
        calendar = Calendar.getInstance();

        barChart = view.findViewById(R.id.incomeOutgoingChart);
        txtViewIncome = view.findViewById(R.id.txtViewIncome);
        txtViewOutgoing = view.findViewById(R.id.txtViewOutgoing);
        dateFrom = view.findViewById(R.id.dateFrom);
        dateTo = view.findViewById(R.id.dateTo);
        ((BaseActivity) getActivity()).setEditTextColour(dateFrom);
        ((BaseActivity) getActivity()).setEditTextColour(dateTo);
        buttonReport = view.findViewById(R.id.buttonReport);
        ((BaseActivity) getActivity()).setButtonColour(buttonReport);
        progressBarIncoming = view.findViewById(R.id.progressBarIncoming);
        // yyyy-MM-dd is the format both date fields hold, the format sent as the range, and the
        // one the static setters split on '-'.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(calendar.getTime());
        dateFrom.setText(today);
        dateTo.setText(today);

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getActivity(), dateFromPicker, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getActivity(), dateToPicker, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        buttonReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetReportsTask getReportsTask = new GetReportsTask();
                // The range is whatever text the two fields show at the moment of the tap.
                String[] params = {dateFrom.getText().toString(), dateTo.getText().toString()};
                getReportsTask.execute(params);
            }
        });

        // Chart styling is applied before the first result reaches setData.
        setBarChart();
        GetReportsTask getReportsTask = new GetReportsTask();
        String[] params = {today, today};
        getReportsTask.execute(params);

        return view;
    }

    /**
     * Three colours, one per stack segment, in the same order as the stack values and stack
     * labels.
     */
    private int[] getColors() {
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            colors[i] = ColorTemplate.MATERIAL_COLORS[i];
        }
        return colors;
    }

    private class GetReportsTask extends AsyncTask<String, Void, Report> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarIncoming.setVisibility(View.VISIBLE);
        }

        @Override
        protected Report doInBackground(String... params) {
            // Uses the SessionManager singleton's token. A null result is treated as failure in
            // onPostExecute.
            Report report = OCHttp.getPeriodSummary(params[0], params[1], SessionManager.getInstance().getToken());
            return report;
        }

        @Override
        protected void onPostExecute(Report report) {
            // On failure the spinner is hidden first. The toast with OCHttp.getMessage() is then
            // shown only if the fragment is still attached.
            if (report == null) {
                progressBarIncoming.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                new CT.Builder(getActivity().getApplicationContext(), OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
                return;
            }

            if (getActivity() != null) {
                progressBarIncoming.setVisibility(View.GONE);

                // Bar 0 stacks salesInvoice and returnFromBuying with a zero third segment. Bar 1
                // stacks buyingInvoice, returnFromSales and expenseReceipt. A null field counts as
                // "0", and a non-numeric string makes Float.valueOf throw NumberFormatException
                // here.
                yVals1 = new ArrayList<>();
                yVals1.add(new BarEntry(0, new float[]{Float.valueOf(report.salesInvoice != null ? report.salesInvoice : "0"), Float.valueOf(report.returnFromBuying != null ? report.returnFromBuying : "0"), 0}));
                yVals1.add(new BarEntry(1, new float[]{Float.valueOf(report.buyingInvoice != null ? report.buyingInvoice : "0"), Float.valueOf((report.returnFromSales != null ? report.returnFromSales : "0")), Float.valueOf(report.expenseReceipt != null ? report.expenseReceipt : "0")}));
                // The totals sum the same fields as the stacks, in double precision. For example,
                // salesInvoice "1500" with returnFromBuying null gives an income of 1500.0, shown
                // as "1,500.00".
                Double income = Double.valueOf(report.salesInvoice != null ? report.salesInvoice : "0")
                        + Double.valueOf(report.returnFromBuying != null ? report.returnFromBuying : "0");
                Double outgoing = Double.valueOf(report.buyingInvoice != null ? report.buyingInvoice : "0")
                        + Double.valueOf(report.returnFromSales != null ? report.returnFromSales : "0")
                        + Double.valueOf(report.expenseReceipt != null ? report.expenseReceipt : "0");

                // Only its mFormat is used here, so the totals share the bar labels' number
                // pattern but not their rule that hides zero; a zero total shows as "0.00".
                MyValueFormatter myValueFormatter = new MyValueFormatter();
                txtViewIncome.setText(getString(R.string.income).toUpperCase() + "\n" + myValueFormatter.mFormat.format(income));
                txtViewOutgoing.setText(getString(R.string.outgoing).toUpperCase() + "\n" + myValueFormatter.mFormat.format(outgoing));

                // A null label leaves the data set unnamed, while the stack labels name each
                // segment.
                set1 = new BarDataSet(yVals1, null);
                set1.setColors(getColors());
                String[] stackLabels = {getString(R.string.invoice), getString(R.string.returns), getString(R.string.expense)};
                set1.setStackLabels(stackLabels);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                BarData data = new BarData(dataSets);
                data.setValueTextColor(Color.BLACK);
                data.setValueTextSize(12);
                data.setValueFormatter(new MyValueFormatter());

                barChart.setData(data);
                barChart.notifyDataSetChanged();
                barChart.invalidate();
                barChart.animateY(1000);

                // The listener is set again on each result, replacing the earlier one. The dates
                // are re-read from the fields at tap time rather than taken from the loaded
                // report.
                barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry entry, Highlight h) {
                        // x is 0.0 for the income bar and 1.0 for the outgoing bar, matching the
                        // BarEntry positions above. The bar label sent as params[2] selects the
                        // receipt-type branch in GetReceiptsTask.
                        if (entry.getX() == 0.0) {
                            GetReceiptsTask getReceiptsTask = new GetReceiptsTask(h.getStackIndex());
                            String[] params = {dateFrom.getText().toString(), dateTo.getText().toString(), getString(R.string.income)};
                            getReceiptsTask.execute(params);
                        } else if (entry.getX() == 1.0) {
                            GetReceiptsTask getReceiptsTask = new GetReceiptsTask(h.getStackIndex());
                            String[] params = {dateFrom.getText().toString(), dateTo.getText().toString(), getString(R.string.outgoing)};
                            getReceiptsTask.execute(params);
                        }
                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });
            }
        }
    }

    private void setBarChart() {
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(40);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        // With full-bar highlighting off, a tap highlights a single stack segment, so the
        // selection listener receives that segment's stack index.
        barChart.setHighlightFullBarEnabled(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setGranularity(1f);
        leftAxis.setLabelCount(10);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setEnabled(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        l.setTextColor(Color.BLACK);
        l.setTextSize(12);
    }

    DatePickerDialog.OnDateSetListener dateFromPicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is 0-based like Calendar.MONTH, so it is stored unchanged.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelFrom();
        }

    };

    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // Groups digits by three and always shows two decimals: 1234.5 formats as "1,234.50"
            // and 0.5 as "0.50".
            mFormat = new DecimalFormat("###,###,##0.00");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Zero and negative values are shown as an empty string
            if (value > 0) {
                return mFormat.format(value);
            } else {
                return "";
            }
        }
    }

    private void updateLabelFrom() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateFrom.setText(sdf.format(calendar.getTime()));
        // Mirrors the From date into CollectionPaymentReportFragment's static setter, so both
        // report screens share the range.
        CollectionPaymentReportFragment.updateLabelFrom(sdf.format(calendar.getTime()));
    }

    /**
     * Sets the From field and the shared calendar from a yyyy-MM-dd string. The string month is
     * 1-based and Calendar.MONTH is 0-based, so "03" becomes 2. Unlike the private
     * updateLabelFrom(), it does not pass the date onward. A string without three numeric parts
     * separated by '-' throws an exception.
     */
    public static void updateLabelFrom(String date) {
        dateFrom.setText(date);
        String[] dateFromArray = date.split("-");
        calendar.set(Calendar.YEAR, Integer.parseInt(dateFromArray[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(dateFromArray[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateFromArray[2]));
    }

    /**
     * Works like dateFromPicker, but for the To field, writing into the same shared calendar.
     */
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
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateTo.setText(sdf.format(calendar.getTime()));
        // Mirrors the To date into CollectionPaymentReportFragment, as updateLabelFrom() does for
        // the From date.
        CollectionPaymentReportFragment.updateLabelTo(sdf.format(calendar.getTime()));
    }

    /**
     * To-field counterpart of updateLabelFrom(String), with the same month shift and the same
     * parsing rule.
     */
    public static void updateLabelTo(String date) {
        dateTo.setText(date);
        String[] dateToArray = date.split("-");
        calendar.set(Calendar.YEAR, Integer.parseInt(dateToArray[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(dateToArray[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateToArray[2]));
    }

    /**
     * stackIndex picks the receipt types within the tapped bar. toolbarTitle is filled in
     * doInBackground and read in onPostExecute, which the task framework runs afterwards.
     */
    public class GetReceiptsTask extends AsyncTask<String, Void, ArrayList<ReceiptListResponse>> {
        int stackIndex;
        String toolbarTitle;

        public GetReceiptsTask(int stackIndex) {
            this.stackIndex = stackIndex;
        }

        @Override
        protected ArrayList<ReceiptListResponse> doInBackground(String... params) {
            // The params are the from date, the to date and the bar label. The title is the label
            // followed by the receipts string.
            toolbarTitle = params[2] + " " + getString(R.string.receipts);
            JSONObject jsonBodyObj = new JSONObject();
            JSONArray receiptTypeArray = new JSONArray();
            // params[2] is the localized label passed by the chart listener, so comparing it with
            // the same resource string picks the branch. Income index 2, the zero segment, adds no
            // type and sends an empty receipt_type array. Outgoing index 1 is the sales returns
            // (86) and index 2 the expense receipts (3, the type ExpensesFragment lists).
            if (params[2].equals(getString(R.string.income))) {
                if (stackIndex == 0) {
                    receiptTypeArray.put(90);
                    receiptTypeArray.put(91);
                    receiptTypeArray.put(93);
                    receiptTypeArray.put(94);
                } else if (stackIndex == 1) {
                    receiptTypeArray.put(92);
                }
            } else if (params[2].equals(getString(R.string.outgoing))) {
                if (stackIndex == 0) {
                    receiptTypeArray.put(80);
                    receiptTypeArray.put(81);
                    receiptTypeArray.put(83);
                    receiptTypeArray.put(84);
                } else if (stackIndex == 1) {
                    receiptTypeArray.put(86);
                } else if (stackIndex == 2) {
                    receiptTypeArray.put(3);
                }
            }
            try {
                jsonBodyObj.put("receipt_type", receiptTypeArray);
                // Always requests the first page, with account_id 0 and the chosen dates as
                // first_date and last_date.
                jsonBodyObj.put("page", 1);
                jsonBodyObj.put("account_id", 0);
                jsonBodyObj.put("first_date", params[0]);
                jsonBodyObj.put("last_date", params[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A null response yields an empty list, so onPostExecute always receives a non-null
            // list to put into the intent.
            ArrayList<ReceiptListResponse> objects = new ArrayList<>();
            ArrayList<ReceiptListResponse> receiptListResponse = OCHttp.getReceiptList(jsonBodyObj.toString(), SessionManager.getInstance().getToken());
            if (receiptListResponse != null) {
                for (int i = 0; i < receiptListResponse.size(); i++) {
                    objects.add(receiptListResponse.get(i));
                }
            }
            return objects;
        }

        @Override
        protected void onPostExecute(ArrayList<ReceiptListResponse> objects) {
            // The fragment may be detached by the time the list arrives, and the intent and
            // startActivity need it attached.
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), ReceiptListActivity.class);
            intent.putExtra("toolbarTitle", toolbarTitle);
            // putParcelableArrayListExtra requires ReceiptListResponse to be Parcelable.
            intent.putParcelableArrayListExtra("receiptListArray", objects);
            startActivity(intent);
        }
    }
}
