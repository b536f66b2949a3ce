package com.example.voicechanger.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pre and post steps run on the scope's dispatcher; only doInBackground moves to
 * Dispatchers.Default.
 */
fun <R> CoroutineScope.executeAsyncTask(
    onPreExecute: () -> Unit, doInBackground: () -> R, onPostExecute: (R) -> Unit
) = launch {
    onPreExecute()
    val result = withContext(Dispatchers.Default) {
        doInBackground()
    }
    onPostExecute(result)
}
