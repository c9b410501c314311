/*
 * Sends XML requests, optionally paired with a binary attachment, to a configured service URL over
 * OkHttp and turns the reply into a ServerResponseWrapper. A caller first sets the URL through
 * setServiceUrl, setRedirectUrl or onRestoreState. sendRequest then builds the POST in
 * buildRequest, requires status 200 in checkHttpResponseCode and decodes the body in
 * parseHttpResponse. Network-level failures surface as OfflineException and other failures as
 * JCServiceException. The static helpers validate and normalise user-entered URLs and download a
 * file without needing an instance.
 */
package com.mibetro.common.jcservice;

import android.content.Context;
import android.webkit.CookieManager;

import com.mibetro.common.Log;
import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.JCServiceTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.jcservice.ApplicationState;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import timber.log.Timber;

public class Http {
  public static final int CONNECT_TIMEOUT = 60000;
  public static final int READ_WRITE_TIMEOUT = 30000;

  private static final String TAG = "Http";

  public static final LS BAD_URL_ERROR_MESSAGE =
      LS.fromResId(R.string.SERVER_URL_INVALID_ERROR_MESSAGE);
  public static final LS EMPTY_URL_ERROR_MESSAGE =
      LS.fromResId(R.string.SERVER_URL_EMPTY_ERROR_MESSAGE);
  public static final LS SUPPOSEDLY_BAD_WIFI_MESSAGE =
      LS.fromResId(R.string.SUPPOSEDLY_BAD_WIFI_MESSAGE);
  private static final String UTF8_CHARSET = "utf-8";

  private static final String CONTENT_TYPE_HEADER = "Content-Type";
  private static final String XML_MIME_TYPE = "text/xml";
  private static final String BINARY_MIME_TYPE = "application/octet-stream";
  private static final String USER_AGENT_HEADER = "User-Agent";
  private final OkHttpClient _httpClient;
  private final Context _context;

  /**
   * Stays null until one of the setters or onRestoreState assigns it; getServiceUrl parses it on
   * every call.
   */
  private String _serviceUrl;

  public Http(Context context) {
    _context = context;
    _httpClient = OkHttpClientHelper.getClientInstance(context);
  }

  /**
   * Fetches the URL with a plain GET on the shared client and streams the body straight into the
   * file; a non-2xx status throws IOException carrying the code.
   */
  public static void downloadBinaryFile(Context context, String url, File file)
      throws IOException {
    Response response =
        FirebasePerfOkHttpClient.execute(
            OkHttpClientHelper.getClientInstance(context)
                .newCall(new Request.Builder().url(url).build()));
    if (!response.isSuccessful()) {
      response.close();
      throw new IOException("HTTP Response: " + response.code());
    }
    BufferedSink sink = Okio.buffer(Okio.sink(file));
    sink.writeAll(response.body().source());
    sink.close();
  }

  public static String normalizeServiceUrlScheme(Context context, String serviceUrl) {
    if (StringTools.isEmpty(serviceUrl)) {
      throw new InvalidURLException(EMPTY_URL_ERROR_MESSAGE.toString(context), serviceUrl);
    }

    URI serviceUrlObj;
    try {
      serviceUrlObj = new URI(serviceUrl);
    } catch (URISyntaxException ex) {
      throw new InvalidURLException(BAD_URL_ERROR_MESSAGE.toString(context), serviceUrl);
    }

    String scheme = StringTools.stringOrEmpty(serviceUrlObj.getScheme()).toLowerCase(Locale.ROOT);

    // The scheme was lower-cased with Locale.ROOT, so "HTTP" passes here as well.
    if (!"https".equals(scheme) && !"http".equals(scheme) && !"".equals(scheme)) {
      throw new InvalidURLException(BAD_URL_ERROR_MESSAGE.toString(context), serviceUrl);
    }

    URI normalizedServiceUrlObj;
    try {
      normalizedServiceUrlObj =
          new URI(
              "https",
              StringTools.ensurePrefix(serviceUrlObj.getSchemeSpecificPart(), "//"),
              serviceUrlObj.getFragment());
    } catch (URISyntaxException ex) {
      throw new AssertionError(
          String.format(
              Locale.ROOT,
              "Http.normalizeServiceUrlScheme: [[ normalizedServiceUrlObj = new URI([...]); ]] must never throw URISyntaxException. \"serviceUrl\" argument: \"%1$s\".",
              serviceUrl));
    }

    return normalizedServiceUrlObj.toString();
  }

  private static String normalizeServiceUrlSchemePath(Context context, String serviceUrl) {
    String normalizedServiceUrl = normalizeServiceUrlScheme(context, serviceUrl);
    HttpUrl normalizedServiceUrlObj = HttpUrl.parse(normalizedServiceUrl);

    if (normalizedServiceUrlObj == null
        || StringTools.isEmpty(normalizedServiceUrlObj.host())
        || !StringTools.isEmpty(normalizedServiceUrlObj.query())
        || !StringTools.isEmpty(normalizedServiceUrlObj.fragment())) {
      throw new InvalidURLException(BAD_URL_ERROR_MESSAGE.toString(context), normalizedServiceUrl);
    }

    String path = StringTools.stringOrEmpty(normalizedServiceUrlObj.encodedPath());

    if ("/".equals(path) || "".equals(path)) {
      normalizedServiceUrlObj = normalizedServiceUrlObj.resolve("JCService/JCService.aspx");
    }

    if (normalizedServiceUrlObj == null) {
      throw new AssertionError(
          String.format(
              Locale.ROOT,
              "Http.normalizeServiceUrlSchemePath: (normalizedUrlObj == null) must be false. \"serviceUrl\" argument: \"%1$s\".",
              normalizedServiceUrl));
    }

    return normalizedServiceUrlObj.toString();
  }

  /**
   * Returns null for a URL that setServiceUrl would accept, otherwise the localised reason; other
   * exception types are not caught.
   */
  public static String getServiceUrlValidationMessage(Context context, String serviceUrl) {
    try {
      Http.normalizeServiceUrlSchemePath(context, serviceUrl);

      return null;
    } catch (InvalidURLException ex) {
      return ex.getMessage();
    }
  }

  /**
   * Unlike setServiceUrl, this only fixes the scheme: the path is taken as given and no default
   * endpoint or query check is applied.
   */
  public void setRedirectUrl(String url) {
    _serviceUrl = Http.normalizeServiceUrlScheme(_context, url);
  }

  private Request buildRequest(XmlRequest request, HttpUrl serviceUrl) throws IOException {
    Request.Builder builder = new Request.Builder();

    builder.url(serviceUrl);
    builder.header(
        USER_AGENT_HEADER,
        Tools.addMibetroHttpHeaderValueEscaping(getUserAgentHeaderValue()));

    // The binary body is four back-to-back sections: the encoded XML length, the binary length,
    // the UTF-8 XML bytes and then the raw binary, which is the same layout parseHttpResponse
    // reads back.
    if (request.hasBinary()) {
      byte[] xmlBytes = request.getXml().getBytes(UTF8_CHARSET);
      byte[] binary = request.getBinary();
      byte[] xmlLen = JCServiceTools.convertIntToByte(xmlBytes.length);
      byte[] binLen = JCServiceTools.convertIntToByte(binary.length);

      int newLength = xmlLen.length + binLen.length + xmlBytes.length + binary.length;
      byte[] body = new byte[newLength];
      System.arraycopy(xmlLen, 0, body, 0, xmlLen.length);
      System.arraycopy(binLen, 0, body, xmlLen.length, binLen.length);
      System.arraycopy(xmlBytes, 0, body, xmlLen.length + binLen.length, xmlBytes.length);
      System.arraycopy(
          binary, 0, body, xmlLen.length + binLen.length + xmlBytes.length, binary.length);
      builder.post(RequestBody.create(MediaType.parse(BINARY_MIME_TYPE), body));
      // The header is set explicitly as well as the body's media type, so the server sees exactly
      // the plain MIME string.
      builder.header(CONTENT_TYPE_HEADER, BINARY_MIME_TYPE);
    } else {
      builder.post(
          RequestBody.create(MediaType.parse(XML_MIME_TYPE), request.getXml().getBytes("utf-8")));
      builder.header(CONTENT_TYPE_HEADER, XML_MIME_TYPE);
    }
    return builder.build();
  }

  private String getUserAgentHeaderValue() {
    return "Android Mobile Client; " + Tools.getDeviceInfoForServerLog(_context);
  }

  /**
   * Only 200 is accepted, so other 2xx codes also throw. The listed client and server errors count
   * as connectivity problems, and every other code becomes a service error.
   */
  private void checkHttpResponseCode(Response response)
      throws OfflineException, JCServiceException {
    int respCode = response.code();
    Timber.d("RESPONSE CODE: %s", respCode);
    final String message = "HTTP Response: " + respCode;
    switch (respCode) {
      case 200:
        break;
      case 400:
      case 403:
      case 500:
      case 502:
      case 503:
      case 504:
        throw new OfflineException(message);
      default:
        {
          throw new JCServiceException(message);
        }
    }
  }

  /**
   * Decodes the body by Content-Type. The finally block closes the response body on every path,
   * including all the exceptions thrown inside.
   */
  private ServerResponseWrapper parseHttpResponse(Response response)
      throws OfflineException, IOException {
    String contentType = response.header(CONTENT_TYPE_HEADER);
    ServerResponseWrapper responseWrapper;
    byte[] binaryPart = null;
    final ResponseBody responseBody = response.body();
    if (responseBody == null) {
      Timber.d("body is null");
      throw new OfflineException();
    }
    try {
      InputStream responseContent = responseBody.byteStream();
      if (responseContent == null) {
        Timber.d("responseContent is null");
        throw new OfflineException();
      }
      String xml;

      // Binary replies begin with two 4-byte lengths (XML, then binary). When the total length is
      // known (contentLength is not negative), both must fit in the 8 bytes less than it. For
      // example, with contentLength 108, XML 60 and binary 40, the sum 100 equals 108 - 8 and
      // passes.
      if (contentType.startsWith(BINARY_MIME_TYPE)) {
        long contentLength = responseBody.contentLength();
        int xmlLength = JCServiceTools.convertByteToInt(Tools.readFromStream(responseContent, 4));
        if (xmlLength <= 0 || (contentLength >= 0 && xmlLength > contentLength - 8)) {
          throw new JCServiceException(
              LS.fromResId(R.string.MOBILE_ERROR_COMMUNICATOR_CONNECTION_FAILED).toString(_context));
        }
        int binLength = JCServiceTools.convertByteToInt(Tools.readFromStream(responseContent, 4));
        if (binLength < 0
            || (contentLength >= 0 && (long) xmlLength + binLength > contentLength - 8)) {
          throw new JCServiceException(
              LS.fromResId(R.string.MOBILE_ERROR_COMMUNICATOR_CONNECTION_FAILED).toString(_context));
        }
        Timber.d("BINARY/XML LENGTH: " + binLength + "/" + xmlLength);

        byte[] xmlBytes = Tools.readFromStream(responseContent, xmlLength);
        xml = new String(xmlBytes, UTF8_CHARSET);

        if (binLength > 0) {
          binaryPart = Tools.readFromStream(responseContent, binLength);
        }
      } else if (contentType.startsWith(XML_MIME_TYPE)) {
        byte[] bytes = Tools.readAllFromStream(responseContent);
        xml = new String(bytes, UTF8_CHARSET);
      } else {
        Timber.e("Unexpected response content-type '" + contentType + "'");
        Map<String, List<String>> headersMap = response.headers().toMultimap();
        Timber.i("headers (" + headersMap.size() + "):");
        for (Map.Entry<String, List<String>> entry : headersMap.entrySet()) {
          List<String> headers = entry.getValue();
          for (String headerValue : headers) {
            Timber.i("'%s' - '%s'", entry.getKey(), headerValue);
          }
        }
        if (contentType.contains("text")) {
          byte[] bytes = Tools.readAllFromStream(responseContent);
          String responseText = new String(bytes, UTF8_CHARSET);
          Timber.i("Response:\n" + responseText + "\n\nEnd of response.");
        }
        throw new OfflineException(SUPPOSEDLY_BAD_WIFI_MESSAGE.toString(_context));
      }
      try {
        Timber.i("response: '" + xml + "'");
      } catch (OutOfMemoryError ex) {
        Timber.i("response: '" + StringTools.truncateString(xml, 1250, true) + "'");
      }
      try {
        XmlResponseElement root = XmlResponseElement.createFromString(xml);
        responseWrapper = new ServerResponseWrapper(root, binaryPart);
      } catch (XmlResponseElement.XmlResponseParseException ex) {
        Timber.e(ex, "Failed to parse XML from server response.");
        throw new OfflineException(LS.fromResId(R.string.INVALID_XML_IN_RESPONSE_ERROR).toString(_context));
      }
    } finally {
      Timber.d("Releasing resources");
      Tools.closeSafe(responseBody);
    }
    return responseWrapper;
  }

  public ServerResponseWrapper sendRequest(XmlRequest request)
          throws OfflineException, JCServiceException {
    Log.logMemory("sendRequest ");
    Log.logBattery(_context);

    Timber.d("request: %s", request.getXmlForLogging());

    // The inner catch already turns any IOException from execute into OfflineException. The outer
    // catches therefore map errors from building the request and reading the body: lookup, socket
    // and interrupted I/O failures count as offline, and any other IOException becomes a
    // JCServiceException. The subclasses must stay before IOException.
    try {
      HttpUrl url = getServiceUrl();
      Timber.d("url: %s", url);
      Request okHttpRequest = buildRequest(request, url);
      Response response;
      try {
        response = FirebasePerfOkHttpClient.execute(_httpClient.newCall(okHttpRequest));
      } catch (IOException ex) {
        throw new OfflineException(ex);
      }
      checkHttpResponseCode(response);
      return parseHttpResponse(response);
    } catch (UnknownHostException ex) {
      throw new OfflineException(ex);
    } catch (SocketException ex) {
      throw new OfflineException(ex);
    } catch (InterruptedIOException ex) {
      throw new OfflineException(ex);
    } catch (IOException ex) {
      throw new JCServiceException(ex);
    }
  }

  /**
   * Returns null when no URL has been set or the stored string does not parse.
   */
  private HttpUrl getServiceUrl() {
    return HttpUrl.parse(_serviceUrl);
  }

  /**
   * An empty argument is ignored and the previous URL is kept. An invalid one throws
   * InvalidURLException, and the log line is written only when the normalised value actually
   * changes.
   */
  public void setServiceUrl(String serviceUrl) {
    if (StringTools.isEmpty(serviceUrl)) return;
    String normalizedServiceUrl = normalizeServiceUrlSchemePath(_context, serviceUrl);
    if (!normalizedServiceUrl.equals(_serviceUrl)) {
      _serviceUrl = normalizedServiceUrl;
      Timber.d("_serviceUrl has been updated: %s", normalizedServiceUrl);
    }
  }

  public String resolveRelativeUrl(String relativeUrl) {
    HttpUrl url = getServiceUrl().resolve(relativeUrl);
    if (url == null)
      throw new IllegalArgumentException(
          String.format(
              Locale.ROOT,
              "Failed to resolve the \"relativeUrl\" argument as URL relative to current \"_serviceUrl\" property. \"relativeUrl\" argument: \"%1$s\"; \"_serviceUrl\" property: \"%2$s\".",
              relativeUrl,
              _serviceUrl));

    return url.toString();
  }

  /**
   * Clears both the OkHttp cookie jar and the WebView cookie store; flush makes the removal
   * persistent.
   */
  public void clearCookies() {
    OkHttpClientHelper.getCookieJarInstance(_context).removeAllCookies();
    CookieManager.getInstance().removeAllCookies(null);
    CookieManager.getInstance().flush();
  }

  public void onSaveState(ApplicationState applicationState) {
    applicationState.setServerUrl(_serviceUrl);
  }

  public void onRestoreState(ApplicationState applicationState) {
    // The restored value is stored without renormalisation, so it is trusted to be what
    // onSaveState wrote.
    _serviceUrl = applicationState.getServerUrl();
  }
}
