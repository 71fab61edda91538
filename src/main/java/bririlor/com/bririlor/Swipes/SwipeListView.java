/*
 * A plain ListView subclass with the constructors used from code and from layout inflation; it
 * adds no behaviour of its own.
 */
package bririlor.com.bririlor.Swipes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The customer list's ListView.
 */
public class SwipeListView extends ListView {

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
