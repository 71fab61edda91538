/*
 * Feeds a RecyclerView whose rows each hold two menu slots, so the entry list is laid out two per
 * row: row n shows entries 2n and 2n + 1. The constructor takes the entry list and an animation
 * flag. onCreateViewHolder inflates the row layout and stores the parent's context.
 * onBindViewHolder then uses that context to colour labels and icons with the toolbar theme
 * colour, and to start each entry's activity when it is clicked. The button and the card around it
 * open the same activity, and a slot with no entry behind it is hidden.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.MenuButtons;
import bririlor.com.bririlor.ui.BaseActivity;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {

    /**
     * Entries in display order; every bind and getItemCount read this list, so the row count and
     * slot contents follow whatever it holds at that moment.
     */
    private List<MenuButtons> menuButtons;
    private int lastPosition = -1;
    /**
     * Captured in onCreateViewHolder and used by every bind and click, so binding relies on a
     * holder having been created first. It must be a BaseActivity because bind casts it to read
     * the theme colour.
     */
    private Context context;
    /**
     * When true, every bound row slides in from the left; fixed once in the constructor.
     */
    private final boolean animate;

    /**
     * Holds one row's views: a label, card and button for the left slot and the same for the
     * right, plus the container that gets animated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text1, text2, text3;
        public CardView cardView1, cardView2;
        public Button button1, button2;
        public LinearLayout row;

        public MyViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.textView);
            text2 = (TextView) view.findViewById(R.id.textView2);
            text3 = (TextView) view.findViewById(R.id.textView3);
            cardView1 = (CardView) view.findViewById(R.id.cardView1);
            cardView2 = (CardView) view.findViewById(R.id.cardView2);
            button1 = (Button) view.findViewById(R.id.imageButton);
            button2 = (Button) view.findViewById(R.id.imageButton2);
            row = (LinearLayout) view.findViewById(R.id.buttons);
        }
    }

    public MenuAdapter(List<MenuButtons> moviesList, boolean flag) {
        this.menuButtons = moviesList;
        animate = flag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_row, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Row 0 reads entries 0 and 1 directly; for row 0, position and position + 1 equal
        // position * 2 and position * 2 + 1, so it fills the same slots as the general branch
        // below.
        if (position == 0) {
            if (position < menuButtons.size()) {
                final MenuButtons menuButton = menuButtons.get(position);
                holder.text1.setText(menuButton.getBtnName());
                // The colour resource id comes from the activity's theme, so labels follow the
                // current theme each time a row is bound.
                holder.text1.setTextColor(context.getResources().getColor(((BaseActivity) context).getThemeColorForToolbar()));
                holder.button1.setBackground(menuButton.getBtnImage());
                // Called after setBackground so the tint lands on the drawable just set, not on
                // the one a recycled row carried before.
                setButtonIconColor(holder.button1, context.getResources().getColor(((BaseActivity) context).getThemeColorForToolbar()));
                // Listeners are reassigned on every bind because a recycled holder may still hold
                // a click handler for the entry it showed before.
                holder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(context, menuButton.getActivityClass());
                    }
                });
                holder.cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(context, menuButton.getActivityClass());
                    }
                });
                // Visibility is reset explicitly because a recycled holder may have had this slot
                // hidden for a shorter last row.
                holder.cardView1.setVisibility(View.VISIBLE);
                holder.button1.setVisibility(View.VISIBLE);
                holder.text1.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the row keeps its
                // two-column layout.
                holder.cardView1.setVisibility(View.INVISIBLE);
                holder.button1.setVisibility(View.INVISIBLE);
                holder.text1.setVisibility(View.INVISIBLE);
            }

            // With a one-entry list, row 0 shows entry 0 on the left and hides the right slot,
            // because 1 < 1 fails.
            if (position + 1 < menuButtons.size()) {
                final MenuButtons menuButton2 = menuButtons.get(position + 1);
                holder.text2.setText(menuButton2.getBtnName());
                holder.text2.setTextColor(context.getResources().getColor(((BaseActivity) context).getThemeColorForToolbar()));
                holder.button2.setBackground(menuButton2.getBtnImage());
                setButtonIconColor(holder.button2, context.getResources().getColor(((BaseActivity) context).getThemeColorForToolbar()));
                holder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(context, menuButton2.getActivityClass());
                    }
                });
                holder.cardView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(context, menuButton2.getActivityClass());
                    }
                });
                holder.cardView2.setVisibility(View.VISIBLE);
                holder.button2.setVisibility(View.VISIBLE);
                holder.text2.setVisibility(View.VISIBLE);
            } else {
                holder.cardView2.setVisibility(View.INVISIBLE);
                holder.button2.setVisibility(View.INVISIBLE);
                holder.text2.setVisibility(View.INVISIBLE);
            }
            // Runs on every bind when animate is set, including rows re-bound while scrolling
            // back.
            setAnimation(holder.row, position);
        } else {
            // Row n maps to entries 2n (left) and 2n + 1 (right); with 5 entries, row 2 reads
            // entry 4 on the left.
            if (position * 2 < menuButtons.size()) {
                final MenuButtons menuButton = menuButtons.get(position * 2);
                holder.text1.setText(menuButton.getBtnName());
                holder.text1.setTextColor(context.getResources().getColor(((BaseActivity) context).getThemeColorForToolbar()));
                holder.button1.setBackground(menuButton.getBtnImage());
                setButtonIconColor(holder.button1, context.getResources().getColor(((BaseActivity) context).getThemeColorForToolbar()));
                holder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(context, menuButton.getActivityClass());
                    }
                });
                holder.cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(context, menuButton.getActivityClass());
                    }
                });
                holder.cardView1.setVisibility(View.VISIBLE);
                holder.button1.setVisibility(View.VISIBLE);
                holder.text1.setVisibility(View.VISIBLE);
            } else {
                holder.cardView1.setVisibility(View.INVISIBLE);
                holder.button1.setVisibility(View.INVISIBLE);
                holder.text1.setVisibility(View.INVISIBLE);
            }

            // For that 5-entry list, row 2 gives 2 * 2 + 1 = 5, which is not below 5, so the right
            // slot is hidden.
            if (position * 2 + 1 < menuButtons.size()) {
                final MenuButtons menuButton2 = menuButtons.get(position * 2 + 1);
                holder.text2.setText(menuButton2.getBtnName());
                holder.text2.setTextColor(context.getResources().getColor(((BaseActivity) context).getThemeColorForToolbar()));
                holder.button2.setBackground(menuButton2.getBtnImage());
                setButtonIconColor(holder.button2, context.getResources().getColor(((BaseActivity) context).getThemeColorForToolbar()));
                holder.button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(context, menuButton2.getActivityClass());
                    }
                });
                holder.cardView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(context, menuButton2.getActivityClass());
                    }
                });
                holder.cardView2.setVisibility(View.VISIBLE);
                holder.button2.setVisibility(View.VISIBLE);
                holder.text2.setVisibility(View.VISIBLE);
            } else {
                holder.cardView2.setVisibility(View.INVISIBLE);
                holder.button2.setVisibility(View.INVISIBLE);
                holder.text2.setVisibility(View.INVISIBLE);
            }
            setAnimation(holder.row, position);
        }
    }


    /**
     * Loads the platform slide-in-from-left animation, stretches it to 1000 ms and starts it on
     * the row container; nothing happens when animate is false.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            animation.setDuration(1000);
            viewToAnimate.startAnimation(animation);
        }
    }

    /**
     * Starts the given activity with an explicit intent built from the passed class; the context
     * must be able to start activities.
     */
    public void goToActivity(Context context, Class activity) {

        Intent i = new Intent(context, activity);
        context.startActivity(i);
    }

    /**
     * Rounds entries / 2 up so an odd last entry gets its own row: 4 entries give 2 rows, 5 give 5
     * / 2 + 1 = 3, and 0 give 0, so bind never runs on an empty list.
     */
    @Override
    public int getItemCount() {
        if (menuButtons.size() % 2 == 0) {
            return menuButtons.size() / 2;
        } else return menuButtons.size() / 2 + 1;
    }

    /**
     * Tints the button's current background with SRC_ATOP, which keeps the drawable's alpha shape
     * and replaces its colour.
     */
    private void setButtonIconColor(Button button, int color) {
        button.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
