/*
 * Takes a photo with CameraX into a full-size file, then post-processes it: the image is stamped
 * with the current date and time in yellow, shrunk, written as JPEG to a second file, and the
 * full-size file is deleted. onClick prepares both files on the shared PhotoActivity and starts
 * the capture. CameraX then calls onImageSaved or onError on the activity's camera executor. Both
 * callbacks finish the activity with a "filePath" extra, which holds the scaled file on success
 * and is empty when capture fails.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.PhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class PhotoCaptureClickListener implements View.OnClickListener, ImageCapture.OnImageSavedCallback {
    public final ImageCapture capture;
    public final PhotoActivity activity;

    public PhotoCaptureClickListener(PhotoActivity photoActivity, ImageCapture capture)
    {
        this.activity = photoActivity;
        this.capture = capture;
    }

    public void onClick(View view) {
        //Disable button
        activity.captureButton.setEnabled(false);

        //Create file
        try
        {
            // Creates two files, one with argument 1 for the raw capture and one with 2 for the
            // processed result. If creation fails, the error is only logged and capture still
            // starts with whatever photoFile holds.
            activity.photoFile = Util.createImageFile(activity,1);
            activity.scaledPhotoFile = Util.createImageFile(activity, 2);
        }
        catch (IOException e)
        {
            Log.e(Config.TAG, "IO operation failed: " + e.getMessage());
        }

        //Save picture
        ImageCapture.OutputFileOptions photoTarget = new ImageCapture.OutputFileOptions.Builder(activity.photoFile).build();

        // Both callbacks arrive on cameraExecutor, not on the main thread.
        this.capture.takePicture(photoTarget, activity.cameraExecutor, this);
    }

    /**
     * Stamps the date on the saved photo, writes it scaled down to scaledPhotoFile, deletes the original
     * and returns the scaled file as "filePath".
     */
    @Override
    public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
        try
        {
            OutputStream os = new FileOutputStream(activity.scaledPhotoFile);
            Bitmap original = BitmapFactory.decodeFile(activity.photoFile.getAbsolutePath());
            // Canvas needs a mutable bitmap, hence the ARGB_8888 copy; copy returns null when it
            // cannot create the bitmap, which leads to the downsampled path below.
            Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);

            @SuppressLint("SimpleDateFormat")
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());

            Bitmap finalBitmap = null;

            if(bitmap != null)
            {
                Log.e("Make sere", "A");
                Canvas canvas = new Canvas(bitmap);
                Paint textPaint = new Paint();

                textPaint.setTextSize(100);
                textPaint.setColor(Color.YELLOW);
                textPaint.setStyle(Paint.Style.FILL);

                canvas.drawBitmap(original, 0, 0, null);
                // The text baseline sits at x = 20 and y = the measured width of "yY" plus 20,
                // drawn with a 100-pixel font.
                canvas.drawText(timeStamp, 20, textPaint.measureText("yY") + 20, textPaint);

                int percentage;

                // Larger photos are shrunk harder: when both sides are up to 2000 the image keeps
                // 35%, up to 5000 it keeps 30%, up to 8000 it keeps 25%, and beyond that 20%. For
                // example, 4000x3000 fails the 2000 test but passes the 5000 test, so it becomes
                // 1200x900.
                if(original.getHeight() <= 8000 && original.getWidth() <= 8000)
                {
                    if(original.getHeight() <= 5000 && original.getWidth() <= 5000)
                    {
                        if(original.getHeight() <= 2000 && original.getWidth() <= 2000)
                        {
                            percentage = 35;
                        }
                        else
                        {
                            percentage = 30;
                        }
                    }
                    else
                    {
                        percentage = 25;
                    }
                }
                else
                {
                    percentage = 20;
                }

                // Multiplying before dividing keeps integer precision, and the result truncates: a
                // side of 1001 at 35% becomes 350.
                finalBitmap = Bitmap.createScaledBitmap(bitmap, original.getWidth() * percentage / 100, original.getHeight() * percentage / 100, false);
            }
            else
            {
                Log.e("Make sere", "B");
                Log.d(Config.TAG, "Trying inSample 2");

                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 2 halves each side while decoding, which needs a quarter of
                // the pixels.
                options.inSampleSize = 2;

                Bitmap sampled = BitmapFactory.decodeFile(activity.photoFile.getAbsolutePath(), options);
                Bitmap source;

                // If even the half-size decode fails, a quarter-size decode is tried and used as
                // it is, without the 70% step.
                if(sampled == null)
                {
                    Log.d(Config.TAG, "Trying inSample 4");

                    options = new BitmapFactory.Options();
                    options.inSampleSize = 4;

                    source = BitmapFactory.decodeFile(activity.photoFile.getAbsolutePath(), options);
                }
                else
                {
                    // The half-size image is then cut to 70%, so a 4000x3000 photo becomes
                    // 2000x1500 and then 1400x1050.
                    source = Bitmap.createScaledBitmap(sampled, sampled.getWidth() * 70 / 100, sampled.getHeight() * 70 / 100, false);
                }

                finalBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(finalBitmap);
                Paint textPaint = new Paint();

                textPaint.setTextSize(100);
                textPaint.setColor(Color.YELLOW);
                textPaint.setStyle(Paint.Style.FILL);

                canvas.drawBitmap(source, 0, 0, null);
                canvas.drawText(timeStamp, 20, textPaint.measureText("yY") + 20, textPaint);
            }

            finalBitmap.compress(Bitmap.CompressFormat.JPEG, Config.JPEG_QUALITY, os);
            os.flush();
            os.close();

            // On devices flagged in Config, the most recent DCIM file is deleted, and the media
            // scanner is asked to rescan its path so the media index reflects the removal.
            if(Config.DEVICE_POLLUTES_DCIM == true)
            {
                Log.d(Config.TAG, "This device is polluting DCIM");

                String fullPath = Util.getLastFromDCIM();
                File file = new File(fullPath);
                Uri uri = Uri.fromFile(file);

                if(file.delete() == true)
                {
                    Log.d(Config.TAG, file.getAbsolutePath() + " DELETED");
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }

            Uri uri = Uri.fromFile(activity.photoFile);

            // Only the scaled file remains; the broadcast likewise refreshes the media index for
            // the deleted original.
            if(activity.photoFile.delete())
            {
                Log.d(Config.TAG, "Full size photo: " + activity.photoFile.getAbsolutePath() + " DELETED");
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

            Intent intent = new Intent();
            intent.putExtra("filePath", activity.scaledPhotoFile.getAbsolutePath());
            // The caller reads the processed file's path from the "filePath" extra.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        catch(IOException e)
        {
            Log.e(Config.TAG, "IO operation failed: " + e.getMessage());
        }

    }

    @Override
    public void onError(ImageCaptureException errorResponse) {
        // Switched to the UI thread because this callback runs on the camera executor and the
        // Toast is shown from the main thread.
        activity.runOnUiThread(() -> {
        Toast.makeText(activity, "Photo capture failed: " + errorResponse, Toast.LENGTH_SHORT).show();
        Log.e(Config.TAG, "Photo capture error occurred: " + errorResponse.getMessage());
        Intent intent = new Intent();
        // Failure is also returned as RESULT_OK; the empty "filePath" is what marks it.
        intent.putExtra("filePath", "");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        });
    }
}
