package app.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.pelvazo.visitormanagement.views.WelcomeFragment;
import com.journeyapps.barcodescanner.BarcodeView;

import app.async.AsyncJob;
import app.async.CancelableFuture;
import app.async.CancellableTask;
import app.async.Completion;
import app.async.DelayedAction;
import app.attachment.Attachment;
import app.barcode.BarcodeHelper;
import app.common.AppConstants;
import app.core.Attachments;
import app.core.FragmentHolder;
import app.network.ApiClient;
import app.network.ErrorResponse;
import app.network.ImageCache;
import app.network.ImageRequest;
import app.network.Request;
import app.network.ResponseSlot;
import app.network.TaskQueue;
import app.reflect.LifecycleCallbacks;
import app.reflect.ReflectionUtil;
import app.request.RequestEntry;
import app.resource.ResourceHolder;
import app.resource.TaskState;
import app.listing.ListCallback;
import app.sidesheet.SideSheetHelper;
import app.sidesheet.SideSheetState;
import app.view.ViewController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * One Runnable type for many posted jobs; kind picks the branch and payload must be the matching
 * type.
 */
public final class BackgroundTask implements Runnable
{
    public final int kind;
    public final Object payload;

    public BackgroundTask(int kind, Object payload)
    {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The uri argument is not stored; only the request is kept.
     */
    public BackgroundTask(ImageRequest request, Uri uri)
    {
        this.kind = 10;
        this.payload = request;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
            case 1:
            {
                FragmentHolder holder = (FragmentHolder)payload;

                Bundle state = holder.savedState;
                // The saved bundle is cleared after restoring so a second run does not restore the
                // same state again.
                holder.stateHolder.restorer.restore(state);

                holder.savedState = null;

                return;
            }

            case 2:
            {
                Attachments attachments = (Attachments)payload;
                ArrayList<Attachment> entries = (ArrayList<Attachment>)attachments.items;

                for(Attachment attachment : entries)
                {
                    attachment.getClass();
                }

                return;
            }

            case 3:
            {
                ListCallback callback = (ListCallback)payload;
                BarcodeView view = (BarcodeView)callback.value;

                BarcodeHelper.configure(view);

                return;
            }

            case 4:
            {
                ResourceHolder holder = (ResourceHolder)payload;
                TaskState taskState = holder.state;

                taskState.running = false;
                taskState.stop();

                return;
            }

            case 5:
            {
                Completion completion = (Completion)payload;
                completion.complete(null);

                return;
            }

            case 6:
            {
                TaskQueue queue = (TaskQueue)payload;
                // Clearing the current task and taking the pending request happen under one lock
                // so a request queued meanwhile is neither lost nor run twice.
                synchronized(queue.lock)
                {
                    queue.currentTask = null;
                    Request next = queue.pendingRequest;

                    if(next != null)
                    {
                        queue.pendingRequest = null;
                        queue.execute(next);
                    }
                }

                return;
            }

            case 7:
            {
                ((ExecutorService)payload).shutdown();

                return;
            }

            case 8:
            {
                RequestEntry entry = (RequestEntry)payload;
                ErrorResponse error = new ErrorResponse(0, "Request is canceled", null);
                ListCallback callback = (ListCallback)entry.callback;

                callback.deliver(error);

                return;
            }

            case 9:
            {
                ((CancellableTask)payload).cancel(true);

                return;
            }

            case 10:
            {
                ImageRequest request = (ImageRequest)payload;
                ListCallback callback = (ListCallback)request.callback.value;
                PhotoPresenter presenter = (PhotoPresenter)callback.value;

                try
                {
                    OutputStream os = new FileOutputStream(presenter.activity.videoFile);
                    Bitmap bitmap0 = BitmapFactory.decodeFile(presenter.activity.photoFile.getAbsolutePath());
                    // A mutable copy is needed because Canvas can only draw onto a mutable bitmap;
                    // decodeFile returns null on failure and then this copy throws.
                    Bitmap bitmap = bitmap0.copy(Bitmap.Config.ARGB_8888, true);

                    @SuppressLint("SimpleDateFormat")
                    String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());

                    Bitmap finalBitmap = null;

                    if(bitmap != null)
                    {
                        Log.e("Make sere", "A");
                        Canvas canvas = new Canvas(bitmap);
                        Paint tPaint = new Paint();

                        tPaint.setTextSize(100);
                        tPaint.setColor(Color.YELLOW);
                        tPaint.setStyle(Paint.Style.FILL);

                        canvas.drawBitmap(bitmap0, 0, 0, null);
                        // measureText of "yY" is used as an approximate baseline offset so the
                        // 100px timestamp is not cut off at the top.
                        canvas.drawText(timeStamp, 20, tPaint.measureText("yY") + 20, tPaint);

                        int percentage;

                        // Larger photos are scaled down more; for example a 4000x3000 image uses
                        // 30% and becomes 1200x900.
                        if(bitmap0.getHeight() <= 8000 && bitmap0.getWidth() <= 8000)
                        {
                            if(bitmap0.getHeight() <= 5000 && bitmap0.getWidth() <= 5000)
                            {
                                if(bitmap0.getHeight() <= 2000 && bitmap0.getWidth() <= 2000)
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

                        // Integer math truncates, so very small widths can round down to 0 and
                        // make createScaledBitmap throw.
                        finalBitmap = Bitmap.createScaledBitmap(bitmap, bitmap0.getWidth() * percentage / 100, bitmap0.getHeight() * percentage / 100, false);
                    }
                    else
                    {
                        Log.e("Make sere", "B");
                        Log.d(AppConstants.TAG, "Trying inSample 2");

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Fallback decode at half size, then quarter size, to reduce memory use
                        // when the full decode fails.
                        options.inSampleSize = 2;

                        Bitmap sampled = BitmapFactory.decodeFile(presenter.activity.photoFile.getAbsolutePath(), options);
                        Bitmap source;

                        if(sampled == null)
                        {
                            Log.d(AppConstants.TAG, "Trying inSample 4");

                            options = new BitmapFactory.Options();
                            options.inSampleSize = 4;

                            source = BitmapFactory.decodeFile(presenter.activity.photoFile.getAbsolutePath(), options);
                        }
                        else
                        {
                            // The half-size decode is then scaled to 70%, about 35% of the
                            // original, close to the small-image case.
                            source = Bitmap.createScaledBitmap(sampled, sampled.getWidth() * 70 / 100, sampled.getHeight() * 70 / 100, false);
                        }

                        finalBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

                        Canvas canvas = new Canvas(finalBitmap);
                        Paint tPaint = new Paint();

                        tPaint.setTextSize(100);
                        tPaint.setColor(Color.YELLOW);
                        tPaint.setStyle(Paint.Style.FILL);

                        canvas.drawBitmap(source, 0, 0, null);
                        canvas.drawText(timeStamp, 20, tPaint.measureText("yY") + 20, tPaint);
                    }

                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, AppConstants.JPEG_QUALITY, os);
                    os.flush();
                    os.close();

                    // On these devices the camera also leaves a copy in DCIM; it is deleted and a
                    // media rescan is requested so the gallery drops it.
                    if(AppConstants.DEVICE_POLLUTES_DCIM == true)
                    {
                        Log.d(AppConstants.TAG, "This device is polluting DCIM");

                        String fullPath = ApiClient.getPollutedPath();
                        File file = new File(fullPath);
                        Uri uri = Uri.fromFile(file);

                        if(file.delete() == true)
                        {
                            Log.d(AppConstants.TAG, file.getAbsolutePath() + " DELETED");
                            presenter.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        }
                    }

                    Uri uri = Uri.fromFile(presenter.activity.photoFile);

                    // The full-size original is removed only after the scaled JPEG has been
                    // written and closed.
                    if(presenter.activity.photoFile.delete())
                    {
                        Log.d(AppConstants.TAG, "Full size photo: " + presenter.activity.photoFile.getAbsolutePath() + " DELETED");
                        presenter.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }

                    Intent intent = new Intent();
                    intent.putExtra("filePath", presenter.activity.videoFile.getAbsolutePath());
                    presenter.activity.setResult(Activity.RESULT_OK, intent);
                    // The caller receives the scaled file path, never the deleted original.
                    presenter.activity.finish();
                }
                catch(IOException e)
                {
                    Log.e(AppConstants.TAG, "IO operation failed: " + e.getMessage());
                }

                return;
            }

            case 11:
            {
                ((HandlerThread)payload).quitSafely();

                return;
            }

            case 12:
            {
                ImageCache cache = (ImageCache)payload;
                synchronized(cache.lock)
                {
                    // The closed flag makes repeated runs harmless; the resources are released
                    // only once.
                    if(cache.closed == false)
                    {
                        cache.diskCache.close();
                        cache.bitmapPool.release();

                        cache.releaser.clear();
                        cache.closed = true;
                    }
                }

                return;
            }

            case 13:
            {
                ResponseSlot slot = (ResponseSlot)payload;
                CancelableFuture future = (CancelableFuture)slot.future;

                future.cancel(true);

                return;
            }

            case 14:
            {
                ViewController controller = (ViewController)payload;

                // Interaction is disabled only when the panel is in state 2.
                if(controller.panel.state == 2)
                {
                    controller.panel.setInteractive(false);
                }

                return;
            }

            case 15:
            {
                AsyncJob job = (AsyncJob)payload;
                job.cancel(true);

                return;
            }

            case 16:
            {
                SideSheetState state = (SideSheetState)payload;
                // The pending flag is cleared first so a new settle request can be posted while
                // this one runs.
                state.pending = false;

                SideSheetBehavior behavior = (SideSheetBehavior)state.sheet;
                SideSheetHelper helper = behavior.i_2;

                if(helper == null || helper.isActive() != true)
                {
                    if(behavior.h == 2)
                    {
                        behavior.r(state.targetState);
                    }
                }
                else
                {
                    state.setState(state.targetState);
                }

                return;
            }

            default:
            {
                Activity activity = (Activity)payload;
                if(activity.isFinishing())
                {
                    return;
                }

                Handler handler = ReflectionUtil.mainHandler;
                Method nativeMethod = ReflectionUtil.hiddenMethod;

                int api = Build.VERSION.SDK_INT;

                // From API 28 on the platform recreate() works directly, so no reflection is used.
                if(api >= 28)
                {
                    activity.recreate();
                    return;
                }

                // Relaunch through the activity thread when the reflected handles are available
                if((api != 26 && api != 27 || nativeMethod != null) && (ReflectionUtil.alternateMethod != null || ReflectionUtil.alternateField != null))
                {
                    try
                    {
                        Object token = ReflectionUtil.tokenField.get(activity);
                        if(token != null)
                        {
                            Object t = ReflectionUtil.threadField.get(activity);

                            if(t != null)
                            {
                                Application application = activity.getApplication();
                                LifecycleCallbacks callback = new LifecycleCallbacks(activity);

                                // Lifecycle callbacks are registered before the relaunch so the
                                // old instance's events can be observed.
                                application.registerActivityLifecycleCallbacks(callback);
                                handler.post(new DelayedAction(callback, token, 27));

                                try
                                {
                                    if(api == 26 || api == 27)
                                    {
                                        // Arguments of the reflected relaunch call; slots left
                                        // null are passed as null on purpose.
                                        Object[] recreateParams = new Object[9];

                                        recreateParams[0] = token;
                                        recreateParams[3] = Integer.valueOf(0);
                                        recreateParams[4] = Boolean.FALSE;
                                        recreateParams[7] = Boolean.FALSE;
                                        recreateParams[8] = Boolean.FALSE;

                                        nativeMethod.invoke(t, recreateParams);
                                    }
                                    else
                                    {
                                        activity.recreate();
                                    }
                                }
                                finally
                                {
                                    // Runs even if invoke throws, so the callbacks are always
                                    // unregistered by the posted action.
                                    handler.post(new DelayedAction(application, callback, 28));
                                }

                                return;
                            }
                        }
                    }
                    catch(Throwable ignored)
                    {
                        // Fall back to a plain recreate() below
                    }
                }

                activity.recreate();
                return;
            }
        }
    }
}
