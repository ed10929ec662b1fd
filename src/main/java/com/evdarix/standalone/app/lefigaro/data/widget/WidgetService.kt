/*
 * Supplies the rows of a home-screen app widget that shows the newest issue from the kiosk content
 * provider, with its title, date and a cached image. A CursorLoader started in onCreate fills
 * mWidgetItems and then notifies the widget manager, and Android responds by calling
 * onDataSetChanged. That method deletes images in the private "widget" directory that no item uses
 * any more and asks OtherService to download the missing ones. getViewAt shows an image only once
 * its file exists in that directory, and onDestroy clears the items and stops the loader.
 */
package com.evdarix.standalone.app.lefigaro.data.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.utils.Utils
import java.io.File

class WidgetService : RemoteViewsService() {

    companion object {
        private val PROJECTION = arrayOf(
            "_id",
            "date",
            "title",
            "parentId",
            "status"
        )
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetViewsFactory(intent)
    }

    /**
     * An inner class, so it can use the service's applicationContext and resources directly.
     */
    private inner class WidgetViewsFactory(intent: Intent) : RemoteViewsFactory, Loader.OnLoadCompleteListener<Cursor> {

        /**
         * Widget id from the launching intent, or INVALID_APPWIDGET_ID if absent; it is used for
         * the data-changed notification and passed to the image download.
         */
        private val mAppWidgetId: Int
        /**
         * Image cache directory; each file is named by URLUtil.guessFileName applied to the image
         * URL.
         */
        private var mDirectory: File
        /**
         * Filled only by onLoadComplete and read by getCount and getViewAt.
         */
        private val mWidgetItems: MutableList<Issue> = mutableListOf()
        private var mCursorLoader: CursorLoader? = null

        init {
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            mDirectory = applicationContext.getDir("widget", Context.MODE_PRIVATE)
        }

        override fun onCreate() {
            setupCursorLoader()
        }

        /**
         * Starts from every file name in the directory and removes each name that a current item's
         * sized image URL maps to, so the names left over are the files to delete. A URL whose
         * file is not yet present is queued for download.
         */
        override fun onDataSetChanged() {
            val usedFiles: MutableList<Issue> = ArrayList()
            val filesName = ArrayList<String>(listOf(*mDirectory.list()))
            val downloadUrls = ArrayList<String>()

            usedFiles.addAll(mWidgetItems)

            usedFiles.forEach {
                val postUrl = Utils.buildImageUrl(it.mainImage,
                    resources.getDimensionPixelSize(R.dimen.widget_image_width),
                    resources.getDimensionPixelSize(R.dimen.widget_height), doCrop = true, forceResolution = true)
                if (!TextUtils.isEmpty(postUrl)) {
                    filesName.remove(URLUtil.guessFileName(postUrl, null, null))
                    if (!File(mDirectory, URLUtil.guessFileName(postUrl, null, null)).exists()) {
                        downloadUrls.add(postUrl)
                    }
                }
            }

            // Files no longer used by any item are deleted
            if (usedFiles.size > 0) Utils.removeFiles(mDirectory, filesName)

            // Called even when downloadUrls is empty.
            OtherService.downloadWidgetImages(applicationContext, mDirectory.absolutePath, downloadUrls.toTypedArray(), mAppWidgetId)

            downloadUrls.clear()
            filesName.clear()
            usedFiles.clear()
        }

        override fun onDestroy() {
            mWidgetItems.clear()
            releaseCursorLoader()
        }

        override fun getCount(): Int {
            return mWidgetItems.size
        }

        /**
         * A position beyond the items returns the bare layout with no text, image or click intent.
         * The image stays hidden unless its cached file exists.
         */
        override fun getViewAt(position: Int): RemoteViews {
            val views = RemoteViews("com.evdarix.standalone.app.lefigaro", R.layout.widget_item)

            if (mWidgetItems.size > position) {
                val issue = mWidgetItems[position]
                views.setTextViewText(R.id.widget_title, issue.title)
                views.setTextViewText(R.id.widget_date, issue.formattedDate)

                val imageUrl = issue.mainImage
                views.setViewVisibility(R.id.widget_image, View.INVISIBLE)
                if (!TextUtils.isEmpty(imageUrl)) {
                    val file = File(mDirectory, URLUtil.guessFileName(imageUrl, null, null))
                    if (file.exists()) {
                        views.setViewVisibility(R.id.widget_image, View.VISIBLE)
                        views.setImageViewBitmap(R.id.widget_image, BitmapFactory.decodeFile(file.absolutePath))
                    }
                }

                // setOnClickFillInIntent merges these extras into the click template set for the
                // collection, identifying the issue that was tapped.
                val fillIntent = Intent()
                fillIntent.putExtra("issue_id", issue.id)
                fillIntent.putExtra("parent_id", issue.parentId)
                fillIntent.putExtra("is_from_widget", true)
                views.setOnClickFillInIntent(R.id.widget_item, fillIntent)

            }
            return views
        }

        /**
         * Null lets the widget host show its default loading view.
         */
        override fun getLoadingView(): RemoteViews? {
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        /**
         * Ids are positions, so with stable ids declared, an id follows the row position, not the
         * issue.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        private fun setupCursorLoader() {
            // The sort order ends in "LIMIT 1", so at most one row is loaded: the issue with the
            // most recent date.
            mCursorLoader = CursorLoader(
                applicationContext,
                KioskDatabaseContract.IssueEntry.buildMagazineIssuesUri("7c8e3c7f-717a-4d38-87a3-d26fc8b2768e"),
                PROJECTION,
                null,
                null,
                "date DESC LIMIT 1"
            )
            // 100000 is the loader id that onLoadComplete checks before it accepts data.
            mCursorLoader!!.registerListener(100000, this)
            mCursorLoader!!.startLoading()

        }

        /**
         * Does nothing if the loader was never created.
         */
        private fun releaseCursorLoader() {
            if (mCursorLoader != null) {
                mCursorLoader!!.unregisterListener(this)
                mCursorLoader!!.cancelLoad()
                mCursorLoader!!.stopLoading()
            }
        }

        /**
         * Other loaders and null or closed cursors are ignored. An empty cursor keeps the previous
         * items and sends no notification. Otherwise the items are replaced in cursor order, and
         * widget_view is notified, which triggers onDataSetChanged and a redraw.
         */
        override fun onLoadComplete(loader: Loader<Cursor>, data: Cursor?) {
            if (loader.id == 100000 && data != null && !data.isClosed) {
                if (data.moveToFirst()) {
                    mWidgetItems.clear()
                    while (!data.isAfterLast) {
                        mWidgetItems.add(Issue.newInstance(data))
                        data.moveToNext()
                    }
                    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(applicationContext)
                    appWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.widget_view)
                }
            }
        }
    }
}
