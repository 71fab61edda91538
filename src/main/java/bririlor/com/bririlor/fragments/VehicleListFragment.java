/*
 * Loads the user's vehicles from the server into a list and lets a toolbar spinner filter them by
 * status. Once the activity exists, onActivityCreated installs the spinner and starts a
 * VehicleListTask; a selection that changes mSelectedTag starts another one. Each load builds a
 * new list adapter whose button callbacks launch TakeoverTask or FuelTask. Those tasks post a JSON
 * request with the device id and reload the list when the server answers true. All three tasks
 * show the same progress view over the list and read the token from mSession, so onAttach must run
 * before any of them.
 */
package bririlor.com.bririlor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;
import bririlor.com.bririlor.adapters.VehicleListItemAdapter;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.models.User;
import bririlor.com.bririlor.models.Vehicle;
import bririlor.com.bririlor.ui.VehicleActivity;
import bririlor.com.bririlor.utils.Device;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class VehicleListFragment extends Fragment {

    /**
     * Platform short animation duration, read in onCreateView and passed to every showProgress
     * call.
     */
    private int mShortAnimTime;
    /**
     * Replaced on every completed load and never null after one, because onPostExecute swaps a
     * null result for an empty list.
     */
    private ArrayList<Vehicle> mVehicles;
    private ListView mVehicleListView;
    private View mProgressView;
    private TextView message;
    /**
     * Rebuilt on each load, so its button callbacks always refer to the latest list.
     */
    private VehicleListItemAdapter mAdapter;
    /**
     * Set in onAttach; the background tasks read the token from it, so a task started before
     * attach would find it null.
     */
    private SessionManager mSession;
    private User mUser;
    /**
     * The status the list shows: 0 not taken, 1 taken, 2 gas bought, -1 every status.
     */
    private int mSelectedTag = -1;
    /**
     * Passing true makes getView inflate the action bar layout for the closed spinner.
     */
    private TransSpinnerAdapter mTopLevelSpinnerAdapter = new TransSpinnerAdapter(true);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opts in to option menu callbacks; no menu methods are overridden in this class.
        setHasOptionsMenu(true);

        // retain this fragment
        setRetainInstance(true);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // mUser is read once here, while onTakeover reads the user again from the session when a
        // button is pressed.
        mSession = new SessionManager(activity);
        mUser = mSession.getUserDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            // No container, so there is no view hierarchy to create.
            return null;
        }

        View rootView = inflater.inflate(R.layout.fragment_vehicle_list, container, false);

        mVehicleListView = (ListView) rootView.findViewById(R.id.listViewVehicles);
        message = (TextView) rootView.findViewById(R.id.message);
        mProgressView = rootView.findViewById(R.id.status);

        // Cached here so the tasks need no resources lookup when they toggle progress.
        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Starts empty so the list is never null before the first load finishes.
        mVehicles = new ArrayList<Vehicle>();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner is installed before the first load starts; both calls need the activity,
        // which is why they run here and not in onCreateView.
        trySetUpActionBarSpinner();

        startVehicleListTask();

    }

    private void trySetUpActionBarSpinner() {
        // Only works inside VehicleActivity; any other host throws a ClassCastException.
        Toolbar toolbar = ((VehicleActivity) getActivity()).getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // With a retained instance this method can run again for a new activity, and clearing
        // first keeps the entries from doubling.
        mTopLevelSpinnerAdapter.clear();
        // The "all" entry has tag "" and color 0, so it shows no dot and onTopLevelTagSelected
        // shows every status.
        mTopLevelSpinnerAdapter.addItem("", getString(R.string.all_Trans), false, 0);
        // Each category adds one header and the same three status items, so N categories give 1 +
        // 4N entries. With two categories, positions 1 and 5 are headers. Picking "Taken" under
        // either category gives tag "1", so both set the same filter.
        for (int i = 0; i < Bririlor.Tags.TRANS_CATEGORIES.length; i++) {
            String categoryId = Bririlor.Tags.TRANS_CATEGORIES[i];
            String categoryLabel = getString(Bririlor.Tags.TRANS_CATEGORY_TITLE[i]);
            mTopLevelSpinnerAdapter.addHeader(categoryLabel);
            mTopLevelSpinnerAdapter.addItem("0", "Not taken", true, Color.GREEN);
            mTopLevelSpinnerAdapter.addItem("1", "Taken", true, Color.RED);
            mTopLevelSpinnerAdapter.addItem("2", "Gas Bought", true, Color.BLUE);
        }

        // The spinner layout is inflated with the toolbar as parent so its layout params apply,
        // then added to fill the toolbar.
        View customNav = LayoutInflater.from(getActivity()).inflate(
                R.layout.actionbar_spinner, toolbar, false);
        toolbar.addView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT));

        Spinner navSpinner = (Spinner) customNav.findViewById(R.id.actionbar_spinner);
        navSpinner.setAdapter(mTopLevelSpinnerAdapter);
        navSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Headers carry tag "" but cannot be selected; out of range positions also give
                // "", which shows every status.
                onTopLevelTagSelected(mTopLevelSpinnerAdapter.getTag(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * "0", "1" and "2" pick that status, any other tag every status. A changed choice reloads the
     * list.
     */
    private void onTopLevelTagSelected(String tag) {
        // Kept so a reselection that maps to the current value does not start a duplicate load.
        // For example, the "all" entry at position 0 maps to -1, the initial value, so it starts
        // nothing.
        int previous = mSelectedTag;

        switch (tag) {
            case "0":
                mSelectedTag = 0;
                break;
            case "1":
                mSelectedTag = 1;
                break;
            case "2":
                mSelectedTag = 2;
                break;
            default:
                mSelectedTag = -1;
        }
        if (mSelectedTag != previous) startVehicleListTask();
    }

    /**
     * Starts the VehicleList Async Task
     */
    private void startVehicleListTask() {
        try {
            // execute uses AsyncTask's default serial executor, so list loads run one after
            // another. The takeover and fuel tasks use the thread pool.
            new VehicleListTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class VehicleListTask extends AsyncTask<Void, Void, ArrayList<Vehicle>> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mVehicleListView, mShortAnimTime);
        }

        @Override
        protected ArrayList<Vehicle> doInBackground(Void... params) {

            try {

                // The task is never cancelled in this class, so the check only matters if a caller
                // cancels it.
                if (isCancelled())
                    return null;

                // A negative filter fetches every vehicle. Otherwise the status number is sent as
                // text, so mSelectedTag 2 becomes "2". mSelectedTag is read here on the background
                // thread at the time the request is built.
                return mSelectedTag < 0 ? OCHttp.getVehicleList(mSession.getToken()) : OCHttp.getVehicle(mSession.getToken(), String.valueOf(mSelectedTag));

            } catch (Exception e) {
                Log.e("BririLor", "" + e.getMessage());
                // Any failure, network or parsing, is only logged and ends as a null result, which
                // onPostExecute treats like an empty list.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ArrayList<Vehicle> vehicles) {

            // Progress is hidden before the result is checked, so the view is restored even on
            // failure.
            UIUtils.showProgress(false, mProgressView, mVehicleListView, mShortAnimTime);

            mVehicles = vehicles;
            if(mVehicles == null) mVehicles = new ArrayList<>();

            // An empty result shows the message view instead of the list, and a non-empty one does
            // the reverse, so only one of them is visible at a time.
            if(mVehicles.size() == 0){
                message.setVisibility(View.VISIBLE);
                mVehicleListView.setVisibility(View.GONE);
            }else{
                message.setVisibility(View.GONE);
                mVehicleListView.setVisibility(View.VISIBLE);
            }

            // getActivity() can be null if the fragment has detached while the task ran.
            mAdapter = new VehicleListItemAdapter(getActivity(), R.layout.list_item_vehicle, mVehicles);
            mAdapter.setCustomer(mUser);

            // The adapter calls these when a row's buttons are used; both start network tasks that
            // reload this list on success.
            mAdapter.mButtonAction = new VehicleListItemAdapter.OnButtonAction() {

                @Override
                public void onTakeover(final Vehicle vehicle, final int position, final String remarks) {

                    try {

                        // "1" is sent by default; it changes to "0" only when the vehicle is
                        // already assigned with type 1 to the current user.
                        String type = "1";

                        // A vehicle with no takenBy, or with a takenBy type other than 1, keeps
                        // type "1" and goes straight to the request.
                        if(vehicle.takenBy != null){
                            String takenBy = vehicle.takenBy.userId;
                            String userId = mSession.getUserDetails().id;
                            if(vehicle.takenBy.type == 1 ){
                                // Another user's type 1 assignment stops here with a toast, and no
                                // request is sent.
                                if(!userId.equals(takenBy)){
                                    Toast.makeText(getActivity(), "Bu araç başkası için tahsis edilmiştir.", Toast.LENGTH_SHORT).show();
                                    return;
                                }else{
                                    type = "0";
                                }
                            }
                        }

                        // Parameter order must match TakeoverTask.doInBackground: vehicle id, row
                        // position, remarks, type.
                        new TakeoverTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                String.valueOf(vehicle.id), String.valueOf(position), remarks, type);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFuel(final Vehicle vehicle, String km, String amount, String fuelAmount,  String receipt_no) {

                    // Parameter order must match FuelTask.doInBackground, indexes 0 to 5, and that
                    // method reads indexes 0 to 4.
                    new FuelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            String.valueOf(vehicle.id), String.valueOf(km), receipt_no, amount, fuelAmount, "2");

                }

            };

            try {

                // Replacing the adapter resets the list's scroll position on every reload.
                mVehicleListView.setAdapter(mAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private class TakeoverTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mVehicleListView, mShortAnimTime);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                if (isCancelled())
                    return null;

                // Fields are mapped by index from the strings given to executeOnExecutor; a
                // missing index throws and ends in a null result.
                JSONObject request = new JSONObject();
                request.put("imei", Device.getDeviceId(getActivity()));
                request.put("auto_id", params[0]);
                request.put("km", params[1]);
                request.put("remarks", params[2]);
                request.put("type", params[3]);

                Log.d("BririLor", "TakeOver JSON: "+request.toString());

                // Returns the server's boolean; an exception becomes null, and onPostExecute
                // treats that as failure.
                return OCHttp.autoTakeOver(request.toString(), mSession.getToken());

            } catch (Exception e) {
                Log.e("BririLor", "" + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            UIUtils.showProgress(false, mProgressView, mVehicleListView, mShortAnimTime);

            // On null or false the list is left as it was, with no message; only a true result
            // triggers a reload.
            if(result == null || !result) return;

            new VehicleListTask().execute();

        }

    }


    private class FuelTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            UIUtils.showProgress(true, mProgressView, mVehicleListView, mShortAnimTime);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                if (isCancelled())
                    return null;

                // Sent to the same endpoint as a takeover, but with the fuel fields in place of
                // remarks.
                JSONObject request = new JSONObject();
                request.put("imei", Device.getDeviceId(getActivity()));
                request.put("auto_id", params[0]);
                request.put("km", params[1]);
                request.put("receipt_no", params[2]);
                request.put("fuel_amount", params[3]);
                request.put("receipt_amount", params[4]);
                // Unlike TakeoverTask, type is put as the integer 2, so JSON shows it without
                // quotes.
                request.put("type", 2);

                Log.d("BririLor", "TakeOver JSON: "+request.toString());

                return OCHttp.autoTakeOver(request.toString(), mSession.getToken());

            } catch (Exception e) {
                Log.e("BririLor", "" + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            UIUtils.showProgress(false, mProgressView, mVehicleListView, mShortAnimTime);


            // Same rule as TakeoverTask: nothing is reloaded unless the server returned true.
            if(result == null || !result) return;

            new VehicleListTask().execute();

        }

    }

    /**
     * One spinner row. Headers carry tag "" and color 0, and a color of 0 means no dot is drawn.
     */
    private class TransSpinnerItem {
        boolean isHeader, indented;
        String tag, title;
        int color;

        TransSpinnerItem(boolean isHeader, String tag, String title, boolean indented, int color) {
            this.isHeader = isHeader;
            this.tag = tag;
            this.title = title;
            this.indented = indented;
            this.color = color;
        }
    }

    /**
     * Mixes non-selectable headers with selectable status items. A single view type is used, and
     * the view's tag string tells dropdown rows apart from the closed spinner view.
     */
    private class TransSpinnerAdapter extends BaseAdapter {

        private ArrayList<TransSpinnerItem> mItems = new ArrayList<>();
        private boolean mTopLevel;
        /**
         * Zero means not yet loaded; it is read from resources when the first colored row is
         * drawn.
         */
        private int mDotSize;

        private TransSpinnerAdapter(boolean topLevel) {
            mTopLevel = topLevel;
        }

        public void clear() {
            mItems.clear();
        }

        public void addItem(String tag, String title, boolean indented, int color) {
            mItems.add(new TransSpinnerItem(false, tag, title, indented, color));
        }

        public void addHeader(String title) {
            mItems.add(new TransSpinnerItem(true, "", title, false, 0));
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Out-of-range positions count as non-headers rather than throwing.
         */
        private boolean isHeader(int position) {
            return position >= 0 && position < mItems.size() && mItems.get(position).isHeader;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes the spinner consult isEnabled, which is how headers become unpickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !isHeader(position);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // With one view type, a recycled view may come from getView, so its tag is checked and
            // a mismatched view is inflated again.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getActivity().getLayoutInflater()
                                .inflate(R.layout.spinner_item_dropdown, parent, false);
                convertView.setTag("DROPDOWN");
            }
            TextView headerTextView = (TextView) convertView.findViewById(R.id.header_text);
            View dividerView = convertView.findViewById(R.id.divider_view);
            TextView dropDownTextView = (TextView) convertView.findViewById(android.R.id.text1);
            // Headers show the header text and divider; other rows show the title with an optional
            // color dot.
            if (isHeader(position)) {
                headerTextView.setText(getTitle(position));
                headerTextView.setVisibility(View.VISIBLE);
                dropDownTextView.setVisibility(View.GONE);

                dividerView.setVisibility(View.VISIBLE);
            } else {
                headerTextView.setVisibility(View.GONE);
                dropDownTextView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                setUpNormalDropdownView(position, dropDownTextView);
            }
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Same recycling check as the dropdown, with the opposite tag.
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = getActivity().getLayoutInflater().inflate(
                        mTopLevel ? R.layout.spinner_item_actionbar : R.layout.spinner_item,
                        parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return convertView;
        }

        private String getTitle(int position) {
            // Out-of-range positions give an empty title, as getColor gives 0 and getTag gives "".
            return position >= 0 && position < mItems.size() ? mItems.get(position).title : "";
        }

        private int getColor(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position).color : 0;
        }

        private String getTag(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position).tag : "";
        }

        /**
         * Draws the status dot as the right-hand compound drawable, index 2 of left, top, right,
         * bottom.
         */
        private void setUpNormalDropdownView(int position, TextView textView) {
            textView.setText(getTitle(position));
            ShapeDrawable swatchImage =
                    (ShapeDrawable)textView.getCompoundDrawables()[2];
            int color = getColor(position);
            // A zero color removes any dot left over from a recycled row, such as the "all" entry
            // reusing a "Taken" row.
            if (color == 0) {
                if (swatchImage != null) {
                    textView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                if (mDotSize == 0) {
                    mDotSize = getResources().getDimensionPixelSize(R.dimen.tag_color_dot_size);
                }
                // A dot already on the view is reused, so recycled rows only change its paint
                // color.
                if (swatchImage == null) {
                    swatchImage = new ShapeDrawable(new OvalShape());
                    swatchImage.setIntrinsicWidth(mDotSize);
                    swatchImage.setIntrinsicHeight(mDotSize);
                    swatchImage.getPaint().setStyle(Paint.Style.FILL);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, swatchImage, null);
                }
                // Drawn as a filled oval in the item's color, such as green for "Not taken".
                swatchImage.getPaint().setColor(color);
            }
        }


    }

}
