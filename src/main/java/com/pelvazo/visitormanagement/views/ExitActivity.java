/*
 * Shows the stored categories as a grid of cards for the exit flow. onCreate loads the category
 * layout, sets the grid width from the orientation, wires Back to finish, and observes
 * CategoryViewModel's categories with a CategoryCallback that receives each emitted list.
 */
package com.pelvazo.visitormanagement.views;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.adapter.CategoryAdapter;
import com.pelvazo.visitormanagement.viewmodel.CategoryViewModel;

import app.listeners.CategoryCallback;

/**
 * Category picker of the exit: the stored categories as cards; a pick opens ExitManualInputActivity.
 */
public class ExitActivity extends AppCompatActivity {
    public static final int defaultIndex = 0;
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_category_fragment);
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns in portrait and three otherwise; the count is fixed at creation, which by
        // default happens again on rotation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 3));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // With this activity as owner, updates stop once it is destroyed.
        new ViewModelProvider(this).get(CategoryViewModel.class).getCategories().observe(this, new CategoryCallback(this));
    }
}
