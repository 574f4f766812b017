/*
 * Shows the user's lead counts by status as a pie chart, and lets the user narrow them by business
 * line and BD manager together or by business line alone. At start it asks the presenter for
 * business lines, BD managers and lead statuses. The replies fill two shared spinner adapters and
 * the global status list, and each request opens a named progress dialog that its reply or an
 * error closes. A filter dialog sends a filtered request; the filtered reply stores the filter
 * type and ids in shared preferences, updates the filter labels and redraws the chart. When
 * unfiltered totals arrive, the stored filter type decides whether to draw them or repeat the
 * stored filter request, and tapping a slice opens the reports screen with that status and the
 * stored filter.
 */
package com.mivovo.leadscape.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.content.res.AppCompatResources
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Spinner
import android.widget.TextView

import com.mivovo.leadscape.Constants
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.IDashboard
import com.mivovo.leadscape.activity.NoConnectionActivity
import com.mivovo.leadscape.activity.ReportsActivity
import com.mivovo.leadscape.adapter.BDManagerAdapter
import com.mivovo.leadscape.adapter.LeadBusinessAdapter
import com.mivovo.leadscape.pojo.gson.GetBDAndBusinessFilter.BusinessLineData
import com.mivovo.leadscape.pojo.gson.GetBDManagerListFilterList.ManagerData
import com.mivovo.leadscape.pojo.gson.GetDashboard.TotalLead
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.LeadBusinessData
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import com.mivovo.leadscape.pojo.gson.getMyLeadFilter.MyLeadData
import com.mivovo.leadscape.presenter.MyLeadPresenter
import com.mivovo.leadscape.util.CustomProgress
import com.mivovo.leadscape.util.NetworkUtil
import com.mivovo.leadscape.util.SharedPreferencesHelper
import com.mivovo.leadscape.util.UserInterfaceUtils
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Receives the presenter's replies through the overridden ILeadsInfo methods and handles clicks on
 * the filter icon.
 */
class MyLeadsFragment : BaseFragment(), View.OnClickListener, ILeadsInfo {
    /**
     * Keyed progress dialogs: each showDialog key is closed by a dismissDialog with the same key,
     * and dismissAllProgress closes all five keys used here.
     */
    private lateinit var mProgress: CustomProgress
    /**
     * Shared by both filter dialogs and by the business-name lookups; it starts empty and holds
     * whatever list the last onLeadBusinessReceived delivered.
     */
    private lateinit var leadBusinessAdapter: LeadBusinessAdapter
    /**
     * Shared by the business-line filter dialog and the BD manager name lookup; it starts empty
     * until onBDManagerListReceived fills it.
     */
    private lateinit var bdManagerAdapter: BDManagerAdapter
    /**
     * Set by casting the host activity, so the fragment throws a ClassCastException in a host that
     * does not implement IDashboard.
     */
    private lateinit var iDashboard: IDashboard
    private lateinit var presenter: MyLeadPresenter
    /**
     * Slice colors in the fixed order Converted, Hot, Warm, Cold, Lead, Dropped. PieDataSet
     * assigns colors by entry index, so every place that builds entries must add them in this same
     * order.
     */
    private lateinit var colors: ArrayList<Int>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mRootView = inflater.inflate(R.layout.frag_my_leads, container, false)
        // Setup needs the inflated root to find its views, so it runs after inflation and before
        // the root is returned.
        initializer(mRootView)
        return mRootView
    }

    private fun initializer(v: View) {
        iDashboard = activity as IDashboard
        // The presenter reports back to this fragment through the ILeadsInfo callbacks.
        presenter = MyLeadPresenter(this)
        // mProgress and both adapters must be assigned before callWebservices. It shows dialogs on
        // mProgress, and its replies fill the adapters; reading a lateinit field before assignment
        // throws.
        mProgress = UserInterfaceUtils.initProgress(context!!)
        leadBusinessAdapter = LeadBusinessAdapter(context!!, ArrayList())
        bdManagerAdapter = BDManagerAdapter(context!!, ArrayList())
        callWebservices()


        // Taps on the filter icon go to onClick, which opens the popup with the filter choices.
        v.findViewById<ImageView>(R.id.ivFilter).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.ivFilter).setImageDrawable(
            AppCompatResources.getDrawable(
                context!!,
                R.drawable.ic_menufilter
            )
        )
        setHasOptionsMenu(true)

        // Each legend label gets its status icon on its left side, and the six legends follow the
        // same status order as colors.
        v.findViewById<TextView>(R.id.legendConverted).setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(activity!!, R.drawable.ic_converted), null, null, null
        )
        v.findViewById<TextView>(R.id.legendHot).setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(activity!!, R.drawable.ic_hot), null, null, null
        )
        v.findViewById<TextView>(R.id.legendWarm).setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(activity!!, R.drawable.ic_warm), null, null, null
        )
        v.findViewById<TextView>(R.id.legendCold).setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(activity!!, R.drawable.ic_cold), null, null, null
        )
        v.findViewById<TextView>(R.id.legendHead).setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(activity!!, R.drawable.ic_lead), null, null, null
        )
        v.findViewById<TextView>(R.id.legendDropped).setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(activity!!, R.drawable.ic_dropped), null, null, null
        )
        // Kept invisible until setPieChart has data to show and makes it visible.
        v.findViewById<PieChart>(R.id.pieChart).visibility = View.INVISIBLE
        v.findViewById<PieChart>(R.id.pieChart).apply {
            description.isEnabled = false
            // The hole size is a percent of the radius. The total is shown in the separate
            // pieValue TextView, not as chart center text.
            holeRadius = 48f
            isRotationEnabled = true
            legend.isEnabled = false
            // Entry labels and the built-in legend are off; the legend TextViews above name the
            // colors instead.
            setDrawEntryLabels(false)
            // Raw counts are kept, so the value formatter below receives counts, not percentages.
            setUsePercentValues(false)
        }
        colors = ArrayList()

        colors.add(ContextCompat.getColor(activity!!, R.color.colorConverted))
        colors.add(ContextCompat.getColor(activity!!, R.color.colorHot))
        colors.add(ContextCompat.getColor(activity!!, R.color.colorWarm))
        colors.add(ContextCompat.getColor(activity!!, R.color.colorCold))
        colors.add(ContextCompat.getColor(activity!!, R.color.colorLead))
        colors.add(ContextCompat.getColor(activity!!, R.color.colorDropped))

    }

    /**
     * Writes the total into pieValue, colors entries by index from colors, binds the slice-tap
     * handler and spins the chart into view. Each call replaces the chart's data. v must be the
     * fragment root, which holds both pieValue and pieChart.
     */
    private fun setPieChart(entries: ArrayList<PieEntry>, v: View, total: Int) {
        v.findViewById<TextView>(R.id.pieValue)?.let {
            // For total 42 the text is "42\nTotal", with "42" drawn at triple size.
            it.text = getCenterText(
                "$total\nTotal",
                ContextCompat.getColor(context!!, android.R.color.black)
            )
        }
        // The empty label is never drawn, because the chart legend is off.
        val dataSet = PieDataSet(entries, "")
        dataSet.apply {
            // The white color set further down replaces this one, so value text ends up white.
            setValueTextColor(
                ContextCompat.getColor(
                    activity!!,
                    android.R.color.transparent
                )
            )
            setColors(this@MyLeadsFragment.colors)
            isVisible = true
            valueTextSize = 16f
            setValueTextColor(ContextCompat.getColor(context!!, android.R.color.white))

            // Zero-count slices get no text, and other counts are printed as whole numbers: 7.0
            // becomes "7" and 0.0 becomes an empty string.
            valueFormatter = object : IValueFormatter {
                override fun getFormattedValue(
                    value: Float,
                    entry: Entry?,
                    dataSetIndex: Int,
                    viewPortHandler: ViewPortHandler?
                ): String {
                    return if (value == 0f) ""
                    else value.toInt().toString()

                }
            }
        }

        val data = PieData(dataSet)
        v.findViewById<PieChart>(R.id.pieChart).apply {
            setData(data)
            // Tapping a slice opens the reports screen, filtered by that slice's status plus
            // whatever filter is stored in preferences.
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {

                    // The label is one of the fixed status names given when the entries were
                    // built. getStatusIndex looks it up in the list stored by
                    // onLeadStatusReceived, so a tap before that reply searches whatever
                    // Constants.statusFilterData held.
                    var statusName = (e as PieEntry).label.toString()
                    var statusFilterCheck =
                        presenter.getStatusIndex(Constants.statusFilterData, statusName)
                    var businessId =
                        SharedPreferencesHelper.getPrefInt(
                            activity,
                            Constants.FILTER_BUSINESS_ID
                        )

                    var bdId =
                        SharedPreferencesHelper.getPrefInt(
                            activity,
                            Constants.FILTER_BD_MANAGER_ID
                        )

                    // Ids of 0 or -1 count as no filter and are sent as an empty string; for
                    // example, business id 5 with BD id -1 sends 5 and "". A null status result is
                    // also sent as "", and isMyList is 1 only when the stored filter type is the
                    // my-lead filter.
                    val intentData = hashMapOf(
                        Constants.statusId to (statusFilterCheck ?: ""),
                        Constants.businessId to (if (businessId!=0 && businessId!=-1) businessId else ""),
                        Constants.bDManagerId to (if (bdId!=0 && bdId!=-1) bdId else ""),
                        Constants.isMyList to (if (SharedPreferencesHelper.getPref(
                                activity,
                                Constants.FILTER_TYPE
                            ) == Constants.FILTER_TYPE_MY_LEAD
                        ) 1 else 0)
                    )

                    var intent = Intent(activity, ReportsActivity::class.java)
                    intent.putExtra(Constants.intentWithFilterData, intentData)
                    startActivity(intent)
                }

                override fun onNothingSelected() {}
            })
            // Shown only now that it has data. invalidate redraws it, and spin turns it from 0 to
            // -360 degrees over 1000 ms with cubic easing.
            visibility = View.VISIBLE
            invalidate()
            spin(1000, 0f, -360f, Easing.EasingOption.EaseInOutCubic)
        }
    }

    /**
     * Splits the label at its newline: the first line gets triple size, and the rest, newline
     * included, gets normal size and colorCode. For "42\nTotal" the first span covers 0 to 2 and
     * the others cover 2 to 8. The label must contain a newline, or split()[1] throws.
     */
    private fun getCenterText(countLabel: String, colorCode: Int): SpannableString {

        val s = SpannableString(countLabel)
        s.setSpan(RelativeSizeSpan(3f), 0, countLabel.split("\n")[0].length, 0)
        s.setSpan(
            RelativeSizeSpan(1f),
            countLabel.split("\n")[0].length,
            s.length,
            countLabel.split("\n")[1].length
        )
        s.setSpan(
            ForegroundColorSpan(colorCode),
            countLabel.split("\n")[0].length,
            s.length,
            countLabel.split("\n")[1].length
        )
        return s
    }


    /**
     * With a stored filter the unfiltered totals are not drawn. Instead, the stored filter request
     * is repeated and its reply redraws the chart, so an active filter survives a refresh. Only
     * when no filter type is stored, for example after onReset, is info itself drawn.
     */
    override fun onLeadsInfoReceived(info: TotalLead) {
        if (SharedPreferencesHelper.getPref(context!!, Constants.FILTER_TYPE).equals(Constants.FILTER_TYPE_BUSINESS_LINE)) {
                // Argument order is BD manager id, business id, user id, token, then network
                // state, the same order the APPLY button uses.
                presenter.getBDAndBusinessWiseMobileFilter(
                    SharedPreferencesHelper.getPrefInt(
                        context!!,
                        Constants.FILTER_BD_MANAGER_ID
                    ),
                    SharedPreferencesHelper.getPrefInt(
                        context!!,
                        Constants.FILTER_BUSINESS_ID
                    ),
                    SharedPreferencesHelper.getPrefInt(context, Constants.SP_USER_ID),
                    SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN),
                    NetworkUtil.isNetworkAvailable(context!!)
                )
        }
        else if (SharedPreferencesHelper.getPref(context!!, Constants.FILTER_TYPE).equals(Constants.FILTER_TYPE_MY_LEAD)){
            // Closed by onMyLeadFilterReceived, or by dismissAllProgress when the request fails.
            mProgress.showDialog("CP_MyLeadFilter")
            presenter.getMyLeadsMobile(
                SharedPreferencesHelper.getPrefInt(
                    context!!,
                    Constants.FILTER_BUSINESS_ID
                ),
                SharedPreferencesHelper.getPrefInt(context, Constants.SP_USER_ID),
                SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN),
                NetworkUtil.isNetworkAvailable(context!!)
            )
        }
        else {
            // Missing counts become zero slices, which the value formatter leaves unlabeled; the
            // entry order matches colors.
            val dataEntries: ArrayList<PieEntry> = ArrayList()
            dataEntries.add(PieEntry(info.converted?.toFloat() ?: 0f, "Converted"))
            dataEntries.add(PieEntry(info.hot?.toFloat() ?: 0f, "Hot"))
            dataEntries.add(PieEntry(info.warm?.toFloat() ?: 0f, "Warm"))
            dataEntries.add(PieEntry(info.cold?.toFloat() ?: 0f, "Cold"))
            dataEntries.add(PieEntry(info.lead?.toFloat() ?: 0f, "Lead"))
            dataEntries.add(PieEntry(info.dropped?.toFloat() ?: 0f, "Dropped"))
            // view is null once the fragment's view is destroyed, and then nothing is drawn.
            view?.let { setPieChart(dataEntries, it, info.total ?: 0) }
        }
    }

    /**
     * Starts the three startup requests, each behind its own progress key. onLeadBusinessReceived,
     * onBDManagerListReceived and onLeadStatusReceived each close their key, and
     * dismissAllProgress closes them on failure.
     */
    private fun callWebservices() {
        mProgress.showDialog("CP_BusinessLine")
        presenter.getLeadBusiness(
            SharedPreferencesHelper.getPrefInt(context, Constants.SP_USER_ID),
            SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(context!!)
        )

        mProgress.showDialog("CP_ManagerList")
        presenter.getBDManagerListMobile(
            SharedPreferencesHelper.getPrefInt(context, Constants.SP_USER_ID),
            SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(context!!)
        )

        mProgress.showDialog("CP_getLeadStatus")
        presenter.getLeadStatus(
            SharedPreferencesHelper.getPrefInt(context, Constants.SP_USER_ID),
            SharedPreferencesHelper.getPref(context, Constants.SP_AUTH_TOKEN),
            NetworkUtil.isNetworkAvailable(context!!)
        )
    }

    /**
     * Only the filter icon is registered with this listener, and any other id is ignored.
     * findViewById on v returns v itself when v carries that id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivFilter -> showPopup(v!!.findViewById<ImageView>(R.id.ivFilter))
        }
    }

    /**
     * Both filter items open the same dialog in different modes. Returning true marks every menu
     * click as handled.
     */
    private fun showPopup(v: View) {
        PopupMenu(activity, v).apply {
            menuInflater.inflate(R.menu.main_menu, menu)
            setOnMenuItemClickListener { menuItem ->
                when (menuItem?.itemId) {
                    R.id.menu_mylead -> showFilterDialog(context!!, false)
                    R.id.menu_businessLine -> showFilterDialog(context!!, true)
                    R.id.reset -> onReset()
                }
                return@setOnMenuItemClickListener true
            }
            show()
        }
    }

    /**
     * Clears the three stored filter keys, so later unfiltered totals are drawn directly by
     * onLeadsInfoReceived and slice taps send no business or BD filter. Both filter labels are
     * then hidden. The host's reset is called first; the chart is not redrawn here.
     */
    private fun onReset() {
        iDashboard.reset()
        SharedPreferencesHelper.removePref(context!!, Constants.FILTER_TYPE)
        SharedPreferencesHelper.removePref(context!!, Constants.FILTER_BUSINESS_ID)
        SharedPreferencesHelper.removePref(context!!, Constants.FILTER_BD_MANAGER_ID)

        view!!.findViewById<TextView>(R.id.tvFilterBusiness).visibility =
            View.GONE
        view!!.findViewById<TextView>(R.id.tvFilterBDManager).visibility =
            View.GONE
    }

    /**
     * Builds a new dialog over the shared spinner adapters and preselects the stored filter when
     * it is of the same kind. On APPLY it sends the matching filtered request. Preferences are not
     * written here; onLeadFilterReceived or onMyLeadFilterReceived stores them when the reply
     * arrives.
     */
    private fun showFilterDialog(context: Context, isBusinessLineFilter: Boolean) {
        // No parent exists before the dialog is built, hence the null root and the suppressed lint
        // warning.
        @SuppressLint("InflateParams")
        val view: View = layoutInflater.inflate(R.layout.activity_dashborad_filter, null)

        val businessGroup: Group = view.findViewById(R.id.groupBusiness)
        val bdManagerGroup: Group = view.findViewById(R.id.groupBDManager)

        view.findViewById<TextView>(R.id.tvBdManager).visibility = View.VISIBLE
        // The business-line filter shows both groups; the my-lead filter shows only the business
        // group.
        if (isBusinessLineFilter) {
            businessGroup.visibility = View.VISIBLE
            bdManagerGroup.visibility = View.VISIBLE
        } else {
            businessGroup.visibility = View.VISIBLE
            bdManagerGroup.visibility = View.GONE
        }

        // getFormattedText bolds the words after "Select ".
        view.findViewById<TextView>(R.id.tvBdManager).text = getFormattedText("Select BD Manager")
        view.findViewById<TextView>(R.id.tvBusiness).text =
            getFormattedText("Select Business Line")
        view.findViewById<Spinner>(R.id.spBusinessLine).adapter = leadBusinessAdapter
        view.findViewById<Spinner>(R.id.spBDManager).adapter = bdManagerAdapter

        // setCancelable(false) blocks back presses and outside taps, so only CANCEL, which
        // AlertDialog dismisses by default, or APPLY closes the dialog.
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)

        // The listener is null here; the real APPLY handler is attached once the dialog is shown,
        // and it sends the request and dismisses the dialog itself.
        builder.setPositiveButton("APPLY", null)
        builder.setNegativeButton("CANCEL", null)
        builder.setView(view)
        // Stored ids are restored only when the stored filter is the same kind as this dialog.
        // Otherwise the spinners stay at position 0, and getIndex also falls back to 0 when a
        // stored id is not in the list.
        if (isBusinessLineFilter) {
            if (SharedPreferencesHelper.getPref(
                    context,
                    Constants.FILTER_TYPE
                ) == Constants.FILTER_TYPE_BUSINESS_LINE
            ) {
                view.findViewById<Spinner>(R.id.spBusinessLine).setSelection(
                    getIndex(
                        view.findViewById(R.id.spBusinessLine),
                        SharedPreferencesHelper.getPrefInt(
                            context,
                            Constants.FILTER_BUSINESS_ID
                        ),
                        LeadBusinessData::class.java
                    )
                )
                view.findViewById<Spinner>(R.id.spBDManager).setSelection(
                    getIndex(
                        view.findViewById(R.id.spBDManager),
                        SharedPreferencesHelper.getPrefInt(
                            context,
                            Constants.FILTER_BD_MANAGER_ID
                        ),
                        ManagerData::class.java
                    )
                )
            }
        } else if (SharedPreferencesHelper.getPref(
                context,
                Constants.FILTER_TYPE
            ) == Constants.FILTER_TYPE_MY_LEAD
        ) {
            view.findViewById<Spinner>(R.id.spBusinessLine).setSelection(
                getIndex(
                    view.findViewById(R.id.spBusinessLine),
                    SharedPreferencesHelper.getPrefInt(
                        context,
                        Constants.FILTER_BUSINESS_ID
                    ),
                    LeadBusinessData::class.java
                )
            )
        }
        val dialog = builder.create()
        // getButton returns the button only after the dialog is shown, which is why the APPLY
        // handler is set in the show callback.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    if (isBusinessLineFilter) {
                        dialog.dismiss()

                        // Closed by onLeadFilterReceived, or by dismissAllProgress when the
                        // request fails.
                        mProgress.showDialog("CP_BDManagerFilter")
                        // The selections are read when APPLY is tapped and cast to the adapters'
                        // item types. The ids are stored only when the filtered reply arrives.
                        val bdManager: ManagerData =
                            view.findViewById<Spinner>(R.id.spBDManager).selectedItem as ManagerData
                        presenter.getBDAndBusinessWiseMobileFilter(
                            bdManager.userId!!,
                            (view.findViewById<Spinner>(R.id.spBusinessLine).selectedItem as LeadBusinessData).businessId!!,
                            SharedPreferencesHelper.getPrefInt(this@MyLeadsFragment.context, Constants.SP_USER_ID),
                            SharedPreferencesHelper.getPref(this@MyLeadsFragment.context, Constants.SP_AUTH_TOKEN),
                            NetworkUtil.isNetworkAvailable(this@MyLeadsFragment.context!!)
                        )
                    } else {
                        dialog.dismiss()
                        // Only the business line is sent; onMyLeadFilterReceived then removes any
                        // stored BD manager id.
                        mProgress.showDialog("CP_MyLeadFilter")
                        presenter.getMyLeadsMobile(
                            (view.findViewById<Spinner>(R.id.spBusinessLine).selectedItem as LeadBusinessData).businessId!!,
                            SharedPreferencesHelper.getPrefInt(this@MyLeadsFragment.context, Constants.SP_USER_ID),
                            SharedPreferencesHelper.getPref(this@MyLeadsFragment.context, Constants.SP_AUTH_TOKEN),
                            NetworkUtil.isNetworkAvailable(this@MyLeadsFragment.context!!)
                        )
                    }
                }
        }

        dialog.show()
    }

    /**
     * Bolds everything after the first space. "Select BD Manager" has its space at index 6, so 7
     * to 17 ("BD Manager") is bold. Without a space, indexOf gives -1 and the whole text is bold.
     */
    private fun getFormattedText(formattedStr: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(formattedStr)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            spannable.indexOf(" ") + 1,
            spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Fills the shared adapter used by both filter dialogs and by the business-name lookups in the
     * filter callbacks.
     */
    override fun onLeadBusinessReceived(leadBusiness: List<LeadBusinessData>) {
        mProgress.dismissDialog("CP_BusinessLine")
        leadBusinessAdapter.updateData(leadBusiness)
    }

    /**
     * Fills the adapter used by the business-line dialog's BD manager spinner and by the BD
     * manager name lookup.
     */
    override fun onBDManagerListReceived(bdManagerList: List<ManagerData>) {
        mProgress.dismissDialog("CP_ManagerList")
        bdManagerAdapter.updateData(bdManagerList)
    }

    override fun onNoInternetConnection() {
        // Which request failed is not known here, so every progress key is closed before the
        // no-connection screen opens.
        dismissAllProgress()
        startActivity(Intent(activity, NoConnectionActivity::class.java))
    }

    override fun reloadOnConnectionFailure() {
    }

    /**
     * A non-empty message is shown in a dialog. The throwable goes to handleErrors, and a generic
     * toast appears only when that returns false, so one error can produce both the dialog and the
     * toast.
     */
    override fun onError(throwable: Throwable?, message: String) {
        dismissAllProgress()
        if (message.isNotEmpty()) {
            UserInterfaceUtils.showInfoDialog(context!!, message, "Error")
        }
        if (throwable != null && !handleErrors(throwable)) {
            UserInterfaceUtils.showToast(
                context!!,
                resources.getString(R.string.error_msg)
            )
        }
    }

    /**
     * Closes the five keys used in this fragment, whichever requests are pending.
     */
    private fun dismissAllProgress() {
        mProgress.dismissDialog("CP_BusinessLine")
        mProgress.dismissDialog("CP_ManagerList")
        mProgress.dismissDialog("CP_BDManagerFilter")
        mProgress.dismissDialog("CP_MyLeadFilter")
        mProgress.dismissDialog("CP_getLeadStatus")
    }

    /**
     * Filter prefs are written only here, after the filtered request succeeded, so a failed
     * request keeps the previous filter. tvFilterBusiness shows the business line and
     * tvFilterBDManager the BD manager.
     */
    override fun onLeadFilterReceived(data: BusinessLineData, bdManagerId: Int, businessId: Int) {
        // view is null when the reply arrives after the view is destroyed; nothing is then drawn.
        val view = view ?: return
        // businessId and bdManagerId are the ids that were requested, not values read from data.
        // Storing them first lets the label lookups below read them back from preferences.
        SharedPreferencesHelper.addPref(
            context,
            Constants.FILTER_TYPE,
            Constants.FILTER_TYPE_BUSINESS_LINE
        )
        SharedPreferencesHelper.addPref(context, Constants.FILTER_BUSINESS_ID, businessId)
        SharedPreferencesHelper.addPref(context, Constants.FILTER_BD_MANAGER_ID, bdManagerId)

        // This visibility is overridden further down once the BD manager name has been looked up.
        view.findViewById<TextView>(R.id.tvFilterBDManager).visibility =
            View.VISIBLE
        // The name comes from the adapter filled by onLeadBusinessReceived. An id not in the list
        // yields "" and hides the label, as does any name containing "Select".
        var businessName = getIndexDesc(
            leadBusinessAdapter, SharedPreferencesHelper.getPrefInt(
                context,
                Constants.FILTER_BUSINESS_ID
            ), LeadBusinessData::class.java
        )
        if (businessName?.trim()?.isNotEmpty() == true && !businessName.contains("Select")) {
            view.findViewById<TextView>(R.id.tvFilterBusiness).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.tvFilterBusiness).text =
                businessName
        } else {
            view.findViewById<TextView>(R.id.tvFilterBusiness).visibility =
                View.GONE
        }

        // The same variable is reused for the BD manager name, looked up by userId in the BD
        // manager adapter.
        businessName = getIndexBDManagerDesc(
            bdManagerAdapter, SharedPreferencesHelper.getPrefInt(
                context,
                Constants.FILTER_BD_MANAGER_ID
            ), ManagerData::class.java
        )

        if (businessName?.trim()?.isNotEmpty() == true && !businessName.contains("Select")) {
            view.findViewById<TextView>(R.id.tvFilterBDManager).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.tvFilterBDManager).text =
                businessName
        } else {
            view.findViewById<TextView>(R.id.tvFilterBDManager).visibility =
                View.GONE
        }

        // Closes both filter keys, whichever one was opened.
        mProgress.dismissDialog("CP_BDManagerFilter")
        mProgress.dismissDialog("CP_MyLeadFilter")
        // Same status order as colors, with missing counts drawn as zero.
        val dataEntries: ArrayList<PieEntry> = ArrayList()
        dataEntries.add(PieEntry(data.converted?.toFloat() ?: 0f, "Converted"))
        dataEntries.add(PieEntry(data.hot?.toFloat() ?: 0f, "Hot"))
        dataEntries.add(PieEntry(data.warm?.toFloat() ?: 0f, "Warm"))
        dataEntries.add(PieEntry(data.cold?.toFloat() ?: 0f, "Cold"))
        dataEntries.add(PieEntry(data.lead?.toFloat() ?: 0f, "Lead"))
        dataEntries.add(PieEntry(data.dropped?.toFloat() ?: 0f, "Dropped"))
        setPieChart(dataEntries, view, data.total ?: 0)
    }

    /**
     * Returns the spinner position whose id equals item. itemClass picks the id field: userId for
     * ManagerData, businessId for LeadBusinessData. For any other class, or when no item matches,
     * it returns 0, so the first entry is selected.
     */
    private fun <T> getIndex(spinner: Spinner, item: Int, itemClass: Class<T>): Int {
        if (itemClass == ManagerData::class.java) {
            for (i in 0 until spinner.count) {
                val data = (spinner.getItemAtPosition(i) as ManagerData)
                if (data.userId!! == item) {
                    return i
                }
            }
        } else if (itemClass == LeadBusinessData::class.java) {
            for (i in 0 until spinner.count) {
                val data = (spinner.getItemAtPosition(i) as LeadBusinessData)
                if (data.businessId!! == item) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Searches the adapter linearly by businessId and returns that business name. It returns ""
     * when nothing matches or the class is not LeadBusinessData, and callers then treat the
     * business as not chosen.
     */
    private fun <T> getIndexDesc(
        adapter: LeadBusinessAdapter,
        item: Int,
        itemClass: Class<T>
    ): String? {
        if (itemClass == LeadBusinessData::class.java) {
            for (i in 0 until adapter.count) {
                if (adapter.getItem(i).businessId!! == item) {
                    return adapter.getItem(i).businessName.toString()
                }
            }
        }
        return ""
    }


    /**
     * Searches the adapter linearly by userId and returns that user name. It returns "" when
     * nothing matches or the class is not ManagerData, and the caller then hides the BD manager
     * label.
     */
    private fun <T> getIndexBDManagerDesc(
        adapter: BDManagerAdapter,
        item: Int,
        itemClass: Class<T>
    ): String? {
        if (itemClass == ManagerData::class.java) {
            for (i in 0 until adapter.count) {
                if (adapter.getItem(i).userId!! == item) {
                    return adapter.getItem(i).userName.toString()
                }
            }
        }
        return ""
    }

    /**
     * Stored in a global that slice taps later read through getStatusIndex; each reply replaces
     * it.
     */
    override fun onLeadStatusReceived(leadStatus: List<LeadStatusData>) {
        mProgress.dismissDialog("CP_getLeadStatus")
        Constants.statusFilterData = leadStatus
    }

    /**
     * Only the business id is stored for this filter, and the BD manager id of an earlier filter is
     * removed; tvFilterBDManager is hidden because no BD manager applies.
     */
    override fun onMyLeadFilterReceived(myLead: MyLeadData, businessId: Int) {
        // Closed before the view check, so a reply that arrives after the view is gone still
        // clears the dialog.
        mProgress.dismissDialog("CP_MyLeadFilter")
        // view is null when the reply arrives after the view is destroyed; nothing is then drawn.
        val view = view ?: return
        SharedPreferencesHelper.addPref(
            context,
            Constants.FILTER_TYPE,
            Constants.FILTER_TYPE_MY_LEAD
        )
        SharedPreferencesHelper.addPref(context, Constants.FILTER_BUSINESS_ID, businessId)
        // Without a stored BD id, slice taps in my-lead mode send no BD manager filter, and a
        // later business-line dialog restores nothing.
        SharedPreferencesHelper.removePref(context!!, Constants.FILTER_BD_MANAGER_ID)

        // Shown at once, then hidden again below when no usable business name is found.
        view.findViewById<TextView>(R.id.tvFilterBusiness).visibility =
            View.VISIBLE
        view.findViewById<TextView>(R.id.tvFilterBDManager).visibility =
            View.GONE

        var businessName = getIndexDesc(
            leadBusinessAdapter, SharedPreferencesHelper.getPrefInt(
                context,
                Constants.FILTER_BUSINESS_ID
            ), LeadBusinessData::class.java
        )

        if (businessName?.trim()?.isNotEmpty() == true && !businessName.contains("Select")) {
            view.findViewById<TextView>(R.id.tvFilterBusiness).text =
                businessName
        } else {
            view.findViewById<TextView>(R.id.tvFilterBusiness).visibility =
                View.GONE
        }
        // Same status order as colors, with missing counts drawn as zero.
        val dataEntries: ArrayList<PieEntry> = ArrayList()
        dataEntries.add(PieEntry(myLead.converted?.toFloat() ?: 0f, "Converted"))
        dataEntries.add(PieEntry(myLead.hot?.toFloat() ?: 0f, "Hot"))
        dataEntries.add(PieEntry(myLead.warm?.toFloat() ?: 0f, "Warm"))
        dataEntries.add(PieEntry(myLead.cold?.toFloat() ?: 0f, "Cold"))
        dataEntries.add(PieEntry(myLead.lead?.toFloat() ?: 0f, "Lead"))
        dataEntries.add(PieEntry(myLead.dropped?.toFloat() ?: 0f, "Dropped"))

        setPieChart(dataEntries, view, myLead.total ?: 0)
    }
}
