/*
 * Binds customer records into list rows. Each row shows the name, the number, a location line
 * built from cached state and country names, and three buttons that call or email the customer.
 * The constructor points the shared CacheManager singleton at this adapter's context before any
 * lookup. getView inflates a row once and caches its views in a ListItemHolder tag. On each bind
 * it rewrites the text, color, button state and click handlers from the item at that position. The
 * context must be an Activity, since getView casts it to get a layout inflater.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Country;
import bririlor.com.bririlor.models.Customer;
import bririlor.com.bririlor.models.State;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

public class CustomerListItemAdapter extends ArrayAdapter<Customer> {

    private int mLayoutResourceId;
    private Context mContext;
    private ArrayList<Customer> mItems;
    private CacheManager mCacheManager;

    public CustomerListItemAdapter(Context context, int resource, ArrayList<Customer> objects) {
        super(context, resource, objects);
        this.mItems = objects;
        this.mLayoutResourceId = resource;
        this.mContext = context;

        // The same CacheManager instance is shared. setContext rebinds it to this adapter's
        // context, which the state and country lookups in getView rely on.
        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);

    }

    @Override
    public Customer getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemHolder holder;

        final Customer item = getItem(position);

        // A null view means the list has no row to recycle, so one is inflated and its child views
        // are looked up once and stored in the tag; later binds read them back instead of
        // searching the layout again.
        if (view == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.customerName = (TextView) view.findViewById(R.id.textView_customerName);
            holder.customerNo   =   (TextView) view.findViewById(R.id.textView_customerNo);
            holder.address      =   (TextView) view.findViewById(R.id.textView_address);
            holder.buttonEmail  =   (Button) view.findViewById(R.id.button_email);
            holder.buttonPhone  =   (Button) view.findViewById(R.id.button_phone_call);
            holder.buttonMobile =   (Button) view.findViewById(R.id.button_mobile_call);

            view.setTag(holder);
        }
        else {
            holder = (ListItemHolder) view.getTag();
        }

        holder.customerName.setText(item.customerName);
        holder.customerNo.setText(item.customerNo);
        // customerType "0" gets the orange color resource and "1" a near-black color; any other
        // value leaves the name's current color as it is.
        if (item.customerType.equals("0")) {
            holder.customerName.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else if (item.customerType.equals("1")) {
            holder.customerName.setTextColor(Color.parseColor("#040404"));
        }
        String address  = "";
        // A customer without an address stops here, after the name, its color, the number, an empty
        // location and disabled buttons are set (a recycled row would otherwise show the previous
        // customer's).
        if (item.address == null) {
            holder.address.setText(address);
            UIUtils.disableView(holder.buttonPhone);
            UIUtils.disableView(holder.buttonEmail);
            UIUtils.disableView(holder.buttonMobile);
            return view;
        }
        // The state id counts only when it is non-empty and not "0". Its name comes from the
        // cache, and a missing state or an empty name adds nothing.
        if (!TextUtils.isEmpty(item.address.stateId ) && !item.address.stateId.equals("0")) {
            State state = mCacheManager.getStateById(item.address.stateId);
            if ( state != null) {
                if (!TextUtils.isEmpty(state.stateName)) {
                    address += state.stateName;
                }
            }
        }

        if (!TextUtils.isEmpty(item.address.countryId) && !item.address.countryId.equals("0")) {
            Country country = mCacheManager.getCountryById(item.address.countryId);
            if (country != null) {
                if (!TextUtils.isEmpty(country.countryName)) {
                    // The separator is added only when a state name is already present: state "A"
                    // and country "B" give "A, B", country alone gives "B", and neither leaves an
                    // empty line.
                    if (TextUtils.isEmpty(address)) {
                        address += country.countryName;
                    } else {
                        address += ", " + country.countryName;
                    }
                }
            }
        }
        holder.address.setText(address);

        // Each button is enabled only when its matching address field is non-empty; both branches
        // set the state, so a recycled row does not keep the previous customer's setting here.
        if (TextUtils.isEmpty(item.address.phone)) {
            UIUtils.disableView(holder.buttonPhone);
        } else {
            UIUtils.enableView(holder.buttonPhone);
        }

        if (TextUtils.isEmpty(item.address.email)) {
            UIUtils.disableView(holder.buttonEmail);
        } else {
            UIUtils.enableView(holder.buttonEmail);
        }

        if (TextUtils.isEmpty(item.address.mobilePhone)) {
            UIUtils.disableView(holder.buttonMobile);
        } else {
            UIUtils.enableView(holder.buttonMobile);
        }

        // The handlers capture this bind's final item and are replaced whenever a bind reaches
        // this point, so a click acts on the customer bound here rather than on one a recycled row
        // showed before.
        holder.buttonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.phoneCall(mContext, item.address.phone);
            }
        });

        holder.buttonMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.phoneCall(mContext, item.address.mobilePhone);
            }
        });

        holder.buttonEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.sendEmail(mContext, item.address.email);
            }
        });


        return view;
    }

    static class ListItemHolder {
        TextView customerName;
        TextView customerNo;
        TextView address;
        Button   buttonEmail;
        Button   buttonPhone;
        Button   buttonMobile;
    }

}
