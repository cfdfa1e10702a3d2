package com.norribex.iDMM;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers for the geocoding server, which cannot be had here: the address a test gave for the
 * requested "lat,lng", in the XML or JSON form that the request's path asks for; an unknown place
 * gets ZERO_RESULTS. With cutOff set, the connection breaks after the first half of the answer and
 * a line break, as in a multi-line answer. Use with
 * instrumentedPackages = "org.apache.http.impl.client".
 */
@Implements(org.apache.http.impl.client.CloseableHttpClient.class)
public class GeoServer {
    /**
     * Static: a test fills these before the request and reads lastUri after it.
     */
    public static final Map<String, String> ADDRESSES = new HashMap<String, String>();
    public static String lastUri;
    public static boolean cutOff;

    @Implementation
    public CloseableHttpResponse execute(HttpUriRequest request) throws Exception {
        lastUri = request.getURI().toString();
        // Keeps only the latlng value: "latlng=23.1,113.25&language=en" gives "23.1,113.25".
        // Without latlng the whole query stays, matches no key and gets ZERO_RESULTS.
        String place = request.getURI().getQuery().replaceAll(".*latlng=([^&]*).*", "$1");
        String address = ADDRESSES.get(place);
        String body;
        if (request.getURI().getPath().endsWith("/json")) {
            body = address == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                    : "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + address + "\"}]}";
        } else {
            body = "<GeocodeResponse><status>" + (address == null ? "ZERO_RESULTS" : "OK") + "</status>"
                    + (address == null ? "" : "<result><formatted_address>" + address
                            + "</formatted_address></result>") + "</GeocodeResponse>";
        }
        final HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity(body, "UTF-8"));
        if (cutOff) {
            // The half ends in a line break, so a reader going line by line gets a whole first
            // line before the failure.
            final byte[] half = (body.substring(0, body.length() / 2) + "\n").getBytes("UTF-8");
            response.setEntity(new InputStreamEntity(new SequenceInputStream(new ByteArrayInputStream(half),
                    new InputStream() {
                        // Every read after the half fails, as a dropped connection would.
                        public int read() throws IOException {
                            throw new IOException("connection reset");
                        }
                    })));
        }
        // BasicHttpResponse is not a CloseableHttpResponse, so a proxy wraps it. close() does
        // nothing; every other call goes on to the response.
        return (CloseableHttpResponse) Proxy.newProxyInstance(GeoServer.class.getClassLoader(),
                new Class<?>[] { CloseableHttpResponse.class },
                (proxy, method, args) -> method.getName().equals("close") ? null
                        : method.invoke(response, args));
    }
}
