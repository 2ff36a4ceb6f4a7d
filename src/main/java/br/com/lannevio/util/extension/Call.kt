package br.com.lannevio.util.extension

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Enqueues the call: a successful answer with a body goes to onSuccess; an HTTP error, an answer
 * without body or a failed call goes to onFailure.
 */
fun <T> Call<T>.enqueue(onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) onSuccess(body) else onFailure(HttpException(response))
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onFailure(t)
        }
    })
}
