/*
 * Downloads an SVG drawing for the current session token and shows it as a bitmap in the screen's
 * image view. GetBenchTask starts in onCreate and fetches the SVG text in the background. Back on
 * the main thread, it either shows a CT built from OCHttp.getMessage() when nothing came back, or
 * parses and renders the SVG. onDestroy cancels the task so its result is not delivered to a
 * destroyed screen.
 */
package bririlor.com.bririlor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.tree.rh.ctlib.CT;

import bririlor.com.bririlor.R;
import bririlor.com.bririlor.api.OCHttp;
import bririlor.com.bririlor.utils.ExceptionHelper;

public class PenCadActivity extends BaseActivity{
    private ImageView mImage;
    private GetBenchTask task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pencad);
        mImage = (ImageView)findViewById(R.id.image);
        task = new GetBenchTask();
        task.execute();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs ExceptionHelper.checkForCrash each time the screen starts.
        ExceptionHelper.checkForCrash(this);
    }
    @Override
    protected void onDestroy() {
        if(task != null) task.cancel(true);
        super.onDestroy();
    }
    private class GetBenchTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // Returns early if cancelled before the request starts. Any exception from the
                // request is logged and becomes null, which onPostExecute treats as failure.
                if(isCancelled()) return null;

                return OCHttp.getSVG(getSessionManager().getToken());

            }catch (Exception e){
                Log.e("BririLor", String.valueOf(e.getMessage()), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String bitmap) {
            // Null and empty strings both count as failure.
            if(bitmap == null || bitmap.equals("")){
                new CT.Builder(getApplicationContext(),OCHttp.getMessage())
                        .textCol(Color.BLACK)
                        .backCol(Color.WHITE)
                        .borderCol(Color.BLACK)
                        .borderWidth(20)
                        .image(R.drawable.failed)
                        .gravity(Gravity.CENTER)
                        .radius(80, 0, 0, 80)
                        .duration(2000)
                        .show();
            }else{
                super.onPostExecute(bitmap);
                Log.d("svg",bitmap+"");
                try {
                    SVG svg = SVG.getFromString(bitmap);
                    // AndroidSVG returns -1 when the document states no width or height. In that
                    // case nothing is drawn.
                    if(svg.getDocumentWidth()!=-1 && svg.getDocumentHeight()!=-1){
                        // Document sizes are floats rounded to whole pixels; for example, 120.6 x
                        // 80.4 becomes a 121 x 80 bitmap.
                        Bitmap newBM = Bitmap.createBitmap(
                                Math.round(svg.getDocumentWidth()),
                                Math.round(svg.getDocumentHeight()),
                                Bitmap.Config.ARGB_8888);
                        Canvas bmcanvas = new Canvas(newBM);
                        // Fills the bitmap white first, since a new ARGB_8888 bitmap starts
                        // transparent.
                        bmcanvas.drawRGB(255,255,255);
                        svg.renderToCanvas(bmcanvas);
                        mImage.setImageBitmap(newBM);
                    }

                }catch(SVGParseException e){
                    // A parse failure is only logged, and the image view keeps whatever it showed
                    // before.
                    Log.e("svg Error","" + e.getMessage());
                }


            }

        }
    }
}
