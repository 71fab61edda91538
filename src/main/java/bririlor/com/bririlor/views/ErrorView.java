/*
 * Builds an error screen in code: an icon, a message and a logout button, each positioned relative
 * to the previous one. The message and icon come from ErrorView styled attributes or fall back to
 * app defaults, and the button launches LogoutActivity.
 */
package bririlor.com.bririlor.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.ui.LogoutActivity;

public class ErrorView extends RelativeLayout {

	private String mMessage;
	private Drawable mImageDrawable;
	
	public ErrorView(Context context) {
		super(context);
		setError(context, null);
	}
	
	public ErrorView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		setError(context, attrs);
	}
	
	/**
	 * Reads the attributes first because the image and message views below depend on the resolved
	 * values.
	 */
	private void setError(Context context, AttributeSet attrs) {
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.ErrorView);
		
		// Index 1 of the styled attributes holds the message; if it is absent the generic
		// unexpected-error string is used.
		mMessage = (values != null && values.getString(1) == null) ? getResources().getString(R.string.error_unexpected) : values.getString(1);
		// Index 0 holds the icon drawable, defaulting to the app's error icon when not given.
		mImageDrawable = (values != null && values.getDrawable(0) == null) ? getResources().getDrawable(R.drawable.error_icon) : values.getDrawable(0);

		values.recycle();
		
		RelativeLayout.LayoutParams errorImageParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorImageParam.addRule(CENTER_IN_PARENT);
		ImageView errorImage = new ImageView(context);
		// The ids must be set because the later BELOW rules refer to error_image and error_message
		// to stack the views.
		errorImage.setId(R.id.error_image);
		errorImage.setBackground(mImageDrawable);
		errorImage.setLayoutParams(errorImageParam);
		
		RelativeLayout.LayoutParams errorTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorTextParam.addRule(BELOW, R.id.error_image);
		errorTextParam.addRule(CENTER_IN_PARENT);
		
		// Places the button under the message view, giving an image, message, button vertical
		// order.
		RelativeLayout.LayoutParams errorTryHereParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorTryHereParam.addRule(BELOW, R.id.error_message);
		errorTryHereParam.addRule(CENTER_IN_PARENT);
		
		TextView errorTextView = new TextView(context);
		errorTextView.setId(R.id.error_message);
		errorTextView.setText(mMessage);
		errorTextView.setLayoutParams(errorTextParam);
		
		Button errorLogoutButton = new Button(context);
		errorLogoutButton.setId(R.id.error_logout);
		errorLogoutButton.setText(R.string.action_logout);
		errorLogoutButton.setLayoutParams(errorTryHereParam);
		errorLogoutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failure to start the activity is printed and swallowed, so the tap has no
				// visible effect in that case.
				try {
					context.startActivity(new Intent(context, LogoutActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Views are added in stacking order; the relative rules, not this order, decide final
		// placement.
		addView(errorImage);
		addView(errorTextView);
		addView(errorLogoutButton);
	}
	
}
