package com.talretix.photoselector.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the photo selector's screens; PSBaseDialog is shown over one.
 */
public class BaseActivity extends AppCompatActivity {
}
