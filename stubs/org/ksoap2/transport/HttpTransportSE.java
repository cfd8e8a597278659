// Stand-in for the ksoap2 SOAP client library (not served here): posts a SOAP 1.1 envelope
// over HttpURLConnection and hands the reply to the envelope to parse.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Blocking network call; run it off the main thread. An HTTP error status or a soap:Fault
     * in the reply throws an IOException whose message says what went wrong.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] body = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int status = conn.getResponseCode();
            if (status >= 400) {
                byte[] error = readAll(conn.getErrorStream());
                // An .asmx service sends a fault with status 500; report the fault when there is one.
                String type = conn.getContentType();
                if (error.length > 0 && type != null && type.contains("xml")) {
                    try {
                        envelope.parseResponse(new ByteArrayInputStream(error));
                    } catch (IOException fault) {
                        if (fault.getMessage() != null && fault.getMessage().startsWith("SOAP fault")) {
                            throw new IOException("HTTP " + status + ", " + fault.getMessage(), fault);
                        }
                    }
                }
                throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + " from " + url);
            }
            envelope.parseResponse(new ByteArrayInputStream(readAll(conn.getInputStream())));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in == null) {
            return buf.toByteArray();
        }
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
