package bririlor.com.bririlor.listeners;

import android.content.Context;
import android.view.View;

import bririlor.com.bririlor.utils.UIUtils;

public class DirectionClickListener implements View.OnClickListener {
    private Context mContext;
    private String mAddress;
    private Float mLatitude;
    private Float mLongitude;

    /**
     * Longitude comes before latitude in this constructor's arguments.
     */
    public DirectionClickListener(Context context, String address, Float longitude, Float latitude) {
        this.mContext = context;
        this.mAddress = address;
        this.mLongitude = longitude;
        this.mLatitude = latitude;
    }

    @Override
    public void onClick(View v) {
        // Coordinates are used only when both are set and not both zero. Otherwise directions
        // fall back to the address text.
        if(mLatitude != null && mLongitude != null && (mLatitude != 0 || mLongitude != 0)) {
            UIUtils.getDirectionWithLongLat(mContext, mLongitude, mLatitude);
        } else {
            UIUtils.getDirection(mContext, mAddress);
        }
    }
}
