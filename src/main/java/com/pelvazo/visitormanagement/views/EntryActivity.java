/*
 * Shows the entry categories as a grid, with two columns in portrait and three in any other
 * orientation. It takes the visitor's ID number and ID type from the launching intent and keeps
 * them across recreation through the saved-instance bundle. Category list updates go to
 * PreCheckCallback. Both the on-screen back button and system back lead to ManualInputActivity.
 */
package com.pelvazo.visitormanagement.views;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.adapter.CategoryAdapter;
import com.pelvazo.visitormanagement.repositories.CategoryRepository;
import com.pelvazo.visitormanagement.viewmodel.CategoryViewModel;
import com.pelvazo.visitormanagement.viewmodel.EntryViewModel;
import com.pelvazo.visitormanagement.viewmodel.EntryViewModelFactory;

import app.listeners.PreCheckCallback;

public class EntryActivity extends AppCompatActivity {

    public EntryViewModel entryViewModel;
    public RecyclerView recyclerView;
    public CategoryAdapter categoriesAdapter;

    public String idNumber = "";
    /**
     * Replaced in onCreate by the "IDType" extra, which is null when the launcher did not send it.
     */
    public String idType = "ID Number";
    public int selectedCategoryId;
    public static final int UNSET_ID = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.entry_category_fragment);
        // The entry model is built by its own factory, unlike the category model below, which uses
        // the default factory.
        EntryViewModelFactory entryViewModelFactory = new EntryViewModelFactory(this, null);
        // The factory receives this activity and null.
        this.entryViewModel = new ViewModelProvider(this, entryViewModelFactory).get(EntryViewModel.class);

        Intent intent = this.getIntent();

        this.idNumber = intent.getStringExtra("IDNumber");
        this.idType = intent.getStringExtra("IDType");

        new CategoryRepository(this);
        this.recyclerView = this.findViewById(R.id.recyclerView);
        ImageButton backButton = this.findViewById(R.id.back);
        GridLayoutManager layoutManager;
        // Portrait: two columns; otherwise three.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(this, 2);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setHasFixedSize(true);
        } else {
            layoutManager = new GridLayoutManager(this, 3);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setHasFixedSize(true);
        }

        // Uses the default factory, and the activity owns it.
        CategoryViewModel categoryViewModel = new ViewModelProvider(this).get(CategoryViewModel.class);

        // PreCheckCallback with index 0 receives each emitted category list.
        categoryViewModel.categories.observe(this, new PreCheckCallback(this, 0));

        // Routing the button through onBackPressed gives it the same navigation as the system back
        // key.
        backButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed finishes this activity; the manual input screen is then started
        // explicitly, so back leads there rather than to whatever screen was below.
        super.onBackPressed();
        Intent intent = new Intent(this, ManualInputActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here ("idNumber", "idType") differ from the intent keys ("IDNumber", "IDType");
        // both places have to be kept in step by hand.
        outState.putString("idNumber", this.idNumber);
        outState.putString("idType", this.idType);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so on a recreation the saved values overwrite whatever the
        // intent supplied.
        super.onRestoreInstanceState(savedInstanceState);
        this.idNumber = savedInstanceState.getString("idNumber");
        this.idType = savedInstanceState.getString("idType");
    }
}
