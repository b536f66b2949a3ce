/*
 * Room database with a single table of prank sounds, reached through one lazily built shared
 * instance.
 */
package com.example.voicechanger.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.voicechanger.database.dao.PrankSoundDAO
import com.example.voicechanger.database.model.PrankSound

@Database(entities = [PrankSound::class], version = 2, exportSchema = false)
abstract class PrankSoundDatabase : RoomDatabase() {

    abstract fun soundDao(): PrankSoundDAO

    companion object {
        @Volatile
        private var INSTANCE: PrankSoundDatabase? = null
        fun getInstance(context: Context): PrankSoundDatabase {
            // Uses double-checked locking: the volatile field is read without a lock, then read
            // again inside synchronized, so two threads racing on first use still build only one
            // database. Queries are allowed on the main thread, and a version change drops and
            // recreates the tables instead of migrating, which loses stored rows.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context,
                    PrankSoundDatabase::class.java,
                    "PRANK_SOUND_DATABASE",
                ).allowMainThreadQueries().fallbackToDestructiveMigration().build()
                INSTANCE = instance
                instance
            }
        }
    }
}
