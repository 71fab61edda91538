/*
 * Shows a list of notes, one row per Note, with date, type, title, author and text. getView
 * inflates a row only when none is recycled and keeps its five text views in a ListItemHolder tag.
 * On each bind it writes every field again, so reused rows carry no old values. The context must
 * be an Activity because the inflater is taken from it.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.models.Note;

import java.util.ArrayList;

public class CustomerNoteAdapter extends ArrayAdapter<Note> {

    private int mLayoutResourceId;
    private Context mContext;
    private ArrayList<Note> mItems;

    public CustomerNoteAdapter(Context context, int resource, ArrayList<Note> objects) {
        super(context, resource, objects);
        this.mItems = objects;
        this.mLayoutResourceId = resource;
        this.mContext = context;
    }

    @Override
    public Note getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemHolder holder;

        final Note item = getItem(position);

        // Child views are looked up once per inflated row and kept in the tag for later binds.
        if (view == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, parent, false);

            holder = new ListItemHolder();
            holder.noteDate = (TextView) view.findViewById(R.id.textViewNoteDate);
            holder.type     = (TextView) view.findViewById(R.id.textViewNoteType);
            holder.title    = (TextView) view.findViewById(R.id.textViewNoteTitle);
            holder.addedBy  = (TextView) view.findViewById(R.id.textViewNoteAddedBy);
            holder.note     = (TextView) view.findViewById(R.id.textViewNote);


            view.setTag(holder);
        }
        else {
            holder = (ListItemHolder) view.getTag();
        }

        holder.noteDate.setText(item.createddate);
        // Empty or null type, title, author and note show "N/A". The date is written as it is, so
        // an empty date leaves its field blank.
        holder.type.setText(TextUtils.isEmpty(item.notetypename) ? "N/A" : item.notetypename);
        holder.title.setText(TextUtils.isEmpty(item.title) ? "N/A" : item.title);
        holder.addedBy.setText(TextUtils.isEmpty(item.username) ? "N/A" : item.username);
        holder.note.setText(TextUtils.isEmpty(item.note) ? "N/A" : item.note);



        return view;
    }

    static class ListItemHolder {
        TextView noteDate;
        TextView type;
        TextView title;
        TextView addedBy;
        TextView note;
    }

}
