/*
 * Empty view model for the settings screen, inheriting everything from BaseViewModel.
 */
package com.example.excellent_branch.ui.mine.set_up;

import com.example.excellent_branch.lifecycle.BaseViewModel;

public class SetUpViewModel extends BaseViewModel {
}
