/*
 * Holds shared string constants in groups: argument keys under EXTRA_, property names under PROP_,
 * fixed messages, and fragment tags under FRAG_. Each constant is only its string. Changing a
 * value changes every key, field or tag built from it. Renaming a constant leaves the text the
 * same at run time.
 */
package com.zenvalor.playground.eclipse.utils;

public class Constant
{

	/********
	 * Argument
	 */
	public static final String	EXTRA_TRANSITION_DATA	= "TransitionData";
	/**
	 * EXTRA_LANGUAGES has the same text, "language", as PROP_LANGUAGE, so the two collide if they
	 * are put into one bundle or map.
	 */
	public static final String	EXTRA_CONFIGURATION	= "Configuration";
	
	public static final String	EXTRA_GAME_ID			= "gameId";
	public static final String	EXTRA_LANGUAGE_CODE	= "language_code";
	public static final String	EXTRA_LANGUAGES		= "language";
	public static final String	EXTRA_LIVE_SERVER		= "isLiveServer";
	public static final String	EXTRA_PACKAGE_ID		= "packageId";

	/********
	 * Prop
	 */
	public static final String	PROP_ACCESS_TOKEN					= "access_token";
	/**
	 * The PROP_ group mixes field names with plain values such as "client_credentials" and
	 * "payment", so each value is used exactly as written.
	 */
	public static final String	PROP_CLIENT_CREDENTIALS			= "client_credentials";

	public static final String	PROP_CREDENTIAL_PAYMENT			= "payment";

	public static final String	PROP_ERROR				= "error";
	public static final String	PROP_SCOPE				= "scope";
	public static final String	PROP_EXPIRES_IN					= "expires_in";
	public static final String	PROP_GOPLAYSDK_VERSION			= "goplay_sdk_version";
	public static final String	PROP_GRANT_TYPE					= "grant_type";

	public static final String	PROP_ITEM_ID					= "item_id";
	/**
	 * From here to PROP_LANG_USERNAME the values differ from the constant names. For example,
	 * PROP_LANG_CONNECTION_ERROR is "internet_disconnection", so search by value when tracing a
	 * key.
	 */
	public static final String	PROP_LANG_CODE					= "code";
	public static final String	PROP_LANG_CONFIRM				= "confirm";
	public static final String	PROP_LANG_CONNECTION_ERROR		= "internet_disconnection";
	public static final String	PROP_LANG_ITEM_NOT_FOUND		= "item_not_found";
	public static final String	PROP_LANG_LOGIN					= "login";
	public static final String	PROP_LANG_LOGIN_REQUIRED		= "login_required";
	public static final String	PROP_LANG_MESSAGES				= "messages";
	public static final String	PROP_LANG_MESSAGES_DONT_HAVE_ACCOUNT				= "msg_donthaveaccount";
	public static final String	PROP_LANG_MESSAGES_INCORRECT_CONFIRM 				= "msg_confirm";
	public static final String	PROP_LANG_MESSAGES_INCORRECT_PASSWORD 			= "msg_password";
	public static final String	PROP_LANG_MESSAGES_INCORRECT_USERNAME 			= "msg_username";
	public static final String	PROP_LANG_PASSWORD						= "password";
	public static final String	PROP_LANG_PLAYTOKEN_UNIT				= "pt";
	public static final String	PROP_LANG_RATE_PT_US					= "pt_us";
	public static final String	PROP_LANG_SERVER_BUSY					= "server_busy";
	public static final String	PROP_LANG_SIGNUP						= "signup";
	public static final String	PROP_LANG_USERNAME						= "username";
	public static final String	PROP_LANGS								= "languages";
	public static final String	PROP_LANGUAGE							= "language";
	public static final String	PROP_PAYMENT_ID						= "payment_id";
	public static final String	PROP_PAYMENT_METHOD				= "payment_method";
	/**
	 * The only PROP_ value containing a slash; URL_PAYMENT_RESULT holds the final segment alone.
	 */
	public static final String	PROP_PAYMENT_RESULT				= "payments/payment-result";
	public static final String	PROP_PLAYTOKEN					= "playtoken";
	public static final String	PROP_SHORT_DESCRIPTION				= "short_description";
	public static final String	PROP_TOKEN_TYPE					= "token_type";
	public static final String	PROP_URL_APPROVAL					= "url_approval";

	
	public static final String	PROP_PACKAGE_ID		= "package_id";
	public static final String	PROP_CREATED_DATE		= "created_date";
	public static final String	PROP_CREATED_TIME		= "created_time";
	
	public static final String	PROP_PAYMENT_RESPONSE = "payment_response";
	/**
	 * The text is "executed", not "success", so compare against this constant rather than guessing
	 * from its name.
	 */
	public static final String	PROP_PAYMENT_SUCCESS = "executed";
	
	/*********
	 * Messages
	 */

	public static final String MSG_NETWORK_ERR = "Network error";
	/**
	 * Fixed English texts, held here and not looked up by language code.
	 */
	public static final String MSG_CANCEL = "Login canceled";
	public static final String MSG_SDK_NOT_INIT = "Playground was not initialized";
	/**
	 * A single token without spaces, unlike the messages around it.
	 */
	public static final String ERROR_MANUALLY_INTERRUPTED = "UserInterrupted";
	public static final String SERVER_BUSY = "Server is busy";
	
	public static final String URL_PAYMENT_RESULT = "payment-result";

	
	/********
	 * Fragment tags
	 */
	public static final String FRAG_METHOD_CHOICE = "method_choice";
	/**
	 * Fragment tags; each value here is distinct, and they must stay distinct so a lookup by tag
	 * finds the intended fragment.
	 */
	public static final String FRAG_PAYMENT_GATEWAY = "payment_gateway";
	public static final String FRAG_CHECK_POINT = "check_point";
	public static final String FRAG_PAYMENT_RESULT = "payment_result";
	public static final String FRAG_IPAY_TOPUP = "ipay_topup";
	public static final String FRAG_IPAY_METHOD = "ipay_method";

}
