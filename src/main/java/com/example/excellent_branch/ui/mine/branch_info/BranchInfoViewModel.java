/*
 * Holds no state or requests; the activity is typed to it.
 */
package com.example.excellent_branch.ui.mine.branch_info;

import com.example.excellent_branch.lifecycle.BaseViewModel;

public class BranchInfoViewModel extends BaseViewModel {
}
