// Stand-in for the renamed OkHttp Call (the obfuscated HTTP client BaseDownloadExecutor calls):
// hands on to the served okhttp3.Call.
package l;

import java.io.IOException;

import okhttp3.Call;

public class x_2 {

    private final Call call;

    x_2(Call call) {
        this.call = call;
    }

    /**
     * execute
     */
    public a0 H() throws IOException {
        return new a0(call.execute());
    }
}
