/*
 * Shows a form for a customer note with an optional repeating reminder, and creates, loads, edits
 * or deletes that note through OCHttp calls run on AsyncTask workers. The note_id and customer_id
 * intent extras choose the mode. With a note id, NoteTask fetches the note and fills the fields
 * and labels, and the menu offers edit and delete; without one, the menu offers only save. Picker
 * and list dialogs write each choice into a String field and copy it into a TextView, and the
 * chosen repeat type decides which row groups are visible. The save tasks later read those same
 * fields to build a Note, which Gson turns into JSON for the server.
 */
package bririlor.com.bririlor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.db.NoteDatabase;
import bririlor.com.bririlor.dialogs.ConfirmationDialog;
import bririlor.com.bririlor.dialogs.DialogCommand;
import bririlor.com.bririlor.models.Note;
import bririlor.com.bririlor.utils.DateUtils;
import bririlor.com.bririlor.utils.ExceptionHelper;
import bririlor.com.bririlor.utils.UIUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as the listener for both the time picker and the date picker. Every picker it opens passes
 * this activity, so onTimeSet and onDateSet must work out which field a result belongs to, from
 * timetype or from the dialog tag.
 */
public class CustomerNoteActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener
{

    /**
     * Shows the reminder summary, such as "Every  Daily(s)", or the repeat-off string.
     */
    private TextView mRemindText;
    private EditText mDateView;
    private EditText mTimeView;
    private EditText mElapsedTimeView;
    private EditText mTitleText;
    private TextView mStartingDateTimeText;
    private TextView mEndingDateTimeText;
    private TextView mRepeatTimeAnnualText;
    private TextView mRepeatTimeAnnuallText;
    private TextView mIntervalTimeText;
    private TextView mRepeatTypeText;
    private TextView mRepeatDayText;
    private TextView mRepeatDayyText;
    private TextView mIntervalDayText;
    private RelativeLayout mWeek;
    private RelativeLayout mDay;
    private RelativeLayout mRepeat;
    private RelativeLayout mTime;
    private RelativeLayout mDate;
    private RelativeLayout mRepeatTimeAnnualL;

    /**
     * Time of day for a daily repeat, as "H:mm" from onTimeSet or "kk:mm" when prefilled. It is
     * sent as repeattimeannual only when the repeat type is Daily.
     */
    private String mRepeatTimeAnnual;
    /**
     * Date for a yearly repeat, built in onDateSet. It is sent as repeattimeannual only when the
     * repeat type is Yearly.
     */
    private String mRepeatTimeAnnuall;
    /**
     * Second time value for a daily repeat, sent as intervaltime.
     */
    private String mIntervalTime;

    /**
     * Reminder start date as "dd/MM/yyyy" from the picker. The save tasks send it as null when
     * there is no repeat.
     */
    private String mStartingDate;
    private String mEndingDate;
    private String mNoteId;
    /**
     * Day-of-month label for a monthly repeat. It holds the chosen text, either a number or the
     * index-0 label, not an index.
     */
    private String mRepeatDay;
    /**
     * Weekday name for a weekly repeat. It is sent in the same repeatday field as mRepeatDay, so
     * only one of the two is used per save.
     */
    private String mRepeatDayy;
    private String mIntervalDay;
    /**
     * One of the five labels offered by selectRepeatType. The save tasks and NoteTask compare
     * against these exact strings, and "----" means no repeat.
     */
    private String mRepeatType =  "----";
    /**
     * Kept as the text "true" or "false" rather than a boolean, because it is copied straight into
     * Note.remindus.
     */
    private String mRemind;
    private String mTitle;
    private String mNote;
    private String mType;
    /**
     * Position in the note-type list. It is sent as the note's type, so the list order in both
     * selectNoteype methods must stay the same.
     */
    private int mTypeIdx;
    private EditText mNoteView;
    private EditText mAddedByView;
    private Switch mPublicNoteView;
    private CountDownTimer mElapsedTimeTimer;
    private View mProgess;
    private View mNoteForm;
    private Calendar mStartTime;

    private Toolbar mToolbar;
    private Spinner mSpinner;
    private EditText mEditNote;
    /**
     * Says which field the next onTimeSet result goes to: 1 is the daily repeat time, 2 is the
     * interval time, and 0 means neither.
     */
    private int timetype = 0;

    private TextView mTypeText;

    /**
     * Kept as a string from the intent. The save tasks parse it with Long.parseLong.
     */
    private String mCustomerId;

    private NoteDatabase mNoteDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_customer_note);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundResource(getThemeColorForToolbar());
        mProgess = findViewById(R.id.progress);
        mNoteForm = findViewById(R.id.add_reminder_layout_top);


        mWeek = (RelativeLayout) findViewById(R.id.Week);
        mDay = (RelativeLayout) findViewById(R.id.Day);
        mRepeat = (RelativeLayout) findViewById(R.id.repeat);
        mTime = (RelativeLayout) findViewById(R.id.time);
        mDate = (RelativeLayout) findViewById(R.id.date);
        mRepeatTimeAnnualL = (RelativeLayout) findViewById(R.id.repeat_time_annual);


        mEditNote = (EditText) findViewById(R.id.editnote);
        // The watcher stores only non-empty text. Clearing the box leaves mNote at its last value,
        // so the save would still send the old note text.
        mEditNote.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                    mNote = s.toString();
            }
        });


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleText = (EditText) findViewById(R.id.reminder_title);


        // Same rule as the note watcher: an emptied title keeps the previous mTitle.
        mTitleText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                    mTitle = s.toString();
            }
        });

        mStartingDateTimeText = (TextView) findViewById(R.id.set_startingDateTime);
        mEndingDateTimeText = (TextView) findViewById(R.id.set_endingDateTime);
        mRepeatTimeAnnualText  = (TextView) findViewById(R.id.set_repeatTimeAnnual);
        mRepeatTimeAnnuallText  = (TextView) findViewById(R.id.set_repeatTimeAnnuall);
        mIntervalTimeText = (TextView) findViewById(R.id.set_intervalTime);
        mRemindText = (TextView) findViewById(R.id.set_remind);
        mRepeatTypeText = (TextView) findViewById(R.id.set_repeat_type) ;
        mTypeText = (TextView) findViewById(R.id.set_note_type) ;
        mRepeatDayText = (TextView) findViewById(R.id.set_repeat_day);
        mRepeatDayyText = (TextView) findViewById(R.id.set_repeat_dayy);
        mIntervalDayText = (TextView) findViewById(R.id.set_interval_day);

        // Decides the mode. A non-empty id means an existing note to load, edit or delete, and
        // onCreateOptionsMenu makes the same check.
        mNoteId = getIntent().getStringExtra("note_id");
        mCustomerId =  getIntent().getStringExtra("customer_id");

        // All repeat row groups start hidden, to match the default "----" repeat type.
        // selectRepeatType or NoteTask shows them later.
        mWeek.setVisibility(View.GONE);
        mDay.setVisibility(View.GONE);
        mRepeat.setVisibility(View.GONE);
        mTime.setVisibility(View.GONE);
        mDate.setVisibility(View.GONE);
        mRepeatTypeText.setText(mRepeatType);
        mRepeatTimeAnnualL.setVisibility(View.GONE);



        // The fetch runs off the main thread. Its onPostExecute fills the form afterwards, so the
        // fields stay empty until the response arrives.
        if(!TextUtils.isEmpty(mNoteId))
        {
            new NoteTask().execute(mNoteId);

        }


        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_up);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Posting defers the title change until the message queue runs it, after onCreate has
        // returned and the toolbar is installed as the action bar.
        mToolbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                setTitle( R.string.note);
            }
        });

    }




    /**
     * Sets timetype to 1 before showing the picker, so the shared onTimeSet callback writes into
     * mRepeatTimeAnnual. The picker opens at the current hour and minute in 24-hour mode.
     */
    public void setRepeatTimeAnnual(View view)
    {
        timetype = 1;
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        tpd.setThemeDark(false);

        tpd.show(getFragmentManager(), "RepeatTimepickerdialog");


    }


    /**
     * Same as setRepeatTimeAnnual, but timetype 2 sends the result to mIntervalTime.
     */
    public void setIntervalTime(View view)
    {
        timetype = 2;
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        tpd.setThemeDark(false);

        tpd.show(getFragmentManager(), "IntervalTimepickerdialog");

    }


    /**
     * Pads only the minute. For example, 9 and 5 give "9:05", and 14 and 30 give "14:30".
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute)
    {
        if(timetype == 1)
        {
            if(minute < 10 )
            {
                mRepeatTimeAnnual = hourOfDay+":0"+minute;
            }
            else
            {
                mRepeatTimeAnnual = hourOfDay+":"+minute;
            }
            mRepeatTimeAnnualText.setText(mRepeatTimeAnnual);
        }
        else if(timetype == 2)
        {
            if(minute < 10 )
            {
                mIntervalTime = hourOfDay+":0"+minute;
            }
            else
            {
                mIntervalTime = hourOfDay+":"+minute;
            }
            mIntervalTimeText.setText(mIntervalTime);

        }

        // Resetting to 0 means a later callback without a prior set… call changes neither field.
        timetype = 0;
    }


    /**
     * The dialog tag is the only thing that tells onDateSet which field to fill, so it must match
     * the string compared there.
     */
    public void setStartingDateTime(View view)
    {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.show(getFragmentManager(), "StartingDatepickerdialog");
    }


    public void setRepeatTimeAnnuall(View view)
    {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.show(getFragmentManager(), "RepeatTimeAnnuallDatepickerdialog");
    }


    public void setEndingDateTime(View view)
    {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.show(getFragmentManager(), "EndingDatepickerdialog");

    }



    /**
     * The picker gives a zero-based month, so it is incremented first. Day and month are then
     * zero-padded: day 7 with month index 2 becomes "07" and "03".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
        monthOfYear++;
        String day =  dayOfMonth+"";
        String month = monthOfYear+"";

        if(dayOfMonth < 10)
        {
            day = "0"+dayOfMonth;
        }

        if(monthOfYear < 10)
        {
            month = "0"+monthOfYear;
        }

        // The tag is compared without case, so the tags set in the three opener methods only need
        // to match in letters.
        if(view.getTag().toString().equalsIgnoreCase("StartingDatepickerdialog"))
        {
            mStartingDate = day+"/"+month+"/"+year;
            mStartingDateTimeText.setText(mStartingDate);


        }

        else if (view.getTag().toString().equalsIgnoreCase("EndingDatepickerdialog")) {

            mEndingDate = day+"/"+month+"/"+year;
            mEndingDateTimeText.setText(mEndingDate);


        }
        else if (view.getTag().toString().equalsIgnoreCase("RepeatTimeAnnuallDatepickerdialog"))
        {

            // The stored value uses the unpadded dayOfMonth and keeps the year, while the label
            // shows only the padded day and month. With day 7 and month index 2 the label reads
            // "07/03".
            mRepeatTimeAnnuall = dayOfMonth+"/"+month+"/"+year;
            mRepeatTimeAnnuallText.setText(day+"/"+month);


        }

    }




    /**
     * Reads the switch state from the clicked view. When it is on, the summary reuses the current
     * mRepeatType. With "Weekly" the text is "Every  Weekly(s)", with two spaces because of the
     * extra " " piece.
     */
    public void onSwitchRemind(View view)
    {
        boolean on = ((Switch) view).isChecked();

        if (on)
        {
            mRemind="true";
            mRemindText.setText("Every "+" "+mRepeatType + "(s)");
        } else
        {
            mRemind="false";
            mRemindText.setText(R.string.repeat_off);
        }
    }


    public void selectRepeatType(View view)
    {


        // The item positions 0 to 4 match the repeattype codes that the save tasks send and that
        // NoteTask reads back.
        final String [] items = new String[] {"----","Daily", "Weekly", "Monthly", "Yearly"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Type");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // These run for every choice: the summary is set and mRemind becomes "true". Case
                // 0 below then turns mRemind back to "false".
                mRepeatType = items[item];
                mRepeatTypeText.setText(mRepeatType);
                mRemindText.setText("Every "+" "+mRepeatType + "(s)");
                mRemind="true";

                // Both dates are prefilled from today's short-format date passed through
                // formatDate, so a newly chosen repeat starts with values even if no picker is
                // opened.
                Date now= new Date();
                mStartingDate = formatDate(DateFormat.getDateInstance(DateFormat.SHORT).format(now));
                mEndingDate = formatDate(DateFormat.getDateInstance(DateFormat.SHORT).format(now));


                switch(item)
                {
                    // No repeat: every repeat row is hidden, and the dates are emptied so the
                    // labels below show blank text.
                    case 0: mWeek.setVisibility(View.GONE);
                        mDay.setVisibility(View.GONE);
                        mRepeat.setVisibility(View.GONE);
                        mTime.setVisibility(View.GONE);
                        mDate.setVisibility(View.GONE);
                        mRepeatTimeAnnualL.setVisibility(View.GONE);

                        mRemind="false";
                        mStartingDate ="";
                        mEndingDate ="";


                        break;

                    // Daily shows the repeat, time and date rows.
                    case 1: mWeek.setVisibility(View.GONE);
                        mDay.setVisibility(View.GONE);
                        mRepeat.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.VISIBLE);
                        mDate.setVisibility(View.VISIBLE);
                        mRepeatTimeAnnualL.setVisibility(View.GONE);


                        // The pattern "kk" writes the hour as 1 to 24, so both daily times start
                        // at the current time, such as "09:15".
                        SimpleDateFormat format = new SimpleDateFormat("kk:mm");
                        mRepeatTimeAnnual = format.format(now);
                        mIntervalTime = format.format(now);


                        break;

                    // Weekly shows the weekday row in place of the time row.
                    case 2:mWeek.setVisibility(View.VISIBLE);
                        mDay.setVisibility(View.GONE);
                        mRepeat.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                        mDate.setVisibility(View.VISIBLE);
                        mRepeatTimeAnnualL.setVisibility(View.GONE);

                        break;

                    // Monthly shows the day-of-month row.
                    case 3: mWeek.setVisibility(View.GONE);
                        mDay.setVisibility(View.VISIBLE);
                        mRepeat.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                        mDate.setVisibility(View.VISIBLE);
                        mRepeatTimeAnnualL.setVisibility(View.GONE);

                        break;

                    case 4: mWeek.setVisibility(View.GONE);
                        mDay.setVisibility(View.GONE);
                        mRepeat.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                        mDate.setVisibility(View.VISIBLE);
                        mRepeatTimeAnnualL.setVisibility(View.VISIBLE);
                        break;
                }

                // The labels are refreshed after the switch, so the cleared or prefilled values
                // from above show at once.
                mStartingDateTimeText.setText(mStartingDate);
                mEndingDateTimeText.setText(mEndingDate);
                mRepeatTimeAnnualText.setText(mRepeatTimeAnnual);
                mIntervalTimeText.setText(mIntervalTime);

            }
        });

        builder.create().show();
    }

    /**
     * Keeps both the label and its index. Only the index is sent to the server, and NoteTask turns
     * it back into the label through selectNoteype(int).
     */
    public void selectNoteype(View view)
    {
        final String [] items = new String[] {"Istihbarat", "Olumlu", "Uyarı", "Destek","Şikayet" ,"Pazarlama-Tel","Pazarlama-Ziyaret"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Type");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                mTypeIdx = item;
                mType= items[item];
                mTypeText.setText(mType);

            }
        });



        builder.create().show();
    }

    /**
     * Used when loading a note to turn a stored index back into its label and index. It must be 0–6,
     * or the array access throws ArrayIndexOutOfBoundsException.
     */
    public void selectNoteype(int item)
    {
        final String [] items = new String[] {"Istihbarat", "Olumlu", "Uyarı", "Destek","Şikayet" ,"Pazarlama-Tel","Pazarlama-Ziyaret"};


                mTypeIdx = item;
                mType= items[item];

    }


    public void selectRepeatDay(View view)
    {
        // Builds 32 entries: index 0 is a label, and indexes 1 to 31 hold the matching day number
        // as text.
        String [] items = new String [32];
        items[0] = "Ayın Son Günü";
        for (int i=1;i< 32;i++)
        {
            items[i] = i+"";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Type");

        final String [] finalItems = items;
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Stores the chosen text itself, for example "15" or the index-0 label. Whatever
                // text is stored is what goes out as repeatday for a monthly repeat.
                mRepeatDay = finalItems[item];
                mRepeatDayText.setText(mRepeatDay);

            }
        });

        builder.create().show();

    }




    public void selectIntervalDay(View view)
    {
        // Same 32-entry list as selectRepeatDay; the choice goes into mIntervalDay and is sent as
        // intervalday.
        String [] items = new String [32];
        items[0] = "Ayın Son Günü";
        for (int i=1;i< 32;i++)
        {
            items[i] = i+"";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Type");

        final String [] finalItems = items;
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                mIntervalDay = finalItems[item];
                mIntervalDayText.setText(mIntervalDay);

            }
        });

        builder.create().show();

    }



    public void selectRepeatDayy(View view)
    {
        // Weekday names in order starting from Sunday. The chosen name, not its position, is
        // stored and sent as repeatday for a weekly repeat.
        final String [] items = new String[] {"Pazar","Pazartesi", "Salı", "Çarşamba", "Perşembe","Cuma" ,"Cumartesi"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Type");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                mRepeatDayy = items[item];
                mRepeatDayyText.setText(mRepeatDayy);

            }
        });

        builder.create().show();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so a crash recorded by ExceptionHelper is checked each time the
        // screen becomes visible.
        ExceptionHelper.checkForCrash(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item ids 1, 2 and 3 are the keys that onOptionsItemSelected switches on, so they must
        // stay in step. A new note gets only the accept icon; an existing note gets edit and
        // discard.
        if (TextUtils.isEmpty(mNoteId)) {
            menu.add(Menu.NONE, 1, 1, null)
                    .setIcon(R.drawable.ic_action_accept)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {

            menu.add(Menu.NONE, 2, 1, null)
                    .setIcon(R.drawable.ic_action_edit)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(Menu.NONE, 3, 1, null)
                    .setIcon(R.drawable.ic_action_discard)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            // Save a new note. The task reads the current field values when doInBackground runs.
            case 1:
                new NewNoteTask().execute();
                return true;

            case 2:
                new EditNoteTask().execute();
                return true;

            // Delete goes through a confirmation dialog first instead of starting DeleteTask
            // straight away.
            case 3:
                confirmDelete();
                return true;


            // Up navigation returns to the parent task and then plays the slide animations.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void countdown() {

        mElapsedTimeTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {

                Calendar nowTime = Calendar.getInstance();
                long diffTime = nowTime.getTimeInMillis() - mStartTime.getTimeInMillis();

                String seconds = String.valueOf((int) (diffTime / 1000) % 60);
                String minutes = String.valueOf((int) (diffTime / (1000 * 60)) % 60);
                String hours = String.valueOf((int) (diffTime / (1000 * 60 * 60)));

                if (minutes.length() == 1)
                    minutes = "0" + minutes;

                if (seconds.length() == 1)
                    seconds = "0" + seconds;

                if (hours.length() == 1)
                    hours = "0" + hours;

                mElapsedTimeView.setText(hours + ":" + minutes + ":" + seconds);

            }
            public void onFinish() {
                mElapsedTimeTimer.start();
            }
        }.start();
    }


    /**
     * Only a positive answer starts DeleteTask with the current mNoteId; a negative answer only
     * closes the dialog.
     */
    private void confirmDelete() {

        final ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setOnDialogCommand(new DialogCommand() {

            @Override
            public void onPositive() {
                new DeleteTask().execute(mNoteId);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });

        dialog.show(getSupportFragmentManager(), "confirmDelete");
    }


    /**
     * Parses the input with the pattern "yyyy-MM-dd". If parsing fails, the input comes back
     * unchanged, or "" for null.
     */
    private String formatDate(String date)
    {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dates="";
        date = date==null?"":date;

        try
        {
            // On success, the parsed date goes through DateUtils.getDate and its text is used in
            // the steps below.
            date= DateUtils.getDate( format.parse(date)).toString();
        } catch (ParseException p)
        {
            return  date==null?"":date;
        }

        // The result is split on spaces and each piece of length 1 gets a leading zero. A "/"
        // follows every piece except the last, counted with cc. For example, "5 12 30" becomes
        // "05/12/30".
        int cc=1;
        for(String d:date.split(" "))
        {
            if (d.length()==1)
                d="0"+d;

            if (date.split(" ").length>cc)
                d=d+"/";

            dates=dates+d;
            cc++;

        }


        return dates;

    }


    /**
     * Creates a note. A String result of null or "error" counts as failure; anything else closes
     * the screen.
     */
    private class NewNoteTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mNoteForm, getAnimationTime());
        }

        @Override
        protected String doInBackground(Void... params) {

                try {
                    Note note = new Note();
                    note.note = CustomerNoteActivity.this.mNote;
                    note.title = CustomerNoteActivity.this.mTitle;
                    note.startingdate = CustomerNoteActivity.this.mStartingDate;
                    note.endingdate = CustomerNoteActivity.this.mEndingDate;
                    note.remindus = CustomerNoteActivity.this.mRemind;
                    note.type = "" + CustomerNoteActivity.this.mTypeIdx;
                    // A missing or non-numeric customer id throws here. The catch below turns that
                    // into a null result and the error toast.
                    note.customerid = Long.parseLong(mCustomerId);


                    JSONObject json = new JSONObject();


                    // The repeat label decides which fields are filled. With no repeat, dates and
                    // remind are set to null so none are sent, and repeattype 0 marks it.
                    if (CustomerNoteActivity.this.mRepeatType.equals("----"))
                    {
                        note.startingdate = null;
                        note.endingdate = null;
                        note.remindus = null;
                        note.repeattype = 0;

                    } else if (CustomerNoteActivity.this.mRepeatType.equals("Daily"))
                    {
                        note.repeattimeannual = CustomerNoteActivity.this.mRepeatTimeAnnual;
                        note.intervaltime = CustomerNoteActivity.this.mIntervalTime;
                        note.repeattype = 1;

                    } else if (CustomerNoteActivity.this.mRepeatType.equals("Weekly"))
                    {

                        note.repeatday = CustomerNoteActivity.this.mRepeatDayy;
                        note.repeattype = 2;

                    } else if (CustomerNoteActivity.this.mRepeatType.equals("Monthly")) {
                        note.repeatday = CustomerNoteActivity.this.mRepeatDay;
                        note.intervalday = CustomerNoteActivity.this.mIntervalDay;
                        note.repeattype = 3;

                    } else if (CustomerNoteActivity.this.mRepeatType.equals("Yearly")) {
                        note.repeattype = 4;
                        note.repeattimeannual = CustomerNoteActivity.this.mRepeatTimeAnnuall;
                    }

                    // Gson escapes characters such as <, > and & by default; disabling that sends
                    // the note text as typed.
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    return OCHttp.postCustomerNote(gson.toJson(note), getSessionManager().getToken());


                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                return null;


        }

        @Override
        protected void onPostExecute(String result) {

            UIUtils.showProgress(false, mProgess, mNoteForm, getAnimationTime());

            // Any non-null text other than "error" is taken as success.
            if (result != null && !result.equals("error"))
                finish();
            else
            {
                Toast.makeText(CustomerNoteActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Saves changes to an existing note with the same field mapping as NewNoteTask, plus the
     * numeric note id. Unlike NewNoteTask it has no catch block.
     */
    private class EditNoteTask extends AsyncTask<Void, Void, Boolean>
    {

        @Override
        protected void onPreExecute()
        {
            UIUtils.showProgress(true, mProgess, mNoteForm, getAnimationTime());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Note note = new Note();
            note.title = mTitle;
            note.customerid = Long.parseLong(mCustomerId);
            // The note id from the intent must parse as an int here.
            note.id = Integer.parseInt(mNoteId);
            note.startingdate = mStartingDate;
            note.endingdate = mEndingDate;
            note.remindus = mRemind;
            note.note = mNote;
            note.type = ""+CustomerNoteActivity.this.mTypeIdx;

            // Same branch rules as NewNoteTask. For example, "Monthly" sends repeatday,
            // intervalday and repeattype 3.
            if (mRepeatType.equals("----")) {
                note.startingdate = null;
                note.endingdate = null;
                note.remindus = null;
                note.repeattype = 0;


            } else if (mRepeatType.equals("Daily"))
            {
                note.repeattimeannual = mRepeatTimeAnnual;
                note.intervaltime = mIntervalTime;
                note.repeattype = 1;

            } else if (mRepeatType.equals("Weekly"))
            {
                note.repeatday = mRepeatDayy;
                note.repeattype = 2;

            } else if (mRepeatType.equals("Monthly"))
            {
                note.repeatday = mRepeatDay;
                note.intervalday = mIntervalDay;
                note.repeattype = 3;

            } else if (mRepeatType.equals("Yearly"))
            {
                note.repeattimeannual = mRepeatTimeAnnuall;
                note.repeattype = 4;
            }


            Gson gson = new GsonBuilder().disableHtmlEscaping().create();

            // The Boolean result from putCustomerNote decides whether the screen closes or shows
            // the error toast.
            return OCHttp.putCustomerNote(gson.toJson(note), getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {

            UIUtils.showProgress(false, mProgess, mNoteForm, getAnimationTime());

            if (success)
            {
                finish();
            }
            else
            {
                Toast.makeText(CustomerNoteActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Deletes the note whose id is passed as the only parameter, and closes the screen on success.
     */
    private class DeleteTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mNoteForm, getAnimationTime());

        }

        @Override
        protected Boolean doInBackground(String... params) {
            return OCHttp.deleteCustomerNote(params[0], getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            UIUtils.showProgress(false, mProgess, mNoteForm, getAnimationTime());

            if (success) {
                finish();
            } else
            {
                Toast.makeText(CustomerNoteActivity.this, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Loads an existing note and fills the form with it. It reads mNoteId directly, which is the
     * same value that onCreate passes as the parameter.
     */
    private class  NoteTask extends AsyncTask <String, Void, Note>
    {
        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgess, mNoteForm, getAnimationTime());
        }

        @Override
        protected Note doInBackground(String... params)
        {
            return OCHttp.getCustomerNote(mNoteId,getSessionManager().getToken());
        }

        @Override
        protected void onPostExecute(final Note result)
        {
            super.onPostExecute(result);
            UIUtils.showProgress(false, mProgess, mNoteForm, getAnimationTime());

            // A null response leaves the form empty and only hides the progress view.
            if (result == null)
                return;


            // The stored type is the list index saved as text. For example, "2" sets mTypeIdx to 2
            // and mType to the third label.
            selectNoteype(Integer.valueOf(result.type));
            mTypeText.setText(mType);


            mNote= result.note;
            mEditNote.setText(mNote);


            mTitle= result.title;
            mTitleText.setText(mTitle);

            // The dates go into both the fields and the labels before the repeat type is checked.
            // For repeattype 0 the fields are then set back to null, but the labels keep the text
            // they were given.
            mStartingDate= result.startingdate;
            mStartingDateTimeText.setText(mStartingDate);

            mEndingDate= result.endingdate;
            mEndingDateTimeText.setText(mEndingDate);

            // The repeattype codes 0 to 4 reverse the mapping in the save tasks and set
            // mRepeatType to the matching label, so a later edit sends the same type.
            if (result.repeattype==0)
            {
                mStartingDate=null;
                mEndingDate=null;
                mRepeatType = "----";
                mWeek.setVisibility(View.GONE);
                mDay.setVisibility(View.GONE);
                mRepeat.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
                mDate.setVisibility(View.GONE);
                mRepeatTimeAnnualL.setVisibility(View.GONE);

            }
            else if (result.repeattype==1)
            {
                mRepeatTimeAnnual= result.repeattimeannual;
                mRepeatTimeAnnualText.setText(mRepeatTimeAnnual);
                mIntervalTime= result.intervaltime;
                mIntervalTimeText.setText(mIntervalTime);
                mRepeatType = "Daily";

                mWeek.setVisibility(View.GONE);
                mDay.setVisibility(View.GONE);
                mRepeat.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.VISIBLE);
                mDate.setVisibility(View.VISIBLE);
                mRepeatTimeAnnualL.setVisibility(View.GONE);

            }
            else if (result.repeattype==2)
            {
                // A weekly note keeps its weekday in repeatday, so it is read back into
                // mRepeatDayy.
                mRepeatDayy= result.repeatday;
                mRepeatDayyText.setText(mRepeatDayy);
                mRepeatType = "Weekly";

                mWeek.setVisibility(View.VISIBLE);
                mDay.setVisibility(View.GONE);
                mRepeat.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.GONE);
                mDate.setVisibility(View.VISIBLE);
                mRepeatTimeAnnualL.setVisibility(View.GONE);

            }
            else if (result.repeattype==3)
            {
                // For a monthly note, repeatday goes back into mRepeatDay, the day-of-month field.
                mRepeatDay= result.repeatday;
                mRepeatDayText.setText(mRepeatDay);
                mIntervalDay= result.intervalday;
                mIntervalDayText.setText(mIntervalDay);
                mIntervalTime= result.intervaltime;
                mIntervalTimeText.setText(mIntervalTime);

                mWeek.setVisibility(View.GONE);
                mDay.setVisibility(View.VISIBLE);
                mRepeat.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.GONE);
                mDate.setVisibility(View.VISIBLE);
                mRepeatTimeAnnualL.setVisibility(View.GONE);
                mRepeatType = "Monthly";
            }
            else if (result.repeattype==4)
            {
                // For a yearly note, the date comes back through the repeattimeannual field and is
                // shown as received.
                mRepeatTimeAnnuall = result.repeattimeannual;
                mRepeatTimeAnnuallText.setText(mRepeatTimeAnnuall);
                mRepeatType = "Yearly";

                mDay.setVisibility(View.GONE);
                mRepeat.setVisibility(View.VISIBLE);
                mTime.setVisibility(View.GONE);
                mDate.setVisibility(View.VISIBLE);
                mRepeatTimeAnnualL.setVisibility(View.VISIBLE);
            }
            // These run for every repeat type after the branch, so both labels show the final
            // mRepeatType.
            mRepeatTypeText.setText(mRepeatType);
            mRemindText.setText("Every "+" "+mRepeatType + "(s)");
        }

    }






    private int typeIndex(String type)
    {
        String[] typeValues = getResources().getStringArray(R.array.note_type_value_list);

        for(int i=0;i<typeValues.length;++i) {

            if (typeValues[i].equals(type))
                return i;
        }

        return -1;
    }






}
