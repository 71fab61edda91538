package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bririlor.com.bririlor.ui.ReceiptListActivity;
import bririlor.com.bririlor.ui.ReportsActivity;

/** Reports: income against outgoing and collections against payments of the receipts in a range. */
public class ReportsTest extends AppTestBase {

    private static void pick(View field, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2001, 1, day);
        click(picker.getButton(Dialog.BUTTON_POSITIVE));
    }

    /** Taps the chart at a share of its width and height. */
    private static void tap(BarChart chart, float x, float y) {
        long t = SystemClock.uptimeMillis();
        x *= chart.getWidth();
        y *= chart.getHeight();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void bothTabsSumTheRangesReceiptsAndASegmentListsItsReceipts() {
        ReportsActivity reports = openFromMenu(logIn(), R.string.reports, ReportsActivity.class);
        // data.json's receipts of February 2001: sales 1200, sales return 100, expense 900,
        // cheque 300 and card 150 collected, bond 80 paid.

        View income = reports.getSupportFragmentManager().getFragments().get(0).getView();
        pick(income.findViewById(R.id.dateFrom), 1);
        pick(income.findViewById(R.id.dateTo), 28);
        click(income.findViewById(R.id.buttonReport));
        assertEquals("INCOME\n1,200.00", text(income, R.id.txtViewIncome));
        assertEquals("OUTGOING\n1,000.00", text(income, R.id.txtViewOutgoing));

        // The outgoing bar is [buying 0, sales returns 100, expenses 900]: a tap above the returns
        // is on the expenses, which open with the range's expense receipt alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BarChart chart = income.findViewById(R.id.incomeOutgoingChart);
        tap(chart, 0.77f, 0.4f);
        ReceiptListActivity list = next(ReceiptListActivity.class);
        RecyclerView rows = list.findViewById(R.id.receiptList);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("900.0", text(row, R.id.receiptAmount));
        assertEquals("2001-02-10", text(row, R.id.receiptDate));

        // The other tab follows the range.
        ((ViewPager) reports.findViewById(R.id.reports_pager)).setCurrentItem(1);
        idle();
        View collections = reports.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("COLLECTION\n450.00", text(collections, R.id.txtViewCollection));
        assertEquals("PAYMENT\n80.00", text(collections, R.id.txtViewPayment));

        // A segment tapped just before the screen turns: the list that arrives for the screen
        // left behind is dropped quietly.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        tap(chart, 0.77f, 0.4f);
        reports.recreate();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loads.forEach(Runnable::run);
        idle();
    }
}
