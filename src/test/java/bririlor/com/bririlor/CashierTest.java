/*
 * Robolectric test that logs in as the user with every module and opens the cashier from the main
 * menu. It checks the two registers' totals against the stub data, then walks the asset dialog: OK
 * with nothing chosen, a search filter, and a pick. Finally it lists one asset's transactions from
 * ten days back.
 */
package bririlor.com.bririlor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import bririlor.com.bririlor.ui.CashierActivity;
import bririlor.com.bririlor.ui.CashierListTransactions;

/** Cashier: the registers with their totals per currency, and one asset's transactions. */
public class CashierTest extends AppTestBase {

    /**
     * Measures and lays the list out at a fixed 480 by 4000 px so that its rows are bound and have
     * view holders. A row that does not fit in that height would have no holder, and the call
     * would fail on null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void registersShowTheirTotalsAndAnAssetsTransactions() {
        CashierActivity cashier = openFromMenu(logIn(), R.string.cashier, CashierActivity.class);
        RecyclerView list = cashier.findViewById(R.id.cashierList);
        // The stub data has two registers, so the list has two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // data.json's register_trans; the first register's lira change with other tests' cash receipts.
        View first = row(list, 0), second = row(list, 1);
        // One assert covers several fields by joining the row's text views with single spaces.
        // Totals appear with two decimals, such as 500.00.
        assertEquals("Ayşe Yılmaz 500.00 300.00", text(first, R.id.registerName) + " " + text(first, R.id.usdAccount) + " " + text(first, R.id.eurAccount));
        assertEquals("Mehmet Kaya 2000.00 0.00 0.00", text(second, R.id.registerName) + " " + text(second, R.id.tlAccount)
                + " " + text(second, R.id.usdAccount) + " " + text(second, R.id.eurAccount));

        // The first register's assets; OK with none chosen keeps the dialog open.
        click(row(list, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView assets = dialog.findViewById(R.id.radioButtonDialogList);
        // The first register holds four assets.
        assertEquals(4, assets.getAdapter().getItemCount());
        click(dialog.findViewById(R.id.radiobutton_dialog_ok_btn));
        assertTrue(dialog.isShowing());
        // No activity was started, so an empty choice stopped at the dialog rather than opening
        // the transactions screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A first choice, then filtered to the dollars: the one row left, tapped, opens the dollar asset.
        click(row(assets, 0).findViewById(R.id.radioButton));
        ((EditText) dialog.findViewById(R.id.searchText)).setText("USD");
        // Lets the search filter's posted results reach the adapter before the rows are counted.
        idle();
        assertEquals(1, assets.getAdapter().getItemCount());
        // The one row left after filtering is the dollar asset. Ticking it makes it the choice
        // that OK passes on.
        click(row(assets, 0).findViewById(R.id.radioButton));
        click(dialog.findViewById(R.id.radiobutton_dialog_ok_btn));
        CashierListTransactions transactions = next(CashierListTransactions.class);
        // The header shows the register's name and the chosen asset's currency and balance.
        assertEquals("Register: Ayşe Yılmaz ( USD - 500.00 )", text(transactions.getWindow().getDecorView(), R.id.registerName));

        // From ten days ago the dollars' opening balance is listed.
        click(transactions.findViewById(R.id.dateFrom));
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -10);
        // The date field opens a DatePickerDialog. Its updateDate takes a 0-based month, which
        // Calendar.MONTH already is, so the values pass straight through.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(Dialog.BUTTON_POSITIVE));
        click(transactions.findViewById(R.id.buttonGetTransactions));
        RecyclerView rows = transactions.findViewById(R.id.cashierListTransactions);
        // Within the ten-day window the dollar asset has exactly one transaction.
        assertEquals(1, rows.getAdapter().getItemCount());
        View opening = row(rows, 0);
        // Receipt type and debt are joined with "|". Here the debt is shown as a plain double,
        // 500.0, unlike the two-decimal totals in the register list.
        assertEquals("Receipt type: Opening balance|Debt: 500.0", text(opening, R.id.receiptTye) + "|" + text(opening, R.id.debt));
    }
}
