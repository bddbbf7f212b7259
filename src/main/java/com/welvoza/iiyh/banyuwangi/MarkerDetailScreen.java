/*
 * Behaves exactly like HTMLDetailScreen and adds only its own activity name.
 */
package com.welvoza.iiyh.banyuwangi;

public class MarkerDetailScreen extends HTMLDetailScreen {
}
