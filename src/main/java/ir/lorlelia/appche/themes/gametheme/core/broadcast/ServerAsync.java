/*
 * Uploads pending payment records in the background and marks the ones the server accepts as
 * synced. doInBackground calls doIt, which reads unsynced rows from UserDataStore, turns each
 * PaymentEvent into JSON and passes the array to syncPayments. syncPayments posts it with app and
 * device identifiers through RequestServer, and returns the reply's array only when its status
 * field matches an expected value. Each reply entry with status "yes" has its row flagged, so
 * later runs skip it, and onPostExecute then notifies the optional OnServerAsyncFinished callback.
 * sendData is a separate blocking POST helper.
 */
package ir.lorlelia.appche.themes.gametheme.core.broadcast;

import android.content.Context;
import android.os.AsyncTask;

import ir.lorlelia.appche.themes.gametheme.core.build.TextHelper;
import ir.lorlelia.appche.themes.gametheme.core.build.ByteArrayWrapper;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageThree;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageFour;
import ir.lorlelia.appche.themes.gametheme.core.build.Codec;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast.StringEncrypt4;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt1;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2.StringEncrypt5;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.StringEncrypt6;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.RequestServer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAsync extends AsyncTask<String, Void, String> {


    boolean doForEvents;
    Context context;
    /**
     * Static helper instances shared by every task; sendData uses them to build its form field
     * name.
     */
    static StringEncrypt1 stringEncrypt1 = new StringEncrypt1();
    static StringEncrypt2 stringEncrypt2 = new StringEncrypt2();
    static StringEncrypt3 stringEncrypt3 = new StringEncrypt3();
    static StringEncrypt4 stringEncrypt4 = new StringEncrypt4();
    static StringEncrypt5 stringEncrypt5 = new StringEncrypt5();
    static StringEncrypt6 stringEncrypt6 = new StringEncrypt6();
    private OnServerAsyncFinished onServerAsyncFinished;

    /**
     * Without a callback, onPostExecute does nothing beyond the superclass.
     */
    public ServerAsync(Context context, boolean doForEvents) {
        this.context = context;
        this.doForEvents = doForEvents;
    }

    public ServerAsync(Context context, boolean doForEvents, OnServerAsyncFinished onServerAsyncFinished) {
        this.context = context;
        this.doForEvents = doForEvents;
        this.onServerAsyncFinished = onServerAsyncFinished;
    }


    /**
     * Task parameters are ignored and the result is always null; the real outcome is written to
     * the database by doIt.
     */
    @Override
    protected String doInBackground(String... params) {
        doIt(context);

        return null;
    }

    /**
     * Runs on the main thread after doInBackground returns, including when doIt caught an
     * exception, so the callback fires whether or not anything synced.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (this.onServerAsyncFinished != null) {
            onServerAsyncFinished.onFinished();
        }
    }

    /**
     * synchronized locks this task object, so it orders calls on the same instance only; doIt is
     * also reachable without execute because it is public.
     */
    public synchronized void doIt(Context context) {

        try {

            UserDataStore db = new UserDataStore(context);
            // false selects only rows whose sync column equals UNSYNC (0).
            ArrayList<PaymentEvent> paymentEvents = db.getPayments(false);


            JSONArray jsonArrayPayments = new JSONArray();
            // A payment whose string does not parse back into a JSONObject is left out of this
            // upload, while the rest still go.
            for (int i = 0; i < paymentEvents.size(); i++) {
                try {
                    JSONObject jsonPayment = new JSONObject(paymentEvents.get(i).toString());
                    jsonArrayPayments.put(jsonPayment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The reply has to parse as a JSON array; otherwise the exception is caught by the
            // outer handler and no row changes.
            JSONArray jsonArrayPaymentsResponse = new JSONArray(syncPayments(context,jsonArrayPayments.toString()));
            if (jsonArrayPaymentsResponse != null) {

                for (int i = 0; i < jsonArrayPaymentsResponse.length(); i++) {
                    // Each reply entry needs a long "id" and a string "status"; a missing key
                    // throws, which ends the loop through the outer catch and leaves later entries
                    // unmarked.
                    JSONObject p = jsonArrayPaymentsResponse.getJSONObject(i);
                    long id = p.getLong("id");
                    if (p.getString("status").equals("yes")) {

                        // Sets sync to 1 for that row, so getPayments(false) no longer returns it.
                        db.setPaymentSynced(id);
                    }
                }
            }


        } catch (Exception e) {
            // Failures are only logged; pending rows stay at sync 0 and are picked up by the next
            // run.
            e.printStackTrace();

        }


    }

    /**
     * Builds a form of five entries: the app db id, this install's db id, the payments JSON array,
     * the version code and a device check value. Field names and the endpoint are produced at run
     * time by the Codec, TextHelper and cipher-stage chain. The map is posted through
     * RequestServer. The method returns the reply's array as a string only when the status field
     * equals the expected value; any other status, a parse failure or a request exception gives
     * null.
     */
    public static String syncPayments(Context context, String jsonArrayPayments) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PUVFSWJSUk9af0pgYT4=")))))), BlockData.getAppDbId(context));
        param.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PXN0c2FNdGBqPg==")))))), BlockData.getMyDbId(context));
        param.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PUVVUGx9Xl9qPU5Paz4=")))))), jsonArrayPayments);
        // The version code is turned into a string by concatenation, because the form map holds
        // only strings.
        param.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), ""+ GetDeviceCode.getVersionCode(context));
        param.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PT1eOmk+")))))), GetDeviceCode.checkIt());
        try {
            String responsestr = RequestServer.requestServer(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PUVFSWt3SnZUOD1fYnx0YGFZWmBpfFJfbFxBwoFreEpgWXRwOmF/SmBZflFgaX1ZdmtwVlBseFI6VH53TGs4WlBpPg==")))))), param);
            JSONObject response = new JSONObject(responsestr);
            if (response.getString(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PcKCXlBscFo7az4="))))))).equals(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PUVFf11cXjhZTF45XT4="))))))))
                return response.getJSONArray(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().transform(new Codec().decodeBase64("PUVFWWE4Tk9iPg=="))))))).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }




    /**
     * Posts one form field whose value is jsonArrayEvents, URL-encoded as UTF-8, to webAddress. On
     * HTTP 200 it returns the body with its lines joined without separators; any other code or an
     * exception gives null. Being static synchronized, it holds the class lock, so only one call
     * runs at a time in the process.
     */
    public synchronized static String sendData(String webAddress, String jsonArrayEvents) {

        StringBuilder result = new StringBuilder();


        try {
            URL url = new URL(webAddress);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Waits up to 10 seconds for data and 15 seconds to connect before the call throws and
            // null is returned.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            boolean first = true;
            StringBuilder postData = new StringBuilder();
            // The form field name is produced at run time by the chain of StringEncrypt helpers.
            String p1 = stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1("PUVFWWE4Tk9iPg==")))));
            String p2 = new StringEncrypt6().rp1(p1);
            if (!first)
                postData.append("&");
            postData.append(URLEncoder.encode(p2, "UTF-8"));
            postData.append("=");
            postData.append(URLEncoder.encode(jsonArrayEvents.toString(), "UTF-8"));
            OutputStream os = null;
            os = conn.getOutputStream();
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char; the body is fully URL-encoded
            // ASCII, so nothing is lost.
            wr.writeBytes(new String(postData));
            wr.flush();
            wr.close();
            os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    String line;
                    // readLine strips line breaks, so a multi-line body comes back as one
                    // concatenated string.
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                    return result.toString();
                }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

}
