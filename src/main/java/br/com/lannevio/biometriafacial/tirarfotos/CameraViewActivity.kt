/*
 * Runs a guided face capture: over a front camera preview it shows an instructions panel, walks
 * the user through a series of photos with short grow, shrink and fade animations, and moves a
 * progress bar forward by a fixed amount on each capture. onCreate loads the step texts, then
 * initViews wires the camera, the list of taken pictures and the buttons. The first tap on the
 * capture button hides the instructions through hideAnimatedView. Each later tap captures an image
 * and passes its bytes to animateStepGetPicture, whose end listener receives them together with
 * the progress bounds. animateSendPictures crossfades to the summary screen and calls
 * sendBiometria, whose reply either marks every summary item finished or offers a retry. The
 * fields mPassoFoto, mMsgStart and mFinishPicturesModel carry the state between these steps, and
 * both back and up go through cancelRegister.
 */
package br.com.lannevio.biometriafacial.tirarfotos

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.biometriafacial.finalizafotos.AdapterFinalizaFotos
import br.com.lannevio.biometriafacial.finalizafotos.FinalizaFotosModel
import br.com.lannevio.dashboard.DashboardActivity
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.selecionaarquivo.ArquivoTO
import br.com.lannevio.selecionaarquivo.SendArquivoConfig
import br.com.lannevio.selecionaarquivo.UploadHelper
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS

import com.camerakit.CameraKitView
import com.bradebex.mobile.R

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CameraViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts this screen from any activity with a plain explicit intent, with no extras, so
         * all of its state begins from the field defaults below.
         */
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, CameraViewActivity::class.java))
        }
    }

    internal var countSendingImage: Int = 0
    internal var mAdapterFinalizaFotos: AdapterFinalizaFotos? = null
    private var mCameraKitView: CameraKitView? = null
    internal var mIsLastPicture: Boolean = false
    private var mIsUploading: Boolean = false
    private lateinit var mMessageFinished: String
    private lateinit var mMessages: Array<String>
    internal lateinit var mPassosFotos: Array<String>
    internal var sendArquivoConfig: SendArquivoConfig? = null
    /**
     * One-based step counter. hideAnimatedView shows it as the step number and then raises it from
     * 1 to 2. animateStepGetPicture reads it as the mMessages index mPassoFoto - 1, and the value
     * mPassosFotos.size + 1 selects mMessageFinished instead.
     */
    internal var mPassoFoto: Int = 1
    /**
     * True until the first instruction panel has been hidden; it decides which branch the capture
     * button's click listener takes.
     */
    private var mMsgStart: Boolean = true
    /**
     * Backs mAdapterFinalizaFotos. sendBiometria marks every entry finished once the upload is
     * queued, and cancelRegister treats an empty list as nothing to lose.
     */
    internal var mFinishPicturesModel = arrayListOf<FinalizaFotosModel>()
    /**
     * Read only by cancelRegister, together with mIsUploading, to choose between closing at once
     * and asking first.
     */
    private var mIsFirstStep: Boolean = true
    /**
     * Filled from the upload config in initConfig; sendBiometria sends the nomeEnviado of each of
     * its entries.
     */
    internal var list: ArrayList<ArquivoTO>? = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_view)
        // The three texts must be loaded before initViews, because the click handlers and
        // animations index these lateinit arrays, and reading them earlier throws.
        mPassosFotos = resources.getStringArray(R.array.section_messagens_passos_biometria)
        mMessages = resources.getStringArray(R.array.section_messages_info_passos_biometria)
        mMessageFinished = resources.getString(R.string.biometria_finaliza_passos)
        initConfig()
        initViews()
    }

    private fun initConfig() {

        // Registers a global callback that reopens the dashboard with FLAG_ACTIVITY_CLEAR_TOP, so
        // an existing dashboard instance comes to the front and the activities above it are
        // removed. The object holds a reference to this activity.
        UploadHelper.uploadDialogMethods = object : UploadHelper.IUploadDialogMethods {
            override fun dothis() {
                startActivity(
                    Intent(
                        this@CameraViewActivity, DashboardActivity::class.java
                    )
                        .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
                )
            }


        }
        sendArquivoConfig = SendArquivoConfig("br.com.lannevio.smilesaude").apply {
            identityPoolId = "YOUR_IDENTITY_POOL_ID"
            bucketName = "ms-temporario"
            arquivosIniciais = arrayListOf()
        }
        // list is read from arquivosIniciais right after that property is assigned, which ties
        // sendBiometria to the files kept in the upload config.
        list = sendArquivoConfig?.arquivosIniciais
    }

    private fun initViews() {
        configActionBar()
        mCameraKitView = findViewById(R.id.cameraView)
        val progressBar = findViewById<ProgressBar>(R.id.progress)
        // Runs on every layout pass. Half of the progress bar's width, set as the card's corner
        // radius, turns a square card into a circle sized to the bar, for example 200 px wide
        // gives a radius of 100.
        progressBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<CardView>(R.id.cardCamera)?.radius = (findViewById<ProgressBar>(R.id.progress).width / 2).toFloat()
            }
        })
        mAdapterFinalizaFotos = AdapterFinalizaFotos(mFinishPicturesModel)

        findViewById<RecyclerView>(R.id.rcvPictures)?.apply {
            setHasFixedSize(true)
            adapter = mAdapterFinalizaFotos
        }

        mCameraKitView?.apply {
            // câmera frontal
            facing = 1
        }

        // Success restores the instructions and the capture area and hides the access-denied
        // panel; failure does the reverse and leaves btnConcederAcesso as the way to ask again.
        mCameraKitView?.setPermissionsListener(object : CameraKitView.PermissionsListener {
            override fun onPermissionsSuccess() {
                mCameraKitView?.requestPermissions(this@CameraViewActivity)
                findViewById<TextView>(R.id.txtInfoFotoBiometria).text =
                        getString(R.string.biometria_siga_instrucoes)
                findViewById<ConstraintLayout>(R.id.constraintTakePicture).apply {
                    visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.llAcessoNegado)?.visibility = View.INVISIBLE
            }

            override fun onPermissionsFailure() {
                findViewById<TextView>(R.id.txtInfoFotoBiometria).text =
                        getString(R.string.biometria_title_acesso_negado)
                findViewById<ConstraintLayout>(R.id.constraintTakePicture).apply {
                    visibility = View.INVISIBLE
                }
                findViewById<LinearLayout>(R.id.llAcessoNegado)?.visibility = View.VISIBLE
            }

        })

        // Sizes the instructions panel to the card's measured width before the first tap, so the
        // hide animation starts from the full size.
        showInfoFotos()
        findViewById<TextView>(R.id.txtInfoFotoBiometria)?.apply {
            text = getString(R.string.biometria_siga_instrucoes)
            visibility = View.VISIBLE
        }

        findViewById<ImageButton>(R.id.btnTakePicture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The first tap only swaps the camera label for the icon and starts the hide
                // animation. mMsgStart turns false only when that animation ends, so the capture
                // path begins from the next tap after that.
                if (!mMsgStart) {
                    animateHideInfoPass()
                    showNextMessages(v)
                } else {
                    findViewById<TextView>(R.id.txtCamera)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.imgCamera)?.visibility = View.VISIBLE
                    showFirstMessage()
                }
            }
        })

        // Leaves for the dashboard and finishes this activity, so back from the dashboard does not
        // return to the camera.
        findViewById<LinearLayout>(R.id.btnConcluir).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent(
                        this@CameraViewActivity,
                        DashboardActivity::class.java
                    )
                        .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
                )
                finish()
            }
        })

        findViewById<Button>(R.id.btnConcederAcesso)?.setOnClickListener { mCameraKitView?.requestPermissions(this@CameraViewActivity) }

    }

    /**
     * The button is disabled and dimmed to 0.7 before the capture starts, so a further tap cannot
     * request another image while this one is in progress.
     */
    private fun showNextMessages(view: View) {
        view.isEnabled = false
        view.alpha = 0.7f
        mCameraKitView?.captureImage(object : CameraKitView.ImageCallback {
            override fun onImage(cameraKitView: CameraKitView, bytes: ByteArray?) {
                val progress = findViewById<ProgressBar>(R.id.progress)
                // Math.round(33.33) is 33, plus 1 gives 34. Three captures therefore move the bar
                // from 0 to 34, then 68, then 102, so the third one reaches at least 100.
                val valAnim = Math.round(100 / 3.0) + 1

                // The bytes may be null and are passed on unchanged, together with the bar's
                // current value and its target.
                animateStepGetPicture(bytes, progress.progress, progress.progress + valAnim.toInt())
            }
        })
    }

    /**
     * Fades the step text out over 250 ms before a capture; animateShowInfoPass is the matching
     * fade-in.
     */
    private fun animateHideInfoPass() {
        val animAlpha = ValueAnimator.ofFloat(1f, 0f)
        animAlpha.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                findViewById<TextView>(R.id.txtInfoPassoBiometria).alpha =
                        java.lang.Float.parseFloat(valueAnimator.animatedValue.toString())
            }
        })
        animAlpha.duration = 250
        animAlpha.start()
    }

    internal fun animateShowInfoPass() {
        val animAlpha = ValueAnimator.ofFloat(0f, 1f)
        animAlpha.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                findViewById<TextView>(R.id.txtInfoPassoBiometria).alpha =
                        java.lang.Float.parseFloat(valueAnimator.animatedValue.toString())
            }
        })
        animAlpha.duration = 250
        animAlpha.start()
    }

    /**
     * measuredWidth is read at tap time, after layout, so the shrink starts from the card's real
     * width.
     */
    private fun showFirstMessage() {
        findViewById<TextView>(R.id.txtInfoFotoBiometria)?.visibility = View.GONE
        val maxSize = findViewById<CardView>(R.id.cardCamera).measuredWidth
        findViewById<LinearLayout>(R.id.llIntrucoesBiometria)?.apply { hideAnimatedView(this, maxSize) }
    }

    /**
     * With isStart, the instructions panel grows from 0 to the card width and fades in; without
     * it, the panel shrinks and fades out. isToHide keeps the current caption instead of choosing
     * a new one.
     */
    internal fun animateStepGetPicture(bytes: ByteArray?,
                                      progress: Int,
                                      progressSum: Int,
                                      isStart: Boolean = true,
                                      isToHide: Boolean = false) {
        findViewById<TextView>(R.id.txtInfoFotoBiometria2).visibility = View.VISIBLE
        // Example with four step entries: mPassoFoto 2 shows mMessages[1], and mPassoFoto 5 gives
        // 4, equal to the size, so mMessageFinished is shown. Any other value must be a valid
        // mMessages index.
        if (!isToHide) findViewById<TextView>(R.id.txtInfoFotoBiometria2).text =
                if ((mPassoFoto - 1) != mPassosFotos.size) mMessages[mPassoFoto - 1]
                else mMessageFinished

        val maxSize = findViewById<CardView>(R.id.cardCamera).measuredWidth
        val valAnim = if (isStart) ValueAnimator.ofInt(0, maxSize)
        else ValueAnimator.ofInt(maxSize, 0)

        val animAlpha = if (isStart) ValueAnimator.ofFloat(0f, 1f)
        else ValueAnimator.ofFloat(1f, 0f)

        // Width and height are set to the same animated value, so the panel stays square while it
        // changes size.
        valAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val layoutParams = findViewById<LinearLayout>(R.id.llIntrucoesBiometria)?.layoutParams
                layoutParams?.width = Integer.parseInt(valueAnimator.animatedValue.toString())
                layoutParams?.height = Integer.parseInt(valueAnimator.animatedValue.toString())
                findViewById<LinearLayout>(R.id.llIntrucoesBiometria)?.layoutParams = layoutParams
            }
        })

        // Only onAnimationStart does anything here: it shows progressInfo as soon as the size
        // animation begins.
        valAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                findViewById<ProgressBar>(R.id.progressInfo).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })

        animAlpha.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val value = java.lang.Float.parseFloat(valueAnimator.animatedValue.toString())
                findViewById<LinearLayout>(R.id.llIntrucoesBiometria)?.alpha = value
                findViewById<TextView>(R.id.txtInfoFotoBiometria2)?.alpha = value
            }
        })

        // Only the alpha animator is started in this method. valAnim is handed, not yet started,
        // to AnimateStepGetPictureEndListener, together with the bytes, both progress values and
        // the direction.
        animAlpha.addListener(AnimateStepGetPictureEndListener(this,
                bytes,
                progress,
                progressSum,
                isStart,
                valAnim))

        valAnim.duration = 250
        animAlpha.duration = 250
        animAlpha.start()
    }

    /**
     * Moves the main progress bar from currentProgress to toProgress over 250 ms.
     * AnimateProgressListener is notified of the animation's lifecycle.
     */
    internal fun animateProgress(currentProgress: Int, toProgress: Int) {
        val anim = ValueAnimator.ofInt(currentProgress, toProgress)
        anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                findViewById<ProgressBar>(R.id.progress)?.progress =
                        Integer.parseInt(valueAnimator.animatedValue.toString())
            }
        })
        anim.addListener(AnimateProgressListener())
        anim.duration = 250
        anim.start()
    }

    private fun showInfoFotos() {
        val maxSize = findViewById<CardView>(R.id.cardCamera).measuredWidth

        val layoutParams = findViewById<LinearLayout>(R.id.llIntrucoesBiometria)?.layoutParams
        layoutParams?.width = maxSize
        layoutParams?.height = maxSize
        findViewById<LinearLayout>(R.id.llIntrucoesBiometria)?.layoutParams = layoutParams
        findViewById<LinearLayout>(R.id.llIntrucoesBiometria)?.visibility = View.VISIBLE
    }

    /**
     * Starting valAnim from onAnimationStart makes the shrink and the fade run side by side for
     * the same 250 ms, instead of one after the other.
     */
    internal fun hideAnimatedView(animatedView: View, size: Int) {
        val valAnim = ValueAnimator.ofInt(size, 0)
        valAnim.addUpdateListener(HideAnimatedViewSizeListener(animatedView))

        val animAlpha = ValueAnimator.ofFloat(1f, 0f)
        animAlpha.addUpdateListener(HideAnimatedViewAlphaListener(animatedView))

        animAlpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                valAnim.start()
            }

            override fun onAnimationEnd(animation: Animator) {
                // GONE, not just alpha 0, so the panel no longer takes layout space or receives
                // touches.
                animatedView.visibility = View.GONE

                // Runs once: it fills in step 1 with the first mPassosFotos text, moves mPassoFoto
                // to 2 and clears mMsgStart, which sends later taps to showNextMessages.
                if (mMsgStart) {
                    findViewById<TextView>(R.id.txtPassoBiometria)?.text = getString(R.string.biometria_passo_foto, mPassoFoto)
                    findViewById<TextView>(R.id.txtInfoPassoBiometria)?.text =
                            mPassosFotos[0]
                    mPassoFoto++
                    mMsgStart = false
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        valAnim.duration = 250
        animAlpha.duration = 250
        animAlpha.start()
    }

    /**
     * Builds a white, flat action bar with an empty title and a close icon tinted with the action
     * bar color as the up button, then colors the status bar.
     */
    private fun configActionBar() {
        val upArrow = AppCompatResources.getDrawable(this, R.drawable.close)
        supportActionBar?.apply {
            title = ""
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@CameraViewActivity, R.color.branco)))
            setDisplayHomeAsUpEnabled(true)
            elevation = 0f
        }
        supportActionBar?.apply {
            upArrow?.let {
                val wrapped = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrapped, ContextCompat.getColor(this@CameraViewActivity, R.color.action_bar_background_color))
                setHomeAsUpIndicator(upArrow)
            }
            changeStatusBarColor()
        }
    }

    private fun changeStatusBarColor() {
        // From API 23 on, the status bar becomes white and the light-status-bar flag makes its
        // icons dark so they stay visible. Older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Se a versão do Android for maior ou igual a Marshmallow
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.branco)
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 750 ms crossfade: the summary fades in while the capture area fades out, and the finish
     * spinner appears at the start.
     */
    internal fun animateSendPictures() {

        val showFinished = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 750
        }
        val hideTakePictures = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 750
        }

        showFinished.apply {
            addUpdateListener { findViewById<LinearLayoutCompat>(R.id.clFinishPictures).alpha = java.lang.Float.parseFloat(it.animatedValue.toString()) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    findViewById<ProgressBar>(R.id.progressFinishBiometria).visibility = View.VISIBLE
                    hideTakePictures.start()
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The request is sent only after the fade-in ends, so the summary is fully
                    // visible while the upload runs.
                    sendBiometria()
                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }
            })
        }

        hideTakePictures.apply {
            addUpdateListener { findViewById<ConstraintLayout>(R.id.clTakePictures).alpha = java.lang.Float.parseFloat(it.animatedValue.toString()) }
        }

        showFinished.start()

    }

    /**
     * Gathers the logged-in user and the client customization, sends each value as a text part
     * together with the file names, and handles the reply asynchronously on the Retrofit callback.
     */
    private fun sendBiometria() {

        val context = this@CameraViewActivity
        val grupoFamilia = GrupoFamiliaDAO(context).findLogado()
        val customizacaoCliente = CustomizacaoCliente(context)
        val loginTO = grupoFamilia.loginTO

        // Inside this initializer, list still refers to the field, because the local val is not in
        // scope until its declaration is complete.
        val list = arrayListOf<String>().apply {
            list?.forEach {
                add(it.nomeEnviado)
            }
        }

        val serviceBiometria = ServiceBiometria.getInstance(context)
        // createRequestBody takes a non-null String, so a null metA_LOGIN is sent as an empty
        // string.
        serviceBiometria.postBiometria(createRequestBody(loginTO.matri),
                createRequestBody(loginTO.matri),
                list,
                createRequestBody(customizacaoCliente.idOperadora),
                createRequestBody(customizacaoCliente.msHash),
                createRequestBody(loginTO.login),
                createRequestBody(loginTO.iD_SISTEMA_INTERNO),
                createRequestBody(loginTO.metA_LOGIN ?: ""))
                .enqueue(object : Callback<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>> {
                    override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>>,
                                            response: Response<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>>) {

                        // A missing body or missing data opens the retry dialog. An empty list, or
                        // a first entry whose envioEnfileirado is false, leaves the screen as it
                        // is.
                        response.body()?.data?.also { data ->
                            if (data.isNotEmpty()) {
                                // Only the first entry of the reply is checked. When it is queued,
                                // every summary item is marked finished, the whole list is redrawn
                                // and the finish button is shown.
                                if (data[0].envioEnfileirado) {
                                    mFinishPicturesModel.forEach { it.isFinished = true }
                                    mAdapterFinalizaFotos?.notifyDataSetChanged()
                                    showButtonFinish()
                                }
                            }
                        } ?: showRetryDialog()

                    }

                    // A network or parsing failure is logged and offered for retry, the same as a
                    // reply without data.
                    override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>>, t: Throwable) {
                        LogHelper.log(t)
                        showRetryDialog()
                    }
                })
    }

    /**
     * The first listener sends the request again; the second returns to the dashboard. Both
     * dismiss the dialog.
     */
    private fun showRetryDialog() {
        AlertAndroid.showRetryDialog(this@CameraViewActivity,
                DialogInterface.OnClickListener { dialog, which ->
                    sendBiometria()
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, which ->
                    startActivity(
                        Intent(
                            this@CameraViewActivity,
                            DashboardActivity::class.java
                        )
                            .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
                    )
                    dialog.dismiss()
                })
    }

    /**
     * Wraps a value as a text/plain body, the form Retrofit needs to send a plain string as a part
     * of the multipart request.
     */
    private fun createRequestBody(valor: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), valor)
    }

    /**
     * Makes llEnviaImagens visible and fades it in over 250 ms. When it starts, the sending text
     * and the spinner go away; when it ends, the up button is turned off and the close icon is
     * tinted transparent, so the finish button is the remaining exit.
     */
    private fun showButtonFinish() {
        findViewById<LinearLayoutCompat>(R.id.llEnviaImagens).visibility = View.VISIBLE

        val showButton = ValueAnimator.ofFloat(0f, 1f).apply { duration = 250 }
        val hideLoading = ValueAnimator.ofFloat(1f, 0f).apply { duration = 250 }

        showButton.apply {
            addUpdateListener { findViewById<LinearLayoutCompat>(R.id.llEnviaImagens).alpha = java.lang.Float.parseFloat(it.animatedValue.toString()) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator?) {
                    findViewById<TextView>(R.id.txtEnviandoImagens).visibility = View.INVISIBLE
                    findViewById<ProgressBar>(R.id.progressFinishBiometria).visibility = View.GONE
                }

                override fun onAnimationEnd(animator: Animator?) {
                    val upArrow = AppCompatResources.getDrawable(this@CameraViewActivity, R.drawable.close)
                    supportActionBar?.apply {
                        setDisplayHomeAsUpEnabled(false)
                        upArrow?.let {
                            val wrapped = DrawableCompat.wrap(it)
                            DrawableCompat.setTint(wrapped, ContextCompat.getColor(this@CameraViewActivity, android.R.color.transparent))
                            setHomeAsUpIndicator(upArrow)
                        }
                    }
                }

                override fun onAnimationCancel(animator: Animator?) {

                }

                override fun onAnimationRepeat(animator: Animator?) {

                }
            })
        }

        hideLoading.apply {
            addUpdateListener { findViewById<TextView>(R.id.txtEnviandoImagens).alpha = java.lang.Float.parseFloat(it.animatedValue.toString()) }
            addListener(ShowButtonFinishListener(showButton))
        }

        showButton.start()

    }

    /**
     * The 0.5 rounds to the nearest whole column: 1080 px at density 3 is 360 dp, (360 - 64) / 78
     * is 3.79, plus 0.5 gives 4.29, which truncates to 4.
     */
    private fun calculateNoOfColumns(context: Context, columnWidthDp: Float = 78f): Int {
        val displayMetrics = context.resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        return ((screenWidthDp - 64) / columnWidthDp + 0.5).toInt()
    }

    /**
     * Closes at once when no pictures are listed. Otherwise it asks first while the first step is
     * active or an upload is running, and closes without asking in any other case.
     */
    private fun cancelRegister() {
        if (mFinishPicturesModel.isNotEmpty()) {
            if (mIsFirstStep) {
                showCannotFinishProcess()
            } else {
                if (mIsUploading) {
                    showCannotFinishProcess()
                } else {
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Leaving dismisses the dialog and finishes this activity; continuing is handled by
     * ContinueCadastroClickListener.
     */
    private fun showCannotFinishProcess() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.biometria_cancelar_title))
                .setMessage(getString(R.string.biometria_cancelar_info))
                .setPositiveButton(getString(R.string.biometria_continuar_cadastro), ContinueCadastroClickListener)
                .setNegativeButton(getString(R.string.biometria_sair), DialogInterface.OnClickListener { dialogInterface, which ->
                    dialogInterface.dismiss()
                    finish()
                })
                .create()
                .show()
    }

    /**
     * Up and back both go through cancelRegister, and onBackPressed does not call super, so the
     * screen closes only through finish in cancelRegister or in its dialog.
     */
    override fun onSupportNavigateUp(): Boolean {
        cancelRegister()
        return false
    }

    override fun onBackPressed() {
        cancelRegister()
    }

    /**
     * Each lifecycle callback is passed on to CameraKitView after super, which lets the view open,
     * pause and release the camera along with the activity.
     */
    override fun onStart() {
        super.onStart()
        mCameraKitView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mCameraKitView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mCameraKitView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mCameraKitView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener and the view reference are dropped on destroy, so the view does not keep
        // this activity reachable, while a stopped screen can still start its camera again.
        mCameraKitView?.setPermissionsListener(null)
        mCameraKitView = null
    }

    /**
     * Passed on to the view so that the permission request it started reaches its result, which
     * leads to the success or failure callbacks set in initViews.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mCameraKitView?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
