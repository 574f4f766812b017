/*
 * Runs the dashboard screen: three tab fragments in a pager, a notification badge, an app-update
 * prompt, logout and push-token registration. Each request shows a progress dialog under a string
 * tag, calls MainPresenter, and the presenter answers through the IMain/IDashboard callbacks,
 * which dismiss the same tag. Dashboard results go to the fragments through the interface fields
 * set in initializer. initializer must run before any presenter call, since presenter and
 * mProgress are lateinit.
 */
package com.mivovo.leadscape.activity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.util.Log
import android.view.View
import com.mivovo.leadscape.Constants.DEVICE_TYPE
import com.mivovo.leadscape.Constants.SP_AUTH_TOKEN
import com.mivovo.leadscape.Constants.SP_USERNAME
import com.mivovo.leadscape.Constants.SP_USER_ID
import com.mivovo.leadscape.R
import com.mivovo.leadscape.adapter.FragmentAdapter
import com.mivovo.leadscape.fragment.ActionItemsFragment
import com.mivovo.leadscape.fragment.IActionItems
import com.mivovo.leadscape.fragment.IInsights
import com.mivovo.leadscape.fragment.ILeadsInfo
import com.mivovo.leadscape.fragment.InsightFragment
import com.mivovo.leadscape.fragment.MyLeadsFragment
import com.mivovo.leadscape.interfaces.IMain
import com.mivovo.leadscape.pojo.gson.GetDashboard.ActionItem
import com.mivovo.leadscape.pojo.gson.GetDashboard.Insight
import com.mivovo.leadscape.pojo.gson.GetDashboard.NewLeadInsight
import com.mivovo.leadscape.pojo.gson.GetDashboard.TotalLead
import com.mivovo.leadscape.presenter.MainPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), View.OnClickListener, IMain, IDashboard {

    // Created in initializer; any use before that throws UninitializedPropertyAccessException.
    private lateinit var presenter: MainPresenter

    // The fragments are held by interface so the got* callbacks can forward data without casting;
    // the safe calls skip forwarding while a reference is null.
    private var iLeadsInfo: ILeadsInfo? = null
    private var iActionItems: IActionItems? = null
    private var iInsights: IInsights? = null
    // Dialogs are shown and dismissed by tag, so the tag a request shows with must match the one
    // its callbacks dismiss.
    private lateinit var mProgress: CustomProgress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initializer()
        // Must follow initializer because the token listener calls presenter.
        sendFcmIdToServer()
    }

    // The result comes back through gotLeadsInfo, gotActionItems and gotInsights, each dismissing
    // "CP_dashboard"; reloadOnConnectionFailure and reset also land here.
    private fun callHomePageWebservice() {
        mProgress.showDialog("CP_dashboard")
        presenter.getDashboardData(
            SharedPreferencesHelper.getPrefInt(this, SP_USER_ID),
            SharedPreferencesHelper.getPref(this, SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(this)
        )
    }

    private fun callNotificationWebservice() {
        mProgress.showDialog("CP_notification_count")
        presenter.getNotificationCount(
            SharedPreferencesHelper.getPrefInt(this, SP_USER_ID),
            NetworkUtil.isNetworkAvailable(this)
        )
    }

    // Any count above zero shows the badge, for example 3 shows "3"; zero or a negative count
    // hides it, and onClick reads that visibility.
    override fun onNotificationCountReceived(count: Int) {
        mProgress.dismissDialog("CP_notification_count")
        if (count > 0) {
            notificationCount.visibility = View.VISIBLE
            notificationCount.text = count.toString()
        } else {
            notificationCount.visibility = View.GONE
        }
    }

    // These run on every resume, not only on first creation, so the dashboard, badge and version
    // check refresh whenever the screen comes back to the front.
    override fun onResume() {
        super.onResume()
        callHomePageWebservice()
        callNotificationWebservice()
        presenter.getAppVersion("1.1",SharedPreferencesHelper.getPref(this, SP_AUTH_TOKEN),NetworkUtil.isNetworkAvailable(this))
    }

    // Not cancelable, so Back cannot dismiss it; the only way out is OK, which opens the store.
    override fun onAppUpdateReceived(){
        val builder= AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_update))
        builder.setCancelable(false)
        builder.setMessage(getString(R.string.msg_update))
        builder.setPositiveButton("OK") { dialog, which ->
            gotoPlayStore()
            dialog.dismiss()
        }
        builder.show()
    }

    // The market scheme is tried first; if no installed app handles it, the
    // ActivityNotFoundException is caught and the web store page is opened instead.
    private fun gotoPlayStore() {
        try {
            startActivity(rateIntentForUrl("market://details"))
        } catch (e: ActivityNotFoundException) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
        }

    }

    private fun rateIntentForUrl(url: String): Intent {

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, packageName)))
        // NO_HISTORY keeps the store page off the back stack; below API 21 the older
        // clear-on-reset flag takes the place of NEW_DOCUMENT.
        var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }

        intent.addFlags(flags)
        return intent
    }

    private fun initializer() {
        presenter = MainPresenter(this)
        mProgress = UserInterfaceUtils.initProgress(this)
        val adapter = FragmentAdapter(supportFragmentManager)
        val myLeadsFragment = MyLeadsFragment()
        val actionItemsFragment = ActionItemsFragment()
        val insightFragment = InsightFragment()
        iLeadsInfo = myLeadsFragment
        iActionItems = actionItemsFragment
        iInsights = insightFragment
        adapter.addFragment(myLeadsFragment, "Leads Info")
        adapter.addFragment(actionItemsFragment, "Action Items")
        adapter.addFragment(insightFragment, "Insights")
        pager.adapter = adapter
        // With three pages, a limit of 2 keeps every page retained, so no fragment is destroyed
        // while the user swipes between tabs.
        pager.offscreenPageLimit = 2
        tabs.setupWithViewPager(pager)
        btnReports.setCompoundDrawablesWithIntrinsicBounds(null,
            AppCompatResources.getDrawable(this, R.drawable.ic_report), null, null)
        btnAddLead.setCompoundDrawablesWithIntrinsicBounds(null,
            AppCompatResources.getDrawable(this, R.drawable.ic_add_lead), null, null)
        btnAddLead.setOnClickListener(this)
        btnReports.setOnClickListener(this)
        logout.setOnClickListener(this)
        notification.setOnClickListener(this)
        username.text = SharedPreferencesHelper.getPref(this, SP_USERNAME)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnAddLead->startActivity(Intent(this,AddLeadActivity::class.java))
            R.id.btnReports->startActivity(Intent(this,ReportsActivity::class.java))
            // logout() only builds the listener here; the request is sent only when the yes button
            // is tapped.
            R.id.logout->UserInterfaceUtils.showConfirmationDialog(this, resources.getString(
                R.string.title_confirm),
                resources.getString(R.string.msg_confirm_logout),
                resources.getString(R.string.btn_yes), resources.getString(R.string.btn_no), logout(), null)
            // The badge's visibility stands in for whether there are notifications, so a hidden
            // badge shows a toast instead of opening the list.
            R.id.notification->if(notificationCount.visibility==View.VISIBLE) {
                startActivity(Intent(this,NotificationActivity::class.java))
            }else{
                UserInterfaceUtils.showToast(this,getString(R.string.no_notifications))
            }
        }
    }

    // The presenter's reply arrives at onLogout.
    private fun logout(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener {
            _, _ ->
            presenter.logout(SharedPreferencesHelper.getPrefInt(this,SP_USER_ID),NetworkUtil.isNetworkAvailable(this))
        }
    }

    // Clears every stored preference, including the user id and token, and finishes so Back cannot
    // return to this screen.
    override fun onLogout() {
        SharedPreferencesHelper.clearAll(this)
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    // Reloads only the dashboard; the notification count is not requested again.
    override fun reloadOnConnectionFailure() {
        callHomePageWebservice()
    }

    // Both tags are dismissed because either request may still be in flight.
    override fun onNoInternetConnection() {
        mProgress.dismissDialog("CP_dashboard")
        mProgress.dismissDialog("CP_notification_count")
        startActivity(Intent(this,NoConnectionActivity::class.java))
    }

    // A non-empty message gets a dialog; separately, a throwable that handleErrors does not handle
    // gets a generic toast, so both can appear for one error.
    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_dashboard")
        mProgress.dismissDialog("CP_notification_count")
        if(message.isNotEmpty())UserInterfaceUtils.showInfoDialog(this,message,"Error")
        if (throwable != null && !handleErrors(throwable)) {
            UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
        }
    }

    // Each of the three dashboard callbacks dismisses the same tag, whichever of them arrives
    // first.
    override fun gotLeadsInfo(leadsInfo: TotalLead) {
        mProgress.dismissDialog("CP_dashboard")
        iLeadsInfo?.onLeadsInfoReceived(leadsInfo)
    }

    override fun gotActionItems(actionItems: List<ActionItem>?) {
        mProgress.dismissDialog("CP_dashboard")
        iActionItems?.onActionItemsReceived(actionItems)
    }

    override fun gotInsights(newLeads: NewLeadInsight?, insights: List<Insight>?) {
        mProgress.dismissDialog("CP_dashboard")
        iInsights?.onInsightsReceived(newLeads,insights)
    }

    override fun reset() {
        callHomePageWebservice()
    }

    // The token is fetched asynchronously; a failed task is only logged, and a null token returns
    // without sending anything.
    private fun sendFcmIdToServer() {
        val instance = FirebaseInstanceId.getInstance()
        instance.instanceId.addOnCompleteListener(OnCompleteListener { task: Task<InstanceIdResult> ->
            if (!task.isSuccessful) {
                Log.w("FIREBASE", "getInstanceId failed", task.exception)
                return@OnCompleteListener
            }

            // Get new Instance ID token
            val token: String = task.result?.token ?: return@OnCompleteListener

            // The server's reply arrives at registeredFcmToken.
            presenter.insertFCMToken(SharedPreferencesHelper.getPrefInt(this,SP_USER_ID),token,DEVICE_TYPE,NetworkUtil.isNetworkAvailable(this))
        })
    }

    // The registration result is received here and ignored.
    override fun registeredFcmToken(message: String) {
    }


}
