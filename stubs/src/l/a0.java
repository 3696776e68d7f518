// Stand-in for the renamed OkHttp Response (the obfuscated HTTP client BaseDownloadExecutor calls):
// hands on to the served okhttp3.Response.
package l;

import okhttp3.Response;

public class a0 {

    private final Response response;

    a0(Response response) {
        this.response = response;
    }

    /**
     * header
     */
    public String C(String name) {
        return response.header(name);
    }

    /**
     * code
     */
    public int A() {
        return response.code();
    }

    /**
     * close
     */
    public void close() {
        response.close();
    }
}
