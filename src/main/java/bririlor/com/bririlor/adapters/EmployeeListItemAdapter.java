/*
 * Shows employees in rows with full name, a department line and a round photo loaded by Glide. The
 * constructor points the shared CacheManager at this context and builds a SessionManager. The
 * SessionManager's prefix is joined to each employee's image value to form the load address.
 * getView inflates a row only when none is recycled, keeps its views in a ListItemHolder tag, and
 * rewrites name, departments and photo on each bind.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Employee;
import bririlor.com.bririlor.utils.CacheManager;
import bririlor.com.bririlor.utils.SessionManager;

import java.util.ArrayList;

public class EmployeeListItemAdapter extends ArrayAdapter<Employee> {

    private int                     mLayoutResourceId;
    private Context                 mContext;
    private ArrayList<Employee>     mItems;
    private CacheManager            mCacheManager;
    private SessionManager          mSession;

    public EmployeeListItemAdapter(Context context, int resource, ArrayList<Employee> objects) {
        super(context, resource, objects);
        this.mItems = objects;
        this.mLayoutResourceId = resource;
        this.mContext = context;

        mCacheManager = CacheManager.getInstance();
        mCacheManager.setContext(mContext);
        mSession = new SessionManager(mContext);
    }

    @Override
    public Employee getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemHolder  holder;

        final Employee item = getItem(position);

        if (view == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.employeeName     = (TextView) view.findViewById(R.id.textView_employeeName);
            holder.department       = (TextView) view.findViewById(R.id.textView_department);
            holder.personelImage = (CircleImageView)view.findViewById(R.id.personelImage);

            view.setTag(holder);
        }
        else {
            holder = (ListItemHolder) view.getTag();
        }

        holder.employeeName.setText(item.fullname);
        String department = "";

        // Several departments are joined with " - " and the trailing separator is cut off:
        // ["Sales", "IT"] builds "Sales - IT - " and becomes "Sales - IT". One department is used
        // as is, and an empty list gives an empty line. The department list must not be null.
        if (item.department.size() > 1) {
            for (String dep: item.department) {
                department += dep + " - ";
            }
            department = department.substring(0, department.length() - 3 );
        } else if (item.department.size() == 1){
            department = item.department.get(0);
        }

        // A null image falls back to the app logo drawable, so each bind loads some image into the
        // row's photo view.
        if (item.image!=null){
            Glide.with(mContext).load(mSession.getEmployeeImageOriginalSize()+item.image).into(holder.personelImage);
        } else {
            Glide.with(mContext).load(R.drawable.logo_bririlor).into(holder.personelImage);
        }
        holder.department.setText(department);

        return view;
    }

    static class ListItemHolder {
        TextView employeeName;
        TextView department;
        CircleImageView personelImage;
    }

}
