package com.pelvazo.visitormanagement.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.ViewModelProvider.Factory;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.R;

import base.BaseActivity;

import checks.Intrinsics;

import extras.CreationExtras;

import app.listeners.PreCheckCallback;

import jvm.Reflection;

import provider.ViewModelProvider;

import reflect.KotlinClass;

import app.login.RequestBuilder;

import tasks.BackNavigationListener;

import visitor.ui.CategoryAdapter;

import viewmodels.EntryViewModel;
import viewmodels.EntryViewModelFactory;
import viewmodels.ListViewModel;

/**
 * Category picker shown after an ID is entered; back navigation returns to ManualInputActivity.
 */
public class EntryActivity extends BaseActivity {

    public EntryViewModel categoryViewModel;
    public RecyclerView recyclerView;
    public CategoryAdapter categoriesAdapter;

    public String idNumber = "";
    public String idType = "ID Number";
    public int gridColumns;
    public static final int UNSET_ID = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.entry_category_fragment);
        // The category model is built by its own factory, unlike the list model below, which uses
        // the default factory.
        EntryViewModelFactory categoryViewModelFactory = new EntryViewModelFactory(this);
        ViewModelStore store = this.viewModelStore();
        CreationExtras extras = this.creationExtras();
        ViewModelProvider provider = new ViewModelProvider(store, categoryViewModelFactory, extras);
        KotlinClass entryClass = Reflection.getOrCreateKotlinClass(EntryViewModel.class);
        String entryName = entryClass.getQualifiedName();
        if (entryName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Keyed by class name, so repeat calls within the same ViewModelStore return the same
        // instance.
        this.categoryViewModel = (EntryViewModel) provider.get(entryClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(entryName));

        Intent intent = this.getIntent();

        // Both extras may be null, which replaces the field defaults "" and "ID Number".
        this.idNumber = intent.getStringExtra("IDNumber");
        this.idType = intent.getStringExtra("IDType");

        new RequestBuilder(this);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
        ImageButton backButton = (ImageButton)this.findViewById(R.id.back);
        GridLayoutManager layoutManager;
        // Orientation 1 is portrait: two columns; otherwise three.
        if (this.getResources().getConfiguration().orientation == 1) {
            layoutManager = new GridLayoutManager(2);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setHasFixedSize(true);
        } else {
            layoutManager = new GridLayoutManager(3);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setHasFixedSize(true);
        }

        ViewModelStore listStore = this.viewModelStore();
        Factory factory = this.defaultFactory();
        CreationExtras listExtras = this.creationExtras();
        Intrinsics.checkNotNullParameter(factory, "factory");
        ViewModelProvider listProvider = new ViewModelProvider(listStore, factory, listExtras);
        KotlinClass listClass = Reflection.getOrCreateKotlinClass(ListViewModel.class);
        String listName = listClass.getQualifiedName();
        if (listName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        ListViewModel listViewModel = (ListViewModel) listProvider.get(listClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(listName));

        listViewModel.categories.observe(this, new PreCheckCallback(this, 0));

        BackNavigationListener task = new BackNavigationListener(5, this);
        View.OnClickListener backClickListener = (View.OnClickListener) task;

        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, ManualInputActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under lower-case keys, not the intent's "IDNumber"/"IDType", so a restore reads
        // these keys back.
        outState.putString("idNumber", this.idNumber);
        outState.putString("idType", this.idType);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring overwrites the values that onCreate read from the intent.
        this.idNumber = savedInstanceState.getString("idNumber");
        this.idType = savedInstanceState.getString("idType");
    }
}
