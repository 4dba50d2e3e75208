/*
 * Receives lifecycle Observer updates for the exit screen and routes each value by kind: the
 * default kind stores a signature file list, 3 sets the signature caption, 2 stores the exit
 * photos, and 1 and 0 mark the signature or photo item done, judged from the current button
 * caption, and then refresh the question list.
 */
package app.listeners;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.CategoryExitActivity;

import java.util.ArrayList;
import java.util.List;

public final class CategoryExitObserver implements Observer {
    public final int kind;
    public final CategoryExitActivity activity;

    public CategoryExitObserver(CategoryExitActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object object)
    {
        switch (this.kind)
        {
            default:
            {
                ArrayList signatures = (ArrayList)object;
                activity.signatureFiles = signatures;
                break;
            }
            case 3:
            {
                String signature = (String)object;
                activity.signatureButton.setText(signature);
                break;
            }
            case 2:
            {
                activity.exitPhotos = (List)object;
                break;
            }
            case 1:
            {
                // The list passed in is not read; completion is inferred only from the caption,
                // which must be neither "Click to sign" nor "Not signed", ignoring case.
                ArrayList signatures = (ArrayList)object;
                if (activity.signatureButton.getText().toString().equalsIgnoreCase("Click to sign"))
                {
                    return;
                }
                if (!activity.signatureButton.getText().toString().equalsIgnoreCase("Not signed"))
                {
                    activity.markItemDone("Exit Signature");
                    activity.questionAdapter.notifyDataSetChanged();
                }
                else
                {
                    return;
                }
                break;
            }
            case 0:
            {
                List photos = (List)object;
                // Any caption other than exactly "Take Photo" counts as having a photo; the photo
                // list itself is not inspected.
                if (!activity.photoButton.getText().toString().equals("Take Photo"))
                {
                    activity.markItemDone("Exit Photo");
                    activity.questionAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
