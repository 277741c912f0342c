/*
 * Sends one authenticated HTTPS request per call to the satellite servlet and returns the response
 * stream positioned just after a status code. Request type and ids go in the query string, while
 * credentials (a password, or a key when the password is null) and any series ids go in a
 * form-encoded POST body. The connection gets a TLS socket factory whose trust checks this class
 * delegates to the platform's default trust manager. Callers such as IdaCollectionBroker and
 * IdaFileDownloader read the rest of the stream in their own format and close it.
 */
package edu.ucla.loni.ida.satellite.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Acts as its own X509TrustManager so that _setHttps can install this instance into an SSLContext.
 */
public class SatelliteConnector
    implements X509TrustManager {

    private String _idaSatelliteUrl;
    private String _userEmail;
    /**
     * Null selects key-based login in getResponse; the key constructor sets it to null.
     */
    private String _userPassword;
    /**
     * Sent only when _userPassword is null; the password constructor leaves it at 0.
     */
    private long _userKey;
        
    public SatelliteConnector(
            String idaSatelliteUrl, 
            String userEmail, 
            String userPassword) {
        _idaSatelliteUrl = idaSatelliteUrl;
        _userEmail = userEmail;
        _userPassword = userPassword;
        _userKey = 0;
    }
    
    public SatelliteConnector(
            String idaSatelliteUrl, 
            String userEmail, 
            long userKey) {
        _idaSatelliteUrl = idaSatelliteUrl;
        _userEmail = userEmail;
        _userPassword = null;
        _userKey = userKey;
    }
    
    public DataInputStream getResponse(String[] paramNames, String[] paramValues) 
            throws BadPasswordException, IOException {
        // No series ids, so the body carries only the email and the password or key.
        return getResponse(paramNames, paramValues, new int[0]);
    }  
    
    public DataInputStream getResponse(String[] paramNames, 
                                       String[] paramValues,
                                       int[] seriesIds) 
            throws BadPasswordException, IOException {
        
        //needs to be an HTTPS
        if (!_idaSatelliteUrl.toLowerCase().startsWith("https")) {
            String msg = "Must be https:  " + _idaSatelliteUrl;
            throw new IOException(msg);
        }
        
        // The first pair gets '?' and later ones '&': names {type, seriesId} with values
        // {getLisaIds, 42} give url?type=getLisaIds&seriesId=42. paramValues needs an entry for
        // each name, or the loop throws ArrayIndexOutOfBoundsException.
        StringBuffer urlBuffer = new StringBuffer(_idaSatelliteUrl);
        String delim = "?";
        for (int i=0; i<paramNames.length; i++) {
            urlBuffer.append(delim + paramNames[i]);
            urlBuffer.append("=" + _encode(paramValues[i]));
            delim = "&";
        }
        
        //set content params
        StringBuffer buffer = new StringBuffer();
        // The email is always sent, followed by exactly one of the password or the key.
        buffer.append(RequestParams.USER_EMAIL + "=" + _encode(_userEmail));
        if (_userPassword != null) {
            buffer.append("&" + RequestParams.USER_PWD + "=" + _encode(_userPassword));
        } else {
            // The key is a long, so its digits need no encoding.
            buffer.append("&" + RequestParams.USER_KEY + "=" + _userKey);
        }
        
        //add the series ids to the request parameters
        for (int i=0; i<seriesIds.length; i++) {
            // Each id becomes its own seriesId pair, so ids {3, 7} append &seriesId=3&seriesId=7.
            buffer.append("&" + RequestParams.SERIES_ID + "=" + seriesIds[i]);
        }
        
        URL url = new URL(urlBuffer.toString());
        URLConnection conn = url.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setDefaultUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length", buffer.length()+"");

        // Runs before connect() so the factory is in place when the TLS socket is opened.
        _setHttps(conn);
        
        conn.connect();
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.write(buffer.toString().getBytes());
        dos.flush();
        // Closing the output stream ends the request body; the reply is read only after that.
        dos.close();
        
        DataInputStream dis = new DataInputStream(conn.getInputStream());
        int returnCode = dis.readInt();
        // Codes 1 and 2 are login failures and become BadPasswordException; any other non-zero
        // code, such as 3, becomes a plain IOException.
        if (returnCode == ReturnCodes.INVALID_PASSWORD) {
            throw new BadPasswordException("Invalid user/password");
        } else if (returnCode == ReturnCodes.INVALID_KEY) {
            throw new BadPasswordException("Invalid user/key");            
        } else if (returnCode != ReturnCodes.SUCCESS) {
            throw new IOException("Server error");
        } else {
          // Returned open and positioned just past the status int, ready for the caller's own
          // reads.
          return dis;
        }        
    }
    
    //***********
    //X509TrustManager implementation
    //***********
    
    public void checkClientTrusted(X509Certificate[] cert, String str)
            throws CertificateException {
        // Same delegation as for server checks, with a default trust manager built fresh for this
        // call.
        _defaultTrustManager().checkClientTrusted(cert, str);
    }
    
    public void checkServerTrusted(X509Certificate[] cert, String str)
            throws CertificateException {
        // Validates the server chain against the default trust store; a CertificateException here
        // aborts the TLS handshake, which surfaces in getResponse as an IOException.
        _defaultTrustManager().checkServerTrusted(cert, str);
    }
    
    public X509Certificate[] getAcceptedIssuers() {
        try {
            // The interface method declares no checked exception, so a failure to load the default
            // manager yields an empty issuer list instead.
            return _defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }
    
    //****************
    //helper methods
    //****************

    //the platform's trust manager, which validates against the default trust store
    private static X509TrustManager _defaultTrustManager()
            throws CertificateException {
        // A new factory is created and initialized on every call; no trust manager is cached
        // between checks.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] managers = factory.getTrustManagers();
            // The first X509TrustManager among the returned managers is used, and any others are
            // ignored.
            for (int i=0; i<managers.length; i++) {
                if (managers[i] instanceof X509TrustManager) {
                    return (X509TrustManager) managers[i];
                }
            }
        } catch (Exception e) {
            // Lookup and init errors are wrapped as CertificateException so the trust methods keep
            // their declared exception type.
            throw new CertificateException("Unable to load default trust manager.", e);
        }
        // Reached only when the factory returns no X509TrustManager.
        throw new CertificateException("No default trust manager.");
    }

    private String _encode(String value) {
        // A null value becomes an empty string; getResponse switches to the key before a null
        // password is encoded, but a null email is sent as userEmail=.
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // Falls back to the raw value, which is then sent unescaped.
            return value;
        }
    }
    
    private void _setHttps(URLConnection con) 
            throws IOException {
        
        //use reflection to set the socket factory on an HTTPS connection
        
        Method setMethod = null;
        // Searches the public methods by name, so any connection class exposing
        // setSSLSocketFactory, such as HttpsURLConnection, gets the factory without a cast; if
        // several match, the last one found wins.
        Method[] methods = con.getClass().getMethods();
        for (int i=0; i<methods.length; i++) {
            if (methods[i].getName().equals("setSSLSocketFactory")) {
                setMethod = methods[i];
            }
        }
        
        // With no such method the connection keeps its default socket factory and no error is
        // raised.
        if (setMethod != null) {
            try {
                // Null key managers and a null random source leave those to the SSLContext
                // defaults; only trust checking is replaced, by this object.
                TrustManager[] managers = new TrustManager[]{this};
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, managers, null);
                SSLSocketFactory factory = context.getSocketFactory();
                
                Object[] args = new Object[1];
                args[0] = factory;
                // Any reflection failure, such as a wrong argument type, is rethrown as the
                // IOException below.
                setMethod.invoke(con, args);
                
            } catch (Exception e) {
                String msg = "Unable to get connection to servlet.";
                IOException ioException = new IOException(msg);
                ioException.initCause(e);
                throw ioException;
            }
        }
    }

}
