/*
 * Shows a form for creating a check or editing one passed in the arguments, and reports the result
 * through the host's AccountCheckDialogResult. onCreate decides the mode, and onCreateView then
 * fills the bank spinner from the CacheManager, wires the date pickers and the two buttons, and in
 * edit mode fills the fields. Save runs validateCheck, which calls addCheck to copy the form into
 * a Check and fire onPositive, and only then closes the dialog. Each date field keeps its picked
 * Calendar in its view tag, which addCheck reads instead of parsing the displayed text.
 */
package bririlor.com.bririlor.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.listeners.DateClickListener;
import bririlor.com.bririlor.models.Bank;
import bririlor.com.bririlor.models.Check;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.DateUtils;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.utils.Validation;

import java.util.ArrayList;
import java.util.Calendar;

public class AccountCheckDialog extends DialogFragment {

    /**
     * The host must set this before the user presses either button, because both the cancel and
     * the save paths call it without a null check.
     */
    public AccountCheckDialogResult dialogResult;

    /**
     * Both callbacks receive the edit flag and the check. onNegative gets the check from the
     * arguments unchanged, or null in create mode. onPositive gets the check filled from the form.
     */
    public interface AccountCheckDialogResult{
        void onNegative(boolean isUpdate, Check check);
        void onPositive(boolean isUpdate, Check check);
    }

    /**
     * Holds the same list the spinner adapter shows, so a spinner position is also an index into
     * this list; addCheck relies on that.
     */
    private ArrayList<Bank> mBankList;
    private boolean mEditMode;

    private EditText mDueDateView;
    private EditText mSignedDateView;
    private EditText mAccountOwnerView;
    private EditText mAccountNoView;
    private EditText mCheckNoView;
    private EditText mBranchView;
    private Spinner mBankView;
    private EditText mAmountView;

    private Button mSaveButton;
    private Button mCancelButton;

    private CacheManager mCacheManger;
    /**
     * In edit mode this is the check read from the arguments and later overwritten by addCheck. In
     * create mode it stays null until a save creates one.
     */
    private Check mCheck;

    public AccountCheckDialog() {
        // Required empty public constructor
    }

    /**
     * Only the presence of a "check" argument switches on edit mode, so a host that passes no
     * arguments gets an empty form.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mCacheManger=CacheManager.getInstance();
        mCheck= (getArguments()!=null ? (Check) getArguments().getParcelable("check") : null);
        mEditMode=(mCheck!=null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.button_new_check));
        View v= inflater.inflate(R.layout.fragment_account_check, container, false);
        mBankView=(Spinner) v.findViewById(R.id.spinner_bank);
        mBranchView=(EditText) v.findViewById(R.id.edittext_branch);
        mCheckNoView=(EditText) v.findViewById(R.id.edittext_check_no);
        mAccountNoView=(EditText) v.findViewById(R.id.edittext_account_no);
        mAccountOwnerView=(EditText) v.findViewById(R.id.edittext_account_owner);
        mSignedDateView=(EditText) v.findViewById(R.id.edittext_signed_date);
        mDueDateView=(EditText) v.findViewById(R.id.edittext_due_date);
        mAmountView=(EditText) v.findViewById(R.id.edittext_amount);
        mSaveButton=(Button) v.findViewById(R.id.button_save);
        mCancelButton=(Button) v.findViewById(R.id.button_cancel);

        mBankList=mCacheManger.getBankList();

        ArrayAdapter<Bank> typeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mBankList);
        mBankView.setAdapter(typeAdapter);

        // Each tag must hold its Calendar before the listeners below are built, because each
        // listener receives the tag's value when it is constructed. In edit mode the pickers
        // therefore start at the stored dates; in create mode they receive null.
        if(mEditMode){
            mSignedDateView.setTag(DateUtils.dateToCalendar(mCheck.getSignedDate()));
            mDueDateView.setTag(DateUtils.dateToCalendar(mCheck.getDueDate()));
        }

        mSignedDateView.setOnClickListener(new DateClickListener(getActivity(),
                (Calendar) mSignedDateView.getTag(), new DateClickListener.DatePickerCallback() {
            @Override
            public void onDate(Calendar cal) {
                // Here and in edit mode the tag and the text are always set together. addCheck
                // depends on this when it casts the tag of a date field that passed validation.
                mSignedDateView.setTag(cal);
                mSignedDateView.setText(DateUtils.getDate(cal.getTime()));
            }
        }));
        mDueDateView.setOnClickListener(new DateClickListener(getActivity(),
                (Calendar) mDueDateView.getTag(), new DateClickListener.DatePickerCallback() {
            @Override
            public void onDate(Calendar cal) {
                mDueDateView.setTag(cal);
                mDueDateView.setText(DateUtils.getDate(cal.getTime()));
            }
        }));
        // In edit mode this button is labelled as removal, but in both modes it only reports
        // onNegative with the check as it was and closes the dialog. Any removal is up to the
        // host.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogResult.onNegative(mEditMode,mCheck);
                getDialog().dismiss();
            }
        });
        // The dialog closes from here only when every required field is filled; otherwise it stays
        // open.
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateCheck();
            }
        });
        mCancelButton.setText(mEditMode ? getString(R.string.button_remove) : getString(R.string.button_cancel));
        mSaveButton.setText(mEditMode ? getString(R.string.button_update) : getString(R.string.button_save));

        if(mEditMode){
            // indexOf matches the check's bank against the cached list using Bank.equals.
            mBankView.setSelection(mBankList.indexOf(mCheck.getBank()));
            mBranchView.setText(mCheck.getBankBranch());
            mCheckNoView.setText(mCheck.getCheckNo());
            mAccountNoView.setText(mCheck.getAccountNo());
            mAccountOwnerView.setText(mCheck.getAccountOwner());
            mSignedDateView.setText(DateUtils.getDate(mCheck.getSignedDate()));
            mDueDateView.setText(DateUtils.getDate(mCheck.getDueDate()));
            mAmountView.setText(String.valueOf(mCheck.getAmount()));
        }
        return v;
    }

    /**
     * Every field is checked, with no early exit, so validation can mark all empty fields at once.
     * view ends up holding the last failing field in this order: with both branch and amount
     * empty, amount is the one shaken and focused.
     */
    private void validateCheck(){
        Validation validation=new Validation(getActivity());
        View view=null;
        boolean ok=true;
        if(!validation.validateRequired(mBranchView)){
            view=mBranchView;
            ok=false;
        }
        if(!validation.validateRequired(mCheckNoView)){
            view=mCheckNoView;
            ok=false;
        }
        if(!validation.validateRequired(mAccountNoView)){
            view=mAccountNoView;
            ok=false;
        }
        if(!validation.validateRequired(mAccountOwnerView)){
            view=mAccountOwnerView;
            ok=false;
        }
        if(!validation.validateRequired(mSignedDateView)){
            view=mSignedDateView;
            ok=false;
        }
        if(!validation.validateRequired(mDueDateView)){
            view=mDueDateView;
            ok=false;
        }
        if(!validation.validateRequired(mAmountView)){
            view=mAmountView;
            ok=false;
        }
        if(ok){
            addCheck();
            getDialog().dismiss();
        }else{
            UIUtils.shakeView(view);
            view.requestFocus();
        }
    }

    private void addCheck(){
        // The id of the selected spinner item is looked up again through the cache, so the check
        // receives the cached Bank for that id.
        Bank bank=mCacheManger.getBankById(mBankList.get(mBankView.getSelectedItemPosition()).id);
        // In edit mode the existing check is updated rather than replaced, so any of its fields
        // not set below keep their values.
        mCheck= (mCheck!=null) ? mCheck : new Check();
        mCheck.setBank(bank);
        mCheck.setBankBranch(mBranchView.getText().toString());
        mCheck.setCheckNo(mCheckNoView.getText().toString());
        mCheck.setAccountNo(mAccountNoView.getText().toString());
        mCheck.setAccountOwner(mAccountOwnerView.getText().toString());
        // Dates come from the Calendar tags, not from the shown text, so each stored Date carries
        // the full time value of the picked Calendar.
        mCheck.setSignedDate(((Calendar) mSignedDateView.getTag()).getTime());
        mCheck.setDueDate(((Calendar)mDueDateView.getTag()).getTime());
        mCheck.setAmount(Double.valueOf(mAmountView.getText().toString()));

        dialogResult.onPositive(mEditMode,mCheck);
    }
}
