/*
 * A mutable holder for a content-list response. The status and paging numbers are set field by
 * field. addContent appends to a single list that getContents returns directly, so callers share
 * and can change that same list.
 */
package com.welvoza.iiyh.items;

import java.util.ArrayList;

/** One page of the portal's content list, with the rows of every page loaded so far. */
public class IIYHContent {
    private int responseCode, totalPage, page, limit, total;
    private String responseMessage;
    /**
     * Only the reference is final; nothing here clears the rows, so they pile up across pages.
     */
    private final ArrayList<ContentItem> contents = new ArrayList<>();

    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public String getResponseMessage() { return responseMessage; }
    public void setResponseMessage(String responseMessage) { this.responseMessage = responseMessage; }
    public int getTotalPage() { return totalPage; }
    public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public void setLimit(int limit) { this.limit = limit; }
    public void setTotal(int total) { this.total = total; }
    public void addContent(ContentItem item) { contents.add(item); }
    public ArrayList<ContentItem> getContents() { return contents; }
}
