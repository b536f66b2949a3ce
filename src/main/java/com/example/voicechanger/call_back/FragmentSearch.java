/*
 * Callback that delivers a search request carrying a single path string.
 */
package com.example.voicechanger.call_back;

public interface FragmentSearch {
    void onSearch(String path);
}
