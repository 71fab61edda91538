/*
 * Draws a horizontal divider under each visible RecyclerView row, picking the divider drawable
 * once at construction from the app-wide window color. Every row reuses that one drawable,
 * repositioned per child during onDrawOver.
 */
package bririlor.com.bririlor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Chosen once in the constructor and shared by every row; its bounds are rewritten for each
	 * child before drawing.
	 */
	private Drawable mDivider;

	public DividerItemDecoration(Context context) {
		// Matches the exact color strings listed below, each mapped to its own divider drawable;
		// the comparison is case-sensitive.
		switch (Bririlor.getWindowColor()) {
			case "#44A1EB": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_blue); break;
			case "#F56545": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_red); break;
			case "#EEEE22": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_yellow); break;
			case "#BBE535": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_green); break;
			case "#A767FF": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_purple); break;
			case "#FF5997": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_pink); break;
			case "#FFBB22": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_orange); break;
			case "#FFFFFF": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_drk_gry); break;
			case "#77DDBB": mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider_teal); break;
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		// The divider spans the list's inner width, from the left padding to the width minus the
		// right padding.
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		// getChildCount covers only the child views currently laid out, so only on-screen rows get
		// a divider.
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			// The divider starts just below the child plus its bottom margin; for example a bottom
			// of 200, margin 8 and intrinsic height 2 give top 208 and bottom 210.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + mDivider.getIntrinsicHeight();

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
    
}
