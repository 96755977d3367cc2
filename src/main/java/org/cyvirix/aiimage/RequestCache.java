package org.cyvirix.aiimage;

import java.io.Serializable;
import java.util.Date;

/** An accepted request, kept on disk so the same picture isn't uploaded again within the hour. */
public class RequestCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String reqId;
    private final String reqType;
    private final String reqFile;
    private final Date reqDate = new Date();

    public RequestCache(String reqId, String reqType, String reqFile) {
        this.reqId = reqId;
        this.reqType = reqType;
        this.reqFile = reqFile;
    }

    public String getReqId() {
        return reqId;
    }

    public Date getReqDate() {
        return reqDate;
    }
}
