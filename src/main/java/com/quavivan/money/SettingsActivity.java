/*
 * Another bottom-bar target of the payouts page, with an empty body.
 */
package com.quavivan.money;

import android.support.v7.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
}
