/*
 * ListView adapter for vehicles. Each row shows the vehicle's details, a status colour that
 * depends on who has taken the vehicle, and takeover, info and fuel buttons that open dialogs. The
 * takeover and fuel dialogs forward their results to mButtonAction, which the host must set
 * beforehand. setCustomer supplies the current user, whose id and username are compared with the
 * vehicle's takenBy. The context must be an Activity, since it is cast both for inflation and for
 * the fragment manager that shows the dialogs.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.dialogs.VehicleFuelDialog;
import bririlor.com.bririlor.dialogs.VehicleInfoDialog;
import bririlor.com.bririlor.dialogs.VehicleTakeoverDialog;
import bririlor.com.bririlor.models.User;
import bririlor.com.bririlor.models.Vehicle;
import bririlor.com.bririlor.utils.CacheManager;

import java.util.ArrayList;

public class VehicleListItemAdapter  extends ArrayAdapter<Vehicle> {

    public OnButtonAction mButtonAction;
    private ArrayList<Vehicle> mItems;
    private int mLayoutResourceId;
    private Context mContext;
    private CacheManager mCacheManager;
    private User mUser;

    public VehicleListItemAdapter(Context context, int layoutResourceId, ArrayList<Vehicle> items) {
        super(context, layoutResourceId, items);
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = context;
        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);
    }

    public void setCustomer(User user) {
        this.mUser = user;
    }

    /**
     * Reads the list passed to the constructor directly.
     */
    @Override
    public Vehicle getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        final Vehicle item = getItem(position);
        if (convertView == null) {
            Activity activity = (Activity) mContext;
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new ListItemHolder();

            holder.status = convertView.findViewById(R.id.textViewStatus);
            holder.model = convertView.findViewById(R.id.textViewModel);
            holder.brand =  convertView.findViewById(R.id.textViewBrand);
            holder.registerPlate =  convertView.findViewById(R.id.textViewRegisterPlate);
            holder.year =  convertView.findViewById(R.id.textViewYear);
            holder.color =  convertView.findViewById(R.id.textViewColor);
            holder.buttonTakeOver = convertView.findViewById(R.id.button_takeover);
            holder.buttonInfo = convertView.findViewById(R.id.button_info);
            holder.buttonFuel = convertView.findViewById(R.id.button_fuel);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // a recycled row may have the takeover button hidden
        holder.buttonTakeOver.setVisibility(View.VISIBLE);
        // The label is reset because a recycled row may still show the release text.
        holder.buttonTakeOver.setText(mContext.getString(R.string.button_takeover));

        // Empty defaults keep userId non-null for the equals call in the fuel check, even when
        // takenBy is null or the try block throws before assigning it.
        String itemId = "";
        String userId = "";
        // A vehicle no one has taken gets a yellow status and the takeover label.
        if (item.takenBy == null) {
            holder.status.setTextColor(Color.YELLOW);
            holder.buttonTakeOver.setText(mContext.getString(R.string.button_takeover));
        }
        else {
            try {
                itemId = item.takenBy.userId;
                userId = mUser.id;
                // Type 0 gives a green status whether or not the current user is the taker, and
                // the button keeps the takeover label.
                if (item.takenBy.type == 0) {
                    if (itemId.equals(userId)) {
                        holder.status.setTextColor(Color.GREEN);
                    } else {
                        holder.status.setTextColor(Color.GREEN);
                    }
                } else if (item.takenBy.type == 1) {
                    // For type 1 the status is red, unless the current user's username matches
                    // takenBy.driver, which gives yellow and the release label; for any other
                    // driver the takeover button is hidden.
                    holder.status.setTextColor(Color.RED);
                    if (mUser.username.equals(item.takenBy.driver)) {
                        holder.status.setTextColor(Color.YELLOW);
                        holder.buttonTakeOver.setText(mContext.getString(R.string.button_release));
                    } else {
                        holder.buttonTakeOver.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Worked case: takenBy.userId "7", mUser.id "7" and type 1 show the fuel button; type 0 or
        // a different id hides it.
        if (item.takenBy != null && userId.equals(itemId) && item.takenBy.type == 1) {      // če sem vzel vozilo in če obstajajo podatki
            holder.buttonFuel.setVisibility(View.VISIBLE);
        }
        else {
            holder.buttonFuel.setVisibility(View.GONE);
        }

        holder.model.setText(item.model);
        holder.brand.setText(item.brand);
        holder.registerPlate.setText(item.registerPlate);
        // A null colour is shown as "NaN".
        holder.color.setText(item.color == null ? "NaN" : item.color);
        holder.year.setText(String.valueOf(item.year));

        // Listeners are set again on every getView, so a recycled row's buttons act on the vehicle
        // now shown in it.
        holder.buttonTakeOver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final VehicleTakeoverDialog dialog = new VehicleTakeoverDialog();
                dialog.setVehicle(item);
                // A confirmed result passes the entered km and comment to mButtonAction;
                // cancelling dismisses the dialog.
                dialog.dialogResult = new VehicleTakeoverDialog.TakeoverDialogResult() {

                    @Override
                    public void onResult(int currentKm, String comment) {
                       mButtonAction.onTakeover(item, currentKm, comment);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                };
                // The dialogs are shown through the Activity's platform fragment manager, with a
                // tag for each dialog kind.
                dialog.show(((Activity)mContext).getFragmentManager(), "takeover");
            }
        });

        holder.buttonInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final VehicleInfoDialog dialog = new VehicleInfoDialog();
                dialog.setVehicle(item);
                dialog.show(((Activity)mContext).getFragmentManager(), "info");
            }
        });

        holder.buttonFuel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final VehicleFuelDialog dialog = new VehicleFuelDialog();
                dialog.setVehicle(item);
                // The fuel values stay as the strings entered in the dialog and are forwarded
                // unparsed.
                dialog.dialogResult = new VehicleFuelDialog.FuelDialogResult() {

                    @Override
                    public void onResult(String totalPrice, String pricePerLiter, String liters, String station) {
                        mButtonAction.onFuel(item, totalPrice, pricePerLiter, liters, station);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                };
                dialog.show(((Activity)mContext).getFragmentManager(), "fuel");
            }
        });

        return convertView;
    }

    /**
     * The host implements this interface and assigns it to mButtonAction to receive the takeover
     * and fuel results from the row dialogs.
     */
    public interface OnButtonAction {

        void onTakeover(Vehicle vehicle, int km, String comment);
        void onFuel(Vehicle vehicle, String totalPrice, String pricePerLiter, String liters, String station);
    }

    /**
     * Caches the row's views in the tag of the convert view.
     */
    static class ListItemHolder {
        TextView model;
        TextView brand;
        TextView color;
        TextView status;
        TextView registerPlate;
        TextView year;
        Button buttonTakeOver;
        Button buttonInfo;
        Button buttonFuel;
    }
}
