/*
 * Lazily builds one Retrofit-backed ApiService on the first getInstance call, pointed at
 * Constants.BASE_URL_HOST, and returns that same cached object on every later call.
 */
package com.example.voicechanger.retrofit

import com.example.voicechanger.ads.Constants
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    companion object {
        private var instance: ApiService? = null

        fun getInstance() : ApiService {
            if (instance == null){
                // Lenient Gson accepts slightly malformed JSON from the server instead of failing
                // the parse.
                val gson = GsonBuilder().
                setLenient().
                create()
                instance = Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL_HOST)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService::class.java)
            }
            return instance!!
        }
    }
}
