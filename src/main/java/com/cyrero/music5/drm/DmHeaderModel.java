/*
 * Mutable holder for one parsed DM file header: the rights values (content id, start and end date,
 * count, interval), the part delimiter, the raw header XML, and the content and encoding types.
 * Getters exist only for cid and encodingType. Each field keeps its Java default until its setter
 * runs: null for strings, 0 for count and false for valid, so a reader must allow for values the
 * header lacked.
 */
package com.cyrero.music5.drm;

/**
 * Header of a DM file as DRMHelper parses it: the rights XML values and the MIME-style headers.
 */
public class DmHeaderModel {

    private String cid;
    private String startDate;
    private String endDate;
    /**
     * Stays 0 when the parser never sets it, which cannot be told apart from an explicit count of
     * zero.
     */
    private int count;
    private String interval;
    private String delimiter;
    private String wholeHeaderXml;
    private String contentType;
    private String encodingType;
    /**
     * False on a new model; only setValid changes it.
     */
    private boolean valid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setWholeHeaderXml(String wholeHeaderXml) {
        this.wholeHeaderXml = wholeHeaderXml;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
