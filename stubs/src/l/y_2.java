// Stand-in for the renamed OkHttp Request (the obfuscated HTTP client BaseDownloadExecutor calls):
// hands on to the served okhttp3.Request.
package l;

import okhttp3.Request;

public class y_2 {

    final Request request;

    y_2(Request request) {
        this.request = request;
    }

    /**
     * Request.Builder: i = url, c = GET, b = build.
     */
    public static class a_2 {

        private final Request.Builder builder = new Request.Builder();

        public a_2 i(String url) {
            builder.url(url);
            return this;
        }

        public a_2 c() {
            builder.get();
            return this;
        }

        public y_2 b() {
            return new y_2(builder.build());
        }
    }
}
