/*
 * Fills a RecyclerView with caption choices and marks one row as selected. onCreateViewHolder
 * looks up the app's layout and view ids by name through the application resources. It stores the
 * Resources and package name in fields that CaptionHolder and onBindViewHolder reuse, so a holder
 * must be created before any bind. Each bind finds the caption whose getPos equals the row index
 * and shows the check image only on focusedPos. It also wires a click that passes that caption's
 * language to the player and redraws every row.
 */
package co.brironex.cordova.plugin.exoplayer;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

public class CaptionListAdapter extends RecyclerView.Adapter<CaptionListAdapter.CaptionHolder> {

    private final String TAG = CaptionListAdapter.class.getSimpleName();
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private Collection<CaptionModel> mCaptionList;
    private Activity mContext;
    private Application app;
    private Resources resources;
    private String package_name;
    private Player mPlayer;
    /**
     * Row index that shows the check image; starts on the first row.
     */
    private int focusedPos = 0;

    public CaptionListAdapter(Activity context, Player player, Collection<CaptionModel> captionList) {
        this.mContext = context;
        this.mCaptionList = captionList;
        this.mPlayer = player;
    }

    @Override
    public int getItemCount() {
        return mCaptionList == null ? 0 : mCaptionList.size();
    }

    /**
     * update focused position of caption item in the list
     * @param pos the position of the caption item.
     */
    public void updateFocusedPos(int pos) {
        this.focusedPos = pos;
        // Rebinds every row so the check image leaves the old row and appears on the new one.
        notifyItemRangeChanged(0, getItemCount());

    }

    @Override
    public CaptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These fields are set here because the CaptionHolder constructor reads them right after,
        // and onBindViewHolder reads them later.
        app = mContext.getApplication();
        package_name = app.getPackageName();
        resources = app.getResources();

        int layout_id = resources.getIdentifier("item_caption", "layout", package_name);
        View view = mContext.getLayoutInflater().inflate(layout_id, null);
        return new CaptionHolder(view);
    }

    @Override
    public void onBindViewHolder(CaptionHolder holder, final int pos) {
        try {
            CaptionModel c = null;
            // Matches on getPos rather than on place in the collection. If no caption has that
            // position, caption stays null, getName throws, and the catch below prints the trace
            // instead of binding the row.
            for (CaptionModel item: mCaptionList ) {
                if(item.getPos() == pos) {
                    c = item;
                    break;
                }
            }
            final CaptionModel caption = c;
            if(focusedPos == pos) {
                holder.imgCapCheck.setVisibility(View.VISIBLE);
            }else {
                holder.imgCapCheck.setVisibility(View.INVISIBLE);
            }
            holder.txtCaptionTitle.setText(caption.getName());
            holder.txtCaptionTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPlayer.itemClicked(caption.getLanguage());
                    // Records the clicked row so the rebind below moves the check image there.
                    focusedPos = pos;
                    notifyItemRangeChanged(0, getItemCount());
                }
            });

            // The first and last rows send focus up or down to exo_subtitle_ov, so key navigation
            // leaves the list there; every bind clears the other links, since holders are recycled.
            if(pos == 0) {
                int target_id = resources.getIdentifier("exo_subtitle_ov", "id", package_name);
                holder.txtCaptionTitle.setNextFocusUpId(target_id);
                holder.txtCaptionTitle.setNextFocusDownId(0);
            }else if(pos == getItemCount() - 1) {
                int target_id = resources.getIdentifier("exo_subtitle_ov", "id", package_name);
                holder.txtCaptionTitle.setNextFocusDownId(target_id);
                holder.txtCaptionTitle.setNextFocusUpId(0);
            }else {
                holder.txtCaptionTitle.setNextFocusUpId(0);
                holder.txtCaptionTitle.setNextFocusDownId(0);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }


    class CaptionHolder extends RecyclerView.ViewHolder {
        ImageView imgCapCheck;
        TextView txtCaptionTitle;

        CaptionHolder(View itemView) {
            super(itemView);
            // Both ids are resolved by name in the host app's package, using the resources and
            // package name stored by onCreateViewHolder.
            int chk_id = resources.getIdentifier("img_cap_check", "id", package_name);
            int title_id = resources.getIdentifier("tv_cap_list", "id", package_name);
            imgCapCheck = itemView.findViewById(chk_id);
            txtCaptionTitle = itemView.findViewById(title_id);
        }
    }
}
