/*
 * Wraps one BilledInfoModel and an unbilled-info string.
 */
package com.lorsano.myemtel.model;

public class BilledInfo {
    /**
     * The fields keep upper-case names, and the setters assign them without this because their
     * parameters are lower-case.
     */
    private BilledInfoModel BilledInfo;

    private String UnbilledInfo;

    public BilledInfoModel getBilledInfo() {
        return BilledInfo;
    }

    public void setBilledInfo(BilledInfoModel billedInfo) {
        BilledInfo = billedInfo;
    }

    public String getUnbilledInfo() {
        return UnbilledInfo;
    }

    public void setUnbilledInfo(String unbilledInfo) {
        UnbilledInfo = unbilledInfo;
    }
}
