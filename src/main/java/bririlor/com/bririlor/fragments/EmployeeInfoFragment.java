/*
 * Shows one employee's profile, with contact actions and a way to replace the profile picture.
 * onCreate takes the employee from the arguments and onAttach builds the session. onCreateView
 * fills the text views and wires the buttons: email, directions, two call buttons and profile
 * edit. A call that needs the CALL_PHONE runtime permission records in mobileBtnFlag which number
 * was meant, so onRequestPermissionsResult can dial it once granted. A picked image goes from
 * ImagePicker to onActivityResult, which starts UploadImage; the chosen file appears in the logo
 * view only after a successful upload.
 */
package bririlor.com.bririlor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.listeners.DirectionClickListener;
import bririlor.com.bririlor.models.Employee;
import bririlor.com.bririlor.utils.SessionManager;
import bririlor.com.bririlor.utils.UIUtils;

import java.util.ArrayList;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class EmployeeInfoFragment extends Fragment implements AdapterView.OnItemClickListener {
	private Employee mEmployee;
	private ListView mEmployeeListView;
	private TextView textViewDepartment, textViewContact, mEmailView, mMobilePhoneView, mHomePhoneView, mAddressView, mWebSiteView, mCompanyName;
	private EditText mCompanyNameEditView;
	private Button mEmailButton, mMobileButton, mHomePhoneButton, mAddressButton, mGlobeButton;
	private View mProgressView, mCustomerFormView;
	private ImageView mLogoView;
	private View mStatusView;
	private SessionManager mSession;
	private ViewSwitcher mViewSwitcher;
	private int mShortAnimTime;
	/**
	 * Both call buttons share this request code, and onRequestPermissionsResult tells them apart
	 * by mobileBtnFlag.
	 */
	private final int CALL_PERMISSION = 1;
	/**
	 * True when the pending call-permission request came from the mobile button, false for the
	 * home phone; it is reset after a granted call.
	 */
	private boolean mobileBtnFlag = false;
	/**
	 * Passed to ImagePicker.start and checked in onActivityResult to recognise the picker's
	 * result.
	 */
	private int REQUEST_CODE_PICKER = 11;
	private int REQUEST_CODE_CAMERA = 12;
	private ArrayList<Image> images = new ArrayList<>();
	private ImageButton btnProfileEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(true);
		// The arguments must hold the employee under "employee", because onCreateView reads its
		// fields directly, for example department.size().
		mEmployee = getArguments().getParcelable("employee");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Nammu is initialised here, before any button can call Nammu.askForPermission.
		Nammu.init(getActivity());
		View view = inflater.inflate(R.layout.fragment_employee_info_new, container, false);

		mEmailButton = (Button) view.findViewById(R.id.button_email);
		mMobileButton = (Button) view.findViewById(R.id.button_mobile_call);
		mHomePhoneButton = (Button) view.findViewById(R.id.button_home_call);
		mAddressButton = (Button) view.findViewById(R.id.button_direction);
		mGlobeButton = (Button) view.findViewById(R.id.button_globe);
		btnProfileEdit = (ImageButton) view.findViewById(R.id.btnProfileEdit);


		textViewDepartment = (TextView) view.findViewById(R.id.textViewDepartment);
		textViewContact = (TextView) view.findViewById(R.id.textViewContact);
		mEmailView = (TextView) view.findViewById(R.id.textViewEmail);
		mMobilePhoneView = (TextView) view.findViewById(R.id.textViewMobile);
		mHomePhoneView = (TextView) view.findViewById(R.id.textViewHome);
		mAddressView = (TextView) view.findViewById(R.id.textViewAddress);
		mWebSiteView = (TextView) view.findViewById(R.id.textViewWebsite);
		mLogoView = (ImageView) view.findViewById(R.id.imageViewThumbnail);

		mCompanyName = (TextView) view.findViewById(R.id.textViewCompanyName);
		mCompanyNameEditView = (EditText) view.findViewById(R.id.edittext_company_name);
		mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcherCustomerName);
		mCustomerFormView = view.findViewById(R.id.employeeForm);
		mProgressView = view.findViewById(R.id.customerHomeProgress);
		mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		mEmailView.setText(mEmployee.email);
		mHomePhoneView.setText(mEmployee.phone);
		mMobilePhoneView.setText(mEmployee.mobile);
		textViewContact.setText(mEmployee.fullname);
		String department = "";
		// Several departments are joined with ", ": ["Sales", "Support"] builds "Sales, Support,
		// ", and the substring drops the last two characters to give "Sales, Support". A single
		// department is used as it is, and none leaves the text empty.
		if (mEmployee.department.size() > 1) {
			for (String s : mEmployee.department)
				department += s + ", ";
			department = department.substring(0, department.length() - 2);
		} else if (mEmployee.department.size() == 1)
			department = mEmployee.department.get(0);

		textViewDepartment.setText(department);
		mAddressView.setText(mEmployee.address);
		// The listener gets only the address text; both float arguments are 0f.
		mAddressButton.setOnClickListener(new DirectionClickListener(getActivity(), mEmployee.address, 0f, 0f));

		btnProfileEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If storage access is already granted, the picker opens at once. Otherwise Nammu
				// asks, and permissionGranted opens the same single-image picker, while a refusal
				// does nothing.
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					ImagePicker imagePicker = ImagePicker.create(EmployeeInfoFragment.this)
							.theme(R.style.ImagePickerTheme)
							.returnAfterFirst(false)
							.folderMode(false)
							.folderTitle(getString(R.string.app_name))
							.imageTitle(getString(R.string.choose_image));
					imagePicker.single();
					imagePicker.start(REQUEST_CODE_PICKER);
				} else {
					Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
						@Override
						public void permissionGranted() {
							ImagePicker imagePicker = ImagePicker.create(EmployeeInfoFragment.this)
									.theme(R.style.ImagePickerTheme)
									.returnAfterFirst(false)
									.folderMode(false)
									.folderTitle(getString(R.string.app_name))
									.imageTitle(getString(R.string.choose_image));
							imagePicker.single();
							imagePicker.start(REQUEST_CODE_PICKER);
						}

						@Override
						public void permissionRefused() {
						}
					});
				}
			}
		});
		mEmailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null or whitespace-only address is ignored, and the button then does nothing.
				if (mEmployee.email != null && !mEmployee.email.trim().isEmpty()) {
					UIUtils.sendEmail(getActivity(), mEmployee.email);
				}
			}
		});

		mMobileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mEmployee.mobile != null && !mEmployee.mobile.trim().isEmpty()) {
					// Set before any permission request, so that a grant arriving later dials the
					// mobile number rather than the home one.
					mobileBtnFlag = true;
					// Runtime permission checks exist only from Android 6.0 (M). On older versions
					// CALL_PHONE is granted at install, so the call is made directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
							requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
						else
							UIUtils.phoneCall(getActivity(), mEmployee.mobile);
					} else {
						UIUtils.phoneCall(getActivity(), mEmployee.mobile);
					}
				}
			}
		});

		mHomePhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ((mEmployee.phone != null && !mEmployee.phone.trim().isEmpty()) ||
						(mEmployee.phone != null && !mEmployee.phone.startsWith("+") && mEmployee.phone.length() >= 4)) {
					// False makes onRequestPermissionsResult dial the home number if it later
					// receives a grant.
					mobileBtnFlag = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
							requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
						else
							UIUtils.phoneCall(getActivity(), mEmployee.phone);
					} else {
						UIUtils.phoneCall(getActivity(), mEmployee.phone);
					}

				}
			}
		});

		// The image URL is the session's base for original-size employee images followed by the
		// employee's image name. mSession is already set here because onAttach runs before
		// onCreateView.
		if (mEmployee.image != null)
			Glide.with(getActivity()).load(mSession.getEmployeeImageOriginalSize() + mEmployee.image).into(mLogoView);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSession = new SessionManager(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result to Nammu lets it invoke the PermissionCallback registered by the
		// profile edit button.
		Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case CALL_PERMISSION: {
				// An empty grantResults array means the request was interrupted and counts as not
				// granted, so nothing is dialled.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (mobileBtnFlag)
						UIUtils.phoneCall(getActivity(), mEmployee.mobile);
					else
						UIUtils.phoneCall(getActivity(), mEmployee.phone);
					mobileBtnFlag = false;
				}
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
			// In single-image mode only the first picked image is uploaded.
			images = (ArrayList<Image>) ImagePicker.getImages(data);
			new UploadImage(images.get(0).getPath()).execute();
		}
	}

	private class UploadImage extends AsyncTask<Void, Void, Boolean> {
		private String imageFilePath;

		public UploadImage(String filePath) {
			imageFilePath = filePath;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Runs off the main thread, and the result reports whether the upload succeeded.
			return OCHttp.addImage("Person", mEmployee.id, "UserImage", imageFilePath, mSession.getToken());
		}

		@Override
		protected void onPostExecute(Boolean imageUploaded) {
			// The local file is shown only after a successful upload and while the fragment is
			// still attached, because Glide needs the activity.
			if (imageUploaded && getActivity() != null) {
				Glide.with(getActivity()).load(imageFilePath).into(mLogoView);
			}
		}
	}
}
