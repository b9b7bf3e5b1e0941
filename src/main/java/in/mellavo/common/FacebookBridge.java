/*
 * Bridges calls from Flutter to the Facebook SDK and reports results back to Dart as JSON messages
 * tagged with route "facebook" through sendToDart. setActivity must store an activity before
 * getInstance builds the singleton. Its init sets up the SDK, one shared CallbackManager, and
 * callbacks for the game-request dialog, the share dialog and the login manager. A successful
 * login stores its LoginResult and starts a "/me" Graph request under apiId 8, and that response
 * is merged into a single login message by sendLoginResult. Other Graph responses are routed by
 * apiId, partly into FriendsCache, then handed to GameBridge.isValidRoute, and Dart gets a short
 * reply.
 */
package in.mellavo.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import in.mellavo.GameBridge;

import io.flutter.plugin.common.MethodCall;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBridge {

    /**
     * Used to build the dialogs, start logins and move Graph results onto the UI thread;
     * setActivity must set it before getInstance, and init reads it.
     */
    private static Activity currentActivity;
    static FacebookBridge instance = null;
    /**
     * Created in init and shared by all three registered callbacks; it stays null until the first
     * successful getInstance.
     */
    private static CallbackManager callbackManager;
    public GameRequestDialog appRequestDialog;
    private ShareDialog shareLinkDialog;
    /**
     * Refers to the SDK's shared LoginManager; the static login and logout methods reach it
     * through instance.
     */
    public LoginManager loginManager;

    /**
     * Holds the last successful login so sendLoginResult can add its token and granted permissions
     * once the profile request finishes; logout and failures do not clear it.
     */
    private static LoginResult lastLoginResult;

    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * These codes go in the "success" field of dialog messages (0 success, 1 cancel, 2 error);
     * login messages use 0 and -1 instead, as sendLoginResult shows.
     */
    enum CallbackStatus {
        SUCCESS(0), CANCEL(1), ERROR(2);

        private int code;

        CallbackStatus(int i) {
            code = i;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Private, so instances come only from getInstance, which checks for an activity first.
     */
    private FacebookBridge() {
        init();
    }

    /**
     * Returns null and creates nothing when no activity is set. Once built, the same instance and
     * the dialogs made from the first activity are reused, even if setActivity later changes the
     * activity.
     */
    public static FacebookBridge getInstance() {
        if (currentActivity == null) {
            Log.e("wordsearch", "Please set activity b4 init");
            return null;
        }
        if (instance == null) {
            instance = new FacebookBridge();
        }
        return instance;
    }

    /**
     * Asks "/me" for the listed fields as one comma-separated "fields" parameter under apiId 8.
     * That id sends the response to sendLoginResult instead of FriendsCache or the file-name
     * reply.
     */
    public static void requestProfile() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("fields", "id,name,email,gender,token_for_business");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        makeApiRequest("/me", "GET", jsonParams.toString(), 8);
    }

    /**
     * Dispatches on argument "a", and "login" reads its comma-separated permissions from "p". The
     * return value means "handled", except for "isLoggedIn", where it is the login state, so false
     * there matches an unknown action. Login and refresh outcomes reach Dart later through
     * sendToDart.
     */
    public static boolean handleMethodCall(MethodCall call) {
        String action = call.argument("a");
        Log.i("wordsearch", "chat: handle Dart Call - action:" + action);
        switch (action) {
            case "login":
                String permissions = call.argument("p");
                login(permissions);
                return true;

            case "refreshToken":
                refreshToken();
                return true;

            case "logout":
                logout();
                return true;

            case "isLoggedIn":
                return isLoggedIn();

        }
        return false;
    }

    /**
     * True whenever the SDK holds a current token, even an expired one, because expiry is handled
     * in refreshToken. An exception is logged and gives false.
     */
    public static boolean isLoggedIn() {
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            return accessToken != null;
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * Order matters here: the SDK is initialized before the dialogs are built, and callbackManager
     * must exist before each registerCallback. Any exception skips the rest of the setup and
     * leaves the later fields unset.
     */
    public void init() {
        try {
            Log.i("wordsearch", "Setting activity in FB sdk:" + currentActivity);
            setActivity(currentActivity);
            FacebookSdk.sdkInitialize(currentActivity);
            callbackManager = CallbackManager.Factory.create();
            appRequestDialog = new GameRequestDialog(currentActivity);
            appRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onCancel() {
                    Log.e("wordsearch", "error cancel");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("type", "appRequest");
                        // In cancel and error messages the value -2 stands in the "request" field,
                        // since there is no request id.
                        data.put("request", -2);
                        data.put("success", CallbackStatus.CANCEL.getCode());
                    } catch (JSONException e) {
                        ErrorReporter.logException(e);
                    }
                    sendToDart(data);
                }

                @Override
                public void onError(FacebookException error) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("type", "appRequest");
                        data.put("request", -2);
                        data.put("success", CallbackStatus.ERROR.getCode());
                        data.put("error", error.getLocalizedMessage());
                    } catch (JSONException e) {
                        ErrorReporter.logException(e);
                    }
                    sendToDart(data);
                }

                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    // Set to 1 when the recipient list is empty; the user is then shown a message
                    // and nothing goes to Dart.
                    int noneSelected = 0;
                    JSONObject data = new JSONObject();

                    try {
                        String requestId = result.getRequestId();
                        // A success without a request id ends here, and nothing is sent to Dart or
                        // shown.
                        if (requestId == null)
                            return;

                        Log.i("wordsearch/GRD", "" + result.getRequestRecipients());
                        Log.i("wordsearch/GRD", "" + requestId);
                        data.put("type", "appRequest");
                        data.put("request", requestId);
                        data.put("success", CallbackStatus.SUCCESS.getCode());
                        List<String> to = result.getRequestRecipients();
                        StringBuilder sb = new StringBuilder();
                        // Joins recipients, each followed by a comma: ["11","22"] gives "11,22,"
                        // of length 6, which the substring below trims to "11,22".
                        for (String item : to) {
                            sb.append(item).append(",");
                        }
                        String to2 = sb.toString();
                        int length = to2.length();
                        if (length <= 0) {
                            noneSelected = 1;
                        } else {
                            data.put("to", to2.substring(0, length - 1));
                            // The third argument is the joined string's length with the trailing
                            // comma included, so 6 for the example above.
                            ErrorReporter.trackInvite("request", "any", length);
                        }
                    } catch (JSONException jx) {

                        ErrorReporter.logException(jx);
                    }
                    if (noneSelected != 0) {
                        // Shown in place of a Dart message, so Dart gets no appRequest reply in
                        // this case.
                        AppUtil.showMessage("You have not selected any friends. Please select a friend to continue.");
                    } else {
                        sendToDart(data);
                    }
                }

            });
            shareLinkDialog = new ShareDialog(currentActivity);
            shareLinkDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    Log.d("wordsearch/FB", "share link cancel");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("type", "linkShare");
                        data.put("success", CallbackStatus.CANCEL.getCode());
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                    sendToDart(data);
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("wordsearch/FB", "share link error");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("type", "linkShare");
                        data.put("error", error.getLocalizedMessage());
                        data.put("success", CallbackStatus.ERROR.getCode());
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                    sendToDart(data);
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("wordsearch/FB", "share link success");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("type", "linkShare");
                        data.put("postId", result.getPostId());
                        data.put("success", CallbackStatus.SUCCESS.getCode());
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }

                    // The user sees this confirmation before Dart receives the post id.
                    AppUtil.showMessage("Post Shared Successfully!");
                    sendToDart(data);
                }

            });
            loginManager = LoginManager.getInstance();
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() { // login cancel

                    Log.d("wordsearch/FB", "login cancel");
                    // Cancel and error both reach Dart as a login message with success -1, and the
                    // SDK's error text is not passed on.
                    sendLoginResult(CallbackStatus.CANCEL, null);
                }

                @Override
                public void onError(FacebookException error) {

                    Log.d("wordsearch/FB", "login error");
                    sendLoginResult(CallbackStatus.ERROR, null);
                }

                @Override
                public void onSuccess(LoginResult result) {
                    Log.d("wordsearch/FB", "login success");
                    // No login message goes out yet: requestProfile's apiId 8 response calls
                    // sendLoginResult, which reads this stored result.
                    lastLoginResult = result;
                    requestProfile();
                }

            });

        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * The permission string is split on commas. If "publish_actions" appears anywhere, the whole
     * list is requested as publish permissions, otherwise as read permissions;
     * "email,public_profile" becomes a read login for two permissions. The outcome arrives in the
     * login callback registered in init.
     */
    public static void login(String permissionsKey) {
        Log.d("wordsearch/FB", "login attempt");
        // Builds the bridge on first use so loginManager exists before it is called.
        if (instance == null) {
            instance = getInstance();
        }
        ErrorReporter.sendCrashReport("Attempting FB Login");
        String[] permissionsArray = permissionsKey.split(",");
        if (permissionsKey.contains("publish_actions")) {
            instance.loginManager.logInWithPublishPermissions(currentActivity, Arrays.asList(permissionsArray));
        } else {
            instance.loginManager.logInWithReadPermissions(currentActivity, Arrays.asList(permissionsArray));
        }
    }

    /**
     * Signs out through LoginManager only: no message goes to Dart, and lastLoginResult is kept.
     */
    public static void logout() {
        if (instance == null) {
            instance = getInstance();
        }
        try {
            instance.loginManager.logOut();
        } catch (Exception v) {
            Log.e("wordsearch", "Logging out had exception");
            v.printStackTrace();
            ErrorReporter.logException(v);
        }

    }

    /**
     * Called by FriendsCache.updatePlayingFriends after the playing-friends list is saved.
     */
    public static void notifyFriendsUpdated() {
    }

    // apiId 8 is the profile request made after login; its result goes back as the login result
    public static void makeApiRequest(final String path, final String method, String params, final int apiId) {
        // params must be the text of a JSON object whose entries become Graph parameters. With no
        // token or unreadable JSON, the method returns without requesting anything or sending any
        // message to Dart, for any apiId.
        try {
            ErrorReporter.sendCrashReport("Getting FB Request " + path);
            final AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Built from apiId, so apiId 2 gives "friendsData2.json"; Dart later gets this name in
            // "data" in place of the response body.
            final String fileName = "friendsData" + apiId + ".json";
            if (accessToken == null) {
                Log.i("wordsearch", "DEBUG:: Not making api call as access token is null");
                return;
            }
            // Any method other than "POST" or "DELETE", including null or lower-case text, falls
            // back to GET.
            HttpMethod requestMethod = HttpMethod.GET;
            if (method != null) {
                switch (method) {
                    case "POST":
                        requestMethod = HttpMethod.POST;
                        break;
                    case "DELETE":
                        requestMethod = HttpMethod.DELETE;
                        break;
                }
            }
            Bundle parameters = new Bundle();
            JSONObject jsonParams = null;
            try {
                jsonParams = new JSONObject(params);
            } catch (JSONException j) {
                Log.e("wordsearch", "Json exception while parsing in onApi:" + params);
                return;
            }

            Iterator<String> keys = jsonParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // org.json's getString turns non-string values into text, so numbers and
                    // booleans reach the Bundle as strings; a failing key is logged and skipped.
                    parameters.putString(key, jsonParams.getString(key));
                } catch (JSONException jx) {
                    ErrorReporter.logException(jx);
                }
            }

            if (path.contains("/me")) {
            }

            GraphRequest request = new GraphRequest(accessToken, path, parameters, requestMethod,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            // Graph completion work is moved to the activity's UI thread before it
                            // touches caches or sends to Dart.
                            currentActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    JSONObject data = response.getJSONObject();
                                    // A response with no JSON body reports a failed login for
                                    // apiId 8 and sends nothing for the other ids.
                                    if (data == null) {
                                        if (apiId == 8) {
                                            sendLoginResult(CallbackStatus.ERROR, null);
                                        }
                                        return;
                                    }
                                    try {
                                        // These tags go into the response object itself, which is
                                        // what FriendsCache and GameBridge.isValidRoute receive.
                                        data.put("type", "api");
                                        data.put("apiId", apiId);
                                        // Ids 1 and 2 update FriendsCache, and ids 3 and 4 only
                                        // call sendCrashReport. Those ids and any other id except
                                        // 8 go on to the file-name reply below; 8 returns after
                                        // reporting the login.
                                        switch (apiId) {
                                            case 1:
                                                ErrorReporter.sendCrashReport("FB Response - Playing Friends");
                                                FriendsCache.updatePlayingFriends(data);
                                                break;
                                            case 2:
                                                ErrorReporter.sendCrashReport("FB Response - Invitable Friends");
                                                FriendsCache.updateInvitableFriends(data);
                                                break;
                                            case 3:
                                                ErrorReporter.sendCrashReport("FB Response - Open Requests");
                                                break;
                                            case 4:
                                                ErrorReporter.sendCrashReport("FB Response - Delete Requests");
                                                break;
                                            case 8:
                                                // A Graph "error" key makes the login fail;
                                                // otherwise the profile fields are merged with
                                                // lastLoginResult.
                                                if (data.has("error"))
                                                    sendLoginResult(CallbackStatus.ERROR, null);
                                                else
                                                    sendLoginResult(CallbackStatus.SUCCESS, data);
                                                return;
                                        }
                                    } catch (Exception e) {
                                        ErrorReporter.logException(e);
                                    }

                                    // Dart gets only type, file name and apiId. The full response
                                    // text goes to GameBridge.isValidRoute together with that file
                                    // name.
                                    JSONObject finalResponse = new JSONObject();
                                    try {
                                        GameBridge.isValidRoute(fileName, data.toString());
                                        finalResponse.put("type", "api");
                                        finalResponse.put("data", fileName);
                                        finalResponse.put("apiId", apiId);
                                    } catch (Exception e) {
                                        ErrorReporter.logException(e);
                                    }
                                    sendToDart(finalResponse);
                                }
                            });
                        }
                    });

            // Returns at once, and the result arrives later in onCompleted above; exceptions from
            // building the request are only logged.
            request.executeAsync();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

    }

    /**
     * Sends nothing when there is no token. An unexpired token is reported at once. An expired one
     * is refreshed asynchronously, and either the new token or, on failure, an empty token with an
     * empty permission list is reported.
     */
    public static void refreshToken() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (isLoggedIn()) {
            if (!accessToken.isExpired()) {
                sendRefreshResult(accessToken.getToken(), accessToken.getPermissions());
            } else {
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {

                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        Log.d("wordsearch", "access token failed to refresh");
                        sendRefreshResult("", null);
                    }

                    @Override
                    public void OnTokenRefreshed(AccessToken newAccessToken) {

                        Log.d("wordsearch", "access token refreshed");

                        sendRefreshResult(newAccessToken.getToken(), newAccessToken.getPermissions());

                    }
                });
            }
        }
    }

    /**
     * Every outgoing message gets route "facebook" and is passed as text to
     * GameBridge.sendTrackingJsonIgnoringKey with the key "fbWrapperObj.jsbCallBack". If adding
     * the route fails, the message is still sent.
     */
    public static void sendToDart(final JSONObject data) {
        try {
            data.put("route", "facebook");
        } catch (Exception e) {
        }
        GameBridge.sendTrackingJsonIgnoringKey("fbWrapperObj.jsbCallBack", data.toString());
    }

    /**
     * Must run before getInstance, whose init reads this activity.
     */
    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Success needs both a SUCCESS status and a stored lastLoginResult, which gives success 0;
     * otherwise the message carries success -1. Permissions are the recently granted set joined by
     * commas in set order, for example {email, public_profile} gives "email,public_profile".
     * Profile fields are copied only when present in data.
     */
    public static void sendLoginResult(CallbackStatus loginStatus, JSONObject data) {
        JSONObject response = new JSONObject();
        try {
            response.put("type", "login");
            ErrorReporter.sendCrashReport("FBLogin Call back" + loginStatus);
            if (loginStatus == CallbackStatus.SUCCESS && lastLoginResult != null) {
                response.put("success", 0);
                response.put("accessToken", lastLoginResult.getAccessToken().getToken());
                Set<String> perms = lastLoginResult.getRecentlyGrantedPermissions();
                String permissions = "";
                for (String item : perms) {
                    permissions += item + ",";
                }

                // Drops the trailing comma; an empty set stays an empty string.
                if (permissions.length() > 0)
                    permissions = permissions.substring(0, permissions.length() - 1);
                response.put("permissions", permissions);
                if (data != null) {
                    if (data.has("id")) {
                        response.put("id", data.get("id"));
                    }
                    if (data.has("name")) {
                        response.put("name", data.get("name"));
                    }
                    if (data.has("gender")) {
                        response.put("gender", data.get("gender"));
                    }

                    if (data.has("email")) {
                        response.put("email", data.get("email"));
                    }

                    if (data.has("token_for_business")) {
                        response.put("token_for_business", data.get("token_for_business"));
                    }
                }
            } else {
                response.put("success", -1);
            }
        } catch (JSONException jx) {
            ErrorReporter.logException(jx);
        }

        sendToDart(response);
    }

    /**
     * Joins permissions like sendLoginResult does; null perms leave the string empty, which is the
     * refresh-failure case.
     */
    public static void sendRefreshResult(String token, Set<String> perms) {
        String permissions = "";
        if (perms != null) {
            for (String item : perms) {
                permissions += item + ",";
            }

            if (permissions.length() > 0)
                permissions = permissions.substring(0, permissions.length() - 1);
        }
        JSONObject response = new JSONObject();
        try {
            response.put("type", "refreshToken");
            response.put("accessToken", token);
            response.put("permissions", permissions);
        } catch (JSONException jx) {
            ErrorReporter.logException(jx);
        }
        sendToDart(response);
    }
}
