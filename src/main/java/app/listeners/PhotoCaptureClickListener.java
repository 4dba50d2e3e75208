package app.listeners;

import android.util.Log;
import android.view.View;

import com.pelvazo.visitormanagement.views.PhotoActivity;
import config.AppConstants;
import handlers.ListCallback;
import storage.MediaFiles;
import x.c_2;
import x.m0_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class PhotoCaptureClickListener implements View.OnClickListener {
    public final m0_2 capture;
    public final PhotoActivity activity;

    public PhotoCaptureClickListener(PhotoActivity photoActivity, m0_2 capture)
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
            activity.photoFile = c_2.j(activity,1);
            activity.videoFile = c_2.j(activity, 2);
        }
        catch (IOException e)
        {
            Log.e(AppConstants.TAG, "IO operation failed: " + e.getMessage());
        }

        //Create file
        try {
            activity.photoFile = MediaFiles.createFile(activity);
            TimeUnit.SECONDS.sleep((long)(1));
            activity.videoFile = MediaFiles.createFile(activity);

        }
        catch (IOException | InterruptedException e) {
            Log.e(AppConstants.TAG, "IO operation failed", (Throwable)e);
        }

        //Save picture
        ListCallback photoTarget = new ListCallback(28, activity.photoFile);

        this.capture.B(photoTarget, activity.cameraExecutor, new ListCallback(15, this));
    }
}
