/*
 * Shows attachments in a row from the list it was given, marking the one at mSelected. It reports
 * that attachment through UpdateAttachmentDetailViewListenner both when the listener is set and on
 * each tap. The list is held as given, not copied.
 */
package game.anzogame.pubg.weapon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.entity.WeaponDataOtherInfoBean;

import java.util.List;

/**
 * The recommended attachments of a weapon in a row; the chosen one (the first at the start) is
 * marked and its details go to the listener.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder> {

    private Context mContext;
    private List<WeaponDataOtherInfoBean.DataBean.AttachmentDetail> mList;
    private UpdateAttachmentDetailViewListenner mListenner;
    /**
     * Index of the chosen attachment; 0 makes the first one chosen from the start.
     */
    private int mSelected;

    public AttachmentAdapter(Context context, List<WeaponDataOtherInfoBean.DataBean.AttachmentDetail> list) {
        mContext = context;
        mList = list;
    }

    /** Sets the listener and hands it the chosen attachment at once. */
    public void setAttachmentDetailViewListenner(UpdateAttachmentDetailViewListenner listenner) {
        mListenner = listenner;
        // An empty list fails the index test, so no callback is made.
        if (listenner != null && mSelected < mList.size()) {
            listenner.update(mList.get(mSelected), mSelected);
        }
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_weapon_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(final AttachmentHolder holder, int position) {
        WeaponDataOtherInfoBean.DataBean.AttachmentDetail detail = mList.get(position);
        holder.name.setText(detail.getName());
        // Set on every bind because rows are reused; the layout's selected state marks the choice.
        holder.itemView.setSelected(position == mSelected);
        Glide.with(mContext).load(detail.getAvatar_url()).placeholder(R.color.b_1).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the row's bound position may have moved
                // since binding.
                mSelected = holder.getAdapterPosition();
                // Rebinding all rows unmarks the previous choice.
                notifyDataSetChanged();
                if (mListenner != null) {
                    mListenner.update(mList.get(mSelected), mSelected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class AttachmentHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AttachmentHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface UpdateAttachmentDetailViewListenner {
        void update(WeaponDataOtherInfoBean.DataBean.AttachmentDetail attachmentDetail, int position);
    }
}
