/*
 * Shows each picture entry as a square cell whose width and height both come from the itemSize
 * given to the constructor. Taps on the delete icon go to the base adapter's child-click listener.
 * The image is loaded from the remote address when there is one, and from the local uri otherwise.
 */
package com.example.excellent_branch.ui.release.adapter;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.PictureSetAddBean;
import com.example.excellent_branch.utils.GlideUtils;

public class ReleaseHomeAdapter extends BaseQuickAdapter<PictureSetAddBean, BaseViewHolder> implements LoadMoreModule {

    private int itemSize;
    /**
     * itemSize is applied unchanged as the cell's width and height, in pixels.
     */
    public ReleaseHomeAdapter(int itemSize) {
        super(R.layout.item_release_home);
        //用法一：根据childview  id 添加点击监听
        addChildClickViewIds(R.id.iv_del);
        this.itemSize = itemSize;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, PictureSetAddBean pictureSetAddBean) {
        FrameLayout f_father = baseViewHolder.getView(R.id.f_father);
        // The cast needs f_father's parent in item_release_home to be a LinearLayout, or it throws
        // ClassCastException; width and height are then changed on that existing params object.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) f_father.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;

        // isEmpty treats null and "" alike, so an entry with no http uri falls back to getUri.
        if(TextUtils.isEmpty(pictureSetAddBean.getHttp_uri())){
            GlideUtils.displayR(getContext(),pictureSetAddBean.getUri(),(ImageView) baseViewHolder.getView(R.id.iv_pic),3);
        }else{
            GlideUtils.displayR(getContext(),pictureSetAddBean.getHttp_uri(),(ImageView) baseViewHolder.getView(R.id.iv_pic),3);
        }
    }
}
