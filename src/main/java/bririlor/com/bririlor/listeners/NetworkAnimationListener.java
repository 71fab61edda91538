/*
 * Applies a stored visibility to a view once an animation ends, so the view keeps its old
 * visibility while the animation runs.
 */
package bririlor.com.bririlor.listeners;

import android.view.View;
import android.view.animation.Animation;

public class NetworkAnimationListener implements Animation.AnimationListener {
    private int mVisibility;
    private View mNetworkView;

    public NetworkAnimationListener(int visibility, View networkView) {
        this.mVisibility = visibility;
        this.mNetworkView = networkView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // For example, passing View.GONE with a fade-out keeps the view drawn until the fade
        // finishes and then hides it.
        mNetworkView.setVisibility(mVisibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
