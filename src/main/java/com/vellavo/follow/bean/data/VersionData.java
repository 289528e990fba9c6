/*
 * Describes an app version record: version, size, creation date, test flag, file URL and
 * description. Each is kept as a raw string, with no parsing here.
 */
package com.vellavo.follow.bean.data;

public class VersionData extends Data {
    private String version;
    private String size;
    private String createDate;
    /**
     * This is a String, not a boolean, so callers must compare its text themselves.
     */
    private String istest;
    private String fileurl;
    private String describe;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The size is also text; any unit or number format comes from whatever set it.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIstest() {
        return istest;
    }

    public void setIstest(String istest) {
        this.istest = istest;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

}
