/*
 * Shows a network camera's picture and sends pan commands to it, using the link, username,
 * password and ip passed in the starting intent. A timer fires at once and then every 500 ms, each
 * time starting a new image download whose bitmap replaces the one in the image view. The reset
 * and arrow buttons each start a task that sends one authenticated HTTP GET to the camera's
 * control script at ip, with the direction as the move value. All tasks read the same credential
 * fields, so they rely on onCreate having filled them first.
 */
package bririlor.com.bririlor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import bririlor.com.bririlor.R;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends BaseActivity{
	private ImageButton reset, moveRight, moveLeft, moveUp, moveDown;
	/**
	 * Set once in onCreate from the intent extras; link is a complete image URL, while ip is only
	 * the host part that the move tasks build their own URLs around.
	 */
	private String link, username, password, ip; 
	/**
	 * Drives the periodic picture refresh and is cancelled in onDestroy.
	 */
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_preview_activity);

		reset = (ImageButton) findViewById(R.id.resetcam);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveCameraHome moveHomeCam = new MoveCameraHome();
				// The argument is ignored; the task builds its URL from the ip field.
				moveHomeCam.execute("");
			}
		});

		moveRight = (ImageButton) findViewById(R.id.rightside);
		moveLeft = (ImageButton) findViewById(R.id.leftside);
		moveUp = (ImageButton) findViewById(R.id.upside);
		moveDown = (ImageButton) findViewById(R.id.moveDown);

		moveUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveCameraUp moveCamUp = new MoveCameraUp();
				moveCamUp.execute("");
			}
		});

		moveDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveCameraDown moveCamDown = new MoveCameraDown();
				moveCamDown.execute("");
			}
		});

		moveLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveCameraLeft moveCamLeft = new MoveCameraLeft();
				moveCamLeft.execute("");
			}
		});
		
		moveRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoveCameraRight moveCamRight = new MoveCameraRight();
				moveCamRight.execute("");
			}
		});
		
		// Extras stay null when the intent lacks them; the keys must match those CameraView puts
		// in.
		Intent intent = getIntent();
		if (intent != null) {
			link = intent.getStringExtra("link");
			username = intent.getStringExtra("username");
			password = intent.getStringExtra("password");
			ip = intent.getStringExtra("ip");
		}
		timer = new Timer();
		// Delay 0 and period 500 ms: the first frame is requested at once and a new one about
		// twice a second, on the timer's own thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// A new task is made on every tick because an AsyncTask instance can run only
				// once; the view is looked up again each time and link arrives as urls[0] in
				// doInBackground.
				new DownloadImageTask((ImageView) findViewById(R.id.imageView1))
						.execute(link);
			}
		}, 0, 500);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks so no more downloads are started for this screen after it is
		// destroyed.
		timer.cancel();
	}

	/**
	 * Sends the home command; the reply body is not used, so the request itself is the effect and
	 * the result is always null.
	 */
	private class MoveCameraHome extends AsyncTask<String, Void, String> {
		InputStream in = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("onPreExecute", "moveleft");

		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpConn = null;
			try {
				// Replaces the process-wide default authenticator, which HttpURLConnection asks
				// for credentials when the camera answers with an authentication challenge; the
				// anonymous class reads username and password when asked, not when created.
				Authenticator.setDefault(new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username,
								password.toCharArray());
					}
				});
				// Only the move value differs among the five control tasks: home, down, up, left
				// and right.
				URL httpUrl = new URL("http://" + ip
						+ "/cgi-bin/camctrl.cgi?move=home");
				httpConn = (HttpURLConnection) httpUrl
						.openConnection();
				// Caching is off so pressing the same button again reaches the camera instead of
				// being answered from a cache.
				httpConn.setUseCaches(false);
				httpConn.setDoInput(true);
				httpConn.connect();
				in = httpConn.getInputStream();
				Log.e("stream", "" + in.toString());
				in.close();
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
				e.printStackTrace();
			} finally {
				// httpConn is still null if building the URL or opening the connection failed, so
				// the check skips disconnect in that case.
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("string", "" + result);
		}
	}
	
	/**
	 * Same request sequence as MoveCameraHome, with move=down.
	 */
	private class MoveCameraDown extends AsyncTask<String, Void, String> {
		InputStream in = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("onPreExecute", "moveleft");

		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpConn = null;
			try {
				Authenticator.setDefault(new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username,
								password.toCharArray());
					}
				});
				URL httpUrl = new URL("http://" + ip
						+ "/cgi-bin/camctrl.cgi?move=down");
				httpConn = (HttpURLConnection) httpUrl
						.openConnection();
				httpConn.setUseCaches(false);
				httpConn.setDoInput(true);
				httpConn.connect();
				in = httpConn.getInputStream();
				Log.e("stream", "" + in.toString());
				in.close();
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("string", "" + result);
		}
	}
	
	/**
	 * Same request sequence as MoveCameraHome, with move=up.
	 */
	private class MoveCameraUp extends AsyncTask<String, Void, String> {
		InputStream in = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("onPreExecute", "moveleft");

		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpConn = null;
			try {
				Authenticator.setDefault(new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username,
								password.toCharArray());
					}
				});
				URL httpUrl = new URL("http://" + ip
						+ "/cgi-bin/camctrl.cgi?move=up");
				httpConn = (HttpURLConnection) httpUrl
						.openConnection();
				httpConn.setUseCaches(false);
				httpConn.setDoInput(true);
				httpConn.connect();
				in = httpConn.getInputStream();
				Log.e("stream", "" + in.toString());
				in.close();
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("string", "" + result);
		}
	}
	
	/**
	 * Same request sequence as MoveCameraHome, with move=left.
	 */
	private class MoveCameraLeft extends AsyncTask<String, Void, String> {
		InputStream in = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("onPreExecute", "moveleft");

		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpConn = null;
			try {
				Authenticator.setDefault(new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username,
								password.toCharArray());
					}
				});
				URL httpUrl = new URL("http://" + ip
						+ "/cgi-bin/camctrl.cgi?move=left");
				httpConn = (HttpURLConnection) httpUrl
						.openConnection();
				httpConn.setUseCaches(false);
				httpConn.setDoInput(true);
				httpConn.connect();
				in = httpConn.getInputStream();
				Log.e("stream", "" + in.toString());
				in.close();
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("string", "" + result);
		}
	}
	
	/**
	 * Same request sequence as MoveCameraHome, with move=right.
	 */
	private class MoveCameraRight extends AsyncTask<String, Void, String> {
		InputStream in = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("move", "onPreRight");

		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpConn = null;
			try {
				Authenticator.setDefault(new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username,
								password.toCharArray());
					}
				});
				URL httpUrl = new URL("http://" + ip + "/cgi-bin/camctrl.cgi?move=right");
				httpConn = (HttpURLConnection) httpUrl
						.openConnection();
				httpConn.setUseCaches(false);
				httpConn.connect();
				in = httpConn.getInputStream();
				Log.e("stream", "" + in.toString());
				in.close();
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("string", "" + result);
		}
	}

	/**
	 * Fetches one frame from the URL it is given, using the same default authenticator, and shows
	 * it in the view passed to the constructor.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		InputStream in = null;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			// Stays null if decoding fails or any exception is thrown, and that null is what
			// onPostExecute shows.
			Bitmap bitmap = null;
			HttpURLConnection httpConn = null;
			try {
				Authenticator.setDefault(new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username,
								password.toCharArray());
					}
				});
				URL httpUrl = new URL(urldisplay);
				httpConn = (HttpURLConnection) httpUrl
						.openConnection();
				httpConn.setUseCaches(false);
				httpConn.connect();
				in = httpConn.getInputStream();
				// decodeStream returns null when the bytes are not an image format it can read.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread; a null result clears the image view instead of keeping the
			// last frame.
			bmImage.setImageBitmap(result);
		}
	}

}
