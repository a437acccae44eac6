package ygg.supper.swipe.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows can be swiped open; each row names its swipe layout.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getSwipeLayoutResourceId(int position);
}
