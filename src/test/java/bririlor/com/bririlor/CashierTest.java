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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.Assets;
import bririlor.com.bririlor.models.RegisterListResponse;
import bririlor.com.bririlor.ui.CashierActivity;
import bririlor.com.bririlor.ui.CashierListTransactions;
import bririlor.com.bririlor.utils.SessionManager;

/** Cashier: the registers with their totals per currency, and one asset's transactions. */
public class CashierTest extends AppTestBase {

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What the server holds in one currency of a register, as the list shows it. */
    private static String total(RegisterListResponse register, String currency) {
        double sum = 0;
        for (Assets a : register.getAssets()) if (a.currAbr.equals(currency)) sum += Double.parseDouble(a.amountt);
        return new DecimalFormat("0.00").format(sum);
    }

    @Test
    public void registersShowTheirTotalsAndAnAssetsTransactions() {
        CashierActivity cashier = openFromMenu(logIn(), R.string.cashier, CashierActivity.class);
        ArrayList<RegisterListResponse> registers = OCHttp.getRegisterList(SessionManager.getInstance().getToken());
        RecyclerView list = cashier.findViewById(R.id.cashierList);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            assertEquals(registers.get(i).getUserName(), text(row, R.id.registerName));
            assertEquals(total(registers.get(i), "TL"), text(row, R.id.tlAccount));
            assertEquals(total(registers.get(i), "USD"), text(row, R.id.usdAccount));
            assertEquals(total(registers.get(i), "EUR"), text(row, R.id.eurAccount));
        }

        // The first register's assets; OK with none chosen keeps the dialog open.
        click(row(list, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView assets = dialog.findViewById(R.id.radioButtonDialogList);
        assertEquals(registers.get(0).getAssets().size(), assets.getAdapter().getItemCount());
        click(dialog.findViewById(R.id.radiobutton_dialog_ok_btn));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Filtered to the dollars, the one row left opens the dollar asset.
        ((EditText) dialog.findViewById(R.id.searchText)).setText("USD");
        idle();
        assertEquals(1, assets.getAdapter().getItemCount());
        click(row(assets, 0).findViewById(R.id.radioButton));
        click(dialog.findViewById(R.id.radiobutton_dialog_ok_btn));
        CashierListTransactions transactions = next(CashierListTransactions.class);
        assertTrue(text(transactions.getWindow().getDecorView(), R.id.registerName)
                .endsWith(registers.get(0).getUserName() + " ( USD - " + total(registers.get(0), "USD") + " )"));

        // From ten days ago the dollars' opening balance is listed.
        click(transactions.findViewById(R.id.dateFrom));
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -10);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(Dialog.BUTTON_POSITIVE));
        click(transactions.findViewById(R.id.buttonGetTransactions));
        RecyclerView rows = transactions.findViewById(R.id.cashierListTransactions);
        assertTrue(rows.getAdapter().getItemCount() >= 1);
        View opening = row(rows, rows.getAdapter().getItemCount() - 1);
        assertTrue(text(opening, R.id.receiptTye).endsWith("Opening balance"));
        assertTrue(text(opening, R.id.debt).endsWith("500.0"));
    }
}
