/*
 * Opens a colour picker as soon as the screen is created, offering the colours from the "colours"
 * string array. Picking one of the nine colours handled in the listener records a custom theme and
 * that colour in the static Bririlor settings, sets a darker status bar on API 21 and later, then
 * restarts the app at SplashScreenActivity and closes this screen. The toolbar takes the picked
 * colour in every case.
 */
package bririlor.com.bririlor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import bririlor.com.bririlor.ColorPicker.ColorPickerDialog;
import bririlor.com.bririlor.ColorPicker.ColorPickerSwatch;
import bririlor.com.bririlor.Bririlor;
import bririlor.com.bririlor.R;

public class ThemeActivity extends BaseActivity{

    private ColorPickerDialog colorPickerDialog;
    /**
     * Given to the picker as its initially selected colour, and overwritten when a picked colour
     * matches an entry of colourArr.
     */
    private String colour = "#FFFFFF";
    /**
     * colourArr holds the colour strings, and colourArrResId holds, at the same index, the colour
     * int parsed from each string.
     */
    private String[] colourArr;
    private int[] colourArrResId;
    private int[] fontSizeArr;
    private String[] fontSizeNameArr;
    private AlertDialog saveChangesDialog;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themeactivity);
        // Set before initDialogs so the colour listener can tint the toolbar.
        toolbar = getActionBarToolbar();

        colourArr = getResources().getStringArray(R.array.colours);

        colourArrResId = new int[colourArr.length];

        for (int i = 0; i < colourArr.length; i++) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read; a
            // six-digit entry such as "#FF5997" becomes 0xFFFF5997 with full alpha.
            colourArrResId[i] = Color.parseColor(colourArr[i]);
        }
        // initDialogs ends by showing the picker, so it opens as soon as the screen is created.
        initDialogs(this);
    }

    protected void initDialogs(Context context) {

        // Builds the picker from the parsed swatch ints and the current colour, with the large
        // size on tablets and the small size elsewhere.
        colorPickerDialog = ColorPickerDialog.newInstance(R.string.dialog_bririlor_colour,
                colourArrResId,
                Color.parseColor(colour),
                3,
                isTablet(this) ? ColorPickerDialog.SIZE_LARGE : ColorPickerDialog.SIZE_SMALL);

        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int selectedColour) {

                // Drops alpha and formats six uppercase hex digits, e.g. 0xFFFF5997 becomes
                // "#FF5997", so the result can match the uppercase case labels and the array
                // strings.
                String transformedColour = String.format("#%06X", (0xFFFFFF & selectedColour));
                // When no array entry matches, colour keeps its previous value.
                for(String colourString: colourArr){
                    if(colourString.equals(transformedColour)){
                        colour = colourString;
                    }
                }
                // Window.setStatusBarColor exists only from API 21, so older devices take the
                // second switch, which has the same steps without the status-bar colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A picked value that matches none of these labels falls through with no theme
                    // change, leaving only the toolbar tint below.
                    switch (transformedColour) {
                        // Each case sets the darker status-bar shade, stores the custom theme and
                        // its colour in Bririlor, then restarts at SplashScreenActivity and closes
                        // this screen.
                        case "#FF5997": // PINK

                            getWindow().setStatusBarColor(getResources().getColor(R.color.colour_pinkdark));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#FFBB22": // ORANGE

                            getWindow().setStatusBarColor(getResources().getColor(R.color.colour_orangedark));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#EEEE22": // YELLOW

                            getWindow().setStatusBarColor(getResources().getColor(R.color.colour_yellowdark));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#BBE535": // GREEN

                            getWindow().setStatusBarColor(getResources().getColor(R.color.colour_greendark));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#77DDBB": // TEAL

                            getWindow().setStatusBarColor(getResources().getColor(R.color.colour_tealdark));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#44A1EB": // BLUE

                            getWindow().setStatusBarColor(getResources().getColor(R.color.colour_bluedark));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#A767FF": // PURPLE

                            getWindow().setStatusBarColor(getResources().getColor(R.color.colour_purpledark));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#F56545": // RED

                            getWindow().setStatusBarColor(getResources().getColor(R.color.colour_reddark));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        // White is the one case whose status bar is set to black.
                        case "#FFFFFF": // WHITE

                            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                    }
                } else {
                    // The cases mirror the API 21 switch above, so a colour added there needs a
                    // matching case here.
                    switch (transformedColour) {
                        case "#FF5997": // PINK

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#FFBB22": // ORANGE

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#EEEE22": // YELLOW

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#BBE535": // GREEN

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#77DDBB": // TEAL

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#44A1EB": // BLUE

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#A767FF": // PURPLE

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#F56545": // RED

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                        case "#FFFFFF": // WHITE

                            Bririlor.setIsCustomTheme(true);
                            Bririlor.setStatusWindowTheme(transformedColour);
                            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
                            finish();

                            break;
                    }
                }
                // Runs after the switch even when finish() was called, because finish() does not
                // end this method.
                toolbar.setBackgroundColor(selectedColour);

            }
        });

        saveChangesDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.dialog_save_changes)
                .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                })
                .setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        // Shown through the support fragment manager under the tag "colourPicker".
        colorPickerDialog.show(getSupportFragmentManager(), "colourPicker");
    }

    public static boolean isTablet(Context context) {
        // The masked size class is compared by value: a large or xlarge screen counts as a tablet,
        // a normal or small one does not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
