package com.example.voicechanger.util

/**
 * The app's folders, made by GetFileConvert on each read.
 */
object FileDirectory {
    /**
     * Every read builds a new GetFileConvert; store the value when it is read often.
     */
    val folderRecordAndText get() = GetFileConvert().folderRecordAndText
    val folderStudio get() = GetFileConvert().folderStudio
    val folderVideo get() = GetFileConvert().folderVideo
    val folderVideoConvert get() = GetFileConvert().folderVideoConvert
}
