/*
 * Binds one of two row styles, selected by kind. Kind 0 shows category options as clickable cards,
 * and any other kind shows yes/no questions with a comment field. f inflates the layout and stores
 * its views in a holder. e fills that holder for an index and attaches listeners that write back
 * into the item and report through the shared listener field. The handlers cast that field to the
 * interface matching kind. AnswerTextWatcher calls it without a null check, so for question rows
 * it must be set before a comment is edited.
 */
package visitor.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.pelvazo.visitormanagement.R;

import i2.b1_2;
import i2.f0_2;

import o6.AnswerModel;
import o6.CategoryOption;

import java.util.List;

public final class CategoryAdapter extends f0_2 {
    /**
     * Fixed at construction and checked in every method, so items and listener must have the types
     * named below for this kind.
     */
    public final int kind;
    // CategoryOption items for kind 0, AnswerModel items otherwise
    public final List items;
    // ItemSelectListener for kind 0, AnswerListener otherwise
    public Object listener = null;

    public CategoryAdapter(int kind, List items) {
        this.kind = kind;
        this.items = items;
    }

    /**
     * Both branches return the list size; kind does not change the count.
     */
    @Override
    public int a() {
        switch (kind) {
            case 0: return items.size();
            default: return items.size();
        }
    }

    @Override
    public b1_2 f(ViewGroup parent) {
        // Each branch looks its views up once here, so e only reads holder fields.
        switch (kind) {
            case 0: {
                View itemView =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
                CategoryViewHolder holder = new CategoryViewHolder(itemView);
                holder.nameText = itemView.findViewById(R.id.name);
                holder.iconText = itemView.findViewById(R.id.icon);
                holder.messageText = itemView.findViewById(R.id.message);
                holder.cardView = itemView.findViewById(R.id.cardView);
                return holder;
            }

            default: {
                View itemView =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.covid_adapter, parent, false);
                // The frame is emptied before the checklist layout goes in, so it holds exactly
                // that one child. inflate with attachToRoot false returns the inflated view, which
                // addView then attaches.
                FrameLayout frameLayout = itemView.findViewById(R.id.covidFramelayout);
                frameLayout.removeAllViews();
                frameLayout.addView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.covid_checklist_items, parent, false));

                CovidViewHolder holder = new CovidViewHolder(itemView);
                holder.questionText = itemView.findViewById(R.id.question);
                holder.yesButton = itemView.findViewById(R.id.radYes);
                holder.noButton = itemView.findViewById(R.id.radNo);
                holder.commentEdit = itemView.findViewById(R.id.comment);
                return holder;
            }
        }
    }

    @Override
    public void e(b1_2 rawHolder, int index) {
        switch (kind) {
            case 0: {
                CategoryViewHolder holder = (CategoryViewHolder) rawHolder;
                CategoryOption item = (CategoryOption) items.get(index);

                // A field holding the literal text "null" is shown as empty. Name and message are
                // rendered as HTML, while the icon is set as plain text.
                holder.nameText.setText(!item.name.equals("null") ? Html.fromHtml(item.name) : "");
                holder.iconText.setText(!item.icon.equals("null") ? item.icon : "");
                holder.messageText.setText(!item.message.equals("null") ? Html.fromHtml(item.message) : "");

                // The handler keeps this adapter rather than the listener, so it uses whichever
                // listener is set when the card is tapped.
                holder.cardView.setOnClickListener(new ClickHandler(this, item, 0));
                break;
            }

            default: {
                CovidViewHolder holder = (CovidViewHolder) rawHolder;
                AnswerModel answer = (AnswerModel) items.get(index);
                EditText editText = holder.commentEdit;
                RadioButton no = holder.noButton;
                RadioButton yes = holder.yesButton;

                // The field keeps its watcher as its tag, and a recycled row drops the one of the
                // answer it showed before, so it notifies only for the answer bound now.
                editText.removeTextChangedListener((AnswerTextWatcher) editText.getTag());
                editText.setTag(new AnswerTextWatcher(this, answer));
                editText.addTextChangedListener((AnswerTextWatcher) editText.getTag());
                holder.questionText.setText(answer.text);

                // A recycled row may have hidden the field for an item without comments.
                if (answer.hideComment == 1) {
                    editText.setVisibility(View.GONE);
                } else editText.setVisibility(View.VISIBLE);

                // The previous answer's check listeners are dropped first, so restoring this
                // answer's state leaves that answer alone. A response other than Yes or No shows
                // both radios cleared.
                yes.setOnCheckedChangeListener(null);
                no.setOnCheckedChangeListener(null);
                yes.setChecked(answer.response.equals("Yes"));
                no.setChecked(answer.response.equals("No"));

                // setText triggers the new watcher, but the text equals answer.comment, so nothing
                // is reported. If comment is null, the field shows empty, the strings differ, and
                // binding stores "" and notifies the listener.
                editText.setText(answer.comment);

                // Clicking Yes unchecks No and clicking No unchecks Yes, which keeps the pair
                // exclusive.
                yes.setOnClickListener(new RadioClickListener(holder, 0));
                no.setOnClickListener(new RadioClickListener(holder, 1));

                // Attached only after the state is restored, so just user changes reach the
                // answer. This includes the unchecking done by the click listeners above.
                yes.setOnCheckedChangeListener(new RadioCheckListener(this, answer, holder, 0));
                no.setOnCheckedChangeListener(new RadioCheckListener(this, answer, holder, 1));
                break;
            }
        }
    }
}
