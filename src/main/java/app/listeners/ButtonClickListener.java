/*
 * Starts one of three picker activities through a ContractLauncher when a button is tapped. kind
 * decides which fragment subtype the stored fragment is cast to and which activity is launched,
 * and option decides the extra that activity receives. The fragment's context is used to build
 * each Intent.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.core.ContractLauncher;

import com.pelvazo.visitormanagement.views.GetNfcActivity;
import com.pelvazo.visitormanagement.views.GetOverlayActivity;
import com.pelvazo.visitormanagement.views.PhotoActivity;

public final class ButtonClickListener implements View.OnClickListener
{
    /**
     * 0 selects the overlay flow, 1 the photo flow, and any other value the NFC flow.
     */
    public final int kind;

    public final BaseFragment fragment;

    public final String option;
    public final ContractLauncher launcher;

    public ButtonClickListener(BaseFragment fragment, String option, ContractLauncher launcher, int kind)
    {
        this.kind = kind;

        this.fragment = fragment;

        this.option = option;
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view)
    {
        switch(kind)
        {
            case 0:
            {
                OverlayFragment fragment = (OverlayFragment) this.fragment;

                Intent intent = new Intent(fragment.getContext(), GetOverlayActivity.class);
                // option is passed on unchanged as the image path.
                intent.putExtra("imagePath", option);
                launcher.launch(intent);

                break;
            }

            case 1:
            {
                MultiPhotoQuestionFragment fragment = (MultiPhotoQuestionFragment) this.fragment;
                // index goes up before the activity launches, so every tap advances it, even if
                // the capture is then abandoned.
                fragment.index++;

                Intent intent = new Intent(fragment.getContext(), PhotoActivity.class);

                // Only the exact string "Front" asks for the front camera; any other value leaves
                // the extra out. A null option throws NullPointerException here.
                if(option.equals("Front"))
                {
                    intent.putExtra("FrontCamera", true);
                }

                launcher.launch(intent);

                break;
            }

            default:
            {
                NfcFragment fragment = (NfcFragment) this.fragment;

                Intent intent = new Intent(fragment.getContext(), GetNfcActivity.class);

                // The four checks are exact, case-sensitive matches on values that exclude each
                // other, so at most one requiredMimeType extra is set. An option that matches none
                // launches GetNfcActivity without the extra.
                if(option.equals("Site"))
                {
                    intent.putExtra("requiredMimeType", "application/vnd.pelvazo.site_id");
                }

                if(option.equals("Clock"))
                {
                    intent.putExtra("requiredMimeType", "application/vnd.pelvazo.clock_id");
                }

                if(option.equals("Location"))
                {
                    intent.putExtra("requiredMimeType", "application/vnd.pelvazo.location_id");
                }

                if(option.equals("User"))
                {
                    intent.putExtra("requiredMimeType", "application/vnd.pelvazo.user_id");
                }

                launcher.launch(intent);

                break;
            }
        }
    }
}
