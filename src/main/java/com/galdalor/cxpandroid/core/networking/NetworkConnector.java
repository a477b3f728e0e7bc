package com.galdalor.cxpandroid.core.networking;

import com.galdalor.cxpandroid.core.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Class that do Network with the server to the given host
 */
public class NetworkConnector {
    private SSLSocketFactory sslSocketFactory;
    private Map<String, String> headers;
    private String body;
    private RequestMethods requestMethod;
    private String requestUrl;
    private final String logTag = NetworkConnector.class.getSimpleName();

    /**
     * Method that connects to the server and return it response
     */
    public StringResponse connect() throws IOException {
        StringResponse stringResponse = new StringResponse();
        // A null requestUrl makes this throw MalformedURLException before any connection is
        // opened.
        URL url = new URL(requestUrl);
        HttpURLConnection urlConnection = getHttpsUrlConnection(url);
        // Only POST is set explicitly. Every other case, including a null method, keeps the
        // connection's default of GET.
        if (this.requestMethod != null
                && this.requestMethod.equals(RequestMethods.POST)) {
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
        }

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // The socket factory has to be set before the output stream opens the connection
        if (sslSocketFactory != null) {
            // A factory given for a plain http URL is ignored, and the request goes out without
            // it.
            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection)
                        .setSSLSocketFactory(sslSocketFactory);
            }
        }

        // Writing a body needs doOutput, which only the POST branch enables. The body is sent as
        // UTF-8 bytes.
        if (this.body != null) {
            OutputStream outputstream = urlConnection.getOutputStream();
            outputstream.write(body.getBytes("UTF-8"));
            outputstream.close();
        }

        InputStream responseStream = null;
        try {

            // Reading the status first sends the request. For status codes of 400 and above,
            // getInputStream throws, so the IOException propagates and no StringResponse is
            // returned.
            int responseCode = urlConnection.getResponseCode();
            stringResponse.setResponseCode(responseCode);
            responseStream = new BufferedInputStream(
                    urlConnection.getInputStream());
            String response = new StringUtils().getStringFromInputStream(responseStream);
            stringResponse.setResponse(response);
        } finally {
            urlConnection.disconnect();
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }
        }
        return stringResponse;
    }

    /**
     * Overriding this supplies the connection. A URL whose scheme does not open an
     * HttpURLConnection fails this cast.
     */
    protected HttpURLConnection getHttpsUrlConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Method that set the certificate
     *
     * @param sslSocketFactory - Certificate
     */
    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Method that set the Headers of the request
     *
     * @param headers - Headers
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Method that set the body
     *
     * @param body - Body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Method that set the request URL
     *
     * @param requestUrl - URL
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * Method that set the request method
     *
     * @param requestMethod - RequestMethod
     */
    public void setRequestMethod(RequestMethods requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * Method that gets the request URL
     *
     * @return request URL
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Enum for network methods
     */
    public enum RequestMethods {
        POST, GET
    }

}
