/*
 * Collects the strings the networking layer shares: server roots for a live and a development
 * environment, version prefixes, endpoint paths, and the keys used in request fields and response
 * JSON. As interface fields they are implicitly public static final compile-time constants, which
 * is what lets the Retrofit interfaces place them inside @POST, @GET, @Field and @Query
 * annotations. Several keys share a value while staying separate constants, so editing one leaves
 * its twin unchanged.
 */
package com.zenvalor.common.net;

public interface APIConstant {
    String PLATFORM = "android";

    // Production environment
    String SERVER_LIVE = "https://platform.example/";
    /**
     * Each environment has three roots (general, payment, identity), each ending in a slash as
     * Retrofit requires of a base URL.
     */
    String SERVER_PAYMENT_LIVE = "https://api.platform.example/";
    String SERVER_IDENTITY_LIVE = "https://identity.platform.example/";

    // Development environment
    String SERVER_DEV = "https://dev.staging.example/";
    String SERVER_IDENTITY_DEV = "http://identity.staging.example/";
    String SERVER_PAYMENT_DEV = "http://api.staging.example/";

    // Other API
    String API_VERSION = "api/1/";
    /**
     * Payment calls use a "v1" prefix while the others use "1"; both end in a slash, like the
     * server roots.
     */
    String PAYMENT_API_VERSION = "api/v1/";

    // Extra field
    String EXTRA_USERNAME = "username";
    String EXTRA_PASSWORD = "password";
    /**
     * Same value as PROP_ACCESS_TOKEN, and EXTRA_TOKEN_TYPE equals PROP_TOKEN_TYPE.
     */
    String EXTRA_ACCESS_TOKEN = "access_token";
    String EXTRA_TOKEN_TYPE = "token_type";


    // Account
    String ACCOUNT_PROFILE = "account/profile";
    /**
     * Paths carry no leading slash; in Retrofit a leading slash resolves from the host root and
     * drops any path in the base URL.
     */
    String ACCOUNT_PROFILE_EDIT = "account/profile-edit";
    String ACCOUNT_REGISTER = "account/register";
    String ACCOUNT_LOGIN_PASSWORD = "account/login-password";
    /**
     * Used by PaymentAPI, not AccountAPI, despite the account prefix.
     */
    String ACCOUNT_BALANCE = "account/getbalance";

    // Analytics
    String AF_GET_ID = "analytics/getafappid";

    // Kochava
    String KOCHAVA_GET_ID = "kochava/getkochavaappid";

    // App
    String APP_GET_LANGUAGES = "app/getavailablelanguages-v1";

    // Game
    String GAME_GAME_LIST = "game/game-list";
    String GAME_READ_PROGRESS = "game/read-progress";
    /**
     * Read-progress and get-progress are distinct endpoints; GameAPI maps the first to a raw body
     * and the second to a parsed response with a send_data flag.
     */
    String GAME_GET_PROGRESS = "game/get-progress";
    String GAME_SAVE_PROGRESS = "game/save-progress";
    /**
     * Shared by two PaymentAPI methods, which differ only in that one also sends package_id.
     */
    String GAME_ALL_ITEMS = "game/get-all-game-items";
    String GAME_UPDATE_GAME_STATS = "game/update-game-stats";

    // Payment
    String PAYMENT_LANGUAGES = "account/get-all-localisation-payment-gateway";
    String PAYMENT_STATUS = "payments/get-payment-status";
    String PAYMENT_CURRENCY_RATE = "wild-wallet/exchange/currency-rate";
    /**
     * The bare "payments" path is the create-payment call, which takes a raw body rather than form
     * fields.
     */
    String PAYMENT_PLAYTOKEN = "payments";
    String CONNECT_TOKEN = "connect/token";

    // Transaction
    String TRANSACTION_FULFILL_EXCHANGE = "transaction/fulfill-exchange";
    String TRANSACTION_REJECT_EXCHANGE = "transaction/reject-exchange";
    String TRANSACTION_GET_UNFULFILLED_EXCHANGES = "transaction/get-unfulfilled-exchanges";
    String TRANSACTION_UPDATE_EXTERNAL_EXCHANGE = "transaction/update-external-exchange";

    // Credential Keys
    String PROP_GRANT_TYPE = "grant_type";
    /**
     * Matches the OAuth 2.0 client credentials grant type value; verify and payment below belong
     * to the same credential group.
     */
    String PROP_CLIENT_CREDENTIALS = "client_credentials";
    String PROP_SCOPE = "scope";
    String PROP_ACCESS_TOKEN = "access_token";
    String PROP_CREDENTIAL_VERIFY = "verify";
    String PROP_CREDENTIAL_PAYMENT = "payment";

    // Common keys
    String PROP_SUCCESS = "success";
    String PROP_ERROR = "error";
    String PROP_MESSAGE = "message";
    String PROP_PROFILE = "profile";
    String PROP_USERNAME = "username";
    String PROP_PASSWORD = "password";
    String PROP_CURRENCY_RATE = "rate";
    String PROP_AMOUNT = "amount";
    String PROP_SESSION = "session";
    String PROP_EMAIL = "email";
    String PROP_NAME = "name";
    String PROP_STUDIO = "studio";
    String PROP_VIP = "vip";
    String PROP_NICKNAME = "nickname";
    String PROP_GENDER = "gender";
    String PROP_UID = "uid";
    /**
     * Value "gameId" differs from PROP_GAME_ID's "game_id"; the AppAPI lookups use this spelling
     * as a query key while the other interfaces send game_id, so the two are not interchangeable.
     */
    String PROP_AF_GAME_ID = "gameId";
    String PROP_AF_DEV_KEY = "dev_key";
    String PROP_AF_APP_ID = "android_appid";
    String PROP_AF_APP_NAME = "app_name";
    String PROP_DESCRIPTION = "description";
    String PROP_URL_APPROVAL = "url_approval";
    String PROP_COUNTRY_CODE = "country_code";
    String PROP_DATA = "data";
    String PROP_VALUE = "value";
    String PROP_TITLE = "title";
    String PROP_PAYMENT_ID = "payment_id";
    String PROP_EXECUTION_TIME = "execution_time";
    String PROP_STATUS = "status";
    String PROP_STATUS_MESSAGE = "status_message";
    String PROP_WEB_LINK = "web_link";
    String PROP_BALANCE = "balance";
    String PROP_PLAYTOKEN_VALUE = "play_token_value";
    String PROP_GCOIN_VALUE = "gcoin_value";
    String PROP_FREE_GOPLAY_TOKEN = "free_goplay_token";
    String PROP_GOPLAY_TOKEN = "goplay_token";
    String PROP_GOPLAY_TOKEN_VALUE = "goplay_token_value";

    // App
    String PROP_LANGS = "languages";
    String PROP_LANGUAGE = "language";
    String PROP_LANG_CODE = "code";
    String PROP_LANG_L10N = "localization";

    // Account
    String PROP_ACCOUNT = "account";

    // Game
    String PROP_GAME_INVITE_PROTOCOL = "game_invite_protocol";
    String PROP_GAME_ID = "game_id";
    String PROP_GAME_NAME = "game_name";
    String PROP_GAMES = "games";
    String PROP_SHORT_DESCRIPTION = "short_description";
    String PROP_FILE = "file";
    String PROP_PRIVATE_INFO = "private_info";
    String PROP_PUBLIC = "public";
    String PROP_ID = "id";
    String PROP_CREATED_DATE = "created_date";
    String PROP_CREATED_TIME = "created_time";
    String PROP_SAVED_AT = "saved_at";
    String PROP_GAME_STAT = "stats";

    // Item API
    String PROP_GAME_ITEM_RESPONSE = "gameitem_responses";
    String PROP_META = "meta";

    // Currency rate
    String PROP_FROM_CURRENCY = "from_currency";
    String PROP_TO_CURRENCY = "to_currency";

    // Game Item
    String PROP_PACKAGE_ID = "package_id";
    String PROP_QUANTITY = "quantity";
    String PROP_PACKAGE_ICON = "icon";
    String PROP_ICON_FILE_NAME = "icon_filename";
    String PROP_PACKAGE_NAME = "package_name";
    String PROP_PAYMENT_METHOD = "payment_method";
    /**
     * Key and constant name differ: payment success goes under "completed_ok".
     */
    String PROP_PAYMENT_SUCCESS = "completed_ok";
    String PROP_PAYMENT_RESPONSE = "payment_response";
    String PROP_PLAYTOKEN = "playtoken";
    String PROP_GOPLAYSDK_VERSION = "goplay_sdk_version";

    // Payment
    String PROP_REDIRECT_URLS = "redirect_urls";
    String PROP_RETURN_URL = "return_url";
    String PROP_CANCEL_URL = "cancel_url";

    // Exchanges
    String PROP_ITEM_ID = "item_id";
    String PROP_ITEM_NAME = "item_name";
    String PROP_TOKEN_TYPE = "token_type";
    String PROP_EXPIRES_IN = "expires_in";
    String PROP_EXCHANGE = "exchange";
    String PROP_EXCHANGES = "exchanges";
    String PROP_TRANSACTION_ID = "transaction_id";
    String PROP_EXCHANGE_OPTION_TYPE = "exchange_option_type";
    /**
     * Key for the exchange option identifier; updateExternalExchange sends its external id under
     * this name.
     */
    String PROP_EXCHANGE_OPTION_ID = "exchange_option_identifier";
    String PROP_SEGREGATION_CATE = "game_segregation_category";
    String PROP_IS_FREE = "is_free";
    /**
     * Sent by getUnfulfilledExchanges; PROP_SEGREGATION_CATE is a distinct, longer key.
     */
    String PROP_SEGREGATION = "segregation";
    String PROP_ERROR_CODE = "error_code";
    String PROP_IS_SEND_DATA = "send_data";
    String PROP_VERSION = "version";


    // Kochava
    String PROP_KOCHAVA_GAME_ID = "gameId";
    String PROP_KOCHAVA_PLATFORM = "platform";
    String PROP_KOCHAVA_PLATFORM_TYPE = "type";
    String PROP_KOCHAVA_APP_NAME = "app_name";
    String PROP_KOCHAVA_ID = "id";
    String PROP_KOCHAVA_GUID = "guid";
}
