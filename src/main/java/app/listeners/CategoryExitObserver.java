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
                ArrayList signatures = (ArrayList)object;
                CategoryExitActivity categoryExitActivity = activity;
                if (categoryExitActivity.signatureButton.getText().toString().equalsIgnoreCase("Click to sign"))
                {
                    return;
                }
                if (!categoryExitActivity.signatureButton.getText().toString().equalsIgnoreCase("Not signed"))
                {
                    categoryExitActivity.markItemDone("Exit Signature");
                    categoryExitActivity.questionAdapter.notifyDataSetChanged();
                }
                else
                {
                    return;
                }
                break;
            }
            case 0:
            {
                CategoryExitActivity categoryExitActivity;
                List photos = (List)object;
                categoryExitActivity = this.activity;
                if (!categoryExitActivity.photoButton.getText().toString().equals("Take Photo"))
                {
                    categoryExitActivity.markItemDone("Exit Photo");
                    categoryExitActivity.questionAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
