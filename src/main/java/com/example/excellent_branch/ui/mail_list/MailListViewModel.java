/*
 * Empty view model that gives the mail list fragment its type.
 */
package com.example.excellent_branch.ui.mail_list;

import com.example.excellent_branch.lifecycle.BaseViewModel;

public class MailListViewModel extends BaseViewModel {
}
