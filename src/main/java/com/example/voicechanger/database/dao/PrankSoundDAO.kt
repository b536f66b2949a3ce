/*
 * Room's blocking (non-suspend) access to the prank_sound table: read all rows or one by id,
 * insert, update, delete one row, or clear every row.
 */
package com.example.voicechanger.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.example.voicechanger.database.model.PrankSound

@Dao
interface PrankSoundDAO {
    @Query("SELECT * FROM prank_sound")
    fun getAll(): MutableList<PrankSound>

    /**
     * SQLite table names ignore case, so PRANK_SOUND names the same table as prank_sound.
     */
    @Query("SELECT * FROM PRANK_SOUND WHERE id = :id")
    fun getPrankSoundByID(id : Int): PrankSound

    @Insert
    fun insert(prankSound: PrankSound)

    @Insert
    fun insertAll(prankSounds: MutableList<PrankSound>)

    @Delete
    fun delete(prankSound: PrankSound)


    @Update
    fun update(prankSound: PrankSound)

    @Query("DELETE FROM prank_sound")
    fun deleteAll()

}
