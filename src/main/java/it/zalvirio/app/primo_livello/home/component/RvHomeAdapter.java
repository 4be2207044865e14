/*
 * Shows the home screen as a RecyclerView whose row type follows each item's class: an Integer is
 * a drawable for the cover, a SingleElement a content card, and an ArrayList an embedded ListView
 * of events filled by LvHomeListAdapter. Three listeners set from outside link rows to the host:
 * the cover's arrow asks for a scroll to position 1, the embedded list reports coming to rest at
 * its top, and the interaction listener supplies the status bar height for a spacer. The embedded
 * list's scroll callback also records whether all its rows fit on screen, read through
 * isAllListIsVisible. The scroll and over-scroll listeners are called directly, so they must be
 * set before the user can tap the arrow or scroll the list.
 */
package it.zalvirio.app.primo_livello.home.component;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralContentList;
import it.zalvirio.app.utilities.resources.home_resources.SingleElement;

import java.util.ArrayList;

public class RvHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on by the create and bind methods.
     */
    private static final int COVER = 0;
    private static final int ITEM = 1;
    private static final int LIST_ITEM = 2;
    private Context context;
    private ArrayList<Object> items;
    private ScrollOnPositionListern scrollOnPositionListern;
    private OverScrollTopListern overScrollTopListern;
    private HomePageActivityInteractionListern homePageActivityInteractionListern;

    /**
     * Rewritten on every onScroll of the embedded list; the setter lets the host reset it.
     */
    private boolean allListIsVisible = false;

    public RvHomeAdapter(ArrayList<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }


    // The view type follows the class of the item: cover image id, single element or list
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Integer) {
            return COVER;
        } else if (items.get(position) instanceof SingleElement) {
            return ITEM;
        } else if (items.get(position) instanceof ArrayList) {
            return LIST_ITEM;
        } else {
            // Items must be one of the three classes above, since onCreateViewHolder has a case
            // only for those types.
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;

        switch (viewType) {
            case COVER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_cover, parent, false);
                holder = new CoverViewHolder(v);
                break;
            case ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_item, parent, false);
                holder = new ItemViewHolder(v);
                break;
            case LIST_ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_list_item, parent, false);
                holder = new ListItemViewHolder(v);
                break;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the type the holder was created with, which matches getItemViewType for this
        // position.
        int itemType = holder.getItemViewType();

        switch (itemType) {
            case COVER:
                ((CoverViewHolder) holder).ivCover.setImageResource((Integer) items.get(position));
                break;
            case ITEM:
                Glide.with(context)
                        .load(Uri.parse(((SingleElement) items.get(position)).getCover_url()))
                        .into(((ItemViewHolder) holder).ivHomeEvent);
                ((ItemViewHolder) holder).tvTitleHomeEvent.setText(((SingleElement) items.get(position)).getTitle());
                ((ItemViewHolder) holder).tvTextHomeEvent.setText(((SingleElement) items.get(position)).getTextExcerpt());
                break;
            case LIST_ITEM:
                ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;

                // The spacer's height is set only when an interaction listener is present;
                // otherwise it keeps its layout height.
                ViewGroup.LayoutParams params = listItemViewHolder.fakeStatusBarCover.getLayoutParams();
                if (homePageActivityInteractionListern != null)
                    params.height = homePageActivityInteractionListern.getGlobalResources().getStatusBarHeight();

                // A new LvHomeListAdapter is built on each bind, with an unchecked cast of the
                // list item and cell_item as its row layout.
                listItemViewHolder.lvListEvent.setAdapter(new LvHomeListAdapter(context, R.layout.cell_item, (ArrayList<IGeneralContentList>) items.get(position)));
                listItemViewHolder.lvListEvent.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Notifies when the list comes to rest at its very top
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                        Log.d("TESTSCROLL", i + " " + absListView.getFirstVisiblePosition());
                        // Fires only when scrolling stops, the first row is visible and its top
                        // sits at the list's top edge, so a partly scrolled first row does not
                        // count.
                        if (i == SCROLL_STATE_IDLE) {
                            if (absListView.getFirstVisiblePosition() == 0) {
                                if (absListView.getChildAt(0).getTop() == 0) {
                                    overScrollTopListern.OverScrollTop();
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                        // i1 is the number of visible rows and i2 the total row count; 4 visible
                        // of 4 means the whole list fits, so the flag turns true.
                        if (i1 == i2) {
                            allListIsVisible = true;
                        }else{
                            allListIsVisible = false;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reflects the last onScroll of the embedded list, or false if it never scrolled or the setter
     * reset it.
     */
    public boolean isAllListIsVisible() {
        return allListIsVisible;
    }

    public void setAllListIsVisible(boolean allListIsVisible) {
        this.allListIsVisible = allListIsVisible;
    }

    /**
     * Holds the card views filled for SingleElement items.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        String id;
        TextView tvTitleHomeEvent;
        TextView tvTextHomeEvent;
        ImageView ivHomeEvent;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            ivHomeEvent = itemView.findViewById(R.id.ivHomeEvent);
            tvTitleHomeEvent = itemView.findViewById(R.id.tvTitleHomeEvent);
            tvTextHomeEvent = itemView.findViewById(R.id.tvTextHomeEvent);
        }
    }

    private class CoverViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        ImageView ivScrollToFirstItem;

        public CoverViewHolder(@NonNull View itemView) {
            super(itemView);

            ivCover = itemView.findViewById(R.id.ivCover);
            ivScrollToFirstItem = itemView.findViewById(R.id.ivScrollToFirstItem);

            ivScrollToFirstItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the host to scroll to position 1, the row right after position 0.
                    scrollOnPositionListern.ScrollOnPosition(1);
                }
            });
        }
    }

    /**
     * Holds the embedded ListView and the spacer sized to the status bar height.
     */
    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        ListView lvListEvent;
        View fakeStatusBarCover;

        public ListItemViewHolder(@NonNull View itemView) {
            super(itemView);
            fakeStatusBarCover = itemView.findViewById(R.id.fakeStatusBarCover);
            lvListEvent = itemView.findViewById(R.id.lvListEvent);
        }
    }

    public void setScrollOnPositionListern(ScrollOnPositionListern scrollOnPositionListern) {
        this.scrollOnPositionListern = scrollOnPositionListern;
    }

    public void setOverScrollTopListern(OverScrollTopListern overScrollTopListern) {
        this.overScrollTopListern = overScrollTopListern;
    }

    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern) {
        this.homePageActivityInteractionListern = homePageActivityInteractionListern;
    }

    /**
     * Implemented by the host to scroll the RecyclerView to the given position.
     */
    public interface ScrollOnPositionListern {
        void ScrollOnPosition(int position);
    }

    /**
     * Implemented by the host to react when the embedded list settles at its very top.
     */
    public interface OverScrollTopListern {
        void OverScrollTop();
    }
}
