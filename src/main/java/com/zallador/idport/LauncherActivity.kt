/*
 * Runs the launch screen: it decides whether to close, initializes the SDK and picks the next
 * screen. onCreate closes at once on the exit flag or the app lock; otherwise it initializes
 * CmsdkCore without certificates. onResume then colors the screen from a stored config revision
 * and checks the network. On an IO coroutine it fetches a trust list and installs its SSL context.
 * With a stored UI config and nickname, fetchCertificates gets a domain certificate, and
 * CertificateCallback re-initializes the SDK with it before routing. Otherwise it routes directly
 * to the welcome or home screen, depending on whether any accounts are stored.
 */
package com.zallador.idport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import activation.model.SdkException
import app.device.info2.CmsdkCore
import app.error2.CryptoException
import app.events.AppPreferences
import app.events.TimberLogger
import app.events.TrustListClient
import app.prefs.AccountPreferences
import app.result.Either
import com.zallador.idport.activation.WelcomeActivity
import com.zallador.idport.error.NetworkErrorActivity
import com.zallador.idport.main.HomeActivity
import com.zallador.idport.utils.SessionCache
import com.zallador.idport.utils.IdportHelper
import app.security2.TrustedSslProvider as TalsecCertificates
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging2.Logger
import settings.ConfigCallback
import settings.ConfigClient
import settings.ResourceLookupFactory

class LauncherActivity : Activity() {

    /**
     * Returns 0 only when CmsdkCore.init returns 0, and 1 for any other code or a thrown
     * exception. Every failure is logged and shows a toast, so callers only need to finish on 1.
     * Passing null certificates starts the SDK without a domain certificate.
     */
    private fun initCmSdk(
        certificates: Map<String, TalsecCertificates>?
    ): Int {
        try {
            val timberLogger = TimberLogger()
            val code = CmsdkCore.init(
                /* context = */ this,/* config = */
                IdportHelper.buildConfig(null),
                timberLogger,
                certificates
            )
            when (code) {
                0 -> {
                    // On success, secure storage is set to run tasks one at a time and to use
                    // account storage TYPE_1.
                    CmsdkCore.getSecureStorage().setParallelTasks(false)
                    CmsdkCore.getSecureStorage()
                        .setAccountStorageType(AccountPreferences.AccountStorageType.TYPE_1)
                }
                -7777 -> {
                    Logger.logError(TAG, "Keystore wiped")
                    Toast.makeText(
                        this@LauncherActivity,
                        R.string.something_goes_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                    return 1
                }
                -7776 -> {
                    Logger.logError(TAG, "Keystore locked")
                    Toast.makeText(
                        this@LauncherActivity,
                        R.string.something_goes_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                    return 1
                }
                else -> {
                    Logger.logError(TAG, "Another error = $code")
                    Toast.makeText(
                        this@LauncherActivity,
                        R.string.something_goes_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                    return 1
                }
            }
        } catch (e: Exception) {
            // The new exception keeps the original as its cause, so the recorded report has both
            // the init failure text and the SDK's stack.
            Logger.recordException(
                Exception("CM SDK init failure: " + e.message, e), true
            )
            Toast.makeText(
                this@LauncherActivity,
                R.string.something_goes_wrong,
                Toast.LENGTH_LONG
            ).show()
            return 1
        }
        return 0
    }

    /**
     * The nickname is used only if WelcomeActivity is opened. CertificateCallback passes the
     * domain here, and onResume passes "no-domain".
     */
    private fun routeToNextScreen(nickname: String) {
        try {
            // A CryptoException from any step in this try shows a short toast and finishes the
            // activity.
            TrustListClient().sendToServer(this)

            val accountsManager = SessionCache.getSessionManager(this@LauncherActivity)
            val accounts = accountsManager.loadAccounts()

            if (accounts.size == 0) {
                openWelcome(nickname)
            } else {
                val intent = HomeActivity.newIntent(this)
                // Forwards the launch intent's data URI, so a link that opened the launcher
                // reaches HomeActivity.
                intent.data = this.intent.data

                startActivity(intent)
                finish()
            }
        } catch (ex: CryptoException) {
            Logger.recordException(ex, true)
            // The toast is posted to the UI thread because this method is also called from the IO
            // coroutine in loadThemeAndCheckNetwork.
            runOnUiThread {
                Toast.makeText(this@LauncherActivity, R.string.something_goes_wrong, Toast.LENGTH_SHORT)
                    .show()
            }
            this@LauncherActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Started only to close the app, or the app is locked
        val startedWithExitFlag = intent.getBooleanExtra("EXIT_APP", false)
        val appLocked = IDportApplication.isAppLocked

        if (startedWithExitFlag || appLocked) {
            finish()
            return
        }

        // The layout must be set here, because loadThemeAndCheckNetwork looks up its views with
        // !!.
        setContentView(R.layout.activity_launcher)

        // Initialize CM SDK without certificates
        val result = initCmSdk(null)
        if (result == 1) {
            finish()
            return
        }

        // The SSL context stays null here until the onResume coroutine installs one from the trust
        // list.
        TrustListClient().configureSsl(null)
    }

    private fun openWelcome(nickname : String) {
        val welcomeIntent = WelcomeActivity.createIntent(this@LauncherActivity, nickname)
        startActivity(welcomeIntent)
        finish()
    }

    /**
     * All three outcomes do the same thing: re-initialize the SDK with the domain certificate,
     * then route on 0 or finish on 1. onError only prints the stack trace first, so a failed
     * config request still proceeds.
     */
    class CertificateCallback(
        /** Launcher activity  */
        private val activity: LauncherActivity,
        /** Talsec Certificates  */
        private val talsecCertificates: TalsecCertificates,
        /** User's domain  */
        private val domain: String
    ) : ConfigCallback {
        override fun onError(sdkException: SdkException) {
            sdkException.printStackTrace()

            // Initialize CM SDK with the certificates and proceed, otherwise quit
            val result = activity.initCertificatesAndProceed(
                /* talsecCertificates = */ talsecCertificates,
                /* domain = */ domain
            )
            if (result == 0) {
                // The domain is passed as routeToNextScreen's nickname argument.
                activity.routeToNextScreen(domain)
            } else {
                activity.finish()
            }
        }

        override fun onSuccess() {
            // Initialize CM SDK with the certificates and proceed, otherwise quit
            val result = activity.initCertificatesAndProceed(
                /* talsecCertificates = */ talsecCertificates,
                /* domain = */ domain
            )
            if (result == 0) {
                activity.routeToNextScreen(domain)
            } else {
                activity.finish()
            }
        }

        override fun onNoUpdate() {
            // Initialize CM SDK with the certificates and proceed, otherwise quit
            val result = activity.initCertificatesAndProceed(
                /* talsecCertificates = */ talsecCertificates,
                /* domain = */ domain
            )
            if (result == 0) {
                activity.routeToNextScreen(domain)
            } else {
                activity.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen repeats the theming, the network
        // check and the trust list fetch.
        loadThemeAndCheckNetwork("no-domain")
    }

    /**
     * Wraps the certificate in a one-entry map keyed by the domain, for example "corp.example" to
     * its certificate. It then runs initCmSdk again and returns its 0 or 1.
     */
    private fun initCertificatesAndProceed(
        /** Talsec certificates  */
        talsecCertificates: TalsecCertificates,
        /** Current user domain  */
        domain: String
    ): Int {
        // CM SDK initialization with the certificates for the domain
        return initCmSdk(mapOf<String, TalsecCertificates>(domain to talsecCertificates))
    }

    /**
     * Fetch certificates
     *
     * @param loginName login name
     */
    suspend fun fetchCertificates(
        loginName: String,
        domain: String?
    ) {
        var domain = domain
        if (domain == null || domain.isEmpty()) {
            domain = loginName.split("@")[1]
        }

        val trustedListUpdater = TrustListClient().fetchTrustList(
            this,
            "case",
            (domain)!!
        )
        val talsec = trustedListUpdater.talsecCertificate as TalsecCertificates

        // The next step is decided in CertificateCallback, which holds this activity, the fetched
        // certificate and the domain.
        IdportHelper.sendMessage(
            this@LauncherActivity,
            loginName,
            null,
            CertificateCallback(
                activity = this@LauncherActivity,
                talsecCertificates = talsec,
                domain = domain
            )
        )
    }

    /**
     * Ignores the frame and always returns the same color, so the tinted parts of the animation
     * stay one fixed color.
     */
    private class ConstantColorCallback(private val color: Int) : SimpleLottieValueCallback<Int?> {
        override fun getValue(frameInfo: LottieFrameInfo<Int?>?): Int {
            return color
        }
    }

    private fun loadThemeAndCheckNetwork(domain: String) {
        val prefs = AppPreferences.getInstance(this)

        // Theming runs only when a temporary domain is stored; otherwise the layout keeps its own
        // colors.
        val tmpDomain = prefs.getTmpDomain()
        if (!tmpDomain.isNullOrEmpty()) {
            val client = ConfigClient(this)
            val rev = client.getStoredRevision(tmpDomain)
            // Colors come from the config revision stored for that domain, and getColorOrDefault
            // supplies a fallback for a missing key.
            val lookup = ResourceLookupFactory.create(rev)

            val bg = lookup.getColorOrDefault("welcome.bg")
            val primary = lookup.getColorOrDefault("welcome.button.primary.bg")

            findViewById<ConstraintLayout>(R.id.launcherRoot)!!
                .setBackgroundColor(bg)
            findViewById<TextView>(R.id.textStatus)!!.setTextColor(primary)

            // KeyPath("**") matches every layer, so the whole progress animation takes the primary
            // button color.
            findViewById<LottieAnimationView>(R.id.progressBar)!!
                .addValueCallback<Int?>(
                    KeyPath("**"),
                    LottieProperty.COLOR,
                    ConstantColorCallback(primary)
                )
        }

        // Check network connection
        if (!IdportHelper.isNetworkConnected(this)) {
            startActivity(
                NetworkErrorActivity.getStartIntent(
                    this@LauncherActivity
                )
            )
            return
        }

        // Launch coroutine in IO thread
        GlobalScope.launch(Dispatchers.IO) {
            // The certificate from this list supplies the SSL context that must be installed
            // before any routing or certificate fetch.
            val trustedListUpdater = TrustListClient().fetchTrustList(
                this@LauncherActivity,
                "spoc",
                "service.example"
            )
            val talsec = trustedListUpdater.talsecCertificate as TalsecCertificates

            when (val either = talsec.getSslContext(null)) {
                is Either.Left -> {
                    val exception = either.left
                    exception.printStackTrace()

                    // Show Toast on the main thread
                    launch(Dispatchers.Main) {
                        Toast.makeText(
                            this@LauncherActivity,
                            R.string.something_goes_wrong,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // Finish the activity
                    this@LauncherActivity.finish()
                    return@launch
                }

                is Either.Right -> {
                    val sslContext = either.right
                    TrustListClient().configureSsl(sslContext)
                    val nickName = prefs.getNickName()

                    // Certificates are fetched only when a UI config exists and the nickname is
                    // non-empty. If tmpDomain is null or empty, fetchCertificates takes the domain
                    // from the nickname.
                    if (prefs.hasUiConfig() && !(nickName.isNullOrEmpty())) {
                        fetchCertificates(nickName, tmpDomain)
                    } else {
                        routeToNextScreen(domain)
                    }
                }
            }
        }
    }

    companion object {
        private val TAG: String = LauncherActivity::class.java.getSimpleName()

        /**
         * Clears the task and starts a fresh launcher carrying EXIT_APP. onCreate then finishes it
         * at once, so the app's screens close.
         */
        fun createRestartIntent(context: Context): Intent {
            return Intent(context, LauncherActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("EXIT_APP", true)
            }
        }
    }
}
