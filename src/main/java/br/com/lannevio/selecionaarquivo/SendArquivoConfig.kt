package br.com.lannevio.selecionaarquivo

/**
 * Where the files go: the bucket and the Cognito identity pool whose credentials write to it; the
 * files are kept in the bucket under the folder of the app. arquivosIniciais lists those sent.
 */
class SendArquivoConfig(val pasta: String) {
    var identityPoolId: String? = null
    var bucketName: String? = null
    var arquivosIniciais: ArrayList<ArquivoTO> = arrayListOf()
}
