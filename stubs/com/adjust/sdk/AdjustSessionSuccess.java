// Stand-in for the attribution service's session success report.
package com.adjust.sdk;

public class AdjustSessionSuccess {
    public String message;
    public String adid;
    public String timestamp;
}
