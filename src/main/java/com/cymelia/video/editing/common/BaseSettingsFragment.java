/*
 * Base of the main screen's fragment pages. Each subclass gives a layout id, the base class
 * inflates it, and initViews runs once the view exists.
 */
package com.cymelia.video.editing.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's pages: inflates getLayoutId(), then calls initViews().
 */
public abstract class BaseSettingsFragment extends Fragment {

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after the view exists. It runs again each time the view is created anew,
        // for example after the page's view has been destroyed and is rebuilt.
        initViews();
    }
}
