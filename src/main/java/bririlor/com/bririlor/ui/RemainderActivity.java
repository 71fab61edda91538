/*
 * Shows the locally stored reminders that have no customer ID, keeps them in step with the
 * server's note list, and lets the user open, select and delete them. SimpleAdapter reads its rows
 * from NoteDatabase through generateData, and every refresh goes through setItemCount, which
 * rebuilds mItems from the database. Each onResume first redraws from the database, then
 * ListNoteTask fetches notes, deletes, inserts or updates local rows, and redraws again. A long
 * press starts a selection action mode; discarding passes each selected row to DeleteNoteTask,
 * which removes the local row and its alarm only after the server confirms. A tap outside
 * selection mode opens the edit screen, and returning from it reloads the list.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zbra.androidlinq.Linq;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.db.NoteDatabase;
import bririlor.com.bririlor.models.Note;
import bririlor.com.bririlor.models.Reminder;
import bririlor.com.bririlor.service.AlarmReceiver;
import bririlor.com.bririlor.utils.DateTimeSorter;
import bririlor.com.bririlor.utils.PrefUtils;
import bririlor.com.bririlor.utils.UIUtils;
import bririlor.com.bririlor.views.ErrorView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RemainderActivity extends BaseActivity {

    private ErrorView mErrorView;
    /**
     * Backing list for SimpleAdapter; it is created in the adapter's constructor, so it is null
     * until the adapter is built in onCreate, and every refresh clears and refills it from the
     * database.
     */
    private ArrayList<Reminder> mItems;
    private SimpleAdapter mAdapter;
    private Calendar mCalendar;
    private int mHour;
    private int mMinute;
    private int mYear;
    private int mMonth;
    private int mDay;

    private Toolbar mToolbar;
    private FloatingActionButton mAddReminderButton;
    private RecyclerView mList;
    private TextView mNoReminderView;
    /**
     * Adapter position of the row last tapped outside selection mode, used to look up that
     * reminder's local ID.
     */
    private int mTempPost;
    private View mProgressView;

    private AlarmReceiver mAlarmReceiver;
    /**
     * Shared by the action mode callback and every view holder, so selection state lives here
     * rather than in any single holder.
     */
    private MultiSelector mMultiSelector = new MultiSelector();
    private NoteDatabase mDatabase;

    private ArrayList<Note> mNotes;

    /**
     * Web ID of the reminder being discarded; each DeleteNoteTask copies it in its constructor, so
     * later writes here do not change a task already started.
     */
    private int webId;

    /**
     * Action mode shown while rows are selected; its menu reuses the save and discard items from
     * the add-reminder menu.
     */
    private ActionMode.Callback mDeleteMode = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu); // in selection mode a tap selects a row
            getMenuInflater().inflate(R.menu.menu_add_reminder, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // Save only ends the mode and drops the selection; nothing is deleted.
                case R.id.save_reminder:
                    actionMode.finish();
                    mMultiSelector.clearSelections();
                    return true;
                case R.id.discard_reminder:
                    actionMode.finish();
                    // Walks positions from the end toward zero so that removing a row does not
                    // shift the positions still to be checked; with three rows and 0 and 2
                    // selected, 2 is removed first and 0 keeps its place.
                    for (int i = (mItems.size() ); i >= 0; i--) {
                        if (mMultiSelector.isSelected(i, 0)) {
                            // The local ID is read before the row leaves the adapter, and the task
                            // keeps it to cancel the matching alarm later.
                            final int id = mItems.get(i).getID();
                            Reminder reminder = mDatabase.getReminder(id);

                            // The server copy is deleted in the background by its web ID. The
                            // local delete and alarm cancel happen only once that request
                            // succeeds.
                            webId=reminder.getWebId();
                            new DeleteNoteTask(webId, reminder, id).execute();

                            // The local row is deleted only when the task finishes, so the full
                            // refresh below still reads it from the database; it disappears for
                            // good when DeleteNoteTask's own refresh runs.
                            mAdapter.removeItemSelected(i);
                        }
                    }
                    // After the loop, the list is rebuilt from the database with a full refresh.
                    mMultiSelector.clearSelections();
                    try {
                        mAdapter.setItemCount(getDefaultItemCount());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The toast appears once the requests are started, not when the server
                    // confirms them.
                    Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
                    // The empty text is decided from the database, which at this point still holds
                    // rows whose server delete is pending.
                    if (mDatabase.getAllReminders().isEmpty()) {
                        mNoReminderView.setVisibility(View.VISIBLE);
                    } else {
                        mNoReminderView.setVisibility(View.GONE);
                    }
                    return true;
                default:
                    return false;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remainder);
        setCustomTheme();
        mDatabase = new NoteDatabase(getApplicationContext());
        // set current time
        mCalendar = Calendar.getInstance();
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
        // set current date
        mYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get 1 to 12.
        mMonth =  mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        mProgressView = findViewById(R.id.progress);
        mErrorView = (ErrorView) findViewById(R.id.error_view_no_result);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundResource(getThemeColorForToolbar());
        mAddReminderButton = (FloatingActionButton) findViewById(R.id.add_reminder);
        mAddReminderButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(getThemeColor())));
        mList = (RecyclerView) findViewById(R.id.reminder_list);
        mNoReminderView = (TextView) findViewById(R.id.no_reminder_text);
        // Only shows the empty text here; onResume sets it both ways, so this covers the first
        // frame.
        if (mDatabase.getAllReminders().isEmpty()) {
            mNoReminderView.setVisibility(View.VISIBLE);
        }
        mList.setLayoutManager(getLayoutManager());
        registerForContextMenu(mList);
        mAdapter = new SimpleAdapter();
        try {
            // Initial load from the database; the count argument does not affect the result, since
            // setItemCount always rebuilds from generateData.
            mAdapter.setItemCount(getDefaultItemCount());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mList.setAdapter(mAdapter);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_up);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posted so it runs on the main thread after onCreate returns, by which time
        // setSupportActionBar below has installed the toolbar and setTitle reaches it.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // Joins the add-note string, the session's company name and the session year
                    // with spaced dashes; if the user details cannot be read, the exception leads
                    // to the logout below.
                    String title= getString(R.string.add_note)+" "+"-"+" "+mSession.getUserDetails().companyName+" "+"-"+" "+mSession.getYear();

                    setTitle(title);
                } catch (Exception e) {
                    // Any failure building the title logs the user out, clears the stored
                    // password, opens the splash screen and finishes this activity.
                    mSession.logoutUser();
                    mSession.setIsLoggedIn(false);
                    PrefUtils.setUserPassword(RemainderActivity.this, null);
                    PrefUtils.removePassword(RemainderActivity.this);
                    Intent intent = new Intent(RemainderActivity.this, SplashScreenActivity.class);
                    startActivity(intent);
                    RemainderActivity.this.finish();
                }

            }
        });
        mAddReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), ReminderAddActivity.class);
                startActivity(i);
            }
        });
        // Used only to cancel the alarm of a reminder whose server delete succeeded.
        mAlarmReceiver = new AlarmReceiver();

    }

    private void selectReminder(int id){

        // The edit screen receives the local ID as a string under Reminder_ID; request code 1
        // brings control back to onActivityResult, which reloads the list.
        String uid = Integer.toString(id);
        Intent intent = new Intent(RemainderActivity.this, ReminderEditActivity.class);
        intent.putExtra("Reminder_ID", uid);
       startActivityForResult(intent, 1);
    }

    /**
     * Reloads the reminder list after returning from the edit screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            mAdapter.setItemCount(getDefaultItemCount());
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set both ways because reminders may have been added or removed while the activity was
        // paused.
        if (mDatabase.getAllReminders().isEmpty()) {
            mNoReminderView.setVisibility(View.VISIBLE);
        } else {
            mNoReminderView.setVisibility(View.GONE);
        }
        try {
            mAdapter.setItemCount(getDefaultItemCount());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Started after the database redraw so the local list shows at once and the server sync
        // updates it later.
        new ListNoteTask().execute();
    }

    /**
     * Fetches the server's notes and reconciles them with local reminders that have no customer
     * ID; every database write happens in onPostExecute on the main thread.
     */
    private class ListNoteTask extends AsyncTask<Void, Void, ArrayList<Note>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mErrorView.setVisibility(View.GONE);
            // The progress view stays visible from here until onPostExecute hides it.
            UIUtils.showProgress(true, mProgressView, null, 200);
        }

        @Override
        protected ArrayList<Note> doInBackground(Void... voids) {
            // Runs off the main thread; the returned Note list is handed to onPostExecute.
            ArrayList<Note> notes= OCHttp.getCustomerNoteList(mSession.getToken(), null, "1", "50", true);
            return notes;
        }

        @Override
        protected void onPostExecute(ArrayList<Note> notes) {
            super.onPostExecute(notes);
            UIUtils.showProgress(false, mProgressView, null, 200);


            // An empty Reminder used only to reach the except and intersection helpers.
            Reminder dominio = new Reminder();
            // Only rows with no customer ID take part in the sync, matching the rows the list
            // shows.
            List<Reminder> existentes = Linq.stream(mDatabase.getAllReminders()).where(o -> o.getCustomerID() == null).toList();
            List<Reminder> remotos = new ArrayList<>();
            for (Note note : notes) {
                // Each server note becomes a Reminder so it can be compared with the local rows.
                Reminder reminder=new Reminder(note,0);

                remotos.add(reminder);
            }


            List<Reminder> locais =
                    Linq.stream(existentes)
                            .where(o -> o.getCustomerID() == null)
                            .toList();
            // Delete local reminders that no longer exist on the server
            for (Reminder r : dominio.except(existentes, remotos)) {
                // A reminder with ID 0 is logged before its deletion so such rows can be spotted
                // in the log.
                if (r.getID() == 0){
                    Log.e(".getCustomerID()==null",""+r);
                }

                mDatabase.deleteReminder(r);//DELETE
            }

            // Store server reminders that do not exist locally
            for (Reminder r : dominio.except(remotos, existentes)) {
                mDatabase.addReminder(r);//INSERT
                synchronized (mAdapter) {
                    mAdapter.notify();
                    try {
                        // Refreshes after each insert; the count passed in is ignored and the list
                        // is rebuilt from the database, so new rows appear one by one.
                        mAdapter.setItemCount(dominio.except(remotos, existentes).size());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                   mAdapter.notifyDataSetChanged();
                    // Hides the empty text once the server returned any note and a row has been
                    // inserted.
                    if(notes.size()>0 && mNoReminderView.getVisibility() == View.VISIBLE){

                        mNoReminderView.setVisibility(View.GONE);
                    }
                    Log.e("check visi",""+ mNoReminderView.getVisibility());

                }
            }

            // Update reminders present both locally and on the server
            for (Reminder r : dominio.intersection(remotos, existentes)) {
                // Of the reminders in both lists, only those with no customer ID are written back.
                if(r.getCustomerID()==null) {
                    if (r.getID() == 0){
                        Log.e(".getCustomerID()==null",""+r);
                    }
                    mDatabase.updateReminder(r);//UPDATE
                }
            }

            // The list shows what the sync left in the database, removed notes gone too.
            try {
                mAdapter.setItemCount(getDefaultItemCount());
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    }



    /**
     * Deletes one note on the server by its web ID. An exception is printed and gives a null
     * result. On success onPostExecute deletes the local reminder, if one was given.
     */
    private class DeleteNoteTask extends AsyncTask<Void, Void, Boolean> {

        private final int noteWebId;
        /**
         * Null when built with the one-argument constructor, in which case only the server copy is
         * deleted.
         */
        private Reminder localReminder;
        /**
         * Local ID, passed to the alarm receiver to cancel this reminder's alarm.
         */
        private int localId;

        DeleteNoteTask(int noteWebId) {
            this.noteWebId = noteWebId;
        }

        DeleteNoteTask(int noteWebId, Reminder localReminder, int localId) {
            this(noteWebId);
            this.localReminder = localReminder;
            this.localId = localId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean jsonObject = null;
            try {
                // Sends the web ID as a string with the session token; the Boolean is returned as
                // received, so it may be false or null as well as true.
                jsonObject = OCHttp.deleteCustomerNote(String.valueOf(noteWebId), getSessionManager().getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(Boolean jsonObject) {
            super.onPostExecute(jsonObject);
            // The local row stays unless a reminder was given and the server answered exactly
            // TRUE; a null from a caught exception or a FALSE returns here.
            if (localReminder == null || !Boolean.TRUE.equals(jsonObject)) {
                return;
            }
            mDatabase.deleteReminder(localReminder);
            // The alarm is cancelled by the local ID, not the web ID.
            mAlarmReceiver.cancelAlarm(getApplicationContext(), localId);
            try {
                mAdapter.setItemCount(getDefaultItemCount());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Recomputes the empty text from the database after this delete.
            mNoReminderView.setVisibility(mDatabase.getAllReminders().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Passed to setItemCount, which does not use the value.
     */
    protected int getDefaultItemCount() {

        return 100;
    }

    @Override
    protected int getSelfNavDrawerItem() {

        return 8;
    }

    /**
     * Adapter over the activity's mItems; it holds no list of its own, so any code that changes
     * mItems changes what it shows.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.VerticalItemHolder> {

        public SimpleAdapter() {
            mItems = new ArrayList<>();
        }

        /**
         * Replaces mItems with a fresh sorted read from the database and redraws every row; count
         * does not affect what is loaded.
         */
        public void setItemCount(int count) throws ParseException {
            mItems.clear();
            mItems.addAll(generateData());
            notifyDataSetChanged();
        }

        /**
         * Same reload as setItemCount but without notifying the RecyclerView, so the screen keeps
         * its old rows until another notify.
         */
        public void onDeleteItem(int count) throws ParseException {
            mItems.clear();
            mItems.addAll(generateData());
        }

        /**
         * Removes one row with a removal animation; an empty list returns unchanged, but any other
         * position must lie inside the list.
         */
        public void removeItemSelected(int position) {
            if (mItems.isEmpty()) {
                return;
            }
            mItems.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public VerticalItemHolder onCreateViewHolder(ViewGroup container, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View root = inflater.inflate(R.layout.recycle_items, container, false);

            // The holder keeps this adapter so a tap that empties the selection can reload it.
            return new VerticalItemHolder(root, this);
        }

        @Override
        public void onBindViewHolder(VerticalItemHolder itemHolder, int position) {
            Reminder item = mItems.get(position);

            itemHolder.setReminderTitle(item.getTitle());
            itemHolder.setReminderDateTime(item.getCreatedDate());
            itemHolder.setReminderRepeatInfo(item.getRepeatType());
            // Ending dates are parsed as day/month/year with 24-hour time.
            SimpleDateFormat formatter1=new SimpleDateFormat("dd/MM/yyyy HH:mm");
            boolean isActive;
            try
            {
                // A reminder is active only when its ending date is strictly later than now; an
                // equal or earlier time, or a string that does not parse, shows the off icon.
                Date date1 = formatter1.parse(item.getEndingDate());
                Date date2 = new Date();
                int result = date1.compareTo(date2);
                if (result > 0) {
                    isActive=true;
                }
                else
                {
                    isActive=false;
                }
            }
            catch (ParseException e)
            {
                isActive=false;
            }

            itemHolder.setActiveImage(isActive);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }



        /**
         * ViewHolder capable of presenting two states: "normal" and selected.
         */
        public class VerticalItemHolder extends SwappingHolder
                implements View.OnClickListener, View.OnLongClickListener{
            private TextView mTitleText;
            private TextView mDateAndTimeText;
            private TextView mRepeatInfoText;
            private ImageView mActiveImage;
            private ImageView mThumbnailImage;
            private TextDrawable mDrawableBuilder;
            /**
             * Each bind picks a random color from the default palette, so a row's thumbnail color
             * can change when it is rebound.
             */
            private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;

            private SimpleAdapter mAdapter;

            public VerticalItemHolder(View itemView, SimpleAdapter adapter) {
                // SwappingHolder gets the shared selector so it can swap between the normal and
                // selected look.
                super(itemView, mMultiSelector);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                itemView.setLongClickable(true);

                mAdapter = adapter;

                mTitleText = (TextView) itemView.findViewById(R.id.recycle_title);
                mDateAndTimeText = (TextView) itemView.findViewById(R.id.recycle_date_time);
                mRepeatInfoText = (TextView) itemView.findViewById(R.id.recycle_repeat_info);
                mActiveImage = (ImageView) itemView.findViewById(R.id.active_image);
                mThumbnailImage = (ImageView) itemView.findViewById(R.id.thumbnail_image);
            }

            @Override
            public void onClick(View v) {
                // tapSelection returns false outside selection mode, so a plain tap opens the edit
                // screen; inside it the tap toggles this row.
                if (!mMultiSelector.tapSelection(this)) {
                    mTempPost = mList.getChildAdapterPosition(v);
                    int id = mItems.get(mTempPost).getID();
                    selectReminder(id);
                } else if ((mMultiSelector.getSelectedPositions().isEmpty())) {
                    try {
                        mAdapter.setItemCount(getDefaultItemCount());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // Starts the selection action mode and marks the long-pressed row as its first
                // selection; returning true consumes the press so no click follows.
                startSupportActionMode(mDeleteMode);
                mMultiSelector.setSelected(this, true);
                return true;
            }

            public void setReminderTitle(String title) {
                mTitleText.setText(title);
                // The thumbnail shows the first character of the title, or A when the title is
                // null or empty.
                String firstLetter = (title==null || title.isEmpty())?"A":title.substring(0,1);

                int  color = mColorGenerator.getRandomColor();

                mDrawableBuilder = TextDrawable.builder().buildRound(firstLetter, color);
                mThumbnailImage.setImageDrawable(mDrawableBuilder);
            }

            public void setReminderDateTime(String datetime) {
                mDateAndTimeText.setText(datetime);
            }

            public void setReminderRepeatInfo(int repeatInfo) {
                // Values 1 to 4 each set a repeat text and 0 or below shows Repeat Off; above 4
                // sets nothing, so a recycled view keeps its previous text.
                if(repeatInfo > 0) {
                    if (repeatInfo == 1) {
                        mRepeatInfoText.setText("Every " +  " Day(s)");
                    }
                    if (repeatInfo == 2) {
                        mRepeatInfoText.setText("Every " +  "Week(s)");
                    }
                    if (repeatInfo == 3) {
                        mRepeatInfoText.setText("Every " + "Mount(s)");
                    }
                    if (repeatInfo == 4) {
                        mRepeatInfoText.setText("Every " + "Year(s)");
                    }
                }
                else {
                    mRepeatInfoText.setText("Repeat Off");
                }

            }

            public void setActiveImage(boolean isActive) {
                if (isActive){
                    mActiveImage.setImageResource(R.drawable.ic_notifications_active_black_24dp);
                }
                else {
                    mActiveImage.setImageResource(R.drawable.ic_notifications_off_black_24dp);
                }
            }

        }
        public List<Reminder> generateData() {
            // Reads every reminder, keeps those with no customer ID and sorts them by Reminder's
            // natural ordering, which requires Reminder to be Comparable.
            List<Reminder> existentes = Linq.stream(mDatabase.getAllReminders()).where(o -> o.getCustomerID() == null).toList();
            Collections.sort(existentes);
            return existentes;
        }
        /**
         * Compares two DateTimeSorter objects by their date and time.
         */
        public class DateTimeComparator implements Comparator {

            /**
             * Same pattern as the ending dates parsed in onBindViewHolder.
             */
            DateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            @Override
            public int compare(Object o1, Object o2) {
                // Both arguments must be DateTimeSorter objects, or the cast throws
                // ClassCastException.
                String dateTime1 = ((DateTimeSorter) o1).getDateTime();
                String dateTime2 = ((DateTimeSorter) o2).getDateTime();
                Log.d("o1",""+dateTime1);
                Log.d("o2",""+dateTime2);
                try {
                    return f.parse(dateTime1).compareTo(f.parse(dateTime2));
                } catch (ParseException e) {
                    // A date string that does not parse is rethrown unchecked, because compare
                    // cannot declare ParseException.
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }
}
