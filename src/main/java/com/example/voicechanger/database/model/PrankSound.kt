package com.example.voicechanger.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.voicechanger.R

/**
 * The Kotlin id is stored in column id; leaving it at 0 lets Room assign the next key on
 * insert.
 */
@Entity(tableName = "prank_sound")
data class PrankSound(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id : Int = 0,

    @ColumnInfo(name = "name")
    var name: String,

    @ColumnInfo(name = "pos_ls_prank_detail")
    var stringLsPrankDetail: String = "" ,

    @ColumnInfo(name = "background_res")
    var background : Int = R.drawable.bg_prank_1
)
