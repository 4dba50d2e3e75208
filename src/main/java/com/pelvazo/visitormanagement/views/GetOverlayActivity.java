/*
 * Shows the image from the "imagePath" extra in a DrawableImageView so the visitor can draw on it.
 * The clear and submit buttons share OverlayClickListener, which tells them apart by 0 and 1.
 */
package com.pelvazo.visitormanagement.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.DrawableImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

import app.listeners.OverlayClickListener;

/**
 * Drawing over the image at the "imagePath" URL; submit returns the drawing as
 * "filePath".
 */
public class GetOverlayActivity extends AppCompatActivity {
    public DrawableImageView overlayImageView;
    public File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_overlay);
        overlayImageView = findViewById(R.id.overlayImageView);
        String imagePath = getIntent().getStringExtra("imagePath");
        // Picasso loads in the background, so the image can appear after the view already takes
        // touches; a new Picasso instance is built on each create.
        new Picasso.Builder(this).build().load(imagePath).into(overlayImageView);
        // OverlayClickListener saves the view's drawing cache.
        overlayImageView.setDrawingCacheEnabled(true);
        findViewById(R.id.btnClear).setOnClickListener(new OverlayClickListener(this, 0));
        findViewById(R.id.btnSubmit).setOnClickListener(new OverlayClickListener(this, 1));
    }
}
