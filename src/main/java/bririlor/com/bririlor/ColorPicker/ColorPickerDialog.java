/*
 * Builds a dialog fragment whose title, colours, selected colour, column count and swatch size all
 * travel in its arguments bundle. onCreateDialog reads them back and lays one ColorPickerSwatch
 * per colour into a GridLayout. Each swatch reports taps to this dialog, which closes itself and
 * then forwards the colour to the listener set from code.
 */
package bririlor.com.bririlor.ColorPicker;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the given colours as round swatches in a grid of the given number of columns, the
 * selected one marked. A tap reports the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    /**
     * Swatch sizes for newInstance; any value other than SIZE_LARGE gives the small 48dp swatch.
     */
    public static final int SIZE_LARGE = 1;
    public static final int SIZE_SMALL = 2;

    private static final String KEY_TITLE = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    /**
     * Set from code and not kept in the arguments; while it is null a tap only closes the dialog.
     */
    private ColorPickerSwatch.OnColorSelectedListener mListener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int[] colors = args.getIntArray(KEY_COLORS);
        int selected = args.getInt(KEY_SELECTED);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // E.g. at 2 pixels per dp, a large swatch is 128 px across and a small one is 96 px.
        int diameter = (int) ((args.getInt(KEY_SIZE) == SIZE_LARGE ? 64 : 48) * dp);
        int margin = (int) (8 * dp);

        GridLayout grid = new GridLayout(requireActivity());
        // Swatches fill each row left to right before wrapping to the next.
        grid.setColumnCount(args.getInt(KEY_COLUMNS));
        grid.setPadding(margin, margin, margin, margin);
        for (int color : colors) {
            // An exact int match, alpha included, decides which swatch shows the check mark.
            ColorPickerSwatch swatch = new ColorPickerSwatch(requireActivity(), color, color == selected, this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = diameter;
            lp.height = diameter;
            lp.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, lp);
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getInt(KEY_TITLE))
                .setView(grid)
                .create();
    }

    @Override
    public void onColorSelected(int color) {
        // Dismissed first, so the listener runs while the dialog is already closing.
        dismiss();
        if (mListener != null) {
            mListener.onColorSelected(color);
        }
    }
}
