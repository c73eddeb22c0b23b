package httpdns;

/**
 * Stand-in for the HTTPDNS SDK's service, which is not served: it keeps the auth time it is given.
 */
public class HttpDnsService {

    private volatile long authCurrentTime;

    public void setAuthCurrentTime(long time) {
        authCurrentTime = time;
    }

    public long getAuthCurrentTime() {
        return authCurrentTime;
    }
}
