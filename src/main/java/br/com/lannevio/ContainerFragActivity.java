/*
 * Base screen for subclasses that supply a fragment and a title: onCreate sets the container
 * layout and the title, then adds the fragment into the container.
 */
package br.com.lannevio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bradebex.mobile.R;

/**
 * A screen that shows one fragment under a title.
 */
public abstract class ContainerFragActivity extends AppCompatActivity {

    public abstract Fragment getFragment();

    public abstract String getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_container_frag);
        setTitle(getActivityTitle());
        // Skipped on recreation because the fragment manager restores the fragment it already
        // holds, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, getFragment()).commit();
        }
    }
}
