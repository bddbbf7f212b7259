/*
 * Reuses the near-me list with a query for POI items and rows without the distance. Because filter
 * never returns null here, the list loads even with no location fix.
 */
package com.welvoza.iiyh.banyuwangi;

import com.welvoza.iiyh.items.ContentItem;

/** The channel's places (items of type POI) by title; a tap opens the place. */
public class MainDirectoryScreen extends NearMeScreen {
    @Override
    protected String filter() {
        return "&type=POI";
    }

    @Override
    protected String row(ContentItem item) {
        return item.getTitle();
    }
}
