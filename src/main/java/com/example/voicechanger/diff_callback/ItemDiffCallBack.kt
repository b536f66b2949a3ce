/*
 * Lets DiffUtil work out RecyclerView updates between two Media lists. The path decides whether
 * two rows are the same item, and the title, duration and lengthFormat decide whether a matched
 * row must be rebound.
 */
package com.example.voicechanger.diff_callback

import androidx.recyclerview.widget.DiffUtil
import com.example.voicechanger.database.model.Media

/**
 * Compares two media lists: an item is the same file when its path is the same.
 */
class ItemDiffCallBack(
    private val oldList: List<Media>,
    private val newList: List<Media>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].path == newList[newItemPosition].path
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // A renamed file with an unchanged path counts as the same item with changed content, so
        // its row updates in place.
        return oldItem.title == newItem.title && oldItem.duration == newItem.duration &&
                oldItem.lengthFormat == newItem.lengthFormat
    }
}
