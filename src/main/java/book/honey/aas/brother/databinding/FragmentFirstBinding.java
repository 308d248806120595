package book.honey.aas.brother.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import book.honey.aas.brother.R;

// The view binding of layout fragment_first, in the form that Android's build makes it.
public final class FragmentFirstBinding {
    private final LinearLayout rootView;
    public final LinearLayout rows;

    private FragmentFirstBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.rows = rootView;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentFirstBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentFirstBinding(root);
    }
}
