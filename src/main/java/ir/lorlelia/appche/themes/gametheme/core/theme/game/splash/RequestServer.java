/*
 * Sends form-encoded HTTP POST requests and returns the response body as one string. requestServer
 * does this synchronously. ServerConnectAsync runs the same call off the main thread and reports
 * back through ServerResultListener on the main thread. The task takes its URL and parameters from
 * its constructor rather than from the execute arguments.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class RequestServer {
    // HTTP POST request
    public static String requestServer(String url,HashMap<String,String> igrams) throws Exception {

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        con.setRequestMethod("POST");

        // Send post request
        boolean initial=true;
        StringBuilder urlParameters= new StringBuilder();
        // The initial flag places "&" only between pairs: {a=1, b="x y"} gives "a=1&b=x+y", in
        // whichever order the map yields.
        for (String igram:igrams.keySet()) {
            if(initial){
                initial=false;
            }
            else{
                urlParameters.append("&");
            }
            urlParameters.append(URLEncoder.encode(igram, "UTF-8"));
            urlParameters.append("=");
            // A null value is replaced by a fixed literal, so the key is still sent with a value.
            if(igrams.get(igram)!=null)
                urlParameters.append(URLEncoder.encode(igrams.get(igram), "UTF-8"));
            else
                urlParameters.append(URLEncoder.encode("null_fd12_1", "UTF-8"));

        }
        // setDoOutput must be set before getOutputStream can be used to write a request body.
        con.setDoOutput(true);
        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        // writeBytes keeps only the low byte of each char, which is enough because URLEncoder
        // output is ASCII.
        wr.writeBytes(urlParameters.toString());
        wr.flush();
        wr.close();

        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        // readLine strips line terminators, so a multi-line body comes back joined with no
        // separators.
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }


    public static class ServerConnectAsync extends AsyncTask<String, Integer, String> {
        private String url;
        private HashMap<String, String> params;
        Exception exception;
        private ServerResultListener serverResultListener;

        public ServerConnectAsync(String url,HashMap<String, String> params,ServerResultListener serverResultListener) {
            this.url = url;
            this.params = params;
            this.serverResultListener=serverResultListener;
        }

        /**
         * The varargs are ignored. A failure is stored in exception and null is returned, so
         * onPostExecute can pick the right callback.
         */
        protected String doInBackground(String... urls) {
            String s=null;
            try {
                s = requestServer(url,params);
            } catch (Exception e) {
                e.printStackTrace();
                exception=e;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(exception!=null)
                serverResultListener.onException(exception);
            else {
                serverResultListener.onResult(s);
            }
        }
    }

}
