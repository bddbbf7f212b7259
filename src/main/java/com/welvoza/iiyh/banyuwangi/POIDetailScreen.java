/*
 * A subclass of HTMLDetailScreen that adds and overrides nothing.
 */
package com.welvoza.iiyh.banyuwangi;

public class POIDetailScreen extends HTMLDetailScreen {
}
