/*
 * Declares the Retrofit GET endpoint at path linkJson, parsed into an array of PrankSoundSever
 * records.
 */
package com.example.voicechanger.retrofit

import com.example.voicechanger.database.model.PrankSoundSever
import com.example.voicechanger.database.model.linkJson
import retrofit2.Call
import retrofit2.http.GET

interface ApiService {
    @GET(linkJson)
    fun getPrankSound() : Call<Array<PrankSoundSever>>
}
