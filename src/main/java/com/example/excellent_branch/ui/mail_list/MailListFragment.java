/*
 * Hosts a contact list filtered by industry, region and branch, stacking one list fragment and
 * three picker fragments in a single container and showing one at a time. Tapping a header tab
 * opens its picker or, if that picker is already open, closes it and returns to the list. A pick
 * arrives through LiveEventBus under "industry_data", "region_data" or "branch_data"; it updates
 * the tab label and returns to the list. The three open flags and the tab labels' selected state
 * track which picker is showing. The last picked region id gates the branch picker and is passed
 * to it.
 */
package com.example.excellent_branch.ui.mail_list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.mail_list.bean.BranchDataBean;
import com.example.excellent_branch.ui.mail_list.bean.IndustryDataBean;
import com.example.excellent_branch.ui.mail_list.bean.RegionDataBean;
import com.example.excellent_branch.ui.mail_list.fragment.BranchFragment;
import com.example.excellent_branch.ui.mail_list.fragment.IndustryFragment;
import com.example.excellent_branch.ui.mail_list.fragment.MailDataFragment;
import com.example.excellent_branch.ui.mail_list.fragment.RegionFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class MailListFragment extends BaseFragment<MailListViewModel> implements View.OnClickListener {

    /**
     * At most one of these is true at a time; each tells onClick that a second tap on the same tab
     * should close its picker instead of opening it.
     */
    private boolean industryOpen = false, regionOpen = false, branchOpen = false;
    private LinearLayout lHead, lIndustry, lAddress, lBranch;
    private TextView tvIndustry, tvAddress, tvBranch;
    private FragmentManager fragmentManager;
    /**
     * Lazily created children of the child fragment manager, all added to R.id.frameLayout; a null
     * field means that child has not been added yet.
     */
    private Fragment data, industry, region, branch;

    /**
     * Set from the last region pick and cleared by "mail_refresh"; the branch tab refuses to open
     * while it is empty.
     */
    private String region_id;


    @Override
    protected int getLayout() {
        return R.layout.fragment_mail_list;
    }

    @Override
    protected void initView() {
        bindViews();
        // Each picker result handler runs the same steps: update the tab label, queue every child
        // for hiding, clear that picker's open flag and tab highlight, then show the list again.
        LiveEventBus.get("industry_data", IndustryDataBean.class).observe(this, new Observer<IndustryDataBean>() {
            @Override
            public void onChanged(IndustryDataBean data) {
                // A title of "全部" means no filter, so the tab falls back to its placeholder label
                // instead of showing that title.
                if ("全部".equals(data.getTitle())){
                    tvIndustry.setText("选择行业");
                }else {
                    tvIndustry.setText(data.getTitle());
                }
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideAllFragment(fragmentTransaction);
                industryOpen = false;
                tvIndustry.setSelected(false);
                // The handler's parameter is also named data, so the list fragment field has to be
                // reached through MailListFragment.this.
                fragmentTransaction.show(MailListFragment.this.data).commit();
            }
        });
        LiveEventBus.get("region_data", RegionDataBean.class).observe(this, new Observer<RegionDataBean>() {
            @Override
            public void onChanged(RegionDataBean data) {
                // The branch label is reset on every region pick because the branch choice belongs
                // to the old region.
                tvBranch.setText("选择支部");
                if ("全部".equals(data.getTitle())){
                    tvAddress.setText("选择地区");
                }else {
                    tvAddress.setText(data.getTitle());
                }
                // Kept for the branch tab: onClick hands it to BranchFragment as the "area_id"
                // argument or through setArea_id.
                region_id = data.getRegion_id();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideAllFragment(fragmentTransaction);
                regionOpen = false;
                tvAddress.setSelected(false);
                fragmentTransaction.show(MailListFragment.this.data).commit();
            }
        });
        LiveEventBus.get("branch_data", BranchDataBean.class).observe(this, new Observer<BranchDataBean>() {
            @Override
            public void onChanged(BranchDataBean data) {
                if ("全部".equals(data.getTitle())){
                    tvBranch.setText("选择支部");
                }else {
                    tvBranch.setText(data.getTitle());
                }
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideAllFragment(fragmentTransaction);
                branchOpen = false;
                tvBranch.setSelected(false);
                fragmentTransaction.show(MailListFragment.this.data).commit();
            }
        });

        // Resets the three labels and region_id, so the branch picker asks for a region again.
        LiveEventBus.get("mail_refresh", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tvIndustry.setText("选择行业");
                tvAddress.setText("选择地区");
                tvBranch.setText("选择支部");
                region_id = null;
            }
        });
        // The list fragment is added only once, tagged "data", and it is the child that every
        // close path shows again.
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        if (data == null) {
            data = new MailDataFragment();
            fragmentManager.beginTransaction().add(R.id.frameLayout, data, "data").commit();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void showError(Object errorMsg) {

    }


    @Override
    public void onClick(View v) {
        // When isCanClick() is false the tap is dropped before any transaction is started.
        if (!isCanClick()) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        // Every visible child is queued for hiding first, so each following path only has to queue
        // the one fragment it wants shown.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragment(transaction);
        // A tap on the tab whose picker is already open closes it: clear its flag and highlight,
        // show the list and stop here.
        if (R.id.l_industry == v.getId() && industryOpen) {
            industryOpen = false;
            tvIndustry.setSelected(false);
            transaction.show(data).commit();
            return;
        }
        if (R.id.l_address == v.getId() && regionOpen) {
            regionOpen = false;
            tvAddress.setSelected(false);
            transaction.show(data).commit();
            return;
        }
        if (R.id.l_branch == v.getId() && branchOpen) {
            branchOpen = false;
            tvBranch.setSelected(false);
            transaction.show(data).commit();
            return;
        }
        switch (v.getId()) {
            case R.id.l_industry:
                industryOpen = true;
                // The first open adds the picker to the container; later opens only show the
                // hidden instance that was added before.
                if (industry == null) {
                    transaction.add(R.id.frameLayout, industry = new IndustryFragment(), "industry");
                } else {
                    transaction.show(industry);
                }
                showSelect(1);
                break;
            case R.id.l_address:
                regionOpen = true;
                if (region == null) {
                    transaction.add(R.id.frameLayout, region = new RegionFragment(), "region");
                } else {
                    transaction.show(region);
                }
                showSelect(2);
                break;
            case R.id.l_branch:
                // Returning here skips commit, so the hides queued above never take effect and the
                // current screen stays as it was.
                if (TextUtils.isEmpty(region_id)) {
                    Toast.makeText(getContext(), "请先选择地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                branchOpen = true;
                // A new BranchFragment gets the region through its "area_id" argument, while a
                // reused one gets it through setArea_id, so a reused picker also receives the
                // current region.
                if (branch == null) {
                    branch = new BranchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("area_id", region_id);
                    branch.setArguments(bundle);
                    transaction.add(R.id.frameLayout, branch, "branch");
                } else {
                    transaction.show(branch);
                    ((BranchFragment) branch).setArea_id(region_id);
                }
                showSelect(3);
                break;
        }
        // Commits whichever open path ran; the close paths and the empty-region case return before
        // reaching here.
        transaction.commit();
    }

    /**
     * 改变选择
     */
    private void showSelect(int check) {
        // Makes the chosen picker's flag the only true one. For example, check 2 leaves regionOpen
        // true, the other two flags false and only tvAddress selected. A value outside 1 to 3
        // clears all flags and highlights.
        industryOpen = check == 1; regionOpen = check == 2; branchOpen = check == 3;
        tvIndustry.setSelected(false);
        tvAddress.setSelected(false);
        tvBranch.setSelected(false);
        switch (check) {
            case 1:
                tvIndustry.setSelected(true);
                break;
            case 2:
                tvAddress.setSelected(true);
                break;
            case 3:
                tvBranch.setSelected(true);
                break;
        }
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        // Only children that exist and are still visible are hidden, so pickers that were never
        // created are skipped.
        if (data != null && !data.isHidden()) {
            transaction.hide(data);
        }
        if (industry != null && !industry.isHidden()) {
            transaction.hide(industry);
        }
        if (region != null && !region.isHidden()) {
            transaction.hide(region);
        }
        if (branch != null && !branch.isHidden()) {
            transaction.hide(branch);
        }
    }

    private void bindViews() {
        lHead = root.findViewById(R.id.l_head);
        lHead.setPadding(0, getStatusBarHeight(), 0, 0);
        lIndustry = root.findViewById(R.id.l_industry);
        tvIndustry = root.findViewById(R.id.tv_industry);
        lAddress = root.findViewById(R.id.l_address);
        tvAddress = root.findViewById(R.id.tv_address);
        lBranch = root.findViewById(R.id.l_branch);
        tvBranch = root.findViewById(R.id.tv_branch);

        // Only the three tab containers are wired to onClick, so it only ever sees these three
        // ids.
        lIndustry.setOnClickListener(this);
        lAddress.setOnClickListener(this);
        lBranch.setOnClickListener(this);
    }

}
