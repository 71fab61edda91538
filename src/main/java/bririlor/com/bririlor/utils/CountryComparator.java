/*
 * Orders countries by countryName, ignoring case, for alphabetical sorting.
 */
package bririlor.com.bririlor.utils;

import bririlor.com.bririlor.models.Country;

import java.util.Comparator;

public class CountryComparator implements Comparator<Country> {

	@Override
	public int compare(Country lhs, Country rhs) {
		return lhs.countryName.compareToIgnoreCase(rhs.countryName);
	}

	/**
	 * Reports no object as equal, this comparator included.
	 */
	@Override
	public boolean equals(Object o) {
		return false;
	}

}
