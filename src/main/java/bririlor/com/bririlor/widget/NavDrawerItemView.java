/*
 * Lays out a navigation-drawer row as a horizontal layout with an icon and a title taken from an
 * inflated layout. The constructor may read an optional icon tint list from attributes, and
 * setContent then fills the icon and text, applying that tint when present.
 */
package bririlor.com.bririlor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.internal.ForegroundLinearLayout;

import bririlor.com.bririlor.R;

public class NavDrawerItemView extends ForegroundLinearLayout {

  /**
   * Stays null when the attribute is not set, in which case icons keep their own colors.
   */
  private ColorStateList mIconTints;

  public NavDrawerItemView(Context context) {
    // With null attributes the styled attribute lookup finds no value, so no tint is stored.
    this(context, null);
  }

  public NavDrawerItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.HORIZONTAL);
    // Attaching to this view makes the inflated icon and title children of the row, which
    // setContent finds by id.
    LayoutInflater.from(context).inflate(R.layout.navdrawer_item_view, this, true);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavDrawerItemView);
    if (a.hasValue(0)) {
      mIconTints = a.getColorStateList(0);
    }
    a.recycle();
  }

  public void setContent(int iconRes, int textRes) {
    // A resource id of 0 or less skips the icon entirely and leaves the current image; the title
    // is still set.
    if (iconRes > 0) {
      // Wrapping the drawable lets the tint list apply through DrawableCompat.
      Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), iconRes));
      if (mIconTints != null) {
        DrawableCompat.setTintList(icon, mIconTints);
      }
      ((ImageView) findViewById(R.id.icon)).setImageDrawable(icon);
    }
    ((TextView) findViewById(R.id.title)).setText(textRes);
  }
}
