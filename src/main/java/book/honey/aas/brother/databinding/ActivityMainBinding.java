package book.honey.aas.brother.databinding;

import android.view.LayoutInflater;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import book.honey.aas.brother.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

// The view binding of layout activity_main, in the form that Android's build makes it.
public final class ActivityMainBinding {
    private final CoordinatorLayout rootView;
    public final FloatingActionButton fab;
    public final Toolbar toolbar;

    private ActivityMainBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.fab = rootView.findViewById(R.id.fab);
        this.toolbar = rootView.findViewById(R.id.toolbar);
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
