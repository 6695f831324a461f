/*
 * Wraps each game server operation in a method that collects form parameters, posts them to
 * serverRoot plus an operation-specific path, and reports back through that operation's listener.
 * Every request method fills a new HashMap, mostly with the package name, a stored user id or
 * device code, the version code and the value of GetDeviceCode.checkIt(). It then passes the URL,
 * the map and an anonymous ServerResultListener to ServerConnectAsync and calls execute(). The
 * task runs requestServer on a worker thread and hands back either the response text or the caught
 * exception on the main thread. The anonymous listener parses the text as JSON, branches on the
 * status value and converts payloads with the shared parse helpers before calling onSuccess,
 * onError or onException.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server;

import android.os.AsyncTask;

import ir.lorlelia.appche.themes.gametheme.core.build.InnerDecodeStep;
import ir.lorlelia.appche.themes.gametheme.core.build.OuterDecodeStep;
import ir.lorlelia.appche.themes.gametheme.core.build.StringBase64Decoder;
import ir.lorlelia.appche.themes.gametheme.core.build.StringReverser;
import ir.lorlelia.appche.themes.gametheme.core.build.StringWrapper;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.AddSuperDimondsListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.AttackInfoListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.BuyFaceListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ChangeNameListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.CheckRegistrationListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.DoAttackListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.FacePricesListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.FollowRequestListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.GameDataListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.MoveForwardListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ServerResultListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SetOneSignalListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ShopInfoListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SocialSubmitListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SubmitAnswerListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SubmitConfirmListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SubmitEmailListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.TopListListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.UnfollowRequestListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.UserProfileListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.AttackObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.FacePrice;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.PlaceData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ZoneObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast.StringEncrypt4;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt1;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2.StringEncrypt5;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.StringEncrypt6;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.Purchase;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep only the activity and the helper objects set at construction; no request method
 * writes a field afterwards, so several requests can be in flight at once and their callbacks may
 * arrive in any order.
 */
public class RankApiMethods {
    /**
     * Shared helper instances used as steps of the chain that turns each fixed literal into a
     * parameter name or URL path; many call sites also create fresh StringEncrypt5 and
     * StringEncrypt6 objects for some of the steps instead of using these fields.
     */
    StringEncrypt1 stringEncrypt1 = new StringEncrypt1();
    StringEncrypt2 stringEncrypt2 = new StringEncrypt2();
    StringEncrypt3 stringEncrypt3 = new StringEncrypt3();
    StringEncrypt4 stringEncrypt4 = new StringEncrypt4();
    StringEncrypt5 stringEncrypt5 = new StringEncrypt5();
    StringEncrypt6 stringEncrypt6 = new StringEncrypt6();

    /**
     * Base address joined to every request path at the moment a request method runs, so
     * reassigning this public static field changes where later requests go but not tasks already
     * built. The join is plain string concatenation with nothing inserted, so any separator must
     * already be part of the root or the path.
     */
    public static String serverRoot = "https://server.example/";
    public static String wisdomLandPackage = "ir.lorlelia.wisdomland";
    GameStatus gameStatus;
    private TotalBaseActivity mainActivity;
    /**
     * The activity must stay usable for as long as requests may run: it supplies the package name,
     * device code, user id and version code when a request is built, and every parsed
     * GameUserObject is constructed with it.
     */
    public RankApiMethods(TotalBaseActivity mainActivity){
        this.mainActivity = mainActivity;
    }



    /**
     * Registers or looks up this device with the server, sending the device code where most other
     * calls send the stored user id. On SUCCESS three values are read under keys produced by the
     * second helper chain: a flag, an integer and a nested game status. All three must be present,
     * otherwise the JSONException path runs instead of onSuccess.
     */
    public void CheckRegistration(final CheckRegistrationListener checkRegistrationListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        // Parameter names are produced by running a fixed literal through the five-step helper
        // chain that ends in StringEncrypt6.decodeBase64. The same literals recur across methods
        // wherever the same parameter is sent, so changing one parameter name means editing that
        // literal in every method that uses it.
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXRWX2k6Xk9iPg==")))))),GetDeviceCode.getDeviceCode(mainActivity));
        // The version code is an int turned into text by concatenating it with an empty string, so
        // 42 is sent as "42".
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        // The checkIt value goes into every request in this class under the key built from this
        // same literal, although ThemeShopInfo runs that literal through the other helper chain.
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
       // The endpoint path comes from the same helper chain and is appended directly to
       // serverRoot. Nothing is sent until execute() runs at the end of the method, so every
       // parameter must be in the map before that call.
       ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
               new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
               .decodeBase64("PUVFSWt3SnZUfUFfaThOdWs4VmBpdl51XXpWX2J3VjhUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
           @Override
           public void onResult(String result) {
               // Runs on the main thread after the POST returns. A missing status key makes
               // getString throw, which ends in onException; a status that is neither SUCCESS nor
               // ERROR matches no branch, and then no listener method is called at all.
               try {
                   JSONObject jsonObject = new JSONObject(result);
                   String status = jsonObject.getString("status");
                   if(status.equals("SUCCESS")){
                       // The comparison is exact and case-sensitive on the field's string form, so
                       // only "true" sets the flag; values such as "True" or "1" give false.
                       boolean isNew = jsonObject.getString(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap
                               (new StringBase64Decoder().decodeBase64("PUVrYGJXVmBpPg=="))))))).equals("true");
                       int stepDim = jsonObject.getInt(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap
                               (new StringBase64Decoder().decodeBase64("PUVFWWp4Wk1rdFo7az4=")))))));
                       // The status is parsed before onSuccess is called, so a malformed game
                       // status, for example one without its zone array, cancels the whole success
                       // callback and reaches onException instead.
                       GameStatus gameStatus = parseGameStatus(jsonObject.getJSONObject(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply
                               (new InnerDecodeStep().apply(new StringWrapper().wrap(new StringBase64Decoder().decodeBase64("PUVFf2s5WmBhOFZeYnxOOmI+"))))))));
                       checkRegistrationListener.onSuccess(isNew, stepDim, gameStatus);
                   }
                   // A separate if rather than else if: the two strings cannot both match, so at
                   // most one branch runs.
                   if(status.equals("ERROR")){
                       ErrorObject errorObject = parseError(jsonObject);
                       checkRegistrationListener.onError(errorObject);
                   }
               } catch (JSONException e) {
                   // A body that is not JSON, a missing key and a value of the wrong type all end
                   // up here, so onException covers bad payloads as well as transport failures.
                   checkRegistrationListener.onException(e);
               }
           }

           @Override
           public void onException(Exception e) {
                // Transport failure from ServerConnectAsync, such as an unreachable host or an
                // HTTP error status, passed through unchanged.
                checkRegistrationListener.onException(e);
           }
       });
        // AsyncTask.execute must be called from the main thread, and a task object can run only
        // once, which is why every call builds a new one.
        serverConnectAsync.execute();
    }
    /**
     * Fetches the current game status for the stored user id. Unlike CheckRegistration, it sends
     * the user id instead of the device code and reads the payload under the plain key
     * "gameStatus".
     */
    public void GameData(final GameDataListener gameDataListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVFSWt3SnZUcFpgYU1eX2pwbDhUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        GameStatus gameStatus = parseGameStatus(jsonObject.getJSONObject("gameStatus"));
                        gameDataListener.onSuccess(gameStatus);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        gameDataListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    gameDataListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                gameDataListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Sends one level's answer for the stored user. SUCCESS carries no payload, so the listener
     * learns only that the status was SUCCESS.
     */
    public void SubmitAnswer(int levelNumber, String levelAnswer, final SubmitAnswerListener submitAnswerListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        // Here the user id is put before the package name. The map does not keep insertion order,
        // so this order has no effect on the request body.
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        // The level number is sent as text, so level 7 becomes "7".
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVRYGJxOV9sV8KAX2I6Xk9qPg==")))))),""+levelNumber);
        // A null answer is not left out: requestServer still sends the key, with its marker value.
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVRYGI7VnZqSsKAX2I6Xk9qPg==")))))),levelAnswer);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVJUGl/PXFrdGw7a31OTWx4OXVhOVY5VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        submitAnswerListener.onSuccess();
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        submitAnswerListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    submitAnswerListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                submitAnswerListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }
    /**
     * Submits an email for the stored user and, on SUCCESS, passes the response's "hash" string to
     * the listener. A SUCCESS response without hash goes to onException instead.
     */
    public void SubmitEmail(String email, final SubmitEmailListener submitEmailListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        // The email key is the one parameter here built by the second helper chain, which starts
        // and ends with StringBase64Decoder; every other key in this method uses the StringEncrypt
        // chain.
        params.put(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap
                (new StringBase64Decoder().decodeBase64("PUV/X2lwOV9iPg=="))))))
                ,email);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVFSWt3SnZUe3RfYXxeTWx4OXVhOVY5VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        String hash = jsonObject.getString("hash");
                        submitEmailListener.onSuccess(hash);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        submitEmailListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    submitEmailListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                submitEmailListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Sends a confirm string together with the user id; SUCCESS has no payload. This class keeps
     * nothing from SubmitEmail, so whatever the confirm value depends on must come from the
     * caller.
     */
    public void SubmitConfirm(String confirm, final SubmitConfirmListener submitConfirmListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVFWWrCgXR1Yn1BOmE+")))))),confirm);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PX9wT2t9OHVreGJ1an5WTWx4OXVhOVY5VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        submitConfirmListener.onSuccess();
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        submitConfirmListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    submitConfirmListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                submitConfirmListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Requests one move for the stored user and expects both a "gameStatus" object and a
     * "placeData" object in the response.
     */
    public void MoveForward(final MoveForwardListener moveForwardListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVFSWt3SnZUc1JgYTtSO2pPXnVsfjk4VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        // The game status is parsed before the place data, and both are done
                        // before the callback, so a fault in either object means the listener gets
                        // onException and neither value.
                        final GameStatus gameStatus = parseGameStatus(jsonObject.getJSONObject("gameStatus"));
                        PlaceData placeData = parsePlaceData(jsonObject.getJSONObject("placeData"));
                        moveForwardListener.onSuccess(gameStatus, placeData);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        moveForwardListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    moveForwardListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                moveForwardListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Loads the faces on offer. An empty "faces" array gives an empty list rather than an error.
     */
    public void FacePrices(final FacePricesListener facePricesListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PX9wT2t9VWBicnR1a1leOmFwYjhUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        ArrayList<FacePrice> facePrices = parseFacePrices(jsonObject.getJSONArray("faces"));
                        facePricesListener.onSuccess(facePrices);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        facePricesListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    facePricesListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                facePricesListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }
    /**
     * Buys the face identified by faceTag and returns the updated game status. It sends both the
     * stored user id and the device code.
     */
    public void BuyFace(String faceTag, final BuyFaceListener buyFaceListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXRWX2k6Xk9iPg==")))))),GetDeviceCode.getDeviceCode(mainActivity));
        // The faceTag key comes from the second helper chain, while the surrounding keys use the
        // first.
        params.put(new StringBase64Decoder().decodeBase64
                (new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap(new StringBase64Decoder().decodeBase64("PUVFWWJyTnViPg=="))))))
                        ,faceTag);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PX9wT2t9XTphcGJdbTlSOFTCgnRPa0pOOmnCgkFPXj4=")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        final GameStatus gameStatus = parseGameStatus(jsonObject.getJSONObject("gameStatus"));
                        buyFaceListener.onSuccess(gameStatus);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        buyFaceListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    buyFaceListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                buyFaceListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }
    /**
     * Sends the social string and, on SUCCESS, passes the integer under "dimonds" to the listener.
     */
    public void SocialSubmit(String social, final SocialSubmitListener socialSubmitListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        // The key is a plain literal here, unlike most names in this map, so it must match the
        // server's spelling exactly.
        params.put("social",social);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVJUGl/PUtseDl1YTlWTmpwdDphflY5VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        int dimonds = jsonObject.getInt("dimonds");
                        socialSubmitListener.onSuccess(dimonds);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        socialSubmitListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    socialSubmitListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                socialSubmitListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Loads a ranking for the given type. It sends no user id and no device code, only the package
     * name, type, version code and checkIt value.
     */
    public void TopList(String type, final TopListListener topListListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put("type",type);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PX9wT2t9WTtreMKATWt+WjlUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        // Each entry of "list" goes through parseGameUserObject in array order, so
                        // the result keeps the server's ordering. An empty array gives an empty
                        // list, and a single bad entry discards the whole list through
                        // onException.
                        ArrayList<GameUserObject> gameUserObjects = new ArrayList<>();
                        JSONArray topListJsonArray =  jsonObject.getJSONArray("list");
                        for(int i=0; i<topListJsonArray.length();i++){
                            GameUserObject gameUserObject = parseGameUserObject(topListJsonArray.getJSONObject(i));
                            gameUserObjects.add(gameUserObject);
                        }
                        topListListener.onSuccess(gameUserObjects);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        topListListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    topListListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                topListListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Same shape as ShopInfo, but the parameter names, the path, the status key, both status
     * values and the data key are all produced by the second helper chain. It identifies the app
     * with BlockData.getAppDbId instead of the package name and sends the device code but no user
     * id.
     */
    public void ThemeShopInfo(final ShopInfoListener shopInfoListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap
                (new StringBase64Decoder().decodeBase64("PUVFSWJSUk9af0pgYT4="))))))
                ,BlockData.getAppDbId(mainActivity));
        params.put(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap
                (new StringBase64Decoder().decodeBase64("PXRWX2k6Xk9iPg=="))))))
                ,GetDeviceCode.getDeviceCode(mainActivity));
        params.put(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap
                (new StringBase64Decoder().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg=="))))))
                ,""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap
                (new StringBase64Decoder().decodeBase64("PT1eOmk+"))))))
                ,GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply(new InnerDecodeStep().apply(new StringWrapper().wrap
                        (new StringBase64Decoder().decodeBase64("PUVFSWt3SnZUfmJ1alJKO2p3Vl5ifF5PaV1BwoFreEpgWXRwOmF/SmBZPg=="))))))
                ,params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The status key and the two compared values are produced by the helper chain
                    // for every response. If a produced value differs from what the server sends,
                    // neither branch runs and no callback is made.
                    String status = jsonObject.getString(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply
                            (new InnerDecodeStep().apply(new StringWrapper().wrap(new StringBase64Decoder().decodeBase64("PcKCXlBscFo7az4=")))))));
                    if(status.equals(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply
                            (new InnerDecodeStep().apply(new StringWrapper().wrap(new StringBase64Decoder().decodeBase64("PUVFf11cXjhZTF45XT4=")))))))){
                        JSONObject shopInfoData =  jsonObject.getJSONObject(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply
                                (new InnerDecodeStep().apply(new StringWrapper().wrap(new StringBase64Decoder().decodeBase64("PUVFWWE4Tk9iPg==")))))));
                        shopInfoListener.onSuccess(shopInfoData);
                    }
                    if(status.equals(new StringBase64Decoder().decodeBase64(new StringReverser().reverse2(new OuterDecodeStep().apply
                            (new InnerDecodeStep().apply(new StringWrapper().wrap(new StringBase64Decoder().decodeBase64("PUVROVxbUl5aPg=="))))))))
                    {
                        ErrorObject errorObject = parseError(jsonObject);
                        shopInfoListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    shopInfoListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                shopInfoListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }
    /**
     * Fetches shop data for this user and device and hands the raw "data" object to the listener
     * without converting it, so its layout is the listener's concern.
     */
    public void ShopInfo(final ShopInfoListener shopInfoListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXRWX2k6Xk9iPg==")))))),GetDeviceCode.getDeviceCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVFSWt3SnZUfmJ1alJKO2p3VjlUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        JSONObject shopInfoData =  jsonObject.getJSONObject("data");
                        shopInfoListener.onSuccess(shopInfoData);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        shopInfoListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    shopInfoListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                shopInfoListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Asks about an attack on another user. userDbId is the target; the caller's own stored id is
     * sent separately. SUCCESS must carry the integers "dimondsDec" and "placeDec", which are
     * passed to onSuccess in that order.
     */
    public void AttackInfo(String userDbId, final AttackInfoListener attackInfoListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        // The target id uses a key built from this literal, and DoAttack, UserProfile,
        // FollowRequest and UnfollowRequest send their target under the same literal.
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVZX1txWnNrdFZgbD4=")))))),userDbId);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PX9wT2t9QHVifXQ4aXJOT2w4TjhUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        attackInfoListener.onSuccess(jsonObject.getInt("dimondsDec"), jsonObject.getInt("placeDec"));
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        attackInfoListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    attackInfoListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                attackInfoListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Reports a completed purchase: the order id and SKU are sent with the user id and device
     * code. The Purchase is read while the map is built, so a null purchase throws
     * NullPointerException in the calling thread before any task exists. A null order id or SKU is
     * instead sent as the marker value.
     */
    public void AddSuperDimonds(Purchase purchase, final AddSuperDimondsListener addSuperDimondsListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXRWX2k6Xk9iPg==")))))),GetDeviceCode.getDeviceCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVFSWJSUmBic1I7aj4=")))))),purchase.getOrderId());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PTl8Oms+")))))),purchase.getSku());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());

        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVJUGl/PcKBa3M9Omp8dE9awoFeT2s5Vk5ic044VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        // addedDimonds is read as an int. If it is missing or not numeric,
                        // onSuccess is skipped and onException runs, even though the server
                        // reported SUCCESS.
                        final int addedDimonds = jsonObject.getInt("addedDimonds");
                        addSuperDimondsListener.onSuccess(addedDimonds);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        addSuperDimondsListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    addSuperDimondsListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                addSuperDimondsListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Carries out the attack on userDbId with the same parameters as AttackInfo, but returns the
     * resulting game status instead of the two figures.
     */
    public void DoAttack(String userDbId, final DoAttackListener doAttackListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVZX1txWnNrdFZgbD4=")))))),userDbId);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());

        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVFSWt3SnZUelZfYThaYFl+WjhUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        final GameStatus gameStatus = parseGameStatus(jsonObject.getJSONObject("gameStatus"));
                        doAttackListener.onSuccess(gameStatus);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        doAttackListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    doAttackListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                doAttackListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Searches users by the given text, reusing TopListListener and the same "list" handling as
     * TopList. Like TopList, it sends no user id or device code.
     */
    public void SearchList(String search, final TopListListener topListListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put("search",search);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PX9wT2t9WTtreMKATWlyUmBhdFY5VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        ArrayList<GameUserObject> gameUserObjects = new ArrayList<>();
                        // This loop duplicates the one in TopList, so a change to how list entries
                        // are read must be made in both places.
                        JSONArray topListJsonArray =  jsonObject.getJSONArray("list");
                        for(int i=0; i<topListJsonArray.length();i++){
                            GameUserObject gameUserObject = parseGameUserObject(topListJsonArray.getJSONObject(i));
                            gameUserObjects.add(gameUserObject);
                        }
                        topListListener.onSuccess(gameUserObjects);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        topListListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    topListListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                topListListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Loads a user's profile by id. On SUCCESS seven values are read and each one is required: the
     * "user" object, two flags, an int level and three strings. If any one is missing, onException
     * runs, so an optional field would need a has() check like those in parseGameUserObject.
     */
    public void UserProfile(String userDbId, final UserProfileListener userProfileListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVZX1txWnNrdFZgbD4=")))))),userDbId);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVFSWt3SnZUdMKAX2l1QXVrWVJgYsKCXjlUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        GameUserObject gameUserObject = parseGameUserObject(jsonObject.getJSONObject("user"));
                        boolean imFollow = jsonObject.getBoolean("imFollow");
                        boolean isMe = jsonObject.getBoolean("isMe");
                        int level = jsonObject.getInt("level");
                        String alias = jsonObject.getString("alias");
                        String brainLevel = jsonObject.getString("brainLevel");
                        String warLevel = jsonObject.getString("warLevel");
                        userProfileListener.onSuccess(gameUserObject, imFollow, isMe, level, alias, brainLevel, warLevel);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        userProfileListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    userProfileListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                userProfileListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Follows userDbId and returns the updated game status; UnfollowRequest handles the request
     * and response the same way, with its own path and listener type.
     */
    public void FollowRequest(String userDbId, final FollowRequestListener followRequestListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVZX1txWnNrdFZgbD4=")))))),userDbId);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PX9wT2t9WTtrdF5ga3RSOWx+woBPan5iOFTCgnRPa0pOOmnCgkFPXj4=")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        final GameStatus gameStatus = parseGameStatus(jsonObject.getJSONObject("gameStatus"));
                        followRequestListener.onSuccess(gameStatus);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        followRequestListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    followRequestListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                followRequestListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    public void UnfollowRequest(String userDbId, final UnfollowRequestListener unfollowRequestListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVZX1txWnNrdFZgbD4=")))))),userDbId);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVJUGl/PUtswoJeX2zCgF51XTtBT2p7QXVifV45VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        final GameStatus gameStatus = parseGameStatus(jsonObject.getJSONObject("gameStatus"));
                        unfollowRequestListener.onSuccess(gameStatus);
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        unfollowRequestListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    unfollowRequestListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                unfollowRequestListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Sends a new name and description under the literal keys "name" and "desc". Either may be
     * null, in which case requestServer sends its marker rather than dropping the field. SUCCESS
     * has no payload.
     */
    public void ChangeName(String name, String desc, final ChangeNameListener changeNameListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put("name",name);
        params.put("desc",desc);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PX9wT2t9XV9qcD1dYnY9X2F3VjhUwoJ0T2tKTjppwoJBT14+")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        changeNameListener.onSuccess();
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        changeNameListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    changeNameListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                changeNameListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Sends the given push id under the literal key "oneSignalId" for the stored user; SUCCESS has
     * no payload.
     */
    public void SetOneSignal(String oneSignalId, final SetOneSignalListener setOneSignalListener){
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdOmJwfDphcEpeYnxOOmI+")))))),mainActivity.getPackageName());
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PXN0c2FNdGBqPg==")))))),GetDeviceCode.getUserDbId(mainActivity));
        params.put("oneSignalId",oneSignalId);
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),""+GetDeviceCode.getVersionCode(mainActivity));
        params.put(new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                .decodeBase64("PT1eOmk+")))))),GetDeviceCode.checkIt());
        ServerConnectAsync serverConnectAsync = new ServerConnectAsync(serverRoot +
                new StringEncrypt6().decodeBase64(stringEncrypt1.stepOne(stringEncrypt2.stepTwo(stringEncrypt3.stepThree(new StringEncrypt5().stepFour(stringEncrypt6
                        .decodeBase64("PUVJUGl/PUtqcD06YnhWXmJ9QU1sdFY5VMKCdE9rSk46acKCQU9ePg==")))))),params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if(status.equals("SUCCESS")){
                        setOneSignalListener.onSuccess();
                    }
                    if(status.equals("ERROR")){
                        ErrorObject errorObject = parseError(jsonObject);
                        setOneSignalListener.onError(errorObject);
                    }
                } catch (JSONException e) {
                    setOneSignalListener.onException(e);
                }
            }

            @Override
            public void onException(Exception e) {
                setOneSignalListener.onException(e);
            }
        });
        serverConnectAsync.execute();
    }

    /**
     * Inner AsyncTask that performs one POST. doInBackground runs requestServer on a worker thread
     * and keeps any exception in a field; onPostExecute, on the main thread, reports either that
     * exception or the response text. As a non-static inner class, each running task keeps its
     * RankApiMethods, and through it the activity, reachable until it finishes.
     */
    class ServerConnectAsync extends AsyncTask<String,Integer,String> {

        private String url;
        private HashMap<String, String> params;
        private ServerResultListener serverResultListener;
        /**
         * Written on the worker thread and read in onPostExecute; AsyncTask orders those two
         * steps, so no extra synchronisation is needed. A non-null value means the request failed
         * and the result string is ignored.
         */
        Exception exception;

        /**
         * The map is read later on the worker thread. Each request method builds a fresh map and
         * never touches it after handing it over, which keeps that cross-thread read consistent.
         */
        public ServerConnectAsync(String url, HashMap<String, String> params, ServerResultListener serverResultListener) {
            this.url = url;
            this.params = params;
            this.serverResultListener = serverResultListener;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any arguments passed to execute() are ignored, because url and params come from the
            // constructor. On failure s stays null and exception is set.
            String s = null;
            try {
                s = requestServer(url, params);
            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            return s;
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // The exception is checked before the result, so a null s never reaches onResult. An
            // empty body does reach it, and there the JSONObject constructor throws and the
            // listener gets onException.
            if(exception!=null){
                serverResultListener.onException(exception);
            }
            else {
                serverResultListener.onResult(s);
            }
        }
    }

    /**
     * Converts each array element into a FacePrice, reading tag, name and sku as strings and
     * dimonds and price as ints. Every entry needs all five fields: the first missing or mistyped
     * one throws and no partial list is returned.
     */
    public ArrayList<FacePrice> parseFacePrices(JSONArray faces) throws JSONException {
        ArrayList<FacePrice> facePrices = new ArrayList<>();
        for(int i=0; i<faces.length();i++) {
            JSONObject facePriceJson = faces.getJSONObject(i);
            FacePrice facePrice = new FacePrice();
            facePrice.setTag(facePriceJson.getString("tag"));
            facePrice.setDimonds(facePriceJson.getInt("dimonds"));
            facePrice.setName(facePriceJson.getString("name"));
            facePrice.setSku(facePriceJson.getString("sku"));
            facePrice.setPrice(facePriceJson.getInt("price"));
            facePrices.add(facePrice);
        }
        return facePrices;
    }

    /**
     * Builds an ErrorObject from msg, code, continue and retry, all of which are required. An
     * ERROR response missing any of them reaches the listener as onException instead of onError.
     */
    public ErrorObject parseError(JSONObject jsonObject) throws JSONException {
        String msg = jsonObject.getString("msg");
        String code = jsonObject.getString("code");
        boolean canCountinue = jsonObject.getBoolean("continue");
        boolean retry = jsonObject.getBoolean("retry");
        // The third argument receives the negation of "continue", so a response with continue true
        // passes false there. The fifth argument is true for every ErrorObject built by this
        // method.
        return new ErrorObject(msg,code,!canCountinue, retry, true);
    }
    /**
     * Assembles a GameStatus from four required parts: the current user via parseGameUserObject,
     * the "zone" array, the "pins" array of users and the "msgPoints" array of ints. The arrays
     * may be empty, but a missing array or entry field throws and no GameStatus is returned.
     */
    public GameStatus parseGameStatus(JSONObject jsonObject) throws JSONException {
        JSONObject userJsonObject = jsonObject.getJSONObject("user");
        GameUserObject userGameObject = parseGameUserObject(userJsonObject);

        ArrayList<ZoneObject> zoneObjects =  new ArrayList<>();
        JSONArray zoneArrayJson = jsonObject.getJSONArray("zone");
        for(int i=0;i<zoneArrayJson.length();i++) {
            JSONObject zoneJsonObject = zoneArrayJson.getJSONObject(i);
            ZoneObject zoneObject = new ZoneObject();
            zoneObject.setId(zoneJsonObject.getInt("id"));
            // The server's numUsers becomes the zone's count; for example {"id":3,"numUsers":12}
            // gives a ZoneObject with id 3 and count 12.
            zoneObject.setCount(zoneJsonObject.getInt("numUsers"));
            zoneObjects.add(zoneObject);
        }

        ArrayList<GameUserObject> pinnedGameUsers =  new ArrayList<>();
        JSONArray pinnedUsersJsonArray = jsonObject.getJSONArray("pins");
        for(int i=0; i<pinnedUsersJsonArray.length();i++){
            // Pinned users go through the full user parser, so each one needs every field that
            // parser requires, not just an id.
            GameUserObject gameUserObject =  parseGameUserObject(pinnedUsersJsonArray.getJSONObject(i));
            pinnedGameUsers.add(gameUserObject);
        }

        ArrayList<Integer> messagePointsObjects = new ArrayList<>();
        JSONArray messagePointsArrayJson = jsonObject.getJSONArray("msgPoints");
        for(int i=0; i< messagePointsArrayJson.length();i++) {
            // An entry that cannot be converted to an int throws and discards the whole status,
            // not just that point.
            int messagePointObject = messagePointsArrayJson.getInt(i);
            messagePointsObjects.add(messagePointObject);
        }

        GameStatus gameStatus = new GameStatus();
        gameStatus.setCurrentGameUserObject(userGameObject);
        gameStatus.setZoneObjects(zoneObjects);
        gameStatus.setPinnedUsers(pinnedGameUsers);
        gameStatus.setMessagePoints(messagePointsObjects);
        return gameStatus;
    }

    /**
     * Maps one user object to a GameUserObject bound to the activity. id, nickname, placeNum,
     * credits, bombs, face and followers are required; mind, attacks and rank are optional. The
     * JSON names differ from the setters: credits feeds setDiamonds, face feeds setFaceTag and
     * placeNum feeds setPlaceNumber.
     */
    public GameUserObject parseGameUserObject(JSONObject userJsonObject) throws JSONException {
        GameUserObject gameUserObject = new GameUserObject(mainActivity);
        gameUserObject.setUserDbID(userJsonObject.getString("id"));
        gameUserObject.setNickName(userJsonObject.getString("nickname"));
        // isNull is true both for an explicit JSON null and for an absent key, so either case
        // stores an empty string instead of throwing.
        if(userJsonObject.isNull("mind")){
            gameUserObject.setMind("");
        }
        else {
            gameUserObject.setMind(userJsonObject.getString("mind"));
        }
        gameUserObject.setPlaceNumber(userJsonObject.getInt("placeNum"));
        gameUserObject.setDiamonds(userJsonObject.getInt("credits"));
        gameUserObject.setBombs(userJsonObject.getInt("bombs"));
        gameUserObject.setFaceTag(userJsonObject.getString("face"));
        gameUserObject.setFollowers(userJsonObject.getInt("followers"));

        // When the key is absent, setAttackObjects is not called and the object keeps whatever its
        // constructor set.
        if (userJsonObject.has("attacks")) {
            // The value is read with getString and then parsed again as array text, so it works
            // both when the server embeds a real JSON array and when it sends a string holding
            // one.
            String attacksJsonArray = userJsonObject.getString("attacks");
            JSONArray jsonArray = new JSONArray(attacksJsonArray);
            ArrayList<AttackObject> attackObjects = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element needs id, nickname and placeDec; for example
                // {"id":"9","nickname":"n","placeDec":2} becomes an AttackObject with those three
                // values in that order.
                AttackObject attackObject = new AttackObject(jsonObject.getString("id"), jsonObject.getString("nickname"), jsonObject.getInt("placeDec"));
                attackObjects.add(attackObject);
            }
            gameUserObject.setAttackObjects(attackObjects);
        }

        // Only set when present; otherwise the GameUserObject keeps its default rank.
        if(userJsonObject.has("rank")) {
            gameUserObject.setRank(userJsonObject.getInt("rank"));
        }
        return gameUserObject;
    }

    /**
     * Describes the place reached by a move. Only isSpecial is always read; when it is false the
     * rest of the object is ignored. For special places the type decides which fields are
     * required: "msg" needs title and description, "levelup" needs four title strings and four
     * integer percents, and any other type needs title, description and imageUrl.
     */
    public PlaceData parsePlaceData(JSONObject jsonObject) throws JSONException {
        PlaceData placeData = new PlaceData();
        placeData.setSpecial(jsonObject.getBoolean("isSpecial"));
        if(placeData.isSpecial()){
            placeData.setType(jsonObject.getString("type"));
            // Type comparisons are exact and case-sensitive, so "Msg" falls into the final branch
            // and then also requires imageUrl.
            if(placeData.getType().equals("msg")){
                placeData.setTitle(jsonObject.getString("title"));
                placeData.setDescription(jsonObject.getString("description"));
            }
            else if(placeData.getType().equals("levelup")){
                placeData.setOldBrainTitle(jsonObject.getString("oldBrainTitle"));
                placeData.setNewBrainTitle(jsonObject.getString("newBrainTitle"));
                // The JSON keys oldWarTitle and newWarTitle are stored through setOldWarName and
                // setNewWarName.
                placeData.setOldWarName(jsonObject.getString("oldWarTitle"));
                placeData.setNewWarName(jsonObject.getString("newWarTitle"));
                placeData.setOldBrainPercent(jsonObject.getInt("oldBrainPercent"));
                placeData.setNewBrainPercent(jsonObject.getInt("newBrainPercent"));
                placeData.setOldWarPercent(jsonObject.getInt("oldWarPercent"));
                placeData.setNewWarPercent(jsonObject.getInt("newWarPercent"));

            }
            else {
                placeData.setTitle(jsonObject.getString("title"));
                placeData.setDescription(jsonObject.getString("description"));
                placeData.setImageUrl(jsonObject.getString("imageUrl"));
                // For example
                // {"isSpecial":true,"type":"card","title":"t","description":"d","imageUrl":"u","value":5,"valType":"x"}
                // also sets val to 5 and valType to "x"; with any type other than "card", value
                // and valType are not read.
                if(placeData.getType().equals("card")){
                    placeData.setVal( jsonObject.getInt("value"));
                    placeData.setValType(jsonObject.getString("valType"));
                }
            }
        }
        return  placeData;
    }
    // Sends the params as a form-encoded POST body and returns the response text
    public static String requestServer(String url , HashMap<String, String> params) throws Exception {
        // Static and blocking, so it must run off the main thread, as ServerConnectAsync arranges.
        // Any I/O failure propagates to the caller, including an HTTP status of 400 or above,
        // which makes getInputStream throw.
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod("POST");

        // first suppresses the separator before the first pair, giving a=1&b=2 rather than
        // &a=1&b=2. Pairs follow HashMap iteration order, which is unspecified, so the order in
        // the body can differ from the order of the put calls.
        boolean first = true;
        StringBuilder urlParameters = new StringBuilder();
        for (String key : params.keySet()){
            if(first){
                first = false;
            }
            else{
                urlParameters.append("&");
            }
            // Keys and values are percent-encoded as UTF-8, so a space becomes + and an & or =
            // inside a value cannot split pairs; for example the name "a b" with the value "x&y"
            // gives a+b=x%26y.
            urlParameters.append(URLEncoder.encode(key, "UTF-8"));
            urlParameters.append("=");
            // A null value does not drop its key, so the server receives every name that was put
            // into the map.
            if(params.get(key)!=null) {
                urlParameters.append(URLEncoder.encode(params.get(key), "UTF-8"));
            }
            else{
                // null values are sent as a fixed marker
                urlParameters.append(URLEncoder.encode("null_fd12_1", "UTF-8"));
            }
        }

        // setDoOutput must be set before getOutputStream, which opens the connection and starts
        // the request.
        con.setDoOutput(true);
        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        // writeBytes keeps only the low byte of each char. That loses nothing here, because
        // URLEncoder output is plain ASCII. An empty map sends an empty body.
        wr.writeBytes(new String(urlParameters));
        wr.flush();
        wr.close();

        // The reader uses the platform default charset, which on Android is UTF-8.
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        // readLine drops line terminators, so a multi-line response is joined into one string.
        // This does not affect JSON, where raw line breaks can only appear between tokens.
        while ((inputLine = in.readLine())  != null) {
            response.append(inputLine);
        }
        in.close();
        return new String(response);
    }
}
