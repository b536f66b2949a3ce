/*
 * Callback contract with a single no-argument refresh method for implementers.
 */
package com.example.voicechanger.call_back;

public interface FragmentRefresh {
    void refresh();
}
