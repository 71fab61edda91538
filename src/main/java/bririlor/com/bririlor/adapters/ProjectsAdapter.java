/*
 * Shows machine project summaries as cards in a RecyclerView. Each card shows the project id, the
 * load date converted from "yyyy-MM-dd HH:mm:ss" to "dd/MM/yyyy, HH:mm", and the part count,
 * length and cut-part totals, each under its label. onCreateViewHolder keeps the parent's context,
 * which binding then uses for string resources and the slide-in animation. Each new row's two
 * dividers get the theme color resource, and when animate is true every bound row slides in from
 * the left.
 */
package bririlor.com.bririlor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.MachineProjectResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProjectsAdapter extends RecyclerView.Adapter<ProjectsAdapter.MyViewHolder> {

    /**
     * Fixed at construction, so animation is either on for every bind or off for all of them.
     */
    private final boolean animate;
    private List<MachineProjectResponse> mProjects;
    /**
     * Used as a resource id passed to setBackgroundResource, not as a color value.
     */
    private int themeColor;

    /**
     * Set in onCreateViewHolder, which RecyclerView calls before binding a holder it creates.
     */
    private Context context;

    /**
     * Adapter fields that hold the dividers of the most recently created row; each row's dividers
     * are colored once, in its holder's constructor.
     */
    private View divider1;
    private View divider2;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView projectId, loadDate, totalPartCount, totalLength, totalCutPart;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            projectId = (TextView) view.findViewById(R.id.projectId);
            loadDate = (TextView) view.findViewById(R.id.loadDate);
            totalPartCount = (TextView) view.findViewById(R.id.totalPartCount);
            totalLength = (TextView) view.findViewById(R.id.totalLength);
            totalCutPart = (TextView) view.findViewById(R.id.totalCutPart);
            cardView = (CardView) view.findViewById(R.id.cardView);
            divider1 = view.findViewById(R.id.divider1);
            divider2 = view.findViewById(R.id.divider2);

            // Coloring happens only when a holder is created, so binding never recolors a recycled
            // row.
            divider1.setBackgroundResource(themeColor);
            divider2.setBackgroundResource(themeColor);
        }
    }

    public ProjectsAdapter(List<MachineProjectResponse> mProjectResponseList, boolean animate, int themeColor) {
        this.mProjects = mProjectResponseList;
        this.animate = animate;
        this.themeColor = themeColor;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.projects_row, parent, false);

        context = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MachineProjectResponse p = getItem(position);

        // Label from string resources, then ": " and the id.
        holder.projectId.setText(context.getString(R.string.projectId) + ": " + p.getProjectId());

        try {
            // Made visible first because a recycled holder may have been hidden for an earlier
            // project whose date failed to parse.
            holder.loadDate.setVisibility(View.VISIBLE);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Only ParseException is caught; a date string that does not match the input pattern
            // hides the date line instead of showing raw text.
            Date dateToFormat = simpleDateFormat.parse(p.getLoadDate());
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
            holder.loadDate.setText(context.getString(R.string.loadDate) + ": " + simpleDateFormat.format(dateToFormat));

        } catch (ParseException e) {
            holder.loadDate.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // Each total goes on a new line under its label.
        holder.totalPartCount.setText(context.getString(R.string.totalPartCount) + ":\n" + p.getTotalPartCount());
        holder.totalLength.setText(context.getString(R.string.totalLength) + ":\n" + p.getTotalLength());
        holder.totalCutPart.setText(context.getString(R.string.totalCutPart) + ":\n" + p.getTotalCutPart());
        // Runs on every bind, so rows scrolled back into view also slide in again.
        setAnimation(holder.itemView, position);
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            // Stretches the platform slide-in animation to 1000 ms.
            animation.setDuration(1000);
            viewToAnimate.startAnimation(animation);
        }
    }

    /**
     * Starts the given activity class with a plain explicit intent that carries no extras.
     */
    public void goToActivity(Context context, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    public MachineProjectResponse getItem(int i) {
        // Reads the constructor's list; an index outside it throws IndexOutOfBoundsException.
        return mProjects.get(i);
    }

    @Override
    public int getItemCount() {
        return mProjects.size();
    }
}
