package com.shuyu.gsygithub.gsygithubappflutter

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/**
 * The outcome of an upload (onSuccess, onFailure) and its progress.
 */
interface OnOSSUploadCallbac : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    /**
     * pct is currentSize * 100 / totalSize, truncated, as OSSUpload.request computes it.
     */
    fun onProgress(currentSize: Long, totalSize: Long, pct: Int)
}
