/*
 * Single-method hook that asks its implementer to fetch data.
 */
package com.store.trolley.CallBackServices;

public interface DataFetcher {
    void getData();
}
