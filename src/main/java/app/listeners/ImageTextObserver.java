/*
 * Observer that shows a welcome message and image. Mode 0 ignores null updates and always sets the
 * message text. Other modes keep the previous text when the message is null or empty. In both
 * modes an empty image URL shows a bundled drawable, any other URL is loaded with Picasso, and
 * exceptions raised while updating are logged rather than thrown.
 */
package app.listeners;

import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.model.Welcome;
import com.squareup.picasso.Picasso;

public final class ImageTextObserver implements Observer<Object> {
    public final int mode;
    public final TextView textView;
    public final ImageView imageView;

    public ImageTextObserver(TextView textView, ImageView imageView, int mode) {
        this.mode = mode;
        this.textView = textView;
        this.imageView = imageView;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0: {
                Welcome welcome = (Welcome) obj;
                try {
                    if (welcome != null) {
                        // Html.fromHtml renders the message markup as styled text.
                        textView.setText(Html.fromHtml(welcome.getMessage()));
                        if (!welcome.getImage().isEmpty()) {
                            // A null Picasso callback means the success or failure of the load is
                            // not reported.
                            Picasso.get().load(welcome.getImage()).into(imageView, null);
                        } else {
                            imageView.setImageResource(R.drawable.pelvazo);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("Tag", "Error line: 101 ", ex);
                }
                break;
            }
            default: {
                Welcome welcome = (Welcome) obj;
                try {
                    if (welcome.getMessage() != null) {
                        if (!welcome.getMessage().equals("")) {
                            textView.setText(Html.fromHtml(welcome.getMessage()));
                        }
                    }
                    // A null image or a null update throws NullPointerException here, and the
                    // catch below logs it.
                    if (!welcome.getImage().equals("")) {
                        Picasso.get().load(welcome.getImage()).into(imageView, null);
                    } else {
                        imageView.setImageResource(R.drawable.pelvazo);
                    }
                } catch (Exception ex) {
                    Log.e("Tag", "Error line: 64 ", ex);
                }
                break;
            }
        }
    }
}
