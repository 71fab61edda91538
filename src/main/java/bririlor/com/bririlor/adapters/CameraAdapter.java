/*
 * Lists Camera entries with a name and a link in each row. The constructor keeps the same list it
 * passes to ArrayAdapter. getView inflates a row only when no recycled view is offered, and it
 * caches both text views in a CameraHolder tag so later calls just refill the text.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Camera;

import java.util.ArrayList;

public class CameraAdapter extends ArrayAdapter<Camera> {
    /**
     * Cast to Activity in getView to reach the inflater.
     */
    private Context mContext;
    private ArrayList<Camera> mItems;
    private int mLayoutResourceId;

    public CameraAdapter(Context c, int layoutResourceId, ArrayList<Camera> items) {
        super(c, layoutResourceId, items);
        this.mContext = c;
        this.mItems = items;
        this.mLayoutResourceId = layoutResourceId;
    }

    @Override
    public Camera getItem(int position) {
        // An index outside the constructor's list throws IndexOutOfBoundsException.
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Camera item = getItem(position);
        CameraHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new CameraHolder();

            holder.cameraname = (TextView) convertView.findViewById(R.id.txtCamera);
            holder.cameralink = (TextView) convertView.findViewById(R.id.txtCameraLink);

            convertView.setTag(holder);
        } else {
            holder = (CameraHolder) convertView.getTag();
        }

        holder.cameraname.setText(item.CameraName);
        // The link is shown as plain text, taken from the public CameraLink field.
        holder.cameralink.setText(item.CameraLink);

        return convertView;
    }

    static class CameraHolder {
        TextView cameraname;
        TextView cameralink;
    }
}
