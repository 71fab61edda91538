package bririlor.com.bririlor.utils;

import bririlor.com.bririlor.models.State;

import java.util.Comparator;

/**
 *
 * State comparator class to sort states in ascending order
 *
 */
public class StateComparator implements Comparator<State> {

    @Override
    public int compare(final State lhs, final State rhs) {
        // The comparison ignores case, so "alabama" and "Alaska" sort by letters alone. Both names
        // must be non-null.
        return lhs.stateName.compareToIgnoreCase(rhs.stateName);
    }
}
