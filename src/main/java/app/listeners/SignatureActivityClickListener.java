/*
 * Handles the clear and submit buttons on the signature screen. Mode 0 clears the pad, hides the
 * submit button and marks the activity as unsigned. Any other mode writes the pad's transparent
 * bitmap as a PNG to a new image file and finishes with an OK result. If writing fails, the
 * activity finishes with a cancelled result instead.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.pelvazo.visitormanagement.views.SignatureActivity;

import java.io.FileOutputStream;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;

public final class SignatureActivityClickListener implements View.OnClickListener {
public final int mode;

public final SignatureActivity signatureActivity;
public SignatureActivityClickListener(SignatureActivity signatureActivity, int mode) {
	this.mode = mode;
	this.signatureActivity = signatureActivity;
}

@Override
public final void onClick(View v) {
	switch (this.mode) {
	case 0:
		SignaturePad pad = signatureActivity.signaturePad;
		pad.clear();
		signatureActivity.submitButton.setVisibility(View.GONE);
		signatureActivity.signed = Boolean.FALSE;
		return;

	default:
		Bitmap signatureBitmap = signatureActivity.signaturePad.getTransparentSignatureBitmap();
		try {
			// The file is stored on the activity so that the path added below is the file that was
			// just written.
			signatureActivity.signatureFile = Util.createImageFile(signatureActivity, 999);
			try (FileOutputStream fos = new FileOutputStream(signatureActivity.signatureFile)) {
				signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
		} catch (Exception ioe)
		{
			Log.e(Config.TAG, "Error line: 93: " + ioe.getMessage());
			// An unsaved signature goes back as cancelled, so the caller keeps its answer.
			signatureActivity.setResult(Activity.RESULT_CANCELED);
			signatureActivity.finish();
			return;
		}
		Intent returnIntent = new Intent();
		// When the pad is unsigned, the file is still written but fileList is returned empty. On
		// success, response is always "ATTACHMENT".
		if ( signatureActivity.signed )
		{
			returnIntent.putExtra("fileList", signatureActivity.signatureFile.getAbsolutePath());
		} else {
			returnIntent.putExtra("fileList", "");
		}
		returnIntent.putExtra("response", "ATTACHMENT");
		signatureActivity.setResult(Activity.RESULT_OK, returnIntent);
		signatureActivity.finish();
		return;
	}
}
}
