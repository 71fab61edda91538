/*
 * Shows a form for one bond and, on save, turns it into one or more Bond objects with monthly due
 * dates. onCreate reads the optional bond and customer from the arguments and enters edit mode
 * when a bond came in. onCreateView binds the fields, fills them from that bond and wires the
 * buttons and the own-bond switch. Save runs validateBond, which on success calls addBond and
 * closes the dialog. Cancel reports the untouched bond through onNegative. dialogResult must be
 * set before either button is tapped, because both buttons call it without a check.
 */
package bririlor.com.bririlor.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Address;
import bririlor.com.bririlor.models.Bond;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.utils.InputFilterMinMax;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;
import bririlor.com.bririlor.views.DateEditText;

import java.util.Calendar;

/**
 * Collects bond details and passes one Bond per requested installment to dialogResult; the first
 * is the bond passed in to edit, if any, and the rest are new. It stores nothing itself.
 */
public class AccountBondDialog extends DialogFragment {

    /**
     * The bond being edited, or null in create mode. addBond replaces null with a new Bond, which
     * becomes the first installment.
     */
    private Bond mBond;
    private Customer mCustomer;
    /**
     * True only when a bond came in through the arguments; it is set once, in onCreate.
     */
    private boolean mEditMode;
    /**
     * Set by the caller. It receives every bond that addBond builds, and the cancel event.
     */
    public AccountBondDialogResult dialogResult;
    private EditText mPayerNameView;
    private EditText mPayerPhoneView;
    private EditText mPayerTaxNoView;
    private EditText mPayerTaxOfficeView;
    private EditText mPayerAddressView;
    private EditText mCosignerNameView;
    private EditText mCosignerPhoneView;
    private EditText mCosignerTaxNoView;
    private EditText mCosignerTaxOfficeView;
    private EditText mCosignerAddressView;
    private EditText mBondNoView;
    private DateEditText mDueDateView;
    private DateEditText mSignedDateView;
    private EditText mAmountView;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private Switch mOwnBondView;
    private EditText mNumberOfBondsView;

    public AccountBondDialog() {
        // Required empty public constructor
    }

    /**
     * onPositive runs once per installment. onNegative gets the bond that was passed in, which is
     * null in create mode.
     */
    public interface AccountBondDialogResult {
        void onPositive(boolean editMode, Bond form);

        void onNegative(boolean editMode, Bond form);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are optional. Without arguments the dialog opens in create mode with no
        // customer.
        mBond = getArguments() != null ? (Bond) getArguments().getParcelable("bond") : null;
        mCustomer = getArguments() != null ? (Customer) getArguments().getParcelable("customer") : null;
        // A customer without an address gets an empty one, so the switch listener can read the
        // address fields without null checks.
        if (mCustomer != null && mCustomer.address == null) mCustomer.address = new Address();
        mEditMode = mBond != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title reads as a new bond in edit mode too.
        getDialog().setTitle(getString(R.string.button_new_bond));
        View rootView = inflater.inflate(R.layout.fragment_account_bond, container, false);
        mOwnBondView = (Switch) rootView.findViewById(R.id.switch_own_bond);
        mNumberOfBondsView = (EditText) rootView.findViewById(R.id.edittext_number_of_bonds);
        mPayerNameView = (EditText) rootView.findViewById(R.id.edittext_payer_name);
        mPayerPhoneView = (EditText) rootView.findViewById(R.id.edittext_payer_phone);
        mPayerTaxNoView = (EditText) rootView.findViewById(R.id.edittext_payer_tax_no);
        mPayerTaxOfficeView = (EditText) rootView.findViewById(R.id.edittext_payer_tax_office);
        mPayerAddressView = (EditText) rootView.findViewById(R.id.edittext_payer_address);
        mCosignerNameView = (EditText) rootView.findViewById(R.id.edittext_cosigner_name);
        mCosignerPhoneView = (EditText) rootView.findViewById(R.id.edittext_cosigner_phone);
        mCosignerTaxNoView = (EditText) rootView.findViewById(R.id.edittext_cosigner_tax_no);
        mCosignerTaxOfficeView = (EditText) rootView.findViewById(R.id.edittext_cosigner_tax_office);
        mCosignerAddressView = (EditText) rootView.findViewById(R.id.edittext_cosigner_address);
        mBondNoView = (EditText) rootView.findViewById(R.id.edittext_bond_no);
        mDueDateView = (DateEditText) rootView.findViewById(R.id.edittext_due_date);
        mSignedDateView = (DateEditText) rootView.findViewById(R.id.edittext_signed_date);
        mAmountView = (EditText) rootView.findViewById(R.id.edittext_amount);
        mNegativeButton = (Button) rootView.findViewById(R.id.button_cancel);
        mPositiveButton = (Button) rootView.findViewById(R.id.button_save);

        // The count field gets an InputFilterMinMax built with the bounds 1 and 120.
        mNumberOfBondsView.setFilters(new InputFilter[]{new InputFilterMinMax(1, 120)});
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before dismiss and passes mBond unchanged, which is null when creating.
                dialogResult.onNegative(mEditMode, mBond);
                getDialog().dismiss();
            }
        });
        mOwnBondView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on fills the payer fields from the customer and disables
                // them. Turning it off clears them and enables each one only where the customer
                // has a value. Without a customer the fields are left as they are.
                if (mCustomer == null) return;
                mPayerNameView.setEnabled(!isChecked && !TextUtils.isEmpty(mCustomer.customerName));
                mPayerAddressView.setEnabled(!isChecked && !TextUtils.isEmpty(mCustomer.address.address));
                mPayerPhoneView.setEnabled(!isChecked && !TextUtils.isEmpty(mCustomer.address.phone));
                mPayerTaxNoView.setEnabled(!isChecked && !TextUtils.isEmpty(mCustomer.address.taxNo));
                mPayerTaxOfficeView.setEnabled(!isChecked && !TextUtils.isEmpty(mCustomer.address.taxOffice));

                mPayerNameView.setText(isChecked ? mCustomer.customerName : "");
                mPayerAddressView.setText(isChecked ? mCustomer.address.address : "");
                mPayerPhoneView.setText(isChecked ? mCustomer.address.phone : "");
                mPayerTaxNoView.setText(isChecked ? mCustomer.address.taxNo : "");
                mPayerTaxOfficeView.setText(isChecked ? mCustomer.address.taxOffice : "");
            }
        });
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateBond();
            }
        });

        // setChecked comes first. If it turns the switch on, the listener fires and fills the
        // payer fields from the customer, and the setText calls below then put the bond's own
        // payer values back. The enabled state set by the listener stays.
        if (mEditMode) {
            mOwnBondView.setChecked(mBond.isOwnBond());
            mPayerNameView.setText(mBond.getPayerName());
            mPayerPhoneView.setText(mBond.getPayerPhone());
            mPayerTaxNoView.setText(mBond.getPayerTaxNo());
            mPayerTaxOfficeView.setText(mBond.getPayerTaxOffice());
            mPayerAddressView.setText(mBond.getPayerAddress());
            mCosignerNameView.setText(mBond.getCosignerName());
            mCosignerPhoneView.setText(mBond.getCosignerPhone());
            mCosignerTaxNoView.setText(mBond.getCosignerTaxNo());
            mCosignerTaxOfficeView.setText(mBond.getCosignerTaxOffice());
            mCosignerAddressView.setText(mBond.getCosignerAddress());
            mBondNoView.setText(mBond.getBondNo());
            // The due date is always set; the signed date only when the bond has one.
            mDueDateView.onDate(mBond.getDueDate());
            if (mBond.getSignedDate() != null) mSignedDateView.onDate(mBond.getSignedDate());
            mAmountView.setText(String.valueOf(mBond.getAmount()));
        }
        return rootView;
    }

    /**
     * Checks the payer fields, the due date and the amount in that order. Each failure overwrites
     * focusView, so the last failing field is the one shaken and focused. For example, an empty
     * payer name and an empty amount put focus on the amount. Cosigner fields, bond number and
     * signed date are optional.
     */
    private void validateBond() {
        Validation validation = new Validation(getActivity());
        View focusView = null;
        boolean cancel = false;
        if (!validation.validateRequired(mPayerNameView)) {
            cancel = true;
            focusView = mPayerNameView;
        }
        if (!validation.validateRequired(mPayerPhoneView)) {
            cancel = true;
            focusView = mPayerPhoneView;
        }
        if (!validation.validateRequired(mPayerTaxNoView)) {
            cancel = true;
            focusView = mPayerTaxNoView;
        }
        if (!validation.validateRequired(mPayerTaxOfficeView)) {
            cancel = true;
            focusView = mPayerTaxOfficeView;
        }
        if (!validation.validateRequired(mPayerAddressView)) {
            cancel = true;
            focusView = mPayerAddressView;
        }
        if (!validation.validateRequired(mDueDateView)) {
            cancel = true;
            focusView = mDueDateView;
        }
        if (!validation.validateRequired(mAmountView)) {
            cancel = true;
            focusView = mAmountView;
        } else {
            // A lone decimal mark passes as non-empty but is no number.
            try {
                Double.valueOf(mAmountView.getText().toString());
            } catch (NumberFormatException e) {
                cancel = true;
                focusView = mAmountView;
            }
        }
        // Nothing is reported until every check passes; on a failure the dialog stays open.
        if (!cancel) {
            addBond();
            getDialog().dismiss();
        } else {
            UIUtils.shakeView(focusView);
            focusView.requestFocus();
        }
    }

    /**
     * Builds numberOfBonds bonds from the same form values, differing only in due date. For
     * example, a count of 3 and a due date of 15 Jan give 15 Jan, 15 Feb and 15 Mar.
     */
    private void addBond() {
        mBond = mBond != null ? mBond : new Bond();
        // The count is not checked above. Empty text means a single bond.
        String countText = mNumberOfBondsView.getText().toString();
        int numberOfBonds = TextUtils.isEmpty(countText) ? 1 : Integer.valueOf(countText);
        for (int i = 0; i < numberOfBonds; i++) {
            // The first installment reuses mBond, so in edit mode the edited bond itself is
            // updated and the rest are new objects.
            Bond newBond = i == 0 ? mBond : new Bond();
            newBond.setOwnBond(mOwnBondView.isChecked());
            newBond.setPayerName(mPayerNameView.getText().toString());
            newBond.setPayerPhone(mPayerPhoneView.getText().toString());
            newBond.setPayerTaxNo(mPayerTaxNoView.getText().toString());
            newBond.setPayerTaxOffice(mPayerTaxOfficeView.getText().toString());
            newBond.setPayerAddress(mPayerAddressView.getText().toString());
            newBond.setCosignerName(mCosignerNameView.getText().toString());
            newBond.setCosignerPhone(mCosignerPhoneView.getText().toString());
            newBond.setCosignerTaxNo(mCosignerTaxNoView.getText().toString());
            newBond.setCosignerTaxOffice(mCosignerTaxOfficeView.getText().toString());
            newBond.setCosignerAddress(mCosignerAddressView.getText().toString());
            newBond.setBondNo(mBondNoView.getText().toString());
            // A fresh Calendar keeps the current time of day; only the year, month and day come
            // from the picker.
            Calendar dueDate = Calendar.getInstance();
            dueDate.set(Calendar.YEAR, mDueDateView.getDate().get(Calendar.YEAR));
            dueDate.set(Calendar.MONTH, mDueDateView.getDate().get(Calendar.MONTH));
            dueDate.set(Calendar.DAY_OF_MONTH, mDueDateView.getDate().get(Calendar.DAY_OF_MONTH));
            // Each installment falls i months after the picked date, and Calendar clamps the day:
            // 31 Jan becomes 28 or 29 Feb for i = 1, and 31 Mar for i = 2.
            dueDate.add(Calendar.MONTH, i);
            newBond.setDueDate(dueDate);
            // Every bond in the loop gets the same Calendar object (null when no date was picked).
            newBond.setSignedDate(mSignedDateView.getDate());
            // validateBond has checked that the amount text parses as a double. Each installment
            // gets the full amount.
            newBond.setAmount(Double.valueOf(mAmountView.getText().toString()));
            // Only the first installment is reported with editMode true, and only when editing;
            // the others arrive as new bonds.
            dialogResult.onPositive(mEditMode && i == 0, newBond);
        }
    }
}
