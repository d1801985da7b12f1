/*
 * Shows a live camera preview and turns each take into one frame of an MP4 movie. onResume opens
 * the camera at the size from SettingsBean and registers for preview frames, surfaceCreated starts
 * the preview, and each frame overwrites lastFrame. A take converts the newest frame from NV21 to
 * RGB and encodes it; the first take creates the file and the encoder. Done finishes the encoder
 * and returns RESULT_OK, while onDestroy with the encoder still open finishes it and deletes the
 * file.
 */
package com.galnorex.stopmotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnorex.lite.stopmotion.R;
import com.galnorex.media.model.CommonResources.OVERLAY_TYPE;
import com.galnorex.media.model.SettingsBean;
import com.galnorex.stopmotion.model.StopMotionMovieFileModel;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.IOException;

/** Camera preview; take adds the newest frame to an MP4 movie, done ends it */
public class CaptureActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback
{
	/**
	 * Package-private so tests in this package can feed it preview frames; set in onResume and
	 * cleared in onPause.
	 */
	Camera camera = null;
	private SettingsBean settingsBean = null;
	private ImageView overlayImageView = null;
	private byte[] lastFrame = null;
	private File movieFile = null;
	/**
	 * Null until the first take and again after done; onDestroy treats a non-null encoder as an
	 * unfinished movie.
	 */
	private SequenceEncoder encoder = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		settingsBean = SettingsBean.getInstance();
		overlayImageView = findViewById(R.id.overlayImageView);
		((SurfaceView) findViewById(R.id.previewSurface)).getHolder().addCallback(this);
		findViewById(R.id.takeButton).setOnClickListener(this);
		findViewById(R.id.doneButton).setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// toRgb reads each frame as captureWidth by captureHeight, so the preview must use exactly
		// that size.
		parameters.setPreviewSize(settingsBean.getCaptureWidth(), settingsBean.getCaptureHeight());
		camera.setParameters(parameters);
		camera.setPreviewCallback(this);
	}

	@Override
	public void onPause()
	{
		// Unhooked first, then stopped and released, so the next onResume can open the camera
		// again.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Left without done: the unfinished movie is dropped
		if (encoder != null)
		{
			try { encoder.finish(); }
			catch (IOException e) { e.printStackTrace(); }
			movieFile.delete();
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { }

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) { lastFrame = data; }

	@Override
	public void onClick(View v)
	{
		try
		{
			if (v.getId() == R.id.takeButton)
			{
				takeFrame();
			}
			else if (encoder == null)
			{
				Toast.makeText(this, R.string.noFrames, Toast.LENGTH_LONG).show();
			}
			else
			{
				encoder.finish();
				// Cleared so onDestroy does not delete the finished movie.
				encoder = null;
				setResult(RESULT_OK);
				finish();
			}
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	/** Adds the newest preview frame to the movie, which starts with the first one */
	private void takeFrame() throws IOException
	{
		if (lastFrame == null)
		{
			return;
		}
		if (encoder == null)
		{
			movieFile = new File(StopMotionMovieFileModel.getInstance().getMovieFolder(), "movie" + System.currentTimeMillis() + ".mp4");
			// Each take is one frame lasting 1/rate seconds, so three takes at 2 fps give a 1.5 s
			// movie.
			encoder = SequenceEncoder.createSequenceEncoder(movieFile, settingsBean.getPlaybackFrameRate());
		}
		int width = settingsBean.getCaptureWidth();
		int height = settingsBean.getCaptureHeight();
		Picture rgb = toRgb(lastFrame, width, height);
		encoder.encodeNativeFrame(rgb);
		if (settingsBean.getOverlayType() == OVERLAY_TYPE.PREVIOUS_FRAME)
		{
			// jcodec keeps each byte as its value - 128
			byte[] d = rgb.getPlaneData(0);
			int[] pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++)
			{
				// Adding 128 restores 0 to 255 per channel: a stored -128 gives 0 and a stored 127
				// gives 255. Full red becomes 0xffff0000.
				pixels[i] = 0xff000000 | ((d[3 * i] + 128) << 16) | ((d[3 * i + 1] + 128) << 8) | (d[3 * i + 2] + 128);
			}
			overlayImageView.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
			overlayImageView.setVisibility(View.VISIBLE);
		}
	}

	/** An NV21 preview frame (Y, then V and U interleaved) as a jcodec RGB picture */
	private static Picture toRgb(byte[] nv21, int width, int height)
	{
		Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
		byte[][] planes = yuv.getData();
		// NV21 holds width*height luma bytes, then V,U pairs at quarter resolution. For 640x480
		// that is 307200 luma bytes and 76800 pairs.
		int ySize = width * height;
		for (int i = 0; i < ySize; i++)
		{
			// & 0xff reads the byte as 0 to 255 before the shift, so 200 becomes 72.
			planes[0][i] = (byte) ((nv21[i] & 0xff) - 128);
		}
		for (int i = 0; i < planes[1].length; i++)
		{
			// After the luma, even offsets are V and odd offsets are U, so they fill planes 2 and
			// 1.
			planes[2][i] = (byte) ((nv21[ySize + 2 * i] & 0xff) - 128);
			planes[1][i] = (byte) ((nv21[ySize + 2 * i + 1] & 0xff) - 128);
		}
		Picture rgb = Picture.create(width, height, ColorSpace.RGB);
		ColorUtil.getTransform(ColorSpace.YUV420J, ColorSpace.RGB).transform(yuv, rgb);
		return rgb;
	}
}
