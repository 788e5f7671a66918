/*
 * Pairs a Header with an Api in package-private fields.
 */
package com.store.trolley.Data;

public class Header_Api {
    Header header;
    Api api;
}
