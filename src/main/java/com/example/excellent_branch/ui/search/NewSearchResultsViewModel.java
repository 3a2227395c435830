/*
 * Empty view model for NewSearchResultsActivity's BaseActivity type; no behavior.
 */
package com.example.excellent_branch.ui.search;

import com.example.excellent_branch.lifecycle.BaseViewModel;

public class NewSearchResultsViewModel extends BaseViewModel {
}
