/*
 * Shows the signed-in user's profile: the header view, nickname and gender taken from the account
 * manager. onCreate enables the login check and finishes at once if a login is still pending.
 * Otherwise it wires the views, registers an account listener and fills in the data. onDestroy
 * removes the same listener, and the listener refreshes the header on account changes.
 */
package com.melnetro.android.features.personal;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.core.account.ui.AccountHeaderView;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.ViewUtils;

public class UserProfileActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Built with this activity so it can reach headerView; the same instance must be passed both
	 * when adding and when removing.
	 */
	private OnAccountStatusChangedListener accountListener = new UserProfileAccountListener(this);
	private static final String[] GENDER_NAMES = {"男", "女", "保密"};
	private TextView nickNameText;
	private EditText nickNameEdit;
	private TextView genderText;
	AccountHeaderView headerView;

	private ImageView deleteButton;

	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLoginCheckEnabled(true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_profile);

		// Returns before the views are wired or the listener is added, so headerView stays null;
		// onResume checks for that.
		if (isLoginPending()) {
			finish();
			return;
		}

		nickNameText = (TextView) findViewById(R.id.nick_name_text);
		nickNameEdit = (EditText) findViewById(R.id.nick_name_edit);
		deleteButton = (ImageView) findViewById(R.id.btn_username_delete);
		genderText = (TextView) findViewById(R.id.gender);
		headerView = (AccountHeaderView) findViewById(R.id.header_view);
		headerView.collapse();

		genderText.setOnClickListener(this);
		nickNameText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		ImageView changeButton = (ImageView) findViewById(R.id.btn_change_gender);

		/*修改两个按钮的点击区域，使其不可见*/
		ViewUtils.setVisible(changeButton, View.INVISIBLE);
		ViewUtils.setSize(changeButton, 0, - 99999);
		ViewUtils.setSize(deleteButton, 0, - 99999);
		ViewUtils.setPadding(changeButton, 0, 0, 0, 0);
		ViewUtils.setPadding(deleteButton, 0, 0, 0, 0);

		// Paired with the removal in onDestroy, which uses the same listener instance.
		AccountProvider.getAccountManager().addStatusListener(accountListener);

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (headerView != null) {
			headerView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AccountProvider.getAccountManager().removeStatusListener(accountListener);
	}

	@Override
	public void onCreateOptionsMenuItems(ActionBar actionBar) {

	}

	@Override
	public void onOptionsMenuItemSelected(MenuItem item) {

	}

	private void initData() {
		// Expects a signed-in account; a null account would throw on displayName.
		account = AccountProvider.getAccountManager().getAccount();
		nickNameText.setText(account.displayName);
		nickNameEdit.setText(account.displayName);
		genderText.setText(account.gender);
		updateEditState(false);
	}

	@Override
	public void onClick(View v) {
	}

	private void updateEditState(boolean isOpen) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
