/*
 * Handles the two buttons on the overlay drawing screen. Mode 0 clears the drawn path and redraws
 * the view. Any other mode takes the view's drawing cache, scales it down, writes it as a PNG to a
 * new image file, and finishes the activity with the file path. If writing fails, the activity
 * finishes with a cancelled result instead.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.pelvazo.visitormanagement.helper.DrawableImageView;
import com.pelvazo.visitormanagement.views.GetOverlayActivity;

import java.io.FileOutputStream;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;

public final class OverlayClickListener implements android.view.View.OnClickListener {
public final int mode;

public final GetOverlayActivity overlayActivity;
public OverlayClickListener(GetOverlayActivity getOverlayActivity, int mode) {
	this.mode = mode;
	this.overlayActivity = getOverlayActivity;
}

@Override
public final void onClick(View v) {
	switch (this.mode) {
	case 0:
		DrawableImageView imageView = overlayActivity.overlayImageView;
		imageView.path.reset();
		// Resetting drawn together with the path marks the view as empty again, and invalidate
		// repaints it.
		imageView.drawn = false;
		imageView.invalidate();
		return;

	default:
		Bitmap bitmap = overlayActivity.overlayImageView.getDrawingCache();

		// Larger drawings are scaled to a smaller percentage. For example, a 6000×3000 bitmap
		// exceeds 5000, so scaleRate is 40 and the result is 2400×1200. A 1080×1920 bitmap gets 60
		// and becomes 648×1152.
		int scaleRate;

		// reduce image size according to height and width of original image
		if ((bitmap.getHeight() > 8000) || (bitmap.getWidth() > 8000)) {
			scaleRate = 30;
		} else if ((bitmap.getHeight() > 5000) || (bitmap.getWidth() > 5000)) {
			scaleRate = 40;
		} else if ((bitmap.getHeight() > 2000) || (bitmap.getWidth() > 2000)) {
			scaleRate = 50;
		} else {
			scaleRate = 60;
		}

		// The bitmap is copied as a mutable ARGB_8888 bitmap before scaling. Integer division
		// rounds each dimension down.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(
			bitmap.copy(Bitmap.Config.ARGB_8888, true),
			bitmap.getWidth() * scaleRate / 100,
			bitmap.getHeight() * scaleRate / 100,
			false
		);
		try {
			// The file is stored on the activity before it is written, so the path returned below
			// is the file that was just written.
			overlayActivity.imageFile = Util.createImageFile(overlayActivity, 999);
			try (FileOutputStream fos = new FileOutputStream(overlayActivity.imageFile)) {
				scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
		}catch (Exception ioe) {
			Log.e(Config.TAG, "Error line: 118 ", ioe);
			// An unsaved drawing goes back as cancelled, so the caller keeps its answer.
			overlayActivity.setResult(GetOverlayActivity.RESULT_CANCELED);
			overlayActivity.finish();
			return;
		}

		Intent returnIntent = new Intent();
		returnIntent.putExtra("filePath", overlayActivity.imageFile.getAbsolutePath());
		overlayActivity.setResult(GetOverlayActivity.RESULT_OK, returnIntent);
		overlayActivity.finish();
		return;
	}
}
}
