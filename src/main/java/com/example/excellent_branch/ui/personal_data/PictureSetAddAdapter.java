/*
 * Feeds a grid of picked pictures followed by one trailing add cell, capped at num pictures.
 * getCount includes the add cell only while the list is below the cap, and getView draws pictures
 * at positions inside the list and the add cell after them. A delete tap is reported through
 * OnItemDeleteListener with its position. The adapter never removes items itself, so the owner
 * must change the list and call setList.
 */
package com.example.excellent_branch.ui.personal_data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.PictureSetAddBean;
import com.example.excellent_branch.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureSetAddAdapter extends BaseAdapter {

    private Context context;

    private OnItemDeleteListener listener;

    private List<PictureSetAddBean> list = new ArrayList<>();

    private boolean show = false;
    /**
     * Maximum number of pictures. The constructor always overwrites the default of 6.
     */
    private int num = 6;

    public PictureSetAddAdapter(Context context, int num) {
        this.context = context;
        this.num = num;
    }

    /**
     * A null list is ignored and the current one kept, but the grid is still refreshed. The list
     * is held by reference, so changes the caller makes to it appear after the next refresh.
     */
    public void setList(List<PictureSetAddBean> list) {
        if (list != null) {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Never returns 0: an empty list reports 1, the same as a list of one picture.
     */
    public int getListSize() {
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        // Example with num 6: no pictures give 1 cell, 5 give 6 cells (the add cell last), and 6
        // give 6 cells with no add cell.
        if (list != null) {
            if (list.size() == num) {
                return list.size();
            } else {
                return list.size() + 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every position and convertView is ignored, so no state from
        // a recycled cell carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_pic, null);
        ImageView iv_add = convertView.findViewById(R.id.iv_add);
        ImageView iv_pic = convertView.findViewById(R.id.iv_pic);
        ImageView iv_del = convertView.findViewById(R.id.iv_del);
        if (position < list.size()) {
            iv_add.setVisibility(View.GONE);
            iv_pic.setVisibility(View.VISIBLE);
            PictureSetAddBean pictureSetAddBean = list.get(position);
            // An empty server address means the picture is still only local, so its local uri is
            // shown; otherwise the remote address is used.
            if (TextUtils.isEmpty(pictureSetAddBean.getHttp_uri())) {
                GlideUtils.displayR(context, pictureSetAddBean.getUri(), iv_pic, 4);
            } else {
                GlideUtils.displayR(context, pictureSetAddBean.getHttp_uri(), iv_pic, 4);
                Log.i("XXX", "--"+pictureSetAddBean.getHttp_uri());
            }

            iv_del.setVisibility(View.VISIBLE);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The adapter position equals the list index because the pictures come
                        // before the add cell.
                        listener.onDelete(position);
                    }
                }
            });
        } else {
            // show is updated only after each cell is bound, so the add cell reads the value left
            // by the previous getView call, false before any. true hides the add icon.
            if (show) {
                iv_add.setVisibility(View.GONE);
            } else {
                iv_add.setVisibility(View.VISIBLE);
            }
        }
        // Recomputed from the list size after every bind; the value feeds the add-cell branch of
        // the next call.
        if (list.size() >= num) {
            show = true;
        } else {
            show = false;
        }
        return convertView;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }
}
