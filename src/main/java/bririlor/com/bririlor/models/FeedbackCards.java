package bririlor.com.bririlor.models;

import android.content.Context;
import android.graphics.Color;

import bririlor.com.bririlor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One card of the support screen: a header colour, its name and the request statuses it groups.
 * Statuses 8 and 9 are the finished ones (the detail screen offers no cancel for them).
 */
public class FeedbackCards {

    private int color;
    private List<Integer> status;
    private String statusName;

    public FeedbackCards(int color, List<Integer> status, String statusName) {
        this.color = color;
        this.status = status;
        this.statusName = statusName;
    }

    public static List<FeedbackCards> getFeedbackCards(Context context) {
        List<FeedbackCards> cards = new ArrayList<>();
        cards.add(new FeedbackCards(Color.parseColor("#44A1EB"), Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7),
                context.getString(R.string.feedback_card_open)));
        cards.add(new FeedbackCards(Color.parseColor("#808080"), Arrays.asList(8, 9),
                context.getString(R.string.feedback_card_closed)));
        return cards;
    }

    public int getColor() {
        return color;
    }

    public List<Integer> getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
