package com.lorsano.myemtel.httpClient;

import android.os.Build;
import android.util.Log;

import com.lorsano.myemtel.MyLorsanoApplicationClass;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Static helpers that send one HTTPS request per call, trusting only the certificate from
 * MyLorsanoApplicationClass.getCertificate() and checking host names with the platform default
 * verifier.
 */
public class HttpUrlConnectionUtil {

    /**
     * Milliseconds, used for both connect and read timeouts: 1000 * 120 = 120000, i.e. two minutes
     * each.
     */
    public static final int TIME_OUT = 1000 * 120;
    public static final String TAG = "NetClient";
    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * Method allows to get response from URL with POST method.
     * If the first attempt fails with an exception, the request is retried once;
     * the result of the second attempt is returned, either the response or a response with error status.
     *
     * @param strURL              Request URL
     * @param jsonRequest         Request body
     * @param mapRequestProperity Request header property
     * @return Response from server
     */
    public static LorsanoResponse callingPost(String strURL,
                                            String jsonRequest, Map<String, String> mapRequestProperity) {
        return callingPost(strURL, jsonRequest, mapRequestProperity, true);
    }

    /**
     * Method allows to get response from URL with POST method.
     *
     * @param strURL              Request URL
     * @param jsonRequest         Request body
     * @param mapRequestProperity Request header property
     * @param isRetry             if true then it will retry once if the first attempt fails with an exception
     *                            if false then it will only try one single time, and if it does not get response then return response with error status
     * @return Response from server
     */
    private static LorsanoResponse callingPost(
            String strURL, String jsonRequest, Map<String, String> mapRequestProperity, boolean isRetry) {

        // Stays 0 if the exception comes before a response code is read, so a failed call returns
        // an LorsanoResponse with status 0.
        int status = 0;

        HttpsURLConnection connection = null;
        try {
            // Create URL
            URL endpoint = new URL(strURL);

            Log.d(TAG, "Request url : " + strURL);

            // Create connection
            connection = (HttpsURLConnection) endpoint.openConnection();

            // Each call builds a new socket factory, so the certificate is read and parsed again
            // for every request.
            connection.setSSLSocketFactory(getSSLSocketFactory());
            connection.setHostnameVerifier(getHostnameVerifier());

            connection.setReadTimeout(HttpUrlConnectionUtil.TIME_OUT);
            connection.setConnectTimeout(HttpUrlConnectionUtil.TIME_OUT);
            connection.setRequestMethod(HttpUrlConnectionUtil.POST);

            if (!(mapRequestProperity == null) && !mapRequestProperity.isEmpty()) {
                for (Map.Entry<String, String> entry : mapRequestProperity.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                    System.out.println(entry.getKey());
                    Log.d(TAG, entry.getKey());
                }
            }

            // HONEYCOMB_MR2 is API 13, so this header is sent on API 14 and up and the server is
            // asked not to keep the connection alive.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                connection.setRequestProperty("Connection", "close");
            }
            // Send request
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // A null body is sent as an empty body, so the POST still goes out with no content.
            String strRequest = jsonRequest != null ? jsonRequest : "";

            Log.d(TAG, strRequest);

            //Write
            byte[] outputInBytes = strRequest.getBytes("UTF-8");
            // getOutputStream() opens the connection if it is not open yet, which makes the later
            // connect() call a no-op.
            OutputStream os = connection.getOutputStream();
            os.write(outputInBytes);

            // The body is already written raw through os. This writer adds no bytes, and closing
            // it also closes os.
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.flush();
            writer.close();
            os.close();

            // Connect
            connection.connect();

            Log.d(TAG, "Connecting with server....");

            // Get response status code
            status = connection.getResponseCode();


            Log.d(TAG, "Status Code is: " + status);

            // 9000 is handled the same way as 200 and 201. Any other code is read from the error
            // stream.
            switch (status) {
                case 200:
                case 201:
                case 9000:
                    InputStream is = connection.getInputStream();
                    String response = new String(readFullyBytes(is, 8192));
                    Log.d(TAG, "Response:****" + response);
                    return new LorsanoResponse(status, response);
            }
            // getErrorStream() is null when the answer has no body (e.g. 204 or 304): the body is then empty.
            InputStream is = connection.getErrorStream();
            String response = is == null ? "" : new String(readFullyBytes(is, 8192));
            Log.d(TAG, "Response:********" + response);
            return new LorsanoResponse(status, response);
        } catch (Exception err) {
            Log.e(TAG, "Error in getting response", err);
            if (isRetry) {
                Log.e(TAG, "EOF Exception while making request. Retrying ..");
                // isRetry is false on the second call, so a request is tried at most twice.
                return callingPost(strURL, jsonRequest, mapRequestProperity, false);
            } else {
                Log.e(TAG, "EOF Exception while making request.", err);
                return new LorsanoResponse(status, err.toString());
            }
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static final int _4KB = 4 * 1024;

    /**
     * Reads until end of stream and returns every byte. Returns null if the stream is null or a
     * read fails. The stream is not closed here.
     */
    public static byte[] readFullyBytes(InputStream inputStream, int bufferSize) {

        try {

            if (inputStream == null) {
                return null;
            }
            byte[] data = new byte[bufferSize];
            int count = -1;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((count = inputStream.read(data)) >= 0) {
                bos.write(data, 0, count);
            }
            bos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, " : readFullyBytes: ", e);
        }
        return null;
    }

    /**
     * Method allows to get response from URL with Get method.
     *
     * @param strURL              Request URL
     * @param mapRequestProperity Request header property
     * @param isRetry             if true then it will retry once if the first attempt fails with an exception
     * @return Response from server
     */

    public static LorsanoResponse callingGet(String strURL,
                                           Map<String, String> mapRequestProperity, boolean isRetry) {
        HttpsURLConnection connection = null;
        int status = 0;

        try {
            URL url = new URL(strURL);
            // Sets a process-wide property, so it affects every later HttpURLConnection in the
            // app, not just this request.
            System.setProperty("http.keepAlive", "false");

            Log.d(TAG, "Status is" + status);
            Log.d(TAG, "Request url : " + strURL);

            connection = (HttpsURLConnection) url.openConnection();

            connection.setSSLSocketFactory(getSSLSocketFactory());
            connection.setHostnameVerifier(getHostnameVerifier());

            connection.setRequestMethod(HttpUrlConnectionUtil.GET);
            connection.setReadTimeout(HttpUrlConnectionUtil.TIME_OUT);
            connection.setConnectTimeout(HttpUrlConnectionUtil.TIME_OUT);

            if (!(mapRequestProperity == null) && !mapRequestProperity.isEmpty()) {
                for (Map.Entry<String, String> entry : mapRequestProperity.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                    Log.d(TAG, entry.getKey());
                }
            }
            connection.connect();

            status = connection.getResponseCode();
            switch (status) {
                case 200:
                case 201:
                case 9000:
                    InputStream is = connection.getInputStream();
                    final String response = new String(readFullyBytes(is, 8192));
                    Log.d(TAG, "Response:****" + response);
                    return new LorsanoResponse(status, response);
            }
            InputStream is = connection.getErrorStream();
            final String response = is == null ? "" : new String(readFullyBytes(is, 8192));
            Log.d(TAG, "Response:****" + response);
            return new LorsanoResponse(status, response);
        } catch (Exception err) {
            Log.e(TAG, "Error in getting response", err);
            if (isRetry) {
                Log.e(TAG, "EOF Exception while making request. Retrying ..");
                return callingGet(strURL, mapRequestProperity, false);
            } else {
                // Unlike callingPost, the final failure returns an empty body instead of the
                // exception text.
                return new LorsanoResponse(status, "");
            }
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Builds a TLS factory whose trust store holds only the one certificate, so server chains that
     * do not lead to it are rejected.
     */
    public static SSLSocketFactory getSSLSocketFactory()
            throws CertificateException, KeyStoreException, IOException,
            NoSuchAlgorithmException, KeyManagementException {
        X509TrustManager trustManager = null;
        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        final InputStream cert = MyLorsanoApplicationClass.getInstance().getCertificate();

        final Certificate ca;
        try {
            ca = cf.generateCertificate(cert);
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            // Closed even if parsing fails, so the stream from getCertificate() is never left
            // open.
            cert.close();
        }
        final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // A null stream makes an empty in-memory key store for the single "ca" entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        final TrustManager[] trustManagers = tmf.getTrustManagers();
        final int length = trustManagers.length;
        for (int i = 0; i < length; i++) {
            final TrustManager trustManager1 = trustManagers[i];
            if (trustManager1 instanceof X509TrustManager) {
                trustManager = (X509TrustManager) trustManager1;
                break;
            }
        }

        if (trustManager != null) {
            // Only checked after an X509TrustManager is found, so trustManagers[0] here is
            // expected to be that manager.
            checkExpiration(trustManagers);

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            return sslContext.getSocketFactory();
        } else {
            throw new CertificateException("OMG! Client Certificate is self signed or untrusted ! please contact to admin");
        }
    }

    private static void checkExpiration(TrustManager[] trustManagers) throws CertificateException {
        //Checking expiration date
        X509Certificate x509Certificate = ((X509TrustManager) trustManagers[0]).getAcceptedIssuers()[0];
        long time = x509Certificate.getNotAfter().getTime();
        long currentTime = new Date().getTime();
        // Only the end of validity is checked. A certificate that is not yet valid passes this
        // check.
        if (time < currentTime) {
            throw new CertificateException("OMG! Client Certificate is expired ! please contact to admin");
        }
    }

    private static HostnameVerifier getHostnameVerifier() {
        // Verifies the session against the requested host
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Gives the same result as the platform default verifier; wrapping it only
                // supplies an explicit instance.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
