/*
 * Binds contacts to rows that show a merged title, phone, mobile number, email, birthdate and a
 * round photo. Each call or mail button is enabled only when its value is non-empty, and empty
 * values are shown as "N/A". Glide loads the photo from the contact's URL, or from a placeholder
 * bitmap decoded once in the constructor. Tapping the photo opens a popup of whatever drawable the
 * view holds at that moment.
 */
package bririlor.com.bririlor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ceylonlabs.imageviewpopup.ImagePopup;

import de.hdodenhof.circleimageview.CircleImageView;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.listeners.MailClickListener;
import bririlor.com.bririlor.listeners.PhoneClickListener;
import bririlor.com.bririlor.models.Contact;
import bririlor.com.bririlor.utils.DateUtils;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CustomerContactAdapter extends ArrayAdapter<Contact> {

    private ArrayList<Contact> mItems;
    private int mLayoutResourceId;
    private Context mContext;
    private Bitmap icon;
    private List<Bitmap> personImageList = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    private SessionManager mSession;
    private String companyNo;



    public CustomerContactAdapter(Context context, int layoutResourceId, ArrayList<Contact> data, String mCompanyNo) {
        super(context, layoutResourceId, data);

        mItems = data;
        mLayoutResourceId = layoutResourceId;
        mContext = context;
        companyNo=mCompanyNo;
        // Builds its own SessionManager from the context, rather than using the getInstance one
        // that the account adapter uses.
        mSession= new SessionManager(context);

        // Decoded once per adapter and reused for every row whose contact has no image URL.
        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.person_image_empty);

        // Holds one null slot per contact, so its indices line up with list positions.
        for (int i = 0; i < data.size(); i++) {
            personImageList.add(null);
        }

        for (int i = 0; i < data.size(); i++) {
            // The null check comes first so isEmpty is never called on null. Only non-empty URLs
            // are kept, so indices here can differ from contact positions: contacts with URL A,
            // none and URL B give [A, B].
            if(data.get(i).image_url != null && !data.get(i).image_url.isEmpty()) {
                imageUrls.add(data.get(i).image_url);
            }
        }
    }

    @Override
    public Contact getItem(int position) {

        return mItems.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        final Contact item = getItem(position);
        ListItemHolder viewHolder;

        if(row == null)
        {
            // The context must be an Activity or this cast throws.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, parent, false);

            viewHolder = new ListItemHolder();

            viewHolder.title = (TextView) row.findViewById(R.id.textViewContactTitle);
            viewHolder.phone = (TextView) row.findViewById(R.id.textViewContactPhone);
            viewHolder.mobilePhone = (TextView) row.findViewById(R.id.textViewContactMobilePhone);
            viewHolder.buttonPhone = (Button) row.findViewById(R.id.button_phoneCall);
            viewHolder.buttonMobilePhone = (Button) row.findViewById(R.id.buttonMobileCall);
            viewHolder.email = (TextView) row.findViewById(R.id.textViewEmail);
            viewHolder.buttonEmail = (Button) row.findViewById(R.id.button_email);
            viewHolder.birthdate = (TextView) row.findViewById(R.id.textViewContactBirthdate);
            viewHolder.personImage = (CircleImageView) row.findViewById(R.id.profile_image);

            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ListItemHolder) row.getTag();
        }

        viewHolder.title.setText(item.mergeTitle());

        viewHolder.phone.setText(TextUtils.isEmpty(item.phone) ? "N/A" : item.phone);

        viewHolder.mobilePhone.setText(TextUtils.isEmpty(item.gsm) ? "N/A" : item.gsm);
        viewHolder.email.setText(TextUtils.isEmpty(item.email) ? "N/A" : item.email);

        viewHolder.birthdate.setText(DateUtils.getDate(item.birthDate));

        // Phone, mobile and email each enable their own button, so one contact can have any mix of
        // enabled buttons.
        if(TextUtils.isEmpty(item.phone)){
            UIUtils.disableView(viewHolder.buttonPhone);
        }else{
            UIUtils.enableView(viewHolder.buttonPhone);
        }
        if(TextUtils.isEmpty(item.gsm)){
            UIUtils.disableView(viewHolder.buttonMobilePhone);
        }else{
            UIUtils.enableView(viewHolder.buttonMobilePhone);
        }

        if(TextUtils.isEmpty(item.email)){
            UIUtils.disableView(viewHolder.buttonEmail);
        }else{
            UIUtils.enableView(viewHolder.buttonEmail);
        }

        viewHolder.buttonEmail.setOnClickListener(new MailClickListener(mContext, item.email));
        viewHolder.buttonPhone.setOnClickListener(new PhoneClickListener(mContext, item.phone));
        viewHolder.buttonMobilePhone.setOnClickListener(new PhoneClickListener(mContext, item.gsm));

        // A contact with a non-empty URL loads the image from it. Otherwise the placeholder is shown.
        if(!TextUtils.isEmpty(item.image_url)){
            Glide.with(mContext).load(item.image_url).into(viewHolder.personImage);
        }else {
            // The placeholder is compressed to PNG bytes again on every bind of a row without a
            // URL. PNG is lossless, so the quality value 100 has no effect.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageInByte = stream.toByteArray();
            Glide.with(mContext).load(imageInByte).asBitmap().into(viewHolder.personImage);
        }
        // A final copy of the holder lets the anonymous click listener reach the image view.
        final ListItemHolder holder = viewHolder;

        viewHolder.personImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePopup imagePopup = new ImagePopup(mContext);
                imagePopup.setWindowHeight(1000);
                imagePopup.setWindowWidth(1000);
                imagePopup.setImageOnClickClose(true);
                // Color.parseColor reads this as #AARRGGBB, so CC is the alpha of a dark gray
                // backdrop.
                imagePopup.setBackgroundColor(Color.parseColor("#CC1c1c1c"));
                // The popup shows the drawable present at click time, so during a pending Glide
                // load it shows whatever the view holds then.
                imagePopup.initiatePopup(holder.personImage.getDrawable());

            }
        });

        return row;
    }

    static class ListItemHolder
    {
        TextView title;
        TextView phone;
        TextView mobilePhone;
        TextView email;
        TextView birthdate;

        Button buttonPhone;
        Button buttonMobilePhone;
        Button buttonEmail;

        CircleImageView  personImage;



    }
}
