/*
 * Runs the name-making flow inside one container: a fresh start adds CreateFragment to
 * MainContainer, and Back is routed by whichever fragment fills that container at the moment.
 * Every onCreate reassigns the static activity field, so it always points at the most recently
 * created instance.
 */
package com.torrodor.fontstyleicon.CreateName.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torrodor.fontstyleicon.CreateName.fragment.CreateFragment;
import com.torrodor.fontstyleicon.CreateName.fragment.NextFragment;
import com.torrodor.fontstyleicon.R;

/**
 * Hosts CreateFragment and then NextFragment in MainContainer. NextFragment finishes this
 * activity through the static activity field.
 */
public class CreateNameActivity extends FragmentActivity {
    public static CreateNameActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_name);
        activity = this;
        // This runs only on a fresh start. After a restore the fragment manager brings back its
        // own fragments, and adding here again would stack a second CreateFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, new CreateFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // NextFragment's own Back: from a panel to the menu, at the menu a dialog.
        if (getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof NextFragment) {
            NextFragment.ManageBackPrace();
        } else {
            super.onBackPressed();
        }
    }
}
