package br.com.lannevio.selecionaarquivo

import android.content.Context
import android.os.Handler
import android.os.Looper

import br.com.lannevio.util.LogHelper

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.ObjectMetadata

import java.io.ByteArrayInputStream
import java.util.UUID

/**
 * Uploads a file to the S3 bucket of the config, with credentials of its Cognito identity pool, and
 * tells the callback on the main thread.
 */
class UploadHelper(
        private val context: Context,
        private val config: SendArquivoConfig,
        private val callback: UploadHelperCallback
) {

    companion object {
        /**
         * What the screen that uploads does when the user leaves it after an error.
         */
        @JvmStatic
        var uploadDialogMethods: IUploadDialogMethods? = null
    }

    interface IUploadDialogMethods {
        fun dothis()
    }

    interface UploadHelperCallback {
        fun onErrorData()
        fun initData(success: Boolean)
        fun onErrorDataNegative()
    }

    /**
     * Sends the bytes as a JPEG and records it in the config's arquivosIniciais; with no bytes,
     * onErrorDataNegative.
     */
    fun upload(bytes: ByteArray?) {
        if (bytes == null || bytes.isEmpty()) {
            callback.onErrorDataNegative()
            return
        }
        val handler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val credentials = CognitoCachingCredentialsProvider(context, config.identityPoolId, Regions.US_EAST_1)
                val s3 = AmazonS3Client(credentials, Region.getRegion(Regions.US_EAST_1))
                val chave = "${config.pasta}/${UUID.randomUUID()}.jpg"
                val metadata = ObjectMetadata().apply {
                    contentLength = bytes.size.toLong()
                    contentType = "image/jpeg"
                }
                s3.putObject(config.bucketName, chave, ByteArrayInputStream(bytes), metadata)
                handler.post {
                    config.arquivosIniciais.add(ArquivoTO(chave))
                    callback.initData(true)
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                handler.post { callback.onErrorData() }
            }
        }.start()
    }
}
