package httpdns;

import android.content.Context;

/**
 * Stand-in for the HTTPDNS SDK's service, which is not served: it keeps the auth time it is given.
 */
public class HttpDnsService {

    public final Context context;
    private volatile long authCurrentTime;

    public HttpDnsService(Context context) {
        this.context = context;
    }

    public void setAuthCurrentTime(long time) {
        authCurrentTime = time;
    }

    public long getAuthCurrentTime() {
        return authCurrentTime;
    }
}
