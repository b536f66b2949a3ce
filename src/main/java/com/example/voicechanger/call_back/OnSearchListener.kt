package com.example.voicechanger.call_back

/**
 * Passes the text typed in the search field.
 */
fun interface OnSearchListener {
    /**
     * As a fun interface, it can be implemented by a Kotlin lambda.
     */
    fun onSearch(name: String)
}
