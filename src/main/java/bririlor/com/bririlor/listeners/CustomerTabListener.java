/*
 * Fragment subclass that keeps a Fragment and a Customer in private fields.
 */
package bririlor.com.bririlor.listeners;

import androidx.fragment.app.Fragment;

import bririlor.com.bririlor.models.Customer;

public class CustomerTabListener extends Fragment {
	private Fragment mFragment;
	private Customer mCustomer;
}
