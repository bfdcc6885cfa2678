/*
 * A full-screen dialog that logs a user in or registers a new account through an
 * AccountRepository, then hands the resulting ProfileResponse to a callback. On creation it first
 * checks the stored remember flag: if set, it requests the profile straight away and builds the
 * form only when that request returns an unsuccessful response; otherwise it builds the form at
 * once. The repository, language list and callback setters must be called before the dialog is
 * shown, because onCreate and setupUI read them. The chosen language labels every control, and
 * each text edit recomputes a validation state that drives the message and whether the submit
 * button is enabled. The callback is set to null after its first notification, so onStop reports
 * "Login canceled" only if no result was delivered.
 */
package com.zenvalor.playground.eclipse.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalor.common.Playground;
import com.zenvalor.common.net.model.Language;
import com.zenvalor.common.net.prefs.APIPreferences;
import com.zenvalor.common.net.repository.AccountRepository;
import com.zenvalor.common.net.response.ProfileResponse;
import com.zenvalor.common.utils.LocaleUtils;
import com.zenvalor.common.view.login.Callback;
import com.zenvalor.common.view.login.ILoginDialog;
import com.zenvalor.common.view.prefs.ViewPreferences;
import com.zenvalor.playground.eclipse.R;
import com.zenvalor.playground.eclipse.view.adapter.LanguageSpinnerAdapter;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own spinner, text and click listener, so every field and both clickable views report
 * back into this one instance.
 */
public class LoginDialog extends Dialog implements ILoginDialog, AdapterView.OnItemSelectedListener, TextWatcher, View.OnClickListener {

	// Data components
	private AccountRepository mAccountRepository;
	private List<Language> mLanguageList;
	private Language mLanguage;
	private Callback<ProfileResponse> mCallback;
	private ViewPreferences mPreferences;

	// UI Components
	private Spinner mSpinner;
	private TextView mTxtMessage;
	private TextView mTxtSignupMsg;
	private EditText mEtUsername;
	private EditText mEtConfirm;
	private View mEtConfirmSeperator;
	private EditText mEtPassword;
	private CheckBox mCbRemember;
	private Button mButton;
	private TextView mTxtSwitch;

	private boolean mIsLogin = true;
	/**
	 * Validation result from afterTextChanged: 0 bad username, 1 short password, 2 confirmation
	 * mismatch, -1 valid. It starts at 0, so register mode shows the username message before
	 * anything is typed.
	 */
	private int mErrorState = 0;


	public LoginDialog(Activity activity) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}


	@Override
	public void setAccountRepository(AccountRepository repository) {
		mAccountRepository = repository;
	}


	@Override
	public void setLanguageList(List<Language> languages) {
		mLanguageList = languages;
	}


	@Override
	public void showDialog() {
		super.show();
	}


	@Override
	public void setCallback(Callback<ProfileResponse> callback) {
		mCallback = callback;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);

		mPreferences = ViewPreferences.getInstance();
		mPreferences.initialize(getContext());

		// With a remembered session the form is not wired up here; doAutomateLogin calls setupUI
		// only if the profile request comes back unsuccessful.
		if (APIPreferences.getInstance().isRemembered()) {
			doAutomateLogin();
		} else {
			setupUI();
		}
	}


	@Override
	protected void onStop() {
		if (mCallback != null) {
			mCallback.onError("Login canceled");
			// Clearing the callback after onError means a later onStop cannot report the
			// cancellation a second time.
			mCallback = null;
		}
		super.onStop();
	}


	private void setupUI() {
		mSpinner = (Spinner)findViewById(R.id.spinner);

		mEtUsername = (EditText)findViewById(R.id.etUsername);
		mEtPassword = (EditText)findViewById(R.id.etPassword);
		mEtConfirm = (EditText)findViewById(R.id.etConfirm);
		mEtConfirmSeperator = findViewById(R.id.etConfirmSeperator);

		mTxtMessage = (TextView)findViewById(R.id.txtMessage);

		mCbRemember = (CheckBox)findViewById(R.id.cbRemember);

		mButton = (Button)findViewById(R.id.button);

		mTxtSignupMsg = (TextView)findViewById(R.id.txtSignUpMsg);
		mTxtSwitch = (TextView)findViewById(R.id.txtSwitch);

		LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(getContext().getApplicationContext(), mLanguageList);
		mSpinner.setAdapter(adapter);

		// Falls back to the first language when neither the saved code nor the device code matches
		// one in the list, so the list must not be empty.
		int index = 0;

		String code = mPreferences.getLanguageCode();
		if (code == null) {
			code = LocaleUtils.getDeviceLanguageCode();
		}

		for (int i = 0; i < mLanguageList.size(); i++) {
			Language language = mLanguageList.get(i);
			// The match ignores case, so a saved code of "EN" selects a language whose code is
			// "en".
			if (language.getCode().equalsIgnoreCase(code)) {
				index = i;
				break;
			}
		}

		mLanguage = mLanguageList.get(index);
		mSpinner.setSelection(index);
		mSpinner.setOnItemSelectedListener(this);

		mEtUsername.addTextChangedListener(this);
		mEtPassword.addTextChangedListener(this);
		mEtConfirm.addTextChangedListener(this);

		mButton.setOnClickListener(this);
		mTxtSwitch.setOnClickListener(this);
	}


	private void localize() {
		// Each label comes from the selected language's localization map, keyed by the text of a
		// string resource rather than by its id.
		mEtUsername.setHint(mLanguage.getLocalization().get(getContext().getString(R.string.login_username)));
		mEtPassword.setHint(mLanguage.getLocalization().get(getContext().getString(R.string.login_password)));
		mEtConfirm.setHint(mLanguage.getLocalization().get(getContext().getString(R.string.login_confirm)));

		mTxtSignupMsg.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_msg_donthaveaccount)));
		mCbRemember.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_remember_me)));

		// The button and the switch link swap labels by mode: login mode shows "login" on the
		// button and "signup" on the link, and register mode shows the reverse.
		if (mIsLogin) {
			mButton.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_login)));
			mTxtSwitch.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_signup)));
		}
		else {
			mButton.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_signup)));
			mTxtSwitch.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_login)));
		}

		setErrorMessage();
	}


	private void enableEditting(boolean enable) {
		mEtUsername.setEnabled(enable);
		mEtPassword.setEnabled(enable);
		mEtConfirm.setEnabled(enable);
		mCbRemember.setEnabled(enable);
		mButton.setEnabled(enable);
	}


	private void setErrorMessage() {
		// Login mode always leaves the message empty, which also enables the button; only register
		// mode turns error states 0 to 2 into a message.
		String msg = "";

		if (!mIsLogin) {
			switch (mErrorState) {
			case 0: // Username is invalid
				msg = mLanguage.getLocalization().get(getContext().getString(R.string.login_msg_username));
				break;
			case 1: // Password is too short
				msg = mLanguage.getLocalization().get(getContext().getString(R.string.login_msg_password));
				break;
			case 2: // confirm password doesn't match
				msg = mLanguage.getLocalization().get(getContext().getString(R.string.login_msg_confirm));
				break;
			default:
				break;
			}
		}

		mTxtMessage.setText(msg);
		// In register mode the button stays disabled while any validation message is shown.
		mButton.setEnabled(msg.isEmpty());
	}


	private void switchUI() {
		// Toggles the mode first, so the branch below lays out the mode being entered, not the one
		// being left.
		mIsLogin = !mIsLogin;

		if (mIsLogin) { // Login
			mEtConfirm.setVisibility(View.GONE);
			mEtConfirmSeperator.setVisibility(View.GONE);
			mCbRemember.setVisibility(View.VISIBLE);
			mButton.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_login)));
			mTxtSignupMsg.setVisibility(View.VISIBLE);
			mTxtSwitch.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_signup)));
		}
		else { // Register
			mEtConfirm.setVisibility(View.VISIBLE);
			mEtConfirmSeperator.setVisibility(View.VISIBLE);
			mCbRemember.setVisibility(View.GONE);
			mButton.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_signup)));
			mTxtSignupMsg.setVisibility(View.GONE);
			mTxtSwitch.setText(mLanguage.getLocalization().get(getContext().getString(R.string.login_login)));
		}

		// Re-evaluates the existing error state for the new mode without re-running validation, so
		// switching to register can show a message right away.
		setErrorMessage();
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mLanguage = mLanguageList.get(position);
		// Saves the choice so that setupUI preselects this language the next time the form is
		// built.
		mPreferences.setLanguageCode(mLanguage.getCode());

		localize();
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


	@Override
	public void afterTextChanged(Editable s) {

		String username = mEtUsername.getText().toString();
		String password = mEtPassword.getText().toString();
		String confirm = mEtConfirm.getText().toString();

		// The username is checked first: it needs at least three characters and only the
		// characters in the pattern. For example, "ab" gives 0; "abc" with password "12" gives 1;
		// "abc" with "123" and an empty confirmation gives 2.
		if (username.length() < 3 || !username.matches("^[0-9a-zA-Z-_.]*$")) {
			mErrorState = 0; // Username is invalid
		}
		else {
			if (password.length() < 3) { // Password is too short
				mErrorState = 1;
			}
			else if (!password.equals(confirm)) { // confirm password doesn't match
				mErrorState = 2;
			}
			else {
				mErrorState = -1;
			}
		}

		setErrorMessage();
	}


	@Override
	public void onClick(View view) {
		if (view == mButton) {
			// Editing and the button stay disabled until the request either returns a response or
			// fails.
			enableEditting(false);

			String username = mEtUsername.getText().toString();
			String password = mEtPassword.getText().toString();

			Observable<ProfileResponse> observable = null;

			if (mIsLogin) {
				observable = mAccountRepository.loginPassword(username, password, mLanguage.getCode());
			}
			else {
				observable = mAccountRepository.register(username, password, mLanguage.getCode());
			}

			// The request runs on a new thread and its result is delivered on the main thread,
			// where the views are updated.
			observable
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<ProfileResponse>() {

				@Override
				public void call(ProfileResponse response) {
					enableEditting(true);

					// A null response only re-enables the form, with no message or callback.
					if (response != null) {
						if (response.isSuccess()) {
							if (mCallback != null) {
								if (mIsLogin) {
									// Only a successful login stores the remember-me choice that
									// onCreate checks next time.
									APIPreferences.getInstance().setRemembered(mCbRemember.isChecked());

									Playground.getEventMetrics().trackLogin(
											response.getProfile().getAccount());

									mCallback.onLoginSuccess(response);
								} else {
									// A successful registration is recorded both as a completed
									// registration and as a login.
									Playground.getEventMetrics().trackRegistrationCompletes(
											response.getProfile().getAccount(),
											response.getProfile().getCountryCode());

									Playground.getEventMetrics().trackLogin(
											response.getProfile().getAccount());

									mCallback.onRegisterSuccess(response);
								}

								mCallback = null;
							}
							// The dialog is dismissed after a successful response even when no
							// callback is set.
							dismiss();
						} else {
							// An unsuccessful response keeps the dialog open and shows the
							// server's message so the user can retry.
							Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			},

			new Action1<Throwable>() {
				@Override
				public void call(Throwable error) {
					enableEditting(true);
					Toast.makeText(getContext(), "Network error", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else if (view == mTxtSwitch) {
			switchUI();
		}
	}


	private void doAutomateLogin() {
		mAccountRepository
		.getProfile()
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(

				new Action1<ProfileResponse>() {

					@Override
					public void call(ProfileResponse response) {

						if (response != null) {

							if (response.isSuccess()) {
								if (mCallback != null) {
									Playground.getEventMetrics().trackLogin(
											response.getProfile().getAccount());

									// The session kept in preferences is copied onto the response
									// before the callback receives it.
									response.setSession(APIPreferences.getInstance().getSession());
									mCallback.onLoginSuccess(response);
									mCallback = null;
								}
								dismiss();
							}
							else {
								Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
								// The form is built only now, after a failed automatic login, so
								// the user can sign in by hand.
								setupUI();
							}
						}
					}
				},

				new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						Toast.makeText(getContext(), "Network error", Toast.LENGTH_SHORT).show();

						// A network failure during automatic login ends the dialog without showing
						// the form, after reporting the error once through the callback.
						if (mCallback != null) {
							mCallback.onError("Network error");
							mCallback = null;
						}
						dismiss();
					}
				});
	}
}
