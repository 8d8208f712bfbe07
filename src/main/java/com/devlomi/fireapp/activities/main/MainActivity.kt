/*
 * Hosts the three-page main screen (chats, status, calls) in a ViewPager with tabs, a toolbar
 * search and two floating action buttons. onCreate finds the views, creates the view model, starts
 * background work, wires the click, page-change and animation listeners, and subscribes to the
 * update check. Each page change runs through onPageSelected, which records currentPage, closes
 * search, resizes the FAB margin from the visible fragment and rotates the FAB icon.
 * updateFabMargin then calls updateFabPosition, which shows the text-status FAB only on page 1.
 * Search text goes to MainViewModel.search, and camera and text-status results come back to
 * viewModel.handleResult through onActivityResult.
 */
package com.devlomi.fireapp.activities.main

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.BaseActivity
import com.devlomi.fireapp.activities.CameraActivity
import com.devlomi.fireapp.activities.NewCallActivity
import com.devlomi.fireapp.activities.NewChatActivity
import com.devlomi.fireapp.activities.NewGroupActivity
import com.devlomi.fireapp.activities.TextStatusActivity
import com.devlomi.fireapp.activities.settings.SettingsActivity
import com.devlomi.fireapp.adapters.MainPagerAdapter
import com.devlomi.fireapp.common.MainViewModelFactory
import com.devlomi.fireapp.common.pages.FragmentLocator
import com.devlomi.fireapp.events.RefreshEvent
import com.devlomi.fireapp.fragments.BaseFragment
import com.devlomi.fireapp.interfaces.ActionModeHost
import com.devlomi.fireapp.interfaces.FabHost
import com.devlomi.fireapp.job.BackgroundJobs
import com.devlomi.fireapp.job.SaveTokenJob
import com.devlomi.fireapp.job.SetLastSeenJob
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.services.FCMRegistrationService
import com.devlomi.fireapp.services.InternetConnectedListener
import com.devlomi.fireapp.services.NetworkService
import com.devlomi.fireapp.utils.ActivityTracker
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.DeviceInfo
import com.devlomi.fireapp.utils.DimensionUtils as DimenUtils
import com.devlomi.fireapp.utils.DurationFormatter
import com.devlomi.fireapp.utils.FabRotationHelper
import com.devlomi.fireapp.utils.InviteUtils
import com.devlomi.fireapp.utils.Preferences
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.ServiceStarter
import com.devlomi.fireapp.utils.UpdateChecker
import com.devlomi.fireapp.utils.auth.AuthManager
import com.devlomi.fireapp.views.helpers.ViewHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * Serves as FabHost and ActionModeHost for the page fragments, and as the listener passed to
 * FabRotationHelper, so fragments can change the FAB, start action modes and ask for the status
 * camera.
 */
class MainActivity : BaseActivity(), FabHost, ActionModeHost, FabRotationHelper.FabRotationListener {

    private lateinit var viewModel: MainViewModel
    private lateinit var toolbar: Toolbar
    private lateinit var fab: FloatingActionButton
    private lateinit var textStatusFab: FloatingActionButton
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    /**
     * A plain flag: openSearch and closeSearch only flip it, and onBackPressed and onPageSelected
     * read it. None of these methods touch the SearchView itself.
     */
    private var searchActive: Boolean = false
    private lateinit var searchView: SearchView
    private lateinit var rotationAnimation: FabRotationHelper
    /**
     * Holds the last page passed to onPageSelected and is read only by the main FAB click handler.
     * It starts at 0, so before any swipe the FAB opens a new chat.
     */
    private var currentPage = 0

    /**
     * Loaded once in onCreate. refreshChats does nothing while this is null.
     */
    private var users: List<User>? = null
    private var activityTracker: ActivityTracker? = null

    private lateinit var pagerAdapter: MainPagerAdapter
    private var helper: ViewHelper? = null

    /**
     * Passes the pager's current item along with the requested page. A null result makes
     * onPageSelected skip the margin update.
     */
    private fun getPageFragment(pageNumber: Int): Fragment? {
        return FragmentLocator.locate(
            supportFragmentManager,
            pageNumber,
            viewPager.currentItem
        )
    }

    private fun initViews() {
        fab = findViewById(R.id.open_new_chat_fab)
        toolbar = findViewById(R.id.toolbar)
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        textStatusFab = findViewById(R.id.text_status_fab)
        // setupViewPager needs tabLayout and viewPager, so it must run after the findViewById
        // calls above.
        setupViewPager()

        // bring the FAB to front after the tab layout is set up
        fab.bringToFront()
    }

    private fun setupViewPager() {
        tabLayout.setupWithViewPager(viewPager)
        pagerAdapter = MainPagerAdapter(supportFragmentManager, 1)
        viewPager.adapter = pagerAdapter
        // Keeps one page on each side alive, so while the middle status page is shown both of its
        // neighbours stay created.
        viewPager.offscreenPageLimit = 1
        // setupWithViewPager has set the tab title now update it
        setTabTitles(3)
    }

    private fun openSearch() {
        searchActive = true
    }

    fun closeSearch() {
        searchActive = false
    }

    /**
     * Indices above 2 match no branch, and a null tab from getTabAt is skipped by ?., so a count
     * larger than the real tab count sets nothing extra.
     */
    private fun setTabTitles(tabsCount: Int) {
        for (i in 0 until tabsCount) {
            when (i) {
                0 -> tabLayout.getTabAt(i)?.setText(R.string.chats)
                1 -> tabLayout.getTabAt(i)?.setText(R.string.status)
                2 -> tabLayout.getTabAt(i)?.setText(R.string.calls)
            }
        }
    }

    private fun openSettings() {
        val i = Intent(this, SettingsActivity::class.java)
        startActivity(i)
    }

    /**
     * Agreeing stores the flag, so onCreate skips this dialog on later launches. Cancel finishes
     * the activity. onCreate shows the dialog only after background services and chat loading have
     * already started.
     */
    private fun showAgreementDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setPositiveButton(
            R.string.agree_and_continue,
            { _, _ -> Preferences.setAgreed(true) }
        )
        dialogBuilder.setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                finish()
            }
        })
        dialogBuilder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these request codes reach the view model: 9514 comes from openStatusCamera and 9145
        // from the text-status FAB. Any other result stops after the base class handles it.
        when (requestCode) {
            9514,
            52,
            9145 -> viewModel.handleResult(
                requestCode,
                resultCode,
                data
            )
        }
    }

    private fun openStatusCamera() {
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("camera-view-show-pick-image", true)
        intent.putExtra("isStatus", true)
        // The result comes back with request code 9514, which onActivityResult forwards to
        // viewModel.handleResult.
        startActivityForResult(intent, 9514)
    }

    private fun startBackgroundServices() {
        // When isConnected is false, the three services are started. When it is true, the token
        // job runs only if no token is saved yet, while last-seen scheduling and ServiceStarter
        // run every time.
        if (!DurationFormatter.isConnected()) {
            startService(Intent(this, NetworkService::class.java))
            startService(Intent(this, InternetConnectedListener::class.java))
            startService(Intent(this, FCMRegistrationService::class.java))

        } else {                // save token and setLastSeen
            if (!Preferences.isTokenSaved())
                SaveTokenJob.start(this, null)

            SetLastSeenJob.schedule(this)
            ServiceStarter.start(this)
        }

        // check for update unless already checked, or when an update is forced
        if (!Preferences.isUpdateChecked() || Preferences.isUpdateForced())
            subscribeData()

        // Runs on both branches, whatever the connection state.
        BackgroundJobs.schedule()

    }


    /**
     * Both the completion and the error handler are empty, so only the side effects of
     * UpdateChecker.check matter. The disposable joins the other subscriptions in
     * compositeDisposable.
     */
    private fun subscribeData() {
        compositeDisposable.add(UpdateChecker.check()
            .subscribe(Action { }, Consumer<Throwable> { }))
    }

    override fun refreshChats() {
        // Reuses the user list read in onCreate rather than querying Realm again.
        users?.let { viewModel.loadUsers(it) }
    }

    /**
     * Back first clears the search flag, then jumps to the chats page from any other page, and
     * leaves the activity only from page 0. Example: on the calls page with search active, the
     * first press clears search, the second scrolls to chats and the third exits.
     */
    override fun onBackPressed() {
        if (searchActive) {
            closeSearch()
        } else {
            when (viewPager.currentItem) {
                0 -> super.onBackPressed()
                else -> viewPager.setCurrentItem(0, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        val factory = MainViewModelFactory(this.application)
        // The factory hands the application to MainViewModel. ViewModelProvider returns the same
        // instance across configuration changes, so loaded chats survive rotation.
        viewModel = ViewModelProvider(this, factory).get(MainViewModel::class.java)

        setSupportActionBar(toolbar)

        // Created before the page-change listener is added at the end of onCreate, because every
        // page selection calls animateFabRotation.
        rotationAnimation = FabRotationHelper(this)
        activityTracker = ActivityTracker()
        startBackgroundServices()
        users = RealmHelper.getInstance().users

        fab.setOnClickListener {
            // The FAB action follows currentPage: 0 starts a new chat, 1 opens the status camera
            // and 2 starts a new call. Any other value does nothing.
            when (currentPage) {
                0 -> {
                    startActivity(Intent(this, NewChatActivity::class.java))
                }
                1 -> {
                    openStatusCamera()
                }
                2 -> {
                    startActivity(Intent(this, NewCallActivity::class.java))
                }
            }

        }

        textStatusFab.setOnClickListener {
            val intent = Intent(this, TextStatusActivity::class.java)
            // The result returns with request code 9145 and goes to viewModel.handleResult.
            startActivityForResult(
                intent,
                9145
            )
        }

        viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Any index above 1 is treated as the calls page. Example: selecting page 1 clears
            // search, picks the camera icon and, through updateFabMargin and updateFabPosition,
            // raises the text-status FAB.
            override fun onPageSelected(newPage: Int) {
                currentPage = newPage
                if (searchActive) closeSearch()
                val res: Int
                val page: Int
                when (newPage) {
                    0 -> {
                        page = 0
                        res = R.drawable.ic_chat
                    }
                    1 -> {
                        page = 1
                        res = R.drawable.ic_photo_camera
                    }
                    else -> {
                        page = 2
                        res = R.drawable.ic_phone
                    }
                }

                getPageFragment(page)?.let {
                    // Every page fragment must be a BaseFragment, or this cast throws. The raised
                    // margin applies only when the fragment is added and reports needsFabOffset.
                    updateFabMargin((it as BaseFragment).isAdded && it.needsFabOffset())
                }
                animateFabRotation(res)
            }
        })

        textStatusFab.addOnHideAnimationListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // After the text-status FAB hides, it slides to the main FAB's y, so the next show in
            // updateFabPosition starts from behind the main FAB.
            override fun onAnimationEnd(animation: Animator) {
                textStatusFab.animate()
                    .y(fab.y)
                    .start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })

        // The flag is set only inside the callback passed to addOnSuccessListener, so until that runs this block
        // repeats on every launch.
        if (!Preferences.isTokenRegistered()) {
            Constants.usersRef.child(AuthManager.getUid())
                .child("ver").setValue(DeviceInfo.getAppVersion(this))
                .addOnSuccessListener { Preferences.setTokenRegistered(true) }
        }

        // Only when the user has already agreed does onCreate get past this branch without showing
        // the dialog.
        if (!Preferences.isAgreed()) {
            showAgreementDialog()
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    val packageName = packageName
                    val pm = getSystemService(PowerManager::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        // Chats are requested before the update check below subscribes, so they load whether or
        // not the update dialog appears.
        viewModel.loadChats()
        // A true result shows the update dialog, false posts a RefreshEvent; errors go to an empty
        // consumer and are dropped; the subscription ends with the activity.
        compositeDisposable.add(viewModel.needsUpdate().subscribe(Consumer<Boolean> { needsUpdate ->
            if (needsUpdate)
                showUpdateDialog()
            else
                EventBus.getDefault().post(RefreshEvent())
        }, Consumer<Throwable> { }))

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        val menuItem = menu.findItem(R.id.search_item)
        searchView = menuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Every keystroke goes to the view model. Returning false leaves the SearchView's
            // default handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.search(newText)
                return false
            }
        })

        searchView.setOnCloseListener(object : SearchView.OnCloseListener {

            // Both closing the SearchView and collapsing the menu item reset the flag, so back
            // presses behave normally again.
            override fun onClose(): Boolean {
                closeSearch()
                return true
            }
        })

        menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // Returning true allows the item to expand. openSearch sets the flag from
            // onOptionsItemSelected, not from here.
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean = true

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                closeSearch()
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.new_group_item -> startNewGroup()
            R.id.new_broadcast_item -> {
                val intent = Intent(this, NewGroupActivity::class.java)
                intent.putExtra("isBroadcast", true)
                startActivity(intent)
            }
            R.id.settings_item -> openSettings()
            R.id.invite_item -> {
                startActivity(InviteUtils.createIntent(this))
            }
            R.id.search_item -> openSearch()
        }
        // Every item, the search item included, still goes on to the base handler after the
        // branches above.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // helper is closed here and again in releaseResources. The ?. call skips it while it is
        // null.
        helper?.close()
        activityTracker?.pause()
    }

    override fun beginActionMode(callback: ActionMode.Callback) {
        startActionMode(callback)
    }

    private fun startNewGroup() {
        startActivity(Intent(this, NewGroupActivity::class.java))
    }

    override fun isNavigationEnabled(): Boolean {
        return true
    }

    /**
     * With selections, the bottom margin is 95dp converted by DimenUtils.dpToPx; otherwise it is
     * the fab_margin dimension. Any running FAB animation is cleared before updateFabPosition,
     * which reads fab.top.
     */
    override fun updateFabMargin(haveSelections: Boolean) {
        val lp = fab.layoutParams as CoordinatorLayout.LayoutParams
        lp.bottomMargin = (
                if (haveSelections)
                    DimenUtils.dpToPx(95f, this)
                else
                    resources.getDimensionPixelSize(R.dimen.fab_margin).toFloat()

                ).toInt()
        fab.layoutParams = lp
        fab.clearAnimation()
        fab.animation?.cancel()
        updateFabPosition()
    }

    /**
     * Changing the icon also repositions the text-status FAB, so it follows the current page.
     */
    override fun setFabIcon(resourceId: Int) {
        fab.setImageResource(resourceId)
        updateFabPosition()
    }

    /**
     * The text-status FAB is placed 70dp above the main FAB's top edge. Off page 1 it is hidden
     * and given the main FAB's layout params, so it sits in the same spot.
     */
    private fun updateFabPosition() {
        // Place the text status FAB on top of the normal one.
        if (viewPager.currentItem == 1) {
            textStatusFab.show()
            textStatusFab.animate()
                .y(fab.top.toFloat() - DimenUtils.dpToPx(70f, this))
                .start()
        } else {
            textStatusFab.hide()
            textStatusFab.layoutParams = fab.layoutParams
        }
    }

    /**
     * Closes helper before the base class releases its own resources.
     */
    override fun releaseResources() {
        helper?.close()
        super.releaseResources()
    }

    /**
     * Lets a fragment open the same camera flow as the FAB on page 1, with the result arriving
     * under code 9514.
     */
    override fun onStatusCameraRequested() {
        openStatusCamera()
    }

    @SuppressLint("RestrictedApi")
    private fun animateFabRotation(fabIconId: Int) {
        // Builds a fresh rotation for the new icon on every page change and starts it on the main
        // FAB.
        val rotate = rotationAnimation.createRotation(fabIconId)
        fab.startAnimation(rotate)
    }
}
