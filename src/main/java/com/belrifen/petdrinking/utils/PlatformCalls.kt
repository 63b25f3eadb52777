package com.belrifen.petdrinking.utils

import android.adservices.common.AdData
import android.adservices.customaudience.CustomAudience
import android.adservices.customaudience.JoinCustomAudienceRequest
import android.adservices.customaudience.TrustedBiddingData
import android.view.WindowManager
import com.just.agentweb.ActionActivity
import dalvik.system.DelegateLastClassLoader
import java.nio.file.FileSystemException
import java.util.concurrent.CompletableFuture

// Thin static wrappers around platform constructors and calls.
object PlatformCalls {
    @JvmStatic
    fun newAdDataBuilder(): AdData.Builder {
        return AdData.Builder()
    }

    @JvmStatic
    fun newCustomAudienceBuilder(): CustomAudience.Builder {
        return CustomAudience.Builder()
    }

    @JvmStatic
    fun newJoinCustomAudienceRequestBuilder(): JoinCustomAudienceRequest.Builder {
        return JoinCustomAudienceRequest.Builder()
    }

    @JvmStatic
    fun newTrustedBiddingDataBuilder(): TrustedBiddingData.Builder {
        return TrustedBiddingData.Builder()
    }

    /**
     * Classes in the dexPath are looked up before the parent classLoader, the reverse of the
     * usual parent-first order.
     */
    @JvmStatic
    fun newDelegateLastClassLoader(dexPath: String, parent: ClassLoader?): DelegateLastClassLoader {
        return DelegateLastClassLoader(dexPath, parent)
    }

    @JvmStatic
    fun newFileSystemException(file: String?): FileSystemException {
        return FileSystemException(file)
    }

    /**
     * Nothing here completes the future, so the caller must complete it.
     */
    @JvmStatic
    fun newCompletableFuture(): CompletableFuture<Any?> {
        return CompletableFuture()
    }

    /**
     * Has no effect.
     */
    @JvmStatic
    fun noOp() {
    }

    /**
     * The field exists only from API 28; mode should be one of the LayoutParams
     * LAYOUT_IN_DISPLAY_CUTOUT_MODE_ constants.
     */
    @JvmStatic
    fun setLayoutInDisplayCutoutMode(layoutParams: WindowManager.LayoutParams, mode: Int) {
        layoutParams.layoutInDisplayCutoutMode = mode
    }

    /**
     * The result arrives later in onRequestPermissionsResult under the same requestCode.
     */
    @JvmStatic
    fun requestPermissions(actionActivity: ActionActivity, permissions: Array<String>, requestCode: Int) {
        actionActivity.requestPermissions(permissions, requestCode)
    }

    @JvmStatic
    fun shouldShowRequestPermissionRationale(actionActivity: ActionActivity, permission: String): Boolean {
        return actionActivity.shouldShowRequestPermissionRationale(permission)
    }

    @JvmStatic
    fun doNothing() {
    }

    @JvmStatic
    fun ignore() {
    }

    @JvmStatic
    fun skip() {
    }

    @JvmStatic
    fun idle() {
    }

    @JvmStatic
    fun pass() {
    }

    @JvmStatic
    fun stub() {
    }
}
