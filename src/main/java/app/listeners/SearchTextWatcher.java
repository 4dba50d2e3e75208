/*
 * Reacts to edits in text fields of CategoryEntryActivity, with kind choosing how each field
 * behaves. Kinds 0 to 2 wait for at least three characters and then post a FocusClearRunnable
 * after 500 ms, each passing on a different kind. The default kind checks or unchecks the "Company
 * From" item depending on the text length. Only afterTextChanged acts; the other two callbacks
 * return in every case.
 */
package app.listeners;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

public final class SearchTextWatcher implements TextWatcher
{
    /**
     * Kinds 0, 1 and 2 hand FocusClearRunnable the kinds 1, 2 and 0 in that order; any other value
     * takes the "Company From" branch.
     */
    public final int kind;
    public final CategoryEntryActivity activity;

    private final void ignoreEditA(int entry, int size, int index, CharSequence charSequence)
    {
        return;
    }

    private final void ignoreEditB(int entry, int size, int index, CharSequence charSequence)
    {
        return;
    }

    private final void ignoreEditC(int entry, int size, int index, CharSequence charSequence)
    {
        return;
    }

    private final void ignoreEditD(int entry, int size, int index, CharSequence charSequence)
    {
        return;
    }

    private final void ignoreEditE(int entry, int size, int index, CharSequence charSequence)
    {
        return;
    }

    private final void ignoreEditF(int entry, int size, int index, CharSequence charSequence)
    {
        return;
    }

    private final void ignoreEditG(int entry, int size, int index, CharSequence charSequence)
    {
        return;
    }

    private final void ignoreEditH(int entry, int size, int index, CharSequence charSequence)
    {
        return;
    }

    public SearchTextWatcher(CategoryEntryActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        switch(kind)
        {
            case 0:
            {
                // Every edit that leaves three or more characters posts another runnable, and none
                // of them is cancelled. Typing "abcd" therefore posts two: one at the third
                // character and one at the fourth.
                if(s.length() >= 3)
                {
                    // new Handler() binds to the looper of the calling thread, which here is the
                    // thread that delivers the text events.
                    new Handler().postDelayed(new FocusClearRunnable(activity, 1), 500);
                }

                break;
            }

            case 1:
            {
                if(s.length() >= 3)
                {
                    new Handler().postDelayed(new FocusClearRunnable(activity, 2), 500);
                }

                break;
            }

            case 2:
            {
                if(s.length() >= 3)
                {
                    new Handler().postDelayed(new FocusClearRunnable(activity, 0), 500);
                }

                break;
            }

            default:
            {
                // Two or more characters schedule the check after 500 ms, while one or zero
                // uncheck at once. A check already queued can still run after a later uncheck.
                if(s.length() > 1)
                {
                    new Handler().postDelayed(() -> activity.checkItem("Company From"), 500);
                }
                else
                {
                    activity.uncheckItem("Company From");
                }

                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        switch(kind)
        {
            case 0:
            {
                break;
            }

            case 1:
            {
                break;
            }

            case 2:
            {
                break;
            }

            default:
            {
                break;
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        switch(kind)
        {
            case 0:
            {
                break;
            }

            case 1:
            {
                break;
            }

            case 2:
            {
                break;
            }

            default:
            {
                break;
            }
        }
    }
}
