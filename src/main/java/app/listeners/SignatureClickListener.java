/*
 * Handles the signature screen's buttons: action 0 clears the pad, and any other action saves the
 * transparent signature as a PNG and returns its path to the caller. On success the result carries
 * "fileList" and a response of "ATTACHMENT" with RESULT_OK; on any exception it returns
 * RESULT_CANCELED. Either way the activity then finishes.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.pelvazo.visitormanagement.views.QuestionSignature;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;

import java.io.File;
import java.io.FileOutputStream;

public final class SignatureClickListener implements View.OnClickListener {
	public final int action;
	public final QuestionSignature signature;

	public SignatureClickListener(final QuestionSignature signature, final int action) {
		this.action = action;
		this.signature = signature;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				SignaturePad pad = signature.signaturePad;
				pad.clear();
				return;
			default:
				Bitmap bitmap = signature.signaturePad.getTransparentSignatureBitmap();
				try {
					File file = Util.createImageFile(signature, 999);
					// Set before writing, so the activity holds the file even if the write then
					// fails.
					signature.signatureFile = file;
					try (FileOutputStream out = new FileOutputStream(signature.signatureFile)) {
						// PNG is lossless, so the quality value 100 is ignored; try-with-resources
						// closes the stream even if compress or flush throws.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					}
				}
				catch (Exception e) {
					Log.e(Config.TAG, "Error line: 107 ", e);
					// An unsaved signature goes back as cancelled, so the caller keeps its answer.
					signature.setResult(QuestionSignature.RESULT_CANCELED);
					signature.finish();
					return;
				}
				final Intent intent = new Intent();
				// The path is prefixed "signature:" to match the "type:path" list format.
				intent.putExtra("fileList", "signature:" + signature.signatureFile.getAbsolutePath());
				intent.putExtra("response", "ATTACHMENT");
				signature.setResult(QuestionSignature.RESULT_OK, intent);
				signature.finish();
		}
	}
}
