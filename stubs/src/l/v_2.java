// Stand-in for the renamed OkHttpClient (the obfuscated HTTP client BaseDownloadExecutor calls):
// hands on to the served okhttp3.OkHttpClient.
package l;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class v_2 {

    private final OkHttpClient client;

    v_2(OkHttpClient client) {
        this.client = client;
    }

    /**
     * newCall
     */
    public x_2 q(y_2 request) {
        return new x_2(client.newCall(request.request));
    }

    /**
     * OkHttpClient.Builder: c = connect, f = read, h = write timeout, a = build.
     */
    public static class b_2 {

        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public b_2 c(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public b_2 f(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public b_2 h(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public v_2 a() {
            return new v_2(builder.build());
        }
    }
}
