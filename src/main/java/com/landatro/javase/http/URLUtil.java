/*
 * Fetches an HTTP resource and returns its body as a buffered stream, as decoded text, or written
 * to a file, and treats any status other than 200 as no content. String URLs and paths are turned
 * into URL and File objects, then passed to one worker per result form: getStreamContent(URL),
 * getTextContent(URL, String) and saveContent(URL, File, StreamInterceptor).
 */
package com.landatro.javase.http;

import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.StreamInterceptor;
import com.landatro.javase.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class URLUtil {
    public static InputStream getStreamContent(String url) throws IOException {
        return getStreamContent(new URL(url));
    }

    public static InputStream getStreamContent(URL url) throws IOException {
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        // On a 200 response the connection is left open for the caller to read. On any other
        // status null is returned.
        return (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) ? new BufferedInputStream(httpConn.getInputStream()) : null;
    }

    public static String getTextContent(String url) throws IOException {
        try {
            // A malformed URL is printed and becomes null instead of an exception, while other
            // IOExceptions still propagate.
            return getTextContent(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTextContent(String url, String charset) throws IOException {
        try {
            return getTextContent(new URL(url), charset);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTextContent(URL url) throws IOException {
        // UTF-8 applies only when the response's Content-Type names no charset.
        return getTextContent(url, "UTF-8");
    }

    /**
     * Returns null on a non-200 status or an unsupported charset. The text is decoded with the
     * charset of the Content-Type header, else with the caller's charset.
     */
    public static String getTextContent(URL url, String charset) throws IOException {
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedInputStream in = new BufferedInputStream(httpConn.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                StreamUtil.streamCopy(in, out);
                // Example: a Content-Type of text/plain; charset=ISO-8859-1 decodes the bytes as
                // ISO-8859-1 even when UTF-8 was passed in.
                return new String(out.toByteArray(), StringUtil.getString(getCharset(httpConn.getContentType()), charset));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(out);
                StreamUtil.close(in);
            }
        }
        // Reached on a non-200 status, and also after an unsupported charset has been printed; in
        // that second case the finally block has already closed both streams.
        httpConn.disconnect();
        return null;
    }

    public static int saveContent(String url, File file) throws IOException {
        return saveContent(new URL(url),file);
    }

    public static int saveContent(String url, File file, StreamInterceptor interceptor) throws IOException {
        return saveContent(new URL(url), file, interceptor);
    }

    public static int saveContent(String url, String file, StreamInterceptor interceptor) throws IOException {
        return saveContent(new URL(url), file, interceptor);
    }

    public static int saveContent(String url, String file) throws IOException {
        return saveContent(new URL(url),file);
    }

    public static int saveContent(URL url, String file) throws IOException {
        return saveContent(url, new File(file));
    }

    public static int saveContent(URL url, String file, StreamInterceptor interceptor) throws IOException {
        return saveContent(url, new File(file), interceptor);
    }
    public static int saveContent(URL url, File file, StreamInterceptor interceptor) throws IOException {
        // Stays -1 when the status is not 200 or when the interceptor declines; otherwise it holds
        // what StreamUtil.streamCopy returns.
        int result=-1;
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedInputStream in = new BufferedInputStream(httpConn.getInputStream());
            OutputStream out;
            try {
                // The file is opened, and so created or truncated, before the interceptor is
                // asked. If opening fails, the response stream is closed before the exception is
                // rethrown.
                out=new BufferedOutputStream(new FileOutputStream(file));
            } catch (IOException e) {
                StreamUtil.close(in);
                throw e;
            }
            try {
                int contentLength = httpConn.getHeaderFieldInt("Content-Length", -1);
                // getHeaderFieldInt gives -1 for a missing or non-numeric length. In that case
                // begin is skipped and copying starts, with the interceptor still passed to
                // streamCopy. With a known length, begin can return false to skip the copy.
                if (contentLength < 0 || interceptor == null || interceptor.begin(contentLength)) {
                    result=StreamUtil.streamCopy(in, out,interceptor);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                StreamUtil.close(out);
                StreamUtil.close(in);
            }
        } else {
            httpConn.disconnect();
        }
        return result;
    }

    public static int saveContent(URL url, File file) throws IOException {
        return saveContent(url,file,null);
    }

    /** The charset parameter of a Content-Type value, or null. */
    private static String getCharset(String contentType) {
        if (contentType != null) {
            // Example: text/html; charset="UTF-8" splits into text/html and charset="UTF-8". The
            // trimmed second part matches, substring(8) drops the eight characters of charset=,
            // and removing the quotes leaves UTF-8. Only the prefix test is lowercased, so the
            // returned value keeps its case.
            for (String part : contentType.split(";")) {
                if (part.trim().toLowerCase().startsWith("charset=")) {
                    return part.trim().substring(8).replace("\"", "");
                }
            }
        }
        return null;
    }
}
