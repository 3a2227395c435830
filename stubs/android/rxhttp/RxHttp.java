/*
 * Stand-in for rxhttp.RxHttp, the request builder of the RxHttp library (generated into the
 * package "rxhttp", RxJava3 flavour), which no registry here serves. Only the members the app
 * calls: get / postForm / deleteForm, add, addHeader, addPart, upload, asString, and for the
 * app's Application setDomain, setOnParamAssembly and getHeader. The requests are real HTTP
 * through OkHttp, run on Schedulers.io().
 */
package rxhttp;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RxHttp {

    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded; charset=utf-8");

    private static volatile String domain = "";
    private static volatile java.util.function.Consumer<RxHttp> onParamAssembly;

    private final String method;
    private final String path;
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();
    private Scheduler uploadScheduler;
    private Consumer<Integer> uploadProgress;

    private RxHttp(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** Base URL put before every path that is not a full URL. */
    public static void setDomain(String baseUrl) {
        domain = baseUrl;
    }

    /** Runs on every request just before it is sent (on the request's thread). */
    public static void setOnParamAssembly(java.util.function.Consumer<RxHttp> hook) {
        onParamAssembly = hook;
    }

    /** GET, params in the query string. */
    public static RxHttp get(String path) {
        return new RxHttp("GET", path);
    }

    /** POST, params as an application/x-www-form-urlencoded body, or multipart once a part is added. */
    public static RxHttp postForm(String path) {
        return new RxHttp("POST", path);
    }

    /** DELETE with a form body. */
    public static RxHttp deleteForm(String path) {
        return new RxHttp("DELETE", path);
    }

    /** A null value is sent as a bare key. */
    public RxHttp add(String key, Object value) {
        params.add(new String[]{key, value == null ? null : String.valueOf(value)});
        return this;
    }

    public RxHttp addHeader(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    /** First value of the header, or null. */
    public String getHeader(String name) {
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return null;
    }

    /** The file behind the Uri (content:// or file://) as a multipart file part. */
    public RxHttp addPart(Context context, String name, Uri uri) {
        parts.add(new Part(context.getApplicationContext(), name, uri));
        return this;
    }

    /** Upload progress in percent, and the request's result as well, arrive on this scheduler. */
    public RxHttp upload(Scheduler scheduler, Consumer<Integer> progress) {
        uploadScheduler = scheduler;
        uploadProgress = progress;
        return this;
    }

    /** The response body; a non-2xx status is an error. */
    public Observable<String> asString() {
        Observable<String> observable = Observable.<String>create(emitter -> {
            try {
                java.util.function.Consumer<RxHttp> hook = onParamAssembly;
                if (hook != null) {
                    hook.accept(this);
                }
                Call call = client.newCall(buildRequest());
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx status fails here with a plain IOException that carries only
                        // the code and the URL, whereas RxHttp raises its own
                        // HttpStatusCodeException.
                        throw new IOException("HTTP " + response.code() + " " + response.request().url());
                    }
                    emitter.onNext(body);
                    emitter.onComplete();
                }
            } catch (Throwable t) {
                emitter.tryOnError(t);
            }
        }).subscribeOn(Schedulers.io());
        if (uploadScheduler != null) {
            observable = observable.observeOn(uploadScheduler);
        }
        return observable;
    }

    private Request buildRequest() throws IOException {
        String url = path.startsWith("http://") || path.startsWith("https://") ? path : join(domain, path);
        Request.Builder builder = new Request.Builder();
        if (method.equals("GET")) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (String[] param : params) {
                urlBuilder.addQueryParameter(param[0], param[1]);
            }
            builder.url(urlBuilder.build()).get();
        } else {
            builder.url(url).method(method, parts.isEmpty() ? formBody() : multipartBody());
        }
        for (String[] header : headers) {
            builder.addHeader(header[0], header[1]);
        }
        return builder.build();
    }

    private static String join(String base, String path) {
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.isEmpty() && !base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    private RequestBody formBody() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (String[] param : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param[0], "UTF-8"));
            if (param[1] != null) {
                form.append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
        }
        return RequestBody.create(form.toString(), FORM);
    }

    private RequestBody multipartBody() throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] param : params) {
            builder.addFormDataPart(param[0], param[1] == null ? "" : param[1]);
        }
        for (Part part : parts) {
            part.addTo(builder);
        }
        RequestBody body = builder.build();
        return uploadProgress == null ? body : new ProgressBody(body, uploadScheduler, uploadProgress);
    }

    private static final class Part {
        final Context context;
        final String name;
        final Uri uri;

        Part(Context context, String name, Uri uri) {
            this.context = context;
            this.name = name;
            this.uri = uri;
        }

        void addTo(MultipartBody.Builder builder) throws IOException {
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                builder.addFormDataPart(name, file.getName(), RequestBody.create(file, typeOf(null, file.getName())));
            } else {
                byte[] bytes;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bytes = Okio.buffer(Okio.source(in)).readByteArray();
                }
                String fileName = uri.getLastPathSegment();
                String type = context.getContentResolver().getType(uri);
                builder.addFormDataPart(name, fileName, RequestBody.create(bytes, typeOf(type, fileName)));
            }
        }

        private static MediaType typeOf(String type, String fileName) {
            if (type == null) {
                type = URLConnection.guessContentTypeFromName(fileName);
            }
            return MediaType.get(type == null ? "application/octet-stream" : type);
        }
    }

    /** Reports the share of the body written so far, in percent, on the given scheduler. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final Scheduler scheduler;
        private final Consumer<Integer> progress;

        ProgressBody(RequestBody body, Scheduler scheduler, Consumer<Integer> progress) {
            this.body = body;
            this.scheduler = scheduler;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        scheduler.scheduleDirect(() -> {
                            try {
                                progress.accept(percent);
                            } catch (Throwable ignored) {
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
